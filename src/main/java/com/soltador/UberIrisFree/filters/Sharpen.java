/*
 * Computes each output channel from the input array alone, so sharpened values never feed into
 * their neighbours, and writes a new array.
 */
package com.soltador.UberIrisFree.filters;

/**
 * Sharpens with the 3x3 kernel that weighs the pixel 5 and its four side neighbours -1. Pixels
 * past the border repeat the edge; alpha is kept.
 */
public class Sharpen {

    public int[] filter(int[] pixels, int width, int height) {
        int[] result = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            // Row offsets of the upper and lower neighbours; clamping makes the first and last
            // rows their own neighbours.
            int up = Math.max(0, y - 1) * width;
            int down = Math.min(height - 1, y + 1) * width;
            for (int x = 0; x < width; x++) {
                int left = Math.max(0, x - 1);
                int right = Math.min(width - 1, x + 1);
                int pixel = pixels[y * width + x];
                int value = pixel & 0xff000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    // On a flat area 5v - 4v = v, so only edges change; a 200 pixel among 100s
                    // gives 1000 - 400 = 600, which is clamped to 255.
                    int sum = 5 * ((pixel >> shift) & 0xff) - ((pixels[up + x] >> shift) & 0xff)
                            - ((pixels[down + x] >> shift) & 0xff) - ((pixels[y * width + left] >> shift) & 0xff)
                            - ((pixels[y * width + right] >> shift) & 0xff);
                    value |= Math.min(255, Math.max(0, sum)) << shift;
                }
                result[y * width + x] = value;
            }
        }
        return result;
    }
}
