/*
 * Column-name suffixes whose toString returns the suffix text, so a constant can be concatenated
 * straight onto a column name.
 */
package com.valmeto.mdm.batch.load;

enum ColumnSuffixes {
	INPUT("_IN"),
	BO("_BO"),
    XREF("_XRF"),
    HSI("_HSI"),
    RP("_RP");

    private String name;

    private ColumnSuffixes(String aName) {
    	this.name = aName;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
