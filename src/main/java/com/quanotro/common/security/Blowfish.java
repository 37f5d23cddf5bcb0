package com.quanotro.common.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Symmetric encryption of strings with the JDK's Blowfish cipher (ECB mode, PKCS5 padding). The
 * key is the UTF-8 bytes of the key text; cipher text is written as hexadecimal digits.
 */
public class Blowfish {

    private static final String ALGORITHM = "Blowfish";

    private final SecretKeySpec key;

    /**
     * Creates a cipher for the given key text.
     *
     * @param key the key text; its UTF-8 bytes must be 4 to 56 bytes long
     */
    public Blowfish(String key) {
        // The 4 to 56 byte rule is only checked by Cipher.init, so a bad key length shows up on
        // the first encrypt or decrypt, not here.
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM);
    }

    /**
     * Encrypts the UTF-8 bytes of the input.
     *
     * @param input the plain text; null gives null
     * @return the cipher text as hexadecimal digits
     * @throws IllegalStateException if the cipher cannot be used with the key
     */
    public String encrypt(String input) {
        if (input == null) {
            return null;
        }
        try {
            // A new Cipher on every call, because Cipher objects are not safe to share between
            // threads. The bare "Blowfish" name takes the provider's default mode and padding, and
            // changing it makes earlier cipher text unreadable.
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The output is padded to 8-byte blocks: 5 UTF-8 bytes give 8 bytes, or 16 hex digits,
            // while 8 bytes give 16 bytes, or 32 digits.
            return Hex.encodeHexString(cipher.doFinal(input.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Blowfish encryption failed: " + e.getMessage(), e);
        }
    }

    /**
     * Decrypts cipher text written by {@link #encrypt(String)}.
     *
     * @param input the cipher text as hexadecimal digits; null gives null
     * @return the plain text
     * @throws IllegalArgumentException if the input is not cipher text of this key
     */
    public String decrypt(String input) {
        if (input == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Surrounding whitespace is tolerated. An odd digit count or a wrong key surfaces as
            // one of the caught exceptions and is reported as IllegalArgumentException.
            return new String(cipher.doFinal(Hex.decodeHex(input.trim())), StandardCharsets.UTF_8);
        } catch (DecoderException | GeneralSecurityException e) {
            throw new IllegalArgumentException("Blowfish decryption failed: " + e.getMessage(), e);
        }
    }
}
