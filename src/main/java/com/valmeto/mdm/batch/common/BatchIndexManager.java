/*
 * Drops the NIUC-scoped constraints of a base object table and its xref table before a large load,
 * and recreates them afterwards. dropIndexes acts only when API/batch interop is off, the database
 * is not SQL Server, nothing is dropped yet and the load is large enough. createIndexes rebuilds
 * only what this same instance dropped. Calls are therefore meant to be paired on one instance:
 * drop before the load, create after it.
 */
package com.valmeto.mdm.batch.common;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.util.DatabaseConstraintUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.SQLException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class BatchIndexManager 
{
  private static Logger g_log = LogManager.getLogger(BatchIndexManager.class);

  private MrmRepository m_repos;
  private boolean m_interOpIsEnabled;
  /**
   * Guards against dropping twice and against recreating constraints this instance never dropped.
   */
  private boolean m_indexDropped;
  private MrmTable m_bo;
  private DatabaseConstraintUtils.ConstraintScope m_scope;

  public BatchIndexManager(MrmRepository repos, MrmTable bo) 
  {
    m_repos = repos;
    m_interOpIsEnabled = repos.getReposSettings().isApiBatchInteropEnabled();
    m_indexDropped = false;
    m_bo = bo;
    m_scope = DatabaseConstraintUtils.ConstraintScope.NIUC;
  }

  public void dropIndexes(ConnectionData connectionData, long incomingRecords, long existingRecords) throws SQLException
  {
      if (m_interOpIsEnabled) 
      {
          return;
      }

      // Indexes are not dropped on SQL Server
      if (DatabaseType.SQLSERVER == connectionData.getDatabaseType()) 
      {
          return;
      }
      
        // For example, 200 incoming against 1000 existing gives a ratio of 0.2, above 0.1, so both
        // tables are dropped. 100 against 1000 gives exactly 0.1, so nothing is dropped.
        if(m_indexDropped!=true && aboveThreshold(incomingRecords, existingRecords))
        {
            dropIndexes(connectionData, m_bo.getName());
            dropIndexes(connectionData, m_bo.getName() + TableType.XREF.getTableSuffix());
            m_indexDropped = true;
        }
  }

  public void createIndexes(ConnectionData connectionData) throws SQLException
  {
      if (m_interOpIsEnabled) 
      {
          return;
      }

      // Indexes are not dropped on SQL Server, so there is nothing to recreate
      if (DatabaseType.SQLSERVER == connectionData.getDatabaseType()) 
      {
          return;
      }
      
      if(m_indexDropped)
        {
            createIndexes(connectionData, m_bo.getName());
            createIndexes(connectionData, m_bo.getName() + TableType.XREF.getTableSuffix());
            // Cleared only after both tables are rebuilt. If either rebuild throws, the flag stays
            // true.
            m_indexDropped = false;
        }
  }

  /**
   * The long counts widen to float. A negative count throws, zero incoming never drops, and zero
   * existing with any incoming always drops.
   */
  private boolean aboveThreshold(float incomingRecords, float existingRecords) 
  {
    if (incomingRecords < 0 || existingRecords < 0)
      throw new SipRuntimeException("Coding Error: Record count cannot be less than zero.");
    
    if (incomingRecords == 0)
      return false;
    if (existingRecords == 0)
      return true;

    float ratio = incomingRecords / existingRecords;
    if (g_log.isDebugEnabled())
      g_log.debug("Calculated ratio is " + ratio);

    return ratio > 0.1F;
  }
  
  private void dropIndexes(ConnectionData connectionData, String tableName)  {
    DatabaseConstraintUtils.DisableConstraintsInput input = new DatabaseConstraintUtils.DisableConstraintsInput(tableName, m_scope, true, false);
    DatabaseConstraintUtils.ProcessResult result = DatabaseConstraintUtils.disableConstraints(connectionData, m_repos, input);
    // TODO1: need to log the drop index statement if log4j is set to verbose
    if (result.getCode() < 0) {
      throw new SipRuntimeException("SIP-16105", result.getMessage(), null, null);
    }
  }
  
  private void createIndexes(ConnectionData connectionData, String tableName) {
     DatabaseConstraintUtils.GenerateConstraintsInput input = new DatabaseConstraintUtils.GenerateConstraintsInput(tableName, m_scope, true, false, false);
     DatabaseConstraintUtils.ProcessResult result = DatabaseConstraintUtils.generateConstraints(connectionData, m_repos, input);
     // TODO1: need to log the create index statement if log4j is set to verbose
     if (result.getCode() < 0) {
       throw new SipRuntimeException("SIP-16105", result.getMessage(), null, null);
     }
  }
}
