/*
 * Turns a FilterType into a filtered Bitmap. applyFilter dispatches on the type to one private
 * helper per effect. Most helpers read the pixels through PixelReader, pass them through one or
 * more filter objects in a fixed order, and rebuild a new ARGB_8888 bitmap of the same size. apply
 * filters synchronously after resetting the type's value to its default. applyAsync runs the work
 * either in place or on an ApplyThread, which later posts a UiUpdate and runs the listener.
 * Because the instance is shared, setActivity and setListener must be called before applyAsync is
 * used with a view.
 */
package com.soltador.UberIrisFree.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.soltador.UberIrisFree.filters.Posterizer;
import com.soltador.UberIrisFree.filters.ColorMatrix;
import com.soltador.UberIrisFree.filters.ColorGrade;
import com.soltador.UberIrisFree.filters.Sketch;
import com.soltador.UberIrisFree.filters.Solarize;
import com.soltador.UberIrisFree.filters.Threshold;
import com.soltador.UberIrisFree.filters.Tinter;
import com.soltador.UberIrisFree.filters.Scanlines;
import com.soltador.UberIrisFree.filters.ToneCurve;
import com.soltador.UberIrisFree.filters.Curves;
import com.soltador.UberIrisFree.filters.Diffuse;
import com.soltador.UberIrisFree.filters.Diffusion;
import com.soltador.UberIrisFree.filters.Grayscale;
import com.soltador.UberIrisFree.filters.Emboss;
import com.soltador.UberIrisFree.filters.Glow;
import com.soltador.UberIrisFree.filters.Sharpen;
import com.soltador.UberIrisFree.filters.Mono;
import com.soltador.UberIrisFree.filters.Edge;
import com.soltador.UberIrisFree.filters.MotionBlur;
import com.soltador.UberIrisFree.filters.Sandpaper;
import com.soltador.UberIrisFree.filters.Crystallize;
import com.soltador.UberIrisFree.filters.Blur;
import com.soltador.UberIrisFree.filters.Halftone;
import com.soltador.UberIrisFree.filters.BitDepth;
import com.soltador.UberIrisFree.filters.Bump;
import com.soltador.UberIrisFree.model.FilterType;
import com.soltador.common.log.ErrorLogger;

public class FilterApplier {

    /**
     * Read by ApplyThread to post results to the UI thread, so it must be set before any
     * applyAsync call with a view.
     */
    Activity activity;
    /**
     * Run after the result is shown by UiUpdate, or on the worker thread if the background work
     * throws.
     */
    Callback listener;
    /**
     * Created lazily by getInstance and shared by every caller, together with its activity and
     * listener.
     */
    private static FilterApplier instance;

    private Bitmap applyScanlines(FilterType filter, Bitmap src) {

        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);

        Scanlines scanlines = new Scanlines();
        scanlines.setOffset(0.0f);
        scanlines.setOpacity(1.0f);
        scanlines.setSpacing(0.0f);
        scanlines.setDarkness(0.5f);

