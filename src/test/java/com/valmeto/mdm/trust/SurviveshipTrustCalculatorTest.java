/*
 * Checks that SurviveshipTrustCalculator scores a row whose FIRST_NAME validation result is 1
 * above one whose result is 0. The column has trust indicator 0 and validation indicator 1, and
 * both rows are scored at the same timestamp.
 */
package com.valmeto.mdm.trust;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.valmeto.mdm.boc.VxrRow;
import com.valmeto.mdm.boc.XrefRow;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.sif.message.TrustSetting;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

/**
 * Survivorship scores of xrefs competing for a column whose trust is off and whose validation is on.
 */
class SurviveshipTrustCalculatorTest {

    @Test
    void aValidValueScoresAboveAnInvalidOne() {
        ReposColumnDataAccessObject columnData = new ReposColumnDataAccessObject();
        columnData.setColumnName("FIRST_NAME");
        columnData.setTrustIndicator(0);
        columnData.setValidationIndicator(1);
        MrmColumn column = new MrmColumn();
        column.setColumn(columnData);
        // Every xref gets a fresh default TrustSetting, and the same column is passed as both
        // column arguments of the settings.
        SurviveshipTrustCalculator calculator = new SurviveshipTrustCalculator(xref -> new TrustSetting(),
                new TrustCalculatorSettings(column, column, false, true, false));
        // Both calls share this timestamp, so time cannot affect the comparison.
        Timestamp now = new Timestamp(System.currentTimeMillis());

        double valid = calculator.calculateTrustValue(xref("Ann", 1), now);
        double invalid = calculator.calculateTrustValue(xref("Anx", 0), now);

        // The message carries both scores, so a failure shows the two values.
        assertTrue(valid > invalid, "valid " + valid + ", invalid " + invalid);
    }

    private static XrefRow xref(String firstName, int validationResult) {
        XrefRow xref = new XrefRow();
        xref.setTableName("C_PARTY_XREF");
        xref.set("FIRST_NAME", firstName);
        VxrRow validation = new VxrRow();
        // The validation row keys the result by the column name plus _VOK: 1 for the valid row, 0
        // for the invalid one.
        validation.set("FIRST_NAME_VOK", validationResult);
        xref.setVxrRow(validation);
        return xref;
    }
}
