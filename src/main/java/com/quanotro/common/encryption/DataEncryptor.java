package com.quanotro.common.encryption;

/**
 * Encryption of data values, supplied by an encryption plugin jar (see
 * {@link EncryptionManager#init(String)}). The plugin also tells which values are kept encrypted:
 * named values such as cleanse function inputs and outputs, and the match fields of base objects.
 */
public interface DataEncryptor {

    /**
     * Encrypts a value.
     *
     * @param value the plain value
     * @return the encrypted value
     */
    String encrypt(String value);

    /**
     * Decrypts a value written by {@link #encrypt(String)}.
     *
     * @param value the encrypted value
     * @return the plain value
     */
    String decrypt(String value);

    /**
     * Whether values with the given name are kept encrypted.
     *
     * @param name the name of the value, for example a field or function parameter name
     * @return true if such values are encrypted
     */
    boolean isEncrypted(String name);

    /**
     * Whether a match field of a base object is stored encrypted.
     *
     * @param databaseId the id of the ORS database
     * @param boName the base object name
     * @param fieldName the match field name
     * @return true if the match field is encrypted
     */
    boolean isMatchFieldEncrypted(String databaseId, String boName, String fieldName);
}
