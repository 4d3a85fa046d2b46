/*
 * Checks cropping in two ways. The first goes through the app: it chooses a row in the crop tool's
 * drop menu, saves, and compares the result with a vertically centred slice of the original. The
 * second works on a bare CropView laid out at 400x200 over a 200x100 bitmap, dragging corners and
 * reading getCrop in image pixels. drag sends one down, move and up sequence straight to
 * onTouchEvent.
 */
package com.soltador.UberIrisFree.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.widget.ListView;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.AppDriver;
import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.MainActivity;
import com.soltador.UberIrisFree.model.CropType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class CropTest {

	@Test
	public void cropsTo16x9FromTheToolMenu() throws Exception {
		// A PNG photo, top half red and bottom half blue, so the crop's place shows in its pixels.
		MainActivity main = AppDriver.startToMain(AppDriver.makePhoto("crop.png", 640, 480, Color.RED, Color.RED,
				Color.BLUE, Color.BLUE));
		Bitmap original = AppManager.getImage().getBitmap();
		// 16:9 at the full width: 640 wide gives round(360.0), which is 360 rows.
		int width = original.getWidth(), height = Math.round(width * 9 / 16f);

		AppDriver.openTool(main, R.id.btn_menu_crop);
		AppDriver.screenshot(main, "crop-1-menu");
		ListView menu = (ListView) main.findViewById(R.id.drop_menu_list);
		// Row 5 of the crop menu is the one the assertions treat as 16:9; the same number serves
		// as position and id.
		menu.performItemClick(null, 5, 5);
		AppDriver.idle();
		AppDriver.screenshot(main, "crop-2-16-9");
		// The chosen row is the highlighted one.
		assertEquals(Color.rgb(0, 144, 255), ((ColorDrawable) menu.getAdapter().getView(5, null, menu).getBackground()).getColor());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) menu.getAdapter().getView(0, null, menu).getBackground()).getColor());

		main.findViewById(R.id.btn_save).performClick();
		AppDriver.idle();
		AppDriver.screenshot(main, "crop-3-saved");
		Bitmap image = AppManager.getImage().getBitmap();
		assertEquals(width, image.getWidth());
		assertEquals(height, image.getHeight());
		// The expected crop is centred vertically, starting (480 - 360) / 2 = 60 rows from the
		// top. The red half therefore still fills the first row and the blue half the last.
		assertTrue(image.sameAs(Bitmap.createBitmap(original, 0, (original.getHeight() - height) / 2, width, height)));
		assertEquals(Color.RED, image.getPixel(width / 2, 0));
		assertEquals(Color.BLUE, image.getPixel(width / 2, height - 1));
	}

	@Test
	public void rectangleKeepsItsRatioAndStaysInsideTheImage() {
		CropView view = new CropView(RuntimeEnvironment.getApplication(), null);
		view.setImage(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		view.layout(0, 0, 400, 200); // the image is shown twice its size
		view.setRatio(CropType.SQUARE.getRatioX(), CropType.SQUARE.getRatioY());
		// A square on a 200x100 image is 100x100 and centred across, so its left edge is (200 -
		// 100) / 2 = 50.
		assertEquals(new Rect(50, 0, 150, 100), view.getCrop());
		// The bottom-right corner pulled in: the square follows the finger along its diagonal.
		drag(view, 300, 200, 240, 120);
		assertEquals(new Rect(50, 0, 115, 65), view.getCrop());
		// Moved far down-right: it stops at the image's edges.
		drag(view, 160, 60, 600, 600);
		assertEquals(new Rect(135, 35, 200, 100), view.getCrop());
		// The top-left corner pulled out of the image: the square grows only as far as the image.
		drag(view, 270, 70, -100, -100);
		assertEquals(new Rect(100, 0, 200, 100), view.getCrop());

		// ORIGINAL keeps the image's 2:1.
		view.setRatio(CropType.ORIGINAL.getRatioX(), CropType.ORIGINAL.getRatioY());
		assertEquals(new Rect(0, 0, 200, 100), view.getCrop());
		// Dragging the corner at (400, 200) to view (200, 200), which is image (100, 100), gives
		// 120x60 and keeps 2:1.
		drag(view, 400, 200, 200, 200);
		assertEquals(new Rect(0, 0, 120, 60), view.getCrop());

		// FREEFORM follows the finger on both axes, within the image.
		view.setRatio(CropType.FREEFORM.getRatioX(), CropType.FREEFORM.getRatioY());
		assertEquals(new Rect(0, 0, 200, 100), view.getCrop());
		// (300, 60) is image (150, 30), which becomes the corner exactly, with no ratio applied.
		drag(view, 400, 200, 300, 60);
		assertEquals(new Rect(0, 0, 150, 30), view.getCrop());
		// A corner dragged past the image is clamped back to the image's own bounds.
		drag(view, 300, 60, 500, 500);
		assertEquals(new Rect(0, 0, 200, 100), view.getCrop());
	}

	private static void drag(CropView view, float fromX, float fromY, float toX, float toY) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}
}
