/*
 * Reports every SIF ORS configuration logical name in this repository that is also used by another
 * ORS database. It returns no errors when the repository has no registration name or the database
 * list cannot be loaded. Each database is visited in turn: the master database, unreachable ones,
 * and the one whose display name equals the registration name are skipped. For the rest,
 * SIF_ORS_CONFIG is loaded through one shared DataAccessManager. Failures on a single database are
 * logged and the loop moves on.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * REPOS_SIF_ORS_CONFIG validation. Checks that the SIF ORS configuration logical names are not already used by
 * another ORS database.
 *
 */
public class CheckOrsSif extends RepositoryChecklet {
    private static final Logger LOG = Logger.getLogger(CheckOrsSif.class);

    /**
     * @see com.quanotro.mrm.repository.api.validation.RepositoryChecklet#validate(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    @Override
    public List<ValidationError> validate(MrmRepository repos) {
        List<ValidationError> errors = new ArrayList<>();
        ReposDatabase database;
        // nothing to check without a registration name
        if (repos.getReposSettings().getRegistrationName() == null) {
            return errors;
        }
        // Created lazily for the first database that is queried, then reused with its connection
        // info reset for each later database.
        DataAccessManager dam = null;
        // get database connections list
        Iterator dbIter = null;
        try {
            // On a ReposException the empty list is returned, so no check runs at all.
            dbIter = ReposDatabase.getAllDatabases().values().iterator();
        } catch (ReposException e) {
            LOG.warn("Unable to load the database list", e);
            return errors;
        }
        // iterate database through all databases
        while (dbIter.hasNext()) {
            database = (ReposDatabase) dbIter.next();
            try {
                // if the master storage database - ignore
                if (!(database.isMasterDatabase()) && database.canConnectToDatabase()) {
                    // create database connection
                    ConnectionData dbConn = database.getConnection();
                    // create bogus user if missing
                    dbConn = ReposUser.createBogusUserIfUserEmpty(dbConn);
                    // skip the database this repository is registered as
                    if (!(repos.getReposSettings().getRegistrationName() != null && repos.getReposSettings()
                            .getRegistrationName().equals(database.getDisplayName()))) {
                        // try to obtain SIF ORS configuration from ORS Database
                        List<ReposSifOrsConfigDataObject> config = null;
                        try {
                            if (dam == null) {
                                dam = new DataAccessManager(dbConn);
                            }
                            // set database connection
                            dam.setConnectionInfo(dbConn);
                            config = dam.loadDataObjects(DataObjectType.SIF_ORS_CONFIG);
                        } catch (Exception e) {
                            LOG.warn("Unable to obtain SIF_ORS_CONFIG from ORS database "
                                    + dbConn.getDatabaseId()
                                    + ". ORS database may be invalid or version may be incompatible.", e);
                        }
                        // if config is null - skip it
                        if (config == null) {
                            // A database whose config could not be loaded contributes no errors.
                            continue;
                        }
                        // report logical names already used in the ORS database
                        for (ReposSifOrsConfigDataObject dataObject : repos.getReposSettings().getSifOrsConfigList()) {
                            for (ReposSifOrsConfigDataObject dbSifOrsConfig : config) {
                                if (dataObject.getLogicalName().equals(dbSifOrsConfig.getLogicalName())) {
                                    // Logical names are compared case-sensitively and pair by
                                    // pair. A name found in two other databases yields two errors,
                                    // each naming its database. The error is built with the errors
                                    // list, which is the list this method returns.
                                    new ValidationError("SIP-MV-12702", "", new Object[] {dataObject.getLogicalName(),
                                            database.getDisplayName()}, errors);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while connecting to or checking one database is logged and does not
                // stop the remaining databases.
                LOG.warn("Unable get database connection", e);
            }
        }
        return errors;
    }

    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_GLOBAL;
    }
}
