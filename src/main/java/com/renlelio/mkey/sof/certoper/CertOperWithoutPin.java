package com.renlelio.mkey.sof.certoper;

import android.content.Context;

import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.User;

/**
 * Certificate operations whose PIN comes from the PIN dialog or the PIN cache. Results go to the
 * callback the session's Context implements.
 */
public interface CertOperWithoutPin extends CertOper {

    CertOperWithoutPin setContext(Context context);

    void applyUserCert(User user, int month, String parameter);

    void applyEnterpriseCert(Enterprise enterprise, int month, String parameter);

    void genUserCSR(User user);

    void genEnterpriseCSR(Enterprise enterprise);

    void reApplyUserCert(User user, String certSerial, String parameter);

    void reApplyEnterpriseCert(Enterprise enterprise, String certSerial, String parameter);

    void saveCert(String signCert, String encCert, EncKeyInfo encKeyInfo, String parameter);

    void updateCert(int month, String parameter);

    void updateUserInfo(User user, String parameter);

    void updateEntInfo(Enterprise enterprise, String parameter);
}
