/*
 * Holds one period record copied from a database row at construction: its row id, its period
 * type's row id, a name, and start and end timestamps, each exposed by a getter, with no setters.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.valmeto.mdm.dba.deala.Row;

import java.io.Serializable;
import java.sql.Timestamp;

public class MrmPeriod implements Serializable {
    private static final long serialVersionUID = -6327225316023610078L;

    private String rowidPeriod;
    private String rowidPeriodType;
    private String periodName;
    private Timestamp startDate;
    private Timestamp endDate;

    public MrmPeriod(Row row) {
        rowidPeriod = row.getString("ROWID_PERIOD");
        rowidPeriodType = row.getString("ROWID_PERIOD_TYPE");
        periodName = row.getString("PERIOD_NAME");
        // The date columns are read untyped and then cast, so a non-null value of another type
        // fails here with ClassCastException, while a null value passes the cast as null.
        startDate = (Timestamp) row.get("START_DATE");
        endDate = (Timestamp) row.get("END_DATE");
    }

    public String getRowidPeriod() {
        return rowidPeriod;
    }

    public String getRowidPeriodType() {
        return rowidPeriodType;
    }

    public String getPeriodName() {
        return periodName;
    }

    public Timestamp getStartDate() {
        return startDate;
    }

    public Timestamp getEndDate() {
        return endDate;
    }
}
