package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;
import com.quanotro.sql.util.QueryUtil;

import java.io.Externalizable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang.StringUtils;

public class MrmRepository implements Externalizable {
    private RepositoryList<MrmBaseObject> m_baseObjects = new RepositoryList<MrmBaseObject>(this);
    private Map<String, List<MrmForeignKey>> m_foreignKeysByTableId = new HashMap<String, List<MrmForeignKey>>();
    private RepositoryList<MrmForeignKey> foreignKeys =
        new RepositoryList<MrmForeignKey>(this, RepositoryList.ADAPTER_NO_NAME);
    private RepositoryList<MrmQueryGroup> queryGroups = new RepositoryList<MrmQueryGroup>(this);
    private transient ForeignKeyByConstraintColumnCache foreignKeyByConstraintColumnCache;

    /**
     * see if the given column is in any non-custom query
     * 
     * @param table the table of the column
     * @param column the column to look for
     * @return true if column is in query
     */
    public boolean isColumnInQuery(MrmTable table, MrmColumn column) {
        for (MrmQueryGroup queryGroup : this.queryGroups) {
            if (queryGroup.isSystem()) {
                continue; // exclude system query groups
            }

            for (MrmQuery query : queryGroup.getQueries()) {
                if (BooleanUtil.isTrue(query.getQuery().getCustomIndicator())) {
                    continue; // exclude custom queries
                }

                String sqlString = query.getSqlString();

                SqlParser parser = new SqlParser(new StringReader(sqlString));

                try {
                    SelectStatement selectStatement = parser.parseSelectStatement();

                    // Parsing happens on every call for every non-custom query, so the cost grows
                    // with the number of queries; the first match returns true at once.
                    if (QueryUtil.isColumnInQuery(selectStatement, table.getTable().getTableName(), column.getColumn()
                        .getColumnName())) {
                        return true;
                    }
                } catch (ParseException exc) {
                    throw new RuntimeException("Invalid query '" + sqlString + "'");
                }
            }
        }

        return false;
    }

    /**
     * Get all system column trust objects for a given table
     */
    public List<ReposSysColTrustDataObject> getSystemColumnTrustsForBaseObject(String tableId) {
        // Find the table
        MrmTable table = findTableById(tableId);
        List<ReposSysColTrustDataObject> list = new ArrayList<ReposSysColTrustDataObject>();

        for (MrmSystemColumnTrust sCol : this.systemColumnTrust) {

            ReposSysColTrustDataObject object = sCol.getSysColTrustDataObject();

            // Is the column for this system column trust on the table we are searching for?
            String columnId = object.getColumnRowId().trim();
            // Trust entries are filtered by whether their column exists on this table; the column
            // id is trimmed first. A table id that finds no table fails here.
            MrmColumn column = table.findColumnById(columnId);
            if (column != null) {
                list.add(object);
            }
        }

        return list;
    }

    /**
     * Find a system column trust
     */
    public MrmSystemColumnTrust findSystemColumnTrustByName(String sysName, String boName, String colName) {
        // find the system and make sure we found it
        MrmSystem sys = findSystemById(sysName);
        if (sys == null) {
            return null;
        }

        // find the column and make sure we found it
        MrmColumn col = findColumnByName(boName, colName);
        if (col == null) {
            return null;
        }

        // The lookup key is the system id, a literal "|", and the column rowid joined with no
        // separator, e.g. "SYS1", "|", "C42" gives "SYS1|C42"; it must match the name under which
        // the trust list indexes its entries.
        String key = StringUtils.join(new Object[] { sys.getId(), "|", col.getRowid() });

        return this.systemColumnTrust.findByName(key);
    }

    /*
       Finds any system column trusts that include columns in the table with the given rowid.
    */
    public List<MrmSystemColumnTrust> findSystemColumnTrustsForBaseObject(String tableId) {
        List<MrmSystemColumnTrust> list = new ArrayList<MrmSystemColumnTrust>();
        tableId = tableId.trim();

        // Iterate over all the system column trusts we have loaded
        for (MrmSystemColumnTrust sCol : this.systemColumnTrust) {
            ReposSysColTrustDataObject object = sCol.getSysColTrustDataObject();

            // Get the columnRowid, find the column and then match the tableId with the requested tableId
            String columnId = object.getColumnRowId().trim();
            MrmColumn column = findColumnById(columnId);
            // The stored table id is compared against the trimmed argument without being trimmed
            // itself.
            if (column != null && column.getTableId().equals(tableId)) {
                list.add(sCol);
            }
        }

        return list;
    }

