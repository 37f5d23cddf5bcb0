package com.valmeto.mdm.tool;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

/**
 * Kerberos logins of the server and its tools. A login points the JVM at the Kerberos
 * configuration file, a setting shared by the whole process, so logins run one at a time under a
 * lock resource that the server creates at start-up ({@link #initializeLockResource()}).
 */
public final class KerberosCommands {

    private static final Logger LOGGER = Logger.getLogger(KerberosCommands.class);

    /** the JDK login module for Kerberos */
    private static final String KRB5_LOGIN_MODULE = "com.sun.security.auth.module.Krb5LoginModule";

    /** the system property that names the Kerberos configuration file */
    private static final String KRB5_CONF_PROPERTY = "java.security.krb5.conf";

    /**
     * Null until initializeLockResource runs. It is static, so every caller in this class loader
     * shares one lock.
     */
    private static ReentrantLock lock;

    private KerberosCommands() {
    }

    /**
     * Creates the lock that serializes Kerberos logins; a second call keeps the existing lock.
     */
    public static synchronized void initializeLockResource() {
        // The check runs inside a synchronized method, so racing first calls still create only one
        // lock.
        if (lock == null) {
            lock = new ReentrantLock();
            LOGGER.debug("Kerberos lock resource initialized");
        }
    }

    /**
     * Synchronized so that a caller always sees the lock another thread created.
     */
    private static synchronized ReentrantLock getLock() {
        // tools that run without the server's start-up get the lock on first use
        initializeLockResource();
        return lock;
    }

    /**
     * Logs a principal in to Kerberos. With a keytab the key is taken from it; without one the
     * ticket cache of the operating system user is used.
     *
     * @param configurationFileLocation the Kerberos configuration file; null keeps the JVM's setting
     * @param keyTabFileLocation the keytab of the principal; may be null
     * @param principal the principal to log in
     * @return the subject holding the principal's credentials
     * @throws LoginException if the login fails
     */
    public static Subject login(String configurationFileLocation, String keyTabFileLocation, String principal)
            throws LoginException {
        ReentrantLock loginLock = getLock();
        // The lock is taken before the try, so the finally only unlocks a lock that is held. It is
        // reentrant, so a nested login on the same thread does not block.
        loginLock.lock();
        try {
            if (configurationFileLocation != null) {
                // The property is process-wide and stays set after the login ends. A null location
                // keeps whatever value was set before.
                System.setProperty(KRB5_CONF_PROPERTY, configurationFileLocation);
            }
            Map<String, String> options = new HashMap<String, String>();
            // refreshKrb5Config makes the module reread the configuration, so a changed file takes
            // effect. doNotPrompt makes a missing credential fail instead of prompting. storeKey
            // keeps the key in the subject's private credentials.
            options.put("refreshKrb5Config", "true");
            options.put("doNotPrompt", "true");
            options.put("storeKey", "true");
            if (principal != null) {
                options.put("principal", principal);
            }
            if (keyTabFileLocation != null) {
                options.put("useKeyTab", "true");
                options.put("keyTab", keyTabFileLocation);
            } else {
                options.put("useTicketCache", "true");
            }
            final AppConfigurationEntry entry = new AppConfigurationEntry(KRB5_LOGIN_MODULE,
                    AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options);
            // The same single entry is returned for any name, so the context name needs no entry
            // in a JAAS file.
            Configuration configuration = new Configuration() {
                @Override
                public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                    return new AppConfigurationEntry[] { entry };
                }
            };
            // No callback handler is passed, which is why prompting must be disabled.
            LoginContext loginContext = new LoginContext(KerberosCommands.class.getName(), new Subject(), null,
                    configuration);
            loginContext.login();
            // A null principal is logged as "null".
            LOGGER.info("Kerberos login of " + principal + " succeeded");
            return loginContext.getSubject();
        } finally {
            loginLock.unlock();
        }
    }
}
