package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.AbstractRoleSet;
import com.quanotro.mrm.repository.beans.schema.ActionConfigAction;
import com.quanotro.mrm.repository.beans.schema.ActionConfigEntity;
import com.quanotro.mrm.repository.beans.schema.ActionConfigHierarchy;
import com.quanotro.mrm.repository.beans.schema.ActionConfigRole;
import com.quanotro.mrm.repository.beans.schema.CO2CO;
import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.CVGroup;
import com.quanotro.mrm.repository.beans.schema.CVInput;
import com.quanotro.mrm.repository.beans.schema.CVOutput;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.CoCsConfig;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MetaRole;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.SearchableChild;
import com.quanotro.mrm.repository.beans.schema.SearchableComposite;
import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.beans.schema.SearchableRoot;
import com.quanotro.mrm.repository.beans.schema.StartWorkflow;
import com.quanotro.mrm.repository.beans.schema.TaskActionConfig;
import com.quanotro.mrm.repository.beans.schema.TaskEntity;
import com.quanotro.mrm.repository.beans.schema.TaskHierarchy;
import com.quanotro.mrm.repository.beans.schema.TaskRole;
import com.quanotro.mrm.repository.beans.schema.TaskTemplate;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;
import com.quanotro.mrm.repository.beans.schema.TaskTriggerEvent;
import com.quanotro.mrm.repository.beans.schema.TaskType;
import com.quanotro.mrm.repository.beans.schema.View2CO;
import com.quanotro.mrm.repository.beans.schema.ViewChild;
import com.quanotro.mrm.repository.beans.schema.ViewField;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.beans.schema.WriteCOAbstract;
import com.quanotro.mrm.repository.beans.schema.WriteCOChild;
import com.quanotro.mrm.repository.beans.schema.WriteCORoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Capability;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Component;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Container;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ContainerCoView;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Layout;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Role;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Field;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Row;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Section;
import com.quanotro.mrm.repository.change.sam.SamUtil;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import java.util.List;
import org.apache.log4j.Logger;

/**
 * Static helpers that remove a repository object addressed by its global uid path. Each kind of
 * object is detached from whichever owner holds it.
 */
public class GlobalUidUtil {
    private static final Logger LOGGER = Logger.getLogger(GlobalUidUtil.class);
               
    /**
     * Removes an object with the given unique ID from the MrmRepository
     *
     * @param targetObject The object to remove
     * @param uid The global "full table path" unique id for targetObject
     * @param repos The MrmRepository repos to remove the object from
     */
    public static void removeObject(Object targetObject, String[] uid, MrmRepository repos) {
        // The guard avoids building the uid string when debug output is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("removing:" + toString(uid));
        }
        // The parent and its child list are resolved for every call, before any type is checked.
        // Only the generic branch further down uses the list.
        String[] parentUid = getParent(uid);
        List list = getChildren(repos, (Object) getObject(repos, parentUid));            

