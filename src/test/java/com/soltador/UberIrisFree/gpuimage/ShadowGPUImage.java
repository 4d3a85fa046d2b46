/*
 * Robolectric shadows let code that uses GPUImage run without a GPU. One shadow replaces
 * GPUImage's filtered-bitmap call; the other raises the OpenGL ES version that ActivityManager
 * reports.
 */
package com.soltador.UberIrisFree.gpuimage;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Stand-in for the device's GPU, which Robolectric has not: the device configuration reports
 * OpenGL ES 2.0 so that GPUImage and GPUImageView construct, and GPUImage's rendering call returns
 * a copy of its input unchanged. Every other GPUImage call runs for real. Registered for every run
 * in src/test/resources/robolectric.properties.
 */
@Implements(GPUImage.class)
public class ShadowGPUImage {

	@Implementation
	protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
		// Returns a new mutable copy in the same config, so a caller may edit or recycle the
		// result without touching the input. The recycle flag is ignored.
		return bitmap.copy(bitmap.getConfig(), true);
	}

	@Implements(ActivityManager.class)
	public static class Gles2ActivityManager extends ShadowActivityManager {
		@Implementation
		protected ConfigurationInfo getDeviceConfigurationInfo() {
			// Starts from Robolectric's default configuration and changes only the GL version
			// field.
			ConfigurationInfo info = super.getDeviceConfigurationInfo();
			info.reqGlEsVersion = 0x20000;
			return info;
		}
	}
}
