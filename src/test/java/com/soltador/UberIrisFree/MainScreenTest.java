/*
 * Runs the main screen through AppDriver with real files under external storage, and checks each
 * save by decoding what lands in the save folder. Save and share finish away from the immediate
 * click, so checks poll with AppDriver.waitFor or idle the looper before reading results.
 * IapConfig's flags and AdManager's counters are static and shared across tests. restoreFlags puts
 * the two flags these tests change back to promo on and the watermark not removed.
 */
package com.soltador.UberIrisFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltador.UberIris.R;
import com.soltador.ads.AdManager;
import com.soltador.analytics.AnalyticsManager;
import com.soltador.analytics.EventTracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The main screen: replacing the photo, back handling, save, share, ads and events.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@After
	public void restoreFlags() {
		IapConfig.promoEnabled = true;
		IapConfig.watermarkRemoved = false;
	}

	private static String savedIn() {
		// This is the success toast's text, built from the same directory saved() reads; the last
		// test uses it to show no save is claimed without a photo.
		return "Saved in the location " + Environment.getExternalStorageDirectory() + "/UberIris";
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void replacePhotoAsksWhenModifiedAndBackGoesPanelByPanel() throws Exception {
		// With promo on, ads are never set up, so saving shows none.
		AdManager.key = null;
		MainActivity main = AppDriver.startToMain(AppDriver.makePhoto("p.jpg", 320, 240));
		// The counter is static and carries across tests, so the check compares it with this
		// snapshot and not with zero.
		int ads = AdManager.interstitialsShown;
		main.findViewById(R.id.btn_setting).performClick();
		main.findViewById(R.id.btn_save_image).performClick();
		saved(AppManager.getImageFileName(), false);
		// Sleeping and then idling gives any interstitial posted after the save time to reach the
		// main looper before the count is compared.
		Thread.sleep(200);
		AppDriver.idle();
		assertEquals(ads, AdManager.interstitialsShown);
		main.onBackPressed();

		main.findViewById(R.id.btn_gallery).performClick();
		// With the image unmodified, the gallery tap starts the pick at once with request code
		// 1001 and asks nothing.
		assertEquals(1001, shadowOf(main).getNextStartedActivityForResult().requestCode);

		AppManager.getImage().setBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		main.findViewById(R.id.btn_gallery).performClick();
		// After the bitmap is replaced, the same tap asks "Discard?" first, and only the positive
		// button leads on to the pick.
		AlertDialog discard = latestDialog();
		assertEquals("Discard?", shadowOf(discard).getTitle().toString());
		discard.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals(1001, shadowOf(main).getNextStartedActivityForResult().requestCode);

		// Back closes one panel per press: first the edit panel, then settings, leaving the right
		// panel's fragment hidden; only a further press with nothing open asks to exit.
		main.findViewById(R.id.btn_edit).performClick();
		AppDriver.idle();
		main.onBackPressed();
		main.findViewById(R.id.btn_setting).performClick();
		AppDriver.idle();
		main.onBackPressed();
		AppDriver.idle();
		assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.fragment_right_panel).isVisible());
		main.onBackPressed();
		assertEquals("Exit", shadowOf(latestDialog()).getTitle().toString());
	}

	/**
	 * Waits for the save thread: the file decodes and, when asked, its GPS tags are written.
	 */
	private static File saved(String name, boolean tagged) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory() + "/UberIris", name);
		// The wait is for the file to decode, not just to exist, so a partly written JPEG isn't
		// read. When tagged, it also waits until the EXIF latitude ref is present.
		AppDriver.waitFor(() -> BitmapFactory.decodeFile(file.getAbsolutePath()) != null && (!tagged
				|| new ExifInterface(file.getAbsolutePath()).getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF) != null));
		return file;
	}

	@Test
	public void saveWatermarksAndTagsLocationThenShareOpensChooser() throws Exception {
		// With promo off, ads are set up, so the ad container holds a view whose text is "Ad".
		IapConfig.promoEnabled = false;
		LocationManager locations = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// -33.5 is 33°30'0" south, so EXIF keeps the magnitude as 33/1,30/1,0/1000 with ref "S";
		// 151.25 gives ref "E".
		fix.setLatitude(-33.5);
		fix.setLongitude(151.25);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).setLocationEnabled(true);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).simulateLocation(fix);

		MainActivity main = AppDriver.startToMain(AppDriver.makePhoto("p.jpg", 300, 200));
		assertEquals("Ad", ((TextView) ((ViewGroup) main.findViewById(R.id.adContainer)).getChildAt(0)).getText());
		main.findViewById(R.id.btn_setting).performClick();
		main.findViewById(R.id.btn_save_image).performClick();
		File file = saved(AppManager.getImageFileName(), true);
		AppDriver.waitFor(() -> ShadowToast.showedToast(savedIn()));
		Bitmap jpeg = BitmapFactory.decodeFile(file.getAbsolutePath());
		// Pixel (295, 120) lies near the right edge of the 300x200 photo, where the photo's right
		// side is blue; with the watermark drawn there its blue falls below 200.
		assertTrue(Color.blue(jpeg.getPixel(295, 120)) < 200);
		ExifInterface exif = new ExifInterface(file.getAbsolutePath());
		assertEquals("S", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
		assertEquals("E", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
		assertEquals("33/1,30/1,0/1000", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));

		IapConfig.watermarkRemoved = true;
		// The file is deleted so that saved() waits for the second write, in case that save reuses
		// the same name.
		file.delete();
		main.findViewById(R.id.btn_save_image).performClick();
		jpeg = BitmapFactory.decodeFile(saved(AppManager.getImageFileName(), false).getAbsolutePath());
		// With the watermark removed, the same pixel keeps its blue above 200.
		assertTrue(Color.blue(jpeg.getPixel(295, 120)) > 200);

		main.findViewById(R.id.btn_social_share).performClick();
		// The chooser is started after the share work finishes, so the test waits for it before
		// taking it.
		AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals("Share Image On", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream must be a file whose name starts with uber_ and that exists when the
		// chooser is shown.
		assertTrue(new File(stream.getPath()).getName().startsWith("uber_"));
		assertTrue(new File(stream.getPath()).exists());

		// With no photo, save and share each say so, and no toast claims a save.
		AppManager.setImage(null);
		// The reset makes the count start at zero, so two toasts mean one from each button.
		ShadowToast.reset();
		main.findViewById(R.id.btn_save_image).performClick();
		main.findViewById(R.id.btn_social_share).performClick();
		AppDriver.waitFor(() -> ShadowToast.shownToastCount() >= 2);
		assertEquals(main.getString(R.string.image_not_selected), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowToast.showedToast(savedIn()));
	}

	@Test
	public void sameToolReopensAndEveryThirdSaveShowsInterstitialAndEventsReachBothTrackers() throws Exception {
		IapConfig.promoEnabled = false;
		MainActivity main = AppDriver.startToMain(AppDriver.makePhoto("p.jpg", 300, 200));
		int before = AdManager.interstitialsShown;
		for (int i = 1; i <= 3; i++) {
			AppDriver.openTool(main, R.id.btn_menu_flip);
			// The same tool opened again keeps its screen.
			assertTrue(main.currentFragment.isAdded() && main.currentFragment.getView().isShown());
			main.findViewById(R.id.btn_save).performClick();
			AppDriver.idle();
			// Over i = 1..3, the count is unchanged after the first and second saves and goes up
			// by one on the third.
			assertEquals(i < 3 ? before : before + 1, AdManager.interstitialsShown);
		}
		main.logEvent("SomeEvent");
		// The lists keep earlier events, so only the latest entry of each list is compared.
		assertEquals("SomeEvent", EventTracker.events.get(EventTracker.events.size() - 1));
		assertEquals("SomeEvent", AnalyticsManager.events.get(AnalyticsManager.events.size() - 1));
	}
}
