/*
 * Backs a java.util.prefs tree with repository rows: each node finds its row through its parent's
 * rowid and its own name, and its values are detail rows keyed by ROWID_DS_PREF. A child's load
 * first loads its parent, so rows are read from the root down. putSpi and removeSpi only record
 * changes in changedValues and removedKeys, and flushSpi writes them, creating missing rows of the
 * node and its ancestors through ensureRow. In a user tree, a key with no value of its own is read
 * from the system node of the same path.
 */
package com.valmeto.mdm.prefs;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposPreferenceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposPreferenceDetailsDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaWithParameters;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.quanotro.common.util.Pair;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

import org.apache.log4j.Logger;

/**
 * A node of the repository preferences of {@link ReposPreferencesFactory}: a row of
 * C_REPOS_DS_PREF, whose values are rows of C_REPOS_DS_PREF_DETAIL. A node is read on first access
 * and written on flush; its row is created when it first gets a value.
 */
class ReposPreferences extends AbstractPreferences {

    private static final Logger LOG = Logger.getLogger(ReposPreferences.class);

    /**
     * Column names used as query criteria for the node and detail rows.
     */
    private static final String NAME = "NAME";
    private static final String ROWID_PARENT = "ROWID_PARENT";
    private static final String ROWID_USER = "ROWID_USER";
    private static final String ROWID_DS_PREF = "ROWID_DS_PREF";

    /**
     * Supplies the connection data for every database access and the user name written as creator
     * and updater.
     */
    private final ReposPreferencesFactory factory;
    /** the user of a user tree, null for the system tree */
    private final String userName;
    /** the node of the same path in the system tree, null for the system tree */
    private final ReposPreferences fallback;

    /**
     * Set after the first load and cleared only by syncSpi; row stays null while the node has no
     * row in the database.
     */
    private boolean loaded;
    private ReposPreferenceDataObject row;
    private String rowidUser;
    /**
     * Detail rows by key, so a flush updates the existing row of a key instead of adding a second
     * one.
     */
    private final Map<String, ReposPreferenceDetailsDataObject> details = new LinkedHashMap<String, ReposPreferenceDetailsDataObject>();
    /** the values as stored */
    private final Map<String, String> values = new LinkedHashMap<String, String>();
    /** values set since the last flush */
    private final Map<String, String> changedValues = new LinkedHashMap<String, String>();
    /** keys removed since the last flush */
    private final Set<String> removedKeys = new HashSet<String>();

    /**
     * Creates a root node.
     */
    ReposPreferences(ReposPreferencesFactory factory, String userName, ReposPreferences fallback) {
        // A root node has a null parent and an empty name, as AbstractPreferences requires.
        super(null, "");
        this.factory = factory;
        this.userName = userName;
        this.fallback = fallback;
    }

    /**
     * Creates a child node.
     */
    private ReposPreferences(ReposPreferences parent, String name) {
        super(parent, name);
        this.factory = parent.factory;
        this.userName = parent.userName;
        // Pairs each user node with the system node of the same path; node() builds that node in
        // memory but writes no row, since rows are written only in ensureRow.
        this.fallback = parent.fallback == null ? null : (ReposPreferences) parent.fallback.node(name);
    }

    private ReposPreferences parentNode() {
        return (ReposPreferences) parent();
    }

    private boolean isRoot() {
        return parent() == null;
    }

    private DataAccessManager dataAccessManager() {
        return new DataAccessManager(factory.getConnectionData());
    }

    private String getRowidUser() throws BackingStoreException {
        // The system tree has no user, so its rows get a null ROWID_USER.
        if (userName == null) {
            return null;
        }
        if (rowidUser == null) {
            // Only the root looks the user up by name; each child copies the parent's key and
            // keeps it for later calls.
            if (isRoot()) {
                try {
                    rowidUser = ReposUser.getUser(userName).getPrimaryKey();
                } catch (ReposException e) {
                    throw new BackingStoreException(e);
                }
            } else {
                rowidUser = parentNode().getRowidUser();
            }
        }
        return rowidUser;
    }

