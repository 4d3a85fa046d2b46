/*
 * Handles drag events on a collage slot frame. On a drop it swaps the dragged view with the
 * frame's first child, moving that child into the dragged view's old parent. When a drag ends it
 * makes the dragged view visible again. The dragged view arrives as the drag's local state.
 */
package com.soltador.UberIrisFree.fragment;

import android.annotation.SuppressLint;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("NewApi")
class CollageDragListener implements View.OnDragListener {

    final CollageFragment collage;

    CollageDragListener(final CollageFragment collage) {
        this.collage = collage;
    }


    @Override
    public boolean onDrag(View v, DragEvent event) {
        final int action = event.getAction();

        switch (action) {
            case DragEvent.ACTION_DROP:

                final View view = (View) event.getLocalState();
                final ViewGroup container = (ViewGroup) v;
                final View targetView = ((ViewGroup) v).getChildAt(0);

                // Swap the dragged view with the one in the drop target
                if (view != null && targetView != null && view != targetView) {
                    // The parent is read before removeView clears it. The target leaves the
                    // container before it is added to owner, because addView throws for a view
                    // that still has a parent.
                    final ViewGroup owner = (ViewGroup) view.getParent();
                    owner.removeView(view);
                    container.removeAllViews();
                    container.addView(view);
                    owner.addView(targetView);
                    view.setVisibility(View.VISIBLE);
                }

                break;

            case DragEvent.ACTION_DRAG_ENDED:
                ((View) event.getLocalState()).setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
        return true;
    }
}
