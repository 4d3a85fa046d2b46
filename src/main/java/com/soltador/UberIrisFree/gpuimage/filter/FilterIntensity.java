package com.soltador.UberIrisFree.gpuimage.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Maps a 0..100 count onto a filter's own strength.
 */
public class FilterIntensity {
	private final GPUImageFilter filter;

	public FilterIntensity(GPUImageFilter filter) {
		this.filter = filter;
	}

	public void adjust(int percent) {
	}

	public boolean canAdjust() {
		return false;
	}
}
