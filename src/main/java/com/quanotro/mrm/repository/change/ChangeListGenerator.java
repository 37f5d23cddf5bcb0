package com.quanotro.mrm.repository.change;

import com.torsanor.cmx.server.datalayer.access.ReposDistinctSystemDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposDistinctSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.torsanor.util.I18N;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.analyzer.DependenceAnalyzer;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.ViewChild;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.beans.schema.ViewField;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Component;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Container;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Layout;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Field;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.OrderRootCoField;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.OrderRootCoRow;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.OrderRootCoSection;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Row;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Section;
import com.quanotro.mrm.repository.change.bo.AddBaseObject;
import com.quanotro.mrm.repository.change.bo.AddBaseObjectColumn;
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
import com.quanotro.mrm.repository.change.bo.match.AddMatchColumn;
import com.quanotro.mrm.repository.change.bo.match.AddMatchPathComponent;
import com.quanotro.mrm.repository.change.bo.match.AddMatchPathComponentFilter;
import com.quanotro.mrm.repository.change.bo.match.AddMatchRuleSet;
import com.quanotro.mrm.repository.change.bo.match.AddPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchColumn;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchPathComponent;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchPathComponentFilter;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchRuleSet;
import com.quanotro.mrm.repository.change.bo.match.DeletePrimaryKeyMatchRule;
import com.quanotro.mrm.repository.change.bo.match.MatchRule;
import com.quanotro.mrm.repository.change.bo.match.MatchRuleComponent;
import com.quanotro.mrm.repository.change.bo.match.MatchRuleSetChange;
import com.quanotro.mrm.repository.change.bo.match.ModifyDistinctSystem;
import com.quanotro.mrm.repository.change.bo.match.ModifyExternalMatchTable;
import com.quanotro.mrm.repository.change.bo.match.ModifyImmutableSystem;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchColumn;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchPathComponent;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchPathComponentFilter;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchRuleSet;
import com.quanotro.mrm.repository.change.bo.match.ModifyPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.change.bo.match.OrderMatchColumn;
import com.quanotro.mrm.repository.change.bo.mt.AddMessageTrigger;
import com.quanotro.mrm.repository.change.bo.mt.DeleteMessageTrigger;
import com.quanotro.mrm.repository.change.bo.mt.MessageTriggerChange;
import com.quanotro.mrm.repository.change.bo.mt.MessageTriggerColumn;
import com.quanotro.mrm.repository.change.bo.mt.MessageTriggerSystem;
import com.quanotro.mrm.repository.change.bo.mt.ModifyMessageTrigger;
import com.quanotro.mrm.repository.change.bo.valid.AddValidationRule;
import com.quanotro.mrm.repository.change.bo.valid.DeleteValidationRule;
import com.quanotro.mrm.repository.change.bo.valid.ModifyValidationRule;
import com.quanotro.mrm.repository.change.bo.valid.OrderValidationRule;
import com.quanotro.mrm.repository.change.bo.valid.ValidationRuleChange;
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
import com.quanotro.mrm.repository.change.hm.HmUtil;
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
import com.quanotro.mrm.repository.change.sam.RoleChange;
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
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Compares two repositories and generates the list of changes that brings the
 * target repository in line with the source repository.
 */

public class ChangeListGenerator {

    private static final Logger LOG = Logger.getLogger(ChangeListGenerator.class);

    /**
     * Comparator that runs the repository compares and also feeds getStatus; it is assigned by
     * generateChangeList and removeDependentObjectFromSourceRepository and stays null until one of
     * them is called, so getObjectDeletedInSource and getStatus during a compare rely on one of
     * those having run first.
     */
    private ReposComparator progressComparator = null;

    /**
     * Three slots read by getStatus: a progress number (the stages here use 1 up to 120), the
     * current operation text, and a detail text; setProggressStatus overwrites the slots in place.
     */
    private Object[] progressStatus = { 0, "Idle", "" };

    /**
     * Map key for escalateObjects and mergeTo: a repository object is identified by its status
     * together with its whole global uid path, so the same uid can be present once as InSource,
     * once as InTarget and once as Conflict.
     */
    static class MergeKey {
        String m_status;
        String[] m_uid;

        MergeKey(RepositoryObject reposObject) {
            m_status = reposObject.getStatus();
            m_uid = reposObject.getGlobalUid();
        }

        MergeKey(String state, String[] uid) {
            m_status = state;
            m_uid = uid;
        }

        /**
         * Equal only when both the status strings (null-safe) and the uid arrays element by
         * element match.
         */
        public boolean equals(Object obj) {
            MergeKey another = (MergeKey) obj;
            if (!UberUtil.safeEqual(m_status, another.m_status))
                return false;
            if (!Arrays.equals(m_uid, another.m_uid))
                return false;
            return true;
        }

        /**
         * Hashes only the last uid segment, which stays consistent with equals because equal keys
         * have equal arrays; keys differing only in status share a bucket and are told apart by
         * equals. For uid ["A","B"] the hash is "B".hashCode(); a null or empty uid hashes to 0.
         */
        public int hashCode() {
            if (m_uid == null)
                return 0;

            if (m_uid.length == 0)
                return 0;

            return m_uid[m_uid.length - 1].hashCode();
        }

    }

    /**
     * @param sourceRepository
     *            the source repository.
     * @param targetRepository
     *            the target repository to be updated.
     * @return the list of changes which should be applied to the target
     *         repository to bring it in line with the source repository.
     */
    public ChangeList generateChangeList(MrmRepository sourceRepository, MrmRepository targetRepository) {
        // Delegates with a fresh ReposComparator, which then also becomes the source of compare
        // progress for getStatus.
        return generateChangeList(sourceRepository, targetRepository, new ReposComparator());

    }

    /**
     * Generate the change list to be imported.
     * <ol>
     * <li>Remove the objects which are not applied from the repositoryChanges
     * and escalate those objects.</li>
     * <li>Generate the change list with the minimal set of operations against
     * the target.</li>
     * </ol>
     * 
     * @param sourceRepository
     *            the source repository
     * @param targetRepository
     *            the target repository
     * @param repositoryChanges
     *            the repository changes which contains every object which are
     *            not equal in the two repositories.
     * @return the change list
     */

    public ChangeList generateChangeListForImport(MrmRepository sourceRepository, MrmRepository targetRepository,
            RepositoryChanges repositoryChanges) {
        // Unlike generateChangeList, this path does not compare again or reset lookups; it trusts
        // the caller's RepositoryChanges and only prunes and escalates it.
        ChangeList changeList = new ChangeList();

        // Remove the objects which are not applied from
        // the repositoryChanges
        ArrayList<String> objectsToRemove = new ArrayList<String>();
        // Gathers the uids of every difference the caller did not mark as applied; they are
        // removed in one call after the loop, so the loop never removes from the collection it
        // walks.
        for (RepositoryObject reposObj : repositoryChanges.getDifference()) {
            if (!reposObj.isApplied())
                objectsToRemove.add(GlobalUidUtil.toString(reposObj.getGlobalUid()));
        }
        // After this only applied differences remain, and everything below, including the
        // order-change pruning at the end, is measured against this reduced set.
        repositoryChanges.removeRepositoryObjects(objectsToRemove);
        // escalate same as generateChangeList
        escalateObjects(repositoryChanges, sourceRepository, targetRepository);
        // remove "ReadOnly"
        List<RepositoryObject> objectsReadOnly = repositoryChanges.getRepositoryObjectsContainsReadOnly();
        // A read-only object that is in conflict is relabelled InSource on the same
        // RepositoryObject instance, so any later step reading that instance sees it as present
        // only in the source, which makes createChange choose an add change rather than a modify.
        for (RepositoryObject obj : objectsReadOnly) {
            if ("Conflict".equals(obj.getStatus())) {
                obj.setStatus("InSource");
            }
        }
        // Read-only objects cannot be modified, so they and their dependents are deleted from the
        // in-memory target first; their delete changes go at the front of the list, ahead of
        // anything the common code appends.
        changeList.getChanges().addAll(
                removeObjectsWithDependencesFromTarget(objectsReadOnly, sourceRepository, targetRepository));
        // Runs the shared sort, create, order and optimize steps on the filtered differences,
        // appending to the list that already holds the read-only deletions.
        ChangeList cl = generateChangeListCommonCode(sourceRepository, targetRepository, repositoryChanges, changeList);
        // remove order change of the objects which will not be imported.
        Iterator<Change> i = cl.getChanges().iterator();
        // Drops order changes for objects the user did not select: each branch takes the change
        // id, which is a source object uid, resolves it in the source, turns it into a global uid
        // string and removes the change when repositoryChanges no longer holds that uid. For
        // example, an unselected base object loses its OrderColumn, OrderMatchColumn and
        // OrderValidationRule changes.
        while (i.hasNext()) {
            Change c = i.next();

            if (c instanceof OrderMatchColumn) {
                String sid = ((OrderMatchColumn) c).getId();
                Object bo = sourceRepository.findObjectByQuanotroObjectUid(sid);
                String gid = GlobalUidUtil.getUidString(sourceRepository, bo);
                if (repositoryChanges.getRepositoryObjectByGlobalUid(gid) == null) {
                    i.remove();
                }
            } else if (c instanceof OrderValidationRule) {
                String sid = ((OrderValidationRule) c).getId();
                Object bo = sourceRepository.findObjectByQuanotroObjectUid(sid);
                String gid = GlobalUidUtil.getUidString(sourceRepository, bo);
                if (repositoryChanges.getRepositoryObjectByGlobalUid(gid) == null) {
                    i.remove();
                }
            } else if (c instanceof OrderColumn) {
                String sid = ((OrderColumn) c).getId();
                Object bo = sourceRepository.findObjectByQuanotroObjectUid(sid);

                String gid = GlobalUidUtil.getUidString(sourceRepository, bo);
                if (repositoryChanges.getRepositoryObjectByGlobalUid(gid) == null) {
                    i.remove();
                }
            } else if (c instanceof OrderViewField) {
                String sid = ((OrderViewField) c).getId();
                Object bo = sourceRepository.findObjectByQuanotroObjectUid(sid);
                String gid = GlobalUidUtil.getUidString(sourceRepository, bo);
                if (repositoryChanges.getRepositoryObjectByGlobalUid(gid) == null) {
                    i.remove();
                }
            } else if (c instanceof OrderViewChild) {
                String sid = ((OrderViewChild) c).getId();
                Object bo = sourceRepository.findObjectByQuanotroObjectUid(sid);
                String gid = GlobalUidUtil.getUidString(sourceRepository, bo);
                if (repositoryChanges.getRepositoryObjectByGlobalUid(gid) == null) {
                    i.remove();
                }
            } else if (c instanceof OrderRootCoRow || c instanceof OrderRootCoSection || c instanceof OrderRootCoField
                    || c instanceof OrderComponentContainerComponent) {
                // These four order change kinds share the same id handling, so a single
                // BasicChange cast serves them all.
                String sid = ((BasicChange) c).getId();
                Object bo = sourceRepository.findObjectByQuanotroObjectUid(sid);
                String gid = GlobalUidUtil.getUidString(sourceRepository, bo);
                if (repositoryChanges.getRepositoryObjectByGlobalUid(gid) == null) {
                    i.remove();
                }
            }
        }
        return cl;
    }

    /**
     * Clears lookup column references in target lookup tables which differ
     * from the source and records the matching changes.
     * 
     * @param reposSource
     *            the repos source
     * @param reposTarget
     *            the repos target
     * @param cl
     *            the change list to add the changes to
     */
    private void resetLookup(MrmRepository reposSource, MrmRepository reposTarget, ChangeList cl) {
        // Walks the target tables of type 10 and, further down, requires the matching source table
        // to have that same type code, so only tables of this one type on both sides are examined.
        Iterator<MrmTable> i = ValidationUtil.getMrmTables(reposTarget, 10).iterator();
        while (i.hasNext()) {
            MrmTable tableTarget = i.next();
            // Lookup table not exist in the source repository, dropping is not
            // our responsibility
            MrmTable tableSource = reposSource.findTableByName(tableTarget.getName());
            // A table missing from the source is skipped here; its removal is left to the
            // target-only deletion step.
            if (tableSource == null)
                continue;

            // Lookup table is not true lookup
            if (tableSource.getTableType() != 10)
                continue;

            // For each target column with a non-empty lookupColumnRowId, the source column of the
            // same name is compared; columns with an empty reference, columns missing from the
            // source and columns whose reference is equal on both sides are left alone.
            Iterator<MrmColumn> j = tableTarget.getColumns().iterator();
            while (j.hasNext()) {
                MrmColumn colTarget = j.next();
                // The staging-column property descriptor is used to read the lookup row id on both
                // sides, so the two values come from the same property definition.
                String rowidLookupTarget = (String) MrmIntrospector.getProperty("stColumn", colTarget, reposTarget,
                        "lookupColumnRowId");
                if (StringUtils.isEmpty(rowidLookupTarget))
                    continue;

                MrmColumn colSource = tableSource.findColumnByName(colTarget.getName());
                if (colSource == null)
                    continue;

                String rowidLookupSource = (String) MrmIntrospector.getProperty("stColumn", colSource, reposSource,
                        "lookupColumnRowId");
                // Example: target "X" and source "Y" falls through and is reset; target "X" and
                // source "X" is skipped; target "X" with an empty source value also differs and is
                // reset.
                if (StringUtils.equals(rowidLookupTarget, rowidLookupSource))
                    continue;

                // The in-memory target column is cleared as well, so the comparisons that
                // generateChangeList runs afterwards see the target without the old reference.
                colTarget.getColumn().setLookupColumnRowId(null);

                // The recorded change sets the property to an empty string; because resetLookup
                // runs first in generateChangeList, these changes sit at the head of the list.
                ModifyStagingTableColumn action = new ModifyStagingTableColumn();
                cl.getChanges().add(action);
                action.setId(colTarget.getQuanotroObjectUid(reposTarget));
                action.addProperty(new Property("lookupColumnRowId", ""));
            }
        }

    }

    /**
     * Removes the dependent object from source repository.
     * 
     * @param sourceRepository
     *            the source repository
     * @param targetRepository
     *            the target repository
     */
    public void removeDependentObjectFromSourceRepository(MrmRepository sourceRepository,
            MrmRepository targetRepository) {
        // Installs a fresh comparator because getObjectDeletedInSource compares through
        // progressComparator.
        this.progressComparator = new ReposComparator();
        // Differences present only in the target, plus conflicting package queries and validation
        // rules that getObjectDeletedInSource relabels as InTarget.
        List<RepositoryObject> objectsNeedRemove = getObjectDeletedInSource(sourceRepository, targetRepository);
        // The uids come back ordered from dependents to supporters as found in the target,
        // including target dependents pulled in along the way; the passed list itself is altered
        // by that call.
        List<String> objectsSorted = getDependenciesFromTarget(objectsNeedRemove, sourceRepository, targetRepository);
        // the order is based on the target repository
        for (String uid : objectsSorted) {
            // Each uid is resolved in the source; uids that exist only in the target give null and
            // are skipped, so only objects that also exist in the source are removed from it, in
            // the same dependents-first order.
            String[] gUid = GlobalUidUtil.toUid(uid);
            Object value = GlobalUidUtil.getObject(sourceRepository, gUid);
            if (value != null)
                GlobalUidUtil.removeObject(value, gUid, sourceRepository);

        }
    }

