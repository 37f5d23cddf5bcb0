/*
 * Runs lists of repository changes in two modes: validation, which sorts the list and checks each
 * change through its registered ChangeExecution with database application switched off on the
 * context, and execution, which applies each change under a rollback strategy and undoes the work
 * when a change fails. Each change is routed to an execution object by its change id, through a
 * map filled in the constructor. The runner keeps one ExecutionContext in a field:
 * validateChangeList and execute each replace it, execute can build on the one left by an earlier
 * validation, and getProgress and getContext read it. After a successful full-rollback run the
 * database is finalized by turning foreign keys back on and rebuilding package views, and a
 * validation result record can be written.
 */
package com.quanotro.mrm.repository.change;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataWrapper;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.AlterViewBuilder;
import com.torsanor.util.database.ddl.CreateViewBuilder;
import com.torsanor.util.database.ddl.DropViewBuilder;
import com.quanotro.common.ExternalMsgUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.CommonDBException;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.change.bo.AddBaseObjectColumnExecution;
import com.quanotro.mrm.repository.change.bo.AddBaseObjectExecution;
import com.quanotro.mrm.repository.change.bo.AddSystemBaseObjectColumnExecution;
import com.quanotro.mrm.repository.change.bo.AddSystemBaseObjectExecution;
import com.quanotro.mrm.repository.change.bo.AddSystemForeignKeyExecution;
import com.quanotro.mrm.repository.change.bo.DeleteBaseObject;
import com.quanotro.mrm.repository.change.bo.DeleteBaseObjectColumn;
import com.quanotro.mrm.repository.change.bo.DeleteBaseObjectColumnExecution;
import com.quanotro.mrm.repository.change.bo.DeleteBaseObjectExecution;
import com.quanotro.mrm.repository.change.bo.ModifyBaseObjectColumnExecution;
import com.quanotro.mrm.repository.change.bo.ModifyBaseObjectExecution;
import com.quanotro.mrm.repository.change.bo.fk.AddForeignKeyExecution;
import com.quanotro.mrm.repository.change.bo.fk.DeleteForeignKeyExecution;
import com.quanotro.mrm.repository.change.bo.fk.ModifyCascadeUnmergeExecution;
import com.quanotro.mrm.repository.change.bo.fk.ModifyForeignKeyExecution;
import com.quanotro.mrm.repository.change.bo.index.AddIndexExecution;
import com.quanotro.mrm.repository.change.bo.index.DeleteIndexExecution;
import com.quanotro.mrm.repository.change.bo.index.ModifyIndexExecution;
import com.quanotro.mrm.repository.change.bo.match.AddDistinctSystemExecution;
import com.quanotro.mrm.repository.change.bo.match.AddMatchColumnExecution;
import com.quanotro.mrm.repository.change.bo.match.AddMatchPathComponentExecution;
import com.quanotro.mrm.repository.change.bo.match.AddMatchPathComponentFilterExecution;
import com.quanotro.mrm.repository.change.bo.match.AddMatchRuleSet;
import com.quanotro.mrm.repository.change.bo.match.AddMatchRuleSetExecution;
import com.quanotro.mrm.repository.change.bo.match.AddPrimaryKeyMatchRuleExecution;
import com.quanotro.mrm.repository.change.bo.match.DeleteDistinctSystemExecution;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchColumnExecution;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchPathComponentExecution;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchPathComponentFilterExecution;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchRuleSetExecution;
import com.quanotro.mrm.repository.change.bo.match.DeletePrimaryKeyMatchRuleExecution;
import com.quanotro.mrm.repository.change.bo.match.ModifyDistinctSystemExecution;
import com.quanotro.mrm.repository.change.bo.match.ModifyExternalMatchTableExecution;
import com.quanotro.mrm.repository.change.bo.match.ModifyImmutableSystemExecution;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchColumnExecution;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchPathComponentExecution;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchPathComponentFilterExecution;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchRuleSet;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchRuleSetExecution;
import com.quanotro.mrm.repository.change.bo.match.ModifyPrimaryKeyMatchRuleExecution;
import com.quanotro.mrm.repository.change.bo.match.OrderMatchColumnExecution;
import com.quanotro.mrm.repository.change.bo.mt.AddMessageTriggerExecution;
import com.quanotro.mrm.repository.change.bo.mt.DeleteMessageTriggerExecution;
import com.quanotro.mrm.repository.change.bo.mt.ModifyMessageTriggerExecution;
import com.quanotro.mrm.repository.change.bo.valid.AddValidationRuleExecution;
import com.quanotro.mrm.repository.change.bo.valid.DeleteValidationRuleExecution;
import com.quanotro.mrm.repository.change.bo.valid.ModifyValidationRuleExecution;
import com.quanotro.mrm.repository.change.bo.valid.OrderValidationRuleExecution;
import com.quanotro.mrm.repository.change.cleanse.AddCleanseFunctionExecution;
import com.quanotro.mrm.repository.change.cleanse.AddCleanseLibraryExecution;
import com.quanotro.mrm.repository.change.cleanse.DeleteCleanseFunctionExecution;
import com.quanotro.mrm.repository.change.cleanse.DeleteCleanseLibraryExecution;
import com.quanotro.mrm.repository.change.cleanse.ModifyCleanseFunctionExecution;
import com.quanotro.mrm.repository.change.cleanse.ModifyCleanseLibraryExecution;
import com.quanotro.mrm.repository.change.co.AddBesMetadataBundleExecution;
import com.quanotro.mrm.repository.change.co.AddCOChildManyExecution;
import com.quanotro.mrm.repository.change.co.AddCOChildOneExecution;
import com.quanotro.mrm.repository.change.co.AddCOConfigExecution;
import com.quanotro.mrm.repository.change.co.AddCOFieldExecution;
import com.quanotro.mrm.repository.change.co.AddCOHierarchyExecution;
import com.quanotro.mrm.repository.change.co.AddCOHierarchyRelationshipExecution;
import com.quanotro.mrm.repository.change.co.AddCOIconExecution;
import com.quanotro.mrm.repository.change.co.AddCOLookupExecution;
import com.quanotro.mrm.repository.change.co.AddCOLookupFilterExecution;
import com.quanotro.mrm.repository.change.co.AddCONetworkRelationshipExecution;
import com.quanotro.mrm.repository.change.co.AddCOReferenceOneExecution;
import com.quanotro.mrm.repository.change.co.AddCORootExecution;
import com.quanotro.mrm.repository.change.co.AddComponentInstanceExecution;
import com.quanotro.mrm.repository.change.co.AddDbBundleMappingExecution;
import com.quanotro.mrm.repository.change.co.AddDbResourceBundleExecution;
import com.quanotro.mrm.repository.change.co.AddDbResourceBundlesExecution;
import com.quanotro.mrm.repository.change.co.AddMetaAllowExecution;
import com.quanotro.mrm.repository.change.co.AddMetaAllowNoRecordsExecution;
import com.quanotro.mrm.repository.change.co.AddMetaDefaultValueExecution;
import com.quanotro.mrm.repository.change.co.AddMetaDenyExecution;
import com.quanotro.mrm.repository.change.co.AddMetaDenyNoRecordsExecution;
import com.quanotro.mrm.repository.change.co.AddMetaFieldFilterExecution;
import com.quanotro.mrm.repository.change.co.AddMetaFilterValueExecution;
import com.quanotro.mrm.repository.change.co.AddMetaNodeFilterExecution;
import com.quanotro.mrm.repository.change.co.AddMetaOtherRolesExecution;
import com.quanotro.mrm.repository.change.co.AddMetaOtherValuesExecution;
import com.quanotro.mrm.repository.change.co.AddMetaRoleExecution;
import com.quanotro.mrm.repository.change.co.DeleteBesMetadataBundleExecution;
import com.quanotro.mrm.repository.change.co.DeleteCOChildManyExecution;
import com.quanotro.mrm.repository.change.co.DeleteCOChildOneExecution;
import com.quanotro.mrm.repository.change.co.DeleteCOConfigExecution;
import com.quanotro.mrm.repository.change.co.DeleteCOFieldExecution;
import com.quanotro.mrm.repository.change.co.DeleteCOHierarchyExecution;
import com.quanotro.mrm.repository.change.co.DeleteCOHierarchyRelationshipExecution;
import com.quanotro.mrm.repository.change.co.DeleteCOIconExecution;
import com.quanotro.mrm.repository.change.co.DeleteCOLookupExecution;
import com.quanotro.mrm.repository.change.co.DeleteCOLookupFilterExecution;
import com.quanotro.mrm.repository.change.co.DeleteCONetworkRelationshipExecution;
import com.quanotro.mrm.repository.change.co.DeleteCOReferenceOneExecution;
import com.quanotro.mrm.repository.change.co.DeleteCORootExecution;
import com.quanotro.mrm.repository.change.co.DeleteComponentInstanceExecution;
import com.quanotro.mrm.repository.change.co.DeleteDbBundleMappingExecution;
import com.quanotro.mrm.repository.change.co.DeleteDbResourceBundleExecution;
import com.quanotro.mrm.repository.change.co.DeleteDbResourceBundlesExecution;
import com.quanotro.mrm.repository.change.co.DeleteMetaAllowExecution;
import com.quanotro.mrm.repository.change.co.DeleteMetaAllowNoRecordsExecution;
import com.quanotro.mrm.repository.change.co.DeleteMetaDefaultValueExecution;
import com.quanotro.mrm.repository.change.co.DeleteMetaDenyExecution;
import com.quanotro.mrm.repository.change.co.DeleteMetaDenyNoRecordsExecution;
import com.quanotro.mrm.repository.change.co.DeleteMetaFieldFilterExecution;
import com.quanotro.mrm.repository.change.co.DeleteMetaFilterValueExecution;
import com.quanotro.mrm.repository.change.co.DeleteMetaNodeFilterExecution;
import com.quanotro.mrm.repository.change.co.DeleteMetaOtherRolesExecution;
import com.quanotro.mrm.repository.change.co.DeleteMetaOtherValuesExecution;
import com.quanotro.mrm.repository.change.co.DeleteMetaRoleExecution;
import com.quanotro.mrm.repository.change.co.ModifyBesMetadataBundleExecution;
import com.quanotro.mrm.repository.change.co.ModifyCOChildManyExecution;
import com.quanotro.mrm.repository.change.co.ModifyCOChildOneExecution;
import com.quanotro.mrm.repository.change.co.ModifyCOConfigExecution;
import com.quanotro.mrm.repository.change.co.ModifyCOFieldExecution;
import com.quanotro.mrm.repository.change.co.ModifyCOHierarchyExecution;
import com.quanotro.mrm.repository.change.co.ModifyCOHierarchyRelationshipExecution;
import com.quanotro.mrm.repository.change.co.ModifyCOIconExecution;
import com.quanotro.mrm.repository.change.co.ModifyCOLookupExecution;
import com.quanotro.mrm.repository.change.co.ModifyCOLookupFilterExecution;
import com.quanotro.mrm.repository.change.co.ModifyCONetworkRelationshipExecution;
import com.quanotro.mrm.repository.change.co.ModifyCOReferenceOneExecution;
import com.quanotro.mrm.repository.change.co.ModifyCORootExecution;
import com.quanotro.mrm.repository.change.co.ModifyComponentInstanceExecution;
import com.quanotro.mrm.repository.change.co.ModifyDbBundleMappingExecution;
import com.quanotro.mrm.repository.change.co.ModifyDbResourceBundleExecution;
import com.quanotro.mrm.repository.change.co.ModifyDbResourceBundlesExecution;
import com.quanotro.mrm.repository.change.co.ModifyMetaAllowExecution;
import com.quanotro.mrm.repository.change.co.ModifyMetaAllowNoRecordsExecution;
import com.quanotro.mrm.repository.change.co.ModifyMetaDefaultValueExecution;
import com.quanotro.mrm.repository.change.co.ModifyMetaDenyExecution;
import com.quanotro.mrm.repository.change.co.ModifyMetaDenyNoRecordsExecution;
import com.quanotro.mrm.repository.change.co.ModifyMetaFieldFilterExecution;
import com.quanotro.mrm.repository.change.co.ModifyMetaFilterValueExecution;
import com.quanotro.mrm.repository.change.co.ModifyMetaNodeFilterExecution;
import com.quanotro.mrm.repository.change.co.ModifyMetaOtherRolesExecution;
import com.quanotro.mrm.repository.change.co.ModifyMetaOtherValuesExecution;
import com.quanotro.mrm.repository.change.co.ModifyMetaRoleExecution;
import com.quanotro.mrm.repository.change.co.OrderCOChildExecution;
import com.quanotro.mrm.repository.change.co.OrderCOFieldExecution;
import com.quanotro.mrm.repository.change.column.DeleteColumn;
import com.quanotro.mrm.repository.change.column.ModifyColumnExecution;
import com.quanotro.mrm.repository.change.column.OrderColumnExecution;
import com.quanotro.mrm.repository.change.coview.AddViewChildManyExecution;
import com.quanotro.mrm.repository.change.coview.AddViewChildOneExecution;
import com.quanotro.mrm.repository.change.coview.AddViewConfigExecution;
import com.quanotro.mrm.repository.change.coview.AddViewFieldExecution;
import com.quanotro.mrm.repository.change.coview.AddViewRootExecution;
import com.quanotro.mrm.repository.change.coview.DeleteViewChildManyExecution;
import com.quanotro.mrm.repository.change.coview.DeleteViewChildOneExecution;
import com.quanotro.mrm.repository.change.coview.DeleteViewConfigExecution;
import com.quanotro.mrm.repository.change.coview.DeleteViewFieldExecution;
import com.quanotro.mrm.repository.change.coview.DeleteViewRootExecution;
import com.quanotro.mrm.repository.change.coview.ModifyViewChildManyExecution;
import com.quanotro.mrm.repository.change.coview.ModifyViewChildOneExecution;
import com.quanotro.mrm.repository.change.coview.ModifyViewConfigExecution;
import com.quanotro.mrm.repository.change.coview.ModifyViewFieldExecution;
import com.quanotro.mrm.repository.change.coview.ModifyViewRootExecution;
import com.quanotro.mrm.repository.change.coview.OrderViewChildExecution;
import com.quanotro.mrm.repository.change.coview.OrderViewFieldExecution;
import com.quanotro.mrm.repository.change.coview.transform.AddBE2XMLExecution;
import com.quanotro.mrm.repository.change.coview.transform.AddCO2COExecution;
import com.quanotro.mrm.repository.change.coview.transform.AddCO2ViewExecution;
import com.quanotro.mrm.repository.change.coview.transform.AddCVGroupExecution;
import com.quanotro.mrm.repository.change.coview.transform.AddCVInputExecution;
import com.quanotro.mrm.repository.change.coview.transform.AddCVOutputExecution;
import com.quanotro.mrm.repository.change.coview.transform.AddCVTransformationExecution;
import com.quanotro.mrm.repository.change.coview.transform.AddTransformationConfigExecution;
import com.quanotro.mrm.repository.change.coview.transform.AddView2COExecution;
import com.quanotro.mrm.repository.change.coview.transform.AddXML2BEExecution;
import com.quanotro.mrm.repository.change.coview.transform.DeleteBE2XMLExecution;
import com.quanotro.mrm.repository.change.coview.transform.DeleteCO2COExecution;
import com.quanotro.mrm.repository.change.coview.transform.DeleteCO2ViewExecution;
import com.quanotro.mrm.repository.change.coview.transform.DeleteCVGroupExecution;
import com.quanotro.mrm.repository.change.coview.transform.DeleteCVInputExecution;
import com.quanotro.mrm.repository.change.coview.transform.DeleteCVOutputExecution;
import com.quanotro.mrm.repository.change.coview.transform.DeleteCVTransformationExecution;
import com.quanotro.mrm.repository.change.coview.transform.DeleteTransformationConfigExecution;
import com.quanotro.mrm.repository.change.coview.transform.DeleteView2COExecution;
import com.quanotro.mrm.repository.change.coview.transform.DeleteXML2BEExecution;
import com.quanotro.mrm.repository.change.coview.transform.ModifyBE2XMLExecution;
import com.quanotro.mrm.repository.change.coview.transform.ModifyCO2COExecution;
import com.quanotro.mrm.repository.change.coview.transform.ModifyCO2ViewExecution;
import com.quanotro.mrm.repository.change.coview.transform.ModifyCVGroupExecution;
import com.quanotro.mrm.repository.change.coview.transform.ModifyCVInputExecution;
import com.quanotro.mrm.repository.change.coview.transform.ModifyCVOutputExecution;
import com.quanotro.mrm.repository.change.coview.transform.ModifyCVTransformationExecution;
import com.quanotro.mrm.repository.change.coview.transform.ModifyTransformationConfigExecution;
import com.quanotro.mrm.repository.change.coview.transform.ModifyView2COExecution;
import com.quanotro.mrm.repository.change.coview.transform.ModifyXML2BEExecution;
import com.quanotro.mrm.repository.change.dependentobject.AddDependentObject;
import com.quanotro.mrm.repository.change.dependentobject.AddDependentObjectColumn;
import com.quanotro.mrm.repository.change.dependentobject.AddDependentObjectColumnExecution;
import com.quanotro.mrm.repository.change.dependentobject.AddDependentObjectExecution;
import com.quanotro.mrm.repository.change.dependentobject.DeleteDependentObject;
import com.quanotro.mrm.repository.change.dependentobject.DeleteDependentObjectColumn;
import com.quanotro.mrm.repository.change.dependentobject.DeleteDependentObjectColumnExecution;
import com.quanotro.mrm.repository.change.dependentobject.DeleteDependentObjectExecution;
import com.quanotro.mrm.repository.change.dependentobject.ModifyDependentObject;
import com.quanotro.mrm.repository.change.dependentobject.ModifyDependentObjectColumn;
import com.quanotro.mrm.repository.change.dependentobject.ModifyDependentObjectColumnExecution;
import com.quanotro.mrm.repository.change.dependentobject.ModifyDependentObjectExecution;
import com.quanotro.mrm.repository.change.domain.AddDomainConfigExecution;
import com.quanotro.mrm.repository.change.domain.DeleteDomainConfigExecution;
import com.quanotro.mrm.repository.change.domain.ModifyDomainConfigExecution;
import com.quanotro.mrm.repository.change.ds.AddDataSecurityFilterExecution;
import com.quanotro.mrm.repository.change.ds.AddSubjectAreaExecution;
import com.quanotro.mrm.repository.change.ds.AddTaskAssignmentConfExecution;
import com.quanotro.mrm.repository.change.ds.DeleteDataSecurityFilterExecution;
import com.quanotro.mrm.repository.change.ds.DeleteSubjectAreaExecution;
import com.quanotro.mrm.repository.change.ds.DeleteTaskAssignmentConfExecution;
import com.quanotro.mrm.repository.change.ds.ModifySubjectAreaExecution;
import com.quanotro.mrm.repository.change.ds.ModifyTaskAssignmentConfExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddComponentContainerCapabilityExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddComponentContainerComponentExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddComponentContainerContainerExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddComponentContainerLayoutExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddComponentContainerRoleExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddContainerCoViewExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddExtraPageExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddStartPageExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteComponentContainerCapabilityExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteComponentContainerComponentExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteComponentContainerContainerExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteComponentContainerLayoutExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteComponentContainerRoleExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteContainerCoViewExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteExtraPageExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteStartPageExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.ModifyComponentContainerCapabilityExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.ModifyComponentContainerComponentExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.ModifyComponentContainerContainerExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.ModifyComponentContainerLayoutExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.ModifyComponentContainerRoleExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.ModifyContainerCoViewExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.ModifyExtraPageExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.ModifyStartPageExecution;
import com.quanotro.mrm.repository.change.e360.componentcontainer.OrderComponentContainerComponentExecution;
import com.quanotro.mrm.repository.change.e360.rootco.AddRootCoExecution;
import com.quanotro.mrm.repository.change.e360.rootco.AddRootCoFieldExecution;
import com.quanotro.mrm.repository.change.e360.rootco.AddRootCoRowExecution;
import com.quanotro.mrm.repository.change.e360.rootco.AddRootCoSectionExecution;
import com.quanotro.mrm.repository.change.e360.rootco.DeleteRootCoExecution;
import com.quanotro.mrm.repository.change.e360.rootco.DeleteRootCoFieldExecution;
import com.quanotro.mrm.repository.change.e360.rootco.DeleteRootCoRowExecution;
import com.quanotro.mrm.repository.change.e360.rootco.DeleteRootCoSectionExecution;
import com.quanotro.mrm.repository.change.e360.rootco.ModifyRootCoExecution;
import com.quanotro.mrm.repository.change.e360.rootco.ModifyRootCoFieldExecution;
import com.quanotro.mrm.repository.change.e360.rootco.ModifyRootCoRowExecution;
import com.quanotro.mrm.repository.change.e360.rootco.ModifyRootCoSectionExecution;
import com.quanotro.mrm.repository.change.e360.rootco.OrderRootCoFieldExecution;
import com.quanotro.mrm.repository.change.e360.rootco.OrderRootCoRowExecution;
import com.quanotro.mrm.repository.change.e360.rootco.OrderRootCoSectionExecution;
import com.quanotro.mrm.repository.change.extensions.AddDaaSProviderExecution;
import com.quanotro.mrm.repository.change.extensions.AddExtensionsConfigExecution;
import com.quanotro.mrm.repository.change.extensions.AddExternalCallExecution;
import com.quanotro.mrm.repository.change.extensions.AddSOAPServiceExecution;
import com.quanotro.mrm.repository.change.extensions.AddWSDLExecution;
import com.quanotro.mrm.repository.change.extensions.DeleteDaaSProviderExecution;
import com.quanotro.mrm.repository.change.extensions.DeleteExtensionsConfigExecution;
import com.quanotro.mrm.repository.change.extensions.DeleteExternalCallExecution;
import com.quanotro.mrm.repository.change.extensions.DeleteSOAPServiceExecution;
import com.quanotro.mrm.repository.change.extensions.DeleteWSDLExecution;
import com.quanotro.mrm.repository.change.extensions.ModifyDaaSProviderExecution;
import com.quanotro.mrm.repository.change.extensions.ModifyExtensionsConfigExecution;
import com.quanotro.mrm.repository.change.extensions.ModifyExternalCallExecution;
import com.quanotro.mrm.repository.change.extensions.ModifySOAPServiceExecution;
import com.quanotro.mrm.repository.change.extensions.ModifyWSDLExecution;
import com.quanotro.mrm.repository.change.global.AddMatchPopulationExecution;
import com.quanotro.mrm.repository.change.global.ModifyMatchPopulationExecution;
import com.quanotro.mrm.repository.change.hm.AddHmBlobExecution;
import com.quanotro.mrm.repository.change.hm.AddHmColumnPackageExecution;
import com.quanotro.mrm.repository.change.hm.AddHmEntityObjectExecution;
import com.quanotro.mrm.repository.change.hm.AddHmEntityTypeExecution;
import com.quanotro.mrm.repository.change.hm.AddHmHierarchyExecution;
import com.quanotro.mrm.repository.change.hm.AddHmPackageExecution;
import com.quanotro.mrm.repository.change.hm.AddHmProfileExecution;
import com.quanotro.mrm.repository.change.hm.AddHmRelationshipObjectExecution;
import com.quanotro.mrm.repository.change.hm.AddHmRelationshipTypeExecution;
import com.quanotro.mrm.repository.change.hm.AddHmSandboxExecution;
import com.quanotro.mrm.repository.change.hm.DeleteHmBlobExecution;
import com.quanotro.mrm.repository.change.hm.DeleteHmColumnPackageExecution;
import com.quanotro.mrm.repository.change.hm.DeleteHmEntityTypeExecution;
import com.quanotro.mrm.repository.change.hm.DeleteHmHierarchyExecution;
import com.quanotro.mrm.repository.change.hm.DeleteHmPackageExecution;
import com.quanotro.mrm.repository.change.hm.DeleteHmProfileExecution;
import com.quanotro.mrm.repository.change.hm.DeleteHmRelationshipTypeExecution;
import com.quanotro.mrm.repository.change.hm.DeleteHmSandboxExecution;
import com.quanotro.mrm.repository.change.hm.ModifyHmBlobExecution;
import com.quanotro.mrm.repository.change.hm.ModifyHmColumnPackageExecution;
import com.quanotro.mrm.repository.change.hm.ModifyHmEntityObjectExecution;
import com.quanotro.mrm.repository.change.hm.ModifyHmEntityTypeExecution;
import com.quanotro.mrm.repository.change.hm.ModifyHmHierarchyExecution;
import com.quanotro.mrm.repository.change.hm.ModifyHmProfileExecution;
import com.quanotro.mrm.repository.change.hm.ModifyHmRelationshipTypeExecution;
import com.quanotro.mrm.repository.change.hm.ModifyHmSandboxExecution;
import com.quanotro.mrm.repository.change.hm.RevertHmEntityObjectExecution;
import com.quanotro.mrm.repository.change.hm.RevertHmRelationshipObjectExecution;
import com.quanotro.mrm.repository.change.infrastructure.AddEsClusterExecution;
import com.quanotro.mrm.repository.change.infrastructure.AddEsNodeExecution;
import com.quanotro.mrm.repository.change.infrastructure.AddInfrastructureConfigExecution;
import com.quanotro.mrm.repository.change.infrastructure.DeleteEsClusterExecution;
import com.quanotro.mrm.repository.change.infrastructure.DeleteEsNodeExecution;
import com.quanotro.mrm.repository.change.infrastructure.DeleteInfrastructureConfigExecution;
import com.quanotro.mrm.repository.change.infrastructure.ModifyEsClusterExecution;
import com.quanotro.mrm.repository.change.infrastructure.ModifyEsNodeExecution;
import com.quanotro.mrm.repository.change.infrastructure.ModifyInfrastructureConfigExecution;
import com.quanotro.mrm.repository.change.jobgroup.AddBatchGroupExecution;
import com.quanotro.mrm.repository.change.jobgroup.DeleteBatchGroupExecution;
import com.quanotro.mrm.repository.change.jobgroup.ModifyBatchGroupExecution;
import com.quanotro.mrm.repository.change.landing.AddLandingTableColumnExecution;
import com.quanotro.mrm.repository.change.landing.AddLandingTableExecution;
import com.quanotro.mrm.repository.change.landing.DeleteLandingTableColumnExecution;
import com.quanotro.mrm.repository.change.landing.DeleteLandingTableExecution;
import com.quanotro.mrm.repository.change.landing.ModifyLandingTableColumnExecution;
import com.quanotro.mrm.repository.change.landing.ModifyLandingTableExecution;
import com.quanotro.mrm.repository.change.mapping.AddMappingExecution;
import com.quanotro.mrm.repository.change.mapping.DeleteMappingExecution;
import com.quanotro.mrm.repository.change.mapping.ModifyMappingExecution;
import com.quanotro.mrm.repository.change.mrmpackage.AddPackageExecution;
import com.quanotro.mrm.repository.change.mrmpackage.AddSystemPackageExecution;
import com.quanotro.mrm.repository.change.mrmpackage.DeletePackageExecution;
import com.quanotro.mrm.repository.change.mrmpackage.ModifyPackageColumnExecution;
import com.quanotro.mrm.repository.change.mrmpackage.ModifyPackageExecution;
import com.quanotro.mrm.repository.change.optimization.DeleteBaseObjectOptimizationHandler;
import com.quanotro.mrm.repository.change.optimization.DeleteColumnOptimizationHandler;
import com.quanotro.mrm.repository.change.optimization.DeleteStagingTableOptimizationHandler;
import com.quanotro.mrm.repository.change.optimization.OptimizationHandler;
import com.quanotro.mrm.repository.change.optimization.OptimizationHandlerContext;
import com.quanotro.mrm.repository.change.query.AddQueryExecution;
import com.quanotro.mrm.repository.change.query.DeleteQueryExecution;
import com.quanotro.mrm.repository.change.query.ModifyQueryExecution;
import com.quanotro.mrm.repository.change.queryGroup.AddQueryGroupExecution;
import com.quanotro.mrm.repository.change.queryGroup.DeleteQueryGroupExecution;
import com.quanotro.mrm.repository.change.queryGroup.ModifyQueryGroupExecution;
import com.quanotro.mrm.repository.change.sam.AddResourceGroupExecution;
import com.quanotro.mrm.repository.change.sam.AddRoleExecution;
import com.quanotro.mrm.repository.change.sam.AddSecureResourceExecution;
import com.quanotro.mrm.repository.change.sam.DeleteResourceGroupExecution;
import com.quanotro.mrm.repository.change.sam.DeleteRoleExecution;
import com.quanotro.mrm.repository.change.sam.DeleteSecureResourceExecution;
import com.quanotro.mrm.repository.change.sam.ModifyResourceGroupExecution;
import com.quanotro.mrm.repository.change.sam.ModifyRoleExecution;
import com.quanotro.mrm.repository.change.search.AddSearchableCOConfigExecution;
import com.quanotro.mrm.repository.change.search.AddSearchableChildExecution;
import com.quanotro.mrm.repository.change.search.AddSearchableFieldExecution;
import com.quanotro.mrm.repository.change.search.AddSearchableRootExecution;
import com.quanotro.mrm.repository.change.search.DeleteSearchableCOConfigExecution;
import com.quanotro.mrm.repository.change.search.DeleteSearchableChildExecution;
import com.quanotro.mrm.repository.change.search.DeleteSearchableFieldExecution;
import com.quanotro.mrm.repository.change.search.DeleteSearchableRootExecution;
import com.quanotro.mrm.repository.change.search.ModifySearchableCOConfigExecution;
import com.quanotro.mrm.repository.change.search.ModifySearchableChildExecution;
import com.quanotro.mrm.repository.change.search.ModifySearchableFieldExecution;
import com.quanotro.mrm.repository.change.search.ModifySearchableRootExecution;
import com.quanotro.mrm.repository.change.staging.AddStagingTableColumnExecution;
import com.quanotro.mrm.repository.change.staging.AddStagingTableExecution;
import com.quanotro.mrm.repository.change.staging.DeleteStagingTable;
import com.quanotro.mrm.repository.change.staging.DeleteStagingTableColumn;
import com.quanotro.mrm.repository.change.staging.DeleteStagingTableColumnExecution;
import com.quanotro.mrm.repository.change.staging.DeleteStagingTableExecution;
import com.quanotro.mrm.repository.change.staging.ModifyStagingTableColumnExecution;
import com.quanotro.mrm.repository.change.staging.ModifyStagingTableExecution;
import com.quanotro.mrm.repository.change.systemTable.AddSystemTableExecution;
import com.quanotro.mrm.repository.change.task.AddActionConfigActionExecution;
import com.quanotro.mrm.repository.change.task.AddActionConfigEntityExecution;
import com.quanotro.mrm.repository.change.task.AddActionConfigHierarchyExecution;
import com.quanotro.mrm.repository.change.task.AddActionConfigRoleExecution;
import com.quanotro.mrm.repository.change.task.AddStartWorkflowExecution;
import com.quanotro.mrm.repository.change.task.AddTaskActionConfigExecution;
import com.quanotro.mrm.repository.change.task.AddTaskConfigExecution;
import com.quanotro.mrm.repository.change.task.AddTaskEntityExecution;
import com.quanotro.mrm.repository.change.task.AddTaskEventExecution;
import com.quanotro.mrm.repository.change.task.AddTaskHierarchyExecution;
import com.quanotro.mrm.repository.change.task.AddTaskRoleExecution;
import com.quanotro.mrm.repository.change.task.AddTaskTemplateExecution;
import com.quanotro.mrm.repository.change.task.AddTaskTriggerExecution;
import com.quanotro.mrm.repository.change.task.AddTaskTypeExecution;
import com.quanotro.mrm.repository.change.task.DeleteActionConfigActionExecution;
import com.quanotro.mrm.repository.change.task.DeleteActionConfigEntityExecution;
import com.quanotro.mrm.repository.change.task.DeleteActionConfigHierarchyExecution;
import com.quanotro.mrm.repository.change.task.DeleteActionConfigRoleExecution;
import com.quanotro.mrm.repository.change.task.DeleteStartWorkflowExecution;
import com.quanotro.mrm.repository.change.task.DeleteTaskActionConfigExecution;
import com.quanotro.mrm.repository.change.task.DeleteTaskConfigExecution;
import com.quanotro.mrm.repository.change.task.DeleteTaskEntityExecution;
import com.quanotro.mrm.repository.change.task.DeleteTaskEventExecution;
import com.quanotro.mrm.repository.change.task.DeleteTaskHierarchyExecution;
import com.quanotro.mrm.repository.change.task.DeleteTaskRoleExecution;
import com.quanotro.mrm.repository.change.task.DeleteTaskTemplateExecution;
import com.quanotro.mrm.repository.change.task.DeleteTaskTriggerExecution;
import com.quanotro.mrm.repository.change.task.DeleteTaskTypeExecution;
import com.quanotro.mrm.repository.change.task.ModifyActionConfigActionExecution;
import com.quanotro.mrm.repository.change.task.ModifyActionConfigEntityExecution;
import com.quanotro.mrm.repository.change.task.ModifyActionConfigHierarchyExecution;
import com.quanotro.mrm.repository.change.task.ModifyActionConfigRoleExecution;
import com.quanotro.mrm.repository.change.task.ModifyStartWorkflowExecution;
import com.quanotro.mrm.repository.change.task.ModifyTaskActionConfigExecution;
import com.quanotro.mrm.repository.change.task.ModifyTaskConfigExecution;
import com.quanotro.mrm.repository.change.task.ModifyTaskEntityExecution;
import com.quanotro.mrm.repository.change.task.ModifyTaskEventExecution;
import com.quanotro.mrm.repository.change.task.ModifyTaskHierarchyExecution;
import com.quanotro.mrm.repository.change.task.ModifyTaskRoleExecution;
import com.quanotro.mrm.repository.change.task.ModifyTaskTemplateExecution;
import com.quanotro.mrm.repository.change.task.ModifyTaskTriggerExecution;
import com.quanotro.mrm.repository.change.task.ModifyTaskTypeExecution;
import com.quanotro.mrm.repository.change.trust.AddSystemExecution;
import com.quanotro.mrm.repository.change.trust.DeleteSystemExecution;
import com.quanotro.mrm.repository.change.trust.ModifySystemColumnTrustExecution;
import com.quanotro.mrm.repository.change.trust.ModifySystemExecution;
import com.quanotro.mrm.repository.change.writeco.AddWriteCOChildExecution;
import com.quanotro.mrm.repository.change.writeco.AddWriteCOConfigExecution;
import com.quanotro.mrm.repository.change.writeco.AddWriteCORootExecution;
import com.quanotro.mrm.repository.change.writeco.DeleteWriteCOChildExecution;
import com.quanotro.mrm.repository.change.writeco.DeleteWriteCOConfigExecution;
import com.quanotro.mrm.repository.change.writeco.DeleteWriteCORootExecution;
import com.quanotro.mrm.repository.change.writeco.ModifyWriteCOChildExecution;
import com.quanotro.mrm.repository.change.writeco.ModifyWriteCOConfigExecution;
import com.quanotro.mrm.repository.change.writeco.ModifyWriteCORootExecution;
import com.quanotro.mrm.repository.ejbs.AdminRepositoryInternal;
import com.quanotro.mrm.repository.ejbs.AdminRepositoryInternalImpl;
import com.quanotro.mrm.repository.ejbs.DomainValidationService;
import com.quanotro.mrm.repository.ejbs.RepositoryLogging;
import com.quanotro.mrm.repository.ejbs.RepositoryLoggingEjb;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.runtime.changes.MetTransactionContext;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.builder.QueryBuilder;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.io.StringReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Change list runner.
 */
