package com.renlelio.SecureCredential.CoreComponent;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Stands in for the native ASN.1 library (JNI class ASN1Methods of the vendor's SecureCredential
 * SDK, not on any registry): certificate items, SM2 SubjectPublicKeyInfo, PKCS#10 requests and
 * PKCS#7 (CMS SignedData, no signed attributes) packages, built and parsed with BouncyCastle.
 * Private keys stay in {@link SoftMethods}' container store. Out lengths are written into the
 * Integer objects passed, as JNI does.
 */
public class ASN1Methods {

    public static final int ALG_RSA = 65536;
    public static final int ALG_SM2 = 131328;
    public static final int ALG_THRESHOLD = 196864;

    private static ASN1Methods instance;

    public static synchronized ASN1Methods getInstance() {
        if (instance == null) {
            instance = new ASN1Methods();
        }
        return instance;
    }

    private static int out(byte[] data, byte[] buf, Integer len) {
        Boxes.set(len, data.length);
        if (buf == null || buf.length < data.length) {
            return SoftMethods.SAR_BUFFER_TOO_SMALL;
        }
        System.arraycopy(data, 0, buf, 0, data.length);
        return SoftMethods.SAR_OK;
    }

    private static byte[] in(byte[] data, Integer len) {
        if (data == null) {
            return new byte[0];
        }
        int n = len == null ? data.length : Math.max(0, Math.min(len, data.length));
        return Arrays.copyOf(data, n);
    }

    // ------------------------------------------------------------------ certificate items

    /**
     * Items: 501 version, 502 serial, 503 issuer CN, 505 notBefore and 506 notAfter
     * (yyyyMMddHHmmssZ, UTC), 507 subject CN, 508 public key (SM2 X||Y, RSA RSAPUBLICKEYBLOB),
     * 509/512 issuer/subject C, 510/513 O, 511/514 OU, 517/520 L, 518/521 ST, 519/515 e-mail.
     */
    public int SKFGetCertItem(byte[] cert, int certLen, int item, byte[] content, Integer contentLen) {
        Certificate c;
        try {
            c = Certificate.getInstance(in(cert, certLen));
        } catch (Exception e) {
            return SoftMethods.SAR_INVALIDPARAMERR;
        }
        byte[] value;
        try {
            switch (item) {
                case 501:
                    value = new byte[]{(byte) c.getVersionNumber()};
                    break;
                case 502:
                    value = BigIntegers.asUnsignedByteArray(c.getSerialNumber().getValue());
                    break;
                case 505:
                    value = time(c.getStartDate().getDate());
                    break;
                case 506:
                    value = time(c.getEndDate().getDate());
                    break;
                case 508:
                    value = SoftMethods.publicBlob(PublicKeyFactory.createKey(c.getSubjectPublicKeyInfo()));
                    break;
                case 503: value = rdn(c.getIssuer(), BCStyle.CN); break;
                case 507: value = rdn(c.getSubject(), BCStyle.CN); break;
                case 509: value = rdn(c.getIssuer(), BCStyle.C); break;
                case 512: value = rdn(c.getSubject(), BCStyle.C); break;
                case 510: value = rdn(c.getIssuer(), BCStyle.O); break;
                case 513: value = rdn(c.getSubject(), BCStyle.O); break;
                case 511: value = rdn(c.getIssuer(), BCStyle.OU); break;
                case 514: value = rdn(c.getSubject(), BCStyle.OU); break;
                case 517: value = rdn(c.getIssuer(), BCStyle.L); break;
                case 520: value = rdn(c.getSubject(), BCStyle.L); break;
                case 518: value = rdn(c.getIssuer(), BCStyle.ST); break;
                case 521: value = rdn(c.getSubject(), BCStyle.ST); break;
                case 519: value = rdn(c.getIssuer(), BCStyle.E); break;
                case 515: value = rdn(c.getSubject(), BCStyle.E); break;
                default:
                    return SoftMethods.SAR_INVALIDPARAMERR;
            }
        } catch (Exception e) {
            return SoftMethods.SAR_FAIL;
        }
        return out(value, content, contentLen);
    }

