package com.galrono.appleimovie.movieeditor.drawer;

import android.graphics.Canvas;

/**
 * What a shape draws with: the board's canvas and the line width.
 */
public class CanvasContext {
    final Canvas canvas;
    float lineWidth;

    CanvasContext(Canvas canvas, float lineWidth) {
        this.canvas = canvas;
        this.lineWidth = lineWidth;
    }
}
