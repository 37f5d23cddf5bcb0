package com.valmeto.mdm.versioning;

import com.valmeto.mdm.boc.XrefRow;

import java.sql.Timestamp;
import java.util.List;

public class XrefPeriodUtil {

    /**
     * Tells whether there is a gap of more than one day between the periods of the two xrefs,
     * in either order.
     */
    public static boolean isGap(XrefRow one, XrefRow two) {
        // Checked in both directions because either xref may come first in time.
        return isGap(one.getPeriodEndDate(), two.getPeriodStartDate()) || isGap(two.getPeriodEndDate(), one.getPeriodStartDate());
    }

    private static boolean isGap(Timestamp end, Timestamp start) {
        // An open end or start means the periods run into each other, so no gap can exist.
        if (end == null || start == null) {
            return false;
        }
        if (end.before(start)) {
            // a gap exists only if the start lies beyond the day following the end
            Timestamp next = VersioningUtil.shiftTimestamp(end, 1);
            // Adjacent periods do not count as a gap: an end on the 1st and a start on the 2nd
            // gives a next of the 2nd, which is not before the start.
            return next.before(start);
        }
        return false;
    }

    public static void sortXrefVersions(List<XrefRow> rows) {
        // Sorts in place by start date; rows without a start date go first, being open towards the
        // past.
        rows.sort((xref1, xref2) -> {
            if (xref1.getPeriodStartDate() == null) {
                if (xref2.getPeriodStartDate() == null) {
                    return 0;
                }
                return -1;
            }
            if (xref2.getPeriodStartDate() == null) {
                return 1;
            }
            return xref1.getPeriodStartDate().compareTo(xref2.getPeriodStartDate());
        });
    }

    public static boolean isPeriodWithinContext(Timestamp context, XrefRow xref) {
        // Missing bounds are replaced before comparing so an open period still contains the
        // context; both bounds are inclusive.
        Timestamp start = XrefPeriod.getNotNullStartDate(xref.getPeriodStartDate());
        Timestamp end = XrefPeriod.getNotNullEndDate(xref.getPeriodEndDate());
        return XrefPeriod.afterOrEqual(context, start) && XrefPeriod.beforeOrEqual(context, end);
    }

}
