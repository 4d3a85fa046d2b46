/*
 * Page-title strip for a ViewPager: setViewPager builds one tappable title per adapter page and
 * takes over the pager's page listener. Page selections scroll the chosen tab to the strip's
 * centre and redraw the underline, which onDraw places under the pager's current item. Other code
 * that needs page events registers through setOnPageChangeListener and gets them forwarded.
 * setTextSize touches only existing tabs, so it belongs after setViewPager.
 */
package com.soltador.UberIrisFree.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of page titles above a pager. Its first child holds one TextView per page; tapping a
 * title turns the pager, and the current page's title is underlined and scrolled into view.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private LinearLayout tabsContainer;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private Paint indicatorPaint = new Paint();
	private int indicatorHeight;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Lets a short row of tabs stretch to the strip's full width instead of hugging the left.
		setFillViewport(true);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		// Underline thickness of 3 dp.
		indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// The pager holds one such listener, so this replaces any set earlier; outside listeners
		// get events through delegatePageListener instead.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				scrollToTab(position);
				if (delegatePageListener != null) {
					delegatePageListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (delegatePageListener != null) {
					delegatePageListener.onPageScrolled(position, offset, offsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (delegatePageListener != null) {
					delegatePageListener.onPageScrollStateChanged(state);
				}
			}
		});
		// Clears the tabs of any earlier pager so calling this again does not duplicate titles.
		tabsContainer.removeAllViews();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// A final copy is needed for the anonymous click listener to capture this loop's
			// index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(padding, 0, padding, 0);
			tab.setTextColor(0xFF666666);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the field, so the tap turns whichever pager was set most recently.
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Applies only to tabs already built; tabs made by a later setViewPager keep the default size.
	 */
	public void setTextSize(int size) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextSize(size);
		}
	}

	public void setIndicatorColor(int color) {
		indicatorPaint.setColor(color);
		// Repaints so the underline takes the new colour at once.
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	private void scrollToTab(int position) {
		View tab = tabsContainer.getChildAt(position);
		// Centres the tab: with tab left 400, tab width 100 and strip width 300, the target is 400
		// - 100 = 300; the scroll view keeps the target within its scroll range.
		smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		// Redraws so the underline moves to the new current tab.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// No underline until a pager is set.
		if (pager == null) {
			return;
		}
		View tab = tabsContainer.getChildAt(pager.getCurrentItem());
		// Drawn in content coordinates along the strip's bottom edge, so the underline scrolls
		// along with its tab.
		canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
	}
}
