package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.sql.RangeFunctionColumn;
import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Element;
import com.valmeto.mdm.cs.server.invoker.Field;
import com.valmeto.mdm.cs.server.invoker.Filter;
import com.valmeto.mdm.cs.server.invoker.Reference;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.SdoTypes;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.QuanotroUID;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.server.invoker.ViewRoot;
import com.valmeto.mdm.cs.steps.getrelated.LookupEnricher;
import com.valmeto.mdm.cs.util.FieldFiltersHelperBase;
import com.valmeto.mdm.sdo.co.base.KeysAndOverrides;
import com.valmeto.mdm.sdo.co.base.MergedRecord;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.EffectivePeriod;
import com.valmeto.mdm.sdo.cs.base.GBID;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.common.xml.sdo.SDOFactory;
import com.quanotro.common.xml.sdo.SDOUtils;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.util.IdGenerator;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.XrefKey;
import com.quanotro.sif.message.mrm.PromotePendingXrefsRequest;
import com.quanotro.sif.message.mrm.SearchQueryRequest;
import com.quanotro.sif.message.mrm.SearchRequestBase;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

public class StepHelper {

	public static final String HIST_EVENT_ID_DATE = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	public static final String ROWID_OBJECT = "ROWID_OBJECT"; //$NON-NLS-1$
	public static final String PAGER = "Pager";
	public static final String PAGER_POSTFIX = "." + PAGER;
	//for name segment of UID
	public static final int COLUMN_NAME_POISTION_IN_UID = 1;
	private static final CoFilterSortParser SORT_PARSER = new CoFilterSortParser();
	private static final Logger LOGGER = Logger.getLogger(StepHelper.class);

	/**
	 * Find field by column uid
	 * @param simple
	 * @param columnUid
	 * @return
	 */
	public static Field getFieldByColumnUid(Simple simple, QuanotroUID columnUid) {
		for (Field field : simple.getFields()) {
			if (field.getColumn().equals(columnUid)) {
				return field;
			}

		}
		return null;
	}

	/**
	 * Find field by name
	 * @param simple
	 * @param name
	 * @return
	 */
	public static Field getFieldByName(Simple simple, String name) {
		for (Field field : simple.getFields()) {
			if (field.getName().equals(name)) {
				return field;
			}

		}
		return null;
	}

	/**
	 * Validate.notEmpty rejects a null or empty name. The first path segment is the BE root name.
	 */
	public static String getBeRootNameFromRelationshipType(String fullName) {
		Validate.notEmpty(fullName);
		String[] segments = COUtil.pathSegments(fullName.trim());
		return segments[0];
	}

	/**
	 * Find name of "rowid object field"
	 * @param simple
	 */
	public static String getRowIdFieldName(Simple simple) throws StepException {
		// If request specified a record in terms of the database,
		// then find an ROWID_OBJECT field.
		return getFieldByColumn(simple, ROWID_OBJECT).getName();
	}

	/**
	 * Find field by column
	 * @param simple
	 * @param column - ROWID_OBJECT
	 * @throws StepException
	 */
	public static Field getFieldByColumn(Simple simple, String column) throws StepException {
		// Returns the first field mapped to the column. Throws SIP-50118 when the column has no
		// field.
		for (Field field : getFieldsByColumn(simple, column)) {
			return field;
		}
		throw new StepException("SIP-50118", new Object[]{column, simple.getFullName()});
	}

	/**
	 * Plain fields are checked before single-valued references.
	 */
	public static String getFieldOrReferenceNameByColumn(Simple simple, String column) throws StepException {
		for (Field field : getFieldsByColumn(simple, column)) {
			return field.getName();
		}

		for (Reference foreignKey : getReferenceOnesByColumn(simple, column)) {
			return foreignKey.getName();
		}

		throw new StepException("SIP-50118", new Object[]{column, simple.getFullName()});
	}

	public static Iterable<Reference> getReferenceOnesByColumn(Simple simple, String column) {
		// The column UID is built from the hub object name and the column name, and fields are
		// compared to it by UID name.
		String columnUid = new QuanotroUID(QuanotroObjectType.COLUMN,
		QuanotroObjectType.makeQuanotroObjectName(simple.getHubObject().getUid().getName(), column)).getName();

		Collection<Reference> references = new ArrayList<>();
		if ((simple instanceof Composite)) {
			Composite co = (Composite) simple;
			for (Constrained child : co.getChildren()) {
				if ((child.getChildColumn().getName().equals(columnUid)) && (!child.isMany()) &&
				((child instanceof Reference))) {
					references.add((Reference) child);
				}

			}

		}

		return references;
	}

	/**
	 * Find fields by column
	 * @param simple
	 * @param column - ROWID_OBJECT
	 */
	public static Iterable<Field> getFieldsByColumn(Simple simple, String column) {
		String columnUid = new QuanotroUID(QuanotroObjectType.COLUMN,
			QuanotroObjectType.makeQuanotroObjectName(simple.getHubObject().getUid().getName(), column)).getName();

		Collection<Field> fields = new ArrayList<>();
		for (Field field : simple.getFields()) {
			if (field.getColumn().getName().equals(columnUid)) {
				fields.add(field);
			}
		}

		return fields;
	}

	/**
	 * Get rowid from data object
	 * @param simple
	 * @param changedDataObject
	 */
	public static String getRowidObjectValue(Simple simple, DataObject changedDataObject) {
		return (String)getFieldValueByColumn(simple, changedDataObject, ROWID_OBJECT);
	}

