/*
 * Blurs the image with Blur and scales the blurred channels by 1 plus intensity. Each scaled
 * channel is then combined with the original channel by the screen formula 255 - (255 - a)(255 -
 * b) / 255.
 */
package com.soltador.UberIrisFree.filters;

/**
 * A soft glow: a blurred copy, brightened by intensity (0 leaves it), is screened over the image.
 * The radius is a fraction: 1 blurs by a twentieth of the shorter side.
 */
public class Glow {

    private float radius, intensity;

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public int[] filter(int[] pixels, int width, int height) {
        Blur blur = new Blur();
        // Example: radius 1 on a 400x300 image blurs by 15 pixels each way, since Blur's
        // horizontal and vertical amounts stay 0.
        blur.setRadius(radius * Math.min(width, height) / 20);
        int[] glow = blur.filter(pixels, width, height);
        int[] result = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int value = pixel & 0xff000000;
            for (int shift = 0; shift <= 16; shift += 8) {
                int base = (pixel >> shift) & 0xff;
                int light = Math.min(255, Math.round(((glow[i] >> shift) & 0xff) * (1 + intensity)));
                // Example: base 100 and light 100 give 255 - 155 * 155 / 255 = 161.
                value |= (255 - (255 - base) * (255 - light) / 255) << shift;
            }
            result[i] = value;
        }
        return result;
    }
}
