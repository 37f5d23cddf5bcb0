/*
 * Builds a StepContextImpl for each entry point: job starter, REST calls with or without an ORS,
 * EJB calls, job workers and the task daemon. Most paths do the same steps in order. They look up
 * the ReposDatabase by id and stop with SIP-10068 when it is absent, then take that record's own
 * id, connection data and MrmRepository. They then get an SDO HelperContext and wrap a CallContext
 * in a SifImpl. The REST paths also store the profile and connection on the current thread through
 * SAManager. The EJB and job-worker paths share getUserProfile, which tries SamUserProfileCache
 * before building a profile from repository roles.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.interact.InteractUtil;
import com.valmeto.mdm.cs.CallContext;
import com.valmeto.mdm.cs.api.CompositeServiceException;
import com.valmeto.mdm.cs.client.CompositeServiceClient;
import com.valmeto.mdm.cs.server.HelperContextAware;
import com.valmeto.mdm.cs.server.rest.Credentials;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sam.common.cache.SamUserProfileCache;
import com.quanotro.sif.message.Password;

import commonj.sdo.helper.HelperContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.eclipse.persistence.sdo.helper.SDOHelperContext;

/**
 * Factory for creating an StepContext from supplied credentials or payload
 * 
 *
 */
public class StepContextFactory
{

    /**
     * Create StepContextImpl for job starter
     * 
     * @param orsId
     *            HUB ORS
     * @param userName
     *            HUB User Name to be used
     * @param isAdmnistrator
     *            Is Admin User
     * @return stepContext with required data
     * @throws SipException
     */
    public static StepContext createStepContextForJobStarter(String orsId, String userName, boolean isAdmnistrator) throws SipException {

        // For ORS only.
        ReposDatabase reposDatabase = ReposDatabase.getDatabaseById(orsId, false);

        // The lookup returns null for an unknown id, so the check must come before getConnection
        // or any later use of the record.
        if (reposDatabase == null) {
            // add localized message
            throw new SipException("SIP-10068", orsId,
                    String.format("Database %s is not found", orsId), null);
        }

        // From here on the id stored on the database record is used, not the caller's string, so
        // the helper context, CallContext and StepContextImpl all see the same id.
        orsId = reposDatabase.getDatabaseId();
        ConnectionData connectionData = reposDatabase.getConnection();
        MrmRepository mrmRepository = MetaDataUtils.getMrmRepository(connectionData);

        HelperContextAware helperContextAware = new HelperContextAware();
        SDOHelperContext helperContext = helperContextAware.getSDOHelperContext(orsId, mrmRepository);
        // The CallContext carries only the ORS and user name, with no password or payload, so the
        // SifImpl acts with no credentials of its own.
        CallContext callContext = new CallContext(orsId, userName, (String) null);
        Sif sif = new SifImpl(callContext);

        // This method sets no profile itself, so the step context gets whatever profile a caller
        // has already placed on this thread.
        UserProfile userProfile = SAManager.getThreadLocalUserProfile();
        StepContextImpl stepContextImpl = new StepContextImpl(helperContext, sif, orsId, mrmRepository, userProfile, isAdmnistrator);
        // The constructor takes no connection data, so it is attached afterwards, as every factory
        // method here does except the task daemon one.
        stepContextImpl.setConnectionData(connectionData);
        return stepContextImpl;
    }