	/**
	 * Get field value by column
	 * @param simple
	 * @param changedDataObject
	 * @param columnName
	 * @return field value
	 */
	public static Object getFieldValueByColumn(Simple simple, DataObject changedDataObject, String columnName) {
		Iterable<Field> fields = getFieldsByColumn(simple, columnName);

		// Only the first field mapped to the column is read.
		if (fields.iterator().hasNext()) {
			Field field = fields.iterator().next();
			if (field != null) {
				return changedDataObject.get(field.getName());
			}
		}

		return null;
	}

	/**
	 * Returns the ROWID_OBJECT value for the current object.
	 * For an object under edit returns Key.rowid: Key is
	 * an optional element of the object and rowid is an optional
	 * element of Key; For an object in search results rowidObject
	 * is returned.
	 *
	 * @param sdo a data object
	 * @return the rowid value or null if does not exist
	 */
	public static String getRowidObject (DataObject sdo) {
		if ( sdo == null ) {
			return null;
		}

		String rowid;

		// Pull rowidObject element from from the top level
		rowid = sdo.getString("rowidObject");
		if (StringUtils.isNotEmpty(rowid)) {
			return rowid.trim();
		}

		// Pull Key.rowid
		Key key = (Key)sdo.getDataObject("key");
		if ( key != null && StringUtils.isNotEmpty(key.getRowid())) {
			return key.getRowid().trim();
		}

		return null;
	}

	/**
	 * Returns the ROWID_OBJECT value for the current object.
	 * For an object under edit returns Key.rowid: Key is
	 * an optional element of the object and rowid is an optional
	 * element of Key; For an object in search results rowidObject
	 * is returned.
	 *
	 * @param sdo the xbean object whose rowid is obtained
	 * @return the rowid value wrapped inside an Optional
	 */
	public static Optional<String> getOptionalRowidObject(DataObject sdo) {
		if( sdo == null ) {
			return Optional.empty();
		}
		final String rowidObject = getRowidObject(sdo);
		return Optional.ofNullable(rowidObject);
	}

	/**
	 * Parses string representation of CS Key object and returns Key instance
	 *
	 * @param repository {@link Repository} instance
	 * @param keyText string representation of key
	 * @return Key instance
	 */
	public static Key parseKey(Repository repository, String keyText) {
		DataFactory dataFactory = repository.getHelperContext().getDataFactory();
		return parseKey(new SDOFactory(dataFactory), keyText);
	}

	/**
	 * Parses string representation of CS Key object and returns Key instance
	 *
	 * @param sdoFactory {@link SDOFactory} instance
	 * @param keyText string representation of key
	 * @return Key instance
	 */
	public static Key parseKey(SDOFactory sdoFactory, String keyText) {
		// Parses three key formats. With no colon the whole text is a rowid, for example "123".
		// With one colon it is system and source key, for example "SYS:SRC1". With a second colon
		// the tail is comma-separated field:value GBID pairs, for example "SYS:f1:a,f2:b", which
		// gives GBIDs f1=a and f2=b.
		Key key = sdoFactory.create(Key.class);
		int colonIndex = keyText.indexOf(':');
		// system:source or system:GBID:GBID_field1:val1,GBID_field2:val2... or ROWID
		if (colonIndex >= 0) {
			// The system name is trimmed to null, so " :X" stores no system name. The source key
			// and GBID parts are not trimmed.
			key.setSystemName(StringUtils.trimToNull(keyText.substring(0, colonIndex)));

			// system:source or system:field1:val1,field2:val2...
			String tail = keyText.substring(colonIndex + 1);
			if (tail.contains(":")) { // system:GBID:GBID_field1:val1,GBID_field2:val2...
				List<GBID> gbids = new ArrayList<>();
				String[] pairs = tail.split(",");
				for (String pair : pairs) {
					// Each pair must contain a colon, otherwise split[1] throws
					// ArrayIndexOutOfBoundsException. Any text after a second colon in a pair is
					// dropped.
					String[] split = pair.split(":");
					GBID gbid = sdoFactory.create(GBID.class);
					gbid.setField(split[0]);
					gbid.setValue(split[1]);
					gbids.add(gbid);
				}
				key.setGbid(gbids);
			} else { // system:source
				key.setSourceKey(tail);
			}
		} else { // ROWID
			key.setRowid(keyText);
		}

		return key;
	}

	/**
	 * Make a deep copy of the data object
	 * @param stepContext {@link StepContext}
	 * @param sdo data object
	 * @return copy
	 */
	public static DataObject copy(StepContext stepContext, DataObject sdo) {
		return stepContext.getRepository().getHelperContext().getCopyHelper().copy(sdo);
	}

	/**
	 * Return empty {@link KeysAndOverrides} instance
	 * @param stepContext {@link StepContext}
	 * @return empty {@link KeysAndOverrides}
	 */
	public static KeysAndOverrides createEmptyKeysAndOverrides(StepContext stepContext) {
		SdoTypes coBaseTypes = stepContext.getRepository().getCoBaseTypes();
		return (KeysAndOverrides) coBaseTypes.createObject("KeysAndOverrides");
	}

	/**
	 * Create {@link BusinessEntityKey} instance from passed {@link Key}
	 * @param stepContext {@link StepContext}
	 * @param beName {@link BusinessEntityKey#getName()}
	 * @param key {@link BusinessEntityKey#getKey()}
	 * @return {@link BusinessEntityKey}
	 */
	public static BusinessEntityKey createBEKey(StepContext stepContext, String beName, Key key) {
		SdoTypes csBaseTypes = stepContext.getRepository().getCsBaseTypes();
		BusinessEntityKey beKey = (BusinessEntityKey) csBaseTypes.createObject("BusinessEntityKey");
		beKey.setKey(key);
		beKey.setName(beName);
		return beKey;
	}

