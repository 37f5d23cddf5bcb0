package com.torsanor.cmx.server.datalayer.repository.trust;

import com.torsanor.util.I18N;

import java.io.Serializable;
import java.util.Calendar;

/**
 * TrustTimeUnit is an enum-like class that represents a time unit frequency (Day, Week, Month, Quarter, Year).
 * This enum class can be serialized.
 */
public class TrustTimeUnit implements Serializable
{
    /** Day multi-unit representation */
    public static final TrustTimeUnit DAY = new TrustTimeUnit("D", I18N.string("Day"), 1, Calendar.DATE, 1);

    /** Week multi-unit representation */
    public static final TrustTimeUnit WEEK = new TrustTimeUnit("WW", I18N.string("Week"), 2, Calendar.WEEK_OF_YEAR, 1);

    /** Month multi-unit representation */
    public static final TrustTimeUnit MONTH = new TrustTimeUnit("M", I18N.string("Month"), 3, Calendar.MONTH, 1);
    
    /** Quarter multi-unit representation */
    public static final TrustTimeUnit QUARTER = new TrustTimeUnit("Q", I18N.string("Quarter"), 4, Calendar.MONTH, 3);

    /** Year multi-unit representation */
    public static final TrustTimeUnit YEAR = new TrustTimeUnit("YYYY", I18N.string("Year"), 5, Calendar.YEAR, 1);




    /** timeUnitRepresentation stores the representation of this time unit frequency */
    private String timeUnitRepresentation;
    
    /** timeUnitDisplayName stores the display name of this time unit frequency */
    private String timeUnitDisplayName;
    
    /** timeUnitNumber stores the numeric representation of this time unit frequency */
    private int timeUnitNumber;

    /**
     * Calendar field added when scrolling a calendar by one time unit, for example Calendar.MONTH
     * for both MONTH and QUARTER.
     */
    private int calendarFieldId;

    /**
     * How many of calendarFieldId make one unit: QUARTER adds 3 months, so 4 quarters add 12
     * months.
     */
    private int calendarFieldQuantity;

    /** allTimeUnitEnums represents all available trust time unit enum constants */
    private static TrustTimeUnit[] allTimeUnitEnums = {DAY, WEEK, MONTH, QUARTER, YEAR};

    /** No-argument constructor that is needed for serialization. */
    public TrustTimeUnit()
    {
        // Leaves calendarFieldQuantity at 0, so adding a unit from such an instance never moves a
        // calendar.
        super();
    }

    /**
     * Default constructor that takes in the time unit number and the 
     * representation for the class.
     * @param timeUnitRepresentation
     * @param timeUnitDisplayName
     * @param timeUnitNumber
     * @param calendarFieldId
     * @param calendarFieldQuantity
     */
    private TrustTimeUnit(String timeUnitRepresentation, String timeUnitDisplayName, int timeUnitNumber, int calendarFieldId, int calendarFieldQuantity)
    {
        super();
        this.timeUnitRepresentation = timeUnitRepresentation;
        this.timeUnitDisplayName = timeUnitDisplayName;
        this.timeUnitNumber = timeUnitNumber;
        this.calendarFieldId = calendarFieldId;
        this.calendarFieldQuantity = calendarFieldQuantity;
    }

    /**
     * Get the string representation of the TrustTimeUnit
     * @return the trust time unit name
     */
    @Override
    public String toString() 
    {
        return this.getDisplayName();
    }

    /**
     * Get the numeric value for this time unit
     * @return the numeric trust time unit value
     */
    public int getNumber() 
    {
        return this.timeUnitNumber;
    }

    /**
     * Get the time unit representation for this trust time unit
     * @return the trust time unit representation
     */
    public String getRepresentation()
    {
        return this.timeUnitRepresentation;
    }

    /**
     * Get the display name for this time unit
     * @return the time unit name
     */
    public String getDisplayName()
    {
        return this.timeUnitDisplayName;
    }

    /**
     * Get the calendar field id for this time unit
     * @return the numeric calendar field id for this time unit used to scroll a calendar
     */
    public int getCalendarFieldId()
    {
        return this.calendarFieldId;
    }

    /**
     * Get the quantity of calendar field units for this time unit
     * @return the numeric calendar field quantity for this time unit used to scroll a calendar
     */
    public int getCalendarFieldQuantity()
    {
        return this.calendarFieldQuantity;
    }

    /**
     * Helper method that maps String encoded representation of a trust time unit (provided
     * by {@link #getRepresentation()}, thus converting to the enum constant.
     * @return the time unit or null if not found
     */
    public static TrustTimeUnit mapFromTimeUnitRepresentation(String timeUnitRepresentation)
    {
        // The constants must be declared before allTimeUnitEnums so the array holds no nulls.
        for (int i=0; i<allTimeUnitEnums.length; i++)
        {
            // Matching ignores case, so "ww" finds WEEK; a null argument throws
            // NullPointerException.
            if (allTimeUnitEnums[i].getRepresentation().toUpperCase().equals(timeUnitRepresentation.toUpperCase()))
                return allTimeUnitEnums[i];
        }

        // An unknown representation returns null rather than a default unit.
        return null;
    }
}
