/*
 * Copies a bitmap's pixels into a newly allocated int array.
 */
package com.soltador.UberIrisFree.image;

import android.graphics.Bitmap;

/**
 * Reads a bitmap into a row-major ARGB array of width * height.
 */
public class PixelReader {

    public static int[] getPixels(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Offset 0 and stride width pack the rows back to back, so pixel (x, y) sits at y * width
        // + x.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
