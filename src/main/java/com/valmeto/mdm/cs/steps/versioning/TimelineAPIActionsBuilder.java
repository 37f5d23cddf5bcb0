/*
 * Works out which parts of an existing period must be masked when a new period is applied over it.
 * The result holds one CreateAndDelete action per masked part. Both periods must be set through
 * the fluent setters before build.
 */
package com.valmeto.mdm.cs.steps.versioning;

import com.valmeto.mdm.versioning.Period;
import com.valmeto.mdm.versioning.PeriodRelationship;
import com.valmeto.mdm.versioning.VersioningUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.Validate;

public class TimelineAPIActionsBuilder {


    private Period<Date> existingPeriod;
    private Period<Date> newPeriod;

    public enum Action {
        Delete,
        Create,
        CreateAndDelete
    }

    public TimelineAPIActionsBuilder setExistingPeriod(Period<Date> existingPeriod) {
        this.existingPeriod = existingPeriod;
        return this;
    }

    public TimelineAPIActionsBuilder setNewPeriod(Period<Date> newPeriod) {
        this.newPeriod = newPeriod;
        return this;
    }

    /**
     * validate throws IllegalArgumentException when either period is null. Relationships not
     * handled below yield an empty list, and the returned list is unmodifiable.
     */
    public List<ApiAction> build() {
        validate();

        List<Period<Date>> toBeMasked = new ArrayList<>();

        PeriodRelationship compare = newPeriod.compareTo(existingPeriod);
        switch (compare) {
            // With a gap or a contiguous new period, the whole existing period is masked.
            case HAS_GAP:
            case CONTIGUOUS:
                toBeMasked.add(existingPeriod);
                break;
            case ADJUST_END_DATE:
            case ADJUST_START_DATE:
                // The tail of the existing period past the new end is masked, from the new end
                // shifted by +1 up to the existing end.
                if (newPeriod.getEndDate().before(existingPeriod.getEndDate())) { //mask end
                    toBeMasked.add(adjastMaskedPeriod(newPeriod.getEndDate(), existingPeriod.getEndDate(), true));
                }
                // The head of the existing period before the new start is masked, from the
                // existing start up to the new start shifted by -1.
                if (newPeriod.getStartDate().after(existingPeriod.getStartDate())) {
                    toBeMasked.add(adjastMaskedPeriod(existingPeriod.getStartDate(), newPeriod.getStartDate(), false));
                }
                break;
            // For SPLIT, both pieces are added unconditionally, tail first and then head.
            case SPLIT:
                toBeMasked.add(adjastMaskedPeriod(newPeriod.getEndDate(), existingPeriod.getEndDate(), true));
                toBeMasked.add(adjastMaskedPeriod(existingPeriod.getStartDate(), newPeriod.getStartDate(), false));
                break;
            default:
                break;
        }

        List<ApiAction> response = new ArrayList<>();

        toBeMasked.forEach(p -> response.add(new ApiAction(Action.CreateAndDelete, p)));

        return Collections.unmodifiableList(response);
    }

    private void validate() {
        Validate.notNull(existingPeriod);
        Validate.notNull(newPeriod);
    }

    /**
     * A true flag shifts the start by +1 and a false flag shifts the end by -1, so the masked
     * piece does not include the new period's boundary date.
     */
    private Period<Date> adjastMaskedPeriod(Date startDate, Date endDate, boolean adjustStartDate) {
        return adjustStartDate ? new Period<>(VersioningUtil.shiftDate(startDate, 1), endDate) : new Period<>(startDate, VersioningUtil.shiftDate(endDate, -1));
    }

    public static class  ApiAction {
        private final Action action;
        private final  Period period;


        public ApiAction(Action action, Period period) {
            this.action = action;
            this.period = period;
        }

        public Action getAction() {
            return action;
        }

        public Period getPeriod() {
            return period;
        }
    }
}
