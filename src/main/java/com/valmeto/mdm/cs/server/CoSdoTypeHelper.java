/*
 * Classifies SDO types against the composite-object base schema types and derives composite-object
 * element names and dotted paths from data objects. Type checks match a name and namespace URI on
 * the type itself or on any of its base types, recursively. Path methods climb from a data object
 * through its containers until they reach a CompositeObjectBase or the top, prepending the names
 * that addPropertyCoElementName picks; the joined path is then used to look up repository elements
 * and entities. System field maps and display labels for base objects, cross-references, history
 * and matched records are filled once, lazily, from the property aliases of a separately loaded
 * base schema.
 */
package com.valmeto.mdm.cs.server;

import com.torsanor.util.I18N;
import com.google.common.base.Function;
import com.valmeto.mdm.cs.server.invoker.Element;
import com.valmeto.mdm.cs.server.invoker.Entity;
import com.valmeto.mdm.cs.server.invoker.Lookup;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.ProjectionCOChecker;
import com.valmeto.mdm.sdo.co.CoBaseTypeFactory;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.quanotro.common.xml.XmlSchema;
import com.quanotro.common.xml.sdo.XmlSchemaLoader;
import com.quanotro.mrm.repository.beans.schema.COFromNode;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ObjectContainer;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.beans.schema.XsdRepositoryLoader;
import com.quanotro.mrm.repository.util.COUtil;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.persistence.sdo.helper.SDOHelperContext;

public class CoSdoTypeHelper {

	public static final Logger LOGGER = Logger.getLogger(CoSdoTypeHelper.class);

	/**
	 * Maps each declared base-object property name to its first alias; filled by
	 * doLoadSystemFields and handed out only as an unmodifiable view.
	 */
	private static final Map<String,String> BO_SYSTEM_FIELDS = new HashMap<>();
	/**
	 * Display labels for base-object system columns, keyed by property name, filled in the same
	 * lazy load.
	 */
	private static final Map<String,String> BO_SYSTEM_LABELS = new HashMap<>();
	/**
	 * Volatile so that a thread seeing true in the unsynchronized check of loadSystemFields also
	 * sees the fully populated maps.
	 */
	private static volatile boolean isLoaded = false;

	private static final Map<String,String> XREF_SYSTEM_FIELDS = new HashMap<>();
	private static final Map<String,String> HISTORY_SYSTEM_FIELDS = new HashMap<>();

	private static final Map<String,String> MATCH_SYSTEM_FIELDS = new HashMap<>();

	private CoSdoTypeHelper() {

	}

	public static boolean isLinkType(Type type) {
		return isInstanceOf(type, "Link", "urn:cs-rest.informatica.mdm");
	}

	public static boolean isCsRequest(Type type) {
		return isInstanceOf(type, "CsRequest", "urn:cs-base.informatica.mdm");
	}

	public static boolean isBaseObjectType(Type type) {
		return isInstanceOf(type, "BaseObject", "urn:co-base.informatica.mdm");
	}

	public static boolean isPagerType(Type type) {
		return isInstanceOf(type, "Pager", "urn:co-base.informatica.mdm");
	}

	public static boolean isCompositeObjectBase(Type type) {
		return isInstanceOf(type, "CompositeObjectBase", "urn:co-base.informatica.mdm");
	}

	public static boolean isHistoryType(Type type) {
		return isInstanceOf(type, "HISTORY", "urn:co-base.informatica.mdm");
	}

	public static boolean isKeyType(Type type) {
		// Unlike the other checks, this compares only the type itself and ignores its base types.
		return type.getName().equals("Key")  && type.getURI().equals("urn:cs-base.informatica.mdm");
	}

	public static Property getItemsProperty(Type type) {
		return type.getProperty("item");
	}

	/**
	 * Returns null for a column name that has no label entry.
	 */
	public static String getSystemColumnDisplayName(String columnName) {
		loadSystemFields();
		return BO_SYSTEM_LABELS.get(columnName);
	}

