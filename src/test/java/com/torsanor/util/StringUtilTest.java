package com.torsanor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.quanotro.common.SipRuntimeException;

/**
 * Stores a password in its encrypted form and reads it back the way the server reads stored
 * passwords, including stored text that has been tampered with; replaces whole words in text.
 */
class StringUtilTest {

    private static final String PASSWORD = "s3cret-pw";

    @Test
    void storedBlowfishPasswordReadsBack() {
        String stored = StringUtil.blowfishEncrypt(PASSWORD);

        assertNotEquals(PASSWORD, stored);
        // The reading method accepts a value stored in blowfish form.
        assertEquals(PASSWORD, StringUtil.decryptWithHubPrivateKeyOrBlowfish(stored));
    }

    @Test
    void tamperedStoredPasswordFailsWithDecryptionError() {
        String tampered = tamper(StringUtil.blowfishEncrypt(PASSWORD));

        SipRuntimeException e = assertThrows(SipRuntimeException.class,
                () -> StringUtil.decryptWithHubPrivateKeyOrBlowfish(tampered));
        // With no default to fall back on, a bad stored value throws with SIP-09131.
        assertEquals("SIP-09131", e.getErrorCode());
    }

    @Test
    void tamperedStoredPasswordGivesDefaultWhenOneIsGiven() {
        String tampered = tamper(StringUtil.blowfishEncrypt(PASSWORD));

        // When a default is given, a stored value that cannot be decrypted yields the default
        // instead of an exception.
        assertEquals("fallback", StringUtil.decryptWithHubPrivateKey(tampered, "fallback"));
    }

    @Test
    void wordRepeatedWithoutSeparatorIsNotReplaced() {
        // Only whole words match: "STST" is left alone and only the separate "ST" is replaced.
        assertEquals("STST STREET", StringUtil.replaceWordsIgnoringCase("STST ST", "ST", "STREET"));
    }

    /**
     * Changes the last hexadecimal digit, so the last cipher block no longer decrypts to valid padding.
     */
    private static String tamper(String stored) {
        char last = stored.charAt(stored.length() - 1);
        // Any last character other than '0' becomes '0', and '0' becomes '1', so the text always
        // changes.
        return stored.substring(0, stored.length() - 1) + (last == '0' ? '1' : '0');
    }
}
