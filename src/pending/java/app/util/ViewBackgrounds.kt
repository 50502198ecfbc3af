package app.util

import android.view.View
import app.base.AppContext
import app.ui.util.AppUtils
import app.ui.widget.PageControl
import app.ui.widget.TextBackgroundDrawable

object ViewBackgrounds {
    @JvmStatic
    fun setBackgroundIfEnabled(
        v: View?,
        bgText: String? = ""
    ) {
        // When disabled, nothing changes, including resets through resetBackground.
        val enabled = app.ui.util.AppUtils.isEnabled()
        if (!enabled) {
            return
        }
        if (v != null) {
            v.background = app.ui.widget.TextBackgroundDrawable(
                app.base.AppContext.getApplication(),
                bgText
            )
        }
    }

    @JvmStatic
    fun setTextIfEnabled(
        v: app.ui.widget.PageControl?,
        text: String? = ""
    ) {
        val enabled = app.ui.util.AppUtils.isEnabled()
        if (!enabled) {
            return
        }
        setText(v, text)
    }

    /**
     * Unlike setTextIfEnabled, this writes regardless of the enabled flag; null becomes "".
     */
    fun setText(
        v: app.ui.widget.PageControl?,
        text: String?
    ) {
        v?.text = text ?: ""
    }

    @JvmStatic
    fun resetBackground(
        v: View?
    ) {
        // Installs a drawable with empty text rather than clearing the background.
        setBackgroundIfEnabled(v, "")
    }

    @JvmStatic
    fun resetText(
        v: app.ui.widget.PageControl?
    ) {
        setTextIfEnabled(v, "")
    }
}
