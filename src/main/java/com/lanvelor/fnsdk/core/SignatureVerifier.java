/*
 * Recovers text that was RSA-encrypted with a private key, using a Base64 X.509 public key.
 * decryptWithPublicKey loads the key, Base64-decodes the ciphertext, decrypts it and strips
 * leading padding bytes before building a String from the rest. Any failure along the way ends in
 * a null result rather than an exception.
 */
package com.lanvelor.fnsdk.core;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

final class SignatureVerifier {
    private static String ALGORITHM = "RSA";

    public static String decryptWithPublicKey(String paramStr1, String paramStr2) {
        String result = null;
        int i = 0;
        if (paramStr1 != null) {
            try {
                PublicKey key = loadPublicKey(paramStr2);
                // rsaDecrypt returns null on any cipher error; decrypted.length then throws, and
                // the catch below turns that into a null result.
                byte[] decrypted = rsaDecrypt(base64Decode(paramStr1.getBytes()), key);
                int length = decrypted.length;
                // skip leading 0x00 / 0x01 / 0xFF bytes left over from the padding
                int offset = 0;
                // Example: the bytes 00 01 FF FF 00 41 42 give an offset of 5, so only the last
                // two bytes become the string. The first byte that is not 0, 1 or -1 ends the
                // scan, so those values later in the text are kept.
                for (; i < length; i++) {
                    byte b = decrypted[i];
                    if (b != 1 && b != -1 && b != 0) {
                        break;
                    }
                    offset++;
                }
                return new String(decrypted, offset, decrypted.length - offset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * A null key string fails in getBytes and surfaces as the empty-key-data exception; a bad
     * algorithm or key spec is rethrown as a plain Exception with its own message.
     */
    public static PublicKey loadPublicKey(String paramStr) throws Exception {
        try {
            byte[] arrayOfByte = base64Decode(paramStr.getBytes());
            return (RSAPublicKey) KeyFactory.getInstance(ALGORITHM).generatePublic(new X509EncodedKeySpec(arrayOfByte));
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }

    public static byte[] base64Decode(byte[] paramArrayOfByte) {
        // Flag 0 is Base64.DEFAULT.
        paramArrayOfByte = Base64.decode(paramArrayOfByte, 0);
        return paramArrayOfByte;
    }

    public static byte[] rsaDecrypt(byte[] paramArrayOfByte, Key paramKey) {
        byte[] result = null;
        try {
            Cipher localCipher = Cipher.getInstance(ALGORITHM);
            // Mode 2 is Cipher.DECRYPT_MODE. The bare "RSA" transformation leaves the mode and
            // padding to the provider's defaults.
            localCipher.init(2, paramKey);
            result = localCipher.doFinal(paramArrayOfByte);
        } catch (Exception localObject) {
        }
        return result;
    }
}
