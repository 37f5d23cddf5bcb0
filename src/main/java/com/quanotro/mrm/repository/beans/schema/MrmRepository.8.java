package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposCustomGuiFunctionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.RepositoryDataRetriever;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Central in-memory model of the hub schema. Each kind of object lives in its own RepositoryList,
 * which is bound to this repository and can look items up by id or by name.
 */
public class MrmRepository implements Externalizable {
    private RepositoryList<MrmTable> dependentTables = new RepositoryList<MrmTable>(this);
    private RepositoryList<MrmTable> m_orphanedTables = new RepositoryList<MrmTable>(this);
    private RepositoryList<MrmPackage> m_packages = new RepositoryList<MrmPackage>(this);
    private RepositoryList<MrmTable> m_landingTables = new RepositoryList<MrmTable>(this);
    private RepositoryList<MrmTable> m_systemTables = new RepositoryList<MrmTable>(this);
    private RepositoryList<MrmBaseObject> m_baseObjects = new RepositoryList<MrmBaseObject>(this);
    private RepositoryList<MrmCleanseLibrary> cleanseLibraries = new RepositoryList<MrmCleanseLibrary>(this);
    private RepositoryList<MrmUser> users = new RepositoryList<MrmUser>(this);
    private RepositoryList<MrmSamResource> samResources = new RepositoryList<MrmSamResource>(this);
    private RepositoryList<MrmSamRole> samRoles = new RepositoryList<MrmSamRole>(this);
    private RepositoryList<ReposCustomGuiFunctionDataObject> customGuiFuncs = new RepositoryList<ReposCustomGuiFunctionDataObject>(
            this);
    private RepositoryList<MrmJobGroup> jobGroups = new RepositoryList<MrmJobGroup>(this);
    private RepositoryList<ReposTableObjectDataObject> tableObjects = new RepositoryList<ReposTableObjectDataObject>(
            this);
    private RepositoryList<DSSubjectArea> subjectAreas = new RepositoryList<DSSubjectArea>(
            this, RepositoryList.ADAPTER_INDEX_HUB_OBJECT);
    private RepositoryList<DSTaskAssignmentConfig> taskAssignmentConfigs = new RepositoryList<DSTaskAssignmentConfig>(
            this, RepositoryList.ADAPTER_INDEX_HUB_OBJECT);
    private MrmRepositorySetting reposSettings = new MrmRepositorySetting();
    private final IMRepository imRepository = new IMRepository();

    public List<MrmMqRule> getMessageTriggers(String tableId) {
        MrmTable table = this.findTableById(tableId);
        if (table instanceof MrmBaseObject) {
            MrmBaseObject bo = (MrmBaseObject) table;
            return bo.getMessageQueueRules();
        } else {
            return Collections.emptyList();
        }
    }

    public List<MrmUser> getUsers() {
        // Users are loaded lazily from the database, and only when settings exist and the cached
        // list is null or empty. A repository with no users therefore queries the database again
        // on every call.
        if ((this.reposSettings != null) && ((this.users == null) || this.users.isEmpty())) {
            RepositoryList<MrmUser> userList = new RepositoryList<MrmUser>(this);
            try {
                ReposDatabase database = ReposDatabase.getDatabaseById(this.reposSettings.getDatabaseId());
                RepositoryDataRetriever retriever = new RepositoryDataRetriever(database.getConnection());
                @SuppressWarnings("unchecked")
                List<ReposUserInDatabaseDataObject> users = retriever.loadDataObjects(DataObjectType.USER_IN_DATABASE);
                @SuppressWarnings("unchecked")
                List<ReposUserGroupDataObject> userGroups = retriever.loadDataObjects(DataObjectType.USER_GROUP);
                Map<String, MrmUser> userMap = MrmUser.createInstances(users, userGroups);
                userList.addAll(userMap.values());
                // Replacing the field caches the loaded list, so later calls skip the database
                // until the list is emptied.
                this.setUsers(userList);
            } catch (ReposException | DataAccessException e) {
                // Load failures are rethrown unchecked, so callers of getUsers and the user
                // finders must be ready for a RuntimeException.
                throw new RuntimeException(e);
            }
        }
        return this.users;
    }

    public void setUsers(RepositoryList<MrmUser> users) {
        this.users = users;
    }

    public void setSamResources(RepositoryList<MrmSamResource> samResources) {
        this.samResources = samResources;
    }

