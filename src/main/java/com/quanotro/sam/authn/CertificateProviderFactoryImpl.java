/*
 * Hands out a fresh CertificateProviderImpl on every request; initialize ignores the properties it
 * receives.
 */
package com.quanotro.sam.authn;

import com.quanotro.sam.CertificateProvider;
import com.quanotro.sam.CertificateProviderFactory;

import java.util.Map;

public class CertificateProviderFactoryImpl implements CertificateProviderFactory {

    @Override
    public void initialize(Map props) {
    }

    @Override
    public CertificateProvider getCertificateProvider() {
        return new CertificateProviderImpl();
    }

}
