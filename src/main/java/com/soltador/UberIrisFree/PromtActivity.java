/*
 * Opening screen that asks for a first picture from the gallery or, when the device has one, the
 * camera. A result that decodes is stored in AppManager, and MainActivity replaces this screen.
 * onCreate also runs the launch helper with the store key and logs either an install or a launch
 * event.
 */
package com.soltador.UberIrisFree;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.image.BitmapCropper;
import com.soltador.UberIrisFree.image.ImageUtils;
import com.soltador.common.fonts.Fonts;
import com.soltador.promo.PromoHost;

import java.io.File;

public class PromtActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * finish removes this screen from the back stack once the editor is started.
	 */
	private void openMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1001 is the gallery and 1002 the camera.
		if (resultCode == Activity.RESULT_OK
				&& (requestCode == 1001 || requestCode == 1002)) {
			BitmapCropper image = ImageUtils.getImageFromIntent(this,
					data);
			// If the picture can't be decoded, the user stays here with a toast, and no event is
			// logged.
			if (image != null) {
				AppManager.logEvent(requestCode == 1001 ? "From/Gallery"
						: "From/Camera");
				AppManager.setImage(image);
				openMainActivity();
			} else {
				Toast toast = Toast.makeText(getApplicationContext(), "Unable to open.", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.galleryButton: {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);

			startActivityForResult(
					Intent.createChooser(intent, "Select Image"), 1001);
			break;
		}
		case R.id.cameraButton: {

			// Same request as MainActivity.launchCamera: the picture is written to tmp.jpg at the
			// root of external storage.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File f = new File(Environment.getExternalStorageDirectory(),
					"tmp.jpg");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			startActivityForResult(intent, 1002);

			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promt_layout);
		
		Button galleryButton = (Button) findViewById(R.id.galleryButton);
		galleryButton.setTypeface(Fonts.defaultTypeface);
		galleryButton.setOnClickListener(this);
		Button cameraButton = ((Button) findViewById(R.id.cameraButton));
		// Without a camera the button is hidden and gets no listener.
		if (ImageUtils.hasCamera(this)) {
			cameraButton.setVisibility(View.VISIBLE);
			cameraButton.setTypeface(Fonts.defaultTypeface);
			cameraButton.setOnClickListener(this);
		} else {
			cameraButton.setVisibility(View.GONE);
		}
		
		// Runs on every creation of this screen; PromoHost.newInstall decides which event name is
		// logged.
		com.soltador.launch.LaunchHelper.onLaunch(this, IapConfig.getStoreKey(), false);
		AppManager.logEvent(PromoHost.newInstall? "Install":"Launch");
	}

}
