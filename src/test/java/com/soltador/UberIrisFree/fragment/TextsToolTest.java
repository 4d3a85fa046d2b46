/*
 * Tests drive the Texts tool the way a user would, through the public views of the tool's
 * fragment. open() starts a main screen on a gray photo, opens the tool and waits until it is
 * ready. The touch and type helpers feed it finger gestures and keystrokes. The first test adds
 * two boxes, then styles one, changes its font, selects it by tapping and saves. It then scans the
 * saved bitmap's pixels. The second test checks the size floor, that a colour carries over to new
 * boxes, which box receives typing, and what touches beside the boxes do.
 */
package com.soltador.UberIrisFree.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.AppDriver;
import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Texts tool, opened from the main screen's Edit menu.
 */
@RunWith(RobolectricTestRunner.class)
public class TextsToolTest {
	/**
	 * Set only by open(), so each test must call open() before using main for findViewById or
	 * screenshots.
	 */
	private MainActivity main;

	/** Opens the Texts tool and waits for its fonts to load. */
	private MemeFragment open() throws Exception {
		// Color.GRAY has all three channels at 136, so no pixel of the background passes the
		// green, white or blue tests of the pixel scan below.
		main = AppDriver.startToMain(AppDriver.makePhoto("t.png", 300, 200, Color.GRAY));
		AppDriver.openTool(main, R.id.btn_menu_text);
		// A changed fragment tag makes this null, and the wait on the next line then fails with a
		// NullPointerException.
		MemeFragment tool = (MemeFragment) main.getSupportFragmentManager().findFragmentByTag("Texts");
		// An enabled add button is the only readiness signal the tests wait for before they touch
		// the tool.
		AppDriver.waitFor(() -> tool.addTextButton.isEnabled());
		return tool;
	}

	/** A finger put down on the photo area at (x, y), moved by (dx, dy), and lifted. */
	private static void touch(MemeFragment tool, float x, float y, float dx, float dy) {
		// Touches go to the photo container, not to a text view, so the container's own handling
		// decides which box, if any, is hit.
		View area = tool.rootView.findViewById(R.id.img_container_meme);
		// The event times 0, 1 and 2 keep DOWN, MOVE and UP in order; dx = dy = 0 makes a plain
		// tap, and dy = 60 drags the hit box 60 px down.
		area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// Runs posted work so that assertions see the result of the gesture.
		AppDriver.idle();
	}

	/** Types the text key by key, as the keyboard does. */
	private static void type(MemeFragment tool, String text) {
		// One append per character gives the input's text listeners one change per key, unlike
		// setText, which the second test uses to replace everything in one change.
		for (char key : text.toCharArray())
			tool.textInput.append(String.valueOf(key));
	}

