/*
 * Shows a WebCardView's body in a bottom panel over a tinted full-screen overlay, then returns the
 * body to where it came from. show calls attachCard, which saves the body's parent and layout
 * params, leaves a snapshot ImageView in its slot, moves the body into cardContainer and sends the
 * open event; a 300 ms slide-and-fade then brings the panel up. A tap on the overlay or the close
 * view, or a call to close, runs prepareHideAnimation, whose end sends the close event, calls
 * resetViews to put the body back and clears showing. resetViews depends on the parent, params and
 * body that attachCard saved, and it clears them all.
 */
package com.quaralia.app.widget.card

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.quaralia.app.R
import com.quaralia.app.bean.CardDetailBean
import com.quaralia.ejs.view.cardview.WebCardView
import core.frame.app.databinding.ViewBigCardBinding
import core.frame.media.image.util.BitmapUtils
import app.platform.ui.base.BaseFragment
import app.ejs.EJSFragment
import support.core.content.ColorCompat
import java.lang.ref.WeakReference

/**
 * 大卡片视图，用于从屏幕底部弹出并展现卡片内的全部内容。
 */
class BigCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated without attaching; init adds its root as the bottom panel, with maxHeight as its
     * height.
     */
    val binding = ViewBigCardBinding.inflate(LayoutInflater.from(context), this, false)
    // 显示状态
    var showing: Boolean = false
        set(value) {
            // When hidden, the overlay is INVISIBLE rather than GONE, so it keeps its place in
            // layout; show sets this to true and the hide animation's end sets it to false.
            visibility = if (value) View.VISIBLE else View.INVISIBLE
            field = value
        }
    // 卡片显示和隐藏的动画集
    var showAnimSet: AnimatorSet? = null
    /**
     * Each show or hide builds a new set here, and cancelAnimations cancels whichever sets are
     * held.
     */
    var hideAnimSet: AnimatorSet? = null
    // 添加到当前容器之前的视图父容器，用于当大卡片消失时，重新将视图添加回原有的容器中
    var originParentWeakRef: WeakReference<ViewGroup>? = null
    // 添加到当前容器之前的视图布局，用于当大卡片消失时，重新将视图添加回原有的容器中时，能够按照原有的轮廓，显示在同样的位置
    var originLayoutParams: ViewGroup.LayoutParams? = null
    // 当前容器中的卡片主体视图
    var contentViewWeakRef: WeakReference<View>? = null
    // 当前容器中的卡片详情信息
    var cardDetailBean: CardDetailBean? = null
    // 卡片所属页面
    var ejsFragment: BaseFragment? = null
    // WebCardView所在原容器中的占位图片，大卡片从原容器中拿出来时，先将容器中填入一张截图
    val replaceImg = ImageView(context)
    // 大卡片的最大高度
    val maxHeight = resources.displayMetrics.heightPixels * 0.8f

    init {
        // Being clickable makes the overlay take taps for the listener below, so they close the
        // card and do not reach views underneath.
        isClickable = true
        isFocusable = true
        // 设置整体容器的背景色
        setBackgroundColor(ColorCompat.getColor(context, R.color.black_alpha_4d))
        // The panel has a fixed height of maxHeight and sits at the bottom; for example, a 2000 px
        // tall screen gives a 1600 px panel with 400 px of tinted overlay above it.
        addView(binding.root, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, maxHeight.toInt()).apply { gravity = Gravity.BOTTOM })
        setOnClickListener {
            prepareHideAnimation()
        }
        binding.closeView.setOnClickListener {
            prepareHideAnimation()
        }
    }

    fun setTitle(title: String?) {
        // A null title leaves the previous title in place; any other title is parsed as HTML.
        if (title != null) {
            binding.tvTitle.text = Html.fromHtml(title)
        }
    }

    /**
     * 将拖动的卡片主体放置到大卡片当中，并且保存原有卡片出来的轮廓
     */
    fun attachCard(cardView: WebCardView?) {
        // A null cardView changes nothing. ejsFragment is stored first because dispatchCardEvent,
        // called at the end, sends the open event through it.
        if (cardView != null) {
            // 保存卡片所属页面和卡片详情信息
            ejsFragment = cardView.ejsFragment
            val cardDetail = cardView.getTag(R.id.card_view_details)
            // The detail comes from the card's view tag; a missing tag, or a tag of another type,
            // keeps any earlier cardDetailBean.
            if (cardDetail != null && cardDetail is CardDetailBean) {
                this.cardDetailBean = cardDetail
            }
            val bodyView = cardView.rlCardBody
            // 保存原布局参数
            originLayoutParams = bodyView.layoutParams
            // 保存原容器
            val parent = bodyView.parent
            // If the body has no ViewGroup parent, no parent is saved, and resetViews later only
            // takes the body out of the panel.
            if (parent is ViewGroup) {
                originParentWeakRef = WeakReference(parent)
                // 从原有容器中移除视图，并用视图的截图填充该卡片在原容器的位置
                parent.removeView(bodyView)
                // The snapshot is taken after removal; if it returns null, no placeholder is added
                // and the slot stays empty while the card is open.
                val imageBitmap = BitmapUtils.fromView(bodyView)
                if (imageBitmap != null) {
                    replaceImg.setImageBitmap(imageBitmap)
                    // The placeholder uses the saved params, and the same params object goes back
                    // to the body in resetViews.
                    parent.addView(replaceImg, originLayoutParams)
                }
            }
            // 将卡片主体内容添加到详情弹窗的容器中
            binding.cardContainer.addView(bodyView)
            // 通知卡片页面大卡片已打开
            dispatchCardEvent("onCardOpenbox")
            // 保存容器内当前的卡片的内容视图的弱引用
            contentViewWeakRef = WeakReference(bodyView)
        }
    }

    /**
     * 取消所有动画
     */
    fun cancelAnimations() {
        // Cancelling a running Animator also calls its listeners' end callback, so a running hide
        // still sends the close event and runs resetViews; the resetViews call below then finds
        // the references already cleared.
        showAnimSet?.cancel()
        hideAnimSet?.cancel()
        // 既然取消了动画，直接将视图恢复到原位置
        resetViews()
    }

    /**
     * 执行隐藏视图的动画
     */
    fun prepareHideAnimation() {
        // Does nothing when no body is held, for example before show or after resetViews, so
        // showing stays as it was.
        val cardView = contentViewWeakRef?.get()
        if (cardView != null) {
            hideAnimSet = AnimatorSet().apply {
                // The panel slides down by maxHeight while alpha steps 1 → 0.4 → 0; the keyframes
                // are evenly spaced, so with 300 ms alpha reaches 0.4 at 150 ms.
                playTogether(ObjectAnimator.ofFloat(binding.cardPanel, "translationY", 0f, maxHeight),
                        ObjectAnimator.ofFloat(binding.cardPanel, "alpha", 1.0f, 0.4f, 0.0f))
                duration = 300
                start()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    // The close event goes out before resetViews, because resetViews sets
                    // ejsFragment to null and dispatchCardEvent would then send nothing.
                    override fun onAnimationEnd(animation: Animator) {
                        // 通知卡片页面大卡片已关闭
                        dispatchCardEvent("onCardClosebox")
                        resetViews()
                        // 修改显示状态
                        showing = false
                    }
                })
            }
        }
    }

    /**
     * 重置视图
     */
    fun resetViews() {
        // 将视图放回原本的容器当中
        val contentView = contentViewWeakRef?.get()
        // Only a body that is still referenced is moved; if the original parent has been
        // collected, the body is just taken out of the panel.
        if (contentView != null) {
            binding.cardContainer.removeView(contentView)
            originParentWeakRef?.get()?.apply {
                removeView(replaceImg)
                // addView without an index appends the body to the parent's children, using the
                // params saved in attachCard.
                addView(contentView, originLayoutParams)
            }
        }
        // 清除引用对象
        contentViewWeakRef?.clear()
        // After these clears, prepareHideAnimation finds no body and does nothing until the next
        // attachCard sets new references.
        originParentWeakRef?.clear()
        ejsFragment = null
        cardDetailBean = null
        originLayoutParams = null
    }

    /**
     * 显示视图
     */
    fun show(cardView: WebCardView?) {
        attachCard(cardView)
        // Reads back the reference that attachCard just set.
        val contentView = contentViewWeakRef?.get()
        // The animation runs, and showing is set, only when a body was attached.
        if (contentView != null) {
            showAnimSet = AnimatorSet().apply {
                // This is the hide in reverse: the panel rises from maxHeight below to 0, and
                // alpha goes 0 → 0.4 → 1 over 300 ms.
                playTogether(ObjectAnimator.ofFloat(binding.cardPanel, "translationY", maxHeight, 0f),
                        ObjectAnimator.ofFloat(binding.cardPanel, "alpha", 0.0f, 0.4f, 1.0f))
                duration = 300
                start()
            }
            // 修改显示状态
            showing = true
        }
    }

    /**
     * Tells the card's page that the big card opened or closed, as a page event of the JS bridge.
     */
    fun dispatchCardEvent(name: String) {
        (ejsFragment as? EJSFragment)?.webView?.evaluateJavascript("window.EJSBridge&&EJSBridge.onEvent&&EJSBridge.onEvent(\"$name\")", null)
    }

    /**
     * Closes the big card with its animation.
     */
    fun close() {
        // Takes the same path as a tap on the overlay, so it does nothing if no body is attached.
        prepareHideAnimation()
    }

    /**
     * Stops the animations and puts the card body back, when the host page goes away.
     */
    fun release() {
        // Goes through cancelAnimations, which puts the body back even in the middle of an
        // animation.
        cancelAnimations()
    }

}
