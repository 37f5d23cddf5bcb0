package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKey;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.mrmpackage.PackageUtil;
import com.quanotro.mrm.repository.change.query.QueryUtil;
import com.quanotro.mrm.repository.change.util.CreateTable;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.QueryDataObjectProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.MtipUtil;

import java.sql.SQLException;
import java.util.List;

/**
 * This is a set of utilities that do some action related to mtips.
 */
public class MtipActionUtil {
	
	/**
	 * Update or create a new Root Mtip for a BaseObject.
	 * @param context the current ExecutionContext
	 * @param baseObject the BaseObject to update
	 * @param applyToDatabase if true the database will be updated
	 */
	public static void updateRootMtip(ExecutionContext context, 
			final MrmBaseObject baseObject, boolean applyToDatabase)
		throws ReposException, DataAccessException, MrmIntrospectionException
	{
		final MrmRepository repository = context.getRepository();
		final String baseObjectName = baseObject.getName();
		// The root MTIP is found by name only, so a package named after the base object plus
		// "_MTIP" is treated as its root MTIP whether or not this class created it.
		final String packageName = baseObjectName + "_MTIP";
		MrmPackage rootMtip = repository.findPackageByName(packageName);
		String aMtipSql = MtipUtil.getRootMtipSql(repository, baseObject);
		if (rootMtip == null) {
			final MrmQueryGroup group = findSystemGroup(context, applyToDatabase);
			MrmQuery query = QueryUtil.createQuery(context, "Query for MTIP of " + baseObject.getDisplayName(), 
					group.getQueryGroup().getGroupName(), "", aMtipSql, baseObjectName, true, applyToDatabase);
			rootMtip = PackageUtil.createPackage(context, packageName, "MTIP of " + baseObject.getDisplayName(), null, query, false, applyToDatabase);
			context.addNewViewName(rootMtip.getName());
			// The primary key is set before the package settings are committed; with no
			// ROWID_OBJECT column the package is left without a key.
			setPrimaryKey(rootMtip, context);
			
			adjustPackageSettings(context, rootMtip, applyToDatabase);
		} else {
			final MrmQuery query = repository.findQueryById(rootMtip.getQueryId());
			// An existing root MTIP keeps its package and query; only the query SQL is
			// regenerated, so its settings are not reapplied.
			updateQuerySql(context, query, aMtipSql);
		}
		
		// copy the validation indicator of every non-system parent column
		List<MrmColumn> packageColumns = rootMtip.getColumns();
		// Columns whose parent column is not on the base object, and system columns, keep their
		// own validation indicator.
		for (MrmColumn mrmColumn : packageColumns) {
			MrmColumn column = baseObject.findColumnById(mrmColumn.getParentColumnId());
			if(column != null && !column.isSystemColumn(baseObject)){
				mrmColumn.getColumn().setValidationIndicator(column.getColumn().getValidationIndicator());
				// This reads the context flag, not the applyToDatabase parameter, so a caller
				// passing a different value gets commits here anyway.
				if(context.isApplyToDatabase()) {
					context.getDam().commit(mrmColumn.getColumn());
				}
			}
		}		
		if (applyToDatabase) {
			// Any match rows built against the old MTIP shape are dropped, so the strip must be
			// rebuilt.
			truncateStripTable(baseObject, context);
		}
	}