    /**
     * @param sourceRepository
     *            the source repository.
     * @param targetRepository
     *            the target repository to be updated.
     * @param reposComparator
     *            the comparator, also used as the progress indicator.
     * @return the list of changes which should be applied to the target
     *         repository to bring it in line with the source repository.
     */
    public ChangeList generateChangeList(MrmRepository sourceRepository, MrmRepository targetRepository,
            ReposComparator reposComparator) {
        // Later compares and getStatus use this comparator, so a caller holding the same instance
        // can watch its progress.
        this.progressComparator = reposComparator;
        // The list is filled in stages: lookup resets, target-only deletions, read-only deletions,
        // then the created and order changes from the common code.
        ChangeList changeList = new ChangeList();
        setProggressStatus(1, I18N.getInstance().getString("mm_compare_objects"), "");
        // reset target lookup columns which differ from the source.
        resetLookup(sourceRepository, targetRepository, changeList);

        // remove objects deleted in the source from the target
        setProggressStatus(30, I18N.string("met_changelist_remove_objects"), "");
        // Target-only objects are deleted from the in-memory target together with their target
        // dependents, and a delete change is recorded for each.
        List<RepositoryObject> objectsNeedRemove = getObjectDeletedInSource(sourceRepository, targetRepository);
        changeList.getChanges().addAll(
                removeObjectsWithDependencesFromTarget(objectsNeedRemove, sourceRepository, targetRepository));

        // deal with read only objects. Read only objects cannot be changed but
        // only be deleted
        setProggressStatus(40, "Compare to remove read only objects", "");
        // A fresh compare is needed because the deletions above changed the target, so earlier
        // RepositoryChanges no longer describe it. The status text begins with "Compare", which
        // makes getStatus add the comparator's progress to 40.
        RepositoryChanges repositoryChanges = this.progressComparator.compare(sourceRepository, targetRepository);
        // Escalation must come before the read-only query so that child entries are already folded
        // into their containers.
        escalateObjects(repositoryChanges, sourceRepository, targetRepository);
        List<RepositoryObject> objectsReadOnly = repositoryChanges.getRepositoryObjectsContainsReadOnly();
        // Read-only objects are deleted rather than modified; once they are gone from the target,
        // the next compare reports them as present only in the source, so they come back as add
        // changes.
        changeList.getChanges().addAll(
                removeObjectsWithDependencesFromTarget(objectsReadOnly, sourceRepository, targetRepository));

        // compare two repositories to find which range should we work on
        setProggressStatus(70, "Compare step 2 objects", "");
        // A third compare reflects both rounds of deletions; its differences are what the common
        // code turns into add and modify changes.
        repositoryChanges = this.progressComparator.compare(sourceRepository, targetRepository);
        escalateObjects(repositoryChanges, sourceRepository, targetRepository);
        return generateChangeListCommonCode(sourceRepository, targetRepository, repositoryChanges, changeList);
    }

    /**
     * Compare between source repository and target repository. Returns the list
     * of objects to be deleted. Used for generating change list.
     * 
     * @param sourceRepository
     *            the source repository
     * @param targetRepository
     *            the target repository
     * @return the object deleted in source
     */
    private List<RepositoryObject> getObjectDeletedInSource(MrmRepository sourceRepository,
            MrmRepository targetRepository) {
        // Runs its own compare and escalation, so the result reflects the target as it is when
        // this is called.
        RepositoryChanges repositoryChanges = this.progressComparator.compare(sourceRepository, targetRepository);
        escalateObjects(repositoryChanges, sourceRepository, targetRepository);
        // Starts from the objects that exist only in the target; conflicting objects chosen below
        // are appended to this same list.
        List<RepositoryObject> objectsNeedRemove = repositoryChanges.getRepositoryObjectsInTargetOnly();
        // Conflicting queries on packages and conflicting validation rules
        // are treated as target-only objects and removed as well.
        for (RepositoryObject i : repositoryChanges.getDifference()) {
            // Only conflicting objects are candidates; other statuses are already covered by the
            // list above.
            if (!i.getStatus().equals("Conflict"))
                continue;

            // A conflicting query is treated as target-only only when its primary table exists in
            // the target and is a package; queries with no primary table id or with an unknown
            // table stay conflicts.
            if (i.getTargetObject() instanceof MrmQuery) {
                MrmQuery query = (MrmQuery) i.getTargetObject();
                String tableId = query.getPrimaryTableId();
                if (tableId == null)
                    continue;

                MrmTable table = targetRepository.findTableById(tableId);
                if (table == null)
                    continue;

                if (!(table instanceof MrmPackage))
                    continue;

                // Relabelled InTarget so that it is deleted as a whole; after that deletion a
                // later compare sees it only in the source and it is added back fresh instead of
                // modified.
                i.setStatus("InTarget");
                objectsNeedRemove.add(i);
            } // end of if ...
            else if (i.getTargetObject() instanceof MrmValidationRule) {
                // Every conflicting validation rule is deleted in the same way, with no further
                // condition.
                i.setStatus("InTarget");
                objectsNeedRemove.add(i);
            }
        }
        return objectsNeedRemove;
    }

    /**
     * Common code for generateChangeListForImport and generateChangeList.
     * Sorts the repository changes by dependencies, creates the changes, adds
     * the order changes, then sorts and optimizes the change list.
     * 
     * @param sourceRepository
     *            source repository
     * @param targetRepository
     *            target repository
     * @param repositoryChanges
     *            is the filtered RepositoryChanges
     * @param changeList
     *            the ChangeList to add the changes to
     * 
     * @return the calculated ChangeList
     */
    private ChangeList generateChangeListCommonCode(MrmRepository sourceRepository, MrmRepository targetRepository,
            RepositoryChanges repositoryChanges, ChangeList changeList) {
        // The analyzer is built over the source because added and modified objects must be ordered
        // by their source dependencies.
        DependenceAnalyzer sourceAnalyzer = new DependenceAnalyzer(sourceRepository);
        // we take all objects to be added/deleted/modified from target to
        // source
        // and sort them so that objects depended on sorts low.
        setProggressStatus(100, I18N.getInstance().getString("mm_generate_change_list"), "");
        // Returns the uids of the differences in dependency order, supporters first; target-only
        // entries are excluded there, so this path never creates delete changes itself.
        List<String> changesSorted = sortRepositoryChanges(repositoryChanges, sourceRepository, targetRepository,
                sourceAnalyzer);

        for (String uid : changesSorted) {
            // A uid without an entry gives null and is skipped.
            RepositoryObject obj = repositoryChanges.getRepositoryObjectByGlobalUid(uid);
            if (obj != null) {
                // createChange returns null for escalated child kinds, HM system base objects,
                // target-only match populations and types missing from the registry, and such
                // entries add nothing.
                Change change = createChange(obj, sourceRepository, targetRepository);
                if (change != null) {
                    changeList.getChanges().add(change);
                }
            }
        }

        // Order changes are appended after every object change, so they come after the add changes
        // for the objects they order.
        generateOrderMatchColumn(sourceRepository, targetRepository, changeList.getChanges());
        generateOrderValidationRule(sourceRepository, targetRepository, changeList.getChanges());
        generateOrderColumn(sourceRepository, targetRepository, changeList.getChanges());

        // View field and child order is only generated when the source has a view configuration;
        // the helper reads the source configuration without a null check.
        if (sourceRepository.getViewConfig() != null) {
            generateOrderViewFieldsAndChildren(sourceRepository, targetRepository, changeList.getChanges());
        }
        generateOrderRootCoElements(sourceRepository, targetRepository, changeList.getChanges());
        generateOrderComponentContainerElements(sourceRepository, targetRepository, changeList.getChanges());
        // Do some changelist partial sorting and optimizing.
        ChangeListSorter.sort(changeList);
        // ChangeListSorter has already partly reordered the list at this point; the optimizer then
        // works on that reordered list.
        setProggressStatus(110, "Optimize change list", "");
        ChangeListOptimizer.optimize(changeList);

        setProggressStatus(120, "Done", "");
        return changeList;

    }

    /**
     * Escalates child objects (match rule components, match rules, validation
     * rule columns, role privileges, message trigger systems and columns) to
     * their containers.
     * 
     * @param change
     *            the change
     */

    private void escalateObjects(RepositoryChanges change, MrmRepository sourceRepository,
            MrmRepository targetRepository) {
        // Indexes every difference by status plus uid; when two differences share a key, the later
        // one wins.
        HashMap<MergeKey, RepositoryObject> reposObjByKey = new HashMap<MergeKey, RepositoryObject>(change
                .getDifference().size());
        for (RepositoryObject i : change.getDifference()) {
            MergeKey key = new MergeKey(i);
            reposObjByKey.put(key, i);
        }

        // Second pass: child entries are folded into their containers and removed from the map, so
        // only container-level entries remain.
        for (RepositoryObject i : change.getDifference()) {
            // A difference whose status is ReadOnly is treated as an internal error here; callers
            // must not pass such entries into escalation.
            if (i.getStatus().equals("ReadOnly")) {
                throw new Error("assert failure");
            }
            // The object type is taken from the source object and falls back to the target object
            // for entries that exist only in the target.
            Object mrmobj = i.getSourceObject();
            if (mrmobj == null) {
                mrmobj = i.getTargetObject();
            }

            String[] containerUid = null;

            // GlobalUidUtil.getAncestor climbs the uid path: a match rule component goes up three
            // levels, and the other five child kinds go up two, to reach the uid of their
            // container.
            if (mrmobj instanceof MrmMatchRuleComponent) {
                containerUid = GlobalUidUtil.getAncestor(i.getGlobalUid(), 3);
            } else if (mrmobj instanceof MrmMatchRule) {
                containerUid = GlobalUidUtil.getAncestor(i.getGlobalUid(), 2);
            } else if (mrmobj instanceof MrmValidationRuleColumn) {
                containerUid = GlobalUidUtil.getAncestor(i.getGlobalUid(), 2);
            } else if (mrmobj instanceof ReposSamRolePrivsDataObject) {
                containerUid = GlobalUidUtil.getAncestor(i.getGlobalUid(), 2);
            } else if (mrmobj instanceof MessageTriggerSystemProxy) {
                containerUid = GlobalUidUtil.getAncestor(i.getGlobalUid(), 2);
            } else if (mrmobj instanceof ReposMessageQueueRuleColumnDataObject) {
                containerUid = GlobalUidUtil.getAncestor(i.getGlobalUid(), 2);
            }

            // Only the six child kinds get a container uid; every other difference stays in the
            // map unchanged.
            if (containerUid != null) {
                mergeTo(reposObjByKey, containerUid, i, sourceRepository, targetRepository);
                // The child itself is dropped; its data reaches the change later through the
                // addChildren variants called from createChange.
                reposObjByKey.remove(new MergeKey(i));
            }
        }

        // reset
        change.removeAll();
        // HashMap values come back in no fixed order, so the difference collection is effectively
        // reshuffled here; sortRepositoryChanges imposes dependency order afterwards.
        change.addAll(reposObjByKey.values());

    }

    /**
     * Merges the child object into parent object.
     * 
     * @param reposObjByKey
     *            the map of repository objects by key.
     * @param containerUid
     *            the container uid.
     * @param reposObj
     *            the repository child object.
     * @param sourceRepository
     *            the first repository.
     * @param targetRepository
     *            the second repository.
     */
    private void mergeTo(Map<MergeKey, RepositoryObject> reposObjByKey, String[] containerUid,
            RepositoryObject reposObj, MrmRepository sourceRepository, MrmRepository targetRepository) {
        // A child present in the source needs its container as InSource or Conflict; a child
        // present only in the target needs it as InTarget or Conflict.
        boolean foundContainer = true;
        if (reposObj.existsInSource()) {
            MergeKey key = new MergeKey("InSource", containerUid);
            if (reposObjByKey.get(key) == null) {
                key = new MergeKey("Conflict", containerUid);
                if (reposObjByKey.get(key) == null) {
                    foundContainer = false;
                }
            }
        } else {
            MergeKey key = new MergeKey("InTarget", containerUid);
            if (reposObjByKey.get(key) == null) {
                key = new MergeKey("Conflict", containerUid);
                if (reposObjByKey.get(key) == null) {
                    foundContainer = false;
                }
            }
        }

        // When no suitable container entry exists, a Conflict entry is made from the container as
        // found in each repository. Example: a match rule added to a rule set that is otherwise
        // equal yields a Conflict rule set, so createChange emits a modify change that carries the
        // new rule. Later children of the same container then find this Conflict entry.
        if (!foundContainer) {
            RepositoryObject newObj = new RepositoryObject();
            newObj.setGlobalUid(containerUid);
            newObj.setStatus("Conflict");
            newObj.setSourceObject(GlobalUidUtil.getObject(sourceRepository, containerUid));
            newObj.setTargetObject(GlobalUidUtil.getObject(targetRepository, containerUid));
            reposObjByKey.put(new MergeKey(newObj), newObj);
        }
    }

    /**
     * Returns the names of the non-system table columns separated by commas,
     * ordered by sequence, then by name. A gap in the sequence numbers is
     * marked with an asterisk.
     * 
     * @param table
     *            the table
     * @return the ordered column names.
     */
    public static String getOrderedUserColumns(MrmTable table) {
        // The result is a signature string used to decide whether column order has to be sent;
        // columns with no sequence read as -1 and therefore sort first.
        List<MrmColumn> columns = table.getNonSystemColumns();

        // Ordered by sequence, then by name for equal sequences, so columns that share a sequence
        // still give a stable string.
        Collections.sort(columns, new Comparator<MrmColumn>() {
            public int compare(MrmColumn o1, MrmColumn o2) {
                Integer seq1 = getSequence(o1);
                Integer seq2 = getSequence(o2);

                if (!seq1.equals(seq2)) {
                    return seq1.compareTo(seq2);
                } else {
                    // same sequence -> sort by name
                    return o1.getName().compareTo(o2.getName());
                }

            }
        });

        // Builds the comma-separated names and marks any gap in the numbering with an asterisk
        // placed right after the name before the gap.
        StringBuffer buf = new StringBuffer();
        // seq holds the last numbered sequence seen; 0 means none yet, so the first numbered
        // column, or one whose sequence is 0, is not compared against anything.
        int seq = 0;
        for (MrmColumn i : columns) {
            int colSeq = getSequence(i);
            if (colSeq > -1) {
                if (seq != 0) {
                    // Example: columns A, B and C with sequences 1, 2 and 4 give "A", then "A,B",
                    // then 4 > 2 + 1 adds "*", giving "A,B*" and finally "A,B*,C".
                    if (colSeq > seq + 1) {
                        // mark gap to trigger update
                        buf = buf.append("*");
                    }
                }
                seq = colSeq;
            }
            // A comma is written before every name except the first, which also separates a gap
            // marker from the next name.
            if (buf.length() > 0) {
                buf.append(',');
            }
            buf.append(i.getName());

        }
        return buf.toString();
    }