	public static List<Key> buildKeys(final StepContext stepContext, Set<String> sources) {
		return FluentIterable.from(sources).transform(new Function<String, Key>() {

			@Override
			public Key apply(String rowid) {
				return createKey(stepContext, rowid, null, null); // initialize to null for systemName & sourceKey, only rowid is passed in
			}
		}).toList();
	}

	/**
	 * Create {@link Key} instance
	 * @param stepContext {@link StepContext}
	 * @param rowId {@link Key#getRowid()}
	 * @param systemName {@link Key#getSystemName()}
	 * @param sourceKey {@link Key#getSourceKey()}
	 * @return {@link Key}
	 */
	public static Key createKey(StepContext stepContext, String rowId, String systemName, String sourceKey) {
		return createKey(stepContext, rowId, systemName, sourceKey, null);
	}

	/**
	 * Blank values are left unset rather than set to empty strings. System name and source key are
	 * set together or not at all.
	 */
	public static Key createKey(StepContext stepContext, String rowId, String systemName, String sourceKey, String rowIdXref) {
		SdoTypes csBaseTypes = stepContext.getRepository().getCsBaseTypes();
		Key key = (Key) csBaseTypes.createObject("Key");
		if (StringUtils.isNotBlank(rowId)) {
			key.setRowid(rowId);
		}
		if (StringUtils.isNotBlank(rowIdXref)) {
			key.setRowidXref(rowIdXref);
		}
		if (StringUtils.isNotBlank(systemName) && StringUtils.isNotBlank(sourceKey)) {
			key.setSystemName(systemName);
			key.setSourceKey(sourceKey);
		}
		return key;
	}

	/**
	 * Every key must carry a rowid. Duplicate rowids collapse in the returned set.
	 */
	public static Set<String> getRowidsFromKeys(Collection<Key> keys) {
		return FluentIterable.from(keys).transform(new Function<Key, String>() {
			@Override
			public String apply(Key input) {
				if (StringUtils.isEmpty(input.getRowid())) {
					throw new IllegalArgumentException("ROWID_OBJECT is not provided!");
				}

				return input.getRowid();
			}
		}).toSet();
	}

	/**
	 * Create {@link Key} instance
	 *
	 * @param stepContext  {@link StepContext}
	 * @param recordKey {@link RecordKey}
	 * @return {@link Key}
	 */
	public static Key createKey(StepContext stepContext, RecordKey recordKey) {
		String rowId = recordKey.getRowid();
		String systemName = recordKey.getSystemName();
		String sourceKey = recordKey.getSourceKey();
		return createKey(stepContext, rowId, systemName, sourceKey);
	}

	public static Key createKey(StepContext stepContext, Key key) {
		return createKey(stepContext, key.getRowid(), key.getSystemName(), key.getSourceKey(), key.getRowidXref());
	}

	/**
	 * Create {@link Key} instance with passed {@link Key#getRowid()}, all other fields omitted
	 * @param stepContext {@link StepContext}
	 * @param rowId {@link Key#getRowid()}, null is not allowed
	 * @return {@link Key}
	 */
	public static Key createKey(StepContext stepContext, String rowId) {
		return createKey(stepContext, rowId, null, null, null); // we intentionally pass in null for systemName and sourceKey
	}

	public static MergedRecord createMergedRecord(StepContext stepContext, String rowId) {
		Validate.notNull(stepContext);
		Validate.notEmpty(rowId);

		MergedRecord mRecord = (MergedRecord) stepContext.getRepository()
			.getHelperContext()
			.getDataFactory()
			.create(MergedRecord.class);

		mRecord.setKey(createKey(stepContext, rowId));
		return mRecord;
	}

	/**
	 * A key is usable when it has a rowid or both a system name and a source key. A null key
	 * counts as empty.
	 */
	public static boolean isEmptyKey(Key key) {
		if (key == null) {
			return true;
		}

		// for a key to be valid, we must have rowid or system:sourceKey
		String rowId = key.getRowid();
		String systemName = key.getSystemName();
		String sourceKey = key.getSourceKey();

		return StringUtils.isBlank(rowId) && (StringUtils.isBlank(systemName) || StringUtils.isBlank(sourceKey));
	}

	static RecordKey createRecordKey(String rowidObject) {
		return createRecordKey(rowidObject, null, null, null, null );
	}

	/**
	 * A rowid is copied only when it is non-blank. System and source key are copied only as a
	 * pair, when both are non-blank.
	 */
	private static RecordKey createRecordKey( String rowId, String systemName, String sourceKey, List<GBID> gbids, Simple gbidOwner ) {
		RecordKey recordKey = new RecordKey();
		if (StringUtils.isNotBlank(rowId)) {
			recordKey.setRowid(rowId);
		}

		if (StringUtils.isNotBlank(systemName) && StringUtils.isNotBlank(sourceKey)) {
			recordKey.setSystemName(systemName);
			recordKey.setSourceKey(sourceKey);
		}

		// With GBIDs present the system name is set even when the source key is blank. Each GBID
		// field name is turned into its column UID through the owning CO, so gbidOwner is
		// required.
		if( gbids != null && ! gbids.isEmpty() ) {
			recordKey.setSystemName(StringUtils.trimToNull(systemName));

			if( gbidOwner == null ) {
				throw new IllegalArgumentException("Can't resolve GBID without CO.");
			}

			List<com.quanotro.sif.message.GBID> sifGBIDs = new ArrayList<>();
			for (GBID gbid : gbids) {
				com.quanotro.sif.message.GBID sifGBID = new com.quanotro.sif.message.GBID();
				// Convert field name to column UID
				Field field = findField(gbidOwner, gbid.getField());
				sifGBID.setColumnUid(field.getColumn().toString());
				sifGBID.setValue(gbid.getValue());
				sifGBIDs.add(sifGBID);
			}
			recordKey.setGBIDs(sifGBIDs);
		}
		return recordKey;
	}

