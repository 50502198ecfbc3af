/*
 * Touches are hit-tested against nine circles, one per grid cell, and each cell hit for the first
 * time is added to the pattern list in order. A touch down starts a new list, and a touch up hands
 * a copy of a non-empty list to the listener. onDraw reads the same list and state: chosen dots
 * and their joining lines are blue, or red in the ERROR state, and the others are grey. The owner
 * answers the listener with setPattern, which either clears the grid for a new drawing or marks
 * the current one wrong.
 */
package com.quaralia.ui.component.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The 3 x 3 gesture grid: a finger drawn over the dots gives the list of cells it passed, in order. */
public class LockPatternView extends View {

    public static final class Cell {
        public final int row;
        public final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return new Cell(row, column);
        }

        /** The dot's number on the grid, 0 to 8, row by row. */
        public int getIndex() {
            // Example: row 1, column 2 gives 5; two cells count as the same dot when their indexes
            // match, since Cell does not override equals.
            return row * 3 + column;
        }
    }

    public enum PatternState {
        DEFAULT, ERROR
    }

    public interface OnPatternListener {
        void onPatternComplete(List<Cell> pattern);
    }

    /**
     * Cells in the order the finger reached them, each dot at most once.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PatternState state = PatternState.DEFAULT;
    private OnPatternListener listener;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** Shows the drawn pattern in the given state; {@link PatternState#DEFAULT} also clears it. */
    public void setPattern(PatternState state) {
        this.state = state;
        if (state == PatternState.DEFAULT) {
            pattern.clear();
        }
        invalidate();
    }

    private Cell cellAt(float x, float y) {
        float w = getWidth() / 3f;
        float h = getHeight() / 3f;
        int column = (int) (x / w);
        int row = (int) (y / h);
        // A touch just left of or above the view truncates to column or row 0 and is rejected by
        // the circle test below; this range check rejects points further out, such as past the
        // right or bottom edge.
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        float cx = (column + 0.5f) * w;
        float cy = (row + 0.5f) * h;
        // Example: a 300 x 300 view gives cells of 100 and a hit circle of radius about 33.3
        // around each centre, so the space between dots does not count.
        float radius = Math.min(w, h) / 3f;
        return (x - cx) * (x - cx) + (y - cy) * (y - cy) <= radius * radius ? Cell.of(row, column) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch starts a new drawing, which also ends a red ERROR display.
            setPattern(PatternState.DEFAULT);
        }
        Cell cell = cellAt(event.getX(), event.getY());
        if (cell != null) {
            boolean used = false;
            for (Cell c : pattern) {
                used |= c.getIndex() == cell.getIndex();
            }
            if (!used) {
                pattern.add(cell);
                invalidate();
            }
        }
        // A lift without any dot hit sends nothing; the copy keeps later touches from changing the
        // list the listener received.
        if (event.getAction() == MotionEvent.ACTION_UP && !pattern.isEmpty() && listener != null) {
            listener.onPatternComplete(new ArrayList<>(pattern));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 3f;
        float h = getHeight() / 3f;
        // Chosen dots and lines are red after setPattern(ERROR) and blue otherwise.
        int on = state == PatternState.ERROR ? Color.RED : Color.rgb(0x1E, 0x88, 0xE5);
        for (int i = 0; i < 9; i++) {
            boolean chosen = false;
            for (Cell c : pattern) {
                chosen |= c.getIndex() == i;
            }
            paint.setColor(chosen ? on : Color.GRAY);
            // Dots are drawn with an eighth of the cell as radius, smaller than the hit radius of
            // a third in cellAt.
            canvas.drawCircle((i % 3 + 0.5f) * w, (i / 3 + 0.5f) * h, Math.min(w, h) / 8f, paint);
        }
        paint.setColor(on);
        // Lines join consecutive cells, so a one-dot pattern draws no line.
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine((a.column + 0.5f) * w, (a.row + 0.5f) * h, (b.column + 0.5f) * w, (b.row + 0.5f) * h, paint);
        }
    }
}
