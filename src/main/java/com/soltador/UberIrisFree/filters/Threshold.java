/*
 * Computes an integer luminance for each pixel, maps it through a ramp between low and high, and
 * writes that gray to all three channels.
 */
package com.soltador.UberIrisFree.filters;

/**
 * Black and white by luminance: at or below low a pixel turns black, at or above high white, and
 * in between gray rising evenly from black to white. Alpha is kept.
 */
public class Threshold {

    private int low, high;

    public void setLow(int low) {
        this.low = low;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public int[] filter(int[] pixels, int width, int height) {
        int[] result = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // The weights sum to 1000, so white gives exactly 255.
            int luminance = (299 * ((pixel >> 16) & 0xff) + 587 * ((pixel >> 8) & 0xff) + 114 * (pixel & 0xff)) / 1000;
            int gray;
            // The division is reached only when low < luminance < high, so high - low is positive;
            // with low 50 and high 200, a luminance of 125 gives 75 * 255 / 150 = 127.
            if (luminance <= low)
                gray = 0;
            else if (luminance >= high)
                gray = 255;
            else
                gray = (luminance - low) * 255 / (high - low);
            result[i] = (pixel & 0xff000000) | (gray << 16) | (gray << 8) | gray;
        }
        return result;
    }
}
