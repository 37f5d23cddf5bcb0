/*
 * Loads pluggable security providers (user profile, authentication, authorization, certificate)
 * from repository records and uses them to build user profiles, authenticate requests and decide
 * resource access. initialize must run before createUserProfile, validateIdentity,
 * validateIdentityByCertificate or isAccessAllowed, because the provider lists stay null until
 * then. Authentication goes through a profile cache first, then the authentication providers, then
 * a certificate signature check, and each outcome updates the user's failed-login count in the
 * master database. Per-request state lives in thread locals on the calling thread, while a static
 * map keyed by user name and ORS id holds profiles that the cleanUser methods prune.
 */
package com.quanotro.sam.common;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposUserDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecord;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposExceptionError;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamProvider;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.I18N;
import com.torsanor.util.StringUtil;
import com.valmeto.mdm.cs.steps.BESContext;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;
import com.quanotro.common.jvm.ParentLastURLClassLoader;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.sam.AuthenticationProvider;
import com.quanotro.sam.AuthenticationProviderFactory;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.AuthorizationProvider;
import com.quanotro.sam.AuthorizationProviderFactory;
import com.quanotro.sam.CertificateProvider;
import com.quanotro.sam.CertificateProviderFactory;
import com.quanotro.sam.SamAuthenticationException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.UserProfileProvider;
import com.quanotro.sam.UserProfileProviderFactory;
import com.quanotro.sam.authn.QuanotroAuthenticationFactory;
import com.quanotro.sam.authn.jaas.QuanotroJaasConfiguration;
import com.quanotro.sam.common.cache.SamUserProfileCache;
import com.quanotro.sif.client.CertificateHelper;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.AuthenticateRequest;
import com.quanotro.sif.message.mrm.AuthenticateResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This is the general purpose class that represents the Security Access Manager. This class is a singleton.
 */
public class SAManager {

    private static final Logger LOG = Logger.getLogger(SAManager.class);

    /**
     * Separates user name and ORS id in keys of userProfilesByNameAndOrs; both cleanUser methods
     * match keys with a literal "|", so changing this value alone would stop them finding any
     * entry.
     */
    private static final String USER_NAME_ORS_DELIM = "|";

    // connection data, user profile, access flag and credentials of the current thread
    private static final ThreadLocal<ConnectionData> localConnectionData = new ThreadLocal<ConnectionData>();
    private static final ThreadLocal<UserProfile> localUserProfile = new ThreadLocal<UserProfile>();
    /**
     * A Boolean rather than a boolean, so null means no decision has been stored for this thread;
     * resetThreadLocals puts it back to null.
     */
    private static final ThreadLocal<Boolean> localAccessAllowed = new ThreadLocal<Boolean>();
    private static final ThreadLocal<SecurityCredential> localSecurityCredential = new ThreadLocal<SecurityCredential>();
    /**
     * Shared by all threads and kept apart from SamUserProfileCache used in validateIdentity; a
     * concurrent map lets cleanUser walk its keys while other threads add profiles.
     */
    private static ConcurrentHashMap<String, UserProfile> userProfilesByNameAndOrs = new ConcurrentHashMap<String, UserProfile>();

    //Number of bytes of the input file to read and write at a time
    private static final int BUFFER_SIZE = 2048;

    /**
     * Created eagerly with an empty constructor, so the instance exists before any provider is
     * loaded; only initialize fills the provider lists.
     */
    private static SAManager ourInstance = new SAManager();

    public static SAManager getInstance() {
        return ourInstance;
    }

    /**
     * All four lists are null until initializeProviders replaces them, and each keeps the order
     * returned by ReposSamProvider.getProviders; that order matters because createUserProfile and
     * isAccessAllowed take the first non-null answer and certificate checks consult only the first
     * certificate provider.
     */
    private List<UserProfileProvider> userProfileProviders = null;
    private List<AuthenticationProvider> authnProviders = null;
    private List<AuthorizationProvider> authzProviders = null;
    private List<CertificateProvider> certificateProviders = null;

    private SAManager() {
    }

    /**
     * Initialize this object
     */
    public void initialize() {
        // Providers are loaded before the JAAS configuration; any Throwable, including Errors from
        // class loading, is logged at debug level and rethrown as a SipRuntimeException with code
        // SIP-18007 carrying the original cause.
        try {
            initializeProviders();
            QuanotroJaasConfiguration.initialize();
        } catch (Throwable e) {
            LOG.debug("Can not initialize SAManager", e);
            throw new SipRuntimeException("SIP-18007", e.getMessage(), null, e);
        }
    }
    
    /**
     * Release resources
     */
    public void destroy() {
        // Only the JAAS configuration is released; the provider lists and any temporary jar files
        // are left in place.
        QuanotroJaasConfiguration.destroy();
    }

    /**
     * Creates a jar file object from a byte array
     * @param data    file bytes
     * @param filename filename of the jar file
     * @return URL handler reference
     */
    private URL createJarFile(byte[] data, String filename) {
        try {
            // The jar is written to a temporary file that the JVM deletes at exit, and its file
            // URL is returned; on any failure the error is logged and null is returned, so one
            // unreadable jar does not stop the others from deploying.
            final URL url = IOUtil.createTempFileDeleteOnExit(data, filename).toURI().toURL();
            LOG.debug("Created temporary provider jar file " + url.toString());
            return url;
        } catch (final Throwable e) {
            LOG.error("Can not load external jar file " + filename, e);
        }
        return null;
    }

