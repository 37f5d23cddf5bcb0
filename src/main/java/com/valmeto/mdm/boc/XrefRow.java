/*
 * Wraps one cross-reference record as a column map with typed accessors, and adds the rules that
 * classify it: whether it came from a console edit, whether it is marked as SMOS-deleted, and
 * whether an effective date falls in its period. Loading the class registers XrefRelationships
 * with Deala, so the attached VxrRow travels through getVxrRow and setVxrRow. Child table names
 * are derived from this row's table name, so setTableName must run before createXrefHistoryRow,
 * createVxrRow or getChildTableName. The console-edit checks read a boolean application property
 * once, which by default allows only the admin system.
 */
package com.valmeto.mdm.boc;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Key;
import com.valmeto.mdm.dba.deala.OptimisticLock;
import com.valmeto.mdm.dba.deala.PrimaryKey;
import com.valmeto.mdm.versioning.VersionPeriod;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.HubStateIndicator;

import java.sql.Timestamp;

import org.apache.commons.lang.Validate;

@OptimisticLock("LAST_UPDATE_DATE")
public class XrefRow extends RowWithSystemColumns implements VersionPeriod<Timestamp> {
	public static final String ADMIN_SYSTEM_ROWID = "SYS0";
	public static final String EDIT_PKEY_PREFIX = "SYS:";
	public static final String ADMIN_SYSTEM_NAME = "Admin";
	public static final String NEW_PENDING_PKEY_PREFIX = "NPX:";
	public static final int NEW_PENDING_PKEY_PREFIX_LEN = NEW_PENDING_PKEY_PREFIX.length();
	public static final String XREF_EDIT_SYS_0_ONLY_NAME = "com.valmeto.mdm.sifapi.xref.edit.sys0.only";
	public static final String PKEY_SRC_OBJECT = "PKEY_SRC_OBJECT";
	public static final String ROWID_SYSTEM = "ROWID_SYSTEM";
	public static final String PUT_UPDATE_MERGE_IND = "PUT_UPDATE_MERGE_IND";

	/**
	 * Package-private hook that replaces the provider consulted by isFromConsoleEdit, so the flag
	 * can be changed without touching application properties.
	 */
	static void setXrefEditSys0Only(AppBooleanPropertiesProvider provider) {
		XREF_EDIT_SYS0_ONLY = provider;
	}
	
	/**
	 * Reads the named boolean from AppProperties once, in the constructor; later changes to the
	 * property are not seen by get().
	 */
	public static class AppBooleanPropertiesProvider {
		private final boolean value;

		public AppBooleanPropertiesProvider(final String name, final boolean defaultValue) {
			this.value = AppProperties.getInstance().getBooleanProperty(name, defaultValue);
		}

		public boolean get() {
			return this.value;
		}
	}

	/**
	 * Defaults to true, which makes isFromConsoleEdit also require ROWID_SYSTEM to match SYS0.
	 */
	static public AppBooleanPropertiesProvider XREF_EDIT_SYS0_ONLY = new AppBooleanPropertiesProvider(
			XREF_EDIT_SYS_0_ONLY_NAME, true);

	static {
		// Runs once when the class loads, so the relationship is registered before any XrefRow
		// instance exists.
		Deala.registerRelationship(XrefRow.class, new XrefRelationships());
	}

	@PrimaryKey
	@Deprecated
	public Object getRowidXref() {
		return get("ROWID_XREF");
	}

	public Long getRowidXrefAsLong() {
		return getLong("ROWID_XREF");
	}

	public void setRowidXref(Object rowid) {
		set("ROWID_XREF", rowid);
	}

	public Object getRowidObject() {
		return get("ROWID_OBJECT");
	}

	public void setRowidObject(Object rowid) {
		set("ROWID_OBJECT", rowid);
	}

	public void setOrigRowidObject(Object rowid) {
		set("ORIG_ROWID_OBJECT", rowid);
	}

	public Object getOrigRowidObject() {
		return get("ORIG_ROWID_OBJECT");
	}

	public Integer getHubStateIndicator() {
		return getInteger("HUB_STATE_IND");
	}

	public void setHubStateIndicator(Integer indicator) {
		set("HUB_STATE_IND", indicator);
	}

	public Long getInteractionId() {
		return getLong("INTERACTION_ID");
	}

	public void setInteractionId(Long id) {
		set("INTERACTION_ID", id);
	}

	public Long getDeletedInd() {
		return getLong("DELETED_IND");
	}

	public void setDeletedInd(Long deletedInd) {
		set("DELETED_IND", deletedInd);
	}

	public String getRowidSystem() {
		return (String) get(ROWID_SYSTEM);
	}
	
