/*
 * Checks the Adjustments and Effects tools against their GPUImage filters. open taps a tool button
 * and fetches the fragment by tag, and pick taps a row of the shared drop menu. filterOf reads the
 * fragment's private filter field by reflection, so each slider move can be checked against the
 * filter's own parameter. The adjustments test covers each row's remembered slider value and Save.
 * The effects test covers the strip, the hold-to-compare eye button, grid mode with Back, and the
 * thumbnail cache across reopening.
 */
package com.soltador.UberIrisFree.fragment;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.AppDriver;
import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.MainActivity;
import com.soltador.UberIrisFree.model.FilterType;

import jp.co.cyberagent.android.gpuimage.filter.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Adjustments tool and the Effects screen's GPU part, opened from the main screen's tool menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterToolsTest {

	private static BaseFragment open(MainActivity main, int button, String tag) {
		AppDriver.openTool(main, button);
		return (BaseFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	// Opens the drop menu when it is hidden and taps its row.
	private static void pick(MainActivity main, int row) {
		AdapterView<?> list = main.findViewById(R.id.drop_menu_list);
		// The menu button is pressed only when the list is not shown, so a menu that is already
		// open is used as it is.
		if (!list.isShown())
			main.findViewById(R.id.btn_drop_menu_tool).performClick();
		AppDriver.idle();
		list.performItemClick(null, row, row);
		AppDriver.idle();
	}

	private static Object filterOf(BaseFragment fragment) {
		// Reads a private field named filter by reflection, so renaming that field breaks these
		// tests at run time rather than at compile time.
		return ReflectionHelpers.getField(fragment, "filter");
	}

	@Test
	public void adjustments() throws Exception {
		MainActivity main = AppDriver.startToMain(AppDriver.makePhoto("a.jpg", 200, 100));
		Bitmap before = AppManager.getImage().getBitmap();
		BaseFragment tool = open(main, R.id.btn_menu_adjustment, "Adjustments");
		View view = tool.getView();
		SeekBar seekBar = view.findViewById(R.id.seekBar);
		TextView value = view.findViewById(R.id.adj_control_value);
		GPUImageBrightnessFilter brightness = (GPUImageBrightnessFilter) filterOf(tool);
		assertEquals(0f, (float) ReflectionHelpers.getField(brightness, "brightness"), 0.001f);
		assertEquals("50%", value.getText().toString());
		seekBar.setProgress(75);
		// Brightness maps the slider linearly: 50 gives 0, and 75 gives (75 - 50) / 50 = 0.5.
		assertEquals(0.5f, (float) ReflectionHelpers.getField(filterOf(tool), "brightness"), 0.001f);
		assertEquals("75%", value.getText().toString());
		AppDriver.screenshot(main, "d-adjustments");

		// Index order matches the menu rows: 0 brightness, 1 contrast, 2 hue, 3 saturation. The
		// loop starts at row 1 because brightness is already selected.
		Class<?>[] classes = { GPUImageBrightnessFilter.class, GPUImageContrastFilter.class, GPUImageHueFilter.class,
				GPUImageSaturationFilter.class };
		for (int row = 1; row < 4; row++) {
			pick(main, row);
			assertEquals(classes[row], filterOf(tool).getClass());
			assertEquals("50%", value.getText().toString());
			assertEquals(50, seekBar.getProgress());
		}
		// This value is set while saturation, the last row picked in the loop, is active.
		seekBar.setProgress(20);
		pick(main, 0);
		assertEquals("75%", value.getText().toString());
		assertEquals(0.5f, (float) ReflectionHelpers.getField(filterOf(tool), "brightness"), 0.001f);
		pick(main, 3);
		// Each row keeps its own slider value: brightness comes back as 75% and 0.5, and
		// saturation as 20%.
		assertEquals("20%", value.getText().toString());
		AppDriver.screenshot(main, "d-adjustments-saturation");

		main.findViewById(R.id.btn_save).performClick();
		AppDriver.idle();
		Bitmap after = AppManager.getImage().getBitmap();
		assertNotSame(before, after);
		// Save yields a new bitmap object whose pixels the test expects to equal the old ones, and
		// the image is flagged as modified.
		assertTrue(after.sameAs(before));
		assertTrue(AppManager.getImage().isModified());
		AppDriver.screenshot(main, "d-adjustments-saved");
	}

	@Test
	public void effects() throws Exception {
		MainActivity main = AppDriver.startToMain(AppDriver.makePhoto("e.jpg", 200, 100));
		EffectsFragment tool = (EffectsFragment) open(main, R.id.btn_menu_effects, "Effects");
		View view = tool.getView();
		AdapterView<?> strip = view.findViewById(R.id.hListView);
		View container = view.findViewById(R.id.image_container);
		View seekBar = view.findViewById(R.id.seekBar);
		View gpu = view.findViewById(R.id.gpuImage);
		View original = view.findViewById(R.id.previewImageNormal);
		assertEquals(View.VISIBLE, strip.getVisibility());
		assertEquals(View.GONE, tool.gridView.getVisibility());
		// On opening, the strip is shown, the grid is hidden and the cache already holds a
		// CONTRAST thumbnail.
		Bitmap thumbnail = tool.previewCache.get(FilterType.CONTRAST);
		assertNotNull(thumbnail);

		int brightness = FilterType.BRIGHTNESS.ordinal();
		strip.performItemClick(null, brightness, brightness);
		AppDriver.idle();
		// Choosing an effect leaves the cached thumbnail object in place instead of rebuilding it.
		assertSame(thumbnail, tool.previewCache.get(FilterType.CONTRAST));
		assertEquals(GPUImageBrightnessFilter.class, filterOf(tool).getClass());
		assertEquals(View.VISIBLE, seekBar.getVisibility());
		((SeekBar) seekBar).setProgress(75);
		assertEquals(0.5f, (float) ReflectionHelpers.getField(filterOf(tool), "brightness"), 0.001f);
		AppDriver.idle();
		AppDriver.screenshot(main, "d-effects-brightness");
		int grayscale = FilterType.GRAYSCALE.ordinal();
		strip.performItemClick(null, grayscale, grayscale);
		assertEquals(GPUImageGrayscaleFilter.class, filterOf(tool).getClass());
		// Grayscale has no parameter, so the slider is hidden.
		assertEquals(View.GONE, seekBar.getVisibility());

		View eye = main.findViewById(R.id.btn_eye);
		// Holding the eye shows the unfiltered preview in place of the GPU view, and releasing it
		// restores the GPU view.
		eye.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(View.VISIBLE, original.getVisibility());
		assertEquals(View.GONE, gpu.getVisibility());
		AppDriver.idle();
		AppDriver.screenshot(main, "d-effects-original");
		eye.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.GONE, original.getVisibility());
		assertEquals(View.VISIBLE, gpu.getVisibility());

		// Drop menu row 0 switches to the grid, hiding the strip and the image, and row 1 switches
		// back to the strip.
		pick(main, 0);
		assertEquals(View.VISIBLE, tool.gridView.getVisibility());
		assertEquals(View.GONE, strip.getVisibility());
		assertEquals(View.GONE, container.getVisibility());
		AppDriver.screenshot(main, "d-effects-grid");
		tool.gridView.performItemClick(null, brightness, brightness);
		assertEquals(View.GONE, tool.gridView.getVisibility());
		assertEquals(View.VISIBLE, container.getVisibility());
		// Back from an effect opened in the grid returns to the grid rather than leaving the tool.
		main.onBackPressed();
		assertEquals(View.VISIBLE, tool.gridView.getVisibility());
		assertEquals(View.GONE, container.getVisibility());
		pick(main, 1);
		assertEquals(View.VISIBLE, strip.getVisibility());
		strip.performItemClick(null, brightness, brightness);

		Bitmap before = AppManager.getImage().getBitmap();
		main.findViewById(R.id.btn_save).performClick();
		AppDriver.idle();
		assertNotSame(before, AppManager.getImage().getBitmap());
		assertTrue(AppManager.getImage().isModified());
		tool = (EffectsFragment) open(main, R.id.btn_menu_effects, "Effects");
		AppDriver.screenshot(main, "d-effects-again");
		assertNotNull(tool.previewCache.get(FilterType.CONTRAST));
		// After Save and reopening, the cache holds a different CONTRAST thumbnail object.
		assertNotSame(thumbnail, tool.previewCache.get(FilterType.CONTRAST));
	}
}
