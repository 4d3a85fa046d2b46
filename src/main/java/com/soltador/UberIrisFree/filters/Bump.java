/*
 * Shades each pixel by the luminance difference between its lower-right and upper-left neighbours,
 * clamped at the borders. Every colour channel is multiplied by 1 plus that difference over 255,
 * then clamped to 0..255.
 */
package com.soltador.UberIrisFree.filters;

/**
 * Makes the image look raised by its own brightness: lit from the top left, each pixel is
 * brightened or darkened in proportion to the luminance step across it. Alpha is kept.
 */
public class Bump {

    public int[] filter(int[] pixels, int width, int height) {
        int[] result = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            int before = Math.max(0, y - 1) * width;
            int after = Math.min(height - 1, y + 1) * width;
            for (int x = 0; x < width; x++) {
                // Example: a lower-right luminance of 200 and an upper-left of 100 give light 1 +
                // 100/255, about 1.39, so a channel of 100 becomes 139.
                float light = 1 + (luminance(pixels[after + Math.min(width - 1, x + 1)])
                        - luminance(pixels[before + Math.max(0, x - 1)])) / 255;
                int pixel = pixels[y * width + x];
                int value = pixel & 0xff000000;
                for (int shift = 0; shift <= 16; shift += 8)
                    value |= Math.min(255, Math.max(0, Math.round(((pixel >> shift) & 0xff) * light))) << shift;
                result[y * width + x] = value;
            }
        }
        return result;
    }

    private static float luminance(int pixel) {
        return 0.299f * ((pixel >> 16) & 0xff) + 0.587f * ((pixel >> 8) & 0xff) + 0.114f * (pixel & 0xff);
    }
}
