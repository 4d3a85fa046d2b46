/*
 * For each pixel, draws independent offsets in x and y from -reach to reach, where reach is the
 * rounded scale, and copies the source pixel at that spot, clamped at the borders. The Random is
 * unseeded, so the result differs between runs.
 */
package com.soltador.UberIrisFree.filters;

import java.util.Random;

/**
 * Scatters the pixels: each takes the colour of a random pixel up to scale pixels away across and
 * down, kept inside the image.
 */
public class Diffuse {

    private float scale;

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int[] filter(int[] pixels, int width, int height) {
        Random random = new Random();
        int reach = Math.round(scale);
        int[] result = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int sx = Math.min(width - 1, Math.max(0, x + random.nextInt(2 * reach + 1) - reach));
                int sy = Math.min(height - 1, Math.max(0, y + random.nextInt(2 * reach + 1) - reach));
                result[y * width + x] = pixels[sy * width + sx];
            }
        }
        return result;
    }
}
