/*
 * Builds an in-memory schema definition of named type definitions from the repository's
 * configuration, covering lookups, roots, network and hierarchy relationships, exposed change
 * types, multi-part group keys and view roots. generateSchemaDef is the single entry point: it
 * resets the per-run state, then drives processLookup, processRootObject and
 * processRelationshipObject, which hand each entity to processComposite. processComposite runs
 * processSimple on the node, adding field, TRUST, BVT, XREF and HISTORY children, and then
 * recurses into child nodes. generateCoType wraps each entity in a composite object type with two
 * pagers. The viewField2bvtType map is filled by processGroup before view roots are processed, so
 * that defineBvtChild can give mapped view fields a group key type.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.TableType;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.sdo.AbstractSchemaGenerator;
import com.valmeto.mdm.sdo.co.CoBaseQNameFactory;
import com.valmeto.mdm.sdo.cs.CsBaseQNameFactory;
import com.quanotro.common.xml.XmlSchemaModel;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.PathsAndNames;
import com.quanotro.mrm.repository.util.PathsAndNamesFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

public class CoOrsSchemaGenerator extends AbstractSchemaGenerator
{
	/**
	 * Suffixes appended to an entity name to form type names, e.g. entity "Person" gets
	 * "Person.Root", "Person.Pager" and "Person.SmartSearch.Pager".
	 */
	public static final String PAGER_SUFFIX = ".Pager"; //$NON-NLS-1$
	public static final String SMART_SEARCH_PAGER_SUFFIX = ".SmartSearch" + PAGER_SUFFIX; //$NON-NLS-1$
	public static final String PAGER_ITEM_PROPERTY_NAME = "item"; //$NON-NLS-1$
	public static final String ROOT_SUFFIX = ".Root"; //$NON-NLS-1$
	public static final String RELATIONSHIP_SUFFIX = ".Relationship"; //$NON-NLS-1$
	public static final String LOOKUP_SUFFIX = ".Lookup"; //$NON-NLS-1$

	/**
	 * Each *_ELEMENT_NAME is used as a property name on the owning type, and the matching *_SUFFIX
	 * ends the name of that property's type, e.g. property "XREF" relates to type
	 * "Person.Root.XREF".
	 */
	public static final String XREF_ELEMENT_NAME = "XREF"; //$NON-NLS-1$
	public static final String XREF_SUFFIX = "." + XREF_ELEMENT_NAME; //$NON-NLS-1$
	public static final String HISTORY_ELEMENT_NAME = "HISTORY"; //$NON-NLS-1$
	public static final String HISTORY_SUFFIX = "." + HISTORY_ELEMENT_NAME; //$NON-NLS-1$
	public static final String BVT_ELEMENT_NAME = "BVT"; //$NON-NLS-1$
	public static final String BVT_SUFFIX = "." + BVT_ELEMENT_NAME; //$NON-NLS-1$
	public static final String TRUST_ELEMENT_NAME = "TRUST"; //$NON-NLS-1$
	public static final String TRUST_SUFFIX = "." + TRUST_ELEMENT_NAME; //$NON-NLS-1$
	public static final String SHADOW_COLUMN_PREFIX = "S_"; //$NON-NLS-1$
	public static final String SHADOW_PROPERTY_POSTFIX = "Shadow"; //$NON-NLS-1$

	public static final String MERGE_ELEMENT_NAME = "MERGE"; //$NON-NLS-1$
	public static final String MATCH_ELEMENT_NAME = "MATCH"; //$NON-NLS-1$
	public static final String MATCH_SUFFIX = "." + MATCH_ELEMENT_NAME; //$NON-NLS-1$
	
	public static final String XREF_ORIGIN_NAME = "XREF_ORIGIN"; //$NON-NLS-1$
	public static final String XREF_ORIGIN_SUFFIX = "." + XREF_ORIGIN_NAME;  //$NON-NLS-1$

	/**
	 * Appends "Shadow" to a property name, e.g. "owner" becomes "ownerShadow";
	 * processShadowRefField uses it to name shadow properties.
	 */
	public static String createShadowProperyName(String propertyName) {
		return propertyName + SHADOW_PROPERTY_POSTFIX;
	}

	/**
	 * Set on every generateSchemaDef call; it decides whether a change type's XML type can be used
	 * as is or must fall back to xsd:anyType.
	 */
	private XmlSchemaModel importedSchemas;
	private static final String TYPE_NAME_SEPARATOR = "."; //$NON-NLS-1$
	private final CoBaseQNameFactory coBaseTypeFactory;
	private final CsBaseQNameFactory csBaseQNameFactory;

	/**
	 * if true, DaaS change types are generated for XML2BE transformations exposed as a service
	 */
	private boolean generateCsOrsSpecific;
	
	/**
	 * Replaced with a fresh SchemaDef on every generateSchemaDef call. All helper methods read and
	 * add type definitions here by name, so they may only run inside that call.
	 */
	private SchemaDef typeDefStorage;
	
	/**
	 * Key - a VIEW Field, that is not explicitly configured in the VIEW, but is automatically mapped from the parent group.
	 * Value - a type name of BVT type that this view field belongs to.
	 */
	private Map<String, String> viewField2bvtType = new HashMap<String, String>();
	
	/**
	 * Only stores settings and creates the two QName factories; no schema work happens until
	 * generateSchemaDef is called.
	 */
	public CoOrsSchemaGenerator(MrmRepository mrmRepository, String targetNamespace, boolean generateCsOrsSpecific) {
		super(mrmRepository, targetNamespace);
		this.generateCsOrsSpecific = generateCsOrsSpecific;
		this.coBaseTypeFactory = new CoBaseQNameFactory();
		this.csBaseQNameFactory = new CsBaseQNameFactory();
	}

	/**
	 * Each section runs only when its config object is non-null. Inside a section, every entity
	 * kind is handled in two separate passes over its collection. View roots come last, so the
	 * entries processGroup has put in viewField2bvtType are present when their BVT children are
	 * built.
	 */
	@Override
	protected SchemaDef generateSchemaDef(Map<String, String> schemaLocations, XmlSchemaModel schemaModel) {
		this.importedSchemas = schemaModel;
		this.typeDefStorage = new SchemaDef(this.targetNamespace, schemaLocations, this.importedSchemas);
		// Cleared so that entries from an earlier run on the same generator cannot leak into the
		// BVT key types of this run.
		viewField2bvtType.clear();

		COConfig coConfig = mrmRepository.getCOConfig();
		if (coConfig != null) {
			Collection<COLookup> coLookups = coConfig.getCoLookups();
			//types go first - do not inline with binding definitions
			for (COLookup coLookup : coLookups) {
				processLookup(coLookup);
			}

			for (COLookup coLookup : coLookups) {
				// generateCoType reads the type of "<name>.Lookup", which processLookup defined in
				// the loop above.
				generateCoType(coLookup, LOOKUP_SUFFIX);
			}

			Collection<CORoot> coRoots = coConfig.getCoRoots();

			// Roots get their composite wrapper first and their ".Root" content second, the
			// reverse of the order used for relationships below.
			for (CORoot coRoot : coRoots) {
				generateCoType(coRoot, ROOT_SUFFIX);
			}
			for (CORoot coRoot : coRoots) {
				processRootObject(coRoot);
			}

			Collection<CONetworkRelationship> coRelationships = coConfig.getNetworkRelationships();
			for (CONetworkRelationship coRelationship : coRelationships) {
				processRelationshipObject(coRelationship);
			}
			for (CONetworkRelationship coRelationship : coRelationships) {
				generateCoType(coRelationship, RELATIONSHIP_SUFFIX);
			}
			// Relationships nested in hierarchies get the same two passes as network
			// relationships, with the same ".Relationship" suffix.
			coConfig.getCoHierarchies().stream().flatMap(h->h.getCoHierarchyRelationships().stream()).forEach(this::processRelationshipObject);
			coConfig.getCoHierarchies().stream().flatMap(h->h.getCoHierarchyRelationships().stream()).forEach(r->generateCoType(r, RELATIONSHIP_SUFFIX));

		}
		TransformationConfig transformationConfig = mrmRepository.getTransformationConfig();

		if (transformationConfig != null) {
			if (generateCsOrsSpecific) {
				Collection<XML2BE> xml2BEs = transformationConfig.getXml2BEs();
				for (XML2BE xml2BE : xml2BEs) {
					// Only XML2BE entries exposed as a service get a change type, e.g. name
					// "Order" yields type "DaaSChangeOrder" with "before" and "after" properties.
					if (xml2BE.isExposeAsService()) {
						String daasChangeName = "DaaSChange" + xml2BE.getName(); //$NON-NLS-1$
						QName daaSChangeType= coBaseTypeFactory.getDaaSChangeType();

						TypeDef daasChangeDef = typeDefStorage.getTypeDef(daasChangeName);

						daasChangeDef.setBaseType(daaSChangeType);

						QName xmlType = xml2BE.getXmlType();
						// If the imported schemas do not define the XML type, both properties fall
						// back to xsd:anyType so the definition never points at an undefined type.
						if(! importedSchemas.isTypeDefined(xmlType))
							xmlType = new QName(XMLConstants.W3C_XML_SCHEMA_NS_URI, "anyType"); //$NON-NLS-1$
						daasChangeDef.addPropertyDef("before", xmlType, false); //$NON-NLS-1$
        				daasChangeDef.addPropertyDef("after", xmlType, false); //$NON-NLS-1$
					}
				}
			}

			// processGroup recurses into subgroups, so one call per top-level CO2View covers the
			// whole group tree.
			Collection<CO2View> co2Views = transformationConfig.getCo2Views();
			for (CO2View co2View : co2Views) {
				processGroup(co2View);
			}
		}
		ViewConfig viewConfig = mrmRepository.getViewConfig();
		if (viewConfig != null) {
			for (ViewRoot viewRoot : viewConfig.getViewRoots()) {
				processRootObject(viewRoot);
			}
			for (ViewRoot viewRoot : viewConfig.getViewRoots()) {
				generateCoType(viewRoot, ROOT_SUFFIX);
			}
		}
		return typeDefStorage;
	}

	/**
	 * Records view-field-to-key-type entries for this group, then defines "<targetPath>.Key" only
	 * when the factory returns more than one paths-and-names entry.
	 */
	private void processGroup(final AbstractCVGroup<?, ?> abstractCVGroup) {
		this.viewField2bvtType.putAll(this.getBVTTypeForViewField(abstractCVGroup));

		List<PathsAndNames> pathsAndNames = new PathsAndNamesFactory(mrmRepository).getPathsAndNames(abstractCVGroup);
		String targetPath = abstractCVGroup.getTargetPath(mrmRepository);
		QName csKeyType = csBaseQNameFactory.getCsKeyType();
		QName stringType = new QName("commonj.sdo", "String"); //$NON-NLS-1$ //$NON-NLS-2$
		// Example: three entries, one of them the group root, give a key type with two rowid
		// properties; a single entry defines no key type, and defineBvtChild then keeps the
		// default key type for such fields.
		if (pathsAndNames.size() > 1) {
			TypeDef coObjectDef = typeDefStorage.getTypeDef(targetPath + ".Key"); //$NON-NLS-1$
			coObjectDef.setBaseType(csKeyType);
			for (PathsAndNames pathsAndName : pathsAndNames) {
				if ( ! pathsAndName.isGroupRoot()) {
					coObjectDef.addPropertyDef(pathsAndName.getName("rowid"), stringType, false); //$NON-NLS-1$
				}
			}
		}
		List<CVGroup> groups = abstractCVGroup.getGroups();
		for (CVGroup group : groups) {
			processGroup(group);
		}
	}

	/**
	 * Defines "<name>.Lookup" on the lookup base type and fills it through processComposite, with
	 * the bare lookup name as the prefix for child type names.
	 */
	private void processLookup(COLookup coLookup) {
		String coLookupName = coLookup.getName() + LOOKUP_SUFFIX;
		QName lookupType = coBaseTypeFactory.getLookupType();
		TypeDef coLookupDef = typeDefStorage.getTypeDef(coLookupName);
		coLookupDef.setBaseType(lookupType);
		processComposite(coLookupName, coLookup.getName(), coLookup, coLookupDef);
	}

	/**
	 * Also used for view roots; both kinds produce "<name>.Root" on the root base type.
	 */
	private void processRootObject(BENode coRoot) {
		String coRootName = coRoot.getName() + ROOT_SUFFIX;

		QName rootBaseType = coBaseTypeFactory.getRootType();
		TypeDef coRootDef = typeDefStorage.getTypeDef(coRootName);
		coRootDef.setBaseType(rootBaseType);
		processComposite(coRootName, coRoot.getName(), coRoot, coRootDef);
	}

	/**
	 * Same pattern as processRootObject, but the result is "<name>.Relationship" on the
	 * relationship base type.
	 */
	private void processRelationshipObject(CORelationship coRelationship) {
		String coRootName = coRelationship.getName() + RELATIONSHIP_SUFFIX;
		QName rootBaseType = coBaseTypeFactory.getRelationshipType();
		TypeDef coRelDef = typeDefStorage.getTypeDef(coRootName);
		coRelDef.setBaseType(rootBaseType);
		processComposite(coRootName, coRelationship.getName(), coRelationship, coRelDef);
	}

	/**
	 * Needs "<name><suffix>" to be already defined, since it only reads that type. Example:
	 * "Person" with ".Root" yields type "Person" holding a "Person" property of type Person.Root
	 * and a changeSummary, plus pagers "Person.Pager" and "Person.SmartSearch.Pager" whose item
	 * type is "Person".
	 */
	private void generateCoType(BENode beNode, String suffix) {
		String beName = beNode.getName();
		QName coLookUpType = typeDefStorage.getTypeDef(beName + suffix).getType();
		QName compositeObjectBaseType = coBaseTypeFactory.getCompositeObjectBaseType();
		TypeDef coObjectDef = typeDefStorage.getTypeDef(beName);
		coObjectDef.setBaseType(compositeObjectBaseType);
		coObjectDef.addPropertyDef(beName, coLookUpType, false);
		coObjectDef.addPropertyDef("changeSummary", new QName("commonj.sdo", "ChangeSummaryType"), false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		generatePagerDef(beName, coObjectDef);
		generateSmartSearchPagerDef(beName, coObjectDef);
	}

	private TypeDef generatePagerDef(String pagerName, TypeDef parentObjectDef) {
		return doGeneratePagerDef(pagerName + PAGER_SUFFIX, parentObjectDef, coBaseTypeFactory.getPagerType());
	}

	private TypeDef generateSmartSearchPagerDef(String pagerName, TypeDef parentObjectDef) {
		return doGeneratePagerDef(pagerName + SMART_SEARCH_PAGER_SUFFIX, parentObjectDef, coBaseTypeFactory.getSmartSearchPagerType());
	}

	/**
	 * The item property is the only one here given the flag true; its type is the parent
	 * definition's type, so one pager is bound to exactly one element type.
	 */
	private TypeDef doGeneratePagerDef(String pagerTypeName, TypeDef parentObjectDef, QName pagerBaseType) {
		TypeDef pagerDef = typeDefStorage.getTypeDef(pagerTypeName);
		pagerDef.setBaseType(pagerBaseType);
		pagerDef.addPropertyDef(PAGER_ITEM_PROPERTY_NAME, parentObjectDef.getType(), true);
		return pagerDef;
	}

	/**
	 * Top-level fields skip the base-object system field names. TRUST and BVT children then list
	 * every non-system field, and an XREF child is added only when the node is not a view node.
	 */
	private void processSimple(BENode beNode, TypeDef simpleTypeDef) {
		List<? extends BEField> beFields = beNode.getFields(mrmRepository);
		// Shadow columns are not added at this level; they appear only on the XREF type built
		// below.
		processFields(beNode, simpleTypeDef, CoSdoTypeHelper.getBoSystemFieldNames(true), beFields, false);
		Map<String, String> boSystemFields = CoSdoTypeHelper.getBoSystemFields();
		List<BEField> nonSystemFields = new ArrayList<BEField>();
		for (BEField beField : beFields) {
			if ( ! isSystemField(boSystemFields, beField)) {
				nonSystemFields.add(beField);
			}
		}

		TypeDef trust = defineTrustChild(simpleTypeDef, nonSystemFields);
		simpleTypeDef.addPropertyDef(TRUST_ELEMENT_NAME, trust.getType(), false);
		TypeDef bvt = defineBvtChild(simpleTypeDef, nonSystemFields); 
		simpleTypeDef.addPropertyDef(BVT_ELEMENT_NAME, bvt.getType(), false);
		if (!(beNode instanceof ViewNode)) {
			TypeDef xrefDef = defineXrefChild(beNode, simpleTypeDef, nonSystemFields);
			xrefDef.addPropertyDef(TRUST_ELEMENT_NAME, trust.getType(), false);
			xrefDef.addPropertyDef(XREF_ORIGIN_NAME, defineXrefOriginChild(simpleTypeDef).getType(), false);

			// The XREF property holds a pager rather than the XREF type itself, e.g.
			// "Person.Root.XREF.Pager".
			TypeDef pagerTypeDef = generatePagerDef(xrefDef.getType().getLocalPart(), xrefDef);
    		simpleTypeDef.addPropertyDef(XREF_ELEMENT_NAME, pagerTypeDef.getType(), false);
    		// History is added only for non-view nodes whose hub object can be found and has
    		// history enabled.
    		if (isHistoryEnabled(beNode)) {
	    		processHistory(beNode, simpleTypeDef, nonSystemFields);
    		}
		}
	}
	
	/**
	 * A field counts as a system field when its name equals a key of the map or ends with "_" plus
	 * that key, e.g. key "x" matches both "x" and "Address_x".
	 */
	private static boolean isSystemField(Map<String, String> boSystemFields, BEField beField) {
		String fieldName = beField.getName();
		for (String systemField : boSystemFields.keySet()) {
			if (systemField.equals(fieldName) || fieldName.endsWith("_" + systemField)) { //$NON-NLS-1$
				return true;
			} else if ((systemField.equals("key") || fieldName.endsWith("_key"))) { //$NON-NLS-1$ //$NON-NLS-2$
				return true;
			}
		}
		return false;
	}

	/**
	 * Fields listed in systemFieldNames and a relationship's own "from" field are skipped. Every
	 * other field becomes a property whose type and nullability come from getFieldType. Shadow
	 * properties are added only when asked for and only for reference-one fields that have a
	 * column.
	 */
	private void processFields(BENode beNode, TypeDef simpleTypeDef, Collection<String> systemFieldNames, List<? extends BEField> beFields, boolean useFkValue, boolean addShadowColumns) {

		for (BEField beField : beFields) {
			String fieldName = beField.getName();
			if (systemFieldNames.contains(fieldName)) {
				continue;
			}
			// skip the 'from' field of the relationship that represents a relationship
			// fromPath, this (meta) attribute is not contained in the FROM path name pane
			if (isFkRelationFromNode(beNode, fieldName)) {
				continue;
			}
			BEFieldTypeDescriptor fieldTypeDesc = getFieldType(beField, useFkValue);
			QName fieldType = fieldTypeDesc.getXmlType();
			simpleTypeDef.addPropertyDef(fieldName, fieldType, false, fieldTypeDesc.IsNullable());
			if (addShadowColumns && fieldTypeDesc.isRefernceOne() && fieldTypeDesc.getMrmColumn() != null) {
				processShadowRefField(simpleTypeDef, fieldTypeDesc.getMrmColumn(), fieldName);
			}
			
			// A file attachment field gets a second property, "<field>_file_metadata", of the
			// FileMetadata type, e.g. "photo" adds "photo_file_metadata".
			boolean isFileAttachment = 
					"urn:co-types.informatica.mdm".equals(fieldType.getNamespaceURI()) //$NON-NLS-1$
					&& "FileAttachment".equals(fieldType.getLocalPart()); //$NON-NLS-1$
			if (isFileAttachment) {
				simpleTypeDef.addPropertyDef(
						fieldName + "_file_metadata",  //$NON-NLS-1$
						new QName("urn:cs-rest.informatica.mdm", "FileMetadata"),  //$NON-NLS-1$ //$NON-NLS-2$
						false, true);
			}
			
		}
	}

	/**
	 * True only for a field named "from" on a relationship whose from-object name equals the
	 * relationship's own name.
	 */
	private boolean isFkRelationFromNode(BENode beNode, String fieldName) {
		if (beNode instanceof CORelationship && fieldName.equals("from")) { //$NON-NLS-1$
			CORelationship relationship = (CORelationship) beNode;
			if (relationship.getFrom().getObject().equals(relationship.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Convenience overload that never adds shadow columns.
	 */
	private void processFields(BENode beNode, TypeDef simpleTypeDef, Collection<String> systemFieldNames, List<? extends BEField> beFields, boolean useFkValue) {
		processFields(beNode, simpleTypeDef, systemFieldNames, beFields, useFkValue, false);
	}

	/**
	 * Only COSimple nodes can have a hub object; any other node, or a missing hub object, counts
	 * as history disabled.
	 */
	private boolean isHistoryEnabled(BENode beNode) {
		MrmBaseObject bo = null;
		if (beNode instanceof COSimple) {
			COSimple<?, ?> coSimple = (COSimple<?, ?>) beNode;
			bo = coSimple.findHubObject(mrmRepository);
		}
		return bo != null ? bo.isHistoryEnabled() : false;
	}

	/**
	 * Builds "<simple>.HISTORY" from the same non-system fields, using foreign-key column types
	 * and skipping history system fields. It then adds a pager of it as the HISTORY property of
	 * the simple type, e.g. "Person.Root.HISTORY.Pager".
	 */
	private void processHistory(BENode beNode, TypeDef simpleTypeDef, List<? extends BEField> beFields) {
		String simpleTypeName = simpleTypeDef.getType().getLocalPart();
		String histTypeName = simpleTypeName + HISTORY_SUFFIX;
		QName histType = coBaseTypeFactory.getHistoryType();
		TypeDef histObjectDef = typeDefStorage.getTypeDef(histTypeName);
		histObjectDef.setBaseType(histType);

		processFields(beNode, histObjectDef, CoSdoTypeHelper.getHistorySystemFields().keySet(), beFields, true);
		processXrefOrHistoryRefFields(histObjectDef, beNode.getChildNodes(), CoSdoTypeHelper.getHistorySystemFields());

		TypeDef pagerTypeDef = generatePagerDef(histTypeName, histObjectDef);
		typeDefStorage.getTypeDef(simpleTypeName).addPropertyDef(HISTORY_ELEMENT_NAME, pagerTypeDef.getType(), false);
	}


	/**
	 * Like the history type but with XREF system fields, and with shadow properties for both
	 * reference-one fields and single constrained child nodes.
	 */
	private TypeDef defineXrefChild(BENode beNode, TypeDef simpleTypeDef, List<? extends BEField> beFields) {
		String simpleTypeName = simpleTypeDef.getType().getLocalPart();
		String xrefTypeName = simpleTypeName + XREF_SUFFIX;
		QName xrefType = coBaseTypeFactory.getXREFType();
		TypeDef xrefObjectDef = typeDefStorage.getTypeDef(xrefTypeName);
		xrefObjectDef.setBaseType(xrefType);

		processFields(beNode, xrefObjectDef, CoSdoTypeHelper.getXrefSystemFields().keySet(), beFields, true, true);
		processXrefOrHistoryRefFields(xrefObjectDef, beNode.getChildNodes(), CoSdoTypeHelper.getXrefSystemFields(), true);

		return xrefObjectDef;
	}
	
	/**
	 * Every field defaults to the key type from the cs factory. A view field whose built path is
	 * in viewField2bvtType takes the type of the mapped definition instead, but only if that
	 * definition exists, because processGroup does not always create the ".Key" type.
	 */
	private TypeDef defineBvtChild(TypeDef simpleTypeDef, final Iterable<? extends BEField> beFields) {
		String simpleTypeName = simpleTypeDef.getType().getLocalPart();
		String bvtTypeName = simpleTypeName + BVT_SUFFIX;
		QName bvtType = coBaseTypeFactory.getBVTType();
		TypeDef bvtObjectDef = typeDefStorage.getTypeDef(bvtTypeName);
		bvtObjectDef.setBaseType(bvtType);

		for (BEField beField : beFields) {
			QName csKeyType = csBaseQNameFactory.getCsKeyType();
			if (beField instanceof ViewField) {
				ViewField viewField = (ViewField)beField;
				String path = COUtil.buildPath(viewField);
				String bvtKeyType = this.viewField2bvtType.get(path);
				if (bvtKeyType != null && this.typeDefStorage.hasTypeDef(bvtKeyType)){
					TypeDef typeDef = typeDefStorage.getTypeDef(bvtKeyType);
					csKeyType = typeDef.getType();
				}
			}
			bvtObjectDef.addPropertyDef(beField.getName(), csKeyType, false);
		}

		return bvtObjectDef;
	}
	
	/**
	 * Defines "<simple>.XREF_ORIGIN" as an empty type on the business entity path base type;
	 * processSimple attaches it to the XREF type.
	 */
	private TypeDef defineXrefOriginChild(TypeDef simpleTypeDef){
		String simpleTypeName = simpleTypeDef.getType().getLocalPart();
		String xrefOriginTypeName = simpleTypeName + XREF_ORIGIN_SUFFIX;
		QName bePtahType = csBaseQNameFactory.getBusinessEntityPathType();
		TypeDef xrefOriginObjectDef = typeDefStorage.getTypeDef(xrefOriginTypeName);
		xrefOriginObjectDef.setBaseType(bePtahType);
		return xrefOriginObjectDef;
	}

	/**
	 * Every field passed in gets a property of the trust data type, so the TRUST type has exactly
	 * one property per non-system field.
	 */
	private TypeDef defineTrustChild(TypeDef simpleTypeDef, List<? extends BEField> fields) {
		String simpleTypeName = simpleTypeDef.getType().getLocalPart();
		String trustTypeName = simpleTypeName + TRUST_SUFFIX;

		QName trustType = coBaseTypeFactory.getTrustType();
		TypeDef trustObjectDef = typeDefStorage.getTypeDef(trustTypeName);
		trustObjectDef.setBaseType(trustType);
		QName coTrustDataType = coBaseTypeFactory.getTrustDataType();
		for (BEField beField : fields) {
			trustObjectDef.addPropertyDef(beField.getName(), coTrustDataType, false);
		}

		return trustObjectDef;
	}

    /**
     * Overload used by history, where no shadow properties are wanted.
     */
    private void processXrefOrHistoryRefFields(TypeDef typeDef, List<? extends BENode> childNodes, Map<String, String> systemFields) {
        processXrefOrHistoryRefFields(typeDef, childNodes, systemFields, false);
    }

	/**
	 * Only single-valued constrained children whose names are not system fields are added. The
	 * property type comes from the data type of the lookup's key column, found by its UID.
	 */
	private void processXrefOrHistoryRefFields(TypeDef typeDef, List<? extends BENode> childNodes, Map<String, String> systemFields, boolean addShadowColumns) {
		for (BENode childNode : childNodes) {
			String name = childNode.getName();
			if (childNode instanceof COConstrained && ! childNode.isMany() && ! systemFields.containsKey(name)) {
				LookupInfoFactory lookupInfoFactory = new LookupInfoFactory(mrmRepository);
				LookupInfo lookupInfo = lookupInfoFactory.buildLookupInfo((COConstrained) childNode);
				String columnUID = lookupInfo.getUidKeyColumn();

				MrmColumn mrmColumn = (MrmColumn) mrmRepository.findObjectByQuanotroObjectUid(columnUID);
				QName xmlType = COField.convertType(mrmColumn.getDataType());
				typeDef.addPropertyDef(name, xmlType, false);
		        if (addShadowColumns) {
		            processShadowRefField(typeDef, mrmColumn, name);    
		        }
			}
		}
	}
	/**
	 * adds shadow column for ref one root attribute on BE or child element on XREF
	 * 
     * @param typeDef type def to add shadow column to
     * @param parentRefColumn parent BO column
     * @param parentPropertyName parent BE or BE child element name
     */
    private void processShadowRefField(TypeDef typeDef, MrmColumn parentRefColumn, String parentPropertyName) {
        // The shadow property is added only when the column's owning table is a base object and
        // its XREF table has a column named "S_" plus the parent column name, e.g. column "OWNER"
        // needs "S_OWNER". Otherwise nothing is added.
        MrmTable table = this.mrmRepository.findTableById(parentRefColumn.getColumn().getOwningTableRowId());
        if (table != null && TableType.BASE_OBJECT.equals(TableType.getTableType(table.getTableType()))) {
            MrmBaseObject boTable = (MrmBaseObject) table;
            MrmTable xrefTable = boTable.getXrefTable();
            if (xrefTable != null) {
                String shadowColumnName = SHADOW_COLUMN_PREFIX + parentRefColumn.getName();
                if (xrefTable.findColumnByName(shadowColumnName) != null) {
                    QName shadowXmlType = new QName("commonj.sdo", "String"); //$NON-NLS-1$ //$NON-NLS-2$
                    String shadowPropertyName = CoOrsSchemaGenerator.createShadowProperyName(parentPropertyName);
                    typeDef.addPropertyDef(shadowPropertyName, shadowXmlType, false);
                }
            }
        }
    }

	/**
	 * Fills the given type with the node's own content, then adds one property per child, named
	 * after the child, in the type named parentTypeName. Child types are named prefix + "." +
	 * child name, so root "Person" gives "Person.Address" and then "Person.Address.Phone", without
	 * the ".Root" part.
	 */
	private void processComposite(final String parentTypeName, final String childTypePrefix, final BENode coComposite, final TypeDef compositeTypeDef) {
		processSimple(coComposite, compositeTypeDef);
		List<? extends BENode> children = coComposite.getChildNodes();
		if (children != null) {
			for (BENode child : children) {
				String propertyName = null;
				TypeDef propertyTypeDef = null;
				if (child instanceof COChild || child instanceof ViewNode) {
					String childTypeName = childTypePrefix + TYPE_NAME_SEPARATOR + child.getName();
					// Many-valued children use the one-to-many base type and single ones the
					// one-to-one base type; the recursion passes the child type name as both
					// parent name and prefix.
					QName childBaseType = child.isMany() ? coBaseTypeFactory.getOneToManyType() : coBaseTypeFactory.getOneToOneType();
					TypeDef childObjectDef = typeDefStorage.getTypeDef(childTypeName);
					childObjectDef.setBaseType(childBaseType);
					processComposite(childTypeName, childTypeName, child, childObjectDef);

					propertyName = child.getName();
					// A many-valued child is exposed through its pager, and pagers of COChild
					// nodes also get a "sourceSystem" property flagged true.
					if (child.isMany()) {
						propertyTypeDef = generatePagerDef(childTypeName, childObjectDef);
						if (child instanceof COChild) {
							propertyTypeDef.addPropertyDef("sourceSystem", new QName("urn:co-base.informatica.mdm", "SourceSystem"), true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						}
					} else {
						propertyTypeDef = childObjectDef;
					}
				} else if (child instanceof COReference) {
					COReference<?> coReference = (COReference<?>) child;

					String referencedTypeName = getConstrainedTypeName(mrmRepository, coReference);
					TypeDef referenceDefType = typeDefStorage.getTypeDef(referencedTypeName);
					if (coReference.isMany()) {
						propertyTypeDef = generatePagerDef(referencedTypeName, referenceDefType);
					} else {
						propertyTypeDef = referenceDefType;
					}
					propertyName = coReference.getName();
				}
				TypeDef compositeNode = typeDefStorage.getTypeDef(parentTypeName);
				compositeNode.addPropertyDef(propertyName, propertyTypeDef.getType(), false);
			}
		}
	}

	/**
	 * Replaces each "|" in the object name with "." and adds ".Root" or ".Lookup" by object kind,
	 * e.g. root "A|B" becomes "A.B.Root". Other kinds get no suffix.
	 */
	public static String getConstrainedTypeName(MrmRepository mrmRepository, COConstrained coConstrained) {
		COSimple<?, ?> constrainedObject = coConstrained.getConstrainedObject();
		String quanotroObjectName = constrainedObject.getQuanotroObjectName(mrmRepository);
		String constrainedTypeName = quanotroObjectName.replace("|", TYPE_NAME_SEPARATOR); //$NON-NLS-1$
		if (constrainedObject instanceof CORoot) {
			constrainedTypeName += ROOT_SUFFIX;
		} else if (constrainedObject instanceof COLookup) {
			constrainedTypeName += LOOKUP_SUFFIX;
		}
		return constrainedTypeName;
	}

	/**
	 * With useFkValue set, a lookup field takes its type from its column's data type and is marked
	 * reference-one. Without that flag it keeps the metadata type, falling back to commonj.sdo
	 * String when that type is null.
	 */
	private BEFieldTypeDescriptor getFieldType(BEField coField, boolean useFkValue){
		BEFieldMeta fieldMetadata = coField.getMetadata(mrmRepository);
		QName xmlType = fieldMetadata.getXmlType();
		String columnUID = fieldMetadata.getUidColumn();
		MrmColumn mrmColumn = null;
		if (columnUID != null) {
            mrmColumn = (MrmColumn) mrmRepository.findObjectByQuanotroObjectUid(columnUID);
            
		}
		
		// If the column cannot be found, the metadata type is kept as is, with no String fallback,
		// on this path.
		if (useFkValue && (coField instanceof COLookupField)) {
			if (mrmColumn != null) {
        		xmlType = COField.convertType(mrmColumn.getDataType());
			}
			return new BEFieldTypeDescriptor(fieldMetadata, xmlType, mrmColumn, true);
		}

		xmlType = xmlType != null ? xmlType : new QName("commonj.sdo", "String"); //$NON-NLS-1$ //$NON-NLS-2$
		
		return new BEFieldTypeDescriptor(fieldMetadata, xmlType, mrmColumn, false);
	}
	
	/**
	 * Carries one field's resolved XML type and column, plus the flags that processFields uses for
	 * nullability and shadow properties.
	 */
	private static class BEFieldTypeDescriptor {
		private BEFieldMeta fieldMetadata;
		private QName xmlType;
		private MrmColumn mrmColumn;
		/**
		 * indicates if this is reference one attribute column
		 * (has both 'one v.many' and reference attributes == FK column)
		 */
		private boolean refernceOne = false;
		
		/**
		 * Leaves mrmColumn null and refernceOne false, so such a descriptor is never nullable and
		 * never gets shadow properties.
		 */
		public BEFieldTypeDescriptor(BEFieldMeta fieldMetadata, QName xmlType) {
			super();
			this.fieldMetadata = fieldMetadata;
			this.xmlType = xmlType;
			this.mrmColumn = null;
		}
		
		public BEFieldTypeDescriptor(BEFieldMeta fieldMetadata, QName xmlType, MrmColumn mrmColumn, boolean refernceOne) {
			this(fieldMetadata, xmlType);
			this.xmlType = xmlType;
			this.mrmColumn = mrmColumn;
			this.refernceOne = refernceOne;
		}
		public BEFieldMeta getFieldMetadata() {
			return fieldMetadata;
		}
		
		public QName getXmlType() {
			return xmlType;
		}
		
		public MrmColumn getMrmColumn() {
			return mrmColumn;
		}
		
		public boolean isRefernceOne() {
			return refernceOne;
		}
		/**
		 * A field is nullable only if its column is nullable and has no lookup column, and if it
		 * is not marked required; when the required flag is unset, the column's own nullability
		 * decides. Example: nullable column, no lookup, required true gives false.
		 */
		public boolean IsNullable() {
			if (this.mrmColumn == null)
				return false;
			
			return this.mrmColumn.isNullable() && !this.mrmColumn.hasLookupColumn()
					&& (this.fieldMetadata.isRequired() != null? !this.fieldMetadata.isRequired() : this.mrmColumn.isNullable());
		}

	}
	
	/**
	 * Maps "<groupPath>.<field>" to "<groupPath>.Key" for each output of a direct transformation
	 * whose input path contains "." but does not start with "..". For example, group "V" with
	 * input "P.name" mapped to output "fullName" yields "V.fullName" to "V.Key".
	 */
	private Map<String, String> getBVTTypeForViewField(final AbstractCVGroup<?, ?> cvGroup)
	{
		String viewGroupPath = cvGroup.getTargetPath(mrmRepository);
		
		Map<String, String> viewField2bvtType = new HashMap<String, String>();
		
		List<CVTransformation> transformations = cvGroup.getTransformations();
		
		for (CVTransformation transformation : transformations)
		{
			if (transformation.getType().equals("direct"))	//$NON-NLS-1$
			{
				List<? extends InOut> inMapping = transformation.getInputs();
				
				for (InOut input : inMapping)
				{
					String path = input.getField();
					
					if (path.contains(".") && !path.startsWith("..")) //$NON-NLS-1$ //$NON-NLS-2$
					{
						InOut output = transformation.findOutputByName(input.getName());
						if (output != null)
						{
							viewField2bvtType.put(viewGroupPath + "." + output.getField(), viewGroupPath + ".Key"); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
				}
			}
		}
		
		// Subgroups whose source path contains "." are also recorded, keyed by group path plus
		// source and pointing at the subgroup target's ".Key" type.
		List<CVGroup> groups = cvGroup.getGroups();
		for (CVGroup group : groups)
		{
			String gPath =  group.getSource(mrmRepository);
			
			if (gPath.contains("."))	//$NON-NLS-1$
			{
				String groupTarget =  group.getTarget(mrmRepository);
				viewField2bvtType.put(viewGroupPath + "." + gPath, groupTarget + ".Key");   //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return viewField2bvtType;
	}
}
