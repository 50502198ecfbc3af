package app.cert.bzt;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.mkey.MKeyWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

import crypto.api.ContextCipher;

public class SdkHolder {
   public static ContextCipher sdkClient;
   public static SignatureWithPin signature;
   public static MKeyWithPin mKey;
   public static CertOperWithPin certOper;
   public static String pin = "";

}
