/*
 * Pending control history row; its String constructor appends the PENDING_CONTROL_HISTORY suffix
 * to the base object table name.
 */
package com.valmeto.mdm.boc;

import com.torsanor.cmx.server.datalayer.TableType;

public class PctlHistoryRow extends CtlHistoryRow {

	public PctlHistoryRow( ) {
	}

	public PctlHistoryRow( final String boTableName ) {
		setTableName( boTableName + TableType.PENDING_CONTROL_HISTORY.getTableSuffix() );
	}
	
}
