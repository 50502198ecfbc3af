package app.mobile.main.feature.home.message.menu;

import android.view.View;

/** A tap on a swipe row's menu button: the row's position and the button's index among the row's buttons. */
public interface OnMenuClickListener {
    void onMenuClick(View view, int position, int index);
}
