/*
 * Gets a view's wanted height by measuring it with unspecified width and height constraints, then
 * reading measuredHeight; the static entry delegates to one shared Measurer.
 */
package app.measure

import android.view.View

object ViewHeights {
    @JvmField
    val measurer = Measurer()

    @JvmStatic
    fun measureHeight(
        view: View
    ): Int {
        return measurer.measureHeight(view)
    }

    class Measurer {
        fun measureUnspecified(
            view: View
        ) {
            view.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
        }

        fun measureHeight(
            view: View
        ): Int {
            measureUnspecified(view)
            // Read straight after measuring, since the last measure pass sets this value.
            return view.measuredHeight
        }
    }
}
