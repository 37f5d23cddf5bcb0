/*
 * Holds one column's winning value from a cross-reference row, along with its trust score and
 * source details. getWinValue resolves the value in order: an explicit override first, then the
 * xref row's value for columnName, then defaultValue. Setting the override back to null restores
 * the xref lookup.
 */
package com.valmeto.mdm.bvt;

import com.valmeto.mdm.boc.XrefRow;

import java.sql.Timestamp;

public class TrustWinner {


	private String columnName;


	private Timestamp lastUpdateDate;


	private String lastRowidSystem;


	private XrefRow xref;


	private String overrideTrustSettings;


	private double trustScore;


	private Object overridenWinValue;


	private Object defaultValue;


	public String getColumnName() {


		return columnName;


	}





	public void setColumnName(String aColumnName) {


		this.columnName = aColumnName;


	}





	public Timestamp getLastUpdateDate() {


		return lastUpdateDate;


	}





	public void setLastUpdateDate(Timestamp aLastUpdateDate) {


		this.lastUpdateDate = aLastUpdateDate;


	}





	public String getLastRowidSystem() {


		return lastRowidSystem;


	}





	public void setLastRowidSystem(String lrs) {


		lastRowidSystem = lrs;


	}





	public XrefRow getXref() {


		return xref;


	}





	public void setXref(XrefRow rowidXref) {


		this.xref = rowidXref;


	}





	public String getOverrideTrustSettings() {


		return overrideTrustSettings;


	}





	public void setOverrideTrustSettings(String aOverrideTrustSettings) {


		this.overrideTrustSettings = aOverrideTrustSettings;


	}





	public double getTrustScore() {


		return trustScore;


	}





	public void setTrustScore(double aTrustScore) {


		this.trustScore = aTrustScore;


	}





	public void overrideWinValue(Object newWinValue) {


		overridenWinValue = newWinValue;


	}





	/**
	 * Without an override, xref and columnName must already be set, because the value is read as
	 * xref.get(columnName). A null from the xref falls back to defaultValue, which may itself be
	 * null.
	 */
	public Object getWinValue() {


		if (overridenWinValue == null) {


			Object winValue = xref.get(columnName);


			return winValue == null ? defaultValue : winValue;


		} else


			return overridenWinValue;


	}





	public void setDefaultValue(Object aDefaultValue) {


		defaultValue = aDefaultValue;


	}





	@Override


	public String toString() {


		// getXref() is dereferenced here, so xref must be set before this is printed.
		return "column: " + getColumnName() + ", trust score: " + getTrustScore() + ", xref: " + getXref().getRowidXref() + ", last update date: " + getLastUpdateDate()


				+ ", last rowid system: " + getLastRowidSystem();


	}


};
