/*
 * Holds one control point and maps 0..255 values through two straight segments, then scales the
 * result back to 0..255.
 */
package com.soltador.UberIrisFree.filters;

/**
 * A tone curve through (0, 0), one set point and (1, 1), straight between them; input and output
 * are fractions of full brightness.
 */
public class ToneCurve {

    private float pointX, pointY;

    public void setPoint(float x, float y) {
        this.pointX = x;
        this.pointY = y;
    }

    int map(int value) {
        float x = value / 255f;
        float y;
        // With pointX 0, only input 0 takes this branch, and it maps to pointY; with pointX 1 the
        // second branch is unreachable, so neither branch divides by zero. The point (0.5, 0.25)
        // sends 64 to 32.
        if (x <= pointX)
            y = pointX == 0 ? pointY : pointY * x / pointX;
        else
            y = pointY + (1 - pointY) * (x - pointX) / (1 - pointX);
        return Math.min(255, Math.max(0, Math.round(y * 255)));
    }
}
