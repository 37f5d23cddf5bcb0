/*
 * Brings database objects in line with repository table changes by comparing two images made of
 * metadata beans. toBeModified builds a before image of a table and its child tables at call time,
 * keyed by object type and name, and both it and toBeAdded queue the table. sync then rebuilds an
 * after image from the repository, diffs the two images, turns the differences into delete, modify
 * and add actions, and sorts them. Each action becomes DDL that is run, or that is recorded for
 * later under zdt when it drops a table or column. On DB2, tables touched by ALTER, SET INTEGRITY
 * or CREATE INDEX are checked for a pending reorg and reorganized.
 */
package com.quanotro.mrm.repository.change.util;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposVirtualSchemaChangeDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposVirtualSchemaChangeDataObject;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseSpecificDataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.EnforcementType;
import com.valmeto.mdm.datasource.ddl.DdlGeneratorFactory;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.dialect.Dialect;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.ForeignKeyMetaData;
import com.quanotro.mrm.jdbcmd.beans.IndexColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.IndexMetaData;
import com.quanotro.mrm.jdbcmd.beans.SequenceMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.jdbcmd.beans.UniqueKeyMetaData;
import com.quanotro.mrm.jdbcmd.beans.ViewMetaData;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKey;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.builder.QueryBuilder;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.io.StringReader;
import java.sql.Connection;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * adjusts database according to changes caused by a repository change.
 *
 */
public class DatabaseSync {
    /**
     * Tablespace for the USE clause of DB2 REORG. It is read once per instance from the
     * cmx.server.reorg.tablespace property and is null when unset, in which case REORG runs
     * without USE.
     */
    private String reorgTablespaceName = AppProperties.getInstance().getProperty("cmx.server.reorg.tablespace", null);

    /**
     * an item to adjust in the database.
     *
     */
    static class Item {

        /**
         * Set from add's isModify argument; when true, the stored object is a clone rather than
         * the caller's instance.
         */
        boolean m_isModify;
        /**
         * Queued repository object. sync acts only on MrmTable instances and uses only their id,
         * to reload the current table.
         */
        Object m_object;
    }

    /**
     * One schema change handed to the DDL generator: the kind of change and the metadata bean it
     * applies to, such as a TableMetaData, ColumnMetaData, IndexMetaData or ViewMetaData.
     */
    public static class Action {

        public enum TYPE {

            /**
             * sync sorts actions by kind in this order: all deletes, then modifies, then adds.
             */
            DELETE, MODIFY, ADD
        }

        public TYPE m_type;
        public Object m_obj;
        /**
         * Previous state of the object; filled only for MODIFY actions built in
         * createModifyActions, and null for every other action.
         */
        public Object m_objBefore;
        /**
         * False unless the three-argument constructor is given true; no constructor call in this
         * class uses that form.
         */
        public boolean createSeed = false;

        public Action(TYPE type, Object obj) {
            m_type = type;
            m_obj = obj;
        }

        public Action(TYPE type, Object obj, boolean seed) {
            m_type = type;
            m_obj = obj;
            createSeed = seed;

        }
    }

    Logger g_logger = Logger.getLogger(UberUtil.getThisClass());
    ExecutionContext m_context;
    /**
     * Tables queued by toBeAdded and toBeModified, in registration order; sync builds its after
     * image from these.
     */
    ArrayList<Item> m_items = new ArrayList<Item>();
    /**
     * Upper-cased DB2 table names taken from DDL in executeDdl. sync checks each one again after
     * all actions have run, and as a set it checks a table named by several statements once.
     */
    Set<String> db2TablesForReorg = new HashSet<String>();

    Map<String, List<MrmForeignKey>> m_fks = new HashMap<String, List<MrmForeignKey>>();
    /**
     * key: object key, value: database object
     */
    HashMap<String, Object> m_before = new HashMap<String, Object>();

    /**
     * The context supplies the repository, connection data, database type and DDL execution used
     * by every step below.
     */
    public DatabaseSync(ExecutionContext context) {
        m_context = context;
    }

    /**
     * Wraps obj in an Item and appends it to m_items; with isModify true the object is first
     * cloned through UberUtil, so later changes to the caller's instance do not reach the queue.
     */
    private void add(boolean isModify, Object obj) {
        if (isModify) {
            obj = UberUtil.clone(obj);
        }

        Item item = new Item();
        item.m_isModify = isModify;
        item.m_object = obj;
        m_items.add(item);
    }

    /**
     * Adds the before image of table and its child tables to m_before. The new image is built
     * first and m_before is copied over it, so a key from an earlier backup keeps its earlier
     * object; e.g. a table backed up twice keeps the state from the first call.
     */
    private void backup(MrmTable table) {
        HashMap<String, Object> map = createImage(table);
        map.putAll(m_before);
        m_before = map;
    }

    /**
     * Recursively joins the image of a table with the images of its child tables at any depth; on
     * a key clash, a child's entry replaces the one already in the map.
     */
    private HashMap<String, Object> createImage(MrmTable table) {
        HashMap<String, Object> map = toDatabaseObjects(table);

        for (Object i : table.getChildTables()) {
            HashMap<String, Object> childMap = createImage((MrmTable) i);
            map.putAll(childMap);
        }

        return map;
    }

    /**
     * Copies length information from the repository column into dbcolumn according to the data
     * type family, then sets both the type name and the MDM type name to the repository type name.
     */
    private void assignNativeType(MrmColumn col, ColumnMetaData dbcolumn) {
        DataType dataType = col.getDataType();
        if (dataType.isNumeric()) {
            // Integer types get size 0 and scale 0; other numerics take precision and scale, e.g.
            // precision 10 and scale 2 give size 10 with 2 decimal digits.
            dbcolumn.setSize(dataType.isInteger() ? 0 : col.getColumn().getDataPrecision().intValue());
            dbcolumn.setDecimalDigits(dataType.isInteger() ? 0 : col.getColumn().getDataScale().intValue());
        } else if (dataType.isString()) {
            // Strings use the declared data length both as size and as char byte length.
            dbcolumn.setSize(col.getColumn().getDataLength());
            dbcolumn.setCharBytesLength(dbcolumn.getSize());
        } else if (dataType.isDate()) {
            // Dates get a size only when the database-specific type has a length, using that
            // type's default length; otherwise size is left unset.
            DatabaseSpecificDataType specType = dataType.getDatabaseSpecificDataType(m_context.getConnectionData()
                    .getDatabaseType());
            if (specType.hasLength()) {
                dbcolumn.setSize(specType.getDefaultLength());
            }
        }
        dbcolumn.setTypeName(col.getColumn().getDataType());
        dbcolumn.setMdmTypeName(col.getColumn().getDataType());
    }

