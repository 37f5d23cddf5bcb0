/*
 * Holds the outcome of one aggregation: the kept xref rows, the entity snapshot date and the
 * history create date. The setters throw IllegalStateException unless the row list is non-null and
 * non-empty and the snapshot date is non-null, while the history create date may be null. The
 * getters return whatever was last set, which is null before the matching setter has run.
 */
package com.valmeto.mdm.batch.extractbvtversions;

import com.valmeto.mdm.boc.XrefRow;

import java.sql.Timestamp;
import java.util.List;

class ExtractBVTVersionsXrefAggregatorResult {

    private List<XrefRow> xrefRowsFilteredByLimitDate;
    private Timestamp entitySnapshotDate;
    private Timestamp histCreateDate;

    List<XrefRow> getXrefRowsFilteredByLimitDate() {
        return xrefRowsFilteredByLimitDate;
    }

    void setXrefRowsFilteredByLimitDate(List<XrefRow> xrefRowsFilteredByLimitDate) {
        if (xrefRowsFilteredByLimitDate == null) {
            throw new IllegalStateException("Xref rows filtered by limit date is not specified");
        }
        if (xrefRowsFilteredByLimitDate.isEmpty()) {
            throw new IllegalStateException("Xref rows filtered by limit date is empty");
        }
        this.xrefRowsFilteredByLimitDate = xrefRowsFilteredByLimitDate;
    }

    Timestamp getEntitySnapshotDate() {
        return entitySnapshotDate;
    }

    void setEntitySnapshotDate(Timestamp entitySnapshotDate) {
        if (entitySnapshotDate == null) {
            throw new IllegalStateException("Entity snapshot date is not specified");
        }
        this.entitySnapshotDate = entitySnapshotDate;
    }

    Timestamp getHistCreateDate() {
        return histCreateDate;
    }

    /**
     * No check here: the aggregator passes null when none of the kept rows has a HIST_CREATE_DATE
     * value.
     */
    void setHistCreateDate(Timestamp histCreateDate) {
        this.histCreateDate = histCreateDate;
    }

}
