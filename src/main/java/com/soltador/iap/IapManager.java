/*
 * Singleton facade over the in-app billing helper. setup decides the store: for the Play store it
 * creates and starts a BillingHelper, and for any other store it leaves helper null so every later
 * call quietly does nothing. Queries and purchases turn catalog items into store-specific skus
 * before passing them on, and results go to the IapObserver given to setup. The owning Activity
 * must forward onActivityResult through handleActivityResult and call dispose when done.
 */
package com.soltador.iap;

import android.app.Activity;
import android.content.Intent;

import com.soltador.iap.helper.BillingHelper;
import com.soltador.iap.model.CatalogItem;
import com.soltador.iap.store.StoreMode;
import com.soltador.iap.store.StoreType;
import com.soltador.iap.types.ProductType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The app's one entry to in-app purchases. Only the Play store is wired; for any other store the
 * calls do nothing.
 */
public class IapManager {
    /**
     * Created eagerly, so every caller shares one instance and its state.
     */
    private static final IapManager instance = new IapManager();

    private BillingHelper helper;
    private StoreType storeType;
    private String currentSku;
    /**
     * Held for callers; nothing in this class fills it.
     */
    private ArrayList<String> purchasedSkus = new ArrayList<String>();

    public static IapManager getInstance() {
        return instance;
    }

    /**
     * Drops any earlier connection and connects to the store; requests made before it is ready are
     * queued.
     */
    public void setup(Activity activity, StoreType storeType, String key, StoreMode storeMode, IapObserver observer) {
        dispose();
        this.storeType = storeType;
        // Cleared so a store other than the Play store leaves the manager inert.
        helper = null;
        if (storeType == StoreType.PLAY_STORE) {
            helper = new BillingHelper(activity, observer);
            helper.startSetup();
        }
    }

    public void setAutoConsume(boolean autoConsume) {
        // Applies only to the helper that exists now; a later setup creates a new helper.
        if (helper != null) helper.autoConsume = autoConsume;
    }

    /**
     * Asks for the owned items and the listings of items.
     */
    public void queryInventory(ArrayList<CatalogItem> items) {
        if (helper == null) return;
        List<String> skus = new ArrayList<String>();
        for (CatalogItem item : items) {
            // Each item maps to the sku for the store chosen in setup.
            skus.add(item.getSkuForStore(storeType));
        }
        helper.queryAvailableItems(skus, null, null);
    }

    /**
     * Asks for owned items first, then for the listings.
     */
    public void restorePurchases(ArrayList<CatalogItem> items) {
        queryPurchases();
        queryInventory(items);
    }

    public void queryPurchases() {
        if (helper != null) helper.queryPurchasedItems(null);
    }

    public void setPurchase(CatalogItem item) {
        // Recorded even when there is no helper, so getCurrentSku reflects the last attempt.
        currentSku = item.getSkuForStore(storeType);
        if (helper != null) {
            // Every purchase gets a fresh random UUID as its payload string.
            helper.launchPurchaseFlow(ProductType.NON_CONSUMABLE, currentSku, UUID.randomUUID().toString(), null, null, helper.autoConsume);
        }
    }

    public String getCurrentSku() {
        return currentSku;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Needed to complete the purchase flow the helper launched.
        if (helper != null) helper.handleActivityResult(requestCode, resultCode, data);
    }

    public void dispose() {
        // Does not null the helper; only setup replaces it.
        if (helper != null) helper.dispose();
    }

    public ArrayList<String> getPurchasedSkus() {
        // Returns the stored list itself, not a copy.
        return purchasedSkus;
    }

    public void setPurchasedSkus(ArrayList<String> purchasedSkus) {
        this.purchasedSkus = purchasedSkus;
    }

    public StoreType getStoreType() {
        return storeType;
    }
}
