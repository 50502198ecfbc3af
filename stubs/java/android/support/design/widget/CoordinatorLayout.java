/*
 * Stand-in for the Android support design library class of this name (com.android.support:design, not on Maven
 * Central), which the served SmartRefreshLayout kernel 2.0.6 (built against the support library) links to: the
 * material/AndroidX class of the same name under the support package name.
 */
package android.support.design.widget;

import android.content.Context;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
