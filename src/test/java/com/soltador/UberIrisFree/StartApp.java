/*
 * Runs the whole app once under Robolectric as a launchable entry point rather than as a check of
 * one feature. It starts PromoServer with the stubs/promo-data directory, takes a photo from the
 * image system property or generates one, and drives the app to the main screen. It then asserts
 * that an image is loaded and closes the activity.
 */
package com.soltador.UberIrisFree;

import static org.junit.Assert.assertNotNull;

import com.soltador.UberIris.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Starts the app in its host, Robolectric, as the launcher does:
 * mvn -B test -Dtest=StartApp -Dimage=/path/photo.jpg
 * The splash passes, the prompt screen's gallery pick is answered with the given image (a made-up
 * photo when none is given), and the main screen opens. Screenshots go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// At the address the app reads: promo.server.url when set, else the promo_server_url setting.
		com.soltador.promo.server.PromoServer.start(System.getProperty("promo.server.url",
				RuntimeEnvironment.getApplication().getString(R.string.promo_server_url)), new File("stubs/promo-data"));
		String image = System.getProperty("image");
		// An unset image property and an empty one both fall back to a generated 640x480 photo
		// named photo.jpg.
		File photo = image == null || image.isEmpty() ? AppDriver.makePhoto("photo.jpg", 640, 480) : new File(image);
		MainActivity main = AppDriver.startToMain(photo);
		assertNotNull(AppManager.getImage());
		System.out.println("Main screen shows " + photo + "; screenshots in target/screens/");
		main.finish();
	}
}
