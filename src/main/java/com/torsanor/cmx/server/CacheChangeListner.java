package com.torsanor.cmx.server;

import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.valmeto.mdm.util.RepositoryChangeListener;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.loader.RepositoryLoader;

import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * Implementation of RepositoryChangeListener. Used to verify if the server cache
 * needs to be reset as a result of repository changes.
 */
public class CacheChangeListner implements RepositoryChangeListener {

    private static final Logger LOG = Logger.getLogger(CacheChangeListner.class);

    @Override
    public void onDatabaseRemoved(String databaseId) throws Exception  {
        // Database removed, just disable the cache
        ServerCache cache = ServerCache.getServerCache();
        cache.disableCache(databaseId);
    }

    @Override
    public void onRepositoryChange(String databaseId, Timestamp currentDbDate) throws Exception {
        // Reload the repository only when its change date differs from the db change date
        RepositoryLoader reposLoader = new RepositoryLoader();
        MrmRepository repos = reposLoader
                .loadRepository(ReposDatabase.getConnectionDataWithBogusUser(databaseId), true, true, false, false);
        Timestamp reposTime = repos.getLastChangeDate();
        // A null repository change date throws here; any inequality, even one in nanoseconds,
        // triggers the reload.
        if (!reposTime.equals(currentDbDate)) {
            LOG.info("Resetting server cache as repository and db change date dont match " + databaseId);
            reposLoader.loadRepository(ReposDatabase.getConnectionDataWithBogusUser(databaseId), true, false,
                    false, false);
        }
    }

}
