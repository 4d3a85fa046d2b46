/*
 * Copies the image and darkens only the rows whose distance from the offset is a multiple of the
 * period, scaling their red, green and blue by one shared factor.
 */
package com.soltador.UberIrisFree.filters;

/**
 * Darkens one row out of every 2 + spacing rows, like a television screen. The offset moves the
 * lines down; darkness is how much a line row loses and opacity how much of that is shown.
 */
public class Scanlines {

    private float offset, opacity, spacing, darkness;

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public void setDarkness(float darkness) {
        this.darkness = darkness;
    }

    public int[] filter(int[] pixels, int width, int height) {
        // Spacing 1 gives a period of 3, so with offset 1 the rows 1, 4, 7 and so on are darkened.
        int period = 2 + Math.round(spacing);
        int shift = Math.round(offset);
        // Darkness 0.5 at opacity 1 gives a factor of 0.5, so a channel of 200 becomes 100.
        float factor = 1 - darkness * opacity;
        // The clone carries over every row the loop skips.
        int[] result = pixels.clone();
        for (int y = 0; y < height; y++) {
            // Adding period before the second modulo keeps rows above the offset, where y - shift
            // is negative, from giving a negative remainder.
            if (((y - shift) % period + period) % period != 0)
                continue;
            for (int i = y * width; i < (y + 1) * width; i++) {
                int pixel = pixels[i];
                result[i] = (pixel & 0xff000000) | (Math.round(((pixel >> 16) & 0xff) * factor) << 16)
                        | (Math.round(((pixel >> 8) & 0xff) * factor) << 8) | Math.round((pixel & 0xff) * factor);
            }
        }
        return result;
    }
}
