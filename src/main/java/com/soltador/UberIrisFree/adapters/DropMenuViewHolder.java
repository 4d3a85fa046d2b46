/*
 * Caches one row's ImageView for DropMenuAdapter, together with that adapter.
 */
package com.soltador.UberIrisFree.adapters;

import android.widget.ImageView;

class DropMenuViewHolder {
	final DropMenuAdapter adapter;
	ImageView imageView;

	DropMenuViewHolder(DropMenuAdapter adapter) {
		this.adapter = adapter;
	}
}
