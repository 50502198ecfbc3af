package app.pay.util;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Mobile payment. WeChat Pay goes through the WeChat SDK with the order the server prepared
 * (authCode is its JSON). The Alipay SDK is not part of this build: an Alipay payment is
 * answered as not paid (resultStatus "4000").
 */
public class PayUtils {

    public interface PayListener {
        void onPayResult(PayResult payResult);
    }

    public static class PayResult {
        private final String resultStatus;
        private final String result;
        private final String memo;

        public PayResult(String resultStatus, String result, String memo) {
            this.resultStatus = resultStatus;
            this.result = result;
            this.memo = memo;
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getResult() {
            return result;
        }

        public String getMemo() {
            return memo;
        }
    }

    public static void payByAlipay(Activity activity, String orderInfo, PayListener listener) {
        activity.runOnUiThread(() -> listener.onPayResult(new PayResult("4000", "", "Alipay is not available")));
    }

    /** Sends the prepared order (appid, partnerid, prepayid, package, noncestr, timestamp, sign) to WeChat. */
    public static boolean payByWeChat(Activity activity, String appId, String orderInfo) {
        try {
            JSONObject order = new JSONObject(orderInfo);
            PayReq req = new PayReq();
            req.appId = order.optString("appid", appId);
            req.partnerId = order.optString("partnerid");
            req.prepayId = order.optString("prepayid");
            req.packageValue = order.optString("package", "Sign=WXPay");
            req.nonceStr = order.optString("noncestr");
            req.timeStamp = order.optString("timestamp");
            req.sign = order.optString("sign");
            IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
            return api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
