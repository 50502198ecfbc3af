package base.ui.kit.common.util

import android.content.res.Resources

/** This many dp in pixels on the device's screen (rounded to the nearest pixel). */
fun Float.dp2px(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
