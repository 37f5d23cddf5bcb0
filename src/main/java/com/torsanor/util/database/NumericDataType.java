/*
 * Describes a numeric database type that carries a maximum and a minimum BigDecimal value on top
 * of the settings held by DatabaseSpecificDataType. Each constructor runs the superclass
 * constructor first and then rejects a null bound with IllegalArgumentException, so every instance
 * holds two non-null bounds.
 */
package com.torsanor.util.database;

import java.math.BigDecimal;

public class NumericDataType extends DatabaseSpecificDataType {
    private final BigDecimal maxValue;
    
    private final BigDecimal minValue;
    
    protected NumericDataType(DataType dataType, String databaseSpecifcName, int minPrecision, int maxPrecision,
            int defaultPrecision, int minScale, int maxScale, int defaultScale, BigDecimal maxValue,
            BigDecimal minValue, boolean precisionOverride) {
        // Precision and scale ranges and defaults are passed through with true after each group,
        // while the bounds-only constructors below pass zeros and false in those places.
        super(dataType, databaseSpecifcName, minPrecision, maxPrecision, defaultPrecision, true, minScale, maxScale,
                defaultScale, true, 0, 0, false, true, true, precisionOverride);
        if (maxValue == null) {
            throw new IllegalArgumentException("maxValue should be specified");
        }
        if (minValue == null) {
            throw new IllegalArgumentException("minValue should be specified");
        }
        this.maxValue = maxValue;
        this.minValue = minValue;
    }
    
    protected NumericDataType(DataType dataType, String databaseSpecifcName, int minPrecision, int maxPrecision,
            int defaultPrecision, int minScale, int maxScale, int defaultScale, BigDecimal maxValue,
            BigDecimal minValue) {
        // Delegates with precisionOverride set to false.
        this(dataType, databaseSpecifcName, minPrecision, maxPrecision, defaultPrecision, minScale, maxScale,
                defaultScale, maxValue, minValue, false);
    }
    
    protected NumericDataType(DataType dataType, String databaseSpecifcName, BigDecimal maxValue, BigDecimal minValue) {
        // For types without precision or scale, such as the converter's INT; every range and
        // default is zero.
        super(dataType, databaseSpecifcName, 0, 0, 0, false, 0, 0, 0, false, 0, 0, false, true, true);
        if (maxValue == null) {
            throw new IllegalArgumentException("maxValue should be specified");
        }
        if (minValue == null) {
            throw new IllegalArgumentException("minValue should be specified");
        }
        this.maxValue = maxValue;
        this.minValue = minValue;
    }
    
    protected NumericDataType(DataType dataType, String databaseSpecifcName, BigDecimal maxValue,
            BigDecimal minValue, String dbSpecificAttributes) {
        // Same as the constructor above, but also forwards dbSpecificAttributes to the superclass.
        super(dataType, databaseSpecifcName, 0, 0, 0, false, 0, 0, 0, false, 0, 0, false, true, true,
                dbSpecificAttributes);
        if (maxValue == null) {
            throw new IllegalArgumentException("maxValue should be specified");
        }
        if (minValue == null) {
            throw new IllegalArgumentException("minValue should be specified");
        }
        this.maxValue = maxValue;
        this.minValue = minValue;
    }
    
    /**
     * BigDecimal is immutable, so handing out the stored reference lets callers read the bound but
     * not alter it.
     */
    public BigDecimal getMaxValue() {
        return this.maxValue;
    }
    
    public BigDecimal getMinValue() {
        return this.minValue;
    }
    
}
