/*
 * Weights each channel's standard luminance share by 1 plus its setting and divides by the total
 * of the three shares. The rounded, clamped result is written to red, green and blue, keeping
 * alpha.
 */
package com.soltador.UberIrisFree.filters;

/**
 * A monochrome channel mix. Each weight raises (positive) or lowers (negative) its channel's share
 * of the luminance mix: 0 keeps the standard share, -1 drops the channel. The shares are
 * normalised, so white stays white.
 */
public class Mono {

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
        float redShare = 0.299f * (1 + red);
        float greenShare = 0.587f * (1 + green);
        float blueShare = 0.114f * (1 + blue);
        // Example: red 1 doubles red's share to 0.598 for a total of 1.299, so pure red 255 maps
        // to about 117.
        float total = redShare + greenShare + blueShare;
        int[] result = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            float mix = (redShare * ((pixel >> 16) & 0xff) + greenShare * ((pixel >> 8) & 0xff)
                    + blueShare * (pixel & 0xff)) / total;
            // Clamping matters when a weight below -1 makes a share negative.
            int gray = Math.min(255, Math.max(0, Math.round(mix)));
            result[i] = (pixel & 0xff000000) | (gray << 16) | (gray << 8) | gray;
        }
        return result;
    }
}
