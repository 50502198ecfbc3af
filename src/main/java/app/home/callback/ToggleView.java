/*
 * View that can be set to a checked or unchecked state.
 */
package app.home.callback;

public interface ToggleView {
    void setChecked(boolean value);
}
