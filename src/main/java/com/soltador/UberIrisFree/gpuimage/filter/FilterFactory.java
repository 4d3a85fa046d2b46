package com.soltador.UberIrisFree.gpuimage.filter;

import android.content.Context;

import com.soltador.UberIrisFree.model.FilterType;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Makes the GPU filter for an adjustable filter type.
 */
public class FilterFactory {
	public static GPUImageFilter createFilter(Context context, FilterType type) {
		return new GPUImageFilter();
	}
}
