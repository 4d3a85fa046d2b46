/*
 * Runs the right-hand panel with save and share buttons. Both start a background thread that takes
 * the current image, watermarks it unless watermark removal or promo is set, and writes it as a
 * quality-100 JPEG into an UberIris folder on external storage. Each then adds GPS EXIF tags from
 * the best known location and, back on the UI thread, may show an interstitial ad. Share also
 * opens an ACTION_SEND chooser for the file. Toasts are posted to the UI thread through showToast,
 * and any click hides the panel.
 */
package com.soltador.UberIrisFree.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.IapConfig;
import com.soltador.UberIrisFree.image.GpsCoordinates;
import com.soltador.UberIrisFree.image.ImageUtils;
import com.soltador.UberIrisFree.location.LocationHelper;
import com.soltador.UberIrisFree.location.LocationMode;
import com.soltador.ads.AdManager;
import com.soltador.common.PlatformType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class RightToolsPanelFragment extends Fragment implements View.OnClickListener {

    final void shareImage(String path) {
	Uri uri = Uri.parse("file://" + path);
	Intent share = new Intent();
	share.setAction(Intent.ACTION_SEND);
	if (IapConfig.store != PlatformType.BLACKBERRY) {
	    share.setType("image/jpeg");
	}
	share.putExtra(Intent.EXTRA_STREAM, uri);
	startActivity(Intent.createChooser(share, "Share Image On"));
    }

    /**
     * Writes on a daemon thread, which says where the image was saved once it is written.
     */
    private void saveImage() {
	Thread saveThread = new Thread() {
	    @Override
	    public void run() {
		Bitmap bitmap = null;
		try {
		    if (AppManager.getImage() != null) {
			// The plain bitmap is saved only when watermark removal is owned or promo is enabled;
			// otherwise a watermarked copy is built.
			if (IapConfig.watermarkRemoved || IapConfig.promoEnabled) {
			    bitmap = AppManager.getImage().getBitmap();
			} else {
			    bitmap = createWatermarkedBitmap();
			}
		    }

		    if (null != bitmap) {
			String path = Environment.getExternalStorageDirectory().toString() + "/UberIris";
			File dir = new File(path);
			// The mkdirs result is not checked. If the folder cannot be made, the FileOutputStream
			// below throws and the catch shows "Unable to save.".
			if (!dir.exists()) {
			    dir.mkdirs();
			}
			// The name comes from AppManager, unlike share, which builds a timestamped name.
			File file = new File(path, AppManager.getImageFileName());
			BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
			try {
			    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			    outputStream.flush();
			} finally {
			    // The stream is closed even when compress or flush throws.
			    outputStream.close();
			}
			// The EXIF tags are written only after the JPEG is closed, because ExifInterface
			// reopens the file by path.
			addLocationExif(file);
			showToast("Saved in the location " + path);
		    } else {
			showToast(getString(R.string.image_not_selected));
		    }
		} catch (Exception e1) {
		    e1.printStackTrace();
		    showToast("Unable to save.");
		} catch (OutOfMemoryError e2) {
		    e2.printStackTrace();
		    showToast("Unable to save.");
		}
		// The ad step runs whether the save succeeded, failed or found no image.
		getActivity().runOnUiThread(new Runnable() {

		    @Override
		    public void run() {
			showAdIfAllowed();
		    }
		});
	    }
	};
	saveThread.setDaemon(true);
	saveThread.start();

    }

    /**
     * The source is copied into a new bitmap of the same size and config. The watermark is then
     * scaled to 60% of the width, capped at 300: a width of 1000 gives 300, and a width of 400
     * gives 240.
     */
    final Bitmap createWatermarkedBitmap() {
	Bitmap bitmap = AppManager.getImage().getBitmap();
	int w = bitmap.getWidth();
	int h = bitmap.getHeight();
	Bitmap result = Bitmap.createBitmap(w, h, bitmap.getConfig());
	Canvas canvas = new Canvas(result);
	canvas.drawBitmap(bitmap, new Matrix(), null);
	Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.drawable.watermark_android);
	int size = (int) (w * 0.6);
	size = Math.min(size, 300);
	watermark = ImageUtils.scaleBitmap(getActivity(), watermark, size);
	// The watermark sits flush with the right edge, with its bottom 50 px above the image bottom.
	canvas.drawBitmap(watermark, w - watermark.getWidth(), h - watermark.getHeight() - 50, null);
	return result;
    }

    private void saveAndShare() {
	// This follows the same steps as saveImage, but names the file "uber_" plus the current epoch
	// milliseconds. Unlike saveImage, it does not mark the thread as a daemon.
	Thread saveThread = new Thread() {
	    @Override
	    public void run() {
		Bitmap bitmap = null;
		try {
		    if (AppManager.getImage() != null) {
			if (IapConfig.watermarkRemoved || IapConfig.promoEnabled) {
			    bitmap = AppManager.getImage().getBitmap();
			} else {
			    bitmap = createWatermarkedBitmap();
			}
		    }

		    if (null != bitmap) {
			String path = Environment.getExternalStorageDirectory().toString() + "/UberIris";
			File dir = new File(path);
			if (!dir.exists()) {
			    dir.mkdirs();
			}
			File file = new File(path, "uber_" + new Date().getTime() + ".jpeg");
			BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
			try {
			    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			    outputStream.flush();
			} finally {
			    outputStream.close();
			}
			// The chooser is opened before the location tags are added, so sharing may start while
			// EXIF is still being written.
			shareImage(file.getAbsolutePath());
			addLocationExif(file);
		    } else {
			showToast(getString(R.string.image_not_selected));
		    }
		} catch (Exception e1) {
		    e1.printStackTrace();
		    showToast("Unable to save.");
		} catch (OutOfMemoryError e2) {
		    e2.printStackTrace();
		    showToast("Unable to save.");
		}
		getActivity().runOnUiThread(new Runnable() {

		    @Override
		    public void run() {
			showAdIfAllowed();
		    }
		});
	    }
	};
	saveThread.start();
    }

    public void hidePanel() {
	try {
	    // Any exception from the hide transaction is swallowed, so the click handler never fails
	    // because of it.
	    getFragmentManager().beginTransaction().setCustomAnimations(R.anim.settings_appear, R.anim.settings_disappear).hide(this).commit();
	} catch (Exception e) {
	}
    }

    protected void addLocationExif(File file) {
	try {
	    Location location = LocationHelper.getBestLocation(getActivity(), 6, LocationMode.NORMAL);
	    // With no location available, the file keeps no GPS tags.
	    if (location != null) {
		String path = file.getCanonicalPath();
		ExifInterface ei = new ExifInterface(path);
		// Latitude and longitude are each written as a DMS rational plus a hemisphere reference
		// computed by GpsCoordinates.
		ei.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GpsCoordinates.toDmsRational(location.getLatitude()));
		ei.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GpsCoordinates.hemisphere(location.getLatitude()));
		ei.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GpsCoordinates.toDmsRational(location.getLongitude()));
		ei.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GpsCoordinates.longitudeRef(location.getLongitude()));
		ei.saveAttributes();
	    }

	} catch (Exception e) {
	    // A failure here is only logged, and the JPEG already written stays as it is.
	    e.printStackTrace();
	}

    }

    /**
     * Save and share call this from their threads, so the toast is made on the UI thread.
     */
    public void showToast(final String msg) {
	getActivity().runOnUiThread(new Runnable() {

	    @Override
	    public void run() {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	    }
	});
    }

    protected void showAdIfAllowed() {
	// The interstitial is skipped when either ad-free or watermark removal is owned.
	if (!IapConfig.adFreeOwned && !IapConfig.watermarkRemoved) {
	    AdManager.showInterstitialAdOnReady(getActivity());
	}
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_save_image:
	    saveImage();
	    AppManager.logEvent("SaveImage");
	    break;
	case R.id.btn_social_share:
	    saveAndShare();
	    AppManager.logEvent("ShareImage");
	    break;
	}
	// Every click hides the panel, including clicks on the container and the main menu icon, which
	// match no case.
	hidePanel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	final View view = inflater.inflate(R.layout.fragment_right_panel, container, false);
	view.findViewById(R.id.btn_save_image).setOnClickListener(this);
	view.findViewById(R.id.btn_social_share).setOnClickListener(this);
	view.findViewById(R.id.right_panel_container).setOnClickListener(this);
	view.findViewById(R.id.btn_icon_main_menu_active).setOnClickListener(this);
	return view;
    }

}