public class ChangeListRunner {
    /**
     * Read once, when the class is loaded, from AppProperties under the key made of this class's
     * full name plus ".OPTIMIZATION_ENABLED", with false as the default. While it is false,
     * optimizeChangeList returns at once and OPTIMIZATION_HANDLERS is never looked at. Because the
     * value sits in a static final field, changing the property has no effect on a class that is
     * already loaded.
     */
    private static final boolean OPTIMIZATION_ENABLED = AppProperties.getInstance().getBooleanProperty(
            ChangeListRunner.class.getName() + '.' + "OPTIMIZATION_ENABLED", false);
    private static final Logger LOGGER = Logger.getLogger(ChangeListRunner.class);
    /**
     * Strategy under which the whole run is one single transaction on the wrapped connection,
     * bracketed by prepareDatabase and finalizeDatabase. Any failure rolls the transaction back
     * and then runs compensation for physical changes. The short execute overload always passes
     * this strategy.
     */
    public static final String ROLLBACK_FULL = "FULL_ROLLBACK";
    /**
     * Strategy under which each change, and each post-processor, gets its own single transaction
     * that is ended as soon as it succeeds. A failure therefore leaves the earlier steps in place,
     * which execute reports as general.partialRollback when the failing change is not the first
     * one. execute compares the strategy string with equals, so a string that matches neither
     * constant starts no single transaction at all.
     */
    public static final String ROLLBACK_LAST = "ROLLBACK_TO_LAST_CHANGE";
    /**
     * Keyed by ChangeExecution.getChangeId() and looked up with Change.getChangeId(), so both must
     * produce the same id for a change to be found. A miss is reported as executionClassNotFound.
     * Since this is a HashMap filled with put, a second execution registered under the same id
     * silently replaces the first.
     */
    private Map<String, ChangeExecution> changeExecutionMap = new HashMap<String, ChangeExecution>();
    /**
     * Null until validateChangeList, execute or setContext assigns it. validateChange,
     * preValidateChange and the per-change execute call methods on it directly, so calling them
     * before a context exists throws NullPointerException. The field keeps pointing at the last
     * context even after that context has been closed.
     */
    private ExecutionContext context = null;
    /**
     * Maps an exact change class to its optimization handler. The lookup in optimizeChangeList
     * uses change.getClass(), so a subclass of a registered class gets no handler. The map is
     * static and shared by all runners, and it is filled only by the static block below.
     */
    private static final Map<Class<? extends Change>, OptimizationHandler> OPTIMIZATION_HANDLERS = new HashMap<>();
    /**
     * Forward offset added to the creation time of the validation result, to cover a time difference between
     * the application server and the DB server.
     */
    public static final long DEFAULT_FORWARD_OFFSET = 5000;
    /** Max forwarding offset */
    public static final long MAX_FORWARD_OFFSET = 10000;

