/*
 * Exercises the Stickers tool end to end on a generated 300x200 photo. openTool reaches the tool's
 * image area, add presses the tool's add button to open the sticker dialog, and pick taps a grid
 * cell on the dialog page whose first item is a given drawable id. Picked stickers appear as
 * StickerView children of sticker_container. The tests check their matrices, whether they draw a
 * selection frame, their ids, the bitmap after saving, and whether the dialog survives activity
 * recreation. openTool sets the main field, so it must run before tool, add or pick.
 */
package com.soltador.UberIrisFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.fragment.StickerFragment;
import com.soltador.UberIrisFree.view.StickerView;
import com.soltador.UberIrisFree.view.stickers.StickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;


/**
 * The Stickers tool, driven from the main screen's Edit menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StickersTest {
	private MainActivity main;

	/** Opens the Stickers tool and returns its image area (photo with the sticker layer over it). */
	private ViewGroup openTool() throws Exception {
		main = AppDriver.startToMain(AppDriver.makePhoto("s.jpg", 300, 200));
		AppDriver.openTool(main, R.id.btn_menu_sticker);
		return (ViewGroup) tool().findViewById(R.id.container);
	}

	private View tool() {
		// The fragment is looked up by the Stickers tag, so this returns the tool's view only
		// while no sticker dialog is added under the same tag.
		return main.getSupportFragmentManager().findFragmentByTag("Stickers").getView();
	}

	private StickerDialog add() {
		tool().findViewById(R.id.btn_add_sticker).performClick();
		AppDriver.idle();
		// The dialog answers to the same Stickers tag while it is open, and this cast relies on
		// that.
		return (StickerDialog) main.getSupportFragmentManager().findFragmentByTag("Stickers");
	}

	/** Taps the sticker at position on the dialog's page that starts with firstId. */
	private void pick(StickerDialog dialog, int firstId, int position) {
		ViewPager pager = (ViewPager) dialog.getView().findViewById(R.id.pager);
		// Only pages the pager has already created are scanned, so a firstId on a page that does
		// not exist yet clicks nothing. Items are compared with equals, so they are boxed Integer
		// drawable ids.
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView grid = (GridView) pager.getChildAt(i);
			if (grid.getItemAtPosition(0).equals(firstId)) {
				// The same position is passed as the clicked view's index, the position and the
				// row id.
				grid.performItemClick(grid.getChildAt(position), position, position);
			}
		}
		AppDriver.idle();
	}

	private static StickerView sticker(ViewGroup area, int index) {
		return (StickerView) ((ViewGroup) area.findViewById(R.id.sticker_container)).getChildAt(index);
	}

	/** An editable sticker draws a white frame; the placeholder art has no white. */
	private static boolean framed(View sticker) {
		// Renders the sticker into an offscreen ARGB bitmap of its own size and looks for any
		// pixel exactly equal to opaque white. The sticker must have been laid out, since
		// createBitmap rejects a zero width or height.
		Bitmap b = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
		sticker.draw(new Canvas(b));
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		for (int p : pixels) {
			if (p == Color.WHITE) {
				return true;
			}
		}
		return false;
	}

	private static float matrixValue(StickerView sticker, int index) {
		float[] values = new float[9];
		// getValues fills the 3x3 matrix in row-major order, so index is a Matrix constant such as
		// MSCALE_X (0) or MTRANS_X (2).
		sticker.getImageMatrix().getValues(values);
		return values[index];
	}

	@Test
	public void addMoveScaleSelectAndSave() throws Exception {
		ViewGroup area = openTool();
		StickerDialog dialog = add();
		assertEquals(0, ((ViewPager) dialog.getView().findViewById(R.id.pager)).getCurrentItem());
		pick(dialog, R.drawable.s_accessory_1, 1);
		assertFalse(dialog.isAdded());
		StickerView first = sticker(area, 0);
		// A freshly picked sticker starts at scale 0.3.
		assertEquals(0.3f, matrixValue(first, Matrix.MSCALE_X), 1e-4);
		float x = area.getWidth() / 2f, y = area.getHeight() / 2f;

		// One finger drags the sticker 60 px right; two fingers spread to twice their span double it.
		AppDriver.touch(area, MotionEvent.ACTION_DOWN, x, y);
		AppDriver.touch(area, MotionEvent.ACTION_MOVE, x + 60, y);
		// The second pointer goes down at index 1, 10 px from the first. The next move puts it 20
		// px away, so the span doubles and the scale goes from 0.3 to 0.6.
		AppDriver.touch(area, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x + 60, y, x + 70, y);
		AppDriver.touch(area, MotionEvent.ACTION_MOVE, x + 60, y, x + 80, y);
		AppDriver.touch(area, MotionEvent.ACTION_UP, x + 60, y);
		assertEquals(0.6f, matrixValue(first, Matrix.MSCALE_X), 1e-3);
		// The drag is checked only as a lower bound on the horizontal translation, not as an exact
		// value.
		assertTrue(matrixValue(first, Matrix.MTRANS_X) > x + 20);
		// Position 2 on the page that begins with s_accessory_1. The save check below expects this
		// sticker's art, s_accessory_3, at the image centre.
		pick(add(), R.drawable.s_accessory_1, 2);
		StickerView second = sticker(area, 1);
		AppDriver.screenshot(main, "G-stickers");

		// Tapping the first sticker selects it; tapping the photo beside the stickers selects none.
		AppDriver.touch(area, MotionEvent.ACTION_DOWN, x + 50, y);
		AppDriver.touch(area, MotionEvent.ACTION_UP, x + 50, y);
		assertTrue(framed(first));
		assertFalse(framed(second));
		// (5, 5) is the photo's corner, away from both stickers.
		AppDriver.touch(area, MotionEvent.ACTION_DOWN, 5, 5);
		AppDriver.touch(area, MotionEvent.ACTION_UP, 5, 5);
		assertFalse(framed(first));

		main.findViewById(R.id.btn_save).performClick();
		AppDriver.idle();
		AppDriver.screenshot(main, "G-saved");
		Bitmap image = AppManager.getImage().getBitmap();
		// The saved image's centre pixel must match the second sticker's art at (0, 0), because
		// the first sticker was dragged off the centre.
		int secondColour = BitmapFactory.decodeResource(main.getResources(), R.drawable.s_accessory_3).getPixel(0, 0);
		assertEquals(secondColour, image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
		// Saving empties the sticker layer.
		assertEquals(0, ((ViewGroup) area.findViewById(R.id.sticker_container)).getChildCount());
	}

	@Test
	public void idsFromOneSingleEditableAndTabHighlight() throws Exception {
		ViewGroup area = openTool();
		StickerDialog dialog = add();
		View dialogView = dialog.getView();
		LinearLayout tabs = (LinearLayout) ((ViewGroup) dialogView.findViewById(R.id.tabs)).getChildAt(0);
		ViewGroup dots = (ViewGroup) dialogView.findViewById(R.id.indicator);
		// Thirteen category tabs, the last labelled Other.
		assertEquals(13, tabs.getChildCount());
		assertEquals("Other", ((TextView) tabs.getChildAt(12)).getText().toString());
		tabs.getChildAt(3).performClick();
		AppDriver.idle();
		for (int i = 0; i < 13; i++) {
			// Only the tapped tab is drawn white, the others stay 0xFF666666, and only the
			// indicator dot with the same index is selected.
			assertEquals(i == 3 ? Color.WHITE : 0xFF666666, ((TextView) tabs.getChildAt(i)).getCurrentTextColor());
			assertEquals(i == 3, dots.getChildAt(i).isSelected());
		}
		AppDriver.screenshot(dialog.getDialog().getWindow().getDecorView(), "G-dialog");
		// One sticker comes from the page beginning with s_e_alone, then a second comes from the
		// first page through a fresh dialog.
		pick(dialog, R.drawable.s_e_alone, 0);
		pick(add(), R.drawable.s_accessory_1, 0);
		// Ids are assigned from 1 in the order the stickers are added, and only the most recently
		// added sticker draws the frame.
		assertEquals(1, sticker(area, 0).getId());
		assertEquals(2, sticker(area, 1).getId());
		assertFalse(framed(sticker(area, 0)));
		assertTrue(framed(sticker(area, 1)));

		// Back closes the dialog; resetting the tool (as reopening it does) clears the stickers and ids restart at 1.
		dialog = add();
		dialog.getView().findViewById(R.id.btn_back).performClick();
		AppDriver.idle();
		assertFalse(dialog.isAdded());
		((StickerFragment) main.getSupportFragmentManager().findFragmentByTag("Stickers")).reset();
		pick(add(), R.drawable.s_accessory_1, 0);
		assertEquals(1, ((ViewGroup) area.findViewById(R.id.sticker_container)).getChildCount());
		assertEquals(1, sticker(area, 0).getId());

		// Recreated with the dialog open, as on rotation, the activity comes back with the dialog.
		add();
		Bundle state = new Bundle();
		// The state is saved with the dialog still open, and a new MainActivity is built from that
		// bundle with the same intent. The Stickers tag must then resolve to a restored
		// StickerDialog.
		ShadowInstrumentation.getInstrumentation().callActivityOnSaveInstanceState(main, state);
		MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(state).get();
		assertTrue(again.getSupportFragmentManager().findFragmentByTag("Stickers") instanceof StickerDialog);
	}
}
