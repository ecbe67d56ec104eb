/*
 * Checks RSAMobileEncrypt against a fresh 1024-bit key by decrypting its output with the private
 * key through a raw Bouncy Castle RSAEngine.
 */
package com.sydavik.pgidsk.common;

import static org.junit.Assert.assertEquals;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class RSAMobileEncryptTest {

    @Test
    public void encryptsEach128ByteChunkWithTheLastChunkFirst() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) pair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) pair.getPrivate();
        // The card fields take 34 characters, and with 166 letters the text is 200 long. It
        // therefore splits into one chunk of 128 characters and one of 72.
        String cardData = "4111111111111111|12|2030|123|VISA|" + "A".repeat(166);

        String encrypted = RSAMobileEncrypt.RSAMobileEncrypt(cardData,
                publicKey.getModulus().toString(16), publicKey.getPublicExponent().toString(16));

        // Each chunk becomes one 128-byte block, or 256 hex digits, so the two chunks give 512.
        assertEquals(2 * 256, encrypted.length());
        RSAEngine engine = new RSAEngine();
        engine.init(false, new RSAKeyParameters(true, privateKey.getModulus(), privateKey.getPrivateExponent()));
        // The first block decrypts to characters 128 to 199, so the last chunk comes first in the
        // output. The raw engine neither adds nor strips padding, so equality means each chunk was
        // encrypted as its bare bytes.
        assertEquals(cardData.substring(128), decrypt(engine, encrypted.substring(0, 256)));
        assertEquals(cardData.substring(0, 128), decrypt(engine, encrypted.substring(256)));
    }

    private static String decrypt(RSAEngine engine, String hexBlock) {
        byte[] block = Hex.decode(hexBlock);
        return new String(engine.processBlock(block, 0, block.length));
    }
}