    static {
        // A single DeleteColumnOptimizationHandler instance serves all three column-deleting
        // change classes. All of them are therefore processed by the same object against the same
        // OptimizationHandlerContext, which holds the shared deletedColumns map.
        DeleteColumnOptimizationHandler deleteColumnOptimizationHandler = new DeleteColumnOptimizationHandler();
        OPTIMIZATION_HANDLERS.put(DeleteColumn.class, deleteColumnOptimizationHandler);
        OPTIMIZATION_HANDLERS.put(DeleteBaseObjectColumn.class, deleteColumnOptimizationHandler);
        OPTIMIZATION_HANDLERS.put(DeleteStagingTableColumn.class, deleteColumnOptimizationHandler);
        // Table-level deletions (staging tables and base objects) get their own handlers. What
        // these record in deletedTables is read after the handler pass, where it marks any
        // recorded column deletions on those tables.
        OPTIMIZATION_HANDLERS.put(DeleteStagingTable.class, new DeleteStagingTableOptimizationHandler());
        OPTIMIZATION_HANDLERS.put(DeleteBaseObject.class, new DeleteBaseObjectOptimizationHandler());
    }

    /**
     * Builds a fresh instance of every known ChangeExecution for this runner. Because lookup goes
     * through the id-keyed map, the order of registration matters only when two executions report
     * the same id; in that case the later one wins.
     */
    public ChangeListRunner() {
        // all changes
        addChangeExecution(new AddSystemBaseObjectExecution());
        // To support a new kind of change, its execution must be registered in this constructor.
        // Without that, validateChange and execute both fail the change with
        // executionClassNotFound before any validation or apply takes place.
        addChangeExecution(new AddSystemBaseObjectColumnExecution());
        addChangeExecution(new AddSystemPackageExecution());
        addChangeExecution(new AddSystemForeignKeyExecution());
        addChangeExecution(new AddSystemExecution());
        addChangeExecution(new ModifySystemExecution());
        addChangeExecution(new DeleteSystemExecution());
        addChangeExecution(new AddBaseObjectExecution());
        addChangeExecution(new DeleteBaseObjectExecution());
        addChangeExecution(new ModifyBaseObjectExecution());
        addChangeExecution(new AddBaseObjectColumnExecution());
        addChangeExecution(new DeleteBaseObjectColumnExecution());
        addChangeExecution(new ModifyBaseObjectColumnExecution());
        addChangeExecution(new AddForeignKeyExecution());
        addChangeExecution(new DeleteForeignKeyExecution());
        addChangeExecution(new ModifyForeignKeyExecution());
        addChangeExecution(new ModifyCascadeUnmergeExecution());
        addChangeExecution(new AddQueryGroupExecution());
        addChangeExecution(new ModifyQueryGroupExecution());
        addChangeExecution(new DeleteQueryGroupExecution());
        addChangeExecution(new AddQueryExecution());
        addChangeExecution(new ModifyQueryExecution());
        addChangeExecution(new DeleteQueryExecution());
        addChangeExecution(new AddCleanseFunctionExecution());
        addChangeExecution(new ModifyCleanseFunctionExecution());
        addChangeExecution(new DeleteCleanseFunctionExecution());
        addChangeExecution(new AddCleanseLibraryExecution());
        addChangeExecution(new ModifyCleanseLibraryExecution());
        addChangeExecution(new DeleteCleanseLibraryExecution());
        addChangeExecution(new AddLandingTableExecution());
        addChangeExecution(new ModifyLandingTableExecution());
        addChangeExecution(new DeleteLandingTableExecution());
        addChangeExecution(new AddLandingTableColumnExecution());
        addChangeExecution(new ModifyLandingTableColumnExecution());
        addChangeExecution(new DeleteLandingTableColumnExecution());
        addChangeExecution(new AddMatchPathComponentExecution());
        addChangeExecution(new ModifyMatchPathComponentExecution());
        addChangeExecution(new DeleteMatchPathComponentExecution());
        addChangeExecution(new AddMatchPathComponentFilterExecution());
        addChangeExecution(new ModifyMatchPathComponentFilterExecution());
        addChangeExecution(new DeleteMatchPathComponentFilterExecution());
        addChangeExecution(new AddMatchColumnExecution());
        addChangeExecution(new ModifyMatchColumnExecution());
        addChangeExecution(new DeleteMatchColumnExecution());
        addChangeExecution(new AddMatchRuleSetExecution());
        addChangeExecution(new ModifyMatchRuleSetExecution());
        addChangeExecution(new DeleteMatchRuleSetExecution());
        addChangeExecution(new AddPrimaryKeyMatchRuleExecution());
        addChangeExecution(new ModifyPrimaryKeyMatchRuleExecution());
        addChangeExecution(new DeletePrimaryKeyMatchRuleExecution());
        addChangeExecution(new ModifyImmutableSystemExecution());
        addChangeExecution(new AddValidationRuleExecution());
        addChangeExecution(new ModifyValidationRuleExecution());
        addChangeExecution(new DeleteValidationRuleExecution());
        addChangeExecution(new AddStagingTableExecution());
        addChangeExecution(new ModifyStagingTableExecution());
        addChangeExecution(new DeleteStagingTableExecution());
        addChangeExecution(new AddStagingTableColumnExecution());
        addChangeExecution(new ModifyStagingTableColumnExecution());
        addChangeExecution(new DeleteStagingTableColumnExecution());
        addChangeExecution(new ModifySystemColumnTrustExecution());
        addChangeExecution(new AddDistinctSystemExecution());
        addChangeExecution(new ModifyDistinctSystemExecution());
        addChangeExecution(new DeleteDistinctSystemExecution());
        addChangeExecution(new AddPackageExecution());
        addChangeExecution(new ModifyPackageExecution());
        addChangeExecution(new DeletePackageExecution());
        addChangeExecution(new ModifyPackageColumnExecution());
        addChangeExecution(new AddMappingExecution());
        addChangeExecution(new ModifyMappingExecution());
        addChangeExecution(new DeleteMappingExecution());
        addChangeExecution(new AddDependentObjectExecution());
        addChangeExecution(new ModifyDependentObjectExecution());
        addChangeExecution(new DeleteDependentObjectExecution());
        addChangeExecution(new AddDependentObjectColumnExecution());
        addChangeExecution(new ModifyDependentObjectColumnExecution());
        addChangeExecution(new DeleteDependentObjectColumnExecution());
        addChangeExecution(new AddRoleExecution());
        addChangeExecution(new ModifyRoleExecution());
        addChangeExecution(new DeleteRoleExecution());
        addChangeExecution(new AddResourceGroupExecution());
        addChangeExecution(new ModifyResourceGroupExecution());
        addChangeExecution(new DeleteResourceGroupExecution());
        addChangeExecution(new AddSecureResourceExecution());
        addChangeExecution(new DeleteSecureResourceExecution());
        addChangeExecution(new AddBatchGroupExecution());
        addChangeExecution(new ModifyBatchGroupExecution());
        addChangeExecution(new DeleteBatchGroupExecution());
        addChangeExecution(new AddIndexExecution());
        addChangeExecution(new ModifyIndexExecution());
        addChangeExecution(new DeleteIndexExecution());
        addChangeExecution(new AddHmProfileExecution());
        addChangeExecution(new ModifyHmProfileExecution());
        addChangeExecution(new DeleteHmProfileExecution());
        addChangeExecution(new AddHmSandboxExecution());
        addChangeExecution(new ModifyHmSandboxExecution());
        addChangeExecution(new DeleteHmSandboxExecution());
        addChangeExecution(new AddHmBlobExecution());
        addChangeExecution(new ModifyHmBlobExecution());
        addChangeExecution(new DeleteHmBlobExecution());
        addChangeExecution(new AddHmHierarchyExecution());
        addChangeExecution(new ModifyHmHierarchyExecution());
        addChangeExecution(new DeleteHmHierarchyExecution());
        addChangeExecution(new AddHmEntityTypeExecution());
        addChangeExecution(new ModifyHmEntityTypeExecution());
        addChangeExecution(new DeleteHmEntityTypeExecution());
        addChangeExecution(new AddHmEntityObjectExecution());
        addChangeExecution(new ModifyHmEntityObjectExecution());
        addChangeExecution(new RevertHmEntityObjectExecution());
        addChangeExecution(new AddHmRelationshipObjectExecution());
        addChangeExecution(new RevertHmRelationshipObjectExecution());
        addChangeExecution(new AddHmRelationshipTypeExecution());
        addChangeExecution(new ModifyHmRelationshipTypeExecution());
        addChangeExecution(new DeleteHmRelationshipTypeExecution());
        addChangeExecution(new AddHmPackageExecution());
        addChangeExecution(new DeleteHmPackageExecution());
        addChangeExecution(new AddHmColumnPackageExecution());
        addChangeExecution(new ModifyHmColumnPackageExecution());
        addChangeExecution(new DeleteHmColumnPackageExecution());
        addChangeExecution(new AddMatchPopulationExecution());
        addChangeExecution(new ModifyMatchPopulationExecution());
        addChangeExecution(new AddSystemTableExecution());
        addChangeExecution(new ModifyColumnExecution());
        addChangeExecution(new OrderColumnExecution());
        addChangeExecution(new OrderMatchColumnExecution());
        addChangeExecution(new OrderValidationRuleExecution());
        addChangeExecution(new AddMessageTriggerExecution());
        addChangeExecution(new ModifyMessageTriggerExecution());
        addChangeExecution(new DeleteMessageTriggerExecution());
        addChangeExecution(new AddSubjectAreaExecution());
        addChangeExecution(new ModifySubjectAreaExecution());
        addChangeExecution(new DeleteSubjectAreaExecution());
        addChangeExecution(new AddTaskAssignmentConfExecution());
        addChangeExecution(new ModifyTaskAssignmentConfExecution());
        addChangeExecution(new DeleteTaskAssignmentConfExecution());
        addChangeExecution(new AddDataSecurityFilterExecution());
        addChangeExecution(new DeleteDataSecurityFilterExecution());
        // Like every other entry here, this execution is reached only through the id it reports.
        // Its position in the list has no effect on the order in which changes run; that order
        // comes from ChangeListSorter.
        addChangeExecution(new ModifyExternalMatchTableExecution());

        // The registrations continue in groups, one add, modify and delete execution per kind of
        // object, with order executions where a kind has positions. A missing member of a group
        // only shows up when a change with that id arrives.
        addChangeExecution(new AddCOConfigExecution());
        addChangeExecution(new ModifyCOConfigExecution());
        addChangeExecution(new DeleteCOConfigExecution());
        addChangeExecution(new AddCORootExecution());
        addChangeExecution(new ModifyCORootExecution());
        addChangeExecution(new DeleteCORootExecution());
        addChangeExecution(new AddCOIconExecution());
        addChangeExecution(new ModifyCOIconExecution());
        addChangeExecution(new DeleteCOIconExecution());
        addChangeExecution(new AddCOLookupExecution());
        addChangeExecution(new ModifyCOLookupExecution());
        addChangeExecution(new DeleteCOLookupExecution());
        addChangeExecution(new AddCOChildOneExecution());
        addChangeExecution(new ModifyCOChildOneExecution());
        addChangeExecution(new DeleteCOChildOneExecution());
        addChangeExecution(new AddCOChildManyExecution());
        addChangeExecution(new ModifyCOChildManyExecution());
        addChangeExecution(new DeleteCOChildManyExecution());
        addChangeExecution(new AddCOReferenceOneExecution());
        addChangeExecution(new ModifyCOReferenceOneExecution());
        addChangeExecution(new DeleteCOReferenceOneExecution());
        addChangeExecution(new AddCOFieldExecution());
        addChangeExecution(new ModifyCOFieldExecution());
        addChangeExecution(new DeleteCOFieldExecution());
        addChangeExecution(new AddCOLookupFilterExecution());
        addChangeExecution(new ModifyCOLookupFilterExecution());
        addChangeExecution(new DeleteCOLookupFilterExecution());
        addChangeExecution(new AddCONetworkRelationshipExecution());
        addChangeExecution(new ModifyCONetworkRelationshipExecution());
        addChangeExecution(new DeleteCONetworkRelationshipExecution());
        addChangeExecution(new AddCOHierarchyRelationshipExecution());
        addChangeExecution(new ModifyCOHierarchyRelationshipExecution());
        addChangeExecution(new DeleteCOHierarchyRelationshipExecution());
        addChangeExecution(new AddCOHierarchyExecution());
        addChangeExecution(new ModifyCOHierarchyExecution());
        addChangeExecution(new DeleteCOHierarchyExecution());
        addChangeExecution(new AddMetaDefaultValueExecution());
        addChangeExecution(new ModifyMetaDefaultValueExecution());
        addChangeExecution(new DeleteMetaDefaultValueExecution());
        addChangeExecution(new AddMetaFieldFilterExecution());
        addChangeExecution(new ModifyMetaFieldFilterExecution());
        addChangeExecution(new DeleteMetaFieldFilterExecution());
        addChangeExecution(new AddMetaNodeFilterExecution());
        addChangeExecution(new ModifyMetaNodeFilterExecution());
        addChangeExecution(new DeleteMetaNodeFilterExecution());
        addChangeExecution(new AddMetaAllowExecution());
        addChangeExecution(new ModifyMetaAllowExecution());
        addChangeExecution(new DeleteMetaAllowExecution());
        addChangeExecution(new AddMetaDenyExecution());
        addChangeExecution(new ModifyMetaDenyExecution());
        addChangeExecution(new DeleteMetaDenyExecution());
        addChangeExecution(new AddMetaFilterValueExecution());
        addChangeExecution(new ModifyMetaFilterValueExecution());
        addChangeExecution(new DeleteMetaFilterValueExecution());
        addChangeExecution(new AddMetaAllowNoRecordsExecution());
        addChangeExecution(new ModifyMetaAllowNoRecordsExecution());
        addChangeExecution(new DeleteMetaAllowNoRecordsExecution());
        addChangeExecution(new AddMetaDenyNoRecordsExecution());
        addChangeExecution(new ModifyMetaDenyNoRecordsExecution());
        addChangeExecution(new DeleteMetaDenyNoRecordsExecution());
        addChangeExecution(new AddMetaOtherValuesExecution());
        addChangeExecution(new ModifyMetaOtherValuesExecution());
        addChangeExecution(new DeleteMetaOtherValuesExecution());
        addChangeExecution(new AddMetaRoleExecution());
        addChangeExecution(new ModifyMetaRoleExecution());
        addChangeExecution(new DeleteMetaRoleExecution());
        addChangeExecution(new AddMetaOtherRolesExecution());
        addChangeExecution(new ModifyMetaOtherRolesExecution());
        addChangeExecution(new DeleteMetaOtherRolesExecution());
        addChangeExecution(new OrderCOFieldExecution());
        addChangeExecution(new OrderCOChildExecution());

        addChangeExecution(new AddWriteCOConfigExecution());
        addChangeExecution(new ModifyWriteCOConfigExecution());
        addChangeExecution(new DeleteWriteCOConfigExecution());
        addChangeExecution(new AddWriteCORootExecution());
        addChangeExecution(new ModifyWriteCORootExecution());
        addChangeExecution(new DeleteWriteCORootExecution());
        addChangeExecution(new AddWriteCOChildExecution());
        addChangeExecution(new ModifyWriteCOChildExecution());
        addChangeExecution(new DeleteWriteCOChildExecution());
        addChangeExecution(new AddSearchableCOConfigExecution());
        addChangeExecution(new ModifySearchableCOConfigExecution());
        addChangeExecution(new DeleteSearchableCOConfigExecution());
        addChangeExecution(new AddSearchableRootExecution());
        addChangeExecution(new ModifySearchableRootExecution());
        addChangeExecution(new DeleteSearchableRootExecution());
        addChangeExecution(new AddSearchableChildExecution());
        addChangeExecution(new ModifySearchableChildExecution());
        addChangeExecution(new DeleteSearchableChildExecution());
        addChangeExecution(new AddSearchableFieldExecution());
        addChangeExecution(new ModifySearchableFieldExecution());
        addChangeExecution(new DeleteSearchableFieldExecution());

        addChangeExecution(new AddViewFieldExecution());
        addChangeExecution(new ModifyViewFieldExecution());
        addChangeExecution(new DeleteViewFieldExecution());
        addChangeExecution(new AddViewChildManyExecution());
        addChangeExecution(new ModifyViewChildManyExecution());
        addChangeExecution(new DeleteViewChildManyExecution());
        addChangeExecution(new AddViewConfigExecution());
        addChangeExecution(new ModifyViewConfigExecution());
        addChangeExecution(new DeleteViewConfigExecution());
        addChangeExecution(new AddViewRootExecution());
        addChangeExecution(new ModifyViewRootExecution());
        addChangeExecution(new DeleteViewRootExecution());
        addChangeExecution(new AddViewChildOneExecution());
        addChangeExecution(new ModifyViewChildOneExecution());
        addChangeExecution(new DeleteViewChildOneExecution());
        addChangeExecution(new OrderViewFieldExecution());
        addChangeExecution(new OrderViewChildExecution());

        addChangeExecution(new AddTransformationConfigExecution());
        addChangeExecution(new ModifyTransformationConfigExecution());
        addChangeExecution(new DeleteTransformationConfigExecution());
        addChangeExecution(new AddView2COExecution());
        addChangeExecution(new ModifyView2COExecution());
        addChangeExecution(new DeleteView2COExecution());
        addChangeExecution(new AddCO2ViewExecution());
        addChangeExecution(new ModifyCO2ViewExecution());
        addChangeExecution(new DeleteCO2ViewExecution());
        addChangeExecution(new AddCO2COExecution());
        addChangeExecution(new ModifyCO2COExecution());
        addChangeExecution(new DeleteCO2COExecution());
        addChangeExecution(new AddBE2XMLExecution());
        addChangeExecution(new ModifyBE2XMLExecution());
        addChangeExecution(new DeleteBE2XMLExecution());
        addChangeExecution(new AddXML2BEExecution());
        addChangeExecution(new ModifyXML2BEExecution());
        addChangeExecution(new DeleteXML2BEExecution());
        addChangeExecution(new AddCVTransformationExecution());
        addChangeExecution(new ModifyCVTransformationExecution());
        addChangeExecution(new DeleteCVTransformationExecution());
        addChangeExecution(new AddCVGroupExecution());
        addChangeExecution(new ModifyCVGroupExecution());
        addChangeExecution(new DeleteCVGroupExecution());
        addChangeExecution(new AddCVInputExecution());
        addChangeExecution(new ModifyCVInputExecution());
        addChangeExecution(new DeleteCVInputExecution());
        addChangeExecution(new AddCVOutputExecution());
        addChangeExecution(new ModifyCVOutputExecution());
        addChangeExecution(new DeleteCVOutputExecution());

        addChangeExecution(new AddTaskConfigExecution());
        addChangeExecution(new ModifyTaskConfigExecution());
        addChangeExecution(new DeleteTaskConfigExecution());
        addChangeExecution(new AddTaskTypeExecution());
        addChangeExecution(new ModifyTaskTypeExecution());
        addChangeExecution(new DeleteTaskTypeExecution());
        addChangeExecution(new AddActionConfigActionExecution());
        addChangeExecution(new ModifyActionConfigActionExecution());
        addChangeExecution(new DeleteActionConfigActionExecution());
        addChangeExecution(new AddActionConfigEntityExecution());
        addChangeExecution(new ModifyActionConfigEntityExecution());
        addChangeExecution(new DeleteActionConfigEntityExecution());
        addChangeExecution(new AddActionConfigHierarchyExecution());
        addChangeExecution(new ModifyActionConfigHierarchyExecution());
        addChangeExecution(new DeleteActionConfigHierarchyExecution());
        addChangeExecution(new AddActionConfigRoleExecution());
        addChangeExecution(new ModifyActionConfigRoleExecution());
        addChangeExecution(new DeleteActionConfigRoleExecution());
        addChangeExecution(new AddTaskActionConfigExecution());
        addChangeExecution(new ModifyTaskActionConfigExecution());
        addChangeExecution(new DeleteTaskActionConfigExecution());
        addChangeExecution(new AddTaskTemplateExecution());
        addChangeExecution(new ModifyTaskTemplateExecution());
        addChangeExecution(new DeleteTaskTemplateExecution());
        addChangeExecution(new AddTaskTriggerExecution());
        addChangeExecution(new ModifyTaskTriggerExecution());
        addChangeExecution(new DeleteTaskTriggerExecution());
        addChangeExecution(new AddTaskRoleExecution());
        addChangeExecution(new ModifyTaskRoleExecution());
        addChangeExecution(new DeleteTaskRoleExecution());
        addChangeExecution(new AddTaskEntityExecution());
        addChangeExecution(new ModifyTaskEntityExecution());
        addChangeExecution(new DeleteTaskEntityExecution());
        addChangeExecution(new AddTaskHierarchyExecution());
        addChangeExecution(new ModifyTaskHierarchyExecution());
        addChangeExecution(new DeleteTaskHierarchyExecution());
        addChangeExecution(new AddTaskEventExecution());
        addChangeExecution(new ModifyTaskEventExecution());
        addChangeExecution(new DeleteTaskEventExecution());
        addChangeExecution(new AddStartWorkflowExecution());
        addChangeExecution(new ModifyStartWorkflowExecution());
        addChangeExecution(new DeleteStartWorkflowExecution());

        addChangeExecution(new AddExtensionsConfigExecution());
        addChangeExecution(new ModifyExtensionsConfigExecution());
        addChangeExecution(new DeleteExtensionsConfigExecution());
        addChangeExecution(new AddWSDLExecution());
        addChangeExecution(new ModifyWSDLExecution());
        addChangeExecution(new DeleteWSDLExecution());
        addChangeExecution(new AddSOAPServiceExecution());
        addChangeExecution(new ModifySOAPServiceExecution());
        addChangeExecution(new DeleteSOAPServiceExecution());
        addChangeExecution(new AddDaaSProviderExecution());
        addChangeExecution(new ModifyDaaSProviderExecution());
        addChangeExecution(new DeleteDaaSProviderExecution());
        addChangeExecution(new AddExternalCallExecution());
        addChangeExecution(new ModifyExternalCallExecution());
        addChangeExecution(new DeleteExternalCallExecution());

        addChangeExecution(new AddBesMetadataBundleExecution());
        addChangeExecution(new ModifyBesMetadataBundleExecution());
        addChangeExecution(new DeleteBesMetadataBundleExecution());

        addChangeExecution(new AddInfrastructureConfigExecution());
        addChangeExecution(new ModifyInfrastructureConfigExecution());
        addChangeExecution(new DeleteInfrastructureConfigExecution());
        addChangeExecution(new AddEsClusterExecution());
        addChangeExecution(new ModifyEsClusterExecution());
        addChangeExecution(new DeleteEsClusterExecution());
        addChangeExecution(new AddEsNodeExecution());
        addChangeExecution(new ModifyEsNodeExecution());
        addChangeExecution(new DeleteEsNodeExecution());

        addChangeExecution(new AddRootCoExecution());
        addChangeExecution(new ModifyRootCoExecution());
        addChangeExecution(new DeleteRootCoExecution());
        addChangeExecution(new AddRootCoRowExecution());
        addChangeExecution(new ModifyRootCoRowExecution());
        addChangeExecution(new DeleteRootCoRowExecution());
        addChangeExecution(new AddRootCoSectionExecution());
        addChangeExecution(new ModifyRootCoSectionExecution());
        addChangeExecution(new DeleteRootCoSectionExecution());
        addChangeExecution(new AddRootCoFieldExecution());
        addChangeExecution(new ModifyRootCoFieldExecution());
        addChangeExecution(new DeleteRootCoFieldExecution());
        addChangeExecution(new OrderRootCoRowExecution());
        addChangeExecution(new OrderRootCoSectionExecution());
        addChangeExecution(new OrderRootCoFieldExecution());

        addChangeExecution(new AddContainerCoViewExecution());
        addChangeExecution(new ModifyContainerCoViewExecution());
        addChangeExecution(new DeleteContainerCoViewExecution());
        addChangeExecution(new AddStartPageExecution());
        addChangeExecution(new ModifyStartPageExecution());
        addChangeExecution(new DeleteStartPageExecution());
        addChangeExecution(new AddExtraPageExecution());
        addChangeExecution(new ModifyExtraPageExecution());
        addChangeExecution(new DeleteExtraPageExecution());
        addChangeExecution(new AddComponentContainerLayoutExecution());
        addChangeExecution(new ModifyComponentContainerLayoutExecution());
        addChangeExecution(new DeleteComponentContainerLayoutExecution());
        addChangeExecution(new AddComponentContainerRoleExecution());
        addChangeExecution(new ModifyComponentContainerRoleExecution());
        addChangeExecution(new DeleteComponentContainerRoleExecution());
        addChangeExecution(new AddComponentContainerCapabilityExecution());
        addChangeExecution(new ModifyComponentContainerCapabilityExecution());
        addChangeExecution(new DeleteComponentContainerCapabilityExecution());
        addChangeExecution(new AddComponentContainerContainerExecution());
        addChangeExecution(new ModifyComponentContainerContainerExecution());
        addChangeExecution(new DeleteComponentContainerContainerExecution());
        addChangeExecution(new AddComponentContainerComponentExecution());
        addChangeExecution(new ModifyComponentContainerComponentExecution());
        addChangeExecution(new DeleteComponentContainerComponentExecution());
        addChangeExecution(new OrderComponentContainerComponentExecution());

        // The add, modify and delete trios go on to the end of the constructor. The same
        // registration rule holds for each of them: a change whose id has no entry here cannot be
        // validated or executed.
        addChangeExecution(new AddComponentInstanceExecution());
        addChangeExecution(new ModifyComponentInstanceExecution());
        addChangeExecution(new DeleteComponentInstanceExecution());

        // DB Resource bundle
        addChangeExecution(new AddDbResourceBundlesExecution());
        addChangeExecution(new ModifyDbResourceBundlesExecution());
        addChangeExecution(new DeleteDbResourceBundlesExecution());
        addChangeExecution(new AddDbResourceBundleExecution());
        addChangeExecution(new ModifyDbResourceBundleExecution());
        addChangeExecution(new DeleteDbResourceBundleExecution());
        addChangeExecution(new AddDbBundleMappingExecution());
        addChangeExecution(new ModifyDbBundleMappingExecution());
        addChangeExecution(new DeleteDbBundleMappingExecution());

        addChangeExecution(new AddDomainConfigExecution());
        addChangeExecution(new ModifyDomainConfigExecution());
        addChangeExecution(new DeleteDomainConfigExecution());
    }

