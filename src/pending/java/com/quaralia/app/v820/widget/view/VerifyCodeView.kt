/*
 * Shows one item view per digit of a numeric verification code, backed by a hidden EditText that
 * holds the typed text. Init builds the EditText, reads the code length and creates the items.
 * onAttachedToWindow stacks both views and attaches the watcher. Each text change is passed to the
 * items through InputListener and ends in an InputCompleteListener call.
 */
package com.quaralia.app.v820.widget.view

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.core.base.util.device.DeviceInfo
import app.log.LogSettings
import app.log.Logger
import app.log.StringHasher
import app.measure.listener.InputListener
import com.quaralia.app.R
import com.quaralia.app.v820.widget.view.VerifyCodeView.InputCompleteListener
import lib.logger.LogRouter

/**
 * 验证码输入自定义view
 * verifyNum：验证码位数
 */
open class VerifyCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Holds one item per digit; it is added to this layout on first attach, not in init.
     */
    private val itemContainer: LinearLayout = LinearLayout(context)
    /**
     * Default before setVerifyNum runs in init; it sets how many items addItemViews creates.
     */
    private var verifyNum: Int = 6//验证码的位数
    private val editText: EditText
    private var inputCompleteListener: InputCompleteListener? = null
    open val editContent: String?
        get() {
            val content = getEditText().getText().toString()
            return content
        }

    init {
        // Must be assigned before setVerifyNum below, which installs the length filter on this
        // EditText.
        editText = EditText(context)
        editText.setInputType(InputType.TYPE_CLASS_NUMBER)
        editText.setLongClickable(false)
        editText.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        // Transparent text and background hide the real input, so only the item views show digits.
        editText.setTextColor(ContextCompat.getColor(context, R.color.transparent))
        editText.setCursorVisible(false) //不显示光标
        // The msg_code_length attribute falls back to 6 when absent, and setVerifyNum then clamps
        // it.
        val a = context.obtainStyledAttributes(attrs, R.styleable.VerifyCodeView)
        setVerifyNum(a.getInt(R.styleable.VerifyCodeView_msg_code_length, 6))
        a.recycle()
        // Items are created once here; later setVerifyNum calls change only the length filter, not
        // the item count.
        addItemViews()
    }

    /**
     * 添加验证码Item
     */
    open fun addItemViews() {
        for (i in 0 until verifyNum) {
            val child = DefaultVerifyCodeItemView(getContext())
            val layoutParam = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f
            )
            itemContainer.addView(child, layoutParam)
        }
    }

    /**
     * 添加输入监听器
     */
    open fun addTextWatcher() {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // With 6 items and text "12", items 0 and 1 get their digits, item 2 gets onInputStart
            // and items 3 to 5 get onInputEnd.
            override fun afterTextChanged(editable: Editable?) {
                val childCount = getItemContainer().getChildCount()
                val input = editable.toString()
                val inputLen = input.length
                for (i in 0 until childCount) {
                    val itemView: InputListener
                    // A child that does not implement InputListener turns the ClassCastException
                    // into a RuntimeException, so every child must implement it.
                    itemView = try {
                        getItemContainer().getChildAt(i) as InputListener
                    } catch (e: Exception) {
                        throw RuntimeException("VerifyItemView 必须是 VerifyCodeItemViewStyle 类型的", e)
                    }

                    if (i < inputLen) {
                        itemView.onCharInput(input.get(i))
                    } else if (i == inputLen) {
                        itemView.onInputStart()
                    } else {
                        itemView.onInputEnd()
                    }
                }

                // Input is complete once the text is as long as the item count: 6 digits in 6
                // items fire onInputComplete, and deleting one fires onInputIncomplete.
                if (inputLen >= childCount) {
                    if (getInputCompleteListener() != null) {
                        getInputCompleteListener()!!.onInputComplete()
                    }
                } else {
                    if (getInputCompleteListener() != null) {
                        getInputCompleteListener()!!.onInputIncomplete()
                    }
                }
            }

        })
    }

    open fun setContent(activity: Activity?, content: String?) {
        if (activity != null) {
            val tree = LogRouter.tag(LogSettings.tag())
            Logger
            tree.log(StringHasher.hash(activity.toString()))
        }
        // Setting the text runs the watcher, so the items and listener update as if the user typed
        // it.
        getEditText().setText(content)
        // Null or empty content also hides the soft keyboard.
        if (TextUtils.isEmpty(content)) {
            DeviceInfo.hideSoftInput(getEditText())
        }
    }

    fun getVerifyNum(): Int {
        return verifyNum
    }

    fun setVerifyNum(verifyNum: Int) {
        // Only values from 1 to 8 are kept; for example, 0 or 10 becomes 6.
        this.verifyNum = if (verifyNum < 1 || verifyNum > 8) { // 最大8位数
            6
        } else {
            verifyNum
        }
        // The filter caps the typed length at verifyNum.
        getEditText().setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(this.verifyNum)))
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The parent check stops repeated attaches from adding the views or watcher twice; the
        // EditText is added last, so it lies on top and takes touches.
        if (itemContainer.parent == null) {
            addView(itemContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            addTextWatcher()
        }
        // On every attach the first item is marked as the input start, whatever text is already
        // entered.
        val childCount = itemContainer.getChildCount()
        if (childCount > 0) {
            val itemView: InputListener
            itemView = try {
                itemContainer.getChildAt(0) as InputListener
            } catch (e: java.lang.Exception) {
                throw RuntimeException("VerifyItemView 必须是 VerifyCodeItemViewStyle 类型的", e)
            }

            itemView.onInputStart()
        }
    }


    fun setInputCompleteListener(inputCompleteListener: InputCompleteListener?) {
        this.inputCompleteListener = inputCompleteListener
    }

    fun getInputCompleteListener(): InputCompleteListener? {
        return inputCompleteListener
    }

    fun getItemContainer(): LinearLayout {
        return itemContainer
    }

    fun getEditText(): EditText {
        return editText
    }
}
