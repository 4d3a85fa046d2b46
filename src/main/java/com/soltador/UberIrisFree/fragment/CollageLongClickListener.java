/*
 * Turns a long press into a drag of the slot's own view.
 */
package com.soltador.UberIrisFree.fragment;

import android.content.ClipData;
import android.view.View;

/**
 * Starts dragging a collage slot on a long press. The drag's local state is the pressed view, which
 * CollageDragListener swaps into the frame it is dropped on; the view is hidden while it is dragged.
 */
class CollageLongClickListener implements View.OnLongClickListener {
	/**
	 * The fragment is not kept.
	 */
	CollageLongClickListener(CollageFragment fragment) {
	}

	@Override
	public boolean onLongClick(View v) {
		v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), v, 0);
		// INVISIBLE keeps the view's space, so the other slots do not move during the drag.
		v.setVisibility(View.INVISIBLE);
		// True consumes the long press, so no click follows it.
		return true;
	}
}
