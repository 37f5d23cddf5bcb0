/*
 * Converts repository change lists between Java beans and XML with Castor, and builds the Castor
 * mapping that drives that conversion. The static initializer records every change and helper bean
 * class in g_changeClasses and then calls init, which introspects each class into one MappingRoot
 * published in g_newChangeRoot. Both unmarshal and toXml build XMLMappingLoaders from that shared
 * root, so a class missing from the registration list cannot be read or written. Reading goes from
 * string, reader, URL or file through the xsi date-type rewrite, DOM parsing, a version-by-version
 * DOM upgrade loop, unmarshalling, and a Java-side id rewrite for version "2" lists; writing
 * marshals through a loader cached per thread. The remaining helpers scan the classpath for
 * repository classes, diff repositories into creation change lists, and replay a creation list
 * into a repository through validation.
 */
package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorAdapter;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseCaseValueDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseListItemDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataAccessObject;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.XmlUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.beans.graph.Condition;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.Value;
import com.quanotro.mrm.repository.beans.schema.ValueList;
import com.quanotro.mrm.repository.beans.schema.ValueMap;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.OrderRootCoField;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.OrderRootCoRow;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.OrderRootCoSection;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeListGenerator;
import com.quanotro.mrm.repository.change.ChangeListRunner;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.change.ReposSystemComparator;
import com.quanotro.mrm.repository.change.bo.AddBaseObject;
import com.quanotro.mrm.repository.change.bo.AddBaseObjectColumn;
import com.quanotro.mrm.repository.change.bo.AddSystemBaseObject;
import com.quanotro.mrm.repository.change.bo.AddSystemBaseObjectColumn;
import com.quanotro.mrm.repository.change.bo.AddSystemForeignKey;
import com.quanotro.mrm.repository.change.bo.DeleteBaseObject;
import com.quanotro.mrm.repository.change.bo.DeleteBaseObjectColumn;
import com.quanotro.mrm.repository.change.bo.ModifyBaseObject;
import com.quanotro.mrm.repository.change.bo.ModifyBaseObjectColumn;
import com.quanotro.mrm.repository.change.bo.fk.AddForeignKey;
import com.quanotro.mrm.repository.change.bo.fk.DeleteForeignKey;
import com.quanotro.mrm.repository.change.bo.fk.ModifyCascadeUnmerge;
import com.quanotro.mrm.repository.change.bo.fk.ModifyForeignKey;
import com.quanotro.mrm.repository.change.bo.index.AddIndex;
import com.quanotro.mrm.repository.change.bo.index.DeleteIndex;
import com.quanotro.mrm.repository.change.bo.index.ModifyIndex;
import com.quanotro.mrm.repository.change.bo.match.AddDistinctSystem;
import com.quanotro.mrm.repository.change.bo.match.AddMatchColumn;
import com.quanotro.mrm.repository.change.bo.match.AddMatchPathComponent;
import com.quanotro.mrm.repository.change.bo.match.AddMatchPathComponentFilter;
import com.quanotro.mrm.repository.change.bo.match.AddMatchRuleSet;
import com.quanotro.mrm.repository.change.bo.match.AddPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.change.bo.match.DeleteDistinctSystem;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchColumn;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchPathComponent;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchPathComponentFilter;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchRuleSet;
import com.quanotro.mrm.repository.change.bo.match.DeletePrimaryKeyMatchRule;
import com.quanotro.mrm.repository.change.bo.match.MatchRule;
import com.quanotro.mrm.repository.change.bo.match.MatchRuleComponent;
import com.quanotro.mrm.repository.change.bo.match.ModifyDistinctSystem;
import com.quanotro.mrm.repository.change.bo.match.ModifyImmutableSystem;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchColumn;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchPathComponent;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchPathComponentFilter;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchRuleSet;
import com.quanotro.mrm.repository.change.bo.match.ModifyPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.change.bo.match.OrderMatchColumn;
import com.quanotro.mrm.repository.change.bo.mt.AddMessageTrigger;
import com.quanotro.mrm.repository.change.bo.mt.DeleteMessageTrigger;
import com.quanotro.mrm.repository.change.bo.mt.MessageTriggerColumn;
import com.quanotro.mrm.repository.change.bo.mt.MessageTriggerSystem;
import com.quanotro.mrm.repository.change.bo.mt.ModifyMessageTrigger;
import com.quanotro.mrm.repository.change.bo.valid.AddValidationRule;
import com.quanotro.mrm.repository.change.bo.valid.DeleteValidationRule;
import com.quanotro.mrm.repository.change.bo.valid.ModifyValidationRule;
import com.quanotro.mrm.repository.change.bo.valid.OrderValidationRule;
import com.quanotro.mrm.repository.change.bo.valid.ValidationRuleColumn;
import com.quanotro.mrm.repository.change.cleanse.AddCleanseFunction;
import com.quanotro.mrm.repository.change.cleanse.AddCleanseLibrary;
import com.quanotro.mrm.repository.change.cleanse.DeleteCleanseFunction;
import com.quanotro.mrm.repository.change.cleanse.DeleteCleanseLibrary;
import com.quanotro.mrm.repository.change.cleanse.ModifyCleanseFunction;
import com.quanotro.mrm.repository.change.cleanse.ModifyCleanseLibrary;
import com.quanotro.mrm.repository.change.co.AddBesMetadataBundle;
import com.quanotro.mrm.repository.change.co.AddCOChildMany;
import com.quanotro.mrm.repository.change.co.AddCOChildOne;
import com.quanotro.mrm.repository.change.co.AddCOConfig;
import com.quanotro.mrm.repository.change.co.AddCOField;
import com.quanotro.mrm.repository.change.co.AddCOHierarchy;
import com.quanotro.mrm.repository.change.co.AddCOHierarchyRelationship;
import com.quanotro.mrm.repository.change.co.AddCOIcon;
import com.quanotro.mrm.repository.change.co.AddCOLookup;
import com.quanotro.mrm.repository.change.co.AddCOLookupFilter;
import com.quanotro.mrm.repository.change.co.AddCOReferenceOne;
import com.quanotro.mrm.repository.change.co.AddCORelationship;
import com.quanotro.mrm.repository.change.co.AddCORoot;
import com.quanotro.mrm.repository.change.co.AddComponentInstance;
import com.quanotro.mrm.repository.change.co.AddDbBundleMapping;
import com.quanotro.mrm.repository.change.co.AddDbResourceBundle;
import com.quanotro.mrm.repository.change.co.AddDbResourceBundles;
import com.quanotro.mrm.repository.change.co.DeleteBesMetadataBundle;
import com.quanotro.mrm.repository.change.co.DeleteCOChildMany;
import com.quanotro.mrm.repository.change.co.DeleteCOChildOne;
import com.quanotro.mrm.repository.change.co.DeleteCOConfig;
import com.quanotro.mrm.repository.change.co.DeleteCOField;
import com.quanotro.mrm.repository.change.co.DeleteCOHierarchy;
import com.quanotro.mrm.repository.change.co.DeleteCOHierarchyRelationship;
import com.quanotro.mrm.repository.change.co.DeleteCOIcon;
import com.quanotro.mrm.repository.change.co.DeleteCOLookup;
import com.quanotro.mrm.repository.change.co.DeleteCOLookupFilter;
import com.quanotro.mrm.repository.change.co.DeleteCOReferenceOne;
import com.quanotro.mrm.repository.change.co.DeleteCORelationship;
import com.quanotro.mrm.repository.change.co.DeleteCORoot;
import com.quanotro.mrm.repository.change.co.DeleteComponentInstance;
import com.quanotro.mrm.repository.change.co.DeleteDbBundleMapping;
import com.quanotro.mrm.repository.change.co.DeleteDbResourceBundle;
import com.quanotro.mrm.repository.change.co.DeleteDbResourceBundles;
import com.quanotro.mrm.repository.change.co.ModifyBesMetadataBundle;
import com.quanotro.mrm.repository.change.co.ModifyCOChildMany;
import com.quanotro.mrm.repository.change.co.ModifyCOChildOne;
import com.quanotro.mrm.repository.change.co.ModifyCOConfig;
import com.quanotro.mrm.repository.change.co.ModifyCOField;
import com.quanotro.mrm.repository.change.co.ModifyCOHierarchy;
import com.quanotro.mrm.repository.change.co.ModifyCOHierarchyRelationship;
import com.quanotro.mrm.repository.change.co.ModifyCOIcon;
import com.quanotro.mrm.repository.change.co.ModifyCOLookup;
import com.quanotro.mrm.repository.change.co.ModifyCOLookupFilter;
import com.quanotro.mrm.repository.change.co.ModifyCOReferenceOne;
import com.quanotro.mrm.repository.change.co.ModifyCORelationship;
import com.quanotro.mrm.repository.change.co.ModifyCORoot;
import com.quanotro.mrm.repository.change.co.ModifyComponentInstance;
import com.quanotro.mrm.repository.change.co.ModifyDbBundleMapping;
import com.quanotro.mrm.repository.change.co.ModifyDbResourceBundle;
import com.quanotro.mrm.repository.change.co.ModifyDbResourceBundles;
import com.quanotro.mrm.repository.change.co.OrderCOChild;
import com.quanotro.mrm.repository.change.co.OrderCOField;
import com.quanotro.mrm.repository.change.column.ModifyColumn;
import com.quanotro.mrm.repository.change.column.OrderColumn;
import com.quanotro.mrm.repository.change.coview.AddViewChildMany;
import com.quanotro.mrm.repository.change.coview.AddViewChildOne;
import com.quanotro.mrm.repository.change.coview.AddViewConfig;
import com.quanotro.mrm.repository.change.coview.AddViewField;
import com.quanotro.mrm.repository.change.coview.AddViewRoot;
import com.quanotro.mrm.repository.change.coview.DeleteViewChildMany;
import com.quanotro.mrm.repository.change.coview.DeleteViewChildOne;
import com.quanotro.mrm.repository.change.coview.DeleteViewConfig;
import com.quanotro.mrm.repository.change.coview.DeleteViewField;
import com.quanotro.mrm.repository.change.coview.DeleteViewRoot;
import com.quanotro.mrm.repository.change.coview.ModifyViewChildMany;
import com.quanotro.mrm.repository.change.coview.ModifyViewChildOne;
import com.quanotro.mrm.repository.change.coview.ModifyViewConfig;
import com.quanotro.mrm.repository.change.coview.ModifyViewField;
import com.quanotro.mrm.repository.change.coview.ModifyViewRoot;
import com.quanotro.mrm.repository.change.coview.OrderViewChild;
import com.quanotro.mrm.repository.change.coview.OrderViewField;
import com.quanotro.mrm.repository.change.coview.transform.AddBE2XML;
import com.quanotro.mrm.repository.change.coview.transform.AddCO2CO;
import com.quanotro.mrm.repository.change.coview.transform.AddCO2View;
import com.quanotro.mrm.repository.change.coview.transform.AddCVGroup;
import com.quanotro.mrm.repository.change.coview.transform.AddCVInput;
import com.quanotro.mrm.repository.change.coview.transform.AddCVOutput;
import com.quanotro.mrm.repository.change.coview.transform.AddCVTransformation;
import com.quanotro.mrm.repository.change.coview.transform.AddTransformationConfig;
import com.quanotro.mrm.repository.change.coview.transform.AddView2CO;
import com.quanotro.mrm.repository.change.coview.transform.AddXML2BE;
import com.quanotro.mrm.repository.change.coview.transform.DeleteBE2XML;
import com.quanotro.mrm.repository.change.coview.transform.DeleteCO2CO;
import com.quanotro.mrm.repository.change.coview.transform.DeleteCO2View;
import com.quanotro.mrm.repository.change.coview.transform.DeleteCVGroup;
import com.quanotro.mrm.repository.change.coview.transform.DeleteCVInput;
import com.quanotro.mrm.repository.change.coview.transform.DeleteCVOutput;
import com.quanotro.mrm.repository.change.coview.transform.DeleteCVTransformation;
import com.quanotro.mrm.repository.change.coview.transform.DeleteTransformationConfig;
import com.quanotro.mrm.repository.change.coview.transform.DeleteView2CO;
import com.quanotro.mrm.repository.change.coview.transform.DeleteXML2BE;
import com.quanotro.mrm.repository.change.coview.transform.ModifyBE2XML;
import com.quanotro.mrm.repository.change.coview.transform.ModifyCO2CO;
import com.quanotro.mrm.repository.change.coview.transform.ModifyCO2View;
import com.quanotro.mrm.repository.change.coview.transform.ModifyCVGroup;
import com.quanotro.mrm.repository.change.coview.transform.ModifyCVInput;
import com.quanotro.mrm.repository.change.coview.transform.ModifyCVOutput;
import com.quanotro.mrm.repository.change.coview.transform.ModifyCVTransformation;
import com.quanotro.mrm.repository.change.coview.transform.ModifyTransformationConfig;
import com.quanotro.mrm.repository.change.coview.transform.ModifyView2CO;
import com.quanotro.mrm.repository.change.coview.transform.ModifyXML2BE;
import com.quanotro.mrm.repository.change.dependentobject.AddDependentObject;
import com.quanotro.mrm.repository.change.dependentobject.AddDependentObjectColumn;
import com.quanotro.mrm.repository.change.dependentobject.DeleteDependentObject;
import com.quanotro.mrm.repository.change.dependentobject.DeleteDependentObjectColumn;
import com.quanotro.mrm.repository.change.dependentobject.ModifyDependentObject;
import com.quanotro.mrm.repository.change.dependentobject.ModifyDependentObjectColumn;
import com.quanotro.mrm.repository.change.domain.AddDomainConfig;
import com.quanotro.mrm.repository.change.domain.DeleteDomainConfig;
import com.quanotro.mrm.repository.change.domain.ModifyDomainConfig;
import com.quanotro.mrm.repository.change.ds.AddDataSecurityFilter;
import com.quanotro.mrm.repository.change.ds.AddSubjectArea;
import com.quanotro.mrm.repository.change.ds.AddTaskAssignmentConf;
import com.quanotro.mrm.repository.change.ds.DeleteDataSecurityFilter;
import com.quanotro.mrm.repository.change.ds.DeleteSubjectArea;
import com.quanotro.mrm.repository.change.ds.DeleteTaskAssignmentConf;
import com.quanotro.mrm.repository.change.ds.ModifySubjectArea;
import com.quanotro.mrm.repository.change.ds.ModifyTaskAssignmentConf;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddComponentContainerCapability;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddComponentContainerComponent;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddComponentContainerContainer;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddComponentContainerLayout;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddComponentContainerRole;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddContainerCoView;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddExtraPage;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddStartPage;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteComponentContainerCapability;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteComponentContainerComponent;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteComponentContainerContainer;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteComponentContainerLayout;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteComponentContainerRole;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteContainerCoView;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteExtraPage;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteStartPage;
import com.quanotro.mrm.repository.change.e360.componentcontainer.ModifyComponentContainerCapability;
import com.quanotro.mrm.repository.change.e360.componentcontainer.ModifyComponentContainerComponent;
import com.quanotro.mrm.repository.change.e360.componentcontainer.ModifyComponentContainerContainer;
import com.quanotro.mrm.repository.change.e360.componentcontainer.ModifyComponentContainerLayout;
import com.quanotro.mrm.repository.change.e360.componentcontainer.ModifyComponentContainerRole;
import com.quanotro.mrm.repository.change.e360.componentcontainer.ModifyContainerCoView;
import com.quanotro.mrm.repository.change.e360.componentcontainer.ModifyExtraPage;
import com.quanotro.mrm.repository.change.e360.componentcontainer.ModifyStartPage;
import com.quanotro.mrm.repository.change.e360.componentcontainer.OrderComponentContainerComponent;
import com.quanotro.mrm.repository.change.e360.rootco.AddRootCo;
import com.quanotro.mrm.repository.change.e360.rootco.AddRootCoField;
import com.quanotro.mrm.repository.change.e360.rootco.AddRootCoRow;
import com.quanotro.mrm.repository.change.e360.rootco.AddRootCoSection;
import com.quanotro.mrm.repository.change.e360.rootco.DeleteRootCo;
import com.quanotro.mrm.repository.change.e360.rootco.DeleteRootCoField;
import com.quanotro.mrm.repository.change.e360.rootco.DeleteRootCoRow;
import com.quanotro.mrm.repository.change.e360.rootco.DeleteRootCoSection;
import com.quanotro.mrm.repository.change.e360.rootco.ModifyRootCo;
import com.quanotro.mrm.repository.change.e360.rootco.ModifyRootCoField;
import com.quanotro.mrm.repository.change.e360.rootco.ModifyRootCoRow;
import com.quanotro.mrm.repository.change.e360.rootco.ModifyRootCoSection;
import com.quanotro.mrm.repository.change.extensions.AddDaaSProvider;
import com.quanotro.mrm.repository.change.extensions.AddExtensionsConfig;
import com.quanotro.mrm.repository.change.extensions.AddExternalCall;
import com.quanotro.mrm.repository.change.extensions.AddSOAPService;
import com.quanotro.mrm.repository.change.extensions.AddWSDL;
import com.quanotro.mrm.repository.change.extensions.DeleteDaaSProvider;
import com.quanotro.mrm.repository.change.extensions.DeleteExtensionsConfig;
import com.quanotro.mrm.repository.change.extensions.DeleteExternalCall;
import com.quanotro.mrm.repository.change.extensions.DeleteSOAPService;
import com.quanotro.mrm.repository.change.extensions.DeleteWSDL;
import com.quanotro.mrm.repository.change.extensions.ModifyDaaSProvider;
import com.quanotro.mrm.repository.change.extensions.ModifyExtensionsConfig;
import com.quanotro.mrm.repository.change.extensions.ModifyExternalCall;
import com.quanotro.mrm.repository.change.extensions.ModifySOAPService;
import com.quanotro.mrm.repository.change.extensions.ModifyWSDL;
import com.quanotro.mrm.repository.change.global.AddMatchPopulation;
import com.quanotro.mrm.repository.change.global.ModifyMatchPopulation;
import com.quanotro.mrm.repository.change.hm.AddHmBlob;
import com.quanotro.mrm.repository.change.hm.AddHmColumnPackage;
import com.quanotro.mrm.repository.change.hm.AddHmEntityObject;
import com.quanotro.mrm.repository.change.hm.AddHmEntityType;
import com.quanotro.mrm.repository.change.hm.AddHmHierarchy;
import com.quanotro.mrm.repository.change.hm.AddHmPackage;
import com.quanotro.mrm.repository.change.hm.AddHmProfile;
import com.quanotro.mrm.repository.change.hm.AddHmRelationshipObject;
import com.quanotro.mrm.repository.change.hm.AddHmRelationshipType;
import com.quanotro.mrm.repository.change.hm.AddHmSandbox;
import com.quanotro.mrm.repository.change.hm.DeleteHmBlob;
import com.quanotro.mrm.repository.change.hm.DeleteHmColumnPackage;
import com.quanotro.mrm.repository.change.hm.DeleteHmEntityType;
import com.quanotro.mrm.repository.change.hm.DeleteHmHierarchy;
import com.quanotro.mrm.repository.change.hm.DeleteHmPackage;
import com.quanotro.mrm.repository.change.hm.DeleteHmProfile;
import com.quanotro.mrm.repository.change.hm.DeleteHmRelationshipType;
import com.quanotro.mrm.repository.change.hm.DeleteHmSandbox;
import com.quanotro.mrm.repository.change.hm.ModifyHmBlob;
import com.quanotro.mrm.repository.change.hm.ModifyHmColumnPackage;
import com.quanotro.mrm.repository.change.hm.ModifyHmEntityObject;
import com.quanotro.mrm.repository.change.hm.ModifyHmEntityType;
import com.quanotro.mrm.repository.change.hm.ModifyHmHierarchy;
import com.quanotro.mrm.repository.change.hm.ModifyHmProfile;
import com.quanotro.mrm.repository.change.hm.ModifyHmRelationshipType;
import com.quanotro.mrm.repository.change.hm.ModifyHmSandbox;
import com.quanotro.mrm.repository.change.hm.RevertHmEntityObject;
import com.quanotro.mrm.repository.change.hm.RevertHmRelationshipObject;
import com.quanotro.mrm.repository.change.infrastructure.AddEsCluster;
import com.quanotro.mrm.repository.change.infrastructure.AddEsNode;
import com.quanotro.mrm.repository.change.infrastructure.AddInfrastructureConfig;
import com.quanotro.mrm.repository.change.infrastructure.DeleteEsCluster;
import com.quanotro.mrm.repository.change.infrastructure.DeleteEsNode;
import com.quanotro.mrm.repository.change.infrastructure.DeleteInfrastructureConfig;
import com.quanotro.mrm.repository.change.infrastructure.ModifyEsCluster;
import com.quanotro.mrm.repository.change.infrastructure.ModifyEsNode;
import com.quanotro.mrm.repository.change.infrastructure.ModifyInfrastructureConfig;
import com.quanotro.mrm.repository.change.jobgroup.AddBatchGroup;
import com.quanotro.mrm.repository.change.jobgroup.DeleteBatchGroup;
import com.quanotro.mrm.repository.change.jobgroup.ModifyBatchGroup;
import com.quanotro.mrm.repository.change.landing.AddLandingTable;
import com.quanotro.mrm.repository.change.landing.AddLandingTableColumn;
import com.quanotro.mrm.repository.change.landing.DeleteLandingTable;
import com.quanotro.mrm.repository.change.landing.DeleteLandingTableColumn;
import com.quanotro.mrm.repository.change.landing.ModifyLandingTable;
import com.quanotro.mrm.repository.change.landing.ModifyLandingTableColumn;
import com.quanotro.mrm.repository.change.mapping.AddMapping;
import com.quanotro.mrm.repository.change.mapping.DeleteMapping;
import com.quanotro.mrm.repository.change.mapping.ModifyMapping;
import com.quanotro.mrm.repository.change.meta.AddMetaAllow;
import com.quanotro.mrm.repository.change.meta.AddMetaAllowNoRecords;
import com.quanotro.mrm.repository.change.meta.AddMetaDefaultValue;
import com.quanotro.mrm.repository.change.meta.AddMetaDeny;
import com.quanotro.mrm.repository.change.meta.AddMetaDenyNoRecords;
import com.quanotro.mrm.repository.change.meta.AddMetaFieldFilter;
import com.quanotro.mrm.repository.change.meta.AddMetaFilterValue;
import com.quanotro.mrm.repository.change.meta.AddMetaNodeFilter;
import com.quanotro.mrm.repository.change.meta.AddMetaOtherRoles;
import com.quanotro.mrm.repository.change.meta.AddMetaOtherValues;
import com.quanotro.mrm.repository.change.meta.AddMetaRole;
import com.quanotro.mrm.repository.change.meta.DeleteMetaAllow;
import com.quanotro.mrm.repository.change.meta.DeleteMetaAllowNoRecords;
import com.quanotro.mrm.repository.change.meta.DeleteMetaDefaultValue;
import com.quanotro.mrm.repository.change.meta.DeleteMetaDeny;
import com.quanotro.mrm.repository.change.meta.DeleteMetaDenyNoRecords;
import com.quanotro.mrm.repository.change.meta.DeleteMetaFieldFilter;
import com.quanotro.mrm.repository.change.meta.DeleteMetaFilterValue;
import com.quanotro.mrm.repository.change.meta.DeleteMetaNodeFilter;
import com.quanotro.mrm.repository.change.meta.DeleteMetaOtherRoles;
import com.quanotro.mrm.repository.change.meta.DeleteMetaOtherValues;
import com.quanotro.mrm.repository.change.meta.DeleteMetaRole;
import com.quanotro.mrm.repository.change.meta.ModifyMetaAllow;
import com.quanotro.mrm.repository.change.meta.ModifyMetaAllowNoRecords;
import com.quanotro.mrm.repository.change.meta.ModifyMetaDefaultValue;
import com.quanotro.mrm.repository.change.meta.ModifyMetaDeny;
import com.quanotro.mrm.repository.change.meta.ModifyMetaDenyNoRecords;
import com.quanotro.mrm.repository.change.meta.ModifyMetaFieldFilter;
import com.quanotro.mrm.repository.change.meta.ModifyMetaFilterValue;
import com.quanotro.mrm.repository.change.meta.ModifyMetaNodeFilter;
import com.quanotro.mrm.repository.change.meta.ModifyMetaOtherRoles;
import com.quanotro.mrm.repository.change.meta.ModifyMetaOtherValues;
import com.quanotro.mrm.repository.change.meta.ModifyMetaRole;
import com.quanotro.mrm.repository.change.mrmpackage.AddPackage;
import com.quanotro.mrm.repository.change.mrmpackage.AddSystemPackage;
import com.quanotro.mrm.repository.change.mrmpackage.DeletePackage;
import com.quanotro.mrm.repository.change.mrmpackage.ModifyPackage;
import com.quanotro.mrm.repository.change.mrmpackage.ModifyPackageColumn;
import com.quanotro.mrm.repository.change.query.AddQuery;
import com.quanotro.mrm.repository.change.query.DeleteQuery;
import com.quanotro.mrm.repository.change.query.ModifyQuery;
import com.quanotro.mrm.repository.change.queryGroup.AddQueryGroup;
import com.quanotro.mrm.repository.change.queryGroup.DeleteQueryGroup;
import com.quanotro.mrm.repository.change.queryGroup.ModifyQueryGroup;
import com.quanotro.mrm.repository.change.sam.AddResourceGroup;
import com.quanotro.mrm.repository.change.sam.AddRole;
import com.quanotro.mrm.repository.change.sam.AddSecureResource;
import com.quanotro.mrm.repository.change.sam.DeleteResourceGroup;
import com.quanotro.mrm.repository.change.sam.DeleteRole;
import com.quanotro.mrm.repository.change.sam.DeleteSecureResource;
import com.quanotro.mrm.repository.change.sam.ModifyResourceGroup;
import com.quanotro.mrm.repository.change.sam.ModifyRole;
import com.quanotro.mrm.repository.change.sam.ResourcePrivileges;
import com.quanotro.mrm.repository.change.search.AddSearchableCOConfig;
import com.quanotro.mrm.repository.change.search.AddSearchableChild;
import com.quanotro.mrm.repository.change.search.AddSearchableField;
import com.quanotro.mrm.repository.change.search.AddSearchableRoot;
import com.quanotro.mrm.repository.change.search.DeleteSearchableCOConfig;
import com.quanotro.mrm.repository.change.search.DeleteSearchableChild;
import com.quanotro.mrm.repository.change.search.DeleteSearchableField;
import com.quanotro.mrm.repository.change.search.DeleteSearchableRoot;
import com.quanotro.mrm.repository.change.search.ModifySearchableCOConfig;
import com.quanotro.mrm.repository.change.search.ModifySearchableChild;
import com.quanotro.mrm.repository.change.search.ModifySearchableField;
import com.quanotro.mrm.repository.change.search.ModifySearchableRoot;
import com.quanotro.mrm.repository.change.staging.AddStagingTable;
import com.quanotro.mrm.repository.change.staging.AddStagingTableColumn;
import com.quanotro.mrm.repository.change.staging.DeleteStagingTable;
import com.quanotro.mrm.repository.change.staging.DeleteStagingTableColumn;
import com.quanotro.mrm.repository.change.staging.ModifyStagingTable;
import com.quanotro.mrm.repository.change.staging.ModifyStagingTableColumn;
import com.quanotro.mrm.repository.change.systemTable.AddSystemTable;
import com.quanotro.mrm.repository.change.systemTable.SystemTableColumn;
import com.quanotro.mrm.repository.change.task.AddActionConfigAction;
import com.quanotro.mrm.repository.change.task.AddActionConfigEntity;
import com.quanotro.mrm.repository.change.task.AddActionConfigHierarchy;
import com.quanotro.mrm.repository.change.task.AddActionConfigRole;
import com.quanotro.mrm.repository.change.task.AddStartWorkflow;
import com.quanotro.mrm.repository.change.task.AddTaskActionConfig;
import com.quanotro.mrm.repository.change.task.AddTaskConfig;
import com.quanotro.mrm.repository.change.task.AddTaskEntity;
import com.quanotro.mrm.repository.change.task.AddTaskEvent;
import com.quanotro.mrm.repository.change.task.AddTaskHierarchy;
import com.quanotro.mrm.repository.change.task.AddTaskRole;
import com.quanotro.mrm.repository.change.task.AddTaskTemplate;
import com.quanotro.mrm.repository.change.task.AddTaskTrigger;
import com.quanotro.mrm.repository.change.task.AddTaskType;
import com.quanotro.mrm.repository.change.task.DeleteActionConfigAction;
import com.quanotro.mrm.repository.change.task.DeleteActionConfigEntity;
import com.quanotro.mrm.repository.change.task.DeleteActionConfigHierarchy;
import com.quanotro.mrm.repository.change.task.DeleteActionConfigRole;
import com.quanotro.mrm.repository.change.task.DeleteStartWorkflow;
import com.quanotro.mrm.repository.change.task.DeleteTaskActionConfig;
import com.quanotro.mrm.repository.change.task.DeleteTaskConfig;
import com.quanotro.mrm.repository.change.task.DeleteTaskEntity;
import com.quanotro.mrm.repository.change.task.DeleteTaskEvent;
import com.quanotro.mrm.repository.change.task.DeleteTaskHierarchy;
import com.quanotro.mrm.repository.change.task.DeleteTaskRole;
import com.quanotro.mrm.repository.change.task.DeleteTaskTemplate;
import com.quanotro.mrm.repository.change.task.DeleteTaskTrigger;
import com.quanotro.mrm.repository.change.task.DeleteTaskType;
import com.quanotro.mrm.repository.change.task.ModifyActionConfigAction;
import com.quanotro.mrm.repository.change.task.ModifyActionConfigEntity;
import com.quanotro.mrm.repository.change.task.ModifyActionConfigHierarchy;
import com.quanotro.mrm.repository.change.task.ModifyActionConfigRole;
import com.quanotro.mrm.repository.change.task.ModifyStartWorkflow;
import com.quanotro.mrm.repository.change.task.ModifyTaskActionConfig;
import com.quanotro.mrm.repository.change.task.ModifyTaskConfig;
import com.quanotro.mrm.repository.change.task.ModifyTaskEntity;
import com.quanotro.mrm.repository.change.task.ModifyTaskEvent;
import com.quanotro.mrm.repository.change.task.ModifyTaskHierarchy;
import com.quanotro.mrm.repository.change.task.ModifyTaskRole;
import com.quanotro.mrm.repository.change.task.ModifyTaskTemplate;
import com.quanotro.mrm.repository.change.task.ModifyTaskTrigger;
import com.quanotro.mrm.repository.change.task.ModifyTaskType;
import com.quanotro.mrm.repository.change.trust.AddSystem;
import com.quanotro.mrm.repository.change.trust.DeleteSystem;
import com.quanotro.mrm.repository.change.trust.ModifySystem;
import com.quanotro.mrm.repository.change.trust.ModifySystemColumnTrust;
import com.quanotro.mrm.repository.change.writeco.AddWriteCOChild;
import com.quanotro.mrm.repository.change.writeco.AddWriteCOConfig;
import com.quanotro.mrm.repository.change.writeco.AddWriteCORoot;
import com.quanotro.mrm.repository.change.writeco.DeleteWriteCOChild;
import com.quanotro.mrm.repository.change.writeco.DeleteWriteCOConfig;
import com.quanotro.mrm.repository.change.writeco.DeleteWriteCORoot;
import com.quanotro.mrm.repository.change.writeco.ModifyWriteCOChild;
import com.quanotro.mrm.repository.change.writeco.ModifyWriteCOConfig;
import com.quanotro.mrm.repository.change.writeco.ModifyWriteCORoot;
import com.quanotro.mrm.repository.introspection.CleanseFunctionBody;
import com.quanotro.mrm.repository.introspection.ColumnDataType;
import com.quanotro.mrm.repository.introspection.JobGroupBody;
import com.quanotro.mrm.repository.introspection.MappingProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.XmlPropertySupport;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.builder.Db2QueryBuilderAdapter;
import com.quanotro.sql.builder.DefaultQueryBuilderAdapter;
import com.quanotro.sql.builder.OracleQueryBuilderAdapter;
import com.quanotro.sql.builder.QueryBuilder;
import com.quanotro.sql.builder.QueryBuilderAdapter;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.castor.mapping.BindingType;
import org.castor.xml.BackwardCompatibilityContext;
import org.exolab.castor.mapping.xml.BindXml;
import org.exolab.castor.mapping.xml.ClassChoice;
import org.exolab.castor.mapping.xml.ClassMapping;
import org.exolab.castor.mapping.xml.FieldMapping;
import org.exolab.castor.mapping.xml.MapTo;
import org.exolab.castor.mapping.xml.MappingRoot;
import org.exolab.castor.mapping.xml.types.BindXmlAutoNamingType;
import org.exolab.castor.mapping.xml.types.BindXmlNodeType;
import org.exolab.castor.mapping.xml.types.FieldMappingCollectionType;
import org.exolab.castor.xml.ClassDescriptorResolverFactory;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.XMLClassDescriptorResolver;
import org.exolab.castor.xml.XMLMappingLoader;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This class is the util class for converting from MrmRepository (using repos raw data access object) to/from XML.
 * When the repos raw data access object structure changes, we may need to change this class.
 */
