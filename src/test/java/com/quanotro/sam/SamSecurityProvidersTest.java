/*
 * Exercises three security parts without a database. The first is the authentication factory with
 * no login modules loaded. The second is a JAAS login through an in-memory Configuration whose
 * only module is RepositoryLoginModule. The third is the authorization provider's decisions for
 * profiles built in place. Login outcomes come from masterEjb, a dynamic proxy that answers
 * validateIdentity for one user and records each call in validations; both are static because JAAS
 * creates the module itself. After each test they and the SAManager thread locals are reset, so
 * nothing carries between tests.
 */
package com.quanotro.sam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.quanotro.sam.authn.QuanotroAuthenticationFactory;
import com.quanotro.sam.authn.jaas.QuanotroCallbackHandler;
import com.quanotro.sam.authn.jaas.QuanotroLoginModule;
import com.quanotro.sam.authz.QuanotroAuthorizationFactory;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposUserDataAccessObject;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.masterejb.MasterEjb;

/**
 * Runs the SAM authentication provider, the repository login module (through JAAS, with the master
 * repository answered in memory) and the authorization provider on decisions that need no
 * database.
 */
class SamSecurityProvidersTest {

    /**
     * The Configuration built in login returns the same entry for any name, so this only labels
     * the context.
     */
    private static final String LOGIN = "QuanotroLoginTest";

    /** What the login module's master repository answers; set by each test. */
    static MasterEjb masterEjb;

    /** The validateIdentity calls the master repository received, as "user:password". */
    static final List<String> validations = new ArrayList<String>();

    /**
     * The one ReposUser the proxy returns; tests compare with assertSame, so the payload has to be
     * this very object.
     */
    private final ReposUser jsmith = new ReposUser(new ReposUserDataAccessObject(DataObjectType.USER, "42"));

    @AfterEach
    void clear() {
        masterEjb = null;
        validations.clear();
        SAManager.resetThreadLocals();
    }

    @Test
    void authenticationIsRefusedUntilLoginModulesAreLoaded() {
        // An empty map configures no login modules.
        QuanotroAuthenticationFactory factory = new QuanotroAuthenticationFactory();
        factory.initialize(Collections.emptyMap());

        SamAuthenticationException e = assertThrows(SamAuthenticationException.class,
                () -> factory.getAuthenticationProvider().validateIdentity(profile("jsmith", "pw")));

        // The refusal is identified by error code SIP-18028.
        assertEquals("SIP-18028", e.getErrorCode());
    }

    @Test
    void passwordLoginAcceptsOnlyWhatTheRepositoryValidates() throws Exception {
        masterEjb = repository("jsmith", "right-pw", null);
        UserProfile right = profile("jsmith", "right-pw");

        login(right);

        assertSame(jsmith, right.getPayload());
        // With its only SUFFICIENT module failing, LoginContext.login throws LoginException.
        assertThrows(LoginException.class, () -> login(profile("jsmith", "wrong-pw")));
        // Both attempts reached the repository, in order, recorded as user:password.
        assertEquals(Arrays.asList("jsmith:right-pw", "jsmith:wrong-pw"), validations);
    }

    @Test
    void userAndHashPayloadLogsInAsThePayloadUser() throws Exception {
        PasswordHashAuthenticationUtils utils = new PasswordHashAuthenticationUtilsImpl();
        byte[] hash = utils.getHash("right-pw");
        // This repository knows jsmith by hash only, so a password check against it fails.
        masterEjb = repository("jsmith", null, hash);
        // The profile's own user and null password play no part; the payload names jsmith and
        // carries the hash.
        UserProfile profile = profile("bpm-engine", null);
        profile.setPayload(utils.getPayload(new PasswordHashAuthenticationUtils.UserAndHash("jsmith", hash)));

        login(profile);

        // After login the profile's username is replaced by the payload's user.
        assertEquals("jsmith", profile.getUsername());
        assertSame(jsmith, profile.getPayload());
        // Only the hash path was used, recorded with "#hash" in place of the bytes.
        assertEquals(Collections.singletonList("jsmith:#hash"), validations);
    }

    @Test
    void certificatePayloadIsNotTakenForAPassword() {
        masterEjb = repository("jsmith", "right-pw", null);
        UserProfile profile = profile("jsmith", "right-pw");
        // A payload that does not hold a user and hash makes the login fail even with the right
        // password, and the repository is not asked at all.
        profile.setPayload("c2lnbmVk===c2lnbmF0dXJl".getBytes(StandardCharsets.UTF_8));

        assertThrows(LoginException.class, () -> login(profile));
        assertTrue(validations.isEmpty(), validations.toString());
    }

    @Test
    void authorizationGivesNoDecisionBeforeRoleNamesAreResolved() {
        UserProfile profile = profile("jsmith", "pw");
        profile.setUserRoleNames(Collections.singletonList("DataSteward"));

        // The profile has role names but no roles, and no connection data is set on the thread.
        // The provider answers with null rather than a map of decisions.
        Map decisions = new QuanotroAuthorizationFactory().getAuthorizationProvider().isAccessAllowed(
                Collections.singletonList(new SecureResource("ors1@" + QuanotroObjectType.BATCH_GROUP.makeUid("Nightly"))),
                PrivilegeType.EXECUTE.getPrivilegeType(), profile);

        assertNull(decisions);
    }

