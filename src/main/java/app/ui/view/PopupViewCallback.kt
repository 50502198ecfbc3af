/*
 * Setters a popup view exposes for its texts, icon, checked state and visibility.
 */
package app.ui.view

interface PopupViewCallback {
    fun setTexts(title:String?, message:String?)
    fun setIcon(icon:Int)
    fun setChecked(checked:Boolean)
    fun setVisibility(visibility: Int)
}
