/*
 * For every pixel and for each of the red, green and blue channels, applies the 3x3 Sobel kernels
 * with neighbours clamped at the borders. The gradient magnitude, capped at 255, is written into
 * that channel.
 */
package com.soltador.UberIrisFree.filters;

/**
 * Sobel edge detection on each colour channel: flat areas turn black and edges bright, by the
 * strength of the change. Pixels past the border repeat the edge; alpha is kept.
 */
public class Edge {

    public int[] filter(int[] pixels, int width, int height) {
        int[] result = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            int up = Math.max(0, y - 1) * width;
            int row = y * width;
            int down = Math.min(height - 1, y + 1) * width;
            for (int x = 0; x < width; x++) {
                int left = Math.max(0, x - 1);
                int right = Math.min(width - 1, x + 1);
                int value = pixels[row + x] & 0xff000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    // Right column minus left column with weights 1, 2, 1 gives the horizontal
                    // change; vertical below uses the bottom row minus the top row the same way.
                    int horizontal = channel(pixels[up + right], shift) + 2 * channel(pixels[row + right], shift)
                            + channel(pixels[down + right], shift) - channel(pixels[up + left], shift)
                            - 2 * channel(pixels[row + left], shift) - channel(pixels[down + left], shift);
                    int vertical = channel(pixels[down + left], shift) + 2 * channel(pixels[down + x], shift)
                            + channel(pixels[down + right], shift) - channel(pixels[up + left], shift)
                            - 2 * channel(pixels[up + x], shift) - channel(pixels[up + right], shift);
                    // Example: a vertical step from 0 to 255 gives horizontal 4 * 255 = 1020 and
                    // vertical 0, so the channel is capped at 255; a flat area gives 0.
                    int magnitude = (int) Math.sqrt(horizontal * horizontal + vertical * vertical);
                    value |= Math.min(255, magnitude) << shift;
                }
                result[row + x] = value;
            }
        }
        return result;
    }

    private static int channel(int pixel, int shift) {
        return (pixel >> shift) & 0xff;
    }
}
