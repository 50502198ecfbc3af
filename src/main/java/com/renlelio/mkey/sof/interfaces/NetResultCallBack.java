/*
 * Callback with two methods, one for success and one for failure, each receiving the same payload
 * type.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.NetResultVo;

/** SDK result callback. */
public interface NetResultCallBack {
    void getSuccessResult(NetResultVo netResultVo);
    void getFailureResult(NetResultVo netResultVo);
}