	public static boolean isXrefType(Type type) {
		return isInstanceOf(type, "XREF", "urn:co-base.informatica.mdm");
	}
	
	public static boolean isMatchRecordType(Type type) {
		return isInstanceOf(type, "MatchedRecord", "urn:co-base.informatica.mdm");
	}

	public static boolean isRootType(Type type) {
		return isInstanceOf(type, "Root", "urn:co-base.informatica.mdm");
	}

	public static boolean isRelationshipType(Type type) {
		return isInstanceOf(type, "Relationship", "urn:co-base.informatica.mdm");
	}

	public static boolean isChildType(Type type) {
		return isInstanceOf(type, "Child", "urn:co-base.informatica.mdm");
	}

	public static boolean isManyType(Type type) {
		return isInstanceOf(type, "Many", "urn:co-base.informatica.mdm");
	}

	public static boolean isOneType(Type type) {
		return isInstanceOf(type, "One", "urn:co-base.informatica.mdm");
	}

	public static boolean isLookUpType(Type type) {
		return isInstanceOf(type, "Lookup", "urn:co-base.informatica.mdm");
	}

	public static boolean isBvtType(Type type) {
		return isInstanceOf(type, "BVT", "urn:co-base.informatica.mdm");
	}

	public static boolean isTrustType(Type type) {
		return isInstanceOf(type, "TRUST", "urn:co-base.informatica.mdm");
	}

	public static boolean isMergeRecordPagerType(Type type) {
		return isInstanceOf(type, "MergedRecord.Pager", "urn:co-base.informatica.mdm");
	}

	public static String getCoElementFullName(Type type) {
		// Checks run in the order Root, Lookup, Relationship, Pager, and only the first matching
		// suffix is removed; e.g. a Root type named Person.Root yields Person, and any other type
		// keeps its full name.
		if (isRootType(type)) {
			return type.getName().replace(".Root", "");
		}
		if (isLookUpType(type)) {
			return type.getName().replace(".Lookup", "");
		}
		if (isRelationshipType(type)) {
			return type.getName().replace(".Relationship", "");
		}
		if (isPagerType(type)) {
			return type.getName().replace(".Pager", "");
		}
		return type.getName();
	}

	public static String getCoElementName(Type type) {
		String fullName = getCoElementFullName(type);
		int i = fullName.lastIndexOf('.');
		// Keeps the part after the last dot, e.g. Person.Address gives Address; with no dot, or a
		// dot only at index 0, the full name is returned.
		return i > 0 ? fullName.substring(i + 1) : fullName;
	}