    /**
     * Gets the sequence.
     * 
     * @param col
     *            the column.
     * @return the sequence, or -1 if none is set.
     */
    private static Integer getSequence(MrmColumn col) {
        // A missing sequence becomes -1, which sorts first and is ignored by the gap check.
        Integer n = col.getColumn().getSequence();
        return n != null ? n.intValue() : -1;
    }

    /**
     * Generates column order changes for the given tables whose column order
     * differs from the target.
     * 
     * @param reposSource
     *            the source repository.
     * @param reposTarget
     *            the target repository.
     * @param changes
     *            the list of changes.
     * @param tables
     *            the list of MrmTable objects.
     */
    private void generateOrderColumn(MrmRepository reposSource, MrmRepository reposTarget, List<Change> changes,
            Collection<? extends MrmTable> tables) {
        // Tables are matched to the target by name; a source table missing from the target is
        // compared against an empty string.
        for (MrmTable tableSource : tables) {

            // The signature holds an asterisk wherever the source numbering has a gap.
            String columnsSource = getOrderedUserColumns(tableSource);
            MrmTable tableTarget = reposTarget.findTableByName(tableSource.getName());
            // With no target table the empty string differs from any non-empty source signature,
            // so new tables with columns get an order change; a table with no user columns gives
            // "" on both sides and none.
            String columnsTarget = "";
            if (tableTarget != null)
                columnsTarget = getOrderedUserColumns(tableTarget);

            // columnsSource/columnsTarget contain asterisks if sequence
            // numbers are not consequent.
            // so such situation will trigger update.
            if (columnsSource.contains("*") || !columnsSource.equals(columnsTarget)) {
                // remove asterisks to generate update.
                columnsSource = columnsSource.replaceAll("\\*", "");
                // Order is also sent when both signatures are equal but the source has a gap, so
                // the numbering gets reapplied. The asterisks are stripped first, so "A,B*,C" is
                // sent as "A,B,C", and the change id is the source table uid.
                OrderColumn orderCol = new OrderColumn();
                orderCol.setId(tableSource.getQuanotroObjectUid(reposSource));
                orderCol.setColumns(columnsSource);
                changes.add(orderCol);
            }
        }
    }

    /**
     * Generate order column.
     * 
     * @param reposSource
     *            source repository.
     * @param reposTarget
     *            target repository.
     * @param changes
     *            the list of changes.
     */
    private void generateOrderColumn(MrmRepository reposSource, MrmRepository reposTarget, List<Change> changes) {
        // Only base objects and landing tables get column order changes here.
        generateOrderColumn(reposSource, reposTarget, changes, reposSource.getBaseObjects());
        generateOrderColumn(reposSource, reposTarget, changes, reposSource.getLandingTables());
    }

    /**
     * Accept unsorted change list, and sort them.
     * 
     * @param repositoryChanges
     *            the repository changes.
     * @param sourceRepository
     *            the source repository.
     * @param targetRepository
     *            the target repository.
     * @param sourceAnalyzer
     *            the source analyzer object.
     * @return the list of sorted changes.
     */
    public static List<String> sortRepositoryChanges(RepositoryChanges repositoryChanges,
            MrmRepository sourceRepository, MrmRepository targetRepository, DependenceAnalyzer sourceAnalyzer) {
        // Insertion-ordered sets keep the result deterministic for a given input order;
        // changesSorted becomes the returned order.
        Set<String> changesSorted = new LinkedHashSet<String>();
        Set<String> changesNeedResort = new LinkedHashSet<String>();

        // Target-only entries are left out, because deletions are produced elsewhere by
        // removeObjectsWithDependencesFromTarget.
        for (RepositoryObject i : repositoryChanges.getDifference()) {
            if (!"InTarget".equals(i.getStatus())) {
                if ("InSource".equals(i.getStatus())) {
                    Object value = i.getSourceObject();
                    // When the target lacks HM, HM system base objects and RBO foreign keys that
                    // exist only in the source are not scheduled; conflicting ones are not
                    // filtered here.
                    if (!HmUtil.isRepositoryHmEnabled(targetRepository)) {
                        // If HM is not enabled in the target, skip HM system
                        // base objects and RBO foreign keys.
                        if (value instanceof MrmBaseObject) {
                            MrmBaseObject bo = (MrmBaseObject) value;
                            if (HmUtil.isHmSystemBo(bo.getName())) {
                                continue;
                            }
                        } else if (value instanceof MrmForeignKey) {
                            MrmForeignKey fk = (MrmForeignKey) value;
                            if (HmUtil.isRBOForeignKey(sourceRepository, fk)) {
                                continue;
                            }
                        }
                    }
                }
                // Pending entries are keyed by the uid string form, the same form used for
                // supporters and for the lookups in the common code.
                changesNeedResort.add(GlobalUidUtil.toString(i.getGlobalUid()));
            }
        }

        // The loop runs passes until every pending uid is sorted; each pass must sort at least one
        // uid or the method throws.
        int changesCount = changesNeedResort.size();
        long sortStart = System.currentTimeMillis();
        while (changesSorted.size() < changesCount) {
            // sortStart is reset at the top of every pass, so the debug message reports the time
            // of the latest pass in whole seconds.
            sortStart = System.currentTimeMillis();
            int oldCount = changesSorted.size();
            String lastUid = null;
            // lastUid ends as the last uid visited in the pass and is what the no-progress Error
            // reports.
            for (String uid : changesNeedResort) {

                lastUid = uid;
                Set<String> supporters;
                try {
                    // Supporters are computed in the source, including those of embedded child
                    // objects.
                    supporters = getSupporters(sourceAnalyzer, sourceRepository, uid);
                    // An object is never blocked by itself.
                    if (supporters.contains(uid))
                        supporters.remove(uid);

                    // With no supporters the uid is placed immediately; changesSorted grows during
                    // the pass, so an object can be placed later in the same pass it follows.
                    // Example: if B is visited before A and A depends only on B, both are placed
                    // in one pass; if A is visited first, A waits for the next pass.
                    if (supporters.isEmpty()) {
                        changesSorted.add(uid);
                    } else {
                        Object value = GlobalUidUtil.getObject(sourceRepository, GlobalUidUtil.toUid(uid));
                        // A uid is placed only when every supporter is satisfied; a null result
                        // means none is missing.
                        if (areSupportersIncluded(targetRepository, changesSorted, changesNeedResort, supporters, value,
                                sourceRepository) == null) {
                            changesSorted.add(uid);
                        }
                    }
                } catch (RepositoryObjectNotFound e) {
                    // A uid whose object cannot be loaded from the source is never placed, so the
                    // loop eventually ends in the no-progress Error below.
                    LOG.error("Supporters not found.", e);
                }
            }

            // No progress in a full pass means a cycle or a supporter that cannot be satisfied;
            // the pending uids are logged, then the supporters that are neither pending nor sorted
            // are logged as blocking, and an Error is thrown.
            if (oldCount == changesSorted.size()) {
                // do diag
                Set<String> zombieUids = new HashSet<String>(changesNeedResort);
                // Blocking uids are the supporters outside both the pending set and the sorted
                // set, which points at objects that are absent from the change set.
                Set<String> blockingUids = new HashSet<String>();

                LOG.error("zombie uids:");
                for (String i : changesNeedResort) {
                    LOG.error(i);
                    try {
                        Set<String> set = getSupporters(sourceAnalyzer, sourceRepository, i);
                        set.removeAll(zombieUids);
                        set.removeAll(changesSorted);
                        blockingUids.addAll(set);
                    } catch (RepositoryObjectNotFound e) {
                        LOG.error("Supporters not found.", e);
                    }
                }

                LOG.error("blocking uids:");
                for (String i : blockingUids) {
                    LOG.error(i);
                }
                // Thrown as an Error, not an exception, so ordinary exception handlers in callers
                // do not catch it.
                throw new Error("last uid: " + lastUid);
            }
            // Placed uids leave the pending set only after the pass, so the set is never modified
            // while it is being iterated.
            if (LOG.isDebugEnabled()) {
                long start = System.currentTimeMillis();
                changesNeedResort.removeAll(changesSorted);
                long end = System.currentTimeMillis() - start;
                long sortEnd = (System.currentTimeMillis() - sortStart) / 1000;

                String msg = String.format("need to sort: %d, sorted: %d in %d s , %d ms", changesNeedResort.size(),
                        changesSorted.size(), sortEnd, end);
                LOG.debug(msg);
            } else {
                changesNeedResort.removeAll(changesSorted);

            }
        }
        // Returned as a list in placement order, supporters before dependents.
        return new ArrayList<String>(changesSorted);
    }

    /**
     * Logs the supporters missing for the unsorted uids.
     * 
     * @param repos
     *            the repos
     * @param analyzer
     *            the analyzer
     * @param unsorted
     *            the list of unsorted
     * @param sorted
     *            the sorted parameter.
     */
    private static void diag(MrmRepository repos, DependenceAnalyzer analyzer, List<String> unsorted, List<String> sorted) {

        // Logs missing supporters for diagnosis; unsorted uids whose supporters lie outside both
        // lists are reported first.
        Set<String> zombies = new HashSet<String>(unsorted);
        for (String i : unsorted) {
            try {
                // Supporters that are themselves unsorted or already sorted are ignored in this
                // first loop.
                Set<String> misses = getSupporters(analyzer, repos, i);
                misses.removeAll(zombies);
                misses.removeAll(sorted);
                if (misses.isEmpty()) {
                    continue;
                }

                StringBuilder buf = new StringBuilder();
                buf.append('\n');
                buf.append(i);
                buf.append(" misses :\n");

                for (String j : misses) {
                    buf.append("\t");
                    buf.append(j);
                }

                // Only the first uid with such outside supporters is logged; the analyzer is then
                // rebuilt and the supporters fetched again for the same uid before returning.
                LOG.error(buf);
                analyzer = new DependenceAnalyzer(repos);
                misses = getSupporters(analyzer, repos, i);
                return;
            } catch (RepositoryObjectNotFound e) {
                LOG.error("Supporters not found.", e);
            }
        }

        // Reached only when no unsorted uid has outside supporters; each uid is then logged with
        // every supporter not yet sorted, including unsorted ones.
        for (String i : unsorted) {
            try {
                Set<String> misses = getSupporters(analyzer, repos, i);
                misses.removeAll(sorted);
                if (!misses.isEmpty()) {
                    StringBuilder buf = new StringBuilder();
                    buf.append("\n");
                    buf.append(i);
                    buf.append(" requires:\n");

                    for (String j : misses) {
                        buf.append("\t");
                        buf.append(j);
                    }

                    LOG.error(buf);
                    analyzer = new DependenceAnalyzer(repos);
                    misses = getSupporters(analyzer, repos, i);
                }
            } catch (RepositoryObjectNotFound e) {
                LOG.error("Supporters not found.", e);
            }
        }
    }

    /**
     * Removes the uids which are children of the given parent uid.
     * 
     * @param parent
     *            the parent uid.
     * @param necessaries
     *            the uids to filter.
     * @return the uids which are not children of the parent.
     */
    private static Set<String> removeChildren(String parent, Set<String> necessaries) {
        // Filters out uids nested below the parent path, using a single backslash as the
        // separator.
        Set<String> set = new HashSet<String>();
        for (String uid : necessaries) {
            // The separator is part of the test. Example with parent "A\B": "A\B\C" is dropped,
            // while "A\BC" and "A\B" itself are kept, and the caller removes the uid itself
            // separately.
            if (!uid.startsWith(parent + "\\")) {
                set.add(uid);
            }
        }
        return set;
    }

    /**
     * Checks if the supporters of the given object are already covered. All
     * supporters should be present either in the target repository, or in the
     * change list so far.
     * 
     * @param targetRepos
     *            the target repository.
     * @param changesSorted
     *            the sorted change list.
     * @param changesNeedResort
     *            the changes still to be sorted.
     * @param supporters
     *            the set of supporters.
     * @param object
     *            the given object.
     * @param sourceRepos
     *            the source repository.
     * @return null if all is included, or first supporter not in change list,
     *         and not in target repository.
     */
    private static String areSupportersIncluded(MrmRepository targetRepos, Set<String> changesSorted,
            Set<String> changesNeedResort, Set<String> supporters, Object object, MrmRepository sourceRepos) {
        // A supporter counts as satisfied when it is already sorted, exists in the target and is
        // not pending, is an HM system object, is a key column of the object's own table, or is a
        // system column of its source table; the first supporter meeting none of these is
        // returned.
        for (String uid : supporters) {
            String[] gUid = GlobalUidUtil.toUid(uid);

            // Existence is checked in the target, because an object already there needs no change
            // before its dependent.
            Object value = GlobalUidUtil.getObject(targetRepos, gUid);

            boolean selfPointinKeyColumn = false;
            boolean systemColumn = false;
            // find parent
            if (value == null && gUid.length > 2) {
                // For a supporter missing from the target with more than two uid segments, the
                // grandparent uid stands for its owning table.
                String[] parentUid = GlobalUidUtil.getGrandParent(gUid);
                // When the object being sorted is a base object and the supporter's grandparent is
                // a two-segment uid naming that base object, the supporter is a column of the
                // object's own table and cannot block it.
                if (object != null && object instanceof MrmBaseObject && parentUid.length == 2) {
                    MrmBaseObject bo = (MrmBaseObject) object;
                    // handle key column who points to itself
                    selfPointinKeyColumn = bo.getName().equals(parentUid[1]);
                }

                // handle column supporters in the target repository
                String name = gUid[gUid.length - 1];
                // ROWID_OBJECT and ROWID_XREF count as present when their table is in the target
                // or already sorted; the name is stored only as a non-null marker.
                if ((name.equals("ROWID_OBJECT") || name.equals("ROWID_XREF"))
                        && (GlobalUidUtil.getUid(targetRepos, parentUid) != null || changesSorted.contains(GlobalUidUtil
                                .toString(parentUid)))) {
                    value = name;
                }

                // handle system column in source repository
                String objTypeName = gUid[gUid.length - 2];
                // Only supporters under a "Columns" segment are checked as system columns of the
                // source table.
                if (objTypeName.equals("Columns")) {
                    Object parentTable = sourceRepos.findObjectByGlobalUid(parentUid);
                    if (parentTable != null && parentTable instanceof MrmTable) {
                        MrmColumn column = ((MrmTable) parentTable).findColumnByName(name);
                        if (column != null && column.isSystemColumn((MrmTable) parentTable)) {
                            systemColumn = true;
                        }
                    }
                }
            }

            // A supporter still waiting to be sorted does not count as present
            // in the target.
            boolean existInTarget = value != null;
            // An object present in the target but still pending in this change set does not count
            // yet, so it is placed before its dependents.
            if (existInTarget) {
                if (changesNeedResort.contains(uid))
                    existInTarget = false;
            }

            if (changesSorted.contains(uid) || existInTarget || HmUtil.isHmSystemObject(sourceRepos, gUid)
                    || selfPointinKeyColumn || systemColumn) {
                continue;
            }
            // Returns the first unsatisfied supporter; callers only test whether the result is
            // null.
            return uid;
        }
        return null;
    }

