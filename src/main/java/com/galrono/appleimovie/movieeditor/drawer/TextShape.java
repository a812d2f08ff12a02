/*
 * Draws a dashed rectangle that follows a drag, then hands its corners to a TextShapeListener.
 * touchBeganAt asks the ShapeListener to back up the canvas image. Each move schedules _issueDraw,
 * which restores that backup before drawShape strokes the new outline, so earlier outlines do not
 * pile up. touchEndedAt puts the corners in order before handing them on.
 */
package com.galrono.appleimovie.movieeditor.drawer;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;

import com.mirelia.android.cutecut.Util;

public class TextShape extends Shape {
    private TextShapeListener textShapeListener;
    /**
     * pt0 is where the drag started and pt1 is the latest point. They stay unordered until
     * touchEndedAt.
     */
    Util.Point pt0 = new Util.Point(), pt1 = new Util.Point();
    RectF savedRect;
    Paint dashLinePaint = new Paint();
    Path path;

    TextShape(int profile, CanvasContext context, ShapeListener listener, int lineWidth, int lineDash)    {
        super(profile, context, listener);

        dashLinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        dashLinePaint.setStyle(Paint.Style.STROKE);
        dashLinePaint.setColor(0xFFFFFF00);
        dashLinePaint.setStrokeWidth(lineWidth);
        // The stroke is yellow and drawn in XOR mode. The dash pattern is lineDash pixels on, then
        // the same number off.
        dashLinePaint.setPathEffect(new DashPathEffect(new float[] {lineDash, lineDash}, 0));

        path = new Path();
    }

    public void setTextShapeListener(TextShapeListener textShapeListener) {
        this.textShapeListener = textShapeListener;
    }

    void touchBeganAt(float x, float y)    {
        pt0.x = pt1.x = x;
        pt0.y = pt1.y = y;
        // An empty RectF adds nothing to the first union in drawShape.
        savedRect = new RectF();

        listener.shapeRequestBackupRestoreCanvasImage(this, true);
    }

    void touchMovedAt(float x, float y)    {
        pt1.x = x;
        pt1.y = y;

        // The Handler posts to this thread's looper. The draw runs 10 ms later and reads pt1 only
        // then, so it uses the newest point.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                _issueDraw();
            }
        }, 10);
    }

    /**
     * The end point comes from the last move, not from x and y. textShapeListener must be set by
     * now, or the call throws NullPointerException.
     */
    void touchEndedAt(float x, float y)    {
        if (pt0.x>pt1.x)    {
            float t = pt0.x;
            pt0.x = pt1.x;
            pt1.x = t;
        }
        if (pt0.y>pt1.y)    {
            float t = pt0.y;
            pt0.y = pt1.y;
            pt1.y = t;
        }

        textShapeListener.textShapeRequestTextInRect(this, pt0.x, pt0.y, pt1.x, pt1.y);
    }


    void drawShape()    {
        float lineWid = context.lineWidth;
        float x1 = pt0.x, x2 = pt1.x, y1 = pt0.y, y2 = pt1.y;
        if (x1>x2) {
            float t = x1; x1 = x2; x2 = t;
        }
        if (y1>y2) {
            float t = y1; y1 = y2; y2 = t;
        }

        path.reset();
        path.addRect(x1, y1, x2, y2, Path.Direction.CCW);
        context.canvas.drawPath(path, dashLinePaint);

        // The area is grown by the stroke width plus one on each side. For example, 10,20 to 50,40
        // at width 2 becomes 7,17 to 53,43. The union with the previous area gets the old outline
        // repainted away.
        x1 -= lineWid+1; y1 -= lineWid+1;
        x2 += lineWid+1; y2 += lineWid+1;
        RectF rc = new RectF(x1, y1, x2, y2);
        if (savedRect!=null) rc.union(savedRect);

        listener.shapeNeedDisplayInRect(this, rc.left, rc.top, rc.right, rc.bottom);
        savedRect = rc;
    }

    void _issueDraw()   {
        listener.shapeRequestBackupRestoreCanvasImage(this, false);
        drawShape();
    }

    interface TextShapeListener {
        void textShapeRequestTextInRect(TextShape shape, float x1, float y1, float x2, float y2);
    }
}
