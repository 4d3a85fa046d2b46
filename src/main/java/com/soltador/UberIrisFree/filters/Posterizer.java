/*
 * Builds a 256-entry lookup table of level values and lets Curves.map apply it to every pixel.
 */
package com.soltador.UberIrisFree.filters;

/**
 * Reduces each colour channel to the given number of evenly spaced levels from 0 to 255; fewer than
 * two levels give two.
 */
public class Posterizer {

    private int levels;

    public void setLevels(int levels) {
        this.levels = levels;
    }

    public int[] filter(int[] pixels, int width, int height) {
        int[] table = new int[256];
        int count = Math.max(2, levels);
        // Dividing first picks the band: with 4 levels, 0-63 give 0, 64-127 give 85, 128-191 give
        // 170 and 192-255 give 255.
        for (int value = 0; value < 256; value++)
            table[value] = value * count / 256 * 255 / (count - 1);
        return Curves.map(pixels, table);
    }
}
