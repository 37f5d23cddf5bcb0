package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.TableType;
import com.quanotro.sif.message.EffectivePeriod;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides a View onto a List of Records, which allows access to the BO record, as well as the xrefs, history and match children
 */
public class RecordStorage implements IRecordStorage {

	private List<Record> records = null;
	protected Record boRecord = null;
	protected Map<TableType, List<Record>> children = new HashMap<>();
	private Boolean matchLockedByInteractionId;

	public RecordStorage(List<Record> records) {
		this.records = records;
		// The first record is always taken as the BO; an empty list throws
		// IndexOutOfBoundsException.
		this.boRecord = records.get(0);
		children.put(TableType.XREF, getTypedRecords(QuanotroObjectType.XREF));
		children.put(TableType.HISTORY, getTypedRecords(QuanotroObjectType.HISTORY));
		children.put(TableType.MATCHED, getTypedRecords(QuanotroObjectType.MATCH));
	}

	public RecordStorage(Record record) {
		this(Collections.singletonList(record));
	}

	/**
	 * @param type
	 * @return the List of Records with the matching type
	 */
	private List<Record> getTypedRecords(QuanotroObjectType type) {
		List<Record> typedRecords = new ArrayList<>();
		String separator = String.valueOf('.');
		for (Record record : records) {
			String uid = record.getQuanotroObjectUid();
			// Only UIDs with a '.' are classified by type, so the BO record itself and records
			// with null UIDs fall into no child list.
			if (uid != null && uid.contains(separator) && type.equals(QuanotroObjectType.getQuanotroObjectType(uid))) {
				typedRecords.add(record);
			}
		}
		return typedRecords;
	}

	/**
	 * @return - the List of records provided in the constructor
	 */
	@Override
	public List<Record> getRecords() {
		// Read-only view over the caller's list; later changes the caller makes to that list
		// remain visible.
		return Collections.unmodifiableList(records);
	}

	/**
	 * @return - the BO record
	 */
	@Override
	public Record getBoRecord() {
		return boRecord;
	}

	/**
	 * @return Any "xref" type records included in the list
	 */
	@Override
	public List<Record> getXrefs() {
		return getChildren(TableType.XREF);
	}

	/**
	 * @return Any "history" type records included in the list
	 */
	@Override
	public List<Record> getBoHistory() {
		return getChildren(TableType.HISTORY);
	}

	/**
	 * @return Any "match" type records included in the list
	 */
	@Override
	public List<Record> getMatches() {
		return getChildren(TableType.MATCHED);
	}

	/**
	 * @param type
	 * @return the List of type-specific records
	 */
	@Override
	public List<Record> getChildren(TableType type) {
		List<Record> child = children.get(type);
		// Absent types give an empty list rather than null.
		return child == null ? Collections.emptyList() : Collections.unmodifiableList(child);
	}

	@Override
	public boolean hasChildren(TableType type) {
		List<Record> child = children.get(type);
		return child == null ? false : !child.isEmpty();
	}

	@Override
	public boolean hasDataForTrustCalculation() {
		return false;
	}

	/**
	 * set list of HISTORY records
	 * 
	 * @param records
	 * @return the element it self
	 */
	public IRecordStorage setBoHistory(List<Record> records) {
		// The given list replaces the history records found in the constructor; it is stored as
		// passed, so later changes made to it by the caller show here.
		children.put(TableType.HISTORY, records);
		return this;
	}

	@Override
	public boolean isFromPreview() {
		return false;
	}

	/**
	 * set list of MATCH records
	 * 
	 * @param records
	 * @return the element it self
	 */
	public IRecordStorage setMatches(List<Record> records) {
		children.put(TableType.MATCHED, records);
		return this;
	}

	@Override
	public Boolean getMatchLockedByInteractionId() {
		return matchLockedByInteractionId;
	}

	/**
	 * @param matchLockedByInteractionId set information about fact that this IRecordStorage is locked by matchId or some flow.
	 */
	public void setMatchLockedByInteractionId(Boolean matchLockedByInteractionId) {
		this.matchLockedByInteractionId = matchLockedByInteractionId;
	}

	@Override
	public EffectivePeriod getEffectivePeriod() {
		return null;
	}
}
