/*
 * Quantises every colour channel through a 256-entry table: each value is rounded to one of
 * 2^depth - 1 steps, scaled back onto 0 to 255, and the table is applied by Curves.map.
 */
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
        return Curves.map(pixels, table);
    }
}