	static Field findField(Simple simple, String fieldName) {
		for (Field field : simple.getFields()) {
			if (fieldName.equals(field.getName())) {
				return field;
			}
		}

		throw new IllegalArgumentException("Can't find CO field " + fieldName + " in " + simple.getName());
	}

	/**
	 * Creates full {@link RecordKey} instance - rowid, sourceKey and systemName
	 *
	 * @param key source key object
	 * @return {@link RecordKey}
	 */
	public static RecordKey createRecordKey(Key key) {
		return createRecordKey(key, null);
	}

	public static RecordKey createRecordKey(Key key, Simple simple) {
		RecordKey recordKey = createRecordKey(key.getRowid(), key.getSystemName(), key.getSourceKey(), key.getGbid(), simple);
		recordKey.setRowidXref(key.getRowidXref());
		return recordKey;
	}

	public static void populateRowidOfRecordKeyIfMissing(
		StepContext stepContext, Composite composite,
		RecordKey recordKey) throws StepException {
		if (StringUtils.isBlank(recordKey.getRowid())) {
			String orsId = stepContext.getOrsId();
			String boName = composite.getHubObject().getUid().getName();
			String rowidObject = findRowidObject(orsId, boName, recordKey);
			recordKey.setRowid(rowidObject);
		}
	}

	/**
	 * When a rowid XREF is present, the system name is re-resolved from the XREF row and overrides
	 * the name on the key. When it is absent, system and source key are used only if both are
	 * non-blank.
	 */
	public static XrefKey createXrefKeyUsingRowidXref(Key key, StepContext stepContext, String boTableName) throws StepException {
		String rowidXref = key.getRowidXref();
		String systemName = key.getSystemName();
		String sourceKey = key.getSourceKey();

		XrefKey recordKey = new XrefKey();
		if (StringUtils.isNotBlank(rowidXref)) {
			String rowidSystem = getRowidSourceSystemByRowidXref(rowidXref, stepContext, boTableName);
			recordKey.setRowidXref(rowidXref);
			recordKey.setSystemName(getRepository(stepContext).findSystemById(rowidSystem).getSystem().getName());
			recordKey.setSourceKey(sourceKey);
		}
		else if (StringUtils.isNotBlank(systemName) && StringUtils.isNotBlank(sourceKey)) {
			recordKey.setSystemName(systemName);
			recordKey.setSourceKey(sourceKey);
		}
		return recordKey;
	}

	/**
	 * The key's object rowid is placed into the XrefKey's rowidXref slot.
	 */
	public static XrefKey createXrefKeyUsingRowid(Key key) throws StepException {
		String rowidId = key.getRowid();
		String systemName = key.getSystemName();
		String sourceKey = key.getSourceKey();

		XrefKey recordKey = new XrefKey();
		if (StringUtils.isNotBlank(rowidId)) {
			recordKey.setRowidXref(rowidId);
		}
		if (StringUtils.isNotBlank(systemName) && StringUtils.isNotBlank(sourceKey)) {
			recordKey.setSystemName(systemName);
			recordKey.setSourceKey(sourceKey);
		}

		return recordKey;
	}

