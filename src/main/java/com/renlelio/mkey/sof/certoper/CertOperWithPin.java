/*
 * Variant of the certificate operations in which every PIN-protected call takes the PIN as an
 * argument. Each operation returns void and reports no result here. It inherits the PIN-free
 * operations from CertOper.
 */
package com.renlelio.mkey.sof.certoper;

import android.content.Context;

import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.User;

/**
 * Certificate operations with the PIN passed by the caller. Results go to the callback the
 * session's Context implements.
 */
public interface CertOperWithPin extends CertOper {

    /**
     * Overridden with the narrower return type so that a call chained after setContext keeps the
     * with-PIN methods without a cast.
     */
    CertOperWithPin setContext(Context context);

    void applyUserCert(User user, String pin, int month, String parameter);

    void applyEnterpriseCert(Enterprise enterprise, String pin, int month, String parameter);

    void genUserCSR(User user, String pin);

    void genEnterpriseCSR(Enterprise enterprise, String pin);

    void reApplyUserCert(User user, String pin, String certSerial, String parameter);

    void reApplyEnterpriseCert(Enterprise enterprise, String pin, String certSerial, String parameter);

    /**
     * Takes the same EncKeyInfo holder that carries the encryption key envelope and its type and
     * algorithm.
     */
    void saveCert(String signCert, String encCert, EncKeyInfo encKeyInfo, String pin, String parameter);

    void updateCert(String pin, int month, String parameter);

    void updateUserInfo(User user, String pin, String parameter);

    void updateEntInfo(Enterprise enterprise, String pin, String parameter);
}
