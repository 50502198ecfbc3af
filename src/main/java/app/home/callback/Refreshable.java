/*
 * Single-method contract for anything that can reload itself on request.
 */
package app.home.callback;

public interface Refreshable {
    void refresh();
}
