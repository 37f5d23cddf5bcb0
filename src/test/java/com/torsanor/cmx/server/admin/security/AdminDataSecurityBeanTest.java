/*
 * Exercises the security tools' bean on a started hub with its test databases. One test builds a
 * role with a read-only privilege on a new secure resource, gives it to a new user, and then
 * checks both the bean's role list and what SAM grants. Another deletes a user group that has a
 * member and reloads the groups. A third saves two provider files under one name and loads the
 * second by the rowid its commit returned. The hub is started once per class, and changes that are
 * meant to succeed run on a connection with the write lock set.
 */
package com.torsanor.cmx.server.admin.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSamProviderFileBlobDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRolePrivs;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUserGroup;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The security tools' bean on the started hub: a role is made with a privilege on a secure
 * resource and given to a user, who then holds that privilege and no other; a provider file saved
 * under the name of a stored one answers its own rowid.
 */
class AdminDataSecurityBeanTest {

    /**
     * The same password creates each user and fills the credential in granted, so SAM builds the
     * profile from the password the clerk was stored with.
     */
    private static final String PASSWORD = "clerk-secret";

    /**
     * JUnit makes a new test instance per test method by default, so each test gets its own bean,
     * while the hub state it works on is shared.
     */
    private final AdminDataSecurityBean bean = new AdminDataSecurityBean();

