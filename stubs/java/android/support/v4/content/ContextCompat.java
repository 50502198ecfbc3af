/*
 * Stand-in for the Android support library class of this name (com.android.support, not on Maven Central), which
 * the served SmartRefreshLayout kernel 2.0.6 (io.github.scwang90:refresh-layout-kernel, built against the support
 * library) links to. It is the AndroidX class of the same name under the support package name.
 */
package android.support.v4.content;

public class ContextCompat extends androidx.core.content.ContextCompat {
    protected ContextCompat() {
    }
}
