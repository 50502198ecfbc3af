package com.renlelio.mkey.sof.certoper;

import android.content.Context;

/** Certificate operations that need no PIN, on the container the session opened. */
public interface CertOper {

    CertOper setContext(Context context);

    void checkWhiteList();

    void delayCert(int month, String pin);

    String exportExChangeUserCert();

    String exportUserCert();

    String getCertInfo(int item);

    String getCertInfoByOid(String oid);

    void updateCertStatus(long status, String pin);

    void finalize();
}
