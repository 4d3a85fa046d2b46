/*
 * Holds a square weight grid with a divisor and an offset, and applies it in one static pass over
 * a pixel array to produce a new ARGB_8888 bitmap. Red, green and blue are summed separately in
 * doubles, and each is scaled and clamped only after the whole window has been summed.
 */
package com.soltador.UberIrisFree.image;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;

/**
 * A square kernel applied to each colour channel: the weighted sum of the neighbours is divided by
 * divisor and offset is added. Neighbours beyond the border repeat the edge pixel; alpha is kept.
 */
public class ConvolutionKernel {

    /**
     * Indexed [row][column], with rows running from the top of the window to the bottom.
     */
    public final double[][] kernel;
    /**
     * The defaults of 1 and 0 leave the weighted sum as it is; a 3x3 box blur fills the kernel
     * with 1 and sets divisor to 9.
     */
    public double divisor = 1.0;
    public double offset = 0.0;

    public ConvolutionKernel(int size) {
        kernel = new double[size][size];
    }

    public void fillKernel(double value) {
        for (double[] row : kernel)
            Arrays.fill(row, value);
    }

    public static Bitmap convolve(Bitmap src, ConvolutionKernel kernel) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);
        int[] result = new int[pixels.length];
        int size = kernel.kernel.length;
        // The window is centred at half; with an even size, it reaches one more pixel above and to
        // the left than below and to the right.
        int half = size / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double red = 0, green = 0, blue = 0;
                for (int row = 0; row < size; row++) {
                    // Clamping repeats the edge rows instead of reading outside the array.
                    int sy = Math.min(height - 1, Math.max(0, y + row - half));
                    for (int column = 0; column < size; column++) {
                        int sx = Math.min(width - 1, Math.max(0, x + column - half));
                        int pixel = pixels[sy * width + sx];
                        double weight = kernel.kernel[row][column];
                        red += Color.red(pixel) * weight;
                        green += Color.green(pixel) * weight;
                        blue += Color.blue(pixel) * weight;
                    }
                }
                result[y * width + x] = Color.argb(Color.alpha(pixels[y * width + x]),
                        channel(red, kernel), channel(green, kernel), channel(blue, kernel));
            }
        }
        return Bitmap.createBitmap(result, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int channel(double sum, ConvolutionKernel kernel) {
        // Rounded and clamped to 0..255; a sum of 1800 with divisor 9 and offset 0 gives 200.
        return (int) Math.min(255, Math.max(0, Math.round(sum / kernel.divisor + kernel.offset)));
    }
}
