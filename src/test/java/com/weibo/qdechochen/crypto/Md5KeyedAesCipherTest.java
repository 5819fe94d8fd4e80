/*
 * Checks Md5KeyedAesCipher: round trips with string and int keys, that a string key works the same
 * as AesCipher keyed by createKey of it, and the exact form createKey takes.
 */
package com.weibo.qdechochen.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Md5KeyedAesCipherTest {
    private static final String PLAIN = "http://127.0.0.1/streams/news-1.m3u8";

    @Test
    public void encryptsAndDecryptsWithAKeyDerivedByMd5() {
        String encrypted = new Md5KeyedAesCipher("sysKey").encrypt(PLAIN);
        assertNotEquals(PLAIN, encrypted);
        assertEquals(PLAIN, new Md5KeyedAesCipher("sysKey").decrypt(encrypted));
        // Shows that the string constructor keys AesCipher with createKey of that string.
        assertEquals(PLAIN, new AesCipher(Md5KeyedAesCipher.createKey("sysKey")).decrypt(encrypted));
        assertNotEquals(PLAIN, new Md5KeyedAesCipher("other").decrypt(encrypted));
        Md5KeyedAesCipher user = new Md5KeyedAesCipher(1234);
        assertEquals(PLAIN, user.decrypt(user.encrypt(PLAIN)));
    }

    @Test
    public void createKeyIsTheMd5HexRotatedByOne() {
        String md5 = Md5KeyedAesCipher.md5Hex(PLAIN);
        // Example: a digest beginning ab… becomes b…a, its first character moved to the end; a
        // null input gives null.
        assertEquals(md5.substring(1) + md5.charAt(0), Md5KeyedAesCipher.createKey(PLAIN));
        assertNull(Md5KeyedAesCipher.createKey(null));
    }
}
