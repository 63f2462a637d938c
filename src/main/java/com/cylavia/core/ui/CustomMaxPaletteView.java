/*
 * Keeps a list of finished strokes, each a Path with the Paint it was made with, and replays them
 * onto an offscreen ARGB bitmap that onDraw copies to the screen. Touch events build the current
 * stroke. When the stroke ends it is drawn into the bitmap and added to the stroke list, and the
 * redo list is emptied. Undo and redo move the last stroke between the two lists and rebuild the
 * bitmap from scratch, as clear and every size change also do. The callback is told after each
 * finished stroke, undo, redo and clear.
 */
package com.cylavia.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawing board: finger strokes are drawn with the pen, or erase what is under them in eraser
 * mode. Every stroke is kept so it can be undone and redone; clear removes all of them. The
 * callback hears whenever canUndo or canRedo may have changed.
 */
public class CustomMaxPaletteView extends View {

    public enum Mode {
        DRAW,
        ERASER
    }

    /**
     * Mode, color and sizes are read only when a stroke starts (createPaint at ACTION_DOWN), so
     * changing them leaves earlier strokes and the stroke in progress as they were.
     */
    private Mode mMode = Mode.DRAW;
    private int mPenColor = Color.BLACK;
    private float mPenSize = 5;
    private float mEraserSize = 40;

    /**
     * Finished strokes in drawing order. The order matters because an eraser stroke only clears
     * what strokes before it put in the bitmap.
     */
    private final List<Stroke> mStrokes = new ArrayList<>();
    /**
     * Strokes taken off by undo, with the last one undone at the end, so redo restores them in the
     * reverse order of undoing.
     */
    private final List<Stroke> mRemovedStrokes = new ArrayList<>();
    private Stroke mCurrentStroke;
    private float mLastX;
    private float mLastY;

    private Bitmap mBufferBitmap;
    private Canvas mBufferCanvas;
    private Callback mCallback;

    public CustomMaxPaletteView(Context context) {
        this(context, null);
    }

    public CustomMaxPaletteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomMaxPaletteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap throws for a zero width or height, so the buffer waits for a real size.
        // Strokes are replayed at their old coordinates, not scaled to the new size.
        if (w <= 0 || h <= 0) return;
        mBufferBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mBufferCanvas = new Canvas(mBufferBitmap);
        redrawStrokes();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBufferBitmap != null) {
            canvas.drawBitmap(mBufferBitmap, 0, 0, null);
        }
        // Eraser strokes are already cleared into the buffer during ACTION_MOVE, so only a pen
        // stroke in progress needs drawing on top here.
        if (mCurrentStroke != null && mCurrentStroke.paint.getXfermode() == null) {
            canvas.drawPath(mCurrentStroke.path, mCurrentStroke.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before the first size change leaves the gesture to other views.
        // Returning true on ACTION_DOWN below is what makes the later MOVE and UP events arrive
        // here.
        if (!isEnabled() || mBufferCanvas == null) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentStroke = new Stroke(createPaint());
                mCurrentStroke.path.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentStroke == null) break;
                // Smooths the line by curving through the previous point to the midpoint: with the
                // last point at (0,0) and the finger now at (10,20), the curve runs toward (5,10).
                // The path so trails the finger by half a step until ACTION_UP adds the last
                // point.
                mCurrentStroke.path.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                // A pen stroke is drawn over the buffer in onDraw until it ends; an eraser stroke
                // has to clear the buffer itself as it goes.
                if (mCurrentStroke.paint.getXfermode() != null) {
                    mBufferCanvas.drawPath(mCurrentStroke.path, mCurrentStroke.paint);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentStroke == null) break;
                mCurrentStroke.path.lineTo(x, y);
                // For an eraser this clears the same area again, now including the final segment.
                mBufferCanvas.drawPath(mCurrentStroke.path, mCurrentStroke.paint);
                mStrokes.add(mCurrentStroke);
                // A new stroke ends the redo history.
                mRemovedStrokes.clear();
                mCurrentStroke = null;
                invalidate();
                notifyUndoRedoStatus();
                break;
            default:
                break;
        }
        return true;
    }

    private Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (mMode == Mode.ERASER) {
            paint.setStrokeWidth(mEraserSize);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setStrokeWidth(mPenSize);
            paint.setColor(mPenColor);
        }
        return paint;
    }

    private void redrawStrokes() {
        if (mBufferBitmap == null) return;
        // Starting from transparent and replaying every stroke is what makes undoing an eraser
        // stroke bring back what it had cleared.
        mBufferBitmap.eraseColor(Color.TRANSPARENT);
        for (Stroke stroke : mStrokes) {
            mBufferCanvas.drawPath(stroke.path, stroke.paint);
        }
        invalidate();
    }

    private void notifyUndoRedoStatus() {
        if (mCallback != null) {
            mCallback.onUndoRedoStatusChanged();
        }
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void setMode(Mode mode) {
        this.mMode = mode;
    }

    public void setPenColor(int color) {
        this.mPenColor = color;
    }

    public void setPenRawSize(float size) {
        this.mPenSize = size;
    }

    public void setEraserSize(int size) {
        this.mEraserSize = size;
    }

    public boolean canUndo() {
        return !mStrokes.isEmpty();
    }

    public boolean canRedo() {
        return !mRemovedStrokes.isEmpty();
    }

    public void undo() {
        if (mStrokes.isEmpty()) return;
        mRemovedStrokes.add(mStrokes.remove(mStrokes.size() - 1));
        redrawStrokes();
        notifyUndoRedoStatus();
    }

    public void redo() {
        if (mRemovedStrokes.isEmpty()) return;
        mStrokes.add(mRemovedStrokes.remove(mRemovedStrokes.size() - 1));
        redrawStrokes();
        notifyUndoRedoStatus();
    }

    /**
     * Removes every stroke; nothing is left to undo or redo.
     */
    public void clear() {
        mStrokes.clear();
        mRemovedStrokes.clear();
        redrawStrokes();
        notifyUndoRedoStatus();
    }

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    public interface Callback {
        void onUndoRedoStatusChanged();
    }
}
