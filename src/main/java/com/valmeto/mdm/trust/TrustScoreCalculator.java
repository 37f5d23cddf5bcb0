/*
 * Contract for scoring a row type at a calculation date, with access to its settings provider and
 * validator and a way to build the column's trust winner record.
 */
package com.valmeto.mdm.trust;

import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;

import java.sql.Timestamp;

public interface TrustScoreCalculator<T extends Row> {

	double calculateTrustValue(T row, Timestamp calculationDate);

	TrustSettingsProvider<XrefRow> getTrustSettingsProvider();

	RowValidator<T> getValidator();

	TrustWinner buildTrustWinnerForColumn(MrmColumn column, XrefRow xref, double trustScore);
}
