package com.soltador.UberIrisFree.filters;

/**
 * Reduces each colour channel to the given number of evenly spaced levels from 0 to 255.
 */
public class Posterizer {

    private int levels;

    public void setLevels(int levels) {
        this.levels = levels;
    }

    public int[] filter(int[] pixels, int width, int height) {
        int[] table = new int[256];
        for (int value = 0; value < 256; value++)
            table[value] = value * levels / 256 * 255 / (levels - 1);
        return Curves.map(pixels, table);
    }
}
