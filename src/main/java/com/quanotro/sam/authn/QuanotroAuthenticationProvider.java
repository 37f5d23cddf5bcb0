/*
 * Validates a user's identity by running a JAAS login under the MRM_LOGIN name against the
 * repository-backed configuration, and reports VALIDATE_IDENTITY as its capability. On each call
 * it reads the factory's file class loader and, when one is set, installs it as the thread context
 * class loader during the login. The previous loader is restored afterwards. Login failures and
 * other errors are turned into different exception types.
 */
package com.quanotro.sam.authn;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.AuthenticationProvider;
import com.quanotro.sam.SamAuthenticationException;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.authn.jaas.QuanotroCallbackHandler;
import com.quanotro.sam.authn.jaas.QuanotroJaasConfiguration;

import java.util.ArrayList;
import java.util.List;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

/**
 * Authenticates a user by running the repository-configured JAAS login modules for the
 * QuanotroLogin application.
 */
public class QuanotroAuthenticationProvider implements AuthenticationProvider {

    private static final Logger LOG = Logger.getLogger(QuanotroAuthenticationProvider.class);

    private static final String SIP_18028 = "SIP-18028";

    private static List<String> capabities = new ArrayList<String>();

    static {
        capabities.add("VALIDATE_IDENTITY");
    }

    private QuanotroAuthenticationFactory factory;

    protected QuanotroAuthenticationProvider(QuanotroAuthenticationFactory factory) {
        this.factory = factory;
    }

    @Override
    public boolean validateIdentity(UserProfile userProfile)
            throws SamAuthenticationException {
        // Saved before any swap; the finally block restores it under the same non-null loader test
        // that guarded the swap.
        ClassLoader oldCl = null;
        LoginContext login = null;
        try {
            QuanotroCallbackHandler callbackHandler = new QuanotroCallbackHandler(userProfile);

            oldCl = Thread.currentThread().getContextClassLoader();
            LOG.debug("old class loader: " + oldCl);
            ClassLoader fileCl = factory.getFileClassLoader();
            if (fileCl != null) {
                Thread.currentThread().setContextClassLoader(fileCl);
            }

            // A null subject makes LoginContext create a new Subject; every configured module is
            // SUFFICIENT, so one successful module is enough, and if none succeeds login throws
            // LoginException.
            login = new LoginContext(QuanotroJaasConfiguration.MRM_LOGIN, null, callbackHandler,
                    QuanotroJaasConfiguration.getInstance());
            login.login();

            return true;
        }
        catch (LoginException e) {
            // Failed credentials surface as SamAuthenticationException SIP_18028, while any other
            // error, including runtime errors from modules, becomes SIP-18001 with all nested
            // messages joined by newlines.
            throw new SamAuthenticationException(SIP_18028, null, null, e);
        }
        catch (Throwable e) {
            throw new SipRuntimeException("SIP-18001", SipRuntimeException.getAllMessages(e, "\n"), null, e);
        }
        finally {
            try {
                try {
                    // login stays null when the LoginContext constructor threw, and then there is
                    // nothing to log out.
                    if (login != null) {
                        login.logout();
                    }
                }
                catch (LoginException e) {
                    throw new SamAuthenticationException(SIP_18028, null, null, e);
                }
                catch (Throwable t) {

                }
            } finally {
                if (factory.getFileClassLoader() != null) {
                    Thread.currentThread().setContextClassLoader(oldCl);
                }
            }
        }
    }

    public List<String> getCapabilties() {
        return capabities;
    }

    public boolean hasCapability(String capability) {
        return getCapabilties().contains(capability);
    }

}
