/*
 * Keeps the xref rows of one entity whose last-update date is at or before the configured limit
 * date, and derives two dates from those rows. setXrefRows must be given a non-empty list before
 * createAggregatorResult is called. The entity snapshot date is the latest last-update date among
 * the kept rows, and the history create date is the latest HIST_CREATE_DATE among them. Both dates
 * go into an ExtractBVTVersionsXrefAggregatorResult, whose setters reject an empty kept list or a
 * null snapshot date.
 */
package com.valmeto.mdm.batch.extractbvtversions;

import com.valmeto.mdm.boc.XrefRow;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

class ExtractBVTVersionsXrefAggregator {

    private static final Logger LOGGER = LogManager.getLogger(ExtractBVTVersionsXrefAggregator.class);

    private final ExtractBVTVersionsConfig config;
    private List<XrefRow> xrefRows;

    ExtractBVTVersionsXrefAggregator(ExtractBVTVersionsConfig aConfig) {
        config = aConfig;
    }

    void setXrefRows(List<XrefRow> aXrefRows) {
        if (aXrefRows == null) {
            throw new IllegalStateException("Xref rows not specified");
        }
        if (aXrefRows.isEmpty()) {
            throw new IllegalStateException("Xref rows empty");
        }
        xrefRows = aXrefRows;
    }

    ExtractBVTVersionsXrefAggregatorResult createAggregatorResult() {
        List<XrefRow> xrefRowsFilteredByLimitDate = new ArrayList<>();
        Timestamp entitySnapshotDate = null;
        Timestamp histCreateDate = null;
        // firstIteration seeds both dates from the first kept row, not the first row overall.
        // Example: with the limit at 10:00 and rows updated at 09:00, 11:00 and 10:00, the rows at
        // 09:00 and 10:00 are kept and the snapshot date is 10:00.
        boolean firstIteration = true;
        for (XrefRow xrefRow : xrefRows) {
            if (lastUpdateDateBeforeOrEqualToLimitDate(xrefRow)) {
                xrefRowsFilteredByLimitDate.add(xrefRow);
                Timestamp xrefLUD = xrefRow.getLastUpdateDate();
                Timestamp xrefHistoryLUD = xrefRow.getTimestamp("HIST_CREATE_DATE");
                if (firstIteration) {
                    firstIteration = false;
                    entitySnapshotDate = xrefLUD;
                    histCreateDate = xrefHistoryLUD;
                } else {
                    entitySnapshotDate = pickLatestDate(entitySnapshotDate, xrefLUD);
                    histCreateDate = pickLatestDate(histCreateDate, xrefHistoryLUD);
                }
            }
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Xref count before filter: " + xrefRows.size());
            LOGGER.debug("Xref count after filter: " + xrefRowsFilteredByLimitDate.size());
        }
        // If no row passes the filter, setXrefRowsFilteredByLimitDate throws IllegalStateException
        // for the empty list.
        ExtractBVTVersionsXrefAggregatorResult result = new ExtractBVTVersionsXrefAggregatorResult();
        result.setXrefRowsFilteredByLimitDate(xrefRowsFilteredByLimitDate);
        result.setEntitySnapshotDate(entitySnapshotDate);
        result.setHistCreateDate(histCreateDate);
        return result;
    }

    private boolean lastUpdateDateBeforeOrEqualToLimitDate(XrefRow xrefRow) {
        Timestamp xrefLastUpdateDate = xrefRow.getLastUpdateDate();
        // A row passes when its last-update date is before the limit date or equal to it; a row
        // with a null last-update date throws NullPointerException here.
        return xrefLastUpdateDate.before(config.getLimitDate()) || xrefLastUpdateDate.equals(config.getLimitDate());
    }

    /**
     * Returns null only when both dates are null; otherwise it returns the non-null date or the
     * later one, and date2 when the two are equal. A null HIST_CREATE_DATE on the first kept row
     * is therefore replaced by any later non-null value.
     */
    private Timestamp pickLatestDate(Timestamp date1, Timestamp date2) {
        if (date1 == null && date2 == null) {
            return null;
        }
        if (date1 == null) {
            return date2;
        }
        if (date2 == null) {
            return date1;
        }
        if (date1.after(date2)) {
            return date1;
        }
        return date2;
    }

}