    /**
     * Turns one repository table into metadata beans keyed by getKey. Other table types yield one
     * TableMetaData holding columns, indexes and unique keys, plus separate entries for each
     * enforced foreign key and for a qualifying sequence. Type 8 yields a ViewMetaData and type 24
     * yields nothing.
     */
    private HashMap<String, Object> toDatabaseObjects(MrmTable table) {
        MrmRepository repos = m_context.getRepository();
        HashMap<String, Object> map = new HashMap<String, Object>();

        // An empty map means sync never adds or deletes anything for this table.
        if (table.getTableType() == 24) {
            // table is subject area
            return map; // no database things
        }

        // Every type other than 8 and 24 is built as a physical table.
        if (table.getTableType() != 8) {
            TableMetaData dbtable = new TableMetaData();
            dbtable.setName(table.getName());
            // The bean is stored before its fields are set; the map holds the same reference, so
            // the setters below still show in the image.
            map.put(getKey(dbtable), dbtable);
            dbtable.setType("TABLE");
            dbtable.setDataSpace(table.getTable().getDataSpaceName());
            dbtable.setIndexSpace(table.getTable().getIndexSpaceName());
            dbtable.setParallelDegree(table.getTable().getParallelDegree());
            dbtable.setNoLogging(BooleanUtil.isTrue(table.getTable().getNoLoggingIndicator()));
            // A name ending in _STRP makes the table index-organized, and its SSA_KEY column also
            // gets the dialect-specific collation below.
            if (table.getName().endsWith("_STRP")) {
                // create IOT
                dbtable.setOrganizationIndex(true);
            }

            // create column definitions
            for (MrmColumn mrmColumn : table.getColumns()) {
                ColumnMetaData dbcolumn = new ColumnMetaData();
                // Columns are added in repository order, each directly followed by its virtual
                // column when one is needed.
                dbtable.getColumns().add(dbcolumn);
                dbcolumn.setTableName(table.getName());
                dbcolumn.setName(mrmColumn.getName());
                dbcolumn.setDefaultValue(mrmColumn.getColumn().getDataDefault());
                dbcolumn.setNullable(mrmColumn.isNullable());
                assignNativeType(mrmColumn, dbcolumn);

                if (table.getName().endsWith("_STRP") && "SSA_KEY".equalsIgnoreCase(mrmColumn.getName())) {
                    dbcolumn.setCollation(Dialect.getDialect(m_context.getDatabaseType()).getSsaKeySpecificCollation());
                }

                // The virtual column is named by buildVirtualColumnName, holds lower() of the
                // source column, is nullable with no default, and copies the source column's type
                // and size.
                if (isCISVirtualColumnRequired(table, mrmColumn)) {
                    // If there is a column defined as Case Insensitive search (CIS), a virtual column need to be added
                    ColumnMetaData virtualDbcolumn = new ColumnMetaData();
                    dbtable.getColumns().add(virtualDbcolumn);
                    virtualDbcolumn.setTableName(table.getName());
                    final String virtualColumName = buildVirtualColumnName(table.getName(), mrmColumn.getName());
                    virtualDbcolumn.setName(virtualColumName);
                    virtualDbcolumn.setDefaultValue(null);
                    virtualDbcolumn.setNullable(true);
                    assignNativeType(mrmColumn, virtualDbcolumn);
                    virtualDbcolumn.setVirtualColumn(true);
                    // For example, a source column NAME gives the expression lower(NAME).
                    virtualDbcolumn.setVirtualColumnFunction("lower(" + mrmColumn.getName() + ")");

                    // Add index on the virtual column
                    IndexMetaData dbindex = new IndexMetaData();
                    dbtable.getIndexes().add(dbindex);
                    dbindex.setTableName(table.getName());
                    // The index name is the virtual column name plus _i for type 1, or plus
                    // _xref_i otherwise; createModifyActions relies on this prefix to find the
                    // index of a changed virtual column.
                    if (table.getTableType() == 1) {
                        // base object
                        dbindex.setName(virtualColumName + "_i");
                    } else {
                        // XREF table
                        dbindex.setName(virtualColumName + "_xref_i");
                    }
                    dbindex.setTableSpaceName(table.getTable().getIndexSpaceName());
                    dbindex.setUnique(false);
                    IndexColumnMetaData dbIndexColumn = new IndexColumnMetaData();
                    dbIndexColumn.setName(virtualColumName);
                    dbindex.getColumns().add(dbIndexColumn);
                }
            }

            // Primary key columns follow the order of the key constraint columns, each resolved by
            // row id to its column name.
            if (table.getPrimaryKey() != null) {
                MrmPrimaryKey pk = table.getPrimaryKey();
                dbtable.setPrimaryKeyName(pk.getName());
                for (ReposKeyConstraintColumnDataObject ii : pk.getKeyConstraintColumns()) {
                    MrmColumn col = table.findColumnById(ii.getConstraintColumnRowId());
                    dbtable.getPrimaryKeys().add(col.getName());
                }
            }

            // Unique keys with enforcement off or with CODE enforcement get no database
            // constraint; each remaining key is mapped with the single column named by its key
            // column.
            for (MrmUniqueKey uk : table.getUniqueKeys()) {
                if (BooleanUtil.isFalse(uk.getKeyConstraint().getEnforcedIndicator())
                        || "CODE".equals(uk.getEnforcedMethod())) {
                    continue;
                }
                MrmColumn col = table.findColumnById(uk.getKeyColumn().getConstraintColumnRowId());
                UniqueKeyMetaData dbUk = new UniqueKeyMetaData();
                dbtable.getConstraints().add(dbUk);
                dbUk.setTableName(table.getName());
                dbUk.setName(uk.getName());
                ArrayList<String> colNames = new ArrayList<String>();
                colNames.add(col.getName());
                dbUk.setColumnNames(colNames);
                // The constraint type is null when the repository has none, otherwise its database
                // name.
                dbUk.setConstraintType(uk.getConstraintType() == null ? null : uk.getConstraintType().getDatabaseName());
            }

            List<MrmKeyConstraint> indexes = new ArrayList<MrmKeyConstraint>();
            indexes.addAll(table.getIndexes());

            for (Object i : indexes) {
                MrmKeyConstraint index = (MrmKeyConstraint) i;

                // Indexes not enforced are left out of the image, so a switch from enforced to not
                // enforced shows up as an index delete.
                if (BooleanUtil.isFalse(index.getKeyConstraint().getEnforcedIndicator())) {
                    continue;
                }

                IndexMetaData dbindex = new IndexMetaData();
                dbtable.getIndexes().add(dbindex);
                dbindex.setTableName(table.getName());
                dbindex.setName(index.getName());
                dbindex.setTableSpaceName(table.getTable().getIndexSpaceName());
                // Every entry from getIndexes is cast to MrmIndex to read its unique flag.
                dbindex.setUnique(((MrmIndex) index).isUnique());
                for (Object j : index.getColumns(table, false)) {
                    MrmColumn indexColumn = (MrmColumn) j;
                    IndexColumnMetaData dbIndexColumn = new IndexColumnMetaData();
                    dbindex.getColumns().add(dbIndexColumn);
                    dbIndexColumn.setName(indexColumn.getName());
                }
            }

            // Foreign keys are found by the child table's id and stored as top-level map entries,
            // not inside the TableMetaData, so they are diffed and ordered on their own.
            for (Object i : repos.findForeignKeyByTableId(table.getId())) {
                MrmForeignKey fk = (MrmForeignKey) i;

                // Same skipping rule as for unique keys: a key that is not enforced, or is
                // enforced in CODE, is left out.
                if (BooleanUtil.isFalse(fk.getKeyConstraint().getEnforcedIndicator())
                        || fk.getEnforcedMethod().equals("CODE")) {
                    continue;
                }
                ForeignKeyMetaData dbfk = new ForeignKeyMetaData();
                dbfk.setName(fk.getName());
                map.put(getKey(dbfk), dbfk);

                dbfk.setKeyTableName(table.getName());

                MrmTable parentTable = repos.findTableById(fk.getParentTableRowId());
                dbfk.setParentTableName(parentTable.getName());
                // A cascaded operation gets rule 0 and one not cascaded gets 1; e.g.
                // CASCADE_DELETE gives update rule 1 and delete rule 0, and any other enforcement
                // type gives 1 for both.
                if (fk.getEnforcementType().equals(EnforcementType.CASCADE_UPDATE_AND_DELETE)) {
                    dbfk.setUpdateRule(0);
                    dbfk.setDeleteRule(0);
                } else if (fk.getEnforcementType().equals(EnforcementType.CASCADE_UPDATE)) {
                    dbfk.setUpdateRule(0);
                    dbfk.setDeleteRule(1);
                } else if (fk.getEnforcementType().equals(EnforcementType.CASCADE_DELETE)) {
                    dbfk.setUpdateRule(1);
                    dbfk.setDeleteRule(0);
                } else {
                    dbfk.setDeleteRule(1);
                    dbfk.setUpdateRule(1);
                }

                // Child column names come from getColumns(table, false) and parent column names
                // from getColumns(parentTable, true).
                for (MrmColumn col : fk.getColumns(table, false)) {
                    dbfk.getKeyColumnNames().add(col.getName());
                }

                for (MrmColumn col : fk.getColumns(parentTable, true)) {
                    dbfk.getParentColumnNames().add(col.getName());
                }
            }

            // A sequence is recorded only when the table's base36 key finds one whose key type is
            // above 1; the sequence bean carries just its name.
            if (table.getTable().getBase36Key() != null) {
                MrmSequence sequence = repos.findSequenceByNumber(table.getTable().getBase36Key());
                if (sequence != null && sequence.getKeyType() > 1) {
                    SequenceMetaData dbsequence = new SequenceMetaData();
                    dbsequence.setName(sequence.getName());
                    map.put(getKey(dbsequence), dbsequence);
                }
            }
        } else // is package
        {
            // For type 8 the view SQL comes from the query referenced by the table's package query
            // row id.
            MrmQuery query = repos.findQueryById(table.getTable().getPackageQueryRowId());
            ViewMetaData dbview = new ViewMetaData();
            dbview.setName(table.getName());
            map.put(getKey(dbview), dbview);
            // Non-custom SQL is parsed and rebuilt for the connection by getSqlForPackage; a parse
            // error raises SipRuntimeException and stops the image.
            String sql = query.getSqlString();
            if (!query.isCustom()) {
                // custom SQL is used as is
                sql = getSqlForPackage(m_context.getConnectionData(), sql);
            }

            dbview.setSql(sql);
        }

        return map;
    }