	/* Update the Query */
	private static void updateQuerySql(ExecutionContext context, final MrmQuery query, String aMtipSql)
		throws MrmIntrospectionException, DataAccessException, ReposException {
		DataAccessManager dam = context.getDam();
		MrmRepository repos = context.getRepository();
		QueryDataObjectProxy queryProxy = (QueryDataObjectProxy)MrmRepository.getDataObject(query);
		Property[] props = new Property[] { new Property("sql", aMtipSql) };
		// The in-memory query is updated even when nothing is written to the database.
		MrmIntrospector.setProperties("Query", queryProxy, props, repos);
		if (context.isApplyToDatabase()) {
			// All stored SQL rows of the query are deleted first and then rewritten, so the rows
			// never mix old and new SQL.
			ReposQuerySqlBulkDelete querySqlBulkDelete = (ReposQuerySqlBulkDelete) dam.createDataObjectBulkDelete(DataObjectType.QUERY_SQL);
			QueryCriteriaQueryRowId queryCriteria = new QueryCriteriaQueryRowId(new String[] { query.getQuery().getRowId() });
			querySqlBulkDelete.setQueryCriteria(queryCriteria);
			dam.commitBulkProcess(querySqlBulkDelete);
			for (ReposQuerySqlDataObject querySqlDataObject : query.getQuerySql()) {
				if (query.isCustom() && querySqlDataObject.getSqlDetail().startsWith("/*--"))
					continue;
				querySqlDataObject.setRowId(query.getRowid());
				dam.commit(querySqlDataObject);
			}
		}	

		// Packages built on this query are refreshed after the SQL change, in both database and
		// in-memory mode.
		QueryUtil.updatePackages(context, query, props);
	}

	/**
	 * Update or create a new MTIP for a BaseObject and PathComponent,
	 * if the PathComponent handles any MatchColumn
	 * @param context the current ExecutionContext
	 * @param baseObject the BaseObject to update
	 * @param pathComponent the PathComponent to update
	 * @param applyToDatabase if true the database will be updated
	 */
	public static void updateMtip(
		ExecutionContext context, 
		final MrmBaseObject baseObject,
		final MrmMatchPathComponent pathComponent,
		boolean applyToDatabase
	)
		throws ReposException, DataAccessException, MrmIntrospectionException
	{
		final MrmRepository repository = context.getRepository();
		AbstractConnectionData abstractConnectionData = context.getConnectionData();
		// A separate data access manager is used for the path component commit below, not the one
		// on the context.
		DataAccessManager dataAccessManager = new DataAccessManager(abstractConnectionData);
		final int columnCount = MtipActionUtil.getMatchColumnCount(baseObject, pathComponent.getId());
		MrmPackage mtip = repository.findPackageByName(pathComponent.getName());
		String aMtipSql = MtipUtil.getMtipSql(repository, baseObject, pathComponent);
		// A path component that handles no match column gets no MTIP; an existing MTIP is then
		// left as it is, not deleted.
		if (columnCount !=0) {	
			// If no mtip, create it
			if (mtip == null) {
				final MrmQueryGroup group = findSystemGroup(context, applyToDatabase);
				MrmQuery query = QueryUtil.createQuery(context, "Query for " + pathComponent.getName(), group.getQueryGroup().getGroupName(), "", 
						aMtipSql, baseObject.getName(), true, applyToDatabase);
				mtip = PackageUtil.createPackage(context, pathComponent.getName(), pathComponent.getDisplayName(), null, query, false, applyToDatabase);
				context.addNewViewName(mtip.getName());
				setPrimaryKey(mtip, context);
				
				adjustPackageSettings(context, mtip, applyToDatabase);
				
				// link the new mtip to the path component
				pathComponent.getMatchPathComponent().setMtipRowId(mtip.getTable().getPrimaryKey());
				if (applyToDatabase) {
					dataAccessManager.commit(pathComponent.getMatchPathComponent());
				}
			} else {
				// mtip already exists -- update top query
				final MrmQuery query = repository.findQueryById(mtip.getQueryId());
				updateQuerySql(context, query, aMtipSql);
			}
		}			
	}

	/**
	 * Delete a Root MTIP of the given base object
	 * @param context the current ExecutionContext
	 * @param baseObject the BaseObject to update
	 * @param applyToDatabase if true the database will be updated
	 */
	public static void deleteRootMtip(ExecutionContext context, final MrmBaseObject baseObject, boolean applyToDatabase) throws DataAccessException {
		final MrmRepository repository = context.getRepository();
		final String baseObjectName = baseObject.getName();
		final String packageName = baseObjectName + "_MTIP";
		final MrmPackage rootMtip = repository.findPackageByName(packageName);
		if (rootMtip != null) {
			// The query is looked up before the package is deleted, since afterwards the package
			// can no longer lead to it.
			final MrmQuery query = repository.findQueryById(rootMtip.getQueryId());

			ChangeUtil.deletePackage(context, rootMtip, applyToDatabase);
			QueryUtil.deleteQuery(context, query, applyToDatabase);
		}
	}	
	
