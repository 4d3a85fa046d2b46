/*
 * Drives the app from launch through the prompt screen to the main screen under Robolectric, with
 * AppDriver starting the activities and writing the photo files. Each test then checks the single
 * image AppManager holds, which is static and so shared between tests. Picker and camera answers
 * are given through the shadow activity's receiveResult, which delivers them to the prompt as the
 * system would. sharedImageIsShown clears that image first, so only the share intent can set it
 * again.
 */
package com.soltador.UberIrisFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.soltador.UberIris.R;
import com.soltador.analytics.EventTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/**
 * The splash, the prompt screen's gallery and camera picks, and an image shared into
 * the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void splashThenGalleryPickOpensMainScreen() throws Exception {
		PromtActivity prompt = AppDriver.startToPrompt();
		// No camera feature is declared in the shadow package manager here, so the button starts
		// hidden; the camera test turns the feature on to make it visible.
		assertEquals(View.GONE, prompt.findViewById(R.id.cameraButton).getVisibility());

		// A text file named as a JPEG fails to decode, so the pick has to show the toast and leave
		// the prompt open instead of finishing it.
		File junk = new File(Environment.getExternalStorageDirectory(), "junk.jpg");
		FileWriter writer = new FileWriter(junk);
		writer.write("not an image");
		writer.close();
		prompt.findViewById(R.id.galleryButton).performClick();
		// The gallery tap starts an activity for result, and taking its intent lets the test
		// answer it as the picker would.
		Intent request = shadowOf(prompt).getNextStartedActivityForResult().intent;
		shadowOf(prompt).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(junk)));
		assertEquals("Unable to open.", ShadowToast.getTextOfLatestToast());
		assertFalse(prompt.isFinishing());

		MainActivity main = AppDriver.pickToMain(prompt, AppDriver.makePhoto("pick.jpg", 300, 200));
		assertTrue(prompt.isFinishing());
		assertEquals(300, AppManager.getImage().getBitmap().getWidth());
		Bitmap shown = ((BitmapDrawable) main.imageView.getDrawable()).getBitmap();
		// Sampling 5 px in from each edge expects a red left side and a blue right side, so the
		// shown bitmap must keep the photo's orientation and content.
		int left = shown.getPixel(5, 5), right = shown.getPixel(shown.getWidth() - 5, 5);
		assertTrue(Color.red(left) > 200 && Color.blue(left) < 60 && Color.blue(right) > 200);
		assertTrue(EventTracker.events.contains("From/Gallery"));
	}

	@Test
	public void cameraCaptureOpensMainScreen() throws Exception {
		// The feature is declared before startToPrompt because the button's visibility is checked
		// straight after start.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		PromtActivity prompt = AppDriver.startToPrompt();
		View camera = prompt.findViewById(R.id.cameraButton);
		assertEquals(View.VISIBLE, camera.getVisibility());
		camera.performClick();
		Intent request = shadowOf(prompt).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The photo is written to the very path EXTRA_OUTPUT names before the result arrives, so
		// that file holds the capture.
		assertEquals(AppDriver.makePhoto("tmp.jpg", 200, 800).getAbsolutePath(), output.getPath());
		// RESULT_OK comes with null data, so the capture has to be read from the output file and
		// not from the intent.
		shadowOf(prompt).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(MainActivity.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
		// A tall photo is bounded as a shared one is: the screen less 150 px for the bars.
		int bound = prompt.getResources().getDisplayMetrics().heightPixels - 150;
		assertEquals(bound, AppManager.getImage().getBitmap().getHeight());
		// The width follows the height's scale in integer arithmetic; for example, a bound of 650
		// gives 200 * 650 / 800 = 162.
		assertEquals(200 * bound / 800, AppManager.getImage().getBitmap().getWidth());
	}

	@Test
	public void sharedImageIsShown() throws Exception {
		// Clearing the image first makes the non-null check below prove that the ACTION_SEND
		// stream was loaded.
		AppManager.setImage(null);
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(AppDriver.makePhoto("shared.jpg", 300, 200)));
		// setup() runs create, start and resume, so the intent's EXTRA_STREAM has been handled
		// before the view is read.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, send).setup().get();
		assertNotNull(AppManager.getImage());
		// A 300 px width shows the shared 300x200 photo fit within the bound and was kept at full
		// size.
		assertEquals(300, ((BitmapDrawable) main.imageView.getDrawable()).getBitmap().getWidth());
	}
}