    /**
     * True for type 1 with indicator 1 or 3, or for type 2 with indicator 2 or 3; indicator 3
     * therefore asks for the virtual column on both types.
     */
    private boolean isCISVirtualColumnRequired(MrmTable table, MrmColumn mrmColumn) {
        return isVirtualColumnRequiredBO(table, mrmColumn)
                || isVirtualColumnRequiredForXref(table, mrmColumn);
    }

    private boolean isVirtualColumnRequiredForXref(MrmTable table, MrmColumn mrmColumn) {
        return table.getTableType() == 2
                && (mrmColumn.getColumn().getCaseInsensitiveIndexIndicator().intValue() == 2 || mrmColumn.getColumn()
                        .getCaseInsensitiveIndexIndicator().intValue() == 3);
    }

    private boolean isVirtualColumnRequiredBO(MrmTable table, MrmColumn mrmColumn) {
        return table.getTableType() == 1
                && (mrmColumn.getColumn().getCaseInsensitiveIndexIndicator().intValue() == 1 || mrmColumn.getColumn()
                        .getCaseInsensitiveIndexIndicator().intValue() == 3);
    }

    /**
     * Queues a table without a before image, so everything in its after image that is not already
     * in m_before becomes an ADD.
     */
    public void toBeAdded(Object obj) {
        add(false, obj);
    }

    /**
     * Captures the before image at once, so it must be called before the repository is changed,
     * and then queues the table. Any other object type throws Error.
     */
    public void toBeModified(Object obj) {
        if (obj instanceof MrmTable) {
            backup((MrmTable) obj);
            add(false, obj);
        } else {
            throw new Error("not supported");
        }
    }

