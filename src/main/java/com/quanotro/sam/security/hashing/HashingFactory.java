package com.quanotro.sam.security.hashing;

import com.quanotro.common.SipRuntimeException;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;

/**
 * Password hashing of the repository. A password is hashed with PBKDF2 (HMAC-SHA256) under the
 * user's salt and written as lower-case hex. The stored entry is the hash followed by the salt text
 * (a 36 character UUID), so the salt can be taken back from the entry's tail.
 */
public class HashingFactory {

    private static final Logger LOG = Logger.getLogger(HashingFactory.class);

    /**
     * Length of the salt text at the end of a stored entry.
     */
    public static final int SALT_LENGTH = 36;

    private static final String ALGORITHM = "PBKDF2WithHmacSHA256";

    /**
     * Changing the algorithm, the iterations or the key length changes every hash, and entries
     * stored before would no longer verify.
     */
    private static final int ITERATIONS = 10000;

    private static final int KEY_LENGTH_BITS = 256;

    private static final HashingFactory INSTANCE = new HashingFactory();

    /**
     * Returns the shared instance.
     */
    public static HashingFactory getInstance() {
        return INSTANCE;
    }

    private HashingFactory() {
    }

    /**
     * Hashes a password under a salt.
     *
     * @param password the password; null counts as empty
     * @param salt the salt, must not be null
     * @return the hash as lower-case hex
     * @throws SipRuntimeException SIP-18001 when the JVM offers no PBKDF2 implementation
     */
    public String hash(String password, byte[] salt) {
        // Null and the empty password give the same hash.
        char[] chars = (password == null ? "" : password).toCharArray();
        PBEKeySpec spec = new PBEKeySpec(chars, salt, ITERATIONS, KEY_LENGTH_BITS);
        try {
            byte[] hash = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec).getEncoded();
            // 256 bits are 32 bytes, written as 64 hex characters.
            return new String(Hex.encodeHex(hash));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            LOG.error("Password hashing with " + ALGORITHM + " failed", e);
            throw new SipRuntimeException("SIP-18001", e.getMessage(), null, e);
        } finally {
            // This runs on every path and wipes the spec's copy of the password characters.
            spec.clearPassword();
        }
    }

    /**
     * Tells whether a password hashes to the stored hash under the salt. The comparison takes the
     * same time wherever the hashes differ.
     *
     * @param password the password to check
     * @param salt the salt of the stored hash
     * @param storedHash the stored hash, without the salt
     * @return true when they match
     */
    public boolean verify(String password, byte[] salt, String storedHash) {
        if (storedHash == null || salt == null) {
            return false;
        }
        byte[] computed = hash(password, salt).getBytes(StandardCharsets.US_ASCII);
        // The stored hash is trimmed and lower-cased to compare with the lower-case output of
        // encodeHex.
        byte[] stored = storedHash.trim().toLowerCase().getBytes(StandardCharsets.US_ASCII);
        // MessageDigest.isEqual does not stop at the first differing byte, and it gives false when
        // the lengths differ.
        return java.security.MessageDigest.isEqual(computed, stored);
    }

    /**
     * Returns the hash part of a stored entry, i.e. the entry without the trailing salt.
     *
     * @param passwordDBEntry the stored entry (hash followed by the salt text)
     * @return the hash; an entry too short to hold a salt is returned as it is, null stays null
     */
    public String extractHashFromPasswordDBEntry(String passwordDBEntry) {
        // For a 100 character entry (a 64 hex hash plus the 36 character salt) this returns the
        // first 64 characters.
        if (passwordDBEntry == null || passwordDBEntry.length() <= SALT_LENGTH) {
            return passwordDBEntry;
        }
        return passwordDBEntry.substring(0, passwordDBEntry.length() - SALT_LENGTH);
    }
}
