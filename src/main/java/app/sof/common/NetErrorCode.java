/*
 * Translates CA server replies into SDK results: each constant ties a server code string to a
 * default text and a ResultCode, and toResultVo looks the reply's code up among them, preferring
 * the server's own text over the default.
 */
package app.sof.common;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;

/** Result codes of the CA server, as the server sends them (strings). */
public enum NetErrorCode {
    NET_SUCCESS("0", "成功", ResultCode.SAR_OK),
    NET_OPR_FAILURE("1", "操作失败", ResultCode.SAR_UNKNOWN_ERR),
    NET_TOKEN_VERIFY_FAILURE("2", "令牌校验失败", ResultCode.SAR_UNKNOWN_ERR),
    NET_BUSI_NOT_EXISTS("3", "业务不存在", ResultCode.SAR_UNKNOWN_ERR),
    NET_MKEY_DISABLE("4", "软密码设备已冻结", ResultCode.SAR_MKEY_LOCKED),
    NET_MKEY_CANCEL("5", "软密码设备已注销", ResultCode.SAR_MKEY_REVOKED),
    NET_APP_DISABLE("6", "应用已暂停", ResultCode.SAR_APPLICATION_NAME_STOP),
    NET_APP_CANCEL("7", "应用已注销", ResultCode.SAR_APPLICATION_NAME_CANLL),
    NET_CONNECT_TIMEOUT("-1", "网络连接超时", ResultCode.SAR_NET_CONNECT_TIMEOUT);

    public final String code;
    public final String desc;
    public final ResultCode result;

    NetErrorCode(String code, String desc, ResultCode result) {
        this.code = code;
        this.desc = desc;
        this.result = result;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /** The SDK result for a server reply: its code mapped, the server's text kept where it gave one. */
    public static ResultVo toResultVo(NetResultVo netResultVo) {
        ResultVo resultVo = new ResultVo();
        ResultCode mapped = ResultCode.SAR_UNKNOWN_ERR;
        String desc = null;
        if (netResultVo != null) {
            // Scans every constant; the code strings are distinct, so at most one matches. A null
            // or unknown code matches none and leaves SAR_UNKNOWN_ERR in place.
            for (NetErrorCode c : values()) {
                if (c.code.equals(netResultVo.getResultCode())) {
                    mapped = c.result;
                    desc = c.desc;
                }
            }
            // A non-empty server text wins even over a matched default: reply "4" with no text
            // gives SAR_MKEY_LOCKED with "软密码设备已冻结", reply "4" with text "x" gives SAR_MKEY_LOCKED
            // with "x".
            if (netResultVo.getResultDesc() != null && !netResultVo.getResultDesc().isEmpty()) {
                desc = netResultVo.getResultDesc();
            }
        }
        resultVo.setResultCode(mapped.getCode());
        // With a null reply nothing is matched, so the result is SAR_UNKNOWN_ERR with its own text
        // "未知错误".
        resultVo.setResultDesc(desc == null ? mapped.getDesc() : desc);
        return resultVo;
    }

    public static ResultVo toResult(NetResultVo netResultVo) {
        return toResultVo(netResultVo);
    }
}