    /**
     * Runs the whole synchronization: builds the after image, diffs it against m_before, orders
     * the actions and executes DDL per action, then checks the touched DB2 tables for a pending
     * reorg. A SQLException from that last pass is rethrown as DataAccessException.
     */
    public void sync() throws DataAccessException {
        HashMap<String, Object> after = new HashMap<String, Object>();

        for (Item i : m_items) {
            Object object = i.m_object;
            if (object instanceof MrmTable) {
                MrmTable table = (MrmTable) object;
                // The table is reloaded by id, so the after image reflects the repository's
                // current state rather than the queued instance.
                table = m_context.getRepository().findTableById(table.getId());
                // A table no longer in the repository adds no after image, so each of its before
                // objects becomes a DELETE action.
                if (table != null) {
                    after.putAll(createImage(table));
                }
            }
        }

        // create actions
        ArrayList<Action> actions = new ArrayList<Action>();
        // The code treats flag 0 as a key found in both images, flag 1 as a key only in the after
        // image, and flag 2 as a key only in the before image.
        Differ differ = new Differ(m_before, after);

        while (differ.next()) {
            if (differ.flag == 0) {
                // Equal objects need no action; for objects that differ, createModifyActions
                // descends into columns, keys and indexes.
                if (differ.base.equals(differ.compare))
                    continue;

                createModifyActions(actions, differ.base, differ.compare);

            } else if (differ.flag == 1) {
                Action action = new Action(Action.TYPE.ADD, differ.compare);
                actions.add(action);

                // A new table also gets an ADD for each of its indexes and unique keys, since
                // these live inside TableMetaData and the top-level diff would not otherwise reach
                // them.
                if (differ.compare instanceof TableMetaData) {
                    TableMetaData table = (TableMetaData) differ.compare;

                    for (IndexMetaData i : table.getIndexes()) {
                        action = new Action(Action.TYPE.ADD, i);
                        actions.add(action);
                    }

                    for (UniqueKeyMetaData i : table.getConstraints()) {
                        action = new Action(Action.TYPE.ADD, i);
                        actions.add(action);
                    }
                }
            } else if (differ.flag == 2) {
                // Only the removed object itself gets an action; a dropped table gets no separate
                // actions for its indexes or keys.
                Action action = new Action(Action.TYPE.DELETE, differ.base);
                actions.add(action);
            }
        }

        // now sort the actions: deletes first, then modifies, then adds

        Collections.sort(actions, new Comparator<Action>() {

            // Two MODIFY actions compare as 0, and Collections.sort is stable, so modifies keep
            // the order in which they were created.
            final List<Action.TYPE> TYPE_SEQ = Arrays.asList(Action.TYPE.DELETE, Action.TYPE.MODIFY,
                    Action.TYPE.ADD);
            // Ranks by exact class: views 0, foreign keys 1, unique keys 2, indexes 3, columns 4,
            // tables 6, sequences 7; indexOf always finds the first ColumnMetaData entry.
            final List<Class> CLASS_SEQ = Arrays.asList(ViewMetaData.class, ForeignKeyMetaData.class,
                    UniqueKeyMetaData.class, IndexMetaData.class, ColumnMetaData.class, ColumnMetaData.class,
                    TableMetaData.class, SequenceMetaData.class);

            @Override
            public int compare(Action o1, Action o2) {
                if (o1.m_type != o2.m_type) {
                    int idx1 = TYPE_SEQ.indexOf(o1.m_type);
                    int idx2 = TYPE_SEQ.indexOf(o2.m_type);
                    return idx1 - idx2;
                }

                if (o1.m_type == Action.TYPE.MODIFY) {
                    return 0;
                }

                // A class not in the list gets -1. A non-virtual column moves from 4 to 5, so
                // virtual columns rank just before other columns.
                int idx1 = CLASS_SEQ.indexOf(o1.m_obj.getClass());
                if (o1.m_obj instanceof ColumnMetaData && !((ColumnMetaData) o1.m_obj).isVirtualColumn()) {
                    // non-virtual columns rank one level after virtual columns
                    idx1++;
                }
                int idx2 = CLASS_SEQ.indexOf(o2.m_obj.getClass());
                if (o2.m_obj instanceof ColumnMetaData && !((ColumnMetaData) o2.m_obj).isVirtualColumn()) {
                    // non-virtual columns rank one level after virtual columns
                    idx2++;
                }
                // Deletes run in ascending rank: views, foreign keys, unique keys, indexes,
                // virtual columns, columns, tables, sequences. Adds run in reverse, e.g. an added
                // table (6) comes before its added index (3), and a new column (5) before a
                // virtual column (4) built on it.
                int result = idx1 - idx2;
                if (o1.m_type == Action.TYPE.DELETE) {
                    return result;
                } else {
                    return -result; // ADD
                }
            }
        });

        // now, execute the actions
        MrmRepository repos = m_context.getRepository();
        // Actions run one at a time in sorted order; a DataAccessException from one action ends
        // sync and leaves the rest unexecuted.
        for (Action i : actions) {
            List<String> ddl = getDdl(i);
            // null can be returned by DdlGenerator, shouldn't break repository sync process
            if (ddl == null) {
                g_logger.warn("Null ddl encountered for action " + i.toString() + ". Skipping action.");
                continue;
            }

            // Under zdt, adding a table or column that the repository already lists as decoupled
            // records an error through the context; for a column, reuseColumn is tried first.
            if (repos.isZdt() && i.m_type == Action.TYPE.ADD
                    && (i.m_obj instanceof TableMetaData || i.m_obj instanceof ColumnMetaData)) {
                if (i.m_obj instanceof TableMetaData) {
                    TableMetaData tableMeta = (TableMetaData) i.m_obj;
                    if (repos.findDecoupledTable(tableMeta.getName()) != null) {
                        ChangeError error = m_context.createError("zdt.decoupledTableFound");
                        error.getParameters().add(tableMeta.getName());
                    }
                }

                if (i.m_obj instanceof ColumnMetaData) {
                    ColumnMetaData columnMeta = (ColumnMetaData) i.m_obj;
                    if (repos.findDecoupledColumn(columnMeta.getTableName(), columnMeta.getName()) != null) {
                        // When the column can be reused, no DDL runs and no name is registered,
                        // because continue also skips addNewNames.
                        if (reuseColumn(columnMeta)) {
                            // reuse the existing column, no DDL is executed
                            String columnFullName = columnMeta.getTableName() + "." + columnMeta.getName();
                            g_logger.info("reusing column for zdt:" + columnFullName);
                            continue;
                        } else {
                            // After the error is recorded, processing goes on and the DDL below is
                            // still executed.
                            ChangeError error = m_context.createError("zdt.decoupledColumnFound");
                            error.getParameters().add(columnMeta.getTableName());
                            error.getParameters().add(columnMeta.getName());
                        }
                    }
                }
            }

            // Under zdt, dropping a table or column is postponed: rather than running the DDL, a
            // virtual schema change record holding the statements joined by toSqls goes into the
            // repository's decoupled list.
            if (repos.isZdt()
                    && i.m_type == Action.TYPE.DELETE
                    && (i.m_obj instanceof TableMetaData || i.m_obj instanceof ColumnMetaData)) {
                AbstractConnectionData connd = m_context.getConnectionData();
                ReposVirtualSchemaChangeDataObject deleteRecord = new ReposVirtualSchemaChangeDataAccessObject();
                deleteRecord.setPrimaryKey(m_context.getNewRowid());
                // New records start with cleanup indicator 0; reuseColumn later sets
                // BooleanUtil.I_TRUE on such a record.
                deleteRecord.setCleanupInd(0);
                deleteRecord.setRowidMetExecItem(m_context.getExecutionItemId());
                deleteRecord.setPostponedDdl(toSqls(ddl));
                // Object type T carries only the table name; C carries both table and column
                // names.
                if (i.m_obj instanceof TableMetaData) {
                    TableMetaData table = (TableMetaData) i.m_obj;
                    deleteRecord.setObjectType("T");
                    deleteRecord.setTableName(table.getName());
                } else {
                    ColumnMetaData column = (ColumnMetaData) i.m_obj;
                    deleteRecord.setObjectType("C");
                    deleteRecord.setTableName(column.getTableName());
                    deleteRecord.setColumnName(column.getName());
                }
                repos.getDecoupled().add(deleteRecord);

                // The record is committed only when changes are applied to the database; otherwise
                // it is only added to getDecoupled().
                if (m_context.isApplyToDatabase()) {
                    DataAccessManager dam = new DataAccessManager(connd);
                    dam.commit(deleteRecord);
                }
            } else {
                // Every other action runs its DDL, which executeDdl skips entirely when changes
                // are not applied to the database.
                executeDdl(ddl);
            }

            if (i.m_obj instanceof TableMetaData && i.m_type == Action.TYPE.ADD) {
                TableMetaData m_obj = (TableMetaData) i.m_obj;
            } else if (i.m_obj instanceof ViewMetaData && i.m_type == Action.TYPE.ADD) {
                ViewMetaData m_obj = (ViewMetaData) i.m_obj;
            }
            // Names are registered for each executed or postponed action, even when no DDL ran
            // because changes are not applied.
            addNewNames(i);
        }
        // Reorg the DB2 tables that are still in reorg pending state after the DDL above
        for (String tableName : db2TablesForReorg) {
            g_logger.debug("### db2TablesForReorg :" + tableName);
            try {
                // Statements run after the per-statement checks can leave a table pending again,
                // so each table touched is checked once more here. For databases other than DB2
                // the set stays empty and this loop does nothing.
                if (processDB2ReorgPending(tableName)) {
                    executeReorgTable(tableName);
                }
            } catch (SQLException e) {
                throw new DataAccessException("Error processing SQL : " + e.getMessage());
            }
        }
    }

