package com.valmeto.mdm.boc;

import com.torsanor.cmx.server.datalayer.TableType;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Entity;
import com.valmeto.mdm.dba.deala.Key;
import com.valmeto.mdm.dba.deala.OptimisticLock;
import com.valmeto.mdm.dba.deala.PrimaryKey;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.HubStateIndicator;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * LAST_UPDATE_DATE is the optimistic lock column for this entity.
 */
@Entity(name = "BaseObjectRow")
@OptimisticLock("LAST_UPDATE_DATE")
public class BaseObjectRow extends RowWithSystemColumns 
{
	static
	{
		// Registers the relationship mapping when the class loads, so any use of the class makes
		// it known to Deala.
		Deala.registerRelationship(BaseObjectRow.class, new BaseObjectRelationships());	
	}
	
	/**
	 * List of the xref rows.
	 */
	private List<XrefRow> m_xrefRows = new ArrayList<XrefRow>();
	/**
	 * Merged CTL.
	 */
	private CtlRow m_rowCtl = null;
	/**
	 * Merged VCT.
	 */
	private VctRow m_rowVct = null;

	private PctlRow pctlRow =null;

	/**
	 * Default constructor.
	 */
	public BaseObjectRow()
	{
	}
	/**
	 * Constructor with table name assignment.
	 * @param table the Table name
	 */
	public BaseObjectRow(final String table)
	{
		setTableName(table);
	}
	/**
	 * Sets table name for row and assign a rowidObject if not set.
	 * @param tableName the Table name to set
	 */
	@Override
	public void setTableName(final String tableName)
	{
		// A new key is made from the table name only when no rowid exists yet, so renaming a row
		// keeps its rowid.
		if (getRowidObject() == null) {
			setRowidObject(new Key(tableName));
		}
		super.setTableName(tableName);
	}
	/**
	 * Returns row id object.
	 * @return the row id object
	 */
	@PrimaryKey
	public Object getRowidObject()
	{
		return get("ROWID_OBJECT");
	}
	/**
	 * Sets row id object.
	 * @param rowid the row id object
	 */
	public void setRowidObject(final Object rowid)
	{
		set("ROWID_OBJECT", rowid);
	}

	public PctlRow getPctlRow() {
		return pctlRow;
	}

	public void setPctlRow(PctlRow pctlRow) {
		this.pctlRow = pctlRow;
	}