    /**
     * Creates a Change object to apply the difference between the two
     * repositories.
     * 
     * @param reposObject
     *            the repository object.
     * @param sourceRepository
     *            the source repository.
     * @param targetRepository
     *            the target repository.
     * @return a Change
     */
    public Change createChange(RepositoryObject reposObject, MrmRepository sourceRepository,
            MrmRepository targetRepository) {
        // The object type is taken from the source side and falls back to the target object for
        // target-only entries.
        Object mrmobj = reposObject.getSourceObject();
        if (mrmobj == null) {
            mrmobj = reposObject.getTargetObject();
        }

        // no change for child objects, they are handled with their container
        if (mrmobj instanceof MrmMatchRuleComponent)
            return null;
        // Escalated child kinds produce no change of their own; their data reaches the change
        // through the addChildren variant of their container.
        if (mrmobj instanceof MrmMatchRule)
            return null;
        if (mrmobj instanceof MrmValidationRuleColumn)
            return null;
        if (mrmobj instanceof ReposSamRolePrivsDataObject)
            return null;

        // no change for HM system base objects
        if (mrmobj instanceof MrmBaseObject) {
            // HM system base objects never get a change from this method, whatever their status.
            if (HmUtil.isHmSystemBo(((MrmBaseObject) mrmobj).getName())) {
                return null;
            }
        }
        // Ids and the object type are read from the repository where the object exists, the source
        // when it exists there.
        MrmRepository repos = reposObject.existsInSource() ? sourceRepository : targetRepository;

        BasicChange change = null;
        String objectType = GlobalUidUtil.getObjectType(repos, mrmobj);
        Property[] props = null;
        // no properties for objects which exist only in the target
        if ("InSource".equals(reposObject.getStatus())) {
            // An added object carries all of its properties read from the source; a conflicting
            // one carries only the properties listed in its differences; a target-only object
            // carries none, so its delete change gets null properties.
            props = getProperties(sourceRepository, reposObject.getSourceObject());
        } else if ("Conflict".equals(reposObject.getStatus())) {
            // only the properties which differ
            props = getProperties(sourceRepository, reposObject);
        }

        // Types without a registration fall through to the error log below and yield null.
        ChangeClassReg ccReg = ChangeClassReg.getHubObjectReg(objectType);
        if (ccReg != null) {
            if ("InSource".equals(reposObject.getStatus())) {
                change = ccReg.newClass(ChangeClassReg.ADD);
            } else if ("Conflict".equals(reposObject.getStatus())) {
                change = ccReg.newClass(ChangeClassReg.MODIFY);
            } else if ("InTarget".equals(reposObject.getStatus())) {
                // For some objects we wish to set some properties to default
                // values
                if (objectType.equals("DistinctSystem")) {
                    // A target-only distinct system is not deleted; it becomes a modify change
                    // whose properties come from a fresh data object with both indicators false.
                    // Its registration has no delete class, so newClass with DELETE would throw.
                    ReposDistinctSystemDataObject objDistinctSystem = new ReposDistinctSystemDataAccessObject();
                    objDistinctSystem.setAutoRulesOnlyIndicator(false);
                    objDistinctSystem.setDistinctSystemIndicator(false);
                    ModifyDistinctSystem c = new ModifyDistinctSystem();
                    props = MrmIntrospector.getProperties("DistinctSystem", objDistinctSystem, repos);
                    change = c;
                } else if (objectType.equals("MatchPopulation")) {
                    // A target-only match population yields no change; its registration has no
                    // delete class either.
                    change = null;
                } else {
                    // Other types with no delete class in the registry make newClass throw here,
                    // which is why system column trusts and package columns are kept away from the
                    // deletion path elsewhere.
                    change = ccReg.newClass(ChangeClassReg.DELETE);
                }
            }

            if (change != null) {
                // Registered types must implement QuanotroObjectProvider, which supplies the
                // change id and parent id in the chosen repository.
                QuanotroObjectProvider sop = (QuanotroObjectProvider) mrmobj;
                change.setId(sop.getQuanotroObjectUid(repos));
                if (!(change instanceof AddPackage)) // no parentId for AddPackage
                    change.setParentId(sop.getParentQuanotroObjectUid(repos));
            }
            // now complete the change
            if (change != null && !"InTarget".equals(reposObject.getStatus())) {
                // InTarget -> delete -> no need.

                // clone things by condition
                if ("MatchRuleSet".equals(objectType)) {
                    // Containers carry their children inside the change: match rules and
                    // components, validation rule columns, role privileges, and message trigger
                    // columns and systems. Delete changes get none, since the whole container goes
                    // away.
                    MrmMatchRuleSet ruleSet = (MrmMatchRuleSet) reposObject.getSourceObject();
                    addChildren(repos, ruleSet, (MatchRuleSetChange) change);
                } else if ("ValidationRule2".equals(objectType)) {
                    MrmValidationRule validationRule = (MrmValidationRule) reposObject.getSourceObject();
                    addChildren(repos, validationRule, (ValidationRuleChange) change);
                } else if ("SamRole".equals(objectType)) {
                    MrmSamRole role = (MrmSamRole) reposObject.getSourceObject();
                    addChildren(repos, targetRepository, role, (RoleChange) change);
                } else if ("MessageQueueRule2".equals(objectType)) {
                    MrmMqRule mqRule = (MrmMqRule) reposObject.getSourceObject();
                    addChildren(repos, mqRule, (MessageTriggerChange) change);
                }
            }

            // Only changes implementing ChangeWithProperties receive the property array; for other
            // change classes it is not used.
            if (change instanceof ChangeWithProperties) {
                ((ChangeWithProperties) change).setProperties(props);
            }
            LOG.debug("change created: " + ChangeUtil.getChangeHeader(change));
            return change;
        } // if (ccReg != null)

        String uid = GlobalUidUtil.toString(reposObject.getGlobalUid());
        LOG.error("change cannot be created for object: " + uid);
        return null;
    }

    /**
     * This method gets the property descriptors from internal metadata, and
     * maps them on a repository to get actual values from the given object.
     * 
     * @param repos
     *            the repository.
     * @param obj
     *            the object.
     * @return an array of Property object.
     */
    private Property[] getProperties(MrmRepository repos, Object obj) {
        // The object type selects the property descriptors, and each value is read from the
        // object's data object, resolved in the given repository.
        String objectType = GlobalUidUtil.getObjectType(repos, obj);
        MrmPropertyDescriptor[] mProps = MrmIntrospector.getPropertieDescriptors(objectType);
        // A type without descriptors yields an empty array rather than null, so callers need no
        // null check.
        if (mProps == null) {
            LOG.debug("mProps not found for " + objectType);
            return new Property[0];
        }
        Property[] props = new Property[mProps.length];
        for (int i = 0; i < mProps.length; i++) {
            MrmPropertyDescriptor prop = mProps[i];
            String name = prop.getName();
            // The repository is passed to the descriptor, so the same data object can give
            // different values depending on which repository resolves it, as the role privilege
            // fallback relies on.
            Object value = prop.get(MrmRepository.getDataObject(obj), repos);
            props[i] = new Property();
            props[i].setName(name);
            props[i].setValue(value);
        }
        return props;
    }

    /**
     * This method is used with RepositoryObject.getProperties() data to map it
     * on a repository to get actual values.
     * 
     * @param repos
     *            The repository.
     * @param rObj
     *            the repository object.
     * @return an array of property objects.
     */
    private Property[] getProperties(MrmRepository repos, RepositoryObject rObj) {
        // Values are read from the source object; the difference entries only say which properties
        // to include.
        Object obj = rObj.getSourceObject();
        List<String> names = new ArrayList<String>();
        // Each difference entry names a property by the first segment of its uid, in the external
        // property name form.
        for (RepositoryObject prop : rObj.getProperties()) {
            String name = prop.getGlobalUid()[0];
            names.add(name);
        }
        String objectType = GlobalUidUtil.getObjectType(repos, obj);
        MrmPropertyDescriptor[] mProps = MrmIntrospector.getPropertieDescriptors(objectType);
        if (mProps == null) {
            LOG.debug("mProps not found for " + objectType);
            return new Property[0];
        }
        // Sized by the number of differing names; descriptors are matched on their external name
        // but stored under their internal name. Example: differences "A" and "B" give a
        // two-element array holding the current source values of the descriptors named A and B.
        Property[] props = new Property[names.size()];
        int count = 0;
        for (int i = 0; i < mProps.length; i++) {
            MrmPropertyDescriptor prop = mProps[i];
            if (names.contains(prop.getExternalName())) {
                String name = prop.getName();
                Object value = prop.get(MrmRepository.getDataObject(obj), repos);
                props[count] = new Property();
                props[count].setName(name);
                props[count].setValue(value);
                count++;
            }
        }
        return props;
    }

    /**
     * Add child objects from match rule set to change object.
     * 
     * @param repos
     *            the repository.
     * @param ruleSet
     *            the match rule set.
     * @param change
     *            the match rule change.
     */
    private void addChildren(MrmRepository repos, MrmMatchRuleSet ruleSet, MatchRuleSetChange change) {
        // Rules are embedded ordered by rule number, each with its components in list order; all
        // properties are read from the given repository.
        MatchRule[] matchRules = new MatchRule[ruleSet.getRules().size()];
        List<MrmMatchRule> rules = ruleSet.getRules();
        // sort match rules by rule number
        Collections.sort(rules, new Comparator<MrmMatchRule>() {
            @Override
            public int compare(MrmMatchRule o1, MrmMatchRule o2) {
                return o1.getMatchRule().getRuleNumber().compareTo(o2.getMatchRule().getRuleNumber());
            }
        });
        // The array slot for each rule follows the sorted position, so the change lists rules in
        // rule-number order.
        for (int i = 0; i < ruleSet.getRules().size(); i++) {
            MrmMatchRule mrmMatchRule = ruleSet.getRules().get(i);
            Property[] props = getProperties(repos, mrmMatchRule);
            MatchRule matchRule = new MatchRule();
            matchRule.setProperties(props);
            matchRules[i] = matchRule;
            // add components
            MatchRuleComponent[] matchRuleComponents = new MatchRuleComponent[mrmMatchRule.getComponents().size()];
            // Components keep the order the repository returns them in; no sorting is applied.
            for (int j = 0; j < mrmMatchRule.getComponents().size(); j++) {
                MrmMatchRuleComponent mrmRuleComponent = mrmMatchRule.getComponents().get(j);
                Property[] cProps = getProperties(repos, mrmRuleComponent);
                MatchRuleComponent ruleComponent = new MatchRuleComponent();
                ruleComponent.setProperties(cProps);
                matchRuleComponents[j] = ruleComponent;
            }
            matchRules[i].setComponents(matchRuleComponents);
        }
        change.setRules(matchRules);
    }

    /**
     * Add child objects from validation rule to change object.
     * 
     * @param repos
     *            the repository.
     * @param validationRule
     *            the validation rule.
     * @param change
     *            the change.
     */
    private void addChildren(MrmRepository repos, MrmValidationRule validationRule, ValidationRuleChange change) {
        // One embedded column per validation rule column, in the order the rule returns them.
        ValidationRuleColumn[] validationRuleColumns = new ValidationRuleColumn[validationRule.getColumns().size()];
        for (int i = 0; i < validationRule.getColumns().size(); i++) {
            MrmValidationRuleColumn mrmValidationRuleColumn = validationRule.getColumns().get(i);
            Property[] props = getProperties(repos, mrmValidationRuleColumn);
            ValidationRuleColumn ruleColumn = new ValidationRuleColumn();
            ruleColumn.setProperties(props);
            validationRuleColumns[i] = ruleColumn;
        }
        change.setRuleColumns(validationRuleColumns);
    }

    /**
     * Add the columns and systems of the mqRule to the change.
     * 
     * @param repos
     *            the repository.
     * @param mqRule
     *            the mq rule.
     * @param change
     *            the message trigger change.
     */
    private void addChildren(MrmRepository repos, MrmMqRule mqRule, MessageTriggerChange change) {

        // Columns are copied first, then the systems, which come from
        // MessageTriggerSystemProxy.getProxies rather than from the rule directly.
        MessageTriggerColumn[] columns = new MessageTriggerColumn[mqRule.getColumns().size()];
        int count = 0;
        for (ReposMessageQueueRuleColumnDataObject i : mqRule.getColumns()) {
            Property[] props = getProperties(repos, i);
            MessageTriggerColumn column = new MessageTriggerColumn();
            column.setProperties(props);
            columns[count] = column;
            count++;
        }
        change.setColumns(columns);

        // Systems are read through proxies, the same objects escalateObjects and getDependents
        // treat as message trigger children.
        List<MessageTriggerSystemProxy> proxies = MessageTriggerSystemProxy.getProxies(mqRule);
        MessageTriggerSystem[] systems = new MessageTriggerSystem[proxies.size()];
        count = 0;
        for (MessageTriggerSystemProxy i : proxies) {
            Property[] props = getProperties(repos, i);
            MessageTriggerSystem system = new MessageTriggerSystem();
            system.setProperties(props);
            systems[count] = system;
            count++;
        }
        change.setSystems(systems);

    }

    /**
     * Add child objects from role to change.
     * 
     * @param repos
     *            the first repository.
     * @param targetRepos
     *            the second repository.
     * @param role
     *            the sam role.
     * @param change
     *            the role change
     */
    private void addChildren(MrmRepository repos, MrmRepository targetRepos, MrmSamRole role, RoleChange change) {
        // One ResourcePrivileges per resource of the role, with properties read from the first
        // repository.
        ResourcePrivileges[] resPrivs = new ResourcePrivileges[role.getResources().size()];
        for (int i = 0; i < role.getResources().size(); i++) {
            ReposSamRolePrivsDataObject mrmMatchRule = role.getResources().get(i);
            Property[] props = getProperties(repos, mrmMatchRule);
            ResourcePrivileges resPriv = new ResourcePrivileges();
            resPriv.setProperties(props);
            // fall back to the target repository if the resource row id is empty
            Object samResourceRowId = resPriv.getProperty("samResourceRowId");
            // A null, empty or blank samResourceRowId makes the properties be read again from the
            // target repository for the same data object. Example: a value of "  " triggers the
            // fallback, "ABC" does not.
            if (samResourceRowId == null || samResourceRowId.toString().trim().isEmpty()) {
                // The fallback needs a target repository distinct from the first one; otherwise
                // the first reading is kept.
                if (targetRepos != null && repos != targetRepos) {
                    props = getProperties(targetRepos, mrmMatchRule);
                    resPriv = new ResourcePrivileges();
                    resPriv.setProperties(props);
                }
            }
            resPrivs[i] = resPriv;
        }
        change.setResources(resPrivs);
    }

