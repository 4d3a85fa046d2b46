/*
 * Checks FilterApplier's CPU effects. Each effect's strength is passed through FilterType's
 * mutable value and defaultValue fields. Because enum constants live for the whole run, the fields
 * of every constant are saved before each test and written back after it. Otherwise one test's
 * strengths would leak into later tests. The tests build small bitmaps with known pixels: a
 * two-row colour ramp, flat gray blocks, three grays and a two-tone grid. They then compare exact
 * output pixels.
 */
package com.soltador.UberIrisFree.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.soltador.UberIrisFree.model.FilterType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/**
 * The CPU effects of FilterApplier, on small bitmaps made here.
 */
@RunWith(RobolectricTestRunner.class)
public class CpuEffectsTest {

	/**
	 * Indexed by ordinal; each entry holds {value, defaultValue} for one constant.
	 */
	private final int[][] saved = new int[FilterType.values().length][];
	/**
	 * One shared applier serves all tests.
	 */
	private final FilterApplier applier = FilterApplier.getInstance();

	@Before
	public void saveValues() {
		for (FilterType type : FilterType.values())
			saved[type.ordinal()] = new int[] { type.value, type.defaultValue };
	}

	@After
	public void restoreValues() {
		for (FilterType type : FilterType.values()) {
			type.value = saved[type.ordinal()][0];
			type.defaultValue = saved[type.ordinal()][1];
		}
	}

	/** A 256 x 2 bitmap: red rises 0..255 along x, green falls, blue is 128 in row 0 and 30 in row 1. */
	private static Bitmap ramp() {
		Bitmap bitmap = Bitmap.createBitmap(256, 2, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 256; x++) {
			// The two rows differ only in blue. Pixel (7, 0), for example, is (7, 248, 128).
			bitmap.setPixel(x, 0, Color.rgb(x, 255 - x, 128));
			bitmap.setPixel(x, 1, Color.rgb(x, 255 - x, 30));
		}
		return bitmap;
	}

	private Bitmap apply(FilterType type, int value, Bitmap src) {
		// The strength reaches the applier only through defaultValue, which this helper
		// overwrites; restoreValues undoes it.
		type.defaultValue = value;
		return applier.apply(type, src);
	}

	@Test
	public void everyCpuEffectMakesANewBitmapAndLeavesTheSource() {
		Bitmap src = ramp();
		for (FilterType type : FilterType.values()) {
			// Adjustable types are skipped because for them apply returns the source itself, as
			// nearZeroValuesAndAdjustableTypesReturnTheSource shows.
			if (type.isAdjustable())
				continue;
			Bitmap result = apply(type, 30, src);
			assertNotSame(type.name(), src, result);
			assertEquals(type.name(), 256, result.getWidth());
			assertEquals(type.name(), 2, result.getHeight());
			// The source's pixel (7, 0) must still be (7, 255 - 7, 128) after every effect.
			assertEquals(type.name(), Color.rgb(7, 248, 128), src.getPixel(7, 0));
		}
	}

	@Test
	public void grayPosterizeBitDepthAndThresholdRules() {
		Bitmap src = ramp();
		// Black & White, Noir and Color Sketch give equal channels, and not one flat gray.
		for (FilterType type : new FilterType[] { FilterType.BLACK_AND_WHITE, FilterType.NOIR, FilterType.COLOR_SKETCH }) {
			Bitmap gray = apply(type, 95, src);
			for (int x = 0; x < 256; x++) {
				int pixel = gray.getPixel(x, 0);
				assertEquals(type.name(), Color.red(pixel), Color.green(pixel));
				assertEquals(type.name(), Color.red(pixel), Color.blue(pixel));
			}
			// Equal channels alone would pass for a flat gray, so the darkest and brightest ends
			// must also differ.
			assertTrue(type.name(), gray.getPixel(0, 0) != gray.getPixel(255, 0));
		}
		// Photocopy posterizes to 4 levels (then sharpens): flat 3x3 blocks of 8 grays keep just
		// 0, 85, 170 and 255 at their centres.
		int[] blocks = new int[24 * 3];
		for (int i = 0; i < blocks.length; i++)
			blocks[i] = Color.rgb(i % 24 / 3 * 255 / 7, 0, 0);
		// Four levels are spaced 255 / 3 apart, so the eight inputs collapse to 0, 85, 170 and
		// 255.
		assertEquals(Set.of(0, 85, 170, 255), photocopyLevels(4, blocks));
		// The slider's lowest values, 1 and 0 levels, posterize to two.
		assertEquals(Set.of(0, 255), photocopyLevels(1, blocks));
		assertEquals(Set.of(0, 255), photocopyLevels(0, blocks));
		// 8-Bit with depth 3: 8 evenly spaced steps of 255 / 7.
		Set<Integer> steps = reds(apply(FilterType.BIT_8, 3, src));
		assertEquals(8, steps.size());
		for (int step : steps)
			assertEquals(step, Math.round(Math.round(step * 7 / 255f) * 255 / 7f));
		// Threshold: luminance at or below 100 turns black, at or above 200 white, gray between.
		int[] grays = { Color.rgb(90, 90, 90), Color.rgb(150, 150, 150), Color.rgb(210, 210, 210) };
		// The three pixels have luminance 90, 150 and 210, one in each band; the middle one
		// becomes 127.
		Bitmap threshold = apply(FilterType.THRESHOLD, 0, Bitmap.createBitmap(grays, 3, 1, Bitmap.Config.ARGB_8888));
		assertEquals(Color.BLACK, threshold.getPixel(0, 0));
		assertEquals(Color.rgb(127, 127, 127), threshold.getPixel(1, 0));
		assertEquals(Color.WHITE, threshold.getPixel(2, 0));
	}

