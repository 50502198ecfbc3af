/*
 * Callback receiving only a base ResultVo with a code and description.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.ResultVo;

/** SDK result callback. */
public interface CheckWhiteListCallBack {
    void checkWhiteListCallBack(ResultVo resultVo);
}