    /**
     * Runs once before the class: the test databases are started first, then the hub is
     * initialized against them.
     */
    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
    }

    /**
     * Opens a connection to the ORS test database with the given user set as connected; setting
     * the write lock is left to the caller.
     */
    private static ConnectionData ors(ReposUser user) throws ReposException {
        ConnectionData conn = ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection();
        conn.setConnectedUser(user);
        return conn;
    }

    @Test
    void aRoleWithAPrivilegeOnASecureResourceGivesTheUserThatPrivilege() throws Exception {
        // The clerk is created, committed and then reloaded by name, so later steps use the user
        // as read back from the repository.
        ReposUser clerk = ReposUser.createUser("clerk24", PASSWORD);
        clerk.commit(null);
        clerk = ReposUser.getUser("clerk24");
        // Gives the clerk access to the ORS, over a separate admin connection opened just for this
        // call.
        ReposDatabase.assignUsersToDatabases(ors(ReposUser.getUser("admin")),
                Collections.singletonList(clerk), Collections.singletonList(ReposDatabase.getDatabaseById(TestDatabases.ORS)));
        ConnectionData admin = ors(ReposUser.getUser("admin"));
        // Without the write lock the bean refuses to create the role with a ReposException, which
        // is why the lock is set only after this check.
        assertThrows(ReposException.class, () -> bean.createSamRole(admin, "Clerk", "Order clerks", null));
        admin.setHasWriteLock(true);

        ReposSamResource approve = bean.createResource(admin, "Orders", "approve");
        bean.updateSamResource(admin, approve);
        bean.createSamRole(admin, "Clerk", "Order clerks", null);
        // The role is found again by name because createSamRole's result is not used; its stored
        // primary key is what the privilege row points at.
        ReposSamRole role = ((List<ReposSamRole>) bean.getSamRoles(admin)).stream()
                .filter(r -> "Clerk".equals(r.getName())).findFirst().get();
        // Reread by uid so the privilege can point at the stored resource's primary key.
        ReposSamResource stored = ((List<ReposSamResource>) bean.getSamResources(admin)).stream()
                .filter(r -> approve.getUid().equals(r.getUid())).findFirst().get();
        // Only read is granted; the six other flags are set false, so the later DELETE check
        // expects a refusal.
        ReposSamRolePrivs privs = bean.createSamRolePrivs(admin);
        privs.setSamRoleRowId(role.getPrimaryKey());
        privs.setSamResourceRowId(stored.getPrimaryKey());
        privs.setPrivilegeReadInd(Boolean.TRUE);
        privs.setPrivilegeCreateInd(Boolean.FALSE);
        privs.setPrivilegeUpdateInd(Boolean.FALSE);
        privs.setPrivilegeDeleteInd(Boolean.FALSE);
        privs.setPrivilegeMergeInd(Boolean.FALSE);
        privs.setPrivilegeDesignInd(Boolean.FALSE);
        privs.setPrivilegeExecuteInd(Boolean.FALSE);
        role.setRolePrivs(Collections.singletonList(privs));
        bean.commitSamRole(admin, role);
        bean.updateSamRolesByUser(admin, Collections.singletonList(role), "clerk24");

        // Expects exactly one role, so an extra or duplicated assignment fails here.
        assertEquals(List.of("Clerk"), ((List<ReposSamRole>) bean.getSamRolesByUser(admin, clerk)).stream()
                .map(ReposSamRole::getName).collect(Collectors.toList()));
        // Refreshed before SAM is asked, so its decisions can see the role committed above.
        bean.refreshServerCache(admin);
        // What SAM then grants the clerk on the resource, asked as for a services request of the
        // clerk (the bean's own check needs the clerk's password, which a hub without its key
        // store cannot keep).
        SecureResource resource = new SecureResource(SAManager.SamUtilities.makeResourceUid(TestDatabases.ORS, approve.getUid()));
        // Read was granted and delete was not, so the answers expected in order are true, then
        // false.
        assertEquals(List.of(true, false), List.of(granted(clerk, PrivilegeType.READ, resource),
                granted(clerk, PrivilegeType.DELETE, resource)));
    }

    @Test
    void aDeletedUserGroupWithAMemberLeavesTheGroupsLoadable() throws Exception {
        ReposUser packer = ReposUser.createUser("packer24", PASSWORD);
        packer.commit(null);
        packer = ReposUser.getUser("packer24");
        ConnectionData admin = ors(ReposUser.getUser("admin"));
        admin.setHasWriteLock(true);
        ReposUserGroup packers = ReposUserGroup.createUserGroup("Packers", "Order packers");
        packers.addUsers(Collections.singletonList(packer));
        bean.commitUserGroup(admin, packers);

        bean.deleteUserGroup(admin, packers);

        // Only the deleted group's name is kept, so the expected list is empty whatever other
        // groups exist; the test also fails if loading the groups throws.
        assertEquals(List.of(), ((List<ReposUserGroup>) bean.getUserGroups(admin).getResultData()).stream()
                .map(ReposUserGroup::getName).filter("Packers"::equals).collect(Collectors.toList()));
    }

    @Test
    void aProviderFileSavedUnderTheNameOfAStoredOneAnswersItsOwnRowid() throws Exception {
        // Provider files are saved on the master connection, not the ORS, with the admin connected
        // and the write lock set.
        ConnectionData master = DataSourceConnectionData.createMasterDatabaseConnection();
        master.setConnectedUser(ReposUser.getUser("admin"));
        master.setHasWriteLock(true);
        List<String> rowids = new ArrayList<String>();
        // Two files with one name but different descriptions and contents are committed in turn,
        // and each commit's returned rowid is kept in order.
        for (String upload : List.of("first upload", "second upload")) {
            ReposSamProviderFileBlobDataAccessObject file = new ReposSamProviderFileBlobDataAccessObject();
            file.setFileName("ldap24.jar");
            file.setFileDesc(upload);
            file.setFileData(upload.getBytes(StandardCharsets.UTF_8));
            rowids.add(bean.commitSamProviderFile(master, file));
        }

        // The second rowid is trimmed before it serves as the key; finding the second upload's
        // description shows that commit answered its own row, not the first one.
        assertEquals("second upload", new DataAccessManager(master).loadDataObject(DataObjectType.SAM_PROVIDER_FILE_BLOB,
                new QueryCriteriaSimple("ROWID_SAM_PROVIDER_FILE", ComparisonOperator.EQUALS, rowids.get(1).trim())).getFileDesc());
    }

    /**
     * Asks SAM whether the user holds one privilege on one resource. The user's ORS connection is
     * set thread-locally while a profile is built from username, password and database id. The
     * decision is then read from the returned map under the resource's uid.
     */
    private static boolean granted(ReposUser user, PrivilegeType privilege, SecureResource resource) throws Exception {
        ConnectionData conn = ors(user);
        SecurityCredential sc = new SecurityCredential();
        sc.setUsername(user.getUserName());
        sc.setPassword(PASSWORD);
        sc.setDatabaseId(TestDatabases.ORS);
        SAManager.setThreadLocalConnectionData(conn);
        try {
            UserProfile profile = SAManager.getInstance().createUserProfile(sc, conn);
            Map decisions = SAManager.getInstance().isAccessAllowed(List.of(resource), privilege, profile);
            return ((AuthorizationDecision) decisions.get(resource.getResourceUid())).isAllowed();
        } finally {
            // Cleared in finally so later SAM calls on this thread do not see the clerk's
            // connection, even when the check throws.
            SAManager.setThreadLocalConnectionData(null);
        }
    }
}
