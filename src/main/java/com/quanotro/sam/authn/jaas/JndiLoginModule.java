package com.quanotro.sam.authn.jaas;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.quanotro.common.SipRuntimeException;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.apache.log4j.Logger;

/**
 * A LoginModule that authenticates externally authenticated repository users by a simple JNDI bind.
 * <p>
 * Login module options:
 * </p>
 * <ul>
 * <li>java.naming.provider.url: the url of the provider
 * <li>java.naming.factory.initial: provider implementation class name (required)
 * <li>username.prefix / username.postfix: optional text added around the user name
 * </ul>
 */
public class JndiLoginModule implements LoginModule {

    private static final Logger log = Logger.getLogger(JndiLoginModule.class);

    private CallbackHandler callbackHandler;

    private Map options;


    @Override
    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
        this.callbackHandler = callbackHandler;
        this.options = options;
    }


    @Override
    public boolean login() throws LoginException {
        NameCallback name = new NameCallback("Name:");
        PasswordCallback password = new PasswordCallback("Password:", false);

        try {
            callbackHandler.handle(new Callback[] { name, password });
        }
        catch (IOException e) {
            throw new SipRuntimeException("SIP-10331", null, callbackHandler, e);
        }
        catch (UnsupportedCallbackException e) {
            throw new SipRuntimeException("SIP-10332", null, callbackHandler, e);
        }

        // Skip if not in the repository
        try {
            // Only users found in the repository, marked as externally authenticated and stored in
            // the database go on to the JNDI bind; returning false lets other modules decide.
            ReposUser reposUser = ReposUser.getUser(name.getName(), false);
            if (!reposUser.isExternallyAuthenticated() || !reposUser.isStoredInDB()) {
                return false; // Not here or not up for external auth
            }
        }
        catch (ReposException e) {
            // Can't read username table
            log.warn("Can't check if user is in C_REPOS_USERS table", e);
            return false;
        }

        // the initial context factory is required
        String contextFactory = (String) options.get(Context.INITIAL_CONTEXT_FACTORY);
        // Without an initial context factory no bind is tried and the module returns false instead
        // of failing.
        if (contextFactory == null) {
            log.warn("Value is not set for the parameter " + Context.INITIAL_CONTEXT_FACTORY);
            return false;
        }

        // get LDAP host environment for authentication
        Hashtable env = new Hashtable(options);
        env.put(Context.SECURITY_PRINCIPAL, makePrincipalName(name)); // Add pre/post-fix
        // An empty password is swapped for a non-empty value, so an LDAP server cannot treat the
        // bind as an anonymous, passwordless login.
        if (password.getPassword().length == 0) {
            // Get rid of blank passwords so no one can get a back-door, non-password login
            // Use fake nonsense value to fail authentication and avoid parsing empty string
            env.put(Context.SECURITY_CREDENTIALS, new String("Invalid_Informatica_Password"));
        }
        else {
            env.put(Context.SECURITY_CREDENTIALS, new String(password.getPassword()));
        }
        env.put(Context.SECURITY_AUTHENTICATION, "simple"); // SIMPLE, STRONG

        // Clears the callback's char array; the credential still lives on as a String in env.
        password.clearPassword();

        InitialContext jndi = null;
        try {
            // Creating the context performs the bind, so success here is the authentication.
            jndi = new InitialContext(env);
            log.info("JNDI login successful of " + env.get(Context.SECURITY_PRINCIPAL) + " to "
                    + env.get(Context.PROVIDER_URL));
            return true;
        }
        catch (NamingException e) {
            FailedLoginException fle = new FailedLoginException("JNDI login failed of "
                    + env.get(Context.SECURITY_PRINCIPAL) + " to " + env.get(Context.PROVIDER_URL));
            fle.initCause(e);
            throw fle;
        }
        finally {
            if (jndi != null) {
                try {
                    jndi.close();
                }
                catch (NamingException e) {
                    log.warn("Ignoring failure closing JNDI connection to " + env.get(Context.PROVIDER_URL), e);
                }
            }
        }
    }


    @Override
    public boolean commit() throws LoginException {
        return true;
    }


    @Override
    public boolean abort() throws LoginException {
        return true;
    }


    @Override
    public boolean logout() throws LoginException {
        return true;
    }


    /**
     * Wraps the name with the optional options. For example, prefix "uid=", postfix ",ou=people"
     * and name "jo" give "uid=jo,ou=people"; an unset prefix or postfix adds nothing.
     */
    private String makePrincipalName(NameCallback name) {
        String prefix = (String) options.get("username.prefix");
        String postfix = (String) options.get("username.postfix");

        String username = prefix == null ? name.getName() : prefix + name.getName();
        username = postfix == null ? username : username + postfix;

        return username;
    }

}
