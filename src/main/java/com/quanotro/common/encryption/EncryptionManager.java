package com.quanotro.common.encryption;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import org.apache.log4j.Logger;

/**
 * Gives access to the data encryptor of the optional encryption plugin. The plugin is a jar that
 * registers a {@link DataEncryptor} implementation as a service
 * (META-INF/services/com.quanotro.common.encryption.DataEncryptor). Without a plugin no data is
 * encrypted or decrypted.
 */
public final class EncryptionManager {

    private static final Logger LOG = Logger.getLogger(EncryptionManager.class);

    private static final EncryptionManager INSTANCE = new EncryptionManager();

    /**
     * Volatile because the static helpers read it without locking and must see an encryptor that
     * init set on another thread.
     */
    private volatile DataEncryptor dataEncryptor = null;

    /** The canonical path of the loaded plugin jar, so that repeated init calls load it once. */
    private String pluginJarPath = null;

    private EncryptionManager() {
    }

    /**
     * Returns the encryption manager.
     *
     * @return the single encryption manager
     */
    public static EncryptionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the data encryptor from the plugin jar. A jar already loaded is not loaded again.
     *
     * @param pluginJarFile the path of the encryption plugin jar
     * @throws IOException if the jar does not exist, cannot be read or registers no data encryptor
     */
    public synchronized void init(String pluginJarFile) throws IOException {
        File jar = new File(pluginJarFile);
        if (!jar.isFile()) {
            // Checked before the canonical path is taken, so a missing jar gives
            // FileNotFoundException.
            throw new FileNotFoundException("Encryption plugin jar " + jar.getAbsolutePath() + " not found");
        }
        // The canonical path makes relative and absolute spellings of the same jar count as one. A
        // different jar replaces the current encryptor.
        String path = jar.getCanonicalPath();
        if (path.equals(pluginJarPath) && dataEncryptor != null) {
            return;
        }
        // The parent is this class's loader, so the plugin sees the same DataEncryptor type.
        // Otherwise its instance could not be used as a DataEncryptor here.
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()},
                EncryptionManager.class.getClassLoader());
        DataEncryptor encryptor;
        try {
            Iterator<DataEncryptor> encryptors = ServiceLoader.load(DataEncryptor.class, loader).iterator();
            if (!encryptors.hasNext()) {
                // The loader is closed on the failure paths only. After success it stays open,
                // because the encryptor's classes load from it.
                loader.close();
                throw new IOException("Encryption plugin jar " + path + " registers no "
                        + DataEncryptor.class.getName());
            }
            // Only the first registered implementation is used.
            encryptor = encryptors.next();
        } catch (ServiceConfigurationError e) {
            loader.close();
            throw new IOException("Couldn't load the data encryptor of " + path + ": " + e.getMessage(), e);
        }
        // Assigned only after success, so a failed init keeps the encryptor loaded before.
        dataEncryptor = encryptor;
        pluginJarPath = path;
        LOG.info("Data encryptor " + encryptor.getClass().getName() + " loaded from " + path);
    }

    /**
     * Returns the data encryptor of the plugin.
     *
     * @return the data encryptor, or null when no encryption plugin is loaded
     */
    public DataEncryptor getDataEncryptor() {
        return dataEncryptor;
    }

    /**
     * Whether a match field of a base object is stored encrypted; false without a plugin.
     *
     * @param databaseId the id of the ORS database
     * @param boName the base object name
     * @param fieldName the match field name
     * @return true if the match field is encrypted
     */
    public boolean isMatchFieldEncrypted(String databaseId, String boName, String fieldName) {
        // The field is read once, so the null check and the call use the same encryptor even if
        // init replaces it meanwhile.
        DataEncryptor encryptor = dataEncryptor;
        return encryptor != null && encryptor.isMatchFieldEncrypted(databaseId, boName, fieldName);
    }

    /**
     * Encrypts the value if values of that name are kept encrypted; otherwise, for a null value
     * and without a plugin, returns the value unchanged.
     *
     * @param name the name of the value
     * @param value the plain value
     * @return the encrypted or unchanged value
     */
    public static String encryptStringIfNeeded(String name, String value) {
        DataEncryptor encryptor = INSTANCE.dataEncryptor;
        if (value == null || encryptor == null || !encryptor.isEncrypted(name)) {
            return value;
        }
        return encryptor.encrypt(value);
    }

    /**
     * Decrypts the value if values of that name are kept encrypted; otherwise, for a null value
     * and without a plugin, returns the value unchanged.
     *
     * @param name the name of the value
     * @param value the encrypted value
     * @return the decrypted or unchanged value
     */
    public static String decryptStringIfNeeded(String name, String value) {
        DataEncryptor encryptor = INSTANCE.dataEncryptor;
        if (value == null || encryptor == null || !encryptor.isEncrypted(name)) {
            return value;
        }
        return encryptor.decrypt(value);
    }
}