	/**
	 * Returns list of xref rows.
	 * @return the Xref rows
	 */
	public List<XrefRow> getXrefRows() 
	{
		return m_xrefRows;
	}
	/**
	 * Sets list of xref rows.
	 * @param xrefRows the Xref rows to set
	 */
	public void setXrefRows(final List<XrefRow> xrefRows) 
	{
		// Replaces contents in place, so lists previously returned by getXrefRows see the new
		// rows; a null argument throws after the old rows are cleared.
		m_xrefRows.clear();
		m_xrefRows.addAll(xrefRows);
	}
	/**
	 * Returns the list of the Xref rows for the given interaction ID, or all rows if it is null.
	 * @param interactionId the interaction id
	 */
	public List<XrefRow> getXrefRowsByInteractionID(final String interactionId)
	{
		List<XrefRow> rows = new ArrayList<XrefRow>();
			
		for(XrefRow i:m_xrefRows)
		{					
			// A null interaction ID matches every row; otherwise rows without an interaction ID
			// are skipped and IDs are compared as strings.
			if(interactionId==null){
				rows.add(i);
			}
			else{
				if (i.getInteractionId() != null){
					if(interactionId.toString().equals(i.getInteractionId().toString())){
						rows.add(i);
					}	
				}
			}
		}					
		return rows;
	}
	/**
	 * Returns Xref row by system.
	 * @param rowidSystem the row id object associated with source system.
	 * @return the Xref row
	 */
	public XrefRow findXrefBySystem(final String rowidSystem)
	{
		XrefRow row = null;		
		for(XrefRow i: m_xrefRows)
		{
			final String ii = i.getRowidSystem();
			// Matching ignores surrounding whitespace; the first match wins, null when none.
			if (UberUtil.equalsTrimmed(rowidSystem, ii))
			{
				row = i;						
				break;
			}
		}		
		return row;
	}
	/**
	* Returns list of the Xref rows for the given rowid system.
	* @param rowidSystem the row id object associated with source system.
	*/
	public List<XrefRow> findXrefsBySystem(final String rowidSystem)
	{
		List<XrefRow> rows = new ArrayList<XrefRow>();
		for(XrefRow i:m_xrefRows)
		{
			final String ii = i.getRowidSystem();
			if (UberUtil.equalsTrimmed(rowidSystem, ii))
				rows.add(i);
		}
		return rows;
	}
	/**
	 * Returns Xref row by rowid.
	 * @param rowidXref the row id Xref row object.
	 * @return the xref row
	 */
	public XrefRow findXrefByRowid(final String rowidXref)
	{
		XrefRow row = null;
		for(XrefRow i: m_xrefRows)
		{
			// Every xref must have a rowid set, or toString throws NullPointerException.
			final String ii = i.getRowidXref().toString();
			if (UberUtil.equalsTrimmed(rowidXref, ii))
			{
				row = i;
				break;
			}
		}
		return row;
	}
	/**
	 * Returns Xref row by original rowid object.
	 */
	public XrefRow findXrefByOrigRowid(final String origRowidObject){
		XrefRow row = null;
		// Rejects null or empty input; every xref must have an original rowid object set.
		Validate.notEmpty(origRowidObject);
		for(XrefRow i: m_xrefRows)
		{
			final String ii = i.getOrigRowidObject().toString();
			if (UberUtil.equalsTrimmed(origRowidObject, ii))
			{
				row = i;
				break;
			}
		}

		return row;
	}
	/**
	 * Returns list of the XrefRows by sourceKey.
	 * @param sourceKey the target record source key
	 * @param rowidSystem the row id object associated with source system.
	 * @param incomingState the Incoming state
	 */
	public List<XrefRow> findXrefsBySystem(final String rowidSystem, final String sourceKey,final Integer incomingState)
	{
		List<XrefRow> list = new ArrayList<XrefRow>();
		for(XrefRow i:m_xrefRows)
		{
			final String ii = i.getRowidSystem();
			final String skey = (String) i.getSourceKey();
			final Integer hstate = i.getHubStateIndicator();
			// A null source key matches any key for the system.
			if (UberUtil.equalsTrimmed(rowidSystem, ii) && (sourceKey==null || UberUtil.equalsTrimmed(sourceKey, skey)))
			{
				// A null incoming state matches any state; otherwise each matching xref must have
				// a hub state set.
				if (incomingState == null || hstate.equals(incomingState))
					list.add(i);
			} 
		}
		return list;
	}
	/**
	 * Returns list of the XrefRows by sourceKey, startDate and endDate.
	 * @param sourceKey the target record source key
	 * @param rowidSystem the row id object associated with source system.
	 * @param startDate the start date
	 * @param endDate the end date
	 */
	public List<XrefRow> findXrefPeriodsBySystem(final String rowidSystem, final String sourceKey,Timestamp startDate,Timestamp endDate)
	{
		List<XrefRow> list = new ArrayList<XrefRow>();

		for (XrefRow xref: m_xrefRows) {
			String system = xref.getRowidSystem();
			String pkey = (String) xref.getSourceKey();
			Timestamp start = xref.getPeriodStartDate();
			Timestamp end = xref.getPeriodEndDate();
			if (UberUtil.equalsTrimmed(rowidSystem, system) && UberUtil.equalsTrimmed(sourceKey, pkey)){
				// Both period dates must match exactly, with null equal to null.
				if(UberUtil.safeEqual(startDate,start)  && UberUtil.safeEqual(endDate,end))
					list.add(xref);
			}
		}
		return list;

	}
	/**
	 * Create Xref row.
	 * @return the Xref row
	 */
	public XrefRow createXrefRow()
	{
		XrefRow rowXref = new XrefRow();
		rowXref.setTableName(getChildTableName(TableType.XREF));
		rowXref.setRowidObject(getRowidObject());
		return rowXref;
	}
	/**
	 * Returns child table name.
	 * @param type the Table type
	 * @return the child table name
	 */
	public String getChildTableName(TableType type) {
		// Child table name is the base table name plus the type's suffix.
		return getTableName() + type.getTableSuffix();
	}
	/**
	 * Create merged CTL row.
	 * @return the merged CTL row
	 */
	public CtlRow createCtlRow()
	{
		CtlRow rowCtl = new CtlRow();
		rowCtl.setTableName(getChildTableName(TableType.CONTROL));
		rowCtl.setRowidObject(getRowidObject());
		return rowCtl;
	}
	/**
	 * Create pending CTL row.
	 * @return the pending CTL row
	 */
	public PctlRow createPctlRow()
	{
		PctlRow pctlRow = new PctlRow();
		pctlRow.setTableName(getChildTableName(TableType.PENDING_CONTROL));
		pctlRow.setRowidObject(getRowidObject());
		return pctlRow;
	}

