/*
 * Keeps the ZDT backfill request cache in step with repository events. When a database is removed,
 * its requests are dropped and its server cache is disabled. When its configuration changes and
 * the repository is ZDT, the backfill-needed state is refreshed and the requests are then either
 * reloaded or dropped. For any other repository a change does nothing here.
 */
package com.valmeto.mdm.backfill;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.RepositoryChangeListener;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.util.BackfillUtil;

import java.sql.Timestamp;

import org.apache.log4j.Logger;

public class ZdtRepositoryListener implements RepositoryChangeListener {
    private static Logger LOGGER = Logger.getLogger(ZdtRepositoryListener.class);

    @Override
    public void onDatabaseRemoved(String databaseId) {

        LOGGER.info(String.format("database %s is deleted. removing ZDT backfill tasks ...", databaseId));
        BackfillTaskRequestsHolder.delete(databaseId);

        ServerCache.getServerCache().disableCache(databaseId);

    }

    @Override
    public void onRepositoryChange(String databaseId, Timestamp currentDbDate)
            throws ReposException, DataAccessException {

        LOGGER.info(String.format("configuration of database %s is changed. updating cache ...", databaseId));

        ReposDatabase reposDatabase = ReposDatabase.getDatabaseById(databaseId);

        ConnectionData connectionData = reposDatabase.getConnection();

        MrmRepository mrmRepository = MetaDataUtils.getMrmRepository(connectionData);

        if (mrmRepository.isZdt()) {

            // The cached flag is refreshed before the isBackfillNeeded check below, so that the
            // check reflects the changed configuration and not an earlier cached answer.
            BackfillUtil.refreshCacheBackfillNeeded(connectionData);

            if (BackfillUtil.isBackfillNeeded(reposDatabase.getConnection())) {
                this.synchronyzeTasks(databaseId);
            } else {
                // When no backfill is needed, the requests held for this database are removed
                // instead of being reloaded.
                BackfillTaskRequestsHolder.delete(databaseId);
            }
        }
    }

    private void synchronyzeTasks(String databaseId) throws DataAccessException {

        BackfillTaskRequestsHolder instance = BackfillTaskRequestsHolder
                .getInstance(databaseId);

        // The requests are reloaded through a loader bound to the holder's own connection data,
        // not to the connection fetched in onRepositoryChange.
        instance.refreshAllRequests(new BackfillTaskRequestsLoaderImpl(instance.getConnectionData()));

    }
}
