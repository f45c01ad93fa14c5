/*
 * Builds the text to sign from sender, uid and session id, plus the order id and order detail when
 * they are given, then signs it with the caller's private key. The three signOrder overloads
 * differ only in how many fields they pass, and the field order they use is the order that gets
 * signed. Changing that order changes every signature.
 */
package com.solvovan.apps.boss.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs an order locally: the fields joined with "&" are signed with SHA1withRSA under the
 * platform's private key (PKCS#8, Base64), and the signature is returned in Base64.
 */
public class RSASignature {
    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    public static String signOrder(String sender, String uid, String sessionId, String orderId, String orderDetail, String privateKey) throws Exception {
        return sign(privateKey, sender, uid, sessionId, orderId, orderDetail);
    }

    public static String signOrder(String sender, String uid, String sessionId, String orderId, String privateKey) throws Exception {
        return sign(privateKey, sender, uid, sessionId, orderId);
    }

    public static String signOrder(String sender, String uid, String sessionId, String privateKey) throws Exception {
        return sign(privateKey, sender, uid, sessionId);
    }

    /**
     * Fields are joined in argument order with "&" between them, and a null field is written as
     * empty, so ("s", "u", null) gives "s&u&". Any key, algorithm or encoding error is thrown to
     * the caller.
     */
    private static String sign(String privateKey, String... fields) throws Exception {
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                content.append('&');
            }
            content.append(fields[i] == null ? "" : fields[i]);
        }
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
        PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
        Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
        signature.initSign(key);
        signature.update(content.toString().getBytes("UTF-8"));
        // NO_WRAP keeps the Base64 signature on one line, with no newline characters.
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
