package com.quaralia.app.impl;

/** Contract of the new-device check page (/activity/logindevicecheck); the page's side is LoginDeviceCheckView. */
public interface ILoginDeviceCheck {

    interface IPresenter {
        /** The bound phone that the SMS way sends the code to. */
        void setPhone(String phone);

        /** Sends an SMS code for the device check of the account. */
        void getSmsCode(String loginId);

        /** Trusts this device for the account by the face on record. */
        void addReliableByFace(String loginId);
    }
}
