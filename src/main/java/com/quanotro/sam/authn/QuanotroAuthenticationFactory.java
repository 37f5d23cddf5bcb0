/*
 * Builds authentication providers that keep a reference back to this factory and read from it the
 * properties map passed to initialize and the optional class loader. Each provider reads the
 * loader on every validation, so changing it later affects providers already created.
 */
package com.quanotro.sam.authn;

import com.quanotro.sam.AuthenticationProvider;
import com.quanotro.sam.AuthenticationProviderFactory;

import java.util.Map;

public class QuanotroAuthenticationFactory implements AuthenticationProviderFactory {

    private Map properties;

    private ClassLoader fileCl = null;

    @Override
    public void initialize(Map props) {
        properties = props;
    }


    @Override
    public AuthenticationProvider getAuthenticationProvider() {
        return new QuanotroAuthenticationProvider(this);
    }

    public Map getProperties() {
        return properties;
    }


    public void setProperties(Map properties) {
        this.properties = properties;
    }


    public ClassLoader getFileClassLoader() {
        return fileCl;
    }


    public void setFileClassLoader(ClassLoader fileCl) {
        this.fileCl = fileCl;
    }


}
