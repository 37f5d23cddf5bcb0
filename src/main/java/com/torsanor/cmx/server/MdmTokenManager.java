/*
 * Issues random tokens of two kinds from one enum: the CSRF constant returns a URL-encoded hex
 * SHA-256 digest of a random long, and the SessionID constant returns a 20-character alphanumeric
 * string. Each constant is its own instance, so each lazily creates and keeps its own SecureRandom
 * and MessageDigest on first use.
 */
package com.torsanor.cmx.server;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public enum MdmTokenManager
{
    /**
     * The string passed here is stored in CSRF_KEY and is what getToken compares against, not the
     * constant's name.
     */
    CSRF("ICT"),
    SessionID("SessionID");
    
    private SecureRandom random = null;
    private MessageDigest digest = null;
    private String CSRF_KEY = null;
    private static final String SESSION_SYMBOLS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

    MdmTokenManager(String key)
    {
        CSRF_KEY = key;
    }
    
    public String getToken()
    {
        // Dispatch is by key value: only a constant whose key equals CSRF's key gets a digest
        // token, and every other constant gets a session id.
        if (CSRF_KEY.equals(CSRF.getKeyName()))
            return generateToken();
        else
            return generateSessionId();
    }
    
    private String generateSessionId()
    {
        if (random == null)
            random  = getRandom();
        
        StringBuilder token = new StringBuilder();
        // Each of the 20 positions draws uniformly from the 62 symbols, since nextInt(62) returns
        // 0 to 61.
        for (int idx = 0; idx < 20; idx++) {
            token.append(SESSION_SYMBOLS.charAt(random.nextInt(SESSION_SYMBOLS.length())));
        }
        
        return token.toString();
    }
    
    public String getKeyName()
    {
        return CSRF_KEY;
    }
    
    private synchronized String generateToken()
    {
        if (random == null)
            random = getRandom();
        // This method is synchronized because the shared MessageDigest instance holds state
        // between calls.
        if (digest == null)
            digest = getDigest();

        try
        {
            // The random long becomes decimal text, its default-charset bytes are hashed into 32
            // bytes, then hex-encoded to 64 characters, which URL-encoding leaves unchanged.
            return URLEncoder.encode(hexEncode(digest.digest(Long.toString(random.nextLong()).getBytes())),
                            StandardCharsets.UTF_8.toString());
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is always supported
            return null;
        }
    }

    private synchronized SecureRandom getRandom()
    {
        if (random == null)
        {
            try
            {
                // Fallback order is SHA1PRNG, then IBMSecureRandom, then the platform default, so
                // a generator is always returned.
                random = SecureRandom.getInstance("SHA1PRNG");
            }
            catch (NoSuchAlgorithmException e)
            {
                try
                {
                    random = SecureRandom.getInstance("IBMSecureRandom");
                }
                catch (NoSuchAlgorithmException ex)
                {
                    random = new SecureRandom();
                }
            }
            // left to self-seed; a time-based seed would make the tokens predictable
        }
        return random;
    }
    
    private MessageDigest getDigest()
    {
        try
        {
            digest = MessageDigest.getInstance("SHA-256");
        }
        catch (NoSuchAlgorithmException e)
        {
            // constant algorithm name should never cause this exception
        }
        return digest;
    }

    /**
     * Encodes the bytes as a lowercase hex string.
     */
    private static String hexEncode(byte[] input)
    {
        StringBuilder result = new StringBuilder();
        char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        for (int idx = 0; idx < input.length; idx++)
        {
            byte b = input[idx];
            // The byte is promoted to an int before masking, so negative bytes still index 0 to
            // 15; for example -1 (0xff) gives 15 and 15, written as ff.
            result.append(digits[(b & 0xf0) >> 4]);
            result.append(digits[b & 0x0f]);
        }
        return result.toString();
    }
}
