/*
 * Fetches the device advertising ID from Google Play services on a background thread and reports
 * it to a listener on the main thread. start stores the listener and runs the task. doInBackground
 * saves any caught failure's message in errorMessage, and onPostExecute sends the listener either
 * the ID or that message.
 */
package com.soltador.promo;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.soltador.common.log.ErrorLogger;

import java.io.IOException;

class AdIdTask extends AsyncTask<Void, Void, String> {
  private Context context;
  private String errorMessage;
  private AdIdListener listener;

  public AdIdTask(Context context) {
    this.context = context;
  }

  @Override
  protected String doInBackground(Void... voids) {
    // Stays null whenever one of the caught exceptions occurs, and onPostExecute treats null as an
    // error.
    String adId = null;
    try {
      AdvertisingIdClient.Info adInfo = null;
      adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);

      adId = adInfo.getId();
    }
    catch (IllegalStateException e) {
      // Each caught failure is logged and its message is kept for onAdIdError.
      ErrorLogger.logException(e);
      errorMessage = e.getMessage();
    }
    catch (GooglePlayServicesRepairableException e) {
      // Encountered a recoverable error connecting to Google Play services.
      ErrorLogger.logException(e);
      errorMessage = e.getMessage();
    }
    catch (IOException e) {
      // Unrecoverable error connecting to Google Play services.
      ErrorLogger.logException(e);
      errorMessage = e.getMessage();
    }
    catch (GooglePlayServicesNotAvailableException e) {
      ErrorLogger.logException(e);
      // Google Play services is not available entirely.
      errorMessage = e.getMessage();
    }

    return adId;
  }

  /**
   * The listener is set before execute, so it is in place when onPostExecute runs. AsyncTask
   * allows execute only once per instance, so each lookup needs a new AdIdTask.
   */
  public void start(AdIdListener listener) {
    this.listener = listener;
    this.execute();
  }

  @Override
  protected void onPostExecute(String result) {
    if (listener != null) {
      // An empty ID also counts as an error. errorMessage is then null if no exception was caught.
      if (TextUtils.isEmpty(result)) {
        listener.onAdIdError(errorMessage);
      }
      else {
        listener.onAdIdReceived(result);
      }
    }
  }

}