public class MetManagerXmlUtil implements Serializable {
    /** Added for serialization */
    private static final long serialVersionUID = -3522176283473092171L;
    /** An instance of log4j logger */
    private static final Logger LOG = Logger.getLogger(MetManagerXmlUtil.class);

    /** A thread local store of XMLMappingLoader. XMLMappingLoader is not synchronized. */
    private static final java.lang.ThreadLocal<XMLMappingLoader> THREAD_LOCAL_LOADER = new java.lang.ThreadLocal<XMLMappingLoader>();

    /** A list of change classes that needs xml mapping. */
    static List<Class> g_changeClasses = new ArrayList<Class>();

    /** The mapping root for change list. */
    static volatile MappingRoot g_newChangeRoot;

    static {
        // Registration runs in source order and init maps classes in that same order, so each
        // group below becomes one class mapping per class, in this order, in the final root. An
        // Exception here is only logged, so the class still loads, and the second try block below
        // still runs init on whatever classes were added before the failure.
        try {

            // repos change XML mapping
            registerChangeClass(ColumnDataType.class);
            // repos change list
            registerChangeClass(ChangeList.class);
            // system
            registerChangeClass(AddSystemBaseObject.class);
            // Each class literal is appended once to g_changeClasses; registerChangeClass does no
            // duplicate check, so listing the same class twice would give it two class mappings in
            // the root.
            registerChangeClass(AddSystemBaseObjectColumn.class);
            registerChangeClass(AddSystemPackage.class);
            registerChangeClass(AddSystemForeignKey.class);
            registerChangeClass(AddSystem.class);
            registerChangeClass(ModifySystem.class);
            registerChangeClass(DeleteSystem.class);
            // base object
            registerChangeClass(AddBaseObject.class);
            registerChangeClass(ModifyBaseObject.class);
            registerChangeClass(DeleteBaseObject.class);
            // base object column
            registerChangeClass(AddBaseObjectColumn.class);
            registerChangeClass(ModifyBaseObjectColumn.class);
            registerChangeClass(DeleteBaseObjectColumn.class);
            // foreign key
            registerChangeClass(AddForeignKey.class);
            registerChangeClass(DeleteForeignKey.class);
            registerChangeClass(ModifyForeignKey.class);
            registerChangeClass(ModifyCascadeUnmerge.class);
            // match path
            registerChangeClass(AddMatchPathComponent.class);
            registerChangeClass(ModifyMatchPathComponent.class);
            registerChangeClass(DeleteMatchPathComponent.class);
            registerChangeClass(AddMatchPathComponentFilter.class);
            registerChangeClass(ModifyMatchPathComponentFilter.class);
            registerChangeClass(DeleteMatchPathComponentFilter.class);
            // match columns
            registerChangeClass(AddMatchColumn.class);
            registerChangeClass(ModifyMatchColumn.class);
            registerChangeClass(DeleteMatchColumn.class);
            // match rule sets
            registerChangeClass(AddMatchRuleSet.class);
            registerChangeClass(ModifyMatchRuleSet.class);
            registerChangeClass(DeleteMatchRuleSet.class);
            // Helper beans such as MatchRule and MatchRuleComponent are registered exactly like
            // change classes; genClassMapping treats every registered class the same way and gives
            // each its own element name.
            registerChangeClass(MatchRule.class);
            registerChangeClass(MatchRuleComponent.class);
            registerChangeClass(AddPrimaryKeyMatchRule.class);
            registerChangeClass(ModifyPrimaryKeyMatchRule.class);
            registerChangeClass(DeletePrimaryKeyMatchRule.class);
            // modify system
            registerChangeClass(ModifyImmutableSystem.class);
            // validation rules
            registerChangeClass(AddValidationRule.class);
            registerChangeClass(ModifyValidationRule.class);
            registerChangeClass(DeleteValidationRule.class);
            registerChangeClass(ValidationRuleColumn.class);
            // query groups
            registerChangeClass(AddQueryGroup.class);
            registerChangeClass(ModifyQueryGroup.class);
            registerChangeClass(DeleteQueryGroup.class);
            // queries
            registerChangeClass(AddQuery.class);
            registerChangeClass(DeleteQuery.class);
            registerChangeClass(ModifyQuery.class);
            // cleanse library
            registerChangeClass(AddCleanseLibrary.class);
            registerChangeClass(ModifyCleanseLibrary.class);
            registerChangeClass(DeleteCleanseLibrary.class);
            // cleanse function
            registerChangeClass(AddCleanseFunction.class);
            registerChangeClass(DeleteCleanseFunction.class);
            registerChangeClass(ModifyCleanseFunction.class);
            // cleanse parameter
            registerChangeClass(FunctionParameter.class);
            // cleanse function body
            registerChangeClass(DataGraph.class);
            // DataGraph, Function, GraphComponent, GraphLink and CleanseFunctionBody are named
            // directly in genFieldMapping and isJunkProperty (typed list items, the
            // conditionGraphs map, the kept GraphComponent rowid), so those special field mappings
            // refer to classes that must also be mapped here.
            registerChangeClass(CleanseFunctionBody.class);
            registerChangeClass(Function.class);
            // genFieldMapping binds Function list items of these two classes under the fixed
            // element names cleanseListItem and cleanseCaseValue, and isJunkProperty drops
            // functionRowid and graphRowid from the case value class.
            registerChangeClass(ReposCleanseListItemDataAccessObject.class);
            registerChangeClass(GraphComponent.class);
            registerChangeClass(GraphLink.class);
            registerChangeClass(Condition.class);
            registerChangeClass(ReposCleanseCaseValueDataAccessObject.class);
            // staging table
            registerChangeClass(AddStagingTable.class);
            registerChangeClass(DeleteStagingTable.class);
            registerChangeClass(ModifyStagingTable.class);
            // staging table column
            registerChangeClass(AddStagingTableColumn.class);
            registerChangeClass(ModifyStagingTableColumn.class);
            registerChangeClass(DeleteStagingTableColumn.class);
            // landing table
            registerChangeClass(AddLandingTable.class);
            registerChangeClass(ModifyLandingTable.class);
            registerChangeClass(DeleteLandingTable.class);
            // landing table column
            registerChangeClass(AddLandingTableColumn.class);
            registerChangeClass(ModifyLandingTableColumn.class);
            registerChangeClass(DeleteLandingTableColumn.class);
            // trust
            registerChangeClass(ModifySystemColumnTrust.class);
            // distinct system
            registerChangeClass(AddDistinctSystem.class);
            registerChangeClass(ModifyDistinctSystem.class);
            registerChangeClass(DeleteDistinctSystem.class);
            // package
            registerChangeClass(AddPackage.class);
            registerChangeClass(ModifyPackage.class);
            registerChangeClass(DeletePackage.class);
            registerChangeClass(ModifyPackageColumn.class);
            // meta job mapping
            registerChangeClass(AddMapping.class);
            registerChangeClass(ModifyMapping.class);
            registerChangeClass(DeleteMapping.class);
            registerChangeClass(MappingProxy.class);
            // dependent objects
            registerChangeClass(AddDependentObject.class);
            registerChangeClass(ModifyDependentObject.class);
            registerChangeClass(DeleteDependentObject.class);
            registerChangeClass(AddDependentObjectColumn.class);
            registerChangeClass(ModifyDependentObjectColumn.class);
            registerChangeClass(DeleteDependentObjectColumn.class);
            // security
            registerChangeClass(AddRole.class);
            registerChangeClass(DeleteRole.class);
            registerChangeClass(ModifyRole.class);
            registerChangeClass(ResourcePrivileges.class);
            registerChangeClass(AddResourceGroup.class);
            registerChangeClass(ModifyResourceGroup.class);
            registerChangeClass(DeleteResourceGroup.class);
            registerChangeClass(AddSecureResource.class);
            registerChangeClass(DeleteSecureResource.class);
            // batch groups
            registerChangeClass(AddBatchGroup.class);
            registerChangeClass(ModifyBatchGroup.class);
            registerChangeClass(DeleteBatchGroup.class);
            // JobGroupBody maps its jobGroupItems list to ReposJobGroupItemDataAccessObject items
            // named jobGroupItem, so the item class is registered right beside it.
            registerChangeClass(JobGroupBody.class);
            registerChangeClass(ReposJobGroupItemDataAccessObject.class);
            // indexes
            registerChangeClass(AddIndex.class);
            registerChangeClass(ModifyIndex.class);
            registerChangeClass(DeleteIndex.class);
            // hm profile
            registerChangeClass(AddHmProfile.class);
            registerChangeClass(ModifyHmProfile.class);
            registerChangeClass(DeleteHmProfile.class);
            // hm sandbox
            registerChangeClass(AddHmSandbox.class);
            registerChangeClass(ModifyHmSandbox.class);
            registerChangeClass(DeleteHmSandbox.class);
            // hm blob
            registerChangeClass(AddHmBlob.class);
            registerChangeClass(ModifyHmBlob.class);
            registerChangeClass(DeleteHmBlob.class);
            // hm hierarchy
            registerChangeClass(AddHmHierarchy.class);
            registerChangeClass(ModifyHmHierarchy.class);
            registerChangeClass(DeleteHmHierarchy.class);
            // hm entity types
            registerChangeClass(AddHmEntityType.class);
            registerChangeClass(ModifyHmEntityType.class);
            registerChangeClass(DeleteHmEntityType.class);
            // hm entities
            registerChangeClass(AddHmEntityObject.class);
            registerChangeClass(ModifyHmEntityObject.class);
            registerChangeClass(RevertHmEntityObject.class);
            // hm relationship
            registerChangeClass(AddHmRelationshipObject.class);
            registerChangeClass(RevertHmRelationshipObject.class);
            // hm relationship types
            registerChangeClass(AddHmRelationshipType.class);
            registerChangeClass(ModifyHmRelationshipType.class);
            registerChangeClass(DeleteHmRelationshipType.class);
            // hm packages
            registerChangeClass(com.quanotro.mrm.repository.change.hm.AddHmPackage.class);
            registerChangeClass(com.quanotro.mrm.repository.change.hm.DeleteHmPackage.class);
            // hm column package
            registerChangeClass(AddHmColumnPackage.class);
            registerChangeClass(ModifyHmColumnPackage.class);
            registerChangeClass(DeleteHmColumnPackage.class);
            // global population
            registerChangeClass(AddMatchPopulation.class);
            registerChangeClass(ModifyMatchPopulation.class);
            // system table
            registerChangeClass(AddSystemTable.class);
            registerChangeClass(SystemTableColumn.class);
            // modify column
            registerChangeClass(ModifyColumn.class);
            // order column
            registerChangeClass(OrderColumn.class);
            // order match column
            registerChangeClass(OrderMatchColumn.class);
            // order validation rules
            registerChangeClass(OrderValidationRule.class);

            // message trigger
            registerChangeClass(AddMessageTrigger.class);
            registerChangeClass(ModifyMessageTrigger.class);
            registerChangeClass(DeleteMessageTrigger.class);
            registerChangeClass(MessageTriggerColumn.class);
            registerChangeClass(MessageTriggerSystem.class);

            // subject areas
            registerChangeClass(AddSubjectArea.class);
            registerChangeClass(ModifySubjectArea.class);
            registerChangeClass(DeleteSubjectArea.class);
            // task assignment config
            registerChangeClass(AddTaskAssignmentConf.class);
            registerChangeClass(ModifyTaskAssignmentConf.class);
            registerChangeClass(DeleteTaskAssignmentConf.class);
            // data security filters
            registerChangeClass(AddDataSecurityFilter.class);
            registerChangeClass(DeleteDataSecurityFilter.class);
            // Constrained objects
            registerChangeClass(AddCOConfig.class);
            registerChangeClass(ModifyCOConfig.class);
            registerChangeClass(DeleteCOConfig.class);
            registerChangeClass(AddCORoot.class);
            registerChangeClass(ModifyCORoot.class);
            registerChangeClass(DeleteCORoot.class);
            registerChangeClass(AddCOIcon.class);
            registerChangeClass(ModifyCOIcon.class);
            registerChangeClass(DeleteCOIcon.class);
            registerChangeClass(AddCOLookup.class);
            registerChangeClass(ModifyCOLookup.class);
            registerChangeClass(DeleteCOLookup.class);
            registerChangeClass(AddCOChildOne.class);
            registerChangeClass(ModifyCOChildOne.class);
            registerChangeClass(DeleteCOChildOne.class);
            registerChangeClass(AddCOChildMany.class);
            registerChangeClass(ModifyCOChildMany.class);
            registerChangeClass(DeleteCOChildMany.class);
            registerChangeClass(AddCOReferenceOne.class);
            registerChangeClass(ModifyCOReferenceOne.class);
            registerChangeClass(DeleteCOReferenceOne.class);
            registerChangeClass(AddCOLookupFilter.class);
            registerChangeClass(ModifyCOLookupFilter.class);
            registerChangeClass(DeleteCOLookupFilter.class);
            registerChangeClass(AddCOField.class);
            registerChangeClass(ModifyCOField.class);
            registerChangeClass(DeleteCOField.class);
            registerChangeClass(AddCORelationship.class);
            registerChangeClass(ModifyCORelationship.class);
            registerChangeClass(DeleteCORelationship.class);
            registerChangeClass(AddCOHierarchyRelationship.class);
            registerChangeClass(ModifyCOHierarchyRelationship.class);
            registerChangeClass(DeleteCOHierarchyRelationship.class);
            registerChangeClass(AddCOHierarchy.class);
            registerChangeClass(ModifyCOHierarchy.class);
            registerChangeClass(DeleteCOHierarchy.class);

            // meta management: field
            registerChangeClass(AddMetaFieldFilter.class);
            registerChangeClass(ModifyMetaFieldFilter.class);
            registerChangeClass(DeleteMetaFieldFilter.class);
            // meta management: node
            registerChangeClass(AddMetaNodeFilter.class);
            registerChangeClass(ModifyMetaNodeFilter.class);
            registerChangeClass(DeleteMetaNodeFilter.class);
            // meta management: allow
            registerChangeClass(AddMetaAllow.class);
            registerChangeClass(ModifyMetaAllow.class);
            registerChangeClass(DeleteMetaAllow.class);
            // meta management: deny
            registerChangeClass(AddMetaDeny.class);
            registerChangeClass(ModifyMetaDeny.class);
            registerChangeClass(DeleteMetaDeny.class);
            // meta management: filter value
            registerChangeClass(AddMetaFilterValue.class);
            registerChangeClass(ModifyMetaFilterValue.class);
            registerChangeClass(DeleteMetaFilterValue.class);
            // meta management: allow-no-records
            registerChangeClass(AddMetaAllowNoRecords.class);
            registerChangeClass(ModifyMetaAllowNoRecords.class);
            registerChangeClass(DeleteMetaAllowNoRecords.class);
            // meta management: deny-no-records
            registerChangeClass(AddMetaDenyNoRecords.class);
            registerChangeClass(ModifyMetaDenyNoRecords.class);
            registerChangeClass(DeleteMetaDenyNoRecords.class);
            // meta management: other-values
            registerChangeClass(AddMetaOtherValues.class);
            registerChangeClass(ModifyMetaOtherValues.class);
            registerChangeClass(DeleteMetaOtherValues.class);
            // meta management: role
            registerChangeClass(AddMetaRole.class);
            registerChangeClass(ModifyMetaRole.class);
            registerChangeClass(DeleteMetaRole.class);
            // meta management: other-roles
            registerChangeClass(AddMetaOtherRoles.class);
            registerChangeClass(ModifyMetaOtherRoles.class);
            registerChangeClass(DeleteMetaOtherRoles.class);
            // meta management: default-value
            registerChangeClass(AddMetaDefaultValue.class);
            registerChangeClass(ModifyMetaDefaultValue.class);
            registerChangeClass(DeleteMetaDefaultValue.class);
            // meta management: abstract values
            registerChangeClass(ValueList.class);
            registerChangeClass(Value.class);
            // ValueMap.mapValues is bound through a key/value item mapping whose value is a Value,
            // and ValueList.listValues holds Value items, so all three classes are registered
            // together.
            registerChangeClass(ValueMap.class);

            // Write constrained objects
            registerChangeClass(AddWriteCOConfig.class);
            registerChangeClass(ModifyWriteCOConfig.class);
            registerChangeClass(DeleteWriteCOConfig.class);
            registerChangeClass(AddWriteCORoot.class);
            registerChangeClass(ModifyWriteCORoot.class);
            registerChangeClass(DeleteWriteCORoot.class);
            registerChangeClass(AddWriteCOChild.class);
            registerChangeClass(ModifyWriteCOChild.class);
            registerChangeClass(DeleteWriteCOChild.class);

            // Searchable (constrained objects)
            registerChangeClass(AddSearchableCOConfig.class);
            registerChangeClass(ModifySearchableCOConfig.class);
            registerChangeClass(DeleteSearchableCOConfig.class);
            registerChangeClass(AddSearchableRoot.class);
            registerChangeClass(ModifySearchableRoot.class);
            registerChangeClass(DeleteSearchableRoot.class);
            registerChangeClass(AddSearchableChild.class);
            registerChangeClass(ModifySearchableChild.class);
            registerChangeClass(DeleteSearchableChild.class);
            registerChangeClass(AddSearchableField.class);
            registerChangeClass(ModifySearchableField.class);
            registerChangeClass(DeleteSearchableField.class);
            // Infrastructure (the search cluster)
            registerChangeClass(AddInfrastructureConfig.class);
            registerChangeClass(ModifyInfrastructureConfig.class);
            registerChangeClass(DeleteInfrastructureConfig.class);
            registerChangeClass(AddEsCluster.class);
            registerChangeClass(ModifyEsCluster.class);
            registerChangeClass(DeleteEsCluster.class);
            registerChangeClass(AddEsNode.class);
            registerChangeClass(ModifyEsNode.class);
            registerChangeClass(DeleteEsNode.class);
            // View (constrained objects)
            registerChangeClass(AddViewField.class);
            registerChangeClass(ModifyViewField.class);
            registerChangeClass(DeleteViewField.class);
            registerChangeClass(AddViewChildMany.class);
            registerChangeClass(ModifyViewChildMany.class);
            registerChangeClass(DeleteViewChildMany.class);
            registerChangeClass(AddViewConfig.class);
            registerChangeClass(ModifyViewConfig.class);
            registerChangeClass(DeleteViewConfig.class);
            registerChangeClass(AddViewRoot.class);
            registerChangeClass(ModifyViewRoot.class);
            registerChangeClass(DeleteViewRoot.class);
            registerChangeClass(AddViewChildOne.class);
            registerChangeClass(ModifyViewChildOne.class);
            registerChangeClass(DeleteViewChildOne.class);
            // Views: order
            registerChangeClass(OrderViewField.class);
            registerChangeClass(OrderViewChild.class);
            // co & view: order
            registerChangeClass(OrderCOField.class);
            registerChangeClass(OrderCOChild.class);

            // Transformation configuration
            registerChangeClass(AddTransformationConfig.class);
            registerChangeClass(ModifyTransformationConfig.class);
            registerChangeClass(DeleteTransformationConfig.class);
            registerChangeClass(AddView2CO.class);
            registerChangeClass(ModifyView2CO.class);
            registerChangeClass(DeleteView2CO.class);
            registerChangeClass(AddCO2View.class);
            registerChangeClass(ModifyCO2View.class);
            registerChangeClass(DeleteCO2View.class);
            registerChangeClass(AddCO2CO.class);
            registerChangeClass(ModifyCO2CO.class);
            registerChangeClass(DeleteCO2CO.class);
            registerChangeClass(AddBE2XML.class);
            registerChangeClass(ModifyBE2XML.class);
            registerChangeClass(DeleteBE2XML.class);
            registerChangeClass(AddXML2BE.class);
            registerChangeClass(ModifyXML2BE.class);
            registerChangeClass(DeleteXML2BE.class);
            registerChangeClass(AddCVTransformation.class);
            registerChangeClass(ModifyCVTransformation.class);
            registerChangeClass(DeleteCVTransformation.class);
            registerChangeClass(AddCVGroup.class);
            registerChangeClass(ModifyCVGroup.class);
            registerChangeClass(DeleteCVGroup.class);
            registerChangeClass(AddCVInput.class);
            registerChangeClass(ModifyCVInput.class);
            registerChangeClass(DeleteCVInput.class);
            registerChangeClass(AddCVOutput.class);
            registerChangeClass(ModifyCVOutput.class);
            registerChangeClass(DeleteCVOutput.class);

            // new Rootco
            registerChangeClass(AddRootCo.class);
            registerChangeClass(ModifyRootCo.class);
            registerChangeClass(DeleteRootCo.class);
            registerChangeClass(AddRootCoRow.class);
            registerChangeClass(ModifyRootCoRow.class);
            registerChangeClass(DeleteRootCoRow.class);
            registerChangeClass(AddRootCoSection.class);
            registerChangeClass(ModifyRootCoSection.class);
            registerChangeClass(DeleteRootCoSection.class);
            registerChangeClass(AddRootCoField.class);
            registerChangeClass(ModifyRootCoField.class);
            registerChangeClass(DeleteRootCoField.class);
            registerChangeClass(OrderRootCoRow.class);
            registerChangeClass(OrderRootCoSection.class);
            registerChangeClass(OrderRootCoField.class);

            // Component container
            registerChangeClass(AddContainerCoView.class);
            registerChangeClass(ModifyContainerCoView.class);
            registerChangeClass(DeleteContainerCoView.class);
            registerChangeClass(AddStartPage.class);
            registerChangeClass(ModifyStartPage.class);
            registerChangeClass(DeleteStartPage.class);
            registerChangeClass(AddExtraPage.class);
            registerChangeClass(ModifyExtraPage.class);
            registerChangeClass(DeleteExtraPage.class);
            registerChangeClass(AddComponentContainerLayout.class);
            registerChangeClass(ModifyComponentContainerLayout.class);
            registerChangeClass(DeleteComponentContainerLayout.class);
            registerChangeClass(AddComponentContainerRole.class);
            registerChangeClass(ModifyComponentContainerRole.class);
            registerChangeClass(DeleteComponentContainerRole.class);
            registerChangeClass(AddComponentContainerCapability.class);
            registerChangeClass(ModifyComponentContainerCapability.class);
            registerChangeClass(DeleteComponentContainerCapability.class);
            registerChangeClass(AddComponentContainerContainer.class);
            registerChangeClass(ModifyComponentContainerContainer.class);
            registerChangeClass(DeleteComponentContainerContainer.class);
            registerChangeClass(AddComponentContainerComponent.class);
            registerChangeClass(ModifyComponentContainerComponent.class);
            registerChangeClass(DeleteComponentContainerComponent.class);
            registerChangeClass(OrderComponentContainerComponent.class);

            registerChangeClass(AddComponentInstance.class);
            registerChangeClass(ModifyComponentInstance.class);
            registerChangeClass(DeleteComponentInstance.class);

            // Workflow configuration
            registerChangeClass(AddTaskConfig.class);
            registerChangeClass(ModifyTaskConfig.class);
            registerChangeClass(DeleteTaskConfig.class);
            registerChangeClass(AddTaskTemplate.class);
            registerChangeClass(ModifyTaskTemplate.class);
            registerChangeClass(DeleteTaskTemplate.class);
            registerChangeClass(AddTaskTrigger.class);
            registerChangeClass(ModifyTaskTrigger.class);
            registerChangeClass(DeleteTaskTrigger.class);
            registerChangeClass(AddTaskType.class);
            registerChangeClass(ModifyTaskType.class);
            registerChangeClass(DeleteTaskType.class);
            registerChangeClass(AddActionConfigAction.class);
            registerChangeClass(ModifyActionConfigAction.class);
            registerChangeClass(DeleteActionConfigAction.class);
            registerChangeClass(AddActionConfigEntity.class);
            registerChangeClass(ModifyActionConfigEntity.class);
            registerChangeClass(DeleteActionConfigEntity.class);
            registerChangeClass(AddActionConfigRole.class);
            registerChangeClass(ModifyActionConfigRole.class);
            registerChangeClass(DeleteActionConfigRole.class);
            registerChangeClass(AddTaskActionConfig.class);
            registerChangeClass(ModifyTaskActionConfig.class);
            registerChangeClass(DeleteTaskActionConfig.class);
            registerChangeClass(AddTaskRole.class);
            registerChangeClass(ModifyTaskRole.class);
            registerChangeClass(DeleteTaskRole.class);
            registerChangeClass(AddTaskEntity.class);
            registerChangeClass(ModifyTaskEntity.class);
            registerChangeClass(DeleteTaskEntity.class);
            registerChangeClass(AddTaskEvent.class);
            registerChangeClass(ModifyTaskEvent.class);
            registerChangeClass(DeleteTaskEvent.class);
            registerChangeClass(AddStartWorkflow.class);
            registerChangeClass(ModifyStartWorkflow.class);
            registerChangeClass(DeleteStartWorkflow.class);

            // extensions: cmx server properties
            registerChangeClass(AddExtensionsConfig.class);
            registerChangeClass(ModifyExtensionsConfig.class);
            registerChangeClass(DeleteExtensionsConfig.class);
            // extensions: wsdl
            registerChangeClass(AddWSDL.class);
            registerChangeClass(ModifyWSDL.class);
            registerChangeClass(DeleteWSDL.class);

            // extensions: service
            registerChangeClass(AddSOAPService.class);
            registerChangeClass(ModifySOAPService.class);
            registerChangeClass(DeleteSOAPService.class);

            // extensions: DaaS providers
            registerChangeClass(AddDaaSProvider.class);
            registerChangeClass(ModifyDaaSProvider.class);
            registerChangeClass(DeleteDaaSProvider.class);

            // extensions: external calls
            registerChangeClass(AddExternalCall.class);
            registerChangeClass(ModifyExternalCall.class);
            registerChangeClass(DeleteExternalCall.class);

            // resource bundles
            registerChangeClass(AddBesMetadataBundle.class);
            registerChangeClass(ModifyBesMetadataBundle.class);
            registerChangeClass(DeleteBesMetadataBundle.class);
            registerChangeClass(AddDbResourceBundles.class);
            registerChangeClass(ModifyDbResourceBundles.class);
            registerChangeClass(DeleteDbResourceBundles.class);
            registerChangeClass(AddDbResourceBundle.class);
            registerChangeClass(ModifyDbResourceBundle.class);
            registerChangeClass(DeleteDbResourceBundle.class);
            registerChangeClass(AddDbBundleMapping.class);
            registerChangeClass(ModifyDbBundleMapping.class);
            registerChangeClass(DeleteDbBundleMapping.class);

            // extensions task configuration: hierarchy segment
            registerChangeClass(AddActionConfigHierarchy.class);
            registerChangeClass(ModifyActionConfigHierarchy.class);
            registerChangeClass(DeleteActionConfigHierarchy.class);
            // task template: hierarchy segment
            registerChangeClass(AddTaskHierarchy.class);
            registerChangeClass(ModifyTaskHierarchy.class);
            registerChangeClass(DeleteTaskHierarchy.class);

            // domain configuration
            registerChangeClass(AddDomainConfig.class);
            registerChangeClass(ModifyDomainConfig.class);
            // The domain configuration group is registered last, so its three class mappings are
            // the last ones in g_newChangeRoot.
            registerChangeClass(DeleteDomainConfig.class);

        }
        catch (Exception x) {
            // Only logged; the classes registered before the failure are still in g_changeClasses
            // when init runs below.
            LOG.error("Unable to generate mappings for repository and change list", x);
        }

        // init is guarded separately so a mapping error is logged instead of failing class
        // initialization; g_newChangeRoot then keeps its null value, and that null is what
        // unmarshal and toXml later hand to loadMapping.
        try {

            init();

        }
        catch (Exception x) {
            LOG.error("Unable to initialize met XML", x);
        }
    }

