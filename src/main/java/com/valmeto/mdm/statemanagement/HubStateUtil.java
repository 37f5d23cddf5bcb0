package com.valmeto.mdm.statemanagement;

import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.api.put.PutInput;
import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.versioning.TimelineAction;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * This class holds all utility methods and data members that will be used for Hub State Management.
 */
public class HubStateUtil {
	final static Integer ACTIVE = HubStateIndicator.ACTIVE.getValue();
	final static Integer PENDING = HubStateIndicator.PENDING.getValue();
	final static Integer DELETED = HubStateIndicator.DELETED.getValue();
	/**
	 * Marker value in DELETED_IND that isSmosRecord uses to tell a deleted xref of the SMOS
	 * system.
	 */
	private static final Integer SMOS_DELETE_FLAG = -999999999;
	static final char NULL_IS_ALLOWED = '1';
	/**
	 * Database id is kept per thread and starts as null until setDatabaseId is called on that
	 * thread.
	 */
	private static ThreadLocal<String> databaseId = new ThreadLocal<String>() {
		@Override
		protected String initialValue() {
			return null;
		}
	};

	/**
	 * Returns the id of the first system flagged as SMOS, or null when none is flagged.
	 */
	public static String getSmosId(List<MrmSystem> systems) {
		for (MrmSystem system : systems) {
			if (BooleanUtil.isTrue(system.getSystem().getSmosIndicator())) {
				return system.getId();
			}
		}
		return null;
	}

	/**
	 * This method looks for smos source and returns it as MrmSystem wrapped in an Optional.
	 * 
	 * @param systems systems to search
	 * @return the smos system, or an empty Optional if none is found
	 */
	public static Optional<MrmSystem> getSmosSourceSystem(Collection<MrmSystem> systems) {
		for (MrmSystem system : systems) {
			if (BooleanUtil.isTrue(system.getSystem().getSmosIndicator())) {
				return Optional.of(system);
			}
		}
		return Optional.empty();
	}

	public static boolean isSmosRecord(String smosRowid, XrefRow xref) {
		// The system rowid is compared trimmed; the xref must be deleted and carry the SMOS delete
		// flag to count.
		if (UberUtil.equalsTrimmed(smosRowid, xref.getRowidSystem()) && xref.getHubStateIndicator().equals(HubStateIndicator.DELETED.getValue())) {
			Integer deleteInd = xref.getInteger("DELETED_IND");
			if (deleteInd != null && deleteInd.equals(SMOS_DELETE_FLAG))
				return true;
		}
		return false;
	}

	public static void overrideBoHubState(BaseObjectRow boRow, String smosRowid, Timestamp effectiveDate, Timestamp historyDate) {
		// Applies only to current data: a history date disables the override. A null effective
		// date matches any SMOS-deleted xref.
		if (smosRowid != null && historyDate == null) {
			for (XrefRow xref : boRow.getXrefRows()) {
				if (isSmosRecord(smosRowid, xref)) {
					if (effectiveDate == null || xref.isIncludesEffectiveDate(effectiveDate)) {
						boRow.setHubStateIndicator(HubStateIndicator.DELETED.getValue());
						break;
					}
				}
			}
		}
	}

	/**
	 * Changes BO state from active to pending when active xref is not found for effective date.
	 * @param boRow
	 * @param effectiveDate
	 * @param historyDate
	 */
	public static void confirmActiveBoHubState(BaseObjectRow boRow, Timestamp effectiveDate, Timestamp historyDate) {
		// The base object drops from active to pending only when, at the effective date, no active
		// xref covers it but at least one pending xref does.
		if (historyDate == null && isActive(boRow)) {
			boolean hasActiveXref = false;
			boolean hasPendingXref = false;
			for (XrefRow xref : boRow.getXrefRows()) {
				if (xref.isIncludesEffectiveDate(effectiveDate)) {
					if (isActive(xref)) {
						hasActiveXref = true;
						break;
					} else {
						hasPendingXref = hasPendingXref || isPending(xref);
					}
				}
			}
			if (!hasActiveXref && hasPendingXref) {
				boRow.setHubStateIndicator(HubStateIndicator.PENDING.getValue());
			}
		}
	}

