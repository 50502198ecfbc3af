/*
 * Draws one handwritten stroke whose line width tapers at both ends. addPoint records each point
 * with its time offset from the stroke's first point, in a list kept parallel to points. draw and
 * drawSmall use those offsets to choose how many leading and trailing points form the pen-down and
 * pen-up regions. They then draw the stroke as a chain of line segments: widths ramp up over the
 * lead-in, stay flat, and ramp down over the tail. drawSmall draws the same shape scaled down and
 * shifted to a slot.
 */
package com.quaralia.epointhandwrite.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.quaralia.epointhandwrite.bean.TextBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 手写笔画
 */
public class SignPath {
    public int width = 4;
    public int color = Color.BLACK;

    public static int paintColor = Color.BLACK;
    //笔和橡皮擦的粗细比例
    public static int widthWeight = 4;
    public static int eraserWidthWeight = 6;
    public boolean isEraser = false;

    public List<PointF> points = new ArrayList<>();
    //每笔开始时间
    public Date firstdt;
    //与开始时间差(毫秒)
    public List<Long> dtlst = new ArrayList<>();

    public Paint paint;

    /**
     * Every point gets an entry in dtlst at the same index, which draw relies on when it reads
     * dtlst.get(i) beside points.get(i); the first entry is 0 and later entries are milliseconds
     * since that first point.
     */
    public void addPoint(PointF point) {
        points.add(point);

        if (dtlst.size() == 0) {
            dtlst.add((long) 0);
            firstdt = new Date();
        } else {
            Date dt = new Date();
            long d = dt.getTime();
            dtlst.add(d - firstdt.getTime());
        }
    }

    /**
     * setPaint must be called before this method, since the stroke width and segments go through
     * the paint field; for an eraser the color is left as the paint already has it.
     */
    public void draw(Canvas canvas) {
        if (!isEraser) {
            paint.setColor(color);
        }
        // Strokes with fewer than three points are not drawn, because the loop only visits indices
        // 1 to size-2.
        if (points.size() < 3) {
            return;
        }
        PointF startPoint = points.get(0);

        long totalDt = dtlst.get(dtlst.size() - 1) - dtlst.get(0);
        //以前1/10左右的时间为起笔区域
        long dt = totalDt / 10;
        int count = 0;
        for (int i = 1; i < points.size() - 1 && dtlst.get(i) <= dt; i++) {
            count++;
        }
        // The lead-in count is capped at one fiftieth of the points and at 10, then raised to at
        // least 5, so it always ends up between 5 and 10.
        if (count > points.size()/50) {
            count = points.size()/50;
        }
        if(count > 10){
            count = 10;
        }
        //至少5个点
        if(count < 5){
            count = 5;
        }

        //以后1/6左右的时间为收笔区域
        long d = dtlst.get(dtlst.size() - 1) - totalDt / 6;
        int count2 = 0;
        // Counts points from the end whose time offset falls within the final sixth of the
        // stroke's duration.
        for (int i = points.size() - 1; i >= 0 && dtlst.get(i) >= d; i--) {
            count2++;
        }
        //至少5个点
        if (count2 < 5) {
            count2 = 5;
        }
        // Worked example with 100 points, count 5 and count2 5: bf is 0.8, so f is 1.6 at i=1 and
        // reaches 4.0 at i=4; it stays at 4.0 until i=94, then drops 0.8 per step over i=95..98 to
        // end at 0.8.
        float bf = (float) (4.0/count2);
        float f = bf;
        if(count == 0){
            f = 4.0f;
        }

        for (int i = 1; i < points.size() - 1; i++) {
            if(i <= count - 1){
                f += (float) (4.0/count);
            }
            if(i>points.size()-count2-1){
                f -= bf;
            }
            // The final width is the base width times f, so a width of 4 reaches 16 in the flat
            // middle of the stroke.
            paint.setStrokeWidth(width * f);
            canvas.drawLine(startPoint.x, startPoint.y, points.get(i).x, points.get(i).y, paint);
            startPoint = points.get(i);
        }
    }

    /**
     * 按缩小比例将笔画绘制到指定位置
     */
    public void drawSmall(Canvas canvas, Paint paint, int position, int pagePosition, TextBean bean, float[] viewLength) {
        paint.setColor(bean.getColor());
        if (points.size() < 3) {
            return;
        }
        PointF startPoint = points.get(0);

        long totalDt = dtlst.get(dtlst.size() - 1) - dtlst.get(0);
        long dt = totalDt / 10;
        int count = 0;
        for (int i = 1; i < points.size() - 1 && dtlst.get(i) <= dt; i++) {
            count++;
        }

        if (count > points.size()/50) {
            count = points.size()/50;
        }
        if(count > 10){
            count = 10;
        }
        //至少5个点
        if(count < 5){
            count = 5;
        }

        long d = dtlst.get(dtlst.size()-1) - totalDt / 6;
        int count2 = 0;
        for (int i = points.size() - 1; i >= 0 && dtlst.get(i) >= d; i--) {
            count2++;
        }
        if (count2 < 5) {
            count2 = 5;
        }
        float bf = (float) (4.0/count2);
        float f = bf;
        if(count == 0){
            f = 4.0f;
        }

        for (int i = 1; i < points.size() - 1; i++) {
            if(i <= count - 1){
                f += (float) (4.0/count);
            }
            if(i>points.size()-count2-1){
                f -= bf;
            }
            paint.setStrokeWidth(width * f / 4);
            canvas.drawLine(startPoint.x / (WhiteBoard.lineNums - 1.5f) + bean.gethPosition() * position,
                    startPoint.y / (WhiteBoard.lineNums - 1.5f + 0.2f) + bean.getvPosition() * pagePosition,
                    points.get(i).x / (WhiteBoard.lineNums - 1.5f) + bean.gethPosition() * position,
                    points.get(i).y / (WhiteBoard.lineNums - 1.5f + 0.2f) + bean.getvPosition() * pagePosition, paint);
            startPoint = points.get(i);
        }
    }

    public List<PointF> getPoints() {
        return points;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setEraser(boolean eraser) {
        isEraser = eraser;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
