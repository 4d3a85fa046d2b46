/*
 * Application class that sets up the promo host and analytics at start and holds the current
 * cropped image and its output file name in static fields shared across the app.
 */
package com.soltador.UberIrisFree;

import android.app.Application;

import com.soltador.UberIrisFree.image.BitmapCropper;
import com.soltador.analytics.AnalyticsManager;
import com.soltador.analytics.EventTracker;
import com.soltador.promo.PromoHost;

import java.util.Date;

public class AppManager extends Application {

    private static BitmapCropper image;
    private static String imageFileName;

    public static BitmapCropper getImage() {
        return image;
    }

    /**
     * Each new image also gets a fresh name, "uber_" plus the current epoch milliseconds plus
     * ".jpeg".
     */
    public static void setImage(BitmapCropper newImage) {
        image = newImage;

        AppManager.setImageFileName("uber_" + new Date().getTime() + ".jpeg");
    }

    public static void setImageFileName(String name) {
        imageFileName = name;
    }

    public static String getImageFileName() {
        return imageFileName;
    }

    public static void logEvent(String event) {
        EventTracker.logEvent(event);
        AnalyticsManager.logEvent(event);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Setup failures are printed and swallowed, so app start continues without promos or
        // analytics.
        try {
            PromoHost.init(this, "UberIris", "v2.0.0", IapConfig.store, false, false, false);
            AnalyticsManager.init(this, IapConfig.getStoreKey(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
