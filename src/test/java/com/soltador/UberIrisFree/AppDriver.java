/*
 * The test steps are meant to chain: startToPrompt, then pickToMain, then openTool and touch on
 * the main screen. Each step ends by running the main looper, so posted UI work has finished
 * before the next check. Screenshots are numbered by step, so they sort in the order the flow
 * takes.
 */
package com.soltador.UberIrisFree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.soltador.UberIris.R;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Drives the app as a user does: the launcher's splash, the prompt screen's gallery pick, then the
 * main screen. Also makes test photos, waits for background work and saves screenshots under
 * target/screens/.
 */
public class AppDriver {

	/**
	 * A photo of the given size in the given colours: one fills it, two are its left and right
	 * halves, four its quarters (top left, top right, bottom left, bottom right); none gives red and
	 * blue halves. It is written as PNG, whatever its name.
	 */
	public static File makePhoto(String name, int width, int height, int... colours) throws Exception {
		if (colours.length == 0)
			colours = new int[] { Color.RED, Color.BLUE };
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// At most two columns, and enough rows for the rest. With 4 colours on 100 x 60, colour 3
		// fills 50,30 to 100,60; with 3 colours, the bottom-right quarter stays unpainted.
		int columns = Math.min(2, colours.length), rows = (colours.length + 1) / 2;
		Paint paint = new Paint();
		for (int i = 0; i < colours.length; i++) {
			paint.setColor(colours[i]);
			canvas.drawRect(i % columns * width / columns, i / columns * height / rows,
					(i % columns + 1) * width / columns, (i / columns + 1) * height / rows, paint);
		}
		// Placed under the test's external storage directory; missing parent folders are made.
		File file = new File(Environment.getExternalStorageDirectory(), name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/**
	 * Stand-in for the device's media store, which Robolectric lacks: Android asks it to scan a file:// uri that
	 * the app hands to the camera or a share target; this one answers with the same uri.
	 */
	@Implements(MediaStore.class)
	public static class ShadowMediaStore {
		@Implementation
		protected static Uri scanFile(ContentResolver resolver, File file) {
			return Uri.fromFile(file);
		}
	}

	/**
	 * Starts the launcher activity, lets the splash pass and returns the prompt screen.
	 */
	public static PromtActivity startToPrompt() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		screenshot(splash, "1-splash");
		// The splash starts the prompt screen later, so the test waits for that intent instead of
		// reading it at once.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// The prompt is built from the exact intent the splash sent, extras included.
		PromtActivity prompt = Robolectric.buildActivity(PromtActivity.class, shadowOf(splash).getNextStartedActivity())
				.setup().get();
		screenshot(prompt, "2-prompt");
		return prompt;
	}

	/**
	 * From the prompt screen, taps gallery, answers the pick with the photo and returns the main
	 * screen that opens.
	 */
	public static MainActivity pickToMain(PromtActivity prompt, File photo) throws Exception {
		prompt.findViewById(R.id.galleryButton).performClick();
		// The gallery tap must have started an activity for result, and receiveResult answers that
		// same request with the photo uri.
		Intent request = shadowOf(prompt).getNextStartedActivityForResult().intent;
		shadowOf(prompt).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent main = shadowOf(prompt).getNextStartedActivity();
		// Cleared so the next caller sees only activities started after this point.
		shadowOf(prompt).clearNextStartedActivities();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// Lets the main screen's posted loading run before the screenshot is taken.
		idle();
		screenshot(activity, "3-main");
		return activity;
	}

	public static MainActivity startToMain(File photo) throws Exception {
		return pickToMain(startToPrompt(), photo);
	}

	/**
	 * Opens a tool as a user does: Edit, then the tool's button in the menu panel.
	 */
	public static void openTool(MainActivity main, int menuButton) {
		main.findViewById(R.id.btn_edit).performClick();
		idle();
		main.findViewById(menuButton).performClick();
		idle();
	}

	/** Sends a touch to the view, one pointer per x,y pair, and runs what it posts. */
	public static void touch(View area, int action, float... xy) {
		// An odd trailing value is ignored, so five floats make two pointers.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down and event times are 0 and the source is a touchscreen; idle then runs what the
		// touch posted.
		area.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0));
		idle();
	}

	/**
	 * Runs what is due on the main looper, including delayed posts such as the tool container's.
	 */
	public static void idle() {
		// Advances the looper clock by one second, so posts delayed by up to that long also run.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	/**
	 * Waits, running the main looper, until the condition holds, for up to six seconds.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		boolean done = condition.call();
		// 300 rounds of 20 ms sleep give the six seconds, and the assertion fails the test if the
		// condition never holds.
		for (int i = 0; i < 300 && !done; i++) {
			Thread.sleep(20);
			idle();
			done = condition.call();
		}
		assertTrue(done);
	}

	public static void screenshot(Activity activity, String name) throws Exception {
		screenshot(activity.getWindow().getDecorView(), name);
	}

	/**
	 * Saves a PNG of the view, a dialog's window for one; a view not laid out yet is laid out at
	 * most 480 x 800.
	 */
	public static void screenshot(View root, String name) throws Exception {
		if (root.getWidth() == 0) {
			// The width is exactly 480, and the height is whatever the content needs, up to 800.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Relative to the working directory; an existing file with the same name is overwritten.
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
