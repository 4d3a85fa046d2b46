/*
 * Tests the purchase library's rules without a real store. RequestExecutor holds the billing
 * answers: markPaid and setListing change them, and reset clears them. The IapManager singleton's
 * purchased-SKU list is emptied before and after every test. Calls records each observer callback
 * as a short string, and asynchronous tests wait for an exact string. The tests cover
 * PurchaseLedger for three store response types and the ProductSource listing filter. They then
 * check that BillingHelper's purchase answers and its setup outcome reach the observer.
 */
package com.soltador.iap.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.amazon.device.iap.internal.model.PurchaseUpdatesResponseBuilder;
import com.amazon.device.iap.internal.model.ReceiptBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;
import com.soltador.UberIrisFree.AppDriver;
import com.soltador.iap.IapManager;
import com.soltador.iap.IapObserver;
import com.soltador.iap.bb.model.ReceiptItem;
import com.soltador.iap.bb.model.ReceiptResponse;
import com.soltador.iap.billing.util.InventoryResponse;
import com.soltador.iap.billing.util.RequestExecutor;
import com.soltador.iap.billing.util2.SkuDetailsResult;
import com.soltador.iap.helper.util.BillingResult;
import com.soltador.iap.model.CatalogItem;
import com.soltador.iap.types.ProductType;
import com.soltador.iap.types.RequestType;
import com.soltador.iap.types.ResultCode;
import com.soltador.iap.wrapper.ProductSource;
import com.soltador.iap.wrapper.PurchaseInfo;
import com.soltador.iap.wrapper.PurchaseLedger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The rules the purchase library rests on: each store's ledger, the listing filter, the purchase
 * answers, and setup.
 */
@RunWith(RobolectricTestRunner.class)
public class IapLibraryTest {

	/** Writes down each call the library makes on its observer. */
	static class Calls implements IapObserver {
		/**
		 * Synchronized so that callbacks appending to the list and the polling in await do not
		 * race if they run on different threads.
		 */
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

		public void onMessage(String message) { calls.add("message " + message); }
		public void onUserDataResponse(UserDataResponse response) { }
		/**
		 * Type and status are joined by spaces, so a failed purchase request reads "result
		 * PURCHASE FAILED".
		 */
		public void onRequestResult(RequestType type, ResultCode status, String message) { calls.add("result " + type + " " + status); }
		/**
		 * The SKU comes from the PurchaseInfo; an empty SKU leaves a trailing space, as in
		 * "purchase ALREADY_PURCHASED ".
		 */
		public void onPurchaseResult(ResultCode status, ProductType type, PurchaseInfo info) { calls.add("purchase " + status + " " + info.getSku()); }
		public void onPurchaseUpdates(ResultCode status, ProductSource source) {
			// Each purchase-update callback filters a one-item list holding "a", without dropping
			// owned items, and records the count. The replay test waits for "listings 1".
			calls.add("listings " + source.filterWithSkuDetails(new ArrayList<CatalogItem>(Arrays.asList(new CatalogItem("a"))), false).size());
		}
		public void onInventoryQueried(ResultCode status, PurchaseLedger ledger) { calls.add("owned a " + ledger.isSkuPurchased("a")); }
		public void onStatusChanged(BillingResult result) { calls.add("setup " + result.isSuccess()); }

		void await(String call) throws Exception {
			// Polls until that exact string has been recorded; a near match never ends the wait.
			AppDriver.waitFor(() -> calls.contains(call));
		}
	}

	/**
	 * A plain activity, built per test instance, that the BillingHelper instances are bound to.
	 */
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Before
	@After
	public void setUp() {
		RequestExecutor.reset();
		IapManager.getInstance().setPurchasedSkus(new ArrayList<String>());
	}

	static String listing(String sku, String title) {
		// A listing JSON with fixed price, description and currency; only the SKU and title vary.
		return "{\"productId\":\"" + sku + "\",\"title\":\"" + title + "\",\"price\":\"$1\",\"description\":\"d\",\"price_currency_code\":\"EUR\"}";
	}

	@Test
	public void ledgerReadsEachStoresPurchases() throws Exception {
		InventoryResponse google = new InventoryResponse();
		google.purchases.add("{\"productId\":\"a\"}");
		PurchaseLedger ledger = new PurchaseLedger(new SkuDetailsResult(google));
		assertTrue(ledger.isPurchased(new CatalogItem("a")));
		// An unknown SKU, a null item and an empty SKU all report not purchased.
		assertFalse(ledger.isPurchased(new CatalogItem("b")) || ledger.isPurchased(null) || ledger.isSkuPurchased(""));

		// The builder is reused, so the second receipt differs only in SKU "b" and a cancel date.
		// A cancelled receipt does not count as owned.
		ReceiptBuilder receipt = new ReceiptBuilder().setReceiptId("r").setProductType(com.amazon.device.iap.model.ProductType.ENTITLED)
				.setPurchaseDate(new Date());
		List<Receipt> receipts = Arrays.asList(receipt.setSku("a").build(), receipt.setSku("b").setCancelDate(new Date()).build());
		PurchaseUpdatesResponse amazon = new PurchaseUpdatesResponseBuilder().setRequestId(new RequestId())
				.setRequestStatus(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL).setReceipts(receipts)
				.setUserData(new UserDataBuilder().setUserId("u").setMarketplace("US").build()).build();
		ledger = new PurchaseLedger(amazon);
		assertTrue(ledger.isSkuPurchased("a"));
		assertFalse(ledger.isSkuPurchased("b"));

		// The third store type lists receipts by SKU; only "c" is owned.
		ledger = new PurchaseLedger(new ReceiptResponse(new ArrayList<ReceiptItem>(Arrays.asList(new ReceiptItem("c")))));
		assertTrue(ledger.isSkuPurchased("c"));
		assertFalse(ledger.isSkuPurchased("a"));
	}