    /**
     * Delegates to the four-argument overload with asyncSdo set to false.
     */
    public static StepContextImpl createStepContextForRest(String orsId, Credentials credentials, HttpServletRequest request)
            throws SipException
    {
        return createStepContextForRest( orsId, credentials, request, false );
    }
    public static StepContextImpl createStepContextForRest(String orsId, Credentials credentials, HttpServletRequest request, boolean asyncSdo) throws SipException
    {
        String username = credentials.getUsername();
        ReposUser reposUser = ReposUser.getUser(username);

        ReposDatabase reposDatabase = ReposDatabase.getDatabaseById(orsId, false);

        if (reposDatabase == null) {
            // add localized message
            throw new SipException("SIP-10068", orsId,
                    String.format("Database %s is not found", orsId), null);
        }

        orsId = reposDatabase.getDatabaseId();
        ConnectionData connectionData = reposDatabase.getConnection();
        // Binds the repository user to the connection, so role lookups made on this connection
        // later refer to the caller.
        connectionData.setConnectedUser(reposUser);
        // The profile is built from the response held in the credentials for this ORS, and its
        // role lists may be partly filled.
        UserProfile userProfile = SAManager.getInstance().getUserProfile(credentials.getResponse(), orsId);
        // populate UserProfile with roles
        if (!reposUser.isAdministrator() && userProfile.getUserRoleNames() != null && !userProfile.getUserRoleNames().isEmpty())
        {
            // The user is not an admin and has role names in userProfile
            if (userProfile.getUserRoles() == null || userProfile.getUserRoles().isEmpty())
            {
                // Role primary keys are missing, load them for the profile
                List<String> roles = ReposSamRole.getRolesForUser(connectionData, userProfile);
                // This path is for a non-admin whose profile already has role names but no role
                // keys, so only the keys are loaded and the names are kept.
                userProfile.setUserRoles(roles);
            }
        } else {
            // This path is for an administrator, or a user with no role names. Both role lists are
            // replaced with the user's SAM roles; for example, an admin whose profile listed two
            // names ends with exactly the names and keys found in the repository.
            List<ReposSamRole> samRoles = ReposSamRole.getRolesForUser(connectionData, reposUser);

            userProfile.setUserRoles(samRoles.stream().map(ReposSamRole::getPrimaryKey).collect(Collectors.toList()));
            userProfile.setUserRoleNames(samRoles.stream().map(ReposSamRole::getName).collect(Collectors.toList()));
        }

        // StringUtils.isBlank treats null, empty and whitespace-only names alike, so any of these
        // falls back to the login name from the credentials.
        if(StringUtils.isBlank(userProfile.getUsername())){
            userProfile.setUsername(username);
        }
        // The profile and connection go onto the current thread before the repository and schema
        // are loaded, so code running later on this thread, such as
        // createStepContextForJobStarter, can read them.
        SAManager.setThreadLocalUserProfile(userProfile);
        SAManager.setThreadLocalConnectionData(connectionData);

        MrmRepository mrmRepository = MetaDataUtils.getMrmRepository(connectionData);

        HelperContextAware helperContextAware = new HelperContextAware();
        // The schema context is loaded in the background and handed over as a Future, so the rest
        // of the context is built without waiting for it.
        Future<SDOHelperContext> helperContext = helperContextAware.getSDOHelperContextAsync(orsId, mrmRepository);
        CallContext ctx;
        // When the credentials carry both, the payload wins over the password.
        if (credentials.getPayload() != null)
        {
            ctx = new CallContext(orsId, credentials.getUsername(), credentials.getPayload());
        }
        else
        {
            ctx = new CallContext(orsId, credentials.getUsername(), credentials.getPassword());
        }
        StepContextImpl stepContextImpl = new StepContextImpl(helperContext, new SifImpl(ctx), orsId, mrmRepository, userProfile, reposUser.isAdministrator());
        stepContextImpl.setConnectionData(connectionData);
        stepContextImpl.setHttpRequest(request);
        return stepContextImpl;
    }

    /**
     * Creates StepContextImpl for REST endpoints when user is not requesting ors
     *
     * @param credentials
     *            Credentials from request
     * @param request
     *            HTTP Request
     *
     * @return stepContext with required data
     * @throws SipException
     */
    public static StepContextImpl createStepContextForRest(Credentials credentials, HttpServletRequest request)
            throws SipException
    {
        String username = credentials.getUsername();
        ReposUser reposUser = ReposUser.getUser(username);

        // With no ORS requested, the master database supplies the connection.
        ReposDatabase reposDatabase = ReposDatabase.getMasterDatabase();
        ConnectionData connectionData = reposDatabase.getConnection();
        connectionData.setConnectedUser(reposUser);

        SAManager.setThreadLocalConnectionData(connectionData);
        // This is a fresh profile holding only the user name and no roles, and it replaces any
        // profile already on the thread.
        UserProfile userProfile = new UserProfile();
        userProfile.setUsername(username);

        SAManager.setThreadLocalUserProfile(userProfile);

        CallContext ctx;
        if (credentials.getPayload() != null)
        {
            ctx = new CallContext(null, credentials.getUsername(), credentials.getPayload());
        }
        else
        {
            ctx = new CallContext(null, credentials.getUsername(), credentials.getPassword());
        }
        // Without an ORS there is no schema or repository, so those are null. The cast chooses the
        // constructor that takes a HelperContext rather than the one that takes a Future.
        StepContextImpl stepContextImpl = new StepContextImpl((HelperContext) null, new SifImpl(ctx), null, null, userProfile, reposUser.isAdministrator());
        stepContextImpl.setConnectionData(connectionData);
        stepContextImpl.setHttpRequest(request);
        return stepContextImpl;
    }

