package com.quaralia.epointhandwrite.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quaralia.epointhandwrite.adapter.SignListener;
import com.quaralia.epointhandwrite.bean.TextBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Whiteboard mode: each character is written large over the whole board, and once the pen rests it is
 * put down small in the next cell of the current line (as with {@link SignPath#drawSmall}). A line holds
 * lineNums - 2 characters and then wraps; nextLine starts a new line at once.
 */
public class WhiteBoard extends View {

    /** Cells across: a character written over the full width takes 1 / (lineNums - 1.5) of it. */
    public static int lineNums = 10;
    /** How long the pen must rest before the written character is put down. */
    private static final long COMMIT_DELAY = 800;

    private static class Glyph {
        List<SignPath> strokes;
        int column;
        int row;
        int color;
    }

    private final List<Glyph> glyphs = new ArrayList<>();
    /** Characters taken back by cancel, the last one on top, until restore puts them down again. */
    private final List<Glyph> undone = new ArrayList<>();
    private List<SignPath> writing = new ArrayList<>();
    private SignPath currentLine;
    private int column;
    private int row;
    private final Paint paint;
    private SignListener listener;
    private final Runnable commit = new Runnable() {
        @Override
        public void run() {
            commitWriting();
        }
    };

    public WhiteBoard(Context context) {
        this(context, null);
    }

    public WhiteBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setListener(SignListener listener) {
        this.listener = listener;
    }

    private int columnsPerLine() {
        return Math.max(1, (int) (lineNums - 1.5f));
    }

    private TextBean bean(int color, int width, int height) {
        return new TextBean(color, width / (lineNums - 1.5f), height / (lineNums - 1.5f + 0.2f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(commit);
                if (listener != null) {
                    listener.onSignStart();
                }
                currentLine = new SignPath();
                currentLine.setPaint(paint);
                currentLine.setColor(SignPath.paintColor);
                currentLine.setWidth(SignPath.widthWeight);
                currentLine.addPoint(new PointF(event.getX(), event.getY()));
                writing.add(currentLine);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentLine != null) {
                    currentLine.addPoint(new PointF(event.getX(), event.getY()));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentLine != null) {
                    currentLine.addPoint(new PointF(event.getX(), event.getY()));
                    currentLine = null;
                }
                postDelayed(commit, COMMIT_DELAY);
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** Puts the character being written into the next cell. */
    private void commitWriting() {
        removeCallbacks(commit);
        if (writing.isEmpty()) {
            return;
        }
        if (column >= columnsPerLine()) {
            column = 0;
            row++;
        }
        Glyph glyph = new Glyph();
        glyph.strokes = writing;
        glyph.column = column++;
        glyph.row = row;
        glyph.color = SignPath.paintColor;
        glyphs.add(glyph);
        undone.clear();
        writing = new ArrayList<>();
        currentLine = null;
        postInvalidate();
    }

    public void nextLine() {
        commitWriting();
        column = 0;
        row++;
        invalidate();
    }

    /** Takes back the character being written, or else the last one put down. */
    public void cancel() {
        removeCallbacks(commit);
        if (!writing.isEmpty()) {
            writing = new ArrayList<>();
            currentLine = null;
        } else if (!glyphs.isEmpty()) {
            Glyph last = glyphs.remove(glyphs.size() - 1);
            undone.add(last);
            column = last.column;
            row = last.row;
        }
        invalidate();
    }

    /** Puts down again the last character that cancel took back. */
    public void restore() {
        if (undone.isEmpty()) {
            return;
        }
        Glyph glyph = undone.remove(undone.size() - 1);
        glyphs.add(glyph);
        column = glyph.column + 1;
        row = glyph.row;
        invalidate();
    }

    public void clear() {
        removeCallbacks(commit);
        glyphs.clear();
        undone.clear();
        writing = new ArrayList<>();
        currentLine = null;
        column = 0;
        row = 0;
        invalidate();
    }

    private void drawGlyphs(Canvas canvas, int width, int height) {
        float[] viewLength = {width, height};
        for (Glyph glyph : glyphs) {
            TextBean bean = bean(glyph.color, width, height);
            for (SignPath path : glyph.strokes) {
                path.drawSmall(canvas, paint, glyph.column, glyph.row, bean, viewLength);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGlyphs(canvas, getWidth(), getHeight());
        for (SignPath path : writing) {
            path.draw(canvas);
        }
    }

    /**
     * The written lines on white, as wide as the board and as tall as the lines used; null when nothing
     * has been put down.
     */
    public Bitmap getSignatureBitmap() {
        commitWriting();
        if (glyphs.isEmpty() || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        int lastRow = 0;
        for (Glyph glyph : glyphs) {
            lastRow = Math.max(lastRow, glyph.row);
        }
        float cellHeight = bean(0, getWidth(), getHeight()).getvPosition();
        int height = (int) Math.min(getHeight(), Math.ceil(cellHeight * (lastRow + 1.2f)));
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawGlyphs(canvas, getWidth(), getHeight());
        return bitmap;
    }
}