	/** Delete all the MTIP tables of base objects */
	public static void deleteMtips(ExecutionContext context, final MrmBaseObject baseObject, boolean applyToDatabase) 
		throws DataAccessException {
		List<MrmMatchPathComponent> matchPathComponents = baseObject.getMatchPathComponents();
		for (MrmMatchPathComponent mpc : matchPathComponents) {
			deleteMtip(context, mpc, applyToDatabase);
		}
	}
		
	/** Delete the Mtip Table of the given Match Path Component */
	public static void deleteMtip(ExecutionContext context, MrmMatchPathComponent pathcomponent, boolean applyToDatabase) 
		throws DataAccessException {
		final MrmRepository repository = context.getRepository();
		final String mtipId = pathcomponent.getMatchPathComponent().getMtipRowId();
		// Components never linked to an MTIP, or linked to a package that no longer exists, are
		// skipped without error.
		if (mtipId != null) {
			final MrmPackage mtip = repository.findPackageById(mtipId);
			if (mtip != null) {
				MrmQuery query = repository.findQueryById(mtip.getQueryId());
				ChangeUtil.deletePackage(context, mtip, applyToDatabase);
				QueryUtil.deleteQuery(context, query, applyToDatabase);
			}
		}
	}

	/**	Find the "System" QueryGroup, creating it if missing */
	private static MrmQueryGroup findSystemGroup(ExecutionContext context, boolean applyToDatabase) throws DataAccessException {
		// The group is created at most once; later calls find it by this fixed name.
		MrmQueryGroup mtipGroup = context.getRepository().findQueryGroupByName("!!MRMQueryGroup");
		if (mtipGroup != null) {
			return mtipGroup;
		} 
		QueryUtil.createQueryGroup(context, "!!MRMQueryGroup", "The System Group", applyToDatabase);
		// The group is looked up again because createQueryGroup's return value is not used here.
		mtipGroup = context.getRepository().findQueryGroupByName("!!MRMQueryGroup");
		return mtipGroup;
	}		
	
	/**
	 * Find the number of MatchColumns 
	 * associated to the BaseObject and handled by a PathComponent 
	 * @param baseObject the BaseObject to update
	 * @param pathComponentId the id of the PathComponent to update
	 */
	private static int getMatchColumnCount(final MrmBaseObject baseObject, String pathComponentId) {
		// Both ids are trimmed before comparing, so padded ids still match; a null pathComponentId
		// throws here.
		pathComponentId = pathComponentId.trim();
		List<MrmMatchColumn> matchColumns = baseObject.getMatchColumns(); 
		int columnCount = 0;
		for (MrmMatchColumn matchColumn : matchColumns) {
			String pathComponentId2 =  matchColumn.getPathComponentId();
			// Match columns with no path component never count.
			if (pathComponentId2 != null)  {
				if (pathComponentId2.trim().equals(pathComponentId))
				columnCount++;
			}
		}
		return columnCount;
	}
	
	/** Set the MTIP specific Attribute */
	private static void adjustPackageSettings(ExecutionContext context, final MrmPackage mtip, boolean applyToDatabase) throws DataAccessException {
		ReposTableDataObject table = mtip.getTable();
		table.setDisplayIndicator(BooleanUtil.I_FALSE);
		table.setSystemIndicator(BooleanUtil.I_TRUE);
		table.setExactMatchPackageIndicator(Boolean.TRUE);
		// The package is hidden, flagged as system and marked for exact matching, with a strip
		// ratio of 60.
		table.setCompleteStripRatio(60);
		
		if (applyToDatabase) {
			DataAccessManager dataAccessManager = new DataAccessManager(context.getConnectionData());
			dataAccessManager.commit(table); 
		}
	}
	
