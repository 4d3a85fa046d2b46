/*
 * filter evaluates the tone curve once for each value from 0 to 255 and stores the results in a
 * table. map applies such a table to every pixel. BitDepth and ColorGrade reuse map with their own
 * tables.
 */
package com.soltador.UberIrisFree.filters;

/**
 * Maps the red, green and blue values of each pixel through the tone curve.
 */
public class Curves {

    private ToneCurve toneCurve;

    public void setToneCurve(ToneCurve toneCurve) {
        this.toneCurve = toneCurve;
    }

    public int[] filter(int[] pixels, int width, int height) {
        int[] table = new int[256];
        for (int value = 0; value < 256; value++)
            table[value] = toneCurve.map(value);
        return map(pixels, table);
    }

    /**
     * Maps each colour channel of every pixel through the table of 256 values; alpha stays.
     */
    static int[] map(int[] pixels, int[] table) {
        int[] result = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // Each table entry must lie in 0..255; otherwise the shifted value spills into the
            // neighbouring channel.
            result[i] = (pixel & 0xff000000) | (table[(pixel >> 16) & 0xff] << 16)
                    | (table[(pixel >> 8) & 0xff] << 8) | table[pixel & 0xff];
        }
        return result;
    }
}