    /**
     * see if we can reuse the column by taking it over into repository. this is done for some columns to reduce the
     * number of decoupled columns.
     * 
     * @param column
     * @return true if we can re-use
     * @throws DataAccessException
     */
    private boolean reuseColumn(ColumnMetaData column) throws DataAccessException {
        MrmRepository repos = m_context.getRepository();
        boolean reuse = false;

        // XREF and XREF history tables reuse a column only when its name starts with S_, its type
        // name is exactly VARCHAR and its size is 255; e.g. S_ABC VARCHAR(255) is reused, but
        // S_ABC VARCHAR(100) is not.
        if (column.getTableName().endsWith(TableType.XREF.getTableSuffix())
                || column.getTableName().endsWith(TableType.XREF_HISTORY.getTableSuffix())) {
            if (column.getName().startsWith("S_") && column.getTypeName().equals("VARCHAR") && column.getSize() == 255) {
                reuse = true;
            }
        } else if (column.getTableName().endsWith(TableType.EXTERNAL_MATCH_INPUT.getTableSuffix())) {
            // On external match input tables, any column that the repository does not treat as a
            // system column is reused; the column is looked up by table and column name.
            MrmColumn reposColumn = repos.findColumnByName(column.getTableName(), column.getName());
            if (!reposColumn.isSystemColumn(repos)) {
                reuse = true;
            }
        }

        // The decoupled record is marked for cleanup and committed only when applying to the
        // database; the returned value does not depend on that.
        if (reuse && m_context.isApplyToDatabase()) {
            ReposVirtualSchemaChangeDataObject item = repos.findDecoupledColumn(column.getTableName(),
                    column.getName());
            item.setCleanupInd(BooleanUtil.I_TRUE);
            m_context.getDam().commit(item);
        }
        return reuse;
    }

    /**
     * Appends a semicolon after each statement, e.g. [A, B] gives A;B; and an empty list gives an
     * empty string.
     */
    private String toSqls(List<String> ddl) {
        StringBuilder buf = new StringBuilder();
        for (String sql : ddl) {
            buf.append(sql);
            buf.append(";");
        }
        return buf.toString();
    }

    /**
     * Runs each statement in order when changes are applied to the database; the first
     * SQLException stops the rest and is rethrown as DataAccessException with its message.
     */
    private void executeDdl(List<String> ddlList) throws DataAccessException {

        if (!m_context.isApplyToDatabase()) {
            return;
        }

        for (String sql : ddlList) {
            try {
                executeDdl(sql);
            } catch (SQLException e) {
                throw new DataAccessException("Error processing SQL : " + e.getMessage());
            }
        }
    }