    /**
     * Removes the given objects and their dependents from the target
     * repository, dependents first, and creates the delete changes for them.
     * 
     * @param toBeRemoved
     *            the list of repository objects to be removed
     * @param sourceRepository
     *            the source repository
     * @param targetRepository
     *            the target repository
     * @return A list of changes to be applied.
     */
    private List<Change> removeObjectsWithDependencesFromTarget(List<RepositoryObject> toBeRemoved,
            MrmRepository sourceRepository, MrmRepository targetRepository) {
        // Uids come ordered dependents first, so each object is deleted only after everything in
        // the target that depends on it.
        List<String> objectsSorted = getDependenciesFromTarget(toBeRemoved, sourceRepository, targetRepository);
        List<Change> changes = new ArrayList<Change>();
        for (String uid : objectsSorted) {
            String[] gUid = GlobalUidUtil.toUid(uid);
            // Objects are looked up in the target, which at this point still holds them.
            Object value = GlobalUidUtil.getObject(targetRepository, gUid);
            // System column trusts are removed from the target without a delete change; their
            // registration has no delete class, so createChange would throw for them.
            if (hasNoneDeleteExecution(value)) {
                // Object is not in source, and immutable.
                GlobalUidUtil.removeObject(value, gUid, targetRepository);
                continue;
            }
            // A target-only entry is built for the object, with the target object placed in the
            // source slot so createChange finds its type.
            RepositoryObject rObj = new RepositoryObject();
            rObj.setGlobalUid(gUid);
            rObj.setSourceObject(value);
            rObj.setStatus("InTarget");
            // The change is created before removal, while the object is still in the target to
            // supply its ids and parent id.
            Change change = createChange(rObj, sourceRepository, targetRepository);
            if (change != null)
                changes.add(change);

            // Removing the object from the in-memory target keeps the following compares in
            // generateChangeList from reporting it again.
            GlobalUidUtil.removeObject(value, gUid, targetRepository);
        }
        return changes;
    }

    /**
     * Collects the objects to be removed from the target together with their
     * dependents in the target, ordered so that dependents come before their
     * supporters.
     * 
     * @param toBeRemoved
     *            the list of repository objects to be removed
     * @param sourceRepository
     *            the source repository
     * @param targetRepository
     *            the target repository
     * @return a List of uids, dependents first supporters last.
     */
    private List<String> getDependenciesFromTarget(List<RepositoryObject> toBeRemoved, MrmRepository sourceRepository,
            MrmRepository targetRepository) throws Error {
        // sorted by references, from dependants to supporters
        List<String> objectsSorted = new ArrayList<String>();
        // Dependents are looked up in the target, since that is where the objects are being
        // removed from.
        DependenceAnalyzer targetAnalyzer = new DependenceAnalyzer(targetRepository);

        // Prevent removing packageColumn.
        List<RepositoryObject> list = new ArrayList<RepositoryObject>();
        // The passed list is altered: protected entries are taken out of it first, and dependents
        // found later are appended to it.
        for (RepositoryObject obj : toBeRemoved) {
            Object value = obj.getTargetObject();
            String type = GlobalUidUtil.getObjectType(targetRepository, value);
            // Package columns are never deleted; their registration has no delete class.
            if (type.equals("packageColumn")) {
                list.add(obj);
            }
            // If HM is not enabled in the source, do not remove HM system
            // base objects and RBO foreign keys.
            if (!HmUtil.isRepositoryHmEnabled(sourceRepository)) {
                // When the source lacks HM, HM system base objects and RBO foreign keys stay in
                // the target.
                if (value instanceof MrmBaseObject) {
                    MrmBaseObject bo = (MrmBaseObject) value;
                    if (HmUtil.isHmSystemBo(bo.getName())) {
                        list.add(obj);
                    }
                } else if (value instanceof MrmForeignKey) {
                    MrmForeignKey fk = (MrmForeignKey) value;
                    if (HmUtil.isRBOForeignKey(targetRepository, fk)) {
                        list.add(obj);
                    }
                }
            }
        }
        toBeRemoved.removeAll(list);

        // affectedObjects collects dependents found in one round that must be scheduled as
        // removals in the next.
        Set<String> affectedObjects = new HashSet<String>();
        List<RepositoryObject> processed = new ArrayList<RepositoryObject>();
        // Each round places objects with no unhandled dependents and queues their dependents.
        // Example: removing table T referenced by foreign key F: round one finds F blocking T and
        // queues F; round two places F; round three places T, giving [F, T].
        while (!toBeRemoved.isEmpty()) {
            processed.clear();
            affectedObjects.clear();
            Set<String> blockingUids = null;

            // objectsSorted grows inside this loop, so an object can be placed in the same round
            // as the dependents placed just before it.
            for (RepositoryObject obj : toBeRemoved) {
                String uid = GlobalUidUtil.toString(obj.getGlobalUid());
                Set<String> dep;
                try {
                    // 1. get dependents from target.
                    dep = getDependents(targetAnalyzer, targetRepository, uid);

                    // 2. remove what was already added to the list
                    for (String i : objectsSorted) {
                        // Dependents already placed in the sorted list no longer block the object.
                        dep.remove(i);
                    }

                    // 3. if dep is empty, its the time to delete it
                    if (dep.size() == 0) {
                        // No remaining dependents means the object can go now, after everything
                        // already placed.
                        objectsSorted.add(uid);
                        processed.add(obj);

                    } else {// it still has dependents.
                        // Only the dependents of the last blocked object are kept for the error
                        // log.
                        blockingUids = dep;
                        // 4. remember the dependents, they have to be
                        // removed first
                        affectedObjects.addAll(dep);
                    }
                } catch (RepositoryObjectNotFound e) {
                    // An object whose uid cannot be loaded is neither placed nor counted as
                    // blocking, so if nothing else moves in the round, the Error below is thrown.
                    LOG.error("Dependents not found.", e);
                }
            }

            // 5. remove what was processed from affected list
            for (String i : objectsSorted) {
                affectedObjects.remove(i);
            }

            // Dependents that are already pending do not need a new entry.
            for (RepositoryObject i : toBeRemoved) {
                String uid = GlobalUidUtil.toString(i.getGlobalUid());
                affectedObjects.remove(uid);
            }

            // 6 check the case if nothings happened in this run
            if (processed.size() == 0 && affectedObjects.size() == 0) {
                // No object placed and no new dependent queued means no further progress; the
                // pending uids and the last blocking set are logged and an Error is thrown.
                LOG.error("unresolved objects:");
                for (RepositoryObject i : toBeRemoved) {
                    String s = Arrays.toString(i.getGlobalUid());
                    LOG.error(s);
                }

                LOG.error("blocking objects:");
                if (blockingUids != null) {
                    for (String i : blockingUids) {
                        LOG.error(i);
                    }
                }

                throw new Error("dead loop in sorting objects to be removed");
            }

            // 7. remove what was processed
            toBeRemoved.removeAll(processed);

            // 8. add affected objects that were not dependent
            for (String i : affectedObjects) {
                // Each new dependent becomes a target-only entry holding its target object, so
                // later rounds can resolve its dependents too.
                String[] uid = GlobalUidUtil.toUid(i);
                RepositoryObject rObj = new RepositoryObject();
                rObj.setTargetObject(GlobalUidUtil.getObject(targetRepository, uid));
                rObj.setGlobalUid(uid);
                rObj.setStatus("InTarget");

                toBeRemoved.add(rObj);
            }
        } // while (!toBeRemoved.isEmpty()) {
        return objectsSorted;
    }

    /**
     * This class links type of the object, provided by uid, to types of change
     * classes for each operation.
     */
    public static class ChangeClassReg {
        /**
         * Indexes into the classes array and the operation codes accepted by newClass.
         */
        static final int ADD = 0, MODIFY = 1, DELETE = 2;

