package com.soltador.UberIrisFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.soltador.UberIrisFree.image.BitmapCropper;
import com.soltador.UberIrisFree.image.GpsCoordinates;
import com.soltador.UberIrisFree.image.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The rules the start and save jobs rest on: decoding within bounds, the modified flag, the camera
 * and gallery paths, and the GPS values.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageRulesTest {

	@Test
	public void cropperFitsBoundsAndMarksReplacement() throws Exception {
		File photo = AppDriver.makePhoto("big.jpg", 1000, 500);
		BitmapCropper image = new BitmapCropper(300, 300, photo.getAbsolutePath());
		assertEquals(300, image.getBitmap().getWidth());
		assertEquals(150, image.getBitmap().getHeight());
		assertEquals(1000, new BitmapCropper(2000, 2000, photo.getAbsolutePath()).getBitmap().getWidth());
		assertTrue(image.getPreviewImage().getWidth() <= image.getDisplayBitmap().getWidth());
		assertFalse(image.isModified());
		image.setImage(android.graphics.Bitmap.createBitmap(20, 10, android.graphics.Bitmap.Config.ARGB_8888));
		assertTrue(image.isModified());
		assertEquals(20, image.getDisplayBitmap().getWidth());
	}

	@Test
	public void intentPathsAndNullWhenNothingDecodes() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		File gallery = AppDriver.makePhoto("g.jpg", 120, 80);
		assertEquals(gallery.getAbsolutePath(), ImageUtils.getRealPath(context, Uri.fromFile(gallery)));
		assertEquals(120, ImageUtils.getImageFromIntent(context, new Intent().setData(Uri.fromFile(gallery))).getBitmap().getWidth());
		assertNull(ImageUtils.getImageFromIntent(context, new Intent()));
		AppDriver.makePhoto("tmp.jpg", 60, 40);
		assertEquals(60, ImageUtils.getImageFromIntent(context, null).getBitmap().getWidth());
		assertNull(ImageUtils.getImageFromIntent(context, new Intent().setData(Uri.fromFile(new File(gallery.getParent(), "none.jpg")))));
	}

	@Test
	public void gpsRationalsAndReferences() {
		assertEquals("12/1,30/1,45000/1000", GpsCoordinates.toDmsRational(12.5125));
		assertEquals("12/1,30/1,45000/1000", GpsCoordinates.toDmsRational(-12.5125));
		assertEquals("N", GpsCoordinates.hemisphere(0.5));
		assertEquals("S", GpsCoordinates.hemisphere(-0.5));
		assertEquals("E", GpsCoordinates.longitudeRef(0.5));
		assertEquals("W", GpsCoordinates.longitudeRef(-0.5));
	}
}
