/*
 * Tests cross-promotion against a local PromoServer. The server serves files from stubs/promo-data
 * and records the referer reports it receives. It starts once per class on a free loopback port,
 * and its URL reaches the app through a system property. The tests cover the promo dialog's list,
 * image and download button, the install and launch events, and PromoHost's show and refresh. They
 * also cover the on-disk image cache and grouping by priority. server.referers and
 * EventTracker.events are shared across tests and are cleared before each one.
 */
package com.soltador.promo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.AppDriver;
import com.soltador.UberIrisFree.MainActivity;
import com.soltador.analytics.EventTracker;
import com.soltador.common.PlatformType;
import com.soltador.promo.dialog.PromoDialog;
import com.soltador.promo.server.PromoServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {
	private static PromoServer server;
	private Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		// A free loopback port, set before the app starts, so parallel runs on one machine don't clash.
		server = PromoServer.start("http://127.0.0.1:0/", new File("stubs/promo-data"));
		// Must be set before any test starts the app, since the app reads the server URL from this
		// property.
		System.setProperty("promo.server.url", server.url);
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server.referers.clear();
		EventTracker.events.clear();
	}

	@AfterClass
	public static void stopServer() {
		// Stops the server and removes the property, so later classes never read the URL of a
		// stopped server.
		PromoServer.stop();
		System.clearProperty("promo.server.url");
	}

	@Test
	public void promoButtonListsPromotionsAndOpensTheirMarketPage() throws Exception {
		MainActivity activity = AppDriver.startToMain(AppDriver.makePhoto("photo.jpg", 64, 48));
		activity.findViewById(R.id.soltador_btn).performClick();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PromoDialog);
		final ViewGroup list = (ViewGroup) dialog.findViewById(R.id.promo_list);
		// Rows and images load asynchronously; the test waits for three rows and for the first
		// row's image.
		AppDriver.waitFor(() -> list.getChildCount() == 3 && ((ImageView) list.getChildAt(0).findViewById(R.id.promo_image)).getDrawable() != null);
		// Priority 1 first.
		assertEquals(Arrays.asList("Pixel Puzzle", "Star Runner", "Word Garden"), Arrays.asList(name(list, 0), name(list, 1), name(list, 2)));
		Bitmap image = ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.promo_image)).getDrawable()).getBitmap();
		assertEquals(Color.parseColor("#1E88E5"), image.getPixel(10, 10));
		AppDriver.screenshot(dialog.getWindow().getDecorView(), "promo_dialog");

		// One click must start a view intent, log the download event, close the dialog and report
		// a referer to the server.
		list.getChildAt(0).findViewById(R.id.promo_download).performClick();
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.pixelpuzzle", market.getDataString());
		assertTrue(EventTracker.events.contains("CrossPromoV2-Android/Pixel Puzzle/DownloadNow"));
		assertFalse(dialog.isShowing());
		// The referer report arrives asynchronously, so the test waits for exactly one.
		AppDriver.waitFor(() -> server.referers.size() == 1);
		Map<String, String> referer = server.referers.get(0);
		assertEquals("com.example.pixelpuzzle", referer.get("promotion"));
		assertEquals(app.getPackageName(), referer.get("referer"));
		assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), referer.get("adid"));
		assertEquals("false", referer.get("installed"));
	}

	@Test
	public void firstLaunchLogsInstallLaterLaunchesLogLaunch() throws Exception {
		// A first start logs Install; after a later init, newInstall is false, so the next start
		// logs Launch and not Install.
		AppDriver.startToPrompt();
		assertTrue(EventTracker.events.contains("Install"));
		PromoHost.init(app, "UberIris", "v2.0.0", PlatformType.GOOGLE_PLAY, false, false, false);
		assertFalse(PromoHost.newInstall);
		EventTracker.events.clear();
		AppDriver.startToPrompt();
		assertTrue(EventTracker.events.contains("Launch"));
		assertFalse(EventTracker.events.contains("Install"));
	}

	@Test
	public void showOpensTheDialogUnlessAdFreeAndRefreshReloadsTheList() throws Exception {
		PromoHost.init(app, "UberIris", "v2.0.0", PlatformType.GOOGLE_PLAY, false, false, true);
		// show is only called once a promo group has loaded.
		AppDriver.waitFor(() -> PromoHost.group != null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// With the second argument true no dialog opens; with false the PromoDialog opens.
		PromoHost.show(activity, true);
		assertNull(ShadowDialog.getLatestDialog());
		PromoHost.show(activity, false);
		assertTrue(ShadowDialog.getLatestDialog() instanceof PromoDialog);

		PromoSettings settings = new PromoSettings();
		PromoHost.refresh(activity, new ArrayList<PromoTarget>(), settings);
		// The reloaded list carries the refresh's settings (an earlier load may land first).
		AppDriver.waitFor(() -> PromoHost.group.settings == settings);
	}

	@Test
	public void cachedImageIsReusedUntilItExpires() throws Exception {
		Promotion promotion = new Promotion();
		promotion.name = "Star Runner";
		promotion.imageUrl = server.url + "images/starrunner";
		// The cache file is named by the hex hash of the image URL for index 0, inside the
		// promotion's own directory.
		URL url = new URL(CrossPromoUtils.buildImageUrl(promotion, 0));
		String hash = CrossPromoUtils.toHexHash(url);

		File cached = new File(CrossPromoUtils.getPromoSubDir(promotion.name), hash);
		FileOutputStream out = new FileOutputStream(cached);
		// A 1 x 1 black PNG written as the cached copy; a black pixel back from load proves the
		// cache was used and not the server.
		Bitmap.createBitmap(new int[] { Color.BLACK }, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertFalse(CrossPromoUtils.isCacheExpired(cached));
		assertEquals(Color.BLACK, load(promotion).getPixel(0, 0));

		// Backdated by twice the maximum age, so the file counts as expired. The next load fetches
		// the server's image and rewrites the file with the server's bytes.
		cached.setLastModified(System.currentTimeMillis() - 2 * CrossPromoUtils.CACHE_MAX_AGE);
		assertTrue(CrossPromoUtils.isCacheExpired(cached));
		assertEquals(Color.parseColor("#E53935"), load(promotion).getPixel(0, 0));
		assertEquals(new File("stubs/promo-data/images/starrunner/0.png").length(), cached.length());
	}

	@Test
	public void promotionsAreGroupedByPriorityInOrder() {
		PromoGroup group = new PromoGroup();
		// Asking before any promotions are set gives null, not an empty list.
		assertNull(group.getPromotionsByPriority(1));
		group.promotions = new ArrayList<Promotion>();
		// Each entry is "name:priority".
		for (String name : new String[] { "a:2", "b:1", "c:2" }) {
			Promotion promotion = new Promotion();
			promotion.name = name.split(":")[0];
			promotion.priority = Integer.parseInt(name.split(":")[1]);
			group.promotions.add(promotion);
		}
		// Matches keep their insertion order, and a priority with no promotions gives an empty
		// list.
		ArrayList<Promotion> second = group.getPromotionsByPriority(2);
		assertEquals(2, second.size());
		assertEquals("a", second.get(0).name);
		assertEquals("c", second.get(1).name);
		assertTrue(group.getPromotionsByPriority(3).isEmpty());
	}

	private static Bitmap load(Promotion promotion) throws Exception {
		// A one-element array, because the lambda cannot assign a local variable.
		final Bitmap[] result = new Bitmap[1];
		// Only the bitmap is recorded, so the wait ends only on a successful load.
		new BitmapLoadTask((bitmap, errorMessage) -> result[0] = bitmap).startLoad(promotion, 0);
		AppDriver.waitFor(() -> result[0] != null);
		return result[0];
	}

	private static String name(ViewGroup list, int index) {
		return ((TextView) list.getChildAt(index).findViewById(R.id.promo_name)).getText().toString();
	}
}
