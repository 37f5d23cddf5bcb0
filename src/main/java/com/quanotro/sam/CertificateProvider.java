package com.quanotro.sam;

import java.security.PrivateKey;

/**
 * A SAM provider that supplies the hub private key used to open signed request payloads.
 */
public interface CertificateProvider {

    /**
     * Returns the private key of the hub.
     */
    public PrivateKey getHubPrivateKey();
}
