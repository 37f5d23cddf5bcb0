package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRecordsWithNonActiveHubState;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByParentRowIdAndType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.torsanor.cmx.server.datalayer.repository.query.ReposCustomQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.I18N;
import com.torsanor.util.StopWatch;
import com.torsanor.util.StringUtil;
import com.torsanor.util.collection.OrderedHashMap;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.DropTableBuilder;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.ColumnDefinition;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.builder.DefaultQueryBuilderAdapter;
import com.quanotro.sql.builder.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;

public class ReposBaseObject
	extends ReposTableWithPackagesAdapter
	implements ReposTableWithStagingTables, ReposTopObject {

	private static final long serialVersionUID = 1L;
	
	public final static String INTER_TABLE_LINK_PACKAGE_SUFFIX = "_ITML";
	
	private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.BASE_OBJECT);

	// Persistent fields
	private ReposCrossReferenceTable xrefTable = null;
	private ReposControlTable controlTable = null;
	private ReposControlHistoryTable controlHistoryTable = null;
	private ReposValidationCrossReferenceTable validationXrefTable = null;
	private ReposValidationControlTable validationControlTable = null;
	private ReposMergeHistoryTable mergeHistoryTable = null;
	private ReposHistoryTable historyTable = null;
	private ReposCrossReferenceHistoryTable xrefHistoryTable = null;
	private ReposCrossReferencePromotionHistoryTable xrefPromotionHistoryTable = null;
	private ReposValidationCrossReferenceHistoryTable validationCrossReferenceHistoryTable = null;
	private ReposMatchingTable matchingTable = null;
	private ReposMatchedTable matchedTable = null;
	private Map stagingTables = null;
	private Map dependentObjects = null;
	private ReposExternalMatchInputTable emiTable = null;
	private ReposExternalMatchOutputTable emoTable = null;
	private ReposDirtyTable dirtyTable = null;
	private ReposPendingControlTable pendingControlTable = null;
	private ReposPendingControlHistoryTable pendingControlHistoryTable = null;

	private static Category log = Category.getInstance(ReposBaseObject.class);

	/**
	 * Creates a new, empty base object representation.
	 */
	public ReposBaseObject()
	{

	}

	/**
	 * Creates a new base object representation based on the supplied data object
	 */
	public ReposBaseObject(ReposTableDataObject tableDataObject, ConnectionData connectionData) throws ReposException {

		super(tableDataObject, connectionData);
		if (connectionData != null) 
		    tableAdapter.setDatabaseType( connectionData.getDatabaseType() );

	}

	/**
	 * Creates a new base object representation based on the supplied data object
	 */
	public ReposBaseObject(ReposTableDataObject tableDataObject) {

		super(tableDataObject);

	}

	/**
	 * Creates a new cross-reference table attached to this object, but doesn't commit the new
	 * table anywhere. It's just created in memory.
	 */
	private void createCrossReferenceTable(DatabaseType databaseType) throws ReposException
	{

		ReposCrossReferenceTable xrefTable =
			(ReposCrossReferenceTable) createChildTable(TableType.XREF, getPhysicalName(), getDisplayName(), databaseType);

		setCrossReferenceTable(xrefTable);

	}

	/**
	 * Creates a new control table attached to this object, but doesn't commit the new
	 * table anywhere. It's just created in memory.
	 */
	private void createControlTable(DatabaseType databaseType) throws ReposException
	{

		ReposControlTable controlTable =
			(ReposControlTable) createChildTable(TableType.CONTROL, getPhysicalName(), getDisplayName(), databaseType);

		setControlTable(controlTable);

	}

	/**
	 * Creates a new control history table attached to this object, but doesn't commit
	 * the new table anywhere. It's just created in memory.
	 */
	private void createControlHistoryTable(DatabaseType databaseType) throws ReposException
	{

		ReposControlHistoryTable controlHistoryTable =
			(ReposControlHistoryTable) createChildTable(TableType.CONTROL_HISTORY, getPhysicalName(), getDisplayName(), databaseType);

		setControlHistoryTable(controlHistoryTable);
	}
	/**
	 * Creates a new pending control table attached to this object, but doesn't commit
	 * the new table anywhere. It's just created in memory.
	 */
	private void createPendingControlTable(DatabaseType databaseType) throws ReposException
	{

		ReposPendingControlTable pendingControlTable =
			(ReposPendingControlTable) createChildTable(TableType.PENDING_CONTROL, getPhysicalName(), getDisplayName(), databaseType);

		setPendingControlTable(pendingControlTable);

	}

	/**
	 * Creates a new pending control history table attached to this object, but doesn't commit
	 * the new table anywhere. It's just created in memory.
	 */
	private void createPendingControlHistoryTable(DatabaseType databaseType) throws ReposException
	{

		ReposPendingControlHistoryTable pendingControlHistoryTable =
			(ReposPendingControlHistoryTable) createChildTable(TableType.PENDING_CONTROL_HISTORY, getPhysicalName(), getDisplayName(), databaseType);

		setPendingControlHistoryTable(pendingControlHistoryTable);
	}
	
	/**
	 * Creates a new history table attached to this object, but doesn't commit the new
	 * table anywhere. It's just created in memory.
	 */
	private void createHistoryTable(DatabaseType databaseType) throws ReposException
	{

		ReposHistoryTable historyTable =
			(ReposHistoryTable) createChildTable(TableType.HISTORY, getPhysicalName(), getDisplayName(), databaseType);

		setHistoryTable(historyTable);

	}

	/**
	 * Creates a new validation cross-reference history table attached to this object, but doesn't
	 * commit the new table anywhere. It's just created in memory.
	 */
	private void createValidationCrossReferenceHistoryTable(DatabaseType databaseType) throws ReposException
	{

		ReposValidationCrossReferenceHistoryTable historyTable =
			(ReposValidationCrossReferenceHistoryTable) createChildTable(TableType.VALIDATION_XREF_HISTORY, getPhysicalName(), getDisplayName(), databaseType);

		setValidationCrossReferenceHistoryTable(historyTable);

	}
	
	/**
	 * Creates a new cross-reference history table attached to this object, but doesn't commit
	 * the new table anywhere. It's just created in memory.
	 */
	private void createCrossReferenceHistory(DatabaseType databaseType) throws ReposException
	{

		ReposCrossReferenceHistoryTable xrefHistoryTable =
			(ReposCrossReferenceHistoryTable) createChildTable(TableType.XREF_HISTORY, getPhysicalName(), getDisplayName(), databaseType);

		setCrossReferenceHistoryTable(xrefHistoryTable);

	}

	/**
	 * Creates a new validation cross-reference table attached to this object, but doesn't
	 * commit the new table anywhere. It's just created in memory.
	 */
	private void createValidationCrossReferenceTable(DatabaseType databaseType) throws ReposException
	{

		validationXrefTable = (ReposValidationCrossReferenceTable)
			createChildTable(TableType.VALIDATION_XREF, getPhysicalName(), getDisplayName(), databaseType);

	}

	/**
	 * Creates a new validation control table attached to this object, but doesn't commit
	 * the new table anywhere. It's just created in memory.
	 */
	private void createValidationControlTable(DatabaseType databaseType) throws ReposException
	{

		validationControlTable = (ReposValidationControlTable)
			createChildTable(TableType.VALIDATION_CONTROL, getPhysicalName(), getDisplayName(), databaseType);

	}

	/**
	 * Creates a new merge history table attached to this object, but doesn't commit
	 * the new table anywhere. It's just created in memory.
	 */
	private void createMergeHistoryTable(DatabaseType databaseType) throws ReposException
	{

		mergeHistoryTable = (ReposMergeHistoryTable)
			createChildTable(TableType.MERGE_HISTORY, getPhysicalName(), getDisplayName(), databaseType);

	}
	/**
	 * Creates a new matching table attached to this object, but doesn't commit the new
	 * table anywhere. It's just created in memory. On DB2 the table uses the load space.
	 */
	private void createMatchingTable(DatabaseType databaseType) throws ReposException
	{

		matchingTable = (ReposMatchingTable)
			createChildTable(TableType.MATCHING, getPhysicalName(), getDisplayName(), databaseType);

		if( databaseType.isSameDatabase( DatabaseType.DB2 )){
			matchingTable.setDataSpaceName( getLoadSpaceName() );
			matchingTable.setIndexSpaceName( getLoadSpaceName() );
		}
	}
	
	/**
	 * Creates a new matched table attached to this object, but doesn't commit the new
	 * table anywhere. It's just created in memory. On DB2 the table uses the load space.
	 */
	private void createMatchedTable(DatabaseType databaseType) throws ReposException
	{

		matchedTable = (ReposMatchedTable)
			createChildTable(TableType.MATCHED, getPhysicalName(), getDisplayName(), databaseType);

		if( databaseType.isSameDatabase( DatabaseType.DB2 )){
			matchedTable.setDataSpaceName( getLoadSpaceName() );
			matchedTable.setIndexSpaceName( getLoadSpaceName() );
		}
	}
	
	/**
	 * Creates a new cross-reference promotion history table attached to this object, 
	 * but doesn't commit the new table anywhere. It's just created in memory.
	 */
	private void createCrossReferencePromotionHistoryTable(DatabaseType databaseType) throws ReposException
	{

		ReposCrossReferencePromotionHistoryTable xrefPromotionHistoryTable =
			(ReposCrossReferencePromotionHistoryTable) createChildTable(TableType.XREF_PROMOTION_HISTORY, getPhysicalName(), getDisplayName(), databaseType);

		setCrossReferencePromotionHistoryTable(xrefPromotionHistoryTable);

	}
	/**
	 * Creates a new dirty table attached to this object, but doesn't commit the new
	 * table anywhere. It's just created in memory.
	 */
	private void createDirtyTable(DatabaseType databaseType) throws ReposException
	{

		dirtyTable = (ReposDirtyTable)
			createChildTable(TableType.DIRTY, getPhysicalName(), getDisplayName(), databaseType);

	}
	/**
	 * @return Returns the LMT link table, null if it does not exist.
	 */	
	public ReposLinkTable getLinkTable( ConnectionData connectionData )
		throws ReposException {
		
		return (ReposLinkTable) ReposTable.getTableByName(connectionData, getPhysicalName() + TableType.LINK.getTableSuffix() );
				
	}

	
	/**
	 * @return Returns the LMT stage table, null if it does not exist.
	 */	
	public ReposLMTStageTable getLMTStageTable( ConnectionData connectionData )
		throws ReposException {
		
		return (ReposLMTStageTable) ReposTable.getTableByName(connectionData, getPhysicalName() + TableType.LMT_STAGE.getTableSuffix() );
				
	}

	/**
	 * @return Returns the LMT Group Merge table, null if it does not exist.
	 */	
	public ReposLMTHistoryGroupMergeTable getLMTGroupMergeTable( ConnectionData connectionData )
		throws ReposException {
		
		return (ReposLMTHistoryGroupMergeTable) ReposTable.getTableByName(connectionData, getPhysicalName() + TableType.LMT_HISTORY_GROUP_MERGE.getTableSuffix() );
				
	}

	/**
	 * Creates a new LMT link table attached to this object, but doesn't commit the new
	 * table anywhere. It's just created in memory.
	 */
	private ReposLinkTable createLinkTable( DatabaseType databaseType )
	throws ReposException
	{

			return (ReposLinkTable) createChildTable(TableType.LINK, getPhysicalName(), getDisplayName(), databaseType);

	}

	/**
	 * Creates a new LMT stage table attached to this object, but doesn't commit the new
	 * table anywhere. It's just created in memory.
	 */
	private ReposLMTStageTable createLMTStageTable( DatabaseType databaseType )
	throws ReposException
	{

			return (ReposLMTStageTable) createChildTable(TableType.LMT_STAGE, getPhysicalName(), getDisplayName(), databaseType);

	}

	/**
	 * Creates a new LMT history group merge table attached to this object, but doesn't commit 
	 * the new table anywhere. It's just created in memory.
	 */
	private ReposLMTHistoryGroupMergeTable createLMTGroupMergeTable( DatabaseType databaseType )
	throws ReposException
	{

			return (ReposLMTHistoryGroupMergeTable) createChildTable(TableType.LMT_HISTORY_GROUP_MERGE, getPhysicalName(), getDisplayName(), databaseType);

	}

	/**
	 * This method simply returns true if trust was previously enabled. It uses the old
	 * data object and doesn't relate to the new data object that has any modifications
	 * not yet saved.
	 */
	private boolean wasTrustPreviouslyEnabled()
	{

		return BooleanUtil.isTrue(getOldDataObject().getTrustIndicator());

	}

	/**
	 * This method simply returns true if history was previously enabled. It uses the old
	 * data object and doesn't relate to the new data object that has any modifications
	 * not yet saved.
	 */
	private boolean wasHistoryPreviouslyEnabled()
	{

		return BooleanUtil.isTrue(getOldDataObject().getHistoryIndicator());

	}

	/**
	 * This method simply returns true if state management was previously enabled. It uses the old
	 * data object and doesn't relate to the new data object that has any modifications
	 * not yet saved.
	 */
	private boolean wasStateManagementPreviouslyEnabled()
	{

		return getOldDataObject().getStateManagementIndicator();

	}

	/**
	 * This method simply returns true if promotion history was previously enabled. It uses the old
	 * data object and doesn't relate to the new data object that has any modifications
	 * not yet saved.
	 */
	private boolean wasPromotionHistoryPreviouslyEnabled()
	{

		return BooleanUtil.isTrue(getOldDataObject().getPromotionAuditIndicator());

	}

	/**
	 * This method simply returns true if match pending was previously enabled. It uses the old
	 * data object and doesn't relate to the new data object that has any modifications
	 * not yet saved.
	 */
	private boolean wasMatchPendingPreviouslyEnabled()
	{

		return BooleanUtil.isTrue(getOldDataObject().getMatchPendingIndicator());

	}

	/**
	 * This method will process any updates required due to a change of the trust
	 * value: the control tables are created if missing and their columns follow the trusted columns.
	 */
	private void commitForTrustAttribute(ConnectionData connectionData, boolean parallelDegreeChanged) throws ReposException
	{

		/*
		 * modify control tables
		 */

		modifyControlTable(connectionData, parallelDegreeChanged);
		modifyPendingControlTable(connectionData, parallelDegreeChanged);

	}

	/**
	 * Returns the child table of the given type that the repository holds for this base object,
	 * attached to it; null when there is none. A base object read without its child tables holds
	 * none of them.
	 */
	private ReposTable findChildTable(ConnectionData connectionData, TableType tableType) throws ReposException
	{
		ReposTable table = ReposTable.getTableByName(connectionData, getPhysicalName() + tableType.getTableSuffix());
		if (table != null) {
			((ReposTableWithParent) table).setParentTable(this);
		}
		return table;
	}

	private void modifyControlTable(ConnectionData connectionData, boolean parallelDegreeChanged)
		throws ReposException
	{

		// Every base object has a control table (the put, merge and unmerge read it); its columns
		// follow the trusted columns. One is created when the repository holds none, else it is
		// recommitted only if columns changed or the parallel degree changed.
		if (controlTable == null) {
			controlTable = (ReposControlTable) findChildTable(connectionData, TableType.CONTROL);
		}
		if (controlTable == null)
		{
			boolean oracle = connectionData.getDatabaseType().isSameDatabase( DatabaseType.ORACLE );
			boolean db2 = connectionData.getDatabaseType().isSameDatabase( DatabaseType.DB2 );

			boolean handleTableSpaces = ( oracle || db2 );

			//remember data & index spaces
			String dataTableSpace = getDataSpaceName();
			String indexTableSpace = getIndexSpaceName();

			//create empty control table and initialize
			createControlTable(connectionData.getDatabaseType());
			// The parent must be set before updateColumnsBasedOnBaseObject, which builds the
			// columns from this base object.
			controlTable.setParentTable(this);  /* initialize columns and commit */
			
			// Only Oracle and DB2 take parallel degree and space settings; on other databases
			// these are left at the child table's defaults.
			if( handleTableSpaces ){
				//control table uses the same spaces as this base object
				controlTable.setParallelDegree( getParallelDegree() );
				controlTable.setDataSpaceName( dataTableSpace );
				controlTable.setIndexSpaceName( indexTableSpace );
			}				
			
			controlTable.updateColumnsBasedOnBaseObject( this, connectionData.getDatabaseType() );
			controlTable.commit(connectionData);

		} else {
			//check for new fields or a parallel degree change
			if ( controlTable.updateColumnsBasedOnBaseObject( this, connectionData.getDatabaseType() ) || parallelDegreeChanged) {
				controlTable.setParallelDegree( getParallelDegree() );
				
				controlTable.commit( connectionData );
			}
		}

	}
	
	private void modifyPendingControlTable(ConnectionData connectionData, boolean parallelDegreeChanged)
	throws ReposException
	{

		// Follows the same create or refresh rules as modifyControlTable, for the pending control
		// table.
		if (pendingControlTable == null) {
			pendingControlTable = (ReposPendingControlTable) findChildTable(connectionData, TableType.PENDING_CONTROL);
		}
		if (pendingControlTable == null)
		{
			boolean oracle = connectionData.getDatabaseType().isSameDatabase( DatabaseType.ORACLE );
			boolean db2 = connectionData.getDatabaseType().isSameDatabase( DatabaseType.DB2 );

			boolean handleTableSpaces = ( oracle || db2 );

			//remember data & index spaces
			String dataTableSpace = getDataSpaceName();
			String indexTableSpace = getIndexSpaceName();

			//create empty pending control table and initialize
			createPendingControlTable(connectionData.getDatabaseType());
			pendingControlTable.setParentTable(this);  /* initialize columns and commit */
			
			if( handleTableSpaces ){
				//pending control table uses the same spaces as this base object
				pendingControlTable.setParallelDegree( getParallelDegree() );
				pendingControlTable.setDataSpaceName( dataTableSpace );
				pendingControlTable.setIndexSpaceName( indexTableSpace );
			}				
			
			pendingControlTable.updateColumnsBasedOnBaseObject( this, connectionData.getDatabaseType() );
			pendingControlTable.commit(connectionData);

		} else {
			//check for new fields or a parallel degree change
			if ( pendingControlTable.updateColumnsBasedOnBaseObject( this, connectionData.getDatabaseType() ) || parallelDegreeChanged) {
				pendingControlTable.setParallelDegree( getParallelDegree() );
				
				pendingControlTable.commit( connectionData );
			}
		}

	}

	/**
	 * Hook for inter-table matching updates; currently does nothing.
	 */
	private void commitForInterTableMatching( ConnectionData connectionData )
		throws ReposException
	{

	}	
	
	/**
	 * This method will process any updates required due to creation of link table.
	 */
	private void commitForLinkTable( ConnectionData connectionData )
		throws ReposException
	{

		// A link table is kept when either match-link or link management is on; when neither is
		// on, any existing link table is deleted.
		boolean linkEnabled = isMatchLinkEnabled() || isLinkManagement();
		// The link table is always looked up by name, since no field holds it; a null result means
		// it does not exist.
		ReposLinkTable linkTable = getLinkTable(connectionData);

		if ( linkEnabled )
		{

			if ( linkTable == null )
			{

				boolean oracle = connectionData.getDatabaseType().isSameDatabase( DatabaseType.ORACLE );
				boolean db2 = connectionData.getDatabaseType().isSameDatabase( DatabaseType.DB2 );

				boolean handleTableSpaces = ( oracle || db2 );

				//remember data & index spaces
				String dataTableSpace = getDataSpaceName();
				String indexTableSpace = getIndexSpaceName();

				linkTable = createLinkTable( connectionData.getDatabaseType() );
				linkTable.setParentTable(this);  /* initialize columns and commit */

				if( handleTableSpaces ){
					linkTable.setParallelDegree( getParallelDegree() );
					linkTable.setDataSpaceName( dataTableSpace );
					linkTable.setIndexSpaceName( indexTableSpace );
				}

				linkTable.commit( connectionData );
			}
		}
		else
		{

			if ( linkTable != null )
			{
				linkTable.delete(connectionData);
			}

		}

	}
	
	
	/**
	 * This method will create or drop the LMT stage and group merge tables depending on link management.
	 */
	private void commitForLMTTables( ConnectionData connectionData )
		throws ReposException
	{

		// Both LMT tables exist only while link management is on; each one is created only if
		// missing, so a second commit does not create it again.
		ReposLMTStageTable lmtStageTable = getLMTStageTable(connectionData);
		ReposLMTHistoryGroupMergeTable lmtGroupMergeTable = getLMTGroupMergeTable(connectionData);
		
		if ( isLinkManagement() )
		{

			boolean oracle = connectionData.getDatabaseType().isSameDatabase( DatabaseType.ORACLE );
			boolean db2 = connectionData.getDatabaseType().isSameDatabase( DatabaseType.DB2 );

			boolean handleTableSpaces = ( oracle || db2 );

			//remember data & index spaces
			String dataTableSpace = getDataSpaceName();
			String indexTableSpace = getIndexSpaceName();
			
			if ( lmtStageTable == null )
			{
	
				lmtStageTable = createLMTStageTable( connectionData.getDatabaseType() );
				lmtStageTable.setParentTable(this);  /* initialize columns and commit */

				if( handleTableSpaces ){
					lmtStageTable.setParallelDegree( getParallelDegree() );
					lmtStageTable.setDataSpaceName( dataTableSpace );
					lmtStageTable.setIndexSpaceName( indexTableSpace );
				}

				lmtStageTable.commit( connectionData );
			}

			if ( lmtGroupMergeTable == null )
			{
	
				lmtGroupMergeTable = createLMTGroupMergeTable( connectionData.getDatabaseType() );
				lmtGroupMergeTable.setParentTable(this);  /* initialize columns and commit */

				if( handleTableSpaces ){
					lmtGroupMergeTable.setParallelDegree( getParallelDegree() );
					lmtGroupMergeTable.setDataSpaceName( dataTableSpace );
					lmtGroupMergeTable.setIndexSpaceName( indexTableSpace );
				}

				lmtGroupMergeTable.commit( connectionData );
			}

		}
		else
		{
			if ( lmtStageTable != null )
				lmtStageTable.delete(connectionData);

			if ( lmtGroupMergeTable != null )
				lmtGroupMergeTable.delete(connectionData);
		}

	}

	/**
	 * This method will carry out any operations in the commit event that is triggered
	 * by a change in the history attribute. Some operations are dependent on the trust
	 * value as well but are not carried out here.
	 */
	private void commitForHistoryAttribute(
		ConnectionData connectionData,
		boolean wasHistoryPreviouslyEnabled, boolean parallelDegreeChanged)
		throws ReposException
	{

		/*
		 * process the history enabling and disabling first, also perform
		 * all updates in this case and return.
		 */
		boolean oracle = connectionData.getDatabaseType().isSameDatabase( DatabaseType.ORACLE );
		boolean db2 = connectionData.getDatabaseType().isSameDatabase( DatabaseType.DB2 );

		boolean handleTableSpaces = ( oracle || db2 );

		// When history is first turned on, the history, xref history and validation xref history
		// tables are created in that order, with the xref history table parented to the xref
		// table.
		if (isHistoryEnabled() && historyTable == null)
		{

			//remember data & index spaces
			String dataTableSpace = getDataSpaceName();
			String indexTableSpace = getIndexSpaceName();

			/* create tables and initialize columns and commit */

			/* history table */
			createHistoryTable(connectionData.getDatabaseType());
			historyTable.setParentTable(this);
			
			if( handleTableSpaces ){				
				//history table uses the same spaces as this base object
				historyTable.setParallelDegree( getParallelDegree() );
				historyTable.setDataSpaceName( dataTableSpace );
				historyTable.setIndexSpaceName( indexTableSpace );
			}
			
			// Copies every parent column into the history table; the special deleted-indicator
			// columns are then made system columns so they stay hidden.
			historyTable.addRemoveAllColumnsFromParentTable(this);

			// make sure the special deleted columns are not visible
			for ( ReposColumn.DeletedColsEnum delCol: ReposColumn.DeletedColsEnum.values()){
			    ReposColumn col = historyTable.getColumnByPhysicalName( delCol.name() );
				if( col != null )
					col.setSystemColumn( true );
			}
			
			historyTable.commit(connectionData);

			/* xref history table */
			createCrossReferenceHistory(connectionData.getDatabaseType());
			// xrefTable must already be loaded; a null xref here ends as the "missing reference"
			// error from commit.
			xrefHistoryTable.setParentTable(xrefTable);

			if( handleTableSpaces ){				
				//xref history table uses the same spaces as this base object
				xrefHistoryTable.setParallelDegree( getParallelDegree() );
				xrefHistoryTable.setDataSpaceName( dataTableSpace );
				xrefHistoryTable.setIndexSpaceName( indexTableSpace );
			}

			xrefHistoryTable.addRemoveNonSystemColumnsFromSiblingTable(xrefTable);
			xrefHistoryTable.addRemoveShadowColumns(xrefTable);
			xrefHistoryTable.commit(connectionData);

			/* validation xref history table */
			createValidationCrossReferenceHistoryTable(connectionData.getDatabaseType());
			validationCrossReferenceHistoryTable.setParentTable(this);

			if( handleTableSpaces ){				
				//validation xref history table uses the same spaces as this base object
				validationCrossReferenceHistoryTable.setParallelDegree( getParallelDegree() );
				validationCrossReferenceHistoryTable.setDataSpaceName( dataTableSpace );
				validationCrossReferenceHistoryTable.setIndexSpaceName( indexTableSpace );
			}
			
			validationCrossReferenceHistoryTable.updateColumnsBasedOnValidationControlTable(validationControlTable);
			validationCrossReferenceHistoryTable.commit(connectionData);

		} else if (!isHistoryEnabled() && wasHistoryPreviouslyEnabled)
		{

			/* Drop the history tables and the references to them */
			historyTable.delete(connectionData);
			historyTable = null;

			xrefHistoryTable.delete(connectionData);
			xrefHistoryTable = null;
			if( validationCrossReferenceHistoryTable != null ) {
				validationCrossReferenceHistoryTable.delete(connectionData);
				validationCrossReferenceHistoryTable = null;
			}
		} else if (isHistoryEnabled())
		{
			// Each sync call runs on every pass, whether or not an earlier one
			// reported a change.
			boolean modified = historyTable.addRemoveAllColumnsFromParentTable(this);
			modified = historyTable.updateModifiedNonSystemColumnsFromParentTable(connectionData, this, false) || modified;										
			if( parallelDegreeChanged ){
				modified = true;
				historyTable.setParallelDegree( getParallelDegree() );
			}
			if( modified )
				historyTable.commit(connectionData);
			
			//always removes deleted columns.
			modified = xrefHistoryTable.addRemoveNonSystemColumnsFromParentTable(xrefTable);
			modified = xrefHistoryTable.updateModifiedNonSystemColumnsFromParentTable(connectionData, xrefTable, false) || modified;
			modified = xrefHistoryTable.addRemoveShadowColumns(xrefTable) || modified;
			if( parallelDegreeChanged ){
				modified = true;
				xrefHistoryTable.setParallelDegree( getParallelDegree() );
			}
			if( modified )
				xrefHistoryTable.commit(connectionData);

			// The validation xref history table is created on demand, for base objects whose
			// history predates it, and is always recommitted after its columns are synced.
			if (validationCrossReferenceHistoryTable == null) {

				/* create new validation xref history table */
				createValidationCrossReferenceHistoryTable(connectionData.getDatabaseType());
				validationCrossReferenceHistoryTable.setParentTable(this);
				
				if( handleTableSpaces ){	
					//remember data & index spaces
					String dataTableSpace = getDataSpaceName();
					String indexTableSpace = getIndexSpaceName();					
					
					//validation xref history table uses the same spaces as this base object
					validationCrossReferenceHistoryTable.setParallelDegree( getParallelDegree() );
					validationCrossReferenceHistoryTable.setDataSpaceName( dataTableSpace );
					validationCrossReferenceHistoryTable.setIndexSpaceName( indexTableSpace );
				}
			} else if ( parallelDegreeChanged ){				
				validationCrossReferenceHistoryTable.setParallelDegree( getParallelDegree() );
			}
			validationCrossReferenceHistoryTable.updateColumnsBasedOnValidationControlTable(validationControlTable);
			validationCrossReferenceHistoryTable.commit(connectionData);

		}

	}

	/**
	 * This method will carry out any operations in the commit event that is triggered
	 * by a change in the promotion history attribute.
	 */
	private void commitForPromotionHistoryAttribute(
		ConnectionData connectionData,
		boolean wasPromotionHistoryPreviouslyEnabled, boolean parallelDegreeChanged)
		throws ReposException
	{

		// The promotion history table is parented to the xref table, not to this base object; its
		// spaces and parallel degree still come from the base object.
		if (isPromotionHistoryEnabled() && xrefPromotionHistoryTable == null)
		{

			/* create tables and initialize columns and commit */
			boolean oracle = connectionData.getDatabaseType().isSameDatabase( DatabaseType.ORACLE );
			boolean db2 = connectionData.getDatabaseType().isSameDatabase( DatabaseType.DB2 );

			boolean handleTableSpaces = ( oracle || db2 );

			//remember data & index spaces
			String dataTableSpace = getDataSpaceName();
			String indexTableSpace = getIndexSpaceName();
			
			/* xref promotion table */
			createCrossReferencePromotionHistoryTable(connectionData.getDatabaseType());
			xrefPromotionHistoryTable.setParentTable(xrefTable);

			if( handleTableSpaces ){				
				//promotion history table uses the same spaces as this base object
				xrefPromotionHistoryTable.setParallelDegree( getParallelDegree() );
				xrefPromotionHistoryTable.setDataSpaceName( dataTableSpace );
				xrefPromotionHistoryTable.setIndexSpaceName( indexTableSpace );
			}

			xrefPromotionHistoryTable.commit(connectionData);

		} else if (!isPromotionHistoryEnabled() && wasPromotionHistoryPreviouslyEnabled){

			/* Drop the promotion history table and the reference to it */
			xrefPromotionHistoryTable.delete(connectionData);
			xrefPromotionHistoryTable = null;

		} 
		else if (isPromotionHistoryEnabled() && parallelDegreeChanged)
		{			
			xrefPromotionHistoryTable.setParallelDegree(getParallelDegree());
			xrefPromotionHistoryTable.commit(connectionData);		
		}
	}
	
	/**
	 * This method will carry out any operations in the commit event that is triggered
	 * by a change in the match-pending attribute. 
	 */
	private void commitForMatchPendingAttribute(
		ConnectionData connectionData,
		boolean wasMatchPendingPreviouslyEnabled)
		throws ReposException
	{

		// Only an actual change of the match-pending flag triggers updateMtips; getMatchingTable
		// throws if matching is off or the table is not loaded.
		if ((isMatchPendingEnabled() && !wasMatchPendingPreviouslyEnabled) ||
			(!isMatchPendingEnabled() && wasMatchPendingPreviouslyEnabled)) {
			// match pending changed, so refresh the MTIP tables
			getMatchingTable().updateMtips(connectionData);
			
		}
			
	}

	
	/**
	 * This method will find all user-defined queries whose primary table is the given table
	 * 
	 */
	private List getQueryWithPrimaryTable(ConnectionData connectionData, ReposTable parentTable) throws ReposException {
		
		// Removes entries in place and steps i back after each removal so the element that moved
		// into slot i is still checked.
		List queries = ReposQuery.getQueriesUsingTable(connectionData, parentTable);

		// filter out queries that start other tables (CAN'T be done in search)
		// also filter out custom queries & system queries
		// only UDQs can be edited !!
		
		for ( int i=0;  i < queries.size(); i++) {
			ReposQuery query = (ReposQuery) queries.get(i);			
			// Custom and system queries, and queries whose primary table is a different table, are
			// left out; only user-defined queries on this exact table stay.
			if ( query.isCustom() || query.isSystem() || !query.getPrimaryTable().getPhysicalName().
					equals(parentTable.getPhysicalName()) ) {
				queries.remove(i);
				i--;
			}		
		} //for		
		
		return queries;
	}	

	/**
	 * This method will process any updates required due to a change of the
	 * state management 
	 */
	private void commitForStateManagementAttribute(ConnectionData connectionData,
												   boolean wasStateManagementPreviouslyEnabled)
		throws ReposException
	{
		
    	// Returns at once if the flag did not change, so query rewriting happens only on a real
    	// transition.
    	if ((isStateManagementEnabled() == wasStateManagementPreviouslyEnabled)) {
            		return;
    	}
    	
    	// Collects the user-defined queries whose primary table is the base object, the xref, and,
    	// when history is loaded, the history and xref history tables.
    	List<ReposQuery> queries = getQueryWithPrimaryTable(connectionData, this);
		List<ReposQuery> xrefQueries = getQueryWithPrimaryTable(connectionData, xrefTable);
		queries.addAll(xrefQueries);
		
		// get all the queries defined on xref and base object and xref history and base object history
		if (isHistoryEnabled() && historyTable != null) {
				List<ReposQuery> historyQueries = getQueryWithPrimaryTable(connectionData, historyTable);	
		    queries.addAll(historyQueries);
		    List<ReposQuery> xrefHistoryQueries = getQueryWithPrimaryTable(connectionData, xrefHistoryTable);
		    queries.addAll(xrefHistoryQueries);
		}
	  	
		if (isStateManagementEnabled() && !wasStateManagementPreviouslyEnabled) {
			
			for ( int i=0; i < queries.size(); i++ ) {
				ReposQuery query = queries.get(i);
				changeHSI(query, connectionData, true, query.getPrimaryTable());
			}
			
		} else if (!isStateManagementEnabled() && wasStateManagementPreviouslyEnabled){
			
			// Cannot have these enabled w/o state management
			setPromotionAuditEnabled(false);
			setMatchPendingEnabled(false);
			
			for ( int i=0; i < queries.size(); i++ ) {
				ReposQuery query = queries.get(i);
				changeHSI(query, connectionData, false, query.getPrimaryTable());
			}

		}

	}
	

	/**
	 * When add is true, adds HUB_STATE_IND to the query's select list under the primary table's
	 * alias, then repeats this for the queries on every package built on the query. When add is
	 * false, package queries are handled first and then the column is removed. Custom queries are
	 * never touched.
	 */
	private void changeHSI(ReposQuery query, ConnectionData connectionData, 
			boolean add, ReposTable parentTable) throws ReposException {

	// if custom query, do not modify it
		if ( query instanceof ReposCustomQuery )
			return;		
	
		if ( add ) {
			QueryBuilder builder = new QueryBuilder( new DefaultQueryBuilderAdapter());
			
			SelectStatement selectStatement = query.getSelectStatement();				
			// Starts from the upper-cased physical name; if the FROM clause gives that table an
			// alias, the column is written with the alias instead.
			String alias = query.getPrimaryTable().getPhysicalName().toUpperCase();
			Iterator<Table> iterator = selectStatement.getAllTables().iterator();

			while(iterator.hasNext()) {
				Table table = iterator.next(); 
				if ( table.getTableName().toUpperCase().equals(alias) ) {
					if ( table.getAlias() != null && table.getAlias().length() > 0 ) { // alias is defined
						alias = table.getAlias();
					}
				}
			}

			boolean hasAggregatedColumns = false;
			List columns = selectStatement.getColumns();
			for (int i=0; i<columns.size(); i++){
				SelectColumn selectColumn = (SelectColumn)columns.get(i);
				if (ReposQuery.containsAggregatedColumn(selectColumn)){
					hasAggregatedColumns = true;
					break;
				}
			}

			// The column is not added to aggregated selects, since a plain column would need to be
			// grouped, nor when a column of that name is already selected.
			if ( !hasAggregatedColumns && !selectStatement.getColumnNames().contains("HUB_STATE_IND")) {
				// add HUB_STATE_IND column to the select statement 
				selectStatement.getColumns().add( new SelectColumn(new ColumnReference(alias, "HUB_STATE_IND")) );
				query.setSql( builder.buildQuery(selectStatement) );
				query.commit(connectionData);
			}

			// check all the packages defined on this query and   
			// add HUB_STATE_IND to packages that have this column and it is defined in SQL.
			List<ReposPackage> packages = ReposPackage.getPackagesBasedOnQuery(connectionData, query);
			// Package queries are found with getQueryWithPrimaryTable on the add path but with the
			// unfiltered getQueriesUsingTable on the remove path, so removal also reaches custom
			// and system package queries; the custom ones are skipped by the check at the top.
			for (ReposPackage package1 : packages ) {
				
				// check that this is correct behavior -- all queries using the package
				List queries = getQueryWithPrimaryTable(connectionData, package1);
				
				Iterator queriesIt = queries.iterator();
				while ( queriesIt.hasNext() ) {
					ReposQuery query2 = (ReposQuery) queriesIt.next();			
					changeHSI( query2, connectionData, add, package1);
				}							
		    }
			return;
		
		} // if add 
				
		// now must check the query associated with the package, 
		// if column is already present we need to remove it because packages
		// do not get state by default.
		List<ReposPackage>  packages = ReposPackage.getPackagesBasedOnQuery(connectionData, query);
		for (ReposPackage package1 : packages ) {
			
			// check that this is correct behavior -- all queries using the package
			List queries = ReposQuery.getQueriesUsingTable(connectionData, package1);
			
			Iterator queriesIt = queries.iterator();
			while ( queriesIt.hasNext() ) {
				ReposQuery query2 = (ReposQuery) queriesIt.next();			
				changeHSI( query2, connectionData, add, package1);
			}							
	    }		
		
		// otherwise we are trying to remove the column
		QueryBuilder builder = new QueryBuilder( new DefaultQueryBuilderAdapter());
		
		SelectStatement selectStatement = query.getSelectStatement();
		List columns = selectStatement.getColumns();
		String alias = parentTable.getPhysicalName().toUpperCase();
		
		Iterator<Table> iterator = selectStatement.getAllTables().iterator();
		while(iterator.hasNext()) {
			Table table = iterator.next(); 
			if ( table.getTableName().toUpperCase().equals(alias) ) {
				if ( table.getAlias() != null && table.getAlias().length() > 0 ) { // alias is defined
					alias = table.getAlias();
				}
			}
		}

		// remove only columns with this alias
		Iterator columnsIt = columns.iterator();
		while ( columnsIt.hasNext() ) {
			SelectColumn curCol = (SelectColumn) columnsIt.next();			
			
			// Only HUB_STATE_IND columns qualified by this table's alias are removed; a column of
			// the same name from a joined table stays. The column name is compared
			// case-sensitively.
			if ( curCol.getColumnReference() != null && 
					curCol.getColumnReference().getTableName().toUpperCase().equals(alias) &&
					curCol.getColumnReference().getColumnName().equals("HUB_STATE_IND")  ) {				
				columnsIt.remove();
			}
		
		}
			
		query.setSql( builder.buildQuery(selectStatement) );
		query.commit(connectionData);
		
	}

    /**
     * This method will process any updates required due to a change of the state
     * management, committing queries through the given repository.
     */
    private void commitForStateManagementAttribute(ConnectionData connectionData,
                                                   boolean wasStateManagementPreviouslyEnabled, MrmRepository repository)
            throws ReposException {

        // Returns at once if the flag did not change, so query rewriting happens only on a real
        // transition.
        if ((isStateManagementEnabled() == wasStateManagementPreviouslyEnabled)) {
            return;
        }

        List<ReposQuery> queries = getQueryWithPrimaryTable(connectionData, this);
        List<ReposQuery> xrefQueries = getQueryWithPrimaryTable(connectionData, xrefTable);
        queries.addAll(xrefQueries);

        // get all the queries defined on xref and base object and xref history and base object history
        if (isHistoryEnabled() && historyTable != null) {
            List<ReposQuery> historyQueries = getQueryWithPrimaryTable(connectionData, historyTable);
            queries.addAll(historyQueries);
            List<ReposQuery> xrefHistoryQueries = getQueryWithPrimaryTable(connectionData, xrefHistoryTable);
            queries.addAll(xrefHistoryQueries);

        }

        // get list of query groups so we can set on q object - for performance
		List<ReposQueryGroup> groupsList = ReposQueryGroup.getQueryGroups(connectionData);
        Map<String, ReposQueryGroup> groupsMap = new HashMap<String, ReposQueryGroup>(groupsList.size());
        for (ReposQueryGroup reposQueryGroup : groupsList){
            groupsMap.put(reposQueryGroup.getPrimaryKey(), reposQueryGroup);
        }

        if (isStateManagementEnabled() && !wasStateManagementPreviouslyEnabled) {

            for (int i = 0; i < queries.size(); i++) {
                ReposQuery query = queries.get(i);
                // getQueryGroupRowId is trimmed with no null check, so a query without a group row
                // id throws here.
                query.setQueryGroup(groupsMap.get(query.getDataObject().getQueryGroupRowId().trim()));
                changeHSI(query, connectionData, true, query.getPrimaryTable(), groupsMap, repository);
            }

        } else if (!isStateManagementEnabled() && wasStateManagementPreviouslyEnabled) {

            // Cannot have these enabled w/o state management
            setPromotionAuditEnabled(false);
            setMatchPendingEnabled(false);

            for (int i = 0; i < queries.size(); i++) {
                ReposQuery query = queries.get(i);
                query.setQueryGroup(groupsMap.get(query.getDataObject().getQueryGroupRowId().trim()));
                changeHSI(query, connectionData, false, query.getPrimaryTable(), groupsMap, repository);
            }
        }

    }

    /**
     * Works the same way as the overload without a repository, but commits through the repository
     * and sets each package query's group from groupsMap before recursing.
     */
    private void changeHSI(ReposQuery query, ConnectionData connectionData,
                           boolean add, ReposTable parentTable, Map<String, ReposQueryGroup> groupsMap, MrmRepository repository) throws ReposException
    {

        // if custom query, do not modify it
        if (query instanceof ReposCustomQuery)
            return;

        if (add) {
            QueryBuilder builder = new QueryBuilder(new DefaultQueryBuilderAdapter());

            SelectStatement selectStatement = query.getSelectStatement();
			String alias = query.getPrimaryTable().getPhysicalName().toUpperCase();
			Iterator<Table> iterator = selectStatement.getAllTables().iterator();

            while (iterator.hasNext()) {
                Table table = iterator.next();
                if (table.getTableName().toUpperCase().equals(alias)) {
                    if (table.getAlias() != null && table.getAlias().length() > 0) { // alias is defined
                        alias = table.getAlias();
                    }
                }
            }

            boolean hasAggregatedColumns = false;
            List columns = selectStatement.getColumns();
            for (int i = 0; i < columns.size(); i++) {
                SelectColumn selectColumn = (SelectColumn) columns.get(i);
                if (ReposQuery.containsAggregatedColumn(selectColumn)) {
                    hasAggregatedColumns = true;
                    break;
                }
            }

            if (!hasAggregatedColumns && !selectStatement.getColumnNames().contains("HUB_STATE_IND")) {
				// add HUB_STATE_IND column to the select statement
                selectStatement.getColumns().add(new SelectColumn(new com.quanotro.sql.beans.ColumnReference(alias, "HUB_STATE_IND")));
                query.setSql(builder.buildQuery(selectStatement));
                query.commit(connectionData, repository);
            }

			// check all the packages defined on this query and
			// add HUB_STATE_IND to packages that have this column and it is defined in SQL.
            List<ReposPackage> packages = ReposPackage.getPackagesBasedOnQuery(connectionData, query);
            for (ReposPackage package1 : packages) {

				// check that this is correct behavior -- all queries using the package
                List queries = getQueryWithPrimaryTable(connectionData, package1);

                Iterator queriesIt = queries.iterator();
                while (queriesIt.hasNext()) {
                    ReposQuery query2 = (ReposQuery) queriesIt.next();
                    // getQueryGroupRowId is trimmed with no null check, so a package query without
                    // a group row id throws here.
                    query2.setQueryGroup(groupsMap.get(query2.getDataObject().getQueryGroupRowId().trim()));
                    changeHSI(query2, connectionData, add, package1, groupsMap, repository);
                }
            }
            return;

		} // if add

		// now must check the query associated with the package,
		// if column is already present we need to remove it because packages
		// do not get state by default.
        List<ReposPackage> packages = ReposPackage.getPackagesBasedOnQuery(connectionData, query);
        for (ReposPackage package1 : packages) {

			// check that this is correct behavior -- all queries using the package
            List queries = ReposQuery.getQueriesUsingTable(connectionData, package1);

            Iterator queriesIt = queries.iterator();
            while (queriesIt.hasNext()) {
                ReposQuery query2 = (ReposQuery) queriesIt.next();
                query2.setQueryGroup(groupsMap.get(query2.getDataObject().getQueryGroupRowId().trim()));
                changeHSI(query2, connectionData, add, package1, groupsMap, repository);
            }
        }

		// otherwise we are trying to remove the column
        QueryBuilder builder = new QueryBuilder(new DefaultQueryBuilderAdapter());

        SelectStatement selectStatement = query.getSelectStatement();
		List<SelectColumn> columns = selectStatement.getColumns();
		String alias = parentTable.getPhysicalName().toUpperCase();

		Iterator<Table> iterator = selectStatement.getAllTables().iterator();
            while (iterator.hasNext()) {
                Table table = iterator.next();
                if (table.getTableName().toUpperCase().equals(alias)) {
                    if (table.getAlias() != null && table.getAlias().length() > 0) { // alias is defined
                        alias = table.getAlias();
                    }
                }
            }

        // remove only columns with this alias
        Iterator columnsIt = columns.iterator();
        while (columnsIt.hasNext()) {
            SelectColumn curCol = (SelectColumn) columnsIt.next();

			if (curCol.getColumnReference() != null &&
					curCol.getColumnReference().getTableName().toUpperCase().equals(alias) &&
					curCol.getColumnReference().getColumnName().equals("HUB_STATE_IND")) {
                columnsIt.remove();
            }

        }

        query.setSql(builder.buildQuery(selectStatement));
        query.commit(connectionData, repository);
    }

	/**
	 * This method will carry out any operations necessary for a commit event that is triggered
	 * by a change of both trust and history enabled. (Trust is enabled, but the table was
	 * previously untrusted or vice-versa).
	 */
	private void commitForTrustAndHistoryAttribute(
		ConnectionData connectionData,
		boolean parallelDegreeChanged)
		throws ReposException
	{

		/*
		 * check for changes in trust
		 */
		modifyControlHistoryTable(connectionData, parallelDegreeChanged);

	}

	private void modifyControlHistoryTable(ConnectionData connectionData, boolean parallelDegreeChanged)
		throws ReposException
	{

		// The control history table exists only while both history and trust are on; if either is
		// off it is dropped.
		if (isHistoryEnabled() && isTrustEnabled())
		{
			if (controlHistoryTable == null)
			{

				boolean oracle = connectionData.getDatabaseType().isSameDatabase( DatabaseType.ORACLE );
				boolean db2 = connectionData.getDatabaseType().isSameDatabase( DatabaseType.DB2 );

				boolean handleTableSpaces = ( oracle || db2 );

				//remember data & index spaces
				String dataTableSpace = getDataSpaceName();
				String indexTableSpace = getIndexSpaceName();

				/* create control history table and initialize columns and commit */
				createControlHistoryTable(connectionData.getDatabaseType());
				controlHistoryTable.setParentTable(controlTable);
				
				if( handleTableSpaces ){
					controlHistoryTable.setParallelDegree( getParallelDegree() );
					controlHistoryTable.setDataSpaceName( dataTableSpace );
					controlHistoryTable.setIndexSpaceName( indexTableSpace );
				}					
				
				controlHistoryTable.updateColumnsBasedOnControlTable(controlTable);
				controlHistoryTable.commit(connectionData);

			} else
			{

				/*
				 * A control history table was already in existence. Make sure
				 * all fields are up to date in the cntrl hist.
				 */
				boolean modified = controlHistoryTable.updateColumnsBasedOnControlTable(controlTable);
				
				if( parallelDegreeChanged ){
					modified = true;
					controlHistoryTable.setParallelDegree( getParallelDegree() );
				}
				if( modified )
					controlHistoryTable.commit(connectionData);

			}

		} else if (controlHistoryTable != null)
		{

			/*
			 * The table is no longer trusted or history is not enabled, so the
			 * control history table and the reference to it are removed.
			 */

			controlHistoryTable.delete(connectionData);
			controlHistoryTable = null;

		}

	}
	
	/**
	 * Follows the same rules for the pending control history table; this method is not called from
	 * any commit path in this class.
	 */
	private void modifyPendingControlHistoryTable(ConnectionData connectionData, boolean parallelDegreeChanged)
		throws ReposException
	{

		if (isHistoryEnabled() && isTrustEnabled())
		{
			if (pendingControlHistoryTable == null)
			{

				boolean oracle = connectionData.getDatabaseType().isSameDatabase( DatabaseType.ORACLE );
				boolean db2 = connectionData.getDatabaseType().isSameDatabase( DatabaseType.DB2 );

				boolean handleTableSpaces = ( oracle || db2 );

				//remember data & index spaces
				String dataTableSpace = getDataSpaceName();
				String indexTableSpace = getIndexSpaceName();

				/* create pending control history table and initialize columns and commit */
				createControlHistoryTable(connectionData.getDatabaseType());
				pendingControlHistoryTable.setParentTable(controlTable);
				
				if( handleTableSpaces ){
					pendingControlHistoryTable.setParallelDegree( getParallelDegree() );
					pendingControlHistoryTable.setDataSpaceName( dataTableSpace );
					pendingControlHistoryTable.setIndexSpaceName( indexTableSpace );
				}					
				
				pendingControlHistoryTable.updateColumnsBasedOnControlTable(pendingControlTable);
				pendingControlHistoryTable.commit(connectionData);

			} else
			{

				/*
				 * A pending control history table was already in existence. Make sure
				 * all fields are up to date in it.
				 */
				boolean modified = pendingControlHistoryTable.updateColumnsBasedOnControlTable(pendingControlTable);
				
				if( parallelDegreeChanged ){
					modified = true;
					pendingControlHistoryTable.setParallelDegree( getParallelDegree() );
				}
				if( modified )
					pendingControlHistoryTable.commit(connectionData);

			}

		} else if (pendingControlHistoryTable != null)
		{

			/*
			 * The table is no longer trusted or history is not enabled, so the
			 * pending control history table and the reference to it are removed.
			 */

			pendingControlHistoryTable.delete(connectionData);
			pendingControlHistoryTable = null;

		}

	}

	/**
	 * Makes the set of _UIDI non-unique indexes match the GUID columns: each non-unique
	 * external-UID column gets one, and any leftover index is deleted.
	 */
	private void commitForGuidColumns(ConnectionData connectionData, boolean parallelDegreeChanged) throws ReposException		{

		List list = ReposKeyConstraint.getConstraintsOnTable(connectionData, this, ConstraintType.NON_UNIQUE_INDEX, 0);
		Iterator iterator=list.iterator();

		//keep only the GUID indexes (names ending in _UIDI)
		while ( iterator.hasNext()) {
			ReposKeyConstraint constraint = (ReposKeyConstraint) iterator.next();
			if (!constraint.getName().endsWith("_UIDI")) iterator.remove();
		}

		//load constraints with columns
		ReposKeyConstraint.loadTablesIntoConstraints(connectionData, list);

		//Hash constraints on column primary key so we can locate
		Map guidIndexes = new HashMap();
		for (int i=0;i<list.size();i++) {
			ReposKeyConstraint constraint = (ReposKeyConstraint) list.get(i);
			// Each GUID index is keyed by the trimmed primary key of its first constraint column,
			// which the index name is also built from.
			ReposColumn column = constraint.getConstraintColumns().get(0);
			guidIndexes.put(column.getPrimaryKey().trim(), constraint);
		}

		for (int i = 0; i < columns.size(); i++) {
			ReposColumn column = columns.get(i);
			if (column.isExternalUid()) {
				if (!column.isUnique()) {
					//check for non-unique index
					System.err.println("checking index for guid");
					String key = column.getPrimaryKey().trim();
					ReposKeyConstraint indexConstraint = (ReposKeyConstraint) guidIndexes.get(key);
					if (indexConstraint==null) {
						//this one doesn't exist yet on the repository, so create here.
						System.err.println("creating");
						indexConstraint = ReposKeyConstraint.createNonUniqueIndexConstraint(column);
				        // The index name is the column primary key with '.' replaced by '_' plus
				        // "_UIDI"; for example "A.B" gives "A_B_UIDI".
				        indexConstraint.setName( StringUtil.replace(column.getPrimaryKey().trim(),".","_")  + "_UIDI" );
				        indexConstraint.setAsSystemConstraint(true);			        
						indexConstraint.commit(connectionData);						
					} else {
						//found, so keep
						guidIndexes.remove(key); //(trimmed key)
					}
				}
			} 
		}

		//whatever is left is no longer needed
		iterator=guidIndexes.values().iterator();
		while (iterator.hasNext()) {
			ReposKeyConstraint constraint = (ReposKeyConstraint) iterator.next();
			constraint.delete(connectionData);
		}

	}


	/**
	 * This will allow the parent and all of its children to record any columns
	 * being deleted in a preserved list rather than the normal deleted list. When the
	 * deleted columns list is called, the tables will not know that the preserve list
	 * is different without calling this method.
	 *
	 * This is needed for certain operations so that this object can keep all deleted
	 * columns and process them later vs more specific per column processing according
	 * to a child object's needs.
	 */
	private void preserveDeletedColumns()
	{

		// Only this table, the xref and the control table are told to keep their deleted columns;
		// the other child tables keep their normal list.
		preserveDeletedColumnsList();
		if (xrefTable != null)
		{
			xrefTable.preserveDeletedColumnsList();
		}

		if (controlTable != null)
		{
			controlTable.preserveDeletedColumnsList();
		}

	}

	/**
	 * This clears any preserved deleted column list and forces the list on each of the tables
	 * to be used rather than this.
	 *
	 * This is needed for certain operations so that this object can keep all deleted
	 * columns and process them later vs more specific per column processing according
	 * to a child object's needs. This method undoes that setting.
	 */
	private void clearPreserveDeletedColumns()
	{

		clearPreservedDeletedColumnsList();
		if (xrefTable != null)
		{
			xrefTable.clearPreservedDeletedColumnsList();
		}
	
		if (controlTable != null)
		{
			controlTable.clearPreservedDeletedColumnsList();
		}

	}

	/**
	 * Using a key, this method will locate and load a base object from the database together
	 * with its related tables.
	 */
	public static ReposBaseObject getBaseObject(ConnectionData connectionData, String rowId) throws ReposException
	{

		// Loads the table by row id and casts it; if the row id is not a base object the cast
		// fails. The matching table is always loaded, so a base object with matching off throws
		// here.
		ReposBaseObject baseObject = (ReposBaseObject) ReposTable.getTableByRowId(connectionData, rowId);

		/*
		 * Load in the matching table and the other attached tables that are enabled
		 */
		baseObject.loadMatchingTable(connectionData);
		baseObject.getMatchingTable().loadMatchColumns(connectionData);
		
		if (baseObject.isTrustEnabled())
			baseObject.loadControTable(connectionData);
		// The xref table is loaded only when history is on; on other paths it is loaded on demand.
		if (baseObject.isHistoryEnabled())
		{
			baseObject.loadCrossReferenceTable(connectionData);
			baseObject.loadCrossReferenceHistoryTable(connectionData);
			baseObject.loadHistoryTable(connectionData);
			if (baseObject.isTrustEnabled())
				baseObject.loadControlHistoryTable(connectionData);
		}
		if (baseObject.isPromotionHistoryEnabled()) 
		{
			baseObject.loadCrossReferencePromotionHistoryTable(connectionData);
		}

		baseObject.loadEmiTable(connectionData);
		baseObject.loadEmoTable(connectionData);        
		
		return baseObject;

	}
	
	/**
	 * <p>Handles any changes necessary to update trust on any columns based on the 'trusted'-ness of this
	 * base object. If any columns inherited trust then this base object inherits trust also.</p>
	 *
	 * <p>Note: This needs to run prior to meta-data calls to
	 * update the system information about what is trusted. Do not run this after the save to meta-data
	 * is complete.</p>
	 *
	 */
	private void handlePreMetaDataCommitTrustTasks() {

		// Trust follows the columns: it is turned on if any column is trusted, turned off if none
		// is, and turning it off on the table clears trust on every column.
		if( !isTrustEnabled() && !wasTrustPreviouslyEnabled() ) {
			//check for inheritance
			Iterator columnsIterator = getColumns().iterator();
			while( columnsIterator.hasNext() ) {
				ReposColumn column = (ReposColumn) columnsIterator.next();
				if( column.isTrustEnabled() ){
					setTrustEnabled( true );
					break;
				}
			}

		}
		else if ( !isTrustEnabled() && wasTrustPreviouslyEnabled() ){
			//remove trust on all cols
			Iterator columnsIterator = getColumns().iterator();
			while( columnsIterator.hasNext() ) {
				ReposColumn column = (ReposColumn) columnsIterator.next();
				if( column.isTrustEnabled() ){
					column.setTrustEnabled( false );
				}
			}
		}
		else if( isTrustEnabled() ) {

			//check for trust inheritance
			boolean disableTrust = true;
			Iterator columnsIterator = getColumns().iterator();
			while( columnsIterator.hasNext() ) {
				ReposColumn column = (ReposColumn) columnsIterator.next();
				if( column.isTrustEnabled() ){
					disableTrust = false;
				}
			}
			if( disableTrust )
				setTrustEnabled( false );
		}

	}

	/**
	 * This method handles performing other tasks required only for a new table. This allows
	 * us to easily tap into the default creation process without having to reproduce all
	 * constructor level work.
	 */
	@Override
	protected void newTableCreated(DatabaseType databaseType) throws ReposException
	{

		// The xref, matching and matched tables are always created. Control tables are created
		// later in commit, history tables only when history is on.
		super.newTableCreated(databaseType);

		/* a base object contains two main attached tables; matching and xref */
		/* note2: history table is only created if base object is historied */
		createCrossReferenceTable(databaseType);

		createMatchingTable(databaseType);
		
		createMatchedTable(databaseType);

		getMetaData().setToInitialValues();
		// Xref and matching are always on for a new base object; loadMatchingTable and
		// loadCrossReferenceTable depend on these flags.
		getMetaData().setXrefIndicator(1);
		getMetaData().setMatchIndicator(1);

		createValidationCrossReferenceTable(databaseType);
		createValidationControlTable(databaseType);
		createMergeHistoryTable(databaseType);
		
		// Create EMI & EMO table 
		createExternalMatchInputTable(databaseType);
		createExternalMatchOutputTable(databaseType);

		//create dirty table
		createDirtyTable(databaseType);
	}

	/**
	 * Adds system columns to a base object
	 */
	@Override
	protected void addSystemColumns(DatabaseType databaseType) throws ReposException
	{

		addSystemColumnFromTableAdapter(tableAdapter, databaseType);
	
	}

	/**
	 * <p>
	 * Handles any tasks that must run prior to local deletion of this table, 
	 * but are not part of standard removal (foreign key management, etc).
	 * </p>
	 * <p>
	 * Marks the table so that its sequence is dropped as well.
	 * </p>
	 *
	 */
	@Override
	protected void preDelete( ConnectionData connectionData ) throws ReposException {

			// Stored as the string "true" so the base delete also drops the sequence that commit
			// creates for a new table.
			setPropertyObject( "dropSequence", "true" );

	}
	
    /**
     * Construct any indexes (unique and non-unique) and foreign key constraints
     * on this object based on settings from the base table adapter.
     */
    protected void commitBoConstraints(ConnectionData connectionData) throws ReposException {
        // Indexes are committed before foreign keys, in the order the table adapter defines them.
        List<ReposKeyConstraint> indexes = createIndexesFromAdapter(tableAdapter);
        for (ReposKeyConstraint index : indexes) {
            index.commit(connectionData);
        }
        List<ReposKeyConstraint> constraints = createForeignKeyConstraintsFromAdapter(tableAdapter, connectionData);
        for (ReposKeyConstraint constraint : constraints) {
            constraint.commit(connectionData);
        }
    }

	/**
	 * Sets a cross-reference table as belonging to this base object. The parent / child links
	 * arn't set up however and this also doesn't change the parent of the new table.
	 */
	void setCrossReferenceTable(ReposCrossReferenceTable xrefTable)
	{

		this.xrefTable = xrefTable;

	}

	/**
	 * Sets a control table as belonging to this base object. The parent / child links
	 * arn't set up however and this also doesn't change the parent of the new table.
	 */
	void setControlTable(ReposControlTable controlTable)
	{

		this.controlTable = controlTable;

	}

	/**
	 * Sets a control history table as belonging to this base object. The parent / child links
	 * arn't set up however and this also doesn't change the parent of the new table.
	 */
	void setControlHistoryTable(ReposControlHistoryTable controlHistoryTable)
	{

		this.controlHistoryTable = controlHistoryTable;

	}

	/**
	 * Sets a validation xref table as belonging to this base object.
	 */
	void setValidationCrossReferenceTable(ReposValidationCrossReferenceTable validationXrefTable)
	{

		this.validationXrefTable = validationXrefTable;

	}

	/**
	 * Sets a validation control table as belonging to this base object.
	 */
	void setValidationControlTable(ReposValidationControlTable validationControlTable)
	{

		this.validationControlTable = validationControlTable;

	}

	/**
	 * Sets a merge history table as belonging to this base object.
	 */
	void setMergeHistoryTable(ReposMergeHistoryTable mergeHistoryTable)
	{

		this.mergeHistoryTable = mergeHistoryTable;

	}

	/**
	 * Sets a history table as belonging to this base object. The parent / child links
	 * arn't set up however and this also doesn't change the parent of the new table.
	 */
	void setHistoryTable(ReposHistoryTable historyTable)
	{

		this.historyTable = historyTable;

	}

	/**
	 * Sets a cross-reference history table as belonging to this base object. The parent / child links
	 * arn't set up however and this also doesn't change the parent of the new table.
	 */
	void setCrossReferenceHistoryTable(ReposCrossReferenceHistoryTable xrefHistoryTable)
	{

		this.xrefHistoryTable = xrefHistoryTable;

	}

	/**
	 * Sets a promotion cross-reference history table as belonging to this base object. 
	 * The parent / child links are not set up however and this also doesn't change the 
	 * parent of the new table.
	 */
	void setCrossReferencePromotionHistoryTable(ReposCrossReferencePromotionHistoryTable xrefHistoryTable)
	{

		this.xrefPromotionHistoryTable = xrefHistoryTable;

	}
	
	/**
	 * Sets a validation cross-reference history table as belonging to this base object. The parent / child links
	 * arn't set up however and this also doesn't change the parent of the new table.
	 */
	void setValidationCrossReferenceHistoryTable(ReposValidationCrossReferenceHistoryTable historyTable)
	{

		this.validationCrossReferenceHistoryTable = historyTable;

	}

	/**
	 * Sets a matching table as belonging to this base object. The parent / child links
	 * arn't set up however and this also doesn't change the parent of the new table.
	 */
	@Override
	public void setMatchingTable(ReposMatchingTable matchingTable)
	{

		this.matchingTable = matchingTable;

	}

	/**
	 * Sets a matched table as belonging to this base object. The parent / child links
	 * arn't set up however and this also doesn't change the parent of the new table.
	 */
	void setMatchedTable(ReposMatchedTable matchedTable)
	{

		this.matchedTable = matchedTable;

	}
	
	/**
	 * Sets a dirty table as belonging to this base object. The parent / child links
	 * arn't set up however and this also doesn't change the parent of the new table.
	 */
	void setDirtyTable(ReposDirtyTable dirtyTable)
	{

		this.dirtyTable = dirtyTable;

	}

	/**
	 * Adds a staging table linked to this base object. The table is added to the staging
	 * table hash map. Tables without a primary key are ignored.
	 */
	void addStagingTable(ReposStagingTable stagingTable)
	{

		// A staging table with no primary key is ignored, because the map is keyed by primary key.
		if (stagingTable.getPrimaryKey() == null)
			return;

		if (stagingTables == null)
			stagingTables = new OrderedHashMap();

		stagingTables.put(stagingTable.getPrimaryKey(), stagingTable);

	}
	
	
    /**
     * Retrieves a loaded staging table based on its primary key.
     *
     * @param primaryKey primaryKey
     *
     * @return null if a record couldn't be found, otherwise a staging table object is returned
     *
     * @throws ReposException reposexception
     */
    public ReposStagingTable getStagingTable( String primaryKey )
            throws ReposException {
        ReposStagingTable rc = null;
        Iterator iStagingTables = getStagingTables().values().iterator();
        while (iStagingTables.hasNext())  {
            ReposStagingTable iStagingTable = (ReposStagingTable)iStagingTables.next();
            // Keys are compared after trimming both sides; primaryKey must not be null.
            // getStagingTables throws if the staging tables are not loaded.
            if (iStagingTable.getPrimaryKey().trim().equals( primaryKey.trim() )) {
                rc = iStagingTable;
                break;
            }
        }
        return rc;
    }
	
	/**
	 * Adds a dependant object linked to this base object. The object is added to the
	 * dependant objects hash map.
	 */
	void addDependantObject(ReposDependentObject dependantObject)
	{

		if (dependentObjects == null)
			dependentObjects = new OrderedHashMap();

		dependentObjects.put(dependantObject.getPrimaryKey(), dependantObject);

	}

	/**
	 * This method will create a copy of a repository object but cascade that change through the table hierarchy.
	 *
	 * All child and sibling tables will also be duplicated.
	 *
	 * @return A fully duplicated base object. Parent tables will have all child and sibling tables linked. All child
	 * tables will have the same row ID, but the references and links will all be reset
	 */
	@Override
	public ReposObject duplicate()
	{

		// Each child table is copied with duplicateTable and re-parented to the copy. A
		// ReposException during this is rethrown as an unchecked exception, since duplicate
		// declares none.
		ReposBaseObject baseObjectCopy = new ReposBaseObject( (ReposTableDataObject) getMetaData().duplicate() );

		duplicateControlAdapterState( this, baseObjectCopy );
		
		/* Populate main details on the new empty table */
		populateTo(baseObjectCopy);

		/* Handle child and sibling table duplication and linkage */
		try {
			
			baseObjectCopy.xrefTable = (ReposCrossReferenceTable) duplicateTable(xrefTable);
			baseObjectCopy.resetParentage(baseObjectCopy.xrefTable);
			
			baseObjectCopy.xrefHistoryTable = (ReposCrossReferenceHistoryTable) duplicateTable(xrefHistoryTable);
			baseObjectCopy.resetParentage(baseObjectCopy.xrefHistoryTable);
			
			baseObjectCopy.validationCrossReferenceHistoryTable = (ReposValidationCrossReferenceHistoryTable) duplicateTable(validationCrossReferenceHistoryTable);
			baseObjectCopy.resetParentage(baseObjectCopy.validationCrossReferenceHistoryTable);
			
			baseObjectCopy.xrefPromotionHistoryTable = (ReposCrossReferencePromotionHistoryTable) duplicateTable(xrefPromotionHistoryTable);
			// This resets the parentage of the xref copy again, not of the promotion history copy,
			// so the promotion copy keeps whatever parent duplicateTable gave it.
			baseObjectCopy.resetParentage(baseObjectCopy.xrefTable);
			
			baseObjectCopy.controlTable = (ReposControlTable) duplicateTable(controlTable);
			baseObjectCopy.resetParentage(baseObjectCopy.controlTable);
			
			baseObjectCopy.controlHistoryTable = (ReposControlHistoryTable) duplicateTable(controlHistoryTable);
			baseObjectCopy.resetParentage(baseObjectCopy.controlHistoryTable);
			
			baseObjectCopy.validationControlTable = (ReposValidationControlTable) duplicateTable(validationControlTable);
			baseObjectCopy.resetParentage(baseObjectCopy.validationControlTable);
			
			baseObjectCopy.validationXrefTable = (ReposValidationCrossReferenceTable) duplicateTable(validationXrefTable);
			baseObjectCopy.resetParentage(baseObjectCopy.validationXrefTable);
			
			baseObjectCopy.matchingTable = (ReposMatchingTable) duplicateTable(matchingTable);
			baseObjectCopy.resetParentage(baseObjectCopy.matchingTable);
			
			baseObjectCopy.mergeHistoryTable = (ReposMergeHistoryTable) duplicateTable(mergeHistoryTable);
			baseObjectCopy.resetParentage(baseObjectCopy.mergeHistoryTable);
			
			baseObjectCopy.historyTable = (ReposHistoryTable) duplicateTable(historyTable);
			baseObjectCopy.resetParentage(baseObjectCopy.historyTable);
			
			baseObjectCopy.matchedTable = (ReposMatchedTable) duplicateTable(matchedTable);
			baseObjectCopy.resetParentage(baseObjectCopy.matchedTable);
			
			/* Create an empty staging table list or duplicate the entire list */
			if (stagingTables == null)
			{
				baseObjectCopy.stagingTables = null;
			} else	{
					baseObjectCopy.stagingTables = new OrderedHashMap();
					Iterator stagingTablesIterator = stagingTables.values().iterator();
					while (stagingTablesIterator.hasNext())	{
					ReposStagingTable stagingTable = (ReposStagingTable) stagingTablesIterator.next();
					ReposStagingTable stagingTableCopy = (ReposStagingTable) duplicateTable(stagingTable);
					baseObjectCopy.resetParentage(stagingTableCopy);
	
					baseObjectCopy.stagingTables.put(stagingTableCopy.getPrimaryKey(), stagingTableCopy);
				}
			}
			
			/* Create an empty dependant object list or duplicate the entire list */
			if (dependentObjects == null)
			{
				baseObjectCopy.dependentObjects = null;
			} else
			{
				baseObjectCopy.dependentObjects = new OrderedHashMap();
				Iterator dependentObjectsIterator = dependentObjects.values().iterator();
				while (dependentObjectsIterator.hasNext())
				{
					ReposDependentObject dependentObject = (ReposDependentObject) dependentObjectsIterator.next();
					ReposDependentObject dependentObjectCopy = (ReposDependentObject) duplicateTable(dependentObject);
					baseObjectCopy.resetParentage(dependentObjectCopy);
					
					baseObjectCopy.dependentObjects.put(dependentObjectCopy.getPrimaryKey(), dependentObjectCopy);
				}
			}
			
		} catch (ReposException ex) {
			throw SipRuntimeException.createNotExternalized( "Failure when setting base object copy as parent of child tables", null, ex );
		}

		return baseObjectCopy;

	}
	
	/**
	 * This method will write-out all database definition and referential integrity things: columns, constraints, and
	 * triggers, for both trusted and historied objects. This is very heavy on both db calls and processing power.
	 * The work is done in a single transaction which is rolled back if the commit does not succeed.
	 *
	 * @param  connectionData The connection data defining the repository session whose database commit is being performed
	 * @exception ReposException Generic exception handler for base object commits
         */
	@Override
	public void commit(ConnectionData connectionData) throws ReposException
	{

		log.debug( "Commiting base object: " + getPhysicalName() );

		// Opens one JDBC transaction around the whole commit; the finally block rolls back and
		// cancels queued DDL unless commitSucceeded was set, and always ends the transaction.
		ReposObjectControlAdapter.oldCommitWarning( connectionData );
		
		try {

			/* Open an external JDBC transaction */
			((ConnectionDataDetails) connectionData).startSingleTransaction();
			boolean commitSucceeded = false;
			StopWatch swAll = new StopWatch();

			/* Create objects which are needed throughout the entire process */
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

			// A DataAccessException is wrapped as "could_not_commit_bo", and a
			// NullPointerException as "missing_reference_to_related_table", which is what a child
			// table that was never loaded or created produces here.
			try {

				/* Make note of this table because even if we're voiding a version, the return value is lost */
				boolean isNewTable = getMetaData().isNew();
				
				/*
				 * Notify this object that some columns deleted need to be preserved in a special
				 * list so that this operation can act on the list of deleted columns that existed
				 * at process start in column, xref, stage, etc create/alter work
				 */
				preserveDeletedColumns();

				/* Perform any trust tasks prior to meta-data save */
				handlePreMetaDataCommitTrustTasks();
				
				// These flags come from the columns list at process start; deleted columns are
				// read from the preserved list, so they must be computed after
				// preserveDeletedColumns.
				boolean columnsChanged=false;
				boolean columnsDeleted=false;
				boolean columnsAdded=false;
				
				//check if exclude from match columns were modified
				List deleted = getDeletedColumnsList();
				
				// Deleting or adding EXCLUDE_FROM_MATCH flags the matching table and makes sure
				// its match path components and rule sets are loaded, so the later matching commit
				// can rebuild them.
				if (deleted.size()>0) {
					columnsChanged=true;
					columnsDeleted=true;					
					Iterator del = deleted.iterator();
					while (del.hasNext()) {
						ReposColumn delete = (ReposColumn)del.next();
						if (delete.getPhysicalName().equals("EXCLUDE_FROM_MATCH")) {
							matchingTable.setExcludeFromMatchChanged(true);
							if (!matchingTable.hasMatchPathComponentsLoaded()) {
								matchingTable.loadMatchPathComponents(connectionData);
								matchingTable.loadMatchRuleSets(connectionData);
							}
							break;
						}
					}
				}
				
				Iterator iterator=getColumns().iterator();
				while (iterator.hasNext()) {
					ReposColumn column = (ReposColumn) iterator.next();
					
					if (column.isNew()) {
						columnsChanged=true;
						columnsAdded=true;
						if (column.getPhysicalName().equals("EXCLUDE_FROM_MATCH")) {
							matchingTable.setExcludeFromMatchChanged(true);
							if (!matchingTable.hasMatchPathComponentsLoaded()) {
								matchingTable.loadMatchPathComponents(connectionData);
								matchingTable.loadMatchRuleSets(connectionData);
							}
						}
					}
					if( column.isModified() )
						columnsChanged=true;
					
					//unique existing columns don't need the GUID non-unique index
					if ((column.isUnique())&&(!isNewTable)&&(!column.isNew())){						
							System.err.println("checking for GUID non-unique index");
							ReposKeyConstraint keyConstraint = ReposKeyConstraint.getConstraintOnColumn(connectionData, column, ConstraintType.NON_UNIQUE_INDEX);
							if (keyConstraint!=null) {
							    if( keyConstraint.getName().endsWith("_UIDI") ){
		   		    				System.err.println("found deleting");
		   		    				//drop it.
		   		    				keyConstraint.delete(connectionData);
							    }
							}
						}
				}

				/* Trigger "start" processing for certain ddl-based operations */
				dataAccessManager.prepareForDdlBulkExecution();

				/* Create a sequence for generating IDs to be used as row IDs for new base objects */
				if (isNewTable) {
					String sequenceName = tableAdapter.getSequenceName(getPhysicalName());
					createSequence(SequenceType.NUMERIC, true, sequenceName);
				}
				
				// The previous flags are read from the old data object before super.commit,
				// because after the metadata is saved the old and new values can no longer be told
				// apart.
				boolean wasHistoryPreviouslyEnabled = wasHistoryPreviouslyEnabled();
				boolean wasStateManagementPreviouslyEnabled = wasStateManagementPreviouslyEnabled();
				
				// State management is handled before super.commit; when it is turned off, this
				// also clears promotion audit and match pending so they are saved together with
				// the metadata.
				commitForStateManagementAttribute(connectionData, wasStateManagementPreviouslyEnabled);
				
				boolean wasPromotionHistoryPreviouslyEnabled = wasPromotionHistoryPreviouslyEnabled();				
				boolean wasMatchPendingPreviouslyEnabled = wasMatchPendingPreviouslyEnabled();				
				boolean parallelDegreeChanged = hasParallelDegreeChanged();					
				StopWatch sw = new StopWatch();
				
				/* Perform the meta-data write-out using the abstract table's method */
				super.commit(connectionData);			
				
				log.debug( "TIMING: commit BO "+ sw );
				sw.restart();

				boolean oracle = connectionData.getDatabaseType().isSameDatabase( DatabaseType.ORACLE );
				boolean db2 = connectionData.getDatabaseType().isSameDatabase( DatabaseType.DB2 );

				boolean handleTableSpaces = ( oracle || db2 );

				//remember data & index spaces
				String dataTableSpace = getDataSpaceName();
				String indexTableSpace = getIndexSpaceName();
				
				/* Write out the three main system-buried tables:
				 *
				 *   - validation_xref
				 *   - validation_control
				 *   - merge_history
				 */
				if (isNewTable) {
					
					/* validation xref table */
					validationXrefTable.setParentTable(this);

					if( handleTableSpaces ){
						validationXrefTable.setParallelDegree( getParallelDegree() );
						validationXrefTable.setDataSpaceName( dataTableSpace );
						validationXrefTable.setIndexSpaceName( indexTableSpace );
					}
		
					validationXrefTable.commit(connectionData);
					
					/* validation control table */
					validationControlTable.setParentTable(this);

					if( handleTableSpaces ){
						validationControlTable.setParallelDegree( getParallelDegree() );
						validationControlTable.setDataSpaceName( dataTableSpace );
						validationControlTable.setIndexSpaceName( indexTableSpace );
					}
					
					validationControlTable.commit(connectionData);

					/* merge history table */
					mergeHistoryTable.setParentTable(this);										

					if( handleTableSpaces ){
						mergeHistoryTable.setParallelDegree( getParallelDegree() );
						mergeHistoryTable.setDataSpaceName( dataTableSpace );
						mergeHistoryTable.setIndexSpaceName( indexTableSpace );
					}

					mergeHistoryTable.commit(connectionData);
					
					log.debug( "TIMING: commit sys tables " + sw );
					sw.restart();

				}
				
				/* Ensure that the parent propagates down to any / all pre-existing sub-tables so that
				 * we can make the 'delta' change using a table.
				 */
				if (isNewTable) {
					/* XREF */
					xrefTable.setParentTable(this);
					if( handleTableSpaces ){
						/* parallel degree is just the same as on parent for this table */
						xrefTable.setParallelDegree( getParallelDegree() );
						xrefTable.setDataSpaceName( dataTableSpace );
						xrefTable.setIndexSpaceName( indexTableSpace );
					}

					/* STRP table */
					matchingTable.setParentTable(this);
					if( handleTableSpaces ){
						/* parallel degree is just the same as on parent for this table */
						matchingTable.setParallelDegree( getParallelDegree() );
						matchingTable.setDataSpaceName( dataTableSpace );
						matchingTable.setIndexSpaceName( indexTableSpace );
					}
					
					/* MTCH table */
					matchedTable.setParentTable(this);
					if( handleTableSpaces ){
						/* parallel degree is just the same as on parent for this table */
						matchedTable.setParallelDegree( getParallelDegree() );
						matchedTable.setDataSpaceName( dataTableSpace );
						matchedTable.setIndexSpaceName( indexTableSpace );
					}
					
					/* EMI table */
					emiTable.setParentTable(this);
					
					if( handleTableSpaces ){
						/* parallel degree is just the same as on parent for this table */
						emiTable.setParallelDegree( getParallelDegree() );
						emiTable.setDataSpaceName( dataTableSpace );
						emiTable.setIndexSpaceName( indexTableSpace );
					}

					/* EMO table */
					emoTable.setParentTable(this);
					
					if( handleTableSpaces ){
						/* parallel degree is just the same as on parent for this table */
						emoTable.setParallelDegree( getParallelDegree() );
						emoTable.setDataSpaceName( dataTableSpace );
						emoTable.setIndexSpaceName( indexTableSpace );
					}

					/* DRTY table */
					dirtyTable.setParentTable(this);

					if( handleTableSpaces ){
						/* parallel degree is just the same as on parent for this table */
						dirtyTable.setParallelDegree( getParallelDegree() );
						dirtyTable.setDataSpaceName( dataTableSpace );
						dirtyTable.setIndexSpaceName( indexTableSpace );
					}
					
				}

				/*
				 * If parallel degree has changed and the tables were already created, then we need to tell
				 * the database to change this for all collocated tables based on the this parent.
				 */
				if (!isNewTable && handleTableSpaces && parallelDegreeChanged ) {
					
					/* validation xref table */
					validationXrefTable.setParallelDegree( getParallelDegree() );
					validationXrefTable.commit(connectionData);
					
					if( handleTableSpaces ){
						/* validation control table */	
						validationControlTable.setParallelDegree( getParallelDegree() );
						validationControlTable.commit(connectionData);						
						
						/* merge history table */
						mergeHistoryTable.setParallelDegree( getParallelDegree() );
						mergeHistoryTable.commit(connectionData);	
						
						/* XREF */
						xrefTable.setParallelDegree( getParallelDegree() );
						xrefTable.commit(connectionData);

						/* STRP table */
						matchingTable.setParallelDegree( getParallelDegree() );
						matchingTable.commit(connectionData);

						/* MTCH table */
						matchedTable.setParallelDegree( getParallelDegree() );
						matchedTable.commit(connectionData);					

						/* stage tables */
						if (stagingTables != null) {

							List stagingTablesListCopy = new ArrayList(stagingTables.values());
							Iterator stagingTablesIterator = stagingTablesListCopy.iterator();
							while (stagingTablesIterator.hasNext()) {
								ReposStagingTable stagingTable = (ReposStagingTable) stagingTablesIterator.next();
								stagingTable.setParallelDegree( getParallelDegree() );
								stagingTable.commit(connectionData);
							}
						}

						/* dependent object tables */
						if (dependentObjects != null) {

							List dependentObjectsListCopy = new ArrayList(dependentObjects.values());
							Iterator dependentObjectsIterator = dependentObjectsListCopy.iterator();
							while (dependentObjectsIterator.hasNext()) {
								ReposDependentObject object = (ReposDependentObject) dependentObjectsIterator.next();
								object.setParallelDegree( getParallelDegree() );
								object.commit(connectionData);
							}
						}
					}				
				}	
				
				/* Write out any changes to these child and sibling tables */
				if (xrefTable != null)	{	
					
					boolean modified = false;
					
					// On a new table the xref is always written; otherwise it is written only if
					// columns, shadow columns or delete columns changed. Non-unique indexes are
					// committed every time.
					if ( isNewTable || columnsChanged ) {
						boolean modified1 = xrefTable.addRemoveNonSystemColumnsFromParentTable(this);
						boolean modified2 = xrefTable.updateModifiedNonSystemColumnsFromParentTable(connectionData, this, false);														
						if( modified1 || modified2 || isNewTable )
							modified = true;
					}
					
					/* add or remove the shadow columns needed by staging lookups */
					modified = internalUpdateXrefStagingShadowColumns( connectionData ) || modified;
					
					modified = xrefTable.updateDeleteColumnsFromParent( this ) || modified;	
					
					if( modified ) {
					
						xrefTable.commit(connectionData);				
						log.debug( "TIMING: commit XREF "+ sw );
						sw.restart();
					}
					//do non-unique columns separately
					xrefTable.commitNonUniqueIndexes(connectionData);					
				}
				
				// Both operands test the same field, so this only checks that matchingTable is
				// non-null.
				if (matchingTable != null && matchingTable != null) {
					
					matchingTable.commit(connectionData);					
					log.debug( "TIMING: commit STRP "+ sw );
					sw.restart();

				}
				
				/* Handle any updating of the mtch table if necessary */
				if (matchedTable != null) {

					matchedTable.commit(connectionData);					
					log.debug( "TIMING: commit MTCH "+ sw );
					sw.restart();
					
				}
				
				/* Handle any changing of the validation table */
				if (validationControlTable != null) {
					
					// Only updates the validation columns in memory here; they are committed near
					// the end, after all underlying columns exist.
					validationControlTable.updateColumnsBasedOnBaseObject( this, connectionData.getDatabaseType() );
					validationXrefTable.updateColumnsBasedOnValidationControlTable(validationControlTable);					
					log.debug( "TIMING: change Validation "+ sw );
					sw.restart();			

				}
				
				/* Handle any staging tables */
				if (stagingTables != null && columnsChanged ) {

					// Iterates over a copy of the values so that committing a staging table cannot
					// change the map during the loop.
					List stagingTablesListCopy = new ArrayList(stagingTables.values());
					Iterator stagingTablesIterator = stagingTablesListCopy.iterator();
					while (stagingTablesIterator.hasNext()) {
						
						ReposStagingTable stagingTable = (ReposStagingTable) stagingTablesIterator.next();
						boolean modified = stagingTable.updateModifiedNonSystemColumnsFromParentTable(connectionData, this, true);
						
						// A staging table is recommitted when any base column was added or
						// deleted, not only when its own copy of a modified column changed.
						if( columnsDeleted || columnsAdded || modified ) {														
							stagingTable.commit(connectionData);							
						}
					}
					log.debug( "TIMING: commit STAGING "+ sw );
					sw.restart();					

				}

				/* emi table */
				
				if (emiTable != null && isNewTable) 
					emiTable.commit(connectionData);
				
				/* emo table */
				
				if (emoTable != null && isNewTable) 
					emoTable.commit(connectionData);                

				/* dirty table */

				if (dirtyTable != null && isNewTable)
					dirtyTable.commit(connectionData);

				/* manage control tables */
				commitForTrustAttribute(connectionData, parallelDegreeChanged);
				
				log.debug( "TIMING: commit trust "+ sw );
				sw.restart();

				/* manage history tables */
				commitForHistoryAttribute(connectionData, wasHistoryPreviouslyEnabled, parallelDegreeChanged);
				
				log.debug( "TIMING: commit hist "+ sw );
				sw.restart();
				
				/* manage promotion history */
				commitForPromotionHistoryAttribute(connectionData, wasPromotionHistoryPreviouslyEnabled, parallelDegreeChanged);

				log.debug( "TIMING: commit promote hist "+ sw );
				sw.restart();
				
				/* manage control history tables */
				commitForTrustAndHistoryAttribute(connectionData, parallelDegreeChanged);
				
				log.debug( "TIMING: commit trust & hist "+ sw );
				sw.restart();	
				
				/* manage inter table matching*/
				commitForInterTableMatching( connectionData);
				
				/* match flag audit table */
				commitForMatchFlagAuditTable( connectionData ); 
				
  				/* flush any remaining bulk ddl statements */
				dataAccessManager.completeDdlBulkExecution();

				// now make sure any guid columns (new or old), have a non-unique index to prevent 
				// full-table scans
				commitForGuidColumns( connectionData, parallelDegreeChanged );
				
				// now make sure any non-unique indexes (new or old), are applied
				commitNonUniqueIndexes( connectionData );
				
                /* manage link table */
                commitForLinkTable( connectionData );
                
                /* manage lmt tables*/
                commitForLMTTables( connectionData );	
                
                /*match on pending */
                
                commitForMatchPendingAttribute( connectionData, wasMatchPendingPreviouslyEnabled);
                
                log.debug( "TIMING: commit match on pending "+ sw );
				sw.restart();	

				/* commit the validation tables after all underlying columns exist */
				if( validationControlTable != null ){
					// Validation tables are committed last because their columns depend on base,
					// xref and control columns written earlier.
					validationControlTable.commit(connectionData);
					validationXrefTable.commit(connectionData);
					
					log.debug( "TIMING: commit Validation "+ sw );
					sw.restart();					
				}
				
				if (isNewTable) {
		            commitBoConstraints(connectionData);
				}
				
				completeDataObjectMarking();

				/*
				 * Allow certain columns deleted to be added combined to the deleted columns
				 * list instead of separately kept. This is important for certain operations
				 * which are dependent on the result of this operation.
				 */
				clearPreserveDeletedColumns();

				log.debug( "TIMING: ddl bulk exec"+ sw + " "+ swAll );
				sw.restart();

				// mark success so the finally block does not roll back
				commitSucceeded = true;

			} finally {

				if( !commitSucceeded ){
					
					((ConnectionDataDetails) connectionData).rollbackSingleTransaction();
					dataAccessManager.cancelDdlBulkExecution();
				}

				/* this closes any connection, whether an exception happened or not */
				((ConnectionDataDetails) connectionData).endSingleTransaction();

			}

		} catch (DataAccessException error) {

			throw new ReposException(error, I18N.string("could_not_commit_bo"),log);

		}  catch (NullPointerException error){

			throw new ReposException(error, I18N.string("missing_reference_to_related_table"),log);

		}

	}
	
	
     /**
     * Commits this base object through the given repository. After the super class commit, state
     * management changes are applied to queries, parallel degree changes are propagated to staging
     * tables and dependent objects, and the matching table is committed.
     *
     * @param connectionData The connection data defining the repository session whose database commit is being performed
     * @param repository Represents current repository connection
     *
     * @throws ReposException Generic exception handler for base object commits
     */
	@Override
    public void commit(ConnectionData connectionData, MrmRepository repository) throws ReposException
    {
        /* Make note of this table because even if we're voiding a version, the return value is lost */
        final boolean isNewTable = getMetaData().isNew();

        // Read before super.commit, which saves the new metadata and would make the old and new
        // state look the same.
        boolean wasStateManagementPreviouslyEnabled = wasStateManagementPreviouslyEnabled();
        super.commit(connectionData, repository);

        commitForStateManagementAttribute(connectionData, wasStateManagementPreviouslyEnabled, repository);

        boolean oracle = connectionData.getDatabaseType().isSameDatabase( DatabaseType.ORACLE );
        boolean db2 = connectionData.getDatabaseType().isSameDatabase( DatabaseType.DB2 );

        boolean handleTableSpaces = ( oracle || db2 );

        if (!isNewTable && handleTableSpaces && hasParallelDegreeChanged()) {
            /* stage tables */
            if (stagingTables != null) {

                List stagingTablesListCopy = new ArrayList(stagingTables.values());
                Iterator stagingTablesIterator = stagingTablesListCopy.iterator();
                while (stagingTablesIterator.hasNext()) {
                    ReposStagingTable stagingTable = (ReposStagingTable)stagingTablesIterator.next();
                    stagingTable.setParallelDegree(getParallelDegree());
                    stagingTable.commit(connectionData, repository);
                }
            }

            /* dependent object tables */
            if (dependentObjects != null) {

                List dependentObjectsListCopy = new ArrayList(dependentObjects.values());
                Iterator dependentObjectsIterator = dependentObjectsListCopy.iterator();
                while (dependentObjectsIterator.hasNext()) {
                    ReposDependentObject object = (ReposDependentObject)dependentObjectsIterator.next();
                    object.setParallelDegree(getParallelDegree());
                    object.commit(connectionData, repository);
                }
            }
        }
        /* commit the matching table */
        if (matchingTable != null && matchingTable != null) {
                matchingTable.commit(connectionData, repository);
		}

        completeDataObjectMarking();

    }


	/**
	 * This method will update any shadow columns on the xref table to match those on the staging tables.
	 * A column gets an "S_" shadow column on the xref table if some staging table column of the same
	 * name has a lookup whose display column lives on a cross-reference table; otherwise any existing
	 * shadow column is removed.
	 *
	 * If any changes were made, this method will return true.
	 */
	private boolean internalUpdateXrefStagingShadowColumns( ConnectionData connectionData )
		throws ReposException  {

		// Requires xrefTable to be loaded whenever staging tables are loaded; the shadow column is
		// looked up on it unconditionally.
		boolean modified = false;
		String sColumnDisplayName=null;

		/* adjust to stage, if necessary */
		if (stagingTables != null) {

			//for every non-system col, see if we have at least one stage table that has the value connected to xref lookup
			List stagingTables = ReposStagingTable.getStagingTablesForParent(connectionData, this);
			Iterator iterator = getNonSystemColumns().iterator();

			while (iterator.hasNext() ) {

				ReposColumn column = (ReposColumn) iterator.next();

				boolean needsSColumn=false;

				if( column.hasLookupAttached() ){
                    for( final Object stagingTable1 : stagingTables )
                    {
                        ReposStagingTable stagingTable = (ReposStagingTable) stagingTable1;
                        ReposColumn stagingColumn = stagingTable.getColumnByPhysicalName(column.getPhysicalName());
                        if (stagingColumn != null)
                        {
                            ReposColumn lookupColumn = null;
                            if (stagingColumn.hasLookupAttached())
                            {
                                lookupColumn = stagingColumn.getLookupDisplayColumn(connectionData);
                            }
                            // A shadow column is needed only when some staging column of the same
                            // name has a lookup whose display column belongs to a cross-reference
                            // table.
                            if (lookupColumn != null && lookupColumn.getOwningTable() instanceof ReposCrossReferenceTable)
                            {
                                needsSColumn = true;
                            }
                        }
                    }
				}

				/* Obtain any reference to an existing shadow */
				ReposColumn sColumn = xrefTable.getColumnByPhysicalName( "S_" + column.getPhysicalName() );

				if( needsSColumn ){
					if( sColumn == null ){
						/* Create new shadow column based on the normal column */
						ReposColumn parentColumn = xrefTable.getColumnByPhysicalName( column.getPhysicalName() );
						sColumnDisplayName = I18N.getInstance().getParametrizedString("server_base_object_util_col_shadow_display_name", new String[]{column.getDisplayName()});
						ReposColumn newSColumn =
							ReposColumn.createSystemColumn(xrefTable, "S_" + column.getPhysicalName(), sColumnDisplayName, DataType.VARCHAR, connectionData.getDatabaseType());
						// Shadow columns are VARCHAR of length 255, whatever the type of the
						// source column.
						newSColumn.setDataLength( 255 );
						newSColumn.setParentColumn( parentColumn );
						xrefTable.addColumnInSequence(newSColumn);

						modified = true;
					}
				}
				else
				{
					//shadow column no longer needed
					if( sColumn != null) {
						xrefTable.internalDeleteColumnFromTable(sColumn);
						modified = true;
					}
				}
			}

        }
		return modified;
	}

	/**
	 * This method will update any shadow columns on the xref tables to match those on the staging tables,
	 * reloading the xref table first and updating the xref history table when history is enabled.
	 *
	 * If any changes were made, this method will return true.
	 */
	public boolean updateXrefSColumns( ConnectionData connectionData )
		throws ReposException  {

		/*
		 * Try to load the main table info. This will enable all modifications to work properly.
		 */
		if( xrefTable == null ){
			loadCrossReferenceTable( connectionData );
			if( xrefTable == null )
				return false;
		}else {
			/* 
			 * Reload the XREF table by row ID in case it has changed
			 * in the meantime(for instance 'S_' columns may have been added.
			 */
			xrefTable = ( ReposCrossReferenceTable ) ReposTable.getTableByRowId(
					connectionData, xrefTable.getPrimaryKey() );
			
			if( xrefTable == null ){
				return false;
			}
			xrefTable.setParentTable( this );
			
		}
		
		/* adjust to stage, if necessary */
		if( internalUpdateXrefStagingShadowColumns( connectionData ) ) {
			
			
			if (isHistoryEnabled()) {
				/*
				 * Try to load the main table info. This will enable all modifications to work properly.
				 */
				if ( xrefHistoryTable == null  ) {
					loadCrossReferenceHistoryTable(connectionData);
				}
				else {
					/* 
					 * Reload the XREF HISTORY table by row ID in case it has changed
					 */
					xrefHistoryTable = ( ReposCrossReferenceHistoryTable ) ReposTable.getTableByRowId(
						connectionData, xrefHistoryTable.getPrimaryKey() );							
		
					// When the xref history table is loaded for the first time, no parent is set
					// here; only the reload branch sets it.
					xrefHistoryTable.setParentTable( xrefTable );				
				}
	
				boolean modified = xrefHistoryTable.addRemoveNonSystemColumnsFromSiblingTable( xrefTable );										
				modified = xrefHistoryTable.updateModifiedNonSystemColumnsFromParentTable(connectionData, xrefTable, false) || modified;																																				
				modified = (xrefHistoryTable.addRemoveShadowColumns( xrefTable ) || modified);	
				
	
				if( modified )
					xrefHistoryTable.commit( connectionData );
			}

			xrefTable.commit( connectionData );
			return true;
		}

		return false;
	}

	/**
	 * This method will delete this object from the repository. Leftover work tables are dropped
	 * first, ignoring any errors, and then the table itself is deleted.
	 */
	@Override
	public void delete(ConnectionData connectionData) throws ReposException {

		log.debug( "Deleting base object: " + getPhysicalName() );

		oldCommitWarning(connectionData);

		try {


			/* open a jdbc transaction */
			((ConnectionDataDetails) connectionData).startSingleTransaction();
			try {

				/* Look for table cruft and ignore errors in case it doesn't exist */

				String[] tablesToDelete = new String[]
                { "_MNEV", "_MTMP", "_TCRV", "_TC0", "_TC1", "_TLA", "_TIND", "_TINS", "_TLL",
                  "_TLU", "_TOPT", "_TROU", "_TSI", "_TSRV", "_TSU1", "_TSU2", "_TUDP", "_TUPD", "_TVXR", "_TXCU", "_TLH" };

				for (int i=0; i<tablesToDelete.length; i++){
					try {
						DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
						DropTableBuilder builder = new DropTableBuilder(getPhysicalName() + tablesToDelete[i]);
						builder.setIgnoreException(true);
						dataAccessManager.executeDdl(builder);
					} catch (Exception e) {
					}
				}

				/* Perform super class table delete */
				
				super.delete(connectionData);

			} finally {

				((ConnectionDataDetails) connectionData).endSingleTransaction();

			}
			
		} catch (DataAccessException error) {

			throw new ReposException(
				error,
				"Couldn't delete base object due to data access exception.", log
			);

		}

	}
    
	
    /**
     * This method will create or drop the match flag audit table
     * 
     */
	private void commitForMatchFlagAuditTable(ConnectionData connectionData) throws ReposException {
	
			boolean oracle = connectionData.getDatabaseType().isSameDatabase( DatabaseType.ORACLE );
			boolean db2 = connectionData.getDatabaseType().isSameDatabase( DatabaseType.DB2 );

			boolean handleTableSpaces = ( oracle || db2 );

			//remember data & index spaces
			String dataTableSpace = getDataSpaceName();
			String indexTableSpace = getIndexSpaceName();			
	
			boolean matchFlag = false;		
			// A null indicator counts as disabled.
			Boolean b = getMetaData().getMatchFlagAuditIndicator();
			
			if ( b != null )
				matchFlag = b.booleanValue();				
			
			ReposMatchFlagAuditTable matchFlagAuditTable = (ReposMatchFlagAuditTable)
			ReposTable.getTableByName(connectionData, getPhysicalName() + TableType.MATCH_FLAG_AUDIT.getTableSuffix() );
			
			if ( matchFlag && matchFlagAuditTable == null ) {
				matchFlagAuditTable = (ReposMatchFlagAuditTable)ReposTable.
				createChildTable(TableType.MATCH_FLAG_AUDIT, getPhysicalName(), getDisplayName(), connectionData.getDatabaseType());

				matchFlagAuditTable.setParentTable( this );

				if( handleTableSpaces ){
					matchFlagAuditTable.setParallelDegree( getParallelDegree() );
					matchFlagAuditTable.setDataSpaceName( dataTableSpace );
					matchFlagAuditTable.setIndexSpaceName( indexTableSpace );
				}
				
				matchFlagAuditTable.commit( connectionData );					
				
			}
			else if ( !matchFlag && matchFlagAuditTable != null ) {				
				matchFlagAuditTable.delete( connectionData );
			}		
	
	}
    
    /**
     * Returns the type
     */
    @Override
    public TableType getType()
    {
        return TableType.BASE_OBJECT;
    }

    /**
     * Returns true in the case that this base object has one or more staging tables assigned.
     */
    @Override
    public boolean hasStagingTables()
    {

        return (stagingTables != null && !stagingTables.isEmpty());

    }

    /**
     * Returns the staging table holder, indexed by primary key. This returns a copy
     * so that modification to it won't affect this objects internals.
     */
    @Override
    public Map getStagingTables() throws ReposException
    {

        if (stagingTables == null)
            throw new ReposException(I18N.string("dm_staging_table_info_not_loaded"),log);

        // Returns a copy so that callers cannot change the internal map.
        return new OrderedHashMap( stagingTables );

    }

    /**
	 * This will give a list of the columns that should be in staging tables: all non-system
	 * columns, in sequence, except the special deleted columns.
	 *
	 * @return The non-system columns of this base object without the deleted columns.
	 */
	@Override
	public List getColumnsForStagingTables()
	{
		List columns = new LinkedList();
		columns.addAll( getNonSystemColumns() );
		
		//remove deleted columns
		for( ReposColumn.DeletedColsEnum delColEnum : ReposColumn.DeletedColsEnum.values()){
			// Removing a null from the list is a no-op, so a base object without one of the
			// deleted columns still works.
			columns.remove( getColumnByPhysicalName( delColEnum.name() ) );
		}
		return columns;
	}

    /**
     * Returns the key type (base36 key setting) of this object.
     */
    public int getKeyType()
    {

        return getMetaData().getBase36Key();

    }

	/**
	 * Initializes and retrieves all related stage information for this base object from the database. After 
	 * this executes, staging table methods will function as expected.
	 * 
	 * This requires a connection for data access calls.
	 */
	public void loadStagingTables( ConnectionData connectionData ) throws ReposException {
		List stagingTables = ReposTable.getTables( 
				connectionData, new QueryCriteriaTableByParentRowIdAndType( 
						getPrimaryKey(), TableType.STAGING ) );
		
		// This only clears the field; nothing here adds to the map, so the tables are only set to
		// this parent, and the map is null afterwards unless setParentTable fills it.
		this.stagingTables = null;  /* force automatic add in addStagingTable */
		
		Iterator stagingTableIterator = stagingTables.iterator();
		while( stagingTableIterator.hasNext() ){
			ReposStagingTable stagingTable = (ReposStagingTable) stagingTableIterator.next();
			stagingTable.setParentTable( this );
		}
	}

    /**
     * Returns the base object xref table.  If it's already loaded, return it.  Otherwise, load it.
     */
    public ReposCrossReferenceTable loadCrossReferenceTable(ConnectionData connectionData) throws ReposException
    {

        if (!isCrossReferenceEnabled())
            throw new ReposException("This base object " + getPhysicalName() + " doesn't have XREF enabled, so cannot get XREF table info",log);

        if (xrefTable == null)
        {

            xrefTable = (ReposCrossReferenceTable) ReposTable.getTableByName(
                    connectionData,
                    getPhysicalName() + TableType.XREF.getTableSuffix());

            if (xrefTable == null)
            {

            	// A missing xref is an error only for a base object that is not marked deleted;
            	// for a deleted one this returns null.
            	if (!isDeleted() ) {
            		throw new ReposException("Couldn't find the XREF table for " + getPhysicalName());
            	}
            	else
            		return null;
            	
            }

            /* Ensure links are all set correctly */
            xrefTable.setParentTable(this);

        }

        return xrefTable;

    }
    
    /**
     * Returns or loads the base object xref table.
     */
    public ReposCrossReferenceTable getCrossReferenceTable(ConnectionData connectionData) throws ReposException
    {

        if (!isCrossReferenceEnabled())
            throw new ReposException(
                    "This base object " + getPhysicalName() + " doesn't have XREF enabled, " +
                    "so cannot get XREF table info",log);

        if (xrefTable == null)
        {
            loadCrossReferenceTable(connectionData);
        }

        return xrefTable;

    }

    /**
     * Returns the base object xref table.
     */
    public ReposCrossReferenceTable getCrossReferenceTable() throws ReposException
    {

        if (!isCrossReferenceEnabled())
            throw new ReposException(
                    "This base object " + getPhysicalName() + " doesn't have cross-reference enabled, " +
                    "so cannot get XREF table info",log);

        if (xrefTable == null)
            throw new ReposException("The XREF table info for this base object is not currently loaded",log);

        return xrefTable;

    }

    /**
     * Returns the base object control table.
     */
    public ReposControlTable getControlTable() throws ReposException
    {

        if (!isTrustEnabled())
            throw new ReposException(
                    "This base object " + getPhysicalName() + " doesn't have trust enabled, " +
                    "so cannot get CTL table info",log);

        if (controlTable == null)
            throw new ReposException("The control table info for this base object is not currently loaded",log);

        return controlTable;

    }

    /**
     * Returns the base object control history table.
     */
    public ReposControlHistoryTable getControlHistoryTable() throws ReposException
    {

        if ((!isTrustEnabled()) || (!isHistoryEnabled()))
            throw new ReposException(
                    "This base object " + getPhysicalName() + " doesn't have trust enabled or history enabled, " +
                    "so cannot get HCTL table info",log);

        if (controlHistoryTable == null)
            throw new ReposException("The HCTL table info for this base object is not currently loaded",log);

        return controlHistoryTable;

    }

    /**
     * Returns the base object validation cross-reference table.
     */
    public ReposValidationCrossReferenceTable getValidationCrossReferenceTable() throws ReposException
    {
        if (validationXrefTable == null)
        {
            throw new ReposException(
                    "The VXR table info for this base object is not currently loaded",
                    log);
        }

        return validationXrefTable;
    }
    /**
     * Returns the base object validation control table.
     */
    public ReposValidationControlTable getValidationControlTable() throws ReposException
    {
        if (validationControlTable == null)
        {
            throw new ReposException(
                    "The VCT table info for this base object is not currently loaded",
                    log);
        }

        return validationControlTable;
    }
    /**
     * Returns the base object merge history table.
     */
    public ReposMergeHistoryTable getMergeHistoryTable() throws ReposException
    {
        if (mergeHistoryTable == null)
        {
            throw new ReposException(
                    "The merge history table info for this base object is not currently loaded",
                    log);
        }

        return mergeHistoryTable;

    }
    /**
     * Returns the history table for this base object.
     */
    public ReposHistoryTable loadHistoryTable(ConnectionData connectionData) throws ReposException
    {

        if (!isHistoryEnabled())
            throw new ReposException(
                    "This base object " + getPhysicalName() + " doesn't have history enabled, " +
                    "so cannot get history table info",log);

        if (historyTable == null){

            historyTable = (ReposHistoryTable) ReposTable.getTableByName(
                    connectionData,
                    getPhysicalName() + TableType.HISTORY.getTableSuffix());
        }
        
        return historyTable;

    }

    /**
     * Returns the control table for this base object.
     */
    public ReposControlTable loadControTable(ConnectionData connectionData) throws ReposException
    {

        if (!isTrustEnabled())
            throw new ReposException(
                    "This base object " + getPhysicalName() + " doesn't have trust enabled, " +
                    "so cannot load CTL table info",log);

        if (controlTable == null){
            controlTable = (ReposControlTable) ReposTable.getTableByName(
                    connectionData,
                    getPhysicalName() + TableType.CONTROL.getTableSuffix());
        }
        
        return controlTable;

    }

    /**
     * Returns the control history table for this base object.
     */
    public ReposControlHistoryTable loadControlHistoryTable(ConnectionData connectionData) throws ReposException
    {

        if ((!isTrustEnabled()) || (!isHistoryEnabled()))
            throw new ReposException(
                    "This base object " + getPhysicalName() + " doesn't have trust enabled or history enabled, " +
                    "so cannot load HCTL table info",log);

        if (controlHistoryTable == null){
            controlHistoryTable = (ReposControlHistoryTable) ReposTable.getTableByName(
                    connectionData,
                    getPhysicalName() + TableType.CONTROL_HISTORY.getTableSuffix());
        }
        
        return controlHistoryTable;

    }
    
    /**
     * Returns the pending control table for this base object.
     */
    public ReposPendingControlTable loadPendingControTable(ConnectionData connectionData) throws ReposException
    {

        if (!isTrustEnabled())
            throw new ReposException(
                    "This base object " + getPhysicalName() + " doesn't have trust enabled, " +
                    "so cannot load PCTL table info");

        if (pendingControlTable == null){
            pendingControlTable = (ReposPendingControlTable) ReposTable.getTableByName(
                    connectionData,
                    getPhysicalName() + TableType.PENDING_CONTROL.getTableSuffix());
        }
        
        return pendingControlTable;

    }
    
    /**
     * Returns the pending control history table for this base object.
     */
    public ReposPendingControlHistoryTable loadPendingControlHistoryTable(ConnectionData connectionData) throws ReposException
    {

        if ((!isTrustEnabled()) || (!isHistoryEnabled()))
            throw new ReposException(
                    "This base object " + getPhysicalName() + " doesn't have trust enabled or history enabled, " +
                    "so cannot load HPCT table info",log);

        if (pendingControlHistoryTable == null){
            pendingControlHistoryTable = (ReposPendingControlHistoryTable) ReposTable.getTableByName(
                    connectionData,
                    getPhysicalName() + TableType.PENDING_CONTROL_HISTORY.getTableSuffix());
        }
        
        return pendingControlHistoryTable;

    }

    
    /**
     * Returns the xref history table for this base object.
     */
    public ReposCrossReferenceHistoryTable loadCrossReferenceHistoryTable(ConnectionData connectionData) throws ReposException
    {

        if (!isHistoryEnabled())
            throw new ReposException(
                    "This base object " + getPhysicalName() + " doesn't have history enabled, " +
                    "so cannot get XREF history table info",log);

        if (xrefHistoryTable == null){
            xrefHistoryTable = (ReposCrossReferenceHistoryTable) ReposTable.getTableByName(
                    connectionData,
                    getPhysicalName() + TableType.XREF_HISTORY.getTableSuffix());
        }
        
        return xrefHistoryTable;

    }
    
    /**
     * Returns the xref promotion history table for this base object.
     */
    public ReposCrossReferencePromotionHistoryTable loadCrossReferencePromotionHistoryTable(ConnectionData connectionData) throws ReposException
    {

        if (!isPromotionHistoryEnabled())
            throw new ReposException(
                    "This base object " + getPhysicalName() + " doesn't have promotion history enabled, " +
                    "so cannot get XREF promotion history table info",log);

        if (xrefPromotionHistoryTable == null){
        	xrefPromotionHistoryTable = (ReposCrossReferencePromotionHistoryTable) ReposTable.getTableByName(
                    connectionData,
                    getPhysicalName() + TableType.XREF_PROMOTION_HISTORY.getTableSuffix());
        }
        
        return xrefPromotionHistoryTable;

    }

    /**
     * Returns the history table for this base object.
     */
    public ReposHistoryTable getHistoryTable() throws ReposException
    {

        if (!isHistoryEnabled())
            throw new ReposException(
                    "This base object " + getPhysicalName() + " doesn't have history enabled, " +
                    "so cannot get history table info",log);

        if (historyTable == null)
            throw new ReposException("The history info for this base object is not currently loaded",log);

        return historyTable;

    }

    /**
     * Returns the validation cross-reference history table for this base object.
     */
    public ReposValidationCrossReferenceHistoryTable getValidationCrossReferenceHistoryTable() throws ReposException
    {

        if (!isHistoryEnabled())
            throw new ReposException(
                    "This base object " + getPhysicalName() + " doesn't have history enabled, " +
                    "so cannot get validation cross-reference history table info",log);

        if (validationCrossReferenceHistoryTable == null)
            throw new ReposException("The history info for this base object is not currently loaded",log);

        return validationCrossReferenceHistoryTable;

    }

    /**
     * Returns the matching table object holder, or throws exception if it hasn't been loaded yet.
     */
    @Override
    public ReposMatchingTable getMatchingTable() throws ReposException
    {

        if (!isMatchingEnabled())
            throw new ReposException(
                    "This base object " + getPhysicalName() + " doesn't have matching enabled, " +
                    "so cannot get matching table info",log);

        if (matchingTable == null)
            throw new ReposException("The matching table for this base object is not currently loaded",log);

        return matchingTable;

    }

    /**
     * Returns the dirty table, or null if there is none.
     */
    public ReposDirtyTable getDirtyTable()
    {
        return dirtyTable;
    }
    
    /**
     * This will return true if the matching table has been loaded. No matter what.
     */
    public boolean hasMatchingTable()
    {
        return (matchingTable != null);
    }

    /**
     * Returns the matching table for this base object.
     */
    @Override
    public ReposMatchingTable loadMatchingTable(ConnectionData connectionData) throws ReposException
    {

        if (!isMatchingEnabled())
            throw new ReposException(
                    "This base object " + getPhysicalName() + " doesn't have matching enabled, " +
                    "so cannot get matching table info",log);

        if (matchingTable == null)
        {
            matchingTable = (ReposMatchingTable) ReposTable.getTableByName(
                    connectionData,
                    getPhysicalName() + TableType.MATCHING.getTableSuffix());

            /* If the match string table isn't found, there's a big problem */
            if (matchingTable == null)
                throw new ReposException("Couldn't find the matching table for " + getPhysicalName());

            /* Ensure links are all set correctly */
            matchingTable.setParentTable(this);

        }

        return matchingTable;

    }

    /**
     * Returns the cross-reference history table object holder, or throws exception if it hasn't been loaded yet.
     */
    public ReposCrossReferenceHistoryTable getCrossReferenceHistoryTable() throws ReposException
    {

        if (!isHistoryEnabled())
            throw new ReposException(
                    "This base object " + getPhysicalName() + " doesn't have history enabled, " +
                    "so cannot get XREF history table info",log);

        if (xrefHistoryTable == null)
            throw new ReposException("The XREF history info for this base object is not currently loaded",log);

        return xrefHistoryTable;

    }

    
    /**
     * Returns the cross-reference promotion history table object holder, or throws exception if it hasn't been loaded yet.
     */
    public ReposCrossReferencePromotionHistoryTable getCrossReferencePromotionHistoryTable() throws ReposException
    {

        if (!isHistoryEnabled())
            throw new ReposException(
                    "This base object " + getPhysicalName() + " doesn't have history enabled, " +
                    "so cannot get XREF promotion history table info",log);

        if (xrefPromotionHistoryTable == null)
            throw new ReposException("The XREF promotion history info for this base object is not currently loaded",log);

        return xrefPromotionHistoryTable;

    }

    /**
     * This will return true if the dependant object table has been loaded.
     */
    public boolean hasDependantObjects()
    {
        return (dependentObjects != null);
    }
    
    /**
     * Returns the dependant objects holder, or throws exception if the tables hasn't been loaded yet.
     */
    public Map getDependantObjects() throws ReposException
    {

        if (dependentObjects == null)
            throw new ReposException("The dependant object info for this base object is not currently loaded",log);

        return new OrderedHashMap( dependentObjects );

    }
    
    /**
     * This method will check to see if this object has any columns that are flagged as
     * external UIDs (GUID columns).
     *
     * @return True if any column is an external UID.
     */
    public boolean hasGuidColumns(){
    	// Scans every column, including system columns, and stops at the first external UID.
    	for (int i=0;i<columns.size();i++) {
    			ReposColumn column = columns.get(i);
    			if (column.isExternalUid()) {
    				return true;
    			}
    	}
    	return false;
    }


	/**
	 * This will, if this object is trusted, retrieve the trust settings of the columns of this
	 * table for the given system.
	 *
	 * @param system The system whose trust settings are requested.
	 *
	 * @return A list of trust settings on a per-column level. Throws an
	 * UnsupportedOperationException if trust is not enabled for this table.
	 */
	public List getTrustSettingsForColumns(ConnectionData connectionData, ReposSystem system)
	throws ReposException {

		// This throws an unchecked UnsupportedOperationException, not a ReposException.
		if (!isTrustEnabled()) {
			throw new UnsupportedOperationException("Cannot get trust settings for column as \""
					+ getPhysicalName() + "\" is not trusted");
		}

		return ReposSystemColumnTrust.getTrustSettings(connectionData, this, system);

	}

	// Getters / setters

	public void setTrustEnabled(boolean trustEnabled) {
		
		prepareDataObjectForMarking();
		getNewDataObject().setTrustIndicator( trustEnabled ? 1 : 0);
	}

	/**
	 * This will return true if trust is enabled for this table, false otherwise.
	 */
	public boolean isTrustEnabled(){

		return BooleanUtil.isTrue(getMetaData().getTrustIndicator());

	}

	/**
	 * This will return true if xref is enabled for this table, false otherwise.
	 */
	public boolean isCrossReferenceEnabled()
	{
		return BooleanUtil.isTrue(getMetaData().getXrefIndicator());
	}

	/**
	 * This will return true if history is enabled for this table, false otherwise.
	 */
	public boolean isHistoryEnabled()
	{

		return BooleanUtil.isTrue(getMetaData().getHistoryIndicator());

	}
	
	/**
	 * This will return true if matching is enabled for this table, false otherwise.
	 */
	public boolean isMatchingEnabled()
	{
		return BooleanUtil.isTrue(getMetaData().getMatchIndicator());
	}

	/**
	 * Sets the strip-on-load flag for this base object.
	 */
	public void setStripOnLoadEnabled( boolean stripOnLoadIndicator )
	{
		getMetaData().setStripOnLoadIndicator( stripOnLoadIndicator ? 1 : 0 );
	}

	/**
	 * This returns the current strip on load enabled setting.
	 */
	public boolean isStripOnLoadEnabled()
	{
		return BooleanUtil.isTrue(getMetaData().getStripOnLoadIndicator());
	}

	/**
	 * Returns the load batch size.
	 */
	public int getLoadBatchSize()
	{
		return getMetaData().getLoadBatchSize();
	}

	/**
	 * Sets the load batch size.
	 *
	 * @param size The load batch size.
	 */
	public void setLoadBatchSize(int size)
	{
		getMetaData().setLoadBatchSize(size);
	}

	/**
	 * Returns the strip-on-put setting.
	 */
	public boolean isStripOnPutEnabled() {
		return BooleanUtil.isTrue(getMetaData().getStripOnPutIndicator());
	}

	public void setStripOnPutEnabled(boolean enabled) {
		getMetaData().setStripOnPutIndicator( BooleanUtil.asInteger( enabled ) );
	}

	/**
	 * Returns the disable-constraint setting.
	 */
	public boolean isDisableConstraintEnabled() {
		return BooleanUtil.isTrue(getMetaData().getDisableConstraintIndicator());
	}

	/**
	 * Sets the disable-constraint setting.
	 */
	public void setDisableConstraintEnabled(boolean enabled) {
		getMetaData().setDisableConstraintIndicator( BooleanUtil.asInteger(enabled) );
	}

	/**
	 * Returns the maximum number of minutes that can pass in a match job.
	 */
	@Override
	public int getMaxElapsedMatchMinutes(){
		return getMetaData().getMaxElapsedMatchMinutes();
	}

	/**
	 * Sets the maximum number of minutes that can pass in a match job.
	 */
	public void setMaxElapsedMatchMinutes(int value){
		getMetaData().setMaxElapsedMatchMinutes( value );
	}

	/**
	 * Returns the complete strip ratio.
	 *
	 * @return The complete strip ratio.
	 */
	public int getCompleteStripRatio(){
		return getMetaData().getCompleteStripRatio();
	}

	/**
	 * Sets the complete strip ratio.
	 */
	public void setCompleteStripRatio(int value){
		getMetaData().setCompleteStripRatio( value );
	}

	/**
	 * Returns the strip CTAS delete ratio.
	 *
	 * @return value
	 */
	public int getStripCtasDeleteRatio(){
		return getMetaData().getStripCtasDeleteRatio();
	}

	/**
	 * Sets the strip CTAS delete ratio.
	 */
	public void setStripCtasDeleteRatio(int value){
		getMetaData().setStripCtasDeleteRatio( value );
	}

	/**
	 * Returns the strip CTAS delete upper limit.
	 *
	 * @return value
	 */
	public int getStripCtasDeleteUpperLimit(){
		return getMetaData().getStripCtasDeleteUpperLimit();
	}

	/**
	 * Sets the strip CTAS delete upper limit.
	 *
	 * @param value
	 */
	public void setStripCtasDeleteUpperLimit(int value){
		getMetaData().setStripCtasDeleteUpperLimit( value );
	}
	
	/**
	 * Sets whether or not to re-queue child data after a parent merge.
	 * 
	 * @param value
	 */
	public void setRequeueOnParentMergeValue(int value){
		getMetaData().setRequeueOnParentMergeIndicator( value );
	}
	
	/**
	 * Gets whether or not to re-queue child data after a parent merge.
	 * 
	 * @return value
	 */
	public Integer getRequeueOnParentMergeValue(){
		return getMetaData().getRequeueOnParentMergeIndicator();
	}

	/**
	 * Returns the match for duplicates threshold.
	 *
	 * @return Returns the match for duplicates threshold.
	 */
	public int getMatchForDupsThreshold() {
		return getMetaData().getMatchForDupsThreshold();
	}

	/**
	 * Sets the match for duplicates threshold.
	 *
	 * @param value
	 *            The match threshold to set.
	 */
	public void setMatchForDupsThreshold(int value) {
		getMetaData().setMatchForDupsThreshold( value);
	}

	/**
	 * This method will return true if the match flag audit table should be used, false otherwise. 
	 *
	 * @return value
	 */
	public boolean isMatchFlagAuditEnabled() {
		return Boolean.TRUE.equals(getMetaData().getMatchFlagAuditIndicator());
	}

	/**
	 * This method will set the match flag audit flag.
	 */
	public void setMatchFlagAuditEnabled( boolean flag ) {
		getMetaData().setMatchFlagAuditIndicator( flag );
	}
	

	/**
	 * Sets the match batch size.
	 *
	 * @param matchBatchSize
	 *            The match batch size.
	 */
	public void setMatchBatchSize(int matchBatchSize) {
		getMetaData().setMatchBatchSize( matchBatchSize);
	}

	/**
	 * Returns the match batch size.
	 */
	public int getMatchBatchSize() {
		return getMetaData().getMatchBatchSize();
	}

	/**
	 * This method will return true if the match less than rule threshold is being used, false otherwise. 
	 *
	 * @return value
	 */
	@Override
	public boolean getMatchLessThanIndicator() {
		return getMetaData().getMatchLessThanIndicator();
	}

	/**
	 * This method will set the match less than indicator.
	 */
	public void setMatchLessThanIndicator( boolean indicator ) {
		getMetaData().setMatchLessThanIndicator( indicator );
	}
	
	/**
	 * This method will return true if the 'match only once' rule threshold is being used, false otherwise. 
	 *
	 * @return value
	 */
	@Override
	public boolean getMatchOnlyOnceIndicator() {
		return getMetaData().getMatchOnlyOnceIndicator();
	}

	/**
	 * This method will set the 'match only once' indicator.
	 */
	public void setMatchOnlyOnceIndicator( boolean indicator ) {
		getMetaData().setMatchOnlyOnceIndicator( indicator );
	}
	
	/**
	 * Returns the match dynamic analysis setting.
	 * 
	 * @return value
	 */
	@Override
	public int getMatchDynamicAnalysis() {
		return getMetaData().getMatchDynamicAnalysis();
	}
	
	/**
	 * Sets the match dynamic analysis setting.
	 * 
	 */
	public void setMatchDynamicAnalysis( int value ){
		getMetaData().setMatchDynamicAnalysis( value );
		return;
	}

	public boolean isStateManagementEnabled()
	{
	    	
		return getMetaData().getStateManagementIndicator();

	}

    public void setStateManagementEnabled(boolean stateManagement){
    	
		prepareDataObjectForMarking();
		getNewDataObject().setStateManagementIndicator( stateManagement);
	}

	public boolean isMatchPendingEnabled() {
		
		return BooleanUtil.isTrue(getMetaData().getMatchPendingIndicator());
				
	}

    public void setMatchPendingEnabled(boolean matchPending){
		prepareDataObjectForMarking();
		getNewDataObject().setMatchPendingIndicator( matchPending);
	}

    public boolean isPromotionHistoryEnabled()
	{	
		return BooleanUtil.isTrue(getMetaData().getPromotionAuditIndicator());
	}
    
    /**
     * Unlike the trust, history and state setters, this writes straight to the metadata without
     * calling prepareDataObjectForMarking.
     */
    public void setPromotionAuditEnabled(boolean promotionAudit){
    	getMetaData().setPromotionAuditIndicator( promotionAudit);
    }

	public void setManualMergeQueueSize(
			int manualMergeQueueSize) {
		getMetaData().setManualMergeQueueSize( manualMergeQueueSize );
	}
	public int getManualMergeQueueSize() {
		return getMetaData().getManualMergeQueueSize();
	}

	public void setAcceptNonMatchedRecordsAsUnique( boolean acceptAsUnique )
	{
		getMetaData().setAcceptNonMatchedRecordsAsUniqueIndicator( BooleanUtil.asInteger( acceptAsUnique ));
		return;
		
	}

	public boolean isToAcceptNonMatchedRecordsAsUnique()
	{
		return BooleanUtil.isTrue(getMetaData().getAcceptNonMatchedRecordsAsUniqueIndicator());
	}

	public boolean isExactMatch()
	{
		return BooleanUtil.isTrue( getMetaData().getExactMatchObjectIndicator() );	
	}

	public boolean isLinkManagement()
	{
		return BooleanUtil.isTrue( getMetaData().getLinkManagementIndicator() );	
	}

	public boolean isBmgOnMatch()
	{
		return BooleanUtil.isTrue( getMetaData().getBmgOnMatchIndicator() );	
	}

	public void setExactMatch( boolean flag ) {
		getMetaData().setExactMatchObjectIndicator( BooleanUtil.asInteger( flag ) );
	}

	public void setLinkManagement( boolean flag ) {
		getMetaData().setLinkManagementIndicator( BooleanUtil.asInteger( flag ) );
	}
	
	@Override
    public String getMatchPopulation( ) {
		return getMetaData().getMatchPopulation( );
	}

	public void setMatchPopulation(String matchPopulation) {
		getMetaData().setMatchPopulation( matchPopulation );
	}

	public boolean isMatchLinkEnabled() {
		// A null flag counts as disabled.
		Boolean b = getMetaData().getMatchLinkEnabled();
		if ( b == null )
			return false;
		else
			return b.booleanValue();
	}

	public void setMatchLinkEnabled(boolean enabled) {
		getMetaData().setMatchLinkEnabled(enabled);
	}

	public boolean isResetLinksEnabled() {
		return getMetaData().getResetLinksWhenRulesChange();
	}

	public void setResetLinksEnabled(boolean enabled) {
		getMetaData().setResetLinksWhenRulesChange(enabled);
		
	}

  /**
   * This will set the 'historied' flag that, on commit, ensures that the history tables are built (or removed).
   */
  public void setHistoryEnabled(boolean historyEnabled)
  {

    prepareDataObjectForMarking();
    getNewDataObject().setHistoryIndicator( historyEnabled ? 1 : 0);
  }

  /**
   * This attempts to identify all given system objects that have staging tables defined for this
   * base object.
   *
   * @param systems A collection of ReposSystem objects.
   *
   * @return A collection of all system object (from the list) that had a staging table by id.
   *
   * @throws ReposException ReposException
   */
  public List identifySystemsForWhichStagingTablesAreDefined( List systems ) throws ReposException {
    List identifiedSystems = new LinkedList();
    Map systemsMap = ReposUtil.convertReposObjectListToMap( systems );
    Iterator stagingTablesIterator = getStagingTables().values().iterator();
    while( stagingTablesIterator.hasNext() ){
      ReposStagingTable stagingTable = (ReposStagingTable) stagingTablesIterator.next();
      // A system is reported once even if several staging tables come from it; systems not in the
      // given list are skipped.
      ReposSystem identifiedSystem =
          (ReposSystem) systemsMap.get( stagingTable.getSourceSystem().getPrimaryKey() );
      if( identifiedSystem != null && !identifiedSystems.contains( identifiedSystem )) {
        identifiedSystems.add( identifiedSystem );
      }
    }
    return identifiedSystems;
  }

  @Override
  public boolean canDelete( ConnectionData connectionData ) throws ReposException {
    
    if( !super.canDelete(connectionData) )
      return false;
    
    List constraints = ReposKeyConstraint.getForeignKeyConstraintsOnTable( connectionData, this );
    Iterator iterator = constraints.iterator();
    
    while ( iterator.hasNext()) {
      ReposKeyConstraint constraint = (ReposKeyConstraint) iterator.next();
      ReposTable table = constraint.getParentTable();
      
      //if the ancestral table of a constraint is a base object, try to get components of the match-path from the child/foreign key
      if ( table instanceof ReposBaseObject ) {
        
        List matchPaths = ReposMatchPathComponent.getFlatMatchPathComponentList( connectionData, (ReposBaseObject) table );
        
        Iterator matchIterator = matchPaths.iterator();
        while ( matchIterator.hasNext() ) {
          ReposMatchPathComponent reposMatchPathComponent = (ReposMatchPathComponent) matchIterator.next();
          // Cannot delete while some parent base object's match path has this table as a child
          // component.
          if ( reposMatchPathComponent.getChildTableId().trim().equals(getPrimaryKey().trim() ) )
            return false;
        }
      }
    }
    
    return true;
  }
  
  /**
   * Finds any dependent objects such as match path components or match columns.
   *
   * @throws ReposException reposexception
   */
  @Override
  public List<ReposObject> getDependentObjects(ConnectionData connectionData) throws ReposException {
    
    // Sets are used so that components and columns reached through several paths appear only once
    // in the result.
    Set<ReposMatchPathComponent> pathComponents = new HashSet<ReposMatchPathComponent>();
    Set<ReposMatchColumn>        matchColumns   = new HashSet<ReposMatchColumn>(0);
    
    List myMatchColumns =  ReposMatchColumn.getMatchColumns(connectionData, this);
    
    List constraints = ReposKeyConstraint.getForeignKeyConstraintsOnTable( connectionData, this );
    Iterator iterator = constraints.iterator();
    
    while ( iterator.hasNext()) {
      ReposKeyConstraint constraint = (ReposKeyConstraint) iterator.next();
      ReposTable table = constraint.getParentTable();
      
      //if the ancestral table of a constraint is a base object, try to get components of the match-path from the child/foreign key
      if ( table instanceof ReposBaseObject ) {
        
        List matchPaths = ReposMatchPathComponent.getFlatMatchPathComponentList( connectionData, (ReposBaseObject) table );
        
        Iterator matchIterator = matchPaths.iterator();
        while ( matchIterator.hasNext() ) {
          ReposMatchPathComponent reposMatchPathComponent = (ReposMatchPathComponent) matchIterator.next();
          if ( reposMatchPathComponent.getChildTableId().trim().equals(getPrimaryKey().trim() ) ) {
             pathComponents.add(reposMatchPathComponent);
              Iterator mc = myMatchColumns.iterator();
              while (mc.hasNext() ) {
                  ReposMatchColumn reposMatchColumn = (ReposMatchColumn) mc.next();
                  if (reposMatchColumn.getMatchPathComponentId() != null && reposMatchColumn.getMatchPathComponentId().trim().equals( reposMatchPathComponent.getPrimaryKey().trim() ) ) {
                      matchColumns.add(reposMatchColumn);
                  }
              }
          }
        }
      }
    }
    
    try {
      List matchPaths = ReposMatchPathComponent.getFlatMatchPathComponentList( connectionData,   this  );
      if ( matchPaths!=null) {

        Iterator i = matchPaths.iterator();
        while ( i.hasNext() ) {
          ReposMatchPathComponent reposMatchPathComponent = (ReposMatchPathComponent) i.next();
          if ( reposMatchPathComponent.getChildTableId().trim().equals(getPrimaryKey().trim() ) ) {
              pathComponents.add(reposMatchPathComponent);
              Iterator mc = myMatchColumns.iterator();
              while (mc.hasNext() ) {
                  ReposMatchColumn reposMatchColumn = (ReposMatchColumn) mc.next();
                  if (reposMatchColumn.getMatchPathComponentId().trim().equals( reposMatchPathComponent.getPrimaryKey().trim() ) ) {
                      matchColumns.add( reposMatchColumn );
                  }
              }
          }
        }        
      }
    }
    catch (Exception e) {
        // Errors from this lookup are printed and ignored, so a failure here still returns the
        // dependents found so far.
        e.printStackTrace();
    }
    
    /* next provide the match-path components of this table */
    try {
        List matchPaths = ReposMatchPathComponent.getMatchPathComponents( connectionData,   this  );
        if ( matchPaths!=null) {
        
          Iterator i = matchPaths.iterator();
          while ( i.hasNext() ) {
            ReposMatchPathComponent reposMatchPathComponent = (ReposMatchPathComponent) i.next();
            pathComponents.add( reposMatchPathComponent);
              Iterator mc = myMatchColumns.iterator();
              while (mc.hasNext() ) {
                  ReposMatchColumn reposMatchColumn = (ReposMatchColumn) mc.next();
                  // a match column may have no match path component id, so null check
                  if ( reposMatchColumn.getMatchPathComponentId() != null && reposMatchColumn.getMatchPathComponentId().trim().equals( reposMatchPathComponent.getPrimaryKey().trim() ) ) {
                      matchColumns.add( reposMatchColumn );
                  }
              }
            }
          }
    }
    catch (Exception e) {
        e.printStackTrace();
    }
    List<ReposObject> dependentObjects = new ArrayList<ReposObject>();
    dependentObjects.addAll( matchColumns );
    dependentObjects.addAll( pathComponents );
    dependentObjects.addAll( super.getDependentObjects(connectionData));
    return dependentObjects;
  }
   
    
    /**
     * This will take a key, trim it, upper-case it and switch all '.' to '_'.
     * @param key
     * @return String
     */
    public static String processConstraintKey(String key) {
        // For example " a.b " becomes "A_B".
        key = key.trim().toUpperCase();
        StringBuffer buffer = new StringBuffer();
        for (int i=0;i<key.length();i++) {
            char c = key.charAt(i);
            if (c=='.') {
                buffer.append("_");
            } else {
                buffer.append(c);   
            }
        }
        return buffer.toString();
        
    }
    
    /**
     * Creates a new corresponding External match input table.
     */
    private void createExternalMatchInputTable(DatabaseType databaseType) throws ReposException
    {

        ReposExternalMatchInputTable emiTable = (ReposExternalMatchInputTable)
            createChildTable(TableType.EXTERNAL_MATCH_INPUT, getPhysicalName(), getDisplayName(), databaseType);
        
        setEmiTable( emiTable );

    }
    
    /**
     * Creates a new corresponding External match output table.
     */
    private void createExternalMatchOutputTable(DatabaseType databaseType) throws ReposException
    {

        ReposExternalMatchOutputTable emoTable = (ReposExternalMatchOutputTable)
            createChildTable(TableType.EXTERNAL_MATCH_OUTPUT, getPhysicalName(), getDisplayName(), databaseType);
        
        setEmoTable( emoTable );

    }
    
    /**
     * Returns the EMI table for this base object.
     */
    public ReposExternalMatchInputTable loadEmiTable(ConnectionData connectionData) throws ReposException
    {
 
        if (emiTable == null){

            emiTable = (ReposExternalMatchInputTable) ReposTable.getTableByName(
                    connectionData,
                    getPhysicalName() + TableType.EXTERNAL_MATCH_INPUT.getTableSuffix());
            // make sure any existing Emi's have their parent set
            if (emiTable != null)
            {
                 emiTable.setParentTable(this);
            }
        }
        // make sure any existing Emi's have their parent set
        if (emiTable != null)
        {
             // The parent is set again even when the table was already held, so a table that was
             // set from outside also gets this object as its parent.
             emiTable.setParentTable(this);
        }
        return emiTable;
        
    }
    
    /**
     * Returns the EMO table for this base object.
     */
    public ReposExternalMatchOutputTable loadEmoTable(ConnectionData connectionData) throws ReposException
    {
 
        if (emoTable == null){ 
            
            emoTable = (ReposExternalMatchOutputTable) ReposTable.getTableByName(
                    connectionData,
                    getPhysicalName() + TableType.EXTERNAL_MATCH_OUTPUT.getTableSuffix());
            // make sure any existing Emo's have their parent set
            if (emoTable != null)
            {
                 emoTable.setParentTable(this);
            }
            
        }
        // make sure any existing Emo's have their parent set
        if (emoTable != null)
        {
             emoTable.setParentTable(this);
        }
        return emoTable;
        
    }
    
    /**
     * @return Returns the emiTable.
     */
    public ReposExternalMatchInputTable getEmiTable()
    {
        return emiTable;
    }
    
    /**
     * @param emiTable The emiTable to set.
     */
    public void setEmiTable( ReposExternalMatchInputTable emiTable )
    {
        this.emiTable = emiTable;
    }
    
    /**
     * @return Returns the emoTable.
     */
    public ReposExternalMatchOutputTable getEmoTable()
    {
        return emoTable;
    }
    
    /**
     * @param emoTable The emoTable to set.
     */
    public void setEmoTable( ReposExternalMatchOutputTable emoTable )
    {
        this.emoTable = emoTable;
    }
    
    /**
     * Returns true if there are any records in the base table with a non-active hub state.
     *
     * @throws ReposException reposexception
     */
    public boolean hasNonActiveRecords( ConnectionData connectionData ) throws ReposException   {
        log.debug( "Checking for non-active hub state values in table " + getPhysicalName() );
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            QueryCriteria queryCriteria = new QueryCriteriaRecordsWithNonActiveHubState( getPhysicalName() );
            int rowCount =
                dataAccessManager.getRowCount(DataObjectType.OBJECT, queryCriteria);
            return (rowCount > 0);
        }
        catch( DataAccessException ex ) {
            throw new ReposException( ex, "Couldn't determine if there were any records with non-active hub state in the table "+ getPhysicalName() + " due to data access error.",log);
        }
    }

	public void setApiLockWait(int seconds) {
		getMetaData().setApiLockWait(seconds);
	}

	public int getApiLockWait() {
		return getMetaData().getApiLockWait();
	}

	public void setBatchLockWait(int seconds) {
		getMetaData().setBatchLockWait(seconds);
	}

	public int getBatchLockWait() {
		return getMetaData().getBatchLockWait();
	}

	
	@Override
	public ReposColumn getHubStateColumn(ConnectionData conn) throws ReposException {
		
			return getColumnByPhysicalName("HUB_STATE_IND");
		
		}
	
	public void setLookupInd(boolean value){
		getMetaData().setLookupIndicator(value);
	}

	public boolean getLookupInd(){
		return getMetaData().getLookupIndicator();
	}

	public void setDeleteColumnsAsUserColumn(Boolean deleteColumnAsUserColumn ){
		
		/* show delete columns */
		for( ReposColumn.DeletedColsEnum delColEnum : ReposColumn.DeletedColsEnum.values()){
			ReposColumn deletedIndCol = getColumnByPhysicalName( delColEnum.name() );
			// Throws a NullPointerException if a deleted-indicator column is missing; a null
			// argument also fails when it is unboxed.
			deletedIndCol.setSystemColumn( !( deleteColumnAsUserColumn ));	
		}
		
	}
	
	/**
	 * @param connectionData
	 * @throws ReposException
	 */
	@Override
	public void populateTableRelationships(ConnectionData connectionData) throws ReposException {
		super.populateTableRelationships(connectionData);
		if (isHistoryEnabled()) {
			//populate related tables that are used for historied objects
			loadCrossReferenceHistoryTable(connectionData);
			if (isTrustEnabled()) {
				//CTLH
				loadControlHistoryTable(connectionData);
				//PCTH
				loadPendingControlHistoryTable(connectionData);
			}			
		}
	}
	
    /**
     * @param value
     */
    public void setVersioningEnabled( Boolean value )
    {
        getMetaData().setVersioningInd( value );
    }
    
    /**
     * @return value
     */
    public Boolean isVersioningEnabled()
    {
        return getMetaData().getVersioningInd();
    }
    
    /**
     * @param value
     */
    public void setNonContiguousInd(int value)
    {
        getMetaData().setNonContiguousInd(value);
    }
    
    /**
     * @return value
     */
    public int getNonContiguousInd()
    {
        return getMetaData().getNonContiguousInd();        
    }
    
    /**
     * Gets physical names of system columns for new base object created on specified database type.
     * <p/>
     * Note, that full state columns are presented here, with PV, CC, SH
     * components - all  base object flags enabled.
     *
     * @param databaseType new base object database type
     * @return unmodifiable set of physical names of system columns
     */
    public static Set<String> getSystemColumnsPhysicalNames( DatabaseType databaseType )
    {
        Set<String> phyNames = new HashSet<String>();
        // All three flags are turned on so that the set lists every system column a base object
        // can have.
        ReposTableDataObject dao = new ReposTableDataAccessObject( DataObjectType.TABLE );
        dao.setPeriodicVersioningInd( true );
        dao.setChangeControlInd( true );
        dao.setStructuredHierarchyInd( true );
        TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter( TableType.BASE_OBJECT, databaseType );
        List<ColumnDefinition> sysColumnsDef = tableAdapter.getSystemColumnsDef( dao );
        for ( ColumnDefinition columnDefinition : sysColumnsDef )
        {
            phyNames.add( columnDefinition.getColumnName() );
        }
        return Collections.unmodifiableSet( phyNames );
    }

    /**
     * Gets display names of system columns for new base object created on specified database type.
     * <p/>
     * Note, that full state columns are presented here, with PV, CC, SH
     * components - all  base object flags enabled.
     *
     * @param databaseType new base object database type
     * @return unmodifiable set of display names of system columns
     */
    public static Set<String> getSystemColumnsDisplayNames( DatabaseType databaseType )
    {
        Set<String> dispNames = new HashSet<String>();
        ReposTableDataObject dao = new ReposTableDataAccessObject( DataObjectType.TABLE );
        dao.setPeriodicVersioningInd( true );
        dao.setChangeControlInd( true );
        dao.setStructuredHierarchyInd( true );
        TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter( TableType.BASE_OBJECT, databaseType );
        List<ColumnDefinition> sysColumnsDef = tableAdapter.getSystemColumnsDef( dao );
        for ( ColumnDefinition columnDefinition : sysColumnsDef )
        {
            dispNames.add( columnDefinition.getDisplayName() );
        }
        return Collections.unmodifiableSet( dispNames );
    }
    
    /**
     * Returns the base object pending control table.
     */
    public ReposPendingControlTable getPendingControlTable() throws ReposException
    {

        if (!isTrustEnabled())
            throw new ReposException(
                    "This base object " + getPhysicalName() + " doesn't have trust enabled, " +
                    "so cannot get PCTL table info");

        if (pendingControlTable == null)
            throw new ReposException("The pending control table info for this base object is not currently loaded");

        return pendingControlTable;

    }

    /*
	 * Set base object pending control table
    */
    public void setPendingControlTable( ReposPendingControlTable pendingControlTable )
    {
        this.pendingControlTable = pendingControlTable;
    }
	
    /**
     * Returns the base object pending control history table.
     */
    public ReposPendingControlHistoryTable getPendingControlHistoryTable() throws ReposException
    {

        if ((!isTrustEnabled()) || (!isHistoryEnabled()))
            throw new ReposException(
                    "This base object " + getPhysicalName() + " doesn't have trust enabled or history enabled, " +
                    "so cannot get HPCT table info");

        if (pendingControlHistoryTable == null)
            throw new ReposException("The HPCT table info for this base object is not currently loaded");

        return pendingControlHistoryTable;

    }

    /*
     * Set base object pending control history table
     */
    public void setPendingControlHistoryTable( ReposPendingControlHistoryTable pendingControlHistoryTable )
    {
        this.pendingControlHistoryTable = pendingControlHistoryTable;
    }
}
