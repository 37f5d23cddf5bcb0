package com.torsanor.cmx.server.interact;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.userexit.ReposCustomLibrary;
import com.valmeto.mdm.util.RepositoryChangeListener;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.sam.common.cache.SamResourceCompositeCache;

import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * Listener to monitor MDM repository for changes.
 * It has two callbacks:
 * 1. onDatabaseRemoved : invoked when a database has been removed. The
 *    corresponding cache is disabled through ServerCache.
 * 2. onRepositoryChange : invoked when the configuration of a database has
 *    changed. The repository is reloaded from the db, the composite cache is
 *    refreshed if the change dates differ, and the custom libraries of the
 *    database are initialized again.
 */
class CleanseRepositoryListener implements RepositoryChangeListener
{  
  static Logger g_log = Logger.getLogger(CleanseRepositoryListener.class);
  
  @Override
  public void onDatabaseRemoved(String databaseId) throws Exception
  { 
    // Only the cache of the removed database is disabled; no repository reload is attempted.
    g_log.info(String.format("database %s is removed from the database, disabling cache ...", databaseId));
    ServerCache.getServerCache().disableCache(databaseId);    
  }
  
  @Override
  public void onRepositoryChange(String databaseId, Timestamp currentDbDate) throws Exception
  {   
    g_log.info(String.format("configuration of database %s is changed. updating cache ...", databaseId));
    
    RepositoryLoader reposLoader = new RepositoryLoader();    
    // The first load reads the repository so its change date can be compared with the date passed
    // in for this database.
    MrmRepository repos = reposLoader.loadRepository(ReposDatabase.getConnectionDataWithBogusUser(databaseId), true, true, false, false);
        
    Timestamp reposTime = repos.getLastChangeDate();
    
    // Compared with equals, so a null change date from the loaded repository would throw here
    // before any cache reset.
    if (!reposTime.equals(currentDbDate))
    {
      g_log.info("Resetting server cache as repository and db change date dont match " + databaseId);  
  
      /* Reload repository again*/ 
      reposLoader.loadRepository(ReposDatabase.getConnectionDataWithBogusUser(databaseId), true, false, false, false);
      /* clear the composite cache */
      SamResourceCompositeCache.getInstance().refresh();
    }
    /* Reinitialize Cache ALWAYS */
    g_log.info(String.format("Initializing custom libraries for database %s ", databaseId));
    /* Initialize cache for all the libraries already present in this db*/
    ConnectionData conn = ReposDatabase.getDatabaseById(databaseId).getConnection();
    // A connection with an empty user gets a bogus user so library initialization can still
    // connect.
    conn = ReposUser.createBogusUserIfUserEmpty(conn);
    // Runs whether or not the dates matched, so custom libraries are reinitialized on every change
    // notification.
    ReposCustomLibrary.initialize(conn);
  }
}