    public static StepContextImpl createStepContextForEjb(CallContext callContext) throws SipException {
        String orsId = callContext.getOrsId();
        String username = callContext.getUsername();
        
        // Get the User Role 
        ReposUser reposUser = ReposUser.getUser(username);

        // For ORS only.
        ReposDatabase reposDatabase = ReposDatabase.getDatabaseById(orsId, false);

        if (reposDatabase == null) {
            // add localized message
            throw new SipException("SIP-10068", orsId,
                    String.format("Database %s is not found", orsId), null);
        }

        orsId = reposDatabase.getDatabaseId();
        ConnectionData connectionData = reposDatabase.getConnection();
        connectionData.setConnectedUser(reposUser);

        // Role names come from the repository user, for admins and non-admins alike, and are used
        // only when no profile is cached.
        List<ReposSamRole> samRoles = ReposSamRole.getRolesForUser(connectionData, reposUser);
        List<String> roleNames = samRoles.stream().map(ReposSamRole::getName).collect(Collectors.toList());

        UserProfile userProfile = getUserProfile(orsId, username, connectionData, reposUser, roleNames);

        MrmRepository mrmRepository = MetaDataUtils.getMrmRepository(connectionData);
        HelperContextAware helperContextAware = new HelperContextAware();
        SDOHelperContext helperContext = helperContextAware.getSDOHelperContext(orsId, mrmRepository);

        // The caller's CallContext is reused unchanged, so the Sif keeps whatever credentials the
        // EJB call carried.
        StepContextImpl stepContextImpl = new StepContextImpl(helperContext, new SifImpl(callContext), orsId, mrmRepository, userProfile, reposUser.isAdministrator());
        stepContextImpl.setConnectionData(connectionData);

        return stepContextImpl;

    }

    public static StepContextImpl createStepContextForJobWorker(String pid, String userName, String password,
            List<String> roleNames, boolean isAdmin) throws ReposException {
        // get ReposDatabase from ORSId
        ReposDatabase reposDatabase = ReposDatabase.getDatabaseById(pid);
        if (reposDatabase == null)
            throw new SipRuntimeException("SIP-10068", pid,
                    String.format("Database %s is not found", pid), (Throwable) null);

        // The id is normalised to the record's own id, as in the other factory methods.
        pid = reposDatabase.getDatabaseId();
        // get ConnectionData based on ReposDatabase
        AbstractConnectionData acd = (AbstractConnectionData) reposDatabase.getConnection();
        ConnectionData connectionData;
        try {
            // A new connection is built from the stored connection's settings, but with the
            // database user name and the supplied password, instead of using the shared connection
            // object.
            connectionData = InteractUtil.createConnectionDataWithEncryptedPassword(acd.getDatabaseType(),
                    reposDatabase.getHostname(), reposDatabase.getDatabaseServerName(), acd.getDatabaseName(),
                    acd.getConnectionPort(), acd.getConnectionUrl(), acd.getDatabaseId(), acd.getConnectionProperties(),
                    acd.getDatabaseUserName(), password);
        } catch (DataAccessException e) {
            // The data-access failure is wrapped, so this method declares only ReposException.
            throw new ReposException(e, e.getMessage());
        }

        // Validate.notNull throws IllegalArgumentException if the utility returned null, stopping
        // before the repository is read.
        Validate.notNull(connectionData);

        MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);

        // get SDO HelperContext
        HelperContext helperContext = (new HelperContextAware()).getSDOHelperContext(pid, repos);


        // The roleNames from the caller matter only when the cache holds no profile for this user
        // and ORS.
        UserProfile profile = getUserProfile(pid, userName, connectionData, ReposUser.getUser(userName), roleNames);