	/**
	 * Depth-first search over the base-type hierarchy that returns true as soon as the type or any
	 * ancestor matches both name and URI.
	 */
	private static boolean isInstanceOf(Type type, String baseTypeName, String baseTypeNs) {
		if (type.getName().equals(baseTypeName) && type.getURI().equals(baseTypeNs)) {
			return true;
		}
		List<Type> baseTypes = type.getBaseTypes();
		for(Type baseType : baseTypes) {
			if (isInstanceOf(baseType, baseTypeName, baseTypeNs)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isCoOrsType(Type type) {
		return type.getURI().equals("urn:co-ors.informatica.mdm");
	}

	/**
	 * A property declared on a Pager type contributes the element name of its item type; otherwise
	 * the property name is added only when the current object is a Child, Root, Lookup or
	 * Relationship, or the property's type is BVT or TRUST. Names go in at index 0 because the
	 * walk climbs from leaf to root, so the list ends up in root-first order.
	 */
	private static void addPropertyCoElementName(Type currentType, Property property, List<String> path) {
		if (isPagerType(property.getContainingType())) {
			path.add(0, getCoElementName(property.getType()));
		} else if (isChildType(currentType)
				    || isRootType(currentType)
				    || isLookUpType(currentType)
				    || isRelationshipType(currentType)
				    || isBvtType(property.getType())
				    || isTrustType(property.getType())
				    ) {
			// add property name
			path.add(0, property.getName());
		}
	}

	public static List<String> getFullTypePath(DataObject current) {
		List<String> path = new ArrayList<>();
		// Stops at the CompositeObjectBase, so the composite object itself adds nothing; a null
		// start gives an empty list.
		while (current != null && !(current instanceof CompositeObjectBase)) {
			Type currentType = current.getType();
			Property containmentProperty = current.getContainmentProperty();
			if (containmentProperty != null) {
				addPropertyCoElementName(currentType, containmentProperty, path);
			}
			current = current.getContainer();
		}
		return path;
	}

	public static List<String> getFullTypePathWithoutWrappers(DataObject current) {
		List<String> path = new ArrayList<>();
		while (current != null && !(current instanceof CompositeObjectBase)) {
			Type currentType = current.getType();
			Property containmentProperty = current.getContainmentProperty();
			if (containmentProperty != null) {
				addPropertyCoElementName(currentType, containmentProperty, path);
			} else if (current instanceof BaseObject) {
				path.add(0, getCoElementName(currentType));
			}
			current = current.getContainer();
		}
		return path;
	}

	public static List<String> getFullTypePath(DataObject current, ChangeSummary changeSummary) {
		List<String> path = new ArrayList<>();
		while (current != null && !(current instanceof CompositeObjectBase)) {
			Type currentType = current.getType();
			Property containmentProperty = current.getContainmentProperty();
			if (containmentProperty == null) {
				// A detached object, such as one deleted in this change, has no containment
				// property, so the change summary's old one is used to keep building the path.
				containmentProperty = changeSummary.getOldContainmentProperty(current);
			}
			if (containmentProperty != null) {
				addPropertyCoElementName(currentType, containmentProperty, path);
			}
			// Climbs through the old container once the current one is gone.
			current = getContainerDataObject(current, changeSummary);
		}
		return path;
	}

	public static String getPathAsString(List<String> path) {
		StringBuilder pathFull = new StringBuilder();
		for(String item : path) {
			pathFull.append(item).append('.');
		}
		// Removes the trailing dot, e.g. [Person, Address] gives Person.Address; the path must be
		// non-empty, since with an empty list deleteCharAt(-1) throws
		// StringIndexOutOfBoundsException.
		pathFull.deleteCharAt(pathFull.length() - 1);
		return pathFull.toString();
	}

	public static Element getElementByFullPath(Repository repository, List<String> path) {
		return repository.getCoElement(getPathAsString(path));
	}

	public static Map<String,String> getXrefSystemFields() {
		loadSystemFields();
		return Collections.unmodifiableMap(XREF_SYSTEM_FIELDS);
	}
	
	public static Map<String,String> getMatchSystemFields() {
		loadSystemFields();
		return Collections.unmodifiableMap(MATCH_SYSTEM_FIELDS);
	}

	public static Map<String,String> getHistorySystemFields() {
		loadSystemFields();
		return Collections.unmodifiableMap(HISTORY_SYSTEM_FIELDS);
	}

	public static Map<String,String> getBoSystemFields() {
		loadSystemFields();
		return Collections.unmodifiableMap(BO_SYSTEM_FIELDS);
	}

	/**
	 * With withKey, returns a live composite view of the system field names plus the name key,
	 * without copying either set.
	 */
	public static Collection<String> getBoSystemFieldNames(boolean withKey) {
		return withKey
				? new CompositeCollection(new Collection[] { getBoSystemFields().keySet(), Collections.singleton("key") })
				: getBoSystemFields().keySet();
	}

	private static void loadSystemFields() {
		// Double-checked locking: the outer test skips the lock once loading is done, and the
		// inner test stops two threads that both passed the outer test from loading twice.
		if (!isLoaded) {
			synchronized (CoSdoTypeHelper.class) {
				if (!isLoaded) {
					doLoadSystemFields();
					// Set only after every map is filled, so readers that see true also see
					// complete maps.
					isLoaded = true;
				}
			}
		}
	}

	private static void doLoadSystemFields() {
		// Loads the base schema into a separate helper context named after this class, so only the
		// base types are needed to read the system properties.
		SDOHelperContext helperContext = new SDOHelperContext(CoSdoTypeHelper.class.getName());
		XmlSchema coBaseSchema = XsdRepositoryLoader.getCoBaseSchema();
		(new XmlSchemaLoader(helperContext)).loadSchema(coBaseSchema);
		CoBaseTypeFactory coBaseTypeFactory = new CoBaseTypeFactory(helperContext, coBaseSchema);
		getSystemFields(BO_SYSTEM_FIELDS, coBaseTypeFactory.getBOType());
		getSystemFields(XREF_SYSTEM_FIELDS, coBaseTypeFactory.getXREFType());
		getSystemFields(HISTORY_SYSTEM_FIELDS, coBaseTypeFactory.getHistoryType());
		getSystemFields(MATCH_SYSTEM_FIELDS, coBaseTypeFactory.getMatchedRecordType());
		// Labels are the English strings of the I18N bundle, or the raw keys when the bundle is
		// missing.
		Function<String, String> localizer = localizer();
		BO_SYSTEM_LABELS.put("rowidObject", localizer.apply("table_adapter_rowid_object"));
		BO_SYSTEM_LABELS.put("creator", localizer.apply("table_adapter_creator"));
		BO_SYSTEM_LABELS.put("createDate", localizer.apply("table_adapter_create_date"));
		BO_SYSTEM_LABELS.put("updatedBy", localizer.apply("table_adapter_updated_by"));
		BO_SYSTEM_LABELS.put("lastUpdateDate", localizer.apply("table_adapter_last_update_date"));
		BO_SYSTEM_LABELS.put("consolidationInd", localizer.apply("sm_bo_adapter_consolidation_ind"));
		BO_SYSTEM_LABELS.put("deletedInd", localizer.apply("table_adapter_deleted_ind"));
		BO_SYSTEM_LABELS.put("deletedBy", localizer.apply("table_adapter_deleted_by"));
		BO_SYSTEM_LABELS.put("deletedDate", localizer.apply("table_adapter_deleted_date"));
		BO_SYSTEM_LABELS.put("lastRowidSystem", localizer.apply("sm_bo_adapter_last_rowid_system"));
		BO_SYSTEM_LABELS.put("dirtyIndicator", localizer.apply("sm_bo_adapter_dirty_ind"));
		BO_SYSTEM_LABELS.put("interactionId", localizer.apply("sm_bo_adapter_interaction_id"));
		BO_SYSTEM_LABELS.put("hubStateInd", localizer.apply("sm_bo_adapter_hub_state_ind"));
		BO_SYSTEM_LABELS.put("cmDirtyInd", localizer.apply("sm_bo_adapter_cm_dirty_ind"));
	}

	private static Function<String, String> localizer() {
		try {
			// If I18N.getInstance throws MissingResourceException, the warning is logged and the
			// fallback function returns each key unchanged.
			final I18N i18N = I18N.getInstance();
			return new Function<String, String>() {
				@Override
				public String apply(String s) {
					return i18N.getEnglishString(s);
				}
			};
		} catch (MissingResourceException e) {
			LOGGER.warn(e.getLocalizedMessage(), e);
			return new Function<String, String>() {
				@Override
				public String apply(String s) {
					return s;
				}
			};
		}
	}

	private static void getSystemFields(Map<String,String> names, Type type) {
		List<Property> properties = type.getDeclaredProperties();
		for(Property property : properties) {
			// Only properties carrying at least one alias count as system fields, and the first
			// alias becomes the map value.
			List aliasNames = property.getAliasNames();
			if (!aliasNames.isEmpty()) {
				names.put(property.getName(), (String)aliasNames.get(0));
			}
		}
	}

	public static DataObject getContainerDataObject(DataObject current, ChangeSummary changeSummary) {
		DataObject parent = current.getContainer();
		if (parent != null) {
			return parent;
		}
		// An object removed from its container has a null container, so the change summary's old
		// container is the fallback, which may itself be null.
		return changeSummary.getOldContainer(current);
	}

	public static boolean isContainerDeleted(DataObject current, ChangeSummary changeSummary) {
		DataObject parent = getContainerDataObject(current, changeSummary);
		// False when neither a current nor an old container exists.
		return parent == null ? false : changeSummary.isDeleted(parent);
	}

	public static Entity getEntity(StepContext stepContext, DataObject sdo, ProjectionCOChecker.RecordType entityType) {
		List<String> path = CoSdoTypeHelper.getFullTypePath(sdo);
		String pathAsString;
		if (path.size() > 0) {
			// For every record type except BO, the last path element is dropped so that the
			// enclosing node's entity is looked up; e.g. [Person, Address] becomes Person, while
			// for BO it stays Person.Address.
			if (!ProjectionCOChecker.RecordType.BO.equals(entityType)) {
				path.remove(path.size() -1);
			}
			pathAsString = path.isEmpty()
					? CoSdoTypeHelper.getCoElementFullName(sdo.getType())
					: CoSdoTypeHelper.getPathAsString(path);
		} else {
			// An object with no path, such as a top-level record, uses its short element name.
			pathAsString = CoSdoTypeHelper.getCoElementName(sdo.getType());
		}
		Entity entity = stepContext.getRepository().getEntityElement(pathAsString);
		// Falls back to the type's full element name when the path-based lookup finds no entity.
		if (entity == null) {
			entity = stepContext.getRepository().getEntityElement(CoSdoTypeHelper.getCoElementFullName(sdo.getType()));
		}
		return entity;
	}

	public static boolean isOne2ManyRelationshipType(MrmRepository repository, DataObject dataObject) {
		// Uses only the short element name as the path; the three-argument form lets callers pass
		// a full path instead.
		List<String> path = Arrays.asList(CoSdoTypeHelper.getCoElementName(dataObject.getType()));
		return isOne2ManyRelationshipType(repository, dataObject, path);
	}

	public static boolean isOne2ManyRelationshipType(MrmRepository repository, DataObject dataObject, List<String> path) {
		if (CoSdoTypeHelper.isRelationshipType(dataObject.getType())) {
			List<String> fromPath = new ArrayList<>(path);
			// Looks up the relationship's from node under the given path; a from node with a null
			// or empty constraint means one-to-many, and any other node or a non-relationship type
			// gives false.
			fromPath.add("from");
			XmlObject<?, ?> node = COUtil.getNode(repository.getCOConfig(), fromPath, true);
			if (node instanceof COFromNode) {
				COFromNode fromNode = (COFromNode) node;
				if (StringUtils.isEmpty(fromNode.getConstraint())) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isLookUp(Repository repository, DataObject be) {
		return isLookUp(repository, be.getType());
	}

	public static boolean isLookUp(Repository repository, Type type) {
		if (isLookUpType(type)) {
			return true;
		} else {
			String path = getCoElementFullName(type);
			// Only the first path segment is checked, e.g. Country.Region asks whether Country is
			// a Lookup element; a name without a dot gives false.
			int indexOfDot = path.indexOf('.');
			if (indexOfDot < 0) {
				return false;
			} else {
				String nodeToCheck = path.substring(0, indexOfDot);
				Element element = repository.getCoElement(nodeToCheck);
				return element instanceof Lookup;
			}
		}
	}

	public static boolean isLookUp(ObjectContainer container, DataObject be) {
		if (isLookUpType(be.getType())) {
			return true;
		} else {
			String path = getCoElementFullName(be.getType());
			int indexOfDot = path.indexOf('.');
			if (indexOfDot < 0) {
				return false;
			} else {
				String nodeToCheck = path.substring(0, indexOfDot);
				// Same rule as the repository form, but the first segment is resolved in the
				// container's configuration and must be a COLookup node.
				XmlObject<?, ?> node = COUtil.getNode(container, nodeToCheck);
				return node instanceof COLookup;
			}
		}
	}
}
