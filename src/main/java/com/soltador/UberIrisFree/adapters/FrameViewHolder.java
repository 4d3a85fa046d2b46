/*
 * Caches one row's ImageView for FrameAdapter, together with that adapter.
 */
package com.soltador.UberIrisFree.adapters;

import android.widget.ImageView;

class FrameViewHolder {
	final FrameAdapter adapter;
	ImageView imageView;

	FrameViewHolder(FrameAdapter adapter) {
		this.adapter = adapter;
	}
}
