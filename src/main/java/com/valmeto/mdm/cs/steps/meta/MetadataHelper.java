/*
 * Builds SDO metadata descriptions (object, node, field, lookup, relationship and hierarchy
 * metadata) from the business entity schema nodes held in the step's MRM repository. The public
 * builders cache their results under a key made from server URL, locale, user, node name and
 * flags. buildObjectMetadata hands back a copy of the cached object. The private buildNodeMetadata
 * recurses through fields and child nodes and turns reference children into lookup fields. While
 * it walks the tree it records lookup-field dependencies in a ParentsAndDependents collector,
 * which is applied only after the whole tree is built. Separate methods filter relationships and
 * hierarchies by the entity names at their endpoints.
 */
package com.valmeto.mdm.cs.steps.meta;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.ReferenceOneElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.RelationshipElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.SimpleElement;
import com.torsanor.util.StringUtil;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.valmeto.mdm.cs.server.invoker.CoRootImpl;
import com.valmeto.mdm.cs.server.invoker.Field;
import com.valmeto.mdm.cs.server.invoker.FieldImpl;
import com.valmeto.mdm.cs.server.invoker.RelationshipImpl;
import com.valmeto.mdm.cs.server.invoker.SdoTypes;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.server.invoker.ViewRootImpl;
import com.valmeto.mdm.cs.server.rest.RestUrlUtil;
import com.valmeto.mdm.cs.util.CacheHelper;
import com.valmeto.mdm.cs.util.DefaultValuesUtil;
import com.valmeto.mdm.cs.util.IconLinkHelper;
import com.valmeto.mdm.sdo.co.meta.BELookupMetadata;
import com.valmeto.mdm.sdo.co.meta.CodeLookupMetadata;
import com.valmeto.mdm.sdo.co.meta.FieldMetadata;
import com.valmeto.mdm.sdo.co.meta.FieldOperations;
import com.valmeto.mdm.sdo.co.meta.HierarchyMetadata;
import com.valmeto.mdm.sdo.co.meta.HierarchyOperations;
import com.valmeto.mdm.sdo.co.meta.LookupMetadata;
import com.valmeto.mdm.sdo.co.meta.NodeMetadata;
import com.valmeto.mdm.sdo.co.meta.NodeOperations;
import com.valmeto.mdm.sdo.co.meta.ObjectMetadata;
import com.valmeto.mdm.sdo.co.meta.ObjectOperations;
import com.valmeto.mdm.sdo.co.meta.RelationshipMetadata;
import com.valmeto.mdm.sdo.co.meta.Searchable;
import com.valmeto.mdm.sdo.cs.rest.Link;
import com.quanotro.common.xml.XmlSchemaModel;
import com.quanotro.common.xml.sdo.SDOFactory;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.BEFieldMeta;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COFromNode;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.COIcon;
import com.quanotro.mrm.repository.beans.schema.COLookupField;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.CORelationshipNode;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.COToNode;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.LookupInfo;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.beans.schema.SearchableChild;
import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.beans.schema.StartWorkflow;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.BEViewNodeSystemFields;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.ViewTransformUtil;
import com.quanotro.mrm.repository.util.XsdUtil;
import com.quanotro.mrm.util.MetadataFinder;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;

