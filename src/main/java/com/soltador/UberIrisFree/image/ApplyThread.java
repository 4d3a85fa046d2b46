/*
 * Runs one filter off the UI thread and hands the result to the applier's activity, which shows it
 * through a UiUpdate. If applying or posting throws, the applier's listener is run here instead,
 * so the caller still gets notified.
 */
package com.soltador.UberIrisFree.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.soltador.UberIrisFree.model.FilterType;

class ApplyThread extends Thread {
    /**
     * Package-visible so that UiUpdate can reach the listener through its owner.
     */
    final FilterApplier applier;
    private final FilterType filter;
    private final Bitmap source;
    private final ImageView view;

    ApplyThread(FilterApplier applier, FilterType filterType, Bitmap bitmap, ImageView imageView) {
        this.applier = applier;
        this.filter = filterType;
        this.source = bitmap;
        this.view = imageView;
    }

    @Override
    public void run() {
        try {
            Bitmap bmp = this.applier.applyFilter(this.filter, this.source);
            // The bitmap is made here, but the ImageView is only touched inside UiUpdate on the UI
            // thread.
            this.applier.activity.runOnUiThread(new UiUpdate(this, this.view, bmp));
        } catch (Exception e) {
            // This runs on the background thread, not the UI thread. If activity is null, the call
            // above throws and this branch still fires.
            this.applier.listener.run();
        }
    }
}
