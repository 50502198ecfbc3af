/*
 * One callback with no arguments and no result, onReady.
 */
package app.home.callback;

public interface Callback2 {
    void onReady();
}
