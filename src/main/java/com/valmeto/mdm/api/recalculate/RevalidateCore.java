package com.valmeto.mdm.api.recalculate;

import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.api.put.validationrule.ValidationProcessingException;
import com.valmeto.mdm.api.put.validationrule.ValidationRuleConfig;
import com.valmeto.mdm.api.put.validationrule.ValidationRuleUtils;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.VxrRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Reapplies validation rules to the xrefs of a base object row in memory, with the given user
 * recorded as the updater.
 */
public class RevalidateCore
{
	private MrmBaseObject bo;
	private String updatedBy;
	private ValidationRuleConfig validationRuleConfig;

	public RevalidateCore(MrmRepository repos, MrmBaseObject bo, String user)
	{
		this.bo = bo;
		this.updatedBy = user;
		this.validationRuleConfig = new ValidationRuleConfig(repos, bo);
	}

	/**
	 * Revalidates every xref of boRow.
	 * It modifies the in-memory boRow,
	 * repos is not modified by this method
	 * @param deala
	 * @param boRow
	 * @throws ValidationProcessingException
	 */
	public void revalidateBoRow(Deala deala, BaseObjectRow boRow) throws ValidationProcessingException
	{
		for (XrefRow xrefRow : boRow.getXrefRows())
		{
			// A null validation row is passed, so each xref is validated without a specific
			// validation row.
			revalidateXref(deala, boRow, xrefRow, null);
		}
	}

	/**
	 * Revalidates the xref of boRow that matches the ROWID_XREF of validationRow.
	 * It modifies the in-memory boRow,
	 * repos is not modified by this method
	 * @param deala
	 * @param boRow - [INOUT]
	 * @param validationRow
	 * @throws ValidationProcessingException
	 */
	public void revalidateBoRow(Deala deala, BaseObjectRow boRow, Row validationRow) throws ValidationProcessingException
	{
		XrefRow xrefRow = RecalculateUtil.findXrefRow(validationRow, boRow);
		if (xrefRow == null)
		{
			// A validation row that matches none of boRow's xrefs stops the call before any flags
			// are reset.
			throw new SipRuntimeException("Coding Error. Xref to validate not found.");
		}
		revalidateXref(deala, boRow, xrefRow, validationRow);
	}

	/**
	 * Resets the validation flags of the xref and applies the validation rules to it.
	 * Creates VXR history if history is enabled for the base object.
	 * @param validationRow  - [IN]
	 * @param xrefRow  - [INOUT]
	 * @param deala - [INOUT]
	 * @param boRow - [INOUT]
	 * @throws ValidationProcessingException
	 */
	private void revalidateXref(Deala deala, BaseObjectRow boRow, XrefRow xrefRow, Row validationRow) throws ValidationProcessingException
	{
		// Column values are read before the flags are reset, from the xref itself.
		Map<String, Object> columnValues = ValidationRuleUtils.getColumnValues(bo, xrefRow);
		VxrRow vxrRow = xrefRow.getVxrRow();

		// Initial values of vxrRow are set here
		if (vxrRow != null)
		{
			// Each validation-enabled column is reset to _VOK 1, _VPC 0 and _RMT 1 before the
			// rules run, so flags from an earlier validation do not carry over.
			for (String columnName : validationRuleConfig.getValidationEnabledColumnList())
			{
				vxrRow.set(columnName + "_VOK", BigDecimal.ONE);
				vxrRow.set(columnName + "_VPC", BigDecimal.ZERO);
				vxrRow.set(columnName + "_RMT", BigDecimal.ONE);
			}
		}

		// The rules run even when the xref has no VXR row, in which case no flags were reset.
		ValidationRuleUtils.applyValidationRules(validationRuleConfig, deala, updatedBy, columnValues, boRow, xrefRow, validationRow, false);

		if (bo.isHistoryEnabled())
		{
			// The VXR row is read again after the rules run, because applying the rules may change
			// what the xref holds.
			PutUtils.createVxrHistory(deala, xrefRow.getVxrRow());
		}

	}
}
