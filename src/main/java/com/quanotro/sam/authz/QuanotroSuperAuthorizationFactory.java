package com.quanotro.sam.authz;

import com.quanotro.sam.AuthorizationProvider;
import com.quanotro.sam.AuthorizationProviderFactory;

import java.util.Map;

/**
 * Factory for the provider that grants access to every resource
 */
public class QuanotroSuperAuthorizationFactory implements AuthorizationProviderFactory {
    
    @Override
    public void initialize(Map props) {
    }

    @Override
    public AuthorizationProvider getAuthorizationProvider() {
        // A new provider is returned on every call; initialize ignores its properties.
        return new QuanotroSuperAuthorizationProvider();
    }
}