    /**
     * Reads the row of this node and its values, once.
     */
    private void load() throws BackingStoreException {
        if (loaded) {
            return;
        }
        // The maps are cleared first so that a reload after syncSpi drops values deleted in the
        // meantime.
        row = findRow();
        details.clear();
        values.clear();
        if (row != null) {
            try {
                List<ReposPreferenceDetailsDataObject> rows = dataAccessManager().loadDataObjects(
                        DataObjectType.PREFERENCE_DETAILS,
                        new QueryCriteriaWithParameters(new Pair<String, String>(ROWID_DS_PREF, row.getRowId())));
                for (ReposPreferenceDetailsDataObject detail : rows) {
                    details.put(detail.getName(), detail);
                    values.put(detail.getName(), detail.getValue());
                }
            } catch (DataAccessException e) {
                throw new BackingStoreException(e);
            }
        }
        // Marked loaded even without a row: such a node reads as empty until a flush creates its
        // row.
        loaded = true;
    }

    private ReposPreferenceDataObject findRow() throws BackingStoreException {
        Pair<?, ?>[] criteria;
        if (isRoot()) {
            // The system root is matched by its fixed name and the user root by the user's key,
            // both with no parent; only the first matching row is used.
            criteria = userName == null
                    ? new Pair<?, ?>[] { new Pair<String, String>(NAME, ReposPreferencesFactory.SYSTEM_ROOT_NAME),
                            new Pair<String, String>(ROWID_PARENT, null) }
                    : new Pair<?, ?>[] { new Pair<String, String>(ROWID_USER, getRowidUser()),
                            new Pair<String, String>(ROWID_PARENT, null) };
        } else {
            ReposPreferences parent = parentNode();
            // The child query needs the parent's rowid; when the parent has no row, the child
            // cannot have one either, so no query is made.
            parent.load();
            if (parent.row == null) {
                return null;
            }
            criteria = new Pair<?, ?>[] { new Pair<String, String>(ROWID_PARENT, parent.row.getRowId()),
                    new Pair<String, String>(NAME, name()) };
        }
        try {
            List<ReposPreferenceDataObject> rows = dataAccessManager().loadDataObjects(DataObjectType.PREFERENCE,
                    new QueryCriteriaWithParameters(criteria));
            return rows.isEmpty() ? null : rows.get(0);
        } catch (DataAccessException e) {
            throw new BackingStoreException(e);
        }
    }

    /**
     * Creates the rows of this node and of its ancestors that do not exist yet.
     */
    private void ensureRow() throws BackingStoreException {
        load();
        if (row != null) {
            return;
        }
        String rowidParent = null;
        if (!isRoot()) {
            ReposPreferences parent = parentNode();
            // Recursion creates the missing rows from the top down: writing /a/b when nothing
            // exists creates the root row, then a, then b, each with its parent's rowid.
            parent.ensureRow();
            rowidParent = parent.row.getRowId();
        }
        try {
            DataAccessManager manager = dataAccessManager();
            ReposPreferenceDataObject newRow = manager.createDataObject(DataObjectType.PREFERENCE);
            if (isRoot()) {
                newRow.setName(userName == null ? ReposPreferencesFactory.SYSTEM_ROOT_NAME : userName);
            } else {
                newRow.setName(name());
            }
            newRow.setRowidParent(rowidParent);
            newRow.setRowidUser(getRowidUser());
            newRow.setCreator(factory.getUserName());
            newRow.setUpdatedBy(factory.getUserName());
            manager.commit(newRow);
            row = newRow;
            LOG.debug("Created preference node " + absolutePath());
        } catch (DataAccessException e) {
            throw new BackingStoreException(e);
        }
    }

    @Override
    protected void putSpi(String key, String value) {
        // Dropping the key from removedKeys lets a put after a remove win, and keeps the two
        // pending sets disjoint.
        changedValues.put(key, value);
        removedKeys.remove(key);
    }

    @Override
    protected String getSpi(String key) {
        try {
            load();
        } catch (BackingStoreException e) {
            LOG.error("Cannot read preference node " + absolutePath(), e);
            // Returning null lets the caller's get fall back to its default value.
            return null;
        }
        String value = changedValues.get(key);
        // Lookup order is pending change, then stored value unless removed, then the system tree;
        // so removing a user's stored "1" for a key makes get return the system's "2", if it has
        // one.
        if (value == null && !removedKeys.contains(key)) {
            value = values.get(key);
        }
        if (value == null && fallback != null) {
            value = fallback.get(key, null);
        }
        return value;
    }

