/*
 * Lists the SDK's result codes, each an int with a Chinese text that getDesc returns;
 * NetErrorCode.toResultVo falls back to that text when the server sends none. SAR_OK is 0 and the
 * failures sit in 0x0B0000xx, apart from ContainerErrorCode's 0x0A0000xx, so the two kinds can't
 * be mistaken for each other by value.
 */
package app.sof.common;

/**
 * Result codes of the SDK calls. The bridge prints them in hex and maps 0xB000001..0xB000057 to
 * its CY messages; only the PIN codes (b00002c, b00002d) carry the SDK text through.
 */
public enum ResultCode {
    SAR_OK(0x00000000, "成功"),
    /**
     * The default NetErrorCode.toResultVo gives for a missing reply or an unknown server code.
     */
    SAR_UNKNOWN_ERR(0x0B000001, "未知错误"),
    SAR_NOT_INITIALIZE(0x0B000002, "未初始化"),
    SAR_IN_DATA_ERR(0x0B000003, "输入数据错误"),
    SAR_IN_DATA_LEN_ERR(0x0B000004, "输入数据长度错误"),
    SAR_ALGO_TYPE_ERR(0x0B000005, "算法类型错误"),
    SAR_NOT_SUPPORT_YET_ERR(0x0B000006, "暂不支持"),
    SAR_NET_CONNECT_TIMEOUT(0x0B000007, "网络连接超时"),
    SAR_MKEY_LOCKED(0x0B000008, "软密码设备已冻结"),
    SAR_MKEY_REVOKED(0x0B000009, "软密码设备已注销"),
    SAR_APPLICATION_NAME_STOP(0x0B00000A, "应用已暂停"),
    SAR_APPLICATION_NAME_CANLL(0x0B00000B, "应用已注销"),
    SAR_APPLICATION_EXISTS(0x0B00000C, "应用已存在"),
    SAR_APPLICATION_NOT_EXISTS(0x0B00000D, "应用不存在"),
    /**
     * Codes 0x0B00000E and 0x0B00000F are not used; the list resumes at 0x0B000010.
     */
    SAR_CERT_EXIST(0x0B000010, "证书已存在"),
    SAR_CERT_NOT_EXIST(0x0B000011, "证书不存在"),
    SAR_CERT_NOT_FOUNT(0x0B000012, "未找到证书"),
    SAR_CERT_CODED_ERR(0x0B000013, "证书编码错误"),
    SAR_CERT_APPLY_FAILED(0x0B000014, "证书申请失败"),
    SAR_CERT_REAPPLY_FAILED(0x0B000015, "证书补办失败"),
    SAR_CERT_SAVE_FAILED(0x0B000016, "证书保存失败"),
    SAR_CERT_UPDATE_FAILED(0x0B000017, "证书更新失败"),
    SAR_CERT_UPDATE_USER_INFO_FAILED(0x0B000018, "用户信息变更失败"),
    SAR_CERT_UPDATE_ENT_INFO_FAILED(0x0B000019, "机构信息变更失败"),
    SAR_CERT_DELAY_FAILED(0x0B00001A, "证书延期失败"),
    SAR_CERT_DELAY_OPR_NOT_UNFIN(0x0B00001B, "证书延期未完成"),
    SAR_CERT_UPDATE_OPR_NOT_UNFIN(0x0B00001C, "证书更新未完成"),
    SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN(0x0B00001D, "信息变更未完成"),
    SAR_CERT_EXPORT_FAILED(0x0B00001E, "证书导出失败"),
    SAR_CERT_INFO_GET_FAILED(0x0B00001F, "获取证书信息失败"),
    SAR_CERT_EXT_INFO_GET_FAILED(0x0B000020, "获取证书扩展项失败"),
    SAR_CSR_GEN_FAILED(0x0B000021, "生成CSR失败"),
    SAR_ASYM_ENC_FAILED(0x0B000022, "非对称加密失败"),
    SAR_ASYM_DEC_FAILED(0x0B000023, "非对称解密失败"),
    SAR_SIGN_FAILED(0x0B000024, "签名失败"),
    SAR_VERIFY_FAILED(0x0B000025, "验签失败"),
    /**
     * Same names as ContainerErrorCode's PIN entries but different numbers (0x0B00002C here,
     * 0x0A000024 there), so a device code is never equal to the SDK code of the same name;
     * 0x0B000026 to 0x0B00002B are unused.
     */
    SAR_PIN_INCORRECT(0x0B00002C, "PIN码错误"),
    SAR_PIN_LOCKED(0x0B00002D, "PIN码已锁定"),
    SAR_PIN_CHANGE_FAILED(0x0B00002E, "修改PIN码失败");

    public final int code;
    public final String desc;

    ResultCode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
