package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchDataObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;

/**
 * Repository bean for a base object table. Its children are split across several typed lists that
 * getChildObjects exposes as one view.
 */
public class MrmBaseObject extends MrmTable implements Serializable {

    /**
     * Required by Serializable
     */
    static final long serialVersionUID = 1;

    private RepositoryList<MrmMatchColumn> matchColumns = new RepositoryList<MrmMatchColumn>(this);
    private RepositoryList<MrmValidationRule> validationRules = new RepositoryList<MrmValidationRule>(this);
    private List interTableLinks = new ArrayList();
    private RepositoryList<MrmMatchPathComponent> matchPathComponents = new RepositoryList<MrmMatchPathComponent>(this);
    private List<MrmMatchRuleSet> matchRuleSets = new ArrayList<MrmMatchRuleSet>();
    private List<MrmPrimaryKeyMatchRule> primaryKeyMatchRules = new ArrayList<MrmPrimaryKeyMatchRule>();
    private List<MrmDistinctSystem> distinctSystems = new ArrayList<MrmDistinctSystem>();
    private ArrayList<MrmGoldenSourceSystem> goldenSourceSystem = new ArrayList<MrmGoldenSourceSystem>();
    private RepositoryList<MrmMqRule> m_mqrules = new RepositoryList<MrmMqRule>(this);
    /**
     * The composite wraps the live list objects, so later adds and removes on any of them show
     * through it; m_mqrules is not part of it. Being transient, it is rebuilt in readObject
     * after deserialization.
     */
    private transient CompositeCollection m_allChildren = new CompositeCollection(new Collection[] {
        super.getChildObjects(), matchColumns, validationRules, interTableLinks, matchPathComponents, matchRuleSets,
        primaryKeyMatchRules, distinctSystems, goldenSourceSystem });
    
    public static String PUTABLE_SYSTEM_COLS_LIST = "putableSystemColsList";
    public static String EXPOSED_SYSTEM_COLS_LIST = "exposedSystemColumns";

    public MrmBaseObject() {
        // The golden source list starts with one default entry, so getGoldenSourceSystem returns
        // non-null until the list is cleared.
        this.goldenSourceSystem.add(new MrmGoldenSourceSystem(this, null));
        // table type 1: base object
        getTable().setType(1);
    }

    public List<MrmMqRule> getMessageQueueRules() {
        return m_mqrules;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        m_allChildren = new CompositeCollection(new Collection[] {
            super.getChildObjects(), matchColumns, validationRules, interTableLinks, matchPathComponents, matchRuleSets,
            primaryKeyMatchRules, distinctSystems, goldenSourceSystem });
    }

