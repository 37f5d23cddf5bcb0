package com.quanotro.mrm.repository.beans.schema;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.util.BooleanUtil;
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
import com.quanotro.mrm.repository.introspection.ActionConfigActionProxy;
import com.quanotro.mrm.repository.introspection.ActionConfigEntityProxy;
import com.quanotro.mrm.repository.introspection.ActionConfigHierarchyProxy;
import com.quanotro.mrm.repository.introspection.ActionConfigRoleProxy;
import com.quanotro.mrm.repository.introspection.BE2XMLProxy;
import com.quanotro.mrm.repository.introspection.BesMetadataBundleProxy;
import com.quanotro.mrm.repository.introspection.CO2COProxy;
import com.quanotro.mrm.repository.introspection.CO2ViewProxy;
import com.quanotro.mrm.repository.introspection.COChildManyProxy;
import com.quanotro.mrm.repository.introspection.COChildOneProxy;
import com.quanotro.mrm.repository.introspection.COConfigProxy;
import com.quanotro.mrm.repository.introspection.COFieldProxy;
import com.quanotro.mrm.repository.introspection.COHierarchyProxy;
import com.quanotro.mrm.repository.introspection.COHierarchyRelationshipProxy;
import com.quanotro.mrm.repository.introspection.COIconProxy;
import com.quanotro.mrm.repository.introspection.COLookupFilterProxy;
import com.quanotro.mrm.repository.introspection.COLookupProxy;
import com.quanotro.mrm.repository.introspection.CONetworkRelationshipProxy;
import com.quanotro.mrm.repository.introspection.COReferenceOneProxy;
import com.quanotro.mrm.repository.introspection.CORootProxy;
import com.quanotro.mrm.repository.introspection.CVGroupProxy;
import com.quanotro.mrm.repository.introspection.CVInputProxy;
import com.quanotro.mrm.repository.introspection.CVOutputProxy;
import com.quanotro.mrm.repository.introspection.CVTransformationProxy;
import com.quanotro.mrm.repository.introspection.CascadeUnmergeProxy;
import com.quanotro.mrm.repository.introspection.CleanseFunctionProxy;
import com.quanotro.mrm.repository.introspection.CleanseLibraryProxy;
import com.quanotro.mrm.repository.introspection.DaaSProviderProxy;
import com.quanotro.mrm.repository.introspection.DbBundleMappingProxy;
import com.quanotro.mrm.repository.introspection.DbResourceBundleProxy;
import com.quanotro.mrm.repository.introspection.DbResourceBundlesProxy;
import com.quanotro.mrm.repository.introspection.DomainConfigProxy;
import com.quanotro.mrm.repository.introspection.ESClusterProxy;
import com.quanotro.mrm.repository.introspection.ESNodeProxy;
import com.quanotro.mrm.repository.introspection.ExtensionsConfigProxy;
import com.quanotro.mrm.repository.introspection.ExternalCallProxy;
import com.quanotro.mrm.repository.introspection.ForeignKeyProxy;
import com.quanotro.mrm.repository.introspection.HmBlobProxy;
import com.quanotro.mrm.repository.introspection.HmRelationshipObjectProxy;
import com.quanotro.mrm.repository.introspection.HmRelationshipTypeProxy;
import com.quanotro.mrm.repository.introspection.HmSandboxProxy;
import com.quanotro.mrm.repository.introspection.IndexProxy;
import com.quanotro.mrm.repository.introspection.InfrastructureConfigProxy;
import com.quanotro.mrm.repository.introspection.JobGroupProxy;
import com.quanotro.mrm.repository.introspection.MappingProxy;
import com.quanotro.mrm.repository.introspection.MatchColumnProxy;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import com.quanotro.mrm.repository.introspection.MetaAllowNoRecordsProxy;
import com.quanotro.mrm.repository.introspection.MetaAllowProxy;
import com.quanotro.mrm.repository.introspection.MetaDefaultValueProxy;
import com.quanotro.mrm.repository.introspection.MetaDenyNoRecordsProxy;
import com.quanotro.mrm.repository.introspection.MetaDenyProxy;
import com.quanotro.mrm.repository.introspection.MetaFieldFilterProxy;
import com.quanotro.mrm.repository.introspection.MetaFilterValueProxy;
import com.quanotro.mrm.repository.introspection.MetaNodeFilterProxy;
import com.quanotro.mrm.repository.introspection.MetaOtherRolesProxy;
import com.quanotro.mrm.repository.introspection.MetaOtherValuesProxy;
import com.quanotro.mrm.repository.introspection.MetaRoleProxy;
import com.quanotro.mrm.repository.introspection.MrmComponentInstanceProxy;
import com.quanotro.mrm.repository.introspection.QueryDataObjectProxy;
import com.quanotro.mrm.repository.introspection.SOAPServiceProxy;
import com.quanotro.mrm.repository.introspection.SamResourceGroupProxy;
import com.quanotro.mrm.repository.introspection.SamRoleProxy;
import com.quanotro.mrm.repository.introspection.SearchableCOConfigProxy;
import com.quanotro.mrm.repository.introspection.SearchableChildProxy;
import com.quanotro.mrm.repository.introspection.SearchableFieldProxy;
import com.quanotro.mrm.repository.introspection.SearchableRootProxy;
import com.quanotro.mrm.repository.introspection.StartWorkflowProxy;
import com.quanotro.mrm.repository.introspection.TaskActionConfigProxy;
import com.quanotro.mrm.repository.introspection.TaskConfigProxy;
import com.quanotro.mrm.repository.introspection.TaskEntityProxy;
import com.quanotro.mrm.repository.introspection.TaskEventProxy;
import com.quanotro.mrm.repository.introspection.TaskHierarchyProxy;
import com.quanotro.mrm.repository.introspection.TaskRoleProxy;
import com.quanotro.mrm.repository.introspection.TaskTemplateProxy;
import com.quanotro.mrm.repository.introspection.TaskTriggerProxy;
import com.quanotro.mrm.repository.introspection.TaskTypeProxy;
import com.quanotro.mrm.repository.introspection.TransformationConfigProxy;
import com.quanotro.mrm.repository.introspection.View2COProxy;
import com.quanotro.mrm.repository.introspection.ViewChildManyProxy;
import com.quanotro.mrm.repository.introspection.ViewChildOneProxy;
import com.quanotro.mrm.repository.introspection.ViewConfigProxy;
import com.quanotro.mrm.repository.introspection.ViewFieldProxy;
import com.quanotro.mrm.repository.introspection.ViewRootProxy;
import com.quanotro.mrm.repository.introspection.WSDLProxy;
import com.quanotro.mrm.repository.introspection.WriteCOChildProxy;
import com.quanotro.mrm.repository.introspection.WriteCOConfigProxy;
import com.quanotro.mrm.repository.introspection.WriteCORootProxy;
import com.quanotro.mrm.repository.introspection.XML2BEProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.CapabilityProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.ComponentProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.ContainerCoViewProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.ContainerProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.ExtraPageProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.LayoutProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.RoleProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.StartPageProxy;
import com.quanotro.mrm.repository.introspection.e360.rootco.FieldProxy;
import com.quanotro.mrm.repository.introspection.e360.rootco.RootCoProxy;
import com.quanotro.mrm.repository.introspection.e360.rootco.RowProxy;
import com.quanotro.mrm.repository.introspection.e360.rootco.SectionProxy;

