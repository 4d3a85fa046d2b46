/*
 * For each pixel, draws a fresh random paper level and overlays it on red, green and blue; the
 * unseeded Random makes every call give different grain.
 */
package com.soltador.UberIrisFree.filters;

import java.util.Random;

/**
 * Lays a gray grain over the image in overlay mode: the grain's level is lightness (percent of
 * white, 50 neutral) plus or minus up to grain at random for each pixel. Alpha is kept.
 */
public class Sandpaper {

    private int grain;
    private float lightness;

    public void setGrain(int grain) {
        this.grain = grain;
    }

    public void setLightness(float lightness) {
        this.lightness = lightness;
    }

    public int[] filter(int[] pixels, int width, int height) {
        Random random = new Random();
        // Lightness 50 gives 127.5, which rounds to 128, close to the overlay's neutral level.
        int level = Math.round(lightness * 255 / 100);
        int[] result = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            // nextInt(2 * grain + 1) - grain spans -grain to grain inclusive; the sum is then
            // clamped to 0..255.
            int paper = Math.min(255, Math.max(0, level + random.nextInt(2 * grain + 1) - grain));
            int pixel = pixels[i];
            int value = pixel & 0xff000000;
            for (int shift = 0; shift <= 16; shift += 8) {
                int base = (pixel >> shift) & 0xff;
                // Overlay: dark channels multiply and light ones screen; paper 128 and base 100
                // give 25600 / 255 = 100, so mid-gray paper barely changes a channel.
                int mixed = base < 128 ? 2 * base * paper / 255 : 255 - 2 * (255 - base) * (255 - paper) / 255;
                value |= mixed << shift;
            }
            result[i] = value;
        }
        return result;
    }
}
