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
            float graded = 0.08f + 0.84f * x * x * (3 - 2 * x);
            table[value] = Math.round(value + strength * (graded * 255 - value));
        }
        int[] result = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            result[i] = (pixel & 0xff000000) | (table[(pixel >> 16) & 0xff] << 16)
                    | (table[(pixel >> 8) & 0xff] << 8) | table[pixel & 0xff];
        }
        return result;
    }
}
