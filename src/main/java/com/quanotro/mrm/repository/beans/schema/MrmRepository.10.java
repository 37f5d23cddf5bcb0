package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseColumnMappingDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseColumnMappingDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCustomGuiFunctionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDistinctSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposGoldenSourceSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageUsageTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposLogicalConstraintDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnSourceColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPopulationDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleSqlColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposVirtualSchemaChangeDataObject;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.introspection.JobGroupBody;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.RawRepository;
import com.quanotro.mrm.repository.util.RepositoryBlob;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the repository's schema and configuration as lists of hub objects, and can flatten them
 * into a RawRepository of data objects grouped by DataObjectType. Child records are keyed to their
 * parents by row ids that getRawRepository writes onto the copies as it goes.
 */
@SuppressWarnings("unchecked")
public class MrmRepository
    implements Externalizable
{

    private RepositoryList<MrmSystem> systems = new RepositoryList<MrmSystem>(this);
    private RepositoryList<MrmBaseObject> m_baseObjects = new RepositoryList<MrmBaseObject>(this);
    private Map<String, MrmTable> m_tableById = new HashMap<String, MrmTable>();
    private Map<String, MrmColumn> columnsById = new HashMap<String, MrmColumn>();
    private RepositoryList<MrmSequence> sequences = new RepositoryList<MrmSequence>(this);
    private RepositoryList<MrmForeignKey> foreignKeys = new RepositoryList<MrmForeignKey>(this,
                                                                                          RepositoryList.ADAPTER_NO_NAME);
    private RepositoryList<MrmQueryGroup> queryGroups = new RepositoryList<MrmQueryGroup>(this);
    private RepositoryList<MrmMapping> mappings = new RepositoryList<MrmMapping>(this);
    private RepositoryList<MrmCleanseLibrary> cleanseLibraries = new RepositoryList<MrmCleanseLibrary>(this);
    private RepositoryList<MrmCleanseMatchServer> cleanseMatchServers =
        new RepositoryList<MrmCleanseMatchServer>(this, RepositoryList.ADAPTER_INDEX_HUB_OBJECT);

    private RepositoryList<HmBlob> hmBlobs = new RepositoryList<HmBlob>(this);
    private RepositoryList<HmProfile> hmProfiles = new RepositoryList<HmProfile>(this);
    private RepositoryList<HmHierarchy> hmHierarchies = new RepositoryList<HmHierarchy>(this);
    private RepositoryList<HmEntityObject> hmEntityObjects = new RepositoryList<HmEntityObject>(this, false);
    private RepositoryList<HmEntityType> hmEntityTypes = new RepositoryList<HmEntityType>(this);
    private RepositoryList<HmRelationshipObject> hmRelationshipObjects = new RepositoryList<HmRelationshipObject>(this,
                                                                                                                  false);
    private RepositoryList<HmRelationshipType> hmRelationshipTypes = new RepositoryList<HmRelationshipType>(this);
    private RepositoryList<ReposHmNodeDataObject> hmNodes = new RepositoryList<ReposHmNodeDataObject>(this, false);
    private RepositoryList<ReposHmPackageUsageTypeDataObject> hmPackageUsageTypes =
        new RepositoryList<ReposHmPackageUsageTypeDataObject>(this);
    private RepositoryList<HmSandbox> hmSandboxes = new RepositoryList<HmSandbox>(this);

    private DatabaseType dbtype;
    private Map<String, byte[]> jarBytesForLibrary = new HashMap<String, byte[]>();

    private RepositoryList<MrmUser> users = new RepositoryList<MrmUser>(this);
    private RepositoryList<MrmSamResource> samResources = new RepositoryList<MrmSamResource>(this);
    private RepositoryList<MrmSamRole> samRoles = new RepositoryList<MrmSamRole>(this);
    private RepositoryList<ReposCustomGuiFunctionDataObject> customGuiFuncs =
        new RepositoryList<ReposCustomGuiFunctionDataObject>(this);

    private RepositoryList<MrmJobGroup> jobGroups = new RepositoryList<MrmJobGroup>(this);

    private RepositoryList<ReposTableObjectDataObject> tableObjects = new RepositoryList<ReposTableObjectDataObject>(this);

    private RepositoryList<DSSubjectArea> subjectAreas =
        new RepositoryList<DSSubjectArea>(this, RepositoryList.ADAPTER_INDEX_HUB_OBJECT);

    private RepositoryList<DSTaskAssignmentConfig> taskAssignmentConfigs =
        new RepositoryList<DSTaskAssignmentConfig>(this, RepositoryList.ADAPTER_INDEX_HUB_OBJECT);

    private MrmRepositorySetting reposSettings = new MrmRepositorySetting();
    private String m_description = "";
    private List<ReposVirtualSchemaChangeDataObject> m_schemaChanges = new ArrayList<ReposVirtualSchemaChangeDataObject>();

    private RepositoryList<CoCsConfig> coCsConfigs = new RepositoryList<CoCsConfig>(this);
    private Map<ComponentInstanceId, MrmComponentInstance> componentInstances =
        new LinkedHashMap<ComponentInstanceId, MrmComponentInstance>();

    private volatile XsdRepository xsdRepository;

    /**
     * @param deepClone A flag that specifies if a clone of the underlying data object needs to be made OR a reference is
     *            to be returned
     * @return RawRepository {@link RawRepository}
     * @throws DataAccessException DataAccessException
     */
    public RawRepository getRawRepository(boolean deepClone)
        throws DataAccessException
    {
        // Builds a RawRepository from the current state. With deepClone false the returned data
        // objects are the ones the hub objects hold, so the parent row ids set below are also
        // written onto live objects. The method needs dbtype to be set, because dbtype.toString()
        // is called without a null check.
        RawRepository reposData = new RawRepository();

        reposData.setDatabaseType(this.dbtype.toString());
        reposData.setDescription(this.m_description);
        reposData.setRegistrationName(this.reposSettings.getRegistrationName());
        reposData.setLastChangeDate(getLastChangeDate());
        reposData.setXsdRepository(this.xsdRepository);
        reposData.setDatabaseId(this.reposSettings.getDatabaseId());

        // Each extractDataObjects and cloneDataObjectList call yields a new list, so later edits
        // to that list do not reach the source collections. Whether the elements in it are copies
        // depends on deepClone.
        reposData.putDataObjects(DataObjectType.SYSTEM, extractDataObjects(systems, deepClone));
        // Tables and columns come from the id maps, so their order follows HashMap iteration and
        // is not stable across runs. Any consumer that needs an order must sort them itself.
        reposData.putDataObjects(DataObjectType.TABLE, extractDataObjects(m_tableById.values(), deepClone));
        reposData.putDataObjects(DataObjectType.COLUMN, extractDataObjects(columnsById.values(), deepClone));
        reposData.putDataObjects(DataObjectType.SYS_COL_TRUST,
                                 extractDataObjects(this.systemColumnTrust, deepClone));
        reposData.putDataObjects(DataObjectType.SEQUENCE, extractDataObjects(this.sequences, deepClone));

        List<DataObject> distinctSystemsList = new ArrayList<DataObject>();
        List<DataObject> goldenSourceSystemsList = new ArrayList<DataObject>();
        List<DataObject> matchRuleSetsList = new ArrayList<DataObject>();
        List<DataObject> matchRulesList = new ArrayList<DataObject>();
        List<DataObject> matchRuleComponentsList = new ArrayList<DataObject>();
        List<DataObject> matchColumnsList = new ArrayList<DataObject>();
        List<DataObject> matchSourceColumnsList = new ArrayList<DataObject>();
        List<DataObject> matchPathComponentsList = new ArrayList<DataObject>();
        List<DataObject> matchPathComponentFiltersList = new ArrayList<DataObject>();
        List<DataObject> keyMatchList = new ArrayList<DataObject>();
        List<DataObject> validationRulesList = new ArrayList<DataObject>();
        List<DataObject> validationRuleColumnsList = new ArrayList<DataObject>();
        List<DataObject> validationRuleSqlColumnsList = new ArrayList<DataObject>();
        List<DataObject> mqRulesList = new ArrayList<DataObject>();
        List<DataObject> mqRuleSystemsList = new ArrayList<DataObject>();
        List<DataObject> mqRuleColumnsList = new ArrayList<DataObject>();

        // Every child record of a base object is gathered into one flat list per type across all
        // base objects. Each is then put into reposData once, after the loop ends.
        for (MrmBaseObject bo : m_baseObjects) {
            //extract distinct systems
            List<? extends DataObject> list =
                extractDataObjects(bo.getDistinctSystems(), deepClone);
            for (ReposDistinctSystemDataObject distinctSystem : (List<ReposDistinctSystemDataObject>) list) {
                // Each distinct system is tied to its owning base object by rowid. The shared list
                // variable is reused further down for key match rules.
                distinctSystem.setTableRowId(bo.getRowid());
            }

            distinctSystemsList.addAll(list);

            // extract Golden source systems
            if (bo.getGoldenSourceSystem() != null) {
                // A golden source system with no data object is skipped without any error. In that
                // case its base object just has no GOLDEN_SOURCE_SYSTEM row.
                if (bo.getGoldenSourceSystem().getDataObject() != null) {
                    ReposGoldenSourceSystemDataObject gss =
                        (ReposGoldenSourceSystemDataObject) cloneDataObject(bo.getGoldenSourceSystem().getDataObject(),
                                                                            deepClone);
                    gss.setTableId(bo.getRowid());
                    goldenSourceSystemsList.add(gss);
                }
            }

            // extract matching rulesets
            for (MrmMatchRuleSet ruleSet : bo.getMatchRuleSets()) {
                ReposMatchRuleSetDataObject matchRuleSet =
                    (ReposMatchRuleSetDataObject) cloneDataObject(ruleSet.getDataObject(),
                                                                  deepClone);
                matchRuleSet.setTableRowId(bo.getRowid());
                matchRuleSetsList.add(matchRuleSet);

                for (MrmMatchRule rule : ruleSet.getRules()) {
                    ReposMatchRuleDataObject matchRule =
                        (ReposMatchRuleDataObject) cloneDataObject(rule.getDataObject(),
                                                                   deepClone);
                    // Rules point at the rule set's primary key, not at the base object. So the
                    // rule set has to be cloned before its rules, and its key must already be set
                    // at that point.
                    matchRule.setMatchRuleSetRowId(matchRuleSet.getPrimaryKey());
                    matchRulesList.add(matchRule);

                    for (MrmMatchRuleComponent component : rule.getComponents()) {
                        ReposMatchRuleComponentDataObject ruleComponent =
                            (ReposMatchRuleComponentDataObject) cloneDataObject(component.getDataObject(),
                                                                                deepClone);
                        // Components are linked by the primary key of the cloned rule, which gives
                        // the same three-level chain: table, then rule set, then rule, then
                        // component.
                        ruleComponent.setMatchRuleRowId(matchRule.getPrimaryKey());
                        matchRuleComponentsList.add(ruleComponent);
                    }
                }
            }

            for (MrmMatchColumn matchColumn : bo.getMatchColumns()) {
                ReposMatchColumnDataObject matchColumnDo =
                    (ReposMatchColumnDataObject) cloneDataObject(matchColumn.getDataObject(),
                                                                 deepClone);
                matchColumnDo.setOwningTableRowId(bo.getRowid());
                // A match column with a null sequence is exported with 0, so every MATCH_COLUMN
                // row carries a sequence. With deepClone false this also changes the live object.
                if (matchColumnDo.getSequence() == null) {
                    matchColumnDo.setSequence(0);
                }
                matchColumnsList.add(matchColumnDo);

                for (MrmMatchColumnSourceColumn sourceColumn : matchColumn.getMatchSourceColumns()) {
                    ReposMatchColumnSourceColumnDataObject matchSourceColumn =
                        (ReposMatchColumnSourceColumnDataObject) cloneDataObject(sourceColumn.getMatchSourceColumn(),
                                                                                 deepClone);
                    // A source column refers to its match column by primary key, so matchColumnDo
                    // has to be built before this loop runs.
                    matchSourceColumn.setMatchColumnRowId(matchColumnDo.getPrimaryKey());
                    matchSourceColumnsList.add(matchSourceColumn);
                }
            }

            for (MrmMatchPathComponent component : bo.getMatchPathComponents()) {
                // Match path components form a tree. recursiveAddMpc walks each one and fills both
                // the component list and the filter list.
                recursiveAddMpc(component, matchPathComponentsList, matchPathComponentFiltersList, deepClone);
            }

            //extract key matching rules
            list = extractDataObjects(bo.getPrimaryKeyMatchRules(), deepClone);
            for (ReposKeyMatchDataObject i : (List<ReposKeyMatchDataObject>) list) {
                i.setTableRowId(bo.getRowid());
            }

            keyMatchList.addAll(list);

            //extract validation rules
            for (MrmValidationRule rule : bo.getValidationRules()) {
                ReposValidationRule2DataObject ruleDo =
                    (ReposValidationRule2DataObject) cloneDataObject(rule.getDataObject(),
                                                                     deepClone);
                ruleDo.setBaseObjectId(bo.getRowid());
                validationRulesList.add(ruleDo);

                for (MrmValidationRuleColumn ruleColumn : rule.getColumns()) {
                    ReposValidationRuleColumnDataObject ruleColumnDo =
                        (ReposValidationRuleColumnDataObject) cloneDataObject(ruleColumn.getDataObject(),
                                                                              deepClone);
                    ruleColumnDo.setValidationRuleRowId(ruleDo.getPrimaryKey());
                    // The column record's primary key is set to the rule's key. As a result, every
                    // column of one validation rule ends up with the same primary key, which is
                    // the rule's key.
                    ruleColumnDo.setPrimaryKey(ruleColumnDo.getValidationRuleRowId());
                    validationRuleColumnsList.add(ruleColumnDo);
                }

                for (MrmValidationSqlColumn ruleSqlColumn : rule.getSqlColumns()) {
                    ReposValidationRuleSqlColumnDataObject sqlColumn =
                        (ReposValidationRuleSqlColumnDataObject) cloneDataObject(ruleSqlColumn.getSqlColumn(),
                                                                                 deepClone);
                    sqlColumn.setValidationRuleRowId(ruleDo.getPrimaryKey());
                    validationRuleSqlColumnsList.add(sqlColumn);
                }

            }

            for (MrmMqRule rule : bo.getMessageQueueRules()) {
                ReposMessageQueueRule2DataObject mqRuleDO =
                    (ReposMessageQueueRule2DataObject) cloneDataObject(rule.getDataObject(),
                                                                       deepClone);
                mqRuleDO.setOwningTableRowId(bo.getRowid());
                mqRulesList.add(mqRuleDO);

                // Message queue rule systems and columns are linked by setRowId with the rule's
                // rowId, not with a separate foreign-key setter.
                list = cloneDataObjectList(rule.getSystems(), deepClone);
                for (ReposMessageQueueRuleSystemDataObject i : (List<ReposMessageQueueRuleSystemDataObject>) list) {
                    i.setRowId(mqRuleDO.getRowId());
                }

                mqRuleSystemsList.addAll(list);

                list = cloneDataObjectList(rule.getColumns(), deepClone);
                // The column list is cloned twice. The second copy is the one that gets the rowId
                // written to it and is added to the result.
                list = cloneDataObjectList(list, deepClone);
                for (ReposMessageQueueRuleColumnDataObject i : (List<ReposMessageQueueRuleColumnDataObject>) list) {
                    i.setRowId(mqRuleDO.getRowId());
                }

                mqRuleColumnsList.addAll(list);
            }
        }

        reposData.putDataObjects(DataObjectType.DISTINCT_SYSTEM, distinctSystemsList);
        reposData.putDataObjects(DataObjectType.GOLDEN_SOURCE_SYSTEM, goldenSourceSystemsList);
        reposData.putDataObjects(DataObjectType.MATCH_RULE_SET, matchRuleSetsList);
        reposData.putDataObjects(DataObjectType.MATCH_RULE, matchRulesList);
        reposData.putDataObjects(DataObjectType.MATCH_RULE_COMPONENT, matchRuleComponentsList);
        reposData.putDataObjects(DataObjectType.MATCH_COLUMN, matchColumnsList);
        reposData.putDataObjects(DataObjectType.MATCH_COLUMN_SOURCE_COLUMN, matchSourceColumnsList);
        reposData.putDataObjects(DataObjectType.MATCH_PATH_COMPONENT, matchPathComponentsList);
        reposData.putDataObjects(DataObjectType.MATCH_PATH_COMPONENT_FILTER, matchPathComponentFiltersList);
        reposData.putDataObjects(DataObjectType.VALIDATION_RULE2, validationRulesList);
        reposData.putDataObjects(DataObjectType.VALIDATION_RULE_COLUMN, validationRuleColumnsList);
        reposData.putDataObjects(DataObjectType.VALIDATION_RULE_SQL_COLUMN, validationRuleSqlColumnsList);
        reposData.putDataObjects(DataObjectType.MESSAGE_QUEUE_RULE2, mqRulesList);
        reposData.putDataObjects(DataObjectType.MESSAGE_QUEUE_RULE_SYSTEM, mqRuleSystemsList);
        reposData.putDataObjects(DataObjectType.MESSAGE_QUEUE_RULE_COLUMN, mqRuleColumnsList);
        reposData.putDataObjects(DataObjectType.KEY_MATCH, keyMatchList);

        List<DataObject> keyConstraintsList = new ArrayList<DataObject>();
        List<DataObject> keyConstraintsColumnsList = new ArrayList<DataObject>();
        List<DataObject> logicalConstraints = new ArrayList<DataObject>();

        // Key constraints from primary keys, extra primary keys, indexes, unique keys and foreign
        // keys all go into a single KEY_CONSTRAINT list. Their columns go into a single
        // KEY_CONSTRAINT_COLUMN list.
        for (MrmTable table : m_tableById.values()) {
            // A table with no primary key still exports its indexes and unique keys. Only the
            // primary-key constraint is left out.
            if (table.getPrimaryKey() != null) {
                MrmPrimaryKey primaryKey = table.getPrimaryKey();

                ReposKeyConstraintDataObject keyConstraint =
                    (ReposKeyConstraintDataObject) cloneDataObject(primaryKey.getDataObject(),
                                                                   deepClone);
                keyConstraint.setParentTableRowId(table.getRowid());
                keyConstraintsList.add(keyConstraint);

                List<? extends DataObject> list = cloneDataObjectList(primaryKey.getKeyConstraintColumns(), deepClone);
                for (ReposKeyConstraintColumnDataObject i : (List<ReposKeyConstraintColumnDataObject>) list) {
                    i.setRowId(keyConstraint.getRowId());
                }

                keyConstraintsColumnsList.addAll(list);
            }

            // getExtraPrimaryKeys may return null, so it is checked for null here. getIndexes and
            // getUniqueKeys are iterated without any such check.
            if (table.getExtraPrimaryKeys() != null) {
                for (MrmPrimaryKey primaryKey : table.getExtraPrimaryKeys()) {
                    ReposKeyConstraintDataObject keyConstraint =
                        (ReposKeyConstraintDataObject) cloneDataObject(primaryKey.getDataObject(),
                                                                       deepClone);
                    keyConstraint.setParentTableRowId(table.getRowid());
                    keyConstraintsList.add(keyConstraint);

                    List<? extends DataObject> list =
                        cloneDataObjectList(primaryKey.getKeyConstraintColumns(), deepClone);
                    for (ReposKeyConstraintColumnDataObject i : (List<ReposKeyConstraintColumnDataObject>) list) {
                        i.setRowId(keyConstraint.getRowId());
                    }

                    keyConstraintsColumnsList.addAll(list);
                }
            }

            for (MrmIndex index : table.getIndexes()) {
                ReposKeyConstraintDataObject keyConstraint =
                    (ReposKeyConstraintDataObject) cloneDataObject(index.getDataObject(),
                                                                   deepClone);
                // Indexes set the constraint-table rowid, while primary and unique keys set the
                // parent-table rowid. The two fields must not be swapped.
                keyConstraint.setConstraintTableRowId(table.getRowid());
                keyConstraintsList.add(keyConstraint);

                List<? extends DataObject> list = cloneDataObjectList(index.getKeyConstraintColumns(), deepClone);
                for (ReposKeyConstraintColumnDataObject i : (List<ReposKeyConstraintColumnDataObject>) list) {
                    i.setRowId(keyConstraint.getRowId());
                }

                keyConstraintsColumnsList.addAll(list);
            }

            for (MrmUniqueKey uniqueKey : table.getUniqueKeys()) {
                ReposKeyConstraintDataObject keyConstraint =
                    (ReposKeyConstraintDataObject) cloneDataObject(uniqueKey.getDataObject(),
                                                                   deepClone);
                keyConstraint.setParentTableRowId(table.getRowid());
                keyConstraintsList.add(keyConstraint);

                List<? extends DataObject> list =
                    cloneDataObjectList(uniqueKey.getKeyConstraintColumns(), deepClone);
                for (ReposKeyConstraintColumnDataObject i : (List<ReposKeyConstraintColumnDataObject>) list) {
                    i.setRowId(keyConstraint.getRowId());
                }

                keyConstraintsColumnsList.addAll(list);
            }
        }

        //key constraints
        for (MrmForeignKey fk : this.foreignKeys) {
            // Foreign keys are taken as they are, and no parent-table rowid is set on them here.
            // Their columns and logical constraints are linked through the key constraint's rowId.
            ReposKeyConstraintDataObject keyConstraint =
                (ReposKeyConstraintDataObject) cloneDataObject(fk.getDataObject(),
                                                               deepClone);
            keyConstraintsList.add(keyConstraint);

            List<? extends DataObject> list = cloneDataObjectList(fk.getKeyConstraintColumns(), deepClone);//extract key constraint columns
            for (ReposKeyConstraintColumnDataObject i : (List<ReposKeyConstraintColumnDataObject>) list) {
                i.setRowId(keyConstraint.getRowId());
            }

            keyConstraintsColumnsList.addAll(list);

            /* Code for logical constraints begins*/
            if (fk.getLogicalConstraints().size() > 0) {
                List<? extends DataObject> lcList = cloneDataObjectList(fk.getLogicalConstraints(), deepClone);
                for (ReposLogicalConstraintDataObject seElement : (List<ReposLogicalConstraintDataObject>) lcList) {
                    seElement.setRowidKeyConstraint(keyConstraint.getRowId());
                }

                logicalConstraints.addAll(lcList);
            }

            /* Code for logical constraints ends*/
        }

        reposData.putDataObjects(DataObjectType.KEY_CONSTRAINT, keyConstraintsList);
        reposData.putDataObjects(DataObjectType.KEY_CONSTRAINT_COLUMN, keyConstraintsColumnsList);
        reposData.putDataObjects(DataObjectType.LOGICAL_CONSTRAINT, logicalConstraints);
        reposData.putDataObjects(DataObjectType.QUERY_GROUP, extractDataObjects(this.queryGroups, deepClone));

        List<DataObject> queryDO = new ArrayList<DataObject>();
        List<DataObject> querySqlDO = new ArrayList<DataObject>();

        for (MrmQueryGroup queryGroup : this.queryGroups) {
            for (MrmQuery query : queryGroup.getQueries()) {
                ReposQuery2DataObject querydo =
                    (ReposQuery2DataObject) cloneDataObject(query.getDataObject(),
                                                            deepClone);
                querydo.setQueryGroupRowId(queryGroup.getRowid());
                queryDO.add(querydo);

                List<? extends DataObject> list = cloneDataObjectList(query.getQuerySql(), deepClone);
                for (ReposQuerySqlDataObject i : (List<ReposQuerySqlDataObject>) list) {
                    i.setRowId(querydo.getPrimaryKey());
                }

                querySqlDO.addAll(list);
            }
        }

        reposData.putDataObjects(DataObjectType.QUERY2, queryDO);
        reposData.putDataObjects(DataObjectType.QUERY_SQL, querySqlDO);
        reposData.putDataObjects(DataObjectType.CLEANSE_MATCH_SERVER,
                                 extractDataObjects(this.cleanseMatchServers, deepClone));

        List<DataObject> mappingsList = new ArrayList<DataObject>();
        List<DataObject> mappingColumnsList = new ArrayList<DataObject>();

        for (MrmMapping mapping : this.mappings) {
            // Mappings are always deep-cloned, whatever deepClone says.
            mappingsList.add(cloneDataObject(mapping.getDataObject(), true));
            for (Map.Entry<String, String> entry : mapping.getColumnMappings().entrySet()) {
                // Column mappings are built fresh from the map entries, with one record per
                // column-to-parameter pair. Each record's primary key is the mapping's rowid, so
                // every record of one mapping shares that key. An empty map gives no rows.
                ReposCleanseColumnMappingDataObject columnMappingDo = new ReposCleanseColumnMappingDataAccessObject();
                columnMappingDo.setPrimaryKey(mapping.getRowid());
                columnMappingDo.setMapRowid(mapping.getRowid());
                columnMappingDo.setColumnRowid(entry.getKey());
                columnMappingDo.setParameterRowid(entry.getValue());

                mappingColumnsList.add(columnMappingDo);
            }
        }

        reposData.putDataObjects(DataObjectType.CLEANSE_MAPPING, mappingsList);
        reposData.putDataObjects(DataObjectType.CLEANSE_COLUMN_MAPPING, mappingColumnsList);

        LibraryAdapter libraryAdapter = new LibraryAdapter();
        // LibraryAdapter adds the cleanse library data objects to reposData. Only their jar bytes
        // are handled in this method.
        libraryAdapter.saveAllLibraries(reposData, deepClone, this.cleanseLibraries);
        List<RepositoryBlob> cleanseLibBlobsList = new ArrayList<RepositoryBlob>();

        for (MrmCleanseLibrary library : this.cleanseLibraries) {
            // A blob is written only for libraries whose name appears in jarBytesForLibrary.
            // Libraries without stored bytes produce no C_REPOS_CL_FUNCTION_LIB blob.
            if (this.jarBytesForLibrary.containsKey(library.getName())) {
                RepositoryBlob rBlob = new RepositoryBlob();
                rBlob.setTable("C_REPOS_CL_FUNCTION_LIB");
                rBlob.setId(library.getRowid());
                rBlob.setBytes(this.jarBytesForLibrary.get(library.getName()));
                cleanseLibBlobsList.add(rBlob);
            }
        }

        reposData.putBlobs(cleanseLibBlobsList);
        List<DataObject> databaseVersionList = new ArrayList<DataObject>();
        // This assumes reposSettings has a DB release object. The list always holds exactly one
        // element.
        databaseVersionList.add(cloneDataObject(this.reposSettings.getDbRelease(), deepClone));

        reposData.putDataObjects(DataObjectType.DATABASE_VERSION, databaseVersionList);
        reposData.putDataObjects(DataObjectType.SIF_ORS_CONFIG,
                                 cloneDataObjectList(this.reposSettings.getSifOrsConfigList(), deepClone));
        for (MrmMatchPopulation matchPopulation : this.reposSettings.getMatchPopulations()) {
            // Match populations without a primary key get a new row id on the live object before
            // being extracted. Because of this, calling the method can change repository state
            // even when deepClone is true.
            if (matchPopulation.getDataObject().getPrimaryKey() == null) {
                ((ReposMatchPopulationDataObject) matchPopulation.getDataObject()).setPrimaryKey(ChangeUtil.generateNewRowId());
            }
        }

        reposData.putDataObjects(DataObjectType.MATCH_POPULATION,
                                 extractDataObjects(this.reposSettings.getMatchPopulations(), deepClone));

        /*Separate list object for hub module blob data */
        reposData.putDataObjects(DataObjectType.HM_SANDBOX, extractDataObjects(hmSandboxes, deepClone));
        reposData.putDataObjects(DataObjectType.HM_BLOB, extractDataObjects(hmBlobs, deepClone));

        List<RepositoryBlob> hmBlobsList = new ArrayList<RepositoryBlob>();
        // Every HM blob adds both a data object in HM_BLOB and a raw C_REPOS_HM_BLOB blob with the
        // same rowid, so the two stay matched by id.
        for (HmBlob blob : this.hmBlobs) {
            RepositoryBlob rBlob = new RepositoryBlob();
            rBlob.setTable("C_REPOS_HM_BLOB");
            rBlob.setId(blob.getRowid());
            rBlob.setBytes(blob.getBlobData());
            hmBlobsList.add(rBlob);
        }

        reposData.putBlobs(hmBlobsList);

        reposData.putDataObjects(DataObjectType.HM_BO_CLASS, extractDataObjects(this.hmEntityTypes, deepClone));
        reposData.putDataObjects(DataObjectType.HM_RELATIONSHIP_TYPE,
                                 extractDataObjects(this.hmRelationshipTypes, deepClone));
        reposData.putDataObjects(DataObjectType.HM_HIERARCHY, extractDataObjects(this.hmHierarchies, deepClone));
        reposData.putDataObjects(DataObjectType.HM_RELATIONSHIP_OBJECT,
                                 extractDataObjects(this.hmRelationshipObjects, deepClone));

        List<DataObject> relObjectsList = new ArrayList<DataObject>();
        for (HmRelationshipType type : this.hmRelationshipTypes) {
            List<? extends DataObject> list = cloneDataObjectList(type.getRelationships(), deepClone);
            for (ReposHmRelationshipDataObject i : (List<ReposHmRelationshipDataObject>) list) {
                // Relationships are owned by their type and take the type's rowid as a foreign
                // key.
                i.setRowidRelType(type.getRowid());
            }

            relObjectsList.addAll(list);
        }

        reposData.putDataObjects(DataObjectType.HM_RELATIONSHIP, relObjectsList);
        reposData.putDataObjects(DataObjectType.HM_NODE_OBJECT, extractDataObjects(this.hmEntityObjects, deepClone));

        List<DataObject> relObjFksList = new ArrayList<DataObject>();
        for (HmRelationshipObject relObj : this.hmRelationshipObjects) {
            List<? extends DataObject> list = cloneDataObjectList(relObj.getRelObjectFks(), deepClone);
            for (Object i : list) {
                ReposHmRelObjectFksDataObject ii = (ReposHmRelObjectFksDataObject) i;
                // Each relationship object FK record is tied back to its relationship object by
                // rowid.
                ii.setRowidRelationshipObject(relObj.getRowid());
            }

            relObjFksList.addAll(list);
        }

        reposData.putDataObjects(DataObjectType.HM_REL_OBJECT_FKS, relObjFksList);
        reposData.putDataObjects(DataObjectType.HM_NODE, cloneDataObjectList(this.hmNodes, deepClone));
        reposData.putDataObjects(DataObjectType.HM_PROFILE, extractDataObjects(this.hmProfiles, deepClone));
        reposData.putDataObjects(DataObjectType.HM_PACKAGE_USAGE_TYPE,
                                 cloneDataObjectList(this.hmPackageUsageTypes, deepClone));
        reposData.putDataObjects(DataObjectType.HM_PACKAGE, extractDataObjects(this.hmPackages, deepClone));

        List<DataObject> hmColumnPackagesList = new ArrayList<DataObject>();
        for (HmPackage hmPackage : this.hmPackages) {
            List<? extends DataObject> list = extractDataObjects(hmPackage.getPackageColumns(), deepClone);
            hmColumnPackagesList.addAll(list);
        }

        reposData.putDataObjects(DataObjectType.HM_COLUMN_PACKAGE, hmColumnPackagesList);

        reposData.putDataObjects(DataObjectType.CUSTOM_GUI_FUNCTION,
                                 cloneCustomFuncDataObjectList(this.customGuiFuncs, deepClone));
        //Job Group and Job group item data object
        reposData.putDataObjects(DataObjectType.JOB_GROUP, extractDataObjects(this.jobGroups, deepClone));

        List<DataObject> groupItemsList = new ArrayList<DataObject>();
        for (MrmJobGroup group : this.jobGroups) {
            List<? extends DataObject> list = cloneDataObjectList(group.getJobGroupItems(), deepClone);
            for (ReposJobGroupItemDataObject i : (List<ReposJobGroupItemDataObject>) list) {
                i.setRowidJobGroup(group.getRowid());
            }

            // Job group items are sorted inside each group before being appended. So the list is
            // ordered within each group, and the groups follow jobGroups order.
            Collections.sort(list, new JobGroupBody.JobGroupItemsOrderComparator());
            groupItemsList.addAll(list);
        }

        reposData.putDataObjects(DataObjectType.JOB_GROUP_ITEM, groupItemsList);

        //Schema browser and schema change manager
        reposData.putDataObjects(DataObjectType.TABLE_OBJECT, cloneDataObjectList(this.tableObjects, deepClone));

        // Schema changes are passed as the live list, never cloned, even when deepClone is true.
        reposData.putDataObjects(DataObjectType.VIRTUAL_SCHEMA_CHANGE, m_schemaChanges);

        //subject areas,dataSecurityFilters and Task assignment
        reposData.putDataObjects(DataObjectType.SUBJECT_AREA, extractDataObjects(this.subjectAreas, deepClone));

        reposData.putDataObjects(DataObjectType.TASK_ASSIGNMENT_CONF,
                                 extractDataObjects(this.taskAssignmentConfigs, deepClone));

        reposData.putDataObjects(DataObjectType.DATA_SECURITY_FILTER,
                                 extractDataObjects(this.dataSecurityFilters, deepClone));

        List<DataObject> usersList = new ArrayList<DataObject>();
        List<DataObject> userGroupsList = new ArrayList<DataObject>();
        for (MrmUser user : this.users) {
            usersList.add(cloneDataObject(user.getDataObject(), deepClone));
            userGroupsList.addAll(cloneDataObjectList(user.getGroupDOs(), deepClone));
        }

        reposData.putDataObjects(DataObjectType.USER_IN_DATABASE, usersList);
        reposData.putDataObjects(DataObjectType.USER_GROUP, userGroupsList);

        //samResources,samRoles,samResMapDOs etc.,
        List<DataObject> resoucesList = new ArrayList<DataObject>();
        List<DataObject> resourceGroupsList = new ArrayList<DataObject>();
        List<DataObject> resourceMappingsList = new ArrayList<DataObject>();
        for (MrmSamResource resource : this.samResources) {
            resoucesList.add(cloneDataObject(resource.getDataObject(), deepClone));
            resourceMappingsList.add(cloneDataObject(resource.getResourceMap(), deepClone));
            List<ReposSamResourceGroupDataObject> samGroupDoList = resource.getGroupDataObjects();

            for (ReposSamResourceGroupDataObject groupDo : samGroupDoList) {
                // A group with no primary key takes its resource-group rowid as the key. This is
                // set on the live object before it is cloned.
                if (groupDo.getPrimaryKey() == null) {
                    groupDo.setPrimaryKey(groupDo.getSamResourceGroupRowId());
                }
            }

            resourceGroupsList.addAll(cloneDataObjectList(samGroupDoList, deepClone));
        }

        reposData.putDataObjects(DataObjectType.SAM_RESOURCE, resoucesList);
        reposData.putDataObjects(DataObjectType.SAM_RESOURCE_GROUP, resourceGroupsList);
        reposData.putDataObjects(DataObjectType.SAM_RESOURCE_MAPPING, resourceMappingsList);

        List<DataObject> roleList = new ArrayList<DataObject>();
        List<DataObject> roleGroupList = new ArrayList<DataObject>();
        List<DataObject> roleUserRelList = new ArrayList<DataObject>();
        List<DataObject> rolePrivsList = new ArrayList<DataObject>();

        for (MrmSamRole role : this.samRoles) {
            // Role data, member roles, users and privileges are added without cloning, whatever
            // deepClone says. The result therefore shares these objects with the repository.
            roleList.add(role.getDataObject());
            roleGroupList.addAll(role.getMemberRoles());
            roleUserRelList.addAll(role.getRoleUserDOs());
            rolePrivsList.addAll(role.getResourcesReadOnly());
        }

        reposData.putDataObjects(DataObjectType.SAM_ROLE, roleList);
        reposData.putDataObjects(DataObjectType.SAM_ROLE_GROUP, roleGroupList);
        reposData.putDataObjects(DataObjectType.SAM_ROLE_USER_REL, roleUserRelList);
        reposData.putDataObjects(DataObjectType.SAM_ROLE_PRIVS, rolePrivsList);

        for (CoCsConfig coCsConfig : coCsConfigs) {
            // XML configs regenerate their config before extraction, so the exported CO_CS_CONFIG
            // reflects the current in-memory state.
            if (coCsConfig instanceof XmlConfig) {
                ((XmlConfig) coCsConfig).generateConfig();
            }
        }

        // Component config
        reposData.putDataObjects(DataObjectType.CO_CS_CONFIG,
                                 extractDataObjects(this.coCsConfigs, deepClone));

        // Component instances
        reposData.putDataObjects(DataObjectType.COMPONENT_INSTANCE,
                                 extractDataObjects(this.componentInstances.values(), deepClone));

        return reposData;
    }

}