    /** Add change execution */
    private void addChangeExecution(ChangeExecution execution) {
        // The key comes from the execution itself, so a mistyped id inside an execution class
        // makes it unreachable without any error at registration. A duplicate id silently
        // overwrites the earlier entry.
        changeExecutionMap.put(execution.getChangeId(), execution);
    }

    /** Validate one change */
    public boolean validateChange(Change change, int no) {
        // check the type - first
        if (change == null) {
            // A null change is reported through context.createError and returns false. With no
            // object there is no skip-error flag to read, so a null change stops
            // validateChangeList no matter which tolerance the other changes have.
            context.createError("general.nullChange"); //$NON-NLS-1$
            return false;
        }

        // find the execution
        ChangeExecution execution = changeExecutionMap.get(change.getChangeId());
        // An unknown id gets an error built by hand and appended straight to the context's list,
        // with level 3. It returns false before any tolerance check, so even a change marked to
        // skip errors stops the validation loop when it has no execution.
        if (execution == null) {
            // cannot find the change execution class.
            List<ChangeError> list = context.getErrors();
            ChangeError error = new ChangeError();
            error.setActionId("general");
            error.setErrorId("executionClassNotFound"); //$NON-NLS-1$
            error.setLevel(3);
            error.getParameters().add(change.getChangeId());
            list.add(error);
            return false;
        }

        // Validation and apply failures are tracked in two separate flags. tolerateError is read
        // before either phase, so whatever validate or apply do to the change cannot alter how its
        // failure is treated.
        boolean validationFailed = false;
        boolean tolerateError = isErrorTolerant(change);
        // now validation
        try {
            // no is the zero-based position in the already sorted list. The same value is written
            // into the errors as the source action index.
            LOGGER.info("(" + no + ") validating " + ChangeUtil.getChangeHeader(change) + " ..."); //$NON-NLS-1$
            // When validate returns false, the fallback validationFailedButEmpty error is added
            // only if the context's whole error list is empty, not just the part added by this
            // change. If an earlier change has already left a warning, a silent failure here adds
            // no error of its own.
            if (execution.validate(context, change) == false) {
                // validation is not passed, do not execute
                validationFailed = true;
                if (context.getErrors().size() == 0) {
                    ChangeError error = new ChangeError();
                    error.setSourceActionId(change.getChangeId());
                    error.setSourceActionIndex(no);
                    error.setActionId("general");
                    error.setErrorId("validationFailedButEmpty"); //$NON-NLS-1$
                    error.setLevel(3);
                    error.getParameters().add(change.getChangeId());
                    context.getErrors().add(error);
                    validationFailed = true;
                }
            }
        } catch (MrmIntrospectionException x) {
            // Introspection failures supply their own ChangeError. Any other Exception is wrapped
            // as unexpectedException, with the change id, the exception message and
            // UberUtil.toString(exc) as its three parameters. Only Exception is caught, so a
            // java.lang.Error escapes validateChange entirely.
            ChangeError error = x.toChangeError();
            context.getErrors().add(error);
            validationFailed = true;

        } catch (java.lang.Exception exc) {
            LOGGER.error("Exception while validating change list", exc); //$NON-NLS-1$
            ChangeError error = new ChangeError();
            error.setSourceActionId(change.getChangeId());
            error.setSourceActionIndex(no);
            error.setActionId("general");
            error.setErrorId("unexpectedException"); //$NON-NLS-1$
            error.getParameters().add(change.getChangeId());
            error.getParameters().add(exc.getMessage());
            error.getParameters().add(UberUtil.toString(exc));
            context.getErrors().add(error);
            validationFailed = true;
        }

        // if failed -> do not apply
        if (tolerateError == false && validationFailed == true) {
            return false;
        }

        // apply the change
        boolean applyFailed = false;
        // Validation also calls apply, passing false as the third argument where execute passes
        // true. validateChangeList has already set applyToDatabase to false on the context.
        // Exceptions from apply are handled like those from validate, but they set applyFailed
        // rather than validationFailed.
        try {
            boolean executionSucceeded = true;
            // Apply runs only when validation passed. The branch is skipped only for tolerant
            // changes whose validation failed, because non-tolerant ones have already returned at
            // the check above.
            if (validationFailed == false) {
                if (execution.apply(context, change, false) == false) {
                    // applying the change failed
                    executionSucceeded = false;
                    applyFailed = true;
                    // The same whole-list emptiness rule applies here: the executionFailedButEmpty
                    // fallback appears only when nothing at all has been recorded yet.
                    if (context.getErrors().size() == 0) {
                        ChangeError error = new ChangeError();
                        error.setSourceActionId(change.getChangeId());
                        error.setSourceActionIndex(no);
                        error.setActionId("general");
                        error.setErrorId("executionFailedButEmpty"); //$NON-NLS-1$
                        error.setLevel(3);
                        error.getParameters().add(change.getChangeId());
                        context.getErrors().add(error);
                    }
                }
            }

            // the composite object XSD must be rebuilt after this change
            if (executionSucceeded == true && execution.isToResetCompositeObjectsXSD()) {
                context.getRepository().setXsdRepository(null);
            }
        } catch (MrmIntrospectionException x) {
            ChangeError error = x.toChangeError();
            context.getErrors().add(error);
            applyFailed = true;
        } catch (java.lang.Exception exc) {
            LOGGER.error("Exception while validating change list", exc); //$NON-NLS-1$
            ChangeError error = new ChangeError();
            error.setSourceActionId(change.getChangeId());
            error.setSourceActionIndex(no);
            error.setActionId("general");
            error.setErrorId("unexpectedException"); //$NON-NLS-1$
            error.getParameters().add(change.getChangeId());
            error.getParameters().add(exc.getMessage());
            error.getParameters().add(UberUtil.toString(exc));
            context.getErrors().add(error);
            applyFailed = true;
        }

        // success...
        return tolerateError || !applyFailed;
    }