	/**
	 * Retrieves the names of all the non-system columns identified by the given column rowids.
	 * 
	 * @param table
	 * @param columnRowids
	 * @return
	 */
	static List<String> getUserColumnNames(MrmTable table, String columnRowids) {
		// Returns null, not an empty list, when the rowids are null or name no user column.
		List<String> userColumns = null;
		if (columnRowids != null) {
			// Column rowids are separated by "~", for example "C1~C2"; ids that match no column or
			// a system column are skipped.
			String[] ids = columnRowids.split("~");
			for (String id : ids) {
				MrmColumn column = table.findColumnById(id);
				if (column != null && !column.isSystemColumn(table)) {
					if (userColumns == null) {
						userColumns = new ArrayList<>();
					}
					userColumns.add(column.getName());
				}
			}
		}
		return userColumns;
	}

	public static boolean isActive(int state) {
		return state == ACTIVE;
	}

	public static boolean isPending(int state) {
		return state == PENDING;
	}

	public static boolean isDeleted(int state) {
		return state == DELETED;
	}

	static boolean isActive(Integer state) {
		// Null-safe variants: a null state is never active, pending or deleted.
		return state != null && state == ACTIVE.intValue();
	}

	static boolean isPending(Integer state) {
		return state != null && state == PENDING.intValue();
	}

	static boolean isDeleted(Integer state) {
		return state != null && state == DELETED.intValue();
	}

	public static boolean isActive(BaseObjectRow boRow) {
		return isActive(boRow.getHubStateIndicator().getValue());
	}

	public static boolean isPending(BaseObjectRow boRow) {
		return isPending(boRow.getHubStateIndicator().getValue());
	}

	public static boolean isDeleted(BaseObjectRow boRow) {
		return isDeleted(boRow.getHubStateIndicator().getValue());
	}

	public static boolean isActive(XrefRow xref) {
		return xref.getHubStateIndicator() == ACTIVE.intValue();
	}

	public static boolean isPending(XrefRow xref) {
		return xref.getHubStateIndicator() == PENDING.intValue();
	}

	public static boolean isDeleted(XrefRow xref) {
		return xref.getHubStateIndicator() == DELETED.intValue();
	}

	static boolean isSoftDeleted(int oldState, int newState) {
		return isActive(oldState) && isDeleted(newState);
	}

	static void promoteXref(XrefRow xref, long time, String user) {
		setHubState(xref, ACTIVE, time, user);
		// Promoting an xref also clears its promote indicator.
		xref.setPromoteIndicator(null);
	}

	static void setHubStateToActive(BaseObjectRow boRow, long time, String user) {
		setHubState(boRow, ACTIVE.intValue(), time, user);
	}

	static void setHubStateToPending(BaseObjectRow boRow, long time, String user) {
		setHubState(boRow, PENDING.intValue(), time, user);
	}

	static void setHubStateToDeleted(BaseObjectRow boRow, long time, String user) {
		setHubState(boRow, DELETED.intValue(), time, user);
	}

	static void setHubStateToActive(XrefRow xref, long time, String user) {
		setHubState(xref, ACTIVE, time, user);
	}

	static void setHubStateToPending(XrefRow xref, long time, String user) {
		setHubState(xref, PENDING, time, user);
	}

	static void setHubStateToDeleted(XrefRow xref, long time, String user) {
		setHubState(xref, DELETED, time, user);
	}

	static void setHubState(BaseObjectRow boRow, int hubState, long time, String user) {
		// Update date and user change only when the state really changes, so setting the same
		// state leaves the row's audit fields untouched.
		if (boRow.getHubStateIndicator() == null || boRow.getHubStateIndicator().getValue() != hubState) {
			boRow.setHubStateIndicator(hubState);
			boRow.setLastUpdateDate(new Timestamp(time));
			boRow.setUpdatedBy(user);
		}
	}

