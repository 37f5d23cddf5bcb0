/*
 * Writes unmerge results to a named output table. For each unmerge response it queues one insert
 * per new cross-reference key. It then walks the unmerged child responses recursively, and all of
 * their rows carry an explode indicator of 0. The inserts are queued on the caller's Deala, so
 * they are committed or rolled back together with the unmerge itself.
 */
package com.valmeto.mdm.batch.unmerge;

import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.sif.message.XrefKey;
import com.quanotro.sif.message.mrm.UnmergeResponse;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.axis.utils.StringUtils;

public class OutputTableController
{
	private String outputTableName;
	
	OutputTableController(final String outputTable)
	{
		outputTableName = outputTable;
	}
	
	public void addResultsToOutputTable(UnmergeResponse result, Deala deala, int explodeNodeInd) {
        if (result == null) {
            return;
        }
        
		for (List<XrefKey> xrefKeys : result.getNewBos().values())
		{
			for (XrefKey xrefKey : xrefKeys)
			{
				addRowToOutputTable(xrefKey, deala, result.getTableBoName(), explodeNodeInd);
			}
		}
		for (UnmergeResponse reponse : result.getUnmergedChildren()) {
			addResultsToOutputTable(reponse, deala, 0);
		}

	}

	private void addRowToOutputTable(XrefKey xrefKey, Deala deala, String tableName, int explodeNodeInd)
	{
		// Keys without a base object table name are skipped, like null keys.
		if (xrefKey == null || StringUtils.isEmpty(tableName))
		{
			return;
		}
		
		// The row is used only to collect columns and values. The values array follows the order
		// of getFieldNames, so the insert built from the same row must list its columns in that
		// order.
		Row row = Row.createRow(Row.class);
		row.setState(Row.STATE.NEW);
		row.setTableName(outputTableName);
		row.set("BO_TABLE", tableName);
		row.set("ROWID_XREF", SqlHelper.toInteger(xrefKey.getRowidXref()));
		row.set("PKEY_SRC_OBJECT", xrefKey.getSourceKey());
		row.set("ROWID_SYSTEM", xrefKey.getRowidSystem());
		row.set("EXPLODE_NODE_IND",  explodeNodeInd);
		row.set("PROCESSED_DATE",  new Timestamp(new Date().getTime()));

		Set<String> columnSet = row.getFieldNames();
		Object[] values = new Object[columnSet.size()];
		
		int i = 0;
		for (String columnName : columnSet)
		{
			values[i] = row.get(columnName);
			++i;
		}
		
		String insert = SqlHelper.buildInsert(row);
		deala.toExecute(insert, values);	
	}
	
}