    /**
     * Validates the change list. Does not execute the changes, it validates them only.
     * 
     * @param connData connection data
     * @param repository repository object
     * @param changeList by reference
     * @return result, never null
     */
    public ExecutionResult validateChangeList(AbstractConnectionData connData, MrmRepository repository, List changeList) {
        // Same as the four-argument form with data integrity checks turned off.
        return validateChangeList(connData, repository, changeList, false);
    }

    /**
     * Validates the change list. Does not execute the changes, it validates them only.
     *
     * @param connData connection data
     * @param repository repository object
     * @param changeList by reference
     * @param validateDataIntegrity {@code true} in order to perform data integrity
     *        checking, {@code false} if these checks should be skipped.
     * @return result, never null
     */
    public ExecutionResult validateChangeList(AbstractConnectionData connData, MrmRepository repository,
        List changeList, boolean validateDataIntegrity)
    {
        // The zdt flag of the repository is logged for diagnosis only; nothing in this method
        // branches on it.
        LOGGER.info("starting validation."); //$NON-NLS-1$
        LOGGER.info("zdt: " + repository.isZdt()); //$NON-NLS-1$
        // The result starts out successful, and only a change that fails and is not tolerated
        // clears it. Domain validation errors and the errors of tolerated changes end up in the
        // error list without touching this flag.
        final ExecutionResult result = new ExecutionResult();
        result.setSuccess(true);
        // Replaces the runner's context. The new context is closed in the finally block below but
        // stays in the field, and execute with keepValidationCache set passes it to the next
        // ExecutionContext it builds.
        context = new ExecutionContext(connData, repository);
        context.setApplyToDatabase(false);
        context.setValidateDataIntegrity(validateDataIntegrity);
        try {
            // Sorts the caller's list in place, so after this call the caller sees the sorted
            // order. The indexes stored in errors refer to positions in that sorted order.
            ChangeListSorter.sort(changeList);
            for (int i = 0; i < changeList.size(); i++) {
                Change change = (Change) changeList.get(i);
                // calculate progress percent
                context.setProgressPercent((int) Math.ceil((double) i / (double) changeList.size() * 100.0));
                context.setProgressMessageKey("met_validation_changelist"); //$NON-NLS-1$ validation
                // get change description
                context.setProgressText(MessageUtil.getChangeDescription(change));
                // The error count before this change is taken so that only the errors added by
                // this change are stamped with its header. Errors from a failed preValidateChange
                // are not stamped, because the stamping loop sits inside the success branch.
                int nError = context.getErrors().size();
                boolean success = preValidateChange(change, changeList, i);
                if (success) {
                    success = validateChange(change, i);
                    for (int j = nError; j < context.getErrors().size(); j++) {
                        ChangeError error = context.getErrors().get(j);
                        error.setChangeHeader(change);
                    }
                }
                // The first failure that is not tolerated ends the loop, and the rest of the list
                // is not validated. Domain validation still runs below over the whole list.
                if (!success) {
                    result.setSuccess(false);
                    break;
                }

            }

            // Runs even after an early break, and its errors are appended after the per-change
            // ones without changing result.success.
            final Collection<ChangeError> domainErrors = this.domainValidation(
                    connData, repository, changeList);
            if (!domainErrors.isEmpty()) {
                context.getErrors().addAll(domainErrors);
            }

            // The result takes the context's own error list object, not a copy made here.
            result.setErrors(context.getErrors());
            context.setProgressPercent(100);
            return result;
        } finally {
            // Runs on every exit, including when an exception from sorting or a cast propagates.
            // Runtime.gc() is only a request to the JVM.
            context.close();
            Runtime.getRuntime().gc();
        }
    }

