package com.valmeto.mdm.boc;

import com.torsanor.cmx.server.datalayer.TableType;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

/**
 * Lookup helpers over an MrmTable tree and builders of history-row keys.
 */
public class MrmTableQueryHelper {

	private final MrmTable mrmTable;

	public MrmTableQueryHelper(final MrmTable mrmTable) {
		this.mrmTable = mrmTable;
	}

	public MrmTable getMrmTable() {
		return this.mrmTable;
	}

	/**
	 * Searches the table tree, starting at the given root table, for a table of the given type.
	 * Will recursively look down the child tables if the root table is not of that type.
	 * 
	 * @param rootTable
	 *            - table to start the search from
	 * @param tableType
	 *            type of the table to find
	 * @return the matching table, or null if none exists
	 */
	public MrmTable getChildTable(final MrmTable rootTable, TableType tableType) {
		
		// The search is depth-first and checks the root itself first. The first match in child
		// order wins; a null root throws.
		if ( isTableType( rootTable, tableType ) ) {
			return rootTable;
		}

		for (final MrmTable child : rootTable.getChildTables() ) {
			final MrmTable foundTable = getChildTable( child, tableType );
			
			if ( foundTable != null ) {
				return foundTable;
			}
		}
		
		return null;
		
	}

	public boolean isTableType( final MrmTable mrmTable, final TableType tableType ) {
		
		if ( mrmTable.getTableType() == tableType.getId() ) {
			final String suffix = tableType.getTableSuffix();
			
			// A type without a suffix matches on its id alone. Otherwise the table name must also
			// end with the suffix, which tells apart types that share an id.
			if ( suffix == null || suffix.isEmpty() ) {
				return true;
			}
			
			return mrmTable.getName().endsWith( suffix );
		}

		return false;
	}

	public String getAllColumnsForSql( final MrmTable mrmTable ) {
		return SqlHelper.getColumnsForSql( mrmTable.getColumnNames() );
	}

	public String getKeyForBoHistoryTable(final Row row) {
		// The rowid is trimmed so that padded values, such as the 14-character ones set by
		// PendingRow, yield the same key. A null ROWID_OBJECT throws.
		final String rowidObject = row.getString( SystemColumn.ROWID_OBJECT.name() ).trim();
		final Object historyTimestamp = row.get( SystemColumn.HIST_CREATE_DATE.name() );
		
		if ( historyTimestamp != null ) {
			// Example key: "123|2020-01-01 10:00:00.0". Without HIST_CREATE_DATE the key is the
			// rowid alone.
			return rowidObject + '|' + SqlHelper.toTimestamp( historyTimestamp ).toString();
		} else {
			return rowidObject;
		}
	}

	public String getKeyForXrefHistoryTable(final Row row) {
		final Long rowidXref = row.getLong( SystemColumn.ROWID_XREF.name() );
		final Object historyTimestamp = row.get( SystemColumn.HIST_CREATE_DATE.name() );
		
		if ( historyTimestamp != null ) {
			return rowidXref + "|" + SqlHelper.toTimestamp( historyTimestamp ).toString();
		} else {
			// A null ROWID_XREF throws here but yields "null|..." in the branch above.
			return rowidXref.toString();
		}
	}
}
