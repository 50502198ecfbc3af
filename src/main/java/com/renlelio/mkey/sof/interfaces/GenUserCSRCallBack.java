/*
 * Callback receiving a GenCSRResultVo for a user CSR.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.GenCSRResultVo;

/** SDK result callback. */
public interface GenUserCSRCallBack {
    void genUserCSRCallBack(GenCSRResultVo resultVo);
}
