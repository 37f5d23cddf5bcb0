/*
 * Turns a base object row and its related rows into Record objects for RecordStorage. The base
 * object record and xref records are filtered by column. Control and validation-control rows are
 * stored as children by TableType, and VXR rows are kept per xref rowid. The full constructor
 * takes the column filter from the field names of the record it is given, keeps only the names
 * DataDecision allows to be read, and adds the system columns. Setters later attach history and
 * match rows, the BVT row, preview sources, merge origin and the effective period.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.TableType;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.VctRow;
import com.valmeto.mdm.boc.VxrRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.steps.merge.ParentRowAndChildIdsHolder;
import com.valmeto.mdm.cs.util.DataDecision;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.EffectivePeriod;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BoStorage extends RecordStorage {
	public static final String SYSTEM_NAME = "SYSTEM_NAME";
	
	/**
	 * Keyed by the xref rowid as a long. If a rowid repeats, the last VXR record wins.
	 */
	private Map<Long, Record> vxrRecords = new HashMap<>();
	private BaseObjectRow boRow;
	private Set<HubStateIndicator> allowedXrefsHSI = new HashSet<HubStateIndicator>();
	private DataDecision decisions;
	private BaseObjectRow boBvtRow;
	private Map<String,String> sources;
	private Map<String, List<ParentRowAndChildIdsHolder>> mergeOrigin;
	private EffectivePeriod effectivePeriod;
	
	public BoStorage(List<Record> records) {
		super(records);
	}
	
	public BoStorage(Record record) {
		this(Collections.singletonList(record));
	}
	
	/**
	 * The record passed in is stored first because parseBoRow reads its field names as the filter
	 * before replacing it with the record built from boRow.
	 */
	public BoStorage(MrmRepository mrmRepository, DataDecision dataDecision, BaseObjectRow boRow,
			Record boRecord) {
		this(boRecord);
		this.boRow = boRow;
		this.decisions = dataDecision;
		
		parseBoRow(mrmRepository);
	}

	/**
	 * Reads the current record, so after parseBoRow it returns the filtered names of the rebuilt
	 * record.
	 */
	private Set<String> getFilterFromRecord() {
		if (getBoRecord() == null) {
			return Collections.emptySet();
		}
		Set<String> fieldNames = new HashSet<>();
		for (Object object : getBoRecord().getFields()) {
			fieldNames.add(((Field) object).getName());
		}
		return fieldNames;
	}

	private Set<String> getSystemColumnsNames(MrmTable table) {
		Set<String> fieldNames = new HashSet<>();
		for (MrmColumn column : table.getSystemColumns()) {
			fieldNames.add(column.getName());
		}
		return fieldNames;
	}
	
	/**
	 * Requires boRow and decisions to be set. The base object and xref records each keep their
	 * table's system columns plus the passed columns that the decisions allow to be read.
	 */
	void parseBoRow(MrmRepository mrmRepository) {
		String tableName = boRow.getTableName();
		MrmBaseObject bo = mrmRepository.findBaseObjectByName(tableName);
		Set<String> fieldNames = getFieldsWithReadAccess(tableName, getPassedColumns());
		Set<String> boFieldNames = getSystemColumnsNames(bo);
		boFieldNames.addAll(fieldNames);
		boRecord = getRecordFromRow(boRow, boFieldNames);
		boRecord.setQuanotroObjectUid(QuanotroObjectType.BASE_OBJECT.makeUid(tableName));
		
		Set<String> xrefFieldNames = getSystemColumnsNames(bo.getXrefTable());
		xrefFieldNames.addAll(fieldNames);
		List<Record> xrefs = generateXrefs(tableName, xrefFieldNames);
		children.put(TableType.XREF, xrefs);
		
		CtlRow ctlRow = boRow.getCtlRow();
		// Control and validation-control children are put only when the row carries them.
		if (ctlRow != null) {
			Record ctlRecord = getRecordFromRow(ctlRow);
			children.put(TableType.CONTROL, Collections.singletonList(ctlRecord));
		}
		
		VctRow vctRow = boRow.getVctRow();
		if (vctRow != null) {
			Record vctRecord = getRecordFromRow(vctRow);
			children.put(TableType.VALIDATION_CONTROL, Collections.singletonList(vctRecord));
		}
	}

	private Set<String> getFieldsWithReadAccess(String tableName, Set<String> fieldNames) {
		Set<String> result = new HashSet<>();
		for (String fieldName : fieldNames) {
			if (decisions.isAllowed(QuanotroObjectType.COLUMN, tableName, fieldName)) {
				result.add(fieldName);
			}
		}
		return result;
	}

	private List<Record> generateXrefs(String tableName, Set<String> xrefFieldNames) {

		List<Record> xrefs = new ArrayList<Record>();
		for (XrefRow xref : boRow.getXrefRows()) {

			Record xrefRecord = getRecordFromRow(xref, xrefFieldNames);
			xrefRecord.setQuanotroObjectUid(QuanotroObjectType.XREF
					.makeUid(tableName + TableType.XREF.getTableSuffix()));
			// SYSTEM_NAME is always added to the xref record, ignoring the column filter.
			xrefRecord.setField(new Field(SYSTEM_NAME, xref.get(SYSTEM_NAME)));

			xrefs.add(xrefRecord);

			VxrRow vxrRow = xref.getVxrRow();
			if (vxrRow != null) {
				Record vxrRecord = getRecordFromRow(vxrRow);
				vxrRecords.put(xref.getRowidXrefAsLong(), vxrRecord);
			}
		}
		return xrefs;
	}

	public Set<String> getPassedColumns() {
		return Collections.unmodifiableSet(getFilterFromRecord());
	}

	public static Record getRecordFromRow(Row row) {
		return getRecordFromRow(row, Collections.<String> emptySet());
	}

	/**
	 * An empty filter copies every field; a non-empty filter keeps only listed names. For example,
	 * filter {A} on a row with fields A and B yields a record with just A.
	 */
	private static Record getRecordFromRow(Row row, Set<String> filter) {
		Record record = new Record();
		for (String fieldName : row.getFieldNames()) {
			if (!filter.isEmpty() && !filter.contains(fieldName)) {
				continue;
			}
			record.setField(new Field(fieldName, row.get(fieldName)));
		}
		return record;
	}

	@Override
	public Record getBoRecord() {
		return boRecord;
	}

	public List<Record> getBoTrustControl() {
		return getChildren(TableType.CONTROL);
	}

	public List<Record> getBoValidationControl() {
		return getChildren(TableType.VALIDATION_CONTROL);
	}

	public BaseObjectRow getBoRow() {
		return boRow;
	}
	
	/**
	 * True only after setBvtRow has been given a non-null row.
	 */
	@Override
	public boolean hasDataForTrustCalculation() {
		return boBvtRow != null;
	}

	public Set<HubStateIndicator> getAllowedXrefsHSI() {
		return Collections.unmodifiableSet(allowedXrefsHSI);
	}

	/**
	 * Clears the existing set and copies into it, so later changes to the caller's collection are
	 * not seen.
	 */
	public BoStorage setAllowedXrefsHSI(Collection<HubStateIndicator> allowedXrefsHSI) {
		this.allowedXrefsHSI.clear();
		this.allowedXrefsHSI.addAll(allowedXrefsHSI);
		return this;
	}

	public DataDecision getDecisions() {
		return decisions;
	}

	public IRecordStorage setBoHistoryRows(List<Row> rows) {
		List<Record> records = getRecords(rows, QuanotroObjectType.HISTORY);
		return setBoHistory(records);
	}

	/**
	 * The table name comes from boRow, so history and match rows can only be attached to a storage
	 * built from a row.
	 */
	private List<Record> getRecords(List<Row> rows, QuanotroObjectType type) {
		String tableName = boRow.getTableName();
		List<Record> records = new ArrayList<>(rows.size());
		for (Row row : rows) {
			Record record = getRecordFromRow(row);
			record.setQuanotroObjectUid(type.makeUid(tableName));
			records.add(record);
		}
		return records;
	}
	
	public IRecordStorage setMatchRows(List<Row> rows) {
		List<Record> records = getRecords(rows, QuanotroObjectType.MATCH);
		return setMatches(records);
	}

	public BaseObjectRow getBvtRow() {
		return boBvtRow;
	}

	public void setBvtRow(BaseObjectRow row) {
		boBvtRow = row;
	}
	
	/**
	 * Without a row, falls back to the ROWID_OBJECT field of the record, as for storages built
	 * from records only.
	 */
	public String getRowidObject(){
		BaseObjectRow row = getBoRow();
		if(row != null) return row.getRowidObject().toString();
		return getBoRecord().getField("ROWID_OBJECT").getStringValue();
	}
	
	public void setSourcesToTarget(Map<String,String> sources) {
		this.sources = new HashMap<>(sources);
	}
	
	public void setMergeOrigin(Map<String, List<ParentRowAndChildIdsHolder>> mergeOrigin) {
		this.mergeOrigin = new HashMap<>(mergeOrigin);
	}

	/**
	 * Any call to setSourcesToTarget, even with an empty map, marks the storage as coming from a
	 * preview.
	 */
	@Override
	public boolean isFromPreview() {
		return sources != null;
	}
	
	public Map<String,String> getSourcesToTarget() {
		return sources != null ? Collections.unmodifiableMap(sources) : Collections.emptyMap();
	}
	
	public Map<String, List<ParentRowAndChildIdsHolder>> getMergeOrigin() {
		return mergeOrigin != null ? Collections.unmodifiableMap(mergeOrigin) : Collections.emptyMap();
	}

	@Override
	public EffectivePeriod getEffectivePeriod() {
		return effectivePeriod;
	}

	public void setEffectivePeriod(EffectivePeriod effectivePeriod) {
		this.effectivePeriod = effectivePeriod;
	}
}
