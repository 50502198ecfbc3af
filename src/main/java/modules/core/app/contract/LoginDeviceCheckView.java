package modules.core.app.contract;

/** What the device check presenter tells its page (LoginDeviceCheckActivity). */
public interface LoginDeviceCheckView {
    void onSmsCodeSent();

    void onSmsCodeReceived(String code);

    void onRequestFailed(String msg);

    void onFaceVerifyFailed();

    void onDeviceVerified();
}
