/*
 * Builds one 3x3 rotation matrix from the angle, applies it to the red, green and blue of every
 * pixel, and returns a new ARGB_8888 bitmap.
 */
package com.soltador.UberIrisFree.filters;

import android.graphics.Bitmap;

import com.soltador.UberIrisFree.image.PixelReader;

/**
 * Turns every hue by the given number of degrees around the gray axis; gray pixels stay as they
 * are.
 */
public class Tinter {

    public static Bitmap tint(Bitmap src, int degree) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = PixelReader.getPixels(src);
        double angle = Math.toRadians(degree);
        double cos = Math.cos(angle);
        // Dividing by sqrt(3) folds in the unit axis (1, 1, 1) / sqrt(3).
        double sin = Math.sin(angle) / Math.sqrt(3);
        // Each matrix row sums to cos + 3 * third = 1, which is why pixels with equal channels
        // come out unchanged.
        double third = (1 - cos) / 3;
        // Rotation of the colour about the gray axis (1, 1, 1) by Rodrigues' formula.
        double same = cos + third;
        double next = third - sin;
        double previous = third + sin;
        // At 120 degrees cos is -0.5, sin is 0.5 and third is 0.5, so same is 0, next is 0 and
        // previous is 1: pure red becomes pure green.
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int red = (pixel >> 16) & 0xff;
            int green = (pixel >> 8) & 0xff;
            int blue = pixel & 0xff;
            pixels[i] = (pixel & 0xff000000)
                    | (clamp(same * red + next * green + previous * blue) << 16)
                    | (clamp(previous * red + same * green + next * blue) << 8)
                    | clamp(next * red + previous * green + same * blue);
        }
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(double value) {
        // Rounds and clamps, since rotated values can fall outside 0..255.
        return (int) Math.min(255, Math.max(0, Math.round(value)));
    }
}
