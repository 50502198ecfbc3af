/*
 * Draws a text tag with triangular wedges cut out of its edges. onMeasure fixes the size and the
 * wedge depth. Each onDraw then snapshots the hidden tagText child into a bitmap, builds the wedge
 * path chosen by type, and erases it with DST_OUT before drawing the result. The text, text colour
 * and background colour setters all act on tagText.
 */
package com.quaralia.app.widget.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import base.core.app.databinding.MessageTagBinding
import app.base.AppContext
import base.core.tool.view.ViewBackgroundUtil
import base.core.ui.graphics.bitmap.ViewBitmapUtil

import com.quaralia.app.R

class MessageTagView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {
    var path: Path? = null
    /**
     * In radians; onMeasure turns it into triangleHeight with Math.tan.
     */
    val angle = 0.13962634015954636
    var paint: Paint? = null
    /**
     * Set in onMeasure. onDraw makes a bitmap of this size, and Bitmap.createBitmap rejects a
     * width or height of 0.
     */
    var imageWidth = 0
    var imageHeight = 0
    //由角度和控件高度算出的三角形边长
    var triangleHeight = 0.0

    /**
     * 角标类型
     */
    var type = 6
    val binding = MessageTagBinding.inflate(LayoutInflater.from(context), this, false)

    fun createPaint() {
        paint = Paint().apply {
            isDither = true
            isAntiAlias = true
            strokeWidth = 5f
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
    }


    /**
     * AT_MOST caps the size at 200 px, while EXACTLY and UNSPECIFIED keep the spec size; for
     * example, AT_MOST 500 gives 200 and EXACTLY 500 gives 500.
     */
    fun measureSize(measureSpec: Int): Int {
        val size = View.MeasureSpec.getSize(measureSpec)
        return when (View.MeasureSpec.getMode(measureSpec)) {
            View.MeasureSpec.AT_MOST -> Math.min(size, 200)
            else -> {
                size
            }
        }
    }

    /**
     * 生成三角形Path
     */
    fun buildPath() {
        val path = Path()
        // Types 1, 4 and 5 cut one thin triangle along the bottom or top edge. Types 2 and 3 cut a
        // top wedge and a bottom wedge, thickest at the left or right side. Type 6 cuts a
        // left-edge wedge widest at the top and a right-edge wedge widest at the bottom. Open
        // subpaths are closed when filled, and any other type leaves the path empty, so nothing is
        // erased.
        when (type) {
            1 -> {
                path.moveTo(0f, imageHeight.toFloat())
                path.lineTo(imageWidth.toFloat(), imageHeight.toFloat())
                path.lineTo(imageWidth.toFloat(), (imageHeight - triangleHeight).toFloat())
                path.lineTo(0f, imageHeight.toFloat())
            }
            2 -> {
                path.moveTo(0f, triangleHeight.toFloat())
                path.lineTo(imageWidth.toFloat(), 0f)
                path.lineTo(0f, 0f)
                path.lineTo(0f, imageHeight.toFloat())
                path.lineTo(imageWidth.toFloat(), imageHeight.toFloat())
                path.lineTo(0f, (imageHeight - triangleHeight).toFloat())
            }
            3 -> {
                path.moveTo(imageWidth.toFloat(), triangleHeight.toFloat())
                path.lineTo(0f, 0f)
                path.lineTo(imageWidth.toFloat(), 0f)
                path.lineTo(imageWidth.toFloat(), imageHeight.toFloat())
                path.lineTo(0f, imageHeight.toFloat())
                path.lineTo(imageWidth.toFloat(), (imageHeight - triangleHeight).toFloat())
            }
            4 -> {
                path.moveTo(0f, 0f)
                path.lineTo(imageWidth.toFloat(), 0f)
                path.lineTo(imageWidth.toFloat(), triangleHeight.toFloat())
                path.lineTo(0f, 0f)
            }
            5 -> {
                path.moveTo(0f, 0f)
                path.lineTo(imageWidth.toFloat(), 0f)
                path.lineTo(0f, triangleHeight.toFloat())
                path.lineTo(0f, 0f)
            }
            6 -> {
                path.moveTo(0f, imageHeight.toFloat())
                path.lineTo(0f, 0f)
                path.lineTo(triangleHeight.toFloat(), 0f)
                path.lineTo(0f, imageHeight.toFloat())

                path.moveTo(imageWidth.toFloat() - triangleHeight.toFloat(), imageHeight.toFloat())
                path.lineTo(imageWidth.toFloat(), imageHeight.toFloat())
                path.lineTo(imageWidth.toFloat(), 0f)
            }
        }
        this.path = path
    }

    override fun onDraw(canvas: Canvas) {
        createPaint()
        val newb =
            Bitmap.createBitmap(
                imageWidth,
                imageHeight,
                Bitmap.Config.ARGB_8888
            )
        val cv = Canvas(newb)
        // Shown only for the snapshot and then hidden again, because FrameLayout draws its
        // children after onDraw and a visible tagText would cover the cut bitmap. INVISIBLE keeps
        // its laid-out size.
        binding.tagText.visibility = View.VISIBLE
        val bitmap: Bitmap = ViewBitmapUtil.viewToBitmap(binding.tagText)
        binding.tagText.visibility = View.INVISIBLE
        cv.drawBitmap(bitmap, 0f, 0f, null)
        buildPath()
        // DST_OUT clears the bitmap's pixels wherever the path is filled, leaving transparent
        // wedges.
        paint?.xfermode = (PorterDuffXfermode(PorterDuff.Mode.DST_OUT))
        cv.drawPath(path!!, paint!!)
        canvas.drawBitmap(newb, 0f, 0f, null)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super measures tagText so the snapshot has a size; this view's own dimensions are then
        // replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        imageWidth = measureSize(widthMeasureSpec)
        imageHeight = measureSize(heightMeasureSpec)
        setMeasuredDimension(imageWidth, imageHeight)
        // The depth depends only on the height; for example, a height of 100 gives about 14 px.
        triangleHeight = Math.abs(Math.tan(angle) * imageHeight)
    }

    /**
     * Colours tagText instead of this view, so the transparent background set in init stays in
     * place.
     */
    override fun setBackgroundColor(color: Int) {
        ViewBackgroundUtil.setBackgroundColor(binding.tagText, color)
    }

    fun setText(text: CharSequence) {
        binding.tagText.text = text
    }

    fun setTextColor(color: Int) {
        binding.tagText.setTextColor(color)
    }

    init {
        // Calling super bypasses the override above. Giving the view a background makes it
        // drawable, so onDraw runs.
        super.setBackgroundColor(Color.TRANSPARENT)
        addView(binding.tagText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }
}