    /**
     * Store the mapping using marshaller.
     * @param mr
     *        the given mapping root which contains the mappings for classes
     * @param file
     *        the given file that stores the mapping
     */
    static void saveMapping(MappingRoot mr, File file) throws Exception {
        // The writer encodes UTF-8, and the finally closes it, and with it the file stream, even
        // when marshalling throws. No mapping loader is attached to this Marshaller, unlike toXml,
        // so the MappingRoot is written without the change list mapping.
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            Marshaller m = new Marshaller(out);
            m.marshal(mr);
        }
        finally {
            out.close();
        }
    }

    /**
     * Return a list of strings for all class names under the given folder. Class name uses the dot delimeter.
     *
     * @param pkgName
     *        the given package name
     * @return a list of strings for all class names under the given folder. Class name uses the dot delimeter.
     * @throws ClassNotFoundException
     * @throws IOException
     */
    private static synchronized List<String> getAllClassLocations(String pkgName) throws ClassNotFoundException, IOException {
        // The result can collect names from several classpath roots, because getResources returns
        // one URL for each root that contains the package directory. The method is synchronized on
        // the class, so concurrent scans run one after another.
        List<String> list = new ArrayList<String>();

        // see if class name is requested
        String path = pkgName.replace('.', '/');

        // get a list of all urls
        Enumeration resources = MetManagerXmlUtil.class.getClassLoader().getResources(path);

        // no entries found
        if (resources == null || !resources.hasMoreElements()) {
            // A package with no resource is an error, not an empty result, so generateReposMapping
            // fails with ClassNotFoundException for an unknown package name.
            throw new ClassNotFoundException("No resource for " + path);
        }
        else {

            // check all urls
            while (resources.hasMoreElements()) {
                // Each URL is handled by its protocol: FILE is an exploded class directory, JAR
                // points into an archive, and ZIP is rebuilt as a jar URL first.
                URL resource = (URL) resources.nextElement();

                // see it is a FILE
                if (resource.getProtocol().equalsIgnoreCase("FILE")) {

                    loadDirectory(list, pkgName, resource);

                }
                else if (resource.getProtocol().equalsIgnoreCase("JAR")) {

                    loadJar(list, pkgName, resource);

                }
                else if (resource.getProtocol().equalsIgnoreCase("ZIP")) {

                    // The file part of the ZIP URL is prefixed with "jar:file:/" so that
                    // openConnection in loadJar returns a JarURLConnection it can cast.
                    URL newURL = new URL("jar:file:/" + resource.getFile());
                    loadJar(list, pkgName, newURL);

                }
                else {
                    // Any other protocol aborts the whole scan with ClassNotFoundException,
                    // discarding names already collected from earlier URLs.
                    throw new ClassNotFoundException("Unknown protocol on class resource: " + resource.toExternalForm());
                }

            }

        }
        // Names come in classpath and file-system order; nothing sorts or de-duplicates them, so a
        // class present in two roots is listed twice.
        return list;
    }

    /**
     * Load a jar into a list of classes.
     *
     * @param list
     *        a list of classes to be added
     * @param packageName
     *        a package to filter against
     * @param resource
     *        the URL of the packages
     * @throws IOException
     */
    private static void loadJar(List<String> list, String packageName, URL resource) throws IOException {

        // resolve the pathname
        JarURLConnection conn = (JarURLConnection) resource.openConnection();
        // getJarFile opens the archive the URL points into, and every entry of that archive is
        // walked; the package filter is applied per entry below.
        JarFile jarFile = conn.getJarFile();
        Enumeration entries = jarFile.entries();

        // Package path in slash form, e.g. "com/a/repos", compared against entry names, which
        // always use '/'.
        String packagePath = packageName.replace('.', '/');

        // now start checking for each entry
        while (entries.hasMoreElements()) {

            // get the entry
            JarEntry entry = (JarEntry) entries.nextElement();

            // is this a class?
            boolean isClass = entry.getName().endsWith(".class");

            // does the entry path start with the given package name?
            boolean belong2Package = entry.getName().startsWith(packagePath);
            // Entries under WEB-INF/classes are accepted as well, so classes packed inside a web
            // archive pass the filter too.
            boolean belong2WarPackage = entry.getName().startsWith("WEB-INF/classes/" + packagePath);
            if ((belong2Package || belong2WarPackage) && isClass) {

                // Convert JAR name to URL.
                URL url = new URL("file", null, slashify(jarFile.getName(), false));

                // Convert URL to valid JAR file URL.
                url = new URL("jar:" + url.toExternalForm() + "!/" + entry.getName());

                // get the class name
                String className = entry.getName();
                // Example: entry "com/a/repos/ReposFoo.class" becomes "com.a.repos.ReposFoo": a
                // leading slash is stripped, slashes turn into dots, and the 6-character ".class"
                // suffix is cut off.
                if (className.startsWith("/")) {
                    className = className.substring(1);
                }
                className = className.replace('/', '.');
                className = className.substring(0, className.length() - ".class".length());
                list.add(className);

            }

        }
    }

    /**
     * See if the slash is in right format.
     *
     * @param path
     *        the path
     * @param isDirectory
     *        is the path a directory
     * @return the revised path.
     */
    private static String slashify(String path, boolean isDirectory) {
        // Turns a file path into URL path form. Example on a platform whose separator is '\':
        // "C:\lib\a.jar" with isDirectory false gives "/C:/lib/a.jar"; with isDirectory true,
        // "/tmp/x" gives "/tmp/x/".
        String p = path;
        if (File.separatorChar != '/') {
            p = p.replace(File.separatorChar, '/');
        }

        if (!p.startsWith("/")) {
            p = "/" + p;
        }

        if (!p.endsWith("/") && isDirectory) {
            p = p + "/";
        }

        return p;
    }

    /**
     * load a directory.
     *
     * @param list
     *        the list to be added
     * @param packageName
     *        the package name
     * @param resource
     *        the URL of the directory.
     * @throws IOException
     */
    private static void loadDirectory(List<String> list, String packageName, URL resource) throws IOException {
        // The URL's path part is used directly as a file system path for the directory walk.
        loadDirectory(list, packageName, resource.getFile());
    }

    /**
     * load a directory with the spcified full path.
     *
     * @param list
     *        a list to be added
     * @param packageName
     *        the package name
     * @param fullPath
     *        the absolute path
     * @throws IOException
     */
    private static void loadDirectory(List<String> list, String packageName, String fullPath) throws IOException {
        // Recursive walk: each subdirectory appends its own name to the package, so file
        // sub/ReposX.class under package "a.b" yields "a.b.sub.ReposX"; files not ending in
        // ".class" are ignored.
        File directory = new File(fullPath);

        if (!directory.isDirectory()) {
            // A FILE URL that does not name a directory stops the scan with an IOException instead
            // of being skipped.
            throw new IOException("Invalid directory " + directory.getAbsolutePath());
        }

        // list all files and add them to the list
        File[] files = directory.listFiles();

        // listFiles returns null on an I/O error; that directory then contributes no names and no
        // error is raised.
        if (files != null) {
            for (File file : files) {

                // directory
                if (file.isDirectory()) {
                    // The child directory's absolute path is passed on, so recursion does not
                    // depend on the original URL.
                    loadDirectory(list, packageName + '.' + file.getName(), file.getAbsolutePath());
                }
                else if (file.getName().endsWith(".class")) {

                    // the class name
                    String simpleName = file.getName();
                    // Strips the ".class" suffix; nested class files such as "Foo$Bar.class" keep
                    // their '$' and are listed as "pkg.Foo$Bar".
                    simpleName = simpleName.substring(0, simpleName.length() - ".class".length());

                    String className = packageName + "." + simpleName;
                    list.add(className);
                }

            }

        }
    }

    /**
     * Generate mapping root for repository classes.
     *
     * @param packages package names
     * @return the mapping root
     */
    static MappingRoot generateReposMapping(String packages) throws Exception {

        // Builds a separate mapping for repository classes found on the classpath under one
        // package; it does not touch g_changeClasses or g_newChangeRoot. The packages string goes
        // unchanged to findClasses as one package name.
        MappingRoot mr = new MappingRoot();

        List<String> list = findClasses(packages);

        for (String clsname : list) {
            // Class.forName initializes each listed class, so static initializers of every scanned
            // class run here; a class that fails to load or introspect aborts the whole method
            // with that exception.
            Class cls = Class.forName(clsname);
            // Filters below, in order: abstract classes, classes without a public no-arg
            // constructor, classes whose bean display name (by default the simple class name) does
            // not start with "Repos", and DataAccessObjectDirectorAdapter subtypes all get no
            // mapping.
            BeanInfo info = Introspector.getBeanInfo(cls);

            // only deal with concrete classes
            if (Modifier.isAbstract(cls.getModifiers())) {
                continue;
            }

            // must have default constructor
            if (!hasDefaultConstructor(cls)) {
                continue;
            }

            // only for Repository Classes
            if (!info.getBeanDescriptor().getDisplayName().startsWith("Repos")) {
                continue;
            }

            // if the class is director adapter class, no mapping needed
            if (DataAccessObjectDirectorAdapter.class.isAssignableFrom(cls)) {
                continue;
            }

            ClassMapping cm = new ClassMapping();
            mr.addClassMapping(cm);
            cm.setName(cls.getName());

            // class name mapping
            MapTo mt = new MapTo();
            // Element name derivation: ReposCleanseListItemDataAccessObject loses the
            // "DataAccessObject" suffix, then the "Repos" prefix, leaving "CleanseListItem" for
            // UberUtil.toLowerCamelCase.
            String tagName = info.getBeanDescriptor().getName();
            if (tagName.endsWith("DataAccessObject")) {
                tagName = tagName.substring(0, tagName.length() - "DataAccessObject".length());
            }
            if (tagName.startsWith("Repos")) {
                tagName = tagName.substring("Repos".length());
            }
            tagName = UberUtil.toLowerCamelCase(tagName);
            mt.setXml(tagName);
            cm.setMapTo(mt);

            cm.setClassChoice(new ClassChoice());

            // Properties of type List become collection field mappings; every other property is
            // mapped only when it has both a getter and a setter.
            for (int j = 0; j < info.getPropertyDescriptors().length; ++j) {
                PropertyDescriptor pd = info.getPropertyDescriptors()[j];

                // special case for list
                if (pd.getPropertyType() == List.class) {

                    // List properties are mapped even without a setter. Their element name is the
                    // property name minus one trailing "s": "items" binds as "item", "data" stays
                    // "data".
                    FieldMapping fm = new FieldMapping();
                    cm.getClassChoice().addFieldMapping(fm);
                    fm.setName(pd.getName());
                    fm.setCollection(FieldMappingCollectionType.COLLECTION);

                    BindXml bx = new BindXml();
                    fm.setBindXml(bx);
                    tagName = pd.getName();
                    if (tagName.endsWith("s")) {
                        tagName = tagName.substring(0, tagName.length() - 1);
                    }
                    bx.setName(tagName);

                }

                else {

                    // checks
                    if (pd.getWriteMethod() == null || pd.getReadMethod() == null) {
                        // Read-only properties such as the getClass-based "class" property are
                        // skipped here, so only round-trippable bean properties are mapped.
                        continue;
                    }

                    // for bean property
                    FieldMapping fm = new FieldMapping();
                    cm.getClassChoice().addFieldMapping(fm);
                    fm.setName(pd.getName());
                    // Primitive int is given Castor's "integer" type name; every other type,
                    // including other primitives such as boolean, is given by its Java class name.
                    if (pd.getPropertyType().getName().equals("int")) {
                        fm.setType("integer");
                    }
                    else {
                        fm.setType(pd.getPropertyType().getName());
                    }

                    BindXml bx = new BindXml();
                    fm.setBindXml(bx);
                    bx.setName(pd.getName());
                }
            }

        }

        // The root is returned without being published anywhere; callers such as saveMapping
        // decide what to do with it.
        return mr;
    }

    /**
     * Find a list of class names under the given package.
     *
     * @return a list of class names
     */
    private static List<String> findClasses(String pkg) throws Exception {

        // Thin wrapper kept so the scan can be swapped without touching generateReposMapping.
        return getAllClassLocations(pkg);
    }

    /**
     * Convert the repository to change list.
     *
     * @param repos the specified MRM Repository
     * @param title the title of the change list
     * @param description the description of the list
     * @return a change list reflecting the changes in the repository
     */
    public static ChangeList repositoryToChangeList(ConnectionData connd, MrmRepository repos, String title, String description)
    throws DataAccessException, AccessException {

        // create target repository based on database type
        MrmRepository targetRepository = EmptyRepositoryFactory.createHmEmptyRepository(connd);
        // The target is an empty HM repository from EmptyRepositoryFactory with the source's
        // database type copied onto it, so generateChangeList yields the changes that rebuild
        // repos from nothing under the same database type.
        targetRepository.setDatabaseType(repos.getDatabaseType());

        ChangeListGenerator generator = new ChangeListGenerator();
        ChangeList list = generator.generateChangeList(repos, targetRepository);

        // "creation" is the only list type toRepository accepts for replaying a list into an empty
        // repository.
        list.setListType("creation");
        list.setName(title);
        list.setDescription(description);
        String build = null;
        // The hub version is set from the "build" AppProperties instance's buildNumber when both
        // exist; otherwise it keeps whatever the generator produced.
        if (AppProperties.getInstance("build") != null) {
            build = AppProperties.getInstance("build").getProperty("buildNumber");
        }
        if (build != null) {
            list.setHubVersion(build);
        }

        return list;
    }

    /**
     * Test whether the given class has default, non-parameter, constructor.
     *
     * @param cls the specified class
     * @return true if it has default (no parameter) constructor, false otherwise
     */
    @SuppressWarnings("unchecked")
    static boolean hasDefaultConstructor(Class cls) {
        try {
            // getConstructor with a null parameter array looks up the public no-arg constructor
            // and throws when none exists, so the catch supplies false; a private or protected
            // no-arg constructor also counts as absent.
            Constructor c = cls.getConstructor((Class[]) null);
            return (c != null) ? true : false;
        }
        catch (Exception x) {
            return false;
        }
    }

    /**
     * Initialize entries. This method must be called first.
     */
    public static void init() throws Exception {

        // A fresh root is filled and then assigned in one volatile write, so readers see either
        // the previous root or a complete new one, never a half-built root. Calling init again
        // rebuilds from g_changeClasses, but threads that already cached a loader in toXml keep
        // using the mapping they loaded.
        MappingRoot mr = new MappingRoot();
        for (Class ii : g_changeClasses) {
            genClassMapping(mr, ii);
        }

        g_newChangeRoot = mr;
    }

    /**
     * Get xml mapping.
     *
     * @return the mapping for the change list
     */
    public static String getChangeListMapping() throws Exception {

        // The mapping root itself is serialized through toXml, and so through the calling thread's
        // cached loader built from that same root.
        return toXml(g_newChangeRoot);
    }

    /**
     * Return the mapping root for the repository change list.
     *
     * @return the mapping root for the repository change list.
     */
    public static MappingRoot getChangeListMappingRoot() throws Exception {
        // Returns the shared instance, not a copy; altering it affects every loader built from it
        // afterwards.
        return g_newChangeRoot;
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="MappingRoot Support">

    /**
     * Generate the mapping of a class into the mapping root.
     *
     * @param cls the specified class
     */
    static void genClassMapping(MappingRoot mr, Class cls) throws IntrospectionException {
        // The element name is UberUtil.toLowerCamelCase of the bean name, which for a class
        // without its own BeanInfo is its simple class name, e.g. AddBaseObject.
        BeanInfo info = Introspector.getBeanInfo(cls);

        ClassMapping cm = new ClassMapping();
        cm.setClassChoice(new ClassChoice());
        MapTo mt = new MapTo();

        mr.addClassMapping(cm);
        mt.setXml(UberUtil.toLowerCamelCase(info.getBeanDescriptor().getName()));
        cm.setName(cls.getName());

        cm.setMapTo(mt);

        // Two passes put the "properties" descriptor first. Field mappings keep the order they are
        // added in, so the handler-backed property elements come before the class's other fields
        // when a change is written.
        ArrayList<PropertyDescriptor> list = new ArrayList<PropertyDescriptor>();

        // the 'properties' descriptor is mapped first, the other ones after it
        for (int i = 0; i < info.getPropertyDescriptors().length; ++i) {
            // Introspector returns descriptors sorted by name, so apart from "properties" the
            // fields follow alphabetical order.
            PropertyDescriptor pd = info.getPropertyDescriptors()[i];
            if (pd.getName().equals("properties")) {
                list.add(pd);
            }
        }
        for (int i = 0; i < info.getPropertyDescriptors().length; ++i) {
            PropertyDescriptor pd = info.getPropertyDescriptors()[i];
            if (!pd.getName().equals("properties")) {
                list.add(pd);
            }
        }

        // Each descriptor can still be dropped inside genFieldMapping by isJunkProperty.
        for (PropertyDescriptor pd : list) {
            genFieldMapping(cm, cls, pd);
        }
    }

    /**
     * Generate property mapping.
     *
     * @param cm the class mapping
     * @param cls the specified runtime class
     */
    static void genPropertyMapping(ClassMapping cm, Class cls) throws IntrospectionException {

        // instance check
        XmlPropertySupport change;
        // The class needs a public no-arg constructor and must implement XmlPropertySupport; if
        // instantiation or the cast fails, the failure is logged and the class gets no dynamic
        // property fields at all, since genFieldMapping returns right after this call.
        try {
            change = (XmlPropertySupport) cls.newInstance();
        }
        catch (Exception x) {
            LOG.error("change bean [" + cls.getName() + "] cannot be created");
            return;
        }

        // get object type
        String objtype = change.getObjectType();
        // The object type of a fresh instance selects the descriptor set in MrmIntrospector; a
        // null type or a missing descriptor set also ends with one log line and no property
        // fields.
        if (objtype == null) {
            LOG.error("Object type of [" + cls.getName() + "] is null");
            return;
        }

        // get stuff form mrm introspector
        MrmPropertyDescriptor[] pds = MrmIntrospector.getPropertieDescriptors(objtype);
        if (pds == null) {
            LOG.error("Properties of object type [" + objtype + "] is not found");
            return;
        }

        // loop
        for (MrmPropertyDescriptor pd : pds) {

            // create
            FieldMapping fm = createFieldMapping(cm);
            // createFieldMapping has already attached the BindXml and registered the field on the
            // class mapping, so only names and types are filled in here.
            BindXml bx = fm.getBindXml();

            // make field
            // use the name prefixed with _ to indicate the backing field in order to do handlers
            fm.setName("_" + pd.getName());
            fm.setType(pd.getType().getName());

            // use handler
            fm.setHandler(MetFieldHandler.class.getName());

            // name
            bx.setName(pd.getName());

            // use element node
            bx.setNode(BindXmlNodeType.ELEMENT);

        }
    }

    /**
     * Return a field mapping object.
     *
     * @param cm the class mapping where the field mapping belongs
     * @return a field mapping object
     */
    private static FieldMapping createFieldMapping(ClassMapping cm) {
        // Registers the new field mapping on the class mapping before it is filled in, so a caller
        // that returns early still leaves an empty field mapping behind.
        FieldMapping fm = new FieldMapping();
        BindXml bx = new BindXml();
        cm.getClassChoice().addFieldMapping(fm);
        fm.setBindXml(bx);

        return fm;
    }

    /**
     * Generate field mapping into class mapping.
     *
     * @param cm the class mapping
     * @param pd the property descriptor
     */
    static void genFieldMapping(ClassMapping cm, Class cls, PropertyDescriptor pd) throws IntrospectionException {

        // Junk properties produce no field mapping at all; see isJunkProperty for the per-class
        // rules.
        if (isJunkProperty(cls, pd)) {
            return;
        }

        // handle the special properties
        if (pd.getName().equals("properties")) {

            // check if it really implements this stuff
            if (XmlPropertySupport.class.isAssignableFrom(cls)) {
                // For XmlPropertySupport classes the single "properties" bean property is replaced
                // by one field per introspected property, and the method returns so no ordinary
                // "properties" field is added.
                genPropertyMapping(cm, cls);
                return;
            }
            else {
                // Without XmlPropertySupport the warning is logged and the property falls through
                // to be mapped like any other property named "properties".
                LOG.warn("XmlPropertySupport is not implemented on class [" + cls.getName() + "]");
            }
        }

        // From here on the field mapping is registered before its type is known; each branch below
        // sets the type and binding.
        String propertyName = pd.getName();
        Class propertyType = pd.getPropertyType();
        FieldMapping fm = new FieldMapping();
        BindXml bx = new BindXml();
        cm.getClassChoice().addFieldMapping(fm);
        fm.setName(propertyName);
        fm.setBindXml(bx);

        // Dispatch on the property type: arrays, two known map properties, lists, a fixed set of
        // scalar types bound as attributes, and everything else as a child element.
        if (propertyType.isArray()) {
            if (propertyType.getComponentType() == byte.class) {
                // byte[] is bound as one field of Castor type "bytes" under the property name.
                fm.setType("bytes");
                bx.setName(fm.getName());
            }
            else {
                // array of beans
                Class subtype = propertyType.getComponentType();
                // Arrays of beans are wrapped in an element named after the property, with one
                // child per item named from the component class's bean name through
                // UberUtil.toLowerCamelCase.
                fm.setCollection(FieldMappingCollectionType.ARRAY);
                fm.setType(subtype.getName());
                bx.setLocation(propertyName);
                String tag =
                    java.beans.Introspector.getBeanInfo(subtype).getBeanDescriptor().getName();
                tag = UberUtil.toLowerCamelCase(tag);
                bx.setName(tag);
            }

        }
        // handle map
        else if (propertyType == Map.class) {

            // Only Function.conditionGraphs and ValueMap.mapValues get key/value item mappings;
            // each map entry is written as a SerializableMapItem with a String key attribute and a
            // DataGraph or Value element.
            if (cls == com.quanotro.mrm.cleanse.beans.Function.class &&
                (propertyName.equals("conditionGraphs"))) {
                fm.setType(null);
                fm.setCollection(FieldMappingCollectionType.MAP);
                bx.setName(fm.getName());
                bx.setClassMapping(generateClassMappingForMap(String.class, DataGraph.class));

            }

            if (cls == ValueMap.class && (propertyName.equals("mapValues"))) {
                fm.setType(null);
                fm.setCollection(FieldMappingCollectionType.MAP);
                bx.setName(fm.getName());
                bx.setClassMapping(generateClassMappingForMap(String.class, Value.class));

            }

        }

        // handler collection list
        else if (propertyType == List.class) {
            // Lists are written inside a wrapper element named after the property, and each item's
            // element name is derived from its class, so every item class needs its own mapping
            // from g_changeClasses.
            fm.setCollection(FieldMappingCollectionType.COLLECTION);
            String tagName = propertyName;
            if (tagName.endsWith("s")) {
                tagName = tagName.substring(0, tagName.length() - 1);
            }
            // Item names are derived from the item's class through its class mapping, not from the
            // property name.
            bx.setAutoNaming(BindXmlAutoNamingType.DERIVEBYCLASS);
            bx.setLocation(propertyName);
            bx.setNode(BindXmlNodeType.ELEMENT);

            // Declared item types for known lists: ChangeList.changes holds Change items and
            // messages holds ChangeError items; the concrete class of each item still chooses its
            // element name.
            if (cls == ChangeList.class) {
                if (propertyName.equals("changes")) {
                    fm.setType(Change.class.getName());
                }
                else if (propertyName.equals("messages")) {
                    fm.setType(ChangeError.class.getName());
                }
            }

            // Function.inputs and outputs hold FunctionParameter items.
            if (cls == Function.class) {
                if (propertyName.equals("inputs") || propertyName.equals("outputs")) {
                    fm.setType(FunctionParameter.class.getName());
                }
                else if (propertyName.equals("cleanseItemList")) {
                    // For these two data access object lists class-derived naming is turned off
                    // and a fixed element name is used for every item.
                    fm.setType(ReposCleanseListItemDataAccessObject.class.getName());
                    bx.setAutoNaming(null);
                    bx.setName("cleanseListItem");
                }
                else if (propertyName.equals("caseValues")) {
                    fm.setType(ReposCleanseCaseValueDataAccessObject.class.getName());
                    bx.setAutoNaming(null);
                    bx.setName("cleanseCaseValue");
                }
            }

            // DataGraph lists: graphComponents hold GraphComponent items and links hold GraphLink
            // items.
            if (cls == DataGraph.class) {
                if (propertyName.equals("graphComponents")) {
                    fm.setType(GraphComponent.class.getName());
                }
                else if (propertyName.equals("links")) {
                    fm.setType(GraphLink.class.getName());
                }
            }

            // Job group items get the fixed element name jobGroupItem instead of a class-derived
            // name.
            if (cls == JobGroupBody.class) {
                if (propertyName.equals("jobGroupItems")) {
                    fm.setType(ReposJobGroupItemDataAccessObject.class.getName());
                    bx.setAutoNaming(null);
                    bx.setName("jobGroupItem");
                }
            }

            // ValueList.listValues holds Value items.
            if (cls == ValueList.class) {
                if (propertyName.equals("listValues")) {
                    fm.setType(Value.class.getName());
                }
            }

        }
        else if (propertyType == String.class) {
            // String, Date, Integer, Double, boolean, Boolean, int and char are all written as
            // attributes named after the property; these branches differ only in the type they
            // test.
            bx.setName(propertyName);
            bx.setNode(BindXmlNodeType.ATTRIBUTE);
            fm.setType(propertyType.getName());
        }
        else if (propertyType == Date.class) {
            bx.setName(propertyName);
            bx.setNode(BindXmlNodeType.ATTRIBUTE);
            fm.setType(propertyType.getName());

            // some numbers - use attribute node as default
        }
        else if (propertyType == Integer.class) {
            bx.setName(propertyName);
            bx.setNode(BindXmlNodeType.ATTRIBUTE);
            fm.setType(propertyType.getName());
        }
        else if (propertyType == Double.class) {
            bx.setName(propertyName);
            bx.setNode(BindXmlNodeType.ATTRIBUTE);
            fm.setType(propertyType.getName());
        }
        else if (propertyType == boolean.class) {
            bx.setName(propertyName);
            bx.setNode(BindXmlNodeType.ATTRIBUTE);
            fm.setType(propertyType.getName());
        }
        else if (propertyType == Boolean.class) {
            bx.setName(propertyName);
            bx.setNode(BindXmlNodeType.ATTRIBUTE);
            fm.setType(propertyType.getName());

        }
        else if (propertyType == int.class) {
            bx.setName(propertyName);
            bx.setNode(BindXmlNodeType.ATTRIBUTE);
            fm.setType(propertyType.getName());
        }
        else if (propertyType == char.class) {
            bx.setName(propertyName);
            bx.setNode(BindXmlNodeType.ATTRIBUTE);
            fm.setType(propertyType.getName());

            // general
        }
        else {
            // Any other type, including long, other wrapper types and nested beans, becomes a
            // child element named after the property and typed by its class name.
            bx.setNode(BindXmlNodeType.ELEMENT);
            fm.setType(propertyType.getName());
            bx.setName(propertyName);
        }
    }

    /**
     * Generate map mapping.
     *
     * @param keyClass the key class
     * @param valueClass the value class
     * @return the mapping
     */
    static ClassMapping generateClassMappingForMap(Class keyClass, Class valueClass) {
        // Item class for map entries: the key is an attribute and the value a nested element, e.g.
        // ValueMap.mapValues entries become SerializableMapItem elements with a String key
        // attribute and a Value element.
        ClassMapping cm = new ClassMapping();
        cm.setName(SerializableMapItem.class.getName());
        cm.setClassChoice(new ClassChoice());

        FieldMapping fm = new FieldMapping();
        fm.setName("key");
        fm.setType(keyClass.getName());
        BindXml bx = new BindXml();
        bx.setName(fm.getName());
        bx.setNode(BindXmlNodeType.ATTRIBUTE);
        fm.setBindXml(bx);
        cm.getClassChoice().addFieldMapping(fm);

        fm = new FieldMapping();
        fm.setName("value");
        fm.setType(valueClass.getName());
        bx = new BindXml();
        bx.setName(fm.getName());
        bx.setNode(BindXmlNodeType.ELEMENT);
        fm.setBindXml(bx);
        cm.getClassChoice().addFieldMapping(fm);
        return cm;
    }

    /**
     * Test whether the property is junk property that should be ignored during xml processing.
     *
     * @param cls The runtime class
     * @param pd the property descriptor
     * @return true if it is junk property, false otherwise.
     */
    static boolean isJunkProperty(Class cls, PropertyDescriptor pd) {
        // The tests are order-sensitive: read-only properties go first, then names dropped for
        // every class, then the per-class exceptions and rules below.
        if (pd.getWriteMethod() == null) {
            return true;
        }

        // "class" and descriptionParameters are dropped for every class that has a writable
        // property by that name.
        if (pd.getName().equals("class")) {
            return true;
        }
        // special properties for Repository objects that are parameter mappings
        if (pd.getName().equals("descriptionParameters")) {
            return true;
        }

        // for all change objects
        if (pd.getName().equals("changeId")) {
            // changeId, objectName and objectType are dropped for every class, so they never
            // appear in change list XML.
            return true;
        }
        if (pd.getName().equals("objectName")) {
            return true;
        }
        if (pd.getName().equals("objectType")) {
            return true;
        }

        // graph: for GraphComponent, keep the rowid for linking support
        if (cls == GraphComponent.class && pd.getName().equals("rowid")) {
            // Order matters: GraphComponent lives under com.quanotro.mrm.cleanse.beans., so this
            // early false keeps its rowid before the cleanse rule below would drop it.
            return false;
        }

        // For every class whose name starts with this prefix, including the graph classes, the
        // properties rowid, library, deleted, dirty and new are dropped.
        if (cls.getName().startsWith("com.quanotro.mrm.cleanse.beans.")) {
            // cleanse
            if (pd.getName().equals("rowid")) {
                return true;
            }
            if (pd.getName().equals("library")) {
                return true;
            }
            if (pd.getName().equals("deleted")) {
                return true;
            }
            if (pd.getName().equals("dirty")) {
                return true;
            }
            if (pd.getName().equals("new")) {
                return true;
            }
        }

        // special support for cleanse case values
        // don't store functionId or graphId value.
        if (cls == ReposCleanseCaseValueDataAccessObject.class) {
            // Case values lose both row ids; genFieldMapping maps what remains under the
            // cleanseCaseValue element.
            if (pd.getName().equals("functionRowid")) {
                return true;
            }
            if (pd.getName().equals("graphRowid")) {
                return true;
            }
        }

        // parameter source & target
        if (cls == GraphLink.class) {
            // GraphLink keeps only its two parameter ids; every other writable GraphLink property
            // is junk, and its rowid was already dropped by the cleanse rule above.
            if (pd.getName().equals("sourceParameterId")) {
                return false;
            }
            if (pd.getName().equals("targetParameterId")) {
                return false;
            }
            return true;
        }

        // DataAccessObject subtypes lose their audit, key and status bookkeeping properties, so
        // their XML holds only the remaining properties.
        if (DataAccessObject.class.isAssignableFrom(cls)) {
            if (pd.getName().equals("creator")) {
                return true;
            }
            if (pd.getName().equals("createDate")) {
                return true;
            }
            if (pd.getName().equals("fullPrimaryKey")) {
                return true;
            }
            if (pd.getName().equals("creator")) {
                return true;
            }
            if (pd.getName().equals("primaryKey")) {
                return true;
            }
            if (pd.getName().equals("keyType")) {
                return true;
            }
            if (pd.getName().equals("modifyingUser")) {
                return true;
            }
            if (pd.getName().equals("dataObjectType")) {
                return true;
            }
            if (pd.getName().equals("dataStatus")) {
                return true;
            }
            if (pd.getName().equals("lastUpdateDate")) {
                return true;
            }
            if (pd.getName().equals("null")) {
                return true;
            }
            if (pd.getName().equals("new")) {
                return true;
            }
            if (pd.getName().equals("dataStatus")) {
                return true;
            }
            if (pd.getName().equals("matchListRowId")) {
                return true;
            }
            if (pd.getName().equals("dataStatus")) {
                return true;
            }
            if (pd.getName().equals("updatedBy")) {
                return true;
            }
        }
        // Anything not matched above is mapped.
        return false;
    }

    /**
     * Register a change class so that <code>init()</code> will create xml mapping for it.
     *
     * @param cls the specified change class
     */
    private static void registerChangeClass(Class cls) {
        // Only appends to the list; a class registered after init has run appears in the mapping
        // only when init runs again.
        g_changeClasses.add(cls);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Processing functions">
    /**
     * Get the change list.
     *
     * @param xml the xml for the repository
     * @return a change list for the given xml.
     */
    public static ChangeList toChangeList(String xml) throws Exception {

        // The date fix is a plain text replace done before the XML is parsed.
        xml = fixDateType(xml);
        return toChangeList(new StringReader(xml));

    }

    /**
     * Load change list from the given url.
     *
     * @param url the given url
     * @return a change list
     */
    public static ChangeList toChangeList(URL url) throws Exception {
        InputStream in = url.openStream();
        try {
            // The reader decodes UTF-8 whatever encoding the XML declaration names, and the stream
            // is closed in finally even when parsing fails.
            return toChangelistImpl(fixDateType(new InputStreamReader(in, "UTF-8")));
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Load change list from the given file, using UTF-8 for the xml.
     *
     * @param file the specified file
     * @return a change list
     */
    public static ChangeList toChangeList(File file) throws Exception {
        // Decoded as UTF-8 like the URL overload; the Reader overload below applies the date fix.
        Reader in = new InputStreamReader(new FileInputStream(file), "utf-8");
        ChangeList cl = toChangeList(in);
        in.close();
        return cl;
    }

    /**
     * Load change list from the given document.
     *
     * @param doc the specified document
     * @return a change list
     */
    public static ChangeList toChangeList(Document doc) throws Exception {
        // This overload skips fixDateType, so a DOM still holding xsi:type="date" reaches the
        // unmarshaller unchanged.
        return toChangelistImpl(doc);
    }

    /**
     * Get the change list.
     *
     * @param reader the reader to the xml
     * @return a change list corresponding to the given xml, in UTF-8 encoding
     */
    public static ChangeList toChangeList(Reader reader) throws Exception {
        // The whole input is buffered by fixDateType before parsing.
        return toChangelistImpl(fixDateType(reader));
    }

    /**
     * Replace the xsi "date" type with the java Date type.
     *
     * @param xml the xml
     * @return fixed version of the xml
     */
    private static String fixDateType(String xml) {
        // Only the exact double-quoted spelling is rewritten: xsi:type="date" becomes
        // xsi:type="java:java.util.Date", the java-prefixed class name form; xsi:type='date' stays
        // as it is.
        return xml = xml.replace("xsi:type=\"date\"", "xsi:type=\"java:java.util.Date\"");
    }

    private static Reader fixDateType(Reader reader) throws Exception {
        // Reads the whole input into memory in 1024-character chunks; read returns -1 at the end,
        // which ends the loop through the count <= 0 test.
        CharArrayWriter baos = new CharArrayWriter();
        char cbuff[] = new char[1024];
        while (true) {
            int count = reader.read(cbuff);
            if (count <= 0) {
                break;
            }
            baos.write(cbuff, 0, count);
        }

        String xml = baos.toString();
        return new StringReader(MetManagerXmlUtil.fixDateType(xml));

    }

    /**
     * Get the change list.
     *
     * @param reader the reader to the xml
     * @return a change list corresponding to the given xml, in UTF-8 encoding
     */
    private static ChangeList toChangelistImpl(Reader reader) throws Exception {

        // XmlUtil.parseXml builds the one DOM that both the upgrade loop and the unmarshaller work
        // on.
        Document doc = XmlUtil.parseXml(reader);
        return toChangelistImpl(doc);

    }

    /**
     * Order matters: the DOM is upgraded to the current format before unmarshalling, and only
     * after unmarshalling can a list left at version "2" get its Java-side id rewrite.
     */
    private static ChangeList toChangelistImpl(Document doc) throws Exception {

        // upgrade
        doc = upgrade(doc);

        // unmarshall
        ChangeList changes = unmarshal(doc);

        // java side upgrade
        // for applying 2.0. Check version and do
        // change list fix for earlier version, 1 and 2.
        if (UberUtil.safeEqual("2", changes.getVersion())) {
            // A version "2" list is left untouched by the DOM loop, since no branch there matches
            // "2", so upgrade_2_0 is the step that turns its system names into row ids.
            upgrade_2_0(changes);
        }

        // done
        return changes;
    }

    /**
     * Unmarshal to generate change list.
     *
     * @param doc the document
     * @return a change list
     */
    static ChangeList unmarshal(Document doc) throws Exception {

        // A new Unmarshaller and mapping loader are built on every call, unlike toXml's per-thread
        // cache; whitespace preservation keeps element text such as SQL exactly as written.
        Unmarshaller um = new Unmarshaller();
        um.setWhitespacePreserve(true);

        XMLMappingLoader loader = new XMLMappingLoader(MetManagerXmlUtil.class.getClassLoader());
        loader.setInternalContext(new BackwardCompatibilityContext());
        // The loader reads the shared g_newChangeRoot, so the static initializer's call to init
        // must have succeeded for this to find any class mapping.
        loader.loadMapping(g_newChangeRoot, null);

        // The resolver shares the unmarshaller's internal context and uses this loader, so element
        // names resolve through the generated mapping.
        XMLClassDescriptorResolver resolver= (XMLClassDescriptorResolver) ClassDescriptorResolverFactory.createClassDescriptorResolver(BindingType.XML);
        resolver.setInternalContext(um.getInternalContext());
        resolver.setMappingLoader(loader);
        um.setResolver(resolver);

        // The cast throws ClassCastException when the document root maps to some other registered
        // class.
        return (com.quanotro.mrm.repository.beans.changes.ChangeList) um.unmarshal(doc);
    }

    /**
     * Upgrade the document according to version.
     *
     * @param doc the specified dom document
     * @return the upgraded document
     */
    private static Document upgrade(Document doc) throws Exception {
        // nothing to upgrade without a root element
        if (doc.getDocumentElement() == null) {
            // A document without a root element is returned as is, so getVersion never sees it
            // inside the loop.
            return doc;
        }

        // Each pass reads the current version attribute, so every upgrade step has to write a new
        // version or the loop would not end; each step defined in this file does. Any version
        // without a branch ends the loop. Trace: a list at "9.5" moves to 9.6, 9.7, 9.7.1 and 10
        // in successive passes, then onward through the separate upgrade classes.
        while (true) {
            // The three removal passes run on every pass, including the last one that finds no
            // version step.
            String version = getVersion(doc);
            // remove all COA tags
            doc = ChangeListUpgrade_RemoveCOA.upgrade(doc);
            // remove REST and CS tags
            doc = ChangeListUpgrade_RemoveRESTandCS.upgrade(doc);
            // remove list of elements
            doc = ChangeListUpgrade_RemoveUnsupported.upgrade(doc);
            // A missing version attribute reads as "" and is treated as a 1.0 list; that step sets
            // version "2", which no branch matches, so the loop ends there.
            if ("".equals(version)) {
                upgradeFrom_1_0_to_2_0(doc);
            }
            else if ("2.1".equals(version)) {
                upgradeFrom_2_1_to_2_2(doc);
            }
            else if ("2.2".equals(version)) {
                upgradeFrom_2_2_to_9_5(doc);
            }
            else if ("9.5".equals(version)) {
                upgradeFrom_9_5_to_9_6(doc);
            }
            else if ("9.6".equals(version)) {
                doc = upgradeFrom_9_6_to_9_7(doc);
            }
            else if ("9.7".equals(version)) {
                doc = upgradeFrom_9_7_to_9_7_1(doc);
            }
            else if ("9.7.1".equals(version)) {
                doc = upgradeFrom9_7_1_to_10(doc);
            }
            else if ("10".equals(version)) {
                // Steps from 10 onward live in separate classes; the 10.1 and 10.2 steps take the
                // document in their constructor, the 10 and 10.3 steps take it in upgrade.
                doc = (new ChangeListUpgradeFrom_10_to_10_1()).upgrade(doc);
            }
            else if ("10.1".equals(version)) {
                doc = (new ChangeListUpgradeFrom_10_1_to_10_2(doc).upgrade());
            }
            else if ("10.2".equals(version)) {
                doc = (new ChangeListUpgradeFrom_10_2_to_10_3(doc).upgrade());
            }
            else if ("10.3".equals(version)) {
                doc = (new ChangeListUpgradeFrom_10_3_to_10_4()).upgrade(doc);
            }
            else {
                // no more upgrade needed
                break;
            }
        }
        return doc;
    }

    /**
     * Step to version 10: removes Proxy Role modifications, strips the BATCH_GROUP.BATCH_GROUP
     * resource from role and resource group changes, and drops virtualInd from base object
     * changes.
     */
    private static Document upgradeFrom9_7_1_to_10(Document doc) {
        LOG.info("upgrade change list from v 9.7.1 to 10");
        Element root = doc.getDocumentElement();
        if (root != null) {
            root.setAttribute("version", "10");
            // Matched by element name modifyRole and an exact id attribute of "ROLE.Proxy Role".
            List<Element> proxyRoleElements = XmlUtil.getXmlElementByElementNameAndAttributeValue(root, "modifyRole", "id", "ROLE.Proxy Role");
            for (Element proxyRoleElement : proxyRoleElements) {
                proxyRoleElement.getParentNode().removeChild(proxyRoleElement);
            }

            // The XPath selects samResourceRowId elements whose text equals the batch group id;
            // their parent resourcePrivileges is the unit removed, so the whole privilege entry
            // goes.
            String xPath = "//changes/addRole/resources/resourcePrivileges/samResourceRowId[text()='BATCH_GROUP.BATCH_GROUP']";
            NodeList nl = findElements(root, xPath);
            for (int i = 0; i < nl.getLength(); i++) {
                Node resourcePrivileges = nl.item(i).getParentNode();
                resourcePrivileges.getParentNode().removeChild(resourcePrivileges);
            }

            xPath = "//changes/addResourceGroup/resources";
            nl = findElements(root, xPath);
            for (int i = 0; i < nl.getLength(); i++) {
                Node resources = nl.item(i);
                String textContent = resources.getTextContent();
                if ((textContent != null) && textContent.contains("BATCH_GROUP.BATCH_GROUP")) {
                    // Example: text "A,BATCH_GROUP.BATCH_GROUP,B" splits into three entries, the
                    // batch group entry is removed, and "A,B" is written back; text that only
                    // contains the id inside a longer entry passes the contains test but keeps the
                    // same entries.
                    String[] split = textContent.split(",");
                    List<String> list = new ArrayList<String>(Arrays.asList(split));
                    list.remove("BATCH_GROUP.BATCH_GROUP");
                    textContent = StringUtils.join(list, ",");
                    resources.setTextContent(textContent);
                }
            }

            // Delete virtualInd from addBaseObject and modifyBaseObject
            xPath = "//changes/addBaseObject/virtualInd | //changes/modifyBaseObject/virtualInd";
            // The union expression covers addBaseObject and modifyBaseObject in one pass.
            NodeList virtualIndNodes = findElements(root, xPath);
            for (int i = 0; i < virtualIndNodes.getLength(); i++) {
                Node virtualIndNode = virtualIndNodes.item(i);
                virtualIndNode.getParentNode().removeChild(virtualIndNode);
            }
        }
        return doc;
    }

    /**
     * Step to version 9.7.1: removes the fkDisabledIndicator child from each addBaseObject change;
     * modify changes are not touched.
     */
    private static Document upgradeFrom_9_7_to_9_7_1(Document doc) {
        LOG
                .info("upgrade change list from v9.6 to v 9.7.1");
        Element root = doc.getDocumentElement();
        if (root != null) {
            root.setAttribute("version", "9.7.1");
            String xPath = "//changes/addBaseObject";
            NodeList nl = findElements(root, xPath);

            for (int i = 0; i < nl.getLength(); i++) {
                Element addNode = (Element) nl.item(i);
                Element fkElement = XmlUtil.getXmlElement(addNode, "fkDisabledIndicator");
                if (fkElement != null) {
                    addNode.removeChild(fkElement);
                }
            }
        }
        return doc;
    }

    /**
     * Step to version 9.7: drops whole addRole changes with id "ROLE.Proxy Role" and
     * addSecureResource changes with id "RESOURCE.BATCH_GROUP.BATCH_GROUP", deleting the collected
     * nodes through the changes element.
     */
    private static Document upgradeFrom_9_6_to_9_7(Document doc) {
        LOG
                .info("upgrade change list from v9.6 to v 9.7");
        Element root = doc.getDocumentElement();
        if (root != null) {

            root.setAttribute("version", "9.7");
            List<Node> nodesToDelete = new ArrayList<Node>();
            String xPath = "//changes/addRole";
            NodeList nl = findElements(root, xPath);
            nodesToDelete = XmlUtil.findNodesByAttrinuteNameAndValue(nl, "id", "ROLE.Proxy Role");

            xPath = "//changes/addSecureResource";
            nl = findElements(root, xPath);
            nodesToDelete.addAll(XmlUtil.findNodesByAttrinuteNameAndValue(nl, "id",
                    "RESOURCE.BATCH_GROUP.BATCH_GROUP"));

            Element changes = XmlUtil.getXmlElement(doc, "changes");
            XmlUtil.deleteChildNodes(changes, nodesToDelete);
        }
        return doc;
    }

    /**
     * Step to version 9.5: each addQuery may get HUB_STATE_IND added to its SQL. The version is
     * written first, and a query whose SQL fails to parse keeps its SQL while the list still moves
     * to 9.5.
     */
    private static void upgradeFrom_2_2_to_9_5(Document doc) {
        LOG.info("upgrade change list from v2.2 to v9.5");
        Element root = doc.getDocumentElement();
        if (root != null) {
            root.setAttribute("version", "9.5");
            String xPath = "//changes/addQuery";
            NodeList nl = findElements(root, xPath);
            // The null test covers findElements returning null after an XPath error.
            for (int i = 0; nl != null && i < nl.getLength(); i++) {
                Element addQueryElem = (Element) nl.item(i);
                addHubStateIndtoQueryIfNeeded(root, addQueryElem);
            }
        }
    }

    /**
     * Step to version 9.6: rewrites column type names and default values found directly inside a
     * change element or up to two levels further nested; deeper nodes are not visited.
     */
    private static void upgradeFrom_9_5_to_9_6(Document doc) {
        LOG.info("upgrade change list from v9.5 to v9.6");
        Element root = doc.getDocumentElement();
        if (root != null) {
            root.setAttribute("version", "9.6");
            String xPathForColumnTypeAsSubTagBO = "//changes/*/columnType";
            String xPathForColumnTypeAsSubSubTagBO = "//changes/*/*/columnType";
            String xPathForColumnTypeAsSubSubSubTagBO = "//changes/*/*/*/columnType";
            String xPathTypeName = xPathForColumnTypeAsSubTagBO + " | " + xPathForColumnTypeAsSubSubTagBO + " | " + xPathForColumnTypeAsSubSubSubTagBO;
            // Example: a columnType with typeName "nvarchar2" is caught by the case-insensitive
            // test and renamed; the three path expressions cover the three nesting depths.
            replaceNvarchar2WithNvarchar(root, xPathTypeName);

            String xPathForDefaultTypeAsSubTagBO = "//changes/*/dataDefault";
            String xPathForDefaultTypeAsSubSubTagBO = "//changes/*/*/dataDefault";
            String xPathForDefaultTypeAsSubSubSubTagBO = "//changes/*/*/*/dataDefault";
            String xPathDefaultDate = xPathForDefaultTypeAsSubTagBO + " | " + xPathForDefaultTypeAsSubSubTagBO + " | " + xPathForDefaultTypeAsSubSubSubTagBO;
            replaceSysdateWithCurrentTimestamp(root, xPathDefaultDate);
        }

    }

    /**
     * The new type name comes from DataType.NVARCHAR.getReposName(); columnType elements without a
     * typeName attribute are left as they are.
     */
    private static void replaceNvarchar2WithNvarchar(Element root, String xPath) {
        NodeList nl = findElements(root, xPath);
        for (int i = 0; nl != null && i < nl.getLength(); i++) {
            Element columnType = (Element) nl.item(i);
            Attr attrType = columnType.getAttributeNode("typeName");
            if ((attrType != null) && "NVARCHAR2".equalsIgnoreCase(attrType.getValue())) {
                attrType.setValue(DataType.NVARCHAR.getReposName());
            }
        }
    }

    /**
     * SYSDATE in any letter case becomes CURRENT_TIMESTAMP; every other default value is kept.
     */
    private static void replaceSysdateWithCurrentTimestamp(Element root, String xPath) {
        NodeList nl = findElements(root, xPath);
        for (int i = 0; nl != null && i < nl.getLength(); i++) {
            Element dataDefault = (Element) nl.item(i);
            if ((dataDefault != null) && "SYSDATE".equalsIgnoreCase(XmlUtil.getElementText(dataDefault))) {
                XmlUtil.setTextForElement(dataDefault, "CURRENT_TIMESTAMP");
            }
        }
    }

    /**
     * DOM getAttribute returns "" for an absent attribute, so a root without a version reads as
     * "", which the upgrade loop treats as a 1.0 list.
     */
    private static String getVersion(Document doc) {
        String version = "";
        Element root = doc.getDocumentElement();
        if (root == null) {
            return "";
        }
        version = root.getAttribute("version");
        if (version == null) {
            version = "";
        }
        return version;
    }

    /**
     * Step to version 2.2: renames the HM profile resource to GROUP.ALL_HM_OBJECTS.* in two forms,
     * single row id elements and comma lists.
     */
    private static void upgradeFrom_2_1_to_2_2(Document doc) {
        LOG.info("upgrade change list from v2.1 to v2.2");
        Element root = doc.getDocumentElement();
        if (root != null) {

            // Only elements whose whole text is exactly "HM_PROFILE.*" match; setText then
            // replaces that text.
            String xPath = "//samResourceRowId[text()='HM_PROFILE.*']";
            NodeList nl = findElements(root, xPath);

            if (nl != null) {
                for (int i = 0; i < nl.getLength(); i++) {
                    Element eSamResourceRowId = (Element) nl.item(i);
                    setText(doc, eSamResourceRowId, "GROUP.ALL_HM_OBJECTS.*");
                }
            }
            root.setAttribute("version", "2.2");
            // Resource lists are matched by substring, and String.replace rewrites every
            // occurrence, e.g. "A,HM_PROFILE.*" becomes "A,GROUP.ALL_HM_OBJECTS.*".
            xPath = "//resources[contains(text(),'HM_PROFILE.*')]";
            nl = findElements(root, xPath);
            if (nl != null) {
                for (int i = 0; i < nl.getLength(); i++) {
                    Element eResources = (Element) nl.item(i);
                    String resources = eResources.getTextContent();
                    resources = resources.replace("HM_PROFILE.*", "GROUP.ALL_HM_OBJECTS.*");
                    setText(doc, eResources, resources);
                }
            }
        }
    }

    /**
     * Fix the xml of a version 1.0 change list so that it can be read as version 2.
     *
     * @param doc the dom document, changed in place
     */
    private static void upgradeFrom_1_0_to_2_0(Document doc) {
        // Only direct children of the changes element are inspected; removals and the appended
        // column happen inside those children, so indexes into the live child list stay valid
        // while the loop runs.
        LOG.info("upgrade change list from v1.0");

        Element root = doc.getDocumentElement();
        if (root != null) {
            Element changes = XmlUtil.getXmlElement(root, "changes");

            if (changes != null) {
                for (int i = 0; i < changes.getChildNodes().getLength(); ++i) {
                    Node node = changes.getChildNodes().item(i);
                    if (!(node instanceof Element)) {
                        continue;
                    }

                    Element element = (Element) node;
                    String tag = element.getNodeName();
                    // The pipes make this an exact tag test: "|addBaseObject|" is found in the
                    // list, but "|addBaseObjectColumn|" is not, so column changes fall to the next
                    // branch.
                    if (StringUtils.contains("|addBaseObject|modifyBaseObject|", "|" + tag + "|")) {

                        // remove the element selectForUpdateEnabledIndicator
                        Element bad = XmlUtil.getXmlElement(element, "selectForUpdateEnabledIndicator");
                        // Only the element XmlUtil.getXmlElement returns is removed; the same rule
                        // applies in the two branches below.
                        if (bad != null) {
                            element.removeChild(bad);
                        }
                    }
                    else if (StringUtils.contains("|addBaseObjectColumn|modifyBaseObjectColumn|", "|" + tag + "|")) {

                        // remove the element primaryKeyIndicator
                        Element bad = XmlUtil.getXmlElement(element, "primaryKeyIndicator");
                        if (bad != null) {
                            element.removeChild(bad);
                        }
                    }
                    else if (StringUtils.contains("|addCleanseLibrary|modifyCleanseLibrary|", "|" + tag + "|")) {

                        // remove the element displayIndicator
                        Element bad = XmlUtil.getXmlElement(element, "displayIndicator");
                        if (bad != null) {
                            element.removeChild(bad);
                        }
                    }
                    else if (tag.equals("addLandingTable")) {

                        // add the LAST_UPDATE_DATE column to the landing table
                        String id = element.getAttribute("id");
                        // Example: id "LANDING_TABLE.C_CUSTOMER" gives table name "C_CUSTOMER" and
                        // the new column id "COLUMN.C_CUSTOMER|LAST_UPDATE_DATE".
                        String tableName = StringUtils.replace(id, "LANDING_TABLE.", "");

                        // look for columns
                        Element columns = XmlUtil.getXmlElement(element, "columns");
                        // A landing table without a columns element gets one, so the new column
                        // always has a parent.
                        if (columns == null) {
                            columns = doc.createElement("columns");
                            element.appendChild(columns);
                        }

                        // add a new column
                        Element column =
                            doc.createElement("addLandingTableColumn");
                        // Every addLandingTable gets this column whether or not it already lists
                        // one; its flags are written as "0" or "1" text and its type comes from
                        // createDataTypeElement.
                        columns.appendChild(column);
                        column.setAttribute("id", "COLUMN." + tableName + "|LAST_UPDATE_DATE");
                        column.appendChild(createPropertyElement(doc, "columnName", "LAST_UPDATE_DATE"));
                        column.appendChild(createPropertyElement(doc, "displayName", "Last Update Date"));
                        column.appendChild(createPropertyElement(doc, "isNullable", "1"));
                        column.appendChild(createPropertyElement(doc, "multipleValuesIndicator", "1"));
                        column.appendChild(createPropertyElement(doc, "displayIndicator", "0"));
                        column.appendChild(createPropertyElement(doc, "displayLength", "0"));
                        column.appendChild(createPropertyElement(doc, "readOnlyIndicator", "0"));
                        column.appendChild(createPropertyElement(doc, "primaryKeyIndicator", "0"));
                        column.appendChild(createPropertyElement(doc, "updateNullAllowedIndicator", "0"));
                        column.appendChild(createDataTypeElement(doc));
                    }
                }
            }

            // set change list version to "2"
            root.setAttribute("version", "2");
        }
    }

    /**
     * Add the HUB_STATE_IND column to the sql of an addQuery element when its base object is state managed
     * or is an HM relationship object that is not a foreign key relationship.
     *
     * @param root root
     * @param addQueryElem addQry
     * @return the original element
     */
    private static Element addHubStateIndtoQueryIfNeeded(Element root, Element addQueryElem) {
        // Runs only for an addQuery with a sql child whose primary table is either state managed
        // or an HM relationship object that is not foreign-key based; HUB_STATE_IND is then
        // appended only if no selected column already has that name in any letter case.
        if ("addQuery".equals(addQueryElem.getNodeName())) {
            Element sqlElem = XmlUtil.getXmlElement(addQueryElem, "sql");
            if (sqlElem != null) {
                if (isStateManagementEnabled(root, addQueryElem) || isBoInHmRelationshipAndNotFkRel(root, addQueryElem)) {
                    try {
                        String sql = XmlUtil.getElementText(sqlElem);
                        SqlParser parser = new SqlParser(new StringReader(sql));
                        SelectStatement statement = parser.parseSelectStatement();
                        List<String> columns = statement.getColumnNames();
                        if (!StringUtil.containsIgnoreCase(columns, "HUB_STATE_IND")) {
                            // A null result means no primaryTableRowId was found, and the SQL is
                            // left as it was.
                            sql = addHubStateIndToQuery(statement, addQueryElem);
                            if (sql != null) {
                                XmlUtil.setTextForElement(sqlElem, sql);
                            }
                        }
                    }
                    catch(TransformerFactoryConfigurationError e) {
                        // Parse and transformer configuration errors are logged and the query
                        // keeps its original SQL, so one bad query does not stop the upgrade.
                        LOG.error(e);
                    }
                    catch(ParseException e) {
                        LOG.error(e);
                    }
                }
            }
        }
        return addQueryElem;
    }


    /**
     * Test whether the query's primary table is added as an HM relationship object whose fkRelIndicator is false.
     * @param root
     * @param addQueryElem
     * @return true if the relationship object exists and is not a foreign key relationship
     */
    private static boolean isBoInHmRelationshipAndNotFkRel(Element root, Element addQueryElem) {
        // Example: primaryTableRowId "C_REL" looks for an addHmRelationshipObject with id
        // "HM_RELATIONSHIP_OBJECT.C_REL"; only the first match counts, and only an fkRelIndicator
        // of "false" in any case gives true, so a missing indicator gives false.
        boolean retVal = false;
        if ("addQuery".equals(addQueryElem.getNodeName())) {
            String queryBoNameAsStr = XmlUtil.getChildElementText(addQueryElem, "primaryTableRowId");
            List<Element> relationshipElements = XmlUtil.getXmlElementByElementNameAndAttributeValue(
                    root, "addHmRelationshipObject", "id", "HM_RELATIONSHIP_OBJECT." + queryBoNameAsStr);
            if (!relationshipElements.isEmpty()) {
                retVal = "FALSE".equalsIgnoreCase(XmlUtil.getChildElementText(relationshipElements.get(0), "fkRelIndicator"));
            }

        }
        return retVal;
    }

    /**
     * Looks only at addBaseObject changes in the same document, not at modify changes. Example:
     * stateManagementIndicator "true" or "TRUE" gives true, but "1" gives false, since
     * Boolean.parseBoolean accepts only the word true; no indicator element also gives false.
     */
    private static boolean isStateManagementEnabled(Element docRoot, Element addQueryElem) {
        boolean retVal = false;
        Element boNameAsElem = XmlUtil.getXmlElement(addQueryElem, "primaryTableRowId");
        if (boNameAsElem != null) {
            String boName = XmlUtil.getElementText(boNameAsElem);
            List<Element> boElementsToBeAdded = XmlUtil.getXmlElementByElementNameAndAttributeValue(
                    docRoot, "addBaseObject", "id",
                    "BASE_OBJECT." + boName);
            if (!boElementsToBeAdded.isEmpty()) {
                Element boToAddOrChange = boElementsToBeAdded.get(0);
                Element stateInd = XmlUtil.getXmlElement(boToAddOrChange, "stateManagementIndicator");
                if (LOG.isDebugEnabled()) {
                    LOG.debug("ChangeList:Found value for state management indicator for BASE_OBJECT." + boName + "=" + XmlUtil.getElementText(stateInd));
                }

                if (stateInd != null) {
                    String boolVal = XmlUtil.getElementText(stateInd);
                    retVal = boolVal != null && Boolean.parseBoolean(boolVal);
                }
            }
        }
        return retVal;
    }

    /**
     * The column is added to the parsed statement itself, qualified with the primary table name,
     * e.g. C_PARTY.HUB_STATE_IND, and the SQL is rebuilt for the database type read from
     * DataSourceConnectionData.createMasterDatabaseConnection().
     */
    private static String addHubStateIndToQuery(SelectStatement selectStatement, Element elem) {
        Element boAsElem = XmlUtil.getXmlElement(elem, "primaryTableRowId");
        String retStr = null;
        if (boAsElem != null) {
            String tableName = XmlUtil.getElementText(boAsElem);
            selectStatement.getColumns().add(new SelectColumn(new ColumnReference(tableName, "HUB_STATE_IND")));
            DatabaseType dbType = DataSourceConnectionData.createMasterDatabaseConnection().getDatabaseType();
            QueryBuilder qb = getQueryBuilder(dbType);
            retStr = qb.buildQuery(selectStatement);
        }
        return retStr;
    }

    /**
     * A null or unrecognized database type falls back to the default adapter; only the ORACLE and
     * DB2 types get adapters of their own.
     */
    private static QueryBuilder getQueryBuilder(DatabaseType dbType) {
        QueryBuilderAdapter adapter = null;
        if (dbType == null) {
            adapter = new DefaultQueryBuilderAdapter();
        }
        else if (dbType.isSameDatabase(DatabaseType.ORACLE)) {
            adapter = new OracleQueryBuilderAdapter();
        }
        else if (dbType.isSameDatabase(DatabaseType.DB2)) {
            adapter = new Db2QueryBuilderAdapter();
        }
        else {
            adapter = new DefaultQueryBuilderAdapter();
        }
        return new QueryBuilder(adapter);
    }

    /**
     * Create an element of data type.
     *
     * @param doc the dom document
     * @return the new element
     */
    private static Element createDataTypeElement(Document doc) {
        // The LAST_UPDATE_DATE column added by the 1.0 upgrade uses this DATE type with zero
        // length, precision and scale.
        Element element = doc.createElement("columnType");
        element.setAttribute("length", "0");
        element.setAttribute("precision", "0");
        element.setAttribute("scale", "0");
        element.setAttribute("typeName", "DATE");

        return element;
    }

    /**
     * Create an element for a property with the given text value.
     *
     * @param doc the dom document
     * @param tag the tag for the element
     * @param value the value of the tag
     * @return a new element for the name and value pair
     */
    private static Element createPropertyElement(Document doc, String tag, String value) {
        // Builds an element holding one text node, e.g. ("displayName", "Last Update Date").
        Element element = doc.createElement(tag);
        org.w3c.dom.Text text = doc.createTextNode(value);
        element.appendChild(text);

        return element;
    }

    /**
     * Get the rowid of the system with the given name.
     *
     * @param name the name of the system
     * @return the rowid of the system
     */
    private static String getSystemRowid(String name) {
        // Maps a version 2.0 system name to a row id: exactly "Admin" becomes "SYS0"; any other
        // name is upper-cased and cut to 14 characters, e.g. "source_system_name" becomes
        // "SOURCE_SYSTEM_", and "admin" becomes "ADMIN".
        if (name.equals("Admin")) {
            return "SYS0";
        }
        else {
            name = name.toUpperCase();
            // limit to 14
            name = StringUtils.left(name, 14);
        }
        return name;
    }

    /**
     * Upgrade a version 2.0 change list.
     *
     * @param cl the change list
     */
    private static void upgrade_2_0(ChangeList cl) {

        // Walks every change once: the first matching instanceof branch rewrites a system-name
        // property to a row id, with AddSystem instead gaining a "name" property taken from its
        // id; then any change that is also a BasicChange has its id rewritten by
        // upgradeQuanotroId.
        LOG.info("upgrading change list from v 2.0 to v 2.1");

        for (Change i: cl.getChanges()) {
            if (i instanceof AddSystem) {
                AddSystem c = (AddSystem) i;
                // The name is read from the id before upgradeQuanotroId below may rewrite that id
                // into row id form.
                String name = QuanotroObjectType.getQuanotroObjectName(c.getId());
                c.setProperty("name", name);
            }
            else if (i instanceof ModifySystemColumnTrust) {
                // Staging tables and columns, trust and immutable system changes each hold a
                // system name in one named property, which is converted in place.
                upgradeSystemRowid((ChangeWithProperties) i, "systemRowId");
            }
            else if (i instanceof ModifyImmutableSystem) {
                upgradeSystemRowid((ChangeWithProperties) i, "immutableSystemId");
            }
            else if (i instanceof AddStagingTable) {
                upgradeSystemRowid((ChangeWithProperties) i, "sourceSystemRowId");
            }
            else if (i instanceof ModifyStagingTable) {
                upgradeSystemRowid((ChangeWithProperties) i, "sourceSystemRowId");
            }
            else if (i instanceof AddStagingTableColumn) {
                upgradeSystemRowid((ChangeWithProperties) i, "lookupSystemRowId");
            }
            else if (i instanceof ModifyStagingTableColumn) {
                upgradeSystemRowid((ChangeWithProperties) i, "lookupSystemRowId");
            }
            else if (i instanceof AddMessageTrigger) {
                AddMessageTrigger c = (AddMessageTrigger) i;
                // Triggers without systems are skipped; each listed system has its systemRowId
                // converted.
                if (c.getSystems() != null) {
                    for (MessageTriggerSystem j: c.getSystems()) {
                        upgradeSystemRowid(j, "systemRowId");
                    }
                }
            }
            else if (i instanceof ModifyMessageTrigger) {
                ModifyMessageTrigger c = (ModifyMessageTrigger) i;
                if (c.getSystems() != null) {
                    for (MessageTriggerSystem j: c.getSystems()) {
                        upgradeSystemRowid(j, "systemRowId");
                    }
                }
            }

            // quanotro id
            if (i instanceof BasicChange) {
                upgradeQuanotroId((BasicChange) i);
            }
        }
    }

    /**
     * Upgrade the quanotro id of the given change so that it uses the system rowid instead of the system name.
     *
     * @param c the change
     */
    private static void upgradeQuanotroId(BasicChange c) {
        // Changes without an id are left alone, and ids of types other than the four below keep
        // their value.
        String sid = c.getId();
        if (sid == null) {
            return;
        }

        // Example: a SYSTEM id named "Admin" becomes a METSYSTEM uid built from "SYS0"; only this
        // case changes the type, while the other three keep their type and swap just the system
        // segment.
        QuanotroObjectType type = QuanotroObjectType.getQuanotroObjectType(sid);
        if (type == QuanotroObjectType.SYSTEM) {
            String name = QuanotroObjectType.getQuanotroObjectName(sid);
            String rowid = getSystemRowid(name);
            String newId = QuanotroObjectType.METSYSTEM.makeUid(rowid);
            c.setId(newId);
        }
        else if (type == QuanotroObjectType.SYSTEM_COLUMN_TRUST) {
            // Segments 0, 1 and 2 are system, base object and column; the system segment becomes
            // its row id and the order is kept.
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(c.getId(), 0);
            String boname = QuanotroObjectType.getQuanotroObjectNameSegment(c.getId(), 1);
            String colname = QuanotroObjectType.getQuanotroObjectNameSegment(c.getId(), 2);
            String rowid = getSystemRowid(name);

            // build the name
            String newid = QuanotroObjectType.makeQuanotroObjectName(new String[] { rowid, boname, colname });

            // make uid
            newid = type.makeUid(newid);

            // update
            c.setId(newid);

        }
        else if (type == QuanotroObjectType.DISTINCT_SYSTEM) {
            // Here the base object is segment 0 and the system segment 1, and the rebuilt name
            // keeps that order.
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(c.getId(), 1);
            String boname = QuanotroObjectType.getQuanotroObjectNameSegment(c.getId(), 0);
            String rowid = getSystemRowid(name);

            // build the name
            String newid = QuanotroObjectType.makeQuanotroObjectName(new String[] { boname, rowid });

            // make uid
            newid = type.makeUid(newid);

            // update
            c.setId(newid);
        }
        else if (type == QuanotroObjectType.PRIMARY_KEY_MATCH_RULE) {
            // The system is the last of three segments, after base object and column.
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(c.getId(), 2);
            String boname = QuanotroObjectType.getQuanotroObjectNameSegment(c.getId(), 0);
            String colname = QuanotroObjectType.getQuanotroObjectNameSegment(c.getId(), 1);
            String rowid = getSystemRowid(name);

            // build the name
            String newid = QuanotroObjectType.makeQuanotroObjectName(new String[] { boname, colname, rowid });

            // make uid
            newid = type.makeUid(newid);

            // update
            c.setId(newid);
        }
    }

    /**
     * Update the system row id by property.
     *
     * @param c the change
     * @param property the system rowid property
     */
    private static void upgradeSystemRowid(XmlPropertySupport c, String property) {
        // Only String values are converted; a missing property or any other value type is left
        // unchanged.
        Object value = c.getProperty(property);
        if (value instanceof String) {
            String name = (String) value;
            String rowid = getSystemRowid(name);
            c.setProperty(property, rowid);
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Saving functions">
    /**
     * Get xml for the object.
     *
     * @param obj the object
     * @return xml for the object
     */
    public static String toXml(Object obj) throws Exception {
        // Returns the XML of any mapped object; the Writer overload supplies the mapping loader.
        StringWriter writer = new StringWriter();
        toXml(writer, obj);
        return writer.toString();
    }

    /**
     * Store the xml into the given writer.
     *
     * @param out the writer
     * @param obj the object
     */
    public static void toXml(Writer out, Object obj) throws Exception {

        // get the thread loader
        XMLMappingLoader loader = THREAD_LOCAL_LOADER.get();
        // Each thread builds one loader from g_newChangeRoot on first use and reuses it for every
        // later call on that thread; a root replaced afterwards by init is not seen by a thread
        // that already has one.
        if (loader == null) {
            loader = new XMLMappingLoader(MetManagerXmlUtil.class.getClassLoader());
            loader.setInternalContext(new BackwardCompatibilityContext());
            loader.loadMapping(g_newChangeRoot, null);

            // set to thread
            THREAD_LOCAL_LOADER.set(loader);
        }

        // marshall
        Marshaller m = new Marshaller(out);
        // A new Marshaller is created per call and wired to the thread's loader, so classes are
        // written under their generated element names.
        m.getResolver().setMappingLoader(loader);

        // Binds the "java" prefix used by xsi:type values such as java:java.util.Date and records
        // the change list schema name on the root element.
        m.setNamespaceMapping("java", "http://java.sun.com");
        m.setNoNamespaceSchemaLocation("quanotro-changelist.xsd");
        m.setSchemaLocation("http://java.sun.com java.xsd");

        // done
        m.marshal(obj);

    }

    /**
     * Save the object as xml into the give file.
     *
     * @param f the file
     * @param obj the object
     */
    public static void toXml(File f, Object obj) throws Exception {
        // Output is UTF-8 regardless of the platform default encoding.
        Writer out = new OutputStreamWriter(new FileOutputStream(f), "utf-8");
        toXml(out, obj);
        out.close();
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Utility functions">
    /**
     * Convert a xml into MRM 2.0 repository.
     *
     * @param connd connection data
     * @param xml the xml
     * @return a MRM 2.0 repository
     */
    public static MrmRepository toRepository(ConnectionData connd, String xml) throws Exception {
        // The XML goes through the same date fix, parsing and upgrade path as toChangeList before
        // being replayed.
        ChangeList changeList = toChangeList(xml);
        return toRepository(connd, changeList);
    }

    /**
     * Convert a change list into MRM 2.0 repository.
     *
     * @param connd connection data
     * @param cl the change list
     * @return a MRM 2.0 repository
     */
    public static MrmRepository toRepository(ConnectionData connd, ChangeList cl) throws Exception {

        // change repository
        if (!cl.getListType().equals("creation")) {
            // Only "creation" lists can rebuild a repository from empty; any other list type
            // raises SIP-19301.
            throw new SipRuntimeException("SIP-19301", null, null, null);
        }

        // validate in simulation mode
        AbstractConnectionData simulationConnectionData = ((AbstractConnectionData) connd.duplicate());
        // Validation runs with a duplicate of the connection data flagged simulationMode, while
        // the empty repository below is created from connd itself.
        simulationConnectionData.setProperty("simulationMode", Boolean.TRUE);

        MrmRepository repos = EmptyRepositoryFactory.createEmptyRepository(connd, cl.isHmEnabled());
        ChangeListRunner runner = new ChangeListRunner();
        // The changes are validated against the empty repository, and that repository object is
        // what this method returns.
        ExecutionResult result = runner.validateChangeList(simulationConnectionData, repos, cl.getChanges(), false);
        // Every reported error is logged one by one, then the method fails with SIP-19302 instead
        // of returning a partial repository.
        if (!result.isSuccess()) {
            for (Object i: result.getErrors()) {
                LOG.error(i);
            }
            throw new SipRuntimeException("SIP-19302", null, null, null);
        }

        // Example: a list named "Base" gives the description "repos from Base xml".
        repos.setDescription("repos from " + cl.getName() + " xml");

        return repos;

    }

    /**
     * Get the change list for creating system objects.
     *
     * @param file the given file
     * @param repos repository
     */
    public static void generateSystemObjectsChangeList(File file, MrmRepository repos) throws Exception {

        // Both sides share the database type; the system comparator drives the diff against an
        // empty repository.
        MrmRepository entmpty = new MrmRepository();
        entmpty.setDatabaseType(repos.getDatabaseType());

        ChangeListGenerator clg = new ChangeListGenerator();
        ReposSystemComparator comparator = new ReposSystemComparator();
        ChangeList cl = clg.generateChangeList(repos, entmpty, comparator);
        // System table changes are appended after the generated changes, so they come last in the
        // written list.
        List list = comparator.generateSystemTableChanges(repos);

        cl.getChanges().addAll(list);
        cl.setListType("creation");

        toXml(file, cl);
    }

    /**
     * A new factory and compiled expression are used per call. Any XPath error is logged and null
     * is returned, which is why several callers test the NodeList for null.
     */
    static NodeList findElements(org.w3c.dom.Node parent, String expr) {

        try {
            XPathFactory fac = XPathFactory.newInstance();
            XPath xpath = fac.newXPath();
            XPathExpression xpathExpr = xpath.compile(expr);
            return (NodeList) xpathExpr.evaluate(parent, XPathConstants.NODESET);
        }
        catch (Exception x) {
            LOG.error(x);
        }
        return null;
    }

    private static void setText(Document doc, Node parent, String text) {
        // Removes every Text child, CDATA sections included since they are Text nodes, walking
        // from the end so a removal does not shift children still to be visited; element children
        // stay.
        NodeList children = parent.getChildNodes();
        for (int i = children.getLength() - 1; i >= 0; --i) {
            Node ii = children.item(i);
            if (ii instanceof Text) {
                parent.removeChild(ii);
            }
        }
        // The single new text node is appended after any remaining element children.
        Node nodeText = doc.createTextNode(text);
        parent.appendChild(nodeText);
    }
    // </editor-fold>
}