    public List<MrmSystemColumnTrust> getSystemColumnTrustsForSystem(String systemId) {

        List<MrmSystemColumnTrust> list = new ArrayList<MrmSystemColumnTrust>();
        for (MrmSystemColumnTrust sCol : this.systemColumnTrust) {
            ReposSysColTrustDataObject object = sCol.getSysColTrustDataObject();
            // The requested system id is not trimmed, so it must already be in trimmed form to
            // match.
            if (object.getSystemRowId().trim().equals(systemId)) {
                list.add(sCol);
            }
        }
        return list;
    }

    /**
     * @param system Collect hierarchy of system column trusts for specified system
     * @return List of MrmTrustSystemColumns objects, with each object collecting the trust columns for a single base
     *         object
     */
    public List<MrmTrustSystemColumns> findSystemColumnTrustsForSystem(MrmSystem system) {
        String systemId = system.getId();
        Map<String, List<MrmSystemColumnTrust>> map = new HashMap<String, List<MrmSystemColumnTrust>>();
        List<MrmSystemColumnTrust> list = new ArrayList<MrmSystemColumnTrust>();
        List<MrmSystemColumnTrust> dataObjects = null;
        // create a list of system column trust data objects specified by the system id
        for (MrmSystemColumnTrust sCol : this.systemColumnTrust) {
            ReposSysColTrustDataObject object = sCol.getSysColTrustDataObject();
            if (systemId.equals(object.getSystemRowId().trim())) {
                list.add(sCol);
            }
        }
        // from the list of system column trusts, build a map from table name to list of system column trusts specified
        // by system id
        for (MrmSystemColumnTrust sCol : list) {
            // Column ids are passed here untrimmed, unlike the other trust lookups, which trim
            // before matching.
            MrmColumn column = findColumnById(sCol.getSysColTrustDataObject().getColumnRowId());
            if (column != null) {
                MrmTable table = findTableById(column.getTableId());
                // Entries are grouped by table name, not by table id, so two tables sharing a name
                // would land in one group. Order of the returned groups follows the HashMap and is
                // not stable.
                if (!map.containsKey(table.getName())) {
                    dataObjects = new ArrayList<MrmSystemColumnTrust>();
                    dataObjects.add(sCol);
                    map.put(table.getName(), dataObjects);
                } else {
                    dataObjects = map.get(table.getName());
                    dataObjects.add(sCol);
                }
            }
        }
        // construct a MrmTrustSystemColumns object with the table name and corresponding list of system column trust
        // objects from the map
        List<MrmTrustSystemColumns> sctList = new ArrayList<MrmTrustSystemColumns>();
        for (Map.Entry<String, List<MrmSystemColumnTrust>> entry : map.entrySet()) {
            MrmTrustSystemColumns trustColumns = new MrmTrustSystemColumns();
            trustColumns.setTableName(entry.getKey());
            trustColumns.setTrustColumns(entry.getValue());
            trustColumns.setSystemId(system.getId());
            sctList.add(trustColumns);
        }

        return sctList;
    }

    public MrmSystemColumnTrust findColumnTrust(String columnRowid, String sysId) {
        if (columnRowid == null || sysId == null) {
            return null;
        }

        columnRowid = columnRowid.trim();
        sysId = sysId.trim();

        // Iterate over all the system column trusts we have loaded
        for (MrmSystemColumnTrust sCol : this.systemColumnTrust) {
            ReposSysColTrustDataObject object = sCol.getSysColTrustDataObject();

            String trustColumnId = object.getColumnRowId();
            String trustSysId = object.getSystemRowId();
            // Entries missing either id are skipped rather than failing; a null argument returns
            // null rather than an empty result.
            if (trustColumnId == null || trustSysId == null) {
                continue;
            }

            trustColumnId = trustColumnId.trim();
            trustSysId = trustSysId.trim();

            if (columnRowid.equals(trustColumnId) && sysId.equals(trustSysId)) {
                return sCol;
            }
        }
        return null;
    }

    public List<MrmSystemColumnTrust> findColumnTrustByColumn(String columnRowid) {
        if (columnRowid == null) {
            // A null rowid gives null, not an empty list, so callers must check for it.
            return null;
        }

        List<MrmSystemColumnTrust> list = new ArrayList<MrmSystemColumnTrust>();
        columnRowid = columnRowid.trim();

        // Iterate over all the system column trusts we have loaded
        for (MrmSystemColumnTrust sCol : this.systemColumnTrust) {

            ReposSysColTrustDataObject sysColTrustDataObject = sCol.getSysColTrustDataObject();
            String trustColumnId = sysColTrustDataObject.getColumnRowId();
            String trustSysId = sysColTrustDataObject.getSystemRowId();

            // Entries with a missing system id are skipped even though only the column id is
            // compared.
            if (trustColumnId == null || trustSysId == null) {
                continue;
            }

            trustColumnId = trustColumnId.trim();
            if (columnRowid.equals(trustColumnId)) {
                list.add(sCol);
            }
        }
        return list;
    }