    /**
     * Check changes with the Domain Service SPI whether this can be executed.
     *
     * @param connData Connection for which the change list should be validated.
     * @param repository Currently loaded repository
     * @param changes Changes that are to be executed.
     * @return A list of errors to be reported to the user.
     */
    private Collection<ChangeError> domainValidation(final ConnectionData connData, final MrmRepository repository,
        final List<Change> changes)
    {
        // A new service is created for every call. When it reports itself as not available, the
        // method returns an empty list and domain rules are not checked at all.
        final DomainValidationService validationService = new DomainValidationService(connData, repository);
        if (validationService.available()) {
            try {
                // Each ValidationError is converted with the static
                // DomainValidationService.toChangeError into a new list.
                final Collection<ValidationError> errors = validationService.getDomainErrors(changes);
                return errors.stream().map(DomainValidationService::toChangeError).collect(Collectors.toList());
            } catch (Exception e) {
                // An Exception from the service is logged and swallowed, so a failing domain
                // service adds no errors and does not block validation or execution.
                LOGGER.error(e.getLocalizedMessage(), e);
            }
        }
        // Collections.emptyList() is immutable. Callers only read it, through isEmpty and addAll
        // into the context's list.
        return Collections.emptyList();
    }

    /** Quick check of one change before validation; rejects deprecated dependent object changes. */
    public boolean preValidateChange(Change changeToCheck, List changeList, int no) {

        // Same null handling as in validateChange. It is checked first so the casts below never
        // see null.
        if (changeToCheck == null) {
            context.createError("general.nullChange"); //$NON-NLS-1$
            return false;
        }

        // instanceof also matches subclasses of these six dependent-object change classes, so all
        // of them are rejected before their executions are ever looked up.
        if (changeToCheck instanceof AddDependentObject || changeToCheck instanceof ModifyDependentObject
            || changeToCheck instanceof DeleteDependentObject || changeToCheck instanceof AddDependentObjectColumn
            || changeToCheck instanceof ModifyDependentObjectColumn
            || changeToCheck instanceof DeleteDependentObjectColumn) {
            context.createError("general.dependentObjectDeprecated"); //$NON-NLS-1$
            return false;
        }

        // Assumes every change extends BasicChange. Any other Change type throws
        // ClassCastException here. In validateChangeList there is no catch around this call, so
        // that exception propagates after the context is closed.
        String id = ((BasicChange) changeToCheck).getId();
        String parentId = ((BasicChange) changeToCheck).getParentId();
        // Catches changes of other classes that target a dependent object, judged by the object
        // type looked up from the change's own id or from its parent id. A null id, or a null
        // parent id, simply skips that half of the test.
        if ((id != null && QuanotroObjectType.getQuanotroObjectType(id).equals(QuanotroObjectType.DEPENDENT_OBJECT)) ||
             (parentId != null && QuanotroObjectType.getQuanotroObjectType(parentId).equals(QuanotroObjectType.DEPENDENT_OBJECT))) {
            context.createError("general.dependentObjectDeprecated");//$NON-NLS-1$
            return false;
        }

        // true lets validateChangeList go on to validateChange for this change.
        return true;
    }

    /**
     * Returns true if the change tolerates an error. In that case, a failure of this change does not stop
     * the change list.
     */
    boolean isErrorTolerant(Change change) {
        // Only a BasicChange whose skipError is non-null and at least 1 is tolerant. For example,
        // null or 0 gives false, while 1 or 2 gives true, and any change that is not a BasicChange
        // gives false.
        boolean tolerateError = false;
        if (change instanceof BasicChange) {
            BasicChange bc = (BasicChange) change;
            if (bc.getSkipError() != null && bc.getSkipError().intValue() >= 1) {
                tolerateError = true;
            }
        }
        return tolerateError;
    }

    /** Execute one change */
    private boolean execute(LogEjbWrapper logEjb, Change change, int no, int totalChanges) {

        // check the type of change object
        if (change == null) {
            // A null change returns false before tolerance is read, so it always stops the
            // execution loop.
            context.createError("general.nullChange"); //$NON-NLS-1$
            return false;
        }

        // find the execution
        ChangeExecution execution = changeExecutionMap.get(change.getChangeId());
        // Unlike validateChange, this goes through context.createError, which gives an error id of
        // general.executionClassNotFound. The level is raised to 3 afterwards. The return happens
        // before tolerance is checked, so a missing execution stops the run even for a change
        // marked to skip errors.
        if (execution == null) {
            ChangeError error = context.createError("general.executionClassNotFound"); //$NON-NLS-1$
            error.setLevel(3);
            error.getParameters().add(change.getChangeId());
            return false;
        }

        // execute it
        long startTime = System.currentTimeMillis();
        // Errors past this index belong to this change and are stamped after apply. That includes
        // any error from failing to log the start.
        int nError = context.getErrors().size();

        // Read up front and combined with failed only at the end, so a tolerated change returns
        // true even when apply fails or throws. The main loop then carries on with the next
        // change.
        boolean errorTolerant = isErrorTolerant(change);

        boolean failed = false;
        try {
            // The logging call returns the id of the execution item, which is stored in the
            // context. If logging fails, a general.exception error is added, but failed is not
            // set, so the change is still applied.
            context.setExecutionItemId(logEjb.logStartChangeExecution(startTime, no, change));
        } catch (java.lang.Exception x) {
            LOGGER.error("Exception while executing change list", x); //$NON-NLS-1$
            ChangeError error = context.createError("general.exception"); //$NON-NLS-1$
            error.getParameters().add(x.getMessage());
        }
        try {
            // no is zero-based, so the message shows no + 1. For example, the first of 5 changes
            // is logged as "(1/5)".
            String msg = String.format("applying %s (%d/%d) ...", ChangeUtil.getChangeHeader(change), no + 1, totalChanges); //$NON-NLS-1$
            LOGGER.info(msg);
            context.setProgressMessageKey("met_execute_changelist"); //$NON-NLS-1$ execution
            // get change description.
            context.setProgressText(MessageUtil.getChangeDescription(change));
            context.setExecItemNo(no);
            // true asks the execution to apply the change to the database, where validateChange
            // passes false.
            boolean result = execution.apply(context, change, true);
            if (!result) {
                // applying the change failed
                if (context.getErrors().size() == 0) {
                    ChangeError error = context.createError("general.executionFailedButEmpty"); //$NON-NLS-1$
                    error.setLevel(3);
                    error.getParameters().add(change.getChangeId());
                    error.setSourceActionIndex(no);
                }
                failed = true;
            } else {
                // warn if existing match data is affected by the match rule set change
                if (change instanceof AddMatchRuleSet) {
                    // After a successful add or modify of a match rule set, the matched table for
                    // it is checked. Its name is the rule set's table name plus the MATCHED table
                    // suffix.
                    String tableName = ((AddMatchRuleSet) change).getTableName();
                    addMigrationWarningErrorIfTblNotEmpty(context, tableName, no);
                } else if (change instanceof ModifyMatchRuleSet) {
                    String tableName = ((ModifyMatchRuleSet) change).getTableName();
                    addMigrationWarningErrorIfTblNotEmpty(context, tableName, no);
                }
            }
        } catch (java.lang.Throwable x) {
            // Throwable is caught here, unlike in validateChange, so even a java.lang.Error marks
            // only this change as failed instead of leaving the method.
            LOGGER.error("Exception while executing change list", x); //$NON-NLS-1$
            ChangeError error = context.createError("general.unexpectedException"); //$NON-NLS-1$
            error.getParameters().add(change.getChangeId());
            error.getParameters().add(x.getMessage());
            failed = true;
        }

        // Every error added during this change gets the change header, the change id and its
        // index. That includes errors created through context.createError, which are not tied to
        // the change when they are made.
        for (int j = nError; j < context.getErrors().size(); j++) {
            ChangeError error = context.getErrors().get(j);
            error.setChangeHeader(change);
            error.setSourceActionId(change.getChangeId());
            error.setSourceActionIndex(no);

            // SIP-09152 translation for drop FK constraint error
            if (change.getChangeId().equals("deleteForeignKey")) {//$NON-NLS-1$
                String element = error.getParameters().toString();
                if (element.contains("SIP-09089")//$NON-NLS-1$
                    && (element.contains("ORA-01441") //$NON-NLS-1$
                        || element.contains("SQLCODE=-190") || element.contains("sqlState=22001"))) {//$NON-NLS-1$//$NON-NLS-1$
                    // 12 is the length of "ALTER TABLE ", so startPos points at the first
                    // character of the table name, and endPos is the next space. For example, in
                    // "... ALTER TABLE T1 DROP ..." the extracted text is "T1". The extraction
                    // expects that text and a following space to be present.
                    int startPos = element.indexOf("ALTER TABLE ") + 12; //$NON-NLS-1$
                    int endPos = element.indexOf(" ", startPos); //$NON-NLS-1$
                    error.getParameters().set(1, ExternalMsgUtil.getMessage("SIP-09152", element.substring(startPos, endPos))); //$NON-NLS-1$
                }
            }
        }

        // The end of the change is logged with !failed, which records a tolerated failure as
        // failed even though the method returns true. A logging error raised here comes after the
        // stamping loop, so it carries no change header.
        long endTime = System.currentTimeMillis();
        try {
            logEjb.logEndChangeExecution(endTime, !failed);
        } catch (java.lang.Exception x) {
            LOGGER.error("Exception while executing change list", x); //$NON-NLS-1$
            ChangeError error = context.createError("general.exception"); //$NON-NLS-1$
            error.getParameters().add(x.getMessage());
        }

        // success...
        return (!failed || errorTolerant);
    }

