package com.soltador.UberIrisFree.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One icon per page of a pager, the current one marked.
 */
public class IconPageIndicator extends LinearLayout {

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager pager, int initialPosition) {
	}

	public void setCurrentItem(int item) {
	}
}