	@Test
	public void filterKeepsListedItemsWithCutTitles() throws Exception {
		IapManager.getInstance().getPurchasedSkus().add("owned");
		InventoryResponse response = new InventoryResponse();
		response.details.put("a", listing("a", "Remove Ads (Photo App)"));
		response.details.put("owned", listing("owned", "Owned"));
		ArrayList<CatalogItem> items = new ArrayList<CatalogItem>(Arrays.asList(new CatalogItem("a"), new CatalogItem("owned"), new CatalogItem("unlisted")));
		ProductSource google = new ProductSource(new SkuDetailsResult(response));

		// With true, the filter keeps only items that have details and are not already owned.
		// "unlisted" has no details and "owned" is owned, so only "a" remains.
		ArrayList<CatalogItem> listed = google.filterWithSkuDetails(items, true);
		assertEquals(1, listed.size());
		// The trailing parenthesis is cut from the store title, leaving "Remove Ads".
		assertEquals("Remove Ads", listed.get(0).title);
		assertEquals("$1 d EUR", listed.get(0).price + " " + listed.get(0).description + " " + listed.get(0).currencyCode);
		// The source list's own items stay unfilled, so the filter puts its prices on items other
		// than those it was given.
		assertNull(items.get(0).price);
		// With false, owned items are kept, so "a" and "owned" remain.
		assertEquals(2, google.filterWithSkuDetails(items, false).size());
		// A source built from SKU details gives null from the products filter.
		assertNull(google.filterWithProducts(items, false));
	}

	@Test
	public void purchaseAnswersReachTheObserver() throws Exception {
		Calls observer = new Calls();
		BillingHelper helper = new BillingHelper(activity, observer);
		helper.startSetup();
		// Setup must finish before a purchase is launched.
		observer.await("setup true");

		// Before markPaid, the backend refuses "a" and the request fails.
		helper.launchPurchaseFlow(ProductType.NON_CONSUMABLE, "a", "p1", null, null, false);
		observer.await("result PURCHASE FAILED");
		RequestExecutor.markPaid("a");
		helper.launchPurchaseFlow(ProductType.NON_CONSUMABLE, "a", "p2", null, null, false);
		observer.await("purchase SUCCESSFUL a");
		// A successful purchase also adds the SKU to IapManager's purchased list.
		assertTrue(IapManager.getInstance().getPurchasedSkus().contains("a"));
		// Response 7: bought before.
		helper.launchPurchaseFlow(ProductType.NON_CONSUMABLE, "a", "p3", null, null, false);
		observer.await("purchase ALREADY_PURCHASED ");
		// -1005: the purchase page was cancelled.
		helper.handleActivityResult(10001, Activity.RESULT_CANCELED, null);
		observer.await("message User cancelled.");
		// A purchase not carrying the request's payload fails the check.
		helper.handleActivityResult(10001, Activity.RESULT_OK,
				new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"a\",\"developerPayload\":\"forged\"}"));
		observer.await("result PURCHASE PURCHASE_VIRIFICATION_FAILED");
	}

	@Test
	public void setupFailureDisposesAndSuccessReplaysTheQueuedRequest() throws Exception {
		Calls failed = new Calls();
		BillingHelper helper = new BillingHelper(activity, failed);
		helper.startSetup();
		// This query is issued before setup has finished, so it waits on setup.
		helper.queryAvailableItems(Arrays.asList("a"), null, null);
		// A failing result is fed straight to the setup handler instead of waiting for the
		// backend's answer.
		new SetupFinishedHandler(helper).onSetupFinished(new BillingResult(3, "Billing unavailable"));
		assertTrue(helper.service == null && !helper.isSetupDone && !helper.isConnected);
		// The sleep and the idle let any posted callbacks run. The list then holds only "setup
		// false", so the queued query never produced a listings callback.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("setup false"), failed.calls);

		RequestExecutor.setListing("a", listing("a", "A"));
		Calls observer = new Calls();
		helper = new BillingHelper(activity, observer);
		// Issued before startSetup, the query is held as pendingRequest under the action
		// getAvailableItems.
		helper.queryAvailableItems(Arrays.asList("a"), null, null);
		assertEquals("getAvailableItems", helper.pendingRequest.get("action"));
		helper.startSetup();
		// A successful setup replays the held query. Setup is reported first, then the listing
		// count of 1 for "a".
		observer.await("listings 1");
		assertEquals("setup true", observer.calls.get(0));
	}
}