    public void setSamRoles(RepositoryList<MrmSamRole> samRoles) {
        this.samRoles = samRoles;
    }

    public MrmUser findUserById(String rowidUser) {
        // getUsers is declared as List, so the cast is needed to reach the id index. Calling
        // getUsers here, rather than reading the field, lets the lookup trigger the lazy load.
        return (MrmUser) ((RepositoryList) getUsers()).findById(rowidUser);
    }

    public MrmUser findUserByName(String userName) {
        return (MrmUser) ((RepositoryList) getUsers()).findByName(userName);
    }

    public boolean hasRoles(MrmUser user) {
        for (MrmSamRole role : this.samRoles) {
            if (role.hasUser(user)) {
                return true;
            }
        }

        return false;
    }

    public boolean hasRoles(MrmSamResource resource) {
        for (MrmSamRole role : this.samRoles) {
            if (role.hasResource(resource)) {
                return true;
            }
        }

        return false;
    }
    
    public List<MrmSamResource> getSamResources() {
        return this.samResources;
    }

    public void store(MrmSamResource resource) {
        this.samResources.add(resource);
    }

    public List<MrmSamRole> getSamRoles() {
        return this.samRoles;
    }

    public void store(MrmSamRole role) {
        this.samRoles.add(role);
    }

    public List<ReposCustomGuiFunctionDataObject> getCustomGuiFuncs() {
        return this.customGuiFuncs;
    }

    /**
     * Returns the unique Foreign Key given a from table.from column, to table.to column. Note, this assumes the FK is
     * single column only; foreign keys with more than one column are skipped.
     * 
     * @param fromTableName
     *            "from" table
     * @param fromColumnName
     *            "from" col
     * @param toTableName
     *            "to" table name
     * @param toColumnName
     *            "to" col
     * @return the foreign key, null if not found.
     */
    public MrmForeignKey findForeignKey(String fromTableName, String fromColumnName, String toTableName,
            String toColumnName) {
        // Foreign keys are looked up by the from table's name before the table itself is checked.
        // A null result still comes from the table or column checks below.
        List<MrmForeignKey> fks = this.findForeignKeysByTableName(fromTableName);
        MrmTable fromTable = this.findTableByName(fromTableName);
        if (fromTable == null) {
            return null;
        }

        MrmColumn fromColumn = fromTable.findColumnByName(fromColumnName);
        if (fromColumn == null) {
            return null;
        }

        MrmTable toTable = this.findTableByName(toTableName);
        if (toTable == null) {
            return null;
        }

        MrmColumn toColumn = toTable.findColumnByName(toColumnName);
        if (toColumn == null) {
            return null;
        }

        for (MrmForeignKey fk : fks) {
            // Only single-column keys can be matched against one column pair. A composite key is
            // skipped even if its first column would match.
            if (fk.getKeyConstraintColumns().size() != 1) {
                continue;
            }
            ReposKeyConstraintColumnDataObject keycol = (ReposKeyConstraintColumnDataObject) fk
                    .getKeyConstraintColumns().get(0);
            // The stored constraint rowids are trimmed before the compare, while the column rowids
            // are compared as they are. Both sides must match for the key to be returned.
            if (fromColumn.getRowid().equals(keycol.getConstraintColumnRowId().trim())
                    && toColumn.getRowid().equals(keycol.getParentColumnRowId().trim())) {
                return fk;
            }
        }

        return null;
    }

    /**
     * Finds the only foreign key for a given column within the specified table. This assumes the FK is single column
     * only; foreign keys with more than one column are skipped. All FKs of the table are searched.
     * 
     * @param fkTableName
     *            "from" table
     * @param fkColumn
     *            "from" col
     * @return the foreign key, null if not found.
     */
    public MrmForeignKey findForeignKey(String fkTableName, String fkColumn) {
        List<MrmForeignKey> fks = this.findForeignKeysByTableName(fkTableName);
        MrmTable fkTable = this.findTableByName(fkTableName);
        if (fkTable == null) {
            return null;
        }

        MrmColumn fkCol = fkTable.findColumnByName(fkColumn);
        if (fkCol == null) {
            return null;
        }
        for (MrmForeignKey fk : fks) {
            if (fk.getKeyConstraintColumns().size() != 1) {
                continue;
            }
            ReposKeyConstraintColumnDataObject keycol = (ReposKeyConstraintColumnDataObject) fk
                    .getKeyConstraintColumns().get(0);
            // Only the constraint side is compared here, so the first single-column key on this
            // column wins, whatever table it points to.
            if (fkCol.getRowid().equals(keycol.getConstraintColumnRowId().trim())) {
                return fk;
            }
        }

        return null;
    }

