/*
 * Drives the Layouts collage tool from the main screen. open starts the app on a red 60x40 PNG and
 * opens the tool. tap sends a down and an up to a slot image so that it launches a picker, and
 * pick answers the most recent start-for-result request with a given Intent. Slots are read back
 * by their bitmap's centre colour, layouts are chosen by row in frames_listview, drags are
 * replayed through the decor view as system drag events, and Save is checked through AppManager's
 * image. Every helper reads the main field, so open, or the test itself, must set it first.
 */
package com.soltador.UberIrisFree.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.AppDriver;
import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.MainActivity;
import com.soltador.UberIrisFree.view.components.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class CollageToolTest {
	/**
	 * EMPTY is the centre colour of a slot that holds no picture, and ACTIVE is the icon colour of
	 * the chosen layout row.
	 */
	static final int EMPTY = 0xFF757575, ACTIVE = 0xFF42A5F5;
	MainActivity main;

	@Test
	public void layoutsToolRendersTheSquareCollage() throws Exception {
		open();
		// Slot 1 starts with the very bitmap object the main screen holds as its source, compared
		// by identity.
		assertSame(AppManager.getImage().getSource(), bitmap(R.id.layout_image_1));
		tap(R.id.layout_image_2);
		pick(new Intent().setData(photo("g.png", Color.GREEN)));
		AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.frames_listview);
		// Rows are zero-based, so row 7 is the eighth layout.
		choose(list, 7);
		AppDriver.screenshot(main, "collage-layout8");
		assertEquals(ACTIVE, iconColour(list, 7));
		assertEquals(Color.GREEN, colour(R.id.layout_image_2));
		choose(list, 0);
		assertTrue(ACTIVE != iconColour(list, 7));
		main.findViewById(R.id.refresh).performClick();
		int top = colour(R.id.layout_image_1), left = colour(R.id.layout_image_2);
		// After refresh the two pictures may sit in either of the first two slots, so they are
		// compared as a set.
		assertEquals(new HashSet<Integer>(Arrays.asList(Color.RED, Color.GREEN)), new HashSet<Integer>(Arrays.asList(top, left)));
		assertEquals(EMPTY, colour(R.id.layout_image_3));
		TouchImageView zoomed = (TouchImageView) main.findViewById(R.id.layout_image_1);
		zoomed.setZoom(2);
		AppDriver.screenshot(main, "collage-tool");

		main.findViewById(R.id.btn_save).performClick();
		AppDriver.idle();
		AppDriver.screenshot(main, "collage-saved");
		Bitmap saved = AppManager.getImage().getBitmap();
		// The saved collage is a square as wide as the display.
		int side = main.getResources().getDisplayMetrics().widthPixels;
		assertEquals(side, saved.getWidth());
		assertEquals(side, saved.getHeight());
		// The sample points assume layout 0 puts slot 1 across the top half, slot 2 at bottom left
		// and slot 3 at bottom right.
		assertEquals(top, saved.getPixel(side / 2, side / 4));
		// the zoomed slot was cropped to what it showed, so it now fills its frame edge to edge
		assertEquals(top, saved.getPixel(8, side / 4));
		// After the zoom crop, slot 1's bitmap has the slot view's aspect ratio to within 0.05.
		assertEquals((float) zoomed.getWidth() / zoomed.getHeight(), (float) bitmap(R.id.layout_image_1).getWidth() / bitmap(R.id.layout_image_1).getHeight(), 0.05f);
		assertEquals(left, saved.getPixel(side / 4, side * 3 / 4));
		assertEquals(EMPTY, saved.getPixel(side * 3 / 4, side * 3 / 4));
	}

	@Test
	public void slotsFillSwitchAndSwap() throws Exception {
		open();
		AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.frames_listview);
		// Row 1 is a four-slot layout, which is why layout_image_4 exists below.
		choose(list, 1);
		// one image into the tapped slot; several fill the empty slots in slot order
		tap(R.id.layout_image_3);
		pick(new Intent().setData(photo("g.png", Color.GREEN)));
		tap(R.id.layout_image_2);
		ClipData several = ClipData.newRawUri("", photo("b.png", Color.BLUE));
		several.addItem(new ClipData.Item(photo("y.png", Color.YELLOW)));
		several.addItem(new ClipData.Item(photo("c.png", Color.CYAN)));
		Intent result = new Intent();
		result.setClipData(several);
		// The picker for an empty slot allows multiple selection.
		assertTrue(pick(result).getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
		// Red stays in slot 1 and green in slot 3. Blue goes to the tapped slot 2 and yellow to
		// slot 4, the only other empty slot. Cyan finds no empty slot and is not shown.
		assertEquals(Arrays.asList(Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW), colours(4));
		// a filled slot takes one image; no data reads the camera's tmp.jpg
		tap(R.id.layout_image_1);
		// Writes a magenta tmp.jpg, the file that a result without data is read from.
		photo("tmp.jpg", Color.MAGENTA);
		// The picker for a filled slot carries no multiple-selection extra at all.
		assertFalse(pick(null).hasExtra(Intent.EXTRA_ALLOW_MULTIPLE));
		assertEquals(Color.MAGENTA, colour(R.id.layout_image_1));

		// a smaller layout and its refresh drop slot 4; switching back restores it and keeps new picks
		choose(list, 0);
		main.findViewById(R.id.refresh).performClick();
		tap(R.id.layout_image_1);
		pick(new Intent().setData(photo("w.png", Color.WHITE)));
		choose(list, 1);
		assertEquals(Color.WHITE, colour(R.id.layout_image_1));
		// Slot 4 kept yellow through the three-slot layout and its refresh.
		assertEquals(Color.YELLOW, colour(R.id.layout_image_4));

		// long press drags slot 1 hidden; dropping it on frame 2 swaps the two slots
		View first = main.findViewById(R.id.layout_image_1), second = main.findViewById(R.id.layout_image_2);
		ViewGroup frame1 = (ViewGroup) main.findViewById(R.id.layout_image_frame_1);
		ViewGroup frame2 = (ViewGroup) main.findViewById(R.id.layout_image_frame_2);
		// Only a down event is sent and the looper is then run, so the press is still held while
		// idle runs.
		longPress(first);
		assertEquals(View.INVISIBLE, first.getVisibility());
		drop(first, frame2);
		// The two image views have traded parents, so each sits in the other's frame.
		assertSame(first, frame2.getChildAt(0));
		assertSame(second, frame1.getChildAt(0));
		assertEquals(View.VISIBLE, first.getVisibility());
		// a drag dropped nowhere shows the view again and swaps nothing
		longPress(second);
		assertEquals(View.INVISIBLE, second.getVisibility());
		// With no target, only DRAG_STARTED and DRAG_ENDED are sent, with no drop in between.
		drop(second, null);
		assertEquals(View.VISIBLE, second.getVisibility());
		assertSame(second, frame1.getChildAt(0));

		// a pick that does not decode leaves its slot without an image; Save still renders the collage
		File junk = new File(Environment.getExternalStorageDirectory(), "junk.txt");
		// Text bytes under a file name that the slot will try to decode as an image.
		java.nio.file.Files.write(junk.toPath(), "not an image".getBytes());
		tap(R.id.layout_image_3);
		pick(new Intent().setData(Uri.fromFile(junk)));
		main.findViewById(R.id.btn_save).performClick();
		AppDriver.idle();
		// Only the width is checked, which shows that Save still renders a display-wide bitmap
		// with one slot left undecoded.
		assertEquals(main.getResources().getDisplayMetrics().widthPixels, AppManager.getImage().getBitmap().getWidth());
	}

	void open() throws Exception {
		// photo returns a file Uri, and its path is turned back into a File for startToMain.
		main = AppDriver.startToMain(new File(photo("p.png", Color.RED).getPath()));
		AppDriver.openTool(main, R.id.btn_menu_layouts);
	}

	@Test
	public void withoutAPhotoSlotOneStartsEmptyAndTakesPicks() throws Exception {
		// Clearing the shared image and launching from an ACTION_SEND image/png intent with no
		// stream gives a main screen with no photo, so slot 1 starts empty.
		AppManager.setImage(null);
		main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SEND).setType("image/png")).setup().get();
		AppDriver.openTool(main, R.id.btn_menu_layouts);
		assertEquals(EMPTY, colour(R.id.layout_image_1));
		tap(R.id.layout_image_1);
		pick(new Intent().setData(photo("g.png", Color.GREEN)));
		assertEquals(Color.GREEN, colour(R.id.layout_image_1));
		// Apply makes the collage the main screen's image
		main.findViewById(R.id.btn_save).performClick();
		AppDriver.idle();
		Bitmap collage = AppManager.getImage().getBitmap();
		int side = main.getResources().getDisplayMetrics().widthPixels;
		assertEquals(side, collage.getHeight());
		assertEquals(Color.GREEN, collage.getPixel(side / 2, side / 4));
		// The main screen's touch_image_view then holds the same bitmap object as the collage.
		assertSame(collage, bitmap(R.id.touch_image_view));
	}

	static Uri photo(String name, int colour) throws Exception {
		// Each picked photo is a small single-colour image, so its centre pixel identifies it.
		return Uri.fromFile(AppDriver.makePhoto(name, 60, 40, colour));
	}

	static void choose(AdapterView<?> list, int position) {
		list.performItemClick(null, position, position);
		AppDriver.idle();
	}

	/** Answers the picker the tapped slot opened; returns the picker's own intent. */
	Intent pick(Intent result) {
		// Takes the next start-for-result request off the shadow's queue, so each tap must be
		// matched by exactly one pick, in order. The started intent wraps the picker's own intent
		// in EXTRA_INTENT, and that inner intent is returned for the extra checks.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
		return (Intent) request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	void tap(int id) {
		View view = main.findViewById(id);
		long time = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at (5, 5) inside the view make a tap. Times are based on
		// the current uptime so the events are not stale.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	static void longPress(View view) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
		AppDriver.idle();
	}

	/** The system's drag events, as the window dispatches them, with the drop on the target's centre. */
	void drop(View dragged, View target) {
		View root = main.getWindow().getDecorView();
		// Every event carries the dragged view as local state. DROP is placed at the target's
		// centre in window coordinates, so the decor view routes it to whatever view is there.
		root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).setLocalState(dragged).build());
		if (target != null) {
			int[] at = new int[2];
			target.getLocationInWindow(at);
			root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(dragged)
					.setX(at[0] + target.getWidth() / 2).setY(at[1] + target.getHeight() / 2).build());
		}
		root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).setLocalState(dragged).build());
	}

	Bitmap bitmap(int id) {
		// Assumes the ImageView holds a BitmapDrawable; with no drawable, the getBitmap call fails
		// with a NullPointerException.
		return ((BitmapDrawable) ((ImageView) main.findViewById(id)).getDrawable()).getBitmap();
	}

	int colour(int id) {
		Bitmap bitmap = bitmap(id);
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	java.util.List<Integer> colours(int count) {
		// count may be at most 4, the number of slot ids listed.
		int[] ids = { R.id.layout_image_1, R.id.layout_image_2, R.id.layout_image_3, R.id.layout_image_4 };
		Integer[] colours = new Integer[count];
		for (int i = 0; i < count; i++)
			colours[i] = colour(ids[i]);
		return Arrays.asList(colours);
	}

	static int iconColour(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// A fresh row is built with no convertView, and its icon drawable is rendered into a 48x48
		// bitmap. The highlight is thus read from the drawn colour at the centre, not from a view
		// property.
		Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		((ImageView) row.findViewById(R.id.imageview)).getDrawable().setBounds(0, 0, 48, 48);
		((ImageView) row.findViewById(R.id.imageview)).getDrawable().draw(new Canvas(bitmap));
		return bitmap.getPixel(24, 24);
	}
}
