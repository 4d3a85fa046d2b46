package com.soltador.UberIrisFree;

import android.app.AlertDialog;
import android.view.WindowManager;

import com.soltador.common.log.ErrorLogger;

class AppBaseActivity$2 implements Runnable {
    private final String title;
    private final String message;
    final AppBaseActivity activity;

    AppBaseActivity$2(AppBaseActivity activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            AlertDialog.Builder ad = new AlertDialog.Builder(activity);

            // An empty title shows no title; a null title throws and is caught below, so no dialog
            // appears.
            if (title.length() > 0) {
                ad.setTitle(this.title);
            }
            ad.setMessage(this.message);
            ad.setPositiveButton("OK", null);
            ad.create().show();

        } catch (WindowManager.BadTokenException e) {
            ErrorLogger.log(e);
        } catch (final Exception anIgnore) {
            ErrorLogger.log(anIgnore);
        }
    }
}
