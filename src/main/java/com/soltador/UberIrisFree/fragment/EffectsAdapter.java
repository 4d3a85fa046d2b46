/*
 * Provides effect cells for both the grid and the strip, each showing a thumbnail of the current
 * image with that effect applied. Thumbnails are made lazily in getView and cached per FilterType
 * in the fragment's previewCache. refreshPreviews rescales the source image and empties the cache,
 * so it has to run whenever the image changes. Adjustable effects are rendered through GPUImage
 * and all others through the fragment's effectsProcessor.
 */
package com.soltador.UberIrisFree.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.gpuimage.filter.FilterFactory;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import com.soltador.UberIrisFree.image.ImageUtils;
import com.soltador.UberIrisFree.model.FilterType;

import java.util.ArrayList;

class EffectsAdapter extends ArrayAdapter<FilterType> {

	final EffectsFragment fragment;
	/**
	 * The source image scaled down to the effect_preview dimension; every thumbnail is rendered
	 * from it.
	 */
	Bitmap previewBitmap;

	public EffectsAdapter(EffectsFragment fragment, ArrayList effects) {
		// The row layout is fixed by stripMode at construction time.
		super(fragment.getActivity(), fragment.stripMode ? R.layout.filter_grid_item2:R.layout.filter_grid_item, effects);
		this.fragment = fragment;
		// Called here so that previewBitmap is set before the first getView.
		refreshPreviews();
	}

	public void refreshPreviews() {
		 previewBitmap = ImageUtils.scaleBitmap(getContext(), AppManager.getImage().getSource(), this.fragment.getResources().getDimensionPixelSize(R.dimen.effect_preview));
		 // Emptying the cache makes each effect's thumbnail render again from the new preview
		 // bitmap the next time it is bound.
		 this.fragment.previewCache.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EffectHolder holder = null;
		if (convertView == null) {
			// The layout is chosen from stripMode when a cell is first inflated; recycled cells
			// keep their layout even if stripMode has changed since.
			convertView = LayoutInflater.from(this.fragment.getActivity()).inflate(this.fragment.stripMode ? R.layout.filter_grid_item2:R.layout.filter_grid_item, parent, false);
			holder = new EffectHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.filter_imageview);
			holder.label = (TextView) convertView.findViewById(R.id.filter_textview);
			convertView.setTag(holder);
		} else {
			holder = (EffectHolder) convertView.getTag();
		}

		FilterType filter = getItem(position);
		// Each effect is rendered only on its first bind; later binds reuse the cached bitmap.
		if (this.fragment.previewCache.get(filter) == null) {
			if (filter.isAdjustable()) {
				// Each adjustable effect gets its own GPUImage, set up with that effect's filter
				// from FilterFactory.
				GPUImage renderer = new GPUImage(this.fragment.getActivity());
				renderer.setFilter(FilterFactory.createFilter(this.fragment.getActivity(), filter));
				this.fragment.previewCache.put(filter, renderer.getBitmapWithFilterApplied(previewBitmap));
			} else {
				// Other effects use the processor's apply, and the bitmap it returns is cached.
				this.fragment.previewCache.put(filter, this.fragment.effectsProcessor.apply(filter, previewBitmap));
			}
		}

		holder.icon.setImageBitmap(this.fragment.previewCache.get(filter));
		holder.label.setText(getItem(position).getLabel());
		// The label is highlighted only in strip mode, where stripMode is true, and only at
		// selectedPosition.
		holder.label.setTextColor(this.fragment.stripMode && position == this.fragment.selectedPosition ? Color.rgb(0xff, 0x00, 0x54) : Color.WHITE);

		return convertView;
	}
}