        /**
         * Filled as a side effect of the constructor; createChange looks up registrations by the
         * object type string from GlobalUidUtil.getObjectType.
         */
        static Map<String, ChangeClassReg> objectToReg = new HashMap<String, ChangeClassReg>();
        static {
            // Each key must equal the type string GlobalUidUtil.getObjectType yields; a later
            // registration with the same key replaces the earlier one. A null slot means the
            // operation is not supported, and asking newClass for it throws.
            new ChangeClassReg("System", AddSystem.class, ModifySystem.class, DeleteSystem.class);
            // System column trusts use the modify class for add as well and have no delete class;
            // removeObjectsWithDependencesFromTarget drops them without a change for that reason.
            new ChangeClassReg("SysColTrust", ModifySystemColumnTrust.class, ModifySystemColumnTrust.class, null);
            new ChangeClassReg("BaseObject", AddBaseObject.class, ModifyBaseObject.class, DeleteBaseObject.class);
            new ChangeClassReg("boColumn", AddBaseObjectColumn.class, ModifyBaseObjectColumn.class,
                    DeleteBaseObjectColumn.class);
            new ChangeClassReg("DependentObject", AddDependentObject.class, ModifyDependentObject.class,
                    DeleteDependentObject.class);
            new ChangeClassReg("doColumn", AddDependentObjectColumn.class, ModifyDependentObjectColumn.class,
                    DeleteDependentObjectColumn.class);
            new ChangeClassReg("LandingTable", AddLandingTable.class, ModifyLandingTable.class, DeleteLandingTable.class);
            new ChangeClassReg("ltColumn", AddLandingTableColumn.class, ModifyLandingTableColumn.class,
                    DeleteLandingTableColumn.class);
            new ChangeClassReg("StagingTable", AddStagingTable.class, ModifyStagingTable.class, DeleteStagingTable.class);
            new ChangeClassReg("stColumn", AddStagingTableColumn.class, ModifyStagingTableColumn.class,
                    DeleteStagingTableColumn.class);
            new ChangeClassReg("Package", AddPackage.class, ModifyPackage.class, DeletePackage.class);
            // Package columns use modify for add and have no delete; getDependenciesFromTarget
            // keeps them out of the removal list.
            new ChangeClassReg("packageColumn", ModifyPackageColumn.class, ModifyPackageColumn.class, null);
            new ChangeClassReg("Query", AddQuery.class, ModifyQuery.class, DeleteQuery.class);
            new ChangeClassReg("QueryGroup", AddQueryGroup.class, ModifyQueryGroup.class, DeleteQueryGroup.class);

            new ChangeClassReg("CleanseMappingProxy", AddMapping.class, ModifyMapping.class, DeleteMapping.class);
            new ChangeClassReg("CleanseFunctionLibrary", AddCleanseLibrary.class, ModifyCleanseLibrary.class,
                    DeleteCleanseLibrary.class);
            new ChangeClassReg("CleanseFunction_", AddCleanseFunction.class, ModifyCleanseFunction.class,
                    DeleteCleanseFunction.class);
            new ChangeClassReg("ForeignKey", AddForeignKey.class, ModifyForeignKey.class, DeleteForeignKey.class);
            new ChangeClassReg("IndexProxy", AddIndex.class, ModifyIndex.class, DeleteIndex.class);
            new ChangeClassReg("JobGroupProxy", AddBatchGroup.class, ModifyBatchGroup.class, DeleteBatchGroup.class);
            // Distinct systems have no delete class; createChange turns a target-only distinct
            // system into a modify change instead.
            new ChangeClassReg("DistinctSystem", ModifyDistinctSystem.class, ModifyDistinctSystem.class, null);
            new ChangeClassReg("ValidationRule2", AddValidationRule.class, ModifyValidationRule.class,
                    DeleteValidationRule.class);
            new ChangeClassReg("MergeSettings", ModifyImmutableSystem.class, ModifyImmutableSystem.class, null);
            new ChangeClassReg("MatchColumnProxy", AddMatchColumn.class, ModifyMatchColumn.class,
                    DeleteMatchColumn.class);
            new ChangeClassReg("MatchPathComponent", AddMatchPathComponent.class, ModifyMatchPathComponent.class,
                    DeleteMatchPathComponent.class);
            new ChangeClassReg("MatchPathComponentFilter", AddMatchPathComponentFilter.class,
                    ModifyMatchPathComponentFilter.class, DeleteMatchPathComponentFilter.class);
            new ChangeClassReg("MatchRuleSet", AddMatchRuleSet.class, ModifyMatchRuleSet.class,
                    DeleteMatchRuleSet.class);
            new ChangeClassReg("KeyMatch", AddPrimaryKeyMatchRule.class, ModifyPrimaryKeyMatchRule.class,
                    DeletePrimaryKeyMatchRule.class);
            new ChangeClassReg("HmProfile", AddHmProfile.class, ModifyHmProfile.class, DeleteHmProfile.class);
            new ChangeClassReg("HmSandbox", AddHmSandbox.class, ModifyHmSandbox.class, DeleteHmSandbox.class);
            new ChangeClassReg("HmBlob", AddHmBlob.class, ModifyHmBlob.class, DeleteHmBlob.class);

            new ChangeClassReg("SamRole", AddRole.class, ModifyRole.class, DeleteRole.class);
            // Secure resources have no modify class, so a conflicting secure resource would make
            // newClass throw.
            new ChangeClassReg("SamResource", AddSecureResource.class, null, DeleteSecureResource.class);
            new ChangeClassReg("SamResourceGroup", AddResourceGroup.class, ModifyResourceGroup.class,
                    DeleteResourceGroup.class);

            // Delete for relationship objects, and for HmNodeObject further down, uses a revert
            // change class.
            new ChangeClassReg("HmRelationshipObject", AddHmRelationshipObject.class, null,
                    RevertHmRelationshipObject.class);
            new ChangeClassReg("HmRelationshipType", AddHmRelationshipType.class, ModifyHmRelationshipType.class,
                    DeleteHmRelationshipType.class);
            new ChangeClassReg("HmBoClass", AddHmEntityType.class, ModifyHmEntityType.class, DeleteHmEntityType.class);
            new ChangeClassReg("HmNodeObject", AddHmEntityObject.class, ModifyHmEntityObject.class,
                    RevertHmEntityObject.class);
            new ChangeClassReg("HmHierarchy", AddHmHierarchy.class, ModifyHmHierarchy.class, DeleteHmHierarchy.class);
            new ChangeClassReg("HmPackage", AddHmPackage.class, null, DeleteHmPackage.class);
            new ChangeClassReg("HmColumnPackage", AddHmColumnPackage.class, ModifyHmColumnPackage.class,
                    DeleteHmColumnPackage.class);

            // No delete class; createChange produces no change for a target-only match population.
            new ChangeClassReg("MatchPopulation", AddMatchPopulation.class, ModifyMatchPopulation.class, null);
            new ChangeClassReg("CascadeUnmerge", ModifyCascadeUnmerge.class, ModifyCascadeUnmerge.class, null);

            new ChangeClassReg("MessageQueueRule2", AddMessageTrigger.class, ModifyMessageTrigger.class,
                    DeleteMessageTrigger.class);

            // External match tables only support modify; add or delete would make newClass throw.
            new ChangeClassReg("ExternalMatchTable", null, ModifyExternalMatchTable.class, null);
            new ChangeClassReg("COConfiguration", AddCOConfig.class, ModifyCOConfig.class, DeleteCOConfig.class);
            new ChangeClassReg("Root", AddCORoot.class, ModifyCORoot.class, DeleteCORoot.class);
            new ChangeClassReg("Icon", AddCOIcon.class, ModifyCOIcon.class, DeleteCOIcon.class);
            new ChangeClassReg("Lookup", AddCOLookup.class, ModifyCOLookup.class, DeleteCOLookup.class);
            new ChangeClassReg("One", AddCOChildOne.class, ModifyCOChildOne.class, DeleteCOChildOne.class);
            new ChangeClassReg("Many", AddCOChildMany.class, ModifyCOChildMany.class, DeleteCOChildMany.class);
            new ChangeClassReg("ReferenceOne", AddCOReferenceOne.class, ModifyCOReferenceOne.class,
                    DeleteCOReferenceOne.class);
            new ChangeClassReg("LookupFilter", AddCOLookupFilter.class, ModifyCOLookupFilter.class,
                    DeleteCOLookupFilter.class);
            new ChangeClassReg("Field", AddCOField.class, ModifyCOField.class, DeleteCOField.class);
            new ChangeClassReg("Relationship", AddCORelationship.class, ModifyCORelationship.class,
                    DeleteCORelationship.class);
            new ChangeClassReg("Hierarchy", AddCOHierarchy.class, ModifyCOHierarchy.class, DeleteCOHierarchy.class);
            new ChangeClassReg("HierarchyRelationship", AddCOHierarchyRelationship.class,
                    ModifyCOHierarchyRelationship.class, DeleteCOHierarchyRelationship.class);

            new ChangeClassReg("FieldFilter", AddMetaFieldFilter.class, ModifyMetaFieldFilter.class,
                    DeleteMetaFieldFilter.class);
            new ChangeClassReg("NodeFilter", AddMetaNodeFilter.class, ModifyMetaNodeFilter.class,
                    DeleteMetaNodeFilter.class);
            new ChangeClassReg("Allow", AddMetaAllow.class, ModifyMetaAllow.class, DeleteMetaAllow.class);
            new ChangeClassReg("Deny", AddMetaDeny.class, ModifyMetaDeny.class, DeleteMetaDeny.class);
            new ChangeClassReg("DataFilterValue", AddMetaFilterValue.class, ModifyMetaFilterValue.class,
                    DeleteMetaFilterValue.class);
            new ChangeClassReg("AllowNoRecords", AddMetaAllowNoRecords.class, ModifyMetaAllowNoRecords.class,
                    DeleteMetaAllowNoRecords.class);
            new ChangeClassReg("DenyNoRecords", AddMetaDenyNoRecords.class, ModifyMetaDenyNoRecords.class,
                    DeleteMetaDenyNoRecords.class);
            new ChangeClassReg("OtherValues", AddMetaOtherValues.class, ModifyMetaOtherValues.class,
                    DeleteMetaOtherValues.class);
            new ChangeClassReg("CORole", AddMetaRole.class, ModifyMetaRole.class, DeleteMetaRole.class);
            new ChangeClassReg("OtherRoles", AddMetaOtherRoles.class, ModifyMetaOtherRoles.class,
                    DeleteMetaOtherRoles.class);
            new ChangeClassReg("DefaultValue", AddMetaDefaultValue.class, ModifyMetaDefaultValue.class,
                    DeleteMetaDefaultValue.class);
            new ChangeClassReg("WriteChild", AddWriteCOChild.class, ModifyWriteCOChild.class, DeleteWriteCOChild.class);
            new ChangeClassReg("WriteRoot", AddWriteCORoot.class, ModifyWriteCORoot.class, DeleteWriteCORoot.class);
            new ChangeClassReg("WriteCOConfiguration", AddWriteCOConfig.class, ModifyWriteCOConfig.class,
                    DeleteWriteCOConfig.class);

            new ChangeClassReg("SearchableRoot", AddSearchableRoot.class, ModifySearchableRoot.class,
                    DeleteSearchableRoot.class);
            new ChangeClassReg("SearchableCOConfiguration", AddSearchableCOConfig.class, ModifySearchableCOConfig.class,
                    DeleteSearchableCOConfig.class);
            new ChangeClassReg("SearchableField", AddSearchableField.class, ModifySearchableField.class,
                    DeleteSearchableField.class);
            new ChangeClassReg("SearchableChild", AddSearchableChild.class, ModifySearchableChild.class,
                    DeleteSearchableChild.class);

            new ChangeClassReg("ViewField", AddViewField.class, ModifyViewField.class, DeleteViewField.class);
            new ChangeClassReg("ViewChildMany", AddViewChildMany.class, ModifyViewChildMany.class,
                    DeleteViewChildMany.class);
            new ChangeClassReg("ViewConfiguration", AddViewConfig.class, ModifyViewConfig.class, DeleteViewConfig.class);
            new ChangeClassReg("ViewRoot", AddViewRoot.class, ModifyViewRoot.class, DeleteViewRoot.class);
            new ChangeClassReg("ViewChildOne", AddViewChildOne.class, ModifyViewChildOne.class, DeleteViewChildOne.class);

            new ChangeClassReg("TransformationConfiguration", AddTransformationConfig.class,
                    ModifyTransformationConfig.class, DeleteTransformationConfig.class);
            new ChangeClassReg("View2CO", AddView2CO.class, ModifyView2CO.class, DeleteView2CO.class);
            new ChangeClassReg("CO2View", AddCO2View.class, ModifyCO2View.class, DeleteCO2View.class);
            new ChangeClassReg("CO2CO", AddCO2CO.class, ModifyCO2CO.class, DeleteCO2CO.class);
            new ChangeClassReg("BE2XML", AddBE2XML.class, ModifyBE2XML.class, DeleteBE2XML.class);
            new ChangeClassReg("XML2BE", AddXML2BE.class, ModifyXML2BE.class, DeleteXML2BE.class);
            new ChangeClassReg("CVTransformation", AddCVTransformation.class, ModifyCVTransformation.class,
                    DeleteCVTransformation.class);
            new ChangeClassReg("CVGroup", AddCVGroup.class, ModifyCVGroup.class, DeleteCVGroup.class);
            new ChangeClassReg("CVInput", AddCVInput.class, ModifyCVInput.class, DeleteCVInput.class);
            new ChangeClassReg("CVOutput", AddCVOutput.class, ModifyCVOutput.class, DeleteCVOutput.class);

            // task manager
            new ChangeClassReg("TaskConfiguration", AddTaskConfig.class, ModifyTaskConfig.class, DeleteTaskConfig.class);
            new ChangeClassReg("TaskType", AddTaskType.class, ModifyTaskType.class, DeleteTaskType.class);
            new ChangeClassReg("ActionConfigAction", AddActionConfigAction.class, ModifyActionConfigAction.class,
                    DeleteActionConfigAction.class);
            new ChangeClassReg("ActionConfigEntity", AddActionConfigEntity.class, ModifyActionConfigEntity.class,
                    DeleteActionConfigEntity.class);
            new ChangeClassReg("ActionConfigRole", AddActionConfigRole.class, ModifyActionConfigRole.class,
                    DeleteActionConfigRole.class);
            new ChangeClassReg("ActionConfigHierarchy", AddActionConfigHierarchy.class,
                    ModifyActionConfigHierarchy.class, DeleteActionConfigHierarchy.class);
            new ChangeClassReg("TaskActionConfig", AddTaskActionConfig.class, ModifyTaskActionConfig.class,
                    DeleteTaskActionConfig.class);
            new ChangeClassReg("TaskTemplate", AddTaskTemplate.class, ModifyTaskTemplate.class, DeleteTaskTemplate.class);
            new ChangeClassReg("TaskTrigger", AddTaskTrigger.class, ModifyTaskTrigger.class, DeleteTaskTrigger.class);
            new ChangeClassReg("TaskRole", AddTaskRole.class, ModifyTaskRole.class, DeleteTaskRole.class);
            new ChangeClassReg("TaskEvent", AddTaskEvent.class, ModifyTaskEvent.class, DeleteTaskEvent.class);
            new ChangeClassReg("TaskEntity", AddTaskEntity.class, ModifyTaskEntity.class, DeleteTaskEntity.class);
            new ChangeClassReg("TaskHierarchy", AddTaskHierarchy.class, ModifyTaskHierarchy.class, DeleteTaskHierarchy.class);
            new ChangeClassReg("TaskWorkflow", AddStartWorkflow.class, ModifyStartWorkflow.class, DeleteStartWorkflow.class);

            // externalize
            new ChangeClassReg("ExtConfiguration", AddExtensionsConfig.class, ModifyExtensionsConfig.class,
                    DeleteExtensionsConfig.class);
            new ChangeClassReg("WSDL", AddWSDL.class, ModifyWSDL.class, DeleteWSDL.class);
            new ChangeClassReg("SOAPService", AddSOAPService.class, ModifySOAPService.class, DeleteSOAPService.class);
            new ChangeClassReg("DaaSProvider", AddDaaSProvider.class, ModifyDaaSProvider.class, DeleteDaaSProvider.class);
            new ChangeClassReg("ExternalCall", AddExternalCall.class, ModifyExternalCall.class, DeleteExternalCall.class);

            new ChangeClassReg("BesMetadataBundle", AddBesMetadataBundle.class, ModifyBesMetadataBundle.class,
                    DeleteBesMetadataBundle.class);

            // infrastructure configuration, ES clusters and nodes
            new ChangeClassReg("InfrastructureConfiguration", AddInfrastructureConfig.class,
                    ModifyInfrastructureConfig.class, DeleteInfrastructureConfig.class);
            new ChangeClassReg("ESCluster", AddEsCluster.class, ModifyEsCluster.class, DeleteEsCluster.class);
            new ChangeClassReg("ESNode", AddEsNode.class, ModifyEsNode.class, DeleteEsNode.class);

            // RootCo Changes
            new ChangeClassReg("RootCo", AddRootCo.class, ModifyRootCo.class, DeleteRootCo.class);
            new ChangeClassReg("RootCoRow", AddRootCoRow.class, ModifyRootCoRow.class, DeleteRootCoRow.class);
            new ChangeClassReg("RootCoSection", AddRootCoSection.class, ModifyRootCoSection.class, DeleteRootCoSection.class);
            new ChangeClassReg("RootCoField", AddRootCoField.class, ModifyRootCoField.class, DeleteRootCoField.class);

            // ComponentContainer Changes
            new ChangeClassReg("ContainerCoView", AddContainerCoView.class, ModifyContainerCoView.class,
                    DeleteContainerCoView.class);
            new ChangeClassReg("StartPage", AddStartPage.class, ModifyStartPage.class, DeleteStartPage.class);
            new ChangeClassReg("ExtraPages", AddExtraPage.class, ModifyExtraPage.class, DeleteExtraPage.class);
            new ChangeClassReg("ComponentContainerLayout", AddComponentContainerLayout.class,
                    ModifyComponentContainerLayout.class, DeleteComponentContainerLayout.class);
            new ChangeClassReg("ComponentContainerRole", AddComponentContainerRole.class,
                    ModifyComponentContainerRole.class, DeleteComponentContainerRole.class);
            new ChangeClassReg("ComponentContainerCapability", AddComponentContainerCapability.class,
                    ModifyComponentContainerCapability.class, DeleteComponentContainerCapability.class);
            new ChangeClassReg("ComponentContainerContainer", AddComponentContainerContainer.class,
                    ModifyComponentContainerContainer.class, DeleteComponentContainerContainer.class);
            new ChangeClassReg("ComponentContainerComponent", AddComponentContainerComponent.class,
                    ModifyComponentContainerComponent.class, DeleteComponentContainerComponent.class);

            // ComponentInstance Changes
            new ChangeClassReg("ComponentInstance", AddComponentInstance.class, ModifyComponentInstance.class,
                    DeleteComponentInstance.class);
            // Resource Bundle Changes
            new ChangeClassReg("DbBundleConfiguration", AddDbResourceBundles.class, ModifyDbResourceBundles.class,
                    DeleteDbResourceBundles.class);
            new ChangeClassReg("DbResourceBundle", AddDbResourceBundle.class, ModifyDbResourceBundle.class,
                    DeleteDbResourceBundle.class);
            new ChangeClassReg("DbBundleMapping", AddDbBundleMapping.class, ModifyDbBundleMapping.class,
                    DeleteDbBundleMapping.class);

            new ChangeClassReg("DomainConfiguration", AddDomainConfig.class, ModifyDomainConfig.class,
                    DeleteDomainConfig.class);

        }

        /**
         * Kept only for the error messages thrown by newClass.
         */
        private String objectType;
        /**
         * Three slots indexed by ADD, MODIFY and DELETE; a generic array must be created raw,
         * hence the suppression.
         */
        @SuppressWarnings("unchecked")
        private Class<? extends BasicChange>[] classes = new Class[3];

        /**
         * Registers the change classes for an object type.
         * 
         * @param objectType
         *            the object type.
         * @param addObject
         *            the add change class.
         * @param modifyObject
         *            the modify change class.
         * @param deleteObject
         *            the delete change class.
         */
        public ChangeClassReg(String objectType, Class<? extends BasicChange> addObject,
                Class<? extends ChangeToModify> modifyObject, Class<? extends ChangeToDelete> deleteObject) {
            // The parameter types force the modify class to be a ChangeToModify and the delete
            // class a ChangeToDelete, while the add slot accepts any BasicChange, such as a modify
            // class.
            this.objectType = objectType;
            classes[ADD] = addObject;
            classes[MODIFY] = modifyObject;
            classes[DELETE] = deleteObject;
            // Registration happens here, so constructing an instance is enough to make the type
            // known to createChange.
            objectToReg.put(objectType, this);
        }

