package com.quanotro.sif.message;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * Trust settings of a cell: the maximum and minimum trust, the time the trust takes to decay from
 * one to the other and the shape of the decay. A setting that is not custom stands for the
 * settings defined for the source system.
 * <p>
 * Settings are exchanged as a fixed width string of digits: maximum trust (3 digits), minimum
 * trust (3), the time unit id (1), "0" and the graph type id (2 together), and the maximum time
 * units (4); e.g. trust 80, minimum 20, months, linear and 12 units give "0800203020012". The
 * wrapped form puts "\O" before and "\" after the digits.
 */
public class TrustSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Length of the encoded string without wrapper. */
    private static final int ENCODED_LENGTH = 13;

    /** Start of the wrapped encoded string. */
    private static final String WRAPPER_START = "\\O";

    /** End of the wrapped encoded string. */
    private static final String WRAPPER_END = "\\";

    /** Whether these settings override the system's settings. */
    private boolean custom;

    /** The trust of a new value, 0 to 100. */
    private int maximumTrust;

    /** The trust a value decays to, 0 to 100. */
    private int minimumTrust;

    /** The unit of the decay time. */
    private TrustTimeUnit timeUnit;

    /** The number of time units the decay takes. */
    private int maximumTimeUnits;

    /** The shape of the decay. */
    private TrustGraphType graphType;

    /**
     * Creates settings that are not custom.
     */
    public TrustSetting() {
    }

    /**
     * Creates custom settings.
     *
     * @param maximumTrust
     *            the trust of a new value
     * @param minimumTrust
     *            the trust a value decays to
     * @param timeUnit
     *            the unit of the decay time
     * @param maximumTimeUnits
     *            the number of time units the decay takes
     * @param graphType
     *            the shape of the decay
     * @return the settings
     */
    public static TrustSetting createTrustSettingCustom(int maximumTrust, int minimumTrust, TrustTimeUnit timeUnit,
        int maximumTimeUnits, TrustGraphType graphType) {
        TrustSetting setting = new TrustSetting();
        setting.setCustom(true);
        setting.setMaximumTrust(maximumTrust);
        setting.setMinimumTrust(minimumTrust);
        setting.setTimeUnit(timeUnit);
        setting.setMaximumTimeUnits(maximumTimeUnits);
        setting.setGraphType(graphType);
        return setting;
    }

    /**
     * Reads custom settings from their encoded string (without wrapper). Leading zeros may be
     * missing, as when the string was stored as a number. A single digit is a trust override type
     * ("1" low, "2" medium, "3" high confidence), which OverrideTrustSettings writes for an override
     * that is not custom: it gives settings that are not custom.
     *
     * @param encoded
     *            the encoded settings, e.g. "0800203020012", or a trust override type, e.g. "2"
     * @return the settings
     * @throws IllegalArgumentException
     *             when the text is not encoded settings
     */
    public static TrustSetting createFromEncodedString(String encoded) {
        String trimmed = StringUtils.trimToEmpty(encoded);
        if (trimmed.length() == 1 && StringUtils.isNumeric(trimmed)) {
            return new TrustSetting();
        }
        String digits = StringUtils.leftPad(trimmed, ENCODED_LENGTH, '0');
        if (digits.length() != ENCODED_LENGTH || !StringUtils.isNumeric(digits)) {
            throw new IllegalArgumentException("Invalid encoded trust settings: " + encoded);
        }
        TrustTimeUnit timeUnit = TrustTimeUnit.getById(Integer.parseInt(digits.substring(6, 7)));
        TrustGraphType graphType = TrustGraphType.getById(Integer.parseInt(digits.substring(7, 9)));
        if (timeUnit == null || graphType == null) {
            throw new IllegalArgumentException("Invalid encoded trust settings: " + encoded);
        }
        return createTrustSettingCustom(Integer.parseInt(digits.substring(0, 3)), Integer.parseInt(digits.substring(3, 6)),
            timeUnit, Integer.parseInt(digits.substring(9, 13)), graphType);
    }

    /**
     * Returns the settings encoded, without wrapper.
     *
     * @return the encoded settings, e.g. "0800203020012"
     */
    public String getAsEncodedStringNoWrapper() {
        StringBuilder encoded = new StringBuilder(ENCODED_LENGTH);
        encoded.append(StringUtils.leftPad(String.valueOf(maximumTrust), 3, '0'));
        encoded.append(StringUtils.leftPad(String.valueOf(minimumTrust), 3, '0'));
        encoded.append(timeUnit.getId());
        encoded.append('0').append(graphType.getId());
        encoded.append(StringUtils.leftPad(String.valueOf(maximumTimeUnits), 4, '0'));
        return encoded.toString();
    }

    /**
     * Returns the settings encoded, in the wrapped form.
     *
     * @return "\O" + the encoded settings + "\"
     */
    public String getAsEncodedString() {
        return WRAPPER_START + getAsEncodedStringNoWrapper() + WRAPPER_END;
    }

    /**
     * Returns whether these settings override the system's settings.
     *
     * @return true for custom settings
     */
    public boolean isCustom() {
        return custom;
    }

    /**
     * Sets whether these settings override the system's settings.
     *
     * @param custom
     *            true for custom settings
     */
    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    /**
     * Returns the trust of a new value.
     *
     * @return 0 to 100
     */
    public int getMaximumTrust() {
        return maximumTrust;
    }

    /**
     * Sets the trust of a new value.
     *
     * @param maximumTrust
     *            0 to 100
     */
    public void setMaximumTrust(int maximumTrust) {
        this.maximumTrust = maximumTrust;
    }

    /**
     * Returns the trust a value decays to.
     *
     * @return 0 to 100
     */
    public int getMinimumTrust() {
        return minimumTrust;
    }

    /**
     * Sets the trust a value decays to.
     *
     * @param minimumTrust
     *            0 to 100
     */
    public void setMinimumTrust(int minimumTrust) {
        this.minimumTrust = minimumTrust;
    }

    /**
     * Returns the unit of the decay time.
     *
     * @return the time unit
     */
    public TrustTimeUnit getTimeUnit() {
        return timeUnit;
    }

    /**
     * Sets the unit of the decay time.
     *
     * @param timeUnit
     *            the time unit
     */
    public void setTimeUnit(TrustTimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }

    /**
     * Returns the number of time units the decay takes.
     *
     * @return the number of time units
     */
    public int getMaximumTimeUnits() {
        return maximumTimeUnits;
    }

    /**
     * Sets the number of time units the decay takes.
     *
     * @param maximumTimeUnits
     *            the number of time units
     */
    public void setMaximumTimeUnits(int maximumTimeUnits) {
        this.maximumTimeUnits = maximumTimeUnits;
    }

    /**
     * Returns the shape of the decay.
     *
     * @return the graph type
     */
    public TrustGraphType getGraphType() {
        return graphType;
    }

    /**
     * Sets the shape of the decay.
     *
     * @param graphType
     *            the graph type
     */
    public void setGraphType(TrustGraphType graphType) {
        this.graphType = graphType;
    }
}