    @Test
    void proxyUserReachesOnlyTheBatchGroupResource() {
        // An empty DataSourceConnectionData is placed in the SAManager thread local before
        // decisions are asked for; clear() removes it after the test.
        SAManager.setThreadLocalConnectionData(new DataSourceConnectionData());
        UserProfile proxy = profile("proxy", "pw");
        proxy.setUserRoles(Collections.singletonList("ROLE_PROXY"));
        proxy.setUserRoleNames(Collections.singletonList(Role.PROXY_USER_ROLE));
        String batchGroups = "ors1@" + QuanotroObjectType.BATCH_GROUP.makeUid("BATCH_GROUP");
        String party = "ors1@" + QuanotroObjectType.BASE_OBJECT.makeUid("C_PARTY");

        Map decisions = new QuanotroAuthorizationFactory().getAuthorizationProvider().isAccessAllowed(
                Arrays.asList(new SecureResource(batchGroups), new SecureResource(party)),
                PrivilegeType.EXECUTE.getPrivilegeType(), proxy);

        // The proxy role is allowed EXECUTE on the batch group resource. The base object is
        // refused and marked as a private resource.
        assertTrue(((AuthorizationDecision) decisions.get(batchGroups)).isAllowed());
        AuthorizationDecision partyDecision = (AuthorizationDecision) decisions.get(party);
        assertFalse(partyDecision.isAllowed());
        assertTrue(partyDecision.isPrivateResource());
    }

    @Test
    void readOfRelationshipMetadataNeedsSomeRole() {
        SAManager.setThreadLocalConnectionData(new DataSourceConnectionData());
        String hierarchy = "ors1@" + QuanotroObjectType.BASE_OBJECT.makeUid("C_RBO_HIERARCHY");
        List<SecureResource> resources = Collections.singletonList(new SecureResource(hierarchy));
        UserProfile steward = profile("jsmith", "pw");
        steward.setUserRoles(Collections.singletonList("ROLE_STEWARD"));
        steward.setUserRoleNames(Collections.singletonList("DataSteward"));
        UserProfile noRoles = profile("guest", "pw");

        AuthorizationProvider provider = new QuanotroAuthorizationFactory().getAuthorizationProvider();
        // The same READ request on the hierarchy base object is allowed for a profile with a role
        // and refused for one with none.
        Map stewardDecisions = provider.isAccessAllowed(resources, PrivilegeType.READ.getPrivilegeType(), steward);
        Map guestDecisions = provider.isAccessAllowed(resources, PrivilegeType.READ.getPrivilegeType(), noRoles);

        assertTrue(((AuthorizationDecision) stewardDecisions.get(hierarchy)).isAllowed());
        assertFalse(((AuthorizationDecision) guestDecisions.get(hierarchy)).isAllowed());
    }

    private static UserProfile profile(String username, String password) {
        UserProfile profile = new UserProfile();
        profile.setUsername(username);
        profile.setPassword(password);
        return profile;
    }

    private static void login(UserProfile profile) throws LoginException {
        // Replaces the JAAS configuration file with a single SUFFICIENT entry naming
        // RepositoryLoginModule, which LoginContext instantiates by class name.
        Configuration configuration = new Configuration() {
            @Override
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                // the entry QuanotroJaasConfiguration builds for a configured login module
                return new AppConfigurationEntry[] {new AppConfigurationEntry(RepositoryLoginModule.class.getName(),
                        AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT, Collections.emptyMap())};
            }
        };
        // The callback handler answers the module's callbacks from the profile. The module's
        // results appear in that same profile, as the payload and username assertions show.
        new LoginContext(LOGIN, null, new QuanotroCallbackHandler(profile), configuration).login();
    }

    /**
     * A master repository that knows one user, validated either by password or by password hash.
     */
    private MasterEjb repository(String user, String password, byte[] hash) {
        // Any method other than validateIdentity throws UnsupportedOperationException. The second
        // argument picks the path: a byte array is checked as a hash by content with
        // Arrays.equals, and anything else is compared with equals against the password. A match
        // returns jsmith; otherwise the result is null.
        return (MasterEjb) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {MasterEjb.class},
                (proxy, method, args) -> {
                    if (!"validateIdentity".equals(method.getName())) {
                        throw new UnsupportedOperationException(method.getName());
                    }
                    if (args[1] instanceof byte[]) {
                        validations.add(args[0] + ":#hash");
                        return user.equals(args[0]) && Arrays.equals(hash, (byte[]) args[1]) ? jsmith : null;
                    }
                    validations.add(args[0] + ":" + args[1]);
                    return user.equals(args[0]) && args[1].equals(password) ? jsmith : null;
                });
    }

    /**
     * The login module with the master repository of the test in place of the EJB lookup.
     */
    public static class RepositoryLoginModule extends QuanotroLoginModule {
        /**
         * Returns whatever the current test set; after clear() that is null.
         */
        @Override
        protected MasterEjb getMasterEjb() {
            return masterEjb;
        }
    }
}