	@Test
	public void addTypeStyleAndSave() throws Exception {
		MemeFragment tool = open();
		// Box 1 is left empty, showing only its blue hint; box 2 is typed into key by key.
		tool.addTextButton.performClick();
		AppDriver.idle();
		tool.addTextButton.performClick();
		AppDriver.idle();
		// The hint of the empty box must show on screen but must not reach the saved image; the
		// blue count at the end checks that.
		assertEquals("Text", tool.textViews[2].getHint().toString());
		// At or above the floor, the seek bar's progress becomes the size: 40 gives 40 px. The 0.5
		// tolerance covers float rounding.
		tool.sizeSeekBar.setProgress(40);
		// Progress 300 on the colour bar gives exactly Color.GREEN, the colour the pixel scan
		// looks for.
		tool.colorBar.setProgress(300);
		assertEquals(40f, tool.textViews[2].getTextSize(), 0.5f);
		assertEquals(Color.GREEN, tool.textViews[2].getCurrentTextColor());
		type(tool, "Hello");

		// A click on the title opens the font list container.
		main.findViewById(R.id.txt_view_title).performClick();
		AppDriver.idle();
		ListView fonts = (ListView) tool.rootView.findViewById(R.id.font_list);
		assertEquals(View.VISIBLE, tool.rootView.findViewById(R.id.font_list_container).getVisibility());
		AppDriver.screenshot(main, "texts-fonts");
		// The typefaces are compared by identity, so picking row 1 must install a different
		// Typeface object on box 2.
		Typeface before = tool.textViews[2].getTypeface();
		fonts.performItemClick(fonts.getChildAt(1), 1, 1);
		assertNotSame(before, tool.textViews[2].getTypeface());
		// The drop-menu button must hide the font list; typing afterwards then checks that box 2
		// kept "Hello" across the font change.
		main.findViewById(R.id.btn_drop_menu_tool).performClick();
		AppDriver.idle();
		assertEquals(View.GONE, tool.rootView.findViewById(R.id.font_list_container).getVisibility());
		type(tool, " world");
		assertEquals("Hello world", tool.textViews[2].getText().toString());

		View area = tool.rootView.findViewById(R.id.img_container_meme);
		// A tap with no movement at the container's centre must select the box there for editing;
		// here that is box 2.
		touch(tool, area.getWidth() / 2, area.getHeight() / 2, 0, 0);
		assertTrue(MemeFragment.editingExisting);
		assertEquals(2, tool.selectedIndex);
		AppDriver.screenshot(main, "texts-edit");

		// Saving draws the boxes into AppManager's image, which is read back below.
		main.findViewById(R.id.btn_save).performClick();
		AppDriver.idle();
		AppDriver.screenshot(main, "texts-saved");
		Bitmap saved = AppManager.getImage().getBitmap();
		// left starts at the width and right at 0, so if no green pixel is found, right - left is
		// negative and the width assertion fails.
		int left = saved.getWidth(), right = 0, white = 0, blue = 0;
		for (int x = 0; x < saved.getWidth(); x++)
			for (int y = 0; y < saved.getHeight(); y++) {
				int pixel = saved.getPixel(x, y);
				// Pure green (0, 255, 0) passes the test of green over 200 and red under 80; gray
				// at 136 does not.
				if (Color.green(pixel) > 200 && Color.red(pixel) < 80) {
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
				// A pixel with all channels over 200 is counted as white, as an edit frame would
				// draw.
				if (Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200)
					white++;
				// Strong blue with little red is counted as the hint's colour.
				if (Color.blue(pixel) > 200 && Color.red(pixel) < 80)
					blue++;
			}
		// The whole typed text is baked, not the width of its first letters.
		assertTrue("text baked at its full width", right - left > 0.9f * tool.textViews[2].getPaint().measureText("Hello world"));
		assertEquals("no edit frame baked", 0, white);
		assertEquals("no hint baked", 0, blue);
	}

	@Test
	public void sizeFloorTargetBoxAndKeptColour() throws Exception {
		// Box colour and size come from the tool's current settings, not from the box.
		MemeFragment tool = open();
		// A colour picked before a box is added is the colour of boxes added later.
		tool.colorBar.setProgress(300);
		tool.addTextButton.performClick();
		assertEquals(Color.GREEN, tool.textViews[1].getCurrentTextColor());
		// Sizes below 20 are raised to 20.
		tool.sizeSeekBar.setProgress(5);
		assertEquals(20, tool.textSize);
		assertEquals(20f, tool.textViews[1].getTextSize(), 0.5f);
		// With one box, setText on the input goes to box 1.
		tool.textInput.setText("one");

		// Typing goes to the newest box.
		tool.addTextButton.performClick();
		AppDriver.idle();
		tool.textInput.setText("two");
		assertEquals("one", tool.textViews[1].getText().toString());
		assertEquals("two", tool.textViews[2].getText().toString());

		// The newest box is dragged off the first one; then a tap on the first edits it, and
		// typing goes there while the newest keeps its text.
		View area = tool.rootView.findViewById(R.id.img_container_meme);
		// Box 2 is dragged 60 px down so that it no longer covers the centre. The plain tap that
		// follows then hits box 1.
		touch(tool, area.getWidth() / 2, area.getHeight() / 2, 0, 60);
		touch(tool, area.getWidth() / 2, area.getHeight() / 2, 0, 0);
		// Selecting a box loads its text into the input, and later edits go back to that box only.
		assertEquals("one", tool.textInput.getText().toString());
		tool.textInput.setText("uno");
		assertEquals("uno", tool.textViews[1].getText().toString());
		assertEquals("two", tool.textViews[2].getText().toString());
		AppDriver.screenshot(main, "texts-two-boxes");

		// A touch beside the boxes empties none of them; beside a new, still empty box it also
		// puts the font list away.
		touch(tool, 2, 2, 0, 0);
		assertEquals("uno", tool.textViews[1].getText().toString());
		// Box 3 is added and left empty, and the font list is opened, before the next touch beside
		// the boxes.
		tool.addTextButton.performClick();
		main.findViewById(R.id.txt_view_title).performClick();
		AppDriver.idle();
		touch(tool, 2, 2, 0, 0);
		assertEquals(View.GONE, tool.rootView.findViewById(R.id.font_list_container).getVisibility());
		assertEquals("uno", tool.textViews[1].getText().toString());
		assertEquals("two", tool.textViews[2].getText().toString());
	}
}
