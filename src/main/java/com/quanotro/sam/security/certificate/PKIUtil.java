package com.quanotro.sam.security.certificate;

import java.security.PrivateKey;

/**
 * Source of private keys for the certificate provider. The implementation class is named by the
 * property com.valmeto.mdm.security.certificate.provider.class and loaded from cmx.home/lib/pkiutils.
 */
public interface PKIUtil {

    /**
     * Returns the private key of a user.
     *
     * @param user the user or application name, e.g. "hub"
     * @return the key, or null when none is found
     */
    public PrivateKey getPrivateKey(String user);
}
