package shared.frame.app.share.sendto;

import app.frame.main.share.data.ShareDataManager;

/** Whether shared content waits for the "send to" page ({@link ShareDataManager}). */
public class SendToState {
    private static final SendToState INSTANCE = new SendToState();

    public static SendToState getInstance() {
        return INSTANCE;
    }

    public boolean isSendTo() {
        return ShareDataManager.getInstance().hasShareData();
    }
}