    /**
     * Adds a level-1 error, which is below the level-2 threshold that execute uses to block
     * execution, so it acts as a warning. The context parameter hides the field, and at its only
     * call site the field itself is passed.
     */
    private void addMigrationWarningErrorIfTblNotEmpty(ExecutionContext context, String tableName, int no) {
        if (!ChangeUtil.isTableEmpty(context, tableName + TableType.MATCHED.getTableSuffix())) {
            ChangeError error = context.createError("met_migration_promotion_reset_match");
            error.setLevel(1);
            error.getParameters().add(tableName);
            error.setSourceActionIndex(no);
        }
    }

    /** @see #execute(String, AbstractConnectionData, MrmRepository, List, String, RepositoryLogging, boolean, MetTransactionContext, boolean) */
    public ExecutionResult execute(String username, AbstractConnectionData connectionData, MrmRepository repository,
            List changeList, RepositoryLoggingEjb loggingEjb)
            throws ReposException
    {
        // Full rollback, no logging EJB, no reuse of a validation context, no outer transaction
        // context, and the validation result is written on success.
        return execute(username, connectionData, repository, changeList, ROLLBACK_FULL, null, false, null, true);
    }

    /**
     * Unconditionally rolls back the migration process.
     *
     * @param connd connection to perform the rollback
     * @param repos repository
     * @param needFinalize true if finalization needs to be run
     * @return true if data was lost as a result of the compensation operation
     */
    private boolean rollback(AbstractConnectionData connd, MrmRepository repos, boolean needFinalize) {
        // Starts as true, so if anything throws before compensation finishes, the caller is told
        // that data may have been lost.
        boolean dataLost = true;
        context.setExecutionStatus(ExecutionContext.IN_ROLLBACK);
        try {
        LOGGER.info("rolling back migration transaction"); //$NON-NLS-1$
        // Steps run in this order: roll back the database transaction, end the single transaction,
        // turn foreign keys back on and rebuild views when prepareDatabase had run, then switch to
        // one-connection mode so that compensation can undo physical changes. The cast assumes
        // connd is the ConnectionDataWrapper created by execute.
        connd.rollbackSingleTransaction();
        ((ConnectionDataWrapper) connd).endSingleTransactionNow();
        if (needFinalize) {
            try {
                // A finalization failure is only logged, so compensation still runs afterwards.
                finalizeDatabase(context);
            } catch (Exception e) {
                LOGGER.error("Error while enabling HM foreign keys", e);
            }
        }
        ((ConnectionDataWrapper) connd).beginOneConnectionMode();
        LOGGER.info("rolling back physical database changes"); //$NON-NLS-1$
        // CompensationUtil.doCompensation decides whether the undo lost data, and its answer
        // replaces the pessimistic default.
        dataLost = CompensationUtil.doCompensation(connd, context);
        // Reached only when compensation returns without throwing. On an exception the status
        // stays IN_ROLLBACK.
        context.setExecutionStatus(ExecutionContext.SUCCESSFUL_ROLLBACK);
        LOGGER.info("migration rollback is successful"); //$NON-NLS-1$
        } catch (java.lang.Exception x) {
            LOGGER.error("exception while rolling back migration", x); //$NON-NLS-1$
            // The rollback failure is added to the same error list that execute returns, next to
            // the errors that caused the rollback.
            ChangeError error = context.createError("general.exception"); //$NON-NLS-1$
            error.getParameters().add(x.getMessage());
        } finally {
            try {
                ((ConnectionDataWrapper) connd).setAllowEndDatabaseConnection( true );
                ((ConnectionDataWrapper)connd).setAllowEndTransaction( true );
                // Both end flags, which execute had turned off, are turned back on before the
                // connection is ended, so the wrapper is allowed to close it.
                connd.endDatabaseConnection(connd.getDatabaseConnection());
            } catch (java.lang.Exception ex) {
                LOGGER.error("Exception while closing connection", ex); //$NON-NLS-1$
            }
        }
        // Becomes result.hasDataLoss in execute.
        return dataLost;
    }

    /** Execute change list */
    public ExecutionResult execute(String username, AbstractConnectionData connectionData, MrmRepository repository,
            List<Change> changeList, String rollbackStrategy, RepositoryLogging loggingEjb,
            boolean keepValidationCache, MetTransactionContext mtc, boolean resetMetValidation)
    {
        // Built before the context exists, because the single-transaction check below can return
        // early.
        final ExecutionResult result = new ExecutionResult();

        // Setting tx mode in the connection data, in case of calling get connection later
        boolean originalUseDBTx = connectionData.isUseDBTx();
        // useDBTx is forced on while the single-transaction check runs and is set back to the
        // caller's value right after it.
        connectionData.setUseDBTx( true );

        // The connection data may already be in single transaction mode; a nested single transaction
        // cannot be rolled back properly, so fail here and report it.
        if ( connectionData.isInSingleTransaction() ) {
            // Returns without creating a context. The error is built by hand with level 3 and no
            // parameters, so getProgress and getContext still show the previous run's context.
            LOGGER.error( "connection data is already in single transaction mode" );
            ChangeError error = new ChangeError();
            error.setErrorId( "general.exception" );
            error.setLevel( 3 );
            result.getErrors().add( error );
            result.m_success = false;
            return result;
        }

        // restore tx mode for connection data
        connectionData.setUseDBTx( originalUseDBTx );
        // From here on, every step works through this wrapper, with ending the database connection
        // and ending the transaction both turned off. rollback turns both back on, and the end of
        // this method turns only the connection flag back on.
        connectionData = new ConnectionDataWrapper( connectionData );
        ( ( ConnectionDataWrapper )connectionData ).setAllowEndDatabaseConnection( false );
        ( ( ConnectionDataWrapper )connectionData ).setAllowEndTransaction( false );

        // Set on the wrapper after the caller's own flag has been restored.
        connectionData.setUseDBTx( true );

        // Pessimistic defaults. Success is written from the local flag at the very end, and data
        // loss is written only by a rollback.
        result.setSuccess(false);
        result.setHasDataLoss(false);

        // With keepValidationCache, the new context is built from whatever the field holds,
        // normally the one left by validateChangeList. If no validation has run, that is a context
        // from an earlier run, or null.
        if (keepValidationCache) {
            context = new ExecutionContext(connectionData, repository, context);
        } else {
            context = new ExecutionContext(connectionData, repository);
        }
        context.setApplyToDatabase(true);
        // SAManager gets the wrapper in its thread-local connection data, not the caller's
        // original connection data.
        SAManager.setThreadLocalConnectionData(connectionData);

        // needFinalize is true from prepareDatabase until finalizeDatabase completes, so rollback
        // knows whether foreign keys and views must be restored. executed tells the finally block
        // whether a physical rollback is needed.
        boolean success = true;
        boolean needFinalize = false;
        boolean executed = true;

        try {
            // The wrapper tolerates a null loggingEjb; whether one was given is checked through
            // m_logEjb below.
            LogEjbWrapper logEjb = new LogEjbWrapper(context, loggingEjb, username);
            logEjb.logStartExecution();

            LOGGER.info("starting migration. rollback strategy:" + rollbackStrategy); //$NON-NLS-1$
            LOGGER.info("number of changes found:" + changeList.size()); //$NON-NLS-1$
            LOGGER.info("zdt: " + repository.isZdt()); //$NON-NLS-1$

            // Full rollback opens one single transaction on the wrapper for the whole run, and a
            // matching one on the logging side.
            if (rollbackStrategy.equals(ROLLBACK_FULL)) {
                ((ConnectionDataWrapper) connectionData).startSingleTransactionNow();

                logEjb.startSingleTransaction();
                // db tx has begun
            }

            context.setExecutionStatus(ExecutionContext.IN_MIGRATION);

            // Without a logging EJB there is no log object, so the execution id is not set on the
            // context.
            if (logEjb.m_logEjb != null) {
                context.setExecId(logEjb.m_logObject.getPrimaryKey());
            }

            // Preparing turns off foreign keys through the database adapter. needFinalize is set
            // even though prepareDatabase checks isApplyToDatabase itself; here that flag is
            // always true.
            if (rollbackStrategy.equals(ROLLBACK_FULL)) {
                prepareDatabase(context);
                needFinalize = true;
            }

            // Sorts the caller's list in place, optionally optimizes it, and runs domain
            // validation. validateChange is not called here, so per-change validate runs only if
            // the caller ran validateChangeList first.
            context.getErrors().addAll(prepareAndValidate( connectionData, repository, changeList ));

            //in case of errors the execution is skipped. we continue to execute only in case of warnings or no errors at all.
            if (context.getErrors().stream().filter(e->e.getLevel() > 1).findAny().isPresent()) {
                success = false;
                // Unless full rollback has already prepared the database, executed is false and the
                // finally block skips the physical rollback, since no change has touched the database.
                executed = needFinalize;
            }

            // Skipped when pre-validation found blocking errors. logEndExecution and the failure
            // handling below still run in that case.
            if (success) {
                //
                // we have a valid sorted change list. Execute it -> the main part
                //
                for (int i = 0; i < changeList.size(); i++) {
                    // The list is in sorted order here, so i is the same index that validation
                    // used for the same change.
                    Change change = changeList.get(i);
                    // calculate progress percent
                    context.setProgressPercent((int) Math.ceil((double) i / (double) changeList.size() * 100.0));

                    // Each change opens its own transaction. On failure the loop breaks with that
                    // transaction still open, and the rollback in the finally block deals with it.
                    if (rollbackStrategy.equals(ROLLBACK_LAST)) {
                        ((ConnectionDataWrapper) connectionData).startSingleTransactionNow();
                    }
                    // The per-change execute returns true for tolerated failures, so only a
                    // failure that is not tolerated ends the loop.
                    success = execute(logEjb, change, i, changeList.size());

                    if (success) {
                        if (rollbackStrategy.equals(ROLLBACK_LAST)) {
                            ((ConnectionDataWrapper) connectionData).endSingleTransactionNow();
                        }
                        continue;
                    } else {
                        //
                        // skip errors
                        //
                        if (i > 0 && rollbackStrategy.equals(ROLLBACK_LAST)) {
                            // Example: a failure at i = 3 under ROLLBACK_LAST means changes 0 to 2
                            // have already ended their transactions. The parameter text is then "3
                            // " followed by the failing change's header.
                            ChangeError error = context.createError("general.partialRollback");
                            String msg = String.format("%d %s", i, ChangeUtil.getChangeHeader(change));
                            error.getParameters().add(msg);
                        }
                        // success is false here, which makes the post-processors skip and triggers
                        // the rollback in the finally block.
                        break;
                    }
                }

                /*
                 * post-processors
                 */
                final Iterable<Callable<Boolean>> postProcessors = context.getPostProcessors();
                // Post-processors are taken from the context and run only when every change
                // succeeded. Under ROLLBACK_LAST each one gets its own transaction, just like a
                // change.
                for ( Callable<Boolean> postProcessor : postProcessors) {
                    if (!success) {
                        break;
                    }
                    if (rollbackStrategy.equals(ROLLBACK_LAST)) {
                        ((ConnectionDataWrapper) connectionData).startSingleTransactionNow();
                    }
                    final Boolean call = postProcessor.call();
                    // A null Boolean counts as failure, so a post-processor must return true to
                    // keep the run going. An exception from call() reaches the Throwable catch.
                    success = call != null && call;
                    if (success) {
                        if (rollbackStrategy.equals(ROLLBACK_LAST)) {
                            ((ConnectionDataWrapper) connectionData).endSingleTransactionNow();
                        }
                    } else {
                        break;
                    }
                }
            }
            // Reached on both success and failure, as long as nothing threw.
            logEjb.logEndExecution();
            if (success) {
                // Writing the validation result happens before finalization. If it throws, the
                // Throwable catch marks the run as failed and rolls it back.
                if (resetMetValidation) {
                    createReposMetValidResult( connectionData );
                }

                // Under full rollback, the migration transaction is ended and a fresh one is
                // opened for finalization. needFinalize is cleared only after finalizeDatabase
                // returns, so a failure inside it still makes rollback run finalization again.
                if (rollbackStrategy.equals(ROLLBACK_FULL)) {
                    ((ConnectionDataWrapper) connectionData).endSingleTransactionNow();
                    ((ConnectionDataWrapper) connectionData).startSingleTransactionNow();
                    //
                    // finalize the database
                    //
                    finalizeDatabase(context);
                    needFinalize = false;
                }
                if (success) {
                    // Under full rollback, the finalization transaction and the logging
                    // transaction are both ended only at this point, after the status is set.
                    context.setExecutionStatus(ExecutionContext.SUCCESSFUL_MIGRATION);
                    if (rollbackStrategy.equals(ROLLBACK_FULL)) {
                        ((ConnectionDataWrapper) connectionData).endSingleTransactionNow();
                        logEjb.endSingleTransaction();
                    }
                }
            }

            // close all
            if (success) {
                LOGGER.info("migration is successful"); //$NON-NLS-1$
            } else {
                LOGGER.info("migration failed"); //$NON-NLS-1$
            }
            // next time reload needed
            context.getRepository().setXsdRepository(null);

        } catch (java.lang.Throwable x) {
            // Anything thrown in the try block, whether an Error or a post-processor exception,
            // ends up as a failed run with a general.exception error carrying its message.
            success = false;
            LOGGER.error("Exception while executing change list", x); //$NON-NLS-1$
            ChangeError error = context.createError("general.exception"); //$NON-NLS-1$
            error.getParameters().add(x.getMessage());
        } finally {
            // Updating progress percent.
            context.setProgressPercent(100);
            // On failure, an outer MetTransactionContext is rolled back first, then the physical
            // rollback runs. executed is false only when pre-validation blocked the run without
            // full rollback, so no database change needs undoing in that case.
            if (!success) {
                if(mtc != null) {
                    mtc.rollbackTransaction();
                }

                if (executed)
                {
                    boolean dataLoss = rollback( connectionData, repository, needFinalize );
                    result.setHasDataLoss( dataLoss );
                }
            }
            // The context is closed but stays in the field, so getProgress still reports 100 after
            // the run ends.
            context.close();
            Runtime.getRuntime().gc();
        }

        ( ( ConnectionDataWrapper )connectionData ).setAllowEndDatabaseConnection( true );

        // Errors come from the closed context's list, including any errors added during rollback.
        result.setErrors(context.getErrors());
        result.setSuccess(success);

        return result;
    }