        // The instanceof checks run top to bottom, and only the first match runs. An object
        // matching several branches gets the earliest one, so moving a branch can change which
        // removal runs. A type that matches nothing is left in place without any error.
        if (targetObject instanceof MrmTable) {
            // This is a table (if this is a child table or dep table, the parent table is configured in uid)
            MrmTable table = (MrmTable) targetObject;
            // For these two table type codes, the owning object is two levels up the uid rather
            // than one. The table is removed from its owner's child tables and then from the
            // repository.
            if (table.getTableType() == 10 || table.getTableType() == 4) {
                // This is a child table (remove it from its parent)
                String[] grandParentUid = GlobalUidUtil.getParent(parentUid);
                // The owner may be a base object or a dependent object. For any other owner, or
                // none, the child list is left as is, but the table is still removed from the
                // repository below.
                Object object = getObject(repos, grandParentUid);
                if (object instanceof MrmBaseObject) {
                    MrmBaseObject baseObject = (MrmBaseObject) object;
                    if (baseObject.getChildTables().contains(targetObject)) {
                        baseObject.getChildTables().remove(targetObject);
                    }
                } else if (object instanceof MrmDependentObject) {
                    MrmDependentObject dependentObject = (MrmDependentObject) object;
                    if (dependentObject.getChildTables().contains(targetObject)) {
                        dependentObject.getChildTables().remove(targetObject);
                    }
                }
                repos.removeTableFromRepository(table);
            } else if (targetObject instanceof MrmBaseObject) {
                MrmBaseObject bo = (MrmBaseObject) targetObject;
                // The casts in these three branches pick which removeTableFromRepository overload
                // runs. The choice depends on the declared argument type, not on the object's
                // runtime class.
                repos.removeTableFromRepository(bo);
            } else if (targetObject instanceof MrmPackage) {
                repos.removeTableFromRepository((MrmPackage) targetObject);
            } else {
                repos.removeTableFromRepository((MrmTable) targetObject);
            }
        } else if (targetObject instanceof MrmColumn) {
            MrmColumn col = (MrmColumn) targetObject;
            MrmTable table = repos.findTableById(col.getTableId());

            // package columns are never "system" columns
            if (table instanceof MrmPackage || !col.isSystemColumn(table)) {
                table.getColumns().remove(col);
            }
            else {
                // if it is a system column, we will just need to reset the put-system
                // column flag on the underlying column
                col.getColumn().setPutSystemColumnIndicator(false);
            }
            // The column's SAM resource is removed both when the column is dropped and when only
            // its flag is reset.
            removeSamResource(repos, col);
        } else if (targetObject instanceof MrmMatchColumn) {
            MrmMatchColumn matchColumn = (MrmMatchColumn) targetObject;
            // The owning table must be an MrmBaseObject. Any other table type fails here with a
            // ClassCastException, and the same holds for the other casts to MrmBaseObject below.
            MrmBaseObject bo = (MrmBaseObject) repos.findTableById(matchColumn.getOwningTableId());
            bo.getMatchColumns().remove(matchColumn);
        } else if (targetObject instanceof MrmMatchPathComponent) {
            MrmMatchPathComponent mpc = (MrmMatchPathComponent) targetObject;
            MrmBaseObject bo = (MrmBaseObject) repos.findTableById(mpc.getOwnerTableId());
            // A null parent component id marks a top-level path component, which the base object
            // holds directly. Any other component sits in its parent component's child list.
            if (mpc.getParentPathComponentId() == null) {
                bo.getMatchPathComponents().remove(mpc);
            } else {
                MrmMatchPathComponent parent = bo.findMatchPathComponentById(mpc.getParentPathComponentId());
                parent.getChildComponents().remove(mpc);
            }
        } else if (targetObject instanceof MrmMatchPathComponentFilter) {
            MrmMatchPathComponentFilter mpcFilter = (MrmMatchPathComponentFilter) targetObject;
            MrmMatchPathComponent mpc = repos.findMatchPathComponentById(mpcFilter.getPathComponentId());
            mpc.getFilters().remove(mpcFilter);
        } else if (targetObject instanceof MrmMatchRule) {
            MrmMatchRule matchRule = (MrmMatchRule) targetObject;
            MrmMatchRuleSet ruleSet = repos.findMatchRuleSetById(matchRule.getMatchRule().getMatchRuleSetRowId());
            ruleSet.getRules().remove(matchRule);
        } else if (targetObject instanceof MrmMatchRuleSet) {
            MrmMatchRuleSet ruleSet = (MrmMatchRuleSet) targetObject;
            MrmBaseObject bo = (MrmBaseObject) repos.findTableById(ruleSet.getMatchRuleSet().getTableRowId());
            bo.getMatchRuleSets().remove(ruleSet);
        } else if (targetObject instanceof MrmPrimaryKeyMatchRule) {
            MrmPrimaryKeyMatchRule primaryKeyMatchRule = (MrmPrimaryKeyMatchRule) targetObject;
            MrmBaseObject bo = (MrmBaseObject) repos.findTableById(primaryKeyMatchRule.getPrimaryKeyMatchRule().getTableRowId());
            bo.getPrimaryKeyMatchRules().remove(primaryKeyMatchRule);
        } else if (targetObject instanceof MrmSystem) {
            MrmSystem system = (MrmSystem) targetObject;
            // The system's column trusts are looked up by system id and removed together with the
            // system. This keeps the trust list from referring to a system that no longer exists.
            List trustColumns = repos.getSystemColumnTrustsForSystem(system.getId());
            repos.getSystems().remove(targetObject);
            repos.getSysColumnTrust().removeAll(trustColumns);         
        } else if (targetObject instanceof MrmForeignKey) {
            repos.getForeignKeys().remove(targetObject);
        } else if (targetObject instanceof MrmCleanseLibrary) {
            repos.getCleanseLibraries().remove(targetObject);
        } else if (targetObject instanceof MrmCleanseFunction) {
            MrmCleanseFunction function = (MrmCleanseFunction) targetObject;
            // The library is found by the function's library name. The function is removed from
            // both the library's functions and the underlying FunctionLibrary so the two lists
            // stay in step.
            MrmCleanseLibrary library = repos.findCleanseLibraryByName(function.getFunction().getLibrary().getName());
            library.getFunctions().remove(function);    
            // remove the underlying function from the function library as well
            FunctionLibrary fl = library.getFunctionLibrary();
            Function f = fl.getFunction(function.getFunction().getRowid());
            fl.getFunctions().remove(f);
        } else if (targetObject instanceof MrmMapping) {
            // remove the mapping function as well
            MrmMapping mapping = (MrmMapping) targetObject;
            String functionId = mapping.getMapping().getFunctionRowid();
            MrmCleanseFunction function = repos.findCleanseFunctionById(functionId);
            // A mapping's function is always looked up in the library named "Mapping". It is
            // removed before the mapping itself.
            MrmCleanseLibrary library = repos.findCleanseLibraryByName("Mapping");
            library.getFunctions().remove(function);
            // now remove the mapping
            repos.getMappings().remove(mapping);
        } else if (targetObject instanceof MrmQueryGroup) {
            repos.getQueryGroups().remove(targetObject);
        } else if (targetObject instanceof MrmQuery) {
            MrmQuery query = (MrmQuery) targetObject;
            MrmQueryGroup group = repos.findQueryGroupById(query.getQuery().getQueryGroupRowId());
            group.getQueries().remove(targetObject);
        } else if (targetObject instanceof MrmSystemColumnTrust) {
            repos.getSysColumnTrust().remove(targetObject);
        } else if (targetObject instanceof MrmSamResource) {
            try {
                // A DataAccessException is ignored, so a resource that could not be removed stays
                // put. Only the debug-time check at the end reports it.
                SamUtil.removeSamResource(repos, null, (MrmSamResource) targetObject);
            }
            catch (DataAccessException ex) {
                // the error is ignored
            }
        } else if (targetObject instanceof MrmSamRole) {
            repos.getSamRoles().remove(targetObject);            
        } else if (targetObject instanceof MrmIndex) {
            MrmIndex index = (MrmIndex) targetObject;
            MrmTable table = repos.findTableById(index.getKeyConstraint().getConstraintTableRowId());
            // An index whose table cannot be found is left alone, without any error.
            if (table != null) {
                table.getIndexes().remove(targetObject);
            }
        } else if (targetObject instanceof MrmJobGroup) {
            repos.getJobGroups().remove(targetObject);
        } else if ( targetObject instanceof HmHierarchy ) {
            HmHierarchy hier = (HmHierarchy) targetObject;
            repos.getHmHierarchies().remove(hier); 
        } else if( targetObject instanceof HmRelationshipObject ) {
            HmRelationshipObject relObject = (HmRelationshipObject) targetObject;
            repos.getHmRelationshipObjects().remove(relObject); 

            // clear the system flag on the foreign keys of the deleted relationship
            List foreignKeys = relObject.getRelObjectFks();
            // Each foreign key of the removed relationship has its system indicator reset to
            // false. Keys that can no longer be found by id are skipped.
            for (Object foreignKey : foreignKeys) {
                ReposHmRelObjectFksDataObject rowidRelObjectFk = (ReposHmRelObjectFksDataObject) foreignKey;
                MrmForeignKey relObjectFk = repos.findForeignKeyById(rowidRelObjectFk.getRowidKeyConstraint());
                if (relObjectFk != null) {
                    relObjectFk.getKeyConstraint().setSystemIndicator( BooleanUtil.I_FALSE );
                }
            }
        } else if( targetObject instanceof HmRelationshipType ) {
            HmRelationshipType relType = (HmRelationshipType) targetObject;
            repos.getHmRelationshipTypes().remove(relType);  
        } else if( targetObject instanceof HmEntityObject ) {
            HmEntityObject entityObject = (HmEntityObject) targetObject;
            // Removing an entity object cascades. The nodes of each of its entity types go first,
            // then the types, then the object.
            List<HmEntityType> entityTypes = repos.findHmEntityTypesByEntityObject(entityObject);
            for (HmEntityType type : entityTypes) {
                repos.getHmNodes().removeAll(type.getHmNodes());  
            }
            repos.getHmEntityTypes().removeAll(entityTypes);  
            repos.getHmEntityObjects().remove(entityObject);  
        } else if( targetObject instanceof HmEntityType ) {
            HmEntityType entityType = (HmEntityType) targetObject;
            repos.getHmNodes().removeAll(entityType.getHmNodes());  
            repos.getHmEntityTypes().remove(entityType);  
        } else if( targetObject instanceof HmPackage ) {
            HmPackage hmPackage = (HmPackage) targetObject;
            repos.getHmPackages().remove(hmPackage);
        } else if (targetObject instanceof ReposMessageQueueRuleColumnDataObject) {
            // A message queue rule column sits two levels below its rule in the uid, so the rule
            // is resolved from the grandparent.
            String[] ruleUid = getGrandParent(uid);
            MrmMqRule mqRule = (MrmMqRule) getObject(repos, ruleUid);
            mqRule.getColumns().remove(targetObject);
        } else if (targetObject instanceof MessageTriggerSystemProxy) {
            MessageTriggerSystemProxy ruleSystem = (MessageTriggerSystemProxy) targetObject;
            MrmMqRule mqRule = ruleSystem.getMessageTrigger();
            // A system proxy is not held in a list. Removing it means telling its rule to drop the
            // system id.
            mqRule.removeSystem(ruleSystem.getSystemId());
        } else if (targetObject instanceof MrmMqRule) {
            // a message queue rule
            MrmMqRule mqRule = (MrmMqRule) targetObject;
            // The owning table is read from the rule's data object, which must be a
            // ReposMessageQueueRule2DataObject.
            MrmBaseObject bo = (MrmBaseObject) repos.findTableById(((ReposMessageQueueRule2DataObject)mqRule.getDataObject()).getOwningTableRowId());
            bo.getMessageQueueRules().remove(mqRule);

        } else if (targetObject instanceof CoCsConfig) {
           CoCsConfig coCsConfig = (CoCsConfig) targetObject;
           repos.removeCoCsConfig(coCsConfig);
        } else if (targetObject instanceof MetaRole) {
           MetaRole metaRole = (MetaRole) targetObject;
           AbstractRoleSet parent = (AbstractRoleSet) metaRole.getParent();
           parent.removeRole(metaRole);
        } else if (targetObject instanceof WriteCOChild) {
            WriteCOChild object = (WriteCOChild) targetObject;
            ((WriteCOAbstract) object.getParent()).removeWriteChild(object);
        } else if (targetObject instanceof WriteCORoot) {
            WriteCORoot object = (WriteCORoot) targetObject;
            object.getParent().removeWriteRoot(object);
        } else if (targetObject instanceof SearchableRoot) {
            SearchableRoot object = (SearchableRoot) targetObject;
            object.getParent().removeSearchableRoot(object);
        } else if (targetObject instanceof SearchableField) {
            SearchableField object = (SearchableField) targetObject;
            ((SearchableComposite) object.getParent()).removeSearchableField(object);
        } else if (targetObject instanceof SearchableChild) {
            SearchableChild object = (SearchableChild) targetObject;
            ((SearchableComposite) object.getParent()).removeSearchableChild(object);
        } else if (targetObject instanceof ViewField) {
            ViewField object = (ViewField) targetObject;
            ((ViewNode) object.getParent()).removeViewField(object);
        } else if (targetObject instanceof ViewChild) {
            ViewChild object = (ViewChild) targetObject;
            ((ViewNode) object.getParent()).removeViewChild(object);
        } else if (targetObject instanceof ViewRoot) {
            ViewRoot object = (ViewRoot) targetObject;
            object.getParent().removeViewRoot(object);
        } else if (targetObject instanceof View2CO) {
            View2CO object = (View2CO) targetObject;
            object.getParent().removeView2Co(object);
        } else if (targetObject instanceof CO2View) {
            CO2View object = (CO2View) targetObject;
            object.getParent().removeCo2View(object);
        } else if (targetObject instanceof CO2CO) {
            CO2CO object = (CO2CO) targetObject;
            object.getParent().removeCo2Co(object);
        } else if (targetObject instanceof CVTransformation) {
            CVTransformation object = (CVTransformation) targetObject;
            ((AbstractCVGroup) object.getParent()).removeTransformation(object);
        } else if (targetObject instanceof CVGroup) {
            CVGroup object = (CVGroup) targetObject;
            @SuppressWarnings("unchecked")
            AbstractCVGroup<?, ?> parent = (AbstractCVGroup<?, ?>) object.getParent();
            parent.removeGroup(object);
        } else if (targetObject instanceof CVInput) {
            CVInput object = (CVInput) targetObject;
            object.getParent().removeInput(object);
        } else if (targetObject instanceof CVOutput) {
            CVOutput object = (CVOutput) targetObject;
            object.getParent().removeOutput(object);
        } else if (targetObject instanceof TaskType) {
            TaskType object = (TaskType) targetObject;
            object.getParent().removeTaskType(object);
        } else if (targetObject instanceof TaskActionConfig) {
            TaskActionConfig object = (TaskActionConfig) targetObject;
            object.getParent().removeActionConfig(object);
        } else if (targetObject instanceof ActionConfigRole) {
            ActionConfigRole object = (ActionConfigRole) targetObject;
            object.getParent().removeRole(object);
        } else if (targetObject instanceof ActionConfigEntity) {
            ActionConfigEntity object = (ActionConfigEntity) targetObject;
            object.getParent().removeEntity(object);
        } else if (targetObject instanceof ActionConfigAction) {
            ActionConfigAction object = (ActionConfigAction) targetObject;
            object.getParent().removeAction(object);
        } else if (targetObject instanceof TaskTrigger) {
            TaskTrigger object = (TaskTrigger) targetObject;
            object.getParent().removeTaskTrigger(object);
        } else if (targetObject instanceof TaskTemplate) {
            TaskTemplate object = (TaskTemplate) targetObject;
            object.getParent().removeTaskTemplate(object);
        } else if (targetObject instanceof TaskRole) {
            TaskRole object = (TaskRole) targetObject;
            XmlObject<?, ?> objectParent = (XmlObject<?, ?>) object.getParent();
            // A TaskRole may belong to a TaskType or a TaskTrigger. Under any other parent nothing
            // is removed.
            if (objectParent instanceof TaskType) {
                ((TaskType) objectParent).removeRole(object);
            } else if (objectParent instanceof TaskTrigger) {
                ((TaskTrigger) objectParent).removeRole(object);
            }
        } else if (targetObject instanceof TaskEntity) {
            TaskEntity object = (TaskEntity) targetObject;
            object.getParent().removeBusinessEntity(object);
        } else if (targetObject instanceof TaskTriggerEvent) {
            TaskTriggerEvent object = (TaskTriggerEvent) targetObject;
            object.getParent().removeEvent(object);
        } else if (targetObject instanceof StartWorkflow) {
            StartWorkflow object = (StartWorkflow) targetObject;
            // A start workflow is a single slot on its parent, so it is cleared by setting null
            // rather than removed from a list.
            object.getParent().setStartWorkflow(null);
        } else if (targetObject instanceof TaskHierarchy) {
            TaskHierarchy object = (TaskHierarchy) targetObject;
            object.getParent().removeHierarchy(object);
        } else if (targetObject instanceof ActionConfigHierarchy) {
            ActionConfigHierarchy object = (ActionConfigHierarchy) targetObject;
            object.getParent().removeHierarchy(object);
        } else if (targetObject instanceof RootCo) {
            RootCo object = (RootCo) targetObject;
            // A RootCo is removed through the repository's component instances, not through a
            // parent.
            repos.removeComponentInstance(object);
        } else if (targetObject instanceof Row) {
            Row object = (Row) targetObject;
            object.getParent().removeRow(object);
        } else if (targetObject instanceof Section) {
            Section object = (Section) targetObject;
            object.getParent().removeSection(object);
        } else if (targetObject instanceof Field) {
            Field object = (Field) targetObject;
            object.getParent().removeField(object);
        } else if (list.contains(targetObject)) {
            // A false result from remove is logged as an error. The method still returns normally.
            if ( !list.remove(targetObject) )
                LOGGER.error("removeObject() failed: " + toString(uid));
        } else if( targetObject instanceof ContainerCoView ) {
            ContainerCoView object = (ContainerCoView) targetObject;
            repos.removeComponentInstance(object);
        } else if( targetObject instanceof Layout ) {
            Layout object = (Layout) targetObject;
            object.getParent().removeLayout(object);
        } else if( targetObject instanceof Capability ) {
            Capability object = (Capability) targetObject;
            object.getParent().removeCapability(object);
        } else if( targetObject instanceof Role ) {
            Role object = (Role) targetObject;
            object.getParent().removeRole(object);
        } else if( targetObject instanceof Container ) {
            Container object = (Container) targetObject;
            object.getParent().removeContainer(object);
        } else if( targetObject instanceof Component ) {
            Component object = (Component) targetObject;
            object.getParent().removeComponent(object);
        } else if( targetObject instanceof MrmComponentInstance ) {
            MrmComponentInstance componentInstance = (MrmComponentInstance) targetObject;
            repos.removeComponentInstance(componentInstance);
        }

        // This check runs only when debug logging is on. It resolves the uid again and logs at
        // error level if the object can still be found. Nothing is thrown, so callers are not told
        // when a removal failed.
        if (LOGGER.isDebugEnabled() && getObject(repos, uid) != null)
            LOGGER.error("removeObject() failed: " + toString(uid));
    }
}
