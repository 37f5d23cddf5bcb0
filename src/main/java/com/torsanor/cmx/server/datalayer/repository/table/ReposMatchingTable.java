/*
 * Holds the match configuration of a matching (strip) table that belongs to a parent base object,
 * and writes that configuration to storage. In memory it keeps a tree of match path components
 * under one root component, plus match columns, match rule sets, key match rules and
 * distinct-system settings, most of them with a list of pending deletions. Callers fill these with
 * the load methods, change them with the add and delete methods, and then call one of the two
 * commit overloads. Commit order matters because path components are committed before the match
 * columns that point at them, and columns before the rule components that point at the columns, so
 * new row ids can be passed down. The connection-based commit also rebuilds the MTIP packages and
 * their SQL, and it truncates the table when a change affects match data.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDistinctSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchPathComponentForTable;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.match.ReposKeyMatchRule;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumnSourceColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponentFilter;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRule;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleComponent;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleSet;
import com.torsanor.cmx.server.datalayer.repository.match.ValueUtil;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.I18N;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;
import com.quanotro.mrm.repository.util.MtipUtil;
import com.quanotro.sql.beans.BooleanCondition;
import com.quanotro.sql.beans.CastFunction;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.ConcatenatedString;
import com.quanotro.sql.beans.ConcatenatedStringItem;
import com.quanotro.sql.beans.Condition;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.FunctionParameter;
import com.quanotro.sql.beans.GroupedCondition;
import com.quanotro.sql.beans.InList;
import com.quanotro.sql.beans.Join;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;
import com.quanotro.sql.builder.QueryBuilder;
import com.quanotro.sql.builder.QueryBuilderAdapter;
import com.quanotro.sql.builder.QueryBuilderAdapterFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * The physical columns of this table follow from its match columns, so the column add and remove
 * methods inherited from the base class are refused here. Match path components, match columns and
 * rule sets stay null until they are loaded or first added, and many methods below read them
 * without loading them.
 */
public class ReposMatchingTable extends ReposTableWithParentAdapter
{
	/**
	 * These are physical column names read by the generated MTIP SQL, and BO is the alias given to
	 * the parent table in each generated FROM clause and in the joins from it.
	 */
	public static final String HUB_STATE_IND = "HUB_STATE_IND";		
	public static final String ROWID_OBJECT = "ROWID_OBJECT";
	public static final String CONSOLIDATION_IND = "CONSOLIDATION_IND";
    public static final String EXCLUDE_FROM_MATCH = "EXCLUDE_FROM_MATCH";
	public static final String BO = "BO";
	/**
	 * HUB_STATE_IND is compared with ONE, or put in an IN list with ONE and ZERO.
	 * CONSOLIDATION_IND is compared with NINE and EXCLUDE_FROM_MATCH with ZERO. Every generated
	 * statement reuses these instances.
	 */
	public static final Literal ZERO = new Literal(0L); //pre-prepared Literal
    public static final Literal NINE = new Literal(9L); //pre-prepared Literal
	public static final Literal ONE  = new Literal(1L); //pre-prepared Literal

	/**
	 * SPACE is appended after each value when several source columns are concatenated into one
	 * match column. EMPTY_STRING is both the fallback for a null piece and the value that NULLIF
	 * turns into NULL.
	 */
	private static final Literal SPACE = new Literal(" "); //for mtip creation
	private static final Literal EMPTY_STRING = new Literal(""); //for mtip creation
	
	/**
	 * After loadMatchPathComponents this field holds the list returned by the root component's
	 * getChildComponents(). A null value means the components are neither loaded nor added, and
	 * getMatchPathComponents and deleteMatchPathComponent throw in that state.
	 */
	private List<ReposMatchPathComponent> matchPathComponents = null; //The non-root match path components
	/**
	 * This flag makes loadMatchPathComponents read from storage once per instance. Nothing in this
	 * class sets it back to false, so a later call does not reload.
	 */
	private boolean isMatchPathComponentsLoaded = false;
	/**
	 * This is the component with no parent component id. Its filters restrict the parent-table
	 * rows in the root MTIP and in every component MTIP. Several lookups compare against its
	 * primary key, so they expect it to be set whenever child components exist.
	 */
	private ReposMatchPathComponent rootPathComponent = null;

	/**
	 * Match columns are kept in display-sequence order by resequenceMatchColumns and
	 * sortMatchColumnsByDisplaySequence. The generated SELECT lists follow this order.
	 */
	private List<ReposMatchColumn> matchColumns = null;
	
		
	/**
	 * Rule sets removed by deleteMatchRuleSet move into deletedMatchRuleSets, which both commit
	 * overloads delete from storage and then clear.
	 */
	private List<ReposMatchRuleSet> matchRuleSets = null;
	private List<ReposMatchPathComponent> deletedMatchPathComponents = null;

	private List<ReposMatchRuleSet> deletedMatchRuleSets = null;
	  
	/**
	 * Key match rules are owned by the parent top object, not by this table; see duplicate.
	 */
	private List<ReposKeyMatchRule> keyMatchRules = null;
	private List<ReposKeyMatchRule> deletedKeyMatchRules = null;
	/**
	 * When a caller sets this flag, the next connection-based commit truncates the table even if
	 * no match change calls for it. Both commit overloads reset it to false.
	 */
	private boolean flagForColumnChange;	
    
    /**
     * Distinct-system rows loaded for the parent table's row id. The isSystemDistinct methods and
     * setSystemDistinct iterate this list directly, so loadDistinctSystems must run before them.
     */
    private List<ReposDistinctSystemDataObject> distinctSystems;

	private static final Logger LOGGER = Logger.getLogger(ReposMatchingTable.class);

