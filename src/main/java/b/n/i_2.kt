/*
 * Holds a nullable Lifecycle.State and a c_2 reference; calling c only throws
 * NullPointerException.
 */
package b.n

import androidx.lifecycle.Lifecycle

class i_2 {
    var a: Lifecycle.State? = null
    var b: c_2? = null

    fun c() {
        throw NullPointerException()
    }
}