	/** The reds at the block centres after Photocopy with the given levels. */
	private Set<Integer> photocopyLevels(int levels, int[] blocks) {
		// The 24 x 3 block bitmap; only the centre row is read back.
		Bitmap photocopy = apply(FilterType.PHOTOCOPY, levels, Bitmap.createBitmap(blocks, 24, 3, Bitmap.Config.ARGB_8888));
		Set<Integer> reds = new HashSet<Integer>();
		// x = 1, 4, …, 22 are the block centres in row 1, where sharpening sees only the block's
		// own flat colour.
		for (int x = 1; x < 24; x += 3)
			reds.add(Color.red(photocopy.getPixel(x, 1)));
		return reds;
	}

	/**
	 * Only row 0 is read, the row with blue 128.
	 */
	private static Set<Integer> reds(Bitmap bitmap) {
		Set<Integer> reds = new HashSet<Integer>();
		for (int x = 0; x < bitmap.getWidth(); x++)
			reds.add(Color.red(bitmap.getPixel(x, 0)));
		return reds;
	}

	@Test
	public void nearZeroValuesAndAdjustableTypesReturnTheSource() {
		Bitmap src = ramp();
		// At or below each type's cutoff, apply returns the very same bitmap object, not a copy.
		assertSame(src, apply(FilterType.BLACK_AND_WHITE, 3, src));
		assertSame(src, apply(FilterType.SEVENTYS, 4, src));
		assertSame(src, apply(FilterType.ENGRAVE, 4, src));
		assertSame(src, apply(FilterType.CYANOTYPE, 4, src));
		assertSame(src, apply(FilterType.BIT_8, 0, src));
		assertSame(src, apply(FilterType.DIFFUSION, 2, src));
		assertSame(src, apply(FilterType.TINT, 0, src));
		assertSame(src, apply(FilterType.COLOR_HALFTONE, 0, src));
		assertSame(src, apply(FilterType.POSTERIZE, 4, src));
		// Black & White at 6 makes a new bitmap, so its cutoff lies between 3 and 6.
		assertNotSame(src, apply(FilterType.BLACK_AND_WHITE, 6, src));
	}

	@Test
	public void engraveAppliesItsKernelWithOffset() {
		// Left half gray 10, right half gray 60: the result is 2 * (pixel - top-left pixel) + 95.
		int[] colors = new int[12];
		// Columns 0 and 1 are gray 10 and columns 2 and 3 are gray 60, in a 4 x 3 grid.
		for (int i = 0; i < 12; i++)
			colors[i] = i % 4 < 2 ? Color.rgb(10, 10, 10) : Color.rgb(60, 60, 60);
		Bitmap src = Bitmap.createBitmap(colors, 4, 3, Bitmap.Config.ARGB_8888);
		Bitmap engraved = apply(FilterType.ENGRAVE, 58, src);
		// At (0, 1) the expected value is just the offset 95.
		assertEquals(Color.rgb(95, 95, 95), engraved.getPixel(0, 1));
		// At (2, 1) the pixel is 60 and its top-left neighbour (1, 0) is 10: 2 * 50 + 95 = 195.
		assertEquals(Color.rgb(195, 195, 195), engraved.getPixel(2, 1));
		// At (3, 2) the pixel and its top-left neighbour (2, 1) are both 60, so only 95 remains.
		assertEquals(Color.rgb(95, 95, 95), engraved.getPixel(3, 2));
	}
}
