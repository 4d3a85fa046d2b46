package com.soltador.UberIrisFree.fragment;

import android.view.View;

/**
 * Starts dragging a collage slot on a long press.
 */
class CollageLongClickListener implements View.OnLongClickListener {
	final CollageFragment fragment;

	CollageLongClickListener(CollageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}
}