    /**
     * executes the passed string against the database. <br/>
     * errors are ignored for statements starting with "!".
     * 
     * @param ddl
     * @throws DataAccessException
     */
    private void executeDdl(String ddl) throws DataAccessException, SQLException {
        // The prefix is stripped before running, and any exception is logged at info and
        // swallowed, so the caller goes on to the next statement.
        if (ddl.startsWith("!")) {
            ddl = ddl.substring(1);
            try {
                m_context.executeDdl(ddl);
            } catch (Exception x) {
                g_logger.info("error ignored for sql:" + ddl);
            }
        } else {
            // For DB2, to avoid the reorg pending state, do a reorg using the admin_cmd function
            if (m_context.getDatabaseType().equals(DatabaseType.DB2)) {
                // Only statements without the ! prefix reach the DB2 reorg handling; other
                // databases go straight to logging and running the statement.
                String      tableName = "";
                // Tokens come from the upper-cased statement split on whitespace, so table names
                // are upper-cased; e.g. ALTER TABLE c_party DROP COLUMN x gives C_PARTY at token
                // 2.
                String[] ddlSplited = ddl.toUpperCase().split("\\s+");
                if (ddlSplited[0].equals("ALTER")) {
                    // an alter table statement containing "DROP" needs a reorg check after one recommended alter
                    tableName = ddlSplited[2];
                    db2TablesForReorg.add(tableName);
                    int numReorgRecAlters = 3;
                    // The DROP search runs on the original text, not the upper-cased copy, so a
                    // lower-case drop keeps the limit at 3.
                    if (ddl.indexOf("DROP") != -1) {
                        numReorgRecAlters = 1;
                    }
                    // The check runs before this statement executes, so it counts the alters
                    // already made; e.g. with limit 1, a table that already has one recommended
                    // alter is reorganized before the DROP runs.
                    if (processDB2ReorgSpecialCase(tableName, numReorgRecAlters)) {
                        // Do the reorg only if the number of recommended alters reaches the limit: 3 in general,
                        // 1 for an alter table statement that drops something
                        executeReorgTable(tableName);
                    }
                } else if (ddlSplited[0].equals("SET") && ddlSplited[1].equals("INTEGRITY")) {
                    // In SET INTEGRITY FOR X the table name is the fourth token.
                    tableName = ddlSplited[3];
                    db2TablesForReorg.add(tableName);
                    if (processDB2ReorgPending(tableName)) {
                        executeReorgTable(tableName);
                    }
                } else if (ddlSplited[0].equals("CREATE")
                        && (ddlSplited[1].equals("INDEX") || ddlSplited[2].equals("INDEX"))) {
                    // This should be a create index statement, try the reorg here.
                    if (ddlSplited[1].equals("INDEX")) {
                        // CREATE INDEX name ON table puts the table at token 4; CREATE UNIQUE
                        // INDEX name ON table puts it at token 5.
                        tableName = ddlSplited[4];
                        db2TablesForReorg.add(tableName);
                    } else {
                        tableName = ddlSplited[5];
                        db2TablesForReorg.add(tableName);
                    }
                    if (processDB2ReorgPending(tableName)) {
                        executeReorgTable(tableName);
                    }
                }
            }
            // Every statement without the prefix, on DB2 or not, is logged and executed; failures
            // from this call are not caught inside this method.
            g_logger.info("### : DDL :" + ddl);

            m_context.executeDdl(ddl);
        }
    }

    /**
     * Tells the context about newly added tables, sequences, views and indexes; columns, unique
     * keys, foreign keys and all non-ADD actions are not registered.
     */
    private void addNewNames(Action action) {
        if (action.m_type == Action.TYPE.ADD) {
            Object obj = action.m_obj;
            if (obj instanceof TableMetaData) {
                TableMetaData dbtable = (TableMetaData) action.m_obj;
                m_context.addNewTableName(dbtable.getName());
            } else if (obj instanceof SequenceMetaData) {
                SequenceMetaData dbsequence = (SequenceMetaData) action.m_obj;
                m_context.addNewSeqName(dbsequence.getName());
            } else if (obj instanceof ViewMetaData) {
                ViewMetaData dbView = (ViewMetaData) action.m_obj;
                m_context.addNewViewName(dbView.getName());
            } else if (obj instanceof IndexMetaData) {
                IndexMetaData dbIndex = (IndexMetaData) action.m_obj;
                m_context.addNewIndexName(dbIndex.getName());
            }
        }
    }

    /**
     * Columns are equal when name, type name, default, table name and nullability match, and, by
     * the type family of col1's type name, size for strings or size plus decimal digits for
     * numerics; other types, e.g. dates, ignore size.
     */
    private boolean compareColumn(ColumnMetaData col1, ColumnMetaData col2) {
        if (!UberUtil.safeEqual(col1.getName(), col2.getName()))
            return false;
        if (!UberUtil.safeEqual(col1.getTypeName(), col2.getTypeName()))
            return false;
        if (!UberUtil.safeEqual(col1.getDefaultValue(), col2.getDefaultValue()))
            return false;
        if (!UberUtil.safeEqual(col1.getTableName(), col2.getTableName()))
            return false;
        if (!UberUtil.safeEqual(col1.getDefaultValue(), col2.getDefaultValue()))
            return false;

        if (col1.isNullable() != col2.isNullable())
            return false;

        DataType type = DataType.mapFromReposDataTypeName(col1.getTypeName());

        if (type.isString()) {
            if (col1.getSize() != col2.getSize())
                return false;
        } else if (type.isNumeric()) {
            if (col1.getSize() != col2.getSize())
                return false;
            if (col1.getDecimalDigits() != col2.getDecimalDigits())
                return false;
        }
        return true;
    }