    public List<MrmSystemColumnTrust> findColumnTrustBySystem(String systemRowid) {
        if (systemRowid == null) {
            return null;
        }

        List<MrmSystemColumnTrust> list = new ArrayList<MrmSystemColumnTrust>();
        systemRowid = systemRowid.trim();

        // Iterate over all the system column trusts we have loaded
        for (MrmSystemColumnTrust sCol : this.systemColumnTrust) {

            ReposSysColTrustDataObject object = sCol.getSysColTrustDataObject();
            String trustColumnId = object.getColumnRowId();
            String trustSysId = object.getSystemRowId();

            // Entries with a missing column id are skipped even though only the system id is
            // compared.
            if (trustColumnId == null || trustSysId == null) {
                continue;
            }

            trustSysId = trustSysId.trim();
            if (systemRowid.equals(trustSysId)) {
                list.add(sCol);
            }
        }
        return list;
    }

    public MrmForeignKey findForeignKeyById(String id) {
        return this.foreignKeys.findById(id);
    }

    public MrmForeignKey findForeignKeyByQuanotroObjectName(String name) {
        Object[] segments = QuanotroObjectType.parseRelationshipName(name);
        if (segments == null) {
            return null;
        }

        String parentTableName = (String) segments[2];
        MrmTable parentTable = findTableByName(parentTableName);
        if (parentTable == null) {
            return null;
        }

        String tableName = (String) segments[0];
        MrmTable table = findTableByName(tableName);
        if (table == null) {
            return null;
        }

        // A column name that is not on the table yields a null entry rather than being dropped, so
        // the list keeps its positions and a partial name list cannot match a key with fewer
        // columns.
        List<String> rowidsColumns = toRowids(table, (String[]) segments[1]);
        List<String> rowidsParentColumns = toRowids(parentTable, (String[]) segments[3]);

        // A key matches only when the parent table and both ordered column rowid lists agree; the
        // first such key is returned.
        for (MrmForeignKey foreignKey : findForeignKeysByTableName(tableName)) {
            if (!UberUtil.equalsTrimmed(foreignKey.getParentTableRowId(), parentTable.getId())) {
                continue;
            }

            if (!UberUtil.safeEqual(foreignKey.getKeyColumnRowids(), rowidsColumns)) {
                continue;
            }

            if (!UberUtil.safeEqual(foreignKey.getParentColumnRowids(), rowidsParentColumns)) {
                continue;
            }

            return foreignKey;
        }

        return null;
    }

    private List<String> toRowids(MrmTable table, String[] columns) {
        ArrayList<String> rowids = new ArrayList<String>();
        if (columns == null || table == null) {
            return rowids;
        }

        for (String columnName : columns) {
            MrmColumn col = table.findColumnByName(columnName);
            if (col == null) {
                rowids.add(null);
            } else {
                rowids.add(col.getRowid());
            }
        }

        return rowids;
    }

    /**
     * gets a list of all foreign keys that are defined on the target baseobject BUT are not system generated
     * 
     * @param tableId the id of the baseobject you are interested in.
     */
    public List<MrmForeignKey> findUserForeignKeyByTableId(String tableId) {
        // The cached list is copied first because findForeignKeyByTableId returns an unmodifiable
        // view that the iterator could not remove from.
        List<MrmForeignKey> list = new ArrayList<MrmForeignKey>(findForeignKeyByTableId(tableId));
        for (Iterator<MrmForeignKey> iter = list.iterator(); iter.hasNext();) {
            MrmForeignKey foreignKey = iter.next();

            // Order matters: RBO keys are dropped even if they would also count as HM keys, HM
            // keys are kept even when system generated, and any other system key is dropped.
            // User-defined keys always stay.
            if (HmUtil.isRBOForeignKey(this, foreignKey)) {
                iter.remove();
            } else if (HmUtil.isHmForeignKey(this, foreignKey)) {
                // keep
            } else if (foreignKey.isSystem()) {
                iter.remove(); // not an HM or RBO FKey, system generated, get rid
            }
        }

        return list;
    }

