package com.valmeto.mdm.cs.steps.timeline;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import com.quanotro.sif.message.EffectivePeriod;

/**
 * Checks that a record period which spans the whole requested timeline window counts as
 * overlapping it, as the timeline loader asks.
 */
class EffectivePeriodWrapperTest {

    @Test
    void periodEnclosingTheFilterOverlapsIt() {
        EffectivePeriodWrapper filter = wrap("2024-03-01 00:00:00", "2024-04-01 00:00:00");
        EffectivePeriodWrapper recordPeriod = wrap("2024-01-01 00:00:00", "2024-12-31 00:00:00");

        // Neither end of recordPeriod lies inside the filter, yet the periods overlap, so a check
        // of the endpoints alone would miss this case.
        assertTrue(filter.isOverlap(recordPeriod));
    }

    private static EffectivePeriodWrapper wrap(String start, String end) {
        EffectivePeriod period = new EffectivePeriod();
        // Timestamp.valueOf reads the "yyyy-mm-dd hh:mm:ss" form in the JVM's local time zone.
        period.setStartDate(Timestamp.valueOf(start));
        period.setEndDate(Timestamp.valueOf(end));
        return new EffectivePeriodWrapper(period);
    }
}
