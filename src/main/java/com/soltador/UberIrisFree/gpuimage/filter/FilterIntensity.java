/*
 * Wraps a GPU filter and, once in the constructor, picks the single setter that the adjust value
 * drives, so later calls pass only a percentage. If the filter's class has no entry, canAdjust
 * reports false and adjust does nothing. Each entry maps the fraction linearly onto that setter's
 * range through range.
 */
package com.soltador.UberIrisFree.gpuimage.filter;

import jp.co.cyberagent.android.gpuimage.filter.*;

/**
 * Maps a 0..100 count onto a filter's own strength.
 */
public class FilterIntensity {
	/**
	 * One setter with its range built in, so adjust needs no knowledge of the filter type.
	 */
	private interface Strength {
		void set(float fraction);
	}

	/**
	 * Fixed at construction; null when the filter has no adjustable strength.
	 */
	private final Strength strength;

	public FilterIntensity(GPUImageFilter filter) {
		this.strength = strengthOf(filter);
	}

	/**
	 * 50 becomes 0.5; values outside 0..100 are not clamped and map past the ends of the range.
	 */
	public void adjust(int percent) {
		if (strength != null)
			strength.set(percent / 100f);
	}

	public boolean canAdjust() {
		return strength != null;
	}

	// The setter of the filter's one strength, taking 0..1 across its range; null for a filter
	// with none. Where a range has a neutral value, 50% sits on it.
	private static Strength strengthOf(final GPUImageFilter f) {
		// Checks run from top to bottom and the first instanceof match wins, so a subclass of an
		// earlier class takes that earlier setter.
		if (f instanceof GPUImageBrightnessFilter)
			return p -> ((GPUImageBrightnessFilter) f).setBrightness(range(p, -1, 1));
		// At 50%, contrast gets 0 + 2 * 0.5 = 1.
		if (f instanceof GPUImageContrastFilter)
			return p -> ((GPUImageContrastFilter) f).setContrast(range(p, 0, 2));
		if (f instanceof GPUImageHueFilter)
			return p -> ((GPUImageHueFilter) f).setHue(range(p, -180, 180));
		if (f instanceof GPUImageSaturationFilter)
			return p -> ((GPUImageSaturationFilter) f).setSaturation(range(p, 0, 2));
		if (f instanceof GPUImageSharpenFilter)
			return p -> ((GPUImageSharpenFilter) f).setSharpness(range(p, -4, 4));
		if (f instanceof GPUImageSepiaToneFilter)
			return p -> ((GPUImageSepiaToneFilter) f).setIntensity(p);
		if (f instanceof GPUImageSobelEdgeDetectionFilter)
			return p -> ((GPUImageSobelEdgeDetectionFilter) f).setLineSize(range(p, 0, 5));
		if (f instanceof GPUImageEmbossFilter)
			return p -> ((GPUImageEmbossFilter) f).setIntensity(range(p, 0, 4));
		// The cast truncates: 0% gives 1 level, 50% gives 25.5, cut to 25, and 100% gives 50.
		if (f instanceof GPUImagePosterizeFilter)
			return p -> ((GPUImagePosterizeFilter) f).setColorLevels((int) range(p, 1, 50));
		if (f instanceof GPUImageGammaFilter)
			return p -> ((GPUImageGammaFilter) f).setGamma(range(p, 0, 2));
		if (f instanceof GPUImagePixelationFilter)
			return p -> ((GPUImagePixelationFilter) f).setPixel(range(p, 1, 50));
		if (f instanceof GPUImageExposureFilter)
			return p -> ((GPUImageExposureFilter) f).setExposure(range(p, -10, 10));
		// Only the shadows are driven; the highlights are left alone.
		if (f instanceof GPUImageHighlightShadowFilter)
			return p -> ((GPUImageHighlightShadowFilter) f).setShadows(p);
		if (f instanceof GPUImageMonochromeFilter)
			return p -> ((GPUImageMonochromeFilter) f).setIntensity(p);
		if (f instanceof GPUImageOpacityFilter)
			return p -> ((GPUImageOpacityFilter) f).setOpacity(p);
		// Only red is driven; green and blue keep their current values.
		if (f instanceof GPUImageRGBFilter)
			return p -> ((GPUImageRGBFilter) f).setRed(range(p, 0, 2));
		// 50% gives 2000 + 6000 * 0.5 = 5000.
		if (f instanceof GPUImageWhiteBalanceFilter)
			return p -> ((GPUImageWhiteBalanceFilter) f).setTemperature(range(p, 2000, 8000));
		if (f instanceof GPUImageVignetteFilter)
			return p -> ((GPUImageVignetteFilter) f).setVignetteStart(p);
		if (f instanceof GPUImageChromaKeyBlendFilter)
			return p -> ((GPUImageChromaKeyBlendFilter) f).setThresholdSensitivity(p);
		if (f instanceof GPUImageLookupFilter)
			return p -> ((GPUImageLookupFilter) f).setIntensity(p);
		if (f instanceof GPUImageGaussianBlurFilter)
			return p -> ((GPUImageGaussianBlurFilter) f).setBlurSize(p);
		if (f instanceof GPUImageCrosshatchFilter)
			return p -> ((GPUImageCrosshatchFilter) f).setCrossHatchSpacing(range(p, 0.01f, 0.06f));
		if (f instanceof GPUImageBoxBlurFilter)
			return p -> ((GPUImageBoxBlurFilter) f).setBlurSize(p);
		if (f instanceof GPUImageToonFilter)
			return p -> ((GPUImageToonFilter) f).setThreshold(p);
		if (f instanceof GPUImageSmoothToonFilter)
			return p -> ((GPUImageSmoothToonFilter) f).setThreshold(p);
		if (f instanceof GPUImageBulgeDistortionFilter)
			return p -> ((GPUImageBulgeDistortionFilter) f).setScale(range(p, -1, 1));
		if (f instanceof GPUImageGlassSphereFilter)
			return p -> ((GPUImageGlassSphereFilter) f).setRadius(p);
		if (f instanceof GPUImageHazeFilter)
			return p -> ((GPUImageHazeFilter) f).setDistance(range(p, -0.3f, 0.3f));
		if (f instanceof GPUImageSphereRefractionFilter)
			return p -> ((GPUImageSphereRefractionFilter) f).setRadius(p);
		if (f instanceof GPUImageSwirlFilter)
			return p -> ((GPUImageSwirlFilter) f).setAngle(range(p, 0, 2));
		// Only the first midtone component moves; the other two stay 0.
		if (f instanceof GPUImageColorBalanceFilter)
			return p -> ((GPUImageColorBalanceFilter) f).setMidtones(new float[] { range(p, -1, 1), 0, 0 });
		// Only the middle argument moves, across 0..2; the first and last stay 0 and 1.
		if (f instanceof GPUImageLevelsFilter)
			return p -> ((GPUImageLevelsFilter) f).setMin(0, range(p, 0, 2), 1);
		return null;
	}

	private static float range(float fraction, float min, float max) {
		// Linear: fraction 0 gives min, 1 gives max, and 0.25 over -1..1 gives -0.5.
		return min + (max - min) * fraction;
	}
}