import java.io.Externalizable;

/**
 * Holds repository lookups; the method shown maps a repository bean to the data object that
 * callers read and write through.
 */
public class MrmRepository implements Externalizable {


	/**
	 * Returns the data object for the given repository object. Following
	 * class types can be passed to this function - 1> MrmSchemaObject -
	 * <ul>
	 * <li>MrmGoldenSourceSystem
	 * <li>MrmColumn
	 * <li>MrmTable
	 * <li>MrmQuery
	 * <li>HmBlob
	 * <li>HmHierarchy
	 * <li>HmProfile
	 * <li>HmPackage
	 * <li>HmColumnPackage
	 * <li>HmRelationshipType </ul> 2> DataObject
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getDataObject(Object obj) {
		// Stays null when no branch matches, so an unrecognised type, or a null argument, comes
		// back as null rather than throwing.
		Object dataObj = null;
		// Branches are tested top to bottom and the first match wins, so a type that extends or
		// implements several of the checked types gets the handling of the earliest branch. Moving
		// a branch changes what such objects resolve to.
		if (obj instanceof MrmGoldenSourceSystem) {
			// Golden source systems, columns and tables serve as their own data objects and are
			// returned unchanged.
			dataObj = obj;
		} else if (obj instanceof MrmMapping) {
			MrmMapping mapping = (MrmMapping) obj;
			// A new proxy is built on every call, so two calls for the same mapping give two
			// distinct objects.
			dataObj = new MappingProxy(mapping);

		} else if (obj instanceof MrmColumn) {
			dataObj = obj;
		} else if (obj instanceof MrmTable) {
			dataObj = obj;
		} else if (obj instanceof MrmQuery) {
			// Queries carry their data in two parts, the query itself and its SQL, and the proxy
			// is given both.
			QueryDataObjectProxy doproxy = new QueryDataObjectProxy();
			MrmQuery query = (MrmQuery) obj;
			doproxy.setRealDataObjets(query.getQuery(), query.getQuerySql());
			dataObj = doproxy;
		} else if (obj instanceof MrmMatchColumn) {
			MatchColumnProxy proxy = new MatchColumnProxy();
			proxy.setData((MrmMatchColumn) obj);
			dataObj = proxy;
		} else if (obj instanceof MrmCleanseMatchServer) {
			// The server bean's own data object is returned, not the wrapper.
			dataObj = ((MrmCleanseMatchServer) obj).getCleanseMatchServer();
		} else if (obj instanceof DataObject) {
			dataObj = obj;
		} else if (obj instanceof MrmCleanseFunction) {
			CleanseFunctionProxy functionProxy = new CleanseFunctionProxy();
			// The proxy wraps the function object held by the wrapper, not the wrapper itself.
			functionProxy.setFunction(((MrmCleanseFunction) obj).getFunction());
			dataObj = functionProxy;
		} else if (obj instanceof MrmCleanseLibrary) {
			MrmCleanseLibrary lib = (MrmCleanseLibrary) obj;
			CleanseLibraryProxy proxy = new CleanseLibraryProxy();
			// The library proxy receives the library's data object, reached through the function
			// library.
			proxy.setLibraryDataObject(lib.getFunctionLibrary().getDataObject());
			dataObj = proxy;
		} else if (obj instanceof MrmForeignKey) {
			MrmForeignKey fk = (MrmForeignKey) obj;
			ForeignKeyProxy proxy = new ForeignKeyProxy();
			// Only the first key-constraint column is passed on. The key must have at least one
			// column, since get(0) on an empty list throws.
			ReposKeyConstraintColumnDataObject column = (ReposKeyConstraintColumnDataObject) fk.getKeyConstraintColumns()
					.get(0);
			proxy.setDataObjects(fk.getKeyConstraint(), column);
			dataObj = proxy;
		} else if (obj instanceof MrmSamRole) {
			dataObj = new SamRoleProxy((MrmSamRole) obj);
		} else if (obj instanceof MrmSamResource) {
			MrmSamResource samResource = (MrmSamResource) obj;
			// Resource groups and plain resources share one wrapper type; the group indicator on
			// the stored data object decides which. A group is wrapped in a group proxy, while a
			// plain resource yields its stored data object directly.
			if (BooleanUtil.isTrue(((ReposSamResourceDataObject) samResource.getDataObject()).getGroupInd())) {
				dataObj = new SamResourceGroupProxy((MrmSamResource) obj);
			} else {
				dataObj = samResource.getDataObject();
			}
		} else if (obj instanceof MrmJobGroup) {
			dataObj = new JobGroupProxy((MrmJobGroup) obj);
		} else if (obj instanceof MrmIndex) {
			MrmIndex index = (MrmIndex) obj;
			dataObj = new IndexProxy(index);
		} else if (obj instanceof MrmMatchPathComponentFilter) {
			// The filter object held by the wrapper is the data object; no proxy is made.
			dataObj = ((MrmMatchPathComponentFilter) obj).getFilter();
		} else if (obj instanceof HmBlob) {
			HmBlob blob = (HmBlob) obj;
			dataObj = new HmBlobProxy(blob);
		} else if (obj instanceof HmHierarchy) {
			// The hierarchy, profile, package, column package, entity type and entity object
			// wrappers below all hand back the object they hold rather than a proxy.
			dataObj = ((HmHierarchy) obj).getHierarchy();
		} else if (obj instanceof HmProfile) {
			dataObj = ((HmProfile) obj).getProfile();
		} else if (obj instanceof HmPackage) {
			dataObj = ((HmPackage) obj).getHmPackage();
		} else if (obj instanceof HmColumnPackage) {
			dataObj = ((HmColumnPackage) obj).getColumnPackage();
		} else if (obj instanceof HmEntityType) {
			dataObj = ((HmEntityType) obj).getEntityType();
		} else if (obj instanceof HmRelationshipType) {
			HmRelationshipType relType = (HmRelationshipType) obj;
			dataObj = new HmRelationshipTypeProxy(relType);
		} else if (obj instanceof HmEntityObject) {
			dataObj = ((HmEntityObject) obj).getEntityObject();
		} else if (obj instanceof HmRelationshipObject) {
			HmRelationshipObject relObject = (HmRelationshipObject) obj;
			dataObj = new HmRelationshipObjectProxy(relObject);
		} else if (obj instanceof HmSandbox) {
			HmSandbox sandbox = (HmSandbox) obj;
			dataObj = new HmSandboxProxy(sandbox);
		} else if (obj instanceof MrmMatchPopulation) {
			MrmMatchPopulation population = (MrmMatchPopulation) obj;
			dataObj = population.getDataObject();
		} else if (obj instanceof CascadeUnmergeProxy) {// it already has data object
			dataObj = obj;
		} else if (obj instanceof MrmMqRule) {
			dataObj = ((MrmMqRule) obj).getDataObject();
		} else if (obj instanceof DSSubjectArea) {
			dataObj = ((DSSubjectArea) obj).getDataObject();
		} else if (obj instanceof DSTaskAssignmentConfig) {
			dataObj = ((DSTaskAssignmentConfig) obj).getDataObject();
		} else if (obj instanceof MessageTriggerSystemProxy) {
			// Like the cascade unmerge proxy, this proxy is returned unchanged.
			dataObj = obj;
		} else if (obj instanceof DSDataSecurityFilter) {
			// Unlike the neighbouring wrappers, this one exposes its data through a dedicated
			// getter.
			dataObj = ((DSDataSecurityFilter) obj).getDataSecurityFilterDataObject();
		} else if (obj instanceof COConfig) {
			// From here on, each configuration bean type is wrapped in a matching proxy, built
			// fresh on each call.
			dataObj = new COConfigProxy((COConfig) obj);
		} else if (obj instanceof COField) {
			dataObj = new COFieldProxy((COField) obj);
		} else if (obj instanceof COReferenceOne) {
			dataObj = new COReferenceOneProxy((COReferenceOne) obj);
		} else if (obj instanceof COLookupFilter) {
			dataObj = new COLookupFilterProxy((COLookupFilter) obj);
		} else if (obj instanceof COChildOne) {
			dataObj = new COChildOneProxy((COChildOne) obj);
		} else if (obj instanceof COChildMany) {
			dataObj = new COChildManyProxy((COChildMany) obj);
		} else if (obj instanceof CORoot) {
			dataObj = new CORootProxy((CORoot) obj);
		} else if (obj instanceof COIcon) {
			dataObj = new COIconProxy((COIcon) obj);
		} else if (obj instanceof COLookup) {
			dataObj = new COLookupProxy((COLookup) obj);
		} else if (obj instanceof CONetworkRelationship) {
			dataObj = new CONetworkRelationshipProxy((CONetworkRelationship) obj);
		} else if (obj instanceof COHierarchyRelationship) {
			dataObj = new COHierarchyRelationshipProxy((COHierarchyRelationship) obj);
		} else if (obj instanceof COHierarchy) {
			dataObj = new COHierarchyProxy((COHierarchy) obj);
		} else if (obj instanceof MetaFieldFilter) {
			dataObj = new MetaFieldFilterProxy((MetaFieldFilter) obj);
		} else if (obj instanceof MetaNodeFilter) {
			dataObj = new MetaNodeFilterProxy((MetaNodeFilter) obj);
		} else if (obj instanceof MetaAllow) {
			dataObj = new MetaAllowProxy((MetaAllow) obj);
		} else if (obj instanceof MetaDeny) {
			dataObj = new MetaDenyProxy((MetaDeny) obj);
		} else if (obj instanceof MetaFilterValue) {
			dataObj = new MetaFilterValueProxy((MetaFilterValue) obj);
		} else if (obj instanceof MetaAllowNoRecords) {
			dataObj = new MetaAllowNoRecordsProxy((MetaAllowNoRecords) obj);
		} else if (obj instanceof MetaDenyNoRecords) {
			dataObj = new MetaDenyNoRecordsProxy((MetaDenyNoRecords) obj);
		} else if (obj instanceof MetaOtherValues) {
			dataObj = new MetaOtherValuesProxy((MetaOtherValues) obj);
		} else if (obj instanceof MetaRole) {
			dataObj = new MetaRoleProxy((MetaRole) obj);
		} else if (obj instanceof MetaOtherRoles) {
			dataObj = new MetaOtherRolesProxy((MetaOtherRoles) obj);
		} else if (obj instanceof MetaDefaultValue) {
			dataObj = new MetaDefaultValueProxy((MetaDefaultValue) obj);
		} else if (obj instanceof WriteCOConfig) {
			dataObj = new WriteCOConfigProxy((WriteCOConfig) obj);
		} else if (obj instanceof WriteCORoot) {
			dataObj = new WriteCORootProxy((WriteCORoot) obj);
		} else if (obj instanceof WriteCOChild) {
			dataObj = new WriteCOChildProxy((WriteCOChild) obj);
		} else if (obj instanceof SearchableCOConfig) {
			dataObj = new SearchableCOConfigProxy((SearchableCOConfig) obj);
		} else if (obj instanceof SearchableRoot) {
			dataObj = new SearchableRootProxy((SearchableRoot) obj);
		} else if (obj instanceof SearchableChild) {
			dataObj = new SearchableChildProxy((SearchableChild) obj);
		} else if (obj instanceof SearchableField) {
			dataObj = new SearchableFieldProxy((SearchableField) obj);
		} else if (obj instanceof MrmComponentInstance) {
			// Component instances are split by subtype before the generic case. A subtype added
			// here must come before the else branch, or it falls through to the generic instance
			// proxy.
			if (obj instanceof RootCo) {
				dataObj = new RootCoProxy((RootCo) obj);
			} else if (obj instanceof ContainerCoView) {
				dataObj = new ContainerCoViewProxy((ContainerCoView) obj);
			} else if (obj instanceof StartPage) {
				dataObj = new StartPageProxy((StartPage) obj);
			} else if (obj instanceof ExtraPage) {
				dataObj = new ExtraPageProxy((ExtraPage) obj);
			} else {
				// Any other component instance gets the generic proxy.
				dataObj = new MrmComponentInstanceProxy((MrmComponentInstance) obj);
			}
		} else if (obj instanceof Row) {
			dataObj = new RowProxy((Row) obj);
		} else if (obj instanceof Section) {
			dataObj = new SectionProxy((Section) obj);
		} else if (obj instanceof Field) {
			dataObj = new FieldProxy((Field) obj);
		} else if (obj instanceof Layout) {
			dataObj = new LayoutProxy((Layout) obj);
		} else if (obj instanceof Role) {
			dataObj = new RoleProxy((Role) obj);
		} else if (obj instanceof Capability) {
			dataObj = new CapabilityProxy((Capability) obj);
		} else if (obj instanceof Container) {
			dataObj = new ContainerProxy((Container) obj);
		} else if (obj instanceof Component) {
			dataObj = new ComponentProxy((Component) obj);
		} else if (obj instanceof ViewField) {
			dataObj = new ViewFieldProxy((ViewField) obj);
		} else if (obj instanceof ViewChildMany) {
			dataObj = new ViewChildManyProxy((ViewChildMany) obj);
		} else if (obj instanceof ViewConfig) {
			dataObj = new ViewConfigProxy((ViewConfig) obj);
		} else if (obj instanceof ViewRoot) {
			dataObj = new ViewRootProxy((ViewRoot) obj);
		} else if (obj instanceof ViewChildOne) {
			dataObj = new ViewChildOneProxy((ViewChildOne) obj);
		} else if (obj instanceof TransformationConfig) {
			dataObj = new TransformationConfigProxy((TransformationConfig) obj);
		} else if (obj instanceof View2CO) {
			dataObj = new View2COProxy((View2CO) obj);
		} else if (obj instanceof CO2View) {
			dataObj = new CO2ViewProxy((CO2View) obj);
		} else if (obj instanceof CO2CO) {
			dataObj = new CO2COProxy((CO2CO) obj);
		} else if (obj instanceof BE2XML) {
			dataObj = new BE2XMLProxy((BE2XML) obj);
		} else if (obj instanceof XML2BE) {
			dataObj = new XML2BEProxy((XML2BE) obj);
		} else if (obj instanceof CVTransformation) {
			dataObj = new CVTransformationProxy((CVTransformation) obj);
		} else if (obj instanceof CVGroup) {
			dataObj = new CVGroupProxy((CVGroup) obj);
		} else if (obj instanceof CVInput) {
			dataObj = new CVInputProxy((CVInput) obj);
		} else if (obj instanceof CVOutput) {
			dataObj = new CVOutputProxy((CVOutput) obj);
		} else if (obj instanceof TaskConfig) {
			dataObj = new TaskConfigProxy((TaskConfig) obj);
		} else if (obj instanceof TaskType) {
			dataObj = new TaskTypeProxy((TaskType) obj);
		} else if (obj instanceof TaskActionConfig) {
			dataObj = new TaskActionConfigProxy((TaskActionConfig) obj);
		} else if (obj instanceof ActionConfigAction) {
			dataObj = new ActionConfigActionProxy((ActionConfigAction) obj);
		} else if (obj instanceof ActionConfigEntity) {
			dataObj = new ActionConfigEntityProxy((ActionConfigEntity) obj);
		} else if (obj instanceof ActionConfigHierarchy) {
			dataObj = new ActionConfigHierarchyProxy((ActionConfigHierarchy) obj);
		} else if (obj instanceof ActionConfigRole) {
			dataObj = new ActionConfigRoleProxy((ActionConfigRole) obj);
		} else if (obj instanceof TaskTemplate) {
			dataObj = new TaskTemplateProxy((TaskTemplate) obj);
		} else if (obj instanceof TaskTrigger) {
			dataObj = new TaskTriggerProxy((TaskTrigger) obj);
		} else if (obj instanceof TaskRole) {
			dataObj = new TaskRoleProxy((TaskRole) obj);
		} else if (obj instanceof TaskEntity) {
			dataObj = new TaskEntityProxy((TaskEntity) obj);
		} else if (obj instanceof TaskHierarchy) {
			dataObj = new TaskHierarchyProxy((TaskHierarchy) obj);
		} else if (obj instanceof TaskTriggerEvent) {
			dataObj = new TaskEventProxy((TaskTriggerEvent) obj);
		} else if (obj instanceof StartWorkflow) {
			dataObj = new StartWorkflowProxy((StartWorkflow) obj);
		} else if (obj instanceof ExtensionsConfig) {
			dataObj = new ExtensionsConfigProxy((ExtensionsConfig) obj);
		} else if (obj instanceof WSDL) {
			dataObj = new WSDLProxy((WSDL) obj);
		} else if (obj instanceof SOAPService) {
			dataObj = new SOAPServiceProxy((SOAPService) obj);
		} else if (obj instanceof DaaSProvider) {
			dataObj = new DaaSProviderProxy((DaaSProvider) obj);
		} else if (obj instanceof ExternalCall) {
			dataObj = new ExternalCallProxy((ExternalCall) obj);
		} else if (obj instanceof BesMetadataBundle) {
			dataObj = new BesMetadataBundleProxy((BesMetadataBundle) obj);
		} else if (obj instanceof DbBundleConfig) {
			// The bundle configuration maps to the plural bundles proxy, while a single bundle
			// maps to the singular one further down.
			dataObj = new DbResourceBundlesProxy((DbBundleConfig) obj);
		} else if (obj instanceof DbBundleMapping) {
			dataObj = new DbBundleMappingProxy((DbBundleMapping) obj);
		} else if (obj instanceof DbBundle) {
			dataObj = new DbResourceBundleProxy((DbBundle) obj);
		} else if (obj instanceof InfrastructureConfig) {
			dataObj = new InfrastructureConfigProxy((InfrastructureConfig) obj);
		} else if (obj instanceof ESCluster) {
			dataObj = new ESClusterProxy((ESCluster) obj);
		} else if (obj instanceof ESNode) {
			dataObj = new ESNodeProxy((ESNode) obj);
		} else if (obj instanceof TaskHierarchy) {
			dataObj = new TaskHierarchyProxy((TaskHierarchy) obj);
		} else if (obj instanceof ActionConfigHierarchy) {
			dataObj = new ActionConfigHierarchyProxy((ActionConfigHierarchy) obj);
		} else if (obj instanceof DomainConfig) {
			dataObj = new DomainConfigProxy((DomainConfig) obj);
		} else if (obj instanceof DataObjectProvider) {
			dataObj = ((DataObjectProvider) obj).getDataObject();
		}
		// The cast is unchecked: T is chosen by the caller, and a mismatch surfaces as a
		// ClassCastException at the caller's assignment, not here.
		return (T) dataObj;
	}


	
}
