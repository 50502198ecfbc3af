/*
 * Turns a PIN from the dialog, the cache or the caller into the device PIN (its digest) and checks
 * it on the device with the application handle. initSession must come first, because verifyPin
 * reads appHandle and cachedPin reads appName from it. The dialog paths hand the entered PIN to
 * checkEntered, which calls verifyPin. showCachedPin tries the cache first, and after a successful
 * dialog check it stores the device PIN back in the cache. pinResult maps device return codes into
 * ResultCode values, and there only a success carries the PIN.
 */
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
 * the application's PIN (SKF VerifyPIN / ChangePIN; the device holds the SM3 digest of the PIN the
 * user enters), and the PIN cache kept in the application record (valid for one day). Results carry
 * the device PIN in setPin, ready for the key operations.
 */
public class PinApiImpl implements PinApi {

    /**
     * Session state is written by initSession and read by later calls on this instance. context is
     * replaced by setContext and used for the dialogs and the cached-PIN callback.
     */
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

    /**
     * Looked up through KeyServiceProvider on every call instead of being held in a field.
     */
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
    public void showInputPin(final CheckPinResultCallBack callBack) {
        // The dialog's result reaches callBack only after checkEntered, so callers get a
        // device-checked result and not the raw entry.
        services().getPinManager().checkPin(context, new CheckPinResultCallBack() {
            @Override
            public void checkPinResultCallBack(Context ctx, PinResultVo pinResultVo) {
                callBack.checkPinResultCallBack(ctx, checkEntered(pinResultVo));
            }
        });
    }

    @Override
    public void showCachedPin(final CheckPinResultCallBack callBack) {
        // A valid cache entry answers at once on this thread, with no dialog and no device check.
        // The values this class stores there are device PINs taken from checked results.
        PinResultVo cached = cachedPin();
        if (cached != null) {
            callBack.checkPinResultCallBack(context, cached);
            return;
        }
        services().getPinManager().checkPin(context, new CheckPinResultCallBack() {
            @Override
            public void checkPinResultCallBack(Context ctx, PinResultVo pinResultVo) {
                PinResultVo checked = checkEntered(pinResultVo);
                // Only a device-confirmed PIN refreshes the cache, and it stores the device form
                // from the result. A failed entry leaves the cache as it was.
                if (checked.getResultCode() == ResultCode.SAR_OK.getCode()) {
                    services().getMKeyManager().updatePinCache(appName, checked.getSetPin());
                }
                callBack.checkPinResultCallBack(ctx, checked);
            }
        });
    }

    /** A PIN from the dialog checked on the device; the result carries the device PIN. */
    private PinResultVo checkEntered(PinResultVo entered) {
        // A cancelled or failed dialog, or an empty entry, passes through unchanged. Otherwise the
        // entry is checked on the device with pin type 0.
        if (entered.getResultCode() != ResultCode.SAR_OK.getCode() || ParamUtil.isEmpty2(entered.getSetPin())) {
            return entered;
        }
        return verifyPin(entered.getSetPin(), 0);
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
        AppInfo app = store.getAppInfo(appName);
        // A missing record, PIN or cache time counts as no cache. So does a cache time that
        // DateUtil finds older than a day.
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
        // The cache marker is answered from the cache alone. When the cache has lapsed, the caller
        // gets SAR_IN_DATA_ERR asking for the PIN to be entered.
        if (Constants2.PIN_CACHE.equals(pin)) {
            PinResultVo cached = cachedPin();
            if (cached != null) {
                return cached;
            }
            vo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
            vo.setResultDesc("PIN缓存已失效，请输入PIN码");
            return vo;
        }
        // An empty PIN or the input marker is rejected before any device call.
        if (ParamUtil.isEmpty2(pin) || Constants2.PIN_INPUT.equals(pin)) {
            vo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
            vo.setResultDesc("PIN码为空");
            return vo;
        }
        // The device compares this digest, not the entered text, with the application's PIN.
        String devicePin = devicePin(pin);
        SofCryptoApi sofApi = services().getSofCryptoApi();
        Integer remain = 1000;
        int result = sofApi.verifyPin(Long.valueOf(appHandle), devicePin, remain);
        LogUtil.logError("PinApiImpl", "verifyPin result:" + Integer.toHexString(result));
        return pinResult(result, remain, devicePin);
    }

    @Override
    public PinResultVo changeContainerPin(String appName, Long appHandle, String containerName, String algorithm,
                                          String thresholdNo, String oldPin, String newPin) {
        SofCryptoApi sofApi = services().getSofCryptoApi();
        Integer remain = 1000;
        // Both PINs go to the device in digest form. On success the result carries the new device
        // PIN so the caller can use or cache it.
        String newDevicePin = devicePin(newPin);
        int result = sofApi.changePin(appHandle, devicePin(oldPin), newDevicePin, remain);
        LogUtil.logError("PinApiImpl", "changePin result:" + Integer.toHexString(result));
        return pinResult(result, remain, newDevicePin);
    }

    /**
     * The PIN as the device knows it: the SM3 digest of the PIN the user enters, as CertManager sets
     * it (setPinAndCache).
     */
    public static String devicePin(String pin) {
        return LocalMKeyService.hashContainerName(pin, null);
    }

    /**
     * Maps device codes (ContainerErrorCode) to ResultCode values. Success carries the PIN, and a
     * wrong PIN appends remain to the description. A locked PIN keeps its plain text. Any other
     * code becomes SAR_UNKNOWN_ERR with the code in hex, for example 255 as "ff".
     */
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
