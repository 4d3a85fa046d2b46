/*
 * Makes a four-colour photo through AppDriver and opens each tool from the main screen's menu.
 * After Save, it reads AppManager's stored bitmap at fractional positions to see where each
 * quarter ended up. Every tap is followed by idling the looper, so fragment changes and image work
 * finish before the checks. Colours are compared per channel within a tolerance, which allows for
 * scaling and blending. Frame and border colours are read from the drawable resources themselves,
 * so the tests don't fix their values.
 */
package com.soltador.UberIrisFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.model.FilterType;
import com.soltador.UberIrisFree.view.components.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Rotate, Flip, Borders, Overlays and Frames, each opened from the main screen's tool menu on a photo
 * whose quarters are red, blue (top) and green, yellow (bottom).
 */
@RunWith(RobolectricTestRunner.class)
public class RotateFlipFrameTest {
	/**
	 * These are passed to makePhoto in the order top left, top right, bottom left, bottom right.
	 */
	static final int RED = Color.RED, BLUE = Color.BLUE, GREEN = Color.GREEN, YELLOW = Color.YELLOW;

	static MainActivity start(int width, int height) throws Exception {
		return AppDriver.startToMain(AppDriver.makePhoto("quarters.png", width, height, RED, BLUE, GREEN, YELLOW));
	}

	static void tap(MainActivity main, int id) {
		main.findViewById(id).performClick();
		AppDriver.idle();
	}

	static Bitmap image() {
		return AppManager.getImage().getBitmap();
	}

	/** The pixel at the given fractions of the stored image's width and height. */
	static int pixel(float x, float y) {
		// Fractions keep checks independent of the stored size; on a 200x300 image, (0.25, 0.75)
		// is pixel (50, 225).
		return image().getPixel((int) (x * image().getWidth()), (int) (y * image().getHeight()));
	}