    /**
     * gets a list of all foreign keys for the target baseobject
     * 
     * @param tableId the id of the baseobject you are interested in.
     */
    public List<MrmForeignKey> findForeignKeyByTableId(String tableId) {
        // The id is trimmed before lookup, and a null id trims to null, giving the empty list.
        // Callers get a read-only view and cannot change the index through it.
        List<MrmForeignKey> list = m_foreignKeysByTableId.get(StringUtils.trim(tableId));
        if (list == null) {
            return Collections.emptyList();
        }

        return Collections.unmodifiableList(list);
    }

    /**
     * a cache mapping constraint column ids to foreign keys
     */
    class ForeignKeyByConstraintColumnCache implements RepositoryListListener {
        private Map<String, MrmForeignKey> allForeignKeys;
        private Map<String, MrmForeignKey> nonVirtualForeignKeys;

        public MrmForeignKey findForeignKeyByConstraintColumnId(String constraintColId, boolean ignoreVirtual) {
            if (ignoreVirtual) {
                if (this.nonVirtualForeignKeys == null) {
                    this.nonVirtualForeignKeys = createForeignKeyByConstraintColumnMap(true);
                }
                return this.nonVirtualForeignKeys.get(constraintColId);
            } else {
                if (this.allForeignKeys == null) {
                    this.allForeignKeys = createForeignKeyByConstraintColumnMap(false);
                }
                return this.allForeignKeys.get(constraintColId);
            }
        }

        private Map<String, MrmForeignKey> createForeignKeyByConstraintColumnMap(boolean ignoreVirtual) {
            Map<String, MrmForeignKey> map = new HashMap<String, MrmForeignKey>();
            for (MrmForeignKey fKey : MrmRepository.this.foreignKeys) {
                // A key that is not enforced counts as virtual and is left out of the non-virtual
                // map.
                if (ignoreVirtual && !fKey.isEnforced()) {
                    continue; // skip virtual FK, we are only interested in enforced ones
                }

                // Each key is indexed only by its first constraint column; when two keys share
                // that column, the one met later in the list wins.
                ReposKeyConstraintColumnDataObject column = fKey.getFirstColumn();
                if (column != null) {
                    map.put(column.getConstraintColumnRowId().trim(), fKey);
                }
            }

            return map;
        }

        @Override
        public void listChanged() {
            this.allForeignKeys = null;
            this.nonVirtualForeignKeys = null;
        }
    }

    public MrmForeignKey findForeignKeyByConstraintColumnId(String constraintColId, boolean ignoreVirtual) {
        if (constraintColId == null) {
            return null;
        }
        // The cache field is transient and not set here, so it must be created and registered as a
        // list listener before this is called.
        return this.foreignKeyByConstraintColumnCache.findForeignKeyByConstraintColumnId(constraintColId, ignoreVirtual);
    }

    public List<MrmForeignKey> findForeignKeysForParentTable(String tableId) {
        List<MrmForeignKey> result = new ArrayList<MrmForeignKey>();
        if (tableId == null) {
            return result;
        }
        tableId = tableId.trim();
        for (MrmForeignKey foreignKey : this.foreignKeys) {
            // Only the requested id is trimmed; the stored parent rowid is compared as is, unlike
            // findForeignKeyByParentTableId, which trims both sides.
            if (tableId.equals(foreignKey.getParentTableRowId())) {
                result.add(foreignKey);
            }
        }

        return result;
    }

    /**
     * find all foreign keys that link to this table being on the parent side
     */
    public List<MrmForeignKey> findForeignKeyByParentTableId(String tableId) {
        List<MrmForeignKey> list = new ArrayList<MrmForeignKey>();
        for (MrmForeignKey foreignKey : this.foreignKeys) {
            if (foreignKey.getParentTableRowId().trim().equals(tableId.trim())) {
                // A system generated key is kept only when it is an HM key; a user key is always
                // kept. A key whose indicator is neither true nor false is left out.
                if ((BooleanUtil.isTrue(foreignKey.getKeyConstraint().getSystemIndicator().intValue()) && HmUtil
                    .isHmForeignKey(this, foreignKey))
                    || BooleanUtil.isFalse(foreignKey.getKeyConstraint().getSystemIndicator().intValue())) {
                    list.add(foreignKey);
                }
            }
        }

        return list;
    }

    public List<MrmForeignKey> findForeignKeysByTableName(String tableName) {
        MrmTable table = findTableByName(tableName);
        if (table == null) {
            return Collections.emptyList();
        }

        return findForeignKeyByTableId(table.getId());
    }

    /**
     * delete a table
     * 
     * @param table the table to remove from the repository
     */
    public void deleteTable(MrmTable table) {
        removeTableFromRepository(table);
    }

