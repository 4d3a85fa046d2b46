/*
 * Builds a new pixel array in which each channel is multiplied by 1 plus its own weight and
 * clamped, keeping alpha.
 */
package com.soltador.UberIrisFree.filters;

/**
 * Scales each colour channel by 1 plus its weight: 0 leaves the channel as it is, 0.5 raises it by
 * half, -0.5 halves it.
 */
public class ColorMatrix {

    private float red, green, blue;

    public void setRed(float red) {
        this.red = red;
    }

    public void setGreen(float green) {
        this.green = green;
    }

    public void setBlue(float blue) {
        this.blue = blue;
    }

    public int[] filter(int[] pixels, int width, int height) {
        int[] result = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            result[i] = (pixel & 0xff000000)
                    | (scale((pixel >> 16) & 0xff, red) << 16)
                    | (scale((pixel >> 8) & 0xff, green) << 8)
                    | scale(pixel & 0xff, blue);
        }
        return result;
    }

    private static int scale(int value, float weight) {
        // Example: 200 with weight 0.5 gives 300, clamped to 255. A weight below -1 gives a
        // negative product, clamped to 0.
        return Math.min(255, Math.max(0, Math.round(value * (1 + weight))));
    }
}