        // The filter objects take and return packed ARGB ints, with width and height supplied
        // separately.
        pixels = scanlines.filter(pixels, width, height);
        // Offset 0 and stride width require the array to hold at least width*height pixels in
        // row-major order.
        src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return src;
    }

    private Bitmap applyColorSketch(FilterType filter, Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);

        Grayscale grayscale = new Grayscale();
        // Only a grayscale pass runs, and no sketch or colour step follows it.
        pixels = grayscale.filter(pixels, width, height);
        src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);

        return src;
    }

    private Bitmap applyEmboss(FilterType filter, Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);

        Emboss emboss = new Emboss();
        // Strength, radius and smoothness are all fixed, and the filter's value is never read.
        emboss.setStrength(1.3f);
        emboss.setRadius(0.2f);
        emboss.setSmoothness(0.93f);
        pixels = emboss.filter(pixels, width, height);
        src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return src;
    }

    private Bitmap applyCrystallize(FilterType filter, Bitmap src) {
        // The slider value is scaled to a fraction: value 30 gives a crystal size of 0.3.
        float val = ((float) filter.value / 100);
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);

        // Unlike the helpers below, there is no near-zero cutoff: value 0 reaches setSize as 0.0.
        Crystallize crystalize = new Crystallize();
        crystalize.setColor(Color.BLACK);
        crystalize.setSize(val);
        crystalize.setSpread(0.3f);
        crystalize.setRandomness(0.6f);

        pixels = crystalize.filter(pixels, width, height);
        src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return src;

    }

    /**
     * Takes no FilterType, so OLD_SKETCH always renders the same way for a given image.
     */
    private Bitmap applyOldSketch(Bitmap src) {

        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);

        // The order matters: edge detection runs on the sharpened gray image, not on the colour
        // original.
        Grayscale grayscale = new Grayscale();
        pixels = grayscale.filter(pixels, width, height);

        Sharpen sharpen = new Sharpen();
        pixels = sharpen.filter(pixels, width, height);

        Edge edge = new Edge();
        pixels = edge.filter(pixels, width, height);
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }

    public static FilterApplier getInstance() {
        // The first call creates the instance and later calls return that same object, so state
        // set by one caller is seen by all.
        if (instance == null)
            instance = new FilterApplier();
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Callback callback) {
        this.listener = callback;
    }

    /**
     * Dispatches on the filter type. An enum value with no case, or any Exception
     * thrown by a filter, leaves the result as src. The exception is only logged, so callers never
     * see it.
     */
    final Bitmap applyFilter(FilterType filter, Bitmap src) {
        // Starting from src means that an unmatched case, or a helper that throws before
        // returning, both yield the input bitmap.
        Bitmap filterApplied = src;

        try {
            // A null filter makes this switch throw NullPointerException. That exception is caught
            // below, and src is returned.
            switch (filter) {
                case SCANLINES:
                    filterApplied = applyScanlines(filter, src);
                    break;
                case TINT:
                    filterApplied = applyTint(filter, src);
                    break;
                case DIFFUSION:
                    filterApplied = applyDiffusion(filter, src);
                    break;
                case BUMP:
                    filterApplied = applyBump(filter, src);
                    break;
                case GLOW:
                    filterApplied = applyGlow(filter, src);
                    break;
                case THRESHOLD:
                    filterApplied = applyThreshold(filter, src);
                    break;
                case DIFFUSE:
                    filterApplied = applyDiffuse(filter, src);
                    break;
                case BIT_8:
                    filterApplied = applyBit8(filter, src);
                    break;
                case SOLARIZE:
                    filterApplied = applySolarize(filter, src);
                    break;
                case MOTION_BLUR:
                    filterApplied = applyMotionBlur(filter, src);
                    break;
                case NOIR:
                    filterApplied = applyNoir(filter, src);
                    break;
                case SANDPAPER:
                    filterApplied = applySandpaper(filter, src);
                    break;
                case COLOR_HALFTONE:
                    filterApplied = applyColorHalftone(filter, src);
                    break;
                case PHOTOCOPY:
                    filterApplied = applyPhotocopy(filter, src);
                    break;
                case BLUR:
                    filterApplied = applyBlur(filter, src);
                    break;
                case OLD_SKETCH:
                    // This is the only case that passes src alone, since applyOldSketch ignores
                    // the filter's value.
                    filterApplied = applyOldSketch(src);
                    break;
                case BROKEN_CAMERA:
                    filterApplied = applyBrokenCamera(filter, src);
                    break;
                case X_PRO:
                    filterApplied = applyXPro(filter, src);
                    break;
                case REWIND:
                    filterApplied = applyRewind(filter, src);
                    break;
                case LUMINOUS:
                    filterApplied = applyLuminous(filter, src);
                    break;
                case CYANOTYPE:
                    filterApplied = applyCyanotype(filter, src);
                    break;
                case PURPLE_HAZE:
                    filterApplied = applyPurpleHaze(filter, src);
                    break;
                case SEVENTYS:
                    filterApplied = applySeventies(filter, src);
                    break;
                case BLACK_AND_WHITE:
                    filterApplied = applyBlackAndWhite(filter, src);
                    break;
                case POSTERIZE:
                    filterApplied = applyPosterize(filter, src);
                    break;
                case ENGRAVE:
                    filterApplied = applyEngrave(filter, src);
                    break;
                case EMBOSS:
                    filterApplied = applyEmboss(filter, src);
                    break;
                case COLOR_SKETCH:
                    filterApplied = applyColorSketch(filter, src);
                    break;
                case CRYSTALLIZE:
                    filterApplied = applyCrystallize(filter, src);
                    break;
            }
        } catch (Exception e) {
            // The exception does not reach ApplyThread's catch, so an async run that fails here
            // still displays src and runs the listener through UiUpdate.
            ErrorLogger.logException(e);
        }

        return filterApplied;
    }

    private Bitmap applyBlackAndWhite(FilterType filter, Bitmap src) {
        // The value is scaled and negated: value 80 gives -0.8, the same green weight that
        // applyNoir uses as a constant.
        float val = -0.01f * (float) filter.value;
        // The log line records the name, the raw value and the scaled value.
        ErrorLogger.log("Filter: " + filter.name() + ", value: " + filter.value + ", value: " + val);

        // Values near zero leave the image unchanged. For example, value 3 gives -0.03 and src
        // is returned as is.
        if (val >= -0.05)
            return src;
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);
        // Only the green weight carries the scaled value, and red and blue stay at zero. For
        // example, value 50 gives a green weight of -0.5.
        Mono mono = new Mono();
        mono.setRed(0.00f);
        mono.setGreen(val);
        mono.setBlue(0.0f);

        pixels = mono.filter(pixels, width, height);
        src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return src;
    }

    private Bitmap applySeventies(FilterType filter, Bitmap src) {
        // value 40 gives a red weight of 0.4, while green and blue stay fixed.
        float val = (float) filter.value / 100;
        // Logged before the cutoff, so values that are skipped are still recorded.
        ErrorLogger.log("Filter: " + filter.name() + ", value: " + filter.value + ", value: " + val);

        // Near-zero strengths skip all work: value 3 gives 0.03 and src is returned as is. The
        // same cutoff guards the other filters below that divide by 100.
        if (val <= 0.05)
            return src;
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);
        // The colour shift runs first and ColorGrade then works on its output. Swapping the two
        // would grade the unshifted colours.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setRed(val);
        colorMatrix.setGreen(0.10f);
        colorMatrix.setBlue(-0.18f);
        pixels = colorMatrix.filter(pixels, width, height);
        ColorGrade colorGrade = new ColorGrade();
        colorGrade.setStrength(0.65f);
        pixels = colorGrade.filter(pixels, width, height);
        src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return src;
    }

    private Bitmap applyPurpleHaze(FilterType filter, Bitmap src) {
        // Here value drives the green weight, whereas in applySeventies it drives red.
        float val = (float) filter.value / 100;
        ErrorLogger.log("Filter: " + filter.name() + ", value: " + filter.value + ", value: " + val);

        // The same cutoff applies: value 5 or below leaves src untouched.
        if (val <= 0.05)
            return src;
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setGreen(val);
        colorMatrix.setRed(0.01f);
        colorMatrix.setBlue(-0.18f);
        pixels = colorMatrix.filter(pixels, width, height);
        ColorGrade colorGrade = new ColorGrade();
        // Grading at 0.75 is stronger than the 0.65 used by applySeventies.
        colorGrade.setStrength(0.75f);
        pixels = colorGrade.filter(pixels, width, height);
        src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return src;
    }

    private Bitmap applyCyanotype(FilterType filter, Bitmap src) {
        float val = (float) filter.value / 100;
        ErrorLogger.log("Filter: " + filter.name() + ", value: " + filter.value + ", value: " + val);

        if (val <= 0.05)
            return src;
        // value 40 gives val 0.4, so Sketch.sketch receives 10.0, 10.0 and 40.0 after the
        // leading 1.
        return Sketch.sketch(src, 1, val / 4.0f * 100.0, 10.0, val * 100.0);
    }

    private Bitmap applyLuminous(FilterType filter, Bitmap src) {
        float val = (float) filter.value / 100;
        ErrorLogger.log("Filter: " + filter.name() + ", value: " + filter.value + ", value: " + val);

        if (val <= 0.05)
            return src;
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);
        // Only the green weight varies: value 60 gives green 0.6 with red and blue at zero,
        // followed by grading at 0.85.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setRed(0.0f);
        colorMatrix.setGreen(val);
        colorMatrix.setBlue(0.0f);
        pixels = colorMatrix.filter(pixels, width, height);

        ColorGrade colorGrade = new ColorGrade();
        colorGrade.setStrength(0.85f);
        pixels = colorGrade.filter(pixels, width, height);
        src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return src;
    }

    private Bitmap applyRewind(FilterType filter, Bitmap src) {

        float val = (float) filter.value / 100;
        ErrorLogger.log("Filter: " + filter.name() + ", value: " + filter.value + ", value: " + val);

        if (val <= 0.05)
            return src;
        // value 40 gives arguments 40.0 and 20.0. The last argument is a fixed 0.12 that does
        // not depend on the slider.
        return Sketch.sketch(src, 1, val * 100.0, val / 2.0f * 100.0, 0.12);
    }

    private Bitmap applyXPro(FilterType filter, Bitmap src) {
        float val = (float) filter.value / 100;
        ErrorLogger.log("Filter: " + filter.name() + ", value: " + filter.value + ", value: " + val);

        if (val <= 0.05)
            return src;

        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);
        // Only the blue weight varies: value 30 gives blue 0.3, followed by grading at 0.7.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setRed(0.0f);
        colorMatrix.setGreen(0.0f);
        colorMatrix.setBlue(val);
        pixels = colorMatrix.filter(pixels, width, height);

        ColorGrade colorGrade = new ColorGrade();
        colorGrade.setStrength(0.7f);
        pixels = colorGrade.filter(pixels, width, height);
        src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return src;
    }

    private Bitmap applyBrokenCamera(FilterType filter, Bitmap src) {
        float val = (float) filter.value / 100;
        ErrorLogger.log("Filter: " + filter.name() + ", value: " + filter.value + ", value: " + val);

        if (val <= 0.05)
            return src;
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);
        // The red weight comes from value and green and blue are fixed. For example, value 70
        // gives red 0.7, green 0.08 and blue -0.09.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setRed(val);
        colorMatrix.setGreen(0.08f);
        colorMatrix.setBlue(-0.09f);
        pixels = colorMatrix.filter(pixels, width, height);

        // A fresh ToneCurve with the single point (0.3, 0) is given to Curves, which runs on the
        // colour-shifted pixels.
        Curves curves = new Curves();
        ToneCurve toneCurve = new ToneCurve();
        toneCurve.setPoint(0.3f, 0);

        curves.setToneCurve(toneCurve);
        pixels = curves.filter(pixels, width, height);
        src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return src;
    }

    private Bitmap applyBlur(FilterType filter, Bitmap src) {

        // Unlike most filters here, the radius is the raw value and is not divided by 100.
        float val = (float) filter.value;

        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);
        Blur blur = new Blur();
        // Horizontal and vertical are both set to 0, so only the radius varies. Value 0 gives
        // radius 0, and there is no early return.
        blur.setHorizontal(0.0f);
        blur.setVertical(0.0f);
        blur.setRadius(val);

        pixels = blur.filter(pixels, width, height);
        src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return src;
    }

    private Bitmap applyPhotocopy(FilterType filter, Bitmap src) {

        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);
        // The image is built from the posterized and then sharpened pixels. It uses no grayscale
        // pass.
        Posterizer posterize = new Posterizer();
        // The levels come straight from value. Posterize runs before sharpen, so the sharpen
        // acts on the flattened bands.
        posterize.setLevels(filter.value);

        pixels = posterize.filter(pixels, width, height);

        Sharpen sharpen = new Sharpen();
        pixels = sharpen.filter(pixels, width, height);

        src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return src;
    }

    private Bitmap applyColorHalftone(FilterType filter, Bitmap src) {
        // The raw value is used as the halftone scale. Zero or negative values return src
        // untouched.
        float val = (float) filter.value;
        if (val <= 0)
            return src;

        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);
        Halftone halftone = new Halftone();
        halftone.setScale(val);
        // All three screen angles are 0, so only the scale changes with value.
        halftone.setAngleCyan(0.0f);
        halftone.setAngleMagenta(0.0f);
        halftone.setAngleYellow(0.0f);
        pixels = halftone.filter(pixels, width, height);
        src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return src;
    }

    private Bitmap applySandpaper(FilterType filter, Bitmap src) {

        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);
        Sandpaper sandpaper = new Sandpaper();
        // The grain is the raw value, and the lightness is fixed at 68.
        sandpaper.setGrain(filter.value);
        // Lightness stays at 68 whatever the grain. Value 0 is passed through as grain 0.
        sandpaper.setLightness(68.0f);
        pixels = sandpaper.filter(pixels, width, height);
        src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return src;
    }

    private Bitmap applyPosterize(FilterType filter, Bitmap src) {

        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);
        Posterizer posterize = new Posterizer();
        // The levels are taken directly from value.
        posterize.setLevels(filter.value);

        // No cutoff applies here, so value 0 or negative reaches setLevels as it stands.
        pixels = posterize.filter(pixels, width, height);
        src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return src;
    }

    private Bitmap applyNoir(FilterType filter, Bitmap src) {

        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);
        // Grayscale runs first, followed by a fixed Mono green weight of -0.80. Nothing here
        // depends on value.
        Grayscale grayscale = new Grayscale();
        // Converting to gray first means Mono always receives equal channels.
        pixels = grayscale.filter(pixels, width, height);
        Mono mono = new Mono();
        mono.setRed(0.00f);
        mono.setGreen(-0.80f);
        mono.setBlue(0.00f);
        pixels = mono.filter(pixels, width, height);
        src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return src;
    }

    private Bitmap applyMotionBlur(FilterType filter, Bitmap src) {

        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);

        MotionBlur motionBlur = new MotionBlur();
        motionBlur.setCenterX(0.5f);
        motionBlur.setCenterY(0.5f);
        // Angle, zoom and fade are 0, so only the distance changes with value.
        motionBlur.setAngle(0.0f);
        // The distance is the raw value, and the blur is centred at the image midpoint (0.5,
        // 0.5).
        motionBlur.setDistance(filter.value);
        motionBlur.setZoom(0.0f);
        motionBlur.setFade(0.0f);

        pixels = motionBlur.filter(pixels, width, height);
        src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return src;
    }

    private Bitmap applySolarize(FilterType filter, Bitmap src) {

        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);

        // No setters are called, so Solarize runs with its default settings and value has no
        // effect.
        Solarize solarize = new Solarize();

        pixels = solarize.filter(pixels, width, height);
        src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return src;
    }

    private Bitmap applyBit8(FilterType filter, Bitmap src) {

        // A zero or negative depth returns src unchanged. Otherwise value is used as the depth.
        if (filter.value > 0) {
            int width = src.getWidth();
            int height = src.getHeight();
            int[] pixels = PixelReader.getPixels(src);

            BitDepth bit8 = new BitDepth();
            // For example, value 4 passes depth 4 to BitDepth.
            bit8.setDepth(filter.value);

            pixels = bit8.filter(pixels, width, height);
            src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        }

        return src;
    }

    private Bitmap applyDiffuse(FilterType filter, Bitmap src) {

        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);
        // There is no cutoff: value 0 reaches setScale as 0.0.
        Diffuse diffuse = new Diffuse();
        // The scale is the raw value cast to float.
        diffuse.setScale((float) filter.value);

        pixels = diffuse.filter(pixels, width, height);
        src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return src;
    }

    private Bitmap applyThreshold(FilterType filter, Bitmap src) {

        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);
        Threshold threshold = new Threshold();

        // The band limits 100 and 200 are fixed, so the result does not vary with value.
        threshold.setLow(100);
        threshold.setHigh(200);
        pixels = threshold.filter(pixels, width, height);

        src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return src;
    }

    private Bitmap applyGlow(FilterType filter, Bitmap src) {
        // value 25 gives a radius of 0.25.
        float val = (float) filter.value / 100;
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);

        Glow glow = new Glow();
        // Intensity is fixed at 0, and only the radius follows value. There is no cutoff, so value
        // 0 gives radius 0.
        glow.setRadius(val);
        glow.setIntensity(0.0f);

        pixels = glow.filter(pixels, width, height);
        src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return src;
    }

    private Bitmap applyBump(FilterType filter, Bitmap src) {

        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);
        Bump bump = new Bump();

        // The filter runs with its default settings, and value has no effect.
        pixels = bump.filter(pixels, width, height);
        src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return src;
    }

    private Bitmap applyDiffusion(FilterType filter, Bitmap src) {

        // Distances of 2 or less return src unchanged, so the slider has no visible effect until
        // value reaches 3.
        if (filter.value > 2) {
            int width = src.getWidth();
            int height = src.getHeight();
            int[] pixels = PixelReader.getPixels(src);

            Diffusion diffusion = new Diffusion();

            // Wrap is on and diagonal is off. For example, value 6 passes distance 6.
            diffusion.setWrap(true);
            diffusion.setDiagonal(false);
            diffusion.setDistance(filter.value);

            pixels = diffusion.filter(pixels, width, height);
            src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        }
        return src;
    }

    private Bitmap applyTint(FilterType filter, Bitmap src) {

        // Value 0 or below skips the tint. Otherwise the raw value goes to Tinter.tint unscaled.
        if (filter.value > 0)
            return Tinter.tint(src, filter.value);

        return src;
    }

    private Bitmap applyEngrave(FilterType filter, Bitmap src) {
        // The kernel below is fixed, so value only decides whether it runs at all.
        float val = (float) filter.value / 100;
        if (val <= 0.05)
            return src;
        // The kernel is 3x3, and every entry is zeroed before the two weights are set.
        ConvolutionKernel kernel = new ConvolutionKernel(3);

        kernel.fillKernel(0.0);
        // A corner weight of -2 and a centre weight of 2 sum to zero, so an area of equal values
        // gives a weighted sum of zero before the divisor and offset are applied.
        kernel.kernel[0][0] = -2.0;
        kernel.kernel[1][1] = 2.0;
        kernel.divisor = 1.0;
        // Divisor 1 leaves the sum unscaled, and the offset of 95 is added on top.
        kernel.offset = 95.0;

        return ConvolutionKernel.convolve(src, kernel);
    }

    /**
     * For non-adjustable filters, value is overwritten with defaultValue on the shared FilterType
     * constant before filtering. This change persists for later uses of that constant. Adjustable
     * filters return src with no work done.
     */
    public Bitmap apply(final FilterType filter, Bitmap src) {
        Bitmap result = src;
        if (!filter.isAdjustable()) {
            // For example, if an earlier slider left value at 40 and defaultValue is 20, this call
            // filters with 20 and leaves 20 behind for the next applyAsync.
            filter.value = filter.defaultValue;
            result = applyFilter(filter, result);
        }
        return result;
    }

    // With a view the filter runs on a background thread and the result is posted to it; null is returned then.
    public Bitmap applyAsync(FilterType filter, Bitmap src, ImageView imageView) {
        Bitmap result = src;
        // Unlike apply, this leaves value as it is, so the filter runs with whatever value it
        // last held.
        if (!filter.isAdjustable()) {
            // Without a view, the call runs synchronously on the caller's thread and returns the
            // filtered bitmap.
            if (imageView == null) {
                result = applyFilter(filter, result);
            } else {
                // The thread gets this applier so that it can reach activity and listener. Making
                // it a daemon keeps it from holding the process open.
                Thread thread = new ApplyThread(this, filter, result, imageView);
                thread.setDaemon(true);
                thread.start();
                // Callers must check for null here, because the bitmap arrives later through the
                // view.
                result = null;
            }
        }
        // Adjustable filters return src without starting a thread, so the listener is not run for
        // them.
        return result;
    }
}