	/**
	 * Creates new SIF {@link com.quanotro.sif.message.Field field} using {@link Field#getFilter() filter}
	 * from CO schema
	 * @param field schema field
	 * @param value new value
	 * @return SIF field
	 */
	public static com.quanotro.sif.message.Field createField(Field field, Object value) throws StepException {
		if (!FieldFiltersHelperBase.isFilterPassed(field, value)) {
			Filter filter = field.getFilter();
			throw new StepException("SIP-50113", new String[] { String.valueOf(value), filter.getOperator().toString(), filter.getValues().toString() });
		}
		// The SIF field is named by the column-name segment of the column UID. A value rejected by
		// the field's filter throws SIP-50113.
		return new com.quanotro.sif.message.Field(field.getColumn().getNameSegment(COLUMN_NAME_POISTION_IN_UID), value);
	}
	/**
	 * Builds path to dataObject
	 * @param dataObject - dataObject we want to create path to
	 * @return path to dataObject
	 */
	public static String buildPath(DataObject dataObject) {
		StringBuilder fieldPath = new StringBuilder();
		addPathSegment(fieldPath, dataObject);
		return fieldPath.toString().replaceAll("\\.item\\[", "\\["); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Builds path to dataObject
	 * @param path - StringBuilder we want to add segment to
	 * @param dataObject - dataObject we want to add
	 */
	private static void addPathSegment(StringBuilder path, DataObject dataObject) {
		// Walks up the containers until it reaches the root or a composite-object base type,
		// prefixing "name." or "name[i]." at each level. For a many-valued property the index
		// comes from the container's "item" list. buildPath then rewrites ".item[" to "[", so
		// "addresses.item[2]." becomes "addresses[2].".
		Property containmentProperty = dataObject.getContainmentProperty();
		if (containmentProperty == null) {
			return;
		}
		if (CoSdoTypeHelper.isCompositeObjectBase(containmentProperty.getType())) {
			return;
		}
		path.insert(0, "."); //$NON-NLS-1$

		DataObject container = dataObject.getContainer();

		// The index lookup returns -1 when the object is not present in the container's "item"
		// list.
		if (container != null && containmentProperty.isMany()) {
			List<DataObject> items = container.getList("item"); //$NON-NLS-1$
			int i = items.indexOf(dataObject);
			path.insert(0, "[" + i + "]"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		path.insert(0, containmentProperty.getName());
		addPathSegment(path, container);
	}

	/**
	 * For 1:M relationships (2-level foreign keys)
	 * - object of 1-side (level 1) should not exist at all,
	 * so we just skip level 2 for non-existing objects of level 1
	 * @param stepContext {@link StepContext}
	 * @param parentDataObject - new data object
	 * @param parentRecord - new data record
	 * @param constrainedChild - schema info related to consrained child of 1-side
	 *
	 * @return true - is null relationship 1:M, false - other cases
	 */
	public static boolean isNonExistingO2MRelationship(StepContext stepContext, DataObject parentDataObject, Record parentRecord, Constrained constrainedChild) {
		boolean result = false;

		// null value for lookup field is OK if it's a M:1 (1 side null means no relationship)
		// but not 1:M, we can skip the loading of the child side
		if (CoSdoTypeHelper.isOne2ManyRelationshipType(stepContext.getMrmRepository(), parentDataObject)) {
			String childColumn = constrainedChild.getChildColumn().getNameSegment(COLUMN_NAME_POISTION_IN_UID);
			com.quanotro.sif.message.Field field = parentRecord.getField(childColumn);
			if (field != null && field.getValue() == null) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Adds foreign key fields as one children
	 * @param stepContext {@link StepContext}
	 * @param dataObject - new data object
	 * @param composite - parent CO schema
	 * @param record - new data record
	 */
	public static void addForeignKeysAsOneChildren(StepContext stepContext, DataObject dataObject, Composite composite, Record record) {
		// for each constrained link get FK value and create corresponding datapobject
		Collection<Constrained> children = composite.getChildren();
		for (Constrained constrained : children) {
			addForeignKeyAsOneChild(stepContext, dataObject, record, constrained);
		}
	}

	/**
	 * Adds foreign key fields as one children
	 * @param stepContext {@link StepContext}
	 * @param parentDataObject - new data object
	 * @param parentRecord - new data record
	 * @param constrainedChild - schema info related to consrained child
	 */
	static void addForeignKeyAsOneChild(StepContext stepContext,
		DataObject parentDataObject, Record parentRecord,
		Constrained constrainedChild) {

		// Only single-valued children are handled. Many-valued children are skipped.
		if (!constrainedChild.isMany()) {
			// get column names from composite schema
			String childColumn = constrainedChild.getChildColumn().getNameSegment(COLUMN_NAME_POISTION_IN_UID);
			String parentColumn = constrainedChild.getParentColumn().getNameSegment(COLUMN_NAME_POISTION_IN_UID);

			// checks if column exists in the record
			com.quanotro.sif.message.Field field = parentRecord.getField(childColumn);
			// When the record lacks the FK column entirely, the child is left untouched. When the
			// column is present but null, the child is unset.
			if (field != null) {
				// get foreign key value
				if (field.getValue() != null) {
					// check if such data object exists with the same key value, if yes- do nothing
					DataObject childObject = parentDataObject.getDataObject(constrainedChild.getName());
					Field childField = findFieldByColumn(constrainedChild.getChild(), parentColumn);
					// A new child object replaces the existing one only when the FK value differs.
					// Lookup enrichment runs in both cases.
					if ((childField != null) && ((childObject == null) || !field.getValue().equals(childObject.get(childField.getName())))) {
						// if not exists, create a data object
						DataObject createDataObject = stepContext.getRepository().getCoOrsTypes().createObject(constrainedChild.getChild().getXmlType().getLocalPart());
						createDataObject.set(childField.getName(), field.getValue());
						parentDataObject.setDataObject(constrainedChild.getName(), createDataObject);
					}
					LookupEnricher.enrichObject(stepContext, parentDataObject, parentRecord, constrainedChild);
				} else {
					parentDataObject.unset(constrainedChild.getName());
				}
			}
		}
	}

	/**
	 * Get Field by column name
	 * @param simple
	 * @param columnName - Field
	 */
	static Field findFieldByColumn(Simple simple, String columnName) {
		for (Field field : simple.getFields()) {
			if (columnName.equals(field.getColumn().getNameSegment(COLUMN_NAME_POISTION_IN_UID))) {
				return field;
			}
		}
		return null;
	}

	public static MrmRepository getMrmRepository(Repository repository) throws StepException {
		return repository.getMrmRepository();
	}

	public static boolean isFieldChanged(Repository repository, DataObject dataObject, String fieldName) {
		//checks if field was set for newly created records, which do not enter setters and have no change summary
		if (dataObject.isSet(fieldName) && SDOUtils.isCreated(dataObject)) {
			return true;
		} else {
			return isFieldUpdated(repository, dataObject, fieldName);
		}
	}

	/**
	 * Check if field is changed (has an old value in the change summary)
	 * @param repository {@link Repository}
	 * @param dataObject - data object
	 * @param fieldName - changed field
	 *
	 * @return true if field is changed, otherwise false
	 */
	private static boolean isFieldUpdated(Repository repository, DataObject dataObject, String fieldName) {
		ChangeSummary changeSummary = dataObject.getChangeSummary();
		List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dataObject);
		for (ChangeSummary.Setting oldValue : oldValues) {
			Property property = oldValue.getProperty();
			Type propertyType = property.getType();

			boolean isSimpleType = propertyType.isDataType();
			boolean isLookUp = CoSdoTypeHelper.isLookUp(repository, propertyType);

			// Only changes to simple data types and lookups count. Changes to containment children
			// are ignored.
			if (!isSimpleType && !isLookUp) {
				continue;
			}

			if (!fieldName.equals(property.getName())) {
				continue;
			}

			return true;
		}
		return false;
	}

	/**
	 * Returns list of fields and their order as defined by CO filter.
	 * Parses sort criteria of filter,
	 * checks this criteria is applicable for db,
	 * return list of fields with their specified sort directions.
	 *
	 * @param coFilterNode - parsed filter
	 * @param simple
	 * @param systemFields
	 * @return list of column and their order
	 */
	public static Map<String, RangeFunctionColumn.SortOrder> getDbSort(CoFilterNode coFilterNode, Simple simple, Map<String, String> systemFields) {
		return SORT_PARSER.getOrderByDb(coFilterNode, simple, systemFields);
	}

	/**
	 * Adds sorting set in filter to query request
	 *
	 * @param stepContext {@link StepContext}
	 * @param searchRequestBase
	 * @param coFilterNode
	 * @param simple
	 */
	public static void addSorting(StepContext stepContext, SearchRequestBase searchRequestBase, CoFilterNode coFilterNode, Simple simple) {
		CoFilterSortParser.SortCriteria orderByDb = SORT_PARSER.getOrderByDb(stepContext, coFilterNode, simple);
		if (orderByDb.isEmpty()) {
			return;
		}

		// Join UIDs are passed only to SearchQueryRequest. The sort string format depends on
		// whether joins are supported.
		boolean joinUidsSuppoerted = searchRequestBase instanceof SearchQueryRequest;
		if (joinUidsSuppoerted) {
			SearchQueryRequest searchQueryRequest = ((SearchQueryRequest) searchRequestBase);
			searchQueryRequest.getJoinUids().addAll(orderByDb.joinUids());
		}

		searchRequestBase.setSortCriteria(orderByDb.orderByAsString(joinUidsSuppoerted));
	}

	/**
	 * Change CO query filter criteria to
	 *
	 * Returns corresponding database filter string.
	 * Database filter can be used in WHERE clause as is.
	 *
	 * @param filter - filter string
	 * @param simple - entity or table
	 * @return
	 */
	public static String getDbDataFilterString(String filter, Simple simple, StepContext stepContext, TableType type, boolean caseInsensitive) throws StepException {
		return new CoFilterDataFilterParserImpl(stepContext).setCaseInsensitive(caseInsensitive).setTableType(type).setUseBinds(false).parse(filter, simple).getSql();
	}

	public static String getDbDataFilterString(String filter, Simple simple, StepContext stepContext, TableType type, String alias, boolean caseInsensitive)
		throws StepException {
		return new CoFilterDataFilterParserImpl(stepContext).setCaseInsensitive(caseInsensitive).setTableType(type).setAlias(alias).setUseBinds(false).parse(filter,
			simple).getSql();
	}

	/**
	 * Translate data (business columns) query filter criteria using only
	 * column, compare (for example, GE, EQ ) and scalar value, and add to search query
	 *
	 * @param searchQueryRequest {@link SearchQueryRequest}
	 * @param filter - filter string
	 * @param simple - entity or table
	 * @param stepContext {@link StepContext}
	 * @throws StepException
	 */
	public static void addDbDataFilter(SearchRequestBase searchQueryRequest, String filter, Simple simple, StepContext stepContext, boolean caseInsensitive)
		throws StepException {
		if (StringUtils.isNotBlank(filter)) {
			String dataFilter = getDbDataFilterString(filter, simple, stepContext, TableType.BASE_OBJECT, caseInsensitive);
			if (StringUtils.isNotBlank(dataFilter)) {
				String existedFilter = searchQueryRequest.getFilterCriteria();
				// A new filter is ANDed onto any existing criteria, with both parts in
				// parentheses so their OR terms do not leak out.
				String newFilter = StringUtils.isBlank(existedFilter) ? dataFilter : "(" + existedFilter + ") AND (" + dataFilter + ") ";
				searchQueryRequest.setFilterCriteria(newFilter);
			}
		}
	}

	public static MrmRepository getRepository(StepContext stepContext) throws StepException {
		return stepContext.getMrmRepository();
	}

	/**
	 * Translate data (business columns) query filter criteria using only
	 * column, compare (for example, GE, EQ ) and scalar value, and add to search query
	 * with bind parameters
	 *
	 * @param searchQueryRequest {@link SearchQueryRequest}
	 * @param filter - filter string
	 * @param simple - entity or table
	 * @param stepContext {@link StepContext}
	 * @throws StepException
	 */
	public static void addDbDataFilterWithBinds(SearchRequestBase searchQueryRequest, String filter, Simple simple, StepContext stepContext, boolean caseInsensitive)
		throws StepException {
		if (StringUtils.isNotBlank(filter)) {
			// The record states requested by the query are handed to the parser so the generated
			// SQL can reflect them.
			Set<HubStateIndicator> recordStates = new HashSet<>();
			if (searchQueryRequest instanceof SearchQueryRequest) {
				ArrayList recordStates2 = ((SearchQueryRequest) searchQueryRequest).getRecordStates();
				if (recordStates2 != null) {
					recordStates.addAll(recordStates2);
				}
			}
			SqlWithBinds dataFilter = new CoFilterDataFilterParserImpl(stepContext).setCaseInsensitive(caseInsensitive).setUseBinds(true).setHubStateIndicators(
				recordStates).parse(filter, simple);
			if (StringUtils.isNotBlank(dataFilter.getSql())) {
				String existedFilter = searchQueryRequest.getFilterCriteria();
				String newFilter = StringUtils.isBlank(existedFilter) ? dataFilter.getSql() : "(" + existedFilter + ") AND (" + dataFilter.getSql() + ") ";
				searchQueryRequest.setFilterCriteria(newFilter);
				// Bind values are appended in the same order as their placeholders in the SQL
				// appended here.
				searchQueryRequest.getFilterParameters().addAll(dataFilter.getBinds());
			}
		}
	}

	/**
	 * Return map of filter nodes, which key is name(name of column) and value is list
	 * of nodes with this name
	 *
	 * @param object
	 * @return
	 */
	public static Map<String, List<CoFilterNode>> toMap(CoFilterNode object ) {
		Map<String, List<CoFilterNode>> map = new HashMap<>();
		if( object != null ) {
			for (CoFilterNode o : (List<CoFilterNode>) object.getObject()) {
				List<CoFilterNode> filterNodes = map.get(o.getName());
				if (filterNodes == null) {
					filterNodes = new ArrayList<>();
					map.put(o.getName(), filterNodes);
				}
				filterNodes.add(o);
			}
		}
		return map;
	}

	/**
	 * Returns database representation of CO for passed DO.
	 *
	 * @param repository CO repository
	 * @param sdo data object representing CO object
	 *
	 * @return element of corresponding type or null in case this DO does not represent any database element
	 */
	public static Simple getSimple(Repository repository, DataObject sdo) {
		Element element = getElement(repository, sdo);
		if (element instanceof Reference) {
			return ((Reference) element).getReferenced();
		}
		return (Simple) element;
	}

	/**
	 * Extracts schema ({@link Element}) object from {@code object} SDO.
	 *
	 * @param repository CO repository
	 * @param sdo data object representing CO object
	 *
	 * @return corresponding schema object
	 */
	public static Element getElement(Repository repository, DataObject sdo) {
		List<String> path = CoSdoTypeHelper.getFullTypePath(sdo);
		return CoSdoTypeHelper.getElementByFullPath(repository, path);
	}

	/**
	 * Returns database representation of CO for passed fullPath.
	 *
	 * @param repository CO repository
	 * @param fullPath the full path of the BE root
	 *
	 * @return element of corresponding type or null in case this string path does not represent any database element
	 */
	public static Simple getSimple(Repository repository, String fullPath) {
		Element element = repository.getCoElement(fullPath);
		if (element instanceof Reference) {
			return ((Reference) element).getReferenced();
		}
		return (Simple) element;
	}

	/**
	 * Returns database representation of CO or View for passed BO or View name.
	 *
	 * @param repository CO repository
	 * @param path BO or View name represented by path
	 *
	 * @return element of corresponding type or null in case this string path does not represent any database element
	 */
	public static Optional<Simple> getSimpleBeOrView(Repository repository, List<String> path) {
		// A path of a single segment falls back to a view name and resolves to the view's CO root.
		String pathAsStr = CoSdoTypeHelper.getPathAsString(path);
		Simple simple = getSimple(repository, pathAsStr);
		// if BO was not found as name, try to find for the View
		if (simple == null && path.size() == 1) {
			ViewRoot viewRoot = (ViewRoot) repository.getViewElement(path.get(0));
			if (viewRoot != null) {
				simple = getSimple(repository, viewRoot.getCoRootName());
			}
		}
		return Optional.ofNullable(simple);
	}

	/**
	 * Returns the CoRoot based on the passed Be name or View name, returns optional instead of throwing exception
	 * if the Be name or View name cannot be passed.
	 *
	 * @param repository
	 * @param beName
	 *
	 * @return the CoRoot
	 */
	public static Optional<CoRoot> resolveBeNameSafe(Repository repository, String beName) throws StepException {
		// A name that is neither a BE nor a view gives an empty Optional. Casts fail if the
		// element has another type.
		CoRoot coRoot = (CoRoot)repository.getCoElement(beName);
		// if BO was not found as name, try to find for the View
		if (coRoot == null) {
			final ViewRoot viewRoot = (ViewRoot) repository.getViewElement(beName);
			if (viewRoot != null) {
				coRoot = (CoRoot)repository.getCoElement(viewRoot.getCoRootName());
			}
		}
		return Optional.ofNullable(coRoot);
	}

	/**
	 * Returns the CoRoot based on the passed Be name or View name
	 *
	 * @param repository
	 * @param beName
	 *
	 * @return the CoRoot
	 */
	public static CoRoot resolveBeName(Repository repository, String beName) throws StepException {
		return resolveBeNameSafe(repository, beName) //
			.orElseThrow(() -> new StepException("SIP-50131", new Object[] { beName }));
	}

	/**
	 * Return true if filter is default
	 *
	 * @param coFilter
	 * @return
	 */
	public static boolean isDefault(CoFilter coFilter) {
		// The default filter has no child nodes and depth 0.
		CoFilterNode rootNode = coFilter.getObject();
		return rootNode.getObject().isEmpty() && rootNode.getDepth() == 0;
	}

	public static MrmBaseObject getMrmBaseObject(StepContext stepContext, Composite composite) throws StepException {
		MrmRepository repository = getRepository(stepContext);
		return repository.findBaseObjectByName(composite.getHubObject().getUid().getName());
	}

	public static String findRowidObject(String orsId, String boName, RecordKey recordKey) throws StepException {
		try {
			ReposDatabase reposDatabase = ReposDatabase.getDatabase(orsId, false);
			ConnectionData connectionData = reposDatabase.getConnection();
			ReposTable reposTable = ReposTable.getTableByName(connectionData, boName);
			return RequestProcessorAdaptor.getRowid(connectionData, null, reposTable, recordKey);
		} catch (Exception e) {
			throw new StepException(e);
		}
	}

	/**
	 * Returns true if the element represents base object
	 * @param element
	 * @return
	 */
	public static boolean isCoRoot(Simple element) {
		return element instanceof CoRoot;
	}

	/**
	 * Resolves ROWID_OBJECT for a record key, in this order: the rowid already on the key, then an
	 * XREF lookup by ROWID_XREF, then an XREF lookup by source key and system. Database errors are
	 * logged and yield null, and so does a key with none of these set.
	 */
	public static String getRowidObjectByRecordKey(StepContext stepContext,String boTableName, RecordKey recordKey) {
		if (StringUtils.isNotBlank(recordKey.getRowid())) {
			return recordKey.getRowid();
		}
		Object rowid = null;
		// The XREF table name is the base-object table name plus the XREF suffix, and it is
		// concatenated into the SQL text. Only the values are passed as binds.
		String xrefTableName = boTableName + TableType.XREF.getTableSuffix();
		try {
			ConnectionData connectionData =
				ReposDatabase.getDatabaseById(stepContext.getOrsId(), false).getConnection();
			try (Connection connection=connectionData.getDatabaseConnection()) {
				if (StringUtils.isNotBlank(recordKey.getRowidXref())) {
					rowid =
						SqlHelper.selectFirstValue(connection, "SELECT ROWID_OBJECT RID FROM " + xrefTableName + " "
							+ "WHERE ROWID_XREF = ?", recordKey.getRowidXref());
				} else if (StringUtils.isNotBlank(recordKey.getSourceKey())
					&& StringUtils.isNotBlank(recordKey.getSystemName())) {
					String rowidSystem =
						MetaDataUtils.getSystemRowidBySystemName(stepContext.getMrmRepository(),
							recordKey.getSystemName());
					// MIN picks one deterministic base-object rowid when several XREF rows share
					// the same source key and system.
					rowid =
						SqlHelper.selectFirstValue(connection, "SELECT MIN(ROWID_OBJECT) RID FROM " + xrefTableName + " "
							+ "WHERE PKEY_SRC_OBJECT = ? " + "AND ROWID_SYSTEM = ? ",
							recordKey.getSourceKey(), rowidSystem);
				}

			}
		} catch (SQLException | DataAccessException | ReposException e) {
			LOGGER.warn(e.getLocalizedMessage(), e);
			rowid = null;
		}
		return rowid == null ? null : rowid.toString();
	}

	/**
	 *	 Creates SIF request for promotion of pending HXref record
	 * @param interactionId - interactionId of change request operation
	 * @param uid - key value, which identifies HxRef record
	 * @param recordKey - keyinfo (rowid and system)
	 * @return SIF request
	 */
	public static QuanotroRequest createPromoteSifRequest(String interactionId, String uid, RecordKey recordKey) {
		PromotePendingXrefsRequest sifRequest = new PromotePendingXrefsRequest();
		sifRequest.setInteractionId(interactionId);
		sifRequest.setQuanotroObjectUid(uid);
		sifRequest.setRecordKey(recordKey);
		return sifRequest;
	}

	/**
	 * Takes ROWID_SYSTEM from the first XREF row whose ROWID_XREF matches. SQL and data-access
	 * errors are only logged here, so the method then dereferences a null result, as it also does
	 * when no row matches.
	 */
	public static String getRowidSourceSystemByRowidXref(String rowidXref, StepContext stepContext, String boTableName) {
		Object rowidSystem = null;
		String xrefTableName = boTableName + TableType.XREF.getTableSuffix();
		try {
			ConnectionData connectionData =
				ReposDatabase.getDatabaseById(stepContext.getOrsId(), false).getConnection();
			try (Connection connection=connectionData.getDatabaseConnection()) {
				rowidSystem =
					SqlHelper.selectFirstValue(connection, "SELECT ROWID_SYSTEM FROM " + xrefTableName + " "
						+ "WHERE ROWID_XREF = ?", rowidXref);
			}
		} catch (SQLException | DataAccessException | ReposException e) {
			LOGGER.warn(e.getLocalizedMessage(), e);
		}

		return rowidSystem.toString();
	}

	public static long builInteractionId(StepContext stepContext) throws StepException {
		try {
			ConnectionData connectionData =
				ReposDatabase.getDatabase(stepContext.getOrsId(), false).getConnection();
			return IdGenerator.getInstance().nextId(connectionData);
		} catch (ReposException e) {
			throw new StepException(e);
		}
	}

	/**
	 * A rowidObject on the SDO overrides the rowid from its key. The key is rebuilt as a new Key,
	 * so the SDO's own key object is not changed.
	 */
	public static Key getKey(StepContext stepContext, DataObject sdo) {
		Key fromSdo = (Key) sdo.getDataObject("key");
		if (fromSdo == null) {
			fromSdo = stepContext.getRepository().getCsBaseTypes().create(Key.class);
		}
		Key key = createKey(stepContext,fromSdo);
		String rowid = sdo.getString("rowidObject");
		if (StringUtils.isNotBlank(rowid)) {
			key.setRowid(rowid);
		}
		return key;
	}

    /**
     * A null period, or a period with neither start nor end date, is unbounded. A period with only
     * one date set is not.
     */
    public static boolean infinitePeriod(EffectivePeriod effectivePeriod) {
        return effectivePeriod == null
                ||
                (effectivePeriod.getEndDate() == null && effectivePeriod.getStartDate() == null);
    }

    private StepHelper() {
	}
}
