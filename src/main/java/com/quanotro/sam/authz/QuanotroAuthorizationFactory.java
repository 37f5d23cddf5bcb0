/*
 * Factory that ignores its initialization properties and returns a new authorization provider
 * instance on every call.
 */
package com.quanotro.sam.authz;

import com.quanotro.sam.AuthorizationProvider;
import com.quanotro.sam.AuthorizationProviderFactory;

import java.util.Map;

public class QuanotroAuthorizationFactory implements AuthorizationProviderFactory {

    @Override
    public void initialize(Map props) {
        //NOOP
    }

    @Override
    public AuthorizationProvider getAuthorizationProvider() {
        return new QuanotroAuthorizationProvider();
    }
}
