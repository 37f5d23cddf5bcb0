/*
 * Reads per-column validation results from a base object's VCT row, where each result is stored
 * under the column name plus a fixed suffix. A missing VCT row or value is treated leniently: the
 * row counts as valid, gets no downgrade and does not keep minimum trust.
 */
package com.valmeto.mdm.trust;

import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.VctRow;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;

import org.apache.log4j.Logger;

public class BoValidator implements RowValidator<BaseObjectRow> {

	private static Logger logger = Logger.getLogger(XrefValidator.class);
	private MrmColumn columnMetaData;

	public BoValidator(MrmColumn aColumnMetaData) {
		columnMetaData = aColumnMetaData;
	}

	@Override
	public boolean isValid(BaseObjectRow bo) {
		// Only a stored value of exactly 1 means valid, so 0 or 2 both mean invalid; a missing row
		// or value is logged and the row then counts as valid.
		if (bo.getVctRow() != null) {
			Integer val = bo.getVctRow().getInteger(columnMetaData.getName() + "_VOK");
			if (val != null) {
				return val.intValue() == 1;
			} else {
				logger.warn("Failed to find validation result for BO: " + bo.getRowidObject() + " and column: " + columnMetaData.getName());
			}
		} else {
			logger.warn("Failed to find validation result for BO: " + bo.getRowidObject());
		}
		return true;
	}

	@Override
	public int getDowngradePersentage(BaseObjectRow bo) {
		if (bo.getVctRow() != null) {
			// DataLayerUtil converts the raw value to int; an absent VCT row or value means a 0
			// percent downgrade.
			Object val = bo.getVctRow().get(columnMetaData.getName() + "_VPC");
			if (val != null) {
				return DataLayerUtil.object2Int(val);
			}
		}
		return 0;
	}

	@Override
	public boolean keepMinimumTrust(BaseObjectRow row) {
		VctRow rowVct = row.getVctRow();
		if(rowVct==null){
			return false;
		}
		Integer val = rowVct.getInteger(columnMetaData.getName() + "_RMT");
		return BooleanUtil.isTrue(val);
	}

}
