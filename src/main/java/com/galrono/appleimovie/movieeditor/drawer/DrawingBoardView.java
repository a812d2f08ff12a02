package com.galrono.appleimovie.movieeditor.drawer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mirelia.android.cutecut.R;
import com.mirelia.android.cutecut.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The editor's drawing board: an image the tools of MovableDrawingToolsView work on. The text tool
 * draws a dashed rectangle while the finger moves, then asks for the text and draws it inside; undo,
 * clear and save to album act on the whole image. Other tools are selected and kept, but the board
 * holds no shape for them.
 */
public class DrawingBoardView extends View implements ShapeListener, TextShape.TextShapeListener,
        MovableDrawingToolsView.MovableDrawingToolsViewListener {
    private static final String LOG_TAG = "CC-DrawingBoard";
    private static final int MAX_UNDO_IMAGES = 10;
    private static final int TEXT_RECT_LINE_WIDTH = 2;
    private static final int TEXT_RECT_LINE_DASH = 8;

    private Bitmap bitmap;
    private Bitmap backupBitmap;
    private CanvasContext canvasContext;
    private final ArrayList<Bitmap> undoImages = new ArrayList<>();
    private int toolCommandId;
    private float lineWidth = 10.0f;
    private Shape shape;

    public DrawingBoardView(android.content.Context context) {
        super(context);
        setBackgroundColor(0xFF424242);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap == null && w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvasContext = new CanvasContext(new Canvas(bitmap), lineWidth);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || toolCommandId != R.integer.commandid_drawingtool_text) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                _pushUndoImage();
                TextShape textShape = new TextShape(0, canvasContext, this, TEXT_RECT_LINE_WIDTH, TEXT_RECT_LINE_DASH);
                textShape.setTextShapeListener(this);
                shape = textShape;
                shape.touchBeganAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (shape != null) shape.touchMovedAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (shape != null) shape.touchEndedAt(event.getX(), event.getY());
                shape = null;
                break;
        }
        return true;
    }

    @Override
    public void shapeRequestBackupRestoreCanvasImage(Shape shape, boolean backup) {
        if (backup) {
            backupBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        else if (backupBitmap != null) {
            _setImage(backupBitmap);
        }
    }

    @Override
    public void shapeNeedDisplayInRect(Shape shape, float left, float top, float right, float bottom) {
        invalidate();
    }

    /**
     * The rectangle's pending redraws run 10 ms after each move, so the board waits for them before
     * it takes the rectangle away and asks for the text.
     */
    @Override
    public void textShapeRequestTextInRect(TextShape shape, final float x1, final float y1, final float x2, final float y2) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shapeRequestBackupRestoreCanvasImage(null, false);
                _askTextInRect(new RectF(x1, y1, x2, y2));
            }
        }, 50);
    }

    @Override
    public void movableDrawingToolsViewOnCommand(MovableDrawingToolsView view, int cmdId, float fval) {
        if (cmdId == R.integer.commandid_drawingtool_undo) {
            if (!undoImages.isEmpty()) {
                _setImage(undoImages.remove(undoImages.size() - 1));
            }
        }
        else if (cmdId == R.integer.commandid_drawingtool_clear) {
            if (bitmap == null) return;
            _pushUndoImage();
            bitmap.eraseColor(Color.TRANSPARENT);
            invalidate();
        }
        else if (cmdId == R.integer.commandid_drawingtool_savetoalbum) {
            _saveToAlbum();
        }
        else if (cmdId == R.integer.commandid_drawingtool_linewidth) {
            lineWidth = fval;
            if (canvasContext != null) canvasContext.lineWidth = fval;
        }
        else if (cmdId == R.integer.commandid_drawingtool_hardness) {
            // A setting of the brush tools; it selects no tool, and the text tool draws without it.
        }
        else {
            toolCommandId = cmdId;
        }
    }

    private void _askTextInRect(final RectF rect) {
        final EditText editText = new EditText(getContext());
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.main_drawing_text_prompt_title)
                .setView(editText)
                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        _drawTextInRect(editText.getText().toString(), rect);
                    }
                })
                .setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing was drawn, so the image kept for undo is the image as it is.
                        undoImages.remove(undoImages.size() - 1);
                    }
                })
                .show();
    }

    /** Draws the text in the largest size whose lines fit the rectangle, clipped to it. */
    private void _drawTextInRect(String text, RectF rect) {
        int width = (int) rect.width();
        if (text.length() == 0 || width <= 0 || rect.height() <= 0) {
            // Nothing is drawn: as on Cancel, the image kept for undo is the image as it is.
            undoImages.remove(undoImages.size() - 1);
            return;
        }
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        float size = rect.height();
        StaticLayout layout;
        do {
            paint.setTextSize(size);
            layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            size *= 0.9f;
        } while (layout.getHeight() > rect.height() && size > 1);

        Canvas canvas = canvasContext.canvas;
        canvas.save();
        canvas.clipRect(rect);
        canvas.translate(rect.left, rect.top);
        layout.draw(canvas);
        canvas.restore();
        invalidate();
    }

    private void _pushUndoImage() {
        if (undoImages.size() >= MAX_UNDO_IMAGES) undoImages.remove(0);
        undoImages.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
    }

    private void _setImage(Bitmap image) {
        canvasContext.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvasContext.canvas.drawBitmap(image, 0, 0, null);
        invalidate();
    }

    /** Saves the image as a new PNG in the device's pictures and lets the media scanner know. */
    private void _saveToAlbum() {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(directory, "Drawing-" + System.currentTimeMillis() + ".png");
        try {
            directory.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            MediaScannerConnection.scanFile(getContext(), new String[]{file.getAbsolutePath()}, null, null);
            Util.showTextMessage(getContext(), file.getAbsolutePath());
        } catch (IOException e) {
            Log.e(LOG_TAG, "Save to album failed: " + e.getMessage());
        }
    }
}
