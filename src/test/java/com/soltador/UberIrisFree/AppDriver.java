package com.soltador.UberIrisFree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.MediaStore;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

/**
 * Drives the app as a user does: the launcher's splash, the prompt screen's gallery pick, then the
 * main screen. Also makes test photos and saves screenshots under target/screens/.
 */
public class AppDriver {

	/**
	 * A JPEG photo of the given size: left half red, right half blue.
	 */
	public static File makePhoto(String name, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.RED);
		canvas.clipRect(width / 2, 0, width, height);
		canvas.drawColor(Color.BLUE);
		File file = new File(Environment.getExternalStorageDirectory(), name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file;
	}

	/**
	 * The device's media store, which Robolectric lacks: Android asks it to scan a file:// uri that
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
		Intent next = null;
		for (int i = 0; i < 60 && next == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			next = shadowOf(splash).getNextStartedActivity();
		}
		PromtActivity prompt = Robolectric.buildActivity(PromtActivity.class, next).setup().get();
		screenshot(prompt, "2-prompt");
		return prompt;
	}

	/**
	 * From the prompt screen, taps gallery, answers the pick with the photo and returns the main
	 * screen that opens.
	 */
	public static MainActivity pickToMain(PromtActivity prompt, File photo) throws Exception {
		prompt.findViewById(R.id.galleryButton).performClick();
		Intent request = shadowOf(prompt).getNextStartedActivityForResult().intent;
		shadowOf(prompt).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent main = shadowOf(prompt).getNextStartedActivity();
		shadowOf(prompt).clearNextStartedActivities();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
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

	/**
	 * Runs what is due on the main looper, including delayed posts such as the tool container's.
	 */
	public static void idle() {
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	public static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
