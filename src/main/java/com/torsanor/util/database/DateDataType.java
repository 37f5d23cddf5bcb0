/*
 * Defines DATE-kind database-specific types in three forms: a plain one, one given a length, and
 * one given minimum, maximum and default precision; each constructor fixes the remaining
 * superclass arguments to constants.
 */
package com.torsanor.util.database;

public class DateDataType extends DatabaseSpecificDataType {
    protected DateDataType(String databaseSpecificName) {
        super(DataType.DATE, databaseSpecificName, 0, 0, 0, false, 0, 0, 0, false,
              0, 0, false, true, true);
    }

    protected DateDataType(String databaseSpecificName, int length) {
        super(DataType.DATE, databaseSpecificName, 0, 0, 0, false, 0, 0, 0, false,
              0, length, true, true, true);
    }

    protected DateDataType(String databaseSpecificName, int minPrecision, int maxPrecision, int defaultPrecision) {
        super(DataType.DATE, databaseSpecificName, minPrecision, maxPrecision, defaultPrecision, true, 0, 0, 0,
              false, 0, 0, false, true, true);
    }
}
