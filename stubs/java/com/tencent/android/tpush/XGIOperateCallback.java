// Stand-in for the Tencent XG (TPNS) push SDK: the result callback of register / unregister.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
