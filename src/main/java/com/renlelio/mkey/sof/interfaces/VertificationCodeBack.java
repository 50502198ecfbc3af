/*
 * Callback receiving a Context and a code as a plain String.
 */
package com.renlelio.mkey.sof.interfaces;

import android.content.Context;

/** SDK result callback. */
public interface VertificationCodeBack {
    void vertificationCodeBack(Context context, String code);
}
