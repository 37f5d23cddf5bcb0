/*
 * Builds hub delete and put requests, and the record keys they target, from the SDO data objects
 * of a composite object. It also resolves rowid and foreign-key values by reading or searching the
 * hub. A record key starts from the data object's Key and rowidObject, and old values from a
 * ChangeSummary then override it, so a delete targets the identity the record had before the
 * change. Put requests are shaped by the hub object's state and version settings, with timeline
 * data taken from a TimelineRequest. Foreign-key lookups use values already on the related node
 * first, and call the hub only as a fallback.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.util.database.DataType;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.CoRootImpl;
import com.valmeto.mdm.cs.server.invoker.FieldImpl;
import com.valmeto.mdm.cs.server.invoker.Filter;
import com.valmeto.mdm.cs.server.invoker.Sif;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.QuanotroUID;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.CoFilterDataFilterParserHelper;
import com.valmeto.mdm.cs.util.FieldFiltersHelperBase;
import com.valmeto.mdm.cs.util.ForeignKey;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.EffectivePeriod;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.versioning.TimelineAction;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.CORelationshipNode;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.ForeignKeyField;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.XrefKey;
import com.quanotro.sif.message.mrm.DeleteRequest;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.message.mrm.SearchQueryRequest;
import com.quanotro.sif.message.mrm.SearchQueryResponse;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class WriteCOHelper
{
	/**
	 * Property name matched against ChangeSummary old-value settings to recover the rowid a record
	 * had before it was changed.
	 */
	public static final String ROWID_OBJECT_PROPERTY_NAME = "rowidObject";

	public static enum Actions
	{
		CREATE,
		UPDATE,
		DELETE,
		DISASSOCIATE,
		NOTHING,
		ENFORCE_WINNER,
		MERGE,
		MATCH;

	}

	/**
	 * The key comes from the change-summary-aware getRecordKey, so a changed rowid or source key
	 * still addresses the record as it was; exactly one key is sent per request.
	 */
	public static DeleteRequest createDeleteRequest(ChangeSummary changeSummary, DataObject changedDataObject, Simple simple, String systemName,
			EffectivePeriod effectivePeriod) throws StepException
	{
		final DeleteRequest deleteRequest = new DeleteRequest();
		final RecordKey recordKey = getRecordKey(simple, changedDataObject, systemName, changeSummary);
		List<RecordKey> recordKeys = new ArrayList<RecordKey>();
		recordKeys.add(recordKey);
		deleteRequest.setRecordKeys(recordKeys);
		deleteRequest.setDeleteBORecord(true);
		deleteRequest.setQuanotroObjectUid(simple.getHubObject().getUid().toString());

		return deleteRequest;
	}

	/**
	 * Starts from the data object's "key" property with systemName as default, then replaces the
	 * rowid with the rowidObject value when that is not blank, e.g. Key rowid "A" and rowidObject
	 * "B" give rowid "B".
	 */
	public static RecordKey getRecordKey(Simple simple, DataObject changedDataObject, String systemName)
	{
		final RecordKey recordKey = getRecordKey((Key) changedDataObject.get("key"), systemName);
		String rowidObject = StepHelper.getRowidObjectValue(simple, changedDataObject);
		if (!StringUtils.isBlank(rowidObject))
			recordKey.setRowid(rowidObject);
		return recordKey;
	}

	/**
	 * Same as the three-argument overload, then overrides it with old values from the change
	 * summary; a null summary leaves the key unchanged.
	 */
	public static RecordKey getRecordKey(Simple simple, DataObject changedDataObject, String systemName, ChangeSummary changeSummary)
	{
		final RecordKey recordKey = getRecordKey(simple, changedDataObject, systemName);
		if (changeSummary != null)
		{
			List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(changedDataObject);
			for (ChangeSummary.Setting changeSetting : oldValues)
			{
				Property property = changeSetting.getProperty();
				Object value = changeSetting.getValue();
				if (ROWID_OBJECT_PROPERTY_NAME.equals(property.getName()))
				{
					// ObjectUtils.toString returns the current rowid when the old value is null,
					// so a rowidObject that was previously unset does not clear the rowid.
					recordKey.setRowid(ObjectUtils.toString(value, recordKey.getRowid()));
				}
				// An old Key value restores the prior source key and system name, but only the
				// parts that were non-null.
				if (value instanceof Key)
				{
					Key key = (Key) value;
					String sourceKey = key.getSourceKey();
					if (sourceKey != null)
						recordKey.setSourceKey(sourceKey);
					String keySystemName = key.getSystemName();
					if (keySystemName != null)
						recordKey.setSystemName(keySystemName);
				}
			}

		}
		return recordKey;
	}

	/**
	 * The systemName argument is only a default that a non-null Key system name replaces; a null
	 * key yields a key holding just the system name. Rowid is copied when non-null even if blank,
	 * while rowidXref is copied only when non-blank.
	 */
	public static RecordKey getRecordKey(Key key, String systemName)
	{
		final RecordKey recordKey = new RecordKey();
		recordKey.setSystemName(systemName);
		if (key != null)
		{
			String sourceKey = key.getSourceKey();
			if (sourceKey != null)
				recordKey.setSourceKey(sourceKey);
			String sysName = key.getSystemName();
			if (sysName != null)
				recordKey.setSystemName(sysName);
			String rowid = key.getRowid();
			if (rowid != null)
				recordKey.setRowid(rowid);
			String rowidXref = key.getRowidXref();
			if (StringUtils.isNotBlank(rowidXref))
				recordKey.setRowidXref(rowidXref);

		}
		return recordKey;
	}

	/**
	 * The column name is segment 1 of the uid. XrefKey values become foreign-key fields, and the
	 * effective period is written into the passed XrefKey itself, so the caller's object is
	 * changed.
	 */
	public static Field createField(QuanotroUID uid, Object value, EffectivePeriod effectivePeriod)
	{
		if (value instanceof XrefKey)
		{
			if (effectivePeriod != null)
			{
				((XrefKey) value).setPeriodStartDate(effectivePeriod.getStartDate());
				((XrefKey) value).setPeriodEndDate(effectivePeriod.getEndDate());
			}
			return new ForeignKeyField(uid.getNameSegment(1), null, (XrefKey) value);
		}
		return new Field(uid.getNameSegment(1), value);
	}

	/**
	 * Rejects values that fail the field's filter with SIP-50113, reporting the value, the
	 * operator and the configured values; otherwise names the field by its column.
	 */
	public static Field createField(com.valmeto.mdm.cs.server.invoker.Field field, Object value) throws StepException
	{
		if (!FieldFiltersHelperBase.isFilterPassed(field, value))
		{
			final Filter filter = field.getFilter();
			throw new StepException("SIP-50113", new String[] { String.valueOf(value),
					filter.getOperator().toString(),
					filter.getValues().toString() });
		}
		else
		{
			return new Field(getFieldColumn(field), value);
		}
	}

	public static String getFieldColumn(com.valmeto.mdm.cs.server.invoker.Field field)
	{
		return field.getColumn().getNameSegment(1);
	}

	/**
	 * Gives a default only for an IN filter with exactly one value, e.g. IN ["A"] returns "A". IN
	 * ["A","B"] throws SIP-50114, and a missing or non-IN filter returns null. Date-typed fields
	 * have the single value parsed as a DATE.
	 */
	public static Object getValueFromFilter(com.valmeto.mdm.cs.server.invoker.Field field) throws StepException
	{
		final Filter filter = field.getFilter();
		if (filter != null)
		{
			final Filter.Operator operator = filter.getOperator();
			if (operator == Filter.Operator.IN)
			{
				final Collection<String> configuredValues = filter.getValues();
				if (configuredValues.size() == 1)
				{
					final String defaultValue = configuredValues.iterator().next();

					if (field instanceof FieldImpl && "Date".equals(((FieldImpl) field).getCoField().getType()))
					{
						try
						{
							return CoFilterDataFilterParserHelper.parseDate(defaultValue, DataType.DATE);
						}
						catch (SipParseException e)
						{
							throw new StepException(e);
						}
					}
					return defaultValue;
				}
				else
					throw new StepException("SIP-50114", new String[] { configuredValues.toString() });
			}
		}

		return null;
	}

	/**
	 * For version-enabled objects timelineRequest must be non-null, because its period is read
	 * unconditionally. New records always use the add_newPeriod action. Existing records take the
	 * reference date, and the request's action when one is given.
	 */
	public static PutRequest createPutRequest(RecordKey recordKey, Record record, Simple simple, boolean newBo,
			TimelineRequest timelineRequest)
	{
		final PutRequest putRequest = new PutRequest();
		putRequest.setRecordKey(recordKey);

		// For objects that are not state-enabled, drop an unset or active ("1") HUB_STATE_IND.
		if (!simple.getHubObject().isStateEnabled())
		{
			final Field hubStateIndField = record.getField("HUB_STATE_IND");
			if (hubStateIndField != null)
			{
				final String hubStateIndValue = hubStateIndField.getStringValue();
				if ((hubStateIndValue == null) || hubStateIndValue.equals("1"))
				{
					record.removeField("HUB_STATE_IND");
				}
			}
		}

		putRequest.setRecord(record);
		record.setQuanotroObjectUid(simple.getHubObject().getUid().toString());

		// A new record without a source key asks the hub to generate one.
		if (newBo && StringUtils.isBlank(recordKey.getSourceKey()))
			putRequest.setGenerateSourceKey(true);

		if (simple.getHubObject().isVersionEnabled())
		{
			final EffectivePeriod effectivePeriod = timelineRequest.getEffectivePeriod();
			if (effectivePeriod != null)
			{
				putRequest.setPeriodStartDate(effectivePeriod.getStartDate());
				putRequest.setPeriodEndDate(effectivePeriod.getEndDate());
			}

			if (newBo)
			{
				putRequest.setTimeLineAction(TimelineAction.add_newPeriod);
			}
			else
			{
				putRequest.setPeriodReferenceDate(timelineRequest.getPeriodReferenceDate());
				TimelineAction timelineAction = timelineRequest.getTimelineAction();
				if (timelineAction != null)
				{
					putRequest.setTimeLineAction(timelineAction.getValue());
				}

			}

		}

		return putRequest;
	}

	/**
	 * Returns null when no record is read; otherwise the named column's value from the record.
	 */
	public Object getValueForColumnByGetApi(StepContext stepContext, RecordKey recordKey, Simple refSimple, String columnName) throws StepException
	{
		final Record record = getRecordByGetApi(stepContext, recordKey, refSimple);
		return record == null ? null : record.getField(columnName).getValue();
	}

	/**
	 * Skips the hub call and returns null for keys that cannot identify a record. The filter
	 * admits active, pending and deleted records, so soft-deleted rows are still found.
	 */
	public Record getRecordByGetApi(StepContext stepContext, RecordKey recordKey, Simple refSimple) throws StepException
	{

		if (isEmpty(recordKey))
			return null;

		RecordProvider recordProvider = getRecordProvider(stepContext);
		CoFilterNode coFilterNode = CoFilterHelper.createEmptyFilter(stepContext.getRepository(),
				refSimple.getName());
		coFilterNode.setRecordState(Arrays.asList(HubStateIndicator.ACTIVE.getName(), HubStateIndicator.PENDING.getName(), HubStateIndicator.DELETED
				.getName()));
		return recordProvider.readOne(recordKey, refSimple, coFilterNode, false).getBoRecord();
	}

	/**
	 * A key is usable with a non-blank rowid, or else with both a system name and a source key;
	 * e.g. blank rowid, system "SYS" and source key "" counts as empty.
	 */
	private static boolean isEmpty(RecordKey recordKey)
	{
		if (recordKey == null)
			return true;

		if (StringUtils.isNotBlank(recordKey.getRowid()))
			return false;
		else
		{
			if (StringUtils.isNotBlank(recordKey.getSystemName()) && StringUtils.isNotBlank(recordKey.getSourceKey()))
				return false;
			else
				return true;
		}
	}

	/**
	 * Creates a new provider on each call, bound to the given step context.
	 */
	ReadCORecordProvider getRecordProvider(StepContext stepCtx) throws StepException
	{
		return new ReadCORecordProvider(stepCtx);
	}

	/**
	 * Each entry becomes one field named by segment 1 of its uid; no effective period is applied
	 * to XrefKey values.
	 */
	public static Record createRecord(Map<QuanotroUID, Object> values)
	{
		Record record = new Record();
		for (Map.Entry<QuanotroUID, Object> entry : values.entrySet())
		{
			record.setField(WriteCOHelper.createField(entry.getKey(), entry.getValue(), null));
		}
		return record;
	}

	/**
	 * Fills defaults only for filtered fields that the data object did not set and the record does
	 * not already hold. IN filters containing "" are skipped. A default that passes through
	 * getValueFromFilter still throws when more than one value is configured.
	 */
	public static void processFieldsWithFilters(Simple simple, DataObject changedDataObject, Record record) throws StepException
	{
		Iterable<com.valmeto.mdm.cs.server.invoker.Field> fields = simple.getFields();
		for (final com.valmeto.mdm.cs.server.invoker.Field field : fields)
		{
			final String fieldName = WriteCOHelper.getFieldColumn(field);
			if ((field.getFilter() != null) && !changedDataObject.isSet(field.getName()) && !record.hasField(fieldName))
			{
				if (Filter.Operator.IN.equals(field.getFilter().getOperator())
						&& (field.getFilter().getValues() != null) && !field.getFilter().getValues().contains(""))
				{
					Field fieldWithDefaultValue = WriteCOHelper.createField(field, getValueFromFilter(field));
					record.setField(fieldWithDefaultValue);
				}
			}
		}
	}

	/**
	 * 
	 * @param sif
	 * @param uid
	 *            - base object QuanotroUID
	 * @param column
	 *            - column name to search with
	 * @param value
	 *            - to search
	 * @return - function searches for an BO and returns its record data
	 * @throws StepException
	 */
	public List<Record> searchQuery(Sif sif, String uid, String column, Object value) throws StepException
	{
		// A null value returns null without calling the hub; otherwise the value is bound as the
		// single parameter of a "column = ?" filter.
		if (value == null)
		{
			return null;
		}

		SearchQueryRequest request = new SearchQueryRequest();
		request.setQuanotroObjectUid(uid);
		request.setFilterCriteria(column + " = ?");
		final ArrayList<Parameter> params = new ArrayList<Parameter>(1);
		params.add(new Parameter(value));
		request.setFilterParameters(params);
		SearchQueryResponse response = (SearchQueryResponse) sif.call(request);
		return response.getRecords();
	}

	/**
	 * 
	 * @return the field value, right-padded to the column length for fixed-length string columns
	 */
	public Object getValue(StepContext stepContext, DataObject dataObject, String boName, String field, String column)
	{

		// Column metadata is looked up before the null check, so the base object and column must
		// exist even when the value is null.
		MrmRepository repos = stepContext.getMrmRepository();
		MrmColumn mrmColumn = repos.findBaseObjectByName(boName).findColumnByName(column);

		Object value = dataObject.get(field);

		if (value == null)
		{
			return null;
		}

		// Fixed-length columns are padded with spaces, e.g. "AB" in a length-5 column becomes "AB
		// ".
		if (mrmColumn.getDataType().isFixedLengthString())
		{
			int len = mrmColumn.getColumn().getDataLength();
			return StringUtils.rightPad(value.toString(), len);
		}
		else
		{
			return value;
		}
	}

	/**
	 * Tries the rowidObject property, then the Key's rowid, then a hub read of ROWID_OBJECT using
	 * the Key. The read result is stored back into the Key so later calls skip the read. The
	 * result is trimmed, and null stays null.
	 */
	public String obtainRowIdObject(StepContext stepContext, DataObject changedDataObject, Simple simple) throws StepException
	{
		String rowId = StepHelper.getRowidObjectValue(simple, changedDataObject);
		if (StringUtils.isBlank(rowId) && changedDataObject.isSet("key"))
		{
			Key key = (Key) changedDataObject.get("key");
			rowId = key.getRowid();
			if (StringUtils.isBlank(rowId))
			{
				if (!StepHelper.isEmptyKey(key))
				{
					RecordKey recordKey = StepHelper.createRecordKey(key);
					rowId = (String) getValueForColumnByGetApi(stepContext, recordKey, simple, "ROWID_OBJECT");
					key.setRowid(rowId);
				}
			}
		}

		return StringUtils.trim(rowId);
	}

	/**
	 * Returns empty unless the referenced object is a CORoot. A rowid on the node is read
	 * directly.
	 */
	public Optional<Record> loadByRowIdOrUniqueColumn(
			StepContext stepContext,
			CORelationshipNode<?> meta,
			DataObject relDo
	) throws StepException
	{
		DataObject node = relDo.getDataObject(meta.getName());
		final String rowid = StepHelper.getRowidObject(node);
		if (!(meta.getReferencedObject() instanceof CORoot))
			return Optional.empty();
		final CORoot coRoot = (CORoot) meta.getReferencedObject();
		CoRoot simple = new CoRootImpl(coRoot, stepContext.getMrmRepository());

		if (StringUtils.isNotEmpty(rowid))
		{
			return Optional.ofNullable(getRecordByGetApi(stepContext, RecordKey.rowid(rowid.trim()), simple));
		}
		else
		{
			// Without a rowid, the record is searched by the column the foreign key references.
			// That is impossible when the column is ROWID_OBJECT, because the rowid is already
			// missing.
			ForeignKey fk = new ForeignKey(meta.getConstraint());
			String parentColumn = fk.getParentColumn();
			if ("ROWID_OBJECT".equals(parentColumn))
				return Optional.empty();
			// Takes the first CO field mapped to the parent column and searches by its value on
			// the node. Because null values return early, searchQuery never returns null here;
			// when several records match, the first is used.
			final Collection<COField> fields = coRoot.findCoFieldsByColumnName(parentColumn, true);
			if (fields.isEmpty())
				return Optional.empty();
			final COField ref = fields.iterator().next();
			String columnName = ref.getName();
			Object ucValue = node.get(columnName);
			if (ucValue == null)
				return Optional.empty();
			List<Record> records = searchQuery(
					stepContext.getSif(),
					QuanotroObjectType.BASE_OBJECT.makeUid(coRoot.getHubObject()),
					ref.getColumnName(),
					ucValue
			);
			if (records.isEmpty())
				return Optional.empty();
			return Optional.of(records.get(0));
		}
	}

	/**
	 * Resolves the foreign-key value from the node alone, with no hub call. When the parent column
	 * is ROWID_OBJECT this is the trimmed rowid; otherwise it is the value of the first CO field
	 * mapped to that column, or empty when nothing is mapped.
	 */
	public Optional<Object> getFkValue(
			CORelationshipNode<?> meta,
			DataObject relDo
	)
	{
		DataObject node = relDo.getDataObject(meta.getName());
		final String rowid = StepHelper.getRowidObject(node);
		COSimple coSimple = meta.getReferencedObject();
		ForeignKey fk = new ForeignKey(meta.getConstraint());
		String parentColumn = fk.getParentColumn();
		if ("ROWID_OBJECT".equals(parentColumn))
			return Optional.ofNullable(rowid).map(String::trim);
		final Collection<COField> fields = coSimple.findCoFieldsByColumnName(parentColumn, true);
		if (fields.isEmpty())
			return Optional.empty();
		final COField ref = fields.iterator().next();
		return Optional.ofNullable(node.get(ref.getName()));
	}

	/**
	 * orElseGet runs the hub lookup only when the node lacks the value; the result is null when
	 * both are empty.
	 */
	public Object getOrLoadFkValue(
			StepContext stepContext,
			CORelationshipNode<?> meta,
			DataObject relDo
	)
	{
		return getFkValue(meta, relDo)
				.orElseGet(() -> loadFkValue(stepContext, meta, relDo).orElse(null));
	}

	/**
	 * Reads the referenced record and takes its parent-column value; a record without that column
	 * gives empty.
	 */
	public Optional<Object> loadFkValue(
			StepContext stepContext,
			CORelationshipNode<?> meta,
			DataObject relDo
	)
	{
		ForeignKey fk = new ForeignKey(meta.getConstraint());
		String parentColumn = fk.getParentColumn();
		try
		{
			Optional<Record> record = loadByRowIdOrUniqueColumn(stepContext, meta, relDo);
			if (record.isPresent() && record.get().hasField(parentColumn))
			{
				return Optional.ofNullable(record.get().getField(parentColumn).getValue());
			}
			else
				return Optional.empty();
		}
		catch (StepException e)
		{
			// Wraps the checked exception unchecked, keeping the error code, so this method can be
			// called from the lambda in getOrLoadFkValue.
			throw new SipRuntimeException(e.getErrorCode(), null, e.getLocalizedMessage(), e);
		}
	}

	/**
	 * True for root, lookup, relationship, child or pager SDO types; any other type is not
	 * written.
	 */
	public static boolean isWritableType(Type type)
	{
		return CoSdoTypeHelper.isRootType(type) ||
				CoSdoTypeHelper.isLookUpType(type) ||
				CoSdoTypeHelper.isRelationshipType(type) ||
				CoSdoTypeHelper.isChildType(type) ||
				CoSdoTypeHelper.isPagerType(type);
	}
}