	/**
	 * Unlike the base object version, xrefs are always stamped, even when the state is unchanged.
	 */
	private static void setHubState(XrefRow xref, Integer hubState, long time, String user) {
		xref.setHubStateIndicator(hubState);
		xref.setLastUpdateDate(new Timestamp(time));
		xref.setUpdatedBy(user);
	}

	public static String getDatabaseId() {
		return databaseId.get();
	}

	/**
	 * This method will return the input state of the record getting processed.
	 * If there is no incoming HUB_STATE_IND specified, then we look at the currently processing source.
	 * 
	 * If there is no existing xref, use base object.
	 * If there is one exiting xref (pending or active for the source), then use its hub state indicator.
	 * If there are two existing xrefs - one pending and one active - then treat the incoming as pending.
	 * 
	 * If there is no base object, then input state is treated as active.
	 * 
	 * @param boRow
	 * @param putInput
	 * @return
	 */
	public static int getInputState(BaseObjectRow boRow, PutInput putInput) {
		Field hsiField = putInput.getField("HUB_STATE_IND");
		BigInteger hsiValue = hsiField == null ? null
				: hsiField.getBigIntegerValue();
		int hsiOfPutInput;
		if (hsiValue == null) {
			if (boRow == null) {
				// new row with no state provided.
				hsiOfPutInput = HubStateIndicator.ACTIVE.getValue();
			} else {
				// Several xrefs for the source favour the pending one; otherwise the last
				// non-pending state found is used.
				List<XrefRow> xrefs = boRow.findXrefsBySystem(putInput.getRowidSystem(), putInput.getSourceKey());
				if (xrefs.isEmpty()) {
					// consider base object state.
					hsiOfPutInput = boRow.getHubStateIndicator().getBigIntegerValue().intValue();
				} else if (xrefs.size() == 1) {
					hsiOfPutInput = xrefs.get(0).getHubStateIndicator();
				} else {
					Integer pending = null;
					Integer nonPending = null;
					for (XrefRow xrefRow: xrefs) {
						if (isPending(xrefRow)) {
							pending = xrefRow.getHubStateIndicator();
						} else {
							nonPending = xrefRow.getHubStateIndicator();
						}
					}
					hsiOfPutInput = pending == null ? nonPending : pending;
				}
			}
		} else {
			// An explicit HUB_STATE_IND that maps to no known state is rejected with its value in
			// the error.
			HubStateIndicator hsi = HubStateIndicator.getState(hsiValue.intValue());
			if (hsi == null) {
				String[] arg = { hsiValue.toString() };
				throw new SipRuntimeException("SIP-14372", (Object) arg, (Object) null);
			}
			hsiOfPutInput = hsi.getValue();
		}
		return hsiOfPutInput;
	}

	public static void setDatabaseId(String orsDatabaseId) {
		HubStateUtil.databaseId.set(orsDatabaseId);
	}

	public static boolean isPendingDeletedRecord(String smosRowid, XrefRow xref) {
		// smosRowid must not be null. Only the first digit of DELETED_IND is compared with the
		// move and add-period timeline actions; for example, a DELETED_IND starting with the digit
		// of move_period matches.
		if (smosRowid.equals(xref.getRowidSystem().trim()) && xref.getHubStateIndicator().equals(HubStateIndicator.PENDING.getValue())) {
			Integer deleteInd = xref.getInteger("DELETED_IND");
			if (deleteInd != null) {
				if (deleteInd.toString().substring(0, 1).equals(String.valueOf(TimelineAction.move_period)) || deleteInd.toString().substring(0, 1).equals(String.valueOf(TimelineAction.add_newPeriod))) {
					return true;
				}
			}
		}
		return false;
	}

