package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmForeignKey;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposNodeObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class exists to facilitate "reverting" (undeploying) a set of HM objects.  
 */
public class RevertBORequest extends SipRequest
  {
  
  private Map<String, ReposHmObject> hmObjects = new HashMap<String, ReposHmObject>();
  
  
  public void addHmObject(ReposHmObject hmObject)
    {
    // Keyed by primary key, so adding the same object twice keeps only the last instance.
    this.hmObjects.put(hmObject.getPrimaryKey(), hmObject);
    }
  
  public Collection<ReposHmObject> getHmObjects()
    {
    return this.hmObjects.values();
    }
  
  
  /**
   * Deletes the HM objects of this request in a single transaction.
   * @param connectionData
   * @throws SipException 
   */
  public void process(AbstractConnectionData connectionData) throws SipException
    {
    boolean success = false;
    DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
    try {
        // Every delete and commit below shares one transaction, which is rolled back if any step
        // throws.
        connectionData.startSingleTransaction();
        
        List constraints = new ArrayList();
        List entityConstraints = new ArrayList();
        List tables = new ArrayList();
        
        for (Iterator it = getHmObjects().iterator(); it.hasNext();)
        {
            ReposHmObject hmObject = (ReposHmObject) it.next();
            
            boolean clearHmInd = true;
            
            if (hmObject instanceof ReposNodeObject)
            {
                ReposNodeObject nodeObject = (ReposNodeObject) hmObject;
                // delete key constraint for the entity
                constraints.add(nodeObject.getNodeTypeConstraint());
            }
            else
            {
                ReposRelationshipObject relObject = (ReposRelationshipObject) hmObject;
                
                constraints.add(relObject.getHierarchyConstraint());
                constraints.add(relObject.getRelTypeConstraint());
                
                List foreignKeys = relObject.getForeignKeys();
                for (Iterator iter = foreignKeys.iterator(); iter.hasNext();)
                {
                    ReposHmForeignKey hmForeignKey = (ReposHmForeignKey) iter.next();
                    entityConstraints.add(hmForeignKey.getKeyConstraint());
                }

                // If we created the FK from to the HM table, then we didn't modify the table.  
                // So our table shall not be the added to the list of things to commit below
                clearHmInd = !relObject.getReposHmRelationshipObjectDataObject().getFkRelIndicator();
            }
            
            // clear the HM indicator for the table
            // but if it's one of the source/target tables referenced in
            // a hm declared FK, then we didn't modify that table, so
            // we shouldn't be modifying it back
            if (clearHmInd)
            {
                hmObject.getTable().setHmIndicator(false);
                tables.add(hmObject.getTable());
            }
            
            // HM objects are deleted before the constraints and tables are committed below.
            hmObject.delete(connectionData);
        }

        // remove any key constraints we put in place earlier.
        // The entity FK constraints are not removed, they are only 
        // marked as non-system constraints.
        for (Iterator itConstraints = constraints.iterator(); itConstraints.hasNext();) 
        {
            ReposKeyConstraint constraint = (ReposKeyConstraint) itConstraints.next();
            
            // Getters may return null constraints, for example a relationship with no hierarchy
            // constraint, so nulls are skipped.
            if (constraint != null)
            {
                constraint.delete(connectionData);
            }
        }
        for (Iterator itConstraints = entityConstraints.iterator(); itConstraints.hasNext();)
        {
            ReposKeyConstraint constraint = (ReposKeyConstraint) itConstraints.next();
            
            if (constraint != null)
            {
                // Entity foreign key constraints are kept but marked as non-system constraints.
                constraint.setAsSystemConstraint(false);
                constraint.commit(connectionData);
            }
        }
        
        for (Iterator tabIt = tables.iterator(); tabIt.hasNext();)
        {
            ReposTable table = (ReposTable) tabIt.next();
            // Base objects get their table relationships refreshed before commit, because the HM
            // objects they referenced are gone.
            if (table instanceof ReposBaseObject)
            {
                // refresh the table relationships of base objects before committing
                table.populateTableRelationships(connectionData);
            }
            table.commit(connectionData);
        }
        
        ReposObjectControlAdapter.oldCommitWarning(connectionData);
        success = true;
        
    }
    finally
    {
    	try
    	{
    		if (!success)
    	    {
    	        // Runs only when an exception escaped, so rollback and cancelling the DDL batch
    	        // happen before the transaction is ended.
    	        connectionData.rollbackSingleTransaction();
    	        dataAccessManager.cancelDdlBulkExecution();
    	    }	
    	}
    	finally
    	{
    		// The transaction is always ended, even if rollback itself throws.
    		connectionData.endSingleTransaction();
    	}
    }
    }
  }