        // create step context
        StepContextImpl stepContextImpl = new StepContextImpl(helperContext,
                new SifImpl(new CallContext(pid, userName, (String) null)), pid, repos, profile, isAdmin);
        // Only the new connection is attached; the stored connection read as acd is not.
        stepContextImpl.setConnectionData(connectionData);
        return stepContextImpl;
    }

    public static StepContext createStepContextForCreateTaskDaemon(String orsId)
            throws ReposException, CompositeServiceException
    {       
   
        // Load Schema to get the SDOHelper Context
        ReposUser adminUser = ReposUser.getUser("admin");

        // get ReposDatabase from orsId and ConnectionData from ReposDatabase
        ReposDatabase reposDatabase = ReposDatabase.getDatabaseById(orsId, false);

        if (reposDatabase == null)
        {
            // add localized message
            throw new SipRuntimeException("SIP-10068", orsId, String.format("Database %s is not found", orsId),
                    (Throwable) null);
        }
        orsId = reposDatabase.getDatabaseId();
        MrmRepository repository = MetaDataUtils.getMrmRepository(reposDatabase.getConnection());
        String adminUserName = adminUser.getUserName();
        String password = adminUser.getPassword();
        CallContext callContext = new CallContext(orsId, adminUserName, password);
        String username = callContext.getUsername();
        // For a user that is not an application user, the name is prefixed for the schema load;
        // for example "admin" becomes "hub/admin".
        if (!adminUser.isApplicationUser()) {
            callContext.setUsername("hub/" + username);
        }

        // load HelperContext
        Properties props = new Properties();
        props.setProperty("quanotro-client.protocol", "ejb");
        CompositeServiceClient client = CompositeServiceClient.newCompositeServiceClient(props);
        // The client returns a new CallContext that carries an encrypted payload for the
        // "loadSchemas" operation, and that context is used for the next call.
        callContext = client.setEncryptedSecurityPayload(callContext, "loadSchemas");
        client.loadSchemas(callContext);
        // After the load, the plain user name and the admin password are restored and the payload
        // is dropped, so getHelperContext and the SifImpl work from password credentials.
        callContext.setUsername(username);
        callContext.setPassword(new Password(password, true));
        callContext.setPayload(null);
        HelperContext helperContext = client.getHelperContext(callContext);

        SifImpl sifImpl = new SifImpl(callContext);

        // Look up the admin profile, logging in to the database if it is not cached yet
        UserProfile userProfile;

        // The profile is looked up by user name and ORS. A login to the database happens only when
        // it is missing, and then the lookup is repeated.
        userProfile = SAManager.getProfile("admin", orsId);
        if (userProfile == null)
        {
            try
            {
                adminUser.loginToDatabase(reposDatabase);
            } catch (AccessException e)
            {
                // The access failure's message is kept, but it is thrown as ReposException to
                // match the method's declared exceptions.
                throw new ReposException(e.getMessage());
            }
            userProfile = SAManager.getProfile("admin", orsId);
        }
        
        boolean isAdmin = adminUser.isAdministrator();

        //Prepare StepConext
        return new StepContextImpl(helperContext, sifImpl, orsId, repository, userProfile, isAdmin);
    }

    public static UserProfile findUserProfileInCache(String pid, String userName) {
        SamUserProfileCache cache = SamUserProfileCache.getInstance();
        String effectiveUserName = userName;
        // For names that contain a slash, the part after the first slash becomes the key; for
        // example "hub/jdoe" on ORS "ORS1" gives the key "ORS1-jdoe".
        if (effectiveUserName.contains("/")) {
            String[] userInst = effectiveUserName.split("/");
            if (userInst[1] != null && !StringUtils.isEmpty(userInst[1]))
                effectiveUserName = userInst[1];
        }
        String userProfileCacheKey = pid + "-" + effectiveUserName;
        // The id is passed as its own argument and is also the prefix of the key.
        return cache.getProfile(pid, userProfileCacheKey);
    }

    public static UserProfile getUserProfile(String pid, String userName, ConnectionData connectionData,
            ReposUser reposUser, List<String> roleNames) throws ReposException {
        // A cached profile is returned as it is, with its own roles, and the role arguments are
        // ignored.
        UserProfile profile = findUserProfileInCache(pid, userName);
        if (profile == null) {
            profile = new UserProfile();
            profile.setUsername(userName);
            // Copying the list keeps later changes to the caller's list out of the profile.
            profile.setUserRoleNames(new ArrayList<String>(roleNames));
            // Role keys are looked up through ReposUser.getUser(userName) rather than the
            // reposUser argument.
            profile.setUserRoles(ReposSamRole.getRolesForUser(connectionData, ReposUser.getUser(userName)).stream().map(ReposSamRole::getPrimaryKey).collect(Collectors.toList()));
        }
        return profile;
    }
}