	public void setRowidSystem(String rowid) {
		set(ROWID_SYSTEM, rowid);
	}
	
	public Object getSourceKey() {
		return get(PKEY_SRC_OBJECT);
	}
	
	public void setSourceKey(Object rowid) {
		set(PKEY_SRC_OBJECT, rowid);
	}

	@Override
	public void setTableName(String tableName) {
		// A fresh Key built from the table name becomes ROWID_XREF only while ROWID_OBJECT is
		// still unset, and it is assigned before the superclass records the name.
		if (getRowidObject() == null) {
			setRowidXref(new Key(tableName));
		}
		super.setTableName(tableName);
	}

	public Timestamp getSourceLastUpdateDate() {
		return (Timestamp) get("SRC_LUD");
	}

	public void setSourceLastUpdateDate(Timestamp lud) {
		set("SRC_LUD", lud);
	}

	public String getNullIndicatorBitmap() {
		return (String) get("NULL_INDICATOR_BITMAP");
	}

	public void setNullIndicatorBitmap(String bitmap) {
		set("NULL_INDICATOR_BITMAP", bitmap);
	}

	public XrefHistoryRow createXrefHistoryRow() {
		XrefHistoryRow rowHistory = new XrefHistoryRow();
		// The history row gets its table name from this row's before copyFields fills it from this
		// row.
		rowHistory.setTableName(getChildTableName(TableType.XREF_HISTORY));
		copyFields(rowHistory);
		return rowHistory;
	}

	public VxrRow createVxrRow() {
		VxrRow row = new VxrRow();
		row.setTableName(getChildTableName(TableType.VALIDATION_XREF));
		// The child shares ROWID_XREF, the join column in XrefRelationships; it is not stored in
		// vxrRow, so call setVxrRow to attach it.
		row.setRowidXref(this.getRowidXref());
		return row;
	}

	public String getChildTableName(TableType type) {
		String tableName = this.getTableName();
		// Swaps the last five characters for the type's suffix, so C_PARTY_XREF becomes C_PARTY
		// plus that suffix; the table name must be set and be at least five characters long.
		return tableName.substring(0, tableName.length() - 5) + type.getTableSuffix(); 
	}

	private VxrRow vxrRow;

	public VxrRow getVxrRow() {
		return vxrRow;
	}

	public void setVxrRow(VxrRow aVxrRow) {
		vxrRow = aVxrRow;
	}

	/**
	 * Positions are 1-based: with bitmap AB, pos 2 gives B and pos 3 gives a space; a null bitmap
	 * also gives a space, and pos must be at least 1.
	 */
	public char getNullIndicator(int pos) {
		String bitmap = getNullIndicatorBitmap();
		if (bitmap == null)
			return ' ';
		if (pos <= bitmap.length())
			return bitmap.charAt(pos - 1);
		return ' ';
	}

	public Integer getPutUpdateMergeIndicator() {
		return getInteger("PUT_UPDATE_MERGE_IND");
	}

	public void setPutUpdateMergeIndicator(Integer indicator) {
		set("PUT_UPDATE_MERGE_IND", indicator);
	}

	@Override
	public Timestamp getPeriodStartDate() {
		return (Timestamp) get("PERIOD_START_DATE");
	}

	public void setPeriodStartDate(Timestamp time) {
		set("PERIOD_START_DATE", time);
	}

	@Override
	public Timestamp getPeriodEndDate() {
		return (Timestamp) get("PERIOD_END_DATE");
	}

	public void setPeriodEndDate(Timestamp time) {
		set("PERIOD_END_DATE", time);
	}

	public void setPromoteIndicator(Integer promoteIndicator) {
		set("PROMOTE_IND", promoteIndicator);
	}

	public String getStgRowidTable() {
		return (String) get("STG_ROWID_TABLE");
	}

	public void setStgRowidTable(String stageRowidTable) {
		set("STG_ROWID_TABLE", stageRowidTable);
	}

	/**
	 * @param effectiveDate
	 * @return true if the timestamp included in this range
	 */
	public boolean isIncludesEffectiveDate(final Timestamp effectiveDate) {
		// The date is truncated first; both bounds are inclusive and a null bound is open, so a
		// row with neither date includes every date.
		Timestamp theEffectiveDate = VersioningUtil.truncateEffectiveTimestamp(effectiveDate);
		Timestamp startDate = this.getPeriodStartDate();
		Timestamp endDate = this.getPeriodEndDate();
		return (startDate == null || theEffectiveDate.compareTo(startDate) >= 0)
				&& (endDate == null || theEffectiveDate.compareTo(endDate) <= 0);

	}