    @Override
    protected void removeSpi(String key) {
        changedValues.remove(key);
        removedKeys.add(key);
    }

    @Override
    protected void removeNodeSpi() throws BackingStoreException {
        // Detail rows are deleted before the node row; pending changes of the node are discarded
        // with the maps below.
        load();
        if (row != null) {
            try {
                DataAccessManager manager = dataAccessManager();
                for (ReposPreferenceDetailsDataObject detail : details.values()) {
                    detail.markAsDeleted();
                    manager.commit(detail);
                }
                row.markAsDeleted();
                manager.commit(row);
            } catch (DataAccessException e) {
                throw new BackingStoreException(e);
            }
        }
        row = null;
        details.clear();
        values.clear();
        changedValues.clear();
        removedKeys.clear();
    }

    @Override
    protected String[] keysSpi() throws BackingStoreException {
        load();
        // Stored keys minus removed ones plus pending ones; the set drops a pending key that is
        // also stored. Keys that exist only in the system tree are not listed.
        Set<String> keys = new LinkedHashSet<String>(values.keySet());
        keys.removeAll(removedKeys);
        keys.addAll(changedValues.keySet());
        return keys.toArray(new String[keys.size()]);
    }

    @Override
    protected String[] childrenNamesSpi() throws BackingStoreException {
        load();
        if (row == null) {
            return new String[0];
        }
        try {
            List<ReposPreferenceDataObject> children = dataAccessManager().loadDataObjects(DataObjectType.PREFERENCE,
                    new QueryCriteriaWithParameters(new Pair<String, String>(ROWID_PARENT, row.getRowId())));
            // Children are read from the database by parent rowid, so a child that has no row yet
            // is not listed here.
            String[] names = new String[children.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = children.get(i).getName();
            }
            return names;
        } catch (DataAccessException e) {
            throw new BackingStoreException(e);
        }
    }

    @Override
    protected AbstractPreferences childSpi(String name) {
        return new ReposPreferences(this, name);
    }

    /**
     * Writes the pending changes and reads the node again.
     */
    @Override
    protected void syncSpi() throws BackingStoreException {
        flushSpi();
        // Clearing the flag makes load read the rows again instead of returning at once.
        loaded = false;
        load();
    }

    /**
     * Writes the values set and removed since the last flush.
     */
    @Override
    protected void flushSpi() throws BackingStoreException {
        // With nothing pending, a flush touches no database, not even to load.
        if (changedValues.isEmpty() && removedKeys.isEmpty()) {
            return;
        }
        load();
        try {
            DataAccessManager manager = dataAccessManager();
            // Removals go first; since putSpi and removeSpi keep the two sets disjoint, no key is
            // both deleted and written in one flush.
            for (String key : removedKeys) {
                values.remove(key);
                ReposPreferenceDetailsDataObject detail = details.remove(key);
                if (detail != null) {
                    detail.markAsDeleted();
                    manager.commit(detail);
                }
            }
            removedKeys.clear();
            if (!changedValues.isEmpty()) {
                // A row is created only when there are values to write; removals alone never
                // create one.
                ensureRow();
                for (Map.Entry<String, String> change : changedValues.entrySet()) {
                    String key = change.getKey();
                    ReposPreferenceDetailsDataObject detail = details.get(key);
                    // A key not stored yet gets a new detail row, which is kept in details so the
                    // next flush updates it.
                    if (detail == null) {
                        detail = manager.createDataObject(DataObjectType.PREFERENCE_DETAILS);
                        detail.setRowidDsPref(row.getRowId());
                        detail.setName(key);
                        detail.setCreator(factory.getUserName());
                        details.put(key, detail);
                    }
                    detail.setValue(change.getValue());
                    detail.setUpdatedBy(factory.getUserName());
                    manager.commit(detail);
                    // Copying the value into values keeps getSpi right after changedValues is
                    // cleared, without a reload.
                    values.put(key, change.getValue());
                }
                changedValues.clear();
            }
        } catch (DataAccessException e) {
            throw new BackingStoreException(e);
        }
    }
}