    /**
     * create modify action. works recursively
     * 
     * @param actions
     * @param before
     * @param after
     * @return true if the object was rebuilt or modified as a whole
     */
    private boolean createModifyActions(ArrayList<Action> actions, Object before, Object after) {
        // Tables are compared part by part: table attributes first, then columns, unique keys and
        // indexes, each list matched by name through its own Differ.
        if (before instanceof TableMetaData) {
            TableMetaData tableBefore = (TableMetaData) before;
            TableMetaData tableAfter = (TableMetaData) after;

            // A change in table-level attributes gives one MODIFY carrying both versions; column
            // and key changes are handled separately below.
            if (!tableBefore.equalsTableAttributes(tableAfter)) {
                Action action = new Action(Action.TYPE.MODIFY, tableAfter);
                action.m_objBefore = tableBefore;
                actions.add(action);
            }

            Comparator<ColumnMetaData> ccol = new Comparator<ColumnMetaData>() {

                @Override
                public int compare(ColumnMetaData c1, ColumnMetaData c2) {
                    return c1.getName().compareTo(c2.getName());
                }
            };

            Differ differ = new Differ(tableBefore.getColumns(), tableAfter.getColumns(), ccol);

            while (differ.next()) {
                ColumnMetaData colBefore = (ColumnMetaData) differ.base;
                ColumnMetaData colAfter = (ColumnMetaData) differ.compare;

                if (differ.flag == 0) {
                    if (compareColumn(colBefore, colAfter)) {
                        continue;
                    }
                    // A changed virtual column is dropped and added rather than altered. Its index
                    // is found by name prefix, since index names begin with the virtual column
                    // name, and is dropped and then re-added from the before definition.
                    if (colBefore.isVirtualColumn()) {
                        // Drop column and add column back
                        // i.e. Change varchar type to nvarchar type, type check constraint will be also removed for
                        // virtual column
                        Action action = new Action(Action.TYPE.DELETE, colBefore);
                        actions.add(action);

                        action = new Action(Action.TYPE.ADD, colAfter);
                        actions.add(action);

                        // Remove index on original virtual column and add it back.
                        Iterator<IndexMetaData> indexIterator = tableBefore.getIndexes().iterator();
                        while (indexIterator.hasNext()) {
                            IndexMetaData index = indexIterator.next();
                            // Search for index for virtual column
                            if (index.getName().startsWith(colBefore.getName())) {
                                action = new Action(Action.TYPE.DELETE, index);
                                actions.add(action);

                                action = new Action(Action.TYPE.ADD, index);
                                actions.add(action);

                                // removed so that the index comparison below skips it
                                indexIterator.remove();
                                break;
                            }
                        }
                        // The matching index is also removed from the after list, so the index
                        // Differ below finds it in neither list and adds no second action. These
                        // removals change the image objects themselves.
                        Iterator<IndexMetaData> indexIterator1 = tableAfter.getIndexes().iterator();
                        while (indexIterator1.hasNext()) {
                            IndexMetaData index = indexIterator1.next();
                            // Search for index for virtual column
                            if (index.getName().startsWith(colBefore.getName())) {
                                indexIterator1.remove();
                                break;
                            }
                        }
                        continue;
                    } else {
                        // A changed non-virtual column recurses into the ColumnMetaData branch,
                        // which yields either a drop and add or a MODIFY.
                        createModifyActions(actions, differ.base, differ.compare);
                    }
                } else if (differ.flag == 1) {
                    Action action = new Action(Action.TYPE.ADD, differ.compare);
                    actions.add(action);
                } else if (differ.flag == 2) {
                    Action action = new Action(Action.TYPE.DELETE, differ.base);
                    actions.add(action);
                }
            }
            // handle unique keys
            Comparator<UniqueKeyMetaData> cc = new Comparator<UniqueKeyMetaData>() {

                @Override
                public int compare(UniqueKeyMetaData c1, UniqueKeyMetaData c2) {
                    return c1.getName().compareTo(c2.getName());
                }
            };

            // Unique keys are compared with equals and rebuilt through the UniqueKeyMetaData
            // branch when they differ.
            differ = new Differ(tableBefore.getConstraints(), tableAfter.getConstraints(), cc);

            while (differ.next()) {
                if (differ.flag == 0) {
                    if (differ.base.equals(differ.compare))
                        continue;

                    createModifyActions(actions, differ.base, differ.compare);
                } else if (differ.flag == 1) {
                    Action action = new Action(Action.TYPE.ADD, differ.compare);
                    actions.add(action);
                } else if (differ.flag == 2) {
                    Action action = new Action(Action.TYPE.DELETE, differ.base);
                    actions.add(action);
                }
            }

            Comparator<IndexMetaData> cidx = new Comparator<IndexMetaData>() {

                @Override
                public int compare(IndexMetaData c1, IndexMetaData c2) {
                    return c1.getName().compareTo(c2.getName());
                }
            };

            // handle indices
            differ = new Differ(tableBefore.getIndexes(), tableAfter.getIndexes(), cidx);

            // A changed index becomes a drop of the old definition followed by an add of the new
            // one.
            while (differ.next()) {
                if (differ.flag == 0) {
                    if (differ.base.equals(differ.compare)) {
                        continue;
                    }
                    createModifyActions(actions, differ.base, differ.compare);
                } else if (differ.flag == 1) {
                    Action action = new Action(Action.TYPE.ADD, differ.compare);
                    actions.add(action);
                } else if (differ.flag == 2) {
                    Action action = new Action(Action.TYPE.DELETE, differ.base);
                    actions.add(action);
                }
            }

        } else if (before instanceof ForeignKeyMetaData) {
            // rebuild foreign key
            Action action = new Action(Action.TYPE.DELETE, before);
            // Any foreign key difference drops and recreates the key; the sort later places the
            // drop among the deletes and the add among the adds.
            actions.add(action);

            action = new Action(Action.TYPE.ADD, after);
            actions.add(action);
            return true;
        } else if (before instanceof ViewMetaData) {
            // Views are not dropped here; they get one MODIFY action that carries the old
            // definition.
            Action action = new Action(Action.TYPE.MODIFY, after);
            action.m_objBefore = before;
            actions.add(action);
        } else if (before instanceof SequenceMetaData) {
            // drop sequence
            Action action = new Action(Action.TYPE.DELETE, before);
            actions.add(action);

            // create sequence
            action = new Action(Action.TYPE.ADD, after);
            actions.add(action);
            return true;
        } else if (before instanceof IndexMetaData) {
            // drop index
            Action action = new Action(Action.TYPE.DELETE, before);
            actions.add(action);

            // create index
            action = new Action(Action.TYPE.ADD, after);
            actions.add(action);
            return true;
        } else if (before instanceof ColumnMetaData) {
            // An XREF or XREF history column going from INT to CHAR of size 14 is dropped and
            // added; e.g. INT to CHAR(14) rebuilds the column, while INT to CHAR(10) becomes a
            // MODIFY.
            if (isToAlterColumnXREFColumn((ColumnMetaData) before, (ColumnMetaData) after)) {
                Action action = new Action(Action.TYPE.DELETE, before);
                actions.add(action);
                action = new Action(Action.TYPE.ADD, after);
                actions.add(action);
            } else {
                Action action = new Action(Action.TYPE.MODIFY, after);
                action.m_objBefore = before;
                actions.add(action);
            }
            return true;
        } else if (before instanceof UniqueKeyMetaData) {
            // drop unique key
            Action action = new Action(Action.TYPE.DELETE, before);
            actions.add(action);

            // create unique key
            action = new Action(Action.TYPE.ADD, after);
            actions.add(action);
            return true;
        }

        // Tables, views and unknown types return false; rebuilt objects and columns return true.
        return false;
    }

    /**
     * Builds the map key as short class name, colon and object name; e.g. a TableMetaData named
     * C_PARTY gives a key ending in :C_PARTY, and the class part keeps objects of different types
     * with the same name apart.
     */
    private String getKey(Object obj) {
        String key = UberUtil.getShortClassName(obj.getClass()) + ":";

        if (obj instanceof TableMetaData) {
            key += ((TableMetaData) obj).getName();
        } else if (obj instanceof SequenceMetaData) {
            key += ((SequenceMetaData) obj).getName();
        } else if (obj instanceof ForeignKeyMetaData) {
            key += ((ForeignKeyMetaData) obj).getName();
        } else if (obj instanceof ViewMetaData) {
            key += ((ViewMetaData) obj).getName();
        } else if (obj instanceof ColumnMetaData) {
            key += ((ColumnMetaData) obj).getName();
        } else if (obj instanceof IndexMetaData) {
            key += ((IndexMetaData) obj).getName();
        } else if (obj instanceof IndexColumnMetaData) {
            key += ((IndexColumnMetaData) obj).getName();
        } else {
            // Any other type, such as UniqueKeyMetaData, gets the class prefix only; the assert
            // takes effect only when assertions are enabled.
            assert false;
        }

        return key;
    }

