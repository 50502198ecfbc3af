/*
 * Shows a circular image with a translucent black band across the bottom of the circle and centred
 * white text on that band. The constructor forces the oval shape and reads the band height
 * (integer dp converted to px), the opacity (0 to 1), the text and the font size. onDraw draws the
 * image, builds the band in an offscreen layer, composites that layer, and then draws the text
 * over it.
 */
package com.quaralia.app.v820.widget.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.quaralia.app.R
import com.makeramen.roundedimageview.RoundedImageView

import app.base.util.DensityUtil

/**
 * 带添加图片文字的的圆形图片
 * 1. 先显示正常的圆形图片
 * 2. 在图片的底部绘制指定的内容
 */
open class RoundMaskImage : RoundedImageView {

    /**
     * Reused for both the band and the text. onDraw resets its colour, alpha, xfermode and text
     * size on every draw.
     */
    private val maskPaint: Paint = Paint()
    /**
     * Height in px of the bottom strip of the circle that stays dark.
     */
    private var maskHeight: Int = 0

    /**
     *  遮罩的透明度 范围（0-1）
     */
    private var maskAlpha: Float = 0f

    /**
     * 遮罩文字
     */
    private var maskText: String

    /**
     * 文字字体大小
     */
    private var maskFontSize: Float = 0f

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        maskPaint.isAntiAlias = true
        maskPaint.style = Paint.Style.FILL
        // The image is clipped to a circle, matching the circle drawn for the band in onDraw.
        setOval(true)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RoundMaskImage)
        // The attribute is read as a plain integer of dp (default 23) and converted to px here.
        maskHeight =
            DensityUtil.dip2px(context, ta.getInt(R.styleable.RoundMaskImage_mask_height, 23).toFloat())

        // 透明度默认0.6 范围（0-1）
        val alpha = ta.getFloat(R.styleable.RoundMaskImage_mask_alpha, 0.6f)
        // An out-of-range value falls back to 0.6. For example, 1.5 becomes 0.6.
        this.maskAlpha = if (alpha > 1 || alpha < 0) 0.6f else alpha
        maskText = ta.getString(R.styleable.RoundMaskImage_mask_font) ?: "设置"

        // 读取文字颜色，暂未使用
        ta.getColor(
            R.styleable.RoundMaskImage_mask_height,
            ContextCompat.getColor(context, R.color.white)
        )
        // The size is in px, and the default of 10f is used as given.
        maskFontSize = ta.getDimension(R.styleable.RoundMaskImage_mask_font_size, 10f)
        ta.recycle()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 绘制底部遮罩
        maskPaint.color = ContextCompat.getColor(context, R.color.black)
        // The offscreen layer confines the later DST_OUT erase to the dark circle, so the image
        // underneath is not cut away.
        val layerId = canvas?.saveLayer(
            0f, 0f, width.toFloat(), height.toFloat(),
            maskPaint
        )
        // Converts the 0 to 1 opacity to an alpha byte; for example, 0.6 gives 153.
        maskPaint.alpha = (255 * maskAlpha).toInt()
        canvas?.drawCircle(width / 2f, height / 2f, width / 2f, maskPaint)
        // DST_OUT clears the layer wherever the source is drawn, and at alpha 255 it clears fully.
        // Erasing from the top down to height - maskHeight leaves only the bottom strip of the
        // circle. For example, height 200 and maskHeight 46 keep y 154 to 200.
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        maskPaint.alpha = 255
        canvas?.drawRect(0f, 0f, width.toFloat(), height.toFloat() - maskHeight, maskPaint)
        // The xfermode is cleared so the text below draws normally.
        maskPaint.xfermode = null
        try {
            // Restoring composites the translucent band onto the image.
            canvas?.restoreToCount(layerId ?: -1)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 绘制文字
        maskPaint.textSize = maskFontSize
        maskPaint.color = ContextCompat.getColor(context, R.color.white)
        val textRect = Rect()
        maskPaint.getTextBounds(maskText, 0, maskText.length, textRect)
        val textWidth = textRect.width()
        val textHeight = textRect.height()
        // 计算文字绘制的底部位置
        if (width > textWidth) {
            // Text is drawn only if it is narrower than the view, and it is centred horizontally.
            // The baseline is height - textHeight/4 - (maskHeight - textHeight)/2 with integer
            // division. For example, height 200, maskHeight 46 and textHeight 20 give 200 - 5 - 13
            // = 182.
            canvas?.drawText(
                maskText, (width - textWidth) / 2f,
                height.toFloat() - (textHeight / 4) - (maskHeight - textHeight) / 2,
                maskPaint
            )
        }
    }
}
