/*
 * Numbers the operations the SDK records in its log, 1 to 17 with no gaps; several names are
 * aliases of one value, so a logged number cannot tell which alias was used.
 */
package app.sof.common;

/** Operation types written to the operation log. */
public class OpType {
    public static final int APPLY = 1;
    /**
     * APPLY_USER_CERT and USER equal APPLY, so all three log as 1.
     */
    public static final int APPLY_USER_CERT = APPLY;
    public static final int USER = APPLY;
    public static final int APPLY_ENT_CERT = 2;
    public static final int ENTERPRISE = APPLY_ENT_CERT;
    public static final int GEN_CSR = 3;
    public static final int SAVE = 4;
    public static final int SAVE_CERT = SAVE;
    public static final int UPDATE = 5;
    public static final int UPDATE_CERT = UPDATE;
    /**
     * The lower-case updateOp and reapplyOp are likewise UPDATE (5) and REAPPLY (8).
     */
    public static final int updateOp = UPDATE;
    public static final int UPDATE_ENT = 6;
    public static final int UPDATE_ENT_INFO = UPDATE_ENT;
    public static final int UPDATE_USER_INFO = 7;
    public static final int REAPPLY = 8;
    public static final int REAPPLY_CERT = REAPPLY;
    public static final int reapplyOp = REAPPLY;
    public static final int DELAY_CERT = 9;
    public static final int CERT_INFO = 10;
    public static final int CERT_EXT_INFO = 11;
    public static final int EXPORT_SIGN_CERT = 12;
    public static final int EXPORT_EXCHANGE_CERT = 13;
    public static final int ENCRYPT = 14;
    public static final int DECRYPT = 15;
    public static final int SIGN = 16;
    public static final int CHANGE_PIN = 17;
}