	public boolean isFromConsoleEdit() {
		Object sourceKey = this.getSourceKey();
		Object rowidObject = this.getRowidObject();
		String rowidSystem = this.getRowidSystem();
		Integer putUpdateMergeIndicator = this.getPutUpdateMergeIndicator();
		// If any of the four columns is null the row is not a console edit; otherwise the static
		// check decides.
		if (sourceKey != null && rowidObject != null && rowidSystem != null && putUpdateMergeIndicator != null
				&& isFromConsoleEdit(rowidSystem, sourceKey.toString(), rowidObject.toString(),
						putUpdateMergeIndicator)) {
			return true;
		}
		return false;

	}

	public static boolean isFromConsoleEdit(final String rowidSystem, final String sourceKey, final String rowidObject,
			final int putUpdateMergeIndicator) {
		// Only a merge indicator of 1 qualifies; the key then needs either the SYS: prefix
		// followed by at least one more character, or to equal ROWID_OBJECT under
		// UberUtil.equalsTrimmed. For example SYS:123 passes the prefix test while a bare SYS:
		// does not.
		if (sourceKey != null && putUpdateMergeIndicator == 1) {
			boolean is_prefix = false;
			if (sourceKey.length() > 4) {
				is_prefix = EDIT_PKEY_PREFIX.equals(sourceKey.substring(0, 4));
			}
			// With the flag off any system passes; with it on, ROWID_SYSTEM must match SYS0.
			boolean systemCheck = !XREF_EDIT_SYS0_ONLY.get() || UberUtil.equalsTrimmed(ADMIN_SYSTEM_ROWID, rowidSystem);
			return systemCheck && (is_prefix || UberUtil.equalsTrimmed(sourceKey, rowidObject));
		}
		return false;
	}

	/**
	 * 
	 * @param xrefRecord
	 *            XREF record, null allowed
	 * @return true even if the XREF is deleted
	 * @throws DataAccessException
	 */
	public static boolean isEditXref(ObjectDataObject xrefRecord) throws DataAccessException {
		if (xrefRecord == null) {
			return false;
		}
		Object putInd = xrefRecord.getColumnObject("PUT_UPDATE_MERGE_IND");
		// Any Number whose intValue is 1 passes; a system, object or source key column that is
		// missing or not a String returns false before the shared check runs.
		if (putInd instanceof java.lang.Number && ((java.lang.Number) putInd).intValue() == 1) {
			Object rowidSystem = xrefRecord.getColumnObject(ROWID_SYSTEM);
			if (!(rowidSystem instanceof String)) {
				return false;
			}
			Object rowidObject = xrefRecord.getColumnObject("ROWID_OBJECT");
			if (!(rowidObject instanceof String)) {
				return false;
			}

			Object pkeySrcObject = xrefRecord.getColumnObject(PKEY_SRC_OBJECT);
			if (!(pkeySrcObject instanceof String)) {
				return false;
			}
			return isFromConsoleEdit((String) rowidSystem, (String) pkeySrcObject, (String) rowidObject, 1);
		}
		return false;
	}

	public static String createEditPkey(String rowidObject) {
		// Null or empty input makes Validate throw IllegalArgumentException; the value is trimmed,
		// so " 42 " yields SYS:42.
		Validate.notEmpty(rowidObject);
		return XrefRow.EDIT_PKEY_PREFIX + rowidObject.trim();
	}

	public static String createNewPendingPkey() {
		String time = Long.toString(System.nanoTime());
		// Keeps the last ten digits of System.nanoTime (14 minus the prefix length 4), so the key
		// is 14 characters long.
		return XrefRow.NEW_PENDING_PKEY_PREFIX + time.substring(time.length() - 14 + XrefRow.NEW_PENDING_PKEY_PREFIX_LEN);
	}
	
	/**
	 * @return true if DELETED_IND carries the SMOS delete marker value
	 */
	public boolean isMarkedAsSmos() {
		Long deletedInd = this.getDeletedInd();
		// Only the int value of DELETED_IND is compared with the marker, and a null indicator
		// never matches.
		return deletedInd != null && -999999999 == deletedInd.intValue();
	}
	
	public boolean isDeletedAsSmos() {
		// Needs both the DELETED hub state and the marker value in DELETED_IND.
		return getHubStateIndicator() != null && getHubStateIndicator().intValue() == HubStateIndicator.DELETED.getValue() && this.isMarkedAsSmos() ;
	}
	
	public HubStateIndicator hubStateIndicator() {
		Integer hsi = getHubStateIndicator();
		// A null HUB_STATE_IND is treated as ACTIVE instead of being passed to getState.
		return hsi == null ? HubStateIndicator.ACTIVE : HubStateIndicator.getState(hsi);
	}
}