    public MrmColumn findColumnByFullName(String fullname) {
        if (fullname == null) {
            return null;
        }
        // The name must be exactly "table.column". For example, "C_PARTY.NAME" gives table C_PARTY
        // and column NAME, while "NAME" or "S.T.C" give null.
        String[] path = fullname.split("\\.");
        if (path.length != 2) {
            return null;
        }
        MrmTable table = this.findTableByName(path[0]);
        if (table == null) {
            return null;
        }
        return table.findColumnByName(path[1]);
    }

    /**
     * Returns the column, if one exists, in the schema, by table name and column name. Wraps
     * findTableByName.findColumnByName. Assumes unique column name within table.
     * 
     * @param tableName
     * @param colName
     * @return null if either table/col dont' exist else the col
     */
    public MrmColumn findColumnByName(String tableName, String colName) {
        MrmTable table = this.findTableByName(tableName);
        if (table == null) {
            return null;
        }
        return table.findColumnByName(colName);
    }

    //
    // security (resource/roles)
    //
    public MrmSamRole findSamRoleById(String id) {
        return this.samRoles.findById(id);
    }

    public MrmSamRole findSamRoleByName(String name) {
        return this.samRoles.findByName(name);
    }

    public MrmSamResource findSamResourceById(String rowidSamResource) {
        return this.samResources.findById(rowidSamResource);
    }

    public MrmSamResource findSamResourceByUid(String uid) {
        return this.samResources.findByName(uid);
    }

    /**
     * @return non-groups
     */
    public List<MrmSamResource> getSamResourceNonGroups() {
        return this.getSamResources(false);
    }

    /**
     * @return only groups
     */
    public List<MrmSamResource> getSamResourceGroups() {
        return this.getSamResources(true);
    }

    /**
     * Splits resources by their group indicator. A true value selects groups and a false value
     * selects non-groups.
     */
    private List<MrmSamResource> getSamResources(boolean group) {
        List<MrmSamResource> list = new ArrayList<MrmSamResource>();
        for (MrmSamResource ii : this.samResources) {
            if (((ReposSamResourceDataObject) ii.getDataObject()).getGroupInd().booleanValue() == group) {
                list.add(ii);
            }
        }
        return list;
    }

    public List<MrmSamResource> getSamUserResources() {
        List<MrmSamResource> list = new ArrayList<MrmSamResource>();
        for (MrmSamResource ii : this.samResources) {
            // Group resources are skipped first. Then column-type resources are dropped, leaving
            // only the object-level resources.
            if (((ReposSamResourceDataObject) ii.getDataObject()).getGroupInd().booleanValue()) {
                continue;
            }
            // add to list only the "non-columns" - assumes right now that user resources are tables/bos/etc, columns excluded.
            String type = ((ReposSamResourceDataObject) ii.getDataObject()).getType();
            // The stored type may carry padding, so it is trimmed before the compare. A null type
            // is kept as null.
            type = (type != null) ? type.trim() : type;
            if (UberUtil.safeEqual(type, QuanotroObjectType.COLUMN.getTypeName())) {
                continue;
            }
            list.add(ii);
        }
        return list;
    }

    public List<MrmSamResource> getUserSamResourceGroups() {
        List<MrmSamResource> list = new ArrayList<MrmSamResource>();
        for (MrmSamResource ii : this.samResources) {
            // A resource is returned only when it is flagged as a group and its trimmed type is
            // exactly "GROUP". Other group kinds are left out.
            if (((ReposSamResourceDataObject) ii.getDataObject()).getGroupInd().booleanValue()
                    && ("GROUP".equals(((ReposSamResourceDataObject) ii.getDataObject()).getType().trim()))) {
                list.add(ii);
            }
        }
        return list;
    }

    public List<MrmJobGroup> getJobGroups() {
        return this.jobGroups;
    }

    public MrmJobGroup findJobGroupById(String id) {
        return this.jobGroups.findById(id);
    }

    public MrmJobGroup findJobGroupByName(String name) {
        return this.jobGroups.findByName(name);
    }

    public List<ReposTableObjectDataObject> getTableObjects() {
        return this.tableObjects;
    }

