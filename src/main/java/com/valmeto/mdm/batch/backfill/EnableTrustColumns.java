/*
 * Subclass of SyncJob whose constructor calls the parent constructor and then init(), so each new
 * instance is already initialized; enableTrustForColumns only delegates to the parent.
 */
package com.valmeto.mdm.batch.backfill;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.valmeto.mdm.batch.sync.SyncJob;

public class EnableTrustColumns extends SyncJob {
  
  public EnableTrustColumns(ConnectionData connData, String rowidTable, int cmDirtyIndicator, String jobGroupControlRowId, String jobGroupItemRowId) 
      throws Exception {
    super(connData, rowidTable, cmDirtyIndicator, jobGroupControlRowId, jobGroupItemRowId);
    init();
  }
  
  @Override
  public int enableTrustForColumns() throws Exception {
    return super.enableTrustForColumns();
  }

}
