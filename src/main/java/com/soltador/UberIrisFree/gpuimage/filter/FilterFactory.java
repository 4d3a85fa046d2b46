/*
 * Maps each FilterType to a newly built GPUImage filter with the library's default settings,
 * except for the few cases below that are configured first. A new instance is made on every call,
 * so settings never carry over between uses. Any type without a case gets a plain GPUImageFilter,
 * which passes the image through unchanged.
 */
package com.soltador.UberIrisFree.gpuimage.filter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.model.FilterType;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.*;

/**
 * Makes the GPU filter for an adjustable filter type.
 */
public class FilterFactory {
	public static GPUImageFilter createFilter(Context context, FilterType type) {
		// Every case returns, so no case falls through into the next.
		switch (type) {
		case CONTRAST:
			return new GPUImageContrastFilter();
		case GRAYSCALE:
			return new GPUImageGrayscaleFilter();
		case SHARPEN:
			return new GPUImageSharpenFilter();
		case SEPIA:
			return new GPUImageSepiaToneFilter();
		case SOBEL_EDGE_DETECTION:
			return new GPUImageSobelEdgeDetectionFilter();
		case THREE_X_THREE_CONVOLUTION:
			// The same kernel as Sharpen: centre 5, side neighbours -1 and corners 0, so flat
			// areas keep their value.
			return new GPUImage3x3ConvolutionFilter(new float[] { 0, -1, 0, -1, 5, -1, 0, -1, 0 });
		case FILTER_GROUP:
			// Three filters chained into one, in list order.
			return new GPUImageFilterGroup(Arrays.<GPUImageFilter> asList(new GPUImageContrastFilter(),
					new GPUImageGrayscaleFilter(), new GPUImageVignetteFilter()));
		case COLOR_EMBOSS:
			return new GPUImageEmbossFilter();
		case POSTERIZE:
			return new GPUImagePosterizeFilter();
		case GAMMA:
			return new GPUImageGammaFilter();
		case BRIGHTNESS:
			return new GPUImageBrightnessFilter();
		case INVERT:
			return new GPUImageColorInvertFilter();
		case HUE:
			return new GPUImageHueFilter();
		case PIXELATION:
			return new GPUImagePixelationFilter();
		case SATURATION:
			return new GPUImageSaturationFilter();
		case EXPOSURE:
			return new GPUImageExposureFilter();
		case HIGHLIGHT_SHADOW:
			return new GPUImageHighlightShadowFilter();
		case MONOCHROME:
			return new GPUImageMonochromeFilter();
		case OPACITY:
			return new GPUImageOpacityFilter();
		case RGB:
			return new GPUImageRGBFilter();
		case WHITE_BALANCE:
			return new GPUImageWhiteBalanceFilter();
		case VIGNETTE:
			return new GPUImageVignetteFilter();
		case TONE_CURVE:
			// The curve is configured before it is returned, so callers get it already shaped.
			GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
			// The ends stay fixed, the quarter tone drops to 0.2 and the three-quarter tone rises
			// to 0.8, an S-shaped curve that raises contrast.
			curve.setRgbCompositeControlPoints(new PointF[] { new PointF(0, 0), new PointF(0.25f, 0.2f),
					new PointF(0.75f, 0.8f), new PointF(1, 1) });
			return curve;
		case BLEND_CHROMA_KEY:
			// Both two-input blends get their second image from withImage before they are
			// returned.
			return withImage(context, new GPUImageChromaKeyBlendFilter());
		case LOOKUP_AMATORKA:
			return withImage(context, new GPUImageLookupFilter());
		case GAUSSIAN_BLUR:
			return new GPUImageGaussianBlurFilter();
		case CROSSHATCH:
			return new GPUImageCrosshatchFilter();
		case BOX_BLUR:
			return new GPUImageBoxBlurFilter();
		case CGA_COLORSPACE:
			return new GPUImageCGAColorspaceFilter();
		case DILATION:
			return new GPUImageDilationFilter();
		case RGB_DILATION:
			return new GPUImageRGBDilationFilter();
		case SKETCH:
			return new GPUImageSketchFilter();
		case TOON:
			return new GPUImageToonFilter();
		case SMOOTH_TOON:
			return new GPUImageSmoothToonFilter();
		case BULGE_DISTORTION:
			return new GPUImageBulgeDistortionFilter();
		case GLASS_SPHERE:
			return new GPUImageGlassSphereFilter();
		case HAZE:
			return new GPUImageHazeFilter();
		case LAPLACIAN:
			return new GPUImageLaplacianFilter();
		case NON_MAXIMUM_SUPPRESSION:
			return new GPUImageNonMaximumSuppressionFilter();
		case SPHERE_REFRACTION:
			return new GPUImageSphereRefractionFilter();
		case SWIRL:
			return new GPUImageSwirlFilter();
		case WEAK_PIXEL_INCLUSION:
			return new GPUImageWeakPixelInclusionFilter();
		case FALSE_COLOR:
			return new GPUImageFalseColorFilter();
		case COLOR_BALANCE:
			return new GPUImageColorBalanceFilter();
		case LEVELS_FILTER_MIN:
			return new GPUImageLevelsFilter();
		default:
			// Every type without a case of its own lands here.
			return new GPUImageFilter();
		}
	}

	// A filter that blends in a second image gets the plain placeholder image.
	private static GPUImageFilter withImage(Context context, GPUImageTwoInputFilter filter) {
		// Decodes the resource again on every call; the bitmap becomes the filter's second input.
		filter.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_second_image));
		return filter;
	}
}