    public ReposTableObjectDataObject findTableObject(String id) {
        if (id == null) {
            return null;
        }
        for (ReposTableObjectDataObject tableObject : this.tableObjects) {
            // The stored rowid is trimmed but the argument is not, so the caller must pass an id
            // without padding.
            if (tableObject.getRowId().trim().equals(id)) {
                return tableObject;
            }
        }
        return null;
    }

    public MrmSystem findDefaultSystem() {
        for (MrmSystem i : this.getSystems()) {
            // Returns the first system flagged as the system one, in list order. Returns null when
            // none is flagged.
            if (i.isSystem()) {
                return i;
            }
        }
        return null;
    }

    public void deleteFunction(String functionId) {
        // The function is removed from both the cleanse wrapper library and the underlying
        // function library, so the two views stay in step. The library is found by the function
        // library's name.
        MrmCleanseFunction cf = this.findCleanseFunctionById(functionId);
        Function func = cf.getFunction();
        FunctionLibrary lib = func.getLibrary();

        MrmCleanseLibrary cl = this.findCleanseLibraryByName(lib.getName());
        cl.getFunctions().remove(cf);
        lib.getFunctions().remove(func);
    }

    public void addFunction(FunctionLibrary lib, Function func) {
        // register the function with its library
        if (!lib.getFunctions().contains(func)) {
            lib.getFunctions().add(func);
            func.setLibrary(lib);
        }

        // do the mrm data object
        MrmCleanseFunction cf = new MrmCleanseFunction(func);
        MrmCleanseLibrary cl = this.findCleanseLibraryByName(lib.getName());
        cl.getFunctions().add(cf);
    }

    public MrmMatchPopulation findMatchPopulationByName(String name) {
        // Names are compared case-sensitively, and the first match wins.
        for (MrmMatchPopulation matchPopulation : reposSettings.getMatchPopulations()) {
            if (matchPopulation.getName().equals(name)) {
                return matchPopulation;
            }
        }
        return null;
    }

    /**
     * @return the reposSettings
     */
    public MrmRepositorySetting getReposSettings() {
        return this.reposSettings;
    }

    /**
     * @param reposSettings
     *            the reposSettings to set
     */
    public void setReposSettings(MrmRepositorySetting reposSettings) {
        this.reposSettings = reposSettings;
    }

    public IMRepository getImRepository() {
        return this.imRepository;
    }

    public Object findObjectByGlobalUid(String[] uid) {
        Object result = null;

        result = GlobalUidUtil.getObjectDynamic(this, uid);

        return result;
    }

    public void renameObject(HubObject object, String oldName, String newName,
            String oldDisplayName, String newDisplayName) {
        // Only tables need re-indexing after a rename. Other hub objects are left untouched here.
        if (object instanceof MrmTable) {
            this.renameTable((MrmTable) object);
        }
    }

    public void renameCleanseLibrary(MrmCleanseLibrary mrmCleanseLibrary) {
        // Removing and then adding again makes the list index the library under its current name.
        this.cleanseLibraries.remove(mrmCleanseLibrary);
        this.cleanseLibraries.add(mrmCleanseLibrary);
    }

    // re-adds the table to the list matching its kind so the list picks up the new name
    private void renameTable(MrmTable table) {
        if (table instanceof MrmPackage) {
            MrmPackage pkg = (MrmPackage) table;
            this.m_packages.remove(pkg);
            this.m_packages.add(pkg);
        } else if (table.getTableType() == 1) {
            // base object
            MrmBaseObject bo = (MrmBaseObject) table;
            this.m_baseObjects.remove(bo);
            this.m_baseObjects.add(bo);
        } else if (table.getTableType() == 17) {
            // landing table
            this.m_landingTables.remove(table);
            this.m_landingTables.add(table);
        } else if (table.getTableType() == 12) {
            // system table
            this.m_systemTables.remove(table);
            this.m_systemTables.add(table);
        } else if (table.getParentId() != null) {
            this.dependentTables.remove(table);
            this.dependentTables.add(table);
        } else {
            this.m_orphanedTables.remove(table);
            this.m_orphanedTables.add(table);
        }
    }