        /**
         * Creates a new change instance for the given operation.
         * 
         * @param type
         *            the operation: ADD, MODIFY or DELETE.
         * @return a new instance of the registered change class.
         */
        private BasicChange newClass(int type) {
            // Operation codes outside 0 to 2 and unregistered operations both raise SIP-19305 with
            // the code and the object type.
            if (type < ADD || type > DELETE) {
                throw new SipRuntimeException("SIP-19305", new Object[] { Integer.toString(type), objectType }, null,
                        null);
            }
            Class<? extends BasicChange> objectClass = classes[type];
            if (objectClass == null) {
                throw new SipRuntimeException("SIP-19305", new Object[] { Integer.toString(type), objectType }, null,
                        null);
            }
            // Instantiates by reflection, so every registered change class needs an accessible
            // no-argument constructor; any failure is wrapped as SIP-19304 with the class name and
            // the cause.
            try {
                return objectClass.newInstance();
            } catch (Throwable e) {
                throw new SipRuntimeException("SIP-19304", objectClass.getName(), null, e);
            }
        }

        /**
         * Gets the change class registration of the hub object type.
         * 
         * @param objectType
         *            the hub object type.
         * @return the change class registration, or null if none.
         */
        public static ChangeClassReg getHubObjectReg(String objectType) {
            // Returns null for unregistered types, which createChange logs as an error before
            // returning null.
            return objectToReg.get(objectType);
        }
    }

    /**
     * Determines whether the object is removed without a delete change.
     * 
     * @param value
     *            the object.
     * @return true, if the object is a system column trust.
     */
    private boolean hasNoneDeleteExecution(Object value) {
        // Only system column trusts are removed from the target without a delete change.
        if (value instanceof MrmSystemColumnTrust)
            return true;
        return false;
    }

    /**
     * Gets the dependents.
     * 
     * @param analyzer
     *            the analyzer object.
     * @param repos
     *            the mrm repository.
     * @param uid
     *            the uid.
     * @return the set of objects.
     */
    private static Set<String> getDependents(DependenceAnalyzer analyzer, MrmRepository repos, String uid)
            throws RepositoryObjectNotFound {
        // Gathers the uids in the repository that depend on the object or on its embedded
        // children, mapped to container uids.
        Set<String> dependents = new HashSet<String>();

        // 1. load the object from the repository
        Object value = GlobalUidUtil.getObject(repos, GlobalUidUtil.toUid(uid));

        // An unknown uid raises RepositoryObjectNotFound, which getDependenciesFromTarget logs and
        // skips for the round.
        if (value == null)
            throw new RepositoryObjectNotFound("Repository object not found: " + uid);

        // 2. fill initially with dependents objects points to the object itself
        dependents = analyzer.getDependences(value);

        // 3. add the dependents of the child objects.
        if (value instanceof MrmMatchRuleSet) {
            // For containers, dependents of their children count as dependents of the container,
            // because the container change carries the children.
            MrmMatchRuleSet mrs = (MrmMatchRuleSet) value;
            for (MrmMatchRule i : mrs.getRules()) {
                // For match rules the dependents are added.
                dependents.addAll(analyzer.getDependences(i));
                for (MrmMatchRuleComponent j : i.getComponents()) {
                    dependents.addAll(analyzer.getDependences(j));
                }
            }
        } else if (value instanceof MrmValidationRule) {
            MrmValidationRule vr = (MrmValidationRule) value;
            for (MrmValidationRuleColumn i : vr.getColumns()) {
                dependents.addAll(analyzer.getDependences(i));
            }
        } else if (value instanceof MrmSamRole) {
            // Role privileges are read through getResourcesReadOnly here, while addChildren reads
            // getResources.
            MrmSamRole sr = (MrmSamRole) value;
            for (ReposSamRolePrivsDataObject i : sr.getResourcesReadOnly()) {
                dependents.addAll(analyzer.getDependences(i));
            }
        } else if (value instanceof MrmMqRule) {
            MrmMqRule mqRule = (MrmMqRule) value;
            for (ReposMessageQueueRuleColumnDataObject i : mqRule.getColumns()) {
                dependents.addAll(analyzer.getDependences(i));
            }
            for (MessageTriggerSystemProxy i : MessageTriggerSystemProxy.getProxies(mqRule)) {
                dependents.addAll(analyzer.getDependences(i));
            }
        }

        // foreign keys have extra dependents
        if (value instanceof MrmForeignKey) {
            // Foreign keys add the extra dependents the analyzer reports specifically for foreign
            // keys.
            MrmForeignKey fk = (MrmForeignKey) value;
            dependents.addAll(analyzer.getDependencesForForeignKey(fk));
        }

        // 4. replace child objects with their containers.
        Set<String> copy = new HashSet<String>(dependents);
        // Works on a copy so the set can be edited while walking it; each child uid is replaced by
        // its container's uid, since only containers get changes.
        for (String i : copy) {
            Object obj = GlobalUidUtil.getObject(repos, GlobalUidUtil.toUid(i));
            if (obj instanceof MrmMatchRule) {
                MrmMatchRule mr = (MrmMatchRule) obj;
                // Example: a match rule depending on the object is replaced by its rule set's uid;
                // components are resolved through their rule to the rule set.
                MrmMatchRuleSet mrs = repos.findMatchRuleSetById(mr.getMatchRule().getMatchRuleSetRowId());
                dependents.remove(i);
                dependents.add(GlobalUidUtil.getUidString(repos, mrs));
            } else if (obj instanceof MrmMatchRuleComponent) {
                MrmMatchRuleComponent mrc = (MrmMatchRuleComponent) obj;
                // Row ids are trimmed before lookup, for the component's rule id and the rule's
                // rule set id.
                String mrId = mrc.getRuleComponent().getMatchRuleRowId().trim();
                MrmMatchRule mr = repos.findMatchRuleById(mrId);
                String mrsId = mr.getMatchRule().getMatchRuleSetRowId().trim();
                MrmMatchRuleSet mrs = repos.findMatchRuleSetById(mrsId);
                dependents.remove(i);
                dependents.add(GlobalUidUtil.getUidString(repos, mrs));
            } else if (obj instanceof MrmValidationRuleColumn) {
                MrmValidationRuleColumn vrc = (MrmValidationRuleColumn) obj;
                String ruleId = vrc.getRuleColumn().getValidationRuleRowId();
                MrmValidationRule rule = repos.findMrmValidatinRuleById(ruleId);
                dependents.remove(i);
                dependents.add(GlobalUidUtil.getUidString(repos, rule));
            } else if (obj instanceof ReposSamRolePrivsDataObject) {
                ReposSamRolePrivsDataObject rp = (ReposSamRolePrivsDataObject) obj;
                MrmSamRole role = repos.findSamRoleById(rp.getSamRoleRowId());
                dependents.remove(i);
                dependents.add(GlobalUidUtil.getUidString(repos, role));
            } else if (obj instanceof ReposMessageQueueRuleColumnDataObject) {
                ReposMessageQueueRuleColumnDataObject ruleColumn = (ReposMessageQueueRuleColumnDataObject) obj;
                MrmMqRule mqRule = repos.findMessageTriggerById(ruleColumn.getPrimaryKey());
                dependents.remove(i);
                dependents.add(GlobalUidUtil.getUidString(repos, mqRule));
            } else if (obj instanceof MessageTriggerSystemProxy) {
                MessageTriggerSystemProxy ruleSystem = (MessageTriggerSystemProxy) obj;
                MrmMqRule mqRule = ruleSystem.getMessageTrigger();
                dependents.remove(i);
                dependents.add(GlobalUidUtil.getUidString(repos, mqRule));
            }

        }
        // The object's own uid is dropped last, since children mapped back to their container
        // would otherwise list the container as its own dependent.
        dependents.remove(uid);
        return dependents;
    }

    /**
     * Gets the supporters of an object, including those of its child objects
     * and, for columns, the preceding columns.
     * 
     * @param analyzer
     *            the analyzer object.
     * @param repos
     *            the repository.
     * @param uid
     *            the uid.
     * @return the set of supporters.
     */
    private static Set<String> getSupporters(DependenceAnalyzer analyzer, MrmRepository repos, String uid)
            throws RepositoryObjectNotFound {
        // Mirror of getDependents for the add direction: supporters of the object and of its
        // embedded children.
        Set<String> supporters = new HashSet<String>();
        // load the object from the repository
        Object value = GlobalUidUtil.getObject(repos, GlobalUidUtil.toUid(uid));

        // An unknown uid raises RepositoryObjectNotFound, which sortRepositoryChanges logs and
        // leaves pending.
        if (value == null)
            throw new RepositoryObjectNotFound("Repository object not found: " + uid);

        // Starts from the analyzer's direct supporters; children of containers are added below.
        supporters = analyzer.getSupportings(value);

        // add the supporters of the child objects.
        if (value instanceof MrmMatchRuleSet) {
            // Supporters of rules, components, rule columns, privileges and trigger parts become
            // supporters of the container that carries them.
            MrmMatchRuleSet mrs = (MrmMatchRuleSet) value;
            for (MrmMatchRule i : mrs.getRules()) {
                supporters.addAll(analyzer.getSupportings(i));
                for (MrmMatchRuleComponent j : i.getComponents()) {
                    supporters.addAll(analyzer.getSupportings(j));
                }
            }
        } else if (value instanceof MrmValidationRule) {
            MrmValidationRule vr = (MrmValidationRule) value;
            for (MrmValidationRuleColumn i : vr.getColumns()) {
                supporters.addAll(analyzer.getSupportings(i));
            }
        } else if (value instanceof MrmSamRole) {
            MrmSamRole sr = (MrmSamRole) value;
            for (ReposSamRolePrivsDataObject i : sr.getResourcesReadOnly()) {
                supporters.addAll(analyzer.getSupportings(i));
            }
        } else if (value instanceof MrmMqRule) {
            MrmMqRule mqRule = (MrmMqRule) value;
            for (ReposMessageQueueRuleColumnDataObject i : mqRule.getColumns()) {
                supporters.addAll(analyzer.getSupportings(i));
            }
            for (MessageTriggerSystemProxy i : MessageTriggerSystemProxy.getProxies(mqRule)) {
                supporters.addAll(analyzer.getSupportings(i));
            }
        } else if (value instanceof MrmColumn) {
            // columns with a lower sequence come first
            MrmColumn column = (MrmColumn) value;
            // A column is supported by every sibling with a lower sequence, so columns are added
            // in sequence order. Example: a column at sequence 3 is supported by those at 1 and 2;
            // a column with no sequence gets no sibling supporters.
            MrmTable table = repos.findTableById(column.getTableId());
            for (MrmColumn siblingColumn : table.getColumns()) {
                if ((siblingColumn.getColumn().getSequence() != null) && (column.getColumn().getSequence() != null)) {
                    if (siblingColumn.getColumn().getSequence().intValue() < column.getColumn().getSequence().intValue())
                        supporters.add(GlobalUidUtil.getUidString(repos, siblingColumn));
                }
            }
        }
        // Supporters nested under the object's own uid, such as its own rules or columns, are
        // dropped so an object never waits for its own children.
        supporters = removeChildren(uid, supporters); // don't track child
        // objects
        if (value instanceof MrmForeignKey) {
            // Foreign key supporters are added after the child filter, so they are kept even when
            // nested under the key's uid.
            MrmForeignKey fk = (MrmForeignKey) value;
            supporters.addAll(analyzer.getSupportings(fk));

        }
        // An empty uid string is removed so it can never block sorting.
        supporters.remove("");
        return supporters;
    }

    /**
     * Sets the 'progressStatus' value depend on the progress value, current
     * operation and operation status.
     * 
     * @param progressValue
     *            the progress value.
     * @param currentOperation
     *            the current operation value
     * @param operationStatus
     *            the operation status.
     */
    private void setProggressStatus(int progressValue, String currentOperation, String operationStatus) {
        // Writes into the shared array, so a caller that received it from getStatus sees later
        // updates.
        progressStatus[0] = progressValue;
        progressStatus[1] = currentOperation;
        progressStatus[2] = operationStatus;
    }

    /**
     * Get status.
     * 
     * @return the progress status, combined with the comparator's progress
     *         while a compare operation is running.
     */
    public Object[] getStatus() {
        // During a stage whose text starts with "Compare", the comparator's progress is added to
        // the stage's base value and the comparator's detail text is reported. Example: stage base
        // 40 plus comparator progress 12 gives 52.
        if (((String) progressStatus[1]).startsWith("Compare")) {
            // progressComparator is set before any "Compare" text is written, so it is available
            // here.
            Object[] compareProgressStatus = this.progressComparator.getStatus();
            int compareProgressValue = ((Integer) progressStatus[0]).intValue()
                    + ((Integer) compareProgressStatus[0]).intValue();
            return new Object[] { Integer.valueOf(compareProgressValue), progressStatus[1],
                    compareProgressStatus[2] };
        }
        // Otherwise the live array is returned, not a copy.
        return progressStatus;
    }

    /**
     * Generate change for ordering of match columns.
     * 
     * @param sourceRepos
     *            the source repository.
     * @param targetRepos
     *            the target repository.
     * @param changes
     *            the list of changes.
     */
    private void generateOrderMatchColumn(MrmRepository sourceRepos, MrmRepository targetRepos, List<Change> changes) {
        // Compares each source base object's match column names, ordered by sequence, with the
        // target base object of the same name.
        for (MrmBaseObject boSource : sourceRepos.getBaseObjects()) {
            List<String> matchColumnsSource = toStringList(order(boSource.getMatchColumns()));

            // A target table of that name that is not a base object, or no table at all, counts as
            // an empty list.
            MrmTable boTarget = targetRepos.findTableByName(boSource.getName());
            List<String> matchColumnsTarget;
            if (boTarget instanceof MrmBaseObject) {
                matchColumnsTarget = toStringList(order(((MrmBaseObject) boTarget).getMatchColumns()));
            } else {
                matchColumnsTarget = Collections.emptyList();
            }

            // Equal ordered name lists need no change, including two empty lists for a base object
            // without match columns.
            if (matchColumnsSource.equals(matchColumnsTarget))
                continue;

            OrderMatchColumn change = new OrderMatchColumn();
            change.setId(boSource.getQuanotroObjectUid(sourceRepos));
            // Example: source M1 at 1 and M2 at 2 against target M2 at 1 and M1 at 2 gives an
            // order change carrying "M1,M2".
            change.setColumns(StringUtils.join(matchColumnsSource.iterator(), ','));
            changes.add(change);
        }
    }

    /**
     * Generate change for ordering of validation rules.
     * 
     * @param sourceRepos
     *            the source repository.
     * @param targetRepos
     *            the target repository.
     * @param changes
     *            the list of changes to be generated.
     */
    private void generateOrderValidationRule(MrmRepository sourceRepos, MrmRepository targetRepos, List<Change> changes) {
        // Same scheme as the match column order, using each validation rule's execution sequence.
        for (MrmBaseObject boSource : sourceRepos.getBaseObjects()) {
            List<String> rulesSource = toStringList(order(boSource.getValidationRules()));
            MrmTable boTarget = targetRepos.findTableByName(boSource.getName());

            List<String> rulesTarget;
            // A missing target base object compares as an empty list, so any source rules trigger
            // an order change.
            if (boTarget instanceof MrmBaseObject) {
                rulesTarget = toStringList(order(((MrmBaseObject) boTarget).getValidationRules()));
            } else {
                rulesTarget = Collections.emptyList();
            }
            if (rulesSource.equals(rulesTarget))
                continue;

            OrderValidationRule change = new OrderValidationRule();
            change.setId(boSource.getQuanotroObjectUid(sourceRepos));
            // The ordered rule names are carried through setColumns, joined by commas.
            change.setColumns(StringUtils.join(rulesSource.iterator(), ','));
            changes.add(change);
        }
    }

