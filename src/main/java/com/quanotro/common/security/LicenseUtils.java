package com.quanotro.common.security;

import com.torsanor.util.base64.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Reads and verifies the license file. The license file is a properties file; the property
 * {@link #SIGNATURE_PROPERTY} holds the Base64 SHA256withRSA signature over all other properties,
 * written in key order as "key=value" lines each ending with "\n", in UTF-8. The signature is
 * verified with the X.509 encoded RSA public key shipped as the class path resource
 * {@link #VERIFICATION_KEY_RESOURCE}. Without that key no license file verifies.
 */
public final class LicenseUtils {

    private static final Logger LOG = Logger.getLogger(LicenseUtils.class);

    /** The license file verifies. */
    public static final int VALID = 0;
    /** The license file does not exist. */
    public static final int LICENSE_FILE_NOT_FOUND = 1;
    /** The license file cannot be read as a properties file. */
    public static final int LICENSE_FILE_NOT_READABLE = 2;
    /** The license file holds no signature. */
    public static final int SIGNATURE_MISSING = 3;
    /** The key to verify license signatures is not available. */
    public static final int VERIFICATION_KEY_NOT_AVAILABLE = 4;
    /** The signature does not match the license file. */
    public static final int SIGNATURE_NOT_VALID = 5;

    /** The license property holding the signature. */
    public static final String SIGNATURE_PROPERTY = "quanotro.license.signature";

    /** The class path resource holding the X.509 encoded public key that verifies licenses. */
    public static final String VERIFICATION_KEY_RESOURCE = "/resources/license.pub";

    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    private static final String KEY_ALGORITHM = "RSA";

    private LicenseUtils() {
    }

    /**
     * Verifies the signature of a license file.
     *
     * @param licenseFilePath the path of the license file
     * @return {@link #VALID} (0) only when the signature verifies; otherwise the code telling why
     *         not, see {@link #explainValidationResult(int)}
     */
    public static int verifyLicenseFile(String licenseFilePath) {
        File licenseFile = new File(licenseFilePath);
        // A directory at the path also counts as not found.
        if (!licenseFile.isFile()) {
            return LICENSE_FILE_NOT_FOUND;
        }
        try {
            return verifyLicense(readProperties(licenseFile));
        } catch (IOException | IllegalArgumentException e) {
            LOG.debug("Couldn't read license file " + licenseFilePath, e);
            return LICENSE_FILE_NOT_READABLE;
        }
    }

    /**
     * Loads the properties of a license file whose signature verifies. Nothing of a license file
     * that does not verify is used: for it the result is empty, so no feature counts as licensed.
     *
     * @param licenseFilePath the path of the license file
     * @return the license properties, or empty properties if the license file does not verify
     * @throws IOException if the license file cannot be read
     */
    public static Properties loadLicenseFile(String licenseFilePath) throws IOException {
        File licenseFile = new File(licenseFilePath);
        int result = LICENSE_FILE_NOT_FOUND;
        Properties license = null;
        // A missing file gives empty properties, but unlike verifyLicenseFile, a read failure here
        // is thrown rather than turned into a code.
        if (licenseFile.isFile()) {
            license = readProperties(licenseFile);
            result = verifyLicense(license);
        }
        // It is all or nothing: a license that does not verify contributes no property at all.
        if (result != VALID) {
            LOG.debug("License file " + licenseFilePath + " not loaded: " + explainValidationResult(result));
            return new Properties();
        }
        return license;
    }

    /**
     * Explains a result of {@link #verifyLicenseFile(String)}.
     *
     * @param validationResult the result code
     * @return the explanation
     */
    public static String explainValidationResult(int validationResult) {
        switch (validationResult) {
        case VALID:
            return "The license is valid.";
        case LICENSE_FILE_NOT_FOUND:
            return "The license file was not found.";
        case LICENSE_FILE_NOT_READABLE:
            return "The license file could not be read.";
        case SIGNATURE_MISSING:
            return "The license file is not signed.";
        case VERIFICATION_KEY_NOT_AVAILABLE:
            return "The key to verify the license is not available.";
        case SIGNATURE_NOT_VALID:
            return "The license signature is not valid.";
        default:
            return "Unknown license validation result " + validationResult + ".";
        }
    }

    /**
     * Days from today until the expiry date; 0 on the expiry date itself, negative once it has
     * passed.
     *
     * @param expDate the expiry date as yyyy-MM-dd
     * @return the number of days until the license expires; -1 when the date is missing or cannot
     *         be read, so the license counts as expired
     */
    public static long calculateNumberOfDaysToExpire(String expDate) {
        if (StringUtils.isBlank(expDate)) {
            LOG.warn("The license has no expiry date.");
            return -1;
        }
        try {
            // The result uses the system default time zone for today. An expiry tomorrow gives 1,
            // today 0 and yesterday -1, so an unreadable date cannot be told apart from one that
            // passed yesterday.
            return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(expDate.trim()));
        } catch (DateTimeParseException e) {
            LOG.warn("Couldn't read the license expiry date '" + expDate + "'.");
            return -1;
        }
    }

    private static Properties readProperties(File file) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }

    /**
     * Verifies the signature property of the license against all its other properties.
     */
    private static int verifyLicense(Properties license) {
        String signatureText = license.getProperty(SIGNATURE_PROPERTY);
        // A blank signature counts as missing, not as invalid.
        if (StringUtils.isBlank(signatureText)) {
            return SIGNATURE_MISSING;
        }
        // The key is read again on every verification and is not cached.
        PublicKey key = loadVerificationKey();
        if (key == null) {
            return VERIFICATION_KEY_NOT_AVAILABLE;
        }
        try {
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initVerify(key);
            // The signed bytes are rebuilt from the parsed properties. Comments, line order and
            // escape formatting in the file therefore do not affect the result, only the keys and
            // values.
            signature.update(getSignedContent(license));
            // Failures while decoding or verifying the signature count as an invalid signature,
            // not as an unreadable file.
            return signature.verify(Base64.decode(signatureText.trim())) ? VALID : SIGNATURE_NOT_VALID;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LOG.debug("License signature check failed", e);
            return SIGNATURE_NOT_VALID;
        }
    }

    /**
     * The signed text: every property except the signature, in key order, as "key=value\n" lines.
     */
    private static byte[] getSignedContent(Properties license) {
        StringBuilder content = new StringBuilder();
        // TreeSet sorts by String order, which is case-sensitive: keys "b", "A" and "a" give lines
        // in the order A, a, b. The signer must use the same order. Properties whose key or value
        // is not a String are left out.
        for (String key : new TreeSet<String>(license.stringPropertyNames())) {
            if (!SIGNATURE_PROPERTY.equals(key)) {
                // For example, properties a=1 and b=x plus the signature give the UTF-8 bytes of
                // "a=1\nb=x\n".
                content.append(key).append('=').append(license.getProperty(key)).append('\n');
            }
        }
        return content.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Reads the verification key resource; null when it is absent or not a valid key.
     */
    private static PublicKey loadVerificationKey() {
        // The leading slash makes the path absolute from the class path root rather than relative
        // to this package.
        try (InputStream in = LicenseUtils.class.getResourceAsStream(VERIFICATION_KEY_RESOURCE)) {
            if (in == null) {
                LOG.debug("License verification key " + VERIFICATION_KEY_RESOURCE + " not found");
                return null;
            }
            byte[] encoded = IOUtils.toByteArray(in);
            // The resource must hold raw DER bytes. PEM text fails here and yields null.
            return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(encoded));
        } catch (IOException | GeneralSecurityException e) {
            LOG.error("Couldn't read license verification key " + VERIFICATION_KEY_RESOURCE, e);
            return null;
        }
    }
}
