/*
 * Exercises EncryptUtil's DES helpers with a numeric key, its AES-plus-hash sealing with a MAC
 * key, and MD5Util's file digest. Each is checked for round trips, wrong keys or tampering, and
 * null input.
 */
package com.garnevo.marveltsumtsum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptUtilTest {
    private static final String AES_KEY = "0123456789abcdef0123456789abcdef";

    @Test
    public void desWithANumericKeyGivesLowerCaseHexAndTheTextBack() throws Exception {
        String hex = EncryptUtil.encrypt("ユーザー user-42", 12345);
        // A DES block is 8 bytes, so the lowercase hex always comes in whole 16-digit groups. The
        // Japanese text checks that multibyte UTF-8 survives the round trip.
        assertTrue(hex, hex.matches("([0-9a-f]{16})+"));
        assertEquals("ユーザー user-42", EncryptUtil.decrypt(hex, 12345));
        assertNull(EncryptUtil.encrypt(null, 1));
        assertNull(EncryptUtil.decrypt(null, 1));
    }

    @Test
    public void anotherKeyDoesNotGiveTheTextBack() throws Exception {
        String hex = EncryptUtil.encrypt("secret text", 12345);
        // A wrong key either decrypts to other text or fails the padding check; the test accepts
        // both outcomes.
        try {
            assertNotEquals("secret text", EncryptUtil.decrypt(hex, 54321));
        } catch (javax.crypto.BadPaddingException expected) {
        }
    }

    @Test
    public void aesAndHashRoundTripsAndRejectsAWrongMacKeyOrATamperedText() throws Exception {
        byte[] data = "payload bytes".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = EncryptUtil.encryptByAESAndHash(AES_KEY, "mac", data);
        assertArrayEquals(data, EncryptUtil.decryptByAESAndHash(AES_KEY, "mac", sealed));
        // Same AES key with a different MAC key gives null, not an exception.
        assertNull(EncryptUtil.decryptByAESAndHash(AES_KEY, "other", sealed));
        // Flipping the low bit of the last byte must make the hash check fail, so null comes back
        // instead of altered data.
        sealed[sealed.length - 1] ^= 1;
        assertNull(EncryptUtil.decryptByAESAndHash(AES_KEY, "mac", sealed));
    }

    @Test
    public void md5DigestGivesThirtyTwoLowerCaseHexDigits() throws Exception {
        File file = File.createTempFile("md5", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
        // Writes three ASCII bytes and compares the result with their fixed digest, written as 32
        // lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.digest(file.getPath()));
        assertNull(MD5Util.digest(null));
    }
}
