package com.valmeto.mdm.jdbc.constants;

/**
 * The keys of the supported database authentication methods, as set in the property
 * cmx.server.database.authentication.method and given to the command-line tools.
 */
public enum SupportedAuthenticationKeys {

    /**
     * The single constant gives the keys through INSTANCE getters instead of static fields.
     */
    INSTANCE;

    /**
     * These are the values users set in the property and pass to the tools, so changing one breaks
     * existing settings that use it.
     */
    private static final String USERNAME_PASSWORD = "usernamepassword";
    private static final String KERBEROS = "kerberos";
    private static final String WINDOWS_AUTHENTICATION = "windowsauthentication";

    /**
     * @return the key of authentication by database user name and password, the default method
     */
    public String getUsernamePasswordKey() {
        return USERNAME_PASSWORD;
    }

    /**
     * @return the key of Kerberos authentication, by principal and keytab
     */
    public String getKerberosKey() {
        return KERBEROS;
    }

    /**
     * @return the key of Windows authentication (SQL Server integrated security), by the account the
     *         server runs under
     */
    public String getWindowsAuthentication() {
        return WINDOWS_AUTHENTICATION;
    }
}
