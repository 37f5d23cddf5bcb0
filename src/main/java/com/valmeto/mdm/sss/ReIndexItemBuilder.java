/*
 * Turns records from several sources into ReIndexItem objects whose CO path has exactly one
 * element built from a row id and a name. The sources are a uid provider with a value map, a
 * RowWithSystemColumns, a Record with fields, or a plain field map. Every public overload ends in
 * createItem(String, String, List, boolean). Each value carries only its column name, with the CO
 * field name left null. The exception is the optional last-update entry, which sets both names to
 * LAST_UPDATE_DATE_COLUMN_NAME. The private constructor keeps the class static-only.
 */
package com.valmeto.mdm.sss;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.RowWithSystemColumns;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroObjectUidProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReIndexItemBuilder {

	private ReIndexItemBuilder() {
	}
	
	public static ReIndexItem createItem(RecordKey recordKey, QuanotroObjectUidProvider uidProvider, Map<String, Object> values, boolean deleted) {
		// A null values map gives null values, which the ReIndexItem constructor turns into an
		// empty list.
		return createItem(
				getBoName(uidProvider),
				getId(recordKey),
				values != null ? getValues(values) : null,
				deleted);
	}
	
	public static ReIndexItem createItem(RecordKey recordKey, RowWithSystemColumns record)
	{
		return createItem(recordKey, record, false);
	}

	public static ReIndexItem createItem(RecordKey recordKey, RowWithSystemColumns record, boolean deleted)
	{
		String tableName = getQuanotroUIDforTableName(record);
		return createItem(
				tableName,
				getId(recordKey),
				getValues(record),
				deleted);
	}

	/**
	 * Only a BaseObjectRow has its table name wrapped by BASE_OBJECT.makeUid; other rows keep the
	 * raw table name.
	 */
	private static String getQuanotroUIDforTableName(RowWithSystemColumns record)
	{
		String tableName = record.getTableName();
		if(record instanceof BaseObjectRow)
			tableName = QuanotroObjectType.BASE_OBJECT.makeUid(tableName);
		
		return tableName;
	}
	
	/**
	 * Adds one value per field name in the order getFieldNames iterates. Each field value is cast
	 * to Serializable, so a non-serializable value throws ClassCastException.
	 */
	private static List<ReIndexValue> getValues(RowWithSystemColumns record)
	{
		List<ReIndexValue> values = new ArrayList<ReIndexValue>();
		Set<String> fieldNames = record.getFieldNames();
		StringBuilder sb = new StringBuilder();
		sb.append("Multi Record Field list");
		for(String fieldName : fieldNames)
		{
			values.add(new ReIndexValue(fieldName, null, (Serializable)record.get(fieldName)));
			sb.append(':').append(fieldName);
		}
		return values;
	}
		
	public static ReIndexItem createItem(RecordKey recordKey, Record record) {
		return createItem(
			getBoName(record),
			getId(recordKey),
			getValues(record, null),
			false);
	}
	
	/**
	 * Same as the two-argument Record overload, except the last-update entry is appended when the
	 * date is non-null.
	 */
	public static ReIndexItem createItem(RecordKey recordKey, Record record, Date lastUpdateDate) {
		return createItem(
			getBoName(record),
			getId(recordKey),
			getValues(record, lastUpdateDate),
			false);
	}
	
	/**
	 * The record supplies only the name; the values come entirely from fieldInfo.
	 */
	public static ReIndexItem createItem(RecordKey recordKey, Record record, Map<String, Object> fieldInfo) {
		return createItem(
			getBoName(record),
			getId(recordKey),
			getValues(fieldInfo),
			false);
	}
	
	/**
	 * A null record key yields a null row id rather than an exception.
	 */
	private static String getId(RecordKey recordKey) {
		return recordKey != null ? recordKey.getRowid() : null;
	}

	private static String getBoName(QuanotroObjectUidProvider uidProvider) {
		return uidProvider.getQuanotroObjectUid();
	}

	/**
	 * A null record gives an empty list even when a date is passed. Otherwise a record with 2
	 * fields and a date gives 3 values, the last one named LAST_UPDATE_DATE. The filter rejects an
	 * item whose only remaining value is that entry.
	 */
	public static List<ReIndexValue> getValues(Record record, Date lastUpdateDate) {
		List<ReIndexValue> values = new ArrayList<ReIndexValue>();
		if (record != null) {
			Collection<Field> recordFields = record.getFields();
			for (Field recordField : recordFields) {
				values.add(new ReIndexValue(recordField.getName(), null, (Serializable) recordField.getValue()));
			}
			if (lastUpdateDate != null) {
				values.add(new ReIndexValue(
						SearchServiceConstants.LAST_UPDATE_DATE_COLUMN_NAME,
						SearchServiceConstants.LAST_UPDATE_DATE_COLUMN_NAME,
						lastUpdateDate));
			}
		}
		return values;
	}
	
	/**
	 * fieldInfo must be non-null; only the uid-provider overload checks for null before calling
	 * this.
	 */
	public static List<ReIndexValue> getValues(Map<String, Object> fieldInfo) {
		List<ReIndexValue> values = new ArrayList<ReIndexValue>();
		for (Map.Entry<String, Object> field : fieldInfo.entrySet()) {
			values.add(new ReIndexValue(field.getKey(), null, (Serializable) field.getValue()));
		}
		return values;
	}
	
	/**
	 * Arrays.asList gives a fixed-size list, so the resulting path cannot be grown in place.
	 */
	public static ReIndexItem createItem(String boName, String rowId, List<ReIndexValue> values, boolean deleted) {
		return new ReIndexItem(
			Arrays.asList(new CoPathItem[]{new CoPathItem(null, rowId, boName)}),
			values,
			deleted);
	}
	public static ReIndexItem createItem(RecordKey recordKey, RowWithSystemColumns record, Date lastUpdateDate)
	{
		String tableName = getQuanotroUIDforTableName(record);
		List<ReIndexValue> values = getValues(record);
		// The list from getValues(record) is an ArrayList, so appending the last-update entry here
		// works.
		if (lastUpdateDate != null) 
		{
			values.add(new ReIndexValue(
					SearchServiceConstants.LAST_UPDATE_DATE_COLUMN_NAME,
					SearchServiceConstants.LAST_UPDATE_DATE_COLUMN_NAME,
					lastUpdateDate));
		}
		return createItem(
				tableName,
				getId(recordKey),
				values,
				false);
	}
}
