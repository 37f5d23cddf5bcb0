/*
 * Decides whether a row changed in three steps. A missing old row or a new row in state NEW counts
 * as an insert. A missing new row or a new row in state DELETED counts as a delete. Otherwise each
 * configured column is compared, stopping at the first difference.
 */
package com.valmeto.mdm.util.columnchangetracker;

import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.util.UberUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * Implements {@link ColumnChangeIdentifier}
 */
class ColumnChangeIdentifierImpl implements ColumnChangeIdentifier {

	private static final String NUMBER = "NUMBER";
	private static final String INTEGER = "INT";

	private final List<MrmColumn> columnsToCheck;

	/**
	 * The provider's list is read once here and then reused for every call.
	 */
	ColumnChangeIdentifierImpl(ColumnList columnProvider) {
		columnsToCheck = columnProvider.getColumns();
	}

	@Override
	public boolean hasChanges(Row row1, Row row2) {
		// An insert is reported whatever the column values are, before any column is read.
		if (recordInserted(row1, row2)) {
			return true;
		} 

		// This check runs after the insert check, so a NEW row is always reported as an insert,
		// never as a delete.
		if (recordDeleted(row1, row2)) {
			return true;
		} 

		for (MrmColumn mrmColumn : columnsToCheck) {

			String columnName = mrmColumn.getName();

			Object value1 = row1.get(columnName);
			Object value2 = row2.get(columnName);
			String dataType = mrmColumn.getColumn().getDataType();

			/*
			 * Numeric values are compared by value, so that e.g. 666 and 666.0
			 * are not reported as a change.
			 */
			if (INTEGER.equals(dataType)  || NUMBER.equals(dataType)) {

				// When both values convert, compareTo ignores scale, so 666 against 666.0 gives 0
				// and no change. If either value converts to null, safeEqual decides instead.
				BigDecimal number1 = SqlHelper.toBigDecimal(value1);
				BigDecimal number2 = SqlHelper.toBigDecimal(value2);

				if (number1 != null && number2 != null) {
					if (number1.compareTo(number2) != 0) {
						return true;
					}
				} else if (!UberUtil.safeEqual(number1, number2)) {
					return true;
				}
			} else if (!UberUtil.safeEqual(value1, value2)) {
				return true;
			}
		}
		return false;
	}

	private boolean recordInserted(Row row1, Row row2) {
		return (row1 == null && row2 != null) || (row2 != null && row2.getState() == Row.STATE.NEW);
	}

	private boolean recordDeleted(Row row1, Row row2) {
		return (row1 != null && row2 == null) || (row2 != null && row2.getState() == Row.STATE.DELETED);
	}
}
