/*
 * Static helpers translate between SDO data objects and SIF Records for a merge preview. They add
 * BVT lineage and MERGE children to a result object, turn override data objects into Records, and
 * walk a parent-to-child relations table to rebuild paths and merge-origin chains. An instance
 * holds a StepContext and runs previewData. previewData builds a RequestToMerge and runs two
 * traversals over it in a fixed order. It then swaps the merged root node into the caller's filter
 * and reads the business entity through ReadCOHelper with a PreviewMergeRecordProvider.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.google.common.collect.Table;
import com.valmeto.mdm.cs.securityfilter.validator.sql.SecurityFilterSqlValidator;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.CompositeImpl;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Element;
import com.valmeto.mdm.cs.server.invoker.Field;
import com.valmeto.mdm.cs.server.invoker.Reference;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.SimpleImpl;
import com.valmeto.mdm.cs.server.invoker.QuanotroUID;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BoStorage;
import com.valmeto.mdm.cs.steps.IRecordStorage;
import com.valmeto.mdm.cs.steps.ReadCOHelper;
import com.valmeto.mdm.cs.steps.ReadCOParams;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.xref.BusinessEntityPathBuilder;
import com.valmeto.mdm.sdo.co.base.MergedRecord;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityPath;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

public class PreviewHelper {

	/**
	 * Rowid that marks a record with no stored rowid yet; isNewPending tests for it, and
	 * addMergeChildForBE attaches no merge origin to a target carrying it.
	 */
	public static final String NEW_PENDING_ROWID_OBJECT = "#pendingId";
	private static final String ROWID_OBJECT = "ROWID_OBJECT";
	private static final Logger LOGGER = Logger.getLogger(PreviewHelper.class);
	/**
	 * getRecordFromDataObject removes these names from the columns it collected, so a Record whose
	 * only entry is ROWID_OBJECT is treated as having no overrides and null is returned.
	 */
	private static final Set<String> REQUIRED_SYSTEM_FIELDS_FOR_OVVIRRIDE = Collections.unmodifiableSet(new HashSet<String>() {
		private static final long serialVersionUID = 1L;
		{ add(ROWID_OBJECT); }});

	public static boolean isNewPending(String rowidObject) {
		return NEW_PENDING_ROWID_OBJECT.equals(rowidObject);
	}

	public static String getKey(Simple simple) {
		// The upper-cased name is joined to the hub object's UID, so a Simple named "Party" gives
		// "PARTY:" followed by that UID.
		return simple.getName().toUpperCase() + ":" + simple.getHubObject().getUid().toString();
	}

	public static String getElementKey(Element element) {
		return element.getFullName();
	}

	/**
	 * Creates a "BVT" child on sdo and fills it for every non-system field and every single-valued
	 * Reference child. It returns the sdo that was passed in, not the BVT object.
	 */
	public static DataObject addBvtForBE(Simple model, Record record, DataObject sdo) {
		DataObject bvt = sdo.createDataObject("BVT");
		for (Field field : model.getFields()) {
			if (!field.isSystem()) {
				addBvtForField(record, bvt, field.getColumn(), field.getName());
			}
		}

		if (model instanceof Composite) {
			for (Constrained child : ((Composite)model).getChildren()) {
				if (child instanceof Reference) {
					Reference ref = (Reference) child;

					if (!ref.isMany()) {
						addBvtForField(record, bvt, ref.getChildColumn(), ref.getName());
					}
				}
			}
		}

		return sdo;
	}

	private static void addBvtForField(
			Record record,
			DataObject bvt,
			QuanotroUID column,
			String fieldName) {
		// The Record is searched by the column UID's name segment 1; an absent field, or one that
		// is not a BeBvtField, adds nothing to the BVT.
		com.quanotro.sif.message.Field field = record.getField(column.getNameSegment(1));

		if (field != null && (field instanceof BeBvtField)) {
			BeBvtField bvtField = (BeBvtField) field;
			Key key = (Key) bvt.createDataObject(fieldName);
			key.setSystemName(bvtField.getSystemName());
			key.setSourceKey(bvtField.getSourceKey());
			key.setRowidXref(bvtField.getRowidLineage());

			String rowidObject = bvtField.getRowidObject();
			// An empty or null rowid on the BVT field falls back to the record's own ROWID_OBJECT,
			// so the record must then carry that field.
			key.setRowid(StringUtils.isNotEmpty(rowidObject) ? rowidObject : record.getField(ROWID_OBJECT).getStringValue());
		}
	}

	public static DataObject addMergeChildForBE(StepContext stepContext, IRecordStorage storage, DataObject sdo, boolean addMergeOrigin) {
		// The cast means the storage must be a BoStorage; the target rowid is trimmed before it is
		// compared with the trimmed source keys.
		BoStorage boStorage = (BoStorage)storage;
		String targetRowidObject = storage.getBoRecord().getField(ROWID_OBJECT).getStringValue().trim();
		return addMergeChildForBE(stepContext, targetRowidObject, boStorage.getSourcesToTarget(), boStorage.getMergeOrigin(), sdo, addMergeOrigin);
	}

	/**
	 * Sets MERGE.source from the target's entry in sources, then adds one MergedRecord item for
	 * each other source rowid. For example, target "10" with sources {"10":"A","11":"B"} gives
	 * source "A" and a single item keyed by rowid 11 with source "B". mergeOrigin is read only
	 * when addMergeOrigin is true.
	 */
	static DataObject addMergeChildForBE(StepContext stepContext, String targetRowidObject, Map<String, String> sources, Map<String, List<ParentRowAndChildIdsHolder>> mergeOrigin, DataObject sdo, boolean addMergeOrigin) {
		DataObject merge = sdo.createDataObject("MERGE");
		merge.setString("source", sources.get(targetRowidObject.trim()));

		if (addMergeOrigin && !NEW_PENDING_ROWID_OBJECT.equals(targetRowidObject)) {
			addMergeOrigin(stepContext, targetRowidObject, mergeOrigin, merge);
		}

		List<MergedRecord> items = merge.getList(CoSdoTypeHelper.getItemsProperty(merge.getType()));

		for (Map.Entry<String, String> entry : sources.entrySet()) {
			String rowid = entry.getKey().trim();

			if (!targetRowidObject.equals(rowid)) {
				MergedRecord mRecord = (MergedRecord)stepContext.getRepository().getHelperContext().getDataFactory().create(MergedRecord.class);
				Key key = StepHelper.createKey(stepContext, RecordKey.rowid(rowid));
				mRecord.setKey(key);
				mRecord.setSource(entry.getValue());
				items.add(mRecord);

				if (addMergeOrigin) {
					addMergeOrigin(stepContext, rowid, mergeOrigin, (DataObject) mRecord);
				}
			}
		}

		return sdo;
	}

	/**
	 * Looks up the holder list stored for the rowid and turns it into a BusinessEntityPath set as
	 * MERGE_ORIGIN on the given object, which is either the MERGE child or one MergedRecord.
	 */
	private static void addMergeOrigin(StepContext stepContext, String rowidObject, Map<String, List<ParentRowAndChildIdsHolder>> mergeOriginSources, DataObject merge) {
		List<ParentRowAndChildIdsHolder> mergeOrigin = mergeOriginSources.get(rowidObject);
		BusinessEntityPath bePath = new BusinessEntityPathBuilder(stepContext)
				.createBusinessEntityPath(mergeOrigin);
		merge.setDataObject("MERGE_ORIGIN", (DataObject) bePath);
	}

	public static DataObject addMergeChildForBE(StepContext stepContext, String targetRowidObject, Map<String, String> sources, DataObject sdo) {
		// Passes a null merge-origin map together with false, so the map is never read.
		return addMergeChildForBE(stepContext, targetRowidObject, sources, null, sdo, false);
	}

	/**
	 * Only properties that are set on the beName child of overrides replace values on sdo; unset
	 * ones leave sdo unchanged. overrides must contain that child.
	 */
	public static void overrideProperties(String beName, DataObject sdo, DataObject overrides) {
		DataObject rootOverrides = overrides.getDataObject(beName);

		for (Property property : (List<Property>) sdo.getInstanceProperties()) {
			if (rootOverrides.isSet(property)) {
				sdo.set(property, rootOverrides.get(property));
			}
		}
	}

	/**
	 * Drops the last segment of a CO path: segments [Person, Address] give the joined form of
	 * [Person]. A single-segment or empty path has no parent and gives null.
	 */
	public static String getParentName(String name) {
		String[] path = COUtil.splitCoPath(name);

		if (path.length <= 1) {
			return null;
		}

		List<String> parent = new ArrayList<>(Arrays.asList(path));
		parent.remove(parent.size() - 1);

		return CoSdoTypeHelper.getPathAsString(parent);
	}

	/**
	 * Builds a Record from every set property of overrides, keyed by column name segment 1. It
	 * returns null when nothing beyond ROWID_OBJECT was collected.
	 */
	public static Record getRecordFromDataObject(Simple simple, DataObject overrides) throws StepException {
		Record record = new Record();
		Set<String> names = new HashSet<>();
		Map<String, Constrained> oneRefs = simple instanceof Composite ? getReferenceOneKeyFields((Composite)simple) : Collections.<String, Constrained> emptyMap();

		for (Property p : (List<Property>) overrides.getInstanceProperties()) {
			if (!overrides.isSet(p)) {
				continue;
			}

			String propertyName = p.getName();
			Constrained ref = oneRefs.get(propertyName);

			// A contained object under a single-valued child name is reduced to one value. That
			// value is the refSdo field whose column is the reference's parent column, stored
			// under the reference's child column. Null values are dropped here.
			if (p.isContainment() && ref != null) {
				DataObject refSdo = overrides.getDataObject(p);

				if (refSdo == null) {
					continue;
				}

				Field childField = StepHelper.getFieldByColumnUid(ref.getChild(), ref.getParentColumn());
				addValueToRecord(record, oneRefs.get(propertyName).getChildColumn().getNameSegment(1), refSdo.get(childField.getName()), names, false);
			}

			// Plain single-valued properties are matched to fields by name; names with no field
			// are ignored.
			if (!p.isContainment() && !p.isMany()) {
				Field field = StepHelper.getFieldByName(simple, propertyName);

				if (field != null) {
					String fieldName = field.getColumn().getNameSegment(1);
					// isSet(p) is always true at this point because unset properties were skipped
					// above, so an explicit null is still written to the Record.
					addValueToRecord(record, fieldName, overrides.get(p), names, overrides.isSet(p));
				}
			}
		}

		names.removeAll(REQUIRED_SYSTEM_FIELDS_FOR_OVVIRRIDE);

		return names.isEmpty() ? null : record;
	}

	/**
	 * Maps the name of each non-many child to that child; any Constrained qualifies, not only
	 * Reference. A repeated name keeps the later child.
	 */
	public static Map<String, Constrained> getReferenceOneKeyFields(Composite composite) {
		Map<String, Constrained> refs = new HashMap<>();

		for (Constrained child : composite.getChildren()) {
			if (!child.isMany()) {
				refs.put(child.getName(), child);
			}
		}

		return refs;
	}

	/**
	 * Mirror of getReferenceOneKeyFields that keeps only the children whose isMany is true.
	 */
	public static Map<String, Constrained> getOne2ManyKeyFields(Composite composite) {
		Map<String, Constrained> refs = new HashMap<>();

		for (Constrained child : composite.getChildren()) {
			if (child.isMany()) {
				refs.put(child.getName(), child);
			}
		}

		return refs;
	}

	private static void addValueToRecord(Record record, String fieldName, Object value, Collection<String> names, boolean saveNull) {
		// Nothing is added when the column name is null, or when the value is null and saveNull is
		// false; names records each column that was added.
		if (fieldName != null && (value != null || saveNull)) {
			record.getFields().add(new com.quanotro.sif.message.Field(fieldName, value));
			names.add(fieldName);
		}
	}

	/**
	 * Makes a Record tagged with the hub object's UID. In it, each set, single-valued BVT property
	 * becomes a column whose value is the "rowid" of the Key stored under that property. It
	 * returns null when no property maps to a column.
	 */
	public static Record getBvtRecordFromOverrides(Simple simple, DataObject bvt) throws StepException {
		Record record = new Record();
		record.setQuanotroObjectUid(simple.getHubObject().getUid().toString());

		Map<QuanotroUID, Property> overrides = new HashMap<>();
		Map<String, Constrained> children = Collections.emptyMap();

		if (simple instanceof Composite) {
			children = new HashMap<>();

			for (Constrained constrained : ((Composite)simple).getChildren()) {
				children.put(constrained.getName(), constrained);
			}
		}

		for (Property property : (List<Property>) bvt.getInstanceProperties()) {
			if (property.isMany() || !bvt.isSet(property)) {
				continue;
			}

			// A field of that name takes priority; otherwise only a single-valued Reference child
			// supplies a column. Because the map is keyed by column, two properties on one column
			// leave only the later one.
			Field field = StepHelper.getFieldByName(simple, property.getName());

			if (field != null) {
				overrides.put(field.getColumn(), property);
			} else if (children.containsKey(property.getName())) {
				Constrained child = children.get(property.getName());

				if ((child instanceof Reference) && !child.isMany()) {
					overrides.put(child.getChildColumn(), property);
				}
			}
		}

		for (Map.Entry<QuanotroUID, Property> entry : overrides.entrySet()) {
			String fieldName = entry.getKey().getNameSegment(1);
			// Each mapped property must hold a data object with a "rowid" property, as the Key
			// built by addBvtForField does.
			Object fieldValue = bvt.getDataObject(entry.getValue()).get("rowid");
			record.getFields().add(new com.quanotro.sif.message.Field(fieldName, fieldValue));
		}

		return overrides.isEmpty() ? null : record;
	}

	/**
	 * relations is indexed by parent path and child path, and each cell maps a parent rowid to the
	 * holder listing its child ids. A root path gives "/Name/rowid". Otherwise, for every parent
	 * whose child ids contain the rowid, the parent's own path is prefixed recursively. For
	 * example, Person 3 owning Address 7 gives "/Person/3/Address/7". With no matching parent the
	 * result is just "/Address/7".
	 */
	public static String getFullPathSource(String beFullPath, String rowidObject, Table<String, String, Map<String, ParentRowAndChildIdsHolder>> relations) {
		String parentName = getParentName(beFullPath);

		if (parentName == null) {
			return "/" + beFullPath + "/" + rowidObject;
		}

		String[] path = COUtil.splitCoPath(beFullPath);
		String childName = path[path.length - 1];
		String response = "/" + childName + "/" + rowidObject;
		Map<String, ParentRowAndChildIdsHolder> childrenToParents = relations.get(parentName, beFullPath);

		if (childrenToParents != null) {
			for (Map.Entry<String, ParentRowAndChildIdsHolder> entry : childrenToParents.entrySet()) {
				if (entry.getValue().getChildIds().contains(rowidObject)) {
					response = getFullPathSource(parentName, entry.getKey(), relations) + response;
				}
			}
		}

		return response;
	}

	/**
	 * Collects holders from the top ancestor down to the direct parent. Each matching parent's
	 * holder is appended, and the recursive result for that parent is inserted at the front. A
	 * root path gives an empty list.
	 */
	public static List<ParentRowAndChildIdsHolder> getMergeOrigin(String beFullPath, String rowidObject, Table<String, String, Map<String, ParentRowAndChildIdsHolder>> relations) {
		String parentName = getParentName(beFullPath);

		if (parentName == null) {
			return Collections.emptyList();
		}

		List<ParentRowAndChildIdsHolder> response = new ArrayList<>();
		Map<String, ParentRowAndChildIdsHolder> childrenToParents = relations.get(parentName, beFullPath);

		if (childrenToParents != null) {
			for (Map.Entry<String, ParentRowAndChildIdsHolder> entry : childrenToParents.entrySet()) {
				if (entry.getValue().getChildIds().contains(rowidObject)) {
					response.add(entry.getValue());
					List<ParentRowAndChildIdsHolder> buffer = getMergeOrigin(parentName, entry.getKey(), relations);
					response.addAll(0, buffer);
				}
			}
		}

		return response;
	}

	private final StepContext stepContext;
	private Date effectiveDate;

	public PreviewHelper(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	public DataObject previewData(String interactionId, Date effectiveDate, BusinessEntityKey beKey, KeysAndOverridesHolder keysAndOverrides,
			CoRoot coRoot, CoFilter coFilter, boolean readSystemFields) throws StepException {

		// The filter's current object is read here, before setObject replaces it with the merged
		// root node.
		RequestToMerge mergedData = buildMergedData(keysAndOverrides, beKey, coFilter.getObject());
		// Pending merges are validated before attachment overrides are applied; both run before
		// the root node is taken and read.
		mergedData.traverse(coRoot, new PendingMergeValidator(stepContext, interactionId));
		mergedData.traverse(coRoot, new AttachmentOverrideProcessor(stepContext, false));
		CoFilterNode rootNode = mergedData.getRootNode();

		// This changes the caller's CoFilter object.
		coFilter.setObject(rootNode);

		ReadCOParams params = new ReadCOParams(coFilter);

		if (effectiveDate != null) {
			params.setEffectiveDate(effectiveDate);
		}

		// The largest page size lets every matching child record come back in one page.
		params.setDefaultPageSize(Integer.MAX_VALUE);

		PreviewMergeRecordProvider provider = new PreviewMergeRecordProvider(stepContext, params, interactionId)
			.setMerged(mergedData).setSecurityFilterSqlValidator(new SecurityFilterSqlValidator(stepContext, coRoot, true));
		ReadCOHelper readCOHelper = new ReadCOHelper();
		readCOHelper.setReadCOParams(params);
		// A null parent makes the root node the top of the resulting object tree.
		DataObject rootObject = readCOHelper.convertFilterToCo(stepContext, readSystemFields, rootNode, null/*parent = null*/, provider);

		return rootObject;
	}

	public RequestToMerge buildMergedData(KeysAndOverridesHolder keysAndOverrides, BusinessEntityKey beKey, CoFilterNode rootNode) throws StepException {
		// A StepException is logged and rethrown unchanged.
		try {
			return new MergedDataBuilder(stepContext)
				.setRootNode(rootNode)
				.build(keysAndOverrides, beKey);
		} catch (StepException e) {
			LOGGER.error(e.getLocalizedMessage(), e);
			throw e;
		}
	}

	public Date getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(Date effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	/**
	 * Validate.notNull throws IllegalArgumentException for null arguments. The casts require
	 * CompositeImpl and SimpleImpl instances.
	 */
	public static String getConstaint(Composite composite, Simple child) {
		Validate.notNull(composite);
		Validate.notNull(child);

		return getConstaint((COComposite<?, ?>)((CompositeImpl)composite).getDelegate(),
				((SimpleImpl)child).getDelegate());
	}

	public static String getConstaint(COComposite<?, ?> composite, XmlObject<?, ?> child) {
		Validate.notNull(composite);
		Validate.notNull(child);

		// The constraint is looked up from composite to child first. If that finds none, a
		// one-reference child supplies its own constraint; otherwise the child is cast to a
		// composite and asked about the parent. The result can still be null.
		String constraint = composite.getConstraintForChild(child);

		if (constraint == null) {
			if (child instanceof COReferenceOne) {
				return ((COReferenceOne)child).getConstraint();
			} else {
				constraint = ((COComposite<?, ?>)child).getConstraintForChild(composite);
			}
		}

		return constraint;
	}

	public static String getSourceSystemNameByRowid(StepContext stepContext, String rowid) throws StepException {
		return getSourceSystemNameByRowid(StepHelper.getRepository(stepContext), rowid);
	}

	public static String getSourceSystemNameByRowid(MrmRepository mrmRepository, String rowid) {
		// Resolves the rowid to a system in the repository and returns that system's name.
		return mrmRepository.findSystemById(rowid).getSystem().getName();
	}

	public static String getJoinColumnForXref(String boJoinColumn) {
		// ROWID_OBJECT maps to ROWID_XREF; any other column name is returned as given.
		return ROWID_OBJECT.equals(boJoinColumn) ? "ROWID_XREF" : boJoinColumn;
	}
}
