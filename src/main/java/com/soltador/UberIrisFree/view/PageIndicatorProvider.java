package com.soltador.UberIrisFree.view;

/**
 * Gives the icon that stands for a page in an IconPageIndicator.
 */
public interface PageIndicatorProvider {
	int getIndicatorIconResId(int position);
}