    /**
     * Creates the provider instances from the saved information in the database
     */
    private void initializeProviders() {
        try {
            // A failure to read the provider records, or to deploy the jars, lands in the outer
            // catch and becomes SIP-18016.
            final List<ReposSamProvider> providers = ReposSamProvider.getProviders();
            // The lists are replaced rather than appended to, so a second initialize drops earlier
            // providers instead of loading duplicates.
            userProfileProviders = new ArrayList<UserProfileProvider>();
            authnProviders = new ArrayList<AuthenticationProvider>();
            authzProviders = new ArrayList<AuthorizationProvider>();
            certificateProviders = new ArrayList<CertificateProvider>();

                /**
                 * Deploy all the jar files of all providers if any. If the extracted data is a zip file, just get all
                 * the jar files from it. Load all the jar files in a class loader with the context class loader as parent.
                 */
            final ClassLoader fileCl = deployJars(providers);

            // Each provider has its own try, so a missing class, a wrong factory type or a factory
            // that fails to initialize is logged and the remaining providers still load.
            for (ReposSamProvider providerData : providers) {
                try {
                    if (providerData.isEnabled()) {
                        final String type = providerData.getTypeCode();
                        final Map properties = providerData.getProperties();
                        final String factoryClassName = providerData.getFactoryClassName();
                        // External factories are loaded through the deployed-jar class loader with
                        // static initialization enabled; internal ones come from the class loader
                        // of this class.
                        final Class factoryClass = !providerData.isInternal() ? Class.forName(
                                factoryClassName,
                                true,
                                fileCl)
                                : Class.forName(factoryClassName);

                        // The type code selects which factory interface the class is cast to, so a
                        // class that does not implement it raises ClassCastException, caught
                        // below; type codes that match none of the branches add nothing and log
                        // nothing.
                        if (type.equals("USER_PROFILE_PROVIDER")) {
                            final UserProfileProviderFactory factory = (UserProfileProviderFactory) factoryClass.newInstance();
                            factory.initialize(properties);
                            userProfileProviders.add(factory.getUserProfileProvider());
                        } else if (type.equals("AUTHENTICATION_PROVIDER")) {
                            final AuthenticationProviderFactory factory = (AuthenticationProviderFactory) factoryClass.newInstance();
                            factory.initialize(properties);
                            // Only this factory type also receives the jar class loader, and it
                            // gets it after initialize(properties) has already run.
                            if (factory instanceof QuanotroAuthenticationFactory) {
                                ((QuanotroAuthenticationFactory) factory).setFileClassLoader(fileCl);
                            }
                            authnProviders.add(factory.getAuthenticationProvider());
                        } else if (type.equals("AUTHORIZATION_PROVIDER")) {
                            final AuthorizationProviderFactory factory = (AuthorizationProviderFactory) factoryClass.newInstance();
                            factory.initialize(properties);
                            authzProviders.add(factory.getAuthorizationProvider());
                        } else if (type.equals("CERTIFICATE_PROVIDER")) {
                            final CertificateProviderFactory factory = (CertificateProviderFactory) factoryClass.newInstance();
                            factory.initialize(properties);
                            certificateProviders.add(factory.getCertificateProvider());
                        } else if (type.equals("JAAS_LOGIN_MODULE")) {
                            // JAAS login module records are logged and not added to any provider
                            // list.
                            LOG.debug(providerData.getName() + " is ignored");
                        }
                    }
                } catch (Throwable e) {
                    LOG.error("SAM provider initialization error for " + providerData.getName(), e);
                }
            }
        } catch (Exception e) {
            // The exception object is not logged here; it travels as the cause of the SIP-18016
            // exception.
            LOG.error("SAM providers initialization error");
            throw new SipRuntimeException("SIP-18016", e.getMessage(), null, e);
        }
    }

    /**
     * Deploy all the jar files of all external providers.  If the extracted data is a zip file,
     * just get all the jar files from it. Load all the jar files in a class loader
     * with the context class loader as parent.
     *
     * @param providers the SAM providers
     * @return the class loader of the deployed jars, or null if there are none
     * @throws IOException if a zip file can not be read
     */
    private ClassLoader deployJars(List<ReposSamProvider> providers) throws IOException {
        // Collects a URL for each deployed jar; entries whose temporary file could not be written
        // are skipped.
        final List<URL> serverJarUrls = new ArrayList<URL>();
        for (ReposSamProvider provider : providers) {
            // Internal providers ship no file data, so nothing is deployed for them.
            if(provider.isInternal()) {
                continue;
            }
            final String fileName = provider.getFileName();
            // A zip is unpacked in memory and only its entries ending in ".jar" are deployed; the
            // continue at the end keeps the zip itself from also being deployed as a jar.
            if(fileName.endsWith(".zip")) {
                final ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(provider.getFileData()));
                for(ZipEntry zipEntry = zis.getNextEntry(); zipEntry != null; zipEntry = zis.getNextEntry()) {
                    if(zipEntry.getName().endsWith(".jar")) {
                        // read on a ZipInputStream returns -1 at the end of the current entry, so
                        // the loop copies exactly one entry's bytes, 2048 at a time.
                        final byte[] buffer = new byte[BUFFER_SIZE];
                        final ByteArrayOutputStream bus = new ByteArrayOutputStream();
                        int len = 0;
                        while((len=zis.read(buffer))>0)
                            bus.write(buffer, 0, len);

                        final URL jarFile = createJarFile(bus.toByteArray(), zipEntry.getName());
                        if(jarFile != null)
                            serverJarUrls.add(jarFile);

                        bus.close();
                    }
                }
                continue;
            }

            // A non-zip file always gets ".jar" appended to its stored name, so "authx" becomes
            // "authx.jar".
            final byte[] jarFileBytes = provider.getFileData();
            final URL jarFile = createJarFile(jarFileBytes, provider.getFileName()+".jar");
            if(jarFile != null)
                serverJarUrls.add(jarFile);
        }