	/**
	 * update the Mtips for this MPC (or all MPCs if comp is null)
	 * @param comp the MPC to update (null to update all MPCs)
	 * @param bo the Base Object of this MPC
	 * @param context the Execution Context
	 * @param applyToDatabase whether the changes should be applied to database
	 */
	public static void updateMtipsForMPC(MrmMatchPathComponent comp, MrmBaseObject bo, ExecutionContext context, boolean applyToDatabase) throws Exception {
		// The strip tables are truncated only if at least one child component was updated.
		boolean updateExecuted = updateMtipsForMPCRec(comp, bo, context, applyToDatabase);
		if (updateExecuted && applyToDatabase) {
			truncateStripTable(bo, context);
		}
	}
	
	/**
	 * recursive update of mtips for this mpc and its children
	 * @param comp the MatchPathComponent to update (null for "all")
	 * @param bo the Base Object of comp
	 * @param context the Execution Context
	 * @return true if any child component was updated
	 */
	private static boolean updateMtipsForMPCRec(MrmMatchPathComponent comp, MrmBaseObject bo, ExecutionContext context, boolean applyToDatabase) throws Exception {
		boolean updateExecuted = false;
		if (comp != null) {
			MtipActionUtil.updateMtip(context, bo, comp, applyToDatabase);
			for (MrmMatchPathComponent mpc : comp.getAllChildComponents()) {
				comp = mpc;
				MtipActionUtil.updateMtip(context, bo, comp, applyToDatabase);
				// Only updates of child components set the flag; updating the component alone
				// returns false.
				updateExecuted = true;
			}
		} else {
			for (MrmMatchPathComponent mpc : bo.getMatchPathComponents()) {
				comp = mpc;
				// The recursive call comes first so the OR does not skip it once updateExecuted is
				// already true.
				updateExecuted = updateMtipsForMPCRec(comp, bo, context, applyToDatabase) || updateExecuted;
			}
		}
		return updateExecuted;
	}
	
	/**
	 * Truncate each matching (strip) child table of this base object
	 * and mark the base object's strip as incomplete.
	 * 
	 * @param baseObject the base object
	 * @param context the execution context
	 */
	private static void truncateStripTable(final MrmBaseObject baseObject, ExecutionContext context)
	throws DataAccessException, ReposException {
		Deala deala = new Deala(context.getDdlConnection());
		for (MrmTable child : baseObject.getChildTables()) {
			// Only child tables whose name ends with the matching table suffix are truncated.
			if (child.getName().endsWith(TableType.MATCHING.getTableSuffix())) {
				try {
					deala.truncateTable(child.getName());
				} catch (SQLException e) {
					// The SQLException is wrapped so callers deal only with DataAccessException.
					throw new DataAccessException(e, "");
				}
                // The incomplete flag is set and committed for each truncated table, and always
                // committed, even when the context does not apply to the database.
                baseObject.getTable().setStripIncompleteInd(BooleanUtil.I_TRUE);
                context.getDam().commit(baseObject.getTable());
			}
		}
	}
        
        /**
         * Make column rowid_object to primary key.
         * @param mtip The mtip package.
         * @param context The execution context.
         */
        private static void setPrimaryKey(MrmPackage mtip, ExecutionContext context) throws DataAccessException, ReposException{
        	MrmColumn pk = mtip.findColumnByName("ROWID_OBJECT");
        	
        	if(pk != null){
	    		pk.getColumn().setPrimaryKeyIndicator(1);
	    		MrmPrimaryKey keys = CreateTable.createPrimaryKeyConstraint(context, mtip);
	    		
	    		if(context.isApplyToDatabase()){
	    			context.getDam().commit(pk.getColumn());
	    			context.getDam().commit(keys.getKeyConstraint());
	    			context.getDam().commit(keys.getKeyConstraintColumns());
	    		}
        	}
        }
        
}
