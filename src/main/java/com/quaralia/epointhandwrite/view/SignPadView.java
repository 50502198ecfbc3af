/*
 * Collects handwritten strokes from touch input, paints them into an off-screen signature bitmap,
 * and draws that bitmap through a pan and zoom transform, with undo and redo of strokes and of
 * whole-pad clears. onSizeChanged creates the bitmaps and fits them to the view. Each onDraw then
 * records the canvas matrix and clip bounds, and onTouchEvent and fixTranslate read those to turn
 * screen touches into bitmap coordinates. Finished strokes go into lines, with a "1" pushed onto
 * historykey; clear() pushes a copy of lines and a "2". cancel() and restore() move entries
 * between these stacks and their restore counterparts, then repaint the remaining strokes. After
 * every draw, the state listener is told whether undo and redo are currently possible.
 */
package com.quaralia.epointhandwrite.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.quaralia.epointhandwrite.R;
import com.quaralia.epointhandwrite.adapter.SignListener;
import com.quaralia.epointhandwrite.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 电子签名view
 */
public class SignPadView extends View {
    /**
     * Bounds for the x-scale of mUserMatrix; getRealScaleFactor clamps each pinch step so the user
     * zoom stays between one third and 1.
     */
    public static final float MAX_SCALE = 1f;
    public static final float MIN_SCALE = (float) 1 / 3;
    /**
     * These constants index the nine row-major values that Matrix.getValues writes into
     * matrixValues.
     */
    public static final int MSCALE_X = 0;//对应 float[] matrixValues 的 matrixValues[0]
    public static final int MSKEW_X = 1;//对应 float[] matrixValues 的 matrixValues[1]
    public static final int MTRANS_X = 2;//对应 float[] matrixValues 的 matrixValues[2]
    public static final int MSKEW_Y = 3;//对应 float[] matrixValues 的 matrixValues[3]
    public static final int MSCALE_Y = 4;//对应 float[] matrixValues 的 matrixValues[4]
    public static final int MTRANS_Y = 5;//对应 float[] matrixValues 的 matrixValues[5]
    public static final int MPERSP_0 = 6;//对应 float[] matrixValues 的 matrixValues[6]
    public static final int MPERSP_1 = 7;//对应 float[] matrixValues 的 matrixValues[7]
    public static final int MPERSP_2 = 8;//对应 float[] matrixValues 的 matrixValues[8]
    /**
     * Committed strokes in drawing order; cancel removes the tail entry, and cancel and restore
     * repaint from this list.
     */
    public List<SignPath> lines = new ArrayList<>();//所有签名笔迹的集合
    public Canvas signCanvas = null;//可用于画图的签名的画布
    public Bitmap signBitmap = null;//签名位图
    public Rect clipBounds_canvas;
    public SignListener listener;
    /********************************缩放等功能需要调用的参数**************************************/
    public GestureDetector mGestureDetector; //手势检测器
    public ScaleGestureDetector scaleGestureDetector;
    public boolean canScale = true;
    public boolean isScale;
    public boolean isMultiFinger = false;//多点触控标志
    /**
     * 用于撤销操作的历史笔迹集合
     **/
    public List<List<SignPath>> historyClearAll = new ArrayList<>();  // 同一次清空屏幕的笔迹集合
    /**
     * Read from the end as a stack: a "1" pairs with the last entry of lines, and a "2" pairs with
     * the last entry of historyClearAll.
     */
    public List<String> historykey = new ArrayList<>();// 标志是一笔还是一次清空屏幕
    /**
     * 还原操作的历史笔迹的集合
     **/
    public List<SignPath> restoreLines = new ArrayList<>();
    public List<List<SignPath>> restoreClearAll = new ArrayList<>();// 同一次清空屏幕的笔迹集合
    public List<String> restorehistorykey = new ArrayList<>();// 标志是一笔还是一次清空屏幕
    public Bitmap backgroundBitmap = null;//背景位图
    public Canvas backgroundCanvas = null;//背景画布
    public SignPath currentLine = null;//当前写的笔迹
    public Paint eraserPaint;
    // 底部背景是否透明
    public boolean isopaque = false;
    /**
     * The base translate and scale come from onSizeChanged and fit the bitmap inside the view.
     * They are applied in onDraw and in fixTranslate, in that order and before mUserMatrix.
     */
    public float mBaseTranslateX;
    public float mBaseTranslateY;
    public float mBaseScale;
    public PointF lastPoint = new PointF(0f, 0f);//手势的第一根手指的最后一个点
    // 移动模式的手指数
    public int moveFingerNumber = 2;
    // 用户选择笔的颜色
    public int mPenColor = Color.BLACK;
    /*****************************************************************/
    public boolean isEraser; //是否是橡皮擦
    public Paint signPaint;
    /**
     * Replaced on every onDraw with the canvas's full transform; onTouchEvent divides touch
     * coordinates by its scale values.
     */
    public Matrix mCanvasMatrix = new Matrix();
    public Matrix mInvertMatrix = new Matrix();
    /**
     * Holds only the user's pinch and two-finger pan changes, applied on top of the base fit.
     */
    public Matrix mUserMatrix = new Matrix();
    /**
     * Running count of fingers down, changed by ±1 on pointer events and reset to 0 on ACTION_UP
     * or ACTION_CANCEL; onScroll only pans when it reaches moveFingerNumber.
     */
    public int fingerNumber = 0;
    public ISignPadStateListener iSignPadStateListener;
    public int ScreamSize;
    /**
     * Shared scratch array that every getMatrixValue call overwrites, so read each result before
     * the next call.
     */
    public float[] matrixValues = new float[9];

