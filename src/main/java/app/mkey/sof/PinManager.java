/*
 * Declares PIN-related flows that each take a Context and report only through their callback,
 * returning nothing. KeyServiceProvider.getPinManager picks the implementation from
 * Constants.sdkType.
 */
package app.mkey.sof;

import android.content.Context;

import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.ResetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.VertificationCodeBack;
import com.renlelio.mkey.sof.interfaces.WhiteListPhoneCallBack;

public interface PinManager {

    void setPin(Context context, SetPinResultCallBack callBack);

    void checkWhiteList(Context context, WhiteListPhoneCallBack callBack);

    void requestVerificationCode(Context context, VertificationCodeBack callBack);

    void checkPin(Context context, CheckPinResultCallBack callBack);

    void resetPin(Context context, ResetPinResultCallBack callBack);
}