    /**
     * The factory picks a generator for the action and the generator returns the statements; a
     * null list makes sync skip the action.
     */
    private List<String> getDdl(Action action) throws DataAccessException {
        DatabaseType databaseType = m_context.getDatabaseType();
        return DdlGeneratorFactory.getDdlGenerator(action, m_context).getDdlStatements(action, databaseType);
    }

    /**
     * True only on an XREF or XREF history table where the old type is INT and the new type is
     * CHAR with size 14, both type names compared ignoring case.
     */
    private boolean isToAlterColumnXREFColumn(ColumnMetaData columnBefore, ColumnMetaData columnAfter) {
        String typeBefore = columnBefore.getTypeName();
        String typeAfter = columnAfter.getTypeName();
        String afterTableName = columnAfter.getTableName();

        return isXREFTable(afterTableName) && "CHAR".equalsIgnoreCase(typeAfter) && 14 == columnAfter.getSize()
                && "INT".equalsIgnoreCase(typeBefore);
    }

    /**
     * Decides by the table name's suffix, using the suffixes defined on TableType.
     */
    private boolean isXREFTable(String afterTableName) {
        return afterTableName.endsWith(TableType.XREF.getTableSuffix())
                || afterTableName.endsWith(TableType.XREF_HISTORY.getTableSuffix());
    }

    /**
     * Parses sql as a single SELECT; a ParseException is wrapped in a SipRuntimeException whose
     * message carries the parser's message.
     */
    private SelectStatement getSelectStatement(String sql) {
        try {
            SqlParser parser = new SqlParser(new StringReader(sql));
            return parser.parseSelectStatement();
        }
        catch (ParseException exc) {
            throw SipRuntimeException.createNotExternalized("Invalid SQL query: " + exc.getMessage(), null, exc);
        }
    }

    /**
     * Rebuilds the parsed SELECT with the connection's QueryBuilder adapter, so the view SQL
     * follows that database's syntax; conn must be an AbstractConnectionData or the cast throws.
     */
    private String getSqlForPackage(ConnectionData conn, String sql) {
        SelectStatement selectStatement = getSelectStatement(sql);
        QueryBuilder builder = new QueryBuilder(((AbstractConnectionData) conn).getQueryBuilderAdapter());
        return builder.buildQuery(selectStatement);
    }

    /**
     * Create a virtual column name from the hash code of tableName + "_" + columnName <br/>
     * <ul>
     * <li>V_&lt;hash code&gt; if hash code is positive</li>
     * <li>V_N&lt;negated hash code&gt; otherwise</li>
     * </ul>
     * 
     * @param tableName
     * @param columnName
     * @return the virtual column name
     */
    public static String buildVirtualColumnName(String tableName, String columnName) {
        String prefix = "V_";
        // String.hashCode is fixed by the language, so the same table and column always give the
        // same name; e.g. table T with column C hashes T_C to 83736, giving V_83736.
        int hashCode = (tableName + "_" + columnName).hashCode();

        // A negative hash such as -5 is negated and marked with N, giving V_N5.
        if (hashCode < 0) {
            prefix += "N";
            hashCode = -1 * hashCode;
        }

        return prefix + hashCode;
    }

    /**
     * Checks whether the column name has the form of a virtual column name.
     * 
     * @param columnName
     * @return true if the name matches the virtual column pattern
     */
    public static boolean isVirtualColumn(String columnName) {

        // Anchored at both ends, so find must match the whole name: V_83736 and V_N5 match, while
        // v_1, V_ and V_12A do not. The pattern is compiled anew on each call.
        String regexForVirtualColumnName = "^(V_)N?[0-9]+$";
        Pattern pattern = Pattern.compile(regexForVirtualColumnName);
        Matcher matcher = pattern.matcher(columnName);
        return matcher.find();
    }

    /**
     * Checks whether the number of recommended alters of a DB2 table has reached the given limit, i.e. a reorg is
     * needed.
     * 
     * @param tableName
     * @return true if a reorg is needed
     * @throws DataAccessException
     * @throws SQLException
     */
    private boolean processDB2ReorgSpecialCase(String tableName, int maxNoOfRecAlters) throws DataAccessException,
            SQLException {
        // Reads the current schema and asks ADMIN_GET_TAB_INFO for the table's count of
        // recommended alters; e.g. with limit 3, a count of 2 gives false and 3 gives true. Schema
        // and table names are upper-cased first.
        Connection connection = m_context.getDdlConnection();
        Deala deala = new Deala(connection);
        String schemaName = deala.queryString("SELECT CURRENT_SCHEMA FROM SYSIBM.SYSDUMMY1");

        int actualNoOfRecAlters = deala
                .queryInteger(String
                        .format(
                                "SELECT A.NUM_REORG_REC_ALTERS FROM TABLE(SYSPROC.ADMIN_GET_TAB_INFO('%s','%s')) AS A",
                                schemaName.toUpperCase(), tableName.toUpperCase()));
        return actualNoOfRecAlters >= maxNoOfRecAlters;
    }

    /**
     * Checks whether a DB2 table is in the 'reorg pending' state. Data cannot be written to such a table until the
     * reorg is done.
     * 
     * @param tableName
     * @return true if the table is not known to be free of a pending reorg
     * @throws DataAccessException
     * @throws SQLException
     */
    private boolean processDB2ReorgPending(String tableName) throws DataAccessException, SQLException {
        // Returns true unless REORG_PENDING is exactly N, so any other value, null included, leads
        // the callers to reorganize the table.
        Connection connection = m_context.getDdlConnection();
        Deala deala = new Deala(connection);
        String schemaName = deala.queryString("SELECT CURRENT_SCHEMA FROM SYSIBM.SYSDUMMY1");

        String reorgPendingIndicator = deala
                .queryString(String
                        .format(
                                "SELECT A.REORG_PENDING FROM TABLE(SYSPROC.ADMIN_GET_TAB_INFO('%s','%s')) AS A",
                                schemaName.toUpperCase(), tableName.toUpperCase()));

        return !"N".equals(reorgPendingIndicator);
    }

    /**
     * Commits first, then runs REORG through ADMIN_CMD; both statements go through the context's
     * executeDdl.
     */
    private void executeReorgTable(String tableName) throws DataAccessException {
        // commit, then reorg the table to reset the pending state
        m_context.executeDdl("COMMIT");
        // Without a configured tablespace REORG runs plainly; otherwise the tablespace is appended
        // through USE.
        if (reorgTablespaceName == null) {
            m_context.executeDdl(String.format("CALL SYSPROC.ADMIN_CMD('REORG TABLE %s')", tableName));
        } else {
            m_context.executeDdl(String.format("CALL SYSPROC.ADMIN_CMD('REORG TABLE %s USE %s')", tableName,
                    reorgTablespaceName));
        }
    }
}
