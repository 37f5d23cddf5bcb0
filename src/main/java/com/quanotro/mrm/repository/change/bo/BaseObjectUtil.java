package com.quanotro.mrm.repository.change.bo;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataAccessObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.I18N;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.valmeto.mdm.batch.extractbvtversions.extracttable.ExtractTableManager;
import com.valmeto.mdm.boc.BaseObjectHistoryRow;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlHistoryRow;
import com.valmeto.mdm.boc.PctlHistoryRow;
import com.valmeto.mdm.boc.PctlRow;
import com.valmeto.mdm.boc.XrefHistoryRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.steps.RequestTS;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKey;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.change.query.ModifyQuery;
import com.quanotro.mrm.repository.change.query.ModifyQueryExecution;
import com.quanotro.mrm.repository.change.util.BasicTableUtil;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.builder.DefaultQueryBuilderAdapter;
import com.quanotro.sql.builder.QueryBuilder;
import com.quanotro.sql.parser.ParseException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Utility class for base table and related.  
 * 
 *
 */
public class BaseObjectUtil extends BasicTableUtil{
	
	//Name of the hub state indicator column
	private static String HUB_STATE_IND="HUB_STATE_IND";	
	
	/**
	 * Returns a list of staging tables.
	 */
	public static List<MrmTable> getStagingTables(
		MrmTable table) 
	{
		
		// TODO: list the list in mrm table instead of using this method
		// latter.
		if(MrmBaseObject.class.isInstance(table)) 
		{
			
			// Only children whose type resolves to STAGING are collected. A base object with no
			// staging children gives an empty list.
			ArrayList<MrmTable> stagingTables= new ArrayList<MrmTable>();
			
			List<MrmTable> childTables= table.getChildTables();
			
			for(MrmTable childTable: childTables) {
				if(TableType.getTableType(childTable.getTableType()).equals(TableType.STAGING)) {
					stagingTables.add(childTable);
				}
			}
			
			return stagingTables;
		}
		
		// Any table that is not a base object gives null, not an empty list, so callers must check
		// for null.
		return null;
	}

	/**
	 * Checks and get {@link #MrmTable} object by then given table name,
	 * and check if the table type is {@link TableType#BASE_OBJECT}.
	 * 
	 * @param context the {@link #ExecutionContext}
	 * @param actionId the action ID
	 * @param tableName the name of the table to get.
	 * @return the {@link #MrmBaseObject}, {@code null} if the given table name can not find in the repository or the table type is not {@link TableType#BASE_OBJECT}.
	 */
	public static MrmBaseObject checkBaseObject(ExecutionContext context, String actionId, String tableName) {
		// Either failing check returns null. The ChangeUtil checks themselves handle any reporting
		// against actionId.
		MrmTable table = ChangeUtil.checkTable(context, actionId, tableName);
		if (table == null) {
			return null;
		}
		if (!ChangeUtil.checkTableType(context, actionId, table, TableType.BASE_OBJECT)) {
			return null;
		}
		return (MrmBaseObject) table;
	}

	/**
	 * This method returns a list of tables which are supporting tables of the
	 * given Base Table. The following Table Types are <b>excluded</b>:
	 * {10,4,24}
	 * 
	 * @param bo the parent base object
	 * @return list of supporting tables for the given base object
	 */
	public static List<MrmTable> getSupportTables(MrmBaseObject bo) {
		// Two levels are returned: each child that is not of type 10, 4 or 24, followed by all of
		// that child's own children. Grandchildren are added without the type filter.
		List<MrmTable> supportTables = new ArrayList<MrmTable>();
		
		for (MrmTable i : bo.getChildTables()) {
			if (i.getTableType() == 10 || i.getTableType() == 4
					|| i.getTableType() == 24) {
				continue;
			}
			supportTables.add(i);
			supportTables.addAll(i.getChildTables());
		}
		
		return supportTables;
	}
	
	/**
	 * Procedure for updating support tables of a given base object.
	 * 
	 * @param context the {@link #ExecutionContext}
	 * @param bo the parent base object
	 */
	public static void updateSupportTables(ExecutionContext context, MrmBaseObject bo) throws DataAccessException, ReposException {
		MrmRepository repos = context.getRepository();
		DataAccessManager dam = context.getDam();
		
		// Extract support tables from this base object:
		List<MrmTable> supportTables = getSupportTables(bo);
		
		//Collect metadata from the schema (blue) and repository (red)
		Matter matter = buildBoMatter(context,bo);
		// The wanted state is built from the base object definition. The current state is read
		// from the support tables already in the repository. The two are compared by table name.
		Matter current = Matter.createFrom(repos,supportTables);
		
		//Apply differ class to find modified, added and removed tables
		List<TableMatter> toBeDropped = new ArrayList<TableMatter>();
		List<TableMatter> toBeAdded = new ArrayList<TableMatter>();
		
		Differ differ = new Differ(matter.m_tables,current.m_tables, new Comparator<TableMatter>() {

			@Override
            public int compare(TableMatter o1, TableMatter o2) {
				//Special compare method to handle case tablename_HXRF has been changed to tablename_XREF2 in PC
				if (o1.m_name.endsWith("_HXRF") && !o2.m_name.endsWith("_HXRF")) {
					// An _HXRF name on one side only is compared as its _XREF2 form, so a table
					// named with the old suffix pairs with the new one instead of being dropped
					// and re-added. For example, "C_PARTY_HXRF" is compared as "C_PARTY_XREF2".
					return (o1.m_name.substring(0, o1.m_name.length() - 5) + "_XREF2").compareTo(o2.m_name);
				}else if (o2.m_name.endsWith("_HXRF") && !o1.m_name.endsWith("_HXRF")) {
					return o1.m_name.compareTo(o2.m_name.substring(0, o2.m_name.length() - 5) + "_XREF2");
				}else{
					return o1.m_name.compareTo(o2.m_name);
				}
            }
			
		});
		
		while(differ.next()) 
		{
			TableMatter tableBlue= (TableMatter) differ.base;
			TableMatter tableRed= (TableMatter) differ.compare;
			
			// A flag of 0 means the table exists on both sides, 2 means only in the schema built
			// from the base object, and 1 means only in the repository.
			if(differ.flag==0) {
				updateSupportTable(context,tableBlue,tableRed);
			}
			
			else if(differ.flag==2) {
				toBeAdded.add(tableBlue);
			}
			
			//To be removed:
			if(differ.flag==1) {
				toBeDropped.add(tableRed);
			}
		}
		
		//Add support tables
		Comparator<TableMatter> c= new Comparator<TableMatter>() {

			@Override
            public int compare(TableMatter o1, TableMatter o2) {
	            return o1.m_parent.compareTo(o2.m_parent);
            }};
		
		// Tables are created in parent-name order, and each new table's parent is looked up by
		// name. If that order is changed, a child could be created before its parent table exists
		// in the repository.
		Collections.sort(toBeAdded, c);
		
		for(TableMatter i: toBeAdded) {
			
			MrmTable table= new MrmTable();
			table.setTable(new ReposTableDataAccessObject());
			
			table.getTable().setDisplayIndicator(BooleanUtil.I_TRUE);
			table.getTable().setToInitialValues();
			// A new support table takes its storage, parallelism, constraint and versioning
			// settings from the base object. The remaining tuning values are fixed defaults.
			// updateReposObject then overwrites the fields that come from the matter.
			table.getTable().setPrimaryKey(context.getNewRowid());
			table.getTable().setParallelDegree(bo.getTable().getParallelDegree());
			table.getTable().setDataSpaceName(bo.getTable().getDataSpaceName());
			table.getTable().setIndexSpaceName(bo.getTable().getIndexSpaceName());
            table.getTable().setRawDataRetentionLength(null);
            table.getTable().setMaxElapsedMatchMinutes(20);
            table.getTable().setDeltaType(null);
            table.getTable().setMatchParallelDegree(1);
            table.getTable().setStripCtasDeleteRatio(10);
            table.getTable().setMatchLessThanIndicator(true);
            table.getTable().setStripCtasDeleteUpperLimit(40000);
            table.getTable().setApiLockWait(30);
            table.getTable().setBatchLockWait(300);
			
            table.getTable().setDisableConstraintIndicator(bo.getTable().getDisableConstraintIndicator());
			table.getTable().setPeriodicVersioningInd(bo.getTable().getPeriodicVersioningInd());
			table.getTable().setChangeControlInd(bo.getTable().getChangeControlInd());
			table.getTable().setStructuredHierarchyInd(bo.getTable().getStructuredHierarchyInd());
			
			i.updateReposObject(table.getTable());
			
			// Do not set the noLogging indicator on Match table
			if (table.getTable().getType().intValue() != TableType.MATCHING.getId()) {
				table.getTable().setNoLoggingIndicator(bo.getTable().getNoLoggingIndicator());
			}
			// This parent id is overwritten below by the id of the table named in m_parent. For
			// XREF history, that parent is the _XREF table rather than the base object.
			table.getTable().setParentRowId(bo.getId());
			
			MrmTable parentTable = repos.findTableByName(i.m_parent);
			table.getTable().setParentRowId(parentTable.getId());
			parentTable.getChildTables().add(table);
			
			
			if(context.isApplyToDatabase()) {
				dam.commit(table.getTable());
			}
			
			//Populate the support table:
			TableMatter tableRed = TableMatter.createFrom(repos, table);
			// The new repository entry is read back into a matter and diffed against the wanted
			// one, so its columns and constraints are filled in by the same path that updates
			// existing tables.
			updateSupportTable(context, i, tableRed);
		}
		
		//Drop support tables
		Collections.sort(toBeDropped, c);
		
		//Drop in reverse parent order
		Collections.reverse(toBeDropped);
		
		for(TableMatter i: toBeDropped) {
			MrmTable table = repos.findTableByName(i.m_name);
			//In ZDT mode the _HUID table is kept (even if it is not 
			//   required any more). 
			if(repos.isZdt() && table.getTableType()==14 && table.getName().endsWith("_HUID")){
				continue;
			}
			// Remove from parent's list
			MrmTable parentTable = repos.findTableByName(i.m_parent);
			parentTable.getChildTables().remove(table);
			
			// Now delete the sequence...
			if(table.getTable().getBase36Key() != null) {
				int seqId = table.getTable().getBase36Key();
				// Only sequence numbers above 1 are looked up and removed. A key of 0 or 1 leaves
				// every sequence in place.
				if(seqId > 1) {
					MrmSequence seq = repos.findSequenceByNumber(seqId);
					if(seq != null) {
						repos.getSequences().remove(seq);
						if(context.isApplyToDatabase()) {
							seq.getSequence().markAsDeleted();
							dam.commit(seq.getSequence());
						}
					}
				}
			}
			
			// Delete all fk's where this table is the owner table
			List<MrmForeignKey> fks= repos.findForeignKeyByTableId(table.getId());
			// The loop walks a copy of the list because deleteForeignKeyById may change the list
			// returned by the repository. These foreign key deletes are committed only when
			// isApplyToDatabase is set.
			for(MrmForeignKey j: new ArrayList<MrmForeignKey>(fks)) {
				repos.deleteForeignKeyById(j.getRowid());
				if(context.isApplyToDatabase()) {
					j.getKeyConstraint().markAsDeleted();
					dam.commit(j.getKeyConstraint());
				}
			}
			
			if(context.isApplyToDatabase()) {
				//Delete data first, then delete all related repos objects (indexes, fk's etc...)
				ChangeUtil.deleteRowsInObjectDependantTables(context.getConnectionData(), table);

				MrmPrimaryKey pk = table.getPrimaryKey();
				if(pk != null) {
					pk.getKeyConstraint().markAsDeleted();
					dam.commit(pk.getKeyConstraint());
				}
				
				for(MrmIndex idx: table.getIndexes()) {
					idx.getKeyConstraint().markAsDeleted();
					dam.commit(idx.getKeyConstraint());
				}

				table.getTable().markAsDeleted();
				dam.commit(table.getTable());			
			}
			
		}
	    
    }
	
