/*
 * Gives every tool screen do-nothing defaults for the calls the main activity makes, plus helpers
 * for the banner and for rendering a view.
 */
package com.soltador.UberIrisFree.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.soltador.UberIrisFree.AppBaseActivity;

/**
 * A tool screen of the main activity: reset shows the current image again, applyChanges stores the
 * tool's result in AppManager, refresh redraws the tool's options, and onBackPressed returns true
 * when the tool used the back press itself.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	public void reset() {
	}

	public void applyChanges() {
	}

	public void refresh() {
	}

	public boolean onBackPressed() {
		// False tells the caller that the back press was not used here.
		return false;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Shows the banner in the tool's ad container, as the main screen does.
	 */
	protected void loadAd(ViewGroup container) {
		// A detached fragment has a null activity, which fails the check, so no banner is
		// requested.
		if (getActivity() instanceof AppBaseActivity)
			((AppBaseActivity) getActivity()).showBanner(container);
	}

	/**
	 * Draws the view into a new bitmap of the given size.
	 */
	protected Bitmap getBitmapFromView(View view, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Draws the view at its current layout; anything beyond width by height is cut off.
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
