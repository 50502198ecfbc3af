package app.sof.common;

/**
 * Maps the algorithm names the pages and the SDK use to key types and to the soft key device's
 * algorithm ids. Asymmetric: "RSA", "SM2" / "SM2_1", "THRESHOLD" (also the device ids 65536,
 * 131328, 196864 and the codes 1, 2, 3). Symmetric: SM4 / AES / 3DES / DES, optionally with
 * "_ECB" or "_CBC". Unknown names give null (or -1 for the numeric forms).
 */
public class AlgorithmUtil {

    public static final int SGD_RSA = 0x00010000;
    public static final int SGD_SM2_1 = 0x00020100;
    public static final int SGD_THRESHOLD = 0x00030100;

    /** "RSA", "SM2", "THRESHOLD" or null. */
    public static String getKeyType(String alg) {
        if (alg == null) {
            return null;
        }
        String a = alg.trim().toUpperCase();
        if (a.startsWith("RSA") || a.equals("1") || a.equals(String.valueOf(SGD_RSA)) || a.endsWith("WITHRSA")) {
            return "RSA";
        }
        if (a.startsWith("THRESHOLD") || a.equals("3") || a.equals(String.valueOf(SGD_THRESHOLD))) {
            return "THRESHOLD";
        }
        if (a.startsWith("SM2") || a.equals("2") || a.equals(String.valueOf(SGD_SM2_1)) || a.endsWith("WITHSM2")) {
            return "SM2";
        }
        return null;
    }

    public static String getAlgorithmName(String alg) {
        return getKeyType(alg);
    }

    public static String algorithmName(String alg) {
        return getKeyType(alg);
    }

    public static String toAlgorithmName(String alg) {
        return getKeyType(alg);
    }

    public static String getKeyAlgorithm(String alg) {
        return getKeyType(alg);
    }

    public static String getAlgorithmLabel(String alg) {
        return getKeyType(alg);
    }

    public static String getAlgorithm(String alg) {
        return getKeyType(alg);
    }

    public static String getSignType(String signAlg) {
        return getKeyType(signAlg);
    }

    public static String getAsymmetricAlg(String alg) {
        return getKeyType(alg);
    }

    public static String getSignAlg(String signAlg) {
        return getKeyType(signAlg);
    }

    /** The soft key device's algorithm id: 65536 RSA, 131328 SM2, 196864 threshold SM2. */
    public static int getKeyLength(String alg) {
        String t = getKeyType(alg);
        if ("RSA".equals(t)) {
            return SGD_RSA;
        }
        if ("SM2".equals(t)) {
            return SGD_SM2_1;
        }
        if ("THRESHOLD".equals(t)) {
            return SGD_THRESHOLD;
        }
        return -1;
    }

    /** 1 RSA, 2 SM2, 3 threshold SM2. */
    public static int getAlgorithmCode(String alg) {
        String t = getKeyType(alg);
        return "RSA".equals(t) ? 1 : "SM2".equals(t) ? 2 : "THRESHOLD".equals(t) ? 3 : -1;
    }

    public static int getAlgorithmType(String alg) {
        return getAlgorithmCode(alg);
    }

    public static String algorithmDesc(String alg) {
        String t = getKeyType(alg);
        return t == null ? "未知算法(" + alg + ")" : t;
    }

    /** "SM4", "AES", "3DES", "DES" or null. */
    public static String getSymmetricType(String symAlg) {
        if (symAlg == null) {
            return null;
        }
        String a = symAlg.trim().toUpperCase();
        if (a.startsWith("SM4")) {
            return "SM4";
        }
        if (a.startsWith("AES")) {
            return "AES";
        }
        if (a.startsWith("3DES") || a.startsWith("DESEDE")) {
            return "3DES";
        }
        if (a.startsWith("DES")) {
            return "DES";
        }
        return null;
    }

    public static String getSymmetricAlg(String symAlg) {
        return getSymmetricType(symAlg);
    }

    /** The soft key device's id of a symmetric algorithm and mode (ECB 1, CBC 2); -1 when unknown. */
    public static int getSymAlgCode(String symAlg) {
        String t = getSymmetricType(symAlg);
        if (t == null) {
            return -1;
        }
        int family = "SM4".equals(t) ? 0x00000400 : "AES".equals(t) ? 0x00002000 : "3DES".equals(t) ? 0x00001000 : 0x00000800;
        return family | (symAlg.toUpperCase().contains("CBC") ? 2 : 1);
    }

    public static int symAlgCode(String symAlg) {
        return getSymAlgCode(symAlg);
    }
}
