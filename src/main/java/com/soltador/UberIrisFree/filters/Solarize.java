/*
 * Passes red, green and blue separately through one fold at the middle and writes a new array,
 * leaving alpha as it is.
 */
package com.soltador.UberIrisFree.filters;

/**
 * Inverts every channel value above the middle, as when a print is exposed to light while it
 * develops.
 */
public class Solarize {

    public int[] filter(int[] pixels, int width, int height) {
        int[] result = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            result[i] = (pixel & 0xff000000) | (solarize((pixel >> 16) & 0xff) << 16)
                    | (solarize((pixel >> 8) & 0xff) << 8) | solarize(pixel & 0xff);
        }
        return result;
    }

    private static int solarize(int value) {
        // 127 stays 127, 128 becomes 127 and 255 becomes 0, so no output channel exceeds 127.
        return value > 127 ? 255 - value : value;
    }
}