	private static Matter buildBoMatter(ExecutionContext context, MrmBaseObject bo) 
	    throws DataAccessException, ReposException {
		Matter matter = new Matter();
		MrmRepository repos = context.getRepository();
	    
		boolean hasTrsutedColumns = false;
		for (MrmColumn column : bo.getColumns()) {
			if (column.isTrusEnabled()) {
				hasTrsutedColumns = true;
				break;
			}
		}

		TableMatter tableMatter;
		
		/*
		 * The _XREF table.
		 */
		
		tableMatter = createTableMatter(context, bo, TableType.XREF);
		matter.m_tables.add(tableMatter);
		
		tableMatter.m_parent = bo.getName();
		
		// Get system columns for BO and set it on XREF columns
		for(ReposColumn.DeletedColsEnum i: ReposColumn.DeletedColsEnum.values()) {
			// Each deleted-column system field in the XREF takes the system flag of the base
			// object column with the same name. That column must exist in the XREF matter created
			// above, or the lookup returns null.
			MrmColumn bocol = bo.findColumnByName(i.name());
			ColumnMatter xrefcol = tableMatter.findColumn(i.name());
			xrefcol.m_isSystem = BooleanUtil.isTrue(bocol.getColumn().getSystemIndicator());
		}
		
		addDerivedColumns(repos, bo,tableMatter, false);
		// XREF copies of user columns are always nullable and have no default, because an XREF row
		// may carry only some of the values. System columns keep their settings.
		for(ColumnMatter i: tableMatter.m_columns) {
			if(!i.m_isSystem) {
				i.m_isNullable=true;
				i.m_default=null;
			}
		}

		// The shadow columns.
		ColumnMatter col;

		/*
		 * Note: the shadow columns in the XREF will place the "S_" 
		 * entry at the end of list in the order of occurrence.
		 * 
		 *  BO:		FNAME, LNAME, EMAIL
		 *  XREF:	FNAME, LNAME, EMAIL, S_LNAME
		 */
    	HashMap<String, MrmColumn> lookupColumnByName = new HashMap<String, MrmColumn>();
		for (Map.Entry<String, MrmColumn> entrySet : lookupColumnByName.entrySet()) {

			col = new ColumnMatter();
			tableMatter.m_columns.add(col);

			col.m_name = "S_" + entrySet.getKey();
			col.m_type = DataType.VARCHAR;
			col.m_length = 255;
			col.m_precision = entrySet.getValue().getColumn().getDataPrecision();
			col.m_scale = entrySet.getValue().getColumn().getDataScale();
			col.m_isNullable = true;
			col.m_isSystem = true;
			col.m_parent = tableMatter.m_name + "." + entrySet.getKey();
			col.setDefaultDisplayName();
		}
		
		/*
		 * Add an index for each foreign key that requires one, unless an
		 * enforced single-column index on that column already exists.
		 */
        List<MrmForeignKey> fks = repos.findForeignKeysByTableName(bo.getName());
        // The second argument is true, so this asks whether the foreign key needs an index on the
        // XREF. A single-column enforced index on the key column, unique or not, satisfies the
        // need and prevents a duplicate.
        for(MrmForeignKey fk: fks) {
        	if(isIndexRequiredByForeignKey(repos, fk, true)) {
        		MrmColumn fkColumn = bo.findColumnById(fk.getFirstColumn().getConstraintColumnRowId().trim());
        	    
        		// Check if a matching index already exists...
        		boolean createFlag = true;
        		
        		for(ConstraintMatter indexMatter: tableMatter.m_indexes) {
        		    if((indexMatter.m_type.equals(MrmKeyConstraint.TYPE_NONUNIQUE_INDEX) || 
        		        	indexMatter.m_type.equals(MrmKeyConstraint.TYPE_UNIQUE_INDEX)) && 
        		    		indexMatter.m_isEnforced && 
        		    		indexMatter.m_keyColumns.size() == 1 && 
        		    		indexMatter.m_keyColumns.get(0).equals(fkColumn.getName())) {
        		    	createFlag = false;
        		    	break;
        		    }
        		}
        		
        		if(createFlag) {
        			ConstraintMatter index = ConstraintMatter.createIndex(false, new String[]{fkColumn.getName()});
        			tableMatter.m_indexes.add(index);
        		}
        	
        	}
        }
		
		/*
		 * Populate external key on rowid_object...
		 */
        ConstraintMatter xrefFk = ConstraintMatter.createForeignKey(
        		new String[]{"ROWID_OBJECT"}, bo.getName(), new String[]{"ROWID_OBJECT"});
        tableMatter.m_fks.add(xrefFk);
        
        /*
         * Create index on "unique column" if not already.... 
         */
        for(MrmColumn nonSystCol: bo.getNonSystemColumns()) {
			if(nonSystCol.isUnique()) {
				
				// If the repository has no index on the column, one is added. If the repository
				// has an index but the XREF matter has none, one is still added. Only an existing
				// single-column index in the matter stops the add.
				if (bo.findIndexByColumnRowid(nonSystCol.getRowid()) == null) {
					ConstraintMatter uniqueKeyConstraint = ConstraintMatter.createIndex(
	        				false, new String[]{nonSystCol.getName()});
	                tableMatter.m_indexes.add(uniqueKeyConstraint);
				}else{
					//The logic here is even if there is index on repository on this column (i.e. for foreignkey), but this may not in database 
					//So we still need to double check in database, since here we just compare in memory
					if (findIndexByColumnNameInTableMatter(tableMatter, nonSystCol) == null) {
						ConstraintMatter uniqueKeyConstraint = ConstraintMatter.createIndex(
		        				false, new String[]{nonSystCol.getName()});
		                tableMatter.m_indexes.add(uniqueKeyConstraint);	
					}
				}
			}
		}
        
		/*
		 * The validation control table.
		 */
		
		tableMatter = createTableMatter(context, bo, TableType.VALIDATION_CONTROL);
		// Every support table except the LMT ones copies the base object's complete strip ratio.
		tableMatter.m_strip_ratio = bo.getTable().getCompleteStripRatio();
		matter.m_tables.add(tableMatter);

		tableMatter.m_parent = bo.getName();
		
		// Each validation-enabled user column adds three INT columns named with _VOK, _VPC and
		// _RMT. For example, column CITY adds CITY_VOK, CITY_VPC and CITY_RMT, all with CITY as
		// parent.
		for (MrmColumn column : bo.getNonSystemColumns()) {
			if (column.isValidationEnabled() ) {
				String columnName = column.getName();
				String parent = bo.getName() + "." + column.getName();
				
				// create the _VOK column
				col = new ColumnMatter(columnName + "_VOK", DataType.INT, 0, 0, true);
				col.m_parent = parent;
				tableMatter.m_columns.add(col);
				
				// create the _VPC column
				col = new ColumnMatter(columnName + "_VPC", DataType.INT, 0, 0, true);
				col.m_parent = parent;
				tableMatter.m_columns.add(col);
				
				// create the _RMT column
				col = new ColumnMatter(columnName + "_RMT", DataType.INT, 0, 0, true);
				col.m_parent = parent;
				tableMatter.m_columns.add(col);
			}
		}

		ConstraintMatter vctFk = ConstraintMatter.createForeignKey(
				new String[]{"ROWID_OBJECT"}, bo.getName(), new String[]{"ROWID_OBJECT"});

		tableMatter.m_fks.add(vctFk);
		
		/*
		 * The validation xref table.
		 */
		
		tableMatter = createTableMatter(context, bo, TableType.VALIDATION_XREF);
		tableMatter.m_strip_ratio = bo.getTable().getCompleteStripRatio();
		matter.m_tables.add(tableMatter);

		tableMatter.m_parent = bo.getName();
		
		// The validation xref table has the same three columns per validated column as the control
		// table. It gets no foreign key to the base object.
		for (MrmColumn column : bo.getNonSystemColumns()) {
			if (column.isValidationEnabled() ) {
				String columnName = column.getName();
				String parent = bo.getName() + "." + column.getName();
				
				// create the _VOK column
				col = new ColumnMatter(columnName + "_VOK", DataType.INT, 0, 0, true);
				col.m_parent = parent;
				tableMatter.m_columns.add(col);
				
				// create the _VPC column
				col = new ColumnMatter(columnName + "_VPC", DataType.INT, 0, 0, true);
				col.m_parent = parent;
				tableMatter.m_columns.add(col);
				
				// create the _RMT column
				col = new ColumnMatter(columnName + "_RMT", DataType.INT, 0, 0, true);
				col.m_parent = parent;
				tableMatter.m_columns.add(col);
			}
		}
				

		/*
		 * The merge history table.
		 */		
		tableMatter = createTableMatter(context, bo, TableType.MERGE_HISTORY);
		tableMatter.m_strip_ratio = bo.getTable().getCompleteStripRatio();
		matter.m_tables.add(tableMatter);
    	
		tableMatter.m_parent = bo.getName();
		
		/*
		 * The matching table
		 */		
		tableMatter = createTableMatter(context, bo, TableType.MATCHING);
		tableMatter.m_strip_ratio = bo.getTable().getCompleteStripRatio();
		matter.m_tables.add(tableMatter);
    	
		tableMatter.m_parent = bo.getName();

		ConstraintMatter strpFk = ConstraintMatter.createForeignKey(
        		new String[]{"ROWID_OBJECT"}, bo.getName(), new String[]{"ROWID_OBJECT"});
		// The match table points to the base object through ROWID_OBJECT. This reference is
		// recorded but not enforced.
		strpFk.m_isEnforced = false;
		tableMatter.m_fks.add(strpFk);
		
		/*
		  * The matched table
		  */		
		tableMatter = createTableMatter(context, bo, TableType.MATCHED);
		tableMatter.m_strip_ratio = bo.getTable().getCompleteStripRatio();
		matter.m_tables.add(tableMatter);
    	
		tableMatter.m_parent = bo.getName();
		tableMatter.m_fks.add(ConstraintMatter.createForeignKey(
        		new String[]{"ROWID_OBJECT"}, bo.getName(), new String[]{"ROWID_OBJECT"}));
		tableMatter.m_indexes.add(ConstraintMatter.createIndex(false, new String[]{"ORIG_ROWID_OBJECT_MATCHED"}));

		/*
		 * The link table
		 */
		if (bo.isMatchLinkEnabled() || bo.isLMTEnabled()) {
			tableMatter = createTableMatter(context, bo, TableType.LINK);
			tableMatter.m_strip_ratio = bo.getTable().getCompleteStripRatio();
			matter.m_tables.add(tableMatter);
			tableMatter.m_parent = bo.getName();
		}
		
		/*
		 * The LMT tables
		 */
		if (!bo.isMatchLinkEnabled() && bo.isLMTEnabled()) {
			tableMatter = createTableMatter(context, bo, TableType.LMT_STAGE);
			matter.m_tables.add(tableMatter);
			tableMatter.m_parent = bo.getName();
			
			tableMatter = createTableMatter(context, bo, TableType.LMT_HISTORY_GROUP_MERGE);
			matter.m_tables.add(tableMatter);
			tableMatter.m_parent = bo.getName();
		}
		
		/*
		 * The external match input table
		 */
		tableMatter = createTableMatter(context, bo, TableType.EXTERNAL_MATCH_INPUT);
		tableMatter.m_strip_ratio = bo.getTable().getCompleteStripRatio();
		matter.m_tables.add(tableMatter);
		tableMatter.m_parent = bo.getName();
		
		for (MrmMatchColumn matchColumn : bo.getMatchColumns()) {
			// EMI column names are upper-cased match column names. The length comes from
			// calculateEmiColumnSize for this base object.
			String columnName = matchColumn.getName().toUpperCase();
			int columnLength = matchColumn.calculateEmiColumnSize(repos, bo.getName());
			
	        col = new ColumnMatter(columnName, DataType.VARCHAR, columnLength, 0, true);
	        col.m_isSystem = false;
	        tableMatter.m_columns.add(col);
		}
		
		/*
		 * The external match output table
		 */
		tableMatter = createTableMatter(context, bo, TableType.EXTERNAL_MATCH_OUTPUT);
		tableMatter.m_strip_ratio = bo.getTable().getCompleteStripRatio();
		matter.m_tables.add(tableMatter);
		tableMatter.m_parent = bo.getName();
		
		/*
		 * The control table
		 */		
		matter.m_tables.add(getControlTableMatter(context, bo, TableType.CONTROL));

		/*
		 * The pending control table
		 */
		matter.m_tables.add(getControlTableMatter(context, bo, TableType.PENDING_CONTROL));

		/*
		 * The match flag audit table
		 */	
		if (bo.isAuditEnabled()) {
			tableMatter = createTableMatter(context, bo, TableType.MATCH_FLAG_AUDIT);
			tableMatter.m_strip_ratio = bo.getTable().getCompleteStripRatio();
			matter.m_tables.add(tableMatter);
			tableMatter.m_parent = bo.getName();
		}

		
		/*
		 * The history table.
		 */
		if(bo.isHistoryEnabled()) {
			tableMatter = createTableMatter(context, bo, TableType.HISTORY);
			tableMatter.m_strip_ratio = bo.getTable().getCompleteStripRatio();
			matter.m_tables.add(tableMatter);
			tableMatter.m_parent = bo.getName();

	        // Add all base object columns, including system columns
	        addDerivedColumns(repos, bo,tableMatter,true);
	        for(ColumnMatter i: tableMatter.m_columns) {
	        	i.m_isNullable=true;
	        }
	        
	        tableMatter.setPrimaryKey(null);
	        
	        //Set parent of INTERACTION_ID to null, i.e. there is no parent field in base object
			ColumnMatter col1 = tableMatter.findColumn("INTERACTION_ID");
			col1.m_parent = null;
	        
			/*
			 * The xref history table.
			 */
			tableMatter = createTableMatter(context, bo, TableType.XREF_HISTORY);
			tableMatter.m_strip_ratio = bo.getTable().getCompleteStripRatio();
			matter.m_tables.add(tableMatter);
			// The XREF history is attached under the _XREF table, not the base object, so in the
			// add step its parent is found by the _XREF name.
			tableMatter.m_parent = bo.getName()+TableType.XREF.getTableSuffix();
			
			// This depends on the XREF and validation xref matters being built earlier in this
			// method. Their columns are cloned so that later changes to the history copies do not
			// affect the originals.
			TableMatter xrefTableMatter = matter.findTable(bo.getName()+TableType.XREF.getTableSuffix());
			for(ColumnMatter i: xrefTableMatter.m_columns){
				ColumnMatter newcol = (ColumnMatter) i.clone();
				// HUB_STATE_IND and ORIG_ROWID_OBJECT are made nullable in the history copy. All
				// other cloned columns keep the nullability they have in the XREF.
				if(newcol.m_name.equals(HUB_STATE_IND)) {
					newcol.m_isNullable=true;
				}else if(newcol.m_name.equals("ORIG_ROWID_OBJECT")) {
					newcol.m_isNullable=true;
				}
				tableMatter.m_columns.add(newcol);
			}
			tableMatter.setPrimaryKey(null);

			/*
	         * The validation xref history table.
	         */
			tableMatter = createTableMatter(context, bo, TableType.VALIDATION_XREF_HISTORY);
			tableMatter.m_strip_ratio = bo.getTable().getCompleteStripRatio();
			matter.m_tables.add(tableMatter);
			tableMatter.m_parent = bo.getName();

			TableMatter vxrTableMatter = matter.findTable(bo.getName()+TableType.VALIDATION_XREF.getTableSuffix());
			/*
			 * It needs to have the same columns as the validation xref table
			 */
			for(ColumnMatter i: vxrTableMatter.m_columns){
				tableMatter.m_columns.add((ColumnMatter) i.clone());
			}
			tableMatter.setPrimaryKey(null);
			
			/*
			 * The control history table.
			 */
			TableMatter ctlTableMatter = matter.findTable(bo.getName()+TableType.CONTROL.getTableSuffix());
			matter.m_tables.add(getHistoryControlTableMatter(context, bo, TableType.CONTROL_HISTORY, ctlTableMatter));
			
			/*
			 * The pending control history table.
			 */
			TableMatter pctlTableMatter = matter.findTable(bo.getName()+TableType.PENDING_CONTROL.getTableSuffix());
			matter.m_tables.add(getHistoryControlTableMatter(context, bo, TableType.PENDING_CONTROL_HISTORY, pctlTableMatter));
		}
		
		/*
		 * The xref promotion history table
		 */
		if (BooleanUtil.isTrue(bo.getTable().getStateManagementIndicator()) &&
				BooleanUtil.isTrue(bo.getTable().getPromotionAuditIndicator())) {
			tableMatter = createTableMatter(context, bo, TableType.XREF_PROMOTION_HISTORY);
			tableMatter.m_strip_ratio = bo.getTable().getCompleteStripRatio();
			matter.m_tables.add(tableMatter);
			tableMatter.m_parent = bo.getName();
		}
		
		/*
		 * The dirty table.
		 */	
		tableMatter = createTableMatter(context, bo, TableType.DIRTY);
		tableMatter.m_strip_ratio = bo.getTable().getCompleteStripRatio();
		matter.m_tables.add(tableMatter);
		tableMatter.m_parent = bo.getName();

		/*
		 * The pending table.
		 */
		if (bo.getTable().getChangeControlInd()) {
			tableMatter = createTableMatter(context, bo, TableType.PENDING);
			tableMatter.m_strip_ratio = bo.getTable().getCompleteStripRatio();
			matter.m_tables.add(tableMatter);
			tableMatter.m_parent = bo.getName();

			addPendingColumns(repos, bo, tableMatter);
		}
	    
	    return matter;
    }