    public SignPadView(Context context,
                       AttributeSet attrs) {
        super(context,
                attrs);
        signPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        signPaint.setAntiAlias(true);

        signPaint.setColor(SignPath.paintColor);
        signPaint.setStyle(Paint.Style.STROKE);
        signPaint.setStrokeJoin(Paint.Join.ROUND);
        signPaint.setStrokeCap(Paint.Cap.ROUND);
        CommonUtils.initDefaultPaintWidth();
        CommonUtils.initDefaultEraserWidth();
        CommonUtils.initDefaultPaintColor();
        // Scroll events pan the canvas, but only on the x axis and only while at least
        // moveFingerNumber fingers are down.
        mGestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    /**
                     * 滑动操作，多指时横向平移画布
                     * @param e1 点下操作
                     * @param e2 当前移动操作
                     * @param distanceX 偏移
                     * @param distanceY 偏移
                     * @return 始终返回true
                     */
                    @Override
                    public boolean onScroll(MotionEvent e1,
                                            MotionEvent e2,
                                            float distanceX,
                                            float distanceY) {
                        // distanceX is the previous position minus the current one, so it is
                        // negated and divided by the canvas scale to get canvas units. Example: at
                        // scale 0.5, a 30 px move to the right gives distanceX -30 and a translate
                        // of +60.
                        if (fingerNumber >= moveFingerNumber) {
                            float mScale = getMatrixValue(MSCALE_X, mCanvasMatrix);
                            mUserMatrix.preTranslate(-distanceX / mScale, 0f);
                            invalidate();
                        }
                        return true;
                    }
                });

        // Pinch zooming around the gesture focus; the step is clamped to the scale limits, then
        // fixTranslate re-adjusts the position.
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            /**
             * 缩放的回调
             */
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                float pivotX = detector.getFocusX();
                float pivotY = detector.getFocusY();
                // 计算相对画布坐标
                float touchCanvasPivot[] = mapPoint(pivotX, pivotY, mInvertMatrix);

                // Clamp before applying, so the product of the current user scale and the step
                // never passes MIN_SCALE or MAX_SCALE.
                scaleFactor = getRealScaleFactor(scaleFactor);
                mUserMatrix.preScale(scaleFactor, scaleFactor, touchCanvasPivot[0], touchCanvasPivot[1]);
                // 缩放完成后，调整
                fixTranslate();
                // 重新绘制
                invalidate();

                return true;
            }

            /**
             * 缩放的开始
             */
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // While this is set, onTouchEvent returns early, so no stroke points are added
                // during a pinch.
                isScale = true;
                return true;
            }

            /**
             * 缩放的结束
             */

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // 缩放完成后，调整
                fixTranslate();
                isScale = false;
            }
        });
        invalidate();
    }

    /**
     * Returns true when there is no bitmap or when no sampled pixel is visible ink. Fully
     * transparent pixels and pure white pixels both count as empty.
     */
    private Boolean checkEmpty() {
        if (signBitmap == null) {
            return true;
        }
        int[] pixels = new int[signBitmap.getWidth() * signBitmap.getHeight()];
        signBitmap.getPixels(pixels,
                0,
                signBitmap.getWidth(),
                0,
                0,
                signBitmap.getWidth(),
                signBitmap.getHeight());

        // Only every 20th pixel is checked. Example: a 100x100 bitmap has 10000 pixels and 500 of
        // them are read, so a very thin mark can fall between samples.
        for (int i = 0; i < pixels.length; i += 20) {
            int color = pixels[i];

            if (Color.alpha(color) == 0) {
                //into this, means alpha ==0
                continue;
            } else if (Color.blue(color) == 255 && Color.red(color) == 255 && Color.green(color) == 255) {
                continue;
            } else {
                return false;
            }

        }
        return true;
    }

    /**
     * Creates whichever of the two bitmaps is null at the view's current size, and keeps any
     * bitmap that already exists. The view must be laid out, because Bitmap.createBitmap rejects a
     * zero width or height. The background is always white; the signature bitmap is white unless
     * isopaque is set.
     */
    private void ensureSignatureBitmap() {
        if (backgroundBitmap == null) {
            backgroundBitmap = Bitmap.createBitmap(getWidth(), // Returns the view's current width
                    getHeight(), // Returns the view's current height
                    Bitmap.Config.ARGB_8888);
            backgroundCanvas = new Canvas(backgroundBitmap);
            backgroundCanvas.drawColor(Color.WHITE);
        }
        if (signBitmap == null) {
            signBitmap = Bitmap.createBitmap(getWidth(), // Returns the view's current width
                    getHeight(), // Returns the view's current height
                    Bitmap.Config.ARGB_8888);
            signCanvas = new Canvas(signBitmap);
            if (!this.isopaque) {
                signCanvas.drawColor(Color.WHITE);
            }
        }
    }

    /**
     * Rebuilds the same transform chain that onDraw uses (base translate, base scale, user matrix)
     * to find where the bitmap lands, then shifts mUserMatrix. It reads clipBounds_canvas and
     * signBitmap, so it needs at least one prior onDraw.
     */
    private void fixTranslate() {
        Matrix matrix = getMatrix();
        matrix.preTranslate(mBaseTranslateX, mBaseTranslateY);
        matrix.preScale(mBaseScale, mBaseScale);
        matrix.preConcat(mUserMatrix);

        Matrix matrix1 = new Matrix();
        matrix.invert(matrix1);

        Rect globalRect = new Rect();
        getGlobalVisibleRect(globalRect);
        float mScale = getMatrixValue(MSCALE_X, mUserMatrix);
        float scale = getMatrixValue(MSCALE_X, matrix);

        // Offset between the screen position of the bitmap's center and the view's center; the
        // vertical part is used below to recenter.
        float pivotpoint[] = mapPoint(signBitmap.getWidth() / 2f, signBitmap.getHeight() / 2f, matrix);
        float valueCenterX = pivotpoint[0] - getWidth() / 2f;
        float valueCenterY = pivotpoint[1] - getHeight() / 2f;
        float vectorImage[] = mapVectors(signBitmap.getWidth(), signBitmap.getHeight(), matrix);
        float vectorImageX = vectorImage[0];
        float vectorImageY = vectorImage[1];

        // A negative clip left means the visible area starts left of the bitmap's origin. The user
        // matrix is shifted by that amount, and the vertical offset is divided by the total scale
        // to turn it into canvas units.
        if (clipBounds_canvas.left < 0) {
            mUserMatrix.preTranslate(clipBounds_canvas.left, -valueCenterY / scale);
        } else {
            float leftVector[] = mapPoint(0, 0, matrix);
            float rightVector[] = mapPoint(signBitmap.getWidth(), signBitmap.getHeight(), matrix);

            float vector = rightVector[0];
            float value = Math.abs(leftVector[0]) + Math.abs(rightVector[0]);
            // Otherwise the bitmap's right edge on screen must be at least
            // (|left|+|right|)/(3·scale). Example: left 0, right 300, scale 0.5 gives a threshold
            // of 200; a right edge of 150 is short, so it is shifted by (200-150)/0.5 = 100.
            if (vector < value / (scale * 3)) {
                mUserMatrix.preTranslate((value / (scale * 3) - rightVector[0]) / scale, 0);
            }
        }

        invalidate();
    }


    /**
     * Copies all nine values of the matrix into the shared matrixValues array and returns the one
     * at the given index.
     */
    private float getMatrixValue(int value,
                                 Matrix matrix1) {
        matrix1.getValues(matrixValues);

        return matrixValues[value];
    }

    /**
     * Turns a raw pinch step into one that keeps the user scale in range. Example: scale 0.9 with
     * step 1.2 would give 1.08, so the step becomes 1/0.9 ≈ 1.111. Scale 0.4 with step 0.5 would
     * give 0.2, so the step becomes (1/3)/0.4 ≈ 0.833.
     */
    private float getRealScaleFactor(float scaleFactor) {
        float scale = getMatrixValue(MSCALE_X, mUserMatrix);
        float result_scale = scale * scaleFactor;

        if (scaleFactor > 1 && result_scale > MAX_SCALE) {
            scaleFactor = MAX_SCALE / scale;
        }

        if (scaleFactor < 1 && result_scale < MIN_SCALE) {
            scaleFactor = MIN_SCALE / scale;
        }
        return scaleFactor;
    }

    private float[] mapPoint(float x,
                             float y,
                             Matrix matrix) {
        float vec[] = new float[2];
        vec[0] = x;
        vec[1] = y;

        matrix.mapPoints(vec);
        return vec;
    }

    /**
     * Unlike mapPoint, this applies only scale, skew and rotation and ignores translation, so it
     * gives the on-screen size of a width or height.
     */
    private float[] mapVectors(float x,
                               float y,
                               Matrix matrix) {
        float vec[] = new float[2];
        vec[0] = x;
        vec[1] = y;

        matrix.mapVectors(vec);
        return vec;
    }

    /**
     * 判断是否能撤销
     */
    public void canCancel() {
        // Called from every onDraw, so the listener hears the undo state after each redraw, not
        // only when it changes.
        boolean canCancel = false;
        if (historykey != null && historykey.size() > 0) {
            canCancel = true;
        }
        if (iSignPadStateListener != null) {
            iSignPadStateListener.setCanCancelListener(canCancel);
        }
    }

    /**
     * 判断是否能重做
     */
    public void canRestore() {
        // Same pattern as canCancel, for the redo stack; it is also reported on every draw.
        boolean canRestore = false;
        if (restorehistorykey != null && restorehistorykey.size() > 0) {
            canRestore = true;
        }
        if (iSignPadStateListener != null) {
            iSignPadStateListener.setCanRestoreListener(canRestore);
        }
    }

    /**
     * 撤销
     */
    public void cancel() {
        if (signCanvas != null) {
            // Wipes the signature canvas to transparent and then white unless isopaque is set,
            // and redraws every remaining line. Undo works by repainting, not by erasing one stroke.
            signCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (!this.isopaque) {
                signCanvas.drawColor(Color.WHITE);
            }

            // With an empty history this returns here, after the canvas has already been wiped.
            if (historykey.size() <= 0) {
                return;
            }
            // Undoing a stroke moves the last line to the redo list and pushes "1" there, keeping
            // the two redo stacks in step.
            if (TextUtils.equals("1", historykey.get(historykey.size() - 1))) {
                if (lines.size() > 0) {
                    restoreLines.add(lines.get(lines.size() - 1));
                    restorehistorykey.add("1");
                    lines.remove(lines.size() - 1); // 撤销一笔
                    historykey.remove(historykey.size() - 1); // 减少历史中的一笔
                }
            } else {
                // Undoing a clear brings back the saved list as lines and moves that same list to
                // restoreClearAll, so a redo can clear it again.
                if (historyClearAll.size() > 0) {
                    restoreClearAll.add(historyClearAll.get(historyClearAll.size() - 1));
                    restorehistorykey.add("2");
                    lines.clear();
                    lines.addAll(historyClearAll.get(historyClearAll.size() - 1)); // 恢复清空屏幕前的笔迹
                    historyClearAll.remove(historyClearAll.size() - 1); // 减少清空屏幕整个历史中的一笔
                    historykey.remove(historykey.size() - 1); // 减少历史中的一笔
                }
            }
            // 重新画上所有笔迹
            for (int i = 0; i < lines.size(); i++) {
                lines.get(i).draw(signCanvas);
            }
            // An empty pad drops the bitmap, so the next onDraw builds a fresh one through
            // ensureSignatureBitmap.
            if (lines.isEmpty())
                signBitmap = null;
        }

        invalidate();
    }

    /**
     * 清空笔迹
     */
    public void clear() {
        // A clear is a new action, so the redo history goes first.
        clearRestoreHistory();
        // Only a non-empty pad saves an undo step; the copy keeps the saved strokes apart from the
        // lines.clear() below.
        if (lines.size() > 0) {
            List<SignPath> lineHistory = new ArrayList<>();
            lineHistory.addAll(lines);
            historyClearAll.add(lineHistory);
            historykey.add("2");
        }
        lines.clear();
        // Dropping the bitmap is what blanks the pad; onDraw recreates it white, or transparent
        // when isopaque is set.
        signBitmap = null;
        invalidate();
    }

    /**
     * 清空重做历史
     */
    public void clearRestoreHistory() {
        restoreClearAll.clear();
        restorehistorykey.clear();
        restoreLines.clear();
    }

    /**
     * 获取签名Bitmap对象
     *
     * @return 签名为空时返回null
     */
    public Bitmap getSignatureBitmap() {
        // A non-empty result is the view's own bitmap object, not a copy, so later strokes or a
        // clear change what the caller holds.
        if (checkEmpty())
            return null;
        else
            return signBitmap;

    }

    public boolean isEraser() {
        return isEraser;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 移动
        canvas.translate(mBaseTranslateX, mBaseTranslateY);
        // 基本缩放
        canvas.scale(mBaseScale, mBaseScale);
        // 用户操作的缩放
        canvas.concat(mUserMatrix);
        // Captured after the translate, scale and concat above, so it is the full transform that
        // touch mapping needs.
        mCanvasMatrix = canvas.getMatrix();
        // 画布可见区域
        clipBounds_canvas = canvas.getClipBounds();
        // With an existing signature bitmap, the white background is drawn under it so transparent
        // or erased pixels show white. Otherwise both bitmaps are created and only the signature
        // layer is drawn this time.
        if (signBitmap != null) {
            canvas.drawBitmap(backgroundBitmap,
                    0,
                    0,
                    new Paint());
            canvas.drawBitmap(signBitmap,
                    0,
                    0,
                    signPaint);
        } else {
            ensureSignatureBitmap();

            canvas.drawBitmap(signBitmap,
                    0,
                    0,
                    signPaint);
        }

        canRestore();
        canCancel();
    }

    @Override
    public void onLayout(boolean changed,
                         int left,
                         int top,
                         int right,
                         int bottom) {
        super.onLayout(changed,
                left,
                top,
                right,
                bottom);

    }

    @Override
    public void onMeasure(int widthMeasureSpec,
                          int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                heightMeasureSpec);
        MeasureSpec.getMode(widthMeasureSpec);
        // Stores the display width in pixels on each measure; it is not the view's own width.
        ScreamSize = getResources().getDisplayMetrics().widthPixels;
        setBackgroundColor(getResources().getColor(R.color.signpadbackgroundcolor));
    }

    @Override
    public void onSizeChanged(int w,
                              int h,
                              int oldw,
                              int oldh) {
        super.onSizeChanged(w,
                h,
                oldw,
                oldh);
        ensureSignatureBitmap();
        // The bitmap is fitted to the view by its limiting side. Example: a 1080x600 bitmap in a
        // 1000x800 view has ratio 1.8 > 1.25, so the scale is 1000/1080 ≈ 0.926, and translateY is
        // (800-555.6)/2 ≈ 122.2 to center it vertically.
        if (signBitmap.getWidth() * 1.0f / signBitmap.getHeight() >
                w * 1.0f / h) {
            mBaseScale = w * 1.0f / signBitmap.getWidth() * 1.0f;
            mBaseTranslateX = 0;
            mBaseTranslateY = (h - signBitmap.getHeight() * mBaseScale) / 2f;
        } else {
            mBaseScale = h * 1.0f / signBitmap.getHeight() * 1.0f;
            mBaseTranslateX = (w - signBitmap.getWidth() * mBaseScale) / 2f;
            mBaseTranslateY = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The gesture detectors see every event, even while disabled or scaling, so pinch and pan
        // can track all fingers.
        if (canScale) {
            scaleGestureDetector.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);
        }
        // During a pinch the event is consumed without touching the stroke.
        if (isScale) {
            return true;
        }
        if (!isEnabled()) {
            return false;
        }
        float touchX = event.getX();
        float touchY = event.getY();
        float lastTouchX;
        float lastTouchY;
        // Drawing during ACTION_MOVE needs signCanvas, which exists only once the signature bitmap
        // does.
        ensureSignatureBitmap();
        switch (event.getActionMasked()) {

            // A second finger sets isMultiFinger, which stops ACTION_MOVE from adding stroke
            // points until ACTION_UP resets it.
            case MotionEvent.ACTION_POINTER_DOWN:
                setFingerNumber(1);
                if (fingerNumber == moveFingerNumber) {
                    lastPoint.set(event.getX(),
                            event.getY());
                }
                isMultiFinger = true;

                break;
            case MotionEvent.ACTION_POINTER_UP:
                setFingerNumber(-1);
                break;
            case MotionEvent.ACTION_DOWN:
                setFingerNumber(1);
                if (listener != null) {
                    listener.onSignStart();
                }
                // A new stroke takes the eraser or pen paint and the matching width from
                // SignPath's static settings when the finger goes down, so later changes do not
                // affect it.
                currentLine = new SignPath();
                currentLine.setEraser(isEraser);

                if (isEraser) {
                    currentLine.setPaint(eraserPaint);
                    currentLine.setWidth(SignPath.eraserWidthWeight);
                } else {
                    currentLine.setPaint(signPaint);
                    currentLine.setWidth(SignPath.widthWeight);
                }
                currentLine.setColor(SignPath.paintColor);
                // Screen to bitmap coordinates: divide by the canvas scale and add the clip
                // origin. Example: scale 0.5, clip left -40, touchX 100 gives 100/0.5 - 40 = 160.
                lastTouchX = touchX / getMatrixValue(MSCALE_X,
                        mCanvasMatrix) + clipBounds_canvas.left;
                lastTouchY = touchY / getMatrixValue(MSCALE_Y,
                        mCanvasMatrix) + clipBounds_canvas.top;
                // A point is kept only if x is above 0 and y is within the bitmap height; x has no
                // upper bound here.
                if (lastTouchX > 0 && 0 <= lastTouchY && lastTouchY <= signBitmap.getHeight()) {
                    currentLine.addPoint(new PointF(lastTouchX,
                            lastTouchY));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each accepted move point extends the path and paints it at once onto signCanvas,
                // so ink shows while the finger is still down.
                if (!isMultiFinger) {
                    if (currentLine == null) {
                        break;
                    }
                    lastTouchX = touchX / getMatrixValue(MSCALE_X,
                            mCanvasMatrix) + clipBounds_canvas.left;
                    lastTouchY = touchY / getMatrixValue(MSCALE_Y,
                            mCanvasMatrix) + clipBounds_canvas.top;
                    if (lastTouchX > 0 && 0 <= lastTouchY && lastTouchY <= signBitmap.getHeight()) {
                        currentLine.addPoint(new PointF(lastTouchX,
                                lastTouchY));
                        currentLine.draw(signCanvas);
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                fingerNumber = 0;
                isMultiFinger = false;
                // Only strokes with more than two points become an undo step. Shorter ones are not
                // added to lines or history, so cancel and restore, which repaint from lines, do
                // not bring them back.
                if (currentLine.points.size() > 2) {
                    lines.add(currentLine);
                    historykey.add("1");
                    currentLine.draw(signCanvas);
                    clearRestoreHistory();

                }
                currentLine = null;
                // After each stroke, the view position is re-checked when zoom is enabled.
                if (canScale) {
                    fixTranslate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                fingerNumber = 0;
                isMultiFinger = false;
                return false;
            // Returning false here skips invalidate and leaves currentLine as it was.
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * 重做
     */
    public void restore() {
        if (signCanvas != null) {
            if (restorehistorykey.size() <= 0) {
                return;
            }
            // Redoing a stroke appends it to lines and pushes "1" back onto historykey.
            if (TextUtils.equals("1", restorehistorykey.get(restorehistorykey.size() - 1))) {
                if (restoreLines.size() > 0) {
                    lines.add(restoreLines.get(restoreLines.size() - 1));
                    historykey.add("1");
                    restoreLines.remove(restoreLines.size() - 1); // 减少重做历史中的一笔
                    restorehistorykey.remove(restorehistorykey.size() - 1); // 减少历史中的一笔
                }
            } else {
                // Redoing a clear empties lines again and returns the saved list to
                // historyClearAll, so it can be undone once more.
                if (restoreClearAll.size() > 0) {
                    lines.clear();
                    historyClearAll.add(restoreClearAll.get(restoreClearAll.size() - 1));
                    historykey.add("2");
                    restoreClearAll.remove(restoreClearAll.size() - 1); // 减少清空屏幕整个历史中的一笔
                    restorehistorykey.remove(restorehistorykey.size() - 1); // 减少历史中的一笔
                }
            }

            // An undo that emptied the pad dropped the bitmap; a fresh one takes the redone strokes.
            ensureSignatureBitmap();
            // 重新画上所有笔迹
            for (int i = 0; i < lines.size(); i++) {
                lines.get(i).draw(signCanvas);
            }
            if (lines.isEmpty())
                signBitmap = null;
        }

        invalidate();
    }

    /**
     * 启动橡皮擦功能
     *
     * @param isEraser 是否启动橡皮擦
     */
    public void setEraser(boolean isEraser) {
        this.isEraser = isEraser;
        // The eraser paint is built once, on first use. DST_IN keeps the destination only as far
        // as the source alpha allows, so with the alpha at 0 the pixels under the stroke become
        // transparent, and onDraw shows the white background through them.
        if (eraserPaint == null && isEraser) {
            eraserPaint = new Paint();
            eraserPaint.setAlpha(0);
            eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            eraserPaint.setAntiAlias(true);
            eraserPaint.setDither(true);
            eraserPaint.setStyle(Paint.Style.STROKE);

            eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        }
    }

    public void setFingerNumber(int fingerNumber) {
        // Adds the given amount to the count rather than setting it; callers pass 1 or -1.
        this.fingerNumber += fingerNumber;
    }

    public void setListener(SignListener listener) {
        this.listener = listener;
    }

    public void setOpaque(boolean opaque) {
        isopaque = opaque;
    }

    public void setcanScale(boolean canScale) {
        this.canScale = canScale;
    }

    public void setiSignPadStateListener(ISignPadStateListener iSignPadStateListener) {
        this.iSignPadStateListener = iSignPadStateListener;
    }
}
