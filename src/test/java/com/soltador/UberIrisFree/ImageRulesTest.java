/*
 * Checks BitmapCropper's bounded decoding and its modified flag, and GpsCoordinates' degree,
 * minute and second rationals with their rounding carry.
 */
package com.soltador.UberIrisFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soltador.UberIrisFree.image.BitmapCropper;
import com.soltador.UberIrisFree.image.GpsCoordinates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The rules that starting and saving rest on: decoding within bounds, the modified flag, and the
 * carry of the GPS values.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageRulesTest {

	@Test
	public void cropperFitsBoundsAndMarksReplacement() throws Exception {
		// A 1000x500 photo bounded by 300x300 is limited by its width, so the scale is 0.3 and the
		// result is 300x150 with the aspect kept; bounds of 2000x2000 leave it at 1000 px, so a
		// photo is never enlarged.
		File photo = AppDriver.makePhoto("big.jpg", 1000, 500);
		BitmapCropper image = new BitmapCropper(300, 300, photo.getAbsolutePath());
		assertEquals(300, image.getBitmap().getWidth());
		assertEquals(150, image.getBitmap().getHeight());
		assertEquals(1000, new BitmapCropper(2000, 2000, photo.getAbsolutePath()).getBitmap().getWidth());
		assertTrue(image.getPreviewImage().getWidth() <= image.getDisplayBitmap().getWidth());
		assertFalse(image.isModified());
		// setImage replaces the bitmap, sets isModified, and the display bitmap follows the new 20
		// px width.
		image.setImage(android.graphics.Bitmap.createBitmap(20, 10, android.graphics.Bitmap.Config.ARGB_8888));
		assertTrue(image.isModified());
		assertEquals(20, image.getDisplayBitmap().getWidth());
	}

	@Test
	public void gpsSecondsCarryIntoMinutesAndDegrees() {
		// 59.9996" rounds to 60": it carries into the minutes, and 60' into the degrees.
		assertEquals("12/1,31/1,0/1000", GpsCoordinates.toDmsRational(12.5 + 59.9996 / 3600));
		// A negative value gives the same unsigned form: 12°59'59.9996" rounds up to
		// 13/1,0/1,0/1000. The hemisphere belongs in the EXIF ref tags, as the "S" check in
		// MainScreenTest shows.
		assertEquals("13/1,0/1,0/1000", GpsCoordinates.toDmsRational(-(12 + 59 / 60.0 + 59.9996 / 3600)));
	}
}
