/*
 * AesCipher whose key is the MD5 digest of a seed string in lowercase hex, rotated left by one
 * character, which gives 32 key bytes. The int constructor first turns the number into a seed
 * string by appending a computed value to its decimal digits. The String constructor hashes the
 * given text directly.
 */
package com.weibo.qdechochen.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5KeyedAesCipher extends AesCipher {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public Md5KeyedAesCipher(int userIdentifier) {
        super(deriveKey(keyFromSeed(userIdentifier)));
    }

    public Md5KeyedAesCipher(String sysKey) {
        super(deriveKey(sysKey));
    }

    /**
     * Example with seed 5: the first divisor is 10 ^ 8 = 2, so result gets 2 and value becomes 1.
     * Every later divisor is at least 8 and adds 0, so the seed string is "52".
     */
    private static String keyFromSeed(int keySeed) {
        int base = 10;
        int result = 0;
        String keyStr = "" + keySeed;
        int value = keySeed;
        // Note: '^' is a bitwise XOR here, not a power.
        for (int i = 8; i >= 0; --i) {
            result += value / (base ^ i);
            value = value % (base ^ i);
        }
        keyStr += result;
        return keyStr;
    }

    public static String toHex(byte[] data) {
        StringBuilder r = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // Masking before the shift keeps negative bytes from sign-extending, so 0xAB gives 'a'
            // and then 'b'.
            r.append(HEX_DIGITS[(data[i] & 0xF0) >>> 4]);
            r.append(HEX_DIGITS[data[i] & 0x0F]);
        }

        return r.toString();
    }

    public static String createKey(String password) {
        // Null passes through, so AesCipher receives null and its constructor logs the failed key
        // build.
        if (password == null) {
            return null;
        }

        String key = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(password.getBytes());

            key = toHex(md.digest());
            // Rotate the hex digest left by one character.
            key = key.substring(1) + key.substring(0, 1);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return key;
    }

    public static String md5Hex(String plainText) {
        StringBuffer md5StrBuff = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();

            int i;
            md5StrBuff = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Adding 256 turns a signed byte into 0-255, and the zero pad keeps two digits per
                // byte. This output is not rotated, so it differs from what createKey returns.
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    md5StrBuff.append("0");
                }
                md5StrBuff.append(Integer.toHexString(i));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

    private static String deriveKey(String sysKey) {
        return createKey(sysKey);
    }

}
