/*
 * Puts a text background drawable or text on views only while AppUtils.isEnabled() is true, and
 * does nothing otherwise. The reset methods pass an empty string through the same checks; setText
 * skips the check.
 */
package app.util

import android.view.View
import app.base.AppContext
import app.cert.bzt.AppUtils
import lib.mobile.ui.page.control.PageControl
import app.ui.widget.TextBackgroundDrawable

object ViewBackgrounds {
    @JvmStatic
    fun setBackgroundIfEnabled(
        v: View?,
        bgText: String? = ""
    ) {
        val enabled = app.cert.bzt.AppUtils.isEnabled()
        if (!enabled) {
            return
        }
        if (v != null) {
            // Builds a new drawable on every call, using the application context rather than the
            // view's.
            v.background = app.ui.widget.TextBackgroundDrawable(
                app.base.AppContext.getApplication(),
                bgText
            )
        }
    }

    @JvmStatic
    fun setTextIfEnabled(
        v: lib.mobile.ui.page.control.PageControl?,
        text: String? = ""
    ) {
        val enabled = app.cert.bzt.AppUtils.isEnabled()
        if (!enabled) {
            return
        }
        setText(v, text)
    }

    fun setText(
        v: lib.mobile.ui.page.control.PageControl?,
        text: String?
    ) {
        // A null text becomes an empty string, and a null control is skipped.
        v?.text = text ?: ""
    }

    @JvmStatic
    fun resetBackground(
        v: View?
    ) {
        setBackgroundIfEnabled(v, "")
    }

    @JvmStatic
    fun resetText(
        v: lib.mobile.ui.page.control.PageControl?
    ) {
        setTextIfEnabled(v, "")
    }
}