    private static byte[] time(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d).getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] rdn(X500Name name, ASN1ObjectIdentifier type) {
        RDN[] rdns = name.getRDNs(type);
        if (rdns.length == 0) {
            return new byte[0];
        }
        return IETFUtils.valueToString(rdns[0].getFirst().getValue()).getBytes(StandardCharsets.UTF_8);
    }

    /** The extension's value (the contents of extnValue) for the given OID. */
    public int SKFGetCertExtInfo(byte[] cert, int certLen, String oid, byte[] content, Integer contentLen) {
        try {
            Certificate c = Certificate.getInstance(in(cert, certLen));
            if (c.getTBSCertificate().getExtensions() == null) {
                return SoftMethods.SAR_FAIL;
            }
            Extension ext = c.getTBSCertificate().getExtensions().getExtension(new ASN1ObjectIdentifier(oid));
            if (ext == null) {
                return SoftMethods.SAR_FAIL;
            }
            return out(ext.getExtnValue().getOctets(), content, contentLen);
        } catch (Exception e) {
            return SoftMethods.SAR_INVALIDPARAMERR;
        }
    }

    // ------------------------------------------------------------------ public key and PKCS#10

    /** SM2 public key blob to a DER SubjectPublicKeyInfo (id-ecPublicKey, sm2p256v1). */
    public int SKFCreateSM2PublicKeyPkgByGm(byte[] blob, Integer blobLen, byte[] pkg, Integer pkgLen) {
        try {
            AsymmetricKeyParameter pub = SoftMethods.parsePublicBlob(in(blob, blobLen));
            return out(spki(pub).getEncoded(), pkg, pkgLen);
        } catch (Exception e) {
            return SoftMethods.SAR_INVALIDPARAMERR;
        }
    }

    private static SubjectPublicKeyInfo spki(AsymmetricKeyParameter pub) throws Exception {
        if (pub instanceof ECPublicKeyParameters) {
            return new SubjectPublicKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, GMObjectIdentifiers.sm2p256v1),
                    ((ECPublicKeyParameters) pub).getQ().getEncoded(false));
        }
        return SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(pub);
    }

    private static final java.util.Map<String, ASN1ObjectIdentifier> SDK_NAMES = new java.util.HashMap<>();

    static {
        SDK_NAMES.put("commonName", BCStyle.CN);
        SDK_NAMES.put("countryName", BCStyle.C);
        SDK_NAMES.put("organizationName", BCStyle.O);
        SDK_NAMES.put("organizationalUnitName", BCStyle.OU);
        SDK_NAMES.put("localityName", BCStyle.L);
        SDK_NAMES.put("stateOrProvinceName", BCStyle.ST);
        SDK_NAMES.put("emailAddress", BCStyle.E);
    }

    private static X500Name subject(String subject) {
        if (subject == null || subject.trim().isEmpty()) {
            return new X500Name(new RDN[0]);
        }
        if (subject.contains(",") && !subject.contains("=")) {
            // The SDK's own form: "commonName,Li;organizationName,Dev;countryName,CN;".
            java.util.List<RDN> rdns = new java.util.ArrayList<>();
            for (String item : subject.split(";")) {
                int comma = item.indexOf(',');
                if (comma > 0) {
                    ASN1ObjectIdentifier oid = SDK_NAMES.get(item.substring(0, comma).trim());
                    if (oid == null) {
                        oid = BCStyle.INSTANCE.attrNameToOID(item.substring(0, comma).trim());
                    }
                    rdns.add(new RDN(oid, BCStyle.INSTANCE.stringToValue(oid, item.substring(comma + 1))));
                }
            }
            return new X500Name(rdns.toArray(new RDN[0]));
        }
        try {
            return new X500Name(subject);
        } catch (Exception e) {
            return new X500Name(new RDN[]{new RDN(BCStyle.CN, new org.bouncycastle.asn1.DERUTF8String(subject))});
        }
    }

    /**
     * PKCS#10 request signed with the container's signing key (PIN checked): SM3withSM2 for SM2
     * keys, SHA256withRSA for RSA. pub is the key blob or SubjectPublicKeyInfo of that key.
     */
    public int SKFCreateP10PublicKeyPkg(Long containerHandle, String pin, int alg, byte[] pub, Integer pubLen, String subject,
                                        byte[] pkg, Integer pkgLen) {
        try {
            AsymmetricKeyParameter pubKey = SoftMethods.parsePublicBlob(in(pub, pubLen));
            CertificationRequestInfo info = new CertificationRequestInfo(subject(subject), spki(pubKey), new DERSet());
            int[] r = new int[1];
            AsymmetricKeyParameter priv = SoftMethods.getInstance().unlock(containerHandle, pin, true, r);
            if (priv == null) {
                return r[0];
            }
            byte[] tbs = info.getEncoded();
            AlgorithmIdentifier sigAlg;
            byte[] sig;
            if (priv instanceof ECPrivateKeyParameters) {
                sigAlg = new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3);
                sig = derSignature(SoftMethods.sm2SignDigest((ECPrivateKeyParameters) priv, sm2Digest((ECPublicKeyParameters) pubKey, tbs)));
            } else {
                sigAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
                sig = rsaSign((RSAKeyParameters) priv, tbs);
            }
            return out(new CertificationRequest(info, sigAlg, new DERBitString(sig)).getEncoded(), pkg, pkgLen);
        } catch (Exception e) {
            return SoftMethods.SAR_FAIL;
        }
    }

    /** Threshold P10, step I: the DER CertificationRequestInfo to be signed. */
    public int SKFCreateThresholdP10I(byte[] pub, Integer pubLen, String subject, byte[] pkg, Integer pkgLen) {
        try {
            AsymmetricKeyParameter pubKey = SoftMethods.parsePublicBlob(in(pub, pubLen));
            return out(new CertificationRequestInfo(subject(subject), spki(pubKey), new DERSet()).getEncoded(), pkg, pkgLen);
        } catch (Exception e) {
            return SoftMethods.SAR_INVALIDPARAMERR;
        }
    }

    /** Threshold P10, step II: the request info from step I with its SM2 signature (r||s or DER). */
    public int SKFCreateThresholdP10II(byte[] part, int partLen, byte[] sig, int sigLen, byte[] pkg, Integer pkgLen) {
        try {
            CertificationRequestInfo info = CertificationRequestInfo.getInstance(Arrays.copyOf(part, partLen));
            byte[] der = derSignature(Arrays.copyOf(sig, sigLen));
            return out(new CertificationRequest(info, new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3),
                    new DERBitString(der)).getEncoded(), pkg, pkgLen);
        } catch (Exception e) {
            return SoftMethods.SAR_INVALIDPARAMERR;
        }
    }

    static byte[] sm2Digest(ECPublicKeyParameters pub, byte[] msg) {
        SM3Digest d = new SM3Digest();
        byte[] z = SoftMethods.sm2Z(pub, SoftMethods.DEFAULT_ID);
        d.update(z, 0, z.length);
        d.update(msg, 0, msg.length);
        byte[] e = new byte[32];
        d.doFinal(e, 0);
        return e;
    }

    static byte[] rsaSign(RSAKeyParameters priv, byte[] msg) throws Exception {
        SHA256Digest d = new SHA256Digest();
        d.update(msg, 0, msg.length);
        byte[] h = new byte[32];
        d.doFinal(h, 0);
        byte[] di = new DigestInfo(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE), h).getEncoded();
        PKCS1Encoding rsa = new PKCS1Encoding(new RSABlindedEngine());
        rsa.init(true, new ParametersWithRandom(priv, SoftMethods.RANDOM));
        return rsa.processBlock(di, 0, di.length);
    }

    /** r||s or ECCSIGNATUREBLOB to DER; DER stays DER. */
    static byte[] derSignature(byte[] sig) throws Exception {
        BigInteger[] rs = SoftMethods.parseSignature(sig);
        return new DERSequence(new ASN1Encodable[]{new ASN1Integer(rs[0]), new ASN1Integer(rs[1])}).getEncoded();
    }

    static byte[] rawSignature(byte[] der) {
        BigInteger[] rs = SoftMethods.parseSignature(der);
        return Arrays.concatenate(BigIntegers.asUnsignedByteArray(32, rs[0]), BigIntegers.asUnsignedByteArray(32, rs[1]));
    }

    // ------------------------------------------------------------------ PKCS#7

    public int SKFCreateP7DetachedSignPkg(byte[] sig, Integer sigLen, String plain, byte[] cert, Integer certLen, Integer alg,
                                          byte[] pkg, Integer pkgLen) {
        return p7(sig, sigLen, plain, cert, certLen, false, pkg, pkgLen);
    }

    public int SKFCreateP7AttachedSignPkg(byte[] sig, Integer sigLen, String plain, byte[] cert, Integer certLen, Integer alg,
                                          byte[] pkg, Integer pkgLen) {
        return p7(sig, sigLen, plain, cert, certLen, true, pkg, pkgLen);
    }

    /**
     * SignedData with one SignerInfo and no signed attributes: the signature given (made over the
     * plain text by the caller) is wrapped as is. The algorithms follow the certificate's key:
     * SM3 / SM2-with-SM3, or SHA-256 / rsaEncryption.
     */
    private int p7(byte[] sig, Integer sigLen, String plain, byte[] cert, Integer certLen, boolean attached, byte[] pkg, Integer pkgLen) {
        try {
            Certificate c = Certificate.getInstance(in(cert, certLen));
            boolean sm2 = !PKCSObjectIdentifiers.rsaEncryption.equals(c.getSubjectPublicKeyInfo().getAlgorithm().getAlgorithm());
            AlgorithmIdentifier digestAlg = sm2 ? new AlgorithmIdentifier(GMObjectIdentifiers.sm3)
                    : new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE);
            AlgorithmIdentifier sigAlg = sm2 ? new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3)
                    : new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
            byte[] s = in(sig, sigLen);
            if (sm2) {
                s = derSignature(s);
            }
            ASN1EncodableVector signerInfo = new ASN1EncodableVector();
            signerInfo.add(new ASN1Integer(1));
            signerInfo.add(new IssuerAndSerialNumber(c.getIssuer(), c.getSerialNumber().getValue()));
            signerInfo.add(digestAlg);
            signerInfo.add(sigAlg);
            signerInfo.add(new DEROctetString(s));
            ASN1EncodableVector content = new ASN1EncodableVector();
            content.add(CMSObjectIdentifiers.data);
            if (attached) {
                content.add(new DERTaggedObject(true, 0, new DEROctetString(plain == null ? new byte[0] : plain.getBytes(StandardCharsets.UTF_8))));
            }
            ASN1EncodableVector signedData = new ASN1EncodableVector();
            signedData.add(new ASN1Integer(1));
            signedData.add(new DERSet(digestAlg));
            signedData.add(new DERSequence(content));
            signedData.add(new DERTaggedObject(false, 0, new DERSet(c)));
            signedData.add(new DERSet(new DERSequence(signerInfo)));
            byte[] der = new DERSequence(new ASN1Encodable[]{CMSObjectIdentifiers.signedData,
                    new DERTaggedObject(true, 0, new DERSequence(signedData))}).getEncoded();
            return out(der, pkg, pkgLen);
        } catch (Exception e) {
            return SoftMethods.SAR_INVALIDPARAMERR;
        }
    }

    public int SKFAnalysisP7DetachedSignPkg(byte[] p7, Integer p7Len, byte[] sig, Integer sigLen, byte[] cert, Integer certLen) {
        return analyse(p7, p7Len, sig, sigLen, null, null, cert, certLen);
    }

    public int SKFAnalysisP7AttachedSignPkg(byte[] p7, Integer p7Len, byte[] sig, Integer sigLen, byte[] plain, Integer plainLen,
                                            byte[] cert, Integer certLen) {
        return analyse(p7, p7Len, sig, sigLen, plain, plainLen, cert, certLen);
    }

    /** Reads the first signer's signature (SM2 as r||s), the first certificate and the content. */
    private int analyse(byte[] p7, Integer p7Len, byte[] sig, Integer sigLen, byte[] plain, Integer plainLen, byte[] cert, Integer certLen) {
        try {
            ASN1Sequence ci = ASN1Sequence.getInstance(in(p7, p7Len));
            ASN1Sequence sd = ASN1Sequence.getInstance(ASN1TaggedObject.getInstance(ci.getObjectAt(1)).getExplicitBaseObject());
            ASN1Sequence encap = ASN1Sequence.getInstance(sd.getObjectAt(2));
            byte[] content = new byte[0];
            if (encap.size() > 1) {
                content = ASN1OctetString.getInstance(ASN1TaggedObject.getInstance(encap.getObjectAt(1)).getExplicitBaseObject()).getOctets();
            }
            byte[] certDer = null;
            ASN1Set signers = null;
            for (int i = 3; i < sd.size(); i++) {
                ASN1Encodable e = sd.getObjectAt(i);
                if (e instanceof ASN1TaggedObject && ((ASN1TaggedObject) e).getTagNo() == 0) {
                    ASN1Set certs = ASN1Set.getInstance((ASN1TaggedObject) e, false);
                    certDer = certs.getObjectAt(0).toASN1Primitive().getEncoded();
                } else if (e instanceof ASN1Set) {
                    signers = (ASN1Set) e;
                }
            }
            if (certDer == null || signers == null || signers.size() == 0) {
                return SoftMethods.SAR_INVALIDPARAMERR;
            }
            ASN1Sequence si = ASN1Sequence.getInstance(signers.getObjectAt(0));
            byte[] s = ASN1OctetString.getInstance(si.getObjectAt(si.getObjectAt(3) instanceof ASN1TaggedObject ? 5 : 4)).getOctets();
            boolean sm2 = !PKCSObjectIdentifiers.rsaEncryption.equals(
                    Certificate.getInstance(certDer).getSubjectPublicKeyInfo().getAlgorithm().getAlgorithm());
            if (sm2) {
                s = rawSignature(s);
            }
            int r = out(s, sig, sigLen);
            if (r == SoftMethods.SAR_OK) {
                r = out(certDer, cert, certLen);
            }
            if (r == SoftMethods.SAR_OK && plain != null) {
                r = out(content, plain, plainLen);
            }
            return r;
        } catch (Exception e) {
            return SoftMethods.SAR_INVALIDPARAMERR;
        }
    }
}