	/**
	 * One adapter is shared by every instance. Each constructor that receives non-null connection
	 * data sets its database type, so the adapter holds the type from the most recent such
	 * construction.
	 */
	private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.MATCHING);

	public ReposMatchingTable() { }

	/**
	 * Besides building the table from its data object, this constructor checks that the given
	 * table really is its parent, and throws ReposException if it is not.
	 */
	public ReposMatchingTable(ReposTableDataObject tableDataObject, ConnectionData connectionData, ReposTable parentTable ) throws ReposException {
        super(tableDataObject,connectionData, parentTable);
        if (connectionData != null) {
            tableAdapter.setDatabaseType(connectionData.getDatabaseType());
        }
        validateIsParentBaseObject(this.parentTable);
    }
	public ReposMatchingTable(ReposTableDataObject tableDataObject, ConnectionData connectionData) throws ReposException {
        super(tableDataObject,connectionData);
        if (connectionData != null) {
            tableAdapter.setDatabaseType(connectionData.getDatabaseType());
        }

    }
	
	public ReposMatchingTable(ReposTableDataObject tableDataObject) {
        super(tableDataObject);
    }

	/**
	 * A null table is accepted without any check. Otherwise isParentTable must confirm the
	 * relationship, and the error message names this.parentTable, which the super constructor is
	 * expected to have set.
	 */
	private void validateIsParentBaseObject(ReposTable baseObject) throws ReposException {
        if (baseObject == null) {
            return;
        }
        if (!isParentTable(baseObject)) {
            throw new ReposException("The base object \"" + this.parentTable.getDisplayName()
                    + "\" isn't the parent of the staging table \"" + this.getPhysicalName() + "\"", LOGGER);
        }
    }

	/**
	 * The list is kept as a property object and not as a field, and it is created lazily, so
	 * callers always get a non-null list. Later calls return the same list instance until
	 * clearDeletedMatchColumnsList removes the property.
	 */
	@SuppressWarnings("unchecked")
	public List<ReposMatchColumn> getDeletedMatchColumnsList() {
		List<ReposMatchColumn> deletedMatchColumns = (List) getPropertyObject("deletedMatchColumns");
		if (deletedMatchColumns == null) {
			deletedMatchColumns = new ArrayList<ReposMatchColumn>();
			setPropertyObject("deletedMatchColumns", deletedMatchColumns);
		}
		return deletedMatchColumns;
	}

	/**
	 * Removing the property makes the next getDeletedMatchColumnsList call start a new empty list.
	 */
	private void clearDeletedMatchColumnsList() {
		removeProperty("deletedMatchColumns");
	}

	/**
	 * Builds the copy from duplicated metadata, copies the control-adapter state and properties,
	 * and shares the same parent table. It then duplicates every path component, match column,
	 * rule set and key match rule, pending deletions included, and points each copy at its new
	 * owner. A list that is null in the source stays null in the copy. The root component is
	 * duplicated on its own through setRootPathComponent.
	 */
	public ReposObject duplicate() {
        ReposMatchingTable matchingCopy = new ReposMatchingTable((ReposTableDataObject) getMetaData()
            .duplicate());
        duplicateControlAdapterState(this, matchingCopy);
        populateTo(matchingCopy);
		matchingCopy.parentTable = this.parentTable;
		try {
			if (this.matchPathComponents != null) {
				matchingCopy.matchPathComponents = new ArrayList<ReposMatchPathComponent>();
				for (ReposMatchPathComponent matchPathComponent1 : this.matchPathComponents) {
					ReposMatchPathComponent matchPathComponent = (ReposMatchPathComponent) matchPathComponent1
						.duplicate();
					matchPathComponent.setOwningTable(matchingCopy);
					matchingCopy.matchPathComponents.add(matchPathComponent);
				} 
			} else {
				matchingCopy.matchPathComponents = null;
			} 
			if (this.rootPathComponent != null) {
				ReposMatchPathComponent rootPathComponentCopy = (ReposMatchPathComponent) this.rootPathComponent
					.duplicate();
				rootPathComponentCopy.setOwningTable(matchingCopy);
				matchingCopy.setRootPathComponent(rootPathComponentCopy);
			} 

			if (this.deletedMatchPathComponents != null) {
				matchingCopy.deletedMatchPathComponents = new ArrayList<ReposMatchPathComponent>();
				for (ReposMatchPathComponent deletedMatchPathComponent : this.deletedMatchPathComponents) {
					ReposMatchPathComponent matchPathComponent = (ReposMatchPathComponent) deletedMatchPathComponent
						.duplicate();
					matchPathComponent.setOwningTable(matchingCopy);
					matchingCopy.deletedMatchPathComponents.add(matchPathComponent);
				} 
			} else {
				matchingCopy.deletedMatchPathComponents = null;
			} 
			if (this.matchColumns != null) {
				matchingCopy.matchColumns = new ArrayList<ReposMatchColumn>();
				for (ReposMatchColumn matchColumn1 : this.matchColumns) {
					ReposMatchColumn matchColumn = (ReposMatchColumn) matchColumn1.duplicate();
					// Match columns use resetOwningTable, while components and rule sets use
					// setOwningTable. Any of these setters can throw ReposException, which the
					// catch below handles.
					matchColumn.resetOwningTable(matchingCopy);
					matchingCopy.matchColumns.add(matchColumn);
				} 
			} else {
				matchingCopy.matchColumns = null;
			} 
			if (this.matchRuleSets != null) {
				matchingCopy.matchRuleSets = new ArrayList<ReposMatchRuleSet>();
				for (ReposMatchRuleSet matchRuleSet1 : this.matchRuleSets) {
					ReposMatchRuleSet matchRuleSet = (ReposMatchRuleSet) matchRuleSet1.duplicate();
					matchRuleSet.setOwningTable(matchingCopy);
					matchingCopy.matchRuleSets.add(matchRuleSet);
				} 
			} else {
				matchingCopy.matchRuleSets = null;
			} 
			if (this.deletedMatchRuleSets != null) {
				matchingCopy.deletedMatchRuleSets = new ArrayList<ReposMatchRuleSet>();
				for (ReposMatchRuleSet deletedMatchRuleSet : this.deletedMatchRuleSets) {
					ReposMatchRuleSet matchRuleSet = (ReposMatchRuleSet) deletedMatchRuleSet
						.duplicate();
					matchRuleSet.setOwningTable(matchingCopy);
					matchingCopy.deletedMatchRuleSets.add(matchRuleSet);
				} 

			} else {
				matchingCopy.deletedMatchRuleSets = null;
			} 
			if (this.keyMatchRules != null) {
				// The copied key match rule list is wrapped as a synchronized list, the same
				// wrapping that loadKeyMatchRules applies.
				matchingCopy.keyMatchRules = Collections.synchronizedList(new ArrayList<ReposKeyMatchRule>());
				for (ReposKeyMatchRule keyMatchRule1 : this.keyMatchRules) {
					ReposKeyMatchRule keyMatchRule = (ReposKeyMatchRule) keyMatchRule1.duplicate();
					// Key match rules belong to the parent top object, so their duplicates are
					// pointed at the shared parent table rather than at the copy. This cast needs
					// parentTable to be a ReposTopObject.
					keyMatchRule.setOwningTable((ReposTopObject)matchingCopy.parentTable);
					matchingCopy.keyMatchRules.add(keyMatchRule);
				}
			}
			else{
				matchingCopy.keyMatchRules =null;
			}
			if (this.deletedKeyMatchRules != null) {
				matchingCopy.deletedKeyMatchRules = new ArrayList<ReposKeyMatchRule>();
				for (ReposKeyMatchRule deletedKeyMatchRule : this.deletedKeyMatchRules) {
					ReposKeyMatchRule keyMatchRule = (ReposKeyMatchRule) deletedKeyMatchRule
						.duplicate();
					keyMatchRule.setOwningTable((ReposTopObject)matchingCopy.parentTable);
					matchingCopy.deletedKeyMatchRules.add(keyMatchRule);
				} 
			} else {
				matchingCopy.deletedKeyMatchRules = null;
			} 
		} catch (ReposException e) {
			// duplicate() declares no checked exception, so a ReposException from an owning-table
			// setter is wrapped in an unchecked SipRuntimeException.
			throw SipRuntimeException.createNotExternalized("Failed resetting owning table on match columns/rules when duplicating matching table.", null, e);
		} 
		return matchingCopy;
	} 

	public TableType getType() { return TableType.MATCHING; }

    /**
     * After the base class stores the parent, this method registers a back-reference so that the
     * parent reports this table as its matching table. The parent must be a ReposTopObject, or the
     * cast throws ClassCastException.
     */
    public void setParentTable(ReposTable parentTable) throws ReposException {
        super.setParentTable(parentTable);
        ReposTopObject parentTopObject = (ReposTopObject) parentTable;
        parentTopObject.setMatchingTable(this);
	}

        @Override
        protected void commitConstraints(ConnectionData connectionData) throws ReposException
        {
            // Adds a system-marked virtual foreign key from this table's ROWID_OBJECT to the
            // parent's ROWID_OBJECT. It then commits the indexes and foreign keys that the shared
            // matching table adapter describes, in that order.
            ReposKeyConstraint keyConstraint = 
                ReposKeyConstraint.createVirtualForeignKeyConstraint(this, getParentTable());
            keyConstraint.addConstraintColumnInfo( this.getColumnByPhysicalName(ReposMatchingTable.ROWID_OBJECT)
                                                  ,getParentTable().getColumnByPhysicalName(ReposMatchingTable.ROWID_OBJECT));
            keyConstraint.setAsSystemConstraint(true);
            keyConstraint.commit(connectionData);
        
            for( ReposKeyConstraint constraint : createIndexesFromAdapter(tableAdapter) )
            {
                constraint.commit(connectionData);
            }
        
            for( ReposKeyConstraint constraint : createForeignKeyConstraintsFromAdapter(tableAdapter,connectionData) )
            {
                constraint.commit(connectionData);
            }
       }
       
	/**
	 * The system columns come entirely from the shared matching table adapter for the given
	 * database type.
	 */
	protected void addSystemColumns( DatabaseType      databaseType ) throws ReposException
	{
            addSystemColumnFromTableAdapter(tableAdapter,databaseType);
	}//end addSystemColumns

    // TODO When we create a new column on the strip table and it marches a key constraint, we need to set the data type
    // to be the same length as the constrained table ( the corresponding rowid column).
    @Override
    public ReposColumn addColumnToTable(String physicalName, String displayName, DataType dataType,
            DatabaseType databaseType) throws ReposException {
        // Physical columns of the strip table are derived from match columns, so callers must use
        // addMatchColumn. This method throws every time it is called.
        throw new ReposException("Cannot add column directly to the matching (strip) table " + getPhysicalName()
                + ".  " + "Use addMatchColumn()", LOGGER);
    }
	
	public void deleteColumnFromTable(ReposColumn column)
			throws ReposException {
		// Removing a column directly is refused in the same way; deleteMatchColumn queues the
		// match column for deletion and commit drops it.
		throw new ReposException("Cannot remove column directly from the matching (strip) table "+getPhysicalName()+".  Use deleteMatchColumn()", LOGGER);
	}
	
    // TODO Commit is too big - Extract some methods.
    @Override
    public void commit(ConnectionData connectionData) throws ReposException {
        oldCommitWarning(connectionData);
        // The whole commit runs inside one transaction, and DDL is collected by the
        // DataAccessManager until completeDdlBulkExecution. If the inner block fails before its
        // last step, the finally block cancels the DDL batch and rolls back. Any
        // DataAccessException is rethrown as ReposException.
        try {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            
            // This is set to true only as the last step of the inner block, so an exception
            // anywhere before that triggers the cancel and rollback in the finally.
            boolean commitSucceeded = false;
            // Captured before anything is committed, because later it decides whether the root
            // MTIP is rebuilt.
            boolean isNew = getMetaData().isNew();
            
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            try { dataAccessManager.prepareForDdlBulkExecution();
                
                setProperty("organizationIndex", "true");
                // This flag collects every reason to empty the table's data: a deleted match
                // column, a changed path component that a match column uses, a new match column,
                // or changed source columns or key width. Together with flagForColumnChange, it
                // decides whether the truncation runs near the end of this method.
                boolean truncateData = false;
                
                // TODO When we delete a column from the strip table and it marched a key constraint, we need to delete
                // the index and virtual foreign key with the proper foreign key ACTION TYPE.
                // Delete index constraints on deleted columns.
                for (ReposColumn deleteColumn : getDeletedColumnsList()) {
                    // TODO Remove this code if we are not creating primary key constraint for the match columns
                    // which are part of RowObject column.
                    ReposKeyConstraint keyConstraint = ReposKeyConstraint.getConstraintOnColumn(connectionData,
                            deleteColumn, ConstraintType.NON_UNIQUE_INDEX);
                    // Only a non-unique index on the deleted column is looked up and dropped. When
                    // none exists the column is skipped.
                    if (keyConstraint != null) {
                        keyConstraint.delete(connectionData);
                    }
                }
                
                // Delete match columns.
                for (ReposMatchColumn matchColumnToDelete : getDeletedMatchColumnsList()) {
                    // Removing any match column makes the stored match data stale, so the table
                    // will be truncated and flagged incomplete.
                    truncateData = true;
                    LOGGER.debug("Match column '" + matchColumnToDelete.getPhysicalName() + "' has been removed from '"
                            + this.getPhysicalName() + "', will set STRIP_INCOMPLETE_IND to 1");
                    matchColumnToDelete.delete(connectionData);
                }
                // Delete match path components.
                if (deletedMatchPathComponents != null) {
                    // Pending component deletions run before the surviving components are
                    // committed. The list is cleared so that a second commit does not delete them
                    // again.
                    ReposMatchPathComponent.deleteMatchPathComponents(connectionData, this.deletedMatchPathComponents);
                    deletedMatchPathComponents.clear();
                }
                
                // Both maps hold references to component objects, keyed by trimmed ids read before
                // commitMatchPathComponents runs. tempIdComponentMap is filled before the root is
                // committed and componentMap after it. Later, a new match column's component id is
                // looked up in componentMap and then in tempIdComponentMap, and getPrimaryKey on
                // the found object gives the id it carries after the commit.
                Map<String, ReposMatchPathComponent> componentMap = new HashMap<String, ReposMatchPathComponent>();
                Map<String, ReposMatchPathComponent> tempIdComponentMap = new HashMap<String, ReposMatchPathComponent>();
                if (matchPathComponents != null) {
                    // The root path component is committed first so that its children
                    // get the correct parent ids.
                    if (rootPathComponent != null) {
                        // tempIdComponentMap maps the ids the components have before the commit to the components
                        for (ReposMatchPathComponent pathComponent : matchPathComponents) {
                            populateComponentMap(tempIdComponentMap, pathComponent);
                        }
                        // If we created the rootPathComponent of this table manually, we have to give it valid
                        // dbids, thus this code
                        if(rootPathComponent.getMetaData().isNew()){
                            // A root created in memory has a generated id and no foreign key. It
                            // receives the id of the key constraint between the parent's
                            // cross-reference table and the parent table, and is committed first.
                            // Children whose parent id equals the old root id are then moved to
                            // the committed root key; for example, children pointing at the old id
                            // R1 move to the new id R2.
                            String oldRootId = rootPathComponent.getPrimaryKey();
                            ReposKeyConstraint fk = ReposKeyConstraint.getForeignKeyConstraintBetweenTables(
                                    connectionData,
                                    ((ReposBaseObject) this.getParentTable()).getCrossReferenceTable(), this
                                            .getParentTable());
                            rootPathComponent.setForeignKeyId(fk.getPrimaryKey());
                            rootPathComponent.commit(connectionData);
                            // Now we've given it a valid DB id, and that has to be propagated down to its children's
                            // valid ids
                            for (ReposMatchPathComponent pathComponent : matchPathComponents) {
                                if (pathComponent.getParentComponentId().equals(oldRootId)) {
                                    pathComponent.setParentComponentId(rootPathComponent.getPrimaryKey());
                                }
                            }
                        } else { // saving an existing rootpathcomponent..
                            rootPathComponent.commit(connectionData);
                        }
                    }
                    // If any match column path assignments change, reload entire table.
                    if (this.matchColumns == null) {
                        // checkPathComponentChanges iterates the match columns, so they are loaded
                        // first if no caller loaded them.
                        this.loadMatchColumns(connectionData);
                    }
                    // A new table, or one already due for truncation, skips this check. Otherwise
                    // the check returns false when a changed component, or one of its descendants,
                    // is used by a match column, and that forces truncation.
                    if (!truncateData && !this.isNewObject() && !checkPathComponentChanges(connectionData)) {
                        truncateData = true;
                    }
                    for (ReposMatchPathComponent pathComponent : matchPathComponents) {
                        populateComponentMap(componentMap, pathComponent);
                    }
                    // Commit match path components
                    ReposMatchPathComponent.commitMatchPathComponents(connectionData, matchPathComponents);
                }
                
                // This runs again for the case where no path components are loaded, so the loop
                // below always has the stored columns to work on.
                if (this.matchColumns == null) {
                    this.loadMatchColumns(connectionData);
                }
                if (matchColumns != null) {
                    for (ReposMatchColumn matchColumn : matchColumns) {
                        // A new column first has its component id translated through the two maps,
                        // is then committed, and all rule components that referred to its old key
                        // are moved to the key it got on commit. For example, a rule component
                        // holding "T1 " matches the old key "T1" after trimming and is set to the
                        // new key.
                        if (matchColumn.isNew()) {
                            ReposMatchPathComponent pathComponent = componentMap.get(matchColumn.getMatchPathComponentId());
                            if (pathComponent == null) {
                                pathComponent = tempIdComponentMap.get(matchColumn.getMatchPathComponentId());
                            }
                            if (pathComponent != null) {
                                matchColumn.setMatchPathComponentId(pathComponent.getPrimaryKey());
                            }
                            String oldPrimaryKey = matchColumn.getPrimaryKey();
                            matchColumn.commit(connectionData);
                            String primaryKey = matchColumn.getPrimaryKey();
                            if (matchRuleSets != null) {
                                for (ReposMatchRuleSet ruleSet : matchRuleSets) {
                                    for (ReposMatchRule rule : ruleSet.getMatchRules()) {
                                        for (ReposMatchRuleComponent component : rule.getMatchRuleComponents()) {
                                            if (component.getMatchColumnRowId().trim().equals(oldPrimaryKey.trim())) {
                                                component.setMatchColumnRowId(primaryKey);
                                            }
                                        }
                                    }
                                }
                            }
                            LOGGER.debug("Match column '" + matchColumn.getPhysicalName() + "' has been added to '"
                                    + this.getPhysicalName() + "', will set STRIP_INCOMPLETE_IND to 1");
                            truncateData = true;
                        } else {
                            // An existing column forces truncation only if its source columns
                            // changed, or if it is a match key whose key width changed. Either way
                            // it is committed.
                            if (matchColumn.haveSourceColumnsChanged()
                                    || (matchColumn.isMatchKey() && matchColumn.hasKeyWidthChanged())) {
                                LOGGER.debug("Match column '" + matchColumn.getPhysicalName()
                                        + "' has been modified in '" + this.getPhysicalName()
                                        + "', will set STRIP_INCOMPLETE_IND to 1");
                                truncateData = true;
                            }
                            matchColumn.commit(connectionData);
                        }
                    }
                }
                
                // Commit the column changes of the matching table.
                super.commit(connectionData);
                
                // Complete DDL changes.
                dataAccessManager.completeDdlBulkExecution();
                
                // Create root actual package.
                ReposPackage rootMtip = null;
                // The root MTIP is rebuilt for a new table or after the exclude-from-match flag
                // changed. In the next block it is also rebuilt whenever path components are
                // loaded, unless it was already built here.
                if (isNew || excludeFromMatchChanged) {
                    rootMtip = updateRootMtip(connectionData);
                }
                
                if (matchPathComponents != null) {
                    // Update mtips
                    if (rootMtip == null) {
                        rootMtip = updateRootMtip(connectionData);
                    }
                    // Before the component MTIPs are rebuilt, the pending column deletions are
                    // dropped and the columns are reloaded from storage, so the generated SQL uses
                    // committed ids. updateMtips needs the constraint map for every component's
                    // foreign key.
                    clearDeletedMatchColumnsList();
                    loadMatchColumns(connectionData);
                    Map<String, ReposKeyConstraint> keyConstraintMap = getKeyConstraintMap(connectionData);
                    updateMtips(connectionData, keyConstraintMap);
                }
                
                //Update information required by rules if the base object exclude from match rules flag changes
                if (excludeFromMatchChanged) {
                    //Get match path components linked to the related base object
                    List<ReposMatchPathComponent> relatedMatchPathComponentList = ReposMatchPathComponent
                            .getMatchPathComponentsForChildTable(connectionData, (ReposBaseObject) getParentTable());
                    
                    //Get related matching tables that are not the current one, but they do use this object as a child
                    //through match path components
                    Set<ReposMatchingTable> relatedMatchingTablesList = new HashSet<ReposMatchingTable>();
                    for (ReposMatchPathComponent reposMatchPathComponent : relatedMatchPathComponentList) {
                        ReposMatchingTable relatedMatchingTable = reposMatchPathComponent.getOwningTable();
                        // The current table is skipped by primary key, because its own MTIPs were
                        // handled above.
                        if (!getPrimaryKey().equals(relatedMatchingTable.getPrimaryKey())) {
                            relatedMatchingTablesList.add(relatedMatchingTable);
                        }
                    }
                    
                    //Reload the related matching tables and update their mtips
                    for (ReposMatchingTable reposMatchingTable : relatedMatchingTablesList) {
                        reposMatchingTable.loadMatchPathComponents(connectionData);
                        reposMatchingTable.loadMatchRuleSets(connectionData);
                        
                        reposMatchingTable.updateMtips(connectionData);
                    }
                }
                
                if (matchPathComponents != null) {
                    // Each rule's MTIP references are recomputed from the root MTIP and the
                    // component MTIPs. This throws ReposException if a component used by a rule
                    // column has no MTIP id.
                    updateMtipsInRules(rootMtip);
                }
                
                // Each rule set is brought in line with the current match columns before it is
                // committed.
                updateMatchRuleSets();
                if (matchRuleSets != null) {
                    ReposMatchRuleSet.commitMatchRuleSets(connectionData, matchRuleSets);
                }
                if (deletedMatchRuleSets != null) {
                    ReposMatchRuleSet.deleteMatchRuleSets(connectionData, deletedMatchRuleSets);
                    deletedMatchRuleSets.clear();
                }
                if (keyMatchRules != null) {
                    for (ReposKeyMatchRule rule : keyMatchRules) {
                        rule.commit(connectionData);
                    }
                }
                if (deletedKeyMatchRules != null) {
                    // Deleted key match rules are removed from storage after the surviving rules
                    // are committed, and the list is then cleared.
                    for (ReposKeyMatchRule rule : deletedKeyMatchRules) {
                        rule.delete(connectionData);
                    }
                    deletedKeyMatchRules.clear();
                }
                
                // Truncate table data if needed.
                if (truncateData || flagForColumnChange) {
                    Connection connection = null;
                    PreparedStatement statement = null;
                    try {
                        connection = connectionData.getDatabaseConnection();
                        LOGGER.debug("Truncating '" + this.getPhysicalName() + "'");
                        try {
                            StreamDeala deala = new StreamDeala(connection);
                            deala.truncateTable(this.getPhysicalName());
                        } finally {
                            DBUtil.closeQuietly(statement);
                        }
                        updateIncompleteStripInd(connection);
                        
                    } catch (SQLException exc) {
                        throw new ReposException(exc, "Could not truncate matching table data.", LOGGER);
                    } finally {
                        DBUtil.closeQuietly(connection);
                    }
                }
                // The forced-truncation flag is cleared whether or not truncation ran.
                flagForColumnChange = false;
                
                // Commit distinct system data objects.
                if (distinctSystems != null) {
                    // Distinct-system rows changed through setSystemDistinct are written through
                    // the same data access manager, inside the same transaction.
                    dataAccessManager.commit(distinctSystems);
                }
                
                commitSucceeded = true;
            } finally {
                if (!commitSucceeded) {
                    dataAccessManager.cancelDdlBulkExecution();
                    ((ConnectionDataDetails) connectionData).rollbackSingleTransaction();
                }
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Could not commit matching table due to a data access error.", LOGGER);
        }
    }
    
	/**
	 * Writes the same configuration into an in-memory repository model instead of using the
	 * transactional path. The order is: rule set deletions, match column deletions and path
	 * component deletions, then the root component, match columns, rule sets, key match rules and
	 * distinct systems. This overload rebuilds no MTIPs and truncates nothing, but it does reset
	 * flagForColumnChange.
	 */
	public void commit(ConnectionData connectionData,MrmRepository repository)
			throws ReposException {

		// Save the information if the table is new or not.
		boolean isNew = getMetaData().isNew();

		// Delete match rule sets
		if (deletedMatchRuleSets != null) {
			ReposMatchRuleSet.deleteMatchRuleSets(connectionData,
					deletedMatchRuleSets, repository);
			deletedMatchRuleSets.clear();
		}
		// Delete match columns
		for (Iterator<ReposMatchColumn> deletedMatchColumnsIt = getDeletedMatchColumnsList()
				.iterator(); deletedMatchColumnsIt.hasNext(); ) {
			ReposMatchColumn matchColumnToDelete = deletedMatchColumnsIt
					.next();
			matchColumnToDelete.delete(connectionData,repository);
		}

		// Delete match path components
		if (deletedMatchPathComponents != null) {
			for (Iterator<ReposMatchPathComponent> deletedMpcIt = deletedMatchPathComponents
					.iterator(); deletedMpcIt.hasNext();) {
				ReposMatchPathComponent matchPathComponent = deletedMpcIt
						.next();
				matchPathComponent.delete(connectionData,repository);
			}
			deletedMatchPathComponents.clear();
		}

		// This map is filled only from the root component's subtree, keyed by trimmed ids taken
		// after any re-keying of the root and before anything is committed.
		Map<String, ReposMatchPathComponent> matchPathComponentIdMap = new HashMap<String, ReposMatchPathComponent>();

		// The root path component is committed first so that its children
		// get the correct parent ids.
		if (rootPathComponent != null) {

			// If we created the rootPathComponent of this table manually, we have to give it valid
			// dbids, thus this code
			if(rootPathComponent.getMetaData().isNew()){
				String oldRootId = rootPathComponent.getPrimaryKey();
				// Here a new root gets a freshly generated row id rather than a committed one.
				// Children that pointed at its old id are moved to the new id before the map is
				// built.
				rootPathComponent.getMetaData().setPrimaryKey(ChangeUtil.generateNewRowId());
				for (ReposMatchPathComponent pathComponent : matchPathComponents) {
					if (pathComponent.getParentComponentId().equals(oldRootId)) {
						pathComponent.setParentComponentId(rootPathComponent.getPrimaryKey());
					}
				}
			}

			populateComponentMap(matchPathComponentIdMap, rootPathComponent);
			ReposKeyConstraint fk = ReposKeyConstraint
					.getForeignKeyConstraintBetweenTables(
							connectionData,
							((ReposBaseObject) this.getParentTable())
									.getCrossReferenceTable(), this
									.getParentTable());
			// As in the other commit, the root's foreign key id is taken from the constraint
			// between the parent's cross-reference table and the parent table, and it is set each
			// time this runs.
			rootPathComponent.setForeignKeyId(fk.getPrimaryKey());
			rootPathComponent.commit(connectionData,repository);
			
		}

		// A new table has nothing stored yet, so columns are loaded only for an existing table
		// that was read without them.
		if (matchColumns == null && !isNew) {
			this.loadMatchColumns(connectionData);
		}
		Map<String, String> matchColumnsIdMap = new HashMap<String, String>();
		if (matchColumns != null) {
			for (Iterator<ReposMatchColumn> matchColumnsIt = matchColumns
					.iterator(); matchColumnsIt.hasNext();) {
				ReposMatchColumn matchColumn =  matchColumnsIt
						.next();

				if (matchColumn.getMatchPathComponentId()!=null && matchPathComponentIdMap.containsKey(matchColumn
						.getMatchPathComponentId())) {
					ReposMatchPathComponent mpc = matchPathComponentIdMap
							.get(matchColumn.getMatchPathComponentId());
					matchColumn.setMatchPathComponentId(mpc.getPrimaryKey());
				}
				String oldId = matchColumn.getPrimaryKey();
				matchColumn.commit(connectionData,repository);
				String newId = matchColumn.getPrimaryKey();
				// The map is keyed by the trimmed old id and holds the id after commit. For
				// example, an old id "C9  " is stored as "C9", and the rule components below are
				// trimmed before lookup so that they match.
				matchColumnsIdMap.put(oldId.trim(), newId);
			}
		}

		// Update match rule sets
		if (matchRuleSets != null) {
			// Replace the match column rowid in every match rule component with the
			// committed one, which may be the same as the old one.
			for (Iterator<ReposMatchRuleSet> matchRuleSetIt = matchRuleSets.iterator(); matchRuleSetIt
					.hasNext();) {
				ReposMatchRuleSet ruleSet = matchRuleSetIt
						.next();

				for (Iterator<ReposMatchRule> it = ruleSet.getMatchRules()
						.iterator(); it.hasNext();) {
					ReposMatchRule rule =  it
							.next();

					for (Iterator<ReposMatchRuleComponent> componentIt = rule.getMatchRuleComponents()
							.iterator(); componentIt.hasNext();) {
						ReposMatchRuleComponent comp = componentIt
								.next();

						// Rule components with no match column id, or with an id not found among
						// the committed columns, keep their current value.
						if (comp.getMatchColumnRowId() != null) {
							String trimKey = comp.getMatchColumnRowId().trim();
							if (matchColumnsIdMap.containsKey(trimKey)) {
								comp.setMatchColumnRowId(matchColumnsIdMap
										.get(trimKey));
							}

						}
					}

				}
			}
			updateMatchRuleSets();
			ReposMatchRuleSet.commitMatchRuleSets(connectionData, matchRuleSets, repository);
		}

		// Update key match rules
		if (keyMatchRules != null) {
			for (Iterator<ReposKeyMatchRule> it = keyMatchRules.iterator(); it
					.hasNext();) {
				ReposKeyMatchRule rule =  it.next();
				rule.commit(connectionData,repository);
			}
		}

		// Delete key match rules
		if (deletedKeyMatchRules != null) {
			for (Iterator<ReposKeyMatchRule> it = deletedKeyMatchRules
					.iterator(); it.hasNext();) {
				ReposKeyMatchRule rule =  it.next();
				rule.delete(connectionData,repository);
			}
			deletedKeyMatchRules.clear();
		}

		// Reset truncate flag.
		
		flagForColumnChange = false;
		
			
		// Add new distinct systems to the repository and update existing ones
		if (distinctSystems != null) {
			for (Iterator<ReposDistinctSystemDataObject> it = distinctSystems
					.iterator(); it.hasNext();) {
				ReposDistinctSystemDataObject distinctSystem =  it.next();
				
                                // TODO We should pass in the corresponding repos object.
				MrmDistinctSystem mrmDistinctSystem = new MrmDistinctSystem(distinctSystem );
                // A new distinct system takes its table row id as its primary key and is appended
                // to the distinct systems of the MrmBaseObject found under that id. An existing
                // one is updated in place through updateReposObject.
                if ( distinctSystem.isNew() ) {
                    distinctSystem.setPrimaryKey( distinctSystem.getTableRowId() );
                    MrmBaseObject mrmBaseObject = (MrmBaseObject) repository.findTableById(distinctSystem.getTableRowId());
                    mrmBaseObject.getDistinctSystems().add( mrmDistinctSystem );
                } else {
                    updateReposObject(repository,mrmDistinctSystem);
                }

			}
		
		}

	}
	

	
	/**
	 * The caller owns the connection; only the statement is closed here. The parent row id is
	 * padded to 14 characters by StringUtil.pad before it is bound.
	 */
	private void updateIncompleteStripInd ( Connection connection ) throws ReposException {
		PreparedStatement statement = null;
		try {
			LOGGER.debug("Setting STRIP_INCOMPLETE_IND for parent of '"
					+ this.getPhysicalName() + "'");
			statement = connection
						.prepareStatement( "UPDATE C_REPOS_TABLE SET STRIP_INCOMPLETE_IND = 1 WHERE ROWID_TABLE = ?" );
			statement.setString(1,
					StringUtil
							.pad(getParentRowId(), 14));
			statement.executeUpdate();
		} catch (SQLException ex) {
			throw new ReposException(ex, "Could not update STRIP_INCOMPLETE_IND", LOGGER);
		} finally {
			DBUtil.closeQuietly(statement);
		}
	}
	
    /**
     * The columns are sorted first so that the root MTIP's select list follows display order. An
     * existing root MTIP for the parent only has its query SQL replaced and committed, while a
     * missing one is created with fresh SQL.
     */
    private ReposPackage updateRootMtip(ConnectionData connectionData) throws ReposException {
        sortMatchColumnsByDisplaySequence();

        ReposPackage rootMtip = ReposPackage.getRootMtip(connectionData, (ReposTopObject) this.getParentTable());

        boolean rootMtipCreated = false;
        if (rootMtip == null) {
            rootMtip = createRootMtip(connectionData);
            rootMtipCreated = true;
        }
        if (!rootMtipCreated) {
            ReposQuery query = rootMtip.getQueryForPackage();
            query.setSql(getRootMtipSql(connectionData));
            query.commit(connectionData);
        }
        return rootMtip;
    }
    
	/**
	 * Compares the top-level in-memory components with the stored ones by trimmed primary key, and
	 * ignores components that are not stored yet. For each stored component whose flag or filters
	 * differ, it gathers that component's id and all descendant ids. It returns false as soon as a
	 * match column uses any of them, and true when no used component changed.
	 */
	private boolean checkPathComponentChanges ( ConnectionData connectionData ) throws ReposException {
		List<ReposMatchPathComponent> oldPathComponents = ReposMatchPathComponent.getMatchPathComponents(connectionData, (ReposTopObject) this.getParentTable());
		Map<String, ReposMatchPathComponent> oldMap = new HashMap<String, ReposMatchPathComponent>();
		for ( ReposMatchPathComponent component : oldPathComponents ) {
			oldMap.put( component.getPrimaryKey().trim(), component );
		}

		for( ReposMatchPathComponent newComponent : matchPathComponents ) {
			ReposMatchPathComponent oldComponent = oldMap.get( newComponent.getPrimaryKey().trim() );
			if ( oldComponent != null ) {
				if ( !comparePathComponents(oldComponent,newComponent) ) {
					Set<String> set = new HashSet<String>();
					populatePathComponentSet(set,newComponent);
					for ( ReposMatchColumn matchColumn : matchColumns ) {
						String componentId = matchColumn.getMatchPathComponentId();
						if ( componentId != null && set.contains(componentId.trim()) ) {
							return false;
						}
					}
				}

			}
		}
		return true;
	}
	/**
	 * Adds the trimmed primary key of the component and of every descendant, depth first.
	 */
	private void populatePathComponentSet ( Set<String> set, ReposMatchPathComponent pathComponent ) {
		set.add( pathComponent.getPrimaryKey().trim() );
		for ( int i = 0; i < pathComponent.getChildComponents().size(); ++i ) {
			populatePathComponentSet(set,(ReposMatchPathComponent)pathComponent.getChildComponents().get(i));
		}
	}

	/**
	 * Two components are equal when their check-for-missing-children flags agree and their filters
	 * pair up by trimmed column id with the same NOT IN setting and the same value. The filters of
	 * the second component are keyed by column id, so the order of either list does not matter.
	 */
	private boolean comparePathComponents( ReposMatchPathComponent pathComponent1, ReposMatchPathComponent pathComponent2 ) {
		if ( pathComponent1.isCheckForMissingChildren() !=  pathComponent2.isCheckForMissingChildren() ) {
			return false;
		}
		List<ReposMatchPathComponentFilter> filters1 = pathComponent1.getMatchPathComponentFilters();
		List<ReposMatchPathComponentFilter> filters2 = pathComponent2.getMatchPathComponentFilters();
		if ( filters1.size() != filters2.size() ) {
			return false;
		}
		Map<String, ReposMatchPathComponentFilter> map = new HashMap<String, ReposMatchPathComponentFilter>();
		for ( ReposMatchPathComponentFilter filter : filters2 ) {
			map.put( filter.getColumnId().trim(), filter );
		}
		for ( ReposMatchPathComponentFilter filter1 : filters1 ) {
			ReposMatchPathComponentFilter filter2 = map.get( filter1.getColumnId().trim() );
			if ( filter2 == null ) {
				return false;
			}
			if ( filter1.isNotIn() != filter2.isNotIn() ) {
				return false;
			}
			if ( !filter1.getValue().equals(filter2.getValue()) ) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A component without a primary key is not added, but its children are still visited.
	 */
	private void populateComponentMap ( Map<String, ReposMatchPathComponent> map, ReposMatchPathComponent pathComponent ) {
		if ( pathComponent.getPrimaryKey() != null ) {
			map.put( pathComponent.getPrimaryKey().trim(), pathComponent );
		}
		for ( int i = 0; i < pathComponent.getChildComponents().size(); ++i ) {
			ReposMatchPathComponent pathComponent2 = (ReposMatchPathComponent) pathComponent.getChildComponents().get(i);
			populateComponentMap(map,pathComponent2);
		}
	}

	/**
	 * Loads every stored MTIP of the parent, keyed by trimmed id. The recursive overload removes
	 * from that map each MTIP it keeps or deletes, so whatever is left afterwards belongs to no
	 * used component and is deleted together with its query. It returns the MTIPs that were kept
	 * or created.
	 */
	private List<ReposPackage> updateMtips ( ConnectionData connectionData, Map<String, ReposKeyConstraint> keyConstraintMap ) throws ReposException {
		List<ReposPackage> list = new ArrayList<ReposPackage>();
		List<ReposPackage> mtips = ReposPackage.getMtips(connectionData, (ReposTopObject) this.getParentTable());
		Map<String, ReposPackage> mtipsById = new HashMap<String, ReposPackage>();
		for ( ReposPackage mtip : mtips ) {
			mtipsById.put( mtip.getPrimaryKey().trim(), mtip );
		}
		if (matchPathComponents != null) {
			for (ReposMatchPathComponent pathComponent : matchPathComponents) {
				if (pathComponent.getParentComponentId() != null) {
					list.addAll(updateMtips(connectionData, keyConstraintMap,
							mtipsById, new ArrayList<ReposMatchPathComponent>(),
							pathComponent));
				}
			}
		}		
		for ( ReposPackage mtip : mtipsById.values() ) {
			ReposQuery query = mtip.getQueryForPackage();
			mtip.delete(connectionData);
			query.delete(connectionData);
		}
		return list;		
	}

    /**
     * Update / commit the match package of a matchpathcomponent
     * 
     * @param connectionData
     * @param keyConstraintMap
     * @param mtipsById
     * @param currentPath
     * @param pathComponent
     * @throws ReposException
     */
    private List<ReposPackage> updateMtips(ConnectionData connectionData, Map keyConstraintMap, Map mtipsById,
            List<ReposMatchPathComponent> currentPath, ReposMatchPathComponent pathComponent) throws ReposException {
        // The columns are sorted so that each component's select list follows display order, the
        // same as the root MTIP.
        sortMatchColumnsByDisplaySequence();

        List<ReposPackage> list = new ArrayList<ReposPackage>();

        // If at least one match column uses component, create / update mtip, else delete it if it is present
        boolean saveComponent = false;
        // A component gets an MTIP only if at least one match column points at it directly.
        // Removing the MTIP from mtipsById protects it from the sweep in the caller.
        if (isMatchPathComponentUsedByMatchColumns(pathComponent.getPrimaryKey())) {
            String mtipId = pathComponent.getMtipId();
            ReposPackage mtip = null;
            if (mtipId != null) {
                mtip = (ReposPackage) mtipsById.remove(mtipId.trim());
            }
            // When the component has no MTIP id, or the id is not among the parent's stored MTIPs,
            // a new MTIP is created and its id is recorded on the component, which then has to be
            // committed.
            if (mtip == null) {
                mtip = createMtip(connectionData, keyConstraintMap, currentPath, pathComponent);
                pathComponent.setMtipId(mtip.getPrimaryKey());
                saveComponent = true;
            } else {
                // An existing MTIP keeps its package and only has its query SQL regenerated for
                // the current path.
                ReposQuery query = mtip.getQueryForPackage();
                query.setSql(getMtipSql(connectionData, keyConstraintMap, currentPath, pathComponent));
                query.commit(connectionData);
            }
            list.add(mtip);
        } else {
            // A component that no match column uses loses its MTIP id. Its package and query are
            // deleted if they still exist.
            String mtipId = pathComponent.getMtipId();
            if (mtipId != null) {
                ReposPackage mtip = (ReposPackage) mtipsById.remove(mtipId.trim());
                pathComponent.setMtipId(null);
                saveComponent = true;

                if (mtip != null) {
                    ReposQuery query = mtip.getQueryForPackage();
                    mtip.delete(connectionData);
                    query.delete(connectionData);
                }
            }
        }

        // The component is committed only when its MTIP id was set or cleared above.
        if (saveComponent) {
            pathComponent.commit(connectionData);
        }

        // Each level copies the path so that siblings do not see each other. For example, with A
        // under the root and B under A, A is built with the path [] and B with [A].
        List<ReposMatchPathComponent> newCurrentPath = new ArrayList<ReposMatchPathComponent>(currentPath);
        newCurrentPath.add(pathComponent);
        for (int i = 0; i < pathComponent.getChildComponents().size(); ++i) {
            ReposMatchPathComponent childComponent = (ReposMatchPathComponent) pathComponent.getChildComponents().get(i);
            if (childComponent.getParentComponentId() != null) {
                list.addAll(updateMtips(connectionData, keyConstraintMap, mtipsById, newCurrentPath, childComponent));
            }
        }

        return list;
    }

    /**
     * Returns the key constraints referenced by the match path components.
     * 
     * @param connectionData
     * @return a map of constraint primary keys to constraint objects.
     * @throws ReposException
     */
    private Map<String, ReposKeyConstraint> getKeyConstraintMap(ConnectionData connectionData) throws ReposException {
        // This overload collects no diagnostic text.
        return getKeyConstraintMap(connectionData, null);
    }

    /**
     * Collects the constraint ids referenced by the match path components, looks
     * them up in the server-wide cache and then loads the missing constraints.
     * If debugLogMessage is not null, details of the lookup are appended to it.
     * @param connectionData
     * @param debugLogMessage
     * @return a map of constraint primary keys to constraint objects.
     * @throws ReposException
     */
    private Map<String, ReposKeyConstraint> getKeyConstraintMap(ConnectionData connectionData,
            StringBuilder debugLogMessage) throws ReposException {
        // Gathers the foreign key ids of the whole component tree and returns an empty map when
        // there are none. Ids found in the server cache under their trimmed form are taken from
        // it. The rest are loaded in one call, get their tables loaded, and are then cached under
        // the trimmed key.
        Set<String> set = new HashSet<String>();
        if (matchPathComponents != null) {
            this.populateConstraintSet(set, this.matchPathComponents);
        }
        Map<String, ReposKeyConstraint> map = new HashMap<String, ReposKeyConstraint>();
        if (set.size() == 0) {
            return map;
        }
        ServerCache cache = ServerCache.getServerCache();
        List<String> toRemove = new ArrayList<String>();
        for (String nextConstraintId : set) {
            String key = nextConstraintId.trim();
            ReposKeyConstraint constraint = (ReposKeyConstraint) cache.get(ServerCache.CacheType.REPOS_OBJECTS,
                    "ReposMatchingTable.constraintMap", connectionData, key);
            if (constraint != null) {
                map.put(constraint.getPrimaryKey().trim(), constraint);
                toRemove.add(nextConstraintId);
            }
        }
        set.removeAll(toRemove);

        if (debugLogMessage != null) {
            // The text after the "ToRemove" label lists the ids still missing after the cache
            // pass, since the cached ones were removed from the set just before.
            debugLogMessage.append("ToRemove: " + Arrays.toString(set.toArray()));
        }
        List<String> idList = new ArrayList<String>(set);
        if (idList.size() > 0) {
            List<ReposKeyConstraint> constraintList = null;
            constraintList = ReposKeyConstraint.getConstraints(connectionData, idList);
            ReposKeyConstraint.loadTablesIntoConstraints(connectionData, constraintList);
            if (debugLogMessage != null) {
                debugLogMessage.append("Loaded constraintsList: " + Arrays.toString(constraintList.toArray()));
            }
            for (ReposKeyConstraint constraint : constraintList) {
                map.put(constraint.getPrimaryKey().trim(), constraint);

                // NOTE: The cached key DOES need to be trimmed
                cache.autonomousPut(ServerCache.CacheType.REPOS_OBJECTS, "ReposMatchingTable.constraintMap",
                        connectionData, constraint.getPrimaryKey().trim(), constraint);
            }
        }
        return map;
    }

	/**
	 * Adds each component's foreign key id and recurses into its children. The set merges
	 * components that share a constraint.
	 */
	private void populateConstraintSet ( Set<String> set, List<ReposMatchPathComponent> componentList ) {
		for ( ReposMatchPathComponent pathComponent : componentList ) {
			set.add(pathComponent.getForeignKeyId());
			populateConstraintSet(set,pathComponent.getChildComponents());
		}
	}

	private void updateMtipsInRules ( ReposPackage rootMtip ) throws ReposException {
	  for (Iterator<ReposMatchRuleSet> matchRuleSetIt = matchRuleSets.iterator(); matchRuleSetIt
	      .hasNext();) {
	    ReposMatchRuleSet ruleSet = matchRuleSetIt.next();

	    for (int j = 0; j < ruleSet.getMatchRules().size(); ++j) {
	      ReposMatchRule rule = ruleSet.getMatchRules().get(j);

	      updateMtipsInRule(rootMtip, rule);
            }
	  }
	}
	/**
	 * Collects the path components used by the rule's match columns, then removes every ancestor
	 * of each one up to the root, so that only the deepest components remain. For example, columns
	 * on A and on its child B leave only B. It throws ReposException if a remaining component has
	 * no MTIP id. When no component is left, the root MTIP id is used instead.
	 */
	private void updateMtipsInRule ( ReposPackage rootMtip, ReposMatchRule rule ) throws ReposException {
		//Set of pathcomponent ids.

	  Set<String> componentIds = new HashSet<String>();

	  for ( int i = 0; i < rule.getMatchRuleComponents().size(); ++i ) {

	    ReposMatchRuleComponent component = rule.getMatchRuleComponents().get(i);
	    String columnId = component.getMatchColumnRowId();

	    ReposMatchColumn matchColumn = getMatchColumnByRowId(columnId);
	    {
	      String pathComponentId = matchColumn.getMatchPathComponentId();
	      if (pathComponentId != null)
	        componentIds.add(pathComponentId.trim());
	    }
	  }

	  List<String> list = new ArrayList<String>(componentIds);

	  // Drop the ancestors of each referenced path component
	  for (String pathComponentId: list) {
	    // The check skips ids that were already removed as ancestors of a component handled
	    // earlier.
	    if (componentIds.contains(pathComponentId.trim())) {
	      ReposMatchPathComponent pathComponent = findMatchPathComponentById(pathComponentId);
	      String parentId = pathComponent.getParentComponentId();
	      while (parentId != null) {
	        parentId = parentId.trim();
	        componentIds.remove(parentId);
	        // The walk up the tree stops when it reaches the root component's key, so the root
	        // itself is never looked up in the child tree.
	        if (rootPathComponent.getPrimaryKey()
	            .equals(parentId)) {
	          parentId = null;
	        } else {
	          ReposMatchPathComponent pathComponent2 = findMatchPathComponentById(parentId);
	          parentId = pathComponent2.getParentComponentId();
	        }
	      }
	    }
	  }

	  //Loading the list of mtips
                list = new ArrayList<String>();
		if ( componentIds.size() == 0 ) {
			list.add(rootMtip.getPrimaryKey());
		}
		else {
		  for ( Iterator<String> it = componentIds.iterator(); it.hasNext(); ) {
		    String componentId = it.next();
		    ReposMatchPathComponent pathComponent = findMatchPathComponentById(componentId);
		    if ( pathComponent.getMtipId() == null ) {
		      throw new ReposException("Path component '"+pathComponent.getName()+"' is referenced by a match column used in a rule and has no MTIP ID" );
		    }
		    list.add(pathComponent.getMtipId());
		  }
		}

	}
	/**
	 * Sorts the match column's source columns by display sequence, so that concatenated values
	 * always follow that order. One source column gives a plain expression. Several source columns
	 * give a concatenation built for Oracle, SQL Server or DB2, and any other database throws
	 * UnsupportedOperationException. The result is aliased with the upper-cased physical name of
	 * the match column.
	 */
	private SelectColumn getMatchColumnForQuery ( ReposMatchColumn matchColumn, ReposTable sourceTable, String tableAlias, DatabaseType databaseType ) {
		List<ReposMatchColumnSourceColumn> sourceColumns = matchColumn.getSourceColumns();
		Collections.sort(sourceColumns,SOURCE_COLUMN_COMPARATOR);
		if ( sourceColumns.size() == 1 ) {
			return getMatchColumnWithOneSourceColumn(matchColumn,sourceTable,tableAlias,databaseType, sourceColumns.get(0));
		}
		else {
			SelectColumn selectColumn = null;
			if ( databaseType.isSameDatabase(DatabaseType.ORACLE) ) {
				selectColumn = getMatchColumnForOracleQuery(sourceTable,sourceColumns,tableAlias);
			}
			else
			if ( databaseType.isSameDatabase(DatabaseType.SQLSERVER) ) {
                            selectColumn = getMatchColumnForMssqlQuery(sourceTable,sourceColumns,tableAlias);
			}
            else
            if ( databaseType.isSameDatabase(DatabaseType.DB2) )
            {
                selectColumn = getMatchColumnForDb2Query(sourceTable, sourceColumns, tableAlias);
            }
			else {
				throw new UnsupportedOperationException(databaseType.getDatabaseName()+" is not supported yet");
			}
			selectColumn.setAlias(matchColumn.getPhysicalName().toUpperCase());
			return selectColumn;
		}
	}

	/**
	 * SQL Server wraps the value in NULLIF(value, ''), so an empty string reads as NULL, after
	 * casting integers to VARCHAR(33) and dates through MtipUtil.castMssqlDate. Oracle and DB2 use
	 * the same integer cast and MtipUtil.castOracleDate for dates, without NULLIF.
	 */
	private SelectColumn getMatchColumnWithOneSourceColumn ( ReposMatchColumn matchColumn, ReposTable sourceTable, String tableAlias, DatabaseType databaseType, ReposMatchColumnSourceColumn sourceColumn ) {
		ReposColumn column = sourceTable.getColumnByRowId(sourceColumn.getSourceColumnId());
		ColumnReference columnReference = new ColumnReference(tableAlias,column.getPhysicalName());

		SelectColumn selectColumn = null;
		if (databaseType.isSameDatabase(DatabaseType.SQLSERVER))
		{
		  FunctionParameter functionParameter = null;
			if (column.getDataType().isInteger()) {
			  CastFunction function = new CastFunction();
			  function.setParameter(new FunctionParameter(columnReference));
			  function.setType("VARCHAR(" + 33 + ")");
			  functionParameter = new FunctionParameter(function);
			} else if (column.getDataType().isDate()) {
			  functionParameter = new FunctionParameter(MtipUtil.castMssqlDate(columnReference));
			}
			else		
                              functionParameter = new FunctionParameter(columnReference);
			Function nullIfFunction = new Function();
			nullIfFunction.setName("NULLIF");
			nullIfFunction.getParameters().add(functionParameter);
			nullIfFunction.getParameters().add(new FunctionParameter(EMPTY_STRING));
			selectColumn = new SelectColumn(nullIfFunction);
		}
		else
		if ( databaseType.isSameDatabase(DatabaseType.ORACLE) || databaseType.isSameDatabase(DatabaseType.DB2) )
		{
			if ( column.getDataType().isInteger() ) {
				CastFunction function = new CastFunction();
				function.setParameter(new FunctionParameter(columnReference));
				function.setType("VARCHAR("+33+")");
				selectColumn = new SelectColumn(function);
			}
			else
			if ( column.getDataType().isDate() ){
				selectColumn = new SelectColumn(MtipUtil.castOracleDate(columnReference));
			}
			else {
				selectColumn = new SelectColumn(columnReference);
			}
		}
		else {
			throw new UnsupportedOperationException(databaseType.getDatabaseName()+" is not supported yet");
		}
		selectColumn.setAlias(matchColumn.getPhysicalName().toUpperCase());
		return selectColumn;
	}

    /**
     * Each source column becomes NVL2(test, column || ' ', ''), so a non-null value adds itself
     * plus a space and a null adds nothing. For example, FIRST 'ANN' and a null LAST give 'ANN '.
     * The cast is applied only to the first NVL2 argument; the concatenated value is the column
     * itself.
     */
    private SelectColumn getMatchColumnForOracleQuery(ReposTable sourceTable,
            List<ReposMatchColumnSourceColumn> sourceColumns, String tableAlias) {
        ConcatenatedString concatenatedString = new ConcatenatedString();
        for (ReposMatchColumnSourceColumn sourceColumn : sourceColumns) {
            ReposColumn column = sourceTable.getColumnByRowId(sourceColumn.getSourceColumnId());
            ColumnReference columnReference = new ColumnReference(tableAlias, column.getPhysicalName());
            Function function = new Function();
            function.setName("NVL2");
            if (column.getDataType().isInteger()) {
                CastFunction castFunction = new CastFunction();
                castFunction.setParameter(new FunctionParameter(columnReference));
                castFunction.setType("VARCHAR(" + 33 + ")");
                function.getParameters().add(new FunctionParameter(castFunction));
            } else if (column.getDataType().isDate()) {
                function.getParameters().add(new FunctionParameter(MtipUtil.castOracleDate(columnReference)));
            } else {
                function.getParameters().add(new FunctionParameter(columnReference));
            }

            ConcatenatedString concatenatedString2 = new ConcatenatedString();
            concatenatedString2.getItems().add(new ConcatenatedStringItem(columnReference));
            concatenatedString2.getItems().add(new ConcatenatedStringItem(SPACE));
            function.getParameters().add(new FunctionParameter(concatenatedString2));

            function.getParameters().add(new FunctionParameter(EMPTY_STRING));

            concatenatedString.getItems().add(new ConcatenatedStringItem(function));
        }
        return new SelectColumn(concatenatedString);
    }

    /**
     * Each source column becomes ISNULL(value + ' ', ''), with integers and dates cast first. The
     * joined result is wrapped in NULLIF(..., ''), so a row whose source values are all null
     * yields NULL rather than an empty string.
     */
    private SelectColumn getMatchColumnForMssqlQuery(ReposTable sourceTable,
            List<ReposMatchColumnSourceColumn> sourceColumns, String tableAlias) {
        ConcatenatedString concatenatedString = new ConcatenatedString();
        for (ReposMatchColumnSourceColumn sourceColumn : sourceColumns) {
            ReposColumn column = sourceTable.getColumnByRowId(sourceColumn.getSourceColumnId());
            ColumnReference columnReference = new ColumnReference(tableAlias, column.getPhysicalName());
            Function isNullFunction = new Function();
            isNullFunction.setName("ISNULL");
            
            ConcatenatedString valueWithSpace = new ConcatenatedString();
            if (column.getDataType().isInteger()) {
                CastFunction castFunction = new CastFunction();
                castFunction.setParameter(new FunctionParameter(columnReference));
                castFunction.setType("VARCHAR(" + 33 + ")");
                valueWithSpace.getItems().add(new ConcatenatedStringItem(castFunction));
            } else if (column.getDataType().isDate()) {
                ConcatenatedStringItem concatenatedStringItem = new ConcatenatedStringItem(MtipUtil.castMssqlDate(columnReference));
                valueWithSpace.getItems().add(concatenatedStringItem);
            } else {
                valueWithSpace.getItems().add(new ConcatenatedStringItem(columnReference));
            }
            valueWithSpace.getItems().add(new ConcatenatedStringItem(SPACE));
            isNullFunction.getParameters().add(new FunctionParameter(valueWithSpace));
            
            isNullFunction.getParameters().add(new FunctionParameter(EMPTY_STRING));
            concatenatedString.getItems().add(new ConcatenatedStringItem(isNullFunction));
        }
        
        Function nullIfFunction = new Function();
        nullIfFunction.setName("NULLIF");
        nullIfFunction.getParameters().add(new FunctionParameter(concatenatedString));
        nullIfFunction.getParameters().add(new FunctionParameter(EMPTY_STRING));
        return new SelectColumn(nullIfFunction);
    }
    
    /**
     * This builds the same shape as the SQL Server version but uses COALESCE for each piece, and
     * it casts dates through MtipUtil.castOracleDate.
     */
    private SelectColumn getMatchColumnForDb2Query(ReposTable sourceTable,
            List<ReposMatchColumnSourceColumn> sourceColumns, String tableAlias) {
        ConcatenatedString concatenatedString = new ConcatenatedString();
        for (ReposMatchColumnSourceColumn sourceColumn : sourceColumns) {
            ReposColumn column = sourceTable.getColumnByRowId(sourceColumn.getSourceColumnId());
            ColumnReference columnReference = new ColumnReference(tableAlias, column.getPhysicalName());
            Function isNullFunction = new Function();
            isNullFunction.setName("COALESCE");
            
            ConcatenatedString valueWithSpace = new ConcatenatedString();
            if (column.getDataType().isInteger()) {
                CastFunction castFunction = new CastFunction();
                castFunction.setParameter(new FunctionParameter(columnReference));
                castFunction.setType("VARCHAR(" + 33 + ")");
                valueWithSpace.getItems().add(new ConcatenatedStringItem(castFunction));
            } else if (column.getDataType().isDate()) {
                ConcatenatedStringItem concatenatedStringItem = new ConcatenatedStringItem(MtipUtil.castOracleDate(columnReference));
                valueWithSpace.getItems().add(concatenatedStringItem);
            } else {
                valueWithSpace.getItems().add(new ConcatenatedStringItem(columnReference));
            }
            valueWithSpace.getItems().add(new ConcatenatedStringItem(SPACE));
            isNullFunction.getParameters().add(new FunctionParameter(valueWithSpace));
            
            isNullFunction.getParameters().add(new FunctionParameter(EMPTY_STRING));
            concatenatedString.getItems().add(new ConcatenatedStringItem(isNullFunction));
        }
        
        Function nullIfFunction = new Function();
        nullIfFunction.setName("NULLIF");
        nullIfFunction.getParameters().add(new FunctionParameter(concatenatedString));
        nullIfFunction.getParameters().add(new FunctionParameter(EMPTY_STRING));
        return new SelectColumn(nullIfFunction);
    }
    
    /**
     * Creates a system query in the system query group, recording the parent table. It then builds
     * a package named after the parent's physical name plus _MTIP, sets it as an exact-match
     * package that is hidden and marked as system, ties it to the parent, and commits it.
     */
    private ReposPackage createRootMtip(ConnectionData connectionData) throws ReposException {
        String sql = getRootMtipSql(connectionData);
        // Create query
        String queryName = "Query for MTIP of " + this.getParentTable().getDisplayName();
        ReposQueryGroup queryGroup = ReposQueryGroup.getSystemQueryGroup(connectionData);
        ReposQuery query = ReposQuery.createQuery(queryName, null, queryGroup, sql);
        query.setSystem(true);
        query.addTable(this.getParentTable());
        query.commit(connectionData);
        // Create package
        ReposPackage matchPackage = ReposPackage.createPackageFromQuery(connectionData, "MTIP of "
                + this.parentTable.getDisplayName(), this.parentTable.getPhysicalName() + "_MTIP", query,
                false);
        matchPackage.getMetaData().setParentRowId(this.getParentRowId());
        matchPackage.setParentTable(this.getParentTable());
        matchPackage.setDisplayIndicator(false);
        matchPackage.setExactMatchPackage(true);
        matchPackage.setDisplayIndicator(false);
        matchPackage.getMetaData().setSystemIndicator(BooleanUtil.I_TRUE);
        matchPackage.commit(connectionData);
        return matchPackage;
    }
    
    @Deprecated
    private String getRootMtipSql(ConnectionData connectionData) throws ReposException {
        
        // Builds SELECT BO.ROWID_OBJECT, BO.CONSOLIDATION_IND, followed by every match column that
        // has no path component, FROM the parent table aliased BO. The WHERE clause is built up
        // below, with each new condition combined with the previous one.
        DatabaseType databaseType = connectionData.getDatabaseType();
        
        // Initiate query
        SelectStatement statement = new SelectStatement();
        
        // Set table
        Table table = new Table(this.getParentTable().getPhysicalName());
        table.setAlias(BO);
        
        statement.getTables().add(table);
        
        // Set columns
        statement.getColumns().add(new SelectColumn(new ColumnReference(BO, ROWID_OBJECT)));
        statement.getColumns().add(new SelectColumn(new ColumnReference(BO, CONSOLIDATION_IND)));
        
        for (ReposMatchColumn matchColumn : matchColumns) {
            if (matchColumn.getMatchPathComponentId() == null) {
                statement.getColumns().add(getMatchColumnForQuery(matchColumn, this.getParentTable(), BO, databaseType));
            }
        }
        
        // Add where clause
        ReposBaseObject baseObject = (ReposBaseObject) ReposTable.getTableByName(connectionData, this.getParentTable()
                .getPhysicalName());
        // The base object is read again by physical name to check whether match pending is
        // enabled. If it is, HUB_STATE_IND may be 1 or 0; otherwise it is compared with ONE alone.
        if (baseObject.isMatchPendingEnabled()) {
            List<Literal> statusList = new ArrayList<Literal>();
            statusList.add(ONE);
            statusList.add(ZERO);
            InList statusInList = new InList(statusList);
            statusInList.setValue(new Value(new ColumnReference(BO, HUB_STATE_IND)));
            statement.setCondition(statusInList);
        } else {
            statement.setCondition(new Comparison(new Value(new ColumnReference(BO, HUB_STATE_IND)), new Value(ONE), 1));
        }
        
        Comparison consolidationIndexComparison = new Comparison(new Value(new ColumnReference(BO, CONSOLIDATION_IND)),
                new Value(NINE), 2);
        BooleanCondition andConsolidation = new BooleanCondition(1, statement.getCondition(),
                consolidationIndexComparison);
        statement.setCondition(andConsolidation);
        
        ReposColumn excludeColumn = this.getParentTable().getColumnByPhysicalName(
                ReposMatchingTable.EXCLUDE_FROM_MATCH);
        // The EXCLUDE_FROM_MATCH condition is added only when the parent table has that column.
        if (excludeColumn != null) {
            Comparison excludeColunmnComparison = new Comparison(new Value(new ColumnReference(BO, EXCLUDE_FROM_MATCH)),
                    new Value(ZERO), 1);
            BooleanCondition andExclude = new BooleanCondition(1, statement.getCondition(),
                    excludeColunmnComparison);
            statement.setCondition(andExclude);
        }
        
        // Root filters go through a TreeSet ordered by MtipUtil.FilterComparator, so their order
        // in the SQL follows the comparator, not the filter list. Conditions that the comparator
        // ranks as equal are kept once.
        TreeSet<Condition> filterConditionsSet = new TreeSet<Condition>(new MtipUtil.FilterComparator(databaseType));
        if (rootPathComponent != null) {
            List<ReposMatchPathComponentFilter> filters = rootPathComponent.getMatchPathComponentFilters();
            for (ReposMatchPathComponentFilter filter : filters) {
                ReposColumn column = getParentTable().getColumnByRowId(filter.getColumnId());
                
                // ValueUtil.parseValue splits the stored filter value into the literals of the IN
                // list. A NOT IN filter is grouped with a type-3 comparison of the same column
                // against an empty Literal, joined by a type-2 BooleanCondition.
                String[] values = ValueUtil.parseValue(filter.getValue());
                List<Literal> list = new ArrayList<Literal>();
                for (String value : values) {
                    list.add(new Literal(value));
                }
                InList inList = new InList(list);
                inList.setValue(new Value(new ColumnReference(BO, column.getPhysicalName())));
                inList.setNotIn(filter.isNotIn());
                if (filter.isNotIn()) {
                    Comparison nullComparison = new Comparison(new Value(new ColumnReference(BO, column
                            .getPhysicalName())), new Value(new Literal()), 3);
                    BooleanCondition orCondition = new BooleanCondition(2, inList, nullComparison);
                    GroupedCondition groupedCondition = new GroupedCondition(orCondition);
                    filterConditionsSet.add(groupedCondition);
                } else {
                    filterConditionsSet.add(inList);
                }
            }
        }
        
        for (Condition filterCondition : filterConditionsSet) {
            BooleanCondition and = new BooleanCondition(1, statement.getCondition(), filterCondition);
            statement.setCondition(and);
        }
        // Generate SQL
        QueryBuilderAdapter adapter = QueryBuilderAdapterFactory.createQueryBuilderAdapter(databaseType);
        QueryBuilder builder = new QueryBuilder(adapter);
        return builder.buildQuery(statement);
    }
    
    private ReposPackage createMtip(ConnectionData connectionData, Map<String, ReposKeyConstraint> keyConstraintMap,
            List<ReposMatchPathComponent> currentPath, ReposMatchPathComponent pathComponent) throws ReposException {
        // The query records every table the MTIP SQL touches: the parent table, and for each
        // non-root component on the path, both tables of its foreign key constraint. Tables are
        // deduplicated by trimmed primary key. The package is named after the component and gets
        // the same exact-match, hidden and system settings as the root MTIP.
        String sql = getMtipSql(connectionData, keyConstraintMap, currentPath, pathComponent);
        // Create query
        String queryName = "Query for " + pathComponent.getName();
        ReposQueryGroup queryGroup = ReposQueryGroup.getSystemQueryGroup(connectionData);
        ReposQuery query = ReposQuery.createQuery(queryName, null, queryGroup, sql);
        query.setSystem(true);
        query.addTable(this.getParentTable());
        Set<String> set = new HashSet<String>();
        set.add(this.getParentTable().getPrimaryKey().trim());
        List<ReposMatchPathComponent> components = new ArrayList<ReposMatchPathComponent>();
        components.addAll(currentPath);
        components.add(pathComponent);
        for (ReposMatchPathComponent component : components) {
            if (component.getParentComponentId() != null) {
                // keyConstraintMap must hold the constraint for every component's trimmed foreign
                // key id, or the lookups on the next lines fail.
                ReposKeyConstraint constraint = keyConstraintMap.get(component
                        .getForeignKeyId().trim());
                if (!set.contains(constraint.getParentTable().getPrimaryKey().trim())) {
                    set.add(constraint.getParentTable().getPrimaryKey().trim());
                    query.addTable(constraint.getParentTable());
                }
                if (!set.contains(constraint.getConstraintTable().getPrimaryKey().trim())) {
                    set.add(constraint.getConstraintTable().getPrimaryKey().trim());
                    query.addTable(constraint.getConstraintTable());
                }
            }
        }
        query.commit(connectionData);
        // Create package
        ReposPackage matchPackage = ReposPackage.createPackageFromQuery(connectionData, pathComponent.getDisplayName(),
                pathComponent.getName(), query, false);
        matchPackage.getMetaData().setParentRowId(this.getParentRowId());
        matchPackage.setParentTable(this.getParentTable());
        matchPackage.setDisplayIndicator(false);
        matchPackage.setExactMatchPackage(true);
        matchPackage.setDisplayIndicator(false);
        matchPackage.getMetaData().setSystemIndicator(BooleanUtil.I_TRUE);
        matchPackage.commit(connectionData);
        return matchPackage;
    }
    
	/**
	 * Fills the list with the chain from the topmost non-root ancestor down to the component
	 * itself. For example, C under B under A under the root gives [A, B, C]. A component without a
	 * parent id, such as the root, is not added. The climb stops at a parent id that cannot be
	 * found.
	 */
	private void addAllParentComponents ( List<ReposMatchPathComponent> components, ReposMatchPathComponent component ) throws ReposException{
		String parentId = component.getParentComponentId();
		if ( parentId != null ) {
			ReposMatchPathComponent parentComponent = findMatchPathComponentById(parentId);
			if ( parentComponent != null ) {
				addAllParentComponents(components, parentComponent);
			}
			components.add( component );
		}
	}

	/**
	 * Keeps the path from the first component whose parent table is the given base object,
	 * comparing trimmed ids. For example, [A, B, C] where B's parent table is the base object
	 * gives [B, C]. A null base object, or no match, returns the same list unchanged.
	 */
	private List<ReposMatchPathComponent> removeUpToParent(List<ReposMatchPathComponent> components,
			ReposBaseObject upToParentBO) throws ReposException {

		if (upToParentBO == null) {
			return components;
		}
		int index = -1;
		int size = components.size();
		for (int i = 0; i < size; ++i) {
			ReposMatchPathComponent component = components.get(i);
			if (upToParentBO.getPrimaryKey().trim().equals(
					component.getParentTableId().trim())) {
				index = i;
				break;
			}
		}
		if (index >= 0) {
			return new ArrayList<ReposMatchPathComponent>(components.subList(index,
					size));
		}
		return components;
	}
	
    /**
     * Update the select statement passed in with the mtip sql for the given pathComponent. This includes the join tables,
     * where clause etc. necessary to find records for the given match path.
     * 
     * @param connectionData
     * @param statement
     * @param pathComponent - the component we are going to find mtip sql for
     * @param upToParentBO - the parent in the pathComponent structure above which we do not go (assumed populated)
     *            when looking for the path. Can be null.
     * @param rootTableAlias - the alias of the parent column
     * @param pathComponentsAddedToSql - path components added to the joins in the selectstatement already
     * @return the updated SelectStatement
     * @throws ReposException
     */
    public SelectStatement updateWithMtipSql(ConnectionData connectionData, SelectStatement statement,
            ReposMatchPathComponent pathComponent, ReposBaseObject upToParentBO, String rootTableAlias,
            List<String> pathComponentsAddedToSql) throws ReposException {
        // Appends joins for the component's path to a statement supplied by the caller, starting
        // from the caller's alias. No match columns are selected, and each joined table is limited
        // to HUB_STATE_IND 1 or 0. Names already in pathComponentsAddedToSql are skipped and new
        // ones are added to it, so repeated calls do not join the same component twice.
        LOGGER.debug(" InUpdateWithMtipSql using match path: " + pathComponent.getName());
        Map keyConstraintMap = getKeyConstraintMap(connectionData);
        List<ReposMatchPathComponent> components = new ArrayList<ReposMatchPathComponent>();
        addAllParentComponents(components, pathComponent);
        components = removeUpToParent(components, upToParentBO);
        addMatchPathJoins(connectionData, keyConstraintMap, components, statement, false, true, rootTableAlias,
                pathComponentsAddedToSql);
        return statement;
    }

    @Deprecated
    private String getMtipSql(ConnectionData connectionData, Map keyConstraintMap,
            List<ReposMatchPathComponent> currentPath, ReposMatchPathComponent pathComponent) throws ReposException {
        // Starts with the same SELECT and WHERE clause as the root MTIP over the parent table
        // aliased BO. It then adds a join, a ROWID_ column, the match columns and the flag
        // conditions for each component on the path, ending with the given component.
        List<ReposMatchPathComponent> components = new ArrayList<ReposMatchPathComponent>();
        components.addAll(currentPath);
        components.add(pathComponent);
        // Initiate query
        SelectStatement statement = new SelectStatement();
        
        // Set table
        Table table = new Table(this.getParentTable().getPhysicalName());
        table.setAlias(BO);
        statement.getTables().add(table);
        
        // Add columns
        statement.getColumns().add(new SelectColumn(new ColumnReference(BO, ROWID_OBJECT)));
        statement.getColumns().add(new SelectColumn(new ColumnReference(BO, CONSOLIDATION_IND)));
        
        // Add where clause
        ReposBaseObject baseObject = (ReposBaseObject) ReposTable.getTableByName(connectionData, this.getParentTable()
                .getPhysicalName());
        if (baseObject.isMatchPendingEnabled()) {
            ArrayList<Literal> statusList = new ArrayList<Literal>();
            statusList.add(ONE);
            statusList.add(ZERO);
            InList statusInList = new InList(statusList);
            statusInList.setValue(new Value(new ColumnReference(BO, HUB_STATE_IND)));
            statement.setCondition(statusInList);
        } else {
            statement.setCondition(new Comparison(new Value(new ColumnReference(BO, HUB_STATE_IND)), new Value(ONE), 1));
        }
        
        Comparison consolidationIndexComparison = new Comparison(new Value(new ColumnReference(BO, CONSOLIDATION_IND)),
                new Value(NINE), 2);
        BooleanCondition andConsolidation = new BooleanCondition(1, statement.getCondition(),
                consolidationIndexComparison);
        statement.setCondition(andConsolidation);
        
        ReposColumn excludeColumn = this.getParentTable().getColumnByPhysicalName(
                ReposMatchingTable.EXCLUDE_FROM_MATCH);
        
        if (excludeColumn != null) {
            Comparison excludeColumnComparison = new Comparison(new Value(new ColumnReference(BO, EXCLUDE_FROM_MATCH)),
                    new Value(ZERO), 1);
            BooleanCondition andExclude = new BooleanCondition(1, statement.getCondition(),
                    excludeColumnComparison);
            statement.setCondition(andExclude);
        }
        
        DatabaseType databaseType = connectionData.getDatabaseType();
        TreeSet<Condition> filterConditionsSet = new TreeSet<Condition>(new MtipUtil.FilterComparator(databaseType));
        
        if (rootPathComponent != null) {
            List<ReposMatchPathComponentFilter> filters = rootPathComponent.getMatchPathComponentFilters();
            for (ReposMatchPathComponentFilter filter : filters) {
                ReposColumn column = getParentTable().getColumnByRowId(filter.getColumnId());
                String[] values = ValueUtil.parseValue(filter.getValue());
                List<Literal> list = new ArrayList<Literal>();
                for (String value : values) {
                    list.add(new Literal(value));
                }
                InList inList = new InList(list);
                inList.setValue(new Value(new ColumnReference(BO, column.getPhysicalName())));
                inList.setNotIn(filter.isNotIn());
                if (filter.isNotIn()) {
                    Comparison nullComparison = new Comparison(new Value(new ColumnReference(BO, column
                            .getPhysicalName())), new Value(new Literal()), 3);
                    BooleanCondition orCondition = new BooleanCondition(2, inList, nullComparison);
                    GroupedCondition groupedCondition = new GroupedCondition(orCondition);
                    filterConditionsSet.add(groupedCondition);
                } else {
                    filterConditionsSet.add(inList);
                }
            }
        }
        
        for (Condition filterCondition : filterConditionsSet) {
            BooleanCondition and = new BooleanCondition(1, statement.getCondition(), filterCondition);
            statement.setCondition(and);
        }
        
        // Add match columns
        addMatchColumnsToMtipSql(statement, null, this.getParentTable(), BO, databaseType);
        
        // Add match table joins
        addMatchPathJoins(connectionData, keyConstraintMap, components, statement, true, false, BO,
                new ArrayList<String>());
        
        // Generate SQL
        QueryBuilderAdapter adapter = QueryBuilderAdapterFactory.createQueryBuilderAdapter(databaseType);
        QueryBuilder builder = new QueryBuilder(adapter);
        return builder.buildQuery(statement);
    }
    
    /**
     * Add joins to table statement that joins the inputed tables together based on their foreign key constraints. Used by
     * getMtipSql and updateWithMtipSql.
     * 
     * @param connectionData
     * @param keyConstraintMap
     * @param components
     * @param statement
     * @param includeMatchColumnsAndFlags
     * @param includeState
     * @param rootTableAlias - alias of the parent table
     * @param pathComponentsAddedToSql - pass the collection of path component names that have been added already to the sql
     *            so we don't end up with duplicate joins or selects (in multiple columns)
     * @throws ReposException
     */
    private void addMatchPathJoins(ConnectionData connectionData, Map keyConstraintMap,
            List<ReposMatchPathComponent> components, SelectStatement statement, boolean includeMatchColumnsAndFlags,
            boolean includeState, String rootTableAlias, List<String> pathComponentsAddedToSql) throws ReposException {
        
        // Walks the path in order and joins each non-root component whose name is not yet in
        // pathComponentsAddedToSql. For the first component in the list, the ON clause compares
        // with rootTableAlias; for every later one, it compares with the alias of the component
        // just before it, which is that component's name. The table's physical name is used only
        // in the FROM part, and the component name serves as the alias.
        DatabaseType databaseType = connectionData.getDatabaseType();
        
        for (int i = 0; i < components.size(); ++i) {
            ReposMatchPathComponent pathComponent2 = components.get(i);
            if (pathComponent2.getParentComponentId() != null) {
                String pathComponent2Name = pathComponent2.getName();
                LOGGER.debug(" addMatchPathJoins adding join for component: " + pathComponent2Name);
                if ( !pathComponentsAddedToSql.contains(pathComponent2Name) ) {
                    
                    if ( pathComponent2.getParentComponentId()!=null ) {
                        pathComponentsAddedToSql.add(pathComponent2Name);
                        LOGGER.debug(" addMatchPathJoins adding join for component: " + pathComponent2Name);
                    }
                    
                    // Add rowid columns - but only for actual mtip used.
                    if (includeMatchColumnsAndFlags) {
                        String componentName = pathComponent2Name;
                        SelectColumn componentRowidObjectColumn = new SelectColumn(new ColumnReference(componentName,
                                ROWID_OBJECT));
                        // The alias drops the first five characters of the component name, so a
                        // component named C_MT_ADDR yields ROWID_ADDR. Names must therefore be at
                        // least five characters long.
                        componentRowidObjectColumn.setAlias("ROWID_" + componentName.substring(5, componentName.length()));
                        statement.getColumns().add(componentRowidObjectColumn);
                    }
                    
                    // Add join.
                    ReposKeyConstraint keyConstraint = (ReposKeyConstraint) keyConstraintMap.get(pathComponent2.getForeignKeyId().trim());
                    boolean parentToChild = false;
                    try {
                        parentToChild = keyConstraint.getParentTable().getPrimaryKey().trim()
                                .equals(pathComponent2.getParentTableId().trim());
                    } catch (NullPointerException npe) {
                        String msg = "NPE in addMatchPathJoins";
                        if (keyConstraint == null) {
                            msg = ("$$$ NULL keyConstraint: " + pathComponent2.getForeignKeyId().trim());
                            msg = msg + " keyConstraintMap: " + Arrays.toString(keyConstraintMap.keySet().toArray());
                            msg = msg + " matchPathComponents: " + Arrays.toString(matchPathComponents.toArray());
                            Set populatedComponents = new HashSet();
                            populateConstraintSet(populatedComponents, matchPathComponents);
                            msg = msg + " populatedComponents: " + Arrays.toString(populatedComponents.toArray());
                            StringBuilder debugLogBuilder = new StringBuilder();
                            msg = msg + "recent keyConstraintMap: "
                                    + Arrays.toString(getKeyConstraintMap(connectionData, debugLogBuilder).keySet().toArray());
                            msg = msg + "getKeyConstraintMap method log: " + debugLogBuilder;
                        } else if (keyConstraint.getParentTable() == null) {
                            msg = ("$$$ NULL keyConstraint.getParentTable(): " + keyConstraint.toString());
                        } else if (keyConstraint.getParentTable().getPrimaryKey() == null) {
                            msg = ("$$$ NULL keyConstraint.getParentTable().getPrimaryKey(): " + keyConstraint.getParentTable().getPhysicalName());
                        } else if (pathComponent2.getParentTableId() == null) {
                            msg = ("$$$ NULL pathComponent2.getParentTableId(): " + pathComponent2.getName());
                        }
                        LOGGER.error(msg, npe);
                        throw SipRuntimeException
                                .createNotExternalized(msg, null, npe);
                    }
                    ReposTable sourceTable = null;
                    List parentColumns = null;
                    List childColumns = null;
                    if (parentToChild) {
                        sourceTable = keyConstraint.getConstraintTable();
                        parentColumns = keyConstraint.getParentColumns();
                        childColumns = keyConstraint.getConstraintColumns();
                    } else {
                        sourceTable = keyConstraint.getParentTable();
                        parentColumns = keyConstraint.getConstraintColumns();
                        childColumns = keyConstraint.getParentColumns();
                    }
                    
                    String pathComponentId = pathComponent2.getPrimaryKey().trim();
                    
                    if (includeMatchColumnsAndFlags) {
                        addMatchColumnsToMtipSql(statement, pathComponentId, sourceTable, pathComponent2Name,
                                databaseType);
                    }
                    
                    Join join = null;
                    // 2 = left outer join, 1 = inner join
                    int type = pathComponent2.isCheckForMissingChildren() ? 2 : 1;
                    
                    // Add table
                    Table componentTable = new Table(sourceTable.getPhysicalName());
                    componentTable.setAlias(pathComponent2Name);
                    join = new Join(componentTable, type);
                    
                    // Add parameter
                    for (int j = 0; j < keyConstraint.getConstraintColumns().size(); ++j) {
                        ReposColumn parentColumn = (ReposColumn) parentColumns.get(j);
                        ReposColumn childColumn = (ReposColumn) childColumns.get(j);
                        Comparison comparison = null;
                        String columnPhysicalName = childColumn.getPhysicalName();
                        ColumnReference childColRef = new ColumnReference(pathComponent2Name, columnPhysicalName);
                        
                        if (i == 0) {
                            String physicalName = parentColumn.getPhysicalName();
                            ColumnReference columnReference = new ColumnReference(rootTableAlias, physicalName);
                            comparison = new Comparison(new Value(columnReference), new Value(childColRef), 1);
                        } else {
                            ReposMatchPathComponent previousComponent = components
                                    .get(i - 1);
                            String parentColumnPhysicalName = parentColumn.getPhysicalName();
                            ColumnReference columnRef = new ColumnReference(previousComponent.getName(),
                                    parentColumnPhysicalName);
                            comparison = new Comparison(new Value(columnRef), new Value(childColRef), 1);
                        }
                        
                        if (j == 0) {
                            join.setCondition(comparison);
                        } else {
                            BooleanCondition and = new BooleanCondition(1, join.getCondition(),
                                    comparison);
                            join.setCondition(and);
                        }
                    }
                    
                    // Adding active flag.
                    ReposBaseObject baseObject = (ReposBaseObject) ReposTable.getTableByName(connectionData,
                            this.getParentTable().getPhysicalName());
                    
                    ColumnReference columnReference = new ColumnReference(pathComponent2Name, HUB_STATE_IND);
                    
                    // The state, consolidation and exclude conditions go into the ON clause, so a
                    // left outer join keeps parent rows that have no qualifying child.
                    // HUB_STATE_IND follows the same match-pending rule as the parent.
                    // CONSOLIDATION_IND is tested only on base-object tables, and
                    // EXCLUDE_FROM_MATCH only where that column exists.
                    if (includeMatchColumnsAndFlags) {
                        if (baseObject.isMatchPendingEnabled()) {
                            List<Literal> statusList = new ArrayList<Literal>();
                            statusList.add(ONE);
                            statusList.add(ZERO);
                            InList statusInList = new InList(statusList);
                            statusInList.setValue(new Value(columnReference));
                            BooleanCondition and = new BooleanCondition(1, join.getCondition(),
                                    statusInList);
                            join.setCondition(and);
                        } else {
                            Comparison activeComparison = new Comparison(new Value(columnReference), new Value(ONE),
                                    1);
                            BooleanCondition and = new BooleanCondition(1, join.getCondition(),
                                    activeComparison);
                            join.setCondition(and);
                        }
                        
                        if (sourceTable.getType().equals(TableType.BASE_OBJECT)) {
                            ColumnReference consolidInd = new ColumnReference(pathComponent2Name, CONSOLIDATION_IND);
                            Comparison consolidationIndexComparison = new Comparison(new Value(consolidInd),
                                    new Value(NINE), 2);
                            BooleanCondition andConsolidation = new BooleanCondition(1,
                                    join.getCondition(), consolidationIndexComparison);
                            join.setCondition(andConsolidation);
                        }
                        
                        ReposColumn excludeColumn = sourceTable.getColumnByPhysicalName(EXCLUDE_FROM_MATCH);
                        if (excludeColumn != null) {
                            ColumnReference excludeColRef = new ColumnReference(pathComponent2Name, EXCLUDE_FROM_MATCH);
                            Comparison comparison = new Comparison(new Value(excludeColRef), new Value(ZERO),
                                    1);
                            BooleanCondition and = new BooleanCondition(1, join.getCondition(),
                                    comparison);
                            join.setCondition(and);
                        }
                    } else if (includeState) {
                        List<Literal> statusList = new ArrayList<Literal>();
                        statusList.add(ONE);
                        statusList.add(ZERO);
                        InList statusInList = new InList(statusList);
                        statusInList.setValue(new Value(columnReference));
                        BooleanCondition and = new BooleanCondition(1, join.getCondition(),
                                statusInList);
                        join.setCondition(and);
                    }
                    
                    // The component's own filters are added to its ON clause in FilterComparator
                    // order, with the same NOT IN grouping used for the root filters.
                    List<ReposMatchPathComponentFilter> filters = pathComponent2.getMatchPathComponentFilters();
                    TreeSet<Condition> filterConditionsSet = new TreeSet<Condition>(
                            new MtipUtil.FilterComparator(databaseType));
                    for (ReposMatchPathComponentFilter filter : filters) {
                        ReposColumn column = sourceTable.getColumnByRowId(filter.getColumnId());
                        String[] values = ValueUtil.parseValue(filter.getValue());
                        List<Literal> list = new ArrayList<Literal>();
                        for (String value : values) {
                            list.add(new Literal(value));
                        }
                        InList inList = new InList(list);
                        inList.setValue(new Value(new ColumnReference(pathComponent2Name, column.getPhysicalName())));
                        inList.setNotIn(filter.isNotIn());
                        if (filter.isNotIn()) {
                            Comparison nullComparison = new Comparison(new Value(new ColumnReference(
                                    pathComponent2Name, column.getPhysicalName())), new Value(new Literal()),
                                    3);
                            BooleanCondition orCondition = new BooleanCondition(2, inList,
                                    nullComparison);
                            GroupedCondition groupedCondition = new GroupedCondition(orCondition);
                            filterConditionsSet.add(groupedCondition);
                        } else {
                            filterConditionsSet.add(inList);
                        }
                    }
                    
                    for (Condition filterCondition : filterConditionsSet) {
                        BooleanCondition and = new BooleanCondition(1, join.getCondition(),
                                filterCondition);
                        join.setCondition(and);
                    }
                    
                    statement.getJoins().add(join);
                }
            }
        }
    }
	/**
	 * With a null component id this selects the columns that have no component. Otherwise it
	 * selects those whose trimmed component id equals pathComponentId, which callers pass already
	 * trimmed. Columns appear in the current order of matchColumns.
	 */
	private void addMatchColumnsToMtipSql ( SelectStatement statement, String pathComponentId, ReposTable sourceTable, String tableAlias, DatabaseType databaseType ) {
		for ( ReposMatchColumn matchColumn : matchColumns ) {
			String componentId = matchColumn.getMatchPathComponentId();
			if ( (componentId == null  &&  pathComponentId == null) || 
					(componentId != null  && pathComponentId != null &&
					componentId.trim().equals(pathComponentId)) ) {
				statement.getColumns().add(getMatchColumnForQuery(matchColumn, sourceTable, tableAlias, databaseType));
			}
		}		
	}
	/**
	 * Inside a single transaction, this deletes the match columns, then the pending and current
	 * path components, then the pending and stored rule sets, then every exact-match package of
	 * the parent together with its query, and finally the table itself. A DataAccessException is
	 * rethrown as ReposException.
	 */
	@Override
									public void delete		( ConnectionData 		connectionData )	throws ReposException
	{
		oldCommitWarning( connectionData );

		try {
			((ConnectionDataDetails)connectionData).startSingleTransaction();

			try {
		    	//  Match columns are deleted before the path components.

		    	ReposMatchColumn.deleteMatchColumns(connectionData, this );

		    	// Match columns are removed before the path components they reference; see the
		    	// comment just above.
		    	ReposMatchPathComponent.deleteMatchPathComponents(connectionData, deletedMatchPathComponents);
		    	ReposMatchPathComponent.deleteMatchPathComponents(connectionData, matchPathComponents);

		    	ReposMatchRuleSet.deleteMatchRuleSets(connectionData, deletedMatchRuleSets);
		    	// the stored rule sets go too when the table was read without them
		    	if (matchRuleSets == null) {
		    		loadMatchRuleSets(connectionData);
		    	}
		    	ReposMatchRuleSet.deleteMatchRuleSets(connectionData, matchRuleSets);

                List<ReposPackage> exactMatchPackages = ReposPackage.getExactMatchPackages(connectionData,
                        (ReposTopObject) this.getParentTable());
                for (ReposPackage matchPackage : exactMatchPackages) {
                    ReposQuery query = matchPackage.getQueryForPackage();
					matchPackage.delete(connectionData);
                    query.delete(connectionData);
                }
                super.delete(connectionData);
			}
			finally
			{
				((ConnectionDataDetails)connectionData).endSingleTransaction();
				
			}
		} catch (DataAccessException e) {
			throw new ReposException(e, "Could not delete matching table due to a data access error.", LOGGER);
		}
	}

	/**
	 * After the base class loads the parent, the parent is told that this is its matching table,
	 * as in setParentTable.
	 */
	public void loadParentTable ( ConnectionData connectionData )
	    throws ReposException
	{
		super.loadParentTable( connectionData );
		ReposTopObject parentTopObject = (ReposTopObject) getParentTable();
		parentTopObject.setMatchingTable( this );
	}  //end loadParentTable

/**
 * Creates the deleted-columns property if it is missing, so the count is never taken from a null
 * list.
 */
public int getDeletedMatchColumnsCount()
{
  return getDeletedMatchColumnsList().size();
}

/**
 * Synchronized so that concurrent callers load at most once. The component with no parent id is
 * taken out as the root; if there are several, the last one wins. The field is then replaced by
 * the root's child list. Pending deletions start empty.
 */
public synchronized void loadMatchPathComponents( ConnectionData connectionData) throws ReposException {
	if (!isMatchPathComponentsLoaded) {
		loadParentTable(connectionData);
		matchPathComponents = ReposMatchPathComponent.getMatchPathComponents(connectionData, (ReposTopObject) this.getParentTable());
	    for (Iterator<ReposMatchPathComponent> i = matchPathComponents.iterator(); i.hasNext();) {
	      ReposMatchPathComponent pathComponent = i.next();
	      if (pathComponent.getParentComponentId() == null) {
	        this.rootPathComponent = pathComponent;
	        i.remove();
	      }
	    }
	    if (rootPathComponent != null) {
	      matchPathComponents = this.rootPathComponent.getChildComponents();
	    }
		deletedMatchPathComponents = new ArrayList<ReposMatchPathComponent>();
		isMatchPathComponentsLoaded = true;
	}
}

/**
 * Reports whether the list is non-null, not the load flag. It is therefore also true after
 * addMatchPathComponent created the list without loading anything.
 */
public boolean isMatchPathComponentsLoaded() {
  return matchPathComponents != null;
}

/**
 * Replaces the in-memory columns with the stored ones, which drops any unsaved column edits.
 */
public void loadMatchColumns( ConnectionData connectionData)
    throws ReposException
{
  loadParentTable( connectionData);
  matchColumns = ReposMatchColumn.getMatchColumns(connectionData, (ReposTopObject) this.getParentTable());
}

/**
 * After this, getMatchColumns and getMatchRuleSets throw until the columns and rules are loaded
 * again. Pending rule set deletions are dropped as well.
 */
public void unloadMatchColumnsAndRules()
{
  matchColumns = null;
  matchRuleSets = null;
  deletedMatchRuleSets = null;
}

public boolean hasMatchPathComponentsLoaded()
{
  return matchPathComponents != null;
}

public boolean hasMatchColumnsLoaded()
{
  return matchColumns != null;
}

/**
 * Replaces the in-memory rule sets with the stored ones and starts an empty list of pending
 * deletions.
 */
public void loadMatchRuleSets( ConnectionData connectionData) throws ReposException {
  loadParentTable( connectionData);
  matchRuleSets = ReposMatchRuleSet.getMatchRuleSets(connectionData, (ReposTopObject) this.getParentTable()  );  
  deletedMatchRuleSets = new ArrayList<ReposMatchRuleSet>();

}

public void loadKeyMatchRules( ConnectionData connectionData )
    		    throws ReposException
    		  {
    		    // Stored key match rules of the parent are wrapped in a synchronized list, and the
    		    // list of pending deletions starts empty.
    		    keyMatchRules = Collections.synchronizedList(ReposKeyMatchRule.getKeyMatchRules(connectionData, (ReposTopObject)this.getParentTable()));
    		    deletedKeyMatchRules = new ArrayList<ReposKeyMatchRule>();
    		  }
/**
 * Loads the distinct-system rows whose table row id is the parent table's primary key, into a
 * synchronized list.
 */
public void loadDistinctSystems( ConnectionData connectionData )
    throws ReposException
  {
    try {
        DataAccessManager dataAccessManager = new DataAccessManager( connectionData );
        QueryCriteriaTableByRowId query = new QueryCriteriaTableByRowId( this.getParentTable().getPrimaryKey() );
        distinctSystems = Collections.synchronizedList( dataAccessManager.loadDataObjects( DataObjectType.DISTINCT_SYSTEM, query ) );
    } catch ( DataAccessException e ) 
    {
        throw new ReposException(e, "Unable to load key match rules due to data access error.",LOGGER );
    }
  }
public boolean getDistinctSystemsLoaded() {
    return distinctSystems != null;
}
/**
 * Returns the indicator of the first row whose trimmed system row id matches the argument, and
 * false when there is no such row.
 */
public boolean isSystemDistinct ( String systemRowId) {
    for (ReposDistinctSystemDataObject distinctSystem : distinctSystems ) {
        if ( distinctSystem.getSystemRowId().trim().equals(systemRowId.trim()) ) {
            return distinctSystem.getDistinctSystemIndicator();
        }
    }
    return false;
}
/**
 * True only when the matching row is both distinct and limited to automatic rules.
 */
public boolean isSystemDistinctOnlyForAutoRules ( String systemRowId) {
    for (ReposDistinctSystemDataObject distinctSystem : distinctSystems ) {
        if ( distinctSystem.getSystemRowId().trim().equals(systemRowId.trim()) ) {
            return distinctSystem.getDistinctSystemIndicator() && distinctSystem.getAutoRulesOnlyIndicator();
        }
    }
    return false;
}

/**
 * An existing row is updated, and its auto-rules-only value is stored only together with distinct.
 * For example, distinct false with autoRulesOnly true stores false for both. A system without a
 * row gets a new one only when distinct is true, and the new row is committed with the table.
 */
public void setSystemDistinct ( String systemRowId, boolean distinct,
                                boolean autoRulesOnly ) throws ReposException
  {   
    for ( ReposDistinctSystemDataObject distinctSystemObject : distinctSystems ) {
        if ( distinctSystemObject.getSystemRowId().trim().equals(systemRowId.trim()) ) {
            distinctSystemObject.setDistinctSystemIndicator(distinct);
            distinctSystemObject.setAutoRulesOnlyIndicator(distinct && autoRulesOnly);
            return ;
        }
    }
    if ( distinct ) {
        try {
            DataAccessManager dam = new DataAccessManager();
            ReposDistinctSystemDataObject componentObject = dam.createDataObject(DataObjectType.DISTINCT_SYSTEM);
            componentObject.setSystemRowId(systemRowId);
            componentObject.setTableRowId(this.getParentTable().getPrimaryKey());
            componentObject.setDistinctSystemIndicator(Boolean.TRUE);
            componentObject.setAutoRulesOnlyIndicator(autoRulesOnly);
            distinctSystems.add(componentObject);
        }catch (DataAccessException  exc) {
            throw new  ReposException	(exc,"Exception creating distinct system data object");
        }
    }
    
    
  }


/**
 * Creates the lists on first use. A null parent attaches the new component under the root,
 * creating the root first if needed; in that case the component is also put into the new root's
 * child list. A given parent gets the component in its own child list, and its id becomes the new
 * component's parent id.
 */
public ReposMatchPathComponent addMatchPathComponent( ReposMatchPathComponent parentComponent)
																throws ReposException
{
	if  (matchPathComponents == null )
	{
		matchPathComponents = Collections.synchronizedList(new ArrayList<ReposMatchPathComponent>());
		deletedMatchPathComponents = Collections.synchronizedList(new ArrayList<ReposMatchPathComponent>());
	} //end if

	ReposMatchPathComponent matchPathComponent = ReposMatchPathComponent.createMatchPathComponent(this);

	if ( parentComponent == null )
	{
		if ( rootPathComponent == null )
		{
			createRootMatchPathComponent();
			rootPathComponent.getChildComponents().add( matchPathComponent );
		}
		matchPathComponent.setParentComponentId( rootPathComponent.getPrimaryKey() );
		matchPathComponents.add(matchPathComponent);
	}
	else
	{
		matchPathComponent.setParentComponentId( parentComponent.getPrimaryKey() );
		parentComponent.getChildComponents().add( matchPathComponent );
	}

	
	return( matchPathComponent );
}  //end addMatchPathComponent

/**
 * The root gets a freshly generated row id and uses the parent table as both its parent and its
 * child table. Its name is built from the parent's physical name minus the first two characters;
 * for example C_PARTY gives C_MT_PARTY_R.
 */
public void createRootMatchPathComponent() throws ReposException
{
	rootPathComponent = ReposMatchPathComponent.createMatchPathComponent(this);
	rootPathComponent.getMetaData().setPrimaryKey(ChangeUtil.generateNewRowId());
	rootPathComponent.setParentTableId(this.getParentTable().getPrimaryKey());
	rootPathComponent.setChildTableId(this.getParentTable().getPrimaryKey());
	rootPathComponent.setName("C_MT_" + this.getParentTable().getPhysicalName().substring(2) + "_R");
	rootPathComponent.setDisplayName(I18N.string("root_for")+" " + this.getParentTable().getPhysicalName());
}

/**
 * Throws when no components are loaded or added, and ignores a null argument. A component without
 * a parent id is queued for deletion and clears the root. A component flagged as root only clears
 * the root. A direct child of the root is removed from the list and from the root's children and
 * queued. A deeper component is removed by its parent.
 */
public void deleteMatchPathComponent( ReposMatchPathComponent matchPathComponentToDelete)
				 										  throws ReposException
{
	if ( matchPathComponents != null )
	{
		if ( matchPathComponentToDelete == null ) {
			return;
		}
		String parentComponentId = matchPathComponentToDelete.getParentComponentId();
		if ( parentComponentId == null ) {
			deletedMatchPathComponents.add(matchPathComponentToDelete);
			rootPathComponent = null;
		}
		else
		if ( matchPathComponentToDelete.isRootComponent() )
		{
			rootPathComponent = null;
		}
		else
		if ( rootPathComponent.getPrimaryKey().trim().equals(parentComponentId.trim()) )
		{
			for ( Iterator<ReposMatchPathComponent> matchPathComponentsIterator = matchPathComponents.iterator();matchPathComponentsIterator.hasNext(); )
			{
				ReposMatchPathComponent pathComponent = matchPathComponentsIterator.next();
				if ( pathComponent.getPrimaryKey().trim().equals(matchPathComponentToDelete.getPrimaryKey().trim()) )
				{
					matchPathComponentsIterator.remove();
					deletedMatchPathComponents.add(pathComponent);					
					if ( rootPathComponent.getChildComponents().contains(pathComponent) ) {
						rootPathComponent.getChildComponents().remove(pathComponent);
					}
				}
			} //end for
		}
		else
		{
			ReposMatchPathComponent parentComponent = findMatchPathComponentById(parentComponentId.trim());
			parentComponent.deleteChildMatchPathComponent(matchPathComponentToDelete);
		}
	} //end if
	else
	{
		throw new ReposException("Cannot remove match path component as it doesn't exist in the matching table "+this.getPhysicalName(), LOGGER);
	} //end else
} //end deleteMatchPathComponent

/**
 * Returns a new list holding the same components, so callers can change the list without touching
 * this table. It throws when nothing is loaded.
 */
public List getMatchPathComponents() throws ReposException
{
	if ( matchPathComponents == null ) {
		throw new ReposException("There are no match path components loaded in the matching (strip) table "+this.getPhysicalName(), LOGGER);
	}
	return( new ArrayList<ReposMatchPathComponent>(matchPathComponents) );
} //end getMatchPathComponents


public boolean hasMatchRuleSetsLoaded()
{
  return matchRuleSets != null;
}
/**
 * Returns a new list with the same columns, and throws when the columns are not loaded.
 */
public List<ReposMatchColumn> getMatchColumns( ) throws ReposException
{
  if (matchColumns == null)
  {
    throw new ReposException("There are no match columns loaded in the matching (strip) table " + this.getPhysicalName(), LOGGER);
  }
  return new ArrayList<ReposMatchColumn>(matchColumns);
}

public void setMatchColumns(List<ReposMatchColumn> matchColumns) {
    this.matchColumns = matchColumns;
}

/**
 * This method currently returns the same full set of columns as getMatchColumns.
 */
public List<ReposMatchColumn> getMatchColumnsToBeUsedInOwningTableRules( ) throws ReposException {
    if ( matchColumns == null  ) {
        throw new ReposException("There are no match columns loaded in the matching (strip) table " + this.getPhysicalName(), LOGGER);
    }

    return new ArrayList<ReposMatchColumn>(matchColumns );
}

public List<ReposMatchColumn> getDisplayableMatchColumns( ) throws ReposException {
  if ( matchColumns == null  ) {
    throw new ReposException("There are no match columns loaded in the matching (strip) table " + this.getPhysicalName(), LOGGER);
  }

  return new ArrayList<ReposMatchColumn>(matchColumns );
}


/**
 * Compares trimmed primary keys, so ids padded with trailing spaces still match. Columns without a
 * key are skipped. It returns null when the columns are not loaded.
 */
public ReposMatchColumn getMatchColumnByRowId(String matchColumnRowId)
{
  if (matchColumns == null)
  {
    return null;
  }
  for (ReposMatchColumn matchColumn : matchColumns)
  {
    if ((matchColumn.getPrimaryKey() != null) && (matchColumn.getPrimaryKey().trim().equals(matchColumnRowId.trim())))
    {
      return matchColumn;
    }
  }
  return null;
}

/**
 * The comparison is exact and case-sensitive, unlike doesMatchColumnNameExists below.
 */
public ReposMatchColumn getMatchColumnByPhysicalName(String physicalName)
{
  if (matchColumns == null)
  {
    return null;
  }

  for (ReposMatchColumn matchColumn : matchColumns)
  {
    if (matchColumn.getPhysicalName().equals(physicalName))
    {
      return matchColumn;
    }
  }

  return null;
}
/**
 * Case-insensitive check of the physical name; the columns must be loaded.
 */
public boolean doesMatchColumnNameExists ( String physicalName ) {
  
  for (ReposMatchColumn matchColumn : matchColumns) 
  { 
    if (matchColumn.getPhysicalName().equalsIgnoreCase(physicalName)) {  return true; }
  }
  
  return false;
}
/**
 * True when any match column's trimmed component id equals the trimmed row id. This decides
 * whether a component keeps an MTIP.
 */
public boolean isMatchPathComponentUsedByMatchColumns ( String rowId ) {
	for ( ReposMatchColumn matchColumn : matchColumns ) {
		String pathComponentId = matchColumn.getMatchPathComponentId();
		if ( pathComponentId != null  &&  matchColumn.getMatchPathComponentId().trim().equals(rowId.trim()) )  {
			return true;
		}
	}
	return false;
}


/**
 * The root is checked first, then the child tree is searched depth first. The private overload
 * compares against the id trimmed here.
 */
public ReposMatchPathComponent findMatchPathComponentById ( String rowId )
{
	if ( rootPathComponent != null &&  rootPathComponent.getPrimaryKey().trim().equals(rowId.trim()) ) {
		return rootPathComponent;
	}
	if ( matchPathComponents == null ) {
		return null;
	}
	return findMatchPathComponentById(matchPathComponents,rowId.trim());
}

private ReposMatchPathComponent findMatchPathComponentById ( List<ReposMatchPathComponent> components, String rowId )
{
	for ( ReposMatchPathComponent component : components ) {
		if ( component.getPrimaryKey().trim().equals(rowId) ) {
			return component;
		}
		ReposMatchPathComponent component2 = findMatchPathComponentById(component.getChildComponents(),rowId);
		if ( component2 != null ) {
			return component2;
		}
	}
	return null;
}

/**
 * Searches depth first with a case-insensitive name match, and skips the root by primary key. The
 * root must be set whenever the list is non-empty.
 */
public ReposMatchPathComponent findMatchPathComponentByName ( String name )
{
	return findMatchPathComponentByName(matchPathComponents,name);
}

private ReposMatchPathComponent findMatchPathComponentByName ( List<ReposMatchPathComponent> pathComponents, String name ) {
	if ( pathComponents == null ) {
		return null;
	}
	for ( ReposMatchPathComponent pathComponent : pathComponents ) {
		if ( !pathComponent.getPrimaryKey().equals(this.rootPathComponent.getPrimaryKey())  &&  
				pathComponent.getName().equalsIgnoreCase(name)) 	{
			return pathComponent;
		}
		ReposMatchPathComponent pathComponent2 = findMatchPathComponentByName(pathComponent.getChildComponents(),name);
		if ( pathComponent2 != null ) {
			return pathComponent2;
		}
	}
	return null;
}

/**
 * Same search as the name lookup, but it matches the display name.
 */
public ReposMatchPathComponent findMatchPathComponentByDisplayName ( String name )
{
  return findMatchPathComponentByDisplayName(matchPathComponents,name);
}

private ReposMatchPathComponent findMatchPathComponentByDisplayName ( List<ReposMatchPathComponent> pathComponents,
                                                                       String name )
{
  if ( pathComponents == null ) {
    return null;
  }
  for ( ReposMatchPathComponent pathComponent : pathComponents )
  {
    if ( !pathComponent.getPrimaryKey().equals(this.rootPathComponent.getPrimaryKey())  &&  
        pathComponent.getDisplayName().equalsIgnoreCase(name))  {
      return pathComponent;
    }
    ReposMatchPathComponent pathComponent2 = findMatchPathComponentByDisplayName(pathComponent.getChildComponents(),name);
    if (pathComponent2 != null ) {
      return pathComponent2;
    }
    
  } //end for
    
  return null;
}

/**
 * Returns a new list with the same rules, and throws when key match rules are not loaded.
 */
public List<ReposKeyMatchRule> getKeyMatchRules() throws ReposException
  {
    if (keyMatchRules == null) {
      throw new ReposException("There are no key match rules loaded in the matching (strip) table " + this.getPhysicalName(), LOGGER);
    }
    return new ArrayList<ReposKeyMatchRule>(keyMatchRules);
  }
public ReposKeyMatchRule findKeyMatchRuleByRowid(String rowid) throws ReposException
  {
    if (keyMatchRules == null) {
      throw new ReposException("There are no key match rules loaded in the matching (strip) table " + this.getPhysicalName(), LOGGER);
    }
    for (ReposKeyMatchRule rule : keyMatchRules) {
      if (rule.getPrimaryKey().equals(rowid.trim())) {
        return rule;
      }
    }
    return null;
  }
/**
 * loadKeyMatchRules must run first so that the list exists.
 */
public void addKeyMatchRule(ReposKeyMatchRule rule)
  {
    keyMatchRules.add(rule);
  }

 
  /**
   * The rule leaves the active list and is queued, so the next commit deletes it from storage.
   */
  public void deleteKeyMatchRule(ReposKeyMatchRule rule)
  {
    keyMatchRules.remove(rule);
    deletedKeyMatchRules.add(rule);
  }


  /**
   * Returns the first rule set marked as default, or null if none is.
   */
  public ReposMatchRuleSet getActiveMatchRuleSet()
  {
    for ( ReposMatchRuleSet matchRuleSet : matchRuleSets ) {
      if ( matchRuleSet.isDefault() ) {
        return matchRuleSet;
      }
    }
    return null;
  }


  /**
   * Reads the stored components of the parent table, not the in-memory ones. It returns true if
   * any of them has a trimmed foreign key constraint id equal to the trimmed argument.
   */
  public boolean hasMatchPathComponentsUsingForeignKey( ConnectionData connectionData, String foreignKeyId ) throws ReposException
	{
		try
		{
			QueryCriteriaMatchPathComponentForTable query = new QueryCriteriaMatchPathComponentForTable( getParentTable().getPrimaryKey() );
			DataAccessManager dam = new DataAccessManager( connectionData );
			List<ReposMatchPathComponentDataObject> list = dam.loadDataObjects(DataObjectType.MATCH_PATH_COMPONENT, query);
			for ( Iterator<ReposMatchPathComponentDataObject> i = list.iterator(); i.hasNext(); )
			{
				ReposMatchPathComponentDataObject sourceColumnDataObject = i.next();
				String constraintId = sourceColumnDataObject.getForeignKeyConstraintRowId();
				if ( constraintId != null &&  constraintId.trim().equals(foreignKeyId.trim()) ) {
					return true;
				}
			}
		}
		catch ( DataAccessException exc )
		{
			throw new ReposException(exc,"Could not lookup match column source columns.",LOGGER);
		}

	return false;
	}

	/**
	 * The new column is appended, all columns are renumbered 1 to n in list order, and the rule
	 * sets are updated to the new column list.
	 */
	public ReposMatchColumn addMatchColumn( String matchColumnName, ReposMatchPathComponent pathComponent, List sourceColumns, boolean fuzzyMatch, DatabaseType databaseType, boolean foreignKey )
													throws ReposException
	{
		if ( matchColumns == null )
		{
			matchColumns = Collections.synchronizedList(new ArrayList<ReposMatchColumn>());
		}

		ReposMatchColumn matchColumn = ReposMatchColumn.createMatchColumn(matchColumnName,this,pathComponent,sourceColumns,fuzzyMatch);

		matchColumns.add(matchColumn);
		resequenceMatchColumns();
		updateMatchRuleSets();

		return(matchColumn);
	}
	public ReposMatchColumn addMatchColumn( String matchColumnName, ReposMatchPathComponent pathComponent, List sourceColumns, boolean fuzzyMatch, DatabaseType databaseType )
		throws ReposException
	{
		return addMatchColumn(matchColumnName, pathComponent, sourceColumns, fuzzyMatch, databaseType, false);
	}

	/**
	 * A column that is not in the list causes an exception. Otherwise it is queued for deletion,
	 * which makes the next commit truncate the table, and the remaining columns are renumbered.
	 */
	public void deleteMatchColumn( ReposMatchColumn matchColumn )
	        throws ReposException
	{
		int indexOfMatchColumnToDelete = matchColumns.indexOf(matchColumn);
		if ( indexOfMatchColumnToDelete == -1 )
		{
		  throw new ReposException("Cannot remove match column " + matchColumn.getPhysicalName() + " from matching table "+
				this.getPhysicalName()+" as it isn't part of this table.", LOGGER);
		}
		matchColumns.remove(indexOfMatchColumnToDelete);
		getDeletedMatchColumnsList().add(matchColumn);
		resequenceMatchColumns();
		updateMatchRuleSets();		
	}
	
	/**
	 * Goes through getMatchColumns, so it throws when the columns are not loaded.
	 */
	public boolean containsFuzzyMatchColumns ( ) 
			throws ReposException
	{
		for ( ReposMatchColumn matchColumn : getMatchColumns() )
		{
			if ( matchColumn.isFuzzyColumn() )
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Creates the rule set lists on first use. The new rule set is stored with the table's next
	 * commit.
	 */
	public ReposMatchRuleSet addMatchRuleSet () throws ReposException {
		if ( matchRuleSets == null ) {
			matchRuleSets = Collections.synchronizedList(new ArrayList<ReposMatchRuleSet>());
			deletedMatchRuleSets = Collections.synchronizedList(new ArrayList<ReposMatchRuleSet>());
		}
		ReposMatchRuleSet matchRuleSet = ReposMatchRuleSet.createMatchRuleSetForMatchingTable(this);
		matchRuleSets.add(matchRuleSet);
		return matchRuleSet;
	}

	/**
	 * An unsaved rule set, one with a null key, is simply dropped, and no check is made that it
	 * was in the list. A saved one is matched by trimmed key and queued for deletion. It throws
	 * when no rule sets are loaded or no saved one matches.
	 */
	public void deleteMatchRuleSet( ReposMatchRuleSet matchRuleSetToDelete ) throws ReposException {
		if (matchRuleSets != null) {
			if (matchRuleSetToDelete.getPrimaryKey() == null) {
				matchRuleSets.remove(matchRuleSetToDelete);
				return;
			} else {
				for ( Iterator<ReposMatchRuleSet> matchRuleSetsIterator = matchRuleSets.iterator();matchRuleSetsIterator.hasNext(); ) {
					ReposMatchRuleSet matchRuleSet = matchRuleSetsIterator.next();
					if (matchRuleSet.getPrimaryKey().trim().equals(matchRuleSetToDelete.getPrimaryKey().trim())) {
						matchRuleSetsIterator.remove();
						deletedMatchRuleSets.add(matchRuleSet);
						return;
					}
				}
			}
		}

		throw new ReposException("Cannot remove match rule as it doesn't exist in the matching table "+this.getPhysicalName(), LOGGER);
	} 
	
	/**
	 * Lets each rule set bring itself in line with this table's current match columns. It does
	 * nothing when rule sets are not loaded.
	 */
	public void updateMatchRuleSets()
	        throws ReposException
	{
		if ( matchRuleSets != null )
		{
			Iterator<ReposMatchRuleSet> it = matchRuleSets.iterator();
			while (it.hasNext())
			{
				ReposMatchRuleSet matchRuleSet = it.next();
				matchRuleSet.updateMatchRuleSet(this);
			}
		}
	}

	
	public List<ReposMatchRuleSet> getMatchRuleSets() throws ReposException {
		if ( matchRuleSets == null ) {
			throw new ReposException("There are no match rules loaded in the matching (strip) table "+this.getPhysicalName(), LOGGER);
		}
		return( new ArrayList<ReposMatchRuleSet>(matchRuleSets) );
	}

	/**
	 * Compares trimmed ids on both sides. It throws when rule sets are not loaded.
	 */
	public ReposMatchRuleSet findMatchRuleSetByRowId( String id )throws ReposException {
		 for (ReposMatchRuleSet matchRuleSet : getMatchRuleSets()) {
			 if ( matchRuleSet.getPrimaryKey().trim().equals(id.trim()) ) {
				 return matchRuleSet;
			 }
		 }
		 return null;
	}
	/**
	 * The stored name is trimmed but the argument is not, so callers should pass a name without
	 * padding.
	 */
	public ReposMatchRuleSet findMatchRuleSetByName( String name )throws ReposException {
		 for (ReposMatchRuleSet matchRuleSet : getMatchRuleSets()) {
			 if ( matchRuleSet.getName().trim().equals(name) ) {
				 return matchRuleSet;
			 }
		 }
		 return null;
	}

	/**
	 * Searches every rule of every loaded rule set by trimmed primary key.
	 */
	public ReposMatchRule findMatchRuleByRowId( String id )throws ReposException {
		 for (ReposMatchRuleSet matchRuleSet : getMatchRuleSets()) {
			 for ( ReposMatchRule matchRule : matchRuleSet.getMatchRules() ) {
				 if ( matchRule.getPrimaryKey().trim().equals(id.trim()) ) {
					 return matchRule;
				 }
			 }
		 }
		 return null;
	}


	public void updateMtips(ConnectionData connectionData)
	    throws ReposException
	{
		// Rebuilds the root MTIP and every component MTIP outside a commit. It then sets
		// STRIP_INCOMPLETE_IND on the parent on a connection it opens and closes itself, without
		// truncating any data.
		Map<String, ReposKeyConstraint> keyConstraintMap = getKeyConstraintMap(connectionData);
		updateRootMtip(connectionData);
		updateMtips(connectionData, keyConstraintMap);
		try {
			java.sql.Connection connection = connectionData.getDatabaseConnection();
			try {
				updateIncompleteStripInd(connection);
			} finally {
				if (connection != null) connection.close();
			}
		} catch (DataAccessException | java.sql.SQLException e) {
			throw new ReposException(e, "Error updating Mtips.", LOGGER);
		}
	} //end updateMtips

	

    public void sortMatchColumnsByDisplaySequence() {
        if (matchColumns != null) {
            // Collections.sort is stable, so columns with the same display sequence keep their
            // relative order.
            Collections.sort(matchColumns, REPOS_MATCH_COLUMN_COMPARATOR);
        }
    }

    private static final Comparator<ReposMatchColumn> REPOS_MATCH_COLUMN_COMPARATOR = new Comparator<ReposMatchColumn>() {
        public int compare(ReposMatchColumn matchColumn1, ReposMatchColumn matchColumn2) {
            Integer seq1 = matchColumn1.getDisplaySequence();
            Integer seq2 = matchColumn2.getDisplaySequence();
            return seq1.compareTo(seq2);
        }
    };
	
    /**
     * Numbers the columns 1 to n in their current list order and reports whether any number
     * changed; for example, sequences [5, 2, 9] become [1, 2, 3] and the method returns true.
     * Sorting afterwards keeps the list ordered for callers that edited it directly.
     */
    public boolean resequenceMatchColumns() {
        boolean isChanged = false;
        int displaySequence = 1;
        for (ReposMatchColumn matchColumn : this.matchColumns) {
            if (matchColumn.getDisplaySequence() != displaySequence) {
                matchColumn.setDisplaySequence(displaySequence);
                isChanged = true;
            }
            ++displaySequence;
        }
        this.sortMatchColumnsByDisplaySequence();
        return isChanged;
    }

	/**
	 * @return Returns the flagForColumnChange.
	 */
	public boolean isFlagForColumnChange() {
		return this.flagForColumnChange;
	}
	/**
	 * @param flagForColumnChange The flagForColumnChange to set.
	 */
	public void setFlagForColumnChange(boolean flagForColumnChange) {
		this.flagForColumnChange = flagForColumnChange;
	}
	/**
	 * @return Returns the rootPathComponent.
	 */
	public ReposMatchPathComponent getRootPathComponent() {
		return this.rootPathComponent;
	}
	/**
	 * @param rootPathComponent The rootPathComponent to set.
	 */
	public void setRootPathComponent(ReposMatchPathComponent rootPathComponent) {
		this.rootPathComponent = rootPathComponent;
	}
	
	/**
	 * Orders source columns by ascending display sequence, which fixes their order in concatenated
	 * match values.
	 */
	private static final Comparator<ReposMatchColumnSourceColumn> SOURCE_COLUMN_COMPARATOR = new Comparator<ReposMatchColumnSourceColumn>()
	{
		public int compare(ReposMatchColumnSourceColumn sourceColumn1, ReposMatchColumnSourceColumn sourceColumn2 )
		{
			int seq1 = sourceColumn1.getDisplaySequence();
			int seq2 = sourceColumn2.getDisplaySequence();

			if ( seq1 < seq2 )
			{
				return( -1 );
			}
			else if ( seq1 > seq2 )
			{
				return( 1 );
			}
			else
			{
				return( 0 );
			} 
		}
	};

    private static final long serialVersionUID = 1L;
	
    /**
     * Read by the connection-based commit to rebuild the root MTIP and to refresh the MTIPs of
     * other matching tables. It stays set after commit until a caller clears it.
     */
    private boolean excludeFromMatchChanged = false;
	
    public boolean isExcludeFromMatchChanged() {
        return excludeFromMatchChanged;
    }
    
    public void setExcludeFromMatchChanged(boolean excludeFromMatchChanged) {
        this.excludeFromMatchChanged = excludeFromMatchChanged;
    }
	
	
}
