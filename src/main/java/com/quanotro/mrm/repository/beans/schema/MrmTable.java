/*
 * Wraps one repository table row together with its schema children: primary key, columns, child
 * tables, indexes, unique keys and extra primary keys. Simple getters read names and flags
 * straight from the row object. The search helpers walk the child lists and compare row ids,
 * usually after trimming them. getChildObjects exposes all six lists as one composite view, and
 * getProperty and setProperty route every property through the row object except the
 * delta-detection one, which is spread across the columns' delta indicators.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmPropertyAccess;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;

public class MrmTable extends HubObject implements MrmPropertyAccess {
    static final long serialVersionUID = -704773007501749047L;

    // SOR Table Types
    public static final int BASE_OBJECT = 1;
    public static final int CROSS_REFERENCE = 2;
    public static final int RELATIONSHIP = 3;
    public static final int DEPENDENT_OBJECT = 4;
    public static final int LOOKUP = 5;
    public static final int MEASURE = 6;
    public static final int DIMENSION = 7;
    public static final int PACKAGE = 8;
    public static final int REMOTE = 9;
    public static final int STAGING_TABLE = 10;
    public static final int RAW = 11;
    public static final int SYSTEM_TABLE = 12;
    public static final int DERIVED_DATA = 13;
    public static final int HISTORY_TABLE = 14;
    public static final int BO_SUB_TABLE = 15;
    public static final int REPORT = 16;
    public static final int LANDING_TABLE = 17;
    public static final int REJECT = 18;
    public static final int CLENSE_LIST_SOURCE = 19;
    public static final int OTHER = 20;
    public static final int XREF_HISTORY_OBSOLETE = 21;
    public static final int MERGE_HISTORY = 22;
    public static final int PREVIOUS_LANDING = 23;
    public static final int REMOTE_PACKAGE = 24;
    public static final int ONLINE_PREVIOUS_LANDING = 25;
    public static final int XO = 27;

    /**
     * PRL and OPL are aliases holding the same values as PREVIOUS_LANDING and
     * ONLINE_PREVIOUS_LANDING (23 and 25), so an alias and its original cannot both appear as case
     * labels in one switch.
     */
    public static final int PRL = PREVIOUS_LANDING;
    public static final int OPL = ONLINE_PREVIOUS_LANDING;

    public static final int EXTERNAL_MATCH_INPUT = 28;
    public static final int EXTERNAL_MATCH_OUTPUT = 29;

    public static final int HXPR = 30;
    public static final int PCTL = 31;
    public static final int HPCT = 32;

    /**
     * Property name that getProperty and setProperty intercept: its value does not come from a
     * field on the table row but is the comma-separated list of columns whose delta indicator is
     * set.
     */
    public static final String DELTA_DETECTION_COLUMN = "deltaDetectionColumn"; //$NON-NLS-1$
    private ReposTableDataObject table;

    /**
     * Held as a list so the composite child view can include it; setPrimaryKey clears it before
     * adding, so it has one entry after that call, and getPrimaryKey reads only index 0.
     */
    private final ArrayList<MrmPrimaryKey> primaryKey = new ArrayList<>();

    /**
     * Columns and child tables are RepositoryLists owned by this table, and they are the only
     * lists that attach and detach pass the repository to; the index and key lists are plain
     * ArrayLists.
     */
    private RepositoryList<MrmColumn> columns = new RepositoryList<MrmColumn>(this);

    private RepositoryList<MrmTable> childTables = new RepositoryList<MrmTable>(this);

    private List<MrmIndex> indexes = new ArrayList<>();

    private List<MrmUniqueKey> uniqueKeys = new ArrayList<>();

    /**
     * Returned by getExtraPrimaryKeys and kept apart from primaryKey, so getPrimaryKey never
     * returns one of these.
     */
    private List<MrmPrimaryKey> duplicatePrimaryKeys = new ArrayList<>();

    /**
     * A live view over the six child lists, so changes to any of them show up without rebuilding
     * it. Being transient, it is null after deserialization until getChildObjects rebuilds it.
     */
    private transient CompositeCollection m_allChildren;

    public MrmTable() {
        super();
        // Starts with an empty data access object as the row; setTable or setDataObject can
        // replace it without touching any child list.
        this.table = new ReposTableDataAccessObject();
        m_allChildren = new CompositeCollection(
                new Collection[] { primaryKey, columns, childTables, indexes, uniqueKeys, duplicatePrimaryKeys });
    }

    @Override
    public Collection getChildObjects() {
        // Deserialization leaves the transient view null, so it is recreated here on first use
        // over the current list objects.
        if (m_allChildren == null) {
            m_allChildren = new CompositeCollection(
                    new Collection[] { primaryKey, columns, childTables, indexes, uniqueKeys, duplicatePrimaryKeys });
        }
        return m_allChildren;
    }

    public List<MrmUniqueKey> getUniqueKeys() {
        return uniqueKeys;
    }

    @Override
    public String getRowid() {
        // StringUtils.trim returns null for a null row id, whereas getId calls trim directly and
        // so needs a non-null id.
        return StringUtils.trim(getTable().getRowId());
    }

    public String getId() {
        return table.getRowId().trim();
    }

    public String getParentId() {
        String parentId = table.getParentRowId();
        // A null parent row id is passed through as null; any other value has surrounding blanks
        // removed.
        if (parentId == null) {
            return null;
        } else {
            return parentId.trim();
        }
    }

    @Override
    public DataObject getDataObject() {
        return table;
    }

    @Override
    public void setDataObject(DataObject dataObject) {
        // The cast throws ClassCastException for any DataObject that is not a
        // ReposTableDataObject.
        table = (ReposTableDataObject) dataObject;
    }

    public ReposTableDataObject getTable() {
        return table;
    }

    public void setTable(ReposTableDataObject table) {
        this.table = table;
    }

    public MrmPrimaryKey getPrimaryKey() {
        // Null means no primary key has been set.
        if (primaryKey.size() != 0) {
            return primaryKey.get(0);
        } else {
            return null;
        }
    }

    public void setPrimaryKey(MrmPrimaryKey primaryKey) {
        this.primaryKey.clear();
        this.primaryKey.add(primaryKey);
    }

    public List<MrmColumn> getColumns() {
        return columns;
    }

    public List<String> getColumnNames() {
        List<String> result = new ArrayList<>();
        // Sorts a copy by each column's sequence value, so the columns list keeps its own order;
        // e.g. columns C, A, B with sequences 3, 1, 2 give names A, B, C.
        ArrayList<MrmColumn> cols = new ArrayList<MrmColumn>(columns);
        Collections.sort(cols, new Comparator<MrmColumn>() {

            public int compare(MrmColumn col1, MrmColumn col2) {
                if (col1 != null && col2 != null) {
                    return col1.getColumn().getSequence().compareTo(col2.getColumn().getSequence());
                }
                // A null entry aborts the sort with this exception instead of being placed first
                // or last.
                throw new IllegalArgumentException("MrmColumn cannot be null"); //$NON-NLS-1$
            }

        });
        for (MrmColumn col : cols) {
            result.add(col.getName());
        }
        return result;
    }

    public List<MrmTable> getChildTables() {
        return childTables;
    }

    public List<MrmIndex> getIndexes() {
        return indexes;
    }

    public String getQuanotroUid(MrmRepository repository) {
        return getQuanotroObjectType(repository).makeUid(getName());
    }

    public String getParentQuanotroObjectUid(MrmRepository repository) {
        // Returns null when there is no parent row id or the repository cannot find that parent;
        // otherwise it returns the parent's own uid.
        if (table.getParentRowId() != null) {
            MrmTable parentTable = repository.findTableById(table.getParentRowId());
            if (parentTable != null) {
                return parentTable.getQuanotroUid(repository);
            }
        }
        return null;
    }

    public String[] getGlobalUid(MrmRepository repository) {
        // Landing tables get a two-part path, e.g. a landing table CUST gives {"Landing Tables",
        // "CUST"}. Staging and external match tables extend their parent's path, found through the
        // parent row id, with a group label and their own name. Every other type yields an empty
        // array.
        TableType type = TableType.getTableType(getTableType());
        if (TableType.LANDING.equals(type)) {
            String[] names = { "Landing Tables", getName() }; //$NON-NLS-1$
            return names;
        } else if (TableType.STAGING.equals(type)) {
            String[] parentUid = getGlobalUid(repository, repository.findTableById(getParentId()));
            return appendGlobalUid(parentUid, "Staging Tables", getName()); //$NON-NLS-1$
        } else if (TableType.EXTERNAL_MATCH_INPUT.equals(type) || TableType.EXTERNAL_MATCH_OUTPUT.equals(type)) {
            String[] parentUid = getGlobalUid(repository, repository.findTableById(getParentId()));
            return appendGlobalUid(parentUid, "External Match Input Output", getName()); //$NON-NLS-1$
        }
        return new String[] { };
    }

    @Override
    public String getName() {
        return getTable().getTableName();
    }

    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        // Only the type id decides: landing and staging map to their own object types, and every
        // other id, including the external match types, maps to OTHER_TABLE.
        if (getTableType() == TableType.LANDING.getId()) {
            return QuanotroObjectType.LANDING_TABLE;
        }

        else if (getTableType() == TableType.STAGING.getId()) {
            return QuanotroObjectType.STAGING_TABLE;
        }

        else {
            return QuanotroObjectType.OTHER_TABLE;
        }
    }

    public String getDisplayName() {
        return getTable().getDisplayName();
    }

    public boolean isHistoryEnabled() {
        return BooleanUtil.isTrue(getTable().getHistoryIndicator());
    }

    public boolean isLookupEnabled() {
        // A null lookup indicator counts as false; otherwise the Boolean is unboxed as it is.
        if (getTable().getLookupIndicator() == null) {
            return false;
        } else {
            return getTable().getLookupIndicator();
        }
    }

    public boolean isAuditEnabled() {
        // Same null handling as isLookupEnabled, applied to the match flag audit indicator.
        if (getTable().getMatchFlagAuditIndicator() == null) {
            return false;
        } else {
            return getTable().getMatchFlagAuditIndicator();
        }
    }

    public MrmColumn findColumnById(String key) {
        return columns.findById(key);
    }

    public MrmColumn findColumnByName(String name) {
        return columns.findByName(name);
    }

    /**
     * Find the column corresponding to the given Quanotro Object Display Names
     * 
     * @param displayName display name to match, ignoring case
     * @return the matching column, or null if not found
     */
    public MrmColumn findColumnByDisplayName(String displayName) {
        for (MrmColumn column : columns) {
            // Case is ignored, and the first match in column order wins.
            if (column.getColumn().getDisplayName().equalsIgnoreCase(displayName)) {
                return column;
            }
        }
        return null;
    }

    /**
     * Find all columns which are children of the given parent column (matched by ID)
     * 
     * @param key Id of the parent column
     */
    public List<MrmColumn> findColumnsByParentColumnId(String key) {
        // The key is trimmed here and each parent column row id below, so padded ids still match;
        // a null key throws NullPointerException. Columns without a parent id are skipped.
        key = key.trim();
        List<MrmColumn> list = new ArrayList<>();
        for (Iterator<MrmColumn> iter = columns.iterator(); iter.hasNext();) {
            MrmColumn column = iter.next();
            String parentKey = column.getColumn().getParentColumnRowId();
            if (parentKey != null && parentKey.trim().equals(key)) {
                list.add(column);
            }
        }
        return list;
    }

    /**
     * Return columns marked by Primary keys
     */
    public List<MrmColumn> getPrimaryKeyColumns() {
        List<MrmColumn> list = new ArrayList<>();
        for (Iterator<MrmColumn> iter = columns.iterator(); iter.hasNext();) {
            MrmColumn column = iter.next();
            // This reads each column's own primary key flag; it does not consult the primaryKey
            // constraint list.
            if (BooleanUtil.isTrue(column.getColumn().getPrimaryKeyIndicator())) {
                list.add(column);
            }
        }
        return list;
    }

    // TABLE type related methods
    public boolean isFuzzyMatch() {
        return BooleanUtil.isFalse(table.getExactMatchObjectIndicator());
    }

    public int getTableType() {
        return table.getType();
    }

    public boolean isSystemObject() {
        return BooleanUtil.isTrue(table.getSystemIndicator());
    }

    public boolean isHmTable() {
        return BooleanUtil.isTrue(table.getHmIndicator());
    }

    public boolean isLookup() {
        return BooleanUtil.isTrue(table.getLookupIndicator());
    }

    /**
     * Is the table marked as disabled for foreign key generation?
     * 
     * @return whether the fk_disabled_ind flag is set
     */
    public boolean isFkDisabled() {
        return BooleanUtil.isTrue(table.getFkDisabledIndicator());
    }

    /**
     * Return all non-system-managed columns of the table
     * 
     * @return Non-system-managed columns
     */
    public List<MrmColumn> getNonSystemColumns() {
        List<MrmColumn> list = new ArrayList<>();
        for (Iterator<MrmColumn> iter = columns.iterator(); iter.hasNext();) {
            MrmColumn column = iter.next();
            // getSystemColumns applies the same per-column test with the result not negated, and
            // each column is judged against this table.
            if (!column.isSystemColumn(this)) {
                list.add(column);
            }
        }
        return list;
    }

    /**
     * Return all system-managed columns of the table
     * 
     * @return System-managed columns
     */
    public List<MrmColumn> getSystemColumns() {
        List<MrmColumn> list = new ArrayList<>();
        for (Iterator<MrmColumn> iter = columns.iterator(); iter.hasNext();) {
            MrmColumn column = iter.next();
            if (column.isSystemColumn(this)) {
                list.add(column);
            }
        }
        return list;
    }

    public List<MrmPrimaryKey> getExtraPrimaryKeys() {
        return this.duplicatePrimaryKeys;
    }

    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
        if (propDef.getName().equals(DELTA_DETECTION_COLUMN)) {
            StringBuilder val = null;
            // Output follows row id order, not list order; columns whose row ids compare equal
            // collapse to one entry in the set.
            TreeSet<MrmColumn> deltaColumns = new TreeSet<MrmColumn>(new Comparator<MrmColumn>() {

                public int compare(MrmColumn o1, MrmColumn o2) {
                    return o1.getRowid().compareTo(o2.getRowid());
                }

            });
            for (MrmColumn mrmColumn : getColumns()) {
                if (BooleanUtil.isTrue(mrmColumn.getColumn().getDeltaIndicator())) {
                    deltaColumns.add(mrmColumn);
                }
            }
            // Names are joined with commas and no spaces; e.g. delta columns with row ids B and A,
            // named X and Y, give "Y,X". With no delta columns val stays null, and null is
            // returned, not an empty string.
            for (MrmColumn deltaColumn : deltaColumns) {
                val = val == null ? new StringBuilder(deltaColumn.getName()) : val.append(',').append(
                        deltaColumn.getName());
            }
            return val == null ? null : val.toString();
        } else {
            // Every other property is read from the table row by the descriptor itself.
            return propDef.get(getTable(), repos);
        }
    }

    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
            throws MrmIntrospectionException {
        // The clearing loop runs before the null check, so setting null leaves delta detection off
        // for every column.
        if (propDef.getName().equals(DELTA_DETECTION_COLUMN)) {
            // blank out any delta columns that may be present
            for (MrmColumn mrmColumn : getColumns()) {
                mrmColumn.getColumn().setDeltaIndicator(BooleanUtil.I_FALSE);
            }

            // set new delta columns
            if (val != null) {
                // StringUtils.split drops empty tokens from repeated commas but does not trim
                // names, so "A, B" looks up " B". A non-String value throws ClassCastException,
                // and names that match no column are ignored.
                String[] names = StringUtils.split((String) val, ',');
                for (String name : names) {
                    MrmColumn col = findColumnByName(name);
                    if (col != null) {
                        col.getColumn().setDeltaIndicator(BooleanUtil.I_TRUE);
                    }
                }
            }
        } else {
            propDef.set(getTable(), val, repos);
        }

    }

    public MrmIndex findIndexByName(String name) {
        for (MrmIndex mrmIndex : getIndexes()) {
            // Case-sensitive exact match; the first index with that name wins.
            if (mrmIndex.getName().equals(name)) {
                return mrmIndex;
            }
        }
        return null;
    }

    public MrmIndex findIndexByColumnRowid(String rowidCol) {
        for (MrmIndex mrmIndex : getIndexes()) {
            // Only single-column indexes qualify. The stored column row id is trimmed but the
            // argument is not, so the caller must pass a trimmed id.
            if (mrmIndex.getKeyConstraintColumns().size() == 1) {
                ReposKeyConstraintColumnDataObject keyCol = mrmIndex.getKeyConstraintColumns().get(
                        0);
                if (UberUtil.safeEqual(StringUtils.trim(keyCol.getConstraintColumnRowId()), rowidCol)) {
                    return mrmIndex;
                }
            }
        }
        return null;
    }

    public MrmIndex findIndexById(String id) {

        for (MrmIndex mrmIndex : getIndexes()) {
            // Compared without trimming, unlike the column row id lookups.
            if (mrmIndex.getRowid().equals(id)) {
                return mrmIndex;
            }
        }
        return null;
    }

    @Override
    protected void attach(MrmRepository repos) {
        // Only child tables and columns receive the repository; indexes and keys are left as they
        // are.
        childTables.attach(repos);
        columns.attach(repos);
    }

    @Override
    protected void detach() {
        childTables.detach();
        columns.detach();
    }

    public boolean isColumnIndexed(MrmColumn col) {
        // A table with no primary key skips that check. The primary key is checked first, then indexes,
        // then unique keys, and each counts only when it covers exactly this one column.
        if (getPrimaryKey() != null && getPrimaryKey().getKeyConstraintColumns().size() == 1) {
            ReposKeyConstraintColumnDataObject constraintColumn = getPrimaryKey().getKeyConstraintColumns().get(
                    0);
            // Both row ids are trimmed before comparing, so padding on either side does not
            // prevent a match; the index and unique-key checks below compare the same way.
            if (UberUtil.safeEqual(StringUtils.trim(col.getRowid()), StringUtils.trim(constraintColumn.getConstraintColumnRowId()))) {
                return true;
            }
        }
        for (MrmIndex index : getIndexes()) {
            if (index.getKeyConstraintColumns().size() == 1) {
                ReposKeyConstraintColumnDataObject constraintColumn = index.getKeyConstraintColumns().get(
                        0);
                if (UberUtil.safeEqual(StringUtils.trim(col.getRowid()),
                        StringUtils.trim(constraintColumn.getConstraintColumnRowId()))) {
                    return true;
                }
            }
        }
        for (MrmUniqueKey uniqueKey : getUniqueKeys()) {
            if (uniqueKey.getKeyConstraintColumns().size() == 1) {
                ReposKeyConstraintColumnDataObject constraintColumn = uniqueKey.getKeyConstraintColumns().get(
                        0);
                if (UberUtil.safeEqual(StringUtils.trim(col.getRowid()),
                        StringUtils.trim(constraintColumn.getConstraintColumnRowId()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Find a child table by name and type
     * 
     * @param type the type of the table to look for
     * @param tableName the name of the child table to find
     * @return a MrmTable corresponding to the table with the given name and type, or null if not found
     */
    public MrmTable findChildTableByName(int type, String tableName) {
        for (MrmTable mrmTable : getChildTables()) {
            // Both type and name must match, and the name comparison is case-sensitive; the first
            // such child wins.
            if (mrmTable.getTableType() == type && mrmTable.getName().equals(tableName)) {
                return mrmTable;
            }
        }
        return null;
    }

}
