package com.quanotro.sam;

import com.quanotro.common.SipRuntimeException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;

/**
 * User-and-hash payloads of the form {@link #PAYLOAD_PREFIX}, the user name in UTF-8, ':' and the
 * password hash as hex. The hash is the SHA-256 digest of the UTF-8 password. The user name may
 * itself hold ':'; the last ':' separates the hash, whose hex never contains one.
 */
public class PasswordHashAuthenticationUtilsImpl implements PasswordHashAuthenticationUtils {

    private static final Logger LOG = Logger.getLogger(PasswordHashAuthenticationUtilsImpl.class);

    /**
     * The bytes every user-and-hash payload starts with.
     */
    public static final byte[] PAYLOAD_PREFIX = "USERANDHASH:".getBytes(StandardCharsets.US_ASCII);

    private static final char SEPARATOR = ':';

    private static final String DIGEST_ALGORITHM = "SHA-256";

    /**
     * Creates the utility.
     */
    public PasswordHashAuthenticationUtilsImpl() {
    }

    /**
     * Returns the SHA-256 digest of the UTF-8 password; null counts as empty.
     */
    @Override
    public byte[] getHash(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance(DIGEST_ALGORITHM);
            // Null and "" give the same hash. SHA-256 always yields 32 bytes, which is 64 hex
            // characters in the payload.
            return digest.digest((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is reached only on a broken
            // runtime.
            throw new SipRuntimeException("SIP-18001", e.getMessage(), null, e);
        }
    }

    /**
     * Builds the payload: prefix, user name, ':' and the hex of the hash.
     */
    @Override
    public byte[] getPayload(UserAndHash userAndHash) {
        // Example: user "joe" gives the 12 prefix bytes, "joe:" and 64 lower-case hex characters,
        // 80 bytes in all.
        String body = userAndHash.getUser() + SEPARATOR + new String(Hex.encodeHex(userAndHash.getHash()));
        byte[] bodyBytes = body.getBytes(StandardCharsets.UTF_8);
        byte[] payload = new byte[PAYLOAD_PREFIX.length + bodyBytes.length];
        System.arraycopy(PAYLOAD_PREFIX, 0, payload, 0, PAYLOAD_PREFIX.length);
        System.arraycopy(bodyBytes, 0, payload, PAYLOAD_PREFIX.length, bodyBytes.length);
        return payload;
    }

    /**
     * Reads the payload; returns null unless it has the prefix, a non-empty user name and a hex hash.
     */
    @Override
    public UserAndHash getUserAndHash(byte[] payload) {
        // A payload holding only the prefix is rejected by the length test. Only the first
        // prefix-length bytes are compared.
        if (payload == null || payload.length <= PAYLOAD_PREFIX.length
                || !Arrays.equals(PAYLOAD_PREFIX, Arrays.copyOf(payload, PAYLOAD_PREFIX.length))) {
            return null;
        }
        String body = new String(payload, PAYLOAD_PREFIX.length, payload.length - PAYLOAD_PREFIX.length,
                StandardCharsets.UTF_8);
        // The last ':' is used because the user name may hold ':' and hex never does. Example:
        // "a:b:ff" gives user "a:b" and hash 0xff.
        int separator = body.lastIndexOf(SEPARATOR);
        // No ':' (-1) or a leading one means no user, and a trailing one means no hash.
        if (separator <= 0 || separator == body.length() - 1) {
            LOG.debug("User and hash payload without user or hash");
            return null;
        }
        try {
            // Odd length or a non-hex character throws. Any even count of hex digits decodes; the
            // hash length is left to whoever compares it.
            byte[] hash = Hex.decodeHex(body.substring(separator + 1).toCharArray());
            return new UserAndHash(body.substring(0, separator), hash);
        } catch (DecoderException e) {
            LOG.debug("User and hash payload with a malformed hash", e);
            return null;
        }
    }
}
