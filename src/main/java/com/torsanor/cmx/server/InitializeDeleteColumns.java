/*
 * Applies the deleted-columns settings from application properties. Each key containing the prefix
 * carries an ORS id and a base object name separated by "|". Its boolean value says whether the
 * deleted-indicator columns should be user columns. For each base object found, the current column
 * flags are compared with that value. Only on a mismatch are the object's relationships populated,
 * the flag changed and the object committed. Bad keys and missing databases, tables or base
 * objects are logged and skipped. Any exception is logged and ends the run.
 */
package com.torsanor.cmx.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.AppProperties;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class InitializeDeleteColumns {
	private static final String DELETED_IND_PROPERTY_PREFIX = "cmx.server.deleted_cols_as_user_column.";
	private static final Logger LOG = Logger.getLogger( InitializeDeleteColumns.class );
	
	public static void initialize() {
		try {
			String currentKey = null;
			String orsBoId = null;
			String[] tokens = null;
			boolean isDiff;
			Set<String> deletedIndBos = null;
			Boolean useDeletedIndAsUserColumn;
			
			for (Enumeration<?> keys = AppProperties.getInstance().keys(); keys.hasMoreElements(); ) {
			    currentKey = (String)keys.nextElement();
			    if (currentKey.indexOf(DELETED_IND_PROPERTY_PREFIX) > -1) {
			    	if (deletedIndBos == null) {
			    		deletedIndBos = new HashSet<String>(1);
			    	}
			        deletedIndBos.add(currentKey);                    
			    }
			}
			
			// With no matching keys, no repository object is touched.
			if (deletedIndBos == null) {
				return;
			}		
			
			/* Variable re-use */
			ReposDatabase db = null;
		    ReposBaseObject bo = null;  	    
			
			for(String deletedIndBo : deletedIndBos) {
		        // Boolean.valueOf is true only for "true" in any case. A missing or other value
		        // means false.
		        useDeletedIndAsUserColumn = Boolean.valueOf(AppProperties.getInstance().getProperty(deletedIndBo));
		        orsBoId = deletedIndBo.substring(DELETED_IND_PROPERTY_PREFIX.length());
		        // Example: the key suffix "ors1|C_PARTY" gives tokens ["ors1", "C_PARTY"]. A
		        // suffix such as "ors1" or "a|b|c" is logged as malformed and skipped.
		        tokens = orsBoId.split("\\|");
		        		        
		        if (tokens.length != 2) {
		            LOG.error("Malformed DELETED_COLS key: " + deletedIndBo);
		            continue;
		        }
		        		        
		        String orsId = tokens[0];
		        String boName = tokens[1];
		        
		        db = ReposDatabase.getDatabaseById(orsId); 
		        if (db == null) {
		        	LOG.info("Tried setting up DELETED_COLS for ORS: " + orsId + " but ORS could not be found.");
		        	continue;
		        }
		        
		        ConnectionData connectionData = db.getConnection();
		        

		        ReposTable boTable = ReposTable.getTableByName(db.getConnection(), boName);
		        
		        if (boTable == null) {
		            LOG.info("Tried setting up DELETED_COLS for ORS: " + db.getDisplayName() + " and BO: " + boName + " but BO could not be found.");
		            continue;		            
		        }
		        
		        // Only base objects carry deleted-indicator columns that can be switched. Other
		        // tables are skipped.
		        if (!(boTable instanceof ReposBaseObject)) {
		            LOG.info("Tried setting up DELETED_COLS for ORS: " + db.getDisplayName() + " but " + boName + " is not a BO.");
		            continue;		        	
		        }
		        
		        bo = (ReposBaseObject) boTable;
		        ReposColumn deleteCol = null;
		        isDiff = false;

		        // Check all deleted-indicator columns for the specified table
		        for (ReposColumn.DeletedColsEnum delColEnum : ReposColumn.DeletedColsEnum.values()){
		        		deleteCol = bo.getColumnByPhysicalName(delColEnum.name());
		        		isDiff = (deleteCol.isSystemColumn() == useDeletedIndAsUserColumn); 
		        		if (isDiff)
		        			break;
		        	}
		        
		        // If mismatched, update
		        if (isDiff) {
		            bo.populateTableRelationships(connectionData);
		            bo.setDeleteColumnsAsUserColumn(useDeletedIndAsUserColumn);
					bo.commit(db.getConnection());
		            LOG.info("Successfully set up DELETED_COLS for ORS: " + db.getDisplayName() + ", BO: " + bo.getDisplayName() + " to " + String.valueOf(useDeletedIndAsUserColumn).toUpperCase());
		        }
		    }
		} catch (Exception e){
			LOG.error("Error encountered when attempting to set up DELETED_COLS.", e);
		}
	}
}
