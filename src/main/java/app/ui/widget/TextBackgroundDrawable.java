/*
 * Paints a white ground and, for a non-empty text, tiles that text in faint rows turned 30 degrees
 * across the bounds. Text and size are fixed at construction; only alpha and colour filter change
 * later.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * A page background that repeats a text (the watermark) in slanted rows over a white ground; with an
 * empty text it is the plain ground.
 */
public class TextBackgroundDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    public TextBackgroundDrawable(Context context, String text) {
        this.text = text == null ? "" : text;
        paint.setColor(Color.argb(40, 0, 0, 0));
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public String getText() {
        return text;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawColor(Color.WHITE);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Copies are text width plus four text heights apart; at 14sp and scaled density 3 (42px)
        // a 200px text gives a 368px step and rows 252px apart.
        float step = paint.measureText(text) + paint.getTextSize() * 4;
        canvas.save();
        canvas.rotate(-30, bounds.exactCenterX(), bounds.exactCenterY());
        // Twice the larger side, starting at minus half, covers the corners the rotation would
        // leave bare; 1080 by 1920 bounds run rows from -1920 to 3840.
        int size = Math.max(bounds.width(), bounds.height()) * 2;
        for (float y = -size / 2f; y < size; y += paint.getTextSize() * 6) {
            for (float x = -size / 2f; x < size; x += step) {
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported opaque because the white fill covers the canvas; setAlpha fades only the text,
        // never the ground.
        return PixelFormat.OPAQUE;
    }
}
