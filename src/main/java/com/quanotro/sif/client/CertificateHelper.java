package com.quanotro.sif.client;

import com.torsanor.util.AppProperties;
import com.torsanor.util.base64.Base64;
import com.quanotro.sam.SamAuthenticationException;
import com.quanotro.sif.message.QuanotroRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAKey;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Public key operations of the hub and its clients: the keys of the hub and of the applications,
 * RSA encryption of secrets, and the signed security payload that lets a request authenticate by
 * certificate.
 * <p>
 * The keys are read from a key store named in a properties file of the server home (by default
 * resources/cmxserver.properties): {@value #KEYSTORE_PROPERTY} gives the key store file, absolute or
 * relative to the server home, {@value #KEYSTORE_TYPE_PROPERTY} its type (the JVM default when
 * unset) and {@value #KEYSTORE_PASSWORD_PROPERTY} the password of the store and of its keys. Each
 * key is stored under the name of its user or application ("hub", "cleanse", ...). Without a key
 * store no key is found.
 * <p>
 * A security payload is the text <code>B64(E) === B64(S)</code>: E is the signed text encrypted
 * with the hub public key, S the SHA256withRSA signature of the signed text made with the
 * application's private key. The signed text holds the request name, ORS id, interaction id and user
 * name (without application prefix), each as its length, ':' and its value.
 */
public class CertificateHelper {

    private static final Logger LOG = Logger.getLogger(CertificateHelper.class);

    /**
     * Separates the user name from the security payload in the authentication text of SOAP
     * requests, and the two parts of a security payload.
     */
    public static final String AUTH_SECURITY_PAYLOAD_DELIMETER = "===";

    /**
     * Separates the user name from the security payload in the authentication header of REST
     * requests.
     */
    public static final String AUTH_SECURITY_REST_PAYLOAD_DELIMETER = "===";

    /**
     * Property naming the key store file.
     */
    public static final String KEYSTORE_PROPERTY = "cmx.security.keystore";

    /**
     * Property naming the key store type.
     */
    public static final String KEYSTORE_TYPE_PROPERTY = "cmx.security.keystore.type";

    /**
     * Property holding the password of the key store and its keys.
     */
    public static final String KEYSTORE_PASSWORD_PROPERTY = "cmx.security.keystore.password";

    private static final String DEFAULT_PROPERTIES_FILE = "cmxserver.properties";

    private static final String RESOURCES_DIR = "resources";

    /**
     * Both encrypt and decrypt use this transformation. OAEP_OVERHEAD assumes the SHA-256 hash (32
     * bytes), so changing the hash here means changing that constant too.
     */
    private static final String CIPHER_TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";

    /**
     * Bytes of padding that OAEP with SHA-256 takes from each RSA block.
     */
    private static final int OAEP_OVERHEAD = 2 * 32 + 2;

    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    /**
     * Built lazily under the class lock by getInstance.
     */
    private static CertificateHelper instance;

    private final String cmxHome;

    private final Properties properties;

    private KeyStore keyStore;

    /**
     * Set before the first load is tried, so a missing, unconfigured or unreadable key store is
     * never retried by this instance.
     */
    private boolean keyStoreLoaded;

    /**
     * Only keys that were found are cached; a missing key is looked up in the key store again on
     * each call.
     */
    private final Map<String, PublicKey> publicKeys = new HashMap<String, PublicKey>();

    private final Map<String, PrivateKey> privateKeys = new HashMap<String, PrivateKey>();

    /**
     * Returns the helper of this server, reading its settings from the server properties and its
     * key store relative to cmx.home.
     */
    public static synchronized CertificateHelper getInstance() {
        if (instance == null) {
            AppProperties appProperties = AppProperties.getInstance();
            // This instance takes the application properties directly and does not read
            // cmxserver.properties through loadProperties.
            instance = new CertificateHelper(appProperties.getProperty("cmx.home"), appProperties.getProperties());
        }
        return instance;
    }

    /**
     * Creates a helper that reads resources/cmxserver.properties of the given server home.
     *
     * @param cmxHome the server home directory
     */
    public CertificateHelper(String cmxHome) {
        this(cmxHome, DEFAULT_PROPERTIES_FILE);
    }

    /**
     * Creates a helper that reads the given properties file of the server home, looked up in its
     * resources directory first and then in the home itself.
     *
     * @param cmxHome the server home directory
     * @param propertiesFileName the properties file name, e.g. "cmxcleanse.properties"
     */
    public CertificateHelper(String cmxHome, String propertiesFileName) {
        this(cmxHome, loadProperties(cmxHome, propertiesFileName));
    }

    private CertificateHelper(String cmxHome, Properties properties) {
        this.cmxHome = cmxHome;
        this.properties = properties;
    }

    private static Properties loadProperties(String cmxHome, String propertiesFileName) {
        Properties props = new Properties();
        // The resources directory wins when both it and the home hold the file.
        File file = new File(new File(cmxHome, RESOURCES_DIR), propertiesFileName);
        if (!file.isFile()) {
            file = new File(cmxHome, propertiesFileName);
        }
        // With no file the properties stay empty, so no key store is configured and every key
        // lookup returns null.
        if (!file.isFile()) {
            LOG.warn("Properties file " + propertiesFileName + " not found under " + cmxHome);
            return props;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            props.load(in);
        } catch (IOException e) {
            // The helper goes on with whatever entries were read before the error, possibly none.
            LOG.error("Can not read properties file " + file.getAbsolutePath(), e);
        } finally {
            IOUtils.closeQuietly(in);
        }
        return props;
    }

    /**
     * Loads the key store once; a missing or unreadable store leaves it null.
     */
    private synchronized KeyStore getKeyStore() {
        if (keyStoreLoaded) {
            return keyStore;
        }
        // Marked before loading, so a failure below also counts as loaded.
        keyStoreLoaded = true;
        String location = properties.getProperty(KEYSTORE_PROPERTY);
        if (StringUtils.isBlank(location)) {
            LOG.warn("No key store is configured (" + KEYSTORE_PROPERTY + ")");
            return null;
        }
        File file = new File(location.trim());
        if (!file.isAbsolute() && cmxHome != null) {
            // A relative location with no server home is resolved against the working directory.
            file = new File(cmxHome, location.trim());
        }
        // The default type applies only when the property is absent; a blank value gives an empty
        // type, which fails in getInstance and is logged.
        String type = properties.getProperty(KEYSTORE_TYPE_PROPERTY, KeyStore.getDefaultType()).trim();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            KeyStore store = KeyStore.getInstance(type);
            // The same password opens the store and, in getPrivateKey, its key entries.
            store.load(in, getKeyStorePassword());
            keyStore = store;
        } catch (IOException | GeneralSecurityException e) {
            LOG.error("Can not load key store " + file.getAbsolutePath(), e);
        } finally {
            IOUtils.closeQuietly(in);
        }
        return keyStore;
    }

    private char[] getKeyStorePassword() {
        String password = properties.getProperty(KEYSTORE_PASSWORD_PROPERTY);
        return password == null ? null : password.toCharArray();
    }

    /**
     * Returns the public key of a user or application, taken from its certificate in the key store.
     *
     * @param user the user or application name, e.g. "hub"
     * @return the key, or null when the key store holds no certificate for it
     */
    public synchronized PublicKey getPublicKey(String user) {
        PublicKey key = publicKeys.get(user);
        if (key == null) {
            KeyStore store = getKeyStore();
            if (store == null) {
                return null;
            }
            try {
                // For a key entry the key store returns the first certificate of its chain, so one
                // alias can serve as both public and private key.
                Certificate certificate = store.getCertificate(user);
                if (certificate == null) {
                    LOG.warn("No certificate found for " + user);
                    return null;
                }
                key = certificate.getPublicKey();
                publicKeys.put(user, key);
            } catch (GeneralSecurityException e) {
                LOG.error("Can not read the certificate of " + user, e);
                return null;
            }
        }
        return key;
    }

    /**
     * Returns the private key of a user or application.
     *
     * @param user the user or application name, e.g. "hub"
     * @return the key, or null when the key store holds no private key for it
     */
    public synchronized PrivateKey getPrivateKey(String user) {
        PrivateKey key = privateKeys.get(user);
        if (key == null) {
            KeyStore store = getKeyStore();
            if (store == null) {
                return null;
            }
            try {
                // A wrong key password throws UnrecoverableKeyException, a
                // GeneralSecurityException, and gives null.
                Key storedKey = store.getKey(user, getKeyStorePassword());
                // Also covers a missing alias (null) and secret-key entries.
                if (!(storedKey instanceof PrivateKey)) {
                    LOG.warn("No private key found for " + user);
                    return null;
                }
                key = (PrivateKey) storedKey;
                privateKeys.put(user, key);
            } catch (GeneralSecurityException e) {
                LOG.error("Can not read the private key of " + user, e);
                return null;
            }
        }
        return key;
    }

    /**
     * Encrypts data with an RSA public key (OAEP padding); data longer than one RSA block is
     * encrypted block by block.
     *
     * @param data the data
     * @param key the public key
     * @return the encrypted data, a whole number of key-sized blocks
     * @throws InvalidKeyException when the key is null or not an RSA key
     */
    public byte[] encrypt(byte[] data, PublicKey key) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        int blockSize = getModulusLength(key);
        // Example: a 2048-bit key gives 256-byte blocks and 190-byte chunks. 400 bytes of data
        // become chunks of 190, 190 and 20 bytes, and 768 bytes of output.
        int chunkSize = blockSize - OAEP_OVERHEAD;
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        // A do-while, so empty data still yields one encrypted block; decrypting it gives back an
        // empty array. Null data fails with a NullPointerException.
        do {
            int length = Math.min(chunkSize, data.length - offset);
            byte[] block = cipher.doFinal(data, offset, length);
            out.write(block, 0, block.length);
            offset += length;
        } while (offset < data.length);
        return out.toByteArray();
    }

    /**
     * Decrypts data made by {@link #encrypt(byte[], PublicKey)} with the matching private key.
     *
     * @param data the encrypted data
     * @param key the private key
     * @return the plain data
     * @throws InvalidKeyException when the key is null or not an RSA key
     * @throws IllegalBlockSizeException when the data is not a whole number of blocks
     * @throws BadPaddingException when the data was not encrypted for this key
     */
    public byte[] decrypt(byte[] data, PrivateKey key) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        int blockSize = getModulusLength(key);
        // Rejected before any cipher work. Every block decrypts on its own and the plain parts are
        // joined in order.
        if (data == null || data.length == 0 || data.length % blockSize != 0) {
            throw new IllegalBlockSizeException("Encrypted data is not a whole number of " + blockSize + " byte blocks");
        }
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += blockSize) {
            // A bad block in any position aborts the whole decryption with BadPaddingException.
            byte[] block = cipher.doFinal(data, offset, blockSize);
            out.write(block, 0, block.length);
        }
        return out.toByteArray();
    }

    private static int getModulusLength(Key key) throws InvalidKeyException {
        if (!(key instanceof RSAKey)) {
            throw new InvalidKeyException(key == null ? "No key given" : "Not an RSA key: " + key.getAlgorithm());
        }
        // Modulus length rounded up to whole bytes: 2048 bits give 256, 2047 bits also give 256.
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    /**
     * Checks that the bytes hold an X.509 certificate that is valid now.
     *
     * @param certificateBytes the certificate, DER or PEM
     * @throws IOException when the bytes can not be read
     * @throws javax.security.cert.CertificateExpiredException when the certificate has expired
     * @throws javax.security.cert.CertificateException when the bytes are no certificate or the
     *             certificate is not valid yet
     */
    public static void validateCertificate(byte[] certificateBytes) throws IOException,
            javax.security.cert.CertificateExpiredException, javax.security.cert.CertificateException {
        InputStream in = new ByteArrayInputStream(certificateBytes);
        try {
            // The X.509 factory reads DER as well as PEM text between BEGIN/END CERTIFICATE lines.
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
            // Checked against the current time only; the issuer and chain are not checked here.
            certificate.checkValidity();
        } catch (java.security.cert.CertificateExpiredException e) {
            throw new javax.security.cert.CertificateExpiredException(e.getMessage());
        } catch (java.security.cert.CertificateNotYetValidException e) {
            throw new javax.security.cert.CertificateNotYetValidException(e.getMessage());
        } catch (java.security.cert.CertificateException | ClassCastException e) {
            throw new javax.security.cert.CertificateException(e.getMessage());
        } finally {
            in.close();
        }
    }

    /**
     * Signs a request for an application and sets the result as the request's security payload.
     *
     * @param request the request
     * @param applicationName the application whose private key signs
     * @param requestName the request name to sign
     * @return the request
     * @throws SamAuthenticationException when a key is missing or the payload can not be made
     */
    public QuanotroRequest encryptRequest(QuanotroRequest request, String applicationName, String requestName)
            throws SamAuthenticationException {
        // Both keys are resolved before anything is built, so a missing key fails with
        // SamAuthenticationException and the request is left unchanged.
        PrivateKey applicationKey = getPrivateKey(applicationName);
        if (applicationKey == null) {
            throw new SamAuthenticationException("No private key for application " + applicationName);
        }
        PublicKey hubKey = getPublicKey("hub");
        if (hubKey == null) {
            throw new SamAuthenticationException("No public key for hub");
        }
        // The validator strips the user name the same way. "app/joe" and "joe" therefore sign the
        // same text, and the two sides must keep matching.
        String username = stripApplicationName(request.getUsername());
        byte[] signedText = getSignedText(requestName, request.getOrsId(), request.getInteractionId(), username);
        try {
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(applicationKey);
            // The signature covers the plain signed text, not the ciphertext, so the validator
            // must decrypt before it can verify.
            signature.update(signedText);
            // DONT_BREAK_LINES keeps each Base64 part on a single line.
            String payload = Base64.encodeBytes(encrypt(signedText, hubKey), Base64.DONT_BREAK_LINES)
                    + AUTH_SECURITY_PAYLOAD_DELIMETER
                    + Base64.encodeBytes(signature.sign(), Base64.DONT_BREAK_LINES);
            request.setSecurityPayload(payload.getBytes(StandardCharsets.UTF_8));
            return request;
        } catch (GeneralSecurityException e) {
            throw new SamAuthenticationException(e, "Could not sign the request " + requestName + " for "
                    + applicationName);
        }
    }

    /**
     * Checks a security payload against a request: it must open with the hub private key, be signed
     * with the private key matching the user's public key, and name the given request, ORS,
     * interaction and user.
     *
     * @param securityPayload the payload
     * @param hubPrivateKey the private key of the hub
     * @param userPublicKey the public key from the certificate of the signing user
     * @param requestName the request name
     * @param orsId the ORS id
     * @param interactionId the interaction id
     * @param username the user name, without application prefix
     * @return true when the payload is valid for the request
     * @throws BadPaddingException when the payload was not encrypted for the hub key
     */
    public boolean validateCertificate(byte[] securityPayload, PrivateKey hubPrivateKey, PublicKey userPublicKey,
            String requestName, String orsId, String interactionId, String username) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        String payload = new String(securityPayload, StandardCharsets.UTF_8);
        // The last delimiter separates the parts: Base64 padding may end the first part with "=",
        // while the signature part never starts with one.
        int delimiter = payload.lastIndexOf(AUTH_SECURITY_PAYLOAD_DELIMETER);
        // Example: a 2048-bit hub key gives 256-byte blocks, whose Base64 ends in "==". The
        // payload then reads "...=====...", and the last match leaves "==" with the first part. A
        // result of 0 means an empty encrypted part and -1 means no delimiter.
        if (delimiter <= 0) {
            LOG.debug("Security payload is not of the form encrypted===signature");
            return false;
        }
        byte[] encrypted;
        byte[] signatureBytes;
        try {
            // Only surrounding whitespace is tolerated.
            encrypted = Base64.decode(payload.substring(0, delimiter).trim());
            signatureBytes = Base64.decode(payload.substring(delimiter + AUTH_SECURITY_PAYLOAD_DELIMETER.length()).trim());
        } catch (RuntimeException e) {
            LOG.debug("Security payload is not Base64", e);
            return false;
        }
        // Not caught here: BadPaddingException and IllegalBlockSizeException reach the caller
        // instead of giving false.
        byte[] signedText = decrypt(encrypted, hubPrivateKey);
        byte[] expectedText = getSignedText(requestName, orsId, interactionId, stripApplicationName(username));
        // Compared in constant time and before the signature check, so a payload made for another
        // request, ORS, interaction or user fails even when its signature is good.
        if (!java.security.MessageDigest.isEqual(signedText, expectedText)) {
            LOG.debug("Security payload was made for another request, ORS, interaction or user");
            return false;
        }
        try {
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            // A null or non-matching key type throws InvalidKeyException to the caller.
            signature.initVerify(userPublicKey);
            signature.update(signedText);
            // A mismatch returns false; malformed signature bytes throw SignatureException, which
            // also gives false.
            return signature.verify(signatureBytes);
        } catch (SignatureException e) {
            LOG.debug("Security payload signature can not be checked", e);
            return false;
        }
    }

    /**
     * The text a payload signs: each value (null as empty) as its length, ':' and the value.
     */
    private static byte[] getSignedText(String requestName, String orsId, String interactionId, String username) {
        StringBuilder text = new StringBuilder();
        // The length prefix keeps the joined text unambiguous: ("ab", "c") gives "2:ab1:c" and
        // ("a", "bc") gives "1:a2:bc". The length counts Java chars, not UTF-8 bytes. Null and ""
        // both give "0:". Signer and validator depend on this order.
        for (String value : new String[] { requestName, orsId, interactionId, username }) {
            String v = value == null ? "" : value;
            text.append(v.length()).append(':').append(v);
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Drops an application prefix: "app/joe" gives "joe"; "joe/" gives "joe".
     */
    private static String stripApplicationName(String username) {
        if (username == null || !username.contains("/")) {
            return username;
        }
        // split drops trailing empty strings. "joe/" gives ["joe"], "/joe" gives "joe", "a/b/c"
        // gives "b", "app/ " gives "app", and "/" gives no parts and is returned unchanged.
        String[] parts = username.split("/");
        if (parts.length > 1 && !StringUtils.isBlank(parts[1])) {
            return parts[1];
        }
        if (parts.length > 0 && !StringUtils.isBlank(parts[0])) {
            return parts[0];
        }
        return username;
    }
}
