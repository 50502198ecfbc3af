/*
 * Turns the phone number from the white-list screen into a ResultVo and passes it to the
 * CheckWhiteListCallBack.
 */
package cert.apply.flow;

import android.content.Context;
import com.renlelio.mkey.sof.entity.*;
import com.renlelio.mkey.sof.interfaces.*;
import app.sof.cert.core.constants.Constants2;
import app.sof.common.NetErrorCode;
import app.sof.common.ResultCode;
import app.sof.params.Base64Util;
import app.sof.params.LogUtil;
import app.sof.params.log.OperationLog;

/** Mobile number from the white-list screen, handed to the white-list check callback. */
public class WhiteListCheckContext implements WhiteListPhoneCallBack {
    public final CertManager certManager;
    public final CheckWhiteListCallBack callBack;

    public WhiteListCheckContext(CertManager certManager, CheckWhiteListCallBack callBack) {
        this.certManager = certManager;
        this.callBack = callBack;
    }

    @Override
    public void whiteListPhoneCallBack(Context context, String phone) {
        ResultVo resultVo = new ResultVo();
        // Null and empty both give SAR_IN_DATA_ERR with its own description; a number made only of
        // spaces is not empty and takes the success branch.
        if (phone == null || phone.isEmpty()) {
            resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
            resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
        } else {
            resultVo.setResultCode(ResultCode.SAR_OK.getCode());
            // On success the number itself travels in the description field, with SAR_OK as the
            // code.
            resultVo.setResultDesc(phone);
        }
        callBack.checkWhiteListCallBack(resultVo);
    }
}