    /**
     * Orders match columns and validation rules by their sequence; objects
     * without a sequence go last.
     * 
     * @param list
     *            the original list.
     * @return the ordered list.
     */
    private List<HubObject> order(List<? extends HubObject> list) {
        // Sorts a copy, so the caller's list keeps its order.
        ArrayList<HubObject> newlist = new ArrayList<HubObject>(list);
        // Collections.sort is stable, so objects with equal sequences keep their input order.
        Collections.sort(newlist, new Comparator<HubObject>() {

            public int compare(HubObject o1, HubObject o2) {
                Integer n1 = getSequence(o1);
                Integer n2 = getSequence(o2);
                return n1.compareTo(n2);
            }

            public Integer getSequence(HubObject obj) {
                Integer n = null;
                if (obj instanceof MrmMatchColumn) {
                    n = ((MrmMatchColumn) obj).getMatchColumn().getSequence();
                } else if (obj instanceof MrmValidationRule) {
                    n = ((MrmValidationRule) obj).getRule().getExecutionSequence();
                }
                // A missing sequence sorts last; other object types also read as missing.
                return n != null ? n.intValue() : Integer.MAX_VALUE;
            }
        });
        return newlist;
    }

    /**
     * Convert HubObject list to string list.
     * 
     * @param objects
     *            the object list.
     * @return String list.
     */
    private List<String> toStringList(List<HubObject> objects) {
        // Names are taken in list order, so the result keeps the ordering the caller applied.
        List<String> list = new ArrayList<String>();
        for (HubObject i : objects) {
            list.add(i.getName());
        }
        return list;
    }

    /**
     * Generates order changes for the fields and children of the view nodes.
     * 
     * @param sourceRepository
     *            the source repository.
     * @param targetRepository
     *            the target repository.
     * @param changes
     *            the list of changes.
     */
    private void generateOrderViewFieldsAndChildren(MrmRepository sourceRepository, MrmRepository targetRepository,
            List<Change> changes) {
        // A source view node is matched to the target by its uid.
        ViewConfig sourceViewConfig = sourceRepository.getViewConfig();
        ViewConfig targetViewConfig = targetRepository.getViewConfig();
        for (ViewNode<?, ?> sourceViewNode : sourceViewConfig.getViewNodes()) {
            String objectUid = sourceViewNode.getQuanotroObjectUid(sourceRepository);
            QuanotroObjectProvider tgtNode = targetRepository.findObjectByQuanotroObjectUid(objectUid);
            // The target node counts as missing when the target has no view configuration or the
            // uid resolves to something that is not a ViewNode.
            ViewNode<?, ?> targetViewNode = (targetViewConfig != null && tgtNode instanceof ViewNode) ? (ViewNode<?, ?>) tgtNode
                    : null;

            // Field order and child order are compared and emitted independently for the same node
            // uid.
            this.generateOrderViewFields(objectUid, sourceViewNode, targetViewNode, changes);
            this.generateOrderViewChildren(objectUid, sourceViewNode, targetViewNode, changes);
        }
    }

    /**
     * Generate change for ordering of fields in a view.
     * 
     * @param changeId
     *            the change id.
     * @param sourceViewNode
     *            the source view node.
     * @param targetViewNode
     *            the target view node.
     * @param changes
     *            the list of changes.
     */
    private void generateOrderViewFields(String changeId, ViewNode<?, ?> sourceViewNode, ViewNode<?, ?> targetViewNode,
            List<Change> changes) {
        String sourceViewFields = this.getOrderedViewFields(sourceViewNode);
        // A node with no fields never gets a field order change.
        if (!StringUtils.isEmpty(sourceViewFields)) {
            boolean addOrder = true;
            // With no target node, the order change is always added; otherwise only when the comma
            // lists differ.
            if (targetViewNode != null) {
                String targetViewFields = this.getOrderedViewFields(targetViewNode);
                if (sourceViewFields.equals(targetViewFields)) {
                    addOrder = false;
                }
            }
            if (addOrder) {
                // The change id is the node uid and its items are the source field names in their
                // current order.
                OrderViewField orderChange = new OrderViewField();
                orderChange.setId(changeId);
                orderChange.setItems(sourceViewFields);
                changes.add(orderChange);
            }
        }
    }

    /**
     * Generate change for ordering of children in a view.
     * 
     * @param changeId
     *            the change id.
     * @param sourceViewNode
     *            the source view node.
     * @param targetViewNode
     *            the target view node.
     * @param changes
     *            the list of changes.
     */
    private void generateOrderViewChildren(String changeId, ViewNode<?, ?> sourceViewNode, ViewNode<?, ?> targetViewNode,
            List<Change> changes) {
        // Same rules as the field order, applied to the node's children.
        String sourceViewChildren = this.getOrderedViewChildren(sourceViewNode);
        if (!StringUtils.isEmpty(sourceViewChildren)) {
            boolean addOrder = true;
            if (targetViewNode != null) {
                String targetViewChildren = this.getOrderedViewChildren(targetViewNode);
                if (sourceViewChildren.equals(targetViewChildren)) {
                    addOrder = false;
                }
            }
            if (addOrder) {
                // The change id is the node uid and its items are the source child names in their
                // current order.
                OrderViewChild orderChange = new OrderViewChild();
                orderChange.setId(changeId);
                orderChange.setItems(sourceViewChildren);
                changes.add(orderChange);
            }
        }
    }

    /**
     * Gets the ordered view fields.
     * 
     * @param viewNode
     *            the view node.
     * @return the view field's name list with delimiter.
     */
    private String getOrderedViewFields(ViewNode<?, ?> viewNode) {
        // view fields keep their position; no sorting
        StringBuilder items = new StringBuilder();
        String del = ",";
        // Names are taken in list order with no sorting, each followed by a comma.
        for (ViewField viewField : viewNode.getViewFields()) {
            items.append(viewField.getName()).append(del);
        }
        // chomp removes the final comma. Example: "A,B," becomes "A,B"; no fields give "".
        return StringUtils.chomp(items.toString(), del);
    }

    /**
     * Gets the ordered view children.
     * 
     * @param viewNode
     *            the view node.
     * @return the view children's name list with delimiter.
     */
    private String getOrderedViewChildren(ViewNode<?, ?> viewNode) {
        // Builds the child name list the same way as the field list.
        StringBuilder items = new StringBuilder();
        String del = ",";
        for (ViewChild<?> viewChild : viewNode.getViewChildren()) {
            items.append(viewChild.getName()).append(del);
        }
        // chomp removes the trailing comma; no children give "".
        return StringUtils.chomp(items.toString(), del);
    }

    /**
     * generate Order of RootCo elements.
     * 
     * @param sourceRepository
     * @param targetRepository
     * @param changes
     */
    private void generateOrderRootCoElements(MrmRepository sourceRepository, MrmRepository targetRepository,
            List<Change> changes) {
        // For every RootCo instance in the source, row order is checked for the root, section
        // order for each row and field order for each section.
        Collection<MrmComponentInstance> sourceInstances = sourceRepository.getComponentInstances();
        for (MrmComponentInstance sourceInstance : sourceInstances) {
            if (sourceInstance instanceof RootCo) {
                RootCo srcRootCo = (RootCo) sourceInstance;
                generateOrderRootCoRow(sourceRepository, targetRepository, changes, srcRootCo);

                // Nested rows and sections are walked in source order.
                for (Row srcRow : srcRootCo.getRows()) {
                    generateOrderRootCoSection(sourceRepository, targetRepository, changes, srcRow);

                    for (Section srcSection : srcRow.getSections()) {
                        generateOrderRootCoField(sourceRepository, targetRepository, changes, srcSection);
                    }
                }
            }
        }
    }

    /**
     * Generate order rootCo field.
     * 
     * @param sourceRepository
     * @param targetRepository
     * @param changes
     * @param srcSection
     */
    private void generateOrderRootCoField(MrmRepository sourceRepository, MrmRepository targetRepository,
            List<Change> changes, Section srcSection) {
        String sectionUid = srcSection.getQuanotroObjectUid(sourceRepository);
        // Field names of the source section in list order, joined by commas.
        String srcFieldNames = srcSection.getFields().stream().map(Field::getName).collect(Collectors.joining(","));
        // The target lookup uses the source section's uid; null means the section is missing from
        // the target.
        Section tgtSection = (Section) targetRepository.findObjectByQuanotroObjectUid(sectionUid);
        // An empty field list produces no change.
        if (!StringUtils.isEmpty(srcFieldNames)) {
            boolean addFieldOrder = true;
            // The order change is added when the target section is missing or its field names
            // differ; its id is the section uid, not a field uid.
            if (tgtSection != null) {
                String tgtFieldNames = tgtSection.getFields().stream().map(Field::getName)
                        .collect(Collectors.joining(","));
                if (StringUtils.equals(srcFieldNames, tgtFieldNames)) {
                    addFieldOrder = false;
                }
            }
            if (addFieldOrder) {
                OrderRootCoField orderRootCoField = new OrderRootCoField();
                orderRootCoField.setId(sectionUid);
                orderRootCoField.setFields(srcFieldNames);
                changes.add(orderRootCoField);
            }
        }
    }

    /**
     * Generate order of RootCoRow.
     * 
     * @param sourceRepository
     * @param targetRepository
     * @param changes
     * @param srcRootCo
     */
    private void generateOrderRootCoRow(MrmRepository sourceRepository, MrmRepository targetRepository,
            List<Change> changes, RootCo srcRootCo) {
        String rootCoUid = srcRootCo.getQuanotroObjectUid(sourceRepository);
        // Row names of the source root in list order, joined by commas.
        String srcRowNames = srcRootCo.getRows().stream().map(Row::getName).collect(Collectors.joining(","));
        RootCo tgtRootCo = (RootCo) targetRepository.findObjectByQuanotroObjectUid(rootCoUid);
        if (!StringUtils.isEmpty(srcRowNames)) {
            boolean addRowOrder = true;
            if (tgtRootCo != null) {
                String tgtRowNames = tgtRootCo.getRows().stream().map(Row::getName).collect(Collectors.joining(","));
                if (StringUtils.equals(srcRowNames, tgtRowNames)) {
                    addRowOrder = false;
                }
            }
            if (addRowOrder) {
                // Added when the target root is missing or its row names differ; the id is the
                // root uid.
                OrderRootCoRow orderRootCoRow = new OrderRootCoRow();
                orderRootCoRow.setId(rootCoUid);
                orderRootCoRow.setRows(srcRowNames);
                changes.add(orderRootCoRow);
            }
        }
    }

    /**
     * Generate order of RootCoSection.
     * 
     * @param sourceRepository
     * @param targetRepository
     * @param changes
     * @param srcRow
     */
    private void generateOrderRootCoSection(MrmRepository sourceRepository, MrmRepository targetRepository,
            List<Change> changes, Row srcRow) {
        // Section order is compared per row in the same way, keyed by the row uid.
        String rowUid = srcRow.getQuanotroObjectUid(sourceRepository);
        String srcSectionNames = srcRow.getSections().stream().map(Section::getName).collect(Collectors.joining(","));
        Row tgtRow = (Row) targetRepository.findObjectByQuanotroObjectUid(rowUid);
        if (!StringUtils.isEmpty(srcSectionNames)) {
            boolean addSectionOrder = true;
            if (tgtRow != null) {
                String tgtSectionNames = tgtRow.getSections().stream().map(Section::getName)
                        .collect(Collectors.joining(","));
                if (StringUtils.equals(srcSectionNames, tgtSectionNames)) {
                    addSectionOrder = false;
                }
            }
            if (addSectionOrder) {
                // Carries the source section names joined by commas, added only when they differ
                // from the target row or the row is missing.
                OrderRootCoSection orderRootCoSection = new OrderRootCoSection();
                orderRootCoSection.setId(rowUid);
                orderRootCoSection.setSections(srcSectionNames);
                changes.add(orderRootCoSection);
            }
        }
    }

    /**
     * generate Order of Component container elements.
     * 
     * @param sourceRepository
     * @param targetRepository
     * @param changes
     */
    private void generateOrderComponentContainerElements(MrmRepository sourceRepository, MrmRepository targetRepository,
            List<Change> changes) {
        // Only ComponentContainer instances are walked, through their layouts down to each
        // container.
        Collection<MrmComponentInstance> sourceInstances = sourceRepository.getComponentInstances();
        for (MrmComponentInstance sourceInstance : sourceInstances) {
            if (sourceInstance instanceof ComponentContainer) {
                ComponentContainer srcComponentContainer = (ComponentContainer) sourceInstance;
                // Only component order inside containers gets an order change; layouts and
                // containers themselves do not.
                for (Layout srcLayout : srcComponentContainer.getLayouts()) {
                    for (Container srcContainer : srcLayout.getContainers()) {
                        generateOrderComponentContainerComponent(sourceRepository, targetRepository, changes,
                                srcContainer);
                    }
                }
            }
        }
    }

    /**
     * Generate order of componentContainerComponent.
     * 
     * @param sourceRepository
     * @param targetRepository
     * @param changes
     * @param srcContainer
     */
    private void generateOrderComponentContainerComponent(MrmRepository sourceRepository,
            MrmRepository targetRepository, List<Change> changes, Container srcContainer) {
        // The container uid doubles as the change id and as the key for finding the target
        // container.
        String containerUid = srcContainer.getQuanotroObjectUid(sourceRepository);
        String srcComponentNames = srcContainer.getComponents().stream().map(Component::getName)
                .collect(Collectors.joining(","));
        // A null result means the container is missing from the target, which triggers an order
        // change when the source has components.
        Container tgtContainer = (Container) targetRepository.findObjectByQuanotroObjectUid(containerUid);
        // An empty component list produces no change; otherwise the change is added unless the
        // target names match exactly.
        if (!StringUtils.isEmpty(srcComponentNames)) {
            boolean addComponentOrder = true;
            if (tgtContainer != null) {
                String tgtContainerNames = tgtContainer.getComponents().stream().map(Component::getName)
                        .collect(Collectors.joining(","));
                if (StringUtils.equals(srcComponentNames, tgtContainerNames)) {
                    addComponentOrder = false;
                }
            }
            if (addComponentOrder) {
                OrderComponentContainerComponent orderComponentContainerComponent = new OrderComponentContainerComponent();
                orderComponentContainerComponent.setId(containerUid);
                orderComponentContainerComponent.setComponents(srcComponentNames);
                changes.add(orderComponentContainerComponent);
            }
        }
    }
}
