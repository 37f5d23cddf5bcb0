package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the active applications registered in the master database (C_REPOS_DS_CONFIG) with the
 * ORS databases each is bound to (C_REPOS_DS_ORS_BINDING), as the task definition reader of the
 * applications does.
 */
public final class ApplicationBindings {

    /**
     * Only static methods here, so no instances.
     */
    private ApplicationBindings() {
    }

    /**
     * Returns the ids of the ORS databases bound to each active application, by application name
     * in name order. A binding to a database that is no longer registered is left out.
     *
     * @throws ReposException when the tables or the databases cannot be read
     */
    public static Map<String, List<String>> load() throws ReposException {
        // A LinkedHashMap keeps the name order of the query. An application gets its entry before
        // any binding is resolved, so one whose bindings all fail keeps an empty list.
        Map<String, List<String>> applications = new LinkedHashMap<String, List<String>>();
        ConnectionData masterConnection = ReposUser.createBogusUserIfUserEmpty(
                DataSourceConnectionData.createMasterDatabaseConnection(false));
        try (Connection conn = masterConnection.getDatabaseConnection();
             PreparedStatement ps = conn.prepareStatement("SELECT CONF.CONFIG_NAME, BIND.ROWID_DATABASE "
                     + "FROM C_REPOS_DS_CONFIG CONF INNER JOIN C_REPOS_DS_ORS_BINDING BIND "
                     + "ON BIND.ROWID_DS_CONFIG = CONF.ROWID_DS_CONFIG WHERE CONF.ACTIVE_IND = ? ORDER BY CONF.CONFIG_NAME")) {
            // Only rows whose ACTIVE_IND is 1 count as active.
            ps.setInt(1, 1);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                String name = rs.getString(1);
                List<String> orsIds = applications.get(name);
                if (orsIds == null) {
                    orsIds = new ArrayList<String>();
                    applications.put(name, orsIds);
                }
                String rowidDatabase = rs.getString(2);
                // The stored rowid is trimmed before the lookup. A null rowid, or one that names
                // no registered database, adds nothing.
                ReposDatabase database = rowidDatabase == null ? null : ReposDatabase.getDatabase(rowidDatabase.trim());
                // Two bindings to the same database add its id once.
                if (database != null && !orsIds.contains(database.getDatabaseId())) {
                    orsIds.add(database.getDatabaseId());
                }
            }
            return applications;
        } catch (SQLException | DataAccessException e) {
            throw new ReposException(e, "Couldn't read the applications of the master database.");
        }
    }
}
