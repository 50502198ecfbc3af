// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): engine initialisation listener.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
