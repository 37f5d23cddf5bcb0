package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.schema.ActionConfigAction;
import com.quanotro.mrm.repository.beans.schema.ActionConfigEntity;
import com.quanotro.mrm.repository.beans.schema.ActionConfigHierarchy;
import com.quanotro.mrm.repository.beans.schema.ActionConfigRole;
import com.quanotro.mrm.repository.beans.schema.BE2XML;
import com.quanotro.mrm.repository.beans.schema.BesMetadataBundle;
import com.quanotro.mrm.repository.beans.schema.CO2CO;
import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.COChildMany;
import com.quanotro.mrm.repository.beans.schema.COChildOne;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.COHierarchyRelationship;
import com.quanotro.mrm.repository.beans.schema.COIcon;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.COLookupFilter;
import com.quanotro.mrm.repository.beans.schema.CONetworkRelationship;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.CVGroup;
import com.quanotro.mrm.repository.beans.schema.CVInput;
import com.quanotro.mrm.repository.beans.schema.CVOutput;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.CustomCosXsd;
import com.quanotro.mrm.repository.beans.schema.DaaSProvider;
import com.quanotro.mrm.repository.beans.schema.DbBundle;
import com.quanotro.mrm.repository.beans.schema.DbBundleConfig;
import com.quanotro.mrm.repository.beans.schema.DbBundleMapping;
import com.quanotro.mrm.repository.beans.schema.ESCluster;
import com.quanotro.mrm.repository.beans.schema.ESNode;
import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.ExternalCall;
import com.quanotro.mrm.repository.beans.schema.HmBlob;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.InfrastructureConfig;
import com.quanotro.mrm.repository.beans.schema.MetaAllow;
import com.quanotro.mrm.repository.beans.schema.MetaAllowNoRecords;
import com.quanotro.mrm.repository.beans.schema.MetaDefaultValue;
import com.quanotro.mrm.repository.beans.schema.MetaDeny;
import com.quanotro.mrm.repository.beans.schema.MetaDenyNoRecords;
import com.quanotro.mrm.repository.beans.schema.MetaFieldFilter;
import com.quanotro.mrm.repository.beans.schema.MetaFilterValue;
import com.quanotro.mrm.repository.beans.schema.MetaNodeFilter;
import com.quanotro.mrm.repository.beans.schema.MetaOtherRoles;
import com.quanotro.mrm.repository.beans.schema.MetaOtherValues;
import com.quanotro.mrm.repository.beans.schema.MetaRole;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmGoldenSourceSystem;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPopulation;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmRepositorySetting;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.beans.schema.SOAPService;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.beans.schema.SearchableChild;
import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.beans.schema.SearchableRoot;
import com.quanotro.mrm.repository.beans.schema.StartWorkflow;
import com.quanotro.mrm.repository.beans.schema.TaskActionConfig;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.beans.schema.TaskEntity;
import com.quanotro.mrm.repository.beans.schema.TaskHierarchy;
import com.quanotro.mrm.repository.beans.schema.TaskRole;
import com.quanotro.mrm.repository.beans.schema.TaskTemplate;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;
import com.quanotro.mrm.repository.beans.schema.TaskTriggerEvent;
import com.quanotro.mrm.repository.beans.schema.TaskType;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.beans.schema.View2CO;
import com.quanotro.mrm.repository.beans.schema.ViewChildMany;
import com.quanotro.mrm.repository.beans.schema.ViewChildOne;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.beans.schema.ViewField;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.beans.schema.WSDL;
import com.quanotro.mrm.repository.beans.schema.WriteCOChild;
import com.quanotro.mrm.repository.beans.schema.WriteCOConfig;
import com.quanotro.mrm.repository.beans.schema.WriteCORoot;
import com.quanotro.mrm.repository.beans.schema.XML2BE;
import com.quanotro.mrm.repository.beans.schema.domain.DomainConfig;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Capability;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Component;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Container;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ContainerCoView;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ExtraPage;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Layout;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Role;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.StartPage;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Field;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Row;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Section;
import com.quanotro.mrm.repository.introspection.CascadeUnmergeProxy;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;

/**
 * Static helper that maps a repository object to a fixed type name string, chosen from the
 * object's runtime type.
 */
public class GlobalUidUtil  {

