/*
 * For each pixel, draws offsets from -distance to distance on both axes. Unless diagonal is set, a
 * coin toss zeroes one of them, so the pixel moves along one axis only. place then wraps or clamps
 * the shifted position, and the pixel at that spot is copied.
 */
package com.soltador.UberIrisFree.filters;

import java.util.Random;

/**
 * Spreads the pixels: each takes the colour of a random pixel up to distance away, across or down
 * only, or in any direction when diagonal is set. With wrap, offsets past one edge come in at the
 * opposite edge; without it they stop at the edge.
 */
public class Diffusion {

    private boolean wrap, diagonal;
    private int distance;

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    public void setDiagonal(boolean diagonal) {
        this.diagonal = diagonal;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int[] filter(int[] pixels, int width, int height) {
        Random random = new Random();
        int[] result = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int dx = random.nextInt(2 * distance + 1) - distance;
                int dy = random.nextInt(2 * distance + 1) - distance;
                if (!diagonal) {
                    if (random.nextBoolean())
                        dx = 0;
                    else
                        dy = 0;
                }
                result[y * width + x] = pixels[place(y + dy, height) * width + place(x + dx, width)];
            }
        }
        return result;
    }

    private int place(int position, int size) {
        if (wrap)
            return ((position % size) + size) % size;
        // Clamping piles every offset that passes an edge onto the edge pixels.
        return Math.min(size - 1, Math.max(0, position));
    }
}
