/*
 * Checks Sm2Util key generation and encryption round trips. Each test builds its own fresh key
 * pairs, so no state passes between tests.
 */
package com.melnelor.bdf.util.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.Map;

import org.apache.commons.codec.DecoderException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.junit.jupiter.api.Test;

/**
 * Sm2Util 测试
 */
class Sm2UtilTest {

    @Test
    void generateKeyPairGivesHexKeys() throws Exception {
        Map<String, String> pair = Sm2Util.generateKeyPair();
        String publicKey = pair.get(Sm2Util.PUBLIC_KEY_NAME);
        // 130 hex digits with a leading 04 is an uncompressed curve point: one marker byte plus
        // two 32-byte coordinates.
        assertEquals(130, publicKey.length());
        assertTrue(publicKey.startsWith("04"));
        // The private key is read as an unsigned hex number and must be above zero.
        assertTrue(new BigInteger(pair.get(Sm2Util.PRIVATE_KEY_NAME), 16).signum() > 0);
    }

    @Test
    void encryptThenDecryptGivesTheTextBack() throws Exception {
        Map<String, String> pair = Sm2Util.generateKeyPair();
        String text = "国密 SM2 test 123";
        String cipher = Sm2Util.encrypt(pair.get(Sm2Util.PUBLIC_KEY_NAME), text);
        assertEquals(text, Sm2Util.decrypt(pair.get(Sm2Util.PRIVATE_KEY_NAME), cipher));
        // Encrypting the same text again must give a different cipher, so each encryption is
        // randomised.
        assertNotEquals(cipher, Sm2Util.encrypt(pair.get(Sm2Util.PUBLIC_KEY_NAME), text));
    }

    @Test
    void decryptRejectsAnotherKeyAndBadHex() throws Exception {
        String cipher = Sm2Util.encrypt(Sm2Util.generateKeyPair().get(Sm2Util.PUBLIC_KEY_NAME), "abc");
        String otherPrivateKey = Sm2Util.generateKeyPair().get(Sm2Util.PRIVATE_KEY_NAME);
        assertThrows(InvalidCipherTextException.class, () -> Sm2Util.decrypt(otherPrivateKey, cipher));
        // Dropping the first character leaves an odd number of hex digits, which makes hex
        // decoding fail with DecoderException.
        assertThrows(DecoderException.class, () -> Sm2Util.decrypt(otherPrivateKey, cipher.substring(1)));
    }
}
