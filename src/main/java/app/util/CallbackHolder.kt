/*
 * Process-wide mutable slot for one two-string callback; null until something assigns it.
 */
package app.util

object CallbackHolder {

    var callback: ((String, String) -> Unit)? = null
}
