package com.frame.app.project.contract;

import app.home.callback.CardView2;
import app.platform.frame.event.EventMessage;

/** The other home tab's view (BztModuleFragment2): the card view with its title and the main screen's events. */
public interface IBztMainModuleView extends CardView2 {
    void showTitle(int resId);

    /** Events of the main screen (location, agreement check, tab shown, quick starts changed), through EventBus. */
    void onReceiveMsg(EventMessage eventMessage);
}
