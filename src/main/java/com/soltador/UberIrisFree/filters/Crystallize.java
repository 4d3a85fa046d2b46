/*
 * Builds a jittered grid of points one cell apart, with a ring of extra cells around the image.
 * For each pixel it searches the 3x3 block of cells around it for the nearest and the
 * second-nearest point. Pixels where those two distances differ by less than border get the border
 * colour. The rest copy the image pixel under the nearest point, clamped into the image. The
 * Random is unseeded, so every run gives different crystals.
 */
package com.soltador.UberIrisFree.filters;

import java.util.Random;

/**
 * Breaks the image into crystals: a grid of cells (size 1 is a fifth of the shorter side) each
 * holds a point moved by up to randomness of a cell; every pixel takes the colour under its nearest
 * point, and where two points are about as near (within spread of a third of a cell) the border
 * colour is drawn.
 */
public class Crystallize {

    private int color;
    private float size, spread, randomness;

    public void setColor(int color) {
        this.color = color;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setSpread(float spread) {
        this.spread = spread;
    }

    public void setRandomness(float randomness) {
        this.randomness = randomness;
    }

    public int[] filter(int[] pixels, int width, int height) {
        // Example: size 1 on a 500x400 image gives cells of 80 pixels; a cell is never smaller
        // than 2 pixels.
        float cell = Math.max(2, size * Math.min(width, height) / 5);
        int columns = (int) Math.ceil(width / cell) + 2;
        int rows = (int) Math.ceil(height / cell) + 2;
        // Points of the cells from -1 to columns - 2 and rows - 2, so border pixels see all sides.
        float[] pointX = new float[columns * rows];
        float[] pointY = new float[columns * rows];
        Random random = new Random();
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                // Grid column c has its unjittered point at (c - 0.5) * cell, the centre of image
                // cell c - 1. Randomness moves it by up to half of randomness cells either way.
                pointX[row * columns + column] = (column - 0.5f + randomness * (random.nextFloat() - 0.5f)) * cell;
                pointY[row * columns + column] = (row - 0.5f + randomness * (random.nextFloat() - 0.5f)) * cell;
            }
        }
        float border = spread * cell / 3;
        int[] result = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Image cell x / cell is grid column that plus 1, so column - 1 and column + 1
                // stay inside the grid.
                int column = (int) (x / cell) + 1;
                int row = (int) (y / cell) + 1;
                float nearest = Float.MAX_VALUE, second = Float.MAX_VALUE;
                int owner = 0;
                for (int r = row - 1; r <= row + 1; r++) {
                    for (int c = column - 1; c <= column + 1; c++) {
                        float dx = pointX[r * columns + c] - x;
                        float dy = pointY[r * columns + c] - y;
                        float distance = (float) Math.sqrt(dx * dx + dy * dy);
                        // A new nearest point pushes the old nearest down to second.
                        if (distance < nearest) {
                            second = nearest;
                            nearest = distance;
                            owner = r * columns + c;
                        } else if (distance < second) {
                            second = distance;
                        }
                    }
                }
                if (second - nearest < border) {
                    result[y * width + x] = color;
                } else {
                    int sx = Math.min(width - 1, Math.max(0, Math.round(pointX[owner])));
                    int sy = Math.min(height - 1, Math.max(0, Math.round(pointY[owner])));
                    result[y * width + x] = pixels[sy * width + sx];
                }
            }
        }
        return result;
    }
}
