/*
 * Callback receiving an AsymdencryptResultVo holding the output as a String and as bytes.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.AsymdencryptResultVo;

/** SDK result callback. */
public interface PriKeyDecryptCallBack {
    void priKeyDecryptCallBack(AsymdencryptResultVo resultVo);
}
