/*
 * Base activity that gates ads behind the ad-free state in IapConfig, shows toasts and alerts,
 * forwards events to two analytics trackers, and drives in-app billing through the shared
 * IapManager. startPurchase must run first so the billing helper is set up before queryInventory,
 * restorePurchase or forwarded activity results use it. onAdFree, onPurchasesLoaded and
 * onBillingReady are empty hooks that subclasses override.
 */
package com.soltador.UberIrisFree;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.soltador.ads.AdManager;
import com.soltador.ads.OnAdDismissed;
import com.soltador.analytics.AnalyticsManager;
import com.soltador.analytics.EventTracker;
import com.soltador.common.log.ErrorLogger;
import com.soltador.iap.IapManager;
import com.soltador.iap.model.CatalogItem;
import com.soltador.iap.store.StoreMode;
import com.soltador.iap.store.StoreType;

import java.util.ArrayList;

public class AppBaseActivity extends FragmentActivity {

    CatalogItem purchase;
    boolean isPremium;

    /**
     * Counts showInterstitial calls since the last dismissal; it is reset to 0 when an
     * interstitial closes or is removed.
     */
    int interstitialCounter = 0;
    final IapManager billingHelper = IapManager.getInstance();

    protected void onAdFree() {

    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * Owners of ad-free or promo status get onAdFree instead of a banner; exceptions are printed,
     * not thrown.
     */
    public void showBanner(ViewGroup container) {
        try {
            if (IapConfig.adFreeOwned || IapConfig.promoEnabled) {
                onAdFree();
                return;
            }

            AdManager.showBannerAd(this, container, null);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the item on the activity and passes it to the billing helper.
     */
    protected void setPurchase(CatalogItem purchase) {

        this.purchase = purchase;
        billingHelper.setPurchase(purchase);

    }

    public void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    void showAlert(String msg, String title) {
        try {
            // The dialog is built on the UI thread, so showAlert may be called from any thread.
            runOnUiThread(new AlertTask(this, title, msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void onPurchasesLoaded(ArrayList<CatalogItem> result) {

    }


    /**
     * The first two calls after a reset only advance the counter; from the third on, each call
     * requests an ad until a dismissal resets the counter. Example: counts 0 and 1 return, count 2
     * shows. Ad-free users return before the counter changes.
     */
    protected void showInterstitial() {

        if (IapConfig.adFreeOwned || IapConfig.promoEnabled) {
            return;
        }

        if (interstitialCounter++ < 2) {
            return;
        }
        AdManager.showInterstitialAdOnReady(this, new InterstitialDismissListener(this));
    }

    public void logEvent(String event) {
        EventTracker.logEvent(event);
        AnalyticsManager.logEvent(event);
    }

    protected void startPurchase() {
        // Stores not matched below fall back to PLAY_STORE.
        StoreType sourceStore = StoreType.PLAY_STORE;
        switch (IapConfig.store) {

            case GOOGLE_PLAY:
                sourceStore = StoreType.PLAY_STORE;
                break;
            case AMAZON:
                sourceStore = StoreType.AMAZON_STORE;
                break;
            case SAMSUNG:
                sourceStore = StoreType.SAMSUNG_STORE;
                break;
            case BLACKBERRY:
                sourceStore = StoreType.BLACKBERRY_STORE;
                break;
            default:
                break;
        }

        StoreMode storeMode = StoreMode.LIVE;
        billingHelper.setup(this, sourceStore, "YOUR_BASE64_ENCODED_PUBLIC_KEY", storeMode, new IapCallback(this));

        // Auto-consume is switched off before the inventory query runs.
        billingHelper.setAutoConsume(false);
        billingHelper.queryInventory(IapConfig.getSkus() );
    }

    protected void restorePurchase() {
        billingHelper.restorePurchases(IapConfig.getSkus());
    }


    protected void onBillingReady() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the billing helper so a purchase flow started from this
        // activity can complete.
        billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    private static class InterstitialDismissListener implements OnAdDismissed {
        final AppBaseActivity activity;

        InterstitialDismissListener(AppBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClosed() {
            activity.interstitialCounter = 0;
        }

        @Override
        public void removeAd() {
            activity.interstitialCounter = 0;
        }
    }

    private static class AlertTask implements Runnable {
        private final String title;
        private final String message;
        final AppBaseActivity activity;

        AlertTask(AppBaseActivity activity, String title, String message) {
            this.activity = activity;
            this.title = title;
            this.message = message;
        }

        @Override
        public void run() {
            try {
                AlertDialog.Builder ad = new AlertDialog.Builder(activity);

                // An empty title leaves the dialog untitled; the message is always set.
                if (title.length() > 0) {
                    ad.setTitle(this.title);
                }
                ad.setMessage(this.message);
                ad.setPositiveButton("OK", null);
                ad.create().show();

            } catch (WindowManager.BadTokenException e) {
                ErrorLogger.log(e);
            } catch (final Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}
