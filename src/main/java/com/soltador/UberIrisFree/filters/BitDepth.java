package com.soltador.UberIrisFree.filters;

/**
 * Keeps depth bits per colour channel: each channel is rounded to the nearest of 2^depth evenly
 * spaced values from 0 to 255.
 */
public class BitDepth {

    private int depth;

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int[] filter(int[] pixels, int width, int height) {
        double steps = Math.pow(2, depth) - 1;
        int[] table = new int[256];
        for (int value = 0; value < 256; value++)
            table[value] = (int) Math.round(Math.round(value * steps / 255) * 255 / steps);
        int[] result = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            result[i] = (pixel & 0xff000000) | (table[(pixel >> 16) & 0xff] << 16)
                    | (table[(pixel >> 8) & 0xff] << 8) | table[pixel & 0xff];
        }
        return result;
    }
}
