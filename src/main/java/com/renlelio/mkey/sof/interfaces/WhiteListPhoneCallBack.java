/*
 * Callback receiving a Context and a phone number as a String.
 */
package com.renlelio.mkey.sof.interfaces;

import android.content.Context;

/** SDK result callback. */
public interface WhiteListPhoneCallBack {
    void whiteListPhoneCallBack(Context context, String phone);
}
