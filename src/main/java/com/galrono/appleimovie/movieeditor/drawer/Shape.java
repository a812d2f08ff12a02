package com.galrono.appleimovie.movieeditor.drawer;

/**
 * A shape the board draws from one touch: it follows the touch and draws on the board's canvas,
 * asking the board through its listener to keep or put back the canvas image and to show a rect.
 */
public abstract class Shape {
    final CanvasContext context;
    final ShapeListener listener;

    Shape(int profile, CanvasContext context, ShapeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    abstract void touchBeganAt(float x, float y);

    abstract void touchMovedAt(float x, float y);

    abstract void touchEndedAt(float x, float y);
}
