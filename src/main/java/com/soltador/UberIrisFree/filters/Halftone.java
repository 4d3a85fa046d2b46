/*
 * Starts from the image with red, green and blue set to 255, keeping alpha, and then runs screen
 * once per ink. Each pass turns every pixel into rotated screen coordinates and finds the centre
 * of its cell. It reads the ink from the image pixel under that centre and clears the pixel's
 * channel if the pixel lies within that ink's dot. The passes work on separate channels, so their
 * order does not matter.
 */
package com.soltador.UberIrisFree.filters;

/**
 * Colour halftone: cyan, magenta and yellow are each printed as a screen of round dots, turned by
 * the channel's angle (degrees), on white. The screen cell is scale hundredths of the shorter side
 * (at least 2 pixels); a dot's area follows the ink under its cell's centre. Alpha is kept.
 */
public class Halftone {

    private float scale, angleCyan, angleMagenta, angleYellow;

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setAngleCyan(float angleCyan) {
        this.angleCyan = angleCyan;
    }

    public void setAngleMagenta(float angleMagenta) {
        this.angleMagenta = angleMagenta;
    }

    public void setAngleYellow(float angleYellow) {
        this.angleYellow = angleYellow;
    }

    public int[] filter(int[] pixels, int width, int height) {
        float cell = Math.max(2, scale * Math.min(width, height) / 100);
        int[] result = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++)
            result[i] = pixels[i] | 0x00ffffff;
        screen(pixels, result, width, height, cell, angleCyan, 16);
        screen(pixels, result, width, height, cell, angleMagenta, 8);
        screen(pixels, result, width, height, cell, angleYellow, 0);
        return result;
    }

    /**
     * Clears the channel at shift wherever a dot of its ink covers the pixel (cyan ink takes away
     * red, magenta green, yellow blue).
     */
    private static void screen(int[] pixels, int[] result, int width, int height, float cell, float angle, int shift) {
        double cos = Math.cos(Math.toRadians(angle));
        double sin = Math.sin(Math.toRadians(angle));
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Position in the turned screen, and the centre of its cell there and in the image.
                double u = x * cos + y * sin;
                double v = -x * sin + y * cos;
                double cu = (Math.floor(u / cell) + 0.5) * cell;
                double cv = (Math.floor(v / cell) + 0.5) * cell;
                // Rotates the cell centre back into image coordinates and clamps it into the
                // image.
                int sx = (int) Math.min(width - 1, Math.max(0, Math.round(cu * cos - cv * sin)));
                int sy = (int) Math.min(height - 1, Math.max(0, Math.round(cu * sin + cv * cos)));
                double ink = 1 - ((pixels[sy * width + sx] >> shift) & 0xff) / 255.0;
                // A full dot (ink 1) covers the whole cell, corners included.
                double radius = cell * Math.sqrt(ink / 2);
                if ((u - cu) * (u - cu) + (v - cv) * (v - cv) <= radius * radius)
                    result[y * width + x] &= ~(0xff << shift);
            }
        }
    }
}
