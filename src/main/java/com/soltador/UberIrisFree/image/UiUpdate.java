/*
 * Posted by ApplyThread to run on the UI thread. It shows the filtered bitmap in the view and then
 * runs the applier's listener, so the listener always fires after the image is set.
 */
package com.soltador.UberIrisFree.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

class UiUpdate implements Runnable {
    final ApplyThread owner;
    private final ImageView view;
    private final Bitmap bitmap;

    UiUpdate(ApplyThread owner, ImageView imageView, Bitmap bitmap) {
        this.owner = owner;
        this.view = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.view.setImageBitmap(this.bitmap);
        this.owner.applier.listener.run();
    }
}
