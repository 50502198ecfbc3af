/*
 * Callback receiving a SignDataResultVo that holds the signature string.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.SignDataResultVo;

/** SDK result callback. */
public interface SignDataCallBack {
    void signDataCallBack(SignDataResultVo resultVo);
}
