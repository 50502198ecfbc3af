package cert.apply.flow;

import android.content.Context;

import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;

import app.mkey.provider.KeyServiceProvider;
import app.mkey.sof.MKeyManager;
import app.mkey.sof.PinManager;
import app.mkey.sof.SofCryptoApi;
import app.sof.cert.core.constants.Constants2;
import app.sof.common.ContainerErrorCode;
import app.sof.common.ResultCode;
import app.sof.params.DateUtil;
import app.sof.params.LogUtil;
import app.sof.params.ParamUtil;
import crypto.provider.CryptoProvider;
import mkey.api.PinApi;

/**
 * PIN engine over the soft key device: PIN dialogs through PinManager, PIN checks and changes on
 * the application's PIN (SKF VerifyPIN / ChangePIN), and the PIN cache kept in the application
 * record (valid for one day).
 */
public class PinApiImpl implements PinApi {

    public Context context;
    public long appHandle;
    public String appName;
    public String businessUserName;
    public String algorithm;
    public String containerName;

    public PinApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public void setContext(Context ctx) {
        this.context = ctx;
    }

    private CryptoProvider services() {
        return KeyServiceProvider.getServiceFactory();
    }

    @Override
    public void initSession(long appHandle, String appName, String businessUserName, String algorithm, String containerName) {
        this.appHandle = appHandle;
        this.appName = appName;
        this.businessUserName = businessUserName;
        this.algorithm = algorithm;
        this.containerName = containerName;
    }

    @Override
    public void showInputPin(CheckPinResultCallBack callBack) {
        PinManager pinManager = services().getPinManager();
        pinManager.checkPin(context, callBack);
    }

    @Override
    public void showCachedPin(final CheckPinResultCallBack callBack) {
        PinResultVo cached = cachedPin();
        if (cached != null) {
            callBack.checkPinResultCallBack(context, cached);
            return;
        }
        services().getPinManager().checkPin(context, new CheckPinResultCallBack() {
            @Override
            public void checkPinResultCallBack(Context ctx, PinResultVo pinResultVo) {
                if (pinResultVo.getResultCode() == ResultCode.SAR_OK.getCode() && !ParamUtil.isEmpty2(pinResultVo.getSetPin())) {
                    PinResultVo checked = verifyPin(pinResultVo.getSetPin(), 0);
                    if (checked.getResultCode() == ResultCode.SAR_OK.getCode()) {
                        services().getMKeyManager().checkPin(appName, pinResultVo.getSetPin());
                    }
                }
                callBack.checkPinResultCallBack(ctx, pinResultVo);
            }
        });
    }

    @Override
    public void setPinAsync(SetPinResultCallBack setPinResultCallBack) {
        services().getPinManager().setPin(context, setPinResultCallBack);
    }

    /** The cached PIN of the application while its cache time is less than a day old, else null. */
    public PinResultVo cachedPin() {
        if (ParamUtil.isEmpty2(appName)) {
            return null;
        }
        MKeyManager store = services().getMKeyManager();
        AppInfo app = store.getApp(appName);
        if (app == null || ParamUtil.isEmpty2(app.getPin()) || ParamUtil.isEmpty2(app.getPinCacheTimeST())
                || DateUtil.isOlderThanOneDay(app.getPinCacheTimeST())) {
            return null;
        }
        PinResultVo vo = new PinResultVo();
        vo.setResultCode(ResultCode.SAR_OK.getCode());
        vo.setResultDesc(ResultCode.SAR_OK.getDesc());
        vo.setSetPin(app.getPin());
        return vo;
    }

    @Override
    public PinResultVo verifyPin(String pin, int pinType) {
        PinResultVo vo = new PinResultVo();
        if (Constants2.PIN_CACHE.equals(pin)) {
            PinResultVo cached = cachedPin();
            if (cached != null) {
                return cached;
            }
            vo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
            vo.setResultDesc("PIN缓存已失效，请输入PIN码");
            return vo;
        }
        if (ParamUtil.isEmpty2(pin) || Constants2.PIN_INPUT.equals(pin)) {
            vo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
            vo.setResultDesc("PIN码为空");
            return vo;
        }
        SofCryptoApi sofApi = services().getSofCryptoApi();
        Integer remain = 1000;
        int result = sofApi.verifyPin(Long.valueOf(appHandle), pin, remain);
        LogUtil.logError("PinApiImpl", "verifyPin result:" + Integer.toHexString(result));
        return pinResult(result, remain, pin);
    }

    @Override
    public PinResultVo changeContainerPin(String appName, Long appHandle, String containerName, String algorithm,
                                          String thresholdNo, String oldPin, String newPin) {
        SofCryptoApi sofApi = services().getSofCryptoApi();
        Integer remain = 1000;
        int result = sofApi.changePin(appHandle, oldPin, newPin, remain);
        LogUtil.logError("PinApiImpl", "changePin result:" + Integer.toHexString(result));
        return pinResult(result, remain, newPin);
    }

    private static PinResultVo pinResult(int result, Integer remain, String pin) {
        PinResultVo vo = new PinResultVo();
        if (result == ContainerErrorCode.SAR_OK.getCode()) {
            vo.setResultCode(ResultCode.SAR_OK.getCode());
            vo.setResultDesc(ResultCode.SAR_OK.getDesc());
            vo.setSetPin(pin);
        } else if (result == ContainerErrorCode.SAR_PIN_INCORRECT.getCode()) {
            vo.setResultCode(ResultCode.SAR_PIN_INCORRECT.getCode());
            vo.setResultDesc(ResultCode.SAR_PIN_INCORRECT.getDesc() + "，剩余" + remain + "次");
        } else if (result == ContainerErrorCode.SAR_PIN_LOCKED.getCode()) {
            vo.setResultCode(ResultCode.SAR_PIN_LOCKED.getCode());
            vo.setResultDesc(ResultCode.SAR_PIN_LOCKED.getDesc());
        } else {
            vo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
            vo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc() + ":" + Integer.toHexString(result));
        }
        return vo;
    }
}
