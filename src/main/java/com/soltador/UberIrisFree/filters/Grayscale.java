/*
 * Computes the luminance with integer weights 299, 587 and 114 per thousand. These sum to 1000, so
 * white stays 255 and no clamping is needed.
 */
package com.soltador.UberIrisFree.filters;

/**
 * Sets red, green and blue to the pixel's luminance; alpha is kept.
 */
public class Grayscale {

    public int[] filter(int[] pixels, int width, int height) {
        int[] result = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int gray = (299 * ((pixel >> 16) & 0xff) + 587 * ((pixel >> 8) & 0xff) + 114 * (pixel & 0xff)) / 1000;
            result[i] = (pixel & 0xff000000) | (gray << 16) | (gray << 8) | gray;
        }
        return result;
    }
}
