package com.quanotro.sam;

/**
 * Builds and reads user-and-hash payloads: a security payload that names a user and carries a hash
 * of the user's password instead of the password itself.
 */
public interface PasswordHashAuthenticationUtils {

    /**
     * A user name with a password hash.
     */
    public static class UserAndHash {

        /**
         * The fields are final, so a pair can not be re-pointed after creation, though the hash
         * bytes stay mutable.
         */
        private final String user;

        private final byte[] hash;

        /**
         * Creates the pair.
         *
         * @param user the user name
         * @param hash the password hash
         */
        public UserAndHash(String user, byte[] hash) {
            this.user = user;
            // The array is kept, not copied, and getHash hands out this same array, so a caller
            // that changes it changes the pair.
            this.hash = hash;
        }

        /**
         * Returns the user name.
         */
        public String getUser() {
            return user;
        }

        /**
         * Returns the password hash.
         */
        public byte[] getHash() {
            return hash;
        }
    }

    /**
     * Hashes a password.
     *
     * @param password the password
     * @return the hash
     */
    public byte[] getHash(String password);

    /**
     * Builds the payload for a user and hash.
     *
     * @param userAndHash the user and hash
     * @return the payload
     */
    public byte[] getPayload(UserAndHash userAndHash);

    /**
     * Reads a payload.
     *
     * @param payload the payload
     * @return the user and hash, or null when the payload is not a user-and-hash payload
     */
    public UserAndHash getUserAndHash(byte[] payload);
}
