package app.cert.bzt;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.mkey.MKeyWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

import crypto.api.ContextCipher;

public class SdkHolder {
   public static ContextCipher cipher;
   public static SignatureWithPin signature;
   public static MKeyWithPin certService;
   public static CertOperWithPin certOper;
   public static String cachedPin = "";
   /** The PIN of the certificate call in progress, kept until its result arrives. */
   public static String temporaryPin = "";

}