	private static TableMatter getHistoryControlTableMatter(ExecutionContext context, MrmBaseObject bo,
															TableType tableType, TableMatter parentTableMatter) {
		TableMatter tableMatter = createTableMatter(context, bo, tableType);
		tableMatter.m_strip_ratio = bo.getTable().getCompleteStripRatio();
		tableMatter.m_parent = bo.getName();
		for(ColumnMatter i: parentTableMatter.m_columns){
			tableMatter.m_columns.add((ColumnMatter) i.clone());
		}
		tableMatter.setPrimaryKey(null);
		return tableMatter;
	}

	private static TableMatter getControlTableMatter(ExecutionContext context, MrmBaseObject bo,
			TableType tableType) {
		TableMatter tableMatter;
		ColumnMatter col;
		tableMatter = createTableMatter(context, bo, tableType);
		tableMatter.m_strip_ratio = bo.getTable().getCompleteStripRatio();

		tableMatter.m_parent = bo.getName();
				
		//Add shadow columns for trusted columns. 
		for (MrmColumn column : bo.getColumns()) {
			if (column.isTrusEnabled()) {
				// create the _LRS column
				col = new ColumnMatter(column.getName() + "_LRS", DataType.CHAR, 14, 0, false);
				col.m_parent = bo.getName() + "." + column.getName();
				col.m_isNullable = true;
				tableMatter.m_columns.add(col);
									
				// create the _LUD column
				col = new ColumnMatter(column.getName() + "_LUD", DataType.TIMESTAMP, 0, 0, false);
				col.m_parent = bo.getName() + "." + column.getName();
				col.m_isNullable = true;
				tableMatter.m_columns.add(col);
				
				// create the _SRX column
				col = new ColumnMatter(column.getName() + "_SRX", DataType.INT, 0, 0, false);
				col.m_parent = bo.getName() + "." + column.getName();
				col.m_isNullable = true;
				tableMatter.m_columns.add(col);
				
				// create the _OTS column
				col = new ColumnMatter(column.getName() + "_OTS", DataType.INT, 0, 0, false);
				col.m_parent = bo.getName() + "." + column.getName();
				col.m_isNullable = true;
				tableMatter.m_columns.add(col);
			}
		}

		tableMatter.m_fks.add(ConstraintMatter.createForeignKey(
        		new String[]{"ROWID_OBJECT"}, bo.getName(), new String[]{"ROWID_OBJECT"}));
		return tableMatter;
	}

