package com.quanotro.mrm.repository.beans.schema;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;
import com.quanotro.sql.util.QueryUtil;

import java.io.Externalizable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class MrmRepository implements Externalizable {
    private static final Logger LOG = Logger.getLogger(MrmRepository.class);

    private RepositoryList<MrmSystem> systems = new RepositoryList<MrmSystem>(this);
    private RepositoryList<MrmTable> dependentTables = new RepositoryList<MrmTable>(this);
    private RepositoryList<MrmTable> m_orphanedTables = new RepositoryList<MrmTable>(this);
    private RepositoryList<MrmPackage> m_packages = new RepositoryList<MrmPackage>(this);
    private RepositoryList<MrmTable> m_landingTables = new RepositoryList<MrmTable>(this);
    private RepositoryList<MrmTable> m_systemTables = new RepositoryList<MrmTable>(this);
    private RepositoryList<MrmBaseObject> m_baseObjects = new RepositoryList<MrmBaseObject>(this);
    private Map<String, MrmTable> m_tableByName = new HashMap<String, MrmTable>();
    private Map<String, MrmTable> m_tableById = new HashMap<String, MrmTable>();
    private Map<String, MrmColumn> columnsById = new HashMap<String, MrmColumn>();
    private RepositoryList<MrmSequence> sequences = new RepositoryList<MrmSequence>(this);
    private RepositoryList<MrmForeignKey> foreignKeys = new RepositoryList<MrmForeignKey>(this,
            RepositoryList.ADAPTER_NO_NAME);
    private RepositoryList<MrmQueryGroup> queryGroups = new RepositoryList<MrmQueryGroup>(this);
    private RepositoryList<MrmMapping> mappings = new RepositoryList<MrmMapping>(this);
    private RepositoryList<MrmCleanseLibrary> cleanseLibraries = new RepositoryList<MrmCleanseLibrary>(this);
    private Map<String, byte[]> jarBytesForLibrary = new HashMap<String, byte[]>();
    private RepositoryList<AmRule> amRules = new RepositoryList<AmRule>(this);
    private RepositoryList<AmRuleset> amRulesets = new RepositoryList<AmRuleset>(this);
    private RepositoryList<AmActionLib> amActionLibs = new RepositoryList<AmActionLib>(this);

    /**
     * Iterates over multiple collections, returning each one in turn. Plain
     * Collections are returned as they are; for Map implementations the
     * values() are returned.
     */
    static class CollectionsIterator implements Iterator<Object> {
        Iterator<?> it;

        CollectionsIterator(List<List<?>> allColl) {
            it = allColl.iterator();
        }

        public boolean hasNext() {
            return it.hasNext();
        }

        /**
         * Returns the values of a Map, or the element itself cast to a Collection; any other
         * element type fails with ClassCastException.
         */
        public Collection<Object> next() {
            Object o = it.next();
            if (o instanceof Map) {
                return ((Map<?, Object>) o).values();
            } else {
                return (Collection<Object>) o;
            }
        }

        /**
         * Removal is not supported; this does nothing rather than throwing.
         */
        public void remove() {
        }
    }

    /**
     * Walks HubObjects and their child objects depth first, logging each object's uid and global
     * uid; non HubObject entries are skipped.
     */
    private void dumpObjectIds(Collection<Object> list) {
        if (list == null) {
            return;
        }
        for (Object o : list) {
            if (o instanceof HubObject) {
                HubObject ho = (HubObject) o;
                LOG.debug(ho.getQuanotroObjectUid(this) + " == " + GlobalUidUtil.toString(ho.getGlobalUid(this)));
                Collection<Object> c = ho.getChildObjects();
                if (c != null) {
                    dumpObjectIds(c);
                }
            }
        }
    }

    /**
     * Dump out all this repository's object ids to the log with debug level
     * logging.
     */
    public void dumpObjectIds() {
        // Returns early so the walk and string building happen only when debug logging is on.
        if (!LOG.isDebugEnabled()) {
            return;
        }
        LOG.debug("Dumping repository");
        CollectionsIterator it = getCollectionsIterator();
        while (it.hasNext()) {
            dumpObjectIds(it.next());
        }
    }

    /**
     * Add a table to the repository. We need to categorize it as we add tables
     * into the Repository structure so that it is easy to extract them later.
     */
    public void addTableToRepository(MrmTable table) {

        // table types: 1 base object, 17 landing table, 12 system table
        if (table instanceof MrmPackage) {
            m_packages.add((MrmPackage) table);
        } else if (table.getTableType() == 1) {
            m_baseObjects.add((MrmBaseObject) table);
        } else if (table.getTableType() == 17) {
            m_landingTables.add(table);
        } else if (table.getTableType() == 12) {
            m_systemTables.add(table);
        } else {
            // The parent must already be registered for a dependent table to be classed as
            // dependent; tables added before their parent end up as orphans.
            MrmTable parentTable = findTableById(table.getParentId());

            // tables whose parent is not found are kept as orphans
            if (parentTable == null) {
                addOrphanTable(table);
            } else {
                dependentTables.add(table);
            }
        }

        for (MrmColumn column : table.getColumns()) {
            // Column ids are trimmed before use as keys, and findColumnById trims its argument the
            // same way, so padded and unpadded ids match.
            columnsById.put(column.getRowid().trim(), column);
        }

        // Children are added after the parent, so each child finds its parent through
        // findTableById only if the parent is in m_tableById.
        addDependentTables(table);
    }

    private void addOrphanTable(MrmTable table) {
        m_orphanedTables.add(table);
    }

    private void addDependentTables(MrmTable table) {
        for (MrmTable t : table.getChildTables()) {
            addTableToRepository(t);
        }

    }

    /**
     * Delete table from the repository
     */
    public void removeTableFromRepository(MrmTable table) {
        removeTableFromRepository(table, null);
    }

    private void removeTableFromRepository(MrmTable table, MrmTable parentTable) {
        // Need to recursively remove all dependent Tables if any
        removeDependentTables(table);
        // remove column
        for (MrmColumn column : table.getColumns()) {
            columnsById.remove(column.getRowid().trim());
        }

        // remove from all the collections
        if (table instanceof MrmPackage) {
            m_packages.remove(table);
        } else if (table.getTableType() == 1) {
            m_baseObjects.remove(table);
        } else if (table.getTableType() == 17) {
            m_landingTables.remove(table);
        } else if (table.getTableType() == 12) {
            m_systemTables.remove(table);
            // A system table is removed and then appended again, so it stays in m_systemTables
            // after deletion; only its position moves to the end.
            m_systemTables.add(table);
        }

        // Membership is decided by parent id here, while addTableToRepository decided it by
        // whether the parent was found; a table added as an orphan because its parent was missing
        // still has a parent id, so it is looked for in dependentTables, not in m_orphanedTables.
        if (table.getParentId() != null) {
            dependentTables.remove(table);
        } else {
            m_orphanedTables.remove(table);
        }

        // Now remove the associated foreign keys
        List<MrmForeignKey> fks = new ArrayList<MrmForeignKey>(findForeignKeyByTableId(table.getId()));
        for (MrmForeignKey i : fks) {
            getForeignKeys().remove(i);
        }

        // Now remove the back pointer from the Parent
        // If we have a parent of extensions of extensions
        if (table.getParentId() != null
                && (parentTable == null || !parentTable.getRowid().trim().equals(table.getParentId().trim()))) {
            parentTable = findTableById(table.getParentId());
        }

        if (parentTable != null) {
            parentTable.getChildTables().remove(table);
        }

        // Now remove the sequence that this table is using
        // if no other tables are using it.
        if (table.getTable().getBase36Key() != null) {
            int seqId = table.getTable().getBase36Key().intValue();
            MrmSequence seq = findSequenceByNumber(seqId);
            // Sequence numbers 1 and below are never removed, even when no table uses them.
            if (seq != null && seqId > 1) {
                // Make sure the seq is not used by other tables.
                boolean inUse = false;
                // Only tables in m_tableById are checked for the same key; a sequence is dropped
                // only when none of them references it.
                for (MrmTable i : m_tableById.values()) {
                    if (UberUtil.safeEqual(i.getTable().getBase36Key(), seq.getKeyType())) {
                        inUse = true;
                        break;
                    }
                }
                if (!inUse) {
                    sequences.remove(seq);
                }
            }
        }
    }

    private void removeDependentTables(MrmTable table) {
        // The child list is copied because the recursive removal takes each child out of its
        // parent's child list while this loop runs.
        List<MrmTable> childTable = new ArrayList<MrmTable>(table.getChildTables());
        for (MrmTable t : childTable) {
            removeTableFromRepository(t, table);
            // Each child's own children are removed again after the child itself has been removed,
            // so deeper levels are visited more than once.
            removeDependentTables(t);
        }

    }

    public List<AmRule> getAmRules() {
        return amRules;
    }

    public List<AmRuleset> getAmRulesets() {
        return amRulesets;
    }

    public List<AmActionLib> getAmActionLibs() {
        return amActionLibs;
    }

    public List<MrmSystemColumnTrust> getSysColumnTrust() {
        return systemColumnTrust;
    }

    public List<MrmSystem> getSystems() {
        return systems;
    }

    public Collection<MrmBaseObject> getBaseObjects() {
        return m_baseObjects;
    }

    public Collection<MrmBaseObject> getUserBaseObjects() {
        // Works on a copy so filtering never changes the repository's own list; system tables and
        // RBO tables are left out.
        List<MrmBaseObject> bos = new LinkedList<MrmBaseObject>(m_baseObjects);
        Iterator<MrmBaseObject> i = bos.iterator();
        while (i.hasNext()) {
            MrmBaseObject bo = i.next();
            if (BooleanUtil.isTrue(bo.getTable().getSystemIndicator()) || HmUtil.isRboTable(bo.getName())) {
                i.remove();
            }
        }
        return bos;
    }

    public Collection<MrmTable> getLandingTables() {
        return m_landingTables;
    }

    public Collection<MrmTable> getDependentTables() {
        return dependentTables;
    }

    public Collection<MrmTable> getSystemTables() {
        return m_systemTables;
    }

    public Collection<MrmTable> getOrphanedTables() {
        return m_orphanedTables;
    }

    public Collection<MrmPackage> getPackages() {
        return m_packages;
    }


    public List<MrmPackage> getUserPackages() {
        List<MrmPackage> userPackages = new ArrayList<MrmPackage>();
        for (MrmPackage mrmPackage : getPackages()) {
            if (BooleanUtil.isTrue(mrmPackage.getTable().getSystemIndicator()) ||
                    HmUtil.isHmSystemObject(this, mrmPackage)) {
                continue;
            }
            userPackages.add(mrmPackage);
        }

        return userPackages;
    }

    public List<MrmQueryGroup> getQueryGroups() {
        return queryGroups;
    }

    public List<MrmQueryGroup> getUserQueryGroup() {
        List<MrmQueryGroup> userQueryGroups = new ArrayList<MrmQueryGroup>();
        for (MrmQueryGroup mrmQueryGroup : queryGroups) {
            if (!mrmQueryGroup.isSystem()) {
                userQueryGroups.add(mrmQueryGroup);
            }
        }
        return userQueryGroups;
    }


    public List<MrmSequence> getSequences() {
        return sequences;
    }

    public List<MrmForeignKey> getForeignKeys() {
        return foreignKeys;
    }

    public List<MrmMapping> getMappings() {
        return mappings;
    }

    public MrmMapping findMappingByCleanseFuncId(String clFuncId) {
        if (clFuncId == null) {
            return null;
        }
        clFuncId = clFuncId.trim();
        for (MrmMapping mapping : mappings) {
            if (mapping.getMapping().getFunctionRowid().trim().equals(clFuncId)) {
                return mapping;
            }
        }
        return null;
    }
    
    public MrmMapping findMappingByName(String name) {
        return mappings.findByName(name);
    }

    public List<MrmCleanseLibrary> getCleanseLibraries() {
        return cleanseLibraries;
    }
    
    public List<MrmCleanseLibrary> getSystemCleanseLibraries() {
        List<MrmCleanseLibrary> libraries =  new ArrayList<MrmCleanseLibrary>();
        for (MrmCleanseLibrary cl : cleanseLibraries) {
            if (cl.isSystemLibrary()) {
                libraries.add(cl);
            }
        }
        return libraries;
    }

    public Map<String, byte[]> getJarBytesForLibrary() {
        return jarBytesForLibrary;
    }

    public MrmSystem findSystemById(String rowId) {
        return systems.findById(rowId);
    }

    public MrmTable findTableById(String rowId) {
        // StringUtils.trim returns null for null input, so a null id simply looks up the null key.
        rowId = StringUtils.trim(rowId);
        return m_tableById.get(rowId);
    }

    public boolean deleteTableById(MrmTable parentTable, String rowId) {
        if (rowId != null) {
            rowId = rowId.trim();
            MrmTable tableToDelete = findTableById(rowId);
            if (tableToDelete != null) {
                removeTableFromRepository(tableToDelete, parentTable);
                return true;
            }
        }
        return false;
    }

    public MrmTable findTableById(MrmTable parentTable, String rowId) {
        if (rowId != null) {
            rowId = rowId.trim();
            return findTableById(rowId);
        }
        return null;
    }

    public MrmBaseObject findBaseObjectByName(String name) {
        return m_baseObjects.findByName(name);
    }

    public MrmTable findTableByName(String name) {
        return m_tableByName.get(name);
    }

    /**
     * Categories are searched in order: base objects, landing tables, packages, system tables,
     * dependent tables, orphans; each search also descends into child tables, so the first match
     * wins.
     */
    public MrmTable findTableByDisplayName(String name) {
        MrmTable table = findTableByDisplayName(m_baseObjects, name);
        if (table != null) {
            return checkFindTableByDisplayName(name, table);
        }

        table = findTableByDisplayName(getLandingTables(), name);
        if (table != null) {
            return checkFindTableByDisplayName(name, table);
        }
        table = findPackageByDisplayName(name);
        if (table != null) {
            return checkFindTableByDisplayName(name, table);
        }

        table = findTableByDisplayName(m_systemTables, name);
        if (table != null) {
            return checkFindTableByDisplayName(name, table);
        }

        table = findTableByDisplayName(dependentTables, name);
        if (table != null) {
            return checkFindTableByDisplayName(name, table);
        }

        table = findTableByDisplayName(m_orphanedTables, name);
        if (table != null) {
            return checkFindTableByDisplayName(name, table);
        }

        return null;
    }

    /**
     * The candidate is kept when its own display name matches; otherwise all categories are
     * searched again, and the match may be a child table found inside a category.
     */
    private MrmTable checkFindTableByDisplayName(String name, MrmTable testTable) {
        // First check for table in the same level. If find return
        if (testTable != null && testTable.getDisplayName().equals(name)) {
            return testTable;
        }
        // Since not find in the same level. Search through all levels
        MrmTable table = findTableByDisplayName(m_baseObjects, name);
        if (table != null) {
            return table;
        }

        table = findTableByDisplayName(m_landingTables, name);
        if (table != null) {
            return table;
        }
        table = findTableByDisplayName(getPackages(), name);
        if (table != null) {
            return table;
        }

        table = findTableByDisplayName(m_systemTables, name);
        if (table != null) {
            return table;
        }

        table = findTableByDisplayName(dependentTables, name);
        if (table != null) {
            return table;
        }

        table = findTableByDisplayName(m_orphanedTables, name);
        if (table != null) {
            return table;
        }

        return null;
    }

    /**
     * Compares exactly, case sensitive, and recurses into child tables before moving to the next
     * table in the list.
     */
    private MrmTable findTableByDisplayName(Collection<? extends MrmTable> tables, String name) {
        for (MrmTable table : tables) {
            if (table.getTable().getDisplayName().equals(name)) {
                return table;
            }

            MrmTable table2 = findTableByDisplayName(table.getChildTables(), name);
            if (table2 != null) {
                return table2;
            }
        }

        return null;
    }

    /**
     * The parent table is ignored; lookup is by name alone.
     */
    public MrmTable findTableByName(MrmTable parentTable, String name) {
        return findTableByName(name);
    }

    public MrmTable findTableByDisplayName(MrmTable parentTable, String name) {
        return findTableByDisplayName(name);
    }

    public MrmQuery findQueryById(String rowId) {
        // need to search all the queryGroups in here
        for (MrmQueryGroup i : getQueryGroups()) {
            MrmQuery q = i.findQueryById(rowId);
            if (q != null) {
                return q;
            }
        }
        return null;
    }

    public MrmQuery findQueryByName(String queryName) {
        for (MrmQueryGroup i : getQueryGroups()) {
            MrmQuery q = i.findQueryByName(queryName);
            if (q != null) {
                return q;
            }
        }
        return null;
    }

    public MrmColumn findColumnById(String rowId) {
        if (rowId != null) {
            return columnsById.get(rowId.trim());
        }
        return null;
    }

    public MrmQueryGroup findQueryGroupByName(String groupName) {
        return queryGroups.findByName(groupName);
    }

    public MrmQueryGroup findQueryGroupById(String groupRowid) {
        return queryGroups.findById(groupRowid);
    }

    public void deleteQueryGroup(MrmQueryGroup group) {
        if (group == null) {
            return;
        }
        queryGroups.remove(group);
    }

    public void deleteQuery(MrmQuery query) {
        String queryId = query.getRowid();
        if (queryId != null) {
            queryId = queryId.trim();
            for (MrmQueryGroup queryGroup : queryGroups) {
                // Only the first query with the matching trimmed rowid is removed, then the method
                // returns; a query with a null rowid is never removed.
                for (int j = 0; j < queryGroup.getQueries().size(); j++) {
                    MrmQuery mrmQuery = queryGroup.getQueries().get(j);
                    if (queryId.equals(StringUtils.trim(mrmQuery.getRowid()))) {
                        queryGroup.getQueries().remove(j);
                        return;
                    }
                }
            }
        }
    }

    public MrmSystem findSystemByName(String name) {
        for (MrmSystem system : systems) {
            // Name comparison ignores case, unlike the display name lookups.
            if (system.getSystem().getName().equalsIgnoreCase(name)) {
                return system;
            }
        }
        return null;
    }

    public MrmSequence findSequenceByNumber(int number) {
        for (MrmSequence sequence : sequences) {
            Integer key = sequence.getSequence().getKeyType();
            // A sequence with a null key type throws NullPointerException here.
            if (key.intValue() == number) {
                return sequence;
            }
        }
        return null;
    }

    public MrmSequence findSequenceByName(String name) {
        for (MrmSequence sequence : sequences) {
            if (UberUtil.safeEqual(sequence.getName(), name)) {
                return sequence;
            }
        }
        return null;
    }

    public List<MrmColumn> findColumnsByParentColumnId(String rowId) {
        List<MrmColumn> list = new ArrayList<MrmColumn>();
        if (rowId != null) {
            rowId = rowId.trim();
            // first search BO and their child tables

            list.addAll(findColumnsByParentColumnId(getBaseObjects(), rowId));
            list.addAll(findColumnsByParentColumnId(getLandingTables(), rowId));
            list.addAll(findColumnsByParentColumnId(getPackages(), rowId));
            list.addAll(findColumnsByParentColumnId(m_systemTables, rowId));
            list.addAll(findColumnsByParentColumnId(m_orphanedTables, rowId));
        }
        return list;
    }

    private List<MrmColumn> findColumnsByParentColumnId(Collection<? extends MrmTable> tables, String rowId) {
        List<MrmColumn> list = new ArrayList<MrmColumn>();
        for (MrmTable table : tables) {
            list.addAll(table.findColumnsByParentColumnId(rowId));
            list.addAll(findColumnsByParentColumnId(table.getChildTables(), rowId));
        }
        return list;
    }

    /**
     * Every query in every group is parsed; one query that does not parse aborts the whole check
     * with a RuntimeException.
     */
    public boolean isTableInQuery(MrmTable table) {
        for (MrmQueryGroup queryGroup : queryGroups) {
            for (MrmQuery query : queryGroup.getQueries()) {
                String sqlString = query.getSqlString();
                SqlParser parser = new SqlParser(new StringReader(sqlString));
                try {
                    SelectStatement selectStatement = parser.parseSelectStatement();
                    if (QueryUtil.isTableInQuery(selectStatement, table.getTable().getTableName())) {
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
     * System groups and custom queries are skipped, so only generated queries in user groups are
     * parsed and checked.
     */
    public boolean isTableInNonSystemQuery(MrmTable table) {
        for (MrmQueryGroup group : queryGroups) {
            if (group.isSystem()) {
                continue;
            }
            for (int j = 0; j < group.getQueries().size(); j++) {
                MrmQuery query = group.getQueries().get(j);
                if (query.isCustom()) {
                    continue;
                }
                String sqlString = query.getSqlString();
                SqlParser parser = new SqlParser(new StringReader(sqlString));
                try {
                    SelectStatement selectStatement = parser.parseSelectStatement();
                    if (QueryUtil.isTableInQuery(selectStatement, table.getTable().getTableName())) {
                        return true;
                    }
                } catch (ParseException exc) {
                    throw new RuntimeException("Invalid query '" + sqlString + "'");
                }
            }
        }
        return false;
    }

}
