/*
 * Runs the crop tool. onCreateView inflates the layout, finds the CropView and calls reset. reset
 * gives the view the shared image's bitmap and then reapplies the chosen crop type, so the bitmap
 * is in place before setRatio reads its size. applyChanges reads the view's rectangle in image
 * pixels and replaces the shared image with that part of the bitmap.
 */
package com.soltador.UberIrisFree.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.MainViewCallback;
import com.soltador.UberIrisFree.fragment.BaseFragment;
import com.soltador.UberIrisFree.model.CropType;

/**
 * The crop tool: a rectangle over the image, of the ratio chosen in the drop menu; applyChanges
 * crops the stored image to it.
 */
public class CropFragment extends BaseFragment {
	private MainViewCallback listener;
	private CropView cropView;
	// The drop menu starts with its first row, FREEFORM, selected.
	private CropType crop = CropType.FREEFORM;

	public void setListener(MainViewCallback listener) {
		this.listener = listener;
	}

	/**
	 * Constrains the rectangle to the type's ratio and puts a fresh one on the image.
	 */
	public void setCrop(CropType crop) {
		this.crop = crop;
		// Before onCreateView the view is still null, so the type is only stored, and reset
		// applies it once the view exists.
		if (cropView != null)
			cropView.setRatio(crop.getRatioX(), crop.getRatioY());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.crop_layout, container, false);
		cropView = (CropView) v.findViewById(R.id.crop_view);
		// reset uses cropView, so it must run after findViewById and not before.
		reset();
		loadAd((ViewGroup) v.findViewById(R.id.adContainer));
		return v;
	}

	@Override
	public void reset() {
		cropView.setImage(AppManager.getImage().getBitmap());
		setCrop(crop);
	}

	@Override
	public void applyChanges() {
		Rect rect = cropView.getCrop();
		Bitmap bitmap = AppManager.getImage().getBitmap();
		AppManager.getImage().setImage(Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height()));
	}
}
