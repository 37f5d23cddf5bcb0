/*
 * Fixes the generic type to TIMESTAMP and takes only the database-specific name, passing zero for
 * every numeric parent argument.
 */
package com.torsanor.util.database;

public class TimestampDataType extends DatabaseSpecificDataType
{

    protected TimestampDataType(final String databaseSpecifcName)
    {
        super(DataType.TIMESTAMP, databaseSpecifcName,   0, 0, 0,   false, 0, 0, 0,   false, 0, 0,   false, true, true);
    }
}