    /**
     * getObjectType this will take an object and return a string representation of that object,
     * or null if the object's type is not known
     */
    public static String getObjectType(MrmRepository repos, Object obj) {
        // The checks run top to bottom and the first match returns. An object that is an instance
        // of more than one tested type gets the name of the earliest check, so a check for a
        // subtype must sit above the check for its supertype. A null obj fails every instanceof
        // and ends as null. repos is read only in the MrmColumn branch, so it may be null for any
        // other object.
        if (obj instanceof DomainConfig)
            return "DomainConfiguration";
        if (obj instanceof MrmBaseObject)
            return "BaseObject";
        if (obj instanceof MrmSystem)
            return "System";
        if (obj instanceof MessageTriggerSystemProxy)
            return "MessageQueueRuleSystem";
        if (obj instanceof ReposMessageQueueRuleColumnDataObject)
            return "MessageQueueRuleColumn";
        // A column's name depends on the type code of its owning table, not on the column. The
        // table must be found in repos, because its type is read with no null check. A column
        // whose table has a code other than 1, 10, 17, 4 or 8 does not return here. It goes on
        // through the later checks and ends as null unless it also matches one of them.
        if (obj instanceof MrmColumn) {
            MrmColumn col = (MrmColumn) obj;
            MrmTable table = repos.findTableById(col.getTableId());
            if (table.getTableType() == 1)
                return "boColumn";
            if (table.getTableType() == 10)
                return "stColumn";
            if (table.getTableType() == 17)
                return "ltColumn";
            if (table.getTableType() == 4)
                return "doColumn";
            if (table.getTableType() == 8)
                return "packageColumn";
        }
        if (obj instanceof MrmPackage)
            return "Package";
        if (obj instanceof MrmDependentObject)
            return "DependentObject";
        // Only tables with type code 10 or 17 are named. Any other table falls through to the
        // later checks, like an unmatched column. An object that is also an MrmPackage or
        // MrmDependentObject is named by those earlier checks and never reaches this one.
        if (obj instanceof MrmTable) {
            MrmTable table = (MrmTable) obj;
            if (table.getTableType() == 10) {
                return "StagingTable";
            }
            if (table.getTableType() == 17) {
                return "LandingTable";
            }
        }
        if (obj instanceof MrmMatchColumn)
            return "MatchColumnProxy";
        if (obj instanceof MrmMatchRuleSet)
            return "MatchRuleSet";
        if (obj instanceof MrmMatchRule)
            return "MatchRule";
        if (obj instanceof MrmMatchRuleComponent)
            return "MatchRuleComponent";
        if (obj instanceof MrmMatchPathComponent)
            return "MatchPathComponent";
        if (obj instanceof MrmMatchPathComponentFilter)
            return "MatchPathComponentFilter";
        // The names are fixed strings, not derived from class names, and several differ from their
        // class, as here and with "CleanseFunction_" and "MessageQueueRule2". Renaming a class
        // leaves its name unchanged, while editing a string changes the result for every object of
        // that type.
        if (obj instanceof MrmValidationRule)
            return "ValidationRule2";
        if (obj instanceof MrmValidationRuleColumn)
            return "ValidationRuleColumn";
        if (obj instanceof MrmQuery)
            return "Query";
        if (obj instanceof MrmCleanseLibrary)
            return "CleanseFunctionLibrary";
        if (obj instanceof MrmCleanseFunction)
            return "CleanseFunction_";
        if (obj instanceof MrmQueryGroup)
            return "QueryGroup";
        if (obj instanceof MrmForeignKey)
            return "ForeignKey";
        if (obj instanceof MrmMapping)
            return "CleanseMappingProxy";
        if (obj instanceof MrmSystemColumnTrust)
            return "SysColTrust";
        if (obj instanceof MrmDistinctSystem)
            return "DistinctSystem";
        if (obj instanceof MrmGoldenSourceSystem)
            return "MergeSettings";
        if (obj instanceof MrmPrimaryKeyMatchRule)
            return "KeyMatch";
        if (obj instanceof MrmSamRole)
            return "SamRole";
        if (obj instanceof MrmJobGroup)
            return "JobGroupProxy";
        if (obj instanceof ReposSamRolePrivsDataObject)
            return "SamRolePrivs";
        // The group flag is read from the data object, which is cast to
        // ReposSamResourceDataObject. A resource with any other kind of data object throws
        // ClassCastException. Both branches return, so a resource never reaches the later checks.
        if (obj instanceof MrmSamResource) {
            MrmSamResource samResource = (MrmSamResource) obj;
            if (BooleanUtil.isTrue(((ReposSamResourceDataObject) samResource.getDataObject()).getGroupInd())) {
                return "SamResourceGroup";
            } else {
                return "SamResource";
            }
        }
        if (obj instanceof MrmIndex)
            return "IndexProxy";
        if (obj instanceof HmEntityObject)
            return "HmNodeObject";
        if (obj instanceof HmEntityType)
            return "HmBoClass";
        if (obj instanceof HmRelationshipObject)
            return "HmRelationshipObject";
        if (obj instanceof HmRelationshipType)
            return "HmRelationshipType";
        if (obj instanceof HmHierarchy)
            return "HmHierarchy";
        if (obj instanceof HmBlob)
            return "HmBlob";
        if (obj instanceof HmProfile)
            return "HmProfile";
        if (obj instanceof HmPackage)
            return "HmPackage";
        if (obj instanceof HmColumnPackage)
            return "HmColumnPackage";
        if (obj instanceof MrmRepositorySetting)
            return "RepositorySettings";
        if (obj instanceof MrmMatchPopulation)
            return "MatchPopulation";
        if (obj instanceof CascadeUnmergeProxy)
            return "CascadeUnmerge";
        if (obj instanceof MrmMqRule)
            return "MessageQueueRule2";
        if (obj instanceof COConfig)
            return "COConfiguration";
        if (obj instanceof CORoot)
            return "Root";
        if (obj instanceof COIcon)
            return "Icon";
        if (obj instanceof COChildOne)
            return "One";
        if (obj instanceof COChildMany)
            return "Many";
        if (obj instanceof COLookup)
            return "Lookup";
        if (obj instanceof COReferenceOne)
            return "ReferenceOne";
        // "Field" is returned only for COField. The rootco Field class further down is a different
        // type and is named "RootCoField".
        if (obj instanceof COField)
            return "Field";
        if (obj instanceof COLookupFilter)
            return "LookupFilter";
        if (obj instanceof CONetworkRelationship)
            return "Relationship";
        if (obj instanceof COHierarchyRelationship)
            return "HierarchyRelationship";
        if (obj instanceof COHierarchy)
            return "Hierarchy";
        if (obj instanceof MetaFieldFilter)
            return "FieldFilter";
        if (obj instanceof MetaNodeFilter)
            return "NodeFilter";
        if (obj instanceof MetaAllow)
            return "Allow";
        if (obj instanceof MetaDeny)
            return "Deny";
        if (obj instanceof MetaFilterValue)
            return "DataFilterValue";
        if (obj instanceof MetaAllowNoRecords)
            return "AllowNoRecords";
        if (obj instanceof MetaDenyNoRecords)
            return "DenyNoRecords";
        if (obj instanceof MetaOtherValues)
            return "OtherValues";
        // MetaRole is named "CORole". The component-container Role, TaskRole and ActionConfigRole
        // each have their own check and name further down.
        if (obj instanceof MetaRole)
            return "CORole";
        if (obj instanceof MetaOtherRoles)
            return "OtherRoles";
        if (obj instanceof MetaDefaultValue)
            return "DefaultValue";
        if (obj instanceof WriteCOChild)
            return "WriteChild";
        if (obj instanceof WriteCORoot)
            return "WriteRoot";
        if (obj instanceof WriteCOConfig)
            return "WriteCOConfiguration";
        if (obj instanceof SearchableCOConfig)
            return "SearchableCOConfiguration";
        if (obj instanceof SearchableRoot)
            return "SearchableRoot";
        if(obj instanceof SearchableChild)
            return "SearchableChild";
        if(obj instanceof SearchableField)
            return "SearchableField";

        // Every MrmComponentInstance returns inside this block, so the nested checks only tell
        // component instances apart. A RootCo, ContainerCoView, StartPage or ExtraPage that is not
        // an MrmComponentInstance skips the block. It matches no later check and returns null. A
        // component instance that is also a Row, Section, Field or other later type gets its name
        // from this block, not from the later check.
        if (obj instanceof MrmComponentInstance) {
            if (obj instanceof RootCo) {
                return "RootCo";
            } else if (obj instanceof ContainerCoView) {
                return "ContainerCoView";
            } else if (obj instanceof StartPage) {
                return "StartPage";
            } else if (obj instanceof ExtraPage) {
                // The name is plural even though the class is singular.
                return "ExtraPages";
            } else {
                return "ComponentInstance";
            }

        }
        // Row, Section and Field are the rootco classes. They get names prefixed with "RootCo" to
        // keep them apart from the CO and view types with similar names.
        if (obj instanceof Row) {
            return "RootCoRow";
        }
        if (obj instanceof Section) {
            return "RootCoSection";
        }
        if (obj instanceof Field) {
            return "RootCoField";
        }
        if (obj instanceof Layout)
            return "ComponentContainerLayout";
        // This is the component-container Role, a different type from MetaRole, TaskRole and
        // ActionConfigRole.
        if (obj instanceof Role)
            return "ComponentContainerRole";
        if(obj instanceof Capability)
            return "ComponentContainerCapability";
        if (obj instanceof Container)
            return "ComponentContainerContainer";
        if(obj instanceof Component)
            return "ComponentContainerComponent";
        if (obj instanceof CustomCosXsd)
            return "COSCustomXsd";
        if (obj instanceof TransformationConfig)
            return "TransformationConfiguration";
        if (obj instanceof View2CO)
            return "View2CO";
        if (obj instanceof CO2View)
            return "CO2View";
        if (obj instanceof CO2CO)
            return "CO2CO";
        if (obj instanceof BE2XML)
            return "BE2XML";
        if (obj instanceof XML2BE)
            return "XML2BE";
        if (obj instanceof CVTransformation)
            return "CVTransformation";
        if (obj instanceof CVGroup)
            return "CVGroup";
        if (obj instanceof CVInput)
            return "CVInput";
        if (obj instanceof CVOutput)
            return "CVOutput";
        if (obj instanceof ViewConfig)
            return "ViewConfiguration";
        if (obj instanceof ViewField)
            return "ViewField";
        if (obj instanceof ViewChildMany)
            return "ViewChildMany";
        if (obj instanceof ViewRoot)
            return "ViewRoot";
        if (obj instanceof ViewChildOne)
            return "ViewChildOne";
        if (obj instanceof TaskConfig)
            return "TaskConfiguration";
        if (obj instanceof TaskType)
            return "TaskType";
        if (obj instanceof TaskActionConfig)
            return "TaskActionConfig";
        if (obj instanceof ActionConfigAction)
            return "ActionConfigAction";
        if (obj instanceof ActionConfigEntity)
            return "ActionConfigEntity";
        if (obj instanceof ActionConfigRole)
            return "ActionConfigRole";
        if (obj instanceof TaskTemplate)
            return "TaskTemplate";
        if (obj instanceof TaskTrigger)
            return "TaskTrigger";
        if (obj instanceof TaskRole)
            return "TaskRole";
        if (obj instanceof TaskEntity)
            return "TaskEntity";
        if (obj instanceof StartWorkflow)
            return "TaskWorkflow";
        if (obj instanceof TaskTriggerEvent)
            return "TaskEvent";
        if (obj instanceof ExtensionsConfig)
            return "ExtConfiguration";
        if (obj instanceof WSDL)
            return "WSDL";
        if (obj instanceof SOAPService)
            return "SOAPService";
        if (obj instanceof DaaSProvider)
            return "DaaSProvider";
        if (obj instanceof ExternalCall)
            return "ExternalCall";
        if (obj instanceof DbBundleConfig)
            return "DbBundleConfiguration";
        // DbBundle is named "DbResourceBundle", not after its class. DbBundleConfig, checked just
        // above, is named "DbBundleConfiguration".
        if (obj instanceof DbBundle)
            return "DbResourceBundle";
        if (obj instanceof DbBundleMapping)
            return "DbBundleMapping";
        if (obj instanceof BesMetadataBundle)
            return "BesMetadataBundle";
        if (obj instanceof InfrastructureConfig)
            return "InfrastructureConfiguration";
        if (obj instanceof ESCluster)
            return "ESCluster";
        if (obj instanceof ESNode)
            return "ESNode";
        if(obj instanceof TaskHierarchy)
            return "TaskHierarchy";
        if ( obj instanceof ActionConfigHierarchy )
            return "ActionConfigHierarchy";
        // A null result means no check matched. This happens for a type with no entry, a null obj,
        // and a column or table whose type code has no name above.
        return null;
    }


}
