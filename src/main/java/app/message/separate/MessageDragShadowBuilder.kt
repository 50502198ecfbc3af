/*
 * Builds a drag shadow from a bitmap snapshot of the dragged view, sized to the view and held at
 * its centre.
 */
package app.message.separate

import android.graphics.Canvas
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import app.util.ViewUtils

/**
 * 拖动阴影
 */
open class MessageDragShadowBuilder(v: View) : View.DragShadowBuilder(v) {

    private val shadowDrawable: Drawable

    init {
        // The snapshot is taken once, at construction, so later changes to the view do not appear
        // in the shadow.
        val shadowBitmap = ViewUtils.drawToBitmap2(view)
        shadowDrawable = BitmapDrawable(null, shadowBitmap)
    }

    override fun onDrawShadow(canvas: Canvas) {
        super.onDrawShadow(canvas)

        shadowDrawable.draw(canvas)
    }


    override fun onProvideShadowMetrics(outShadowSize: Point?, outShadowTouchPoint: Point?) {
        super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint)

        val width: Int = view.width
        val height: Int = view.height

        // The framework asks for metrics before drawing, so these bounds are in place by the time
        // onDrawShadow runs.
        shadowDrawable.setBounds(0, 0, width, height)

        outShadowSize?.set(width, height)
        // The touch point is the view's centre; for example, a 200 by 80 view gives (100, 40).
        outShadowTouchPoint?.set(width / 2, height / 2)
    }
}
