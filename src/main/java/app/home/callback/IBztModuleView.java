package app.home.callback;

import app.platform.frame.event.EventMessage;

/** The home tab's view (BztModuleFragment): the card view with its title and the main screen's events. */
public interface IBztModuleView extends CardView2 {
    void setTitleRes(int resId);

    /** Events of the main screen (location, tab shown, quick starts changed), through EventBus. */
    void onReceiveMsg(EventMessage eventMessage);
}