	private static ConstraintMatter findIndexByColumnNameInTableMatter(
            TableMatter tableMatter, MrmColumn column) {
		
		ConstraintMatter indxToReturn = null;
    	// The first single-column index on the given column name is returned, whatever its type or
    	// enforcement. If there is none, null is returned.
    	for(int i = 0;i < tableMatter.m_indexes.size() && indxToReturn == null;i++){
			ConstraintMatter indx = tableMatter.m_indexes.get(i);
			if(indx.m_keyColumns.size() == 1 && column.getName().equals(indx.m_keyColumns.get(0))) {
				indxToReturn = indx;
			}
    	}
    	return indxToReturn;
    }

	
	/**
	 * Updates the non-unique indexes in a base object. In fact, the only
	 * requirement is to check union of old indices/new indices and remove
	 * obsolete ones. This is really about index for query performance
	 * enhancements...
	 *  
	 * @param context the {@link #ExecutionContext}
	 * @param bo the parent base object
	 */
    public static void updateNonUniqueIndex(ExecutionContext context, MrmBaseObject bo) throws DataAccessException, ReposException {
    	/*
    	 * Remove all indexes that are obsolete, i.e. that reference a column
    	 * that no longer exists.
    	 */
    	for(MrmIndex i: new ArrayList<MrmIndex>(bo.getIndexes())) {
    		// Only non-unique single-column indexes are checked. Those ending in _UIDI are skipped
    		// here because updateGbidIndex maintains them. This step changes only the in-memory
    		// list and commits nothing.
    		if(!i.isUnique() && i.getKeyConstraintColumns().size() == 1) {
    			if(i.getName().endsWith("_UIDI")) { //Do not delete _UIDI
    				continue;
    			}
    			
    			ReposKeyConstraintColumnDataObject keycol = i.getKeyConstraintColumns().get(0);
    			MrmColumn column = bo.findColumnById(keycol.getConstraintColumnRowId());
    			
    			if(column == null) {
    				bo.getIndexes().remove(i);
    			}
    		}
    	}
    }

