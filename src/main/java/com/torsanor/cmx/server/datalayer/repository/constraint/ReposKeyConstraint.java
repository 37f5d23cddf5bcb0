/*
 * Models one repository key constraint (a primary key, unique key, foreign key or index) as a
 * header data object plus an ordered list of column data objects, with the owning table and, for
 * foreign keys, the parent table attached. Static loaders query the repository through
 * DataAccessManager and assemble instances; some loads are cached in ServerCache. Static factories
 * build new instances flagged as new. commit stores the header and then its columns inside a
 * single transaction, issues ALTER TABLE DDL for database-enforced constraints other than primary
 * keys, and creates companion non-unique indexes for code-enforced foreign keys; delete undoes
 * this. A second commit/delete pair works on an in-memory MrmRepository instead of the database,
 * and both paths need the tables attached before column lookups, description building or deletion.
 */
package com.torsanor.cmx.server.datalayer.repository.constraint;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectControl;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaSystemIndicator;
import com.torsanor.cmx.server.datalayer.access.queries.constraint.QueryCriteriaKeyConstraint;
import com.torsanor.cmx.server.datalayer.access.queries.constraint.QueryCriteriaKeyConstraintForInterTableRelMatching;
import com.torsanor.cmx.server.datalayer.access.queries.constraint.QueryCriteriaKeyConstraintOnTable;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaCompound;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaLookupDisplayColumn;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposExceptionError;
import com.torsanor.cmx.server.datalayer.repository.ReposNewObjectException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectDeleteControl;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.SystemTables;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.I18N;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.EnforcementType;
import com.torsanor.util.database.ddl.AddConstraintBuilder;
import com.torsanor.util.database.ddl.DropConstraintBuilder;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.ForeignKeyDefinition;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.IndexDefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposKeyConstraint extends ReposObjectControlAdapter implements ReposObject, ReposObjectDeleteControl, Serializable, ConvertableDataObject
{
    /**
     * Property key set by flagIndexOnFkChanged. commit reads it through wasIndexOnFkChanged to
     * decide whether to run manageIndexOnFkChange, and then removes it so the index work happens
     * only once per change.
     */
    private static final String WAS_INDEX_ON_FK_MODIFIED = "was_index_on_fk_modified";
    /**
     * Length cap that applies only to generated descriptions of constraints that are not foreign
     * keys; a longer description is rebuilt with "(MULTIPLE COLUMNS)" in place of the column list.
     */
    private static final Integer MAX_DESC_LENGTH = new Integer(255);

    /**
     * Header row of the constraint. Almost every getter and predicate reads through it without a
     * null check, so an instance made with the no-argument constructor fails on those calls until
     * this is set.
     */
    private ReposKeyConstraintDataObject constraintDataObject;
    /**
     * Column entries in the order they were added. commit numbers them 1..n in this order, and the
     * first entry is the one used for index management, lookups and the xref column.
     */
    private List<ReposKeyConstraintColumnDataObject> constraintColumnDataObjectList = Collections.synchronizedList(new ArrayList<ReposKeyConstraintColumnDataObject>());

    /**
     * Resolved tables. Both stay null until a factory, a loader, getConstraintTableInformation or
     * loadTablesIntoConstraints sets them; getConstraintColumns returns null and delete throws
     * while constraintTable is null. parentTable is only meaningful for foreign keys.
     */
    private ReposTable constraintTable = null;
    private ReposTable parentTable = null;

    //clustered is only applied to the ALTER TABLE DDL for DB2
    private boolean clustered = false;

    /**
     * Stored enforced-method values. With DB, commit emits ADD CONSTRAINT DDL for enforced,
     * non-primary-key constraints. With CODE, no DDL is issued, and new foreign keys may get
     * system non-unique indexes instead.
     */
    public static final String ENFORCED_BY_DATABASE = "DB";
    public static final String ENFORCED_BY_CODE = "CODE";

    private static Category log = Category.getInstance(ReposKeyConstraint.class);

    private static final long serialVersionUID = 1L;

    /**************************************************************************************
     *                        Constructor and basic get/set methods
     **************************************************************************************/

    public ReposKeyConstraint() {}

    /**
     * Wraps an existing header with no column entries and no tables attached; the new-object flag
     * is not set here, so commit treats the instance as existing.
     */
    public ReposKeyConstraint(ReposKeyConstraintDataObject constraintDataObject)
    {
        this.constraintDataObject = constraintDataObject;
    }

    /**
     * Appends the entries in iteration order. Every element must be a
     * ReposKeyConstraintColumnDataObject, or the cast throws ClassCastException; the list itself
     * must not be null.
     */
    public ReposKeyConstraint(ReposKeyConstraintDataObject constraintDataObject, List keyConstraintColumnDataObjectList)
    {
        this(constraintDataObject);
        Iterator keyConstraintColumnDataObjectIterator = keyConstraintColumnDataObjectList.iterator();
        while (keyConstraintColumnDataObjectIterator.hasNext())
        {
            ReposKeyConstraintColumnDataObject constraintColumn = (ReposKeyConstraintColumnDataObject)keyConstraintColumnDataObjectIterator.next();
            addConstraintColumn(constraintColumn);
        }
    }

    /**
     * Starts a new constraint on a base object by creating the data access object directly. Only
     * the constraint-table row id is set, so the constraint type, enforcement fields and columns
     * are still unset when it is returned. The base object is attached as constraintTable, so
     * column lookups work without a reload.
     */
    public static ReposKeyConstraint create(ReposBaseObject baseObject)
    {
        ReposKeyConstraintDataAccessObject c = new ReposKeyConstraintDataAccessObject();
        c.setConstraintTableRowId(baseObject.getPrimaryKey());
        ReposKeyConstraint x = new ReposKeyConstraint(c);
        x.flagAsNewObject();
        x.constraintTable = baseObject;
        return x;
    }

    /**
     * Appends without a duplicate check; adding the same column twice gives two entries and two
     * column rows at commit.
     */
    private void addConstraintColumn(ReposKeyConstraintColumnDataObject constraintColumnDataObject)
    {
        constraintColumnDataObjectList.add(constraintColumnDataObject);
    }

    /**
     * Header preset as enforced (indicator 1) with the DB method. The primary key, unique key and
     * index factories use it; foreign keys get their enforcement fields from
     * virtualizeKeyConstraint instead.
     */
    private static ReposKeyConstraintDataObject createDatabaseEnforcedConstraintDataObject() throws DataAccessException
    {
        ReposKeyConstraintDataObject constraintDataObject = new DataAccessManager().createDataObject(DataObjectType.KEY_CONSTRAINT);
        constraintDataObject.setEnforcedIndicator(1);
        constraintDataObject.setEnforcedMethod(ENFORCED_BY_DATABASE);
        return constraintDataObject;
    }

    /**************************************************************************************
     *               Methods to load a constraint fron/to the repository
     **************************************************************************************/

    public static ReposKeyConstraint getPrimaryKeyOnTable(ConnectionData connectionData, ReposTable table) throws ReposException
    {
        // Passes restrictQuery 0, so the query is not limited to the constraint-table side. When
        // several constraints match, the result is the first value of a list built from a HashMap,
        // so which one is returned is not defined by query order.
        List list = getConstraintsOnTable(connectionData, table, ConstraintType.PRIMARY_KEY, 0);
        if (list.size() == 0)
            return null;
        else
            return (ReposKeyConstraint)list.get(0);
    }

    /**
     * Loads in two stages, headers and then columns, and caches each result list separately under
     * the cache name and a key made from the table key, the type code (empty when the type is
     * null) and restrictQuery. For example, table key T1 with a null type and restrictQuery 1
     * gives the header key "T1||1" and the column key "T1||1|Col".
     */
    public static List getConstraintsOnTable(ConnectionData connectionData, ReposTable table, ConstraintType constraintType, int restrictQuery) throws ReposException
    {
        log.debug("Getting key constraint information for table " + table.getPhysicalName());
        try
        {
            String cacheName = "sif.ReposKeyConstraints";
            String key = table.getPrimaryKey() + "|" + (constraintType == null ? "" : constraintType.getCode()) + "|" + restrictQuery;
            // A null result means a cache miss. The DISABLE_WHEN_LOCK type is passed on every get
            // and put for this cache.
            List keyConstraintDataObjectObjects = (List)ServerCache.getServerCache().get(ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheName,connectionData,key);

            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            if(keyConstraintDataObjectObjects == null){
                QueryCriteriaKeyConstraintOnTable constraintsQuery = new QueryCriteriaKeyConstraintOnTable(table.getPrimaryKey(), constraintType);
                // 1 restricts to the constraint table, 2 to the parent table, anything else doesn't restrict
                switch (restrictQuery)
                {
                    case 1: constraintsQuery.restrictToConstraintTable(); break;
                    case 2: constraintsQuery.restrictToParentTable(); break;
                }

                keyConstraintDataObjectObjects = dataAccessManager.loadDataObjects(DataObjectType.KEY_CONSTRAINT, constraintsQuery);
                // Lists are stored even when empty, so a repeat call with the same key finds an
                // empty list in the cache and skips the query.
                ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheName,connectionData,key,keyConstraintDataObjectObjects);
            }
            // With no headers, an empty list is returned and the column query is never run.
            if (keyConstraintDataObjectObjects.size() > 0)
            {
                Map allConstraintsMap = new HashMap();
                Iterator keyConstraintsDataObjectIterator = keyConstraintDataObjectObjects.iterator();
                while (keyConstraintsDataObjectIterator.hasNext())
                {
                    ReposKeyConstraintDataObject keyConstraintDataObject = (ReposKeyConstraintDataObject)keyConstraintsDataObjectIterator.next();
                    ReposKeyConstraint keyConstraint = new ReposKeyConstraint(keyConstraintDataObject);
                    // The given table goes onto the constraint-table side when the stored row id,
                    // trimmed of padding, equals the table key, and onto the parent side
                    // otherwise. The other side stays null until loadTablesIntoConstraints or
                    // getConstraintTableInformation fills it.
                    if (keyConstraintDataObject.getConstraintTableRowId().trim().equals(table.getPrimaryKey()))
                        keyConstraint.constraintTable = table;
                    else
                        keyConstraint.parentTable = table;
                    // Keyed by the trimmed header key so that column rows can be joined back; a
                    // repeated key in the result keeps only the last instance.
                    allConstraintsMap.put(keyConstraintDataObject.getPrimaryKey().trim(), keyConstraint);
                }

                key = table.getPrimaryKey() + "|" + (constraintType == null ? "" : constraintType.getCode()) + "|" + restrictQuery + "|Col";
                List keyConstraintColumnDataObjectObjects = (List)ServerCache.getServerCache().get(ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheName,connectionData,key);
                if(keyConstraintColumnDataObjectObjects == null){
                    // Columns for all loaded headers are fetched in one query, keyed by the array
                    // of header keys.
                    keyConstraintColumnDataObjectObjects = dataAccessManager.loadDataObjects(DataObjectType.KEY_CONSTRAINT_COLUMN, new QueryCriteriaKeyConstraint(ReposUtil.getArrayOfDataObjectKeys(keyConstraintDataObjectObjects)));
                    ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheName,connectionData,key,keyConstraintColumnDataObjectObjects);
                }
                Iterator keyConstraintColumnDataObjectIterator = keyConstraintColumnDataObjectObjects.iterator();
                while (keyConstraintColumnDataObjectIterator.hasNext())
                {
                    ReposKeyConstraintColumnDataObject keyConstraintColumnDataObject = (ReposKeyConstraintColumnDataObject)keyConstraintColumnDataObjectIterator.next();
                    String constraintPrimaryKey = keyConstraintColumnDataObject.getPrimaryKey().trim();
                    // A column row carries its constraint's key as its own primary key (commit
                    // sets it that way), which is how it is matched to its header here. A row with
                    // no matching header aborts the whole load with a ReposException.
                    ReposKeyConstraint keyConstraint = (ReposKeyConstraint)allConstraintsMap.get(constraintPrimaryKey);
                    if (keyConstraint == null)
                        throw new ReposException("Found column information for key constraint " + constraintPrimaryKey + " that doesn't exist", log);
                    keyConstraint.addConstraintColumn(keyConstraintColumnDataObject);
                }
                // The returned order is HashMap value order, not the order of the query results.
                return new ArrayList(allConstraintsMap.values());
            }
            else
                return new ArrayList();
        }
        catch (DataAccessException e)
        {
            // Data access failures surface as ReposException, which is the only checked exception
            // callers see from this method.
            throw new ReposException(e, "Couldn't load the key constraint information due to data access error.", log);
        }
    }

    /**
     * Loads at most one constraint of the given type that involves the column; when
     * restrictToConstraintColumn is set, the match is limited to the constraint-table side.
     * Results are not cached. The column's owning table is always attached as constraintTable and
     * parentTable stays null, even when the match was on the parent side.
     */
    private static ReposKeyConstraint getConstraintOnColumnHelper(ConnectionData connectionData, ReposColumn column, ConstraintType constraintType, boolean restrictToConstraintColumn) throws ReposException
    {
        // constraintType is dereferenced for the log text, so a null type throws here.
        log.debug("Getting key constraint information for column with ROWID " + column.getPrimaryKey() + " of type " + constraintType.getDisplayName());
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            QueryCriteriaKeyConstraintOnTable queryCritera = new QueryCriteriaKeyConstraintOnTable(
                column.getOwningTable().getPrimaryKey(), column.getPrimaryKey(), constraintType);

            if (restrictToConstraintColumn)
                queryCritera.restrictToConstraintTable();
            ReposKeyConstraintDataObject keyConstraintDataObject = dataAccessManager.loadDataObject(DataObjectType.KEY_CONSTRAINT, queryCritera);

            if(keyConstraintDataObject == null)
                return null;

            // Columns are loaded by the header's trimmed row id, the same value that column rows
            // store as their key.
            List keyConstraintColumnDataObject = dataAccessManager.loadDataObjects(DataObjectType.KEY_CONSTRAINT_COLUMN, new QueryCriteriaKeyConstraint(keyConstraintDataObject.getRowId().trim()));
            ReposKeyConstraint keyConstraint = new ReposKeyConstraint(keyConstraintDataObject, keyConstraintColumnDataObject);
            keyConstraint.constraintTable = column.getOwningTable();

            return keyConstraint;
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't load the key constraint information due to data access error.", log);
        }
    }

    public String getPrimaryKey()
    {
        // Stored keys can carry padding, so the key is trimmed; a null key stays null, which
        // equals and hashCode rely on.
        return (constraintDataObject.getPrimaryKey() == null ? null : constraintDataObject.getPrimaryKey().trim());
    }

    public ReposObject duplicate()
    {
        // Only the header is duplicated. The copy has no column entries and no tables attached.
        return new ReposKeyConstraint((ReposKeyConstraintDataObject)constraintDataObject.duplicate());
    }

    public ReposKeyConstraintDataObject getMetaData()
    {
        return constraintDataObject;
    }

    /**************************************************************************************
     *               Methods to commit or delete a constraint to the repository
     **************************************************************************************/

    public void commit(ConnectionData connectionData) throws ReposException
    {
        // Committing requires at least one column entry; this is checked before any transaction
        // starts.
        if (constraintColumnDataObjectList.isEmpty())
            throw new ReposException("The constaint has no column information yet, so it cannot be committed", log);
        oldCommitWarning(connectionData);

        try
        {
            ((ConnectionDataDetails)connectionData).startSingleTransaction();
            try
            {
                // needIndex is evaluated first, while the object still counts as new and before
                // anything is written. When it throws, it rolls the single transaction back
                // itself.
                boolean needIndex = this.needIndex(connectionData, getFirstConstraintColumn());
                // For a new, unnamed header this also generates the primary key, which the column
                // rows below need as their row id.
                if (constraintDataObject.getKeyConstraintName() == null)
                    generateConstraintName(connectionData);

                // Tables are needed for the description and for the physical names used in the
                // DDL, so they are loaded on demand.
                if (constraintTable == null)
                    getConstraintTableInformation(connectionData);
                // Only new constraints get a generated description; it comes out null when a
                // needed table is missing.
                if (isNewObject())
                    constraintDataObject.setDescription(getGeneratedDescription());

                // A new unique key first removes the non-unique index that a foreign key with
                // index-on-fk keeps on the same first column.
                if (isNewObject() && isUniqueKeyConstraint())
                    destroyNonUniqueIndexFirst(connectionData);

                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                // The header is committed before its columns so that its primary key exists for
                // them.
                dataAccessManager.commit(constraintDataObject);

                // Sequences are reassigned on every commit in list order, replacing any values set
                // earlier. Three entries get 1, 2 and 3, in list order.
                int columnSequenceNumber = 1;
                Iterator iter = constraintColumnDataObjectList.iterator();
                while (iter.hasNext())
                {
                    ReposKeyConstraintColumnDataObject columnConstaintDataObject = (ReposKeyConstraintColumnDataObject)iter.next();
                    // The column row id is set to the constraint's key; getConstraintsOnTable and
                    // getConstraints use this value to group columns under their header.
                    columnConstaintDataObject.setRowId(constraintDataObject.getPrimaryKey());
                    columnConstaintDataObject.setColumnSequence(columnSequenceNumber++);
                    dataAccessManager.commit(columnConstaintDataObject);
                }

                if (isNewObject())
                {
                    // A new constraint with no enforced method is treated as database-enforced.
                    if (getEnforcedMethod() == null)
                        setEnforcedMethod(ENFORCED_BY_DATABASE);
                    // DDL is issued only for enforced, non-primary-key constraints using the DB
                    // method; code-enforced and virtual ones exist only as repository rows.
                    if (isEnforced() && getConstraintType() != ConstraintType.PRIMARY_KEY && getEnforcedMethod().equals(ENFORCED_BY_DATABASE))
                    {
                        Iterator constaintColumnInterator = constraintColumnDataObjectList.iterator();
                        constaintColumnInterator = constraintColumnDataObjectList.iterator();
                        // The first column goes into the builder constructor and the loop below
                        // appends the rest. For foreign keys, the parent columns are appended in
                        // the same order, so the pairs stay aligned by position.
                        ReposKeyConstraintColumnDataObject constraintColumnDataObject = (ReposKeyConstraintColumnDataObject)constaintColumnInterator.next();
                        AddConstraintBuilder addConstraintBuilder = new AddConstraintBuilder(constraintTable.getPhysicalName(), constraintDataObject.getKeyConstraintName(), getConstraintType(),
                            this.constraintTable.getColumnByRowId(constraintColumnDataObject.getConstraintColumnRowId()).getPhysicalName());
                        if (isForeignKeyConstraint())
                        {
                            addConstraintBuilder.setParentTable(parentTable.getPhysicalName());
                            addConstraintBuilder.addParentColumn(parentTable.getColumnByRowId(constraintColumnDataObject.getParentColumnRowId()).getPhysicalName());
                            addConstraintBuilder.setEnforcementType(getEnforcementType());
                            // On Oracle, foreign keys are created deferrable; unique keys receive
                            // the same setting in the branch below.
                            if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
                            	addConstraintBuilder.setDeferrable();
                        }
                        else
                        	if (isUniqueKeyConstraint())
                        		if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
                        			addConstraintBuilder.setDeferrable();
                        while (constaintColumnInterator.hasNext())
                        {
                            constraintColumnDataObject = (ReposKeyConstraintColumnDataObject)constaintColumnInterator.next();
                            addConstraintBuilder.addColumn(this.constraintTable.getColumnByRowId(constraintColumnDataObject.getConstraintColumnRowId()).getPhysicalName());
                            if (isForeignKeyConstraint())
                                addConstraintBuilder.addParentColumn(parentTable.getColumnByRowId(constraintColumnDataObject.getParentColumnRowId()).getPhysicalName());
                        }
                    
                        // On Oracle, the constraint is placed in the constraint table's index
                        // space.
                        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
                        {
                          	addConstraintBuilder.setTableSpace(constraintTable.getIndexSpaceName());
                        }
                        
                    
                        // Only DB2 receives the clustered setting from setClustered; other
                        // databases ignore it.
                        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2))
                        {
                    	    addConstraintBuilder.setClustered(this.clustered);
                        }
                        
                        try
                        {
                            dataAccessManager.executeDdl(addConstraintBuilder);
                        }
                        catch (Exception exc)
                        {
                            try
                            {
                                // When the DDL fails, the rows committed above are removed through
                                // delete. A failure of that cleanup is only logged, so the
                                // original DDL exception is what reaches the caller: as
                                // UNIQUE_CONSTRAINT_VIOLATION for unique keys and as
                                // ReposNewObjectException for everything else.
                                delete(connectionData);
                            }
                            catch (Exception exc2)
                            {
                                log.error("problem deleting after an exception, " + exc, exc2);
                            }
                            if (isUniqueKeyConstraint())
                                throw new ReposException(ReposExceptionError.UNIQUE_CONSTRAINT_VIOLATION, getPrimaryKey(), exc);
                            else
                                throw new ReposNewObjectException(exc, "problem executing DDL " + getPrimaryKey() + " " + addConstraintBuilder);
                        }
                    }
                    // When needIndex said so, a system non-unique index on the first constraint
                    // column is committed through a nested commit call. That call does not recurse
                    // further, because needIndex is false for anything that is not a foreign key.
                    if (needIndex)
                    {
                        ReposColumn constraintColumn = getConstraintColumns().get(0);
                        ReposKeyConstraint keyConstraint = ReposKeyConstraint.createNonUniqueIndexConstraint(constraintColumn);
                        keyConstraint.setAsSystemConstraint(true);
                        keyConstraint.commit(connectionData);
                    }
                    // manage the index on the xref column of a new user foreign key
                    if (isNewObject() && isForeignKeyConstraint() && !isSystemConstraint() && getConstraintTable() instanceof ReposBaseObject)
                    {
                        // For a new user foreign key on a base object, the matching
                        // cross-reference column also gets a system non-unique index when
                        // needIndex finds nothing covering it. needIndex only raises an error for
                        // the first constraint column, so an existing user index here simply means
                        // no index is added.
                        ReposColumn constraintXrefColumn = getConstraintXRefColumn(connectionData);
                        if (needIndex(connectionData, constraintXrefColumn))
                        {
                            ReposKeyConstraint xrefKeyConstraint = ReposKeyConstraint.createNonUniqueIndexConstraint(constraintXrefColumn);
                            xrefKeyConstraint.setAsSystemConstraint(true);
                            xrefKeyConstraint.commit(connectionData);
                        }
                    }
                }
                // Runs only after flagIndexOnFkChanged was called; it adds or drops the companion
                // indexes to match the current index-on-fk setting.
                if (isForeignKeyConstraint() && wasIndexOnFkChanged())
                    manageIndexOnFkChange(connectionData);

                // A lookup set through setLookupDisplayColumn is stored on its column only here,
                // and the property is removed so a later commit does not repeat it.
                ReposColumn columnWithLookup = (ReposColumn)getPropertyObject("columnWithLookup");
                if (columnWithLookup != null)
                {
                    columnWithLookup.commit(connectionData);
                    removeProperty("columnWithLookup");
                }
                // The flags are cleared only when every step succeeded; after an exception the
                // object still counts as new and changed, so a retry repeats the creation steps.
                clearNewObjectFlag();
                clearIndexOnFkChanged();
            }
            finally
            {
                ((ConnectionDataDetails)connectionData).endSingleTransaction();
            }
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't commit the repository object due to data access error", log);
        }
    }
    
    /**
     * Builds the model object from the header. Foreign keys become MrmForeignKey and non-unique
     * indexes become MrmIndex, each with this constraint's column entries added; any other type is
     * handled by the superclass. A new object is given a generated row id and is registered in the
     * repository's foreign key list or in its table's index list.
     */
    public HubObject getHubObject(MrmRepository repository)
    {
        HubObject result;
        if (isForeignKeyConstraint())
        {
            MrmForeignKey keyConstraint = (MrmForeignKey)createMrmObject(constraintDataObject);
            keyConstraint.getKeyConstraintColumns().addAll(constraintColumnDataObjectList);
            if (isNewObject())
            {
                constraintDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
                repository.getForeignKeys().add(keyConstraint);
            }
            result = keyConstraint;
        }
        else if (isNonUniqueIndexConstraint())
        {
            MrmIndex index = (MrmIndex)createMrmObject(constraintDataObject);
            index.getKeyConstraintColumns().addAll(constraintColumnDataObjectList);
            if (isNewObject())
            {
                constraintDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
                // The constraint table must already be present in the repository; a missing table
                // leaves table null and the add below throws.
                MrmTable table = repository.findTableById(constraintDataObject.getConstraintTableRowId());
                table.getIndexes().add(index);
            }
            // Columns without a sequence are numbered after the highest existing one, in list
            // order. For example, sequences 1, null, 3, null become 1, 4, 3, 5.
            int seqNo = 0;
            for (ReposKeyConstraintColumnDataObject keyColumn : index.getKeyConstraintColumns())
                if (keyColumn.getColumnSequence() != null && keyColumn.getColumnSequence().intValue() > seqNo)
                    seqNo = keyColumn.getColumnSequence();
            for (ReposKeyConstraintColumnDataObject keyColumn : index.getKeyConstraintColumns())
                if (keyColumn.getColumnSequence() == null)
                {
                    seqNo++;
                    keyColumn.setColumnSequence(seqNo);
                }
            result = index;
        }
        else
            result = super.getHubObject(repository);
        return result;
    }   
    
    /**
     * Repository-only commit: no transaction and no DDL. getHubObject has already registered a new
     * object, so the new case only sets the description and clears the flag. For an existing
     * object, the stored model entry found by key gets this object's data and column list copied
     * over it.
     */
    public void commit(ConnectionData connectionData, MrmRepository repository) throws ReposException
    {        
        if (constraintColumnDataObjectList.isEmpty())
            throw new ReposException("The constaint has no column information yet, so it cannot be committed", log);
        MrmKeyConstraint keyConstraint = (MrmKeyConstraint)getHubObject(repository);
        if (!isNewObject())
        {
            // The stored entry is looked up among foreign keys only; when none is found, nothing
            // is replaced.
            MrmKeyConstraint oldKeyConstraint = repository.findForeignKeyById(getPrimaryKey());
            if (oldKeyConstraint != null)
            {
                oldKeyConstraint.setDataObject(keyConstraint.getDataObject());
                oldKeyConstraint.getKeyConstraintColumns().clear();
                oldKeyConstraint.getKeyConstraintColumns().addAll(keyConstraint.getKeyConstraintColumns());
            }
        }
        else
        {
            constraintDataObject.setDescription(getGeneratedDescription());
            clearNewObjectFlag();
        }
        // A pending lookup column is committed into the same repository model and then removed,
        // matching the database commit path.
        ReposColumn columnWithLookup = (ReposColumn)getPropertyObject("columnWithLookup");
        if (columnWithLookup != null)
        {
            columnWithLookup.commit(connectionData, repository);
            removeProperty("columnWithLookup");
        }
    }

    /**
     * Looks up a foreign key on the first constraint column on either side. Only when that key has
     * index-on-fk set is the non-unique index on the same column loaded and deleted, inside the
     * caller's transaction.
     */
    private void destroyNonUniqueIndexFirst(ConnectionData connectionData) throws ReposException
    {
        ReposColumn constraintColumn = getFirstConstraintColumn();
        ReposKeyConstraint fkOnConstraintColumn = getConstraintOnColumn(connectionData, constraintColumn, ConstraintType.FOREIGN_KEY);
        if (fkOnConstraintColumn == null)
            return;
        // if the fk carries an index, delete that index first
        if (fkOnConstraintColumn.isIndexOnFk())
        {
            ReposKeyConstraint nuiOnConstraintColumn = getConstraintOnColumn(connectionData, constraintColumn, ConstraintType.NON_UNIQUE_INDEX);
            nuiOnConstraintColumn.delete(connectionData);
        }
    }

    /**
     * Manages the non-unique indexes on the FK column and its xref column after the index-on-fk flag changed.
     * When the flag is off, the non-unique indexes on both columns are dropped.
     * When the flag is on, a non-unique index is created on the FK column unless a unique key covers it,
     * and one is always created on the xref column.
     */
    private void manageIndexOnFkChange(ConnectionData connectionData) throws ReposException
    {
        // A cleared flag means drop. Either the FK-column index or the xref-column index may be
        // missing.
        Boolean dropIndexOnFk = !isIndexOnFk();
        // 1. getting constraint or constraint-related staff
        ReposColumn fkCol = getFirstConstraintColumn();
        // The xref column is resolved before either branch, so the constraint table must be a
        // ReposBaseObject that has a cross-reference table.
        ReposKeyConstraint fkNui = null;
        ReposColumn xrefFkCol = getConstraintXRefColumn(connectionData);
        ReposKeyConstraint xrefFkNui = null;
        // 2. dropping or creating indexes 
        if (dropIndexOnFk)
        {
            // Each drop is skipped when no index is found, so a missing index does not stop the
            // other one from being dropped.
            fkNui = getConstraintOnColumn(connectionData, fkCol, ConstraintType.NON_UNIQUE_INDEX);
            if (fkNui != null)
                fkNui.delete(connectionData);
            xrefFkNui = getConstraintOnColumn(connectionData, xrefFkCol, ConstraintType.NON_UNIQUE_INDEX);
            if (xrefFkNui != null)
                xrefFkNui.delete(connectionData);
        }
        else
        {
            // a unique key on the fk column already provides an index
            ReposKeyConstraint fkUnique = getConstraintOnColumn(connectionData, fkCol, ConstraintType.UNIQUE_KEY);
            if (fkUnique == null)
            {
                fkNui = createNonUniqueIndexConstraint(fkCol);
                fkNui.setAsSystemConstraint(true);
                fkNui.commit(connectionData);
            }
            // The xref-column index is created without first looking for an existing one.
            xrefFkNui = createNonUniqueIndexConstraint(xrefFkCol);
            xrefFkNui.setAsSystemConstraint(true);
            xrefFkNui.commit(connectionData);
           
        }
    }

    /**
     * Casts the constraint table to ReposBaseObject and uses the physical name of the first
     * constraint column to find its counterpart in the cross-reference table through
     * getColumnViaParent.
     */
    private ReposColumn getConstraintXRefColumn(ConnectionData connectionData) throws ReposException
    {
        ReposBaseObject baseObject = (ReposBaseObject)getConstraintTable();
        ReposColumn constraintColumn = getConstraintColumns().get(0);
        ReposCrossReferenceTable crossReferenceTable = baseObject.getCrossReferenceTable(connectionData);
        return crossReferenceTable.getColumnViaParent(constraintColumn.getPhysicalName());
    }

    /**
     * Returns true when a new, non-system, code-enforced foreign key with index on fk needs a non-unique
     * index on the given column, i.e. no non-unique index or unique key covers the column yet.
     * Throws if the first constraint column is already covered by a non-system index.
     */
    private boolean needIndex(ConnectionData connData, ReposColumn consColumn) throws ReposException, DataAccessException
    {
        if (isNewObject() && isForeignKeyConstraint() && !isSystemConstraint() &&
                !(constraintTable instanceof ReposPackage) && getEnforcedMethod().equals(ENFORCED_BY_CODE) &&
                isIndexOnFk())
        {
            // An existing non-unique index is looked for first and a unique key second; either one
            // covers the column.
            ReposKeyConstraint cons = getConstraintOnColumn(connData, consColumn, ConstraintType.NON_UNIQUE_INDEX);
            if (cons == null)
                cons = getConstraintOnColumn(connData, consColumn, ConstraintType.UNIQUE_KEY);
            if (cons == null)
                return true;
            else
            {
                // The error applies only to the first constraint column. Other columns, such as
                // the xref column, are allowed a covering user index and just get no new one.
                if (consColumn.equals(getFirstConstraintColumn()))
                {
                    if (!cons.isSystemConstraint())
                    {
                        ((ConnectionDataDetails)connData).rollbackSingleTransaction();
                        throw new ReposException("SIP-10339", new Object[]{cons.getName(), consColumn.getDisplayName()}, null, null);
                    }
                }
                return false;
            }
        }
        return false;
    }
    
    public boolean isCommitNeeded()
    {        
        // The header is checked first, then each column entry; the first changed one returns true.
        boolean changed = isChanged(constraintDataObject);
        if (changed)
            return true; 
        if (constraintColumnDataObjectList != null)
        { 
            for (ReposKeyConstraintColumnDataObject constr : constraintColumnDataObjectList)
            {
                if (isChanged(constr))
                    return true;
            }
        }
        return false;
    }
    
    private static boolean isChanged(DataObject obj)
    {
        // New and null data objects count as changed as well, so an uncommitted constraint always
        // needs a commit.
        return obj.hasChanged() || obj.isNew() || obj.isNull();
    }
    
    public void delete(ConnectionData connectionData) throws ReposException
    {
        // The table is needed both for the physical name in the DROP DDL and for resolving
        // columns.
        if (constraintTable == null)
            throw new ReposException("The table to which the constraint belongs is not loaded, so cannot delete constraint.", log);
        oldCommitWarning(connectionData);

        try
        {
            ((ConnectionDataDetails)connectionData).startSingleTransaction();
            try
            {
                // Columns whose row id the table does not know come back as null, so they are
                // skipped by the null test below.
                Iterator iterator = getConstraintColumns().iterator();
                while(iterator.hasNext())
                {
                    ReposColumn column = (ReposColumn)iterator.next();
                    // Only foreign-key columns with a lookup have their lookup removed, first on
                    // the base column and then on each staging column of a base object.
                    if (column != null && column.hasLookupAttached() && isForeignKeyConstraint())
                    {
                        column.getMetaData().setLookupColumnRowId(null);
                        ReposTable table = column.getOwningTable();
                        if(table instanceof ReposBaseObject)
                        {
                            ReposBaseObject baseObject = (ReposBaseObject)table;
                            if (baseObject.hasStagingTables())
                            {
                                Map map = baseObject.getStagingTables();
                                Iterator iterator2 = map.values().iterator();
                                while (iterator2.hasNext())
                                {
                                    ReposStagingTable stagingTable = (ReposStagingTable)iterator2.next();
                                    // Staging columns are matched by the base column's physical
                                    // name, and only those that have a lookup of their own are
                                    // changed and committed.
                                    ReposColumn stagingColumn = stagingTable.getColumnViaParent(column.getPhysicalName());
                                    if (stagingColumn != null && stagingColumn.hasLookupAttached())
                                    {
                                        stagingColumn.setLookupDisplayColumn(null);
                                        stagingColumn.commit(connectionData);
                                    }
                                }
                            }                            
                        }
                        column.commit(connectionData);
                    }
                }
                // The header is committed as deleted before any DDL runs, inside the same single
                // transaction.
                constraintDataObject.markAsDeleted();
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                dataAccessManager.commit(constraintDataObject);

                // DROP DDL is issued only for enforced constraints. Its exceptions are ignored, so
                // a constraint already missing from the database does not stop the repository
                // delete.
                if (isEnforced())
                {
                    DropConstraintBuilder dropConstraintBuilder = new DropConstraintBuilder(constraintTable.getPhysicalName(), constraintDataObject.getKeyConstraintName(), getConstraintType());
                    dropConstraintBuilder.setStrictOrder(true);
                    dropConstraintBuilder.setIgnoreException(true);
                    dataAccessManager.executeDdl(dropConstraintBuilder);
                    
                    if (isUniqueKeyConstraint())
                    {
                        // on Oracle also drop the index of the same name; then recreate the index for a code-enforced fk on the column
                        if(DatabaseType.ORACLE.isSameDatabase(connectionData.getDatabaseType()))
                        {
                            // The Oracle-only second drop uses the same name with the non-unique
                            // index type.
                            dropConstraintBuilder = new DropConstraintBuilder(constraintTable.getPhysicalName(), constraintDataObject.getKeyConstraintName(),ConstraintType.NON_UNIQUE_INDEX);
                            dropConstraintBuilder.setStrictOrder(true);
                            dropConstraintBuilder.setIgnoreException(true);
                            dataAccessManager.executeDdl(dropConstraintBuilder);
                        }
                        // The column is reloaded by row id together with its owning table, rather
                        // than taken from constraintTable. The foreign-key lookup is limited to
                        // the constraint-table side, and only a code-enforced key with index-on-fk
                        // gets a new system index.
                        ReposColumn constraintColumn = ReposColumn.getColumnWithOwningTable(connectionData,constraintColumnDataObjectList.get(0).getConstraintColumnRowId());
                        ReposKeyConstraint fkConstraint = getConstraintOnColumnHelper(connectionData, constraintColumn , ConstraintType.FOREIGN_KEY, true);
                        if (fkConstraint != null && fkConstraint.isIndexOnFk() && fkConstraint.getEnforcedMethod().equals(ReposKeyConstraint.ENFORCED_BY_CODE))
                        {
                        	ReposKeyConstraint nonUniqueIndex = createNonUniqueIndexConstraint(constraintColumn);
                            nonUniqueIndex.setAsSystemConstraint(true);
                            nonUniqueIndex.commit(connectionData);
                        }
                    }
                }

                // Only a single-column foreign key can hold a lookup; its lookup is cleared on the
                // column and committed.
                if (canHaveLookupDisplayColumn())
                {
                    ReposColumn foreignKeyColumn = (getConstraintColumns().get(0));
                    if (foreignKeyColumn.hasLookupAttached())
                    {
                        foreignKeyColumn.getMetaData().setLookupColumnRowId(null);
                        foreignKeyColumn.commit(connectionData);
                    }
                }

                // Deleting a user foreign key also removes the companion indexes on its first
                // column and its xref column. Each index delete is itself a delete on a
                // non-foreign-key constraint, so it does not recurse further.
                if (isForeignKeyConstraint() && !isSystemConstraint())
                {
                    ReposColumn constraintColumn = getConstraintColumns().get(0);

                    Boolean shouldDropIndex = true;

                    if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
                    {
                        // let's look to see if there is a unique constraint on this single column, if there is, then leave the index in place
                        ReposKeyConstraint uniqueConstraint = getConstraintOnColumn(connectionData, constraintColumn, ConstraintType.UNIQUE_KEY);
                        // On Oracle, a unique key on the column keeps the non-unique index in
                        // place.
                        if (uniqueConstraint != null) shouldDropIndex = false;
                    }

                    ReposKeyConstraint indexConstraint = getConstraintOnColumn(connectionData, constraintColumn, ConstraintType.NON_UNIQUE_INDEX);
                    if (shouldDropIndex && indexConstraint != null) indexConstraint.delete(connectionData);

                    // also delete index from the xref column
                    ReposTable table = constraintColumn.getOwningTable();
                    if(table instanceof ReposBaseObject)
                    {
                        ReposBaseObject baseObject = (ReposBaseObject)table;
                        ReposCrossReferenceTable crossReferenceTable = baseObject.getCrossReferenceTable(connectionData);
                        ReposColumn constraintXrefColumn = crossReferenceTable.getColumnViaParent(constraintColumn.getPhysicalName());
                        ReposKeyConstraint indexXrefConstraint = getConstraintOnColumn(connectionData, constraintXrefColumn, ConstraintType.NON_UNIQUE_INDEX);
                        if (indexXrefConstraint != null) indexXrefConstraint.delete(connectionData);
                        // The base object refreshes its xref columns after the foreign key and its
                        // indexes are gone.
                        baseObject.updateXrefSColumns(connectionData);
                    }
                }
            }
            finally
            {
                ((ConnectionDataDetails)connectionData).endSingleTransaction();
            }
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't delete the repository object due to data access error", log);
        }
    }
    
    /**
     * Repository-only delete: builds or finds the model object through getHubObject and hands it
     * to deleteReposObject. No DDL and no related index handling take place.
     */
    public void delete(ConnectionData connectionData, MrmRepository repository) throws ReposException
    {
        HubObject changedHubObject = getHubObject(repository);
        deleteReposObject(repository, changedHubObject);
    }    

    /*
     * A user foreign key between two base objects can't be deleted while match path components of the
     * parent's matching table use it.
     */
    public boolean canDelete(ConnectionData connectionData) throws ReposException
    {        
        if (!isSystemConstraint() && getConstraintType() == ConstraintType.FOREIGN_KEY && parentTable instanceof ReposBaseObject && constraintTable instanceof ReposBaseObject)
        {
            ReposBaseObject parentBaseObject = (ReposBaseObject)parentTable;
            // The matching table is loaded on demand, and its match columns are loaded before the
            // usage check runs.
            if (!parentBaseObject.hasMatchingTable())
                parentBaseObject.loadMatchingTable(connectionData);
            parentBaseObject.getMatchingTable().loadMatchColumns(connectionData);
            return !parentBaseObject.getMatchingTable().hasMatchPathComponentsUsingForeignKey(connectionData, this.getPrimaryKey());
        }
        else
            return true;
    }
    
    public List getDependentObjects(ConnectionData connectionData) throws ReposException
    {
        // No dependent objects are reported, so nothing is cascaded through this method.
        return new ArrayList();
    }

    public Element toXml(Document targetDocument)
    {
        // No XML form exists: toXml returns null and fromXml ignores its input.
        return null;
    }
    public void fromXml(Element xmlElement) {}

    public String toString()
    {
        // Gives identity hash, key and name separated by slashes; a constraint with hash 123, key
        // K1 and name N1 prints "ReposKeyConstraint@123/K1/N1/".
        return "ReposKeyConstraint@" + hashCode() + "/" + getPrimaryKey() + "/" + getName() + "/";
    }

    public boolean equals(Object obj)
    {
        // Equality is by trimmed key. A constraint without a key equals only itself, and hashCode
        // falls back to the identity hash in that same case, so the two stay consistent.
        if(obj == this)
            return true;
        if(!(obj instanceof ReposKeyConstraint) || getPrimaryKey() == null)
            return false;
        else
            return getPrimaryKey().equals(((ReposKeyConstraint)obj).getPrimaryKey());
    }

    public int hashCode()
    {
        return getPrimaryKey() == null ? super.hashCode() : getPrimaryKey().hashCode();
    }

    /**************************************************************************************
     *                           Constraint info methods
     **************************************************************************************/

    public void getConstraintTableInformation(ConnectionData connectionData) throws ReposException
    {
        log.debug("Getting constraint table information for constraint " + constraintDataObject.getPrimaryKey());
        // Takes the first table returned for the row id; an empty result throws
        // IndexOutOfBoundsException instead of leaving the table null.
        constraintTable = (ReposTable)ReposTable.getTables(connectionData, new QueryCriteriaTableByRowId(constraintDataObject.getConstraintTableRowId())).get(0);

        // The parent table is loaded only when the header has a parent row id, which in practice
        // means foreign keys.
        if (constraintDataObject.getParentTableRowId() != null)
            parentTable = (ReposTable)ReposTable.getTables(connectionData, new QueryCriteriaTableByRowId(constraintDataObject.getParentTableRowId())).get(0);
    }

    public ReposTable getConstraintTable()
    {
        return this.constraintTable;
    }

    public ReposTable getParentTable()
    {
        return this.parentTable;
    }

    public boolean hasParentTable()
    {
        return parentTable != null;
    }

    public SelectStatementBuilder getLookupQueryOnParentTable(ConnectionData connectionData) throws ReposException
    {
        // Builds "SELECT lookup FROM parent ORDER BY lookup ASC" from the first column entry. It
        // needs parentTable set and a lookup display column on record; without a lookup, get(0)
        // throws IndexOutOfBoundsException.
        SelectStatementBuilder selectStatement = connectionData.createSelectStatementBuilder();
        selectStatement.addToFromList(parentTable.getPhysicalName());
        ReposKeyConstraintColumnDataObject columnDataObject = constraintColumnDataObjectList.get(0);
        ReposColumn lookupColumn = ReposColumn.getColumns(connectionData, new QueryCriteriaLookupDisplayColumn(columnDataObject.getConstraintColumnRowId())).get(0);
        selectStatement.addToSelectList(lookupColumn.getPhysicalName());
        selectStatement.addOrderByAscending(lookupColumn.getPhysicalName());
        return selectStatement;
    }

    public Boolean isNonUniqueIndexConstraint()
    {
        // Each type predicate compares the stored type code string with the enum's code, so a
        // header without a type code throws NullPointerException.
        return constraintDataObject.getConstraintType().equals(ConstraintType.NON_UNIQUE_INDEX.getCode());
    }

    public boolean isForeignKeyConstraint()
    {
        return constraintDataObject.getConstraintType().equals(ConstraintType.FOREIGN_KEY.getCode());
    }

    public boolean isPrimaryKeyConstraint()
    {
        return constraintDataObject.getConstraintType().equals(ConstraintType.PRIMARY_KEY.getCode());
    }

    public boolean isUniqueKeyConstraint()
    {
        return constraintDataObject.getConstraintType().equals(ConstraintType.UNIQUE_KEY.getCode());
    }

    public ConstraintType getConstraintType()
    {
        // Maps the stored code back to its enum value; the factories store codes with getCode,
        // which this reverses.
        return ConstraintType.mapFromConstraintTypeCode(constraintDataObject.getConstraintType());
    }

    public void generateConstraintName(ConnectionData connectionData) throws DataAccessException
    {
        // Runs only for a new, unnamed header. It generates the primary key and reuses it as the
        // name with dots replaced by underscores, so a key "A.B" gives the name "A_B".
        if (constraintDataObject.isNew() && constraintDataObject.getKeyConstraintName() == null)
        {
         ((DataObjectControl)constraintDataObject).generatePrimarykey(connectionData);
         String constraintName = constraintDataObject.getPrimaryKey().trim();
         constraintName = StringUtil.replace(constraintName, ".", "_");
         constraintDataObject.setKeyConstraintName(constraintName);
        }
    }

    public String getName()
    {
        return constraintDataObject.getKeyConstraintName();
    }

    public void setName(String name)
    {
        constraintDataObject.setKeyConstraintName(name);
    }

    public String getDescription()
    {
        return constraintDataObject.getDescription();
    }

    public String getGeneratedDescription() throws ReposException
    {
        // Returns null when the constraint table, or for a foreign key the parent table, is not
        // attached yet; commit then stores a null description.
        if (constraintTable == null)
            return null;

        // build constraint column list
        String constraintColumnsList = "";
        // Column display names are joined with StringUtil.addToStringList in entry order.
        Iterator columnsIterator = getConstraintColumns().iterator();
        while (columnsIterator.hasNext())
        {
            ReposColumn column = (ReposColumn)columnsIterator.next();
            constraintColumnsList = StringUtil.addToStringList(constraintColumnsList, column.getDisplayName());
        }

        String description;
        if (this.isForeignKeyConstraint())
        {
            if (parentTable == null)
                return null;

            // build parent column list
            String parentColumnsList = "";
            columnsIterator = getParentColumns().iterator();
            while (columnsIterator.hasNext())
            {
                ReposColumn column = (ReposColumn)columnsIterator.next();
                parentColumnsList = StringUtil.addToStringList(parentColumnsList, column.getDisplayName());
            }

            // Foreign keys read "type from "table(cols)" to "parent(cols)" (enforcement)", with
            // the connecting words taken from I18N. This form is not checked against the length
            // cap.
            description = getConstraintType().getDisplayName() + " " + I18N.string("constr_description_from") + " \"" +
                           constraintTable.getDisplayName() + "(" + constraintColumnsList + ")" + "\" " + I18N.string("constr_description_to") + " \"" +
                           parentTable.getDisplayName() + "(" + parentColumnsList  + ")" + "\" (" + getEnforcementType().getDisplayName() + ")";
        }
        else
        {
            description = getConstraintType().getDisplayName() + " " + I18N.string("constr_description_on") + " \"" +
                                       getConstraintTable().getDisplayName() + "(" + constraintColumnsList + ")" + "\"";
            if(description.length() > MAX_DESC_LENGTH.intValue())
                description = getConstraintType().getDisplayName() + " " + I18N.string("constr_description_on") + " \"" +
                                           getConstraintTable().getDisplayName() + "(MULTIPLE COLUMNS)" + "\"";
        }

        // Every code-enforced constraint, and every one that is not enforced, gets the virtual tag
        // appended, after any shortening.
        if(!isEnforced() || ENFORCED_BY_CODE.equals(getEnforcedMethod()))
        {
            description += " [" + I18N.string("constr_description_virtual") + "]";
        }
        return description;
    }

    public void addConstraintColumnInfo(ReposColumn constraintColumn) throws ReposException
    {
        // Columns can be added only while the constraint is still new, and through this overload
        // only for non-foreign-key types.
        if (!isNewObject())
            throw new ReposException("Cannot modify an already existing constraint (" + getDescription() + ")", log);

        if (isForeignKeyConstraint())
            throw new UnsupportedOperationException("Cannot add single column to a foreign key constraint: " + getPrimaryKey());

        try                                   
        {       
            // No sequence is set here; commit numbers the entries, and getHubObject fills in
            // missing sequences for indexes.
            ReposKeyConstraintColumnDataObject constraintColumnDataObject = new DataAccessManager().createDataObject(DataObjectType.KEY_CONSTRAINT_COLUMN);
            constraintColumnDataObject.setConstraintColumnRowId(constraintColumn.getPrimaryKey());
            addConstraintColumn(constraintColumnDataObject);
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't add column information due to a data access error", log);
        }
    }
    public void addConstraintColumnInfo(ReposColumn constraintColumn, ReposColumn parentColumn) throws ReposException
    {
        // Foreign keys need the constraint column and the parent column as a pair, so only this
        // overload accepts them.
        if (!isNewObject())
            throw new ReposException("Cannot modify an already existing constraint (" + getDescription() + ") " + getPrimaryKey(), log);

        if (!isForeignKeyConstraint())
            throw new UnsupportedOperationException("Cannot add parent column information to a non-foreign key constraint: " + getPrimaryKey());

        try
        {
            ReposKeyConstraintColumnDataObject constraintColumnDataObject = new DataAccessManager().createDataObject(DataObjectType.KEY_CONSTRAINT_COLUMN);
            constraintColumnDataObject.setConstraintColumnRowId(constraintColumn.getPrimaryKey());
            constraintColumnDataObject.setParentColumnRowId(parentColumn.getPrimaryKey());
            // Every pair starts with sequence 1. commit renumbers them 1..n, while getHubObject
            // keeps the existing value for foreign keys.
            constraintColumnDataObject.setColumnSequence(new Integer(1));
            addConstraintColumn(constraintColumnDataObject);
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't add column information due to a data access error", log);
        }
    }

    /**************************************************************************************
     *                               Constraint columns methods
     **************************************************************************************/
    public void removeConstraint(ReposColumn col)
    {
        // Removes at most one entry: the first whose column row id exactly equals the column's
        // key, without trimming.
        if (constraintColumnDataObjectList != null)
        {
            ReposKeyConstraintColumnDataObject dataObject = null;
            for (ReposKeyConstraintColumnDataObject constr : constraintColumnDataObjectList)
            {
                if (col.getPrimaryKey().equals(constr.getConstraintColumnRowId())) 
                {
                    dataObject = constr;
                    break;
                }
            }
            if (dataObject != null)
                constraintColumnDataObjectList.remove(dataObject);
        }
    }

    public List<ReposColumn> getConstraintColumns()
    {
        // Returns null rather than an empty list when no table is attached, so callers that index
        // into the result need the table to be set.
        if (constraintTable == null)
            return null;

        List constraintColumns = new ArrayList();
        for (ReposKeyConstraintColumnDataObject constr : constraintColumnDataObjectList)
        {
           // Null data objects are skipped. A row id the table does not know adds a null element,
           // keeping the list aligned with the remaining entries.
           if (!constr.isNull())
               constraintColumns.add(constraintTable.getColumnByRowId(constr.getConstraintColumnRowId().trim()));
        }
        return constraintColumns;
    }

    public boolean containsWithConstraintColumnRowId(String rowid)
    {
        if (constraintColumnDataObjectList != null)
        {
            // Both the argument and the stored ids are trimmed, so padded row ids still match.
            rowid = rowid.trim();
            for (Object object : constraintColumnDataObjectList)
            {
                ReposKeyConstraintColumnDataObject obj = (ReposKeyConstraintColumnDataObject)object;
                if (rowid.equals(obj.getConstraintColumnRowId().trim()))
                    return true;
            }
        }
        return false;
    }

    public ReposColumn getFirstConstraintColumn()
    {
        // Null when the table is not attached or there are no entries; otherwise it is the column
        // of the first entry, the one that index and lookup handling is based on.
        if (constraintTable == null || constraintColumnDataObjectList.isEmpty())
            return null;

        String colId = constraintColumnDataObjectList.get(0).getConstraintColumnRowId().trim();
        return constraintTable.getColumnByRowId(colId);
    }

    public List<ReposColumn> getParentColumns()
    {
        // Null when there is no parent table, an empty list for non-foreign keys, and otherwise
        // the parent columns in entry order, aligned with getConstraintColumns.
        if (parentTable == null)
            return null;
        if(!getConstraintType().equals(ConstraintType.FOREIGN_KEY))
            return new ArrayList<ReposColumn>();

        List parentColumns = new ArrayList();
        for (ReposKeyConstraintColumnDataObject col : constraintColumnDataObjectList)
        {
            parentColumns.add(parentTable.getColumnByRowId(col.getParentColumnRowId().trim()));
        }
        return parentColumns;
    }

    public void setEnforcementType(EnforcementType enforcementType) throws ReposException
    {
        // Only foreign keys carry cascade settings; any other type throws ReposException.
        if (!isForeignKeyConstraint())
            throw new ReposException("The constraint \"" + getName() + "\" is not a foreign key constraint (" + getConstraintType().getDisplayName() + ")", log);

        // Maps to the two cascade indicators as (delete, update): RESTRICT gives (0,0),
        // CASCADE_DELETE (1,0), CASCADE_UPDATE (0,1) and both gives (1,1). Any other value leaves
        // the indicators unchanged.
        if (enforcementType.equals(EnforcementType.RESTRICT))
        {
            constraintDataObject.setCascadeDeleteIndicator(new Integer(0));
            constraintDataObject.setCascadeUpdateIndicator(new Integer(0));
        }
        else if (enforcementType.equals(EnforcementType.CASCADE_DELETE))
        {
            constraintDataObject.setCascadeDeleteIndicator(new Integer(1));
            constraintDataObject.setCascadeUpdateIndicator(new Integer(0));
        }
        else if (enforcementType.equals(EnforcementType.CASCADE_UPDATE))
        {
            constraintDataObject.setCascadeDeleteIndicator(new Integer(0));
            constraintDataObject.setCascadeUpdateIndicator(new Integer(1));
        }
        else if (enforcementType.equals(EnforcementType.CASCADE_UPDATE_AND_DELETE))
        {
            constraintDataObject.setCascadeDeleteIndicator(new Integer(1));
            constraintDataObject.setCascadeUpdateIndicator(new Integer(1));
        }
    }

    public String getEnforcedMethod()
    {
        return constraintDataObject.getEnforcedMethod();
    }

    public void setEnforcedMethod(String method)
    {
        constraintDataObject.setEnforcedMethod(method);
    }

    public EnforcementType getEnforcementType() throws ReposException
    {
        if (!isForeignKeyConstraint())
            throw new ReposException("The constraint \"" + getName() + "\" is not a foreign key constraint (" + getConstraintType().getDisplayName() + ")", log);

        // Reverses the mapping in setEnforcementType, with both indicators at 1 checked first; for
        // example (1,0) gives CASCADE_DELETE. Null indicators throw NullPointerException.
        if (constraintDataObject.getCascadeDeleteIndicator().intValue() == 1 && constraintDataObject.getCascadeUpdateIndicator().intValue() == 1)
            return EnforcementType.CASCADE_UPDATE_AND_DELETE;
        else if (constraintDataObject.getCascadeDeleteIndicator().intValue() == 1)
            return EnforcementType.CASCADE_DELETE;
        else if (constraintDataObject.getCascadeUpdateIndicator().intValue() == 1)
            return EnforcementType.CASCADE_UPDATE;
        else
            return EnforcementType.RESTRICT;
    }

    public boolean isEnforced()
    {
        // True only for indicator 1, and isVirtual only for 0; any other stored value makes both
        // false.
        return (constraintDataObject.getEnforcedIndicator().intValue() == 1);
    }

    public boolean isVirtual()
    {
        return (constraintDataObject.getEnforcedIndicator().intValue() == 0);
    }

    public boolean isIndexOnFk()
    {
        // Reads the index-on-fk indicator, where 1 means the foreign key carries companion
        // non-unique indexes managed by commit and delete.
        return (constraintDataObject.getIndexOnFkIndicator().intValue() == 1);
    }

    public void setIndexOnFk(boolean indexOnFk)
    {
        // Only the stored flag changes here; the indexes follow on commit only when
        // flagIndexOnFkChanged was also called.
        constraintDataObject.setIndexOnFkIndicator(BooleanUtil.asInteger(indexOnFk));
    }

    public void setLookupDisplayColumn(ReposColumn lookupDisplayColumn) throws ReposException
    {
        if (!canHaveLookupDisplayColumn())
            throw new ReposException("The foreign key constraint " + getName() + " cannot have a lookup on it.", log);
        
        if (lookupDisplayColumn == null)
           throw new ReposException("Can't set the lookup display column for " + getName() + " to null.", log);

        // The display column must belong to the parent table, checked by row id.
        if (parentTable.getColumnByRowId(lookupDisplayColumn.getPrimaryKey()) == null)
            throw new ReposException("The lookup display column " + lookupDisplayColumn + " is not a part of the parent table " + this.parentTable.getPhysicalName() + " in foreign key constraint " + getName(), log);

        ReposColumn foreignKeyColumn = (getConstraintColumns().get(0));
        // The new lookup is set on the first constraint column's metadata and remembered under the
        // "columnWithLookup" property; it reaches storage only when commit runs.
        foreignKeyColumn.getMetaData().setLookupColumnRowId(lookupDisplayColumn == null ? null : lookupDisplayColumn.getPrimaryKey());
        this.setPropertyObject("columnWithLookup", foreignKeyColumn);
     }

    public boolean canHaveLookupDisplayColumn()
    {
        // A lookup needs a foreign key with exactly one constraint column.
        if (!getConstraintType().equals(ConstraintType.FOREIGN_KEY) ||  getConstraintColumns().size() != 1)
            return false;

        return true;
    }

    public ReposColumn getLookupDisplayColumn() throws ReposException
    {
        if (!canHaveLookupDisplayColumn())
            throw new ReposException("The foreign key constraint " + getName() + " has multiple columns for the foreign key.", log);

        ReposColumn foreignKeyColumn = (getConstraintColumns().get(0));
        // Null when the constraint column holds no lookup; otherwise the stored row id is trimmed
        // and resolved against the parent table.
        if (foreignKeyColumn.getMetaData().getLookupColumnRowId() == null) 
            return null;
        else
           return parentTable.getColumnByRowId(foreignKeyColumn.getMetaData().getLookupColumnRowId().trim());
    }


    public boolean isSystemConstraint()
    {
    	// System constraints are those created as companions or from definitions; needIndex,
    	// canDelete and delete treat user constraints differently.
    	return constraintDataObject.getSystemIndicator().intValue() == 1;
    }

    public void setAsSystemConstraint(boolean systemConstraint)
    {
        constraintDataObject.setSystemIndicator(systemConstraint ? new Integer(1) : new Integer(0));
    }
    
    public void loadTablesIntoConstraint(ConnectionData connectionData) throws ReposException
    {
        List constraintList = new ArrayList();
        // Wraps this constraint in a one-element list so that the batch loader attaches both
        // tables.
        constraintList.add(this);
        loadTablesIntoConstraints(connectionData, constraintList);
    }
    
    public void setClustered(boolean clustered)
    {
        // Takes effect only during commit on DB2.
        this.clustered = clustered;
    }

    /**************************************************************************************
     *                             Additional static methods
     **************************************************************************************/

    public static List getConstraintsOnTable(ConnectionData connectionData, ReposTable table) throws ReposException
    {
       // All constraint types, limited to those whose constraint table is the given table
       // (restriction 1).
       return getConstraintsOnTable(connectionData, table, null, 1);
    }

    public static Set<String> getFkConstraintColumnNamesOnTable(Collection<ReposKeyConstraint> constraints, ReposTable table, boolean enforcedOnly)
    {
       // Collects the physical name of the first column of each foreign key whose constraint table
       // equals the given table; the set drops repeated names. Each constraint must have its table
       // attached.
       Set<String> colNames = new HashSet<String>();
       for (ReposKeyConstraint cons : constraints)
       {
           if (cons.isForeignKeyConstraint() && cons.getConstraintTable().equals(table))
               colNames.add(cons.getFirstConstraintColumn().getPhysicalName());
       }
       return colNames;
    }

    public static List getConstraintsOnOrRelatedToTable(ConnectionData connectionData, ReposTable table) throws ReposException
    {
       // All constraint types with the table on either side (restriction 0).
       return getConstraintsOnTable(connectionData, table, null, 0);
    }

    public static List getForeignKeyConstraintsOnTable(ConnectionData connectionData, ReposTable table) throws ReposException
    {
        // Foreign keys defined on the table (restriction 1).
        return getConstraintsOnTable(connectionData, table, ConstraintType.FOREIGN_KEY, 1);
    }

    public static List getForeignKeyConstraintsRelatedToTable(ConnectionData connectionData, ReposTable table) throws ReposException
    {
        // Foreign keys whose parent is the table (restriction 2).
        return getConstraintsOnTable(connectionData, table, ConstraintType.FOREIGN_KEY, 2);
    }

    public static List getForeignKeyConstraintsOnOrRelatedToTable(ConnectionData connectionData, ReposTable table) throws ReposException
    {
       // Foreign keys with the table on either side (restriction 0).
       return getConstraintsOnTable(connectionData, table, ConstraintType.FOREIGN_KEY, 0);
    }

    public static ReposKeyConstraint getForeignKeyConstraintBetweenTables(ConnectionData connectionData, ReposTable constraintTable, ReposTable parentTable) throws ReposException
    {
        // Loaded foreign keys have only their constraint table attached, so parent tables are
        // loaded before comparing them. The first key whose parent equals the given table wins.
        List foreignKeyConstraints = getForeignKeyConstraintsOnTable(connectionData, constraintTable);
        ReposKeyConstraint.loadTablesIntoConstraints(connectionData, foreignKeyConstraints);
        Iterator foreignKeyConstraintsIterator = foreignKeyConstraints.iterator();
        while (foreignKeyConstraintsIterator.hasNext())
        {
            ReposKeyConstraint keyConstraint = (ReposKeyConstraint)foreignKeyConstraintsIterator.next();
            if (keyConstraint.getParentTable().equals(parentTable))
                return keyConstraint;
        }
        return null;
    }

    public static ReposKeyConstraint getForeignKeyConstraintBetweenTables(ConnectionData connectionData, ReposKeyConstraint foreignKeyConstraint) throws ReposException
    {
        ReposTable constraintTable = foreignKeyConstraint.getConstraintTable();
        ReposTable parentTable = foreignKeyConstraint.getParentTable();
        // Narrows the match further by the first constraint column: a candidate's first-column key
        // must equal the row id of the given key's first column. The given key must have both
        // tables attached.
        List<ReposKeyConstraint> foreignKeyConstraints = getForeignKeyConstraintsOnTable(connectionData, constraintTable);
        ReposKeyConstraint.loadTablesIntoConstraints(connectionData, foreignKeyConstraints);
        for (ReposKeyConstraint keyConstraint : foreignKeyConstraints)
            if (keyConstraint.getParentTable().equals(parentTable) && keyConstraint.getFirstConstraintColumn().getMetaData().getPrimaryKey().equals(foreignKeyConstraint.getFirstConstraintColumn().getMetaData().getRowId()))
                return keyConstraint;
        return null;
    }
    
    /**
     * Returns the virtual foreign key that is used to match the related tables, or null if there is none.
     * 
     * @param connectionData the connection data
     * @return the virtual fk that will match inter-table related tables
     */
    public static ReposKeyConstraint getVirtualForeignKeyForInterTableRelMatching(ConnectionData connectionData, ReposTable constraintTable, ReposTable parentTable) throws ReposException
    {
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // At most one header is expected, selected by both trimmed table keys. Tables are not
            // attached to the result.
            ReposKeyConstraintDataObject keyConstraintDataObject = dataAccessManager.loadDataObject(DataObjectType.KEY_CONSTRAINT, new QueryCriteriaKeyConstraintForInterTableRelMatching(constraintTable.getPrimaryKey().trim(), parentTable.getPrimaryKey().trim()));

            if(keyConstraintDataObject == null)
                return null;

            String keyConstraintRowId = keyConstraintDataObject.getRowId().trim();
            List keyConstraintColumnDataObject = dataAccessManager.loadDataObjects(DataObjectType.KEY_CONSTRAINT_COLUMN, new QueryCriteriaKeyConstraint(keyConstraintRowId));
            return new ReposKeyConstraint(keyConstraintDataObject, keyConstraintColumnDataObject);
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't load the key constraint information due to data access error.", log);
        }
    }

    public static void loadTablesIntoConstraints(ConnectionData connectionData, List constraints) throws ReposException
    {
        log.debug("Loading tables into constraints");
        // An empty list returns before any table is loaded.
        if (constraints.isEmpty())
            return;
        List<ReposTable> tableRowIds = new ArrayList<ReposTable>();
        Iterator constraintsIterator = constraints.iterator();
        while (constraintsIterator.hasNext())
        {
            ReposKeyConstraint keyConstraint = (ReposKeyConstraint)constraintsIterator.next();
            if (keyConstraint.constraintDataObject.getConstraintTableRowId() != null) 
                tableRowIds.add(ReposTable.getTableByRowId(connectionData, keyConstraint.constraintDataObject.getConstraintTableRowId().trim()));

            if (keyConstraint.constraintDataObject.getParentTableRowId() != null)
            {
                tableRowIds.add(ReposTable.getTableByRowId(connectionData, keyConstraint.constraintDataObject.getParentTableRowId().trim()));
            }
        }
        // Relationships are built across all collected tables before they are attached.
        ReposTable.buildTableRelationships(tableRowIds);
        // Tables are keyed by their primary key, so the same table loaded twice maps to a single
        // entry, and the constraints get their tables from this map.
        Map tablesMap = ReposUtil.convertReposObjectListToMap(tableRowIds);
        ReposTable table;
        constraintsIterator = constraints.iterator();
        while (constraintsIterator.hasNext())
        {
            ReposKeyConstraint keyConstraint = (ReposKeyConstraint)constraintsIterator.next();
            if (keyConstraint.constraintDataObject.getConstraintTableRowId() != null) 
            {
                table = (ReposTable)tablesMap.get(keyConstraint.constraintDataObject.getConstraintTableRowId().trim());
                keyConstraint.constraintTable = table;
            }
            if (keyConstraint.constraintDataObject.getParentTableRowId() != null) 
            {
                table = (ReposTable)tablesMap.get(keyConstraint.constraintDataObject.getParentTableRowId().trim());
                keyConstraint.parentTable = table;
            }
        }
    }


    public static ReposKeyConstraint getConstraint(ConnectionData connectionData, String keyConstraintRowId) throws ReposException
    {
        // The id is trimmed first because header and column rows are matched by trimmed keys.
        keyConstraintRowId = keyConstraintRowId.trim();
        log.debug("Getting key constraint information with ROWID " + keyConstraintRowId);
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // The same criteria select the header and its columns, since column rows carry the
            // constraint's key. A missing header returns null without loading columns; tables stay
            // unattached.
            ReposKeyConstraintDataObject keyConstraintDataObject = dataAccessManager.loadDataObject(DataObjectType.KEY_CONSTRAINT, new QueryCriteriaKeyConstraint(keyConstraintRowId));
            if(keyConstraintDataObject == null)
                return null;
            List keyConstraintColumnDataObject = dataAccessManager.loadDataObjects(DataObjectType.KEY_CONSTRAINT_COLUMN, new QueryCriteriaKeyConstraint(keyConstraintRowId));
            return new ReposKeyConstraint(keyConstraintDataObject, keyConstraintColumnDataObject);
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't load the key constraint information due to data access error.", log);
        }
    }
    
    public static List getConstraints(ConnectionData connectionData, List keyConstraintRowIds) throws ReposException
    {
        // Ids are trimmed before the batch query.
        String[] array = new String[keyConstraintRowIds.size()];
        for (int i = 0; i < array.length; i++)
        {
            array[i] = ((String)keyConstraintRowIds.get(i)).trim();
        }
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List objectList = dataAccessManager.loadDataObjects(DataObjectType.KEY_CONSTRAINT, new QueryCriteriaKeyConstraint(array));
            
            Map columnObjectMap = new HashMap();
            // All column rows come from one query and are grouped into lists by their trimmed key,
            // which is the key of their constraint.
            List keyConstraintColumnDataObjects = dataAccessManager.loadDataObjects(DataObjectType.KEY_CONSTRAINT_COLUMN, new QueryCriteriaKeyConstraint(array));
            for (int i = 0; i < keyConstraintColumnDataObjects.size(); i++)
            {
                ReposKeyConstraintColumnDataObject columnObject = (ReposKeyConstraintColumnDataObject)keyConstraintColumnDataObjects.get(i);
                String keyId = columnObject.getPrimaryKey().trim();
                List list = (List)columnObjectMap.get(keyId);
                if (list == null)
                {
                    list = new ArrayList();
                    columnObjectMap.put(keyId, list);
                }
                list.add(columnObject);
            }
            
            List list = new ArrayList();
            for (int i = 0; i < objectList.size(); i++)
            {
                ReposKeyConstraintDataObject keyConstraintDataObject = (ReposKeyConstraintDataObject)objectList.get(i);
                String keyId = keyConstraintDataObject.getPrimaryKey().trim();
                List columnObjects = (List)columnObjectMap.get(keyId);
                // Each header is paired with its group of column rows, and the result follows the
                // order in which the headers were returned.
                list.add(new ReposKeyConstraint(keyConstraintDataObject, columnObjects));
            }
            return list;
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't load the key constraint information due to data access error.", log);
        }
    }


    public static List getAllUserConstraints(ConnectionData connectionData) throws ReposException
    {
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // Selects non-system headers, then reloads each through getConstraint, so there is one
            // extra header and column load per constraint.
            List keyConstraintDataObjects = dataAccessManager.loadDataObjects(DataObjectType.KEY_CONSTRAINT, new QueryCriteriaSystemIndicator(false));
            List keyConstraints = new ArrayList();
            Iterator keyConstraintDataObjectsIterator = keyConstraintDataObjects.iterator();
            while (keyConstraintDataObjectsIterator.hasNext())
            {
                ReposKeyConstraintDataObject keyConstraintDataObject = (ReposKeyConstraintDataObject)keyConstraintDataObjectsIterator.next();
                keyConstraints.add(ReposKeyConstraint.getConstraint(connectionData, keyConstraintDataObject.getPrimaryKey()));
            }
            return keyConstraints;
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't load the key constraint information due to data access error.", log);
        }
    }

    public static List getAllBaseObjectConstraints(ConnectionData connectionData) throws ReposException
    {
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // Uses the same non-system criteria and the same per-constraint reload as
            // getAllUserConstraints.
            List keyConstraintDataObjects = dataAccessManager.loadDataObjects(DataObjectType.KEY_CONSTRAINT, new QueryCriteriaSystemIndicator(false));
            List keyConstraints = new ArrayList();
            Iterator keyConstraintDataObjectsIterator = keyConstraintDataObjects.iterator();
            while (keyConstraintDataObjectsIterator.hasNext())
            {
                ReposKeyConstraintDataObject keyConstraintDataObject = (ReposKeyConstraintDataObject)keyConstraintDataObjectsIterator.next();
                keyConstraints.add(ReposKeyConstraint.getConstraint(connectionData, keyConstraintDataObject.getPrimaryKey()));
            }
            return keyConstraints;
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't load the key constraint information due to data access error.", log);
        }
    }

    /**
     * Returns the user-defined non-unique indexes on a table.
     */
    public static List<ReposKeyConstraint> getUserIndexes(ConnectionData connectionData, String rowidTable) throws ReposException
    {
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // Combines three conditions with AND: the table row id, a non-system indicator and the
            // non-unique index type code; each match is then reloaded in full through
            // getConstraint.
            List keyConstraintDataObjects = dataAccessManager.loadDataObjects(DataObjectType.KEY_CONSTRAINT,
                    new QueryCriteriaCompound(LogicalOperator.AND,
                            new QueryCriteriaCompound(LogicalOperator.AND, 
                                    new QueryCriteriaSimple("ROWID_TABLE", ComparisonOperator.EQUALS, rowidTable),
                                    new QueryCriteriaSystemIndicator(false)), 
                            new QueryCriteriaSimple("KEY_TYPE_STR", ComparisonOperator.EQUALS, ConstraintType.NON_UNIQUE_INDEX.getCode())));
            List<ReposKeyConstraint> keyConstraints = new ArrayList<ReposKeyConstraint>();
            for (Iterator iter = keyConstraintDataObjects.iterator(); iter.hasNext();)
            {
                ReposKeyConstraintDataObject keyConstraintDataObject = (ReposKeyConstraintDataObject)iter.next();
                keyConstraints.add(ReposKeyConstraint.getConstraint(connectionData, keyConstraintDataObject.getPrimaryKey()));
            }
            return keyConstraints;
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't load the key constraint information due to data access error.", log);
        }
    }

    public static List getUserForeignKeyConstraints(ConnectionData connectionData) throws ReposException
    {
        // Filters the user constraints down to foreign keys, so it carries the same per-constraint
        // loading cost.
        List foreignKeyConstraints = new ArrayList();
        List keyConstraints = getAllUserConstraints(connectionData);
        Iterator keyConstraintsIterator = keyConstraints.iterator();
        while (keyConstraintsIterator.hasNext())
        {
            ReposKeyConstraint keyConstraint = (ReposKeyConstraint)keyConstraintsIterator.next();
            if (keyConstraint.getConstraintType() == ConstraintType.FOREIGN_KEY)
                foreignKeyConstraints.add(keyConstraint);
        }
        return foreignKeyConstraints;
    }
    
    public static ReposKeyConstraint getConstraintOnColumn(ConnectionData connectionData, ReposColumn column, ConstraintType constraintType) throws ReposException
    {
        // Matches the column on either side of the constraint.
        return getConstraintOnColumnHelper(connectionData, column, constraintType, false);
    }
    
    public static ReposKeyConstraint getConstraintOnConstraintColumn(ConnectionData connectionData, ReposColumn column, ConstraintType constraintType) throws ReposException
    {
        // Matches only where the column is on the constraint-table side.
        return getConstraintOnColumnHelper(connectionData, column, constraintType, true);
    }

    public static ReposKeyConstraint createPrimaryKeyConstraint(ReposTable constraintTable) throws ReposException
    {
        try
        {
            // Database-enforced, although commit issues no DDL for primary keys.
            ReposKeyConstraintDataObject constraintDataObject = createDatabaseEnforcedConstraintDataObject();
            constraintDataObject.setConstraintType(ConstraintType.PRIMARY_KEY.getCode());
            constraintDataObject.setConstraintTableRowId(constraintTable.getPrimaryKey());
            ReposKeyConstraint newConstraint = new ReposKeyConstraint(constraintDataObject);
            newConstraint.flagAsNewObject();
            newConstraint.constraintTable = constraintTable;
            boolean foundColumns = false;
            // Every column marked as primary key becomes an entry, in table column order; with
            // none marked, null is returned.
            Iterator columnIterator = constraintTable.getColumns().iterator();
            while(columnIterator.hasNext())
            {
                ReposColumn column = (ReposColumn)columnIterator.next();
                if(column.isPrimaryKey())
                {
                    foundColumns = true;
                    newConstraint.addConstraintColumnInfo(column);
                }
            }
            if (foundColumns)
                return newConstraint;
            else
                return null;
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e,"Couldn't created primary key constraint due to a data access error", log);
        }
    }

    public static ReposKeyConstraint createUniqueKeyConstraint(ReposColumn uniqueKeyColumn, boolean isVirtual) throws ReposException
    {
        try
        {
            ReposKeyConstraintDataObject constraintDataObject = createDatabaseEnforcedConstraintDataObject();
            constraintDataObject.setConstraintType(ConstraintType.UNIQUE_KEY.getCode());
            constraintDataObject.setConstraintTableRowId(uniqueKeyColumn.getOwningTable().getPrimaryKey());
            ReposKeyConstraint newConstraint = new ReposKeyConstraint(constraintDataObject);
            newConstraint.flagAsNewObject();
            newConstraint.constraintTable = uniqueKeyColumn.getOwningTable();
            newConstraint.addConstraintColumnInfo(uniqueKeyColumn);
            if (isVirtual)
            {
                // A virtual unique key keeps the DB method but gets enforced indicator 0, so
                // commit skips the DDL and the description gains the virtual tag.
                newConstraint.constraintDataObject.setEnforcedIndicator(0);
            }
            return newConstraint;
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e,"Couldn't created unique key constraint due to a data access error", log);
        }
    }

    public static ReposKeyConstraint createIndexConstraint(ReposColumn indexedColumn, ConstraintType constraintType) throws ReposException
    {
        // Only unique, non-unique and bitmap index types are accepted.
        if (!constraintType.equals(ConstraintType.UNIQUE_INDEX) && !constraintType.equals(ConstraintType.NON_UNIQUE_INDEX) && !constraintType.equals(ConstraintType.BITMAP_INDEX))
            throw new ReposException("The constraint type " + constraintType.getDisplayName() + " is not an index constraint type.", log);

        try
        {
            // Database-enforced with the DB method, so commit creates the index through ADD
            // CONSTRAINT DDL under its own type. The constraint starts with one column; more can
            // be added through addConstraintColumnInfo.
            ReposKeyConstraintDataObject constraintDataObject = createDatabaseEnforcedConstraintDataObject();
            constraintDataObject.setConstraintType(constraintType.getCode());
            constraintDataObject.setConstraintTableRowId(indexedColumn.getOwningTable().getPrimaryKey());
            ReposKeyConstraint newConstraint = new ReposKeyConstraint(constraintDataObject);
            newConstraint.flagAsNewObject();
            newConstraint.constraintTable = indexedColumn.getOwningTable();
            newConstraint.addConstraintColumnInfo(indexedColumn);
            return newConstraint;
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e,"Couldn't created key constraint due to a data access error", log);
        }
    }

    public static ReposKeyConstraint createUniqueIndexConstraint(ReposColumn indexedColumn) throws ReposException
    {
        return createIndexConstraint(indexedColumn, ConstraintType.UNIQUE_INDEX);
    }

    public static ReposKeyConstraint createNonUniqueIndexConstraint(ReposColumn indexedColumn) throws ReposException
    {
        return createIndexConstraint(indexedColumn, ConstraintType.NON_UNIQUE_INDEX);
    }

    public static ReposKeyConstraint createBitmapIndexConstraint(ReposColumn indexedColumn) throws ReposException
    {
        return createIndexConstraint(indexedColumn, ConstraintType.BITMAP_INDEX);
    }

    public static ReposKeyConstraint createForeignKeyConstraint(ReposTable constraintTable, ReposTable parentTable, String constraintCol, String parentCol) throws ReposException
    {
        // A RESTRICT foreign key with one column pair resolved by physical name, and the parent
        // column also set as the lookup display column.
        ReposKeyConstraint keyCons = createForeignKeyConstraint(constraintTable, parentTable, EnforcementType.RESTRICT);
        keyCons.addConstraintColumnInfo(constraintTable.getColumnByPhysicalName(constraintCol), parentTable.getColumnByPhysicalName(parentCol));
        keyCons.setLookupDisplayColumn(parentTable.getColumnByPhysicalName(parentCol));
        return keyCons; 
    }

    public static ReposKeyConstraint createForeignKeyConstraint(ReposTable constraintTable, ReposTable parentTable) throws ReposException
    {
        return createForeignKeyConstraint(constraintTable,parentTable, EnforcementType.RESTRICT);
    }
    
    public static ReposKeyConstraint createVirtualForeignKeyConstraint(ReposTable constraintTable, ReposTable parentTable) throws ReposException
    {
        // Passing in null enforcementType creates a virtual constraint
        return createForeignKeyConstraint(constraintTable,parentTable, null);
    }

    public static ReposKeyConstraint createForeignKeyConstraint(ReposTable constraintTable, ReposTable parentTable, EnforcementType enforcementType) throws ReposException
    {
        try
        {
            // The data object comes from DataAccessManager, not from the DB helper, so the
            // enforcement fields are set only through virtualizeKeyConstraint.
            ReposKeyConstraintDataObject constraintDataObject = new DataAccessManager().createDataObject(DataObjectType.KEY_CONSTRAINT);
            constraintDataObject.setConstraintType(ConstraintType.FOREIGN_KEY.getCode());
            constraintDataObject.setConstraintTableRowId(constraintTable.getPrimaryKey());
            constraintDataObject.setParentTableRowId(parentTable.getPrimaryKey());
            ReposKeyConstraint newConstraint = new ReposKeyConstraint(constraintDataObject);
            newConstraint.flagAsNewObject();

            // Must run after the type is set, because setEnforcementType throws for non-foreign
            // keys.
            virtualizeKeyConstraint(newConstraint, enforcementType);

            newConstraint.constraintTable = constraintTable;
            newConstraint.parentTable = parentTable;

            return newConstraint;
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e,"Couldn't created key constraint due to a data access error", log);
        }
    }

    public static void virtualizeKeyConstraint(ReposKeyConstraint keyConstraint, EnforcementType enforcementType)
            throws ReposException
    {
        // Every path sets the CODE method. A null type gives RESTRICT and enforced indicator 1; a
        // given type is applied and the enforced indicator is left as the data object has it.
        if (enforcementType == null)
        {
            keyConstraint.setEnforcementType(EnforcementType.RESTRICT);
            keyConstraint.constraintDataObject.setEnforcedIndicator(1);
            keyConstraint.constraintDataObject.setEnforcedMethod(ENFORCED_BY_CODE);
        }
        else
        {
            keyConstraint.setEnforcementType(enforcementType);
            keyConstraint.constraintDataObject.setEnforcedMethod(ENFORCED_BY_CODE);
        }
    }
    

    public static ReposKeyConstraint createSystemForeignKeyConstraintFromDefinition(ReposTable constraintTable, ForeignKeyDefinition fkDefinition, ConnectionData connectionData) throws ReposException
    {
        ReposTable parentTable = null;
        // Only the two system parent tables named here are supported; any other name throws.
        if(fkDefinition.getParentTableName().equals("C_REPOS_CONSOLIDATION_TYPE"))
        {
            parentTable = SystemTables.getConsolidationTypeTable(connectionData);
        }
        else if (fkDefinition.getParentTableName().equals("C_REPOS_SYSTEM"))
        {
            parentTable = SystemTables.getSystemTable(connectionData);
        }
        else
        {
            throw new ReposException("Invalid system table: " + fkDefinition.getParentTableName());
        }
        ReposKeyConstraint constraint =  ReposKeyConstraint.createVirtualForeignKeyConstraint(constraintTable, parentTable);
        // Column names are paired by index, so the parent name list must be at least as long as
        // the column name list.
        for (int colIndex = 0; colIndex < fkDefinition.getColumnsNames().size(); colIndex++)
        {
            String constraintColName = fkDefinition.getColumnsNames().get(colIndex);
            String parentColName = fkDefinition.getParentColumnsNames().get(colIndex);
            constraint.addConstraintColumnInfo(constraintTable.getColumnByPhysicalName(constraintColName), parentTable.getColumnByPhysicalName(parentColName));
        }
        constraint.setAsSystemConstraint(fkDefinition.isSystem());
	// The system flag and the index-on-fk flag are copied from the definition.
	constraint.setIndexOnFk(fkDefinition.isIndexOnFk());
        return constraint;
    }

    public static ReposKeyConstraint createIndexFromDefinition(ReposTable constraintTable,
            IndexDefinition definition) throws ReposException
    {
        // The first name creates the index and the rest are appended in order; an empty name list
        // throws NoSuchElementException from next.
        Iterator<String> columnsNamesIt = definition.getColumnsNames().iterator();
        ReposKeyConstraint constraint = createIndexConstraint(
                constraintTable.getColumnByPhysicalName(columnsNamesIt.next()), definition
                        .getConstraintType());
        for (; columnsNamesIt.hasNext(); )
            constraint.addConstraintColumnInfo(constraintTable.getColumnByPhysicalName(columnsNamesIt
                    .next()));
        constraint.setAsSystemConstraint(definition.isSystem());
        return constraint;

    }

    public static ReposKeyConstraint createPrimaryKeyForeignKeyConstraint(ReposTable constraintTable, ReposTable parentTable) throws ReposException
    {
        // Create the foreign key constraint and then add the join 
        // to match the primary keys of the 2 tables.
        ReposKeyConstraint newConstraint = createForeignKeyConstraint(constraintTable, parentTable);
        // Pairs the parent's primary key column with the constraint-table column of the same
        // physical name.
        ReposColumn primaryKeyColumn = parentTable.getPrimaryKeyColumn();
        newConstraint.addConstraintColumnInfo(constraintTable.getColumnByPhysicalName(primaryKeyColumn.getPhysicalName()), primaryKeyColumn); 
        return newConstraint;
    } 

    public Integer getColumnSequenceByColRowId(String columnRowId)
    {
        for (ReposKeyConstraintColumnDataObject col : constraintColumnDataObjectList)
        {
            // Stored ids are trimmed and the argument is not. A sequence that was never set gives
            // null, and a column that is not in the constraint gives -1.
            if (col.getConstraintColumnRowId() != null && col.getConstraintColumnRowId().trim().equals(columnRowId))
                return col.getColumnSequence();
        }
        return -1;
    }
    
    public void flagIndexOnFkChanged()
    {
        // Marks the index-on-fk setting as changed so the next commit calls manageIndexOnFkChange.
        setPropertyObject(WAS_INDEX_ON_FK_MODIFIED, true);
    }

    public void clearIndexOnFkChanged()
   {
        removeProperty(WAS_INDEX_ON_FK_MODIFIED);
   }
    
    public Boolean wasIndexOnFkChanged()
    {
        // No property counts as unchanged.
        Boolean indexOnFkModified = (Boolean)getPropertyObject(WAS_INDEX_ON_FK_MODIFIED);
        if (indexOnFkModified == null)
            return false;
        return indexOnFkModified;
    }    
}