	static void assertColour(int expected, int actual) {
		// Shifts 0, 8 and 16 cover blue, green and red, while alpha is ignored; each channel must
		// differ by less than 40.
		for (int shift = 0; shift < 24; shift += 8)
			assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
					Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 40);
	}

	static Bitmap shown(MainActivity main, int id) {
		return ((BitmapDrawable) ((ImageView) main.findViewById(id)).getDrawable()).getBitmap();
	}

	/** Taps the frame list's item and returns the drawable it holds. */
	static int pickFrame(MainActivity main, int position) {
		AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.hListView);
		// The position argument selects the item, and the first child is passed as the view for
		// any position.
		list.performItemClick(list.getChildAt(0), position, 0);
		AppDriver.idle();
		// The adapter's items are drawable ids, so the result can be compared with the id
		// getIdentifier finds.
		return (Integer) list.getAdapter().getItem(position);
	}

	/** The colour of the named placeholder at (x, y), and its id in id[0]. */
	static int art(MainActivity main, String name, int x, int y, int[] id) {
		// The drawable is looked up by name at run time and decoded, so the colour at (x, y) comes
		// from the art itself.
		id[0] = main.getResources().getIdentifier(name, "drawable", main.getPackageName());
		return BitmapFactory.decodeResource(main.getResources(), id[0]).getPixel(x, y);
	}

	@Test
	public void rotateTurnsOnceBySummedAngleOnSave() throws Exception {
		MainActivity main = start(300, 200);
		AppDriver.openTool(main, R.id.btn_menu_rotate);
		tap(main, R.id.rotation_cw);
		// One clockwise turn already shows a portrait preview before anything is saved.
		assertTrue(shown(main, R.id.gpuimage).getHeight() > shown(main, R.id.gpuimage).getWidth());
		tap(main, R.id.rotation_cw);
		tap(main, R.id.rotation_ccw);
		AppDriver.screenshot(main, "b-rotate");
		tap(main, R.id.btn_save);
		// +90 +90 -90 = +90, clockwise: the bottom left quarter comes to the top left.
		assertEquals(200, image().getWidth());
		assertEquals(300, image().getHeight());
		// Turning clockwise sends the old bottom left to the top left (green), the bottom right to
		// the bottom left (yellow), and the top right to the bottom right (blue).
		assertColour(GREEN, pixel(0.25f, 0.25f));
		assertColour(YELLOW, pixel(0.25f, 0.75f));
		assertColour(BLUE, pixel(0.75f, 0.75f));

		// Four turns one way sum to a full turn; Cancel keeps the image as it was.
		AppDriver.openTool(main, R.id.btn_menu_rotate);
		// Four counter-clockwise turns sum to -360, so the width stays 200 and green stays at the
		// top left.
		for (int i = 0; i < 4; i++)
			tap(main, R.id.rotation_ccw);
		tap(main, R.id.btn_save);
		assertEquals(200, image().getWidth());
		assertColour(GREEN, pixel(0.25f, 0.25f));
		Bitmap before = image();
		AppDriver.openTool(main, R.id.btn_menu_rotate);
		tap(main, R.id.rotation_cw);
		tap(main, R.id.btn_cancel);
		// assertSame requires the very same bitmap object, so Cancel may not even copy it.
		assertSame(before, image());
	}

	@Test
	public void flipAppliesTheNetFlipOnSave() throws Exception {
		MainActivity main = start(300, 200);
		AppDriver.openTool(main, R.id.btn_menu_flip);
		tap(main, R.id.flip_horizontal);
		AppDriver.screenshot(main, "b-flip");
		tap(main, R.id.btn_save);
		// A horizontal flip swaps the top row, putting blue on the left and red on the right.
		assertColour(BLUE, pixel(0.1f, 0.25f));
		assertColour(RED, pixel(0.9f, 0.25f));

		// Two horizontal toggles cancel out, leaving the vertical one.
		AppDriver.openTool(main, R.id.btn_menu_flip);
		tap(main, R.id.flip_horizontal);
		tap(main, R.id.flip_vertical);
		tap(main, R.id.flip_horizontal);
		tap(main, R.id.btn_save);
		// The image is already flipped horizontally (top blue, red; bottom yellow, green), so the
		// net vertical flip brings yellow to the top left and puts blue under it.
		assertColour(YELLOW, pixel(0.25f, 0.25f));
		assertColour(BLUE, pixel(0.25f, 0.75f));
	}

	@Test
	public void bordersTurnForLandscapeAndBakeOnSave() throws Exception {
		MainActivity main = start(300, 200);
		AppDriver.openTool(main, R.id.btn_menu_border);
		// There are 15 borders; position 4 holds border_5 because positions count from 0.
		assertEquals(15, ((AdapterView<?>) main.findViewById(R.id.hListView)).getCount());
		int[] id = new int[1];
		int ring = art(main, "border_5", 2, 48, id);
		assertEquals(id[0], pickFrame(main, 4));
		// For a landscape photo the border shows wider than tall, so it has been turned.
		assertTrue(shown(main, R.id.frame_container).getWidth() > shown(main, R.id.frame_container).getHeight());
		AppDriver.screenshot(main, "b-border");
		tap(main, R.id.btn_save);
		// Once saved, the border is part of the image: points 1% in from the left and top edges
		// match the ring, while the inside stays red.
		assertColour(ring, pixel(0.01f, 0.5f));
		assertColour(ring, pixel(0.5f, 0.01f));
		assertColour(RED, pixel(0.25f, 0.25f));
	}

	@Test
	public void overlaysShowHalfTransparentAndBakeOnSave() throws Exception {
		MainActivity main = start(200, 300);
		AppDriver.openTool(main, R.id.btn_menu_overlays);
		assertEquals(15, ((AdapterView<?>) main.findViewById(R.id.hListView)).getCount());
		int[] id = new int[1];
		int fill = art(main, "overlay_3", 32, 48, id);
		assertEquals(id[0], pickFrame(main, 2));
		// A portrait photo keeps the overlay upright.
		assertTrue(shown(main, R.id.frame_container).getHeight() > shown(main, R.id.frame_container).getWidth());
		// The preview shows the overlay at half alpha.
		assertEquals(0.5f, main.findViewById(R.id.frame_container).getAlpha(), 0);
		AppDriver.screenshot(main, "b-overlay");
		tap(main, R.id.btn_save);
		// The overlay's alpha is halved and blended over the red quarter, giving red 255(1 - α) +
		// fill red · α, with green and blue as fill · α. For an opaque fill, α is 0.5, so red is
		// 127.5 plus half the fill's red.
		float alpha = Color.alpha(fill) / 255f / 2;
		assertColour(Color.rgb((int) (255 * (1 - alpha) + Color.red(fill) * alpha), (int) (Color.green(fill) * alpha),
				(int) (Color.blue(fill) * alpha)), pixel(0.25f, 0.25f));
	}

	@Test
	public void framesFollowTheOccasionAndBakeOnSave() throws Exception {
		MainActivity main = start(300, 200);
		AppDriver.openTool(main, R.id.btn_menu_frames);
		AdapterView<?> occasions = (AdapterView<?>) main.findViewById(R.id.drop_menu_list);
		// Row 1 of the occasion menu selects Christmas, which retitles the screen.
		occasions.performItemClick(occasions.getChildAt(1), 1, 0);
		AppDriver.idle();
		assertEquals("Frames - Christmas", ((TextView) main.findViewById(R.id.txt_view_title)).getText().toString());
		int[] id = new int[1];
		int ring = art(main, "f_christmas_2", 2, 48, id);
		assertEquals(id[0], pickFrame(main, 1));
		// Frames are not turned for a landscape photo.
		assertTrue(shown(main, R.id.frame_container).getHeight() > shown(main, R.id.frame_container).getWidth());
		AppDriver.screenshot(main, "b-frames");
		tap(main, R.id.btn_save);
		// The frame's ring is baked at the left edge, and the photo's red quarter shows inside.
		assertColour(ring, pixel(0.01f, 0.5f));
		assertColour(RED, pixel(0.25f, 0.25f));
	}

	/**
	 * A tool opened again straight after its Apply is the kept screen, reset: Borders zooms again,
	 * Frames' title names the occasion its list shows, Adjustments' menu shows the type it is on, and
	 * Effects' eye shows the current photo.
	 */
	@Test
	public void reopenedToolsStartFromTheCurrentState() throws Exception {
		MainActivity main = start(300, 200);
		AppDriver.openTool(main, R.id.btn_menu_border);
		tap(main, R.id.btn_save);
		AppDriver.openTool(main, R.id.btn_menu_border);
		TouchImageView photo = (TouchImageView) main.findViewById(R.id.image_source);
		// Two fingers spread from 180 px apart to 220 (the gesture starts) and on to 300.
		AppDriver.touch(photo, MotionEvent.ACTION_DOWN, 60, 100);
		// The pointer index 1 is shifted into the index bits of ACTION_POINTER_DOWN, marking the
		// second finger's down event.
		int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		AppDriver.touch(photo, second, 60, 100, 240, 100);
		AppDriver.touch(photo, MotionEvent.ACTION_MOVE, 40, 100, 260, 100);
		AppDriver.touch(photo, MotionEvent.ACTION_MOVE, 0, 100, 300, 100);
		// The zoom counts from the span where the gesture began (220 px) and not from the first
		// span of 180, so it is 300 / 220 ≈ 1.36.
		assertEquals(300 / 220f, photo.getCurrentZoom(), 0.01f);
		tap(main, R.id.btn_cancel);

		AppDriver.openTool(main, R.id.btn_menu_frames);
		AdapterView<?> occasions = (AdapterView<?>) main.findViewById(R.id.drop_menu_list);
		occasions.performItemClick(occasions.getChildAt(1), 1, 0);
		tap(main, R.id.btn_save);
		AppDriver.openTool(main, R.id.btn_menu_frames);
		assertEquals("Frames - Christmas", ((TextView) main.findViewById(R.id.txt_view_title)).getText().toString());
		tap(main, R.id.btn_cancel);

		// Adjustments comes back on Brightness, and so does its menu's highlighted row.
		AppDriver.openTool(main, R.id.btn_menu_adjustment);
		AdapterView<?> types = (AdapterView<?>) main.findViewById(R.id.drop_menu_list);
		// Row 3 is chosen before Apply, so finding row 0 highlighted later proves a reset and not
		// a leftover; the highlight colour is rgb(0, 144, 255).
		types.performItemClick(null, 3, 3);
		tap(main, R.id.btn_save);
		AppDriver.openTool(main, R.id.btn_menu_adjustment);
		assertEquals(Color.rgb(0, 144, 255), ((ColorDrawable) types.getAdapter().getView(0, null, types).getBackground()).getColor());
		tap(main, R.id.btn_cancel);

		AppDriver.openTool(main, R.id.btn_menu_effects);
		AdapterView<?> effects = (AdapterView<?>) main.findViewById(R.id.hListView);
		effects.performItemClick(null, FilterType.BRIGHTNESS.ordinal(), 0);
		tap(main, R.id.btn_save);
		AppDriver.openTool(main, R.id.btn_menu_effects);
		// Holding the eye shows the unfiltered preview, which must be the very display bitmap of
		// the image after the last Apply.
		main.findViewById(R.id.btn_eye).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertSame(AppManager.getImage().getDisplayBitmap(), shown(main, R.id.previewImageNormal));
	}

	@Test
	public void saveCropsToTheZoomedAndPannedPart() throws Exception {
		MainActivity main = start(300, 200);
		AppDriver.openTool(main, R.id.btn_menu_border);
		TouchImageView photo = (TouchImageView) main.findViewById(R.id.image_source);
		photo.setZoom(2);
		// Dragging right and down by a quarter of the view shows the image from 1/8 to 5/8.
		long now = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++)
			photo.dispatchTouchEvent(MotionEvent.obtain(now, now + i, actions[i], 10 + (i > 0 ? photo.getWidth() / 4 : 0),
					10 + (i > 0 ? photo.getHeight() / 4 : 0), 0));
		// The sizes are read after the drag because the saved crop takes exactly the view's width
		// and height.
		int width = photo.getWidth(), height = photo.getHeight();
		tap(main, R.id.btn_save);
		assertEquals(width, image().getWidth());
		assertEquals(height, image().getHeight());
		// The crop spans 1/8 to 5/8 of the image on each axis, so a fraction f of the crop maps to
		// 0.125 + 0.5 f. That puts 0.6 at 0.425, in the red top-left quarter, and 0.9 at 0.575, in
		// the yellow bottom-right quarter.
		assertColour(RED, pixel(0.6f, 0.6f));
		assertColour(YELLOW, pixel(0.9f, 0.9f));
	}
}
