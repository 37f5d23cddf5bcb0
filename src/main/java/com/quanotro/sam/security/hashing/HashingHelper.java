package com.quanotro.sam.security.hashing;

/**
 * Static entry points to the password hashing of {@link HashingFactory}.
 */
public final class HashingHelper {

    private HashingHelper() {
    }

    /**
     * Hashes a password under a salt.
     *
     * @param password the password; null counts as empty
     * @param salt the user's salt
     * @return the hash as lower-case hex, without the salt
     */
    public static String infaHash(String password, byte[] salt) {
        // Failures of the shared instance pass through, e.g. SIP-18001 when PBKDF2 is missing.
        return HashingFactory.getInstance().hash(password, salt);
    }

    /**
     * Tells whether a password matches a stored hash.
     *
     * @param password the password given at login
     * @param salt the user's salt
     * @param storedHash the stored hash, without the salt
     * @return true when the password hashes to the stored hash; false also when salt or hash is
     *         missing
     */
    public static boolean infaVerify(String password, byte[] salt, String storedHash) {
        // A null salt or stored hash gives false without hashing.
        return HashingFactory.getInstance().verify(password, salt, storedHash);
    }
}
