/*
 * Reads the pixels, runs Grayscale over them, shifts each channel of the gray value by depth times
 * its colour amount, and builds a new ARGB_8888 bitmap; the source bitmap is not changed.
 */
package com.soltador.UberIrisFree.filters;

import android.graphics.Bitmap;

import com.soltador.UberIrisFree.image.PixelReader;

/**
 * Tones an image: each pixel becomes its luminance, and depth times the red, green and blue
 * amounts is added to the matching channel.
 */
public class Sketch {

    public static Bitmap sketch(Bitmap src, int depth, double red, double green, double blue) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new Grayscale().filter(PixelReader.getPixels(src), width, height);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // The blue channel of the Grayscale result serves as the gray value.
            int gray = pixel & 0xff;
            pixels[i] = (pixel & 0xff000000) | (tone(gray, depth * red) << 16)
                    | (tone(gray, depth * green) << 8) | tone(gray, depth * blue);
        }
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int tone(int gray, double amount) {
        // Gray 100 with depth 20 and an amount of 1.5 gives 130; the sum is rounded and clamped to
        // 0..255.
        return (int) Math.min(255, Math.max(0, Math.round(gray + amount)));
    }
}
