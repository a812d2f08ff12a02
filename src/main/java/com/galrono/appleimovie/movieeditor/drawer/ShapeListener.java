package com.galrono.appleimovie.movieeditor.drawer;

/**
 * The board's side of a shape.
 */
public interface ShapeListener {
    /** backup keeps the canvas image as it is now; otherwise the kept image is put back. */
    void shapeRequestBackupRestoreCanvasImage(Shape shape, boolean backup);

    void shapeNeedDisplayInRect(Shape shape, float left, float top, float right, float bottom);
}