        // Classes in the provider jars take precedence over same-named classes visible to the
        // thread context loader; with no deployed jars the method returns null.
        return serverJarUrls.isEmpty() ? null : new ParentLastURLClassLoader(serverJarUrls.toArray(new URL[serverJarUrls.size()]), Thread.currentThread().getContextClassLoader());
    }

    /**
     * Constructs and returns a UserProfile object from security credentials and connection data.
     *
     * @param sc the security credentials
     * @param connectionData the databases connection data
     * @return the UserProfile instance.
     * @throws SipRuntimeException if no provider creates a profile
     */
    public UserProfile createUserProfile(SecurityCredential sc, ConnectionData connectionData) {
        // Providers are tried in list order and the first non-null profile wins; an empty list, or
        // every provider returning null, ends in SIP-18018. The password is masked in the log
        // line.
        for (UserProfileProvider provider : userProfileProviders) {
            LOG.debug("createUserProfile provider: " +
                            provider.getClass().getName() +
                            " security credentials: username = " + sc.getUsername() +
                            " password = " + "*****" +
                            " database = " + sc.getDatabaseId()
            );

            final UserProfile userProfile = provider.createUserProfile(sc);
            if (userProfile == null) {
                continue;
            }
            // set roles in the connection data
            connectionData.setUserRoles(userProfile.getUserRoleNames());
            // Besides being returned, the profile becomes the current thread's profile, which
            // getUserProfile later reads before any other source.
            setThreadLocalUserProfile(userProfile);
            return userProfile;
        }
        throw new SipRuntimeException("SIP-18018", null, null, null);
    }

    /**
     * Two null passwords count as equal, while a null password against a non-null one counts as
     * different.
     */
    private static boolean isPasswordsEquals(UserProfile up1, UserProfile up2) {
        final String p1 =up1.getPassword();
        final String p2 = up2.getPassword();
        return (p1==null && p2 == null) || (p1!=null && p1.equals(p2));
    }
    
    
    /**
     * Concatenates with no separator, so "bob" and "ors1" give "bobors1"; this differs from
     * userProfileKey, which gives "bob|ors1" for the same pair.
     */
    public static String makeUserCacheKey(String username, String ordId) {
        return username + ordId;
    }

    /**
     * Validates user identity and stores the validated required data in the user security credentials store for use in
     * validating access rights.
     *
     * @param request the request to be processed
     * @param userProfile user profile object
     * @param applicationName if empty, the limit of failed login attempts is checked; otherwise it is the user name
     *  used for the certificate validation
     * @throws SamAuthenticationException if the identity can not be validated
     */
    public void validateIdentity(QuanotroRequest request, UserProfile userProfile, String applicationName) throws SamAuthenticationException {
        // Four stages run in order: a cached profile with a matching password ends the call early,
        // the failed-login limit is checked, the authentication providers are asked, and the
        // certificate check runs if no provider confirms the identity. Failures in the last two
        // stages raise the failed-login count and successes reset it.
        final String orsId = request.getOrsId();
        final SamUserProfileCache cache = SamUserProfileCache.getInstance();

        // a cached profile with the same password is reused; otherwise it is dropped from the cache
        UserProfile storedProfile = cache.getProfile(orsId, userProfile.getCacheKey());
        if  (storedProfile != null) {
            try {
                if(!userProfile.isCacheable()) {
                    cache.removeProfile(orsId, storedProfile);
                } else if(isPasswordsEquals(userProfile, storedProfile)) {
                    // The new profile inherits the cached attributes and replaces the cached
                    // entry; the method returns without calling any provider and without touching
                    // the failed-login count.
                    userProfile.setAttributes(storedProfile.getAttributes());
                    cache.refreshProfile(orsId, userProfile);
                    return;
                } else {
                    cache.removeProfile(orsId, storedProfile);
                }
            } catch (Throwable e) {
                // A cache failure is only logged, and authentication continues as if nothing had
                // been cached.
                final String cacheErrorMsg = I18N.stringf("access_exception_error_0", userProfile.getUsername());
                LOG.error(cacheErrorMsg);
            }    
        }

        // The limit is checked only when applicationName is null or empty; for example, with a
        // limit of 5 and a count of 5 the call fails with SIP-18017 before any provider runs. This
        // throw sits outside the try below, so it does not raise the count.
        if(StringUtils.isEmpty(applicationName) && noOfLoginAttemptExceeded(userProfile)) {
            final String maxLoginExceededMsg = I18N.stringf("server_access_exception_error_4", userProfile.getUsername());
            throw new SipRuntimeException("SIP-18017", maxLoginExceededMsg, null, null);
        }
        
        try {
            // A provider returning false passes the turn to the next one; a
            // SamAuthenticationException exits the loop through the break and leads to the
            // certificate check; any other Throwable becomes SIP-18017. If every provider returns
            // false, the certificate check also runs.
            for (AuthenticationProvider provider : authnProviders) {
                try {
                    if (!provider.validateIdentity(userProfile)) {
                        continue;
                    }
                    if (userProfile != null) {
                        // profiles of users not stored in the database are kept in the server cache
                        final String username = userProfile.getUsername();
                        if (username != null) {
                            final ReposUser user = ReposUser.getUser(userProfile.getUsername());
                            if (!user.isStoredInDB()) {
                                // Profiles of users that are not stored in the database go into
                                // the server cache under makeUserCacheKey(username, orsId).
                                ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.ALWAYS_ENABLE,
                                        "UserProfile",
                                        "cmx_system", 
                                        makeUserCacheKey(username, orsId),
                                        userProfile);
                            }
                        }
                    }
                    // A null cacheable flag is treated as false.
                    boolean cachable = userProfile.isCacheable() == null ? false : userProfile.isCacheable().booleanValue();
                    // The profile found in the cache earlier is dropped when the newly validated
                    // one may not be cached.
                    if(!cachable && storedProfile != null) {
                        cache.removeProfile(orsId, storedProfile);
                    }
                    if(cachable) {
                        cache.addProfile(orsId, userProfile);
                    }
                    resetLoginAttemptCount(userProfile);
                    return;
                } catch (SamAuthenticationException ex) {
                    // falls through to the certificate validation
                } catch (Throwable e) {
                    final String authenticationErrorMsg = I18N.string("access_exception_error_1");
                    LOG.error(authenticationErrorMsg);
                    
                    // The SIP-18017 exception thrown here is caught by the outer catch, so the
                    // failed-login count is still incremented.
                    throw new SipRuntimeException("SIP-18017", e.getMessage(), null, e);
                }
                break;
            }
            // Reached when no provider confirmed the identity; applicationName, when given, picks
            // the user whose certificate is checked.
            validateIdentityByCertificate(request, userProfile, applicationName);
            resetLoginAttemptCount(userProfile);
        } catch (SipRuntimeException | SamAuthenticationException e) {
            // Each SipRuntimeException or SamAuthenticationException from the provider or
            // certificate stage raises the count by one before being rethrown; if the increment
            // itself throws, that exception propagates instead.
            incrementLoginAttemptCount(userProfile);
            throw e;
        }
    }

    private boolean noOfLoginAttemptExceeded(UserProfile userProfile) throws SamAuthenticationException {
        try {
            final AbstractConnectionData masterDatabaseConnection = DataSourceConnectionData.createMasterDatabaseConnection(false);
            final DataAccessManager dataAccessManager = new DataAccessManager(masterDatabaseConnection);
            final ReposUser user = getReposUser(userProfile);
            // The global user is loaded even when the user has a private policy, so a missing
            // global record fails this check in either case.
            final ReposUser globalUser = getGlobalUser(user, dataAccessManager);
            int maximumFailedLogins = user.getMaximumFailedLogins();
            
            if(!user.hasPrivatePasswordPolicy()) {
                maximumFailedLogins = globalUser.getUserDataObject().getMaximumFailedLogins();
            }

           // For example, with a limit of 3 the user is locked out once the stored count reaches
           // 3.
           return user.getFailedLoginAttemptsCount() >= maximumFailedLogins;
        } catch (AccessException | DataAccessException | ReposException e) {
            // Repository and access failures surface as SamAuthenticationException carrying the
            // same message.
            throw new SamAuthenticationException(e, e.getMessage());
        }
    }

    /**
     * Only users stored in the database are counted; for other users no connection is opened and
     * nothing changes.
     */
    private void incrementLoginAttemptCount(UserProfile userProfile) throws SamAuthenticationException {
        try {
            AbstractConnectionData masterDatabaseConnection = null;
            try {
                final ReposUser reposUser = getReposUser(userProfile);
                final boolean isStoredInDB = reposUser.isStoredInDB();
                
                if(isStoredInDB) {
                    masterDatabaseConnection = DataSourceConnectionData.createMasterDatabaseConnection(false);
                    final ReposUserDataObject userDataObject = reposUser.getUserDataObject();
                    masterDatabaseConnection.startSingleTransaction();
                    // The new value is the count held by the loaded user data object plus one,
                    // committed inside a single transaction on the master database.
                    userDataObject.setFailedLoginAttempts(userDataObject.getFailedLoginAttempts().intValue()+1);
                    
                    final DataAccessManager dataAccessManager = new DataAccessManager(masterDatabaseConnection);
                    dataAccessManager.commit(userDataObject);
                }
            } catch (DataAccessException | ReposException e) {
                throw new SamAuthenticationException(e, e.getMessage());
            } finally {
                // The transaction is ended even when the commit fails; a null connection, which
                // occurs for users not stored in the database, is ignored.
                endSingleTransaction(masterDatabaseConnection);
            }
        } catch (AccessException e) {
            // Failures while ending the transaction arrive as AccessException and are rethrown as
            // SamAuthenticationException.
            throw new SamAuthenticationException(e, e.getMessage());
        }
    }

    /**
     * Mirrors incrementLoginAttemptCount but stores 0, again only for users stored in the
     * database.
     */
    private void resetLoginAttemptCount(UserProfile userProfile) throws SamAuthenticationException {
        try {
            AbstractConnectionData masterDatabaseConnection = null;
            try {
                final ReposUser reposUser = getReposUser(userProfile);
                final boolean isStoredInDB = reposUser.isStoredInDB();
                
                if(isStoredInDB) {
                    masterDatabaseConnection = DataSourceConnectionData.createMasterDatabaseConnection(false);
                    final ReposUserDataObject userDataObject = reposUser.getUserDataObject();
                    masterDatabaseConnection.startSingleTransaction();
                    
                    final DataAccessManager dataAccessManager = new DataAccessManager(masterDatabaseConnection);
                    userDataObject.setFailedLoginAttempts(0);
                    dataAccessManager.commit(userDataObject);
                }
            } catch (DataAccessException | ReposException e) {
                throw new SamAuthenticationException(e, e.getMessage());
            } finally {
                endSingleTransaction(masterDatabaseConnection);
            }
        }catch (AccessException e) {
            throw new SamAuthenticationException(e, e.getMessage());
        }
    }
    
    private ReposUser getReposUser(UserProfile userProfile) throws ReposException {
        final String username = userProfile.getUsername();
        return ReposUser.getUser(username, false);
    }
    
    /**
     * Prefers the global user reachable from the given user; otherwise it loads the user record
     * named CMX_GLOBAL, and if that record is also absent it throws AccessException with status
     * UNKNOWN.
     */
    private ReposUser getGlobalUser(ReposUser user, DataAccessManager dataAccessManager)
            throws AccessException, DataAccessException, ReposException {
        ReposUser globalUser = user.getGlobalUser(true);
        
        if(globalUser == null) {
            ReposUserDataObject globalUserData = dataAccessManager.loadDataObject(
                    DataObjectType.USER, new QueryCriteriaUserRecord("CMX_GLOBAL"));
            
            if(globalUserData == null) {
                throw new AccessException(AccessStatus.UNKNOWN, LOG, 
                        I18N.string("server_access_exception_error_2"));
            }
            globalUser = new ReposUser(globalUserData);
        }
        
        return globalUser;
    }

    /**
     * Validates user identity on the basis of Certificate
     * @param request            the request to be processed
     * @param userProfile        user profile object
     * @param applicationName    user name whose certificate is used; if empty, the user name of the profile is used
     * @throws SamAuthenticationException if the identity can not be validated
     */
    public void validateIdentityByCertificate(QuanotroRequest request, UserProfile userProfile, String applicationName)
            throws SamAuthenticationException {

        final String originalUsername = userProfile.getUsername();

        // A null or empty applicationName falls back to the profile's user name, so "" with
        // profile user "alice" checks alice's certificate.
        applicationName = (applicationName == null || StringUtils.isEmpty(applicationName)) ? originalUsername : applicationName;

        try {
            ReposUser user = ReposUser.getUser(applicationName, false);
            validateIdentityByCertificate(request, user);
        } catch (SamAuthenticationException ex) {
            // Certificate failures are rethrown unchanged; any other Throwable, including
            // AccessException for a disabled user or a bad certificate, becomes SIP-18017.
            LOG.info("Certificate Authentication failed." + ex.getMessage());
            throw ex;
        } catch (Throwable e) {
            LOG.error("Error occured during user authentication");
            throw new SipRuntimeException("SIP-18017", e.getMessage(), null, e);
        }
    }

    public void validateIdentityByCertificate(QuanotroRequest request, ReposUser user)
            throws SamAuthenticationException, AccessException {
        // Every path inside the loop returns or throws on its first pass, so only the first
        // certificate provider is ever consulted, and an empty list leads straight to SIP-18020.
        for (Iterator iterator = certificateProviders.iterator(); iterator.hasNext();) {
            final CertificateProvider provider = (CertificateProvider) iterator.next();
            final PrivateKey hubPrivatekey = provider.getHubPrivateKey();
            final Certificate userCertificate = user.getPublicCertificate();
            // A user without a public certificate fails with SamAuthenticationException; a user
            // with one whose enabled indicator is false fails with USER_ACCOUNT_DISABLED before
            // any signature check.
            if (userCertificate != null) {
                final ReposUserDataObject userDataObject = user.getUserDataObject();
                if (BooleanUtil.isFalse(userDataObject.getUserEnabledIndicator())) {
                    throw new AccessException(AccessStatus.USER_ACCOUNT_DISABLED, LOG, I18N.stringf("server_access_exception_error_3", userDataObject.getUserName()));
                }
            } else {
                throw new SamAuthenticationException("Certificate is null for the given user or password provided is incorrect.");
            }
            // validateSecurityPayload either returns true or throws, except when the request
            // carries neither a payload nor a password, in which case it returns false and this
            // branch throws INVALID_CERTIFICATE.
            if (validateSecurityPayload(request, hubPrivatekey, userCertificate, user.getUserName())) {
                LOG.debug("Signature verified successfully for the request. " + user.getUserName() + " >>> " + request.getRequestName() + " !!!");
                return;
            } else {
                final ReposUserDataObject userData = user.getUserDataObject();
                throw new AccessException(AccessStatus.INVALID_CERTIFICATE, LOG, I18N.stringf("seh_invalid_cert_msg", userData.getUserName()));
            }
        }
        throw new SipRuntimeException("SIP-18020", null, null, null);
    }

    private boolean validateSecurityPayload(QuanotroRequest request, PrivateKey hubPrivatekey, Certificate userCertificate, String userName)
            throws SamAuthenticationException {
        byte[] securityPayload = request.getSecurityPayload();
        // Without a security payload, the request password is used instead: a missing or empty
        // password returns false, an encrypted one is decrypted first, and the text is turned into
        // bytes with the platform default charset.
        if(null == securityPayload) {
        	Password password = request.getPassword();
        	String passwordStr = password != null ? password.getPassword() : null;
			if(StringUtil.isEmpty(passwordStr)) {
	            LOG.error("Could not validate through certificate provider. " +
                       "Security payload field in request [" + request.getRequestName() + "] is null.");
	        	return false;
	        }
	        passwordStr = password.isEncrypted() ? StringUtil.decryptWithHubPrivateKeyOrBlowfish(password.getPassword()) : password.getPassword();
	        securityPayload = passwordStr.getBytes();
        }
        try {
            String username = request.getUsername();
            final String originalUsername = username;
            // Only the part after the slash is kept when it is non-empty: "inst/bob" gives "bob",
            // "/bob" gives "bob", and "bob/" splits to ["bob"] and gives "bob"; names without a
            // slash are passed unchanged.
            if (originalUsername != null && originalUsername.contains("/")) {
                String[] userInst = originalUsername.split("/");
                if (userInst.length > 1 && userInst[1] != null && !StringUtil.isEmpty(userInst[1])) {
                    username = userInst[1];
                } else if (userInst.length > 0 && userInst[0] != null && !StringUtil.isEmpty(userInst[0])) {
                    username = userInst[0];
                }
            }
            final CertificateHelper helper = CertificateHelper.getInstance();
            String requestName = request.getRequestName();
            // For authenticate requests the name checked against the signature comes from the BES
            // context, or "" when the context has none, rather than from the request itself.
            if (request instanceof AuthenticateRequest) {
                requestName = getBESRequestName();
            }
            // The payload is checked against the hub private key, the user's public key, the
            // request name, ORS id, interaction id and the normalized user name; a false result
            // and any cryptographic exception both surface as SamAuthenticationException.
            boolean isReqValid = helper.validateCertificate(securityPayload,
                    hubPrivatekey,
                    userCertificate.getPublicKey(),
                    requestName,
                    request.getOrsId(),
                    request.getInteractionId(),
                    username
            );
            if (!isReqValid){
                throw new SamAuthenticationException("Certificate authentication failed.");
            }
            LOG.debug("Request [" + request.getRequestName() + "] validated through certificate helper !");
            return true;
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException |
                IllegalBlockSizeException | BadPaddingException ex) {
            throw new SamAuthenticationException(ex, "Failed while decrypting the request.");
        }
    }

    private static void endSingleTransaction(final AbstractConnectionData masterDatabaseConnection) throws AccessException {
        try {
            // Only a connection that exists and is still inside a single transaction is ended; a
            // DataAccessException becomes an AccessException with status DATA_ACCESS_ERROR.
            if ((masterDatabaseConnection != null) &&
                        masterDatabaseConnection.isInSingleTransaction()) {
                masterDatabaseConnection.endSingleTransaction();
            }
        } catch (DataAccessException e) {
            throw new AccessException(e, AccessStatus.DATA_ACCESS_ERROR);
        }
    }    

    /**
     * Determines if access is allowed for a specified privilege to the specified repository objects evaluated by all authorization providers.
     *
     * @param resourceList     the list of secure resources
     * @param privilegeType the Quanotro privilege type to secure
     * @param usc           security credentials
     * @return a Map that contains the authorization decisions (values) that are mapped by resource uids (keys)
      */
    public Map isAccessAllowed(List resourceList,
            final PrivilegeType privilegeType,
            UserProfile usc) {
        // Providers are asked in list order and the first non-null map is returned as is, with
        // resource uids as keys; a provider returning null passes the turn, and if none answers
        // the call fails with SIP-18019.
        for (Iterator<AuthorizationProvider> authzIter = authzProviders.iterator(); authzIter.hasNext();) {
            final Map result = authzIter.next().isAccessAllowed(resourceList,
                    privilegeType.toString(),
                    usc);
           if (result == null) {
                continue;
            }
            return result;
        }
        throw new SipRuntimeException("SIP-18019", null, null, null);
    }

    /**
     * Utility method to be used for resolving requests. It sets connection data in a thread local variable
     * @param connectionData
     */
    static public void setThreadLocalConnectionData(final ConnectionData connectionData) {
        localConnectionData.set(connectionData);
    }

    /**
     * Utility method to be used for resolving requests. It gets connection data from a thread local variable
     */
    static public AbstractConnectionData getThreadLocalConnectionData() {
        // The stored value is cast to AbstractConnectionData on the way out, while the setter
        // accepts any ConnectionData.
        return (AbstractConnectionData)localConnectionData.get();
    }

    /**
     * Utility method to be used for resolving requests. It sets UserProfile in a  thread local variable
     * @param userProfile
     */
    static public void setThreadLocalUserProfile(UserProfile userProfile) {
        localUserProfile.set(userProfile);
    }

    /**
     * Utility method to be used for resolving requests. It gets UserProfile from a thread local variable
     */
    static public UserProfile getThreadLocalUserProfile() {
        return localUserProfile.get();
    }

    /**
     * Utility method to be used for resolving requests. It sets AccessAllowed flag in a thread local variable
     * @param flag
     */
    static public void setThreadLocalAccessAllowed(Boolean flag) {
        localAccessAllowed.set(flag);
    }

    /**
     * Utility method to be used for resolving requests. It gets  AccessAllowed flag from a thread local variable
     */
    static public Boolean getThreadLocalAccessAllowed() {
        return localAccessAllowed.get();
    }

    /**
     * Utility method to be used for resolving requests. It sets security Credential in  a thread local variable
     * @param sc
     */
    static public void setThreadLocalSecurityCredential(SecurityCredential sc) {
        localSecurityCredential.set(sc);
    }

    /**
     * Utility method to be used for resolving requests. It gets  security Credential from  a thread local variable
     */
    static public SecurityCredential getThreadLocalSecurityCredential() {
        return localSecurityCredential.get();
    }

    /**
     * Resets to nulls all thread local storage
     */
    static public void resetThreadLocals() {
        // Thread-local values outlive a request on a pooled thread, so without this reset the next
        // task on the same thread would see the previous user's profile and connection.
        setThreadLocalAccessAllowed(null);
        setThreadLocalConnectionData(null);
        setThreadLocalUserProfile(null);
        setThreadLocalSecurityCredential(null);
    }

    /**
     * Get ReposDatabase for ORS with given id, if database id is not null.
     *
     * @param database
     * @return ReposDatabase
     * @throws ReposException
     */
    protected ReposDatabase getReposDatabase(String database) throws ReposException {
        ReposDatabase reposDatabase = null;
        // A null id returns null without any lookup; an id with no matching database fails with
        // SIP-10068.
        if (database != null) {
            reposDatabase = ReposDatabase.getDatabaseById(database, false);
            if (reposDatabase == null) {
                throw new SipRuntimeException("SIP-10068", (Object) database, (Object) null);
            }
        }
        return reposDatabase;
    }

    /**
     * Get AbstractConnectionData for ORS with given Id, connected as an externally authenticated user.
     *
     * @param userName the name of the connected user
     * @param databaseId the ORS id
     * @param useDBTx whether database transactions are used
     * @return the connection data
     */

    public AbstractConnectionData getConnectionData(String userName, String databaseId, boolean useDBTx) throws AccessException, ReposException {
        // databaseId must not be null, since the returned database is used right away.
        ReposDatabase database = getReposDatabase(databaseId);
        database.setUseDBTx(useDBTx);
        // The connectivity check runs before a connection is taken, so an unreachable database
        // fails with DATABASE_CONNECT_FAILURE.
        if (!database.canConnectToDatabase()) {
            throw new ReposException(ReposExceptionError.DATABASE_CONNECT_FAILURE, LOG);
        }

        final AbstractConnectionData connectionData = (AbstractConnectionData) database.getConnection();
        // The minimum-version check runs only when the server cache holds no entry for this
        // connection's database id.
        final Object dbVersion = ServerCache.getServerCache().get(ServerCache.CacheType.ALWAYS_ENABLE, "ReposDatabase.validateDatabaseVersion", connectionData, connectionData.getDatabaseId());
        if (dbVersion == null) {
            database.validateDatabaseAgainstMinimumVersion();
        }
        
        // The connected user exists only in memory: it has an empty password, a fixed row id,
        // metadata user name "External" and the externally authenticated flag, and it carries the
        // same transaction setting as the database.
        final ReposUser user = ReposUser.createUser(userName, "");
        final String dummyRowid = "INST.0        ";
        user.getMetaData().setPrimaryKey(dummyRowid);
        user.getMetaData().setUserName("External");
        user.setExternallyAuthenticated(true);
        user.setUseDBTx(useDBTx);
        connectionData.setConnectedUser(user);
        connectionData.getConnectedDatabaseInfo();

        return connectionData;
    }

    /**
     * Resource uids have the form "orsId@objectUid", and these helpers build and split that form.
     */
    public static class SamUtilities {
        public static final String RESOURCE_SEPARATOR = "@";

        public static String makeResourceUid(String orsId, String uid) {
            return orsId + RESOURCE_SEPARATOR + uid;
        }

        public static String getQuanotroObjectUid(String resourceUid) {
            // The split happens at the first "@", so "ors1@A@B" gives "A@B"; a uid with no "@"
            // fails with SIP-18008.
            final int i = resourceUid.indexOf(RESOURCE_SEPARATOR);
            if(i>=0) {
                return resourceUid.substring(i+1);
            }

            throw new SipRuntimeException("SIP-18008", (Object) resourceUid, (Object) null);
        }

        public static Map<String, List<PrivilegeType>> getUserResources(UserProfile userProfile,
                List<SecureResource> resourceList,
                PrivilegeType privilegeType,
                boolean userResources) {

            // A null privilegeType means every privilege is checked, with one isAccessAllowed call
            // per privilege over the whole resource list.
            final Collection<PrivilegeType> privileges = privilegeType==null ? PrivilegeType.getAllPrivileges() : Collections.singletonList(privilegeType);

            final Map<String, List<PrivilegeType>> resourcePrivilegesMap = new HashMap<String, List<PrivilegeType>>();
            for(PrivilegeType privilege : privileges) {
                final Map authDecisions = SAManager.getInstance().isAccessAllowed(resourceList, privilege, userProfile);
                for(SecureResource resource : resourceList) {
                    List<PrivilegeType> resourcePrivilegesList;
                    final String uid = resource.getResourceUid();
                    // Every resource gets an entry, even if no privilege ends up in its list.
                    if(resourcePrivilegesMap.containsKey(uid)) {
                        resourcePrivilegesList = resourcePrivilegesMap.get(uid);
                    }
                    else {
                        resourcePrivilegesList = new ArrayList<PrivilegeType>();
                        resourcePrivilegesMap.put(uid, resourcePrivilegesList);
                    }
                    final AuthorizationDecision decision = (AuthorizationDecision) authDecisions.get(uid);
                    // With userResources false a privilege is added when the resource is not
                    // private; with true it is added when access is allowed. For example, with
                    // READ and UPDATE checked and only READ allowed, userResources true yields
                    // [READ] for that resource.
                    if(!userResources) {
                        if(!decision.isPrivateResource()) {
                            resourcePrivilegesList.add(privilege);
                        }
                    } else {
                        if (decision.isAllowed()) {
                            resourcePrivilegesList.add(privilege);
                        }
                    }
                }
            }

            return resourcePrivilegesMap;
        }
    }

    public boolean hasReadPrivilegeForSmartSearchField(MrmRepository mrmRepository, String orsId, SearchableField field, ReposUser user) throws ReposException {
        // Administrators are granted without any provider being asked.
        if (user.isAdministrator()) {
            return true;
        }
        final ReposDatabase db = ReposDatabase.getDatabase(orsId);
        final ConnectionData connectionData = db.getConnection();
        connectionData.setConnectedUser(user);
        // The searchable field is resolved to its column and that column's table, and their object
        // uids become the resource uid and its owner uid.
        final COField coField = field.getCOField(mrmRepository);
        final MrmColumn mrmColumn = coField.getColumn(mrmRepository);
        final String columnUid = mrmColumn.getQuanotroObjectUid(mrmRepository);
        final MrmTable mrmTable = MrmColumn.findTableById(mrmRepository, mrmColumn.getTableId());
        final String tableUid = mrmTable.getQuanotroObjectUid(mrmRepository);
        final SecurityCredential sc = new SecurityCredential();
        sc.setUsername(user.getUserName());
        sc.setPassword(user.getPassword());
        sc.setDatabaseId(orsId);
        final SAManager samManager = getInstance();
        // This sets the thread-local connection for the calling thread, and createUserProfile
        // below also sets the thread-local profile; both stay set after the method returns.
        SAManager.setThreadLocalConnectionData(connectionData);
        final UserProfile userProfile = samManager.createUserProfile(sc, connectionData);
        final String secureResourceUid = SamUtilities.makeResourceUid(orsId, columnUid);
        final String secureResourceParentUid = SamUtilities.makeResourceUid(orsId, tableUid);
        final SecureResource secureResource = new SecureResource(secureResourceUid);
        secureResource.setOwnerUid(secureResourceParentUid);
        final List<SecureResource> resourceList = new ArrayList<SecureResource>();
        resourceList.add(secureResource);
        // Only READ is asked for, on a single resource keyed by the column's uid.
        final Map authDecisions = samManager.isAccessAllowed(resourceList, PrivilegeType.READ, userProfile);
        final AuthorizationDecision decision = (AuthorizationDecision) authDecisions.get(secureResourceUid);
        return decision.isAllowed();
    }

    public static UserProfile getProfile(String userName, String orsID) {
        return userProfilesByNameAndOrs.get(userProfileKey(userName, orsID));
    }

    public static UserProfile addProfile(String userName, String orsID, UserProfile profile) {
        // Returns the profile previously stored under the same user and ORS, or null if there was
        // none.
        return userProfilesByNameAndOrs.put(userProfileKey(userName, orsID), profile);
    }

    public static void cleanUser(String userName) {
        // Keys are gathered first and removed afterwards; the prefix "bob|" removes "bob|ors1" and
        // "bob|ors2" but not "bobby|ors1".
        LinkedList<String> l = new LinkedList<String>();
        Enumeration<String> keys = userProfilesByNameAndOrs.keys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            if(key.startsWith(userName+"|")) {
                l.add(key);
            }
        }
        for (String key : l) {
            userProfilesByNameAndOrs.remove(key);
        }
    }

    private static String userProfileKey(String userName, String orsID) {
        return userName + USER_NAME_ORS_DELIM + orsID;
    }

    /**
     * Removes three kinds of entries: a role member's profile for databaseId that lacks the role,
     * every entry in any ORS for role members with no cached profile for databaseId, and any
     * cached profile that lists the role although its user is no longer a member.
     */
    public static void cleanUser(ReposSamRole role, String databaseId) {
        HashSet<String> toBeRemoved = new HashSet<>();
        LinkedList<String> usersToRemove = new LinkedList<>();

        LinkedList<String> rolesUsers = new LinkedList<>();
        for (ReposUser reposUser : (List<ReposUser>) role.getUsers()) {
            rolesUsers.add(reposUser.getName());
        }
        for (String rolesUserName : rolesUsers) {
            String key = userProfileKey(rolesUserName, databaseId);
            UserProfile profileFromCache = userProfilesByNameAndOrs.get(key);
            if (profileFromCache != null) {
                // cached profiles without the role are removed
                if (!profileFromCache.getUserRoleNames().contains(role.getName()))
                    toBeRemoved.add(key);
            } else {
                usersToRemove.add(rolesUserName);
            }
        }

        // Keys are only collected while the map is walked, and removal happens afterwards in one
        // pass.
        for (Map.Entry<String, UserProfile> entry : userProfilesByNameAndOrs.entrySet()) {
            String key = entry.getKey();
            for (String userNameToRemove : usersToRemove) {
                if (key.startsWith(userNameToRemove+"|")) {
                    toBeRemoved.add(key);
                }
            }
            UserProfile profile = entry.getValue();
            // The user name is the text before the first "|", so "bob|ors1" gives "bob".
            String userNameInKey = key.substring(0, key.indexOf("|"));

            if (profile.getUserRoleNames().contains(role.getName()) && !rolesUsers.contains(userNameInKey)) {
                toBeRemoved.add(key);
            }
        }
        for (String key : toBeRemoved) {
            userProfilesByNameAndOrs.remove(key);
        }
    }

    public UserProfile getUserProfile(AuthenticateResponse authenticateResponse, String orsId) {
        // The current thread's profile is preferred, then the static map entry for the response's
        // user name and this ORS.
        UserProfile profile = getThreadLocalUserProfile();
        if (profile != null) {
            return profile;
        }
        profile = SAManager.getProfile(authenticateResponse.getUsername(), orsId);
        if (profile != null) {
            return profile;
        }
        // The fallback profile carries only role names, each converted through
        // QuanotroObjectType.getQuanotroObjectName, and it is not stored anywhere.
        profile = new UserProfile();
        List<String> roleNames = authenticateResponse.getRoleNames();
        profile.setUserRoleNames(roleNames.stream().map(QuanotroObjectType::getQuanotroObjectName).collect(Collectors.toList()));
        return profile;
    }

    public SecureResource getSecureResourceForColumnOrRootObjectUid(MrmRepository mrmRepository, String uid, String orsId) {
        QuanotroObjectProvider objectByQuanotroObjectUid = mrmRepository.findObjectByQuanotroObjectUid(uid);
        SecureResource secureResource = null;
        // A column gets its table's resource uid as its owner; any other lookup result, including
        // null, is treated as a root object with no owner.
        if (objectByQuanotroObjectUid instanceof MrmColumn) {
            MrmColumn mrmColumn = (MrmColumn) objectByQuanotroObjectUid;
            // uid is column UID
            final MrmTable mrmTable = mrmRepository.findTableById(mrmColumn.getTableId());
            secureResource = new SecureResource(SAManager.SamUtilities.makeResourceUid(orsId,
                    uid),
                    SAManager.SamUtilities.makeResourceUid(orsId, mrmTable.getQuanotroObjectUid(mrmRepository)));
        } else {
            // uid is ROOT_OBJECT UID
            secureResource = new SecureResource(SAManager.SamUtilities.makeResourceUid(orsId, uid));
        }
        return secureResource;
    }
    

    private String getBESRequestName() {

        // Returns the request name of the current BES context, or "" when there is no context or
        // it has no name.
        final BESContext context = BESContext.getContext();
        if ( context != null ) {
            String name = context.getRequestName();
            if ( name != null ) {
                return name;
            }
        }
        return "";
    }
}