    /**
     * Produce a combined view of all child objects: the table's own children plus match columns, validation rules,
     * inter-table links, match path components, match rule sets, primary key match rules, distinct systems and
     * golden source systems.
     * 
     * @return A composite collection of children
     */
    public Collection getChildObjects() {
        return m_allChildren;
    }

    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.BASE_OBJECT;
    }

    public String[] getGlobalUid(MrmRepository repository) {
        return new String[] { "Base Objects", getName() };
    }

    public List<MrmMatchColumn> getMatchColumns() {
        return matchColumns;
    }

    public List<MrmValidationRule> getValidationRules() {
        return validationRules;
    }

    public List getInterTableLinks() {
        return interTableLinks;
    }
    
    public List<MrmMatchPathComponent> getMatchPathComponents() {
        return matchPathComponents;
    }

    /**
     * Retrieves all of the match path components including those nested in tree components of each match path.
     *
     * @return collection of all the match path components
     */
    public List<MrmMatchPathComponent> getAllMatchPathComponents() {
        // Each top-level component is followed directly by its nested children, so the order is
        // depth-grouped per path, not by level.
        List<MrmMatchPathComponent> list = new ArrayList<MrmMatchPathComponent>();
        for (MrmMatchPathComponent pathComponent : matchPathComponents) {
            list.add(pathComponent);
            list.addAll(pathComponent.getAllChildComponents());
        }
        return list;
    }

    public List<MrmMatchRuleSet> getMatchRuleSets() {
        return matchRuleSets;
    }

    public List<MrmPrimaryKeyMatchRule> getPrimaryKeyMatchRules() {
        return primaryKeyMatchRules;
    }

    public List<MrmDistinctSystem> getDistinctSystems() {
        return distinctSystems;
    }

    public MrmGoldenSourceSystem getGoldenSourceSystem() {
    	if (goldenSourceSystem.size() > 0)
    		return goldenSourceSystem.get(0);
    	return null;
    }

    /**
     * If the list is empty a fresh default entry is added and the argument is ignored. Otherwise
     * the argument replaces the current entry only when its indicator is true; a false indicator
     * leaves the list unchanged.
     */
    public void setGoldenSourceSystem(MrmGoldenSourceSystem goldenSourceSystem) {
    	if (this.getGoldenSourceSystem() == null)
    		this.goldenSourceSystem.add(new MrmGoldenSourceSystem(this, null));
    	else if (goldenSourceSystem.getGoldenSourceSystemDataObject().getGoldenSourceIndicator())
    	{
    		this.goldenSourceSystem.clear();
    		this.goldenSourceSystem.add(goldenSourceSystem);
    	}
    }
    
    /**
     * Search for a MatchPathComponent by Id.
     *
     * @param id match path component id/uuid_string to find
     * @return the match path component with the matching Id
     */
    public MrmMatchPathComponent findMatchPathComponentById(String id) {
        MrmMatchPathComponent component;
        for (MrmMatchPathComponent mpc : getMatchPathComponents()) {
            // Only the id is trimmed here; a null id throws NullPointerException. The first match
            // in list order wins, searching each top-level component's subtree.
            component = mpc.findMatchPathComponentById(id.trim());
            if (component != null) {
               return component;
            }
        }
        return null;
    }

    /**
     * Search for a MatchPathComponent by name.
     *
     * @param name The name of the matchPathComponent to find
     * @return the corresponding MatchPathComponent, or null if not found
     */
    public MrmMatchPathComponent findMatchPathComponentByName(String name) {
        MrmMatchPathComponent component;
        for (MrmMatchPathComponent mpc : getMatchPathComponents()) {
            component = mpc.findMatchPathComponentByName(name);
            if (component != null) {
              return component;
            }
        }
        return null;
    }

    /**
     * Lookup a MatchColumn by Id.
     *
     * @param id id of the match column to lookup
     * @return the match column with the matching id
     */
    public MrmMatchColumn findMatchColumnById(String id) {
        return matchColumns.findById(id);
    }

    /**
     * Lookup a MatchColumn by name.
     *
     * @param name The name of the matchColumn to find
     * @return the corresponding MatchColumn, or null if not found
     */
    public MrmMatchColumn findMatchColumnByName(String name) {
        return matchColumns.findByName(name);
    }

    /**
     * Lookup a MatchRuleSet by id
     *
     * @param id The id of the MatchRuleSet to find
     * @return the corresponding MatchRuleSet
     */
    public MrmMatchRuleSet findMatchRuleSetById(String id) {
        for (MrmMatchRuleSet ruleSet : getMatchRuleSets()) {
            // Comparison is exact, with no trimming, and a rule set with a null rowid throws.
            if (ruleSet.getRowid().equals(id)) {
                return ruleSet;
            }
        }
        return null;
    }

    /**
     * Lookup a MatchRuleSet by name
     *
     * @param name The name of the MatchRuleSet to find
     * @return the corresponding MatchRuleSet
     */
    public MrmMatchRuleSet findMatchRuleSetByName(String name) {
        for (MrmMatchRuleSet ruleSet : getMatchRuleSets()) {
            if (ruleSet.getName().equals(name)) {
                return ruleSet;
            }
        }
        return null;
    }

    /**
     * Find all staging tables that are children of this base object
     *
     * @return List of staging tables
     */
    public List<MrmTable> getStagingTables() {
        List<MrmTable> list = new ArrayList<MrmTable>();
        for (MrmTable table : getChildTables()) {
            // Type 10 selects staging tables; 4 and 2 below select dependent objects and the xref
            // table, and 28 or 29 select external match tables.
            if (table.getTableType() == 10) {
                list.add(table);
            }
        }
        return list;
    }
    
    public List<MrmTable> getDependentObjects() {
        List<MrmTable> list = new ArrayList<MrmTable>();
        for (MrmTable table : getChildTables()) {
            if (table.getTableType() == 4) {
                list.add(table);
            }
        }
        return list;
    }

    public List<MrmTable> getExternalMatchTables() {
        List<MrmTable> list = new ArrayList<MrmTable>();
        for (MrmTable table : getChildTables()) {
            if (table.getTableType() == 28 || table.getTableType() == 29) {
            	list.add(table);
            }
        }
        return list;
    }

    /**
     * Find the xref table for this base object
     *
     * @return the xref table
     */
    public MrmTable getXrefTable() {
        // Only the first child of type 2 is returned; null if there is none.
        for (MrmTable table : getChildTables()) {
            if (table.getTableType() == 2) {
                return table;
            }
        }
        return null;
    }

    /**
     * Find the distinct system for this base object with the given system id.
     *
     * @param systemId The system id for the MrmDistinctSystem to find
     * @return the corresponding MrmDistinctSystem
     */
    public MrmDistinctSystem findDistinctSystemBySystemId(String systemId) {
        // Both sides are trimmed before comparing, so padded stored ids still match. A null
        // systemId throws.
        systemId = systemId.trim();
        for (MrmDistinctSystem ds : distinctSystems) {
            if (systemId.equals(ds.getDistinctSystem().getSystemRowId().trim())) {
                return ds;
            }
        }
        return null;
    }

    /**
     * Find the primary key match rule for this base object for the given system ids
     *
     * @param systemId1 The first system id for the primary key match rule to find
     * @param systemId2 The 2nd system for the primary key match rule to find
     * @return the corresponding MrmPrimaryKeyMatchRule
     */
    public MrmPrimaryKeyMatchRule findPrimaryKeyMatchRuleBySystemIds(String systemId1, String systemId2) {
        ReposKeyMatchDataObject keyObject;
        String systemId1a;
        String systemId2a;
        for (MrmPrimaryKeyMatchRule pkmr : primaryKeyMatchRules) {
            keyObject = pkmr.getPrimaryKeyMatchRule();
            systemId1a = keyObject.getSystemOneRowId().trim();
            systemId2a = keyObject.getSystemTwoRowId().trim();
            // Matching ignores order: a rule stored for (A, B) is found for the query (B, A). Only
            // the stored ids are trimmed, not the arguments.
            if ( (systemId1a.equals(systemId1) && systemId2a.equals(systemId2))
                    || (systemId1a.equals(systemId2) && systemId2a.equals(systemId1))) {
                return pkmr;
            }
        }
        return null;
    }

    /**
     * Find a MrmValidationRule and its name.
     *
     * @param name A String containing the name of the validation rule.
     * @return MrmValidationRule object requested if found; null if not found.
     */
    public MrmValidationRule findValidationRuleByName(String name) {
        return validationRules.findByName(name);
    }

    /**
     * Find a MrmValidationRule by its rowid.
     *
     * @param rowid A String containing the rowid of the validation rule.
     * @return MrmValidationRule object requested if found; null if not found.
     */
    public MrmValidationRule findValidationRuleById(String rowid) {
        return validationRules.findById(rowid);
    }

    /**
     * Are any columns defined with a trust metric?
     *
     * @return boolean true = at least one column defined with trust, false = no columns defined with trust.
     */
    public boolean hasTrustColumns() {
        for (Object o : getColumns()) {
            MrmColumn c = (MrmColumn)o;
            if (c.isTrusEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Are any columns defined with a validation metric?
     *
     * @return boolean true = at least one column defined with validation, false = no columns defined with validation.
     */
    public boolean hasValidationColumns() {
        for (Object o : getColumns()) {
            MrmColumn c = (MrmColumn)o;
            if (c.isValidationEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Are any columns enabled for external uids?
     *
     * @return boolean true = at least one column enabled for external uids, false = no such columns.
     */
    public boolean hasGbidColumns() {
        for (Object o : getColumns()) {
            MrmColumn c = (MrmColumn)o;
            if (c.isExternalUidEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Is Match/Link enabled on this base object?
     *
     * @return boolean true = Match/link enabled, false = match/link not enabled.
     */
    public boolean isMatchLinkEnabled() {
        return BooleanUtil.isTrue(getTable().getMatchLinkEnabled());
    }

    /**
     * Is Link Management enabled on this base object?
     *
     * @return boolean true = Link Management enabled, false = Link Management is not enabled.
     */
    public boolean isLMTEnabled() {
        return BooleanUtil.isTrue(getTable().getLinkManagementIndicator());
    }

    /**
     * Is State Management enabled on this base object?
     *
     * @return boolean true = State Management enabled, false = State Management is not enabled.
     */
    public boolean isStateEnabled() {
        return BooleanUtil.isTrue(getTable().getStateManagementIndicator());
    }

    /**
     * Is Versioning enabled on this base object?
     *
     * @return boolean true = Versioning enabled, false = Versioning is not enabled.
     */
    public boolean isVersionEnabled() {
        return BooleanUtil.isTrue(getTable().getVersioningInd());
    }

    public MrmMqRule findMessageQueueRuleById(String id) {
        return m_mqrules.findById(id);
    }

    public MrmMqRule findMessageQueueRuleByName(String name) {
        return m_mqrules.findByName(name);
    }
    
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        // Every column is rewritten: listed names get the put flag set and all others have it
        // cleared, so a null value clears all flags.
        if (propDef.getName().equals(PUTABLE_SYSTEM_COLS_LIST)) {
            HashSet<String> columnNamesSet = new HashSet<String>();
            if (val != null) {
                String[] columnNames = ((String) val).split(",");
                for (String columnName : columnNames) {
                    // Names are trimmed and upper-cased, so "a, b" marks columns A and B; the
                    // stored column names must be upper case to match.
                    columnNamesSet.add(columnName.trim().toUpperCase());
                }
            }
            for (MrmColumn column : getColumns()) {
                if (columnNamesSet.contains(column.getColumn().getColumnName())) {
                    column.getColumn().setPutSystemColumnIndicator(true);
                } else {
                    column.getColumn().setPutSystemColumnIndicator(false);
                }
            }
        } else if (propDef.getName().equals(EXPOSED_SYSTEM_COLS_LIST)) {
            // First every deleted-column name that exists is reset to system, then only the listed
            // ones are exposed. This makes the stored state equal the list, not add to it.
            for (ReposColumn.DeletedColsEnum deletedCol : ReposColumn.DeletedColsEnum.values()) { // mark all as system columns
                MrmColumn col = findColumnByName(deletedCol.name());
                if (col != null) {
                    col.getColumn().setSystemIndicator(BooleanUtil.I_TRUE);
                }
            }
            if (val != null) {
                // StringUtils.split drops empty tokens, so ",,X," exposes only X. Names are not
                // trimmed here.
                String[] names = StringUtils.split((String) val, ',');
                for (String name : names) {
                    MrmColumn col = findColumnByName(name); // expose the listed columns
                    if (col != null) {
                        col.getColumn().setSystemIndicator(BooleanUtil.I_FALSE);
                    }
                }
            }
        } else {
            // Any other property is applied to the underlying table object.
            propDef.set(getTable(), val, repos);
        }
    }

    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
        if (propDef.getName().equals(PUTABLE_SYSTEM_COLS_LIST)) {
            StringBuilder val = null;

            // Ordering by rowid makes the output stable between calls no matter how the columns
            // are stored.
            TreeSet<MrmColumn> sysPutableColumns = new TreeSet<MrmColumn>(new Comparator<MrmColumn>() {
                @Override
                public int compare(MrmColumn o1, MrmColumn o2) {
                    return o1.getRowid().compareTo(o2.getRowid());
                }
            });
            for (MrmColumn column : getColumns()) {
                if (BooleanUtil.isTrue(column.getColumn().getPutSystemColumnIndicator())) {
                    sysPutableColumns.add(column);
                }
            }
            for (MrmColumn column : sysPutableColumns) {
                // Builds "A,B,C" with no trailing comma; null rather than an empty string when no
                // column qualifies.
                val = val == null ? new StringBuilder(256).append(column.getName()) : val.append(',').append(column.getName());
            }
            return val == null ? null : val.toString();

        } else if (propDef.getName().equals(EXPOSED_SYSTEM_COLS_LIST)) {
            String val = null;
            for (ReposColumn.DeletedColsEnum deletedCol : ReposColumn.DeletedColsEnum.values()) {
                MrmColumn col = findColumnByName(deletedCol.name());
                if (col != null && BooleanUtil.isFalse(col.getColumn().getSystemIndicator())) {
                    // Only deleted-column names whose system flag is false are listed, in enum
                    // order, mirroring setProperty.
                    val = val == null ? col.getName() : val.concat(",").concat(col.getName());
                }
            }
            return val;
        }
        return propDef.get(getTable(), repos);
    }
}
