/*
 * Pairs a generic DataType and a database-specific name with a maximum and default length, passing
 * zero for every other numeric argument of the parent.
 */
package com.torsanor.util.database;

public class StringDataType extends DatabaseSpecificDataType
{

    protected StringDataType(final DataType dataType,
                          final String databaseSpecifcName,
                          final int maxLength,
                          final int defaultLength)
    {
        super(dataType, databaseSpecifcName, 0, 0, 0, false, 0, 0, 0, false, maxLength, defaultLength, true, true, true);
    }
}
