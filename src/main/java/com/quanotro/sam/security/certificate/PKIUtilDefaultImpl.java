package com.quanotro.sam.security.certificate;

import com.torsanor.util.AppProperties;
import com.quanotro.sif.client.CertificateHelper;

import java.security.PrivateKey;

/**
 * Default {@link PKIUtil}: reads the keys from the key store configured for the server home, see
 * {@link CertificateHelper}.
 */
public class PKIUtilDefaultImpl implements PKIUtil {

    private String cmxHome;

    private CertificateHelper certificateHelper;

    /**
     * Creates the utility; without a server home it uses the key store of the running server.
     */
    public PKIUtilDefaultImpl() {
    }

    /**
     * Returns the server home directory.
     */
    public String getCmxHome() {
        return cmxHome;
    }

    /**
     * Sets the server home directory whose key store is read.
     */
    public synchronized void setCmxHome(String cmxHome) {
        this.cmxHome = cmxHome;
        // Dropping the helper makes the next key lookup build one for the new home.
        this.certificateHelper = null;
    }

    /**
     * Returns the private key of a user from the key store.
     */
    @Override
    public PrivateKey getPrivateKey(String user) {
        return getCertificateHelper().getPrivateKey(user);
    }

    /**
     * Synchronized together with setCmxHome, so a reset and the lazy creation never interleave.
     */
    private synchronized CertificateHelper getCertificateHelper() {
        if (certificateHelper == null) {
            // The running server's own home shares the server's helper and its properties.
            boolean ownHome = cmxHome == null || cmxHome.equals(AppProperties.getInstance().getProperty("cmx.home"));
            certificateHelper = ownHome ? CertificateHelper.getInstance() : new CertificateHelper(cmxHome);
        }
        return certificateHelper;
    }
}
