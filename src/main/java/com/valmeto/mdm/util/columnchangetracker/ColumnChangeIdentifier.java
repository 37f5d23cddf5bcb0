package com.valmeto.mdm.util.columnchangetracker;

import com.valmeto.mdm.dba.deala.Row;

/**
 * <p>
 * Identifies a change in a set of columns of an underlying database table.
 * </p>
 * <p>
 * The implementation has to be provided by an appropriate factory.
 * @see ColumnChangeIdentifierFactory
 * </p>
 */
public interface ColumnChangeIdentifier {

	/**
	 * Tells if a row has changes from its old version.
	 *
	 * @param oldRow Old version of the row. Can be null
	 * @param newRow Newer version of the row. Can be null
	 *
	 * @return <tt>true</tt> if <tt>newRow</tt> differs from <tt>oldRow</tt>
	 *         or <tt>false</tt> otherwise.
	 */
	boolean hasChanges(Row oldRow, Row newRow);
}