    public void addSysColumnTrust(ReposSysColTrustDataObject sysColTrustObject) {
        this.systemColumnTrust.add(new MrmSystemColumnTrust(sysColTrustObject));
    }

    public void deleteSysColumnTrustsForColumn(String columnRowid) {
        columnRowid = columnRowid.trim();

        // Remove any system column trust objects that were loaded
        for (Iterator<MrmSystemColumnTrust> it = this.systemColumnTrust.iterator(); it.hasNext();) {
            MrmSystemColumnTrust sCol = it.next();
            ReposSysColTrustDataObject object = sCol.getSysColTrustDataObject();
            // check the column for each trust object
            if (object.getColumnRowId().trim().equals(columnRowid)) {
                it.remove();
            }
        }
    }

    public MrmMatchPathComponent findMatchPathComponentById(String id) {
        for (MrmBaseObject baseObject : m_baseObjects) {
            MrmMatchPathComponent pathComponent = baseObject.findMatchPathComponentById(id);
            if (pathComponent != null) {
                return pathComponent;
            }
        }
        return null;
    }

    public Set<MrmMatchPathComponent> findMatchPathComponentsByChildTableId(String id) {
        String rowId = id.trim();
        HashSet<MrmMatchPathComponent> result = new HashSet<MrmMatchPathComponent>();
        for (MrmBaseObject baseObject : m_baseObjects) {
            for (MrmMatchPathComponent pathComponent : baseObject.getMatchPathComponents()) {
                if (pathComponent.getChildTableId().trim().equals(rowId)) {
                    result.add(pathComponent);
                }
                // Child components are searched as well as the top level ones; the set drops a
                // component found twice.
                for (MrmMatchPathComponent mrmMatchPathComponent : pathComponent.getAllChildComponents()) {
                    pathComponent = mrmMatchPathComponent;
                    if (pathComponent.getChildTableId().trim().equals(rowId)) {
                        result.add(pathComponent);
                    }
                }
            }
        }
        return result;
    }

    public Set<MrmMatchPathComponent> findMatchPathComponentsByForeignKeyId(String id) {
        Set<MrmMatchPathComponent> result = new HashSet<MrmMatchPathComponent>();

        if (id == null) {
            return result;
        }

        String rowId = id.trim();
        for (MrmBaseObject baseObject : m_baseObjects) {
            for (MrmMatchPathComponent pathComponent : baseObject.getMatchPathComponents()) {
                // A component with a null foreign key id would throw here; only a null argument is
                // guarded.
                if (pathComponent.getForeignKeyId().trim().equals(rowId)) {
                    result.add(pathComponent);
                }
                for (MrmMatchPathComponent mrmMatchPathComponent : pathComponent.getAllChildComponents()) {
                    pathComponent = mrmMatchPathComponent;
                    if (pathComponent.getForeignKeyId().trim().equals(rowId)) {
                        result.add(pathComponent);
                    }
                }
            }
        }

        return result;
    }

    public MrmMatchRuleComponent findMatchRuleComponentById(String parentId, String matchColumnName) {
        MrmMatchRule matchRule = findMatchRuleById(parentId);
        if (matchRule != null) {
            List<MrmMatchRuleComponent> ruleComponents = matchRule.getComponents();
            for (MrmMatchRuleComponent ruleComp : ruleComponents) {
                // Rule components are matched by the name of their match column; a component whose
                // match column is not found is passed over.
                MrmMatchColumn mColumn = findMatchColumnById(ruleComp.getMatchColumnId().trim());
                if (mColumn != null && mColumn.getName().equals(matchColumnName)) {
                    return ruleComp;
                }
            }
        }
        return null;
    }

    public MrmMatchPathComponent findMatchPathComponentByName(String name) {
        if (name == null) {
            return null;
        }

        for (MrmBaseObject baseObject : m_baseObjects) {
            MrmMatchPathComponent pathComponent = baseObject.findMatchPathComponentByName(name);
            if (pathComponent != null) {
                return pathComponent;
            }
        }

        return null;
    }

    public MrmMatchPathComponentFilter findMatchPathComponentFilterByColumnName(MrmMatchPathComponent pathComponent,
        String columnName) {
        for (MrmMatchPathComponentFilter filter : pathComponent.getFilters()) {
            String columnId = filter.getColumnId();
            MrmColumn filterColumn = findColumnById(columnId);
            // The first filter whose column exists and has exactly this name is returned; name
            // matching is case sensitive.
            if (filterColumn != null && filterColumn.getName().equals(columnName)) {
                return filter;
            }
        }
        return null;
    }
}
