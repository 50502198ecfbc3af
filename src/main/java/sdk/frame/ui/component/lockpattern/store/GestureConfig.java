package sdk.frame.ui.component.lockpattern.store;

/** What a gesture page is opened for: to unlock ({@code VERIFY}) or to confirm switching the gesture off ({@code CLOSE}). */
public final class GestureConfig {
    public enum Mode {
        VERIFY, CLOSE
    }

    private GestureConfig() {
    }
}
