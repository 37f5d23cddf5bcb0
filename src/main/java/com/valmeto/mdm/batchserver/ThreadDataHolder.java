/*
 * Exposes one shared instance whose encrypted password is kept in an InheritableThreadLocal, so
 * each thread sees its own value and threads it creates later start with a copy of it.
 * Server.process sets the value and BatchServerClient reads it.
 */
package com.valmeto.mdm.batchserver;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ThreadDataHolder {
    static Logger g_log = LogManager.getLogger(ThreadDataHolder.class);

    private static ThreadDataHolder instance = new ThreadDataHolder();

    public static ThreadDataHolder getInstance() {
        return instance;
    }

    public String getEncryptedPassword() {
        return encryptedPassword.get();
    }

    public void setEncryptedPassword(String encryptedPassword) {
        if (encryptedPassword == null || encryptedPassword.isEmpty()) {
            // A null or empty value is still stored after the warning.
            g_log.warn("Setting the null encrypted password in Cleanse",null);
        }
        this.encryptedPassword.set(encryptedPassword);
    }

    ThreadLocal<String> encryptedPassword = new InheritableThreadLocal<String>();
}