    /**
     * Run pre-validation stage for the change list.
     *
     * @return list of possible occurred errors
     */
    private Collection<ChangeError> prepareAndValidate(ConnectionData connectionData, MrmRepository repository, List<Change> changeList) {
        // Sorting comes before optimization, so the handlers see the changes in the same order in
        // which they will be executed.
        ChangeListSorter.sort(changeList);
        optimizeChangeList(changeList);

        return domainValidation(connectionData, repository, changeList);
    }
    
    /** Tries to find obsolete operations */
    private void optimizeChangeList(List<Change> changes) {
        
        // With the flag off, the list is left exactly as sorted and no DeleteColumn is marked.
        if (!OPTIMIZATION_ENABLED) {
            return;
        }
        
        // Keyed by table name. The handlers fill both collections through the shared
        // OptimizationHandlerContext, and this method only reads them after the pass.
        Map<String, List<DeleteColumn>> deletedColumns = new HashMap<>();
        List<String> deletedTables = new ArrayList<>();
        
        OptimizationHandlerContext optimizationHandlerContext = new OptimizationHandlerContext();
        optimizationHandlerContext.setSourceRepository(context.getRepository());
        optimizationHandlerContext.setDeletedTables(deletedTables);
        optimizationHandlerContext.setDeletedColumns(deletedColumns);
        
        // One pass over the list. The handler context's current change is set before each process
        // call, so a handler sees exactly one change at a time.
        for (int i = 0; i < changes.size(); i++) {
            Change change = changes.get(i);
            // Exact-class lookup, so a change class that is not in OPTIMIZATION_HANDLERS is
            // skipped.
            OptimizationHandler optimizationHandler = OPTIMIZATION_HANDLERS.get(change.getClass());
            
            if (optimizationHandler != null) {
                optimizationHandlerContext.setChange(change);
                optimizationHandler.process(optimizationHandlerContext);
            }
        }
        
        // The marking runs after the full pass, so the order of column and table deletions in the
        // list does not matter. Example: if columns A and B of T1 are deleted and T1 is deleted
        // too, both DeleteColumn changes are flagged. This method removes nothing from the list.
        for (String tableName : deletedTables) {
            List<DeleteColumn> columns = deletedColumns.get(tableName);
            
            if (columns != null) {
                for (DeleteColumn deleteColumn : columns) {
                    deleteColumn.setTableWillBeDeleted(true);
                }
            }
        }
    }

    /** @return the progress of the current context, or null if there is no context */
    public Object[] getProgress() {
        // Returns null before the first run and after an early return from execute that happened
        // before any context existed. Otherwise it returns the context's progress, which includes
        // closed contexts.
        if (context != null) {
            return context.getProgress();
        }
        return null;
    }

    /**
     * Under full rollback, foreign keys are turned off through the database adapter, but only when
     * changes go to the database. The matching call is in finalizeDatabase.
     */
    private void prepareDatabase(ExecutionContext context) throws DataAccessException {
        if (context.isApplyToDatabase()) {
            context.getConnectionData().getDatabaseAdapter().enableRBOForeignKeys(context, false);
        }
    }

    /**
     * Foreign keys are turned back on first, and then the package views are rebuilt.
     */
    private void finalizeDatabase(ExecutionContext context) throws DataAccessException {
        if (context.isApplyToDatabase()) {
            context.getConnectionData().getDatabaseAdapter().enableRBOForeignKeys(context, true);
            forceViewsUpdate(context);
        }
    }

    /**
     * Rebuilds two sets of packages recorded in the context: those whose view must be created and
     * those whose view must be altered. Package names not found in the repository are skipped.
     */
    private static void forceViewsUpdate(ExecutionContext context) throws DataAccessException {
        LOGGER.debug("force views to update"); //$NON-NLS-1$
        MrmRepository repos = context.getRepository();
        // For a package that needs creating, any existing view is dropped first, and a
        // CommonDBException from the drop is only logged before the view is created again. A name
        // present in both sets is created here and then altered in the second loop.
        for (String name : context.getPackagesNeedCreate()) {
            MrmPackage pkg = repos.findPackageByName(name);
            if (pkg != null) {
                try {
                    DropViewBuilder createViewBuilder = new DropViewBuilder(name);
                    String ddl = createViewBuilder.getDdlText(context.getConnectionData().getDatabaseType());
                    context.executeDdl(ddl);
                } catch (CommonDBException exc) {
                    LOGGER.warn("Cannot drop view " + name, exc); //$NON-NLS-1$
                }
                processPackage(context, pkg, true);
            }
        }
        for (String name : context.getPackagesNeedUpdate()) {
            MrmPackage pkg = repos.findPackageByName(name);
            if (pkg != null) {
                processPackage(context, pkg, false);
            }
        }
    }

    private static void processPackage(ExecutionContext context, MrmPackage pkg, boolean create) throws DataAccessException {
        // Assumes the package's query is present in the repository, because its SQL and its custom
        // flag are read straight away.
        MrmQuery query = context.getRepository().findQueryById(pkg.getQueryId());
        String sqlString = query.getSqlString();
        boolean custom = query.isCustom();
        try {
            // The stored SQL is parsed and rebuilt with the connection's query builder adapter, so
            // the view text is generated for the target database and not copied verbatim.
            SqlParser parser = new SqlParser(new StringReader(sqlString));
            SelectStatement selectStatement = parser.parseSelectStatement();
            QueryBuilder builder = new QueryBuilder(context.getConnectionData().getQueryBuilderAdapter());
            String sql = builder.buildQuery(selectStatement);
            if (create) {
                CreateViewBuilder createViewBuilder = new CreateViewBuilder(pkg.getName(), sql);
                String ddl = createViewBuilder.getDdlText(context.getConnectionData().getDatabaseType());
                context.executeDdl(ddl);
            } else {
                // On DB2 an update issues no DDL. On every other database the view is altered in
                // place.
                if (!DatabaseType.DB2.isSameDatabase( context.getDatabaseType() )) {
                    // views are altered in place on all databases except DB2
                    AlterViewBuilder viewBuilder = new AlterViewBuilder(pkg.getName(), sql);
                    String ddl = viewBuilder.getDdlText(context.getConnectionData().getDatabaseType());
                    context.executeDdl(ddl);
                }
            }
        } catch (ParseException exc) {
            // A parse failure aborts finalization through an unchecked SipRuntimeException for a
            // standard query. A custom query is logged and skipped, leaving its view as it was.
            LOGGER.error("Invalid SQL query " + query.getName() + " : " + sqlString, exc); //$NON-NLS-1$
            if (!custom) {
                throw SipRuntimeException.createNotExternalized("Invalid SQL query: " + exc.getMessage(), null, exc); //$NON-NLS-1$
            }
            LOGGER.warn("Skip the custom " + pkg.getName() + " package recompilation"); //$NON-NLS-1$
        } catch (DataAccessException | CommonDBException exc) {
            // Database errors follow the same rule: they are rethrown for a standard query, and a
            // custom package is logged and skipped.
            LOGGER.error(exc.getLocalizedMessage(), exc);
            if (!custom) {
                throw exc;
            }
            LOGGER.warn("Skip the custom " + pkg.getName() + " package recompilation"); //$NON-NLS-1$
        }
    }

    private void createReposMetValidResult(AbstractConnectionData connectionData) throws ReposException,
        DataAccessException {
        // A new admin repository object is created for each call. It supplies the database time,
        // the schema version, and the save operation.
        AdminRepositoryInternal adminRepos = new AdminRepositoryInternalImpl();
        // keep a forward offset for the creation date to cover the app server / DB server time difference
        long forwardOffset = getTimeOffset( connectionData, adminRepos );
        // The record reports one warning and nothing else, which matches the single
        // ValidationError saved with it. Its duration is 0, it is not partial, and its creator is
        // "admin".
        ReposMetValidResultDataObject reposResult = new ReposMetValidResultDataAccessObject();
        reposResult.setDatabaseVersion( adminRepos.getSchemaVersion( connectionData ) );
        reposResult.setDuration( 0 );
        // The creation date is the app server's time plus the offset. With the default offset it
        // lies 5000 ms, or 5 s, ahead of the app server's clock.
        reposResult.setCreateDate( new Timestamp( System.currentTimeMillis() + forwardOffset ) );
        reposResult.setNFatal( 0 );
        reposResult.setNCritical( 0 );
        reposResult.setNError( 0 );
        reposResult.setNWarning( 1 );
        reposResult.setNInfo( 0 );
        reposResult.setPartialValidationInd( false );
        reposResult.setCreator( "admin" );
        ValidationError error = new ValidationError();
        error.setErrorId( "SIP-MV-12725" );
        ValidationError[] errors = new ValidationError[1];
        errors[0] = error;
        adminRepos.saveValidationResult( connectionData, reposResult, errors );
    }

    private long getTimeOffset(AbstractConnectionData connectionData, AdminRepositoryInternal adminRepos) {
        // The database's current time, compared with the app server clock read just after it.
        Timestamp dbTime = adminRepos.getNow( connectionData );
        Timestamp appServerTime = new Timestamp( System.currentTimeMillis() );
        // Positive when the database clock is ahead. Worked values: a diff of 3000 ms gives 5000,
        // 7000 gives 10000 (DEFAULT_FORWARD_OFFSET * 2), 12000 gives 10000 along with an error
        // log, and a negative diff gives 5000. The result is always 5000 or 10000.
        long timeDiff = dbTime.getTime() - appServerTime.getTime();
        if (timeDiff > MAX_FORWARD_OFFSET) {
            LOGGER.error( "The application server and DB server time difference is " + timeDiff
                          + "ms and it's too big. The ORS " + connectionData.getDatabaseId()
                          + "can be in 'Unknown' state." );
            return MAX_FORWARD_OFFSET;
        }
        if (timeDiff > DEFAULT_FORWARD_OFFSET) {
            LOGGER.warn( "The application server and DB server time difference is : " + timeDiff );
            return DEFAULT_FORWARD_OFFSET * 2;
        }
        return DEFAULT_FORWARD_OFFSET;
    }

    /**
     * Returns the context object
     *
     * @return the context object
     */
    public ExecutionContext getContext() {
        // Returns the last context set, which may already be closed.
        return context;
    }

    /**
     * Allows to set external context object
     *
     * @param context external context object
     */
    public void setContext(ExecutionContext context) {
        // Replaces the context used by validateChange, preValidateChange, getProgress and the
        // keepValidationCache path of execute. The next validateChangeList or execute call
        // overwrites it.
        this.context = context;
    }
}
