package com.soltador.UberIrisFree.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A strip of page titles above a pager.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager pager) {
	}

	public void setTextSize(int size) {
	}

	public void setIndicatorColor(int color) {
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
	}
}
