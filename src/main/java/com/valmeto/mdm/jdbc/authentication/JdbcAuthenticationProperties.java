/*
 * Reads the database authentication settings from the application properties into one enum
 * instance, and hands readable JDBC jar files to a shared driver class loader. initialize must run
 * before the getters, the enabled checks or logProperties; until then every field is null. The
 * authentication method falls back to the username/password key when unset, while the Kerberos
 * paths have no default. The jar setting is a semicolon-separated list, filtered to existing
 * readable regular files and turned into URLs before loading.
 */
package com.valmeto.mdm.jdbc.authentication;

import com.torsanor.util.AppProperties;
import com.valmeto.mdm.jdbc.authentication.tools.JDBCDriverURLClassLoader;
import com.valmeto.mdm.jdbc.constants.SupportedAuthenticationKeys;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public enum JdbcAuthenticationProperties {

    INSTANCE;

    private final static Logger                     LOGGER   = Logger.getLogger( JdbcAuthenticationProperties.class );

    /**
     * Property keys looked up in AppProperties by initialize.
     */
    private static final String                     AUTHENTICATION_METHOD = "cmx.server.database.authentication.method";
    private static final String                     KERBEROS_CONFIGURATION_LOCATION = "cmx.server.kerberos.conf";
    private static final String                     KERBEROS_KEYTAB_LOCATION = "cmx.server.kerberos.keytab";
    private static final String                     KERBEROS_CACHE_LOCATION = "cmx.server.kerberos.cache";
    private static final String                     JDBC_JARS_LOCATION = "cmx.server.database.jdbc.file.locations";

    private String                                  authenticationMethod;
    private String                                  kerberosConfigurationLocation;
    private String                                  kerberosKeyTabLocation;
    private String                                  kerberosCacheLocation;
    private String                                  jarLocationsProperty;

    public void initialize(){

        final String authenticationMethodDefaultValue = SupportedAuthenticationKeys.INSTANCE.getUsernamePasswordKey();
        authenticationMethod = getProperty( AUTHENTICATION_METHOD, authenticationMethodDefaultValue );

        kerberosConfigurationLocation = getProperty( KERBEROS_CONFIGURATION_LOCATION );
        kerberosKeyTabLocation = getProperty( KERBEROS_KEYTAB_LOCATION );
        kerberosCacheLocation = getProperty( KERBEROS_CACHE_LOCATION );
        // The empty-string default keeps the split below from running on null. An empty value
        // splits into one empty entry, which fails the file checks, so no jars are loaded.
        jarLocationsProperty = getProperty( JDBC_JARS_LOCATION, "" );

        // Loading runs on every initialize call; with no valid paths an empty array is passed.
        URL[] urls = convertJarLocationsPropertyIntoURLs( jarLocationsProperty );
        JDBCDriverURLClassLoader.INSTANCE.loadJDBCJars( urls );

    }

    private String getProperty( String property, String defaultValue ){
        return AppProperties.getInstance().getProperty( property, defaultValue );
    }

    private String getProperty( String property ){
        return AppProperties.getInstance().getProperty( property );
    }

    private URL[] convertJarLocationsPropertyIntoURLs( String jarLocationsProperty ){
        List<URL> urlList = new ArrayList<URL>();
        // Example: "a.jar;;b.jar" gives three entries, and the empty one is dropped by the file
        // checks. Entries are not trimmed, so a space after a semicolon becomes part of the next
        // path.
        String[] jarLocations = jarLocationsProperty.split( ";" );
        for( String jarLocation: jarLocations ){
            File jarFile = new File( jarLocation );
            // Directories, missing paths and unreadable files are skipped without any log message.
            if( jarFile.exists() && jarFile.isFile() && jarFile.canRead() ){
                try {
                    URL url = jarFile.toURI().toURL();
                    urlList.add( url );
                } catch( MalformedURLException e ){
                    LOGGER.error( e );
                }
            }
        }
        if( urlList.isEmpty() ){
            return new URL[0];
        }
        return urlList.toArray( new URL[urlList.size()] );
    }

    public void logProperties(){
        LOGGER.info( "*" );
        LOGGER.info( "* Database authentication method: " + authenticationMethod );
        // The Kerberos paths and the jar list are logged only when Kerberos is selected; other
        // methods log just the method name.
        if( isKerberosAuthenticationEnabled() ){
            LOGGER.info( "* Kerberos configuration file: " + kerberosConfigurationLocation );
            LOGGER.info( "* Kerberos keytab file: " + kerberosKeyTabLocation );
            LOGGER.info( "* Kerberos cache file: " + kerberosCacheLocation );
            LOGGER.info( "* JDBC jar location: " + jarLocationsProperty);
        }
        LOGGER.info( "*" );
    }

    /**
     * Each check is an exact, case-sensitive match of the stored method against one key, so a
     * value matching no key makes all three checks false.
     */
    public boolean isUserPasswordAuthenticationEnabled(){
        return SupportedAuthenticationKeys.INSTANCE.getUsernamePasswordKey().equals( authenticationMethod );
    }

    public boolean isKerberosAuthenticationEnabled(){
        return SupportedAuthenticationKeys.INSTANCE.getKerberosKey().equals( authenticationMethod );
    }

    public boolean isWindowsAuthenticationEnabled(){
        return SupportedAuthenticationKeys.INSTANCE.getWindowsAuthentication().equals( authenticationMethod );
    }

    public String getAuthenticationMethod() {
        return authenticationMethod;
    }

    /**
     * Null when the property is unset, since the Kerberos paths are read without a default.
     */
    public String getKerberosConfigurationLocation() {
        return kerberosConfigurationLocation;
    }

    public String getKerberosKeyTabLocation() {
        return kerberosKeyTabLocation;
    }

    public String getKerberosCacheLocation() {
        return kerberosCacheLocation;
    }
}
