/*
 * Handles the two flip buttons, each of which mirrors the on-screen bitmap with a scale matrix.
 * Previewing and committing are separate steps: each flip builds a new bitmap from whatever the
 * ImageView currently shows, while applyChanges builds one combined transform for the master
 * bitmap in AppManager. reset needs imageView to exist, as in onCreateView, and clears both
 * toggles.
 */
package com.soltador.UberIrisFree.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.AppManager;

/**
 * Flips the shown bitmap for preview and tracks each axis as a toggle; applyChanges replays the
 * net flip on the full-size bitmap.
 */
public class FlipFragment extends BaseFragment {

	private ImageView imageView;
	/**
	 * Each press toggles its axis, so two horizontal flips cancel out and leave nothing to apply.
	 */
	private boolean flippedHorizontally = false;
	private boolean flippedVertically = false;
	
	private Bitmap flip(int flipDirection) {
		// Reads the bitmap currently shown, so each flip stacks on the earlier ones; the drawable
		// is a BitmapDrawable because it was set through setImageBitmap.
		Bitmap orgBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
		Matrix matrix = new Matrix();
		// A direction of 0 is horizontal and any other value is vertical; flip(1) mirrors top to
		// bottom.
		if (flipDirection == 0) {
			matrix.preScale(-1, 1);
			this.flippedHorizontally = !this.flippedHorizontally;
		} else {
			matrix.preScale(1, -1);
			this.flippedVertically = !this.flippedVertically;
		}
		return Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight(), matrix, true);
	}
	
	@Override
	public void reset() {
		this.flippedHorizontally = this.flippedVertically = false;
		this.imageView.setImageBitmap(AppManager.getImage().getDisplayBitmap());
	}
	
	@Override
	public void applyChanges(){
		// The event is logged even when no flip is pending.
		AppManager.logEvent("Flip");
		if (this.flippedHorizontally || this.flippedVertically) {
			Bitmap masterBitmap = AppManager.getImage().getBitmap();
			Matrix matrix = new Matrix();
			// Both toggles set means a 180-degree turn, done as one scale of -1, -1; flipping
			// horizontal, then vertical, then horizontal again leaves only flippedVertically set,
			// so only the vertical mirror is applied.
			if (this.flippedHorizontally && this.flippedVertically) {
				matrix.preScale(-1, -1);
			} else if (this.flippedHorizontally)
				matrix.preScale(-1, 1);
			else if (this.flippedVertically)
				matrix.preScale(1, -1);
			Bitmap flipped = Bitmap.createBitmap(masterBitmap, 0, 0, masterBitmap.getWidth(), masterBitmap.getHeight(), matrix, true);
			AppManager.getImage().setBitmap(flipped);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the two flip buttons are registered here; any other id does nothing.
		switch (v.getId()) {
		case R.id.flip_horizontal:
			imageView.setImageBitmap(flip(0));
			break;
		case R.id.flip_vertical:
			imageView.setImageBitmap(flip(1));
			break;

		default:
			break;
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.flip_layout, null);
		imageView = (ImageView) v.findViewById(R.id.gpuimage);
		v.findViewById(R.id.flip_horizontal).setOnClickListener(this);
		v.findViewById(R.id.flip_vertical).setOnClickListener(this);		
		// Shows the display bitmap and clears both toggles before the view is returned.
		reset();
		loadAd((ViewGroup) v.findViewById(R.id.adContainer));
		return v;
	}

}
