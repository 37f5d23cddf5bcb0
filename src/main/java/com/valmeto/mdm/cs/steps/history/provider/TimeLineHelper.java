/*
 * Static helpers for the event timeline. They map a Granularity to a period length or to a SQL
 * truncation type, and pick a granularity from a date range. They also convert effective periods
 * between the two model types, fill null dates with the versioning beginning and end of time, and
 * check read permission on a base object.
 */
package com.valmeto.mdm.cs.steps.history.provider;

import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.util.DataLoadAndShowDecision;
import com.valmeto.mdm.dba.deala.dialect.Dialect;
import com.valmeto.mdm.sdo.cs.base.EffectivePeriod;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.SAManager;

import commonj.sdo.helper.DataFactory;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.Validate;

/**
 * This class contains auxiliary logic for building timeline history.
 */
public class TimeLineHelper {

	/**
	 *
	 *         Aggregation granularity, or grouping/filtering level when working
	 *         with events.
	 * 
	 */
	public enum Granularity {
		/**
		 * AUTO has no period length or truncation of its own, so calculateEndDate and
		 * getTruncateType throw for it.
		 */
		YEAR, QUARTER, MONTH, WEEK, DAY, HOUR, MINUTE, AUTO;
	}

	/** Get the end date based on the passed start date. */
	public static Date calculateEndDate(Date startDate, Granularity granularity) {
		Date endDate = null;

		// Uses the default time zone and locale. Calendar.add keeps later fields valid, so a start
		// on the 31st with MONTH ends on the last day of a shorter next month; WEEK adds seven
		// days.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDate);
		switch (granularity) {
		case YEAR:
			calendar.add(Calendar.YEAR, 1);
			break;
		case QUARTER:
			calendar.add(Calendar.MONTH, 3);
			break;
		case MONTH:
			calendar.add(Calendar.MONTH, 1);
			break;
		case WEEK:
			calendar.add(Calendar.WEEK_OF_MONTH, 1);
			break;
		case DAY:
			calendar.add(Calendar.DATE, 1);
			break;
		case HOUR:
			calendar.add(Calendar.HOUR, 1);
			break;
		case MINUTE:
			calendar.add(Calendar.MINUTE, 1);
			break;
		default:
			// Reached only by AUTO.
			throw new UnsupportedOperationException(granularity + " is not supported in SQL");
		}
		endDate = calendar.getTime();

		return endDate;
	}

	/**
	 * Check if the user has permissions to read events of the specified base object.
	 */
	public static boolean isNotAllowedToRead(StepContext stepContext, String simpleFullName) {
		Validate.notNull(stepContext);
		Validate.notEmpty(simpleFullName);

		// Validate throws IllegalArgumentException for a null context, an empty name, or a name
		// the repository cannot resolve.
		Simple simple = StepHelper.getSimple(stepContext.getRepository(), simpleFullName);
		Validate.notNull(simple);
		DataLoadAndShowDecision d = new DataLoadAndShowDecision(stepContext, simple.getHubObject().getUid().getName());
		// The resource id is built from the ORS id and the full uid of the hub object, while the
		// decision object is given only the uid name.
		SecureResource secureResource = new SecureResource(SAManager.SamUtilities.makeResourceUid(stepContext.getOrsId(),
				simple.getHubObject().getUid().toString()));
		// Inverted, so true means reading must be refused.
		return !d.isAllowed(secureResource);
	}

	public static Dialect.TruncateDateType getTruncateType(Granularity granularity) {
		switch (granularity) {
		case YEAR:
			return Dialect.TruncateDateType.YEAR;

		case QUARTER:
			return Dialect.TruncateDateType.QUARTER;

		case MONTH:
			return Dialect.TruncateDateType.MONTH;

		case WEEK:
			return Dialect.TruncateDateType.WEEK;

		case DAY:
			return Dialect.TruncateDateType.DAY;

		case HOUR:
			return Dialect.TruncateDateType.HOUR;

		case MINUTE:
			return Dialect.TruncateDateType.MINUTE;

		}

		// Only AUTO reaches this point; a null granularity fails earlier, in the switch, with a
		// NullPointerException.
		throw new UnsupportedOperationException(granularity + " is not supported in SQL");
	}

	public static DateRange toDateRange(EffectivePeriod effectivePeriod) {
		return new DateRange(effectivePeriod.getStartDate(), effectivePeriod.getEndDate());
	}

	public static com.quanotro.sif.message.EffectivePeriod convert(EffectivePeriod effectivePeriod) {
		com.quanotro.sif.message.EffectivePeriod result = new com.quanotro.sif.message.EffectivePeriod();
		// A null input yields an empty period rather than null; the reverse conversion below does
		// the same.
		if (effectivePeriod != null) {
			result.setStartDate(effectivePeriod.getStartDate());
			result.setEndDate(effectivePeriod.getEndDate());
		}
		return result;
	}

	public static EffectivePeriod convert(com.quanotro.sif.message.EffectivePeriod effectivePeriod,
			DataFactory dataFactory) {
		// The SDO result is created through the given factory, so the caller supplies the factory
		// for its context.
		EffectivePeriod result = (EffectivePeriod) dataFactory.create(EffectivePeriod.class);
		if (effectivePeriod != null) {
			result.setStartDate(effectivePeriod.getStartDate());
			result.setEndDate(effectivePeriod.getEndDate());
		}
		return result;
	}

	/**
	 * Compares single calendar fields, not elapsed time, and returns only YEAR, MONTH, DAY or
	 * HOUR. For example, take a min with month field 10 and a max with month field 1 of the next
	 * year: the year difference of 1 is not above 1, and the month difference is -9, so the
	 * day-of-month fields decide next.
	 */
	public static Granularity defineGranularity(DateRange dateRange) {
		// TODO: think how we can define granularity with grain of 2 years and so on
		Calendar maxCal = Calendar.getInstance();
		maxCal.setTime(dateRange.getMaxDate());

		Calendar minCal = Calendar.getInstance();
		minCal.setTime(dateRange.getMinDate());

		if (maxCal.get(Calendar.YEAR) - minCal.get(Calendar.YEAR) > 1) {
			return Granularity.YEAR;
		}

		if (maxCal.get(Calendar.MONTH) - minCal.get(Calendar.MONTH) > 1) {
			return Granularity.MONTH;
		}

		if (maxCal.get(Calendar.DAY_OF_MONTH) - minCal.get(Calendar.DAY_OF_MONTH) > 1) {
			return Granularity.DAY;
		}

		return Granularity.HOUR;
	}

	/**
	 * A null start means open-ended and is replaced by the versioning beginning of time;
	 * getEndDateNotNull does the same with the end of time.
	 */
	public static Date getStartDateNotNull(Date startDate) {
		return (startDate == null) ? VersioningUtil.getBeginningOfTime() : startDate;
	}

	public static Date getEndDateNotNull(Date endDate) {
		return (endDate == null) ? VersioningUtil.getEndOfTime() : endDate;
	}
}