import commonj.sdo.DataObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.namespace.QName;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class MetadataHelper {

    /**
     * Data type written on code lookup fields built from a LookupInfo whose object is not a CO
     * root.
     */
    protected static final String LOOKUP_DATA_TYPE = "lookup";

    /**
     * Data type written on lookup fields whose lookup object resolves to a CORoot.
     */
    protected static final String BE_LOOKUP_DATA_TYPE = "beLookup";

    /**
     * Data type given to the from and to endpoints of relationship metadata.
     */
    protected static final String BE_DATA_TYPE = "BusinessEntity";

    /**
     * A field counts as editable only if the user holds at least one of these privileges on the
     * field's UID column; otherwise isReadOnly reports true.
     */
    public static final Set<PrivilegeType> PRIVILEDGES_FOR_UPDATE = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList(PrivilegeType.CREATE, PrivilegeType.UPDATE)));

    /**
     * Table that says which size properties (length, total digits, fraction digits) setDataType
     * copies for each base type name.
     */
    private final ValidProperties VALID_PROPERTIES = new ValidProperties();

    /**
     * Compared case-sensitively with a field's declared type in getNormalizedLength, and used in
     * lower case as a key in ValidProperties.
     */
    protected static final String INTEGER_TYPE_NAME = "Integer";
    
    /**
     * Used unchanged, in mixed case, as a ValidProperties key, so only the exact local name
     * "dateTime" matches it.
     */
    public static final String DATE_TIME_TYPE = "dateTime";

    /**
     * Initial capacity of the ValidProperties map, which holds exactly four base types.
     */
    public static final int BASE_TYPE_COUNT = 4;

    /**
     * Creates the metadata DataObjects from the step's SDO helper context.
     */
    private final SDOFactory sdoFactory;

    private StepContext stepContext;

    private MrmRepository mrmRepository;

    /**
     * Schema model built once per helper from the repository and used to find the base types of
     * field XML types.
     */
    private XmlSchemaModel schemaModel;

    /**
     * Supplies localized labels for node and field paths, with fallback to the default label that
     * is passed in.
     */
    private LocalizationHelper localizationHelper;

    private OperationsHelper operationsHelper;

    /**
     * Builds the operations for the synthetic XREF content node added to COSimple nodes.
     */
    private OperationsBuilderXref builderXref;

    private final OperationsUtil operationsUtil;

    /**
     * Length reported for an Integer field whose metadata gives no length or a length of 0.
     */
    private static final int MAX_INTEGER_LENGTH = 38;

    /*
     * Collects field metadata by path and the dependent lookup fields of each parent,
     * so dependents can be set once the whole tree is built.
     */
    static private class ParentsAndDependents {
        /**
         * Field metadata keyed by the path nodePath + '.' + fieldName, registered for every field
         * in the tree.
         */
        Map<String, FieldMetadata> all = new HashMap<>();
        /**
         * Maps a parent field path, taken verbatim from dependsOn, to the paths of the lookup
         * fields that depend on it; duplicates are kept.
         */
        Map<String, List<String>> dep = new HashMap<>();

        void addToAll(String path, FieldMetadata fieldMetadata) {
            all.put(path, fieldMetadata);
        }

        void addToDep(String parent, String dependent) {
            dep.computeIfAbsent(parent, k -> new ArrayList<>()).add(dependent);
        }

        /**
         * Runs after the whole tree is built so that parents in any node can be found. A parent
         * path with no registered field is skipped silently, so dependsOn must use the same path
         * form as addToAll.
         */
        void apply() {
            for(Map.Entry<String, List<String>> entry : dep.entrySet()) {
                String parent = entry.getKey();
                FieldMetadata fieldMetadata = all.get(parent);
                if (fieldMetadata != null) {
                    fieldMetadata.setDependents(entry.getValue());
                }
            }
        }
    }
    
    /**
     * Only ENTITY, LOOKUP and RELATIONSHIP are handled by createNodeMetadata; passing VIEW or
     * HIERARCHY to the node builders throws IllegalStateException.
     */
    public static enum ObjectType {
        ENTITY,
        LOOKUP,
        RELATIONSHIP,
        VIEW,
        HIERARCHY
    }
    
    /**
     * Every collaborator is derived from the step context once, so a helper is tied to one
     * request's locale, user and repository.
     */
    public MetadataHelper(StepContext stepContext) {

        this.stepContext = stepContext;
        mrmRepository = stepContext.getMrmRepository();
        schemaModel = XsdUtil.createSchemaModel(mrmRepository);
        localizationHelper = new LocalizationHelper(stepContext.getLocale(), mrmRepository);
        operationsHelper = new OperationsHelper(stepContext,
                mrmRepository);
        builderXref = new OperationsBuilderXref(stepContext,
                mrmRepository);
        sdoFactory = new SDOFactory(stepContext.getHelperContext());
        operationsUtil = new OperationsUtil(stepContext);
    }
    
    /*
     * Build and cache ObjectMetadata
     */
    public ObjectMetadata buildObjectMetadata(BENode beRoot, ObjectType type) {
        // Default form: includes child nodes and operation metadata for the node and each of its
        // fields.
        return buildObjectMetadata(beRoot, type, true, true);
    }

    /**
     * The cache entry is computed only on a miss, under a key from getKey with the
     * "ObjectMetadata" prefix. The cached DataObject is copied through the SDO CopyHelper before
     * it is returned, so callers can change the result without altering the shared entry. The
     * ObjectType is not part of the key.
     */
    public ObjectMetadata buildObjectMetadata(BENode beRoot, ObjectType type, boolean isAddChildren, boolean isAddAllOperationMetadata) {
        ObjectMetadata objectMetadata = new CacheHelper<ObjectMetadata>(ServerCache.CacheType.BES_METADATA, CacheHelper.ComponentName.BE_METADATA,
                stepContext.getOrsId()).computeIfAbsent(getKey("ObjectMetadata", beRoot, isAddChildren, isAddAllOperationMetadata),
                        () -> buildObjectMetadataWithoutCache(beRoot, type, isAddChildren, isAddAllOperationMetadata));
        return (ObjectMetadata) stepContext.getHelperContext().getCopyHelper().copy((DataObject) objectMetadata);
    }
    
    /**
     * Combines object-level operations, the node tree with its dependents applied, the type name
     * and the timeline flag into one ObjectMetadata.
     */
    private ObjectMetadata buildObjectMetadataWithoutCache(BENode beRoot, ObjectType type, boolean isAddChildren, boolean isAddAllOperationMetadata) {
        ObjectOperations objectOperations = operationsHelper
                .buildObjectOperations(beRoot);
        NodeMetadata nodeMetadata = buildNodeMetadataWithParentAndDependents(beRoot, type, isAddChildren, isAddAllOperationMetadata);
        ObjectMetadata objectMetadata = sdoFactory
                .create(ObjectMetadata.class);
        objectMetadata.setOperations(objectOperations);
        objectMetadata.setObject(nodeMetadata);
        objectMetadata.setObjectType(type.name());
        objectMetadata.setTimeline(isVersionEnabled(beRoot));
        return objectMetadata;
    }
    
    /**
     * Joins the parts with "~" and encodes them as UTF-8. The server URL is included only when
     * there is an HTTP request. isAddChildren becomes 1 or 0. Example without a request: type
     * NodeMetadata, locale en_US, all operations true, user admin, node Person, children true
     * gives "NodeMetadata~en_US~true~admin~Person~1".
     */
    byte[] getKey(String type, BENode beRoot, boolean isAddChildren, boolean isAddAllOperationMetadata) {
        String key = (stepContext.getHttpRequest() != null ? RestUrlUtil.getServerUrl(stepContext.getHttpRequest()) + "~" : "") + type + "~" + stepContext.getLocale().toString() +
                "~" +  Boolean.toString(isAddAllOperationMetadata) + "~" + stepContext.getUsername() + "~" + beRoot.getName() + "~" + BooleanUtils.toIntegerObject(isAddChildren);
        return key.getBytes(StandardCharsets.UTF_8);
    }
    
    /**
     * Timeline is true only for a COSimple whose hub base object is found and has versioning
     * enabled; every other node type reports false.
     */
    private boolean isVersionEnabled(BENode beRoot) {
        if(beRoot instanceof COSimple) {
            COSimple<?, ?> coSimple = (COSimple<?, ?>) beRoot;
            MrmBaseObject hubObject = coSimple.findHubObject(mrmRepository);
            return hubObject != null && hubObject.isVersionEnabled();
        }
        return false;
    }

    /**
     * True for lookup fields built from a relationship node. buildNodeMetadata skips these for
     * RELATIONSHIP objects, because the endpoints are described by the from and to metadata
     * instead.
     */
    public static boolean isCoRelationshipField(BEField beField) {
        return beField instanceof COLookupField && ((COLookupField) beField).getCoReferenceOne() instanceof CORelationshipNode;
    }

    /**
     * Shares the cache with buildObjectMetadata but uses the "NodeMetadata" key prefix. Unlike
     * buildObjectMetadata, it returns the cached instance itself rather than a copy.
     */
    public NodeMetadata buildNodeMetadata(BENode beNode, ObjectType type, boolean isAddChildren, boolean isAddAllOperationMetadata) {
        return new CacheHelper<NodeMetadata>(ServerCache.CacheType.BES_METADATA, CacheHelper.ComponentName.BE_METADATA,
                stepContext.getOrsId()).computeIfAbsent(getKey("NodeMetadata", beNode, isAddChildren, isAddAllOperationMetadata),
                () -> {
                    return buildNodeMetadataWithParentAndDependents(beNode, type, isAddChildren, isAddAllOperationMetadata);
                });
    }

    /**
     * One collector serves the whole recursive build, so a dependent lookup in a child node can be
     * linked to a parent field anywhere in the tree. apply must run after the recursion returns.
     */
    private NodeMetadata buildNodeMetadataWithParentAndDependents(BENode beNode, ObjectType type, boolean isAddChildren, boolean isAddAllOperationMetadata) {
        ParentsAndDependents parentsAndDependents = new ParentsAndDependents();
        NodeMetadata nodeMetadata = buildNodeMetadata(parentsAndDependents, beNode, type, isAddChildren,isAddAllOperationMetadata);
        parentsAndDependents.apply();
        return nodeMetadata;
    }

    /**
     * Builds one node and, when children are requested, recurses into its remaining child nodes
     * with the same collector. Fields come first, then the XREF entry, icon links and children.
     */
    private NodeMetadata buildNodeMetadata(ParentsAndDependents parentsAndDependents, BENode beNode, ObjectType type, boolean isAddChildren, boolean isAddAllOperationMetadata) {
        NodeMetadata nodeMetadata = createNodeMetadata(beNode, type);
        if (isAddAllOperationMetadata) {
            NodeOperations nodeOperations = operationsHelper
                    .buildNodeOperations(beNode);
            nodeMetadata.setOperations(nodeOperations);
        }
        List<? extends BEField> fields = beNode.getFields(mrmRepository);
        List<? extends BENode> childNodes = beNode.getChildNodes();
        // Moves COReferenceOne children into the field list as lookup fields, so they are
        // described as fields and not recursed into as child nodes.
        convertRefsToFields(fields, childNodes);
        String nodePath = COUtil.buildPath((XmlObject<?, ?>) beNode);
        SearchableCOConfig searchableCOConfig = mrmRepository.getSearchableCOConfig();
        // For relationship metadata, the field named as the relationship-type field is forced to
        // required in the loop below.
        String relTypeField = null;
        if (nodeMetadata instanceof RelationshipMetadata) {
            relTypeField = ((RelationshipMetadata) nodeMetadata).getRelTypeField();
        }
        for (BEField beField : fields) {
            if (type.equals(ObjectType.RELATIONSHIP) && isCoRelationshipField(beField)) {
                continue;
            }
            BEFieldMeta beFieldMeta = beField.getMetadata(mrmRepository);
            LookupInfo lookupInfo = beFieldMeta.getLookupInfo();
            FieldMetadata metadata;
            // Picks one of four builders: a virtual lookup, a BE lookup when the lookup object
            // resolves to a CORoot, a code lookup otherwise, or plain field metadata when there is
            // no lookup info.
            if (lookupInfo != null) {
                if (lookupInfo.isVirtualLookup()) {
                    metadata = createVirtualLookupMetadata(beField, lookupInfo, beFieldMeta);
                } else if (isBELookupInfo(lookupInfo)) {
                    metadata = createBELookupMetadata(parentsAndDependents, beField, lookupInfo, beFieldMeta);
                } else {
                    metadata = createCodeLookupMetadata(parentsAndDependents, beField, lookupInfo, beFieldMeta);
                }
            } else {
                metadata = createFieldMetadata(beField, beFieldMeta);
            }
            metadata.setFilterable(beFieldMeta.isFilterable());
            metadata.setSortable(beFieldMeta.isSortable());
            metadata.setDisplayFormat(beFieldMeta.getDisplayFormat());
            // Default values depend on the current user's roles and are copied into a new list
            // before they are stored.
            List<String> defaultValues = DefaultValuesUtil.getBEFieldDefaultValuesForRoles(stepContext, beField);
            metadata.setDefaultValue(new ArrayList<>(defaultValues));
            metadata.setAllowedValues(beFieldMeta.getAllowedValues());
            if (Objects.equals(relTypeField, beField.getName())) {
                metadata.setRequired(true);
            }
            if(isAddAllOperationMetadata) {
                FieldOperations fieldOperations = operationsHelper
                        .buildFieldOperations(beField);
                metadata.setOperations(fieldOperations);
            }
            // Dotted field path used for localization, search configuration and dependency
            // registration; node path "Person" and field "city" give "Person.city".
            String fieldPath = nodePath + '.' + beField.getName();
            // The label already set by the builder serves as the fallback when no localized value
            // exists.
            metadata.setLabel(localizationHelper.getValue(fieldPath, metadata.getLabel()));
            // Search settings apply only when the repository has a searchable configuration and
            // the field path resolves to a searchable entry in it.
            if (null != searchableCOConfig) {
                XmlObject<?, ?> node = COUtil.getNode(searchableCOConfig, fieldPath);
                if(node instanceof SearchableField) {
                    SearchableField searchableField = (SearchableField) node;
                    // A plain searchable field gets a "searchable" child carrying its own
                    // filterable and facet flags.
                    if(searchableField.isSearchable()) {
                        Searchable searchable = (Searchable) ((DataObject) metadata).createDataObject("searchable");
                        searchable.setFilterable(searchableField.isFilterable());
                        searchable.setFacet(searchableField.isFacet());
                    }
                }
                else if(node instanceof SearchableChild && metadata instanceof CodeLookupMetadata && null != lookupInfo) {
                    SearchableChild searchableChild = (SearchableChild) node;
                    CodeLookupMetadata codeLookupMetadata = (CodeLookupMetadata) metadata;
                    XmlObject<?, ?> lookupObject = COUtil.getNode(mrmRepository.getCOConfig(), lookupInfo.getLookupObject());
                    // Only a COSimple lookup object is handled; for any other node type the lookup
                    // gets no searchable fields.
                    if(lookupObject instanceof COSimple) {
                        COSimple coSimple =  (COSimple)lookupObject;
                        boolean facet = false;
                        boolean filterable = false;

                        List<SearchableField> searchableFields = searchableChild.listSearchableFields();
                        for(SearchableField searchableField : searchableFields) {
                            FieldMetadata refField = sdoFactory.create(FieldMetadata.class);
                            refField.setName(searchableField.getName());
                            COField coField = coSimple.findCoField(searchableField.getName());
                            // A searchable field missing from the lookup object still gets listed,
                            // but with no label.
                            if(coField != null) {
                                BEFieldMeta fieldMeta = coField.getMetadata(mrmRepository);
                                refField.setLabel(localizationHelper.getValue(COUtil.buildPath(coField), fieldMeta.getLabel()));
                            }
                            Searchable searchable = (Searchable) ((DataObject) refField).createDataObject("searchable");
                            searchable.setFilterable(searchableField.isFilterable());
                            searchable.setFacet(searchableField.isFacet());
                            // Flags are ORed over all listed fields; children with (facet true,
                            // filterable false) and (false, true) give the lookup field facet true
                            // and filterable true.
                            facet |= searchableField.isFacet();
                            filterable |= searchableField.isFilterable();
                            codeLookupMetadata.getLookup().getField().add(refField);
                        }
                        if(facet || filterable) {
                            Searchable searchable = (Searchable) ((DataObject) metadata).createDataObject("searchable");
                            searchable.setFilterable(filterable);
                            searchable.setFacet(facet);
                        }
                    }
                }
            }
            // Registered under its path so that apply can attach dependents to it later.
            parentsAndDependents.addToAll(fieldPath, metadata);
            nodeMetadata.getField().add(metadata);
        }
        // Each COSimple node gets a synthetic "XREF" content entry that carries cross-reference
        // operations.
        if (beNode instanceof COSimple) {
            NodeMetadata xrefMetadata = sdoFactory.create(NodeMetadata.class);
            xrefMetadata.setName("XREF");
            xrefMetadata.setOperations(builderXref
                    .buildNodeOperations(beNode));
            nodeMetadata.getContentMetadata().add(xrefMetadata);
        }
        // Icon links are looked up only for view roots, through their CO name, and for CO roots;
        // other nodes get an empty link list.
        String coName = null;
        if( beNode instanceof ViewRoot) {
            coName = ((ViewRoot) beNode).getCoName();
        } else if( beNode instanceof CORoot) {
            coName = beNode.getName();
        }
        List<Link> links = new ArrayList<>();
        if( coName != null) {
            // When several CO roots share the name, only the first is used. An explicit entity
            // icon takes priority over the icon link taken from HM, and at most one "icon" link is
            // added.
            mrmRepository.getCOConfig().findCoRootsByName(coName).stream().findFirst().ifPresent( coRoot -> {
                IconLinkHelper iconLinkHelper = new IconLinkHelper(mrmRepository,coRoot);
                Optional<COIcon> entityIcon = coRoot.getEntityIcon();
                Optional<String> iconPath = entityIcon.map(iconLinkHelper::getPathForEntityIcon)
                        .orElseGet(iconLinkHelper::getIconLinkFromHM);
                iconPath.ifPresent(href -> {
                    Link link = stepContext.getRepository().getCsRestTypes().create(Link.class);
                    link.setHref(href);
                    link.setRel("icon");
                    links.add(link);
                });
            });
        }
        nodeMetadata.setLink(links);

        // Children are built with the same type and flags. View nodes also get a label that falls
        // back to the matching CO item's label.
        if (isAddChildren) {
            List<NodeMetadata> nodeMetadataChilds = nodeMetadata.getChild();
            for (BENode childNode : childNodes) {
                NodeMetadata childNodeMetadata = buildNodeMetadata(parentsAndDependents, childNode, type, isAddChildren, isAddAllOperationMetadata);
                if (childNode instanceof ViewNode) {
                    setChildLabel(childNodeMetadata, (ViewNode) childNode, nodePath);
                }
                nodeMetadataChilds.add(childNodeMetadata);
            }
        }
        return nodeMetadata;
    }

    /**
     * A lookup counts as BE only when its lookup object path resolves to a CORoot in the CO
     * configuration.
     */
    private boolean isBELookupInfo(LookupInfo lookupInfo) {
        XmlObject<?, ?> node = COUtil.getNode(mrmRepository.getCOConfig(), lookupInfo.getLookupObject());
        return node instanceof  CORoot;
    }

    /**
     * Changes both lists in place: each COReferenceOne child is removed through the iterator and
     * appended to the end of the fields as a COLookupField, keeping child order. The raw list type
     * allows adding to a wildcard-typed field list.
     */
    public static void convertRefsToFields(List fields, List<? extends BENode> childNodes) {
        Iterator<? extends BENode> i = childNodes.iterator();
        while (i.hasNext()) {
            BENode childNode = i.next();
            if (childNode instanceof COReferenceOne) {
                fields.add(new COLookupField((COReferenceOne) childNode));
                i.remove();
            }
        }
    }

    /**
     * Uses the view node's own label, or else the label of the CO item the view node maps to. When
     * both are blank the label is left unchanged; otherwise it is localized under
     * nodePath.childName.
     */
    private void setChildLabel(NodeMetadata childNodeMetadata,
                               ViewNode<?, ?> childNode,
                               String nodePath) {
        String labelValue = childNode.getLabel();
        if (labelValue == null) {
            XmlObject<?, ?> xmlObject = ViewTransformUtil.findCOItemForViewNode(mrmRepository, childNode);
            if (xmlObject != null) {
                labelValue = ((SimpleElement) xmlObject.getDataObject()).getLabel();
            }
        }
        if (!StringUtils.isBlank(labelValue)) {
            childNodeMetadata.setLabel(localizationHelper.getRootLabel(nodePath + '.' + childNode.getName(), labelValue));
        }
    }

    /**
     * Relationship nodes must be CORelationship instances, or the cast fails; any type without a
     * case throws IllegalStateException.
     */
    private NodeMetadata createNodeMetadata(BENode beNode, ObjectType type) {
        switch (type) {
            case RELATIONSHIP:
                return createRelationshipMetadata((CORelationship)beNode);
            case ENTITY:
                return createNodeMetadata(beNode);
            case LOOKUP:
                return createNodeMetadata(beNode);
            default:
                throw new IllegalStateException("Unknown metadata type: " + type);
        }
    }

    /**
     * When detailed, each hierarchy relationship is built through the cached buildNodeMetadata
     * with children but without operation metadata. The read operation depends on the READ
     * privilege. The update operation depends on UPDATE and also carries the optional
     * "ModifyHierarchy" workflow trigger, which is null when none is configured.
     */
    public HierarchyMetadata buildHierarchyMetadata(COHierarchy coHierarchy, boolean detailed) {
        HierarchyMetadata meta = sdoFactory.create(HierarchyMetadata.class);
        if (detailed) {
            List<RelationshipMetadata> metas = coHierarchy.getCoHierarchyRelationships().stream()
                    .map(r -> (RelationshipMetadata) buildNodeMetadata(r, ObjectType.RELATIONSHIP, true, false))
                    .collect(Collectors.toList());
            meta.setRelationship(metas);
        }
        meta.setRoot(coHierarchy.getDataObject().getRoot());
        meta.setName(coHierarchy.getName());
        meta.setLabel(coHierarchy.getLabel());
        meta.setDescription(coHierarchy.getDescription());
        HierarchyOperations hierarchyOperations = sdoFactory.create(HierarchyOperations.class);
        hierarchyOperations.setRead(operationsUtil.createOperationMetadata(isAllowed(coHierarchy, PrivilegeType.READ)));
        StartWorkflow startWorkflow =
                COUtil.getOptionalStartWorkflow(stepContext, coHierarchy, "ModifyHierarchy").orElse(null);
        hierarchyOperations.setUpdate(operationsUtil.createTriggerOperationMetadata(mrmRepository,
                isAllowed(coHierarchy, PrivilegeType.UPDATE), startWorkflow));
        meta.setOperations(hierarchyOperations);
        return meta;
    }

    /**
     * Builds the secured resource UID from the ORS id and the hierarchy's UID and asks the step
     * context's authorization service for the decision.
     */
    private boolean isAllowed(COHierarchy coHierarchy, PrivilegeType privilegeType) {
        String resourceUid = SAManager.SamUtilities.makeResourceUid(stepContext.getOrsId(),
                QuanotroObjectType.CO_HIERARCHY.makeUid(coHierarchy.getName()));
        return stepContext.getAuthorizationDecision(new SecureResource(resourceUid), privilegeType).isAllowed();
    }

    /**
     * Starts with empty field and child lists, which buildNodeMetadata fills afterwards.
     */
    private NodeMetadata createNodeMetadata(BENode beNode) {
        NodeMetadata nodeMetadata = sdoFactory.create(NodeMetadata.class);
        nodeMetadata.setLabel(getLabel(beNode));
        nodeMetadata.setName(beNode.getName());
        nodeMetadata.setMany(beNode.isMany());
        nodeMetadata.setExistsFormat(getExistsLabelFormat(beNode));
        List<FieldMetadata> fieldsMetadata = new ArrayList<>();
        nodeMetadata.setField(fieldsMetadata);
        List<NodeMetadata> childrenMetadata = new ArrayList<>();
        nodeMetadata.setChild(childrenMetadata);
        setColor(nodeMetadata, beNode);
        return nodeMetadata;
    }

    /**
     * Both endpoints are described as required lookups of data type BusinessEntity that name the
     * endpoint object. The hierarchy name is set only when the relationship's parent is a
     * COHierarchy.
     */
    public RelationshipMetadata createRelationshipMetadata(CORelationship<?> rel) {
        RelationshipMetadata relationshipMetadata = sdoFactory.create(RelationshipMetadata.class);
        relationshipMetadata.setLabel(getLabel(rel));
        relationshipMetadata.setName(rel.getName());
        relationshipMetadata.setBidirectional(rel.isBidirectional());
        relationshipMetadata.setDirection(rel.getDirection().value());
        COFromNode from = rel.getFrom();
        relationshipMetadata.setFrom(createCodeLookupMetadata(from));
        COToNode to = rel.getTo();
        relationshipMetadata.setTo(createCodeLookupMetadata(to));
        List<FieldMetadata> fieldsMetadata = new ArrayList<>();
        relationshipMetadata.setField(fieldsMetadata);
        setColor(relationshipMetadata, rel);
        relationshipMetadata.setRelTypeField(rel.getDataObject().getRelTypeField());
        Object parent = rel.getParent();
        if (parent instanceof COHierarchy) {
            relationshipMetadata.setHierarchy(((COHierarchy) parent).getName());
        }
        return relationshipMetadata;
    }

    /**
     * For a view root, the color comes from the CO root it is based on. Only CO roots and
     * relationships have a color; for any other element the color stays unset. A missing explicit
     * color falls back to the HM settings, and the result is converted to HTML notation.
     */
    private void setColor(NodeMetadata nodeMetadata, BENode beNode) {
        String coRootName = beNode.getName();
        if(beNode instanceof ViewRootImpl) {
            ViewRootImpl viewRoot = (ViewRootImpl) stepContext.getRepository().getViewElement(beNode.getName());
            coRootName = viewRoot.getCoRootName();
        }
        Simple simple = (Simple) stepContext.getRepository().getCoElement(coRootName);
        String color;
        if (simple instanceof CoRootImpl) {
            color = ((CoRootImpl) simple).getDelegate().getColor();
        } else if (simple instanceof RelationshipImpl) {
            color = ((CORelationship) ((RelationshipImpl) simple).getDelegate()).getColor();
        } else {
            return;
        }
        if (color == null) {
            color = getColorFromHM(simple);
        }
        nodeMetadata.setColor(colorHM2HTML(color));
    }

    /**
     * The HM color is read only when the hub base object's table is flagged for HM. For a CO root,
     * the first filtered field that has a matching entity type decides: its type code must be one
     * of the field's filter values. A relationship uses the first HM relationship type found. The
     * method returns null when nothing matches.
     */
    private String getColorFromHM(Simple simple) {
        if (simple instanceof CoRootImpl) {
            CoRootImpl coRoot = (CoRootImpl) simple;
            MetadataFinder finder = new MetadataFinder(mrmRepository);
            MrmBaseObject bo = mrmRepository.findBaseObjectByName(coRoot.getDelegate().getDataObject().getHubObject());
            if (bo != null && bo.getTable().getHmIndicator()) {
                HmEntityObject hmEntityObject = mrmRepository.findHmEntityObjectByTableName(bo.getName());
                if (hmEntityObject != null) {
                    Collection<HmEntityType> entityTypes = finder.findEntityTypes(hmEntityObject, coRoot.getDelegate());
                    List<COField> fieldsWithFilters = finder.findFieldsWithFilters(hmEntityObject, coRoot.getDelegate());
                    for (COField field : fieldsWithFilters) {
                        String fieldName = field.getName();
                        Optional<Field> coRootField = coRoot.getFields().stream().filter(e -> e.getName().equals(fieldName)).findFirst();
                        if (coRootField.isPresent()) {
                            List<String> values = ((FieldImpl) coRootField.get()).getCoField().getFilterValues();
                            Optional<HmEntityType> entityType = entityTypes.stream().filter(e -> values.contains(e.getCode())).findAny();
                            if (entityType.isPresent()) {
                                Properties props =
                                        StringUtil.propertiesFromString(entityType.get().getEntityType().getSettings());
                                // The entity type's settings string is parsed as properties, and
                                // only its "Color" key is used.
                                return props.getProperty("Color");
                            }
                        }
                    }
                }
            }
        }
        if (simple instanceof RelationshipImpl) {
            RelationshipImpl coRoot = (RelationshipImpl) simple;
            MetadataFinder finder = new MetadataFinder(mrmRepository);
            MrmBaseObject bo =
                    mrmRepository.findBaseObjectByName(((RelationshipElement) ((CORelationship) coRoot.getDelegate()).getDataObject()).getHubObject());
            if (bo != null && bo.getTable().getHmIndicator()) {
                Collection<HmRelationshipType> relationshipTypes = finder.find((CORelationship) coRoot.getDelegate());
                if (relationshipTypes.size() > 0) {
                    HmRelationshipType relationshipType = relationshipTypes.iterator().next();
                    Properties props =
                            StringUtil.propertiesFromString(relationshipType.getRelationshipType().getSettings());
                    return props.getProperty("Color");
                }
            }
        }
        return null;
    }
    
    /**
     * Rewrites only a leading "0x" to "#": "0x336699" becomes "#336699". null and values without
     * the prefix pass through unchanged.
     */
    private static String colorHM2HTML(String property) {
        if (property != null) {
            property = property.replaceFirst("^0x", "#");
        }
        return property;
    }

    /**
     * A blank label falls back to the node name. Localization is looked up under path + ".label"
     * only when the node has an XML path.
     */
    public String getLabel(BENode beNode) {
        String defaultLabel = StringUtils.isBlank(beNode.getLabel()) ? beNode.getName() : beNode.getLabel();
        String path = buildPath(beNode);
        if(path != null) {
            defaultLabel = localizationHelper.getValue(path + ".label", defaultLabel);
        }
        return defaultLabel;
    }

    /**
     * Only composite nodes define an exists-label format; all other node types return null.
     */
    private String getExistsLabelFormat(BENode beNode) {
        if (beNode instanceof COComposite ) {
            return ((COComposite)beNode).getExistsLabelFormat();
        } else {
            return null;
        }
    }

    /**
     * A null read-only flag counts as false. A field is still read-only when the user lacks both
     * CREATE and UPDATE on its UID column.
     */
    private boolean isReadOnly(BEFieldMeta beFieldMeta) {
        return (Boolean) ObjectUtils.defaultIfNull(beFieldMeta.isReadOnly(), Boolean.FALSE) ||
               !stepContext.hasAnyOfPrivilege(beFieldMeta.getUidColumn(), PRIVILEDGES_FOR_UPDATE);
    }

    /**
     * The ordinals index the boolean arrays in ValidProperties, so the constant order must match
     * the array positions.
     */
    private enum FieldProperties {
        LENGTH,
        TOTAL_DIGITS,
        FRACTION_DIGITS
    }

    /**
     * Keys are the lowercase base type names plus "dateTime". Each array holds flags for length,
     * total digits and fraction digits, in FieldProperties order.
     */
    private static class ValidProperties {
        private final Map<String, boolean[]> map;

        ValidProperties() {
            map = new HashMap<>(BASE_TYPE_COUNT);
            map.put("String".toLowerCase(), new boolean[] {true, false, false});
            map.put(DATE_TIME_TYPE, new boolean[] {false, false, false});
            map.put("Decimal".toLowerCase(), new boolean[] {true, true, true});
            map.put(INTEGER_TYPE_NAME.toLowerCase(), new boolean[] {true, false, false});
        }

        /**
         * A type not in the map counts as allowing every property, so setDataType copies all three
         * values for it.
         */
        boolean isValid(String dataType, FieldProperties property) {
            boolean[] set = map.get(dataType);
            return set == null || set[property.ordinal()];
        }
        
        boolean hasType(String dataType) {
            return map.containsKey(dataType);
        }
    }

    private boolean isApplicableProperty(String dataType, FieldProperties prop) {
        return VALID_PROPERTIES.isValid(dataType, prop);
    }

    /**
     * Read-only and system flags are set only when true, and required only when the metadata gives
     * a value, so otherwise the SDO defaults remain.
     */
    private FieldMetadata createFieldMetadata(BEField beField, BEFieldMeta beFieldMeta) {
        FieldMetadata fieldMetadata = sdoFactory.create(FieldMetadata.class);
        setDataType(beFieldMeta, fieldMetadata);
        fieldMetadata.setName(beField.getName());
        String label = beFieldMeta.getLabel();
        // Implicit row-id system fields carry the parent node's label as a prefix, for example
        // "Address." before the field label.
        if(beField instanceof BEViewNodeSystemFields.ImplicitRowIdField) {
            BEViewNodeSystemFields.ImplicitRowIdField systemField = (BEViewNodeSystemFields.ImplicitRowIdField) beField;
            BENode parent = systemField.getParent();
            if(parent != null) {
                label = getLabel(parent) + '.' + label;
            }
        }
        fieldMetadata.setLabel(label);
        boolean value = isReadOnly(beFieldMeta) || beFieldMeta.isSystem();
        if (value) {
            fieldMetadata.setReadOnly(value);
        }
        if (null != beFieldMeta.isRequired()) {
            fieldMetadata.setRequired(beFieldMeta.isRequired());
        }
        if(beFieldMeta.isSystem()) {
            fieldMetadata.setSystem(beFieldMeta.isSystem());
        }
        fieldMetadata.setForbiddenValues(beFieldMeta.getForbiddenValues());
        fieldMetadata.setApplyNullValues(beFieldMeta.isApplyNullValues());
        fieldMetadata.setTrust(beFieldMeta.isTrust());
        return fieldMetadata;
    }

    /**
     * The declared XML type's local name is stored as the data type. Which size properties are
     * copied depends on the resolved base type. Example: a type whose base is "decimal" gets
     * length, total digits and fraction digits, with missing values set to 0. "dateTime" gets none
     * of them.
     */
    private void setDataType(BEFieldMeta beFieldMeta, FieldMetadata fieldMetadata) {
        QName xmlType = beFieldMeta.getXmlType();
        String dataTypeName;
        dataTypeName = xmlType.getLocalPart();
        fieldMetadata.setDataType(xmlType.getLocalPart());

        dataTypeName = getBaseDataType(schemaModel, xmlType, dataTypeName);

        if (isApplicableProperty(dataTypeName, FieldProperties.LENGTH)) {
            fieldMetadata.setLength(getNormalizedLength(fieldMetadata.getDataType(),
                    (Integer) ObjectUtils.defaultIfNull(beFieldMeta.getLength(), 0)));
        }
        if (isApplicableProperty(dataTypeName, FieldProperties.TOTAL_DIGITS)) {
            fieldMetadata.setTotalDigits((Integer) ObjectUtils.defaultIfNull(beFieldMeta.getTotalDigits(), 0));
        }
        if (isApplicableProperty(dataTypeName, FieldProperties.FRACTION_DIGITS)) {
            fieldMetadata.setFractionDigits((Integer) ObjectUtils.defaultIfNull(beFieldMeta.getFractionDigits(), 0));
        }
    }

    /**
     * Scans base types in the order the schema model returns them and stops at the first one
     * listed in ValidProperties. If none is listed, the field's own local name is used.
     */
    private String getBaseDataType(XmlSchemaModel schemaModel, QName xmlType, String dataTypeName) {
        for (QName type : schemaModel.getBaseTypes(xmlType)) {
            if (VALID_PROPERTIES.hasType(type.getLocalPart())) {
                return type.getLocalPart();
            }
        }
        return dataTypeName;
    }

    /**
     * Applies only when the declared type is exactly "Integer"; Integer with length 0 gives 38,
     * and any other length is returned unchanged.
     */
    private static int getNormalizedLength(String dataType, Integer initialLength) {
        if(INTEGER_TYPE_NAME.equals(dataType) && initialLength.intValue() == 0) {
            return MAX_INTEGER_LENGTH;
        }
        return initialLength;
    }

    /**
     * Used for relationship endpoints: it holds the target object name only, with no key, value or
     * links.
     */
    private CodeLookupMetadata createCodeLookupMetadata(CORelationshipNode<? extends ReferenceOneElement> relNode) {
        CodeLookupMetadata codeLookupMetadata = sdoFactory
                .create(CodeLookupMetadata.class);
        LookupMetadata lookupMetadata = sdoFactory
                .create(LookupMetadata.class);
        codeLookupMetadata.setLookup(lookupMetadata);
        codeLookupMetadata.setLabel(relNode.getLabel());
        codeLookupMetadata.setDataType(BE_DATA_TYPE);
        codeLookupMetadata.setRequired(true);
        lookupMetadata.setObject(relNode.getObject());

        return codeLookupMetadata;
    }

    /**
     * Any dependsOn value becomes the single parent, and this field's path is registered as its
     * dependent. The same parent is encoded in the query string of both links.
     */
    private CodeLookupMetadata createCodeLookupMetadata(ParentsAndDependents parentsAndDependents, BEField beField, LookupInfo lookupInfo,
            BEFieldMeta beFieldMeta) {
        CodeLookupMetadata codeLookupMetadata = sdoFactory
                .create(CodeLookupMetadata.class);
        LookupMetadata lookupMetadata = sdoFactory
                .create(LookupMetadata.class);
        codeLookupMetadata.setLookup(lookupMetadata);
        codeLookupMetadata.setName(beField.getName());
        codeLookupMetadata.setLabel(beFieldMeta.getLabel());
        codeLookupMetadata.setDataType(LOOKUP_DATA_TYPE);
        codeLookupMetadata.setReadOnly(isReadOnly(beFieldMeta) || beFieldMeta.isSystem());
        codeLookupMetadata.setRequired(BooleanUtils.toBooleanDefaultIfNull(beFieldMeta.isRequired(), false));
        codeLookupMetadata.setSystem(beFieldMeta.isSystem());
        codeLookupMetadata.setApplyNullValues(beFieldMeta.isApplyNullValues());
        codeLookupMetadata.setTrust(beFieldMeta.isTrust());
        lookupMetadata.setObject(lookupInfo.getLookupObject());
        lookupMetadata.setKey(lookupInfo.getIdField());
        lookupMetadata.setValue(lookupInfo.getLabelField());
        List<String> parents = new ArrayList<>();
        String dependsOn = beFieldMeta.getDependsOn();
        if (StringUtils.isNotBlank(dependsOn)) {
            codeLookupMetadata.setParents(Collections.singletonList(dependsOn));
            parentsAndDependents.addToDep(dependsOn, buildPath(beField));
            parents.add(dependsOn);
        }
        // Two links: "lookup" to the id-label endpoint and "list" to the object endpoint, both
        // built for this field's path.
        lookupMetadata.setLink(Arrays.asList(createLink(beField, "lookup", "id-label", parents),
                createLink(beField, "list", "object", parents)));
        return codeLookupMetadata;
    }

    /**
     * Unlike code lookups, the data type comes from the field's XML type, and no parents or
     * dependents are recorded. The lookup object is exposed only for the three named system
     * objects.
     */
    private CodeLookupMetadata createVirtualLookupMetadata(BEField beField, LookupInfo lookupInfo, BEFieldMeta beFieldMeta) {
        CodeLookupMetadata codeLookupMetadata = sdoFactory
                .create(CodeLookupMetadata.class);
        LookupMetadata lookupMetadata = sdoFactory
                .create(LookupMetadata.class);
        codeLookupMetadata.setLookup(lookupMetadata);
        codeLookupMetadata.setName(beField.getName());
        codeLookupMetadata.setLabel(beFieldMeta.getLabel());
        setDataType(beFieldMeta, codeLookupMetadata);
        codeLookupMetadata.setReadOnly(isReadOnly(beFieldMeta) || beFieldMeta.isSystem());
        codeLookupMetadata.setRequired(BooleanUtils.toBooleanDefaultIfNull(beFieldMeta.isRequired(), false));
        codeLookupMetadata.setSystem(beFieldMeta.isSystem());
        codeLookupMetadata.setApplyNullValues(beFieldMeta.isApplyNullValues());
        codeLookupMetadata.setTrust(beFieldMeta.isTrust());
        if (Arrays.asList("RboRelType", "RboHierarchy", "RboBoClass").contains(lookupInfo.getLookupObject())) {
            lookupMetadata.setObject(lookupInfo.getLookupObject());
        }
        lookupMetadata.setKey(lookupInfo.getIdField());
        lookupMetadata.setValue(lookupInfo.getLabelField());
        lookupMetadata.setLink(Arrays.asList(createLink(beField, "lookup", "id-label", Collections.emptyList()),
                createLink(beField, "list", "object", Collections.emptyList())));
        return codeLookupMetadata;
    }

    /**
     * Dots in the field path become slashes, and "{ors}" and each "{parent}" stay as literal
     * placeholders. Example: path "Person.country", type "id-label", parents ["region"] gives
     * "/lookup/{ors}/id-label/Person/country?parents=region={region}". Several parents are joined
     * with commas.
     */
    private Link createLink(BEField beField, String rel, String type, List<String> parents) {
        SdoTypes csRestTypes = stepContext.getRepository().getCsRestTypes();
        Link link = csRestTypes.create(Link.class);
        String href = String.format("/lookup/{ors}/%s/%s", type, buildPath(beField).replace('.', '/'));
        if (!parents.isEmpty()) {
            href += "?parents="+parents.stream().map(e -> String.format("%s={%s}", e, e)).collect(Collectors.joining(","));
        }
        link.setHref(href);
        link.setRel(rel);
        return link;
    }

    /**
     * Differs from code lookups in its data type, in having no links, and in storing the parent
     * list in a mutable ArrayList.
     */
    private BELookupMetadata createBELookupMetadata(ParentsAndDependents parentsAndDependents,
                                                         BEField beField,
                                                         LookupInfo lookupInfo,
                                                         BEFieldMeta beFieldMeta) {
        BELookupMetadata beLookupMetadata = sdoFactory
                .create(BELookupMetadata.class);
        final LookupMetadata lookupMetadata = sdoFactory
                .create(LookupMetadata.class);
        beLookupMetadata.setLookup(lookupMetadata);
        beLookupMetadata.setName(beField.getName());
        beLookupMetadata.setLabel(beFieldMeta.getLabel());
        beLookupMetadata.setDataType(BE_LOOKUP_DATA_TYPE);
        beLookupMetadata.setReadOnly(isReadOnly(beFieldMeta) || beFieldMeta.isSystem());
        beLookupMetadata.setRequired(BooleanUtils.toBooleanDefaultIfNull(beFieldMeta.isRequired(), false));
        beLookupMetadata.setSystem(beFieldMeta.isSystem());
        beLookupMetadata.setApplyNullValues(beFieldMeta.isApplyNullValues());
        beLookupMetadata.setTrust(beFieldMeta.isTrust());
        lookupMetadata.setObject(lookupInfo.getLookupObject());
        lookupMetadata.setKey(lookupInfo.getIdField());
        lookupMetadata.setValue(lookupInfo.getLabelField());
        String dependsOn = beFieldMeta.getDependsOn();
        if (StringUtils.isNotBlank(dependsOn)) {
            beLookupMetadata.setParents(new ArrayList<>(Collections.singletonList(dependsOn)));
            parentsAndDependents.addToDep(dependsOn, buildPath(beField));
        }
        return beLookupMetadata;
    }

    /**
     * Lookup fields made from reference nodes take the path of their reference node. Fields that
     * are not XML objects have no path and give null.
     */
    private String buildPath(BEField beField) {
        if(beField instanceof COLookupField) {
            return COUtil.buildPath(((COLookupField) beField).getCoReferenceOne());
        } else if(beField instanceof XmlObject) {
            return COUtil.buildPath(((XmlObject<?, ?>)beField));
        }
        return null;
    }
    
    /**
     * Returns null for nodes that are not XML objects; getLabel then skips localization.
     */
    private String buildPath(BENode beNode) {
        if(beNode instanceof XmlObject) {
            return COUtil.buildPath(((XmlObject<?, ?>)beNode));
        }
        return null;
    }
    

    /**
     * With neither name given, returns every relationship. Otherwise it returns a lazy Guava view
     * that applies FilterRelationships each time it is iterated.
     */
    public Iterable<CORelationship> getFilteredRels(String start, String finish) {
        List<CORelationship> result = mrmRepository.getCOConfig().getAllCoRelationships().collect(Collectors.toList());
        if (StringUtils.isEmpty(start) && StringUtils.isEmpty(finish)) {
            return result;
        } else {
            return Iterables.filter(result, new FilterRelationships<>(start, finish));
        }
    }

    /**
     * An empty or null entity name keeps every hierarchy; otherwise a hierarchy is kept when any
     * of its relationships has the entity at either end.
     */
    public Stream<COHierarchy> filter(String entity) {
        FilterHierarchy predicate = new FilterHierarchy(entity);
        return mrmRepository.getCOConfig().getCoHierarchies().stream().filter(predicate);
    }

    private static class FilterHierarchy implements java.util.function.Predicate<COHierarchy> {

        private final String entityName;

        private FilterHierarchy(String entityName) {
            this.entityName = entityName;
        }

        @Override
        public boolean test(COHierarchy coHierarchy) {
            if (StringUtils.isEmpty(entityName)) {
                return true;
            } else {
                return coHierarchy.getCoHierarchyRelationships().stream()
                        .anyMatch(r -> entityName.equals(r.getFrom().getObject()) ||
                                       entityName.equals(r.getTo().getObject()));
            }
        }
    }

    /**
     * With start and finish different, each name must appear at one of the two ends, in either
     * direction. Example: start A and finish B accept both A to B and B to A. With start equal to
     * finish, only a relationship from and to that same object passes; A to B fails, because "to"
     * is not A.
     */
    private static class FilterRelationships<T extends CORelationship> implements Predicate<T> {
        private final String start;
        private final String finish;

        public FilterRelationships(String start, String finish) {
            this.start = start;
            this.finish = finish;
        }

        @Override
        public boolean apply(T rel) {
            String from = rel.getFrom().getObject();
            String to = rel.getTo().getObject();
            if (StringUtils.isNotEmpty(start) && StringUtils.isNotEmpty(finish)) {
                boolean isStartFinishSame = start.equals(finish);
                return startApplies(from, to, isStartFinishSame) && finishApplies(from, to, isStartFinishSame);
            } else if (StringUtils.isNotEmpty(start)) {
                return startApplies(from, to, false);
            } else if (StringUtils.isNotEmpty(finish)) {
                return finishApplies(from, to, false);
            }
            // Reached only when both names are empty, a case getFilteredRels handles before it
            // builds this filter.
            return false;
        }

        /**
         * With the same-name flag set, start must be the "from" object; otherwise it may be either
         * end.
         */
        private boolean startApplies(String from, String to, boolean isStartFinishSame) {
            return (from.equals(start) || !isStartFinishSame && to.equals(start));
        }

        /**
         * With the same-name flag set, finish must be the "to" object; otherwise it may be either
         * end.
         */
        private boolean finishApplies(String from, String to, boolean isStartFinishSame) {
            return (to.equals(finish) || !isStartFinishSame && from.equals(finish));
        }
    }

    public StepContext getStepContext() {
        return stepContext;
    }
}