	/**
	 * Updates the gbId index in a base object. In fact, the only
	 * requirement is to check union of old indices/new indices and remove
	 * obsolete ones. This is really about index for query performance
	 * enhancements...
	 * 
	 * @param context the {@link #ExecutionContext}
	 * @param bo the parent base object
	 */
	public static void updateGbidIndex(ExecutionContext context, MrmBaseObject bo) throws DataAccessException, ReposException {
		DataAccessManager dam = context.getDam();

		HashMap<String, MrmIndex> indexByColumnId = new HashMap<String, MrmIndex>();
		for(MrmIndex i: new ArrayList<MrmIndex>(bo.getIndexes())) {
			if(!i.isUnique() && i.getKeyConstraintColumns().size() == 1 ) {
				if(!i.getName().endsWith("_UIDI")) { //Not _UIDI
					continue;
				}
				ReposKeyConstraintColumnDataObject keycol = i.getKeyConstraintColumns().get(0);
				MrmColumn column = bo.findColumnById(keycol.getConstraintColumnRowId());
				
				// A _UIDI index is kept only while its column exists, is not unique, and has
				// external UID enabled. In every other case it is dropped.
				if(column == null || column.isUnique() || !BooleanUtil.isTrue(Boolean.valueOf(column.isExternalUidEnabled()))) {
					bo.getIndexes().remove(i);
					if(context.isApplyToDatabase()){
						i.getKeyConstraint().markAsDeleted();
						context.getDam().commit(i.getKeyConstraint());
					}
				}else{
					indexByColumnId.put(column.getRowid(), i);
				}
			}
		}

		for(MrmColumn i: bo.getColumns()) {
			// Each non-unique external UID column without a _UIDI index gets a new system
			// non-unique index named with the _UIDI suffix.
			if(i.isUnique() || !BooleanUtil.isTrue(Boolean.valueOf(i.isExternalUidEnabled()))) {
				continue;
			}
			if(indexByColumnId.get(i.getRowid()) == null) {
				MrmIndex index = createIndex(context, bo);
				index.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE);
				index.getKeyConstraint().setConstraintType(MrmKeyConstraint.TYPE_NONUNIQUE_INDEX);
				index.getKeyConstraint().setKeyConstraintName(index.getName() + "_UIDI");
				ReposKeyConstraintColumnDataObject keyColumn = new ReposKeyConstraintColumnDataAccessObject();
				index.getKeyConstraintColumns().add(keyColumn);
				keyColumn.setColumnSequence(1);
				keyColumn.setConstraintColumnRowId(i.getRowid());
				keyColumn.setRowId(index.getRowid());
				setConstraintDescription(index, context.getRepository(), bo);
				
				if(context.isApplyToDatabase()){
					dam.commit(index.getKeyConstraint());
					dam.commit(keyColumn);
				}
			}
		}
	}

	/**
	 * Procedure for updating staging tables of a given base object.
	 * 
	 * @param context the {@link #ExecutionContext}
	 * @param bo the parent base object
	 */    
    public static void updateStagingTables(ExecutionContext context, MrmBaseObject bo) throws DataAccessException, ReposException {
		for(MrmTable i: bo.getStagingTables()) {
			updateStagingTable(context, bo, i);
		}
    }
    
    public static void updateDirtyControlForBaseObject(ExecutionContext context, MrmBaseObject bo) throws DataAccessException, ReposException{
    	DataAccessManager dam = context.getDam();
    	 
    	// The trust indicator stored on the base object table is derived from whether any of its
    	// columns is trust-enabled.
    	bo.getTable().setTrustIndicator(BooleanUtil.asInteger(bo.hasTrustColumns()));

    	if (context.isApplyToDatabase()) {
			dam.commit(bo.getTable());
		}
    }
    
    
	/**
	 * Procedure for updating trust columns in a given base object. 
     *
	 * @param context the {@link #ExecutionContext}
	 * @param bo the parent base object
	 */
	public static void updateTrustColumns(ExecutionContext context, MrmBaseObject bo) throws DataAccessException, ReposException {
		MrmRepository repos = context.getRepository();
		DataAccessManager dam = context.getDam();
		HashMap<String, MrmSystemColumnTrust> columnTrustByColumnSystem = new HashMap<String, MrmSystemColumnTrust>();
		
		
		/*
		 * Index all existing column trust entries by column and system.
		 */
		HashMap<String, MrmSystemColumnTrust> allColumnTrustMap = new HashMap<String, MrmSystemColumnTrust>();
		for(MrmSystemColumnTrust sysColTrust: repos.getSysColumnTrust()) {
			String trustColumnId = sysColTrust.getSysColTrustDataObject().getColumnRowId();
			String trustSysId = sysColTrust.getSysColTrustDataObject().getSystemRowId();
			if (trustColumnId != null && trustSysId != null) {
				// Trust entries are keyed as "columnRowid-systemRowid" with both parts trimmed.
				// Entries missing either id are left out of the index.
				String key = trustColumnId.trim() + "-" + trustSysId.trim();
				allColumnTrustMap.put(key, sysColTrust);
			}
		}

		for (MrmColumn i : bo.getColumns()) {

			if(!i.isTrusEnabled()) {
				continue;
			}
			
			/*
			 * Collect the default system and the source systems of the
			 * staging tables that map this column...
			 */
			ArrayList<String> systems = new ArrayList<String>();
			// Every trusted column gets an entry for the default system. It also gets one for each
			// staging source system with a column mapped to it, counting at most one per staging
			// table.
			systems.add(repos.findDefaultSystem().getId());
			for (MrmTable j : bo.getStagingTables()) {
				for(MrmColumn k: j.getColumns()) {
					
					if(k.getParentColumnId()!=null && k.getParentColumnId().equals(i.getRowid())) {
						systems.add(j.getTable().getSourceSystemRowId().trim());
						break;
					}
				}
			}
			
			for(String sysId: systems) {
				if(i.getRowid() != null && sysId != null) {
					MrmSystemColumnTrust sct = 
						allColumnTrustMap.get(i.getRowid().trim()+"-"+sysId);
					if(sct == null) {
						ReposSysColTrustDataObject sctObj = new ReposSysColTrustDataAccessObject();
						sct = new MrmSystemColumnTrust(sctObj);
						sct.getSysColTrustDataObject().setToInitialValues();
						sct.getSysColTrustDataObject().setRowId(context.getNewRowid());
						sct.getSysColTrustDataObject().setColumnRowId(i.getRowid());
						sct.getSysColTrustDataObject().setSystemRowId(sysId);
						repos.getSysColumnTrust().add(sct);
						if(context.isApplyToDatabase()) {
							dam.commit(sct.getSysColTrustDataObject());
						}
					}
					String key = i.getRowid().trim()+"-"+sysId;
					columnTrustByColumnSystem.put(key, sct);
					// New entries are added to the full map too, so a system that appears twice
					// for the same column creates only one entry.
					allColumnTrustMap.put(key, sct);
				}
			}
		}

		// Any trust entry of this base object that was not confirmed above is removed. This covers
		// columns no longer trusted and systems no longer mapped.
		for (MrmSystemColumnTrust i : repos.findSystemColumnTrustsForBaseObject(bo.getId())) {
			ReposSysColTrustDataObject sctObj = i.getSysColTrustDataObject();
			String key = sctObj.getColumnRowId().trim()+"-"+sctObj.getSystemRowId().trim();
			if(columnTrustByColumnSystem.get(key) != null) {
				continue;
			}
			repos.getSysColumnTrust().remove(i);
			if(context.isApplyToDatabase()) {
				i.getSysColTrustDataObject().markAsDeleted();
				dam.commit(i.getSysColTrustDataObject());
			}
		}
	}

    
    /**
	 * Updates trust columns, indexes, staging tables and support tables of a
	 * given base object. 
     *
	 * @param context the {@link #ExecutionContext}
	 * @param bo the parent base object
	 */
	public static void updateAllBoMatter(ExecutionContext context, MrmBaseObject bo) throws DataAccessException, ReposException {
		// update the trust columns
		BaseObjectUtil.updateTrustColumns(context,bo);
		
		// update the unique indexes
		BaseObjectUtil.updateIndex(context,bo);
	    
		// update the staging tables defined for the base object
	    BaseObjectUtil.updateStagingTables(context,bo);

	    // and finally update the support tables
	    BaseObjectUtil.updateSupportTables(context,bo);
    }
	
    
    /**
	 * Update all inheritable properties of a given base object column
     *
	 * @param context the {@link #ExecutionContext}
	 * @param col the column to be updated with inherited properties
	 */
	public static void updateInheritedProperties(ExecutionContext context, MrmColumn col) throws DataAccessException {
		MrmRepository repos = context.getRepository();

		// Base Object column ?
		MrmTable owner = repos.findTableById(col.getTableId());
		// System columns and columns of non-base-object tables do not pass their properties on.
		if(col.isSystemColumn(owner)) {
			return;
		}
		
		if(!(owner instanceof MrmBaseObject)) {
			return;
		}
		
		MrmBaseObject bo = (MrmBaseObject)owner;
		
		// _XREF...
		MrmTable xref = repos.findTableByName(bo.getName()+"_XREF");
		if(xref != null) {
			MrmColumn colInXref = xref.findColumnByName(col.getName());
			if(colInXref != null) {
				// The XREF takes trust and validation. Staging tables take validation and multiple
				// values. Package columns that point to this column take trust and validation. A
				// commit happens only when something changed.
				if(!UberUtil.safeEqual(col.getColumn().getTrustIndicator(),colInXref.getColumn().getTrustIndicator())) {
					colInXref.getColumn().setTrustIndicator(col.getColumn().getTrustIndicator());
				}
				if(!UberUtil.safeEqual(col.getColumn().getValidationIndicator(),colInXref.getColumn().getValidationIndicator())) {
					colInXref.getColumn().setValidationIndicator(col.getColumn().getValidationIndicator());
				}
				
				if(colInXref.getColumn().hasChanged() && context.isApplyToDatabase()) {
					context.getDam().commit(colInXref.getColumn());
				}
			}
		}

		// Staging tables...
		for(MrmTable table: bo.getStagingTables()) {
			MrmColumn colInStaging = table.findColumnByName(col.getName());
			if(colInStaging != null) {
				if(!UberUtil.safeEqual(colInStaging.getColumn().getValidationIndicator(),col.getColumn().getValidationIndicator())) {
					colInStaging.getColumn().setValidationIndicator(col.getColumn().getValidationIndicator());
				}
				if(!UberUtil.safeEqual(colInStaging.getColumn().getMultipleValuesIndicator(),col.getColumn().getMultipleValuesIndicator())) {
					colInStaging.getColumn().setMultipleValuesIndicator(col.getColumn().getMultipleValuesIndicator());
				}
				
				if(colInStaging.getColumn().hasChanged() && context.isApplyToDatabase()) {
					context.getDam().commit(colInStaging.getColumn());
				}
			}
		}
		
		// Packages...
		for(MrmPackage pkg: repos.getPackages()) {
			for(MrmColumn pkgCol: pkg.getColumns()) {
				
				if(UberUtil.safeEqual(col.getRowid(), pkgCol.getParentColumnId())) {
					if(!UberUtil.safeEqual(col.getColumn().getTrustIndicator(),pkgCol.getColumn().getTrustIndicator())) {
						pkgCol.getColumn().setTrustIndicator(col.getColumn().getTrustIndicator());
					}
					if(!UberUtil.safeEqual(col.getColumn().getValidationIndicator(),pkgCol.getColumn().getValidationIndicator())) {
						pkgCol.getColumn().setValidationIndicator(col.getColumn().getValidationIndicator());
					}
					
					if(pkgCol.getColumn().hasChanged() && context.isApplyToDatabase()) {
						context.getDam().commit(pkgCol.getColumn());
					}
				}
			}
		}
		
	}

	
	/**
	 * Synchronizes the columns and lookup indexes of a staging table with
	 * its base object. 
     *
	 * @param context the {@link #ExecutionContext}
	 * @param bo the parent base object
	 * @param stagingTable the staging table to update
	 */
	public static void updateStagingTable(ExecutionContext context, MrmBaseObject bo, MrmTable stagingTable) throws DataAccessException, ReposException {
		MrmRepository repos = context.getRepository();
		DataAccessManager dam = context.getDam();
		
		// step 1, remove columns deleted from the BO
		
		for(MrmColumn i: new ArrayList<MrmColumn>(stagingTable.getColumns())) {
			if(i.isSystemColumn(stagingTable)) {
				continue;
			}
			
			MrmColumn parentColumn = null;
			
			// A non-system staging column whose parent column is gone from the base object is
			// removed.
			parentColumn = bo.findColumnById(i.getParentColumnId());
			
			if(parentColumn == null) {
				stagingTable.getColumns().remove(i);
				
				if(context.isApplyToDatabase()) {
					i.getColumn().markAsDeleted();
					dam.commit(i.getColumn());
				}
				continue;
			}

			ReposColumnDataObject columnObj= i.getColumn();
			ReposColumnDataObject parentColumnObj = parentColumn.getColumn();
			
			boolean equal = true;

			if (!UberUtil.safeEqual(columnObj.getColumnName(), parentColumnObj.getColumnName()))
				equal = false;
			if (!UberUtil.safeEqual(columnObj.getDisplayName(), parentColumnObj.getDisplayName()))
				equal = false;
			// The name and display name are always copied from the parent. A difference still
			// marks the column for the full commit below.
			columnObj.setColumnName(parentColumnObj.getColumnName());
			columnObj.setDisplayName(parentColumnObj.getDisplayName());

			if ( !UberUtil.safeEqual(parentColumnObj.getTrustIndicator(), columnObj.getTrustIndicator())) {
				columnObj.setTrustIndicator(parentColumnObj.getTrustIndicator());
				equal = false;
			}

			MrmColumn typeColumn = null;
			// A column with a lookup takes its type, length and scale from the lookup column, not
			// from the base object column.
			if (!StringUtil.isEmpty(i.getColumn().getLookupColumnRowId())) {
				typeColumn= repos.findColumnById(i.getColumn().getLookupColumnRowId());
			} else {
				typeColumn = parentColumn;
			}
			
			if (!UberUtil.safeEqual(columnObj.getDataType(), typeColumn.getColumn().getDataType()))
				equal= false;
			if (!UberUtil.safeEqual(columnObj.getDataLength(), typeColumn.getColumn().getDataLength()))
				equal= false;
			if (!UberUtil.safeEqual(columnObj.getDataPrecision(), typeColumn.getColumn().getDataPrecision()))
				equal= false;
			if (!UberUtil.safeEqual(columnObj.getDataScale(), typeColumn.getColumn().getDataScale()))
				equal= false;
			if (!UberUtil.safeEqual(columnObj.getSequence(), parentColumnObj.getSequence())) 
				equal= false;
			
			if(!equal) {
				columnObj.setDataType(typeColumn.getColumn().getDataType());
				columnObj.setDataLength(typeColumn.getColumn().getDataLength());
				columnObj.setDataPrecision(typeColumn.getColumn().getDataPrecision());
				columnObj.setDataScale(typeColumn.getColumn().getDataScale());
				columnObj.setSequence(parentColumnObj.getSequence());
				
				if(context.isApplyToDatabase()) {
					dam.commit(columnObj);
				}
			}

			MrmIndex index = stagingTable.findIndexByColumnRowid(i.getRowid());
			// A lookup column needs an index. Once the lookup is cleared, the index is dropped.
			if (StringUtil.isEmpty(i.getColumn().getLookupColumnRowId())) {

				if (index != null) {
					stagingTable.getIndexes().remove(index);
					
					if(context.isApplyToDatabase()) {
						index.getKeyConstraint().markAsDeleted();
						dam.commit(index.getKeyConstraint());
					}
				}

			}else{
				/*
				 * There is a lookup: create the index if it is not already
				 * there.....
				 */
				if (index == null) {
					index = createIndex(context, stagingTable);
					index.getKeyConstraint().setSystemIndicator(BooleanUtil.I_FALSE);
					
					//Add column: - this is a dirty hack, not valid in general:
					ReposKeyConstraintColumnDataAccessObject keyColumn = new ReposKeyConstraintColumnDataAccessObject();
					keyColumn.setPrimaryKey(index.getRowid());
					keyColumn.setColumnSequence(new Integer(1));
					keyColumn.setConstraintColumnRowId(columnObj.getRowId());
					index.getKeyConstraintColumns().add(keyColumn);
					
					setConstraintDescription(index, repos, stagingTable);
					
					if(context.isApplyToDatabase()) {
						dam.commit(index.getKeyConstraint());
						dam.commit(index.getKeyConstraintColumns());
					}
				}
			}
		}
		
		// do a quick check for duplicate sequence numbers
		MrmColumn[] mrmColumns = getColumnsBySeqNum(stagingTable.getColumns());
		for (int j = 0; j < mrmColumns.length-1; j++) {
			MrmColumn mrmColumn1 = mrmColumns[j];
			MrmColumn mrmColumn2 = mrmColumns[j + 1];
			if (mrmColumn1.getColumn().getSequence().equals(mrmColumn2.getColumn().getSequence())) {
				mrmColumn2.getColumn().setSequence(mrmColumn2.getColumn().getSequence() + 1);
				if (context.isApplyToDatabase())
					dam.commit(mrmColumn2.getDataObject());
			}
		}
	}

	private static MrmColumn[] getColumnsBySeqNum(List<MrmColumn> columns) {
		MrmColumn[] arr = new MrmColumn[columns.size()];
		// The sort is applied to the array filled by toArray, so the returned array is sorted
		// while the list keeps its order.
		Arrays.sort(columns.toArray(arr),MRM_COLUMN_COMPARATOR);
		return arr;
	}

    private static final Comparator<MrmColumn> MRM_COLUMN_COMPARATOR = new Comparator<MrmColumn>() {
        @Override
		public int compare(MrmColumn col1, MrmColumn col2) {
            // Ascending by sequence number, compared by subtraction.
            return col1.getColumn().getSequence() - col2.getColumn().getSequence();
        }        
    };
	
	private static void addDerivedColumns(MrmRepository repository,MrmBaseObject bo,TableMatter tableMatter, boolean includeSysColumn) {
		for(MrmColumn ii: bo.getColumns()) {
			
			if(ii.isSystemColumn(bo) && !includeSysColumn) {
				continue;
			}
			
			// Base column
			{
				ColumnMatter columnMatter = new ColumnMatter();
				tableMatter.m_columns.add(columnMatter);
				
				columnMatter.m_name = ii.getName();
				columnMatter.m_displayName = ii.getColumn().getDisplayName();

				// In the XREF, a column with a foreign key to a ROWID_OBJECT is stored as a plain
				// INT with zero length, precision and scale, and every column is nullable.
				if (tableMatter.m_type == TableType.XREF.getId() &&
						MrmColumn.isFKtoRowidObject(repository, ii.getRowid())) {
					columnMatter.m_type = DataType.INT;
					columnMatter.m_length = 0;
					columnMatter.m_precision = 0;
					columnMatter.m_scale = 0;
				} else {
					columnMatter.m_type = ii.getDataType();
					columnMatter.m_length = ii.getColumn().getDataLength();
					columnMatter.m_precision = ii.getColumn().getDataPrecision();
					columnMatter.m_scale = ii.getColumn().getDataScale();
				}
				if (tableMatter.m_type == TableType.XREF.getId())
					columnMatter.m_isNullable = true;
				else
					columnMatter.m_isNullable = BooleanUtil.isTrue(ii.getColumn().getIsNullable());
				columnMatter.m_default = ii.getColumn().getDataDefault();
				columnMatter.m_isSystem = ii.isSystemColumn(bo);
				columnMatter.m_parent = bo.getName() + "." + ii.getName();
				columnMatter.m_validationInd = BooleanUtil.isTrue(ii.getColumn().getValidationIndicator());
				
				//Add Case insensitive indicator
				columnMatter.caseInsensitiveIndexIndicator = ii.getColumn().getCaseInsensitiveIndexIndicator();
				
				/*
				 * XREF tables also get shadow and _GOV columns...
				 */
				if (tableMatter.m_type == TableType.XREF.getId()) {
					// A base object column that is the source of a foreign key gets an S_
					// VARCHAR(255) shadow column in the XREF.
					if (hasForeignKey(repository, ii)) {
						ColumnMatter shadowColumnMatter = new ColumnMatter();
						tableMatter.m_columns.add(shadowColumnMatter);
						
						shadowColumnMatter.m_name = "S_" + ii.getName();
						shadowColumnMatter.m_displayName = I18N.getInstance().getParametrizedString("server_base_object_util_col_shadow_display_name", new String[] { ii.getColumn().getDisplayName() });
						shadowColumnMatter.m_type = DataType.VARCHAR;
						shadowColumnMatter.m_length = 255;
						shadowColumnMatter.m_precision = 0;
						shadowColumnMatter.m_scale = 0;
						shadowColumnMatter.m_isNullable = true;
						shadowColumnMatter.m_default = null;
						shadowColumnMatter.m_isSystem = true;
						shadowColumnMatter.m_parent = tableMatter.m_name + "." + ii.getName();
					}

					/*
					 * Add the _GOV column for external uid columns...
					 */
					if(ii.isExternalUidEnabled()) {
						ColumnMatter govColumnMatter = new ColumnMatter();
						tableMatter.m_columns.add(govColumnMatter);
						
						govColumnMatter.m_name = ii.getName() + "_GOV";
						govColumnMatter.m_displayName = I18N.getInstance().getParametrizedString("server_base_object_util_col_gov_display_name", new String[] { ii.getColumn().getDisplayName() });
						govColumnMatter.m_type = ii.getDataType();
						govColumnMatter.m_length = ii.getColumn().getDataLength();
						govColumnMatter.m_precision = ii.getColumn().getDataPrecision();
						govColumnMatter.m_scale = ii.getColumn().getDataScale();
						govColumnMatter.m_isNullable = true;
						govColumnMatter.m_default = ii.getColumn().getDataDefault();
						govColumnMatter.m_isSystem = true;
						govColumnMatter.m_parent = tableMatter.m_name + "." + ii.getName();
					}
				}
			}
		}		
	}
	
	private static void addPendingColumns(MrmRepository repository,MrmBaseObject bo,TableMatter tableMatter) {
		for(MrmColumn ii: bo.getColumns()) {
			
			// Base column
			{
				ColumnMatter columnMatter = new ColumnMatter();
				tableMatter.m_columns.add(columnMatter);
				
				columnMatter.m_name = ii.getName();
				columnMatter.m_displayName = ii.getColumn().getDisplayName();
				columnMatter.m_type = ii.getDataType();
				columnMatter.m_length = ii.getColumn().getDataLength();
				columnMatter.m_precision = ii.getColumn().getDataPrecision();
				columnMatter.m_scale = ii.getColumn().getDataScale();
				columnMatter.m_isNullable = BooleanUtil.isTrue(ii.getColumn().getIsNullable());
				columnMatter.m_default = ii.getColumn().getDataDefault();
				
				columnMatter.m_isSystem = ii.isSystemColumn(bo);
				columnMatter.m_parent = bo.getName() + "." + ii.getName();
				columnMatter.m_validationInd = BooleanUtil.isTrue(ii.getColumn().getValidationIndicator());
				
				//Add Case insensitive indicator
				columnMatter.caseInsensitiveIndexIndicator = ii.getColumn().getCaseInsensitiveIndexIndicator();
			}

			// "B_" column holding the base value
			{
				ColumnMatter columnMatter = new ColumnMatter();
				tableMatter.m_columns.add(columnMatter);
				
				// Each pending column has a B_ twin of the same type, always nullable, that holds
				// the base value.
				columnMatter.m_name = "B_" + ii.getName();
				columnMatter.m_displayName = I18N.getInstance().getParametrizedString("server_base_object_util_col_base_display_name",
						new String[] { ii.getColumn().getDisplayName() });
				columnMatter.m_type = ii.getDataType();
				columnMatter.m_length = ii.getColumn().getDataLength();
				columnMatter.m_precision = ii.getColumn().getDataPrecision();
				columnMatter.m_scale = ii.getColumn().getDataScale();
				columnMatter.m_isNullable = true;
				columnMatter.m_default = ii.getColumn().getDataDefault();
				columnMatter.m_isSystem = ii.isSystemColumn(bo);
				columnMatter.m_parent = bo.getName() + "." + ii.getName();
				columnMatter.m_validationInd = BooleanUtil.isTrue(ii.getColumn().getValidationIndicator());
				
				//Add Case insensitive indicator
				columnMatter.caseInsensitiveIndexIndicator = ii.getColumn().getCaseInsensitiveIndexIndicator();
			}
		}		
	}

	/** Is there a foreign key from BO column to reference data table, then required shadow field in XREF */
	private static boolean hasForeignKey(MrmRepository repository,MrmColumn column) {
        return repository.findForeignKey(
        		column.getColumn().getOwningTableName(), 
        		column.getColumn().getColumnName()) != null;
    }

	/**
	 * Procedure for updating unique keys in a given base object or staging
	 * table.
	 * 
	 * @param context the {@link #ExecutionContext}
	 * @param bo the parent base object
	 */
	public static void updateUniqueKey(ExecutionContext context, MrmTable bo) throws DataAccessException, ReposException {
		DataAccessManager dam = context.getDam();
		
		HashMap<String, MrmUniqueKey> keyByRowid = new HashMap<String, MrmUniqueKey>();
		// removing any non-compliant ones from this set
		List<MrmUniqueKey> uniqueKeys = bo.getUniqueKeys();
		for(Iterator<MrmUniqueKey> uniqueKeyIterator = uniqueKeys.iterator(); uniqueKeyIterator.hasNext();) {
			MrmUniqueKey mrmUniqueKey = uniqueKeyIterator.next();
			MrmColumn column = bo.findColumnById(mrmUniqueKey.getKeyColumnId().trim());
			// A key is dropped when its column is gone or no longer unique. Kept keys are indexed
			// by trimmed column rowid to avoid creating duplicates below.
			if(column == null || !column.isUnique()) {
				uniqueKeyIterator.remove();
				uniqueKeys.remove(mrmUniqueKey);
				
				if(context.isApplyToDatabase()) {
					mrmUniqueKey.getKeyConstraint().markAsDeleted();
					context.getDam().commit(mrmUniqueKey.getKeyConstraint());
				}
			}else {
				keyByRowid.put(mrmUniqueKey.getKeyColumnId().trim(), mrmUniqueKey);
			}
		}
			
		for(MrmColumn i: bo.getColumns()) {
			// Lookups trim the column rowid to match the trimmed map keys.
			if(!i.isUnique() || keyByRowid.get(i.getRowid() == null ? null : i.getRowid().trim()) != null) {
				continue;
			}

			MrmUniqueKey key = createUniqueKey(context, bo);
			key.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE);
			key.getKeyConstraintColumns().add(new ReposKeyConstraintColumnDataAccessObject());

			key.getKeyColumn().setColumnSequence(1);
			key.getKeyColumn().setConstraintColumnRowId(i.getRowid());
			key.getKeyColumn().setRowId(key.getRowid());

			setConstraintDescription(key, context.getRepository(), bo);

			if (context.isApplyToDatabase()) {
				dam.commit(key.getKeyConstraint());
				dam.commit(key.getKeyColumn());
			}
		}
	}
    
	/**
	 * Procedure for updating (unique) indexes in a given base object or staging
	 * table.  
	 * 
	 * @param context the {@link #ExecutionContext}
	 * @param bo the parent base object
	 * @throws DataAccessException when cannot load/save the data object.
	 * @throws ReposException 
	 */
	public static void updateIndex(ExecutionContext context, MrmTable bo) throws DataAccessException, ReposException {
		DataAccessManager dam = context.getDam();
		MrmRepository repos = context.getRepository();
		// Obsolete indexes are removed before the required ones are added, so isColumnIndexed does
		// not count an index that is about to be dropped.
		removeObsoleteIndexes(context, bo, dam, repos);
		addRequiredIndexes(context, bo, dam, repos);
	}

	private static void addRequiredIndexes(ExecutionContext context, MrmTable bo,
			DataAccessManager dam, MrmRepository repos) throws DataAccessException, ReposException {
		for(MrmColumn col: bo.getColumns()) {
			// Each unique column that is not an external UID gets a system index and a matching
			// DB-enforced unique key.
			if(col.isUnique() && !col.isExternalUidEnabled()){
				if(!bo.isColumnIndexed(col)) {
					
					MrmIndex index = createIndex(context, bo);
					index.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE);

					//Add column: - this is a dirty hack, not valid in general:
					ReposKeyConstraintColumnDataObject keyColumn = new ReposKeyConstraintColumnDataAccessObject();
					index.getKeyConstraintColumns().add(keyColumn);
					keyColumn.setColumnSequence(1);
					keyColumn.setConstraintColumnRowId(col.getRowid());
					keyColumn.setRowId(index.getRowid());
					
					
					setConstraintDescription(index, context.getRepository(), bo);
					
					if(context.isApplyToDatabase()){
						dam.commit(index.getKeyConstraint());
						dam.commit(keyColumn);
					}

					// Add the matching unique key:
					MrmUniqueKey key = createUniqueKey(context, bo);
					key.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE);
					key.getKeyConstraint().setConstraintType(MrmKeyConstraint.TYPE_UNIQUE_KEY);
					key.getKeyConstraint().setEnforcedMethod("DB");

					key.getKeyConstraintColumns().add(new ReposKeyConstraintColumnDataAccessObject());

					key.getKeyColumn().setColumnSequence(1);
					key.getKeyColumn().setConstraintColumnRowId(col.getRowid());
					key.getKeyColumn().setRowId(key.getRowid());

					setConstraintDescription(key, context.getRepository(), bo);

					if (context.isApplyToDatabase()) {
						dam.commit(key.getKeyConstraint());
						dam.commit(key.getKeyColumn());
					}
				}
			}else if(col.isExternalUidEnabled()){
				if(!bo.isColumnIndexed(col)) {
					MrmIndex index = createIndex(context, bo);
					index.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE);
					index.getKeyConstraint().setConstraintType(MrmKeyConstraint.TYPE_NONUNIQUE_INDEX);
					index.getKeyConstraint().setKeyConstraintName(index.getName() + "_UIDI");
					
					ReposKeyConstraintColumnDataObject keyColumn = new ReposKeyConstraintColumnDataAccessObject();
					index.getKeyConstraintColumns().add(keyColumn);
					keyColumn.setColumnSequence(1);
					keyColumn.setConstraintColumnRowId(col.getRowid());
					keyColumn.setRowId(index.getRowid());
					
					setConstraintDescription(index, context.getRepository(), bo);
					
					if(context.isApplyToDatabase()) {
						dam.commit(index.getKeyConstraint());
						dam.commit(keyColumn);
					}
				}
			}else if(isIndexRequiredByForeignKeyOnColumn(context.getRepository(), col)) {
				
				if(!bo.isColumnIndexed(col)) {

					MrmIndex index = createIndex(context, bo);
					index.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE);
					index.getKeyConstraint().setCascadeUpdateIndicator(null);
					index.getKeyConstraint().setCascadeDeleteIndicator(null);
					ReposKeyConstraintColumnDataObject keyColumn = new ReposKeyConstraintColumnDataAccessObject();
					keyColumn.setPrimaryKey(index.getRowid());
					keyColumn.setColumnSequence(1);
					keyColumn.setConstraintColumnRowId(col.getRowid());
					
					index.getKeyConstraintColumns().add(keyColumn);
					
					setConstraintDescription(index, repos, bo);
					
					if(context.isApplyToDatabase()){
						dam.commit(index.getKeyConstraint());
						dam.commit(keyColumn);
					}
					
				}
			}
			
			// Make sure that non-system unique columns have unique keys as well
			if(col.isUnique() && !col.isSystemColumn(bo)) {
				MrmUniqueKey uniqueKey = findUniqueKey(bo, col.getRowid());
				if(uniqueKey == null) {
					
					MrmUniqueKey key = createUniqueKey(context, bo);
					key.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE);
					key.getKeyConstraint().setConstraintType(MrmKeyConstraint.TYPE_UNIQUE_KEY);
					key.getKeyConstraint().setEnforcedMethod("DB");

					key.getKeyConstraintColumns().add(new ReposKeyConstraintColumnDataAccessObject());

					key.getKeyColumn().setColumnSequence(1);
					key.getKeyColumn().setConstraintColumnRowId(col.getRowid());
					key.getKeyColumn().setRowId(key.getRowid());

					setConstraintDescription(key, context.getRepository(), bo);

					if (context.isApplyToDatabase()) {
						dam.commit(key.getKeyConstraint());
						dam.commit(key.getKeyColumn());
					}
				}
			}
		}
	}

	/*
	 * Removes system single-column indexes and unique keys that are no
	 * longer required.
	 */
	private static void removeObsoleteIndexes(ExecutionContext context, MrmTable bo,
			DataAccessManager dam, MrmRepository repos) throws DataAccessException {
		List<MrmKeyConstraint> indexes = new ArrayList<MrmKeyConstraint>();
		List<MrmKeyConstraint> indexesToDelete = new ArrayList<MrmKeyConstraint>();
		
		indexes.addAll(bo.getIndexes());
		indexes.addAll(bo.getUniqueKeys());
		
		for(MrmKeyConstraint index: indexes) {
			/*
			 * If it is flagged as "not system" do leave it...
			 */
			if(!index.isSystem()) {
				continue;
			}
			if(index.getKeyConstraintColumns().size() != 1) {
				continue;
			}
			
			ReposKeyConstraintColumnDataObject indexColumn = index.getKeyConstraintColumns().get(0);
			MrmColumn col = bo.findColumnById(indexColumn.getConstraintColumnRowId());
			
			if(col != null && (!(index instanceof MrmUniqueKey) || col.isUnique())) {
				if(!col.isUnique() && !isIndexRequiredByForeignKeyOnColumn(repos,col)) {
					indexesToDelete.add(index);
				}else if(index.getName().endsWith("_UIDI") && col.isExternalUidEnabled() && !col.isUnique()) {
					continue;
				}else if(index.getName().endsWith("_UIDI") && !col.isExternalUidEnabled()){
					indexesToDelete.add(index);
					if(col.isUnique()) {
						MrmUniqueKey uniqueKey = findUniqueKey(bo, col.getRowid());
						if(uniqueKey != null) {
							indexesToDelete.add(uniqueKey);
						}
					}
				}else if(!index.getName().endsWith("_UIDI") && col.isExternalUidEnabled() && !col.isUnique()) {
					indexesToDelete.add(index);
				}
			}else{
				indexesToDelete.add(index);
			}
		}
			
		if(!indexesToDelete.isEmpty()) {
			for(MrmKeyConstraint index: indexesToDelete) {
				
				if(index instanceof MrmUniqueKey) {
					bo.getUniqueKeys().remove(index);
				}else{
					bo.getIndexes().remove(index);
				}
				
				if(context.isApplyToDatabase()){
					index.getKeyConstraint().markAsDeleted();
					dam.commit(index.getKeyConstraint());
				}
			}			
		}
	}

	/**
	 * Finds the unique key of the table whose single key column is the given
	 * column.
	 *  
	 * @param table the parent base object
	 * @param colId the unique id of the column of interest
	 * @return the unique key on that column, or {@code null} if there is none
	 */
	public static MrmUniqueKey findUniqueKey(MrmTable table, String colId) {
		
		// A null column id gives null. Ids are compared trimmed, and only single-column keys
		// match.
		if(colId == null) {
			return null;
		}else{
			colId = colId.trim();
		}
		
		for(MrmUniqueKey uk: table.getUniqueKeys()) {
			List<ReposKeyConstraintColumnDataObject> keyCols = uk.getKeyConstraintColumns();
			if(1 == keyCols.size()) {
				ReposKeyConstraintColumnDataAccessObject keycol = (ReposKeyConstraintColumnDataAccessObject) keyCols.get(0);
				if(colId.equals(keycol.getConstraintColumnRowId().trim())) {
					return uk;
				}
			}
		}
		return null;
	}

	/**
	 * Returns true if an index is required by the XREF/BO tables for the
	 * given foreign key.
	 * 
	 * RowBasedObject foreign keys need an index only on the XREF. Non-system
	 * foreign keys always need one. System foreign keys need one on the base
	 * object, and on the XREF only if they are HM foreign keys.
	 */
	private static boolean isIndexRequiredByForeignKey(MrmRepository repos, MrmForeignKey fk, boolean forXref) {
		if(fk == null) {
			return false;
		}
		
		if(!fk.isIndexOnFk()) { 
			return false;
		}
		
		// Foreign keys on RBO tables need an index only on the XREF. Non-system keys always need
		// one. System keys need one on the base object, and on the XREF only when they are HM
		// keys.
		if(HmUtil.isRBOForeignKey(repos, fk)) {
			return forXref;
		}
		
		// Non-system foreign keys always need an index
		if(!fk.isSystem()) {
			return true;
		}
			
		// System foreign keys need an index on the base object
		if(!forXref) {
			return true;
		}
		
		return HmUtil.isHmForeignKey(repos, fk);
	}

	private static boolean isIndexRequiredByForeignKeyOnColumn(MrmRepository repos, MrmColumn col) {
		if(col == null) {
			return false;
		}
		
		MrmForeignKey fk = repos.findForeignKeyByConstraintColumnId(col.getRowid(), false);
		if(fk == null) {
			return false;
		}

		MrmTable table = repos.findTableById(col.getTableId());
		if(table == null) {
			return false;
		}
		
		// Base object columns are checked for the base object itself, and type 2 tables are
		// checked as XREF. Any other table type never needs an index.
		if(table instanceof MrmBaseObject) {
			return isIndexRequiredByForeignKey(repos, fk, false);
		}else if(table.getTableType() == 2) {
			return isIndexRequiredByForeignKey(repos, fk, true);
		}
		
		return false;
	}

	/**
	 * Creates history rows for baseObjectRow and all its xrefs (if any)
	 * 
	 * @see BaseObjectRow,  XrefRow 
	 * @param mrmBaseObject - defines all configurations for the current updated row  
	 * @param deala - contains all updated records to be committed to database
	 * @param baseObjectsToInsertHxrf - a list of base objects in consolidation indicator 0 which has dirty xrefs 
	 * @param baseObjectToInsertHistAndCtrRow - a base object row in consolidation indicator 1
	 */
	public static void createHistoryRows(MrmBaseObject mrmBaseObject,
												Deala deala,
												List<BaseObjectRow> baseObjectsToInsertHxrf,
												BaseObjectRow baseObjectToInsertHistAndCtrRow)  throws DataAccessException, ReposException
    {
		if (mrmBaseObject.isHistoryEnabled()) {
			// The history row and the XREF history rows share one request timestamp.
			Timestamp now = new Timestamp(RequestTS.get());
			BaseObjectHistoryRow histRow = baseObjectToInsertHistAndCtrRow.createBOHistoryRow();
			histRow.setHistoryCreateDate(now);
			deala.toUpdate(histRow);
			createHistoryRowForCtlAndXrefs(mrmBaseObject, deala, baseObjectsToInsertHxrf, baseObjectToInsertHistAndCtrRow, now);
		}
	}

	/**
	 * Creates history rows for ctl table (if any) and all xrefs (if any)
	 * 
	 * @param mrmBaseObject - defines all configurations for the current updated row
	 * @param deala - contains all updated records to be committed to database
	 * @param baseObjectsToInsertHxrf - a list of base objects in consolidation indicator 0 which has dirty xrefs
	 * @param baseObjectToInsertHistAndCtrRow - a base object row in consolidation indicator 1
	 * @param now - registered "now" TS to be used for all XREF rows within the current transaction
	 */
	public static void createHistoryRowForCtlAndXrefs(MrmBaseObject mrmBaseObject,
			Deala deala,
			List<BaseObjectRow> baseObjectsToInsertHxrf,
			BaseObjectRow baseObjectToInsertHistAndCtrRow, Timestamp now) {
		if (mrmBaseObject.isHistoryEnabled()) {
			if(now==null){
				now = new Timestamp(System.currentTimeMillis());
			}

			// -- first the CTL table
			if(MetaDataUtils.isCtlEnabled(mrmBaseObject)) {
				CtlHistoryRow histCtlRow = baseObjectToInsertHistAndCtrRow.getCtlRow().createHistoryRow();
				// The CTL history row uses the current clock instead of the shared timestamp
				// passed in.
				histCtlRow.setHistoryCreateDate(new Timestamp(System.currentTimeMillis()));
				deala.toUpdate(histCtlRow);
				createHistoryRowForPctl(mrmBaseObject, deala, baseObjectToInsertHistAndCtrRow, now);
			}

			// Only XREF rows marked dirty get a history row. The list may cover several base
			// object rows.
			for (BaseObjectRow sourceBo : baseObjectsToInsertHxrf) {
				for (XrefRow sourceXref: sourceBo.getXrefRows()) {
					if( sourceXref.isDirty() ) {
						XrefHistoryRow histXrefRow = sourceXref.createXrefHistoryRow();
						histXrefRow.setHistoryCreateDate(now);
						deala.toUpdate(histXrefRow);
					}
				}
			}
		}
	}

	/**
	 * Creates and registers pending control history row if pending control for this row exists
	 * @param mrmBaseObject md for the row
	 * @param deala - contains all updated records to be committed to database
	 * @param boRow source row object
	 * @param now ts to be used as create_date for the pctl_history row
     * @return true if a pending control history row was created and registered in deala, otherwise false
     */
	public static boolean createHistoryRowForPctl(MrmBaseObject mrmBaseObject, Deala deala, BaseObjectRow boRow, Timestamp now) {
		if(mrmBaseObject.isHistoryEnabled() && MetaDataUtils.isCtlEnabled(mrmBaseObject)) {
			PctlRow pctlRow = boRow.getPctlRow();
			// An untouched pending control row gives no history. A missing timestamp falls back to
			// the current time.
			if(pctlRow != null && !Row.STATE.INTACT.equals(pctlRow.getState())){
				if(now==null){
					now = new Timestamp(System.currentTimeMillis());
				}
				PctlHistoryRow historyRow = pctlRow.createHistoryRow();
			    historyRow.setHistoryCreateDate(now);
				deala.toUpdate(historyRow);
				return true;
			}
		}
		return false;
	}

	public static void enableHsi(ExecutionContext context, MrmBaseObject baseObject) throws ReposException, DataAccessException, MrmIntrospectionException
	{
		List<MrmQuery> queries = getQueryWithPrimaryTable(context.getRepository(), baseObject);
		for (int i = 0; i < queries.size(); i++)
		{
			MrmQuery query = queries.get(i);

			try
			{
				// Any failure on one query stops the loop. Queries already updated stay changed.
				updateQuerySql(context, query, getSql(context.getRepository(), query, context.getConnectionData()));
			}
			catch (Exception e)
			{
				throw new ReposException(e, "Unable to update sql on query " + query.getName());
			}

 		}	
		
	}

	private static void updateQuerySql(ExecutionContext context, MrmQuery query, String sql) throws MrmIntrospectionException, DataAccessException, ReposException
	{
		ModifyQueryExecution mqe = new ModifyQueryExecution();
		ModifyQuery mq = new ModifyQuery();
		mq.setId(query.getQuanotroObjectUid(context.getRepository()));
		mq.addProperty(new Property("sql", sql));
		try
		{
			mqe.apply(context, mq, context.isApplyToDatabase());
		}
		catch (Exception e)
		{
			throw new ReposException(e, "Unable to update query " + query.getName());
		}
	}
	
	public static String getSql(MrmRepository repos, MrmQuery query, ConnectionData connectionData) throws ParseException, Exception
	{

		QueryBuilder builder = new QueryBuilder(new DefaultQueryBuilderAdapter());
		SelectStatement selectStatement = query.getParsedSql();
		String alias = getPrimaryTableName(repos, query.getPrimaryTableId());

		if (alias == null)
		{
			throw new Exception("Unable to construct SQL. Primary table not found for id="+query.getPrimaryTableId());
		}
		
		alias = alias.toUpperCase();

		Iterator<Table> iterator = selectStatement.getAllTables().iterator();
		
		while(iterator.hasNext()){

			Table table = iterator.next();

			// If the primary table has a non-empty alias in the SQL, HUB_STATE_IND is qualified
			// with that alias. Otherwise the upper-cased table name is used.
			if (table.getTableName().equalsIgnoreCase(alias) && 
					table.getAlias() != null &&
					table.getAlias().length() > 0) {
				alias = table.getAlias(); //If parsed table name is the same as pri tbl. and alias exists, use the alias here.
			}
		}

		boolean hasAggregatedColumns = false;
		List columns = selectStatement.getColumns();
		// determine whether query has aggregated columns
		for (int i = 0; i < columns.size(); i++)
		{
			SelectColumn selectColumn = (SelectColumn) columns.get(i);
			if (ReposQuery.containsAggregatedColumn(selectColumn)) {
				hasAggregatedColumns = true;
				break;
			}
		}
		// Queries with aggregates, and queries that already select HUB_STATE_IND, are rejected
		// rather than left unchanged.
		if (!hasAggregatedColumns && !selectStatement.getColumnNames().contains(HUB_STATE_IND)) {
			selectStatement.getColumns().add(new SelectColumn(new ColumnReference(alias, HUB_STATE_IND)));
			return builder.buildQuery(selectStatement);
		} else {
			throw new Exception("Unable to construct SQL. Column "+HUB_STATE_IND+" already exists in the query sql.");
		}
	}
	
    public static List<MrmQuery> getQueryWithPrimaryTable(MrmRepository repos, MrmBaseObject bo) throws ReposException
    {
        List<MrmQuery> queriesToUpdate = new ArrayList<MrmQuery>();

        for (MrmQueryGroup qGroup : repos.getQueryGroups())
        {
            for (MrmQuery query : qGroup.getQueries())
            {
                // Custom queries and system queries are skipped. The primary table must match the
                // base object name exactly.
                if (!query.isCustom() &&
                		query.getQuery().getSystemIndicator() != 1 &&
                		bo.getName().equals(getPrimaryTableName(repos, query.getPrimaryTableId()))) {
                    queriesToUpdate.add(query);
                }
            }
        }
        return queriesToUpdate;
    }
	
	private static String getPrimaryTableName(MrmRepository repos, String tableId)
	{
		MrmTable primaryTable = repos.findTableById(tableId);
		if (primaryTable != null)
			return primaryTable.getName();
		else
			return null;
	}
	
	/**
	 * Deletes the extract table for a given base table. It should be
	 * called prior to any other base table related repository or physical 
	 * changes (e.g delete table).
	 *
	 * @param context the execution context
	 * @param bo the base object
	 */
	public static void removeBOExtractTableForBaseObject(ExecutionContext context, MrmBaseObject bo) throws DataAccessException {
		// This does nothing unless changes are applied to the database and versioning is on. The
		// DDL statements run in the order they are returned.
		if(context.isApplyToDatabase() && bo.isVersionEnabled()) {
			//Get the DDL in a List and execute in consecutive fashion
			ExtractTableManager extractTableManager = new ExtractTableManager(context.getConnectionData());
			List<String> ddls = extractTableManager.getDDLStatementsToRemoveBOExtractTable(bo);

			for(String ddl: ddls){
				context.executeDdl(ddl);
			}
		}
	}

	/**
	 * Delete PCTL row from row cluster if it is marked for deletion
	 * @param row base object row to process pctl row for
	 * @param deala Deala to delete row
	 */
	public static void deletePctlRowIfNeeded(final BaseObjectRow row, final Deala deala) {
		PctlRow pctlRow = row.getPctlRow();
		// A pending control row is queued for deletion only when its state is DELETED.
		if (pctlRow != null && Row.STATE.DELETED.equals(pctlRow.getState())){
			deala.toDelete(pctlRow);
		}
	}
}
