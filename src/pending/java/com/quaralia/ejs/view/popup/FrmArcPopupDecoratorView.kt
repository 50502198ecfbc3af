/*
 * Draws a white filled outline around childView: the child's rectangle grown by cornerRadius on
 * every side. Three corners are rounded, and a triangular arrow sticks out beyond the grown edge
 * at the one corner named by the xDirection and yDirection pair. Any other pairing gets four
 * rounded corners. The position comes from childView.x and y, and the size from its layoutParams
 * width and height rather than its measured size. The path is built clockwise from the left edge,
 * so each segment starts where the previous one ended.
 */
package com.quaralia.ejs.view.popup

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import app.ui.arcpopup.ArcPopup

/**
 * The view is only built in code from the child and the arrow settings, so it has no View(context,
 * attrs) constructor. The lint suppression covers that.
 */
@SuppressLint("ViewConstructor")
class FrmArcPopupDecoratorView(
    private val xDirection: ArcPopup.Direction,//箭头方向
    private val yDirection: ArcPopup.Direction,
    private val arrowWidth: Int,//箭头宽高，圆角大小
    private val arrowHeight: Int,
    private val cornerRadius: Int,
    private val childView: View
) : View(childView.context) {
    /**
     * FILL_AND_STROKE with the default stroke width paints the whole enclosed shape solid white.
     */
    private val paint = Paint()
    private val path = Path()

    init {
        //白色填充画笔
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.isAntiAlias = true
        paint.color = Color.WHITE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The start point is the grown rectangle's left edge, level with the child's top: (x -
        // cornerRadius, y).
        path.moveTo(childView.x - cornerRadius, childView.y.toFloat())
        // 左上
        if (xDirection == ArcPopup.Direction.LEFT && yDirection == ArcPopup.Direction.UP) {
            path.lineTo(
                childView.x - cornerRadius,
                childView.y.toFloat() - cornerRadius - arrowHeight
            )
            path.lineTo(
                childView.x - cornerRadius + arrowWidth,
                childView.y.toFloat() - cornerRadius
            )
        } else {
            // With forceMoveTo false, arcTo first draws a line to the arc's start. The oval is a
            // square of side 2*cornerRadius centred on the child's top-left corner. Sweeping from
            // 180° to 270° runs from its left point to its top point, (x, y - cornerRadius).
            path.arcTo(
                (childView.x - cornerRadius).toFloat(),
                (childView.y - cornerRadius).toFloat(),
                (childView.x + cornerRadius).toFloat(),
                (childView.y + cornerRadius).toFloat(),
                180f,
                90f,
                false
            )
        }

        // 右上
        path.lineTo(
            childView.x + childView.layoutParams.width.toFloat(),
            childView.y.toFloat() - cornerRadius
        )
        // The arrow base starts arrowWidth in from the grown right edge. The tip sits arrowHeight
        // above the top edge at the outer corner, and the next segment drops straight down from
        // that tip.
        if (xDirection == ArcPopup.Direction.RIGHT && yDirection == ArcPopup.Direction.UP) {
            path.lineTo(
                childView.x + childView.layoutParams.width.toFloat() + cornerRadius - arrowWidth,
                childView.y.toFloat() - cornerRadius
            )
            path.lineTo(
                childView.x + childView.layoutParams.width.toFloat() + cornerRadius,
                childView.y.toFloat() - cornerRadius - arrowHeight
            )
        } else {
            // From -90° to 0° the arc runs from the top of the child's top-right corner circle to
            // its right side, (x + width + cornerRadius, y).
            path.arcTo(
                (childView.x + childView.layoutParams.width - cornerRadius).toFloat(),
                (childView.y - cornerRadius).toFloat(),
                (childView.x + childView.layoutParams.width + cornerRadius).toFloat(),
                (childView.y + cornerRadius).toFloat(),
                -90f,
                90f,
                false
            )
        }

        // 右下
        path.lineTo(
            childView.x + childView.layoutParams.width.toFloat() + cornerRadius,
            childView.y.toFloat() + childView.layoutParams.height
        )
        // This mirrors the top-right arrow downward: the tip is arrowHeight below the grown bottom
        // edge, and the path then returns arrowWidth inward along that edge.
        if (xDirection == ArcPopup.Direction.RIGHT && yDirection == ArcPopup.Direction.DOWN) {
            path.lineTo(
                childView.x + childView.layoutParams.width.toFloat() + cornerRadius,
                childView.y.toFloat() + childView.layoutParams.height + cornerRadius + arrowHeight
            )
            path.lineTo(
                childView.x + childView.layoutParams.width.toFloat() + cornerRadius - arrowWidth,
                childView.y.toFloat() + childView.layoutParams.height + cornerRadius
            )
        } else {
            // From 0° to 90° the arc runs from the right side of the bottom-right corner circle to
            // its bottom, (x + width, y + height + cornerRadius).
            path.arcTo(
                (childView.x + childView.layoutParams.width - cornerRadius).toFloat(),
                (childView.y + childView.layoutParams.height - cornerRadius).toFloat(),
                (childView.x + childView.layoutParams.width + cornerRadius).toFloat(),
                (childView.y + childView.layoutParams.height + cornerRadius).toFloat(),
                0f,
                90f,
                false
            )
        }

        // 左下
        path.lineTo(
            childView.x.toFloat(),
            childView.y.toFloat() + childView.layoutParams.height + cornerRadius
        )
        // The base ends arrowWidth in from the grown left edge and the tip hangs arrowHeight below
        // it. close() then draws the arrow's outer side straight up to the start point.
        if (xDirection == ArcPopup.Direction.LEFT && yDirection == ArcPopup.Direction.DOWN) {
            path.lineTo(
                childView.x - cornerRadius + arrowWidth,
                childView.y.toFloat() + childView.layoutParams.height + cornerRadius
            )
            path.lineTo(
                childView.x - cornerRadius,
                childView.y.toFloat() + childView.layoutParams.height + cornerRadius + arrowHeight
            )
        } else {
            // From 90° to 180° the arc runs from the bottom of the bottom-left corner circle to
            // its left side, (x - cornerRadius, y + height).
            path.arcTo(
                (childView.x - cornerRadius).toFloat(),
                (childView.y + childView.layoutParams.height - cornerRadius).toFloat(),
                (childView.x + cornerRadius).toFloat(),
                (childView.y + childView.layoutParams.height + cornerRadius).toFloat(),
                90f,
                90f,
                false
            )
        }
        // close() adds the final edge back to (x - cornerRadius, y), which completes the left side
        // before the shape is filled.
        path.close()
        canvas?.drawPath(path, paint)
    }

}
