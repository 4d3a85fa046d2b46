/*
 * Blurs in two separable passes. Every row is averaged horizontally into a temporary array, and
 * then every column of that array is averaged vertically. pass keeps a running sum, so the cost
 * does not grow with the radius. The reach of each pass is radius plus that axis's amount,
 * rounded.
 */
package com.soltador.UberIrisFree.filters;

/**
 * Box blur: each pixel becomes the average of the pixels within radius of it, the horizontal and
 * vertical amounts adding to the radius along their axis. Pixels past the border repeat the edge;
 * alpha is kept.
 */
public class Blur {

    private float horizontal, vertical, radius;

    public void setHorizontal(float horizontal) {
        this.horizontal = horizontal;
    }

    public void setVertical(float vertical) {
        this.vertical = vertical;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int[] filter(int[] pixels, int width, int height) {
        int[] rows = new int[pixels.length];
        for (int y = 0; y < height; y++)
            pass(pixels, rows, y * width, 1, width, Math.round(radius + horizontal));
        int[] result = new int[pixels.length];
        for (int x = 0; x < width; x++)
            pass(rows, result, x, width, height, Math.round(radius + vertical));
        return result;
    }

    /**
     * Averages one line of count pixels that starts at start and steps by stride, with a running
     * sum over the window.
     */
    private static void pass(int[] source, int[] target, int start, int stride, int count, int reach) {
        reach = Math.max(0, reach);
        int red = 0, green = 0, blue = 0;
        // The first window is centred on index 0, and indices below 0 read the first pixel, so
        // with reach 2 that pixel is counted three times.
        for (int k = -reach; k <= reach; k++) {
            int pixel = source[start + Math.min(count - 1, Math.max(0, k)) * stride];
            red += (pixel >> 16) & 0xff;
            green += (pixel >> 8) & 0xff;
            blue += pixel & 0xff;
        }
        int window = 2 * reach + 1;
        for (int i = 0; i < count; i++) {
            int index = start + i * stride;
            // Integer division floors the average; alpha comes from the source pixel.
            target[index] = (source[index] & 0xff000000) | (red / window << 16) | (green / window << 8) | (blue / window);
            // Slides the window one step: it drops the pixel at i - reach and adds the one at i +
            // reach + 1, clamped to the line the same way as the first window.
            int out = source[start + Math.max(0, i - reach) * stride];
            int in = source[start + Math.min(count - 1, i + reach + 1) * stride];
            red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
            green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
            blue += (in & 0xff) - (out & 0xff);
        }
    }
}
