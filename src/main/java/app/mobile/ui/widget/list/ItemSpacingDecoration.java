/*
 * Leaves a one-pixel gap under every row and paints a light grey line into that gap.
 * getItemOffsets and onDraw work together to place and draw it.
 */
package app.mobile.ui.widget.list;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A thin divider line under each row of a vertical list. */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public ItemSpacingDecoration() {
        paint.setColor(Color.parseColor("#EEEEEE"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The 1 px bottom offset makes room for the line so the next row does not cover it.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Loops over the attached children only, so it draws lines for the rows on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
        }
    }
}
