/*
 * AES helper using ECB mode with PKCS5 padding, keyed by the raw bytes of a string, with
 * ciphertext passed around as Base64 text. The key is built once in the constructor and reused on
 * each call.
 */
package com.weibo.qdechochen.crypto;

import android.util.Base64;
import android.util.Log;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private Key key;

    /**
     * A failed key build is only logged, which leaves key null, so cipher init later fails inside
     * encrypt or decrypt.
     */
    public AesCipher(String encryptionKey) {
        try {
            key = createKeySpec(encryptionKey);
        } catch (Exception cause) {
            Log.e("Encryption Init ERROR", "Encryption ERROR");
        }
    }

    private static Key createKeySpec(String encryptionKey) {
        try {
            // getBytes uses the platform default charset. Cipher.init later rejects keys that are
            // not 16, 24 or 32 bytes long.
            return new SecretKeySpec(encryptionKey.getBytes(), "AES");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public String encrypt(String data) {
        byte[] encryptedData = null;
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key);
            encryptedData = c.doFinal(data.getBytes());
        } catch (Exception cause) {
            Log.e("Encryption ERROR", "Encryption ERROR");
        }
        return Base64.encodeToString(encryptedData, Base64.DEFAULT);
    }

    public String decrypt(String encryptedData) {
        // Starts as the input, so any failure returns the encrypted text unchanged.
        String decrypted = encryptedData;
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            byte[] original = c.doFinal(Base64.decode(encryptedData, Base64.DEFAULT));
            // trim() also strips leading and trailing whitespace that was part of the plaintext.
            decrypted = (new String(original)).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decrypted;
    }
}
