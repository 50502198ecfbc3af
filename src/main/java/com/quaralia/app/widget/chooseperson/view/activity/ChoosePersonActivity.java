package com.quaralia.app.widget.chooseperson.view.activity;

import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * The person picker. Only what other screens read while it is open is here: its presenter, which says
 * whether the picker chooses people for IM (the main screen's "back home" dialog then clears the stack).
 * The picker's own pages are still out of the build (contacts area).
 */
public class ChoosePersonActivity extends FrmBaseActivity {
    public final Presenter presenter = new Presenter();

    public Presenter getPresenter() {
        return presenter;
    }

    public static class Presenter {
        /** Set when the picker was opened to choose people for IM. */
        public boolean imChoose;

        public boolean isImChoose() {
            return imChoose;
        }

        public boolean checkPermission() {
            return imChoose;
        }
    }
}
