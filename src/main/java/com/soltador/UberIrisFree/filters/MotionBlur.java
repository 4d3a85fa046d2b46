/*
 * For each pixel, takes steps + 1 samples starting at the pixel itself and running out along the
 * motion vector while pulling towards the centre point. Each sample is weighted by 1 - fade times
 * its fraction of the path, and each channel is written as the weighted average, keeping the
 * pixel's alpha.
 */
package com.soltador.UberIrisFree.filters;

/**
 * Averages each pixel along its path: distance pixels in the direction of angle (radians), plus a
 * zoom towards the centre (fractions of the size) by the zoom fraction of the way. Fade weighs the
 * far samples less (0 weighs all alike). Samples past the border repeat the edge; alpha is kept.
 */
public class MotionBlur {

    private float centerX, centerY, angle, distance, zoom, fade;

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setFade(float fade) {
        this.fade = fade;
    }

    public int[] filter(int[] pixels, int width, int height) {
        // One step per pixel of distance, and at least one, so steps is never zero.
        int steps = Math.max(1, Math.round(distance));
        float stepX = (float) Math.cos(angle) * distance / steps;
        float stepY = (float) Math.sin(angle) * distance / steps;
        float cx = centerX * width;
        float cy = centerY * height;
        int[] result = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float red = 0, green = 0, blue = 0, total = 0;
                for (int i = 0; i <= steps; i++) {
                    float part = (float) i / steps;
                    // The first sample always weighs 1, so total stays at least 1 while fade is at
                    // most 1; fade 1 gives the last sample weight 0.
                    float weight = 1 - fade * part;
                    // Sample i lies i steps along the angle, plus part * zoom of the way from the
                    // pixel to the centre. Example: with distance 0 and zoom 1 the last sample
                    // lands on the centre.
                    int sx = Math.round(x + stepX * i + (cx - x) * zoom * part);
                    int sy = Math.round(y + stepY * i + (cy - y) * zoom * part);
                    int pixel = pixels[Math.min(height - 1, Math.max(0, sy)) * width + Math.min(width - 1, Math.max(0, sx))];
                    red += weight * ((pixel >> 16) & 0xff);
                    green += weight * ((pixel >> 8) & 0xff);
                    blue += weight * (pixel & 0xff);
                    total += weight;
                }
                result[y * width + x] = (pixels[y * width + x] & 0xff000000) | (Math.round(red / total) << 16)
                        | (Math.round(green / total) << 8) | Math.round(blue / total);
            }
        }
        return result;
    }
}
