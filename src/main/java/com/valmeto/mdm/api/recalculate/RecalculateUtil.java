/*
 * Applies trust winners to an in-memory base object row and its CTL and VCT control rows, without
 * touching the repository. updateBoUsingTrustWinners first obtains or creates the CTL row, then
 * copies each winning value into the row. For trust-enabled and validation-enabled columns it also
 * updates the CTL and VCT rows, and it finishes by setting the row's audit fields. The other
 * helpers list user columns and find the xref that matches a validation row.
 */
package com.valmeto.mdm.api.recalculate;

import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.VctRow;
import com.valmeto.mdm.boc.VxrRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class RecalculateUtil
{
	public static List<String> getUserColumnList(MrmTable bo)
	{
		List<String> userColumnList = new ArrayList<String>();
		for (MrmColumn column : bo.getColumns())
		{
			// The list keeps the order of bo.getColumns() and leaves out system columns.
			if (column.isSystemColumn(bo) == false)
				userColumnList.add(column.getName());
		}
		return userColumnList;
	}

	/**
	 * It modifies "boRow", repos is not modified in this method
	 * @param bo
	 * @param updatedBy
	 * @param lastUpdateDate
	 * @param boRow - [INOUT]
	 * @param winners - [IN]
	 */
	public static void updateBoUsingTrustWinners(MrmBaseObject bo, String updatedBy, Timestamp lastUpdateDate, BaseObjectRow boRow, List<TrustWinner> winners)
	{
		if (winners.isEmpty())
			return;

		// If CTL is enabled, a missing CTL row is created. Otherwise the row's existing CTL row is
		// returned, which may be null.
		CtlRow ctlRow = getOrCreateCtlRowIfTrustIsEnabled(bo, boRow, updatedBy);
		VctRow vctRow = boRow.getVctRow();
		boolean ctlRowExists = (ctlRow != null);
		boolean vctRowExists = (vctRow != null);
		XrefRow winningXref = null;

		for (TrustWinner winner : winners)
		{
			String columnName = winner.getColumnName();
			Object columnValue = winner.getWinValue();
			boRow.set(columnName, columnValue);

			MrmColumn column = bo.findColumnByName(columnName);

			// Process Trust Winner for CTL Row
			if (ctlRowExists && column.isTrusEnabled())
			{
				Long oldSrx = DataLayerUtil.object2Long(ctlRow.getXrefRowid(columnName));
				Long newSrx = DataLayerUtil.object2Long(winner.getXref().getRowidXref());
				// Per-column CTL data changes only when the winning xref differs from the one
				// recorded. For example, if 15 is recorded and the winner is 15, nothing changes;
				// if the winner is 22, or nothing is recorded yet, all four fields are set.
				boolean isNewSrx = (oldSrx == null) || (newSrx.compareTo(oldSrx) != 0);
				if (isNewSrx)
				{
					ctlRow.setLastUpdateDate(columnName, winner.getLastUpdateDate());
					ctlRow.setLastRowidSystem(columnName, winner.getLastRowidSystem());
					ctlRow.setXrefRowid(columnName, winner.getXref().getRowidXref());
					ctlRow.setOverrideTrustSettings(columnName, winner.getOverrideTrustSettings());
				}
			}

			// Process Trust Winner for VCT Row
			if (vctRowExists && column.isValidationEnabled())
			{
				VxrRow vxrRow = winner.getXref().getVxrRow();

				if (vxrRow != null)
				{
					// Copies the three validation flags of the winning xref's VXR row. For column
					// NAME these are NAME_VOK, NAME_VPC and NAME_RMT.
					vctRow.set(columnName + "_VOK", vxrRow.get(columnName + "_VOK"));
					vctRow.set(columnName + "_VPC", vxrRow.get(columnName + "_VPC"));
					vctRow.set(columnName + "_RMT", vxrRow.get(columnName + "_RMT"));

					Timestamp vctLud = vctRow.getLastUpdateDate();

					// The VCT last update date only moves forward, to the latest VXR date seen.
					if (vctLud == null || vctLud.before(vxrRow.getLastUpdateDate()))
					{
						vctRow.setUpdatedBy(updatedBy);
						vctRow.setLastUpdateDate(vxrRow.getLastUpdateDate());
					}
				}

			}
			// After the loop this holds the last winner's xref, and its system becomes the row's
			// last rowid system.
			winningXref = winner.getXref();
		}

		// CTL audit fields are stamped only when a CTL value actually changed.
		if (ctlRowExists && ctlRow.isDirty())
		{
			ctlRow.setUpdatedBy(updatedBy);
			ctlRow.setLastUpdateDate(lastUpdateDate);
		}

		boRow.setLastRowidSystem(winningXref.getRowidSystem());
		boRow.setUpdatedBy(updatedBy);
		boRow.setLastUpdateDate(lastUpdateDate);
	}

	public static XrefRow findXrefRow(Row validationRow, BaseObjectRow boRow)
	{
		for (XrefRow xrefRow : boRow.getXrefRows())
		{
			// Xrefs are compared as Long ROWID_XREF values. The first match is returned, or null
			// when none matches.
			if (validationRow.getLong("ROWID_XREF").compareTo(xrefRow.getRowidXrefAsLong()) == 0)
			{
				return xrefRow;
			}
		}

		return null;
	}
	/**
	 * It modifies in-memory "boRow", repos is not modified in this method
	 * @param bo -- MrmBaseObject
	 * @param rowBo
	 * @param userName
	 * @return the CTL row of rowBo, created if CTL is enabled and it was missing
	 */
	public static CtlRow getOrCreateCtlRowIfTrustIsEnabled(
			MrmBaseObject bo,
			BaseObjectRow rowBo,
			String userName)
	{
		if (MetaDataUtils.isCtlEnabled(bo))
		{
			CtlRow rowCtl = rowBo.getCtlRow();

			if (rowCtl == null)
			{
				rowCtl = rowBo.createCtlRow();
				// The NEW state marks the created CTL row as one to insert rather than update.
				rowCtl.setState(Row.STATE.NEW);
				rowBo.setCtlRow(rowCtl);
				PutUtils.updateSystemFields(rowCtl, userName);
			}
		}
		return rowBo.getCtlRow();
	}
}
