/*
 * Walks the in-app store from the main screen's button. RequestExecutor supplies the listings and
 * the paid skus the test sets before each purchase. The test checks IapConfig's flags, the saved
 * preferences and the events both trackers record. setUp and tearDown reset RequestExecutor, the
 * event lists and the promo flag, because all are static and would leak between tests. The steps
 * depend on order: the listings are read at start, then an unpaid buy fails, paid ones are kept,
 * and the restore is driven by the lastQueried time.
 */
package com.soltador.UberIrisFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.soltador.UberIris.R;
import com.soltador.analytics.AnalyticsManager;
import com.soltador.analytics.EventTracker;
import com.soltador.common.prefs.PrefsHelper;
import com.soltador.iap.billing.util.RequestExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;


/**
 * The store button's purchase dialog, an unpaid purchase, paid ones, and the daily restore.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	static final String AD = "com.soltador.remove_ad";
	static final String MARK = "com.soltador.remove_water_mark";

	@Before
	public void setUp() {
		RequestExecutor.reset();
		EventTracker.events.clear();
		AnalyticsManager.events.clear();
		IapConfig.promoEnabled = false;
	}

	@After
	public void tearDown() {
		IapConfig.promoEnabled = true;
		IapConfig.adFreeOwned = IapConfig.watermarkRemoved = false;
		RequestExecutor.reset();
	}

	static String listing(String sku, String title, String price) {
		// Only the sku, title and price vary; the store dialog is expected to show the price field
		// exactly as given, such as "$1.99".
		return "{\"productId\":\"" + sku + "\",\"title\":\"" + title + "\",\"price\":\"" + price + "\",\"price_currency_code\":\"USD\"}";
	}

	static AlertDialog openStore(MainActivity main) {
		main.findViewById(R.id.btn_iap).performClick();
		// Idling the main looper lets the click's posted work build and show the dialog before
		// main.dialog is read.
		ShadowLooper.idleMainLooper();
		return main.dialog;
	}

	/** Taps a row of the store dialog and returns the alert that answers it. */
	static AlertDialog buy(MainActivity main, int row) throws Exception {
		final AlertDialog store = openStore(main);
		store.findViewById(row).performClick();
		// Tapping a row closes the store, and the answer arrives later, so waiting for a different
		// latest alert keeps the store itself from being returned.
		assertFalse(store.isShowing());
		AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != store);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog alert) {
		return shadowOf(alert).getMessage().toString();
	}

	@Test
	public void storeSellsOnlyWhatIsPaid() throws Exception {
		RequestExecutor.setListing(AD, listing(AD, "Remove Ads (Photo App)", "$1.99"));
		RequestExecutor.setListing(MARK, listing(MARK, "Remove Watermark", "$0.99"));
		final MainActivity main = AppDriver.startToMain(AppDriver.makePhoto("iap.jpg", 320, 240));
		final SharedPreferences prefs = PrefsHelper.getPreferences(main);
		// At start: setup, then the inventory with the listings; nothing is owned.
		AppDriver.waitFor(() -> prefs.contains("lastQueried"));
		assertFalse(IapConfig.adFreeOwned || IapConfig.watermarkRemoved);
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_iap).getVisibility());

		AlertDialog store = openStore(main);
		AppDriver.screenshot(main, "iap-1-main");
		AppDriver.screenshot(store.getWindow().getDecorView(), "iap-2-store");
		assertEquals("$1.99", ((TextView) store.findViewById(R.id.iap_ad_price)).getText().toString());
		assertEquals("$0.99", ((TextView) store.findViewById(R.id.iap_watermark_price)).getText().toString());
		store.findViewById(R.id.iap_btn_close).performClick();
		assertFalse(store.isShowing());

		// The stand-in answers unpaid.
		AlertDialog alert = buy(main, R.id.iap_remove_ad);
		AppDriver.screenshot(alert.getWindow().getDecorView(), "iap-3-unpaid");
		assertEquals(main.getString(R.string.iap_failure_message), message(alert));
		assertTrue(EventTracker.events.contains("IAPFailed/AdFree") && AnalyticsManager.events.contains("IAPFailed/AdFree"));
		// An unpaid answer leaves both the flag and the iap_ads preference false.
		assertFalse(IapConfig.adFreeOwned || prefs.getBoolean("iap_ads", false));

		// A sku the test marks paid is recorded.
		RequestExecutor.markPaid(MARK);
		alert = buy(main, R.id.iap_remove_watermark);
		AppDriver.screenshot(alert.getWindow().getDecorView(), "iap-4-paid");
		assertEquals(main.getString(R.string.iap_success_message_watermark), message(alert));
		assertTrue(IapConfig.watermarkRemoved && prefs.getBoolean("iap_wartermark", false));
		assertTrue(EventTracker.events.contains("IAPSuccess/WatermarkRemoved"));
		store = openStore(main);
		// Once the watermark is owned its row is hidden, while the ad row is still offered.
		assertEquals(View.GONE, store.findViewById(R.id.iap_remove_watermark).getVisibility());
		assertEquals(View.VISIBLE, store.findViewById(R.id.iap_remove_ad).getVisibility());
		AppDriver.screenshot(store.getWindow().getDecorView(), "iap-5-store-after");
		store.dismiss();

		RequestExecutor.markPaid(AD);
		buy(main, R.id.iap_remove_ad);
		assertTrue(IapConfig.adFreeOwned && prefs.getBoolean("iap_ads", false));

		// Opening the store within a day of the last query restores nothing; a day later it does,
		// and the restored inventory, both owned, hides the store button.
		final long lastQueried = prefs.getLong("lastQueried", 0);
		openStore(main).dismiss();
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		// Within the day, the stored time is unchanged, which shows no new query wrote it.
		assertEquals(lastQueried, prefs.getLong("lastQueried", 0));
		// Moving the time back 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms puts it past the one-day
		// window, so the next store open queries again.
		prefs.edit().putLong("lastQueried", lastQueried - 2 * 24 * 60 * 60 * 1000L).commit();
		store = openStore(main);
		// adFreeOwned is already true from the paid buy, so the ad row is hidden as soon as the
		// store opens.
		assertEquals(View.GONE, store.findViewById(R.id.iap_remove_ad).getVisibility());
		// The restore writes lastQueried again, so a value at or after the original time, and not
		// the backdated one, shows the background query ran.
		AppDriver.waitFor(() -> main.findViewById(R.id.btn_iap).getVisibility() == View.GONE && prefs.getLong("lastQueried", 0) >= lastQueried);
		AppDriver.screenshot(main, "iap-6-all-owned");
	}
}
