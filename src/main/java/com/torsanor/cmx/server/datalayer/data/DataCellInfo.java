/*
 * Holds one record cell, made up of its data, the package column it belongs to and a trust score,
 * and renders the data as display text.
 */
package com.torsanor.cmx.server.datalayer.data;

import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.DateUtil;
import com.quanotro.common.util.NumUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class DataCellInfo implements Serializable {

	private float cellTrust;
	private ReposColumn packageColumn;
	private Object cellData;

	public DataCellInfo(float cellTrust, ReposColumn packageColumn, Object cellData) {
		
		this.cellTrust = cellTrust;
		this.packageColumn = packageColumn;
		this.cellData = cellData;
	}

	@Override
	public String toString () { 
	
		// The class name and the column's physical name are always included; the data part is left
		// out when cellData is null.
		String representation = getClass ().getName () + ": " + packageColumn.getPhysicalName ();
		if (cellData != null) {
			representation += ", data=" + cellData;
		}
		return representation;
	}

	public float getCellTrust() {
		
		return cellTrust;
	}

	public void setCellTrust(float cellTrust) {
		
		this.cellTrust = cellTrust;
	}

	public ReposColumn getPackageColumn() {
		
		return packageColumn;
	}
	
	public Object getCellData() {
		
		return cellData;
	}

	public void setCellData (Object cellData) {
		
		this.cellData = cellData;
	}
	
	public String getCellDataAsString() {
		
		// Decimals and dates get localized display forms, null becomes an empty string, and
		// anything else uses toString. The null check comes after the two type tests, so those
		// helpers see null first.
		if (NumUtil.isDecimal (cellData))
			return NumUtil.localizeForDisplay ((BigDecimal) cellData);
		else if (DateUtil.isDate (cellData)) 
				return DateUtil.toMediumDateMediumTime ((Date) cellData);
		else if (cellData == null)
			return "";
		else 
			return cellData.toString();  
	}
	
}
