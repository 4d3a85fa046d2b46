/*
 * Builds a row of icons, one per pager page, and marks the selected one. setViewPager must come
 * first: it rebuilds the icons from the adapter and stores the pager that setCurrentItem later
 * turns. No page listener is registered here, so the caller keeps the marks in step by calling
 * setCurrentItem.
 */
package com.soltador.UberIrisFree.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One icon per page of a pager, the current one marked (selected state). The pager's adapter gives
 * the icons through PageIndicatorProvider.
 */
public class IconPageIndicator extends LinearLayout {
	private ViewPager pager;

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setViewPager(ViewPager pager, int initialPosition) {
		this.pager = pager;
		removeAllViews();
		// The pager's adapter must implement PageIndicatorProvider, or this cast throws.
		PageIndicatorProvider provider = (PageIndicatorProvider) pager.getAdapter();
		// Three density-independent pixels, e.g. 6 px at density 2, on each side of every icon.
		int margin = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(provider.getIndicatorIconResId(i));
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, 0, margin, 0);
			addView(icon, params);
		}
		setCurrentItem(initialPosition);
	}

	/**
	 * Turns the pager and marks only child item as selected; an out-of-range item leaves every
	 * icon unselected.
	 */
	public void setCurrentItem(int item) {
		pager.setCurrentItem(item);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == item);
		}
	}
}
