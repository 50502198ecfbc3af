/*
 * Callback receiving an ApplyCertResultVo after a user certificate is reapplied for.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;

/** SDK result callback. */
public interface ReApplyUserCertCallBack {
    void reApplyUserCertCallBack(ApplyCertResultVo resultVo);
}