	/**
	 * Create HMRG row.
	 * @return the HMGR row
	 */
	public HmrgRow createHmrgRow()
	{
		HmrgRow row = new HmrgRow();
		final String tableName = getChildTableName(TableType.MERGE_HISTORY);
		row.setTableName(tableName);
		return row;
	}
	/**
	 * Create VCT row.
	 * @return the VCT row
	 */
	public VctRow createVctRow()
	{
		VctRow row = new VctRow();
		final String tableName = getChildTableName(TableType.VALIDATION_CONTROL);
		row.setTableName(tableName);
		row.setRowidObject(getRowidObject());
		return row;
	}
	/**
	 * Create BO history row.
	 * @return the BO history row
	 */
	public BaseObjectHistoryRow createBOHistoryRow()
	{
		BaseObjectHistoryRow rowBOHistory = new BaseObjectHistoryRow();
		rowBOHistory.setTableName(getChildTableName(TableType.HISTORY));
		// The history row takes a copy of this row's fields.
		copyFields(rowBOHistory);
		return rowBOHistory;
	}
	/**
	 * Returns merged CTL.
	 * @return the merged CTL
	 */
	public CtlRow getCtlRow()
	{
		return m_rowCtl;
	}
	/**
	 * Sets merged CTL.
	 * @param rowCtl the merged CTL
	 */
	public void setCtlRow(final CtlRow rowCtl)
	{
		m_rowCtl = rowCtl;
	}
	/**
	 * Returns consolidation indicator.
	 * @return the consolidation indicator
	 */
	public Integer getConsolidationIndicator()
	{
		return getInteger("CONSOLIDATION_IND");
	}
	/**
	 * Sets the consolidation indicator .
	 * @param n the consolidation indicator
	 */
	public void setConsolidationIndicator(final int n)
	{
		set("CONSOLIDATION_IND", n);
	}

        /**
         * Returns the interaction ID if the row is pending, otherwise null.
         */
        public Long getInteractionId()
        {
          HubStateIndicator hsi = getHubStateIndicator();
          // we should not access INTERACTION_ID if hsi is not yet available
          if (hsi!= null && HubStateIndicator.PENDING.equals(hsi)) { 
            return getLong("INTERACTION_ID");
          }
          return null;
        }
	/**
	 *Returns incoming state.
	 * @return the incoming state
	 */
	public HubStateIndicator getHubStateIndicator()
	{
		final Integer ind = getInteger("HUB_STATE_IND");
		if (ind != null)
			return MetaDataUtils.getHubStateIndicator(ind);
		return null;
	}
	/**
	 * Sets incoming state.
	 * @param n the incoming state
	 */
	public void setHubStateIndicator(final int n)
	{
		set("HUB_STATE_IND", n);
	}
	/**
	 * Sets interaction ID.
	 * @param id the interaction ID
	 */
	public void setInteractionId(final long id) 
	{
		set("INTERACTION_ID", id);
	}
	/**
	 * Returns last record system.
	 * @return the last record system.
	 */
	public String getLastRowidSystem()
	{
		return (String) get("LAST_ROWID_SYSTEM");
	}
	/**
	 * Sets last record system.
	 * @param rowid the target record system.
	 */
	public void setLastRowidSystem(final String rowid)
	{
		set("LAST_ROWID_SYSTEM", rowid);
	}
	/**
	 * Returns merged VCT.
	 * @return the merged VCT
	 */
	public VctRow getVctRow()
	{
		return m_rowVct;
	}
	/**
	 * Sets merged VCT.
	 * @param rowVct the VCT to set
	 */
	public void setVctRow(final VctRow rowVct)
	{
		m_rowVct = rowVct;
	}

