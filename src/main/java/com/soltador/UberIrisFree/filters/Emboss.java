/*
 * Compares the luminance reach pixels down and to the right of each pixel with the luminance reach
 * pixels up and to the left, clamped at the borders. The difference becomes a relief value around
 * 128, which is mixed into each channel by smoothness and then clamped to 0..255.
 */
package com.soltador.UberIrisFree.filters;

/**
 * A gray relief lit from the top left: 128 plus strength times the luminance step across the
 * pixel, measured radius away (1 is a hundredth of the shorter side, at least one pixel). The
 * smoothness is how much of the relief replaces the colours. Alpha is kept.
 */
public class Emboss {

    private float strength, radius, smoothness;

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setSmoothness(float smoothness) {
        this.smoothness = smoothness;
    }

    public int[] filter(int[] pixels, int width, int height) {
        // Example: radius 1 on a 400x300 image gives a reach of 3 pixels.
        int reach = Math.max(1, Math.round(radius * Math.min(width, height) / 100));
        int[] result = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            int before = Math.max(0, y - reach) * width;
            int after = Math.min(height - 1, y + reach) * width;
            for (int x = 0; x < width; x++) {
                float step = luminance(pixels[after + Math.min(width - 1, x + reach)])
                        - luminance(pixels[before + Math.max(0, x - reach)]);
                // Example: strength 0.5 and a step of 100 give relief 178.
                float relief = 128 + strength * step;
                int pixel = pixels[y * width + x];
                int value = pixel & 0xff000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    // Smoothness 0 keeps the channel and 1 replaces it with the relief; values in
                    // between blend linearly.
                    float mixed = ((pixel >> shift) & 0xff) * (1 - smoothness) + relief * smoothness;
                    value |= Math.min(255, Math.max(0, Math.round(mixed))) << shift;
                }
                result[y * width + x] = value;
            }
        }
        return result;
    }

    private static float luminance(int pixel) {
        return 0.299f * ((pixel >> 16) & 0xff) + 0.587f * ((pixel >> 8) & 0xff) + 0.114f * (pixel & 0xff);
    }
}