    public GlobalId getGlobalIdByRowid(Object source, String type) {
        Object mrmObject = null;

        // The type string picks both the lookup and the cast of source, so the two must agree or a
        // ClassCastException follows. An unknown type leaves the object null, and then whatever
        // GlobalUidUtil.getUid returns for null decides the result.
        if ("Table".equals(type)) {
            mrmObject = this.findTableById(((ReposObject) source).getPrimaryKey());
        } else if ("Column".equals(type)) {
            mrmObject = this.findColumnById(((ReposObject) source).getPrimaryKey());
        } else if ("ForeignKey".equals(type)) {
            mrmObject = this.findForeignKeyById(((ReposKeyConstraint) source).getPrimaryKey());
        } else if ("CleanseFunction".equals(type)) {
            // Cleanse objects are resolved by their own keys: a function by rowid, a library by
            // name, and a mapping by its function rowid.
            mrmObject = this.findCleanseFunctionById(((Function) source).getRowid());
        } else if ("CleanseFunctionLibrary".equals(type)) {
            mrmObject = this.findCleanseLibraryByName(((FunctionLibrary) source).getName());
        } else if ("CleanseMappingProxy".equals(type)) {
            mrmObject = this.findMappingByCleanseFuncId(((Mapping) source).getFunctionRowid());
        } else if ("System".equals(type)) {
            mrmObject = this.findSystemById(((ReposSystem) source).getPrimaryKey());
        } else if ("Package".equals(type)) {
            mrmObject = this.findPackageById(((ReposPackage) source).getPrimaryKey());
        } else if ("packageColumn".equals(type)) {
            mrmObject = this.findColumnById(((ReposColumn) source).getPrimaryKey());
        } else if ("Query".equals(type)) {
            mrmObject = this.findQueryById(((ReposQuery) source).getPrimaryKey());
        } else if ("QueryGroup".equals(type)) {
            mrmObject = this.findQueryGroupById(((ReposQueryGroup) source).getPrimaryKey());
        }

        String[] uid = GlobalUidUtil.getUid(this, mrmObject);
        // A missing uid gives a null GlobalId rather than an exception.
        if (uid == null) {
            return null;
        }
        return new GlobalId(uid);
    }

    public DSSubjectArea findSubjectAreaById(String id) {
        return this.subjectAreas.findById(id);
    }

    public DSSubjectArea findSubjectAreaByName(String dsiName, String name) {
        if (dsiName != null && name != null) {
            // Subject areas are indexed by a combined name, "dsi|name". For example, "D1" and
            // "Person" give "D1|Person". If either part is null, null is returned without a
            // lookup.
            String fullname = String.format("%s|%s", dsiName, name);
            return this.findSubjectAreaByQuanotroObjectName(fullname);
        }
        return null;
    }

    public DSSubjectArea findSubjectAreaByQuanotroObjectName(String name) {
        return this.subjectAreas.findByName(name);
    }

    public DSTaskAssignmentConfig findTaskAssignmentConfById(String id) {
        for (DSTaskAssignmentConfig taskAssignmentConf : this.taskAssignmentConfigs) {
            // The argument is trimmed and compared case-insensitively, which tolerates padded or
            // differently cased ids.
            if (taskAssignmentConf.getRowid().equalsIgnoreCase(id.trim())) {
                return taskAssignmentConf;
            }
        }
        return null;
    }

    public DSTaskAssignmentConfig findTaskAssignmentConfByQuanotroObjectName(String name) {
        return this.taskAssignmentConfigs.findByName(name);
    }

    public List<DSTaskAssignmentConfig> findTaskAssignmentConfsBySubjectArea(DSSubjectArea subjectArea) {
        List<DSTaskAssignmentConfig> result = new ArrayList<DSTaskAssignmentConfig>();
        for (DSTaskAssignmentConfig taskAssignmentConf : this.taskAssignmentConfigs) {
            // Configs are matched by the subject area's uid, case-insensitively, rather than by
            // object identity.
            if (taskAssignmentConf.getSubjectArea(this).getQuanotroObjectUid(this).equalsIgnoreCase(
                    subjectArea.getQuanotroObjectUid(this))) {
                result.add(taskAssignmentConf);
            }
        }
        return result;
    }

    public List<DSTaskAssignmentConfig> getTaskAssignmentConfigs() {
        return this.taskAssignmentConfigs;
    }

    public MrmMqRule findMessageTriggerById(String id) {
        for (MrmBaseObject i : this.getBaseObjects()) {
            // Message triggers are owned by base objects, so every base object is searched and the
            // first match is returned.
            MrmMqRule mqrule = i.findMessageQueueRuleById(id);
            if (mqrule != null) {
                return mqrule;
            }
        }
        return null;
    }

    public List<DSSubjectArea> getSubjectAreas() {
        return subjectAreas;
    }
}
