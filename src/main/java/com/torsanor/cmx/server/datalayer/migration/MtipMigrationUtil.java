/*
 * Regenerates the MTIPs of all matching tables. regenerateMtipIfRequired gates this on a flag in
 * the database version row and clears the flag only after regenerateMtip finishes. regenerateMtip
 * first makes sure every owning table has a self-referencing root match-path component. It does
 * this inside one single transaction that is rolled back on failure. It then reloads each matching
 * table's parent, columns, constraints and path components before resequencing the columns and
 * updating the MTIPs.
 */
package com.torsanor.cmx.server.datalayer.migration;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaIsNull;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.I18N;

import java.util.List;

import org.apache.log4j.Logger;

public class MtipMigrationUtil {

    private static final Logger LOG = Logger.getLogger(MtipMigrationUtil.class);

    /**
     * Any exception from regeneration is logged and swallowed. The flag is then left set, so
     * regeneration is attempted again on the next call.
     */
    public static void regenerateMtipIfRequired(ConnectionData connectionData) throws ReposException, DataAccessException {
        LOG.debug("Checking to see if database '" + connectionData.getDatabaseName() + "' is in need of MTIP update");
        
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        ReposDatabaseVersionDataObject databaseVersionDataObject = 
                dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);
        // BooleanUtil.isTrue is used on the indicator, so only a true value triggers regeneration.
        if (BooleanUtil.isTrue(databaseVersionDataObject.getMtipRegenerationRequiredIndicator())) {
            LOG.debug("Database '" + connectionData.getDatabaseName() + "' is in need of MTIP update");
            try {
                regenerateMtip(connectionData);
                // Cleared only after regenerateMtip returns normally; the commit persists the
                // cleared flag.
                databaseVersionDataObject.setMtipRegenerationRequiredIndicator(false);
                dataAccessManager.commit(databaseVersionDataObject);
            } catch (Exception e) {
                LOG.error(e, e); 
            }
        } else {
            LOG.debug("Database '" + connectionData.getDatabaseName() + "' is NOT in need of MTIP update");
        }
    }
    
    
    /**
     * Root components are created first, so the match path components loaded for each table below
     * already include them.
     */
    public static void regenerateMtip(ConnectionData connectionData) throws ReposException, DataAccessException {
    	checkAndAddRootForMatchPath(connectionData);
        QueryCriteriaTableByType queryCriteria = new QueryCriteriaTableByType(TableType.MATCHING);
        List<? extends ReposTable> reposTables = ReposMatchingTable.getTables(connectionData, queryCriteria, true);       
        
        for (ReposTable reposTable : reposTables){
        	// getTables returns a wildcard list; only ReposMatchingTable entries are processed and
        	// all others are skipped.
        	if (reposTable instanceof ReposMatchingTable) {
        		ReposMatchingTable reposMatchingTable = (ReposMatchingTable)reposTable;
        		LOG.debug("updating  "+ reposMatchingTable.getDisplayName());
                // These loads must run before the sort, the resequence and updateMtips, which all
                // work on the columns, constraints and path components loaded here.
                reposMatchingTable.loadParentTable(connectionData);
                reposMatchingTable.loadMatchColumns(connectionData);
                reposMatchingTable.loadConstraintsIntoTable(connectionData);
                reposMatchingTable.loadMatchPathComponents(connectionData);
                reposMatchingTable.sortMatchColumnsByDisplaySequence();                
                // The table is committed only when resequencing reports a change; updateMtips runs
                // in either case.
                if (reposMatchingTable.resequenceMatchColumns()) {
                    reposMatchingTable.commit(connectionData);
                }
                reposMatchingTable.updateMtips(connectionData);
        	}
    	}
    }
    
    /**
     * Gives each owning table a root match-path component, meaning one whose parent and child
     * table are the owning table itself. Every other parentless component of that table is then
     * placed beneath that root. The cast requires connectionData to be a ConnectionDataDetails,
     * and all commits here share one single transaction.
     */
    private static void checkAndAddRootForMatchPath(ConnectionData connectionData) throws ReposException, DataAccessException {
    	DataAccessManager dam = new DataAccessManager(connectionData);
    	((ConnectionDataDetails)connectionData).startSingleTransaction();

        boolean commitSucceeded = false;
        try {
	    	QueryCriteriaIsNull queryCriteria = new QueryCriteriaIsNull("ROWID_PARENT_COMPONENT");
	    	List<ReposMatchPathComponentDataObject> rootComponentsList = dam.loadDataObjects(DataObjectType.MATCH_PATH_COMPONENT, queryCriteria);
	    	for (ReposMatchPathComponentDataObject matchPathCmp : rootComponentsList) {
		        // Re-checked because the inner loop may already have given this component a parent
		        // while it was handling an earlier component of the same owning table.
		        if (matchPathCmp.getParentComponentRowId() == null) {
		            // A parentless component whose parent and child tables differ is a top-level
		            // node but not a root, so a new root is created for its owning table.
		            if (! matchPathCmp.getParentTableRowId().equals(matchPathCmp.getChildTableRowId())) {    //not a root component yet, add one to db.
		            	ReposBaseObject bo = ReposBaseObject.getBaseObject(connectionData, matchPathCmp.getOwningTableRowId());
		            	LOG.debug("Create root component for " + bo.getPhysicalName());
		            	ReposMatchPathComponentDataObject newRoot =  
		                          dam.createDataObject(DataObjectType.MATCH_PATH_COMPONENT);
		                //use  ROWID_OWNING_TABLE
		                newRoot.setOwningTableRowId(matchPathCmp.getOwningTableRowId());  
		                newRoot.setParentTableRowId(matchPathCmp.getOwningTableRowId());
		                newRoot.setChildTableRowId(matchPathCmp.getOwningTableRowId());
		                // The name is built from the physical name without its first two
		                // characters; for example, the physical name C_PARTY gives C_MT_PARTY_R.
		                newRoot.setName("C_MT_" + bo.getPhysicalName().substring(2) + "_R");
		                newRoot.setDisplayName(I18N.string("root_for") + " " + bo.getPhysicalName());
		                ReposCrossReferenceTable xrefTable = bo.loadCrossReferenceTable(connectionData);
		                // use  ROWID_FK_CONSTRAINT
		                ReposKeyConstraint fk = ReposKeyConstraint.getForeignKeyConstraintBetweenTables(connectionData, xrefTable, bo);
		                // The root refers to the foreign key between the base object's
		                // cross-reference table and the base object itself.
		                newRoot.setForeignKeyConstraintRowId(fk.getPrimaryKey());
		                dam.commit(newRoot);
		                // link the former top level node (now child) to the new root
		                matchPathCmp.setParentComponentRowId(newRoot.getPrimaryKey());
		                dam.commit(matchPathCmp);
		            }
		            
		            //link all other root components of the same owning table to the new root
			    for (ReposMatchPathComponentDataObject otherMatchPathCmp : rootComponentsList){
			    	// Picks other still-parentless components of the same owning table and gives
			    	// them this component's parent; when this component is itself a root, they
			    	// get this component as their parent.
			    	boolean hasParent = otherMatchPathCmp.getParentComponentRowId() == null &&   //a root comp
			                            !otherMatchPathCmp.getPrimaryKey().equals(matchPathCmp.getPrimaryKey()) &&
			                            otherMatchPathCmp.getOwningTableRowId().equals(matchPathCmp.getOwningTableRowId());
			            if (hasParent){
			            	if (matchPathCmp.getParentComponentRowId() != null) {
			            		otherMatchPathCmp.setParentComponentRowId(matchPathCmp.getParentComponentRowId());
			            	} else {
			            		otherMatchPathCmp.setParentComponentRowId(matchPathCmp.getPrimaryKey());
			            	}
			                // Once a component is committed with a parent, it no longer passes the
			                // outer null check, so each owning table ends up with a single root.
			                dam.commit(otherMatchPathCmp); 
			            }
			    }
		        }
	    	}
	        // Reached only when the loop completes; any exception leaves this false, so the
	        // finally block rolls back before ending the transaction.
	        commitSucceeded = true;
        } finally {
        	if (!commitSucceeded) {
        		((ConnectionDataDetails)connectionData).rollbackSingleTransaction();
            }
            ((ConnectionDataDetails)connectionData).endSingleTransaction();        	
        }
    }
}
