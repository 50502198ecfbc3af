/*
 * Navigation requests: go to login, go back, or open a url.
 */
package app.home.callback;

public interface NavigationView {
    void goLogin();
    void goBack();

    void openPage(String url);
}