	/**
	 * Returns list of the XrefRows by sourceKey.
	 * @param rowidSystem the row id object associated with source system.
	 * @param sourceKey the target record source key
	 *
	 */
	public List<XrefRow> getSortedXrefRows(final String rowidSystem, final String sourceKey)
	{		
		List<XrefRow> xrefRows = findXrefsBySystem(rowidSystem,sourceKey);
		// Sorting happens only when no source key was given; with a key the list keeps the stored
		// xref order.
		if (!xrefRows.isEmpty() && sourceKey == null) {
			// sort Xref rows descending according to the following rules:
			// 1. HUB_STATE_IND 
			// 2. SOURCE_LAST_UPDATE_DATE 
			// 3. ROWID_XREF
						
			Collections.sort(xrefRows, new Comparator<XrefRow>() {
				public int compare(XrefRow row1, XrefRow row2) {
					// Newest first; every xref in the list needs a hub state and source last
					// update date set, or compare throws NullPointerException.
					int result = row2.getHubStateIndicator().compareTo(row1.getHubStateIndicator());
					if (result == 0) {
						result = row2.getSourceLastUpdateDate().compareTo(row1.getSourceLastUpdateDate());
					}
					if (result == 0) {										
						result = row2.getRowidXrefAsLong().compareTo(row1.getRowidXrefAsLong());
					}
					return result;
				}
			});
		}
				
		return xrefRows;
	}	
	/**
	 * Returns list of the XrefRows by sourceKey.
	 * @param sourceKey the target record source key
	 * @param rowidSystem the row id object associated with source system.
	 */
	public List<XrefRow> findXrefsBySystem(final String rowidSystem, final String sourceKey)
	{
		List<XrefRow> list = new ArrayList<XrefRow>();
		for(XrefRow i:m_xrefRows)
		{
			final String ii = i.getRowidSystem();
			final String skey = (String) i.getSourceKey();
			if (UberUtil.equalsTrimmed(rowidSystem, ii) && (sourceKey==null || UberUtil.equalsTrimmed(sourceKey, skey)))
				list.add(i);
		}
		return list;
	}

	/**
	 * Without a pending control row the merged control row itself is returned, not a copy.
	 */
	public CtlRow getPctlCtlMerged(){
		if(pctlRow == null){//No pending ctl row
			return m_rowCtl;
		}

		// A new control row is built from the merged one, so neither stored row is changed.
		CtlRow mergedCtl = createCtlRow();
		if(m_rowCtl != null){
			m_rowCtl.copyFields(mergedCtl);
		}

		for(String name: getFieldNames()){
			// For each field of this base object, a non-null _LUD value in the pending row
			// replaces all four control columns of that field; other fields keep merged values.
			if(pctlRow.isSet(name+"_LUD")){
				if(pctlRow.get(name + "_LUD") != null){//Data exists in the pctl row
					//copy updated values from PCTL to merged ctl
					mergedCtl.set(name + "_LUD", pctlRow.get(name + "_LUD"));
					mergedCtl.set(name + "_OTS", pctlRow.get(name + "_OTS"));
					mergedCtl.set(name + "_SRX", pctlRow.get(name + "_SRX"));
					mergedCtl.set(name + "_LRS", pctlRow.get(name + "_LRS"));
				}
			}
		}

		return mergedCtl;
	}
}
