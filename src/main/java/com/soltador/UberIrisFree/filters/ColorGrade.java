/*
 * Builds a 256-entry table and maps every colour channel through it with Curves.map.
 */
package com.soltador.UberIrisFree.filters;

/**
 * A faded-print grade: an S-shaped contrast curve whose blacks and whites are pulled in, mixed
 * over the image by strength (0 leaves it, 1 is the full grade).
 */
public class ColorGrade {

    private float strength;

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public int[] filter(int[] pixels, int width, int height) {
        int[] table = new int[256];
        for (int value = 0; value < 256; value++) {
            float x = value / 255f;
            // Smoothstep 3x² - 2x³ squeezed into 0.08..0.92. Example: value 0 grades to 0.08 *
            // 255, about 20, so strength 1 lifts black to 20.
            float graded = 0.08f + 0.84f * x * x * (3 - 2 * x);
            table[value] = Math.round(value + strength * (graded * 255 - value));
        }
        return Curves.map(pixels, table);
    }
}