	private static StringBuilder fillUpBitmap(String nullIndicatorBitmap, MrmTable tblXref) {
		// A missing bitmap starts as "0" and is padded to the table's column count before any
		// index lookup.
		StringBuilder bitmap = new StringBuilder(nullIndicatorBitmap == null ? "0" : nullIndicatorBitmap);
		PutUtils.fillUpBitmap(bitmap, tblXref);
		return bitmap;
	}

	public static void copyUserColumnsBasedOnNullIndicator(XrefRow sourceXref, XrefRow targetXref,
			MrmTable tblXref) {
		StringBuilder bitmapOfSource = fillUpBitmap(sourceXref.getNullIndicatorBitmap(), tblXref);
		StringBuilder bitmapOfTarget = fillUpBitmap(targetXref.getNullIndicatorBitmap(), tblXref);
		for (MrmColumn column : tblXref.getNonSystemColumns()) {
			// Null indicator sequences are 1-based while the bitmap is indexed from 0, so sequence
			// 3 reads charAt(2).
			Integer nullSeq = column.getColumn().getNullIndicatorSeq().intValue() - 1;
			Character nullIndicatorOfSource = bitmapOfSource.charAt(nullSeq);
			String columnName = column.getName();
			Object sourceValue = sourceXref.get(columnName);
			// A source value is copied when it is non-null or when its bitmap marks the null as
			// intended, so an unmarked null never overwrites the target.
			if (nullIndicatorOfSource.equals(NULL_IS_ALLOWED) || sourceValue != null) {
				targetXref.set(columnName, sourceValue);
				bitmapOfTarget.setCharAt(nullSeq, nullIndicatorOfSource);
			}
		}
		targetXref.setNullIndicatorBitmap(bitmapOfTarget.toString());
		targetXref.setSourceLastUpdateDate(sourceXref.getSourceLastUpdateDate());
		targetXref.setInteractionId(sourceXref.getInteractionId());
	}

	/**
	 * As the name of the method suggests, this routine copies user columns and null indicator for columns based on columnsToCopyForPromoteList.
	 * 
	 * @param sourceXref
	 * @param targetXref
	 * @param xrefTable
	 * @param columnsToCopyForPromoteList
	 */
	public static void copyUserColumnsBasedOnColumnsToCopyForPromoteList(XrefRow sourceXref, XrefRow targetXref,
			MrmTable xrefTable, List<String> columnsToCopyForPromoteList) {
		// Unlike the copy based on null indicators, listed columns are copied even when the
		// source value is null.
		StringBuilder bitmapOfSource = fillUpBitmap(sourceXref.getNullIndicatorBitmap(), xrefTable);
		StringBuilder bitmapOfTarget = fillUpBitmap(targetXref.getNullIndicatorBitmap(), xrefTable);
		for (MrmColumn column : xrefTable.getNonSystemColumns()) {
			String columnName = column.getName();
			if (columnsToCopyForPromoteList.contains(columnName)) {
				targetXref.set(columnName, sourceXref.get(columnName));
				Integer nullSeq = column.getColumn().getNullIndicatorSeq().intValue() - 1;
				Character nullIndicator = bitmapOfSource.charAt(nullSeq);
				bitmapOfTarget.setCharAt(nullSeq, nullIndicator);
			}
		}
		targetXref.setNullIndicatorBitmap(bitmapOfTarget.toString());
		targetXref.setSourceLastUpdateDate(sourceXref.getSourceLastUpdateDate());
		targetXref.setInteractionId(sourceXref.getInteractionId());
	}

	/**
	 * Throws when the named system is unknown, and a different error when it exists but is not
	 * SMOS.
	 */
	public static void validateInputSystemIsSmos(String systemName, MrmRepository repository) {
		MrmSystem mrmSystem = repository.findSystemByName(systemName);
		if (mrmSystem == null) {
			throw new SipRuntimeException("SIP-14342", new String[] { systemName });
		}
		if (!BooleanUtil.isTrue(mrmSystem.getSystem().getSmosIndicator())) {
			throw new SipRuntimeException("SIP-14504", new String[] { systemName });
		}
	}

}
