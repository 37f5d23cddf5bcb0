/*
 * Maps generic column types and database type names to SQL Server column types. A static table
 * pairs each SQL Server type with the alias names the inherited lookup searches. Conversion by
 * name then narrows date and timestamp results by scale and turns one number shape into BIGINT,
 * while conversion by JDBC type singles out FLOAT.
 */
package com.torsanor.util.database;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class converts a Data Type to a specific SqlServer data type. 
 */
public class SqlServerDataTypeConverter extends AbstractDataTypeConverter
{
    /**
     * LinkedHashMap keeps entries in insertion order, so anything walking
     * getDatabaseSpecificTypesAndAliases sees them in the order the static block puts them; a null
     * value means the entry has no aliases.
     */
    private static final Map<DatabaseSpecificDataType, String[]> specificDataTypes = new LinkedHashMap<DatabaseSpecificDataType, String[]>();

    private static final int MAX_PRECISION = 38;
    private static final int MAX_SCALE = 38;
    /**
     * 10^38 - 1, the largest 38-digit value (thirty-eight nines); MIN_NUMBER is its negation.
     */
    private static final BigDecimal MAX_NUMBER = new BigDecimal(10).pow(MAX_PRECISION).subtract(new BigDecimal(1));
    private static final BigDecimal MIN_NUMBER = MAX_NUMBER.negate();
    private static final DatabaseSpecificDataType INT_DATA_TYPE = new NumericDataType(DataType.INT, "BIGINT", MAX_NUMBER, MIN_NUMBER);
    private static final DatabaseSpecificDataType FLOAT_DATA_TYPE = new NumericDataType(DataType.NUMBER, "FLOAT", MAX_NUMBER, MIN_NUMBER);
    private static final DatabaseSpecificDataType IDENTITY_DATA_TYPE = new NumericDataType(DataType.IDENTITY, "BIGINT", MAX_NUMBER, MIN_NUMBER, "IDENTITY(1,1)");
    private static final DatabaseSpecificDataType DATE = new DateDataType("DATETIME2", 0);
    private static final DatabaseSpecificDataType TIMESTAMP = new TimestampDataType("DATETIME2");
    static {
        DatabaseSpecificDataType specificDataType = new StringDataType(DataType.NCHAR, "NCHAR", 2000, 14);
        specificDataTypes.put(specificDataType, null);
        specificDataType = new StringDataType(DataType.CHAR, "NCHAR", 2000, 14);
        specificDataTypes.put(specificDataType, null);
        specificDataType = new StringDataType(DataType.NVARCHAR, "NVARCHAR", 4000, 50);
        specificDataTypes.put(specificDataType, null);
        specificDataType = new StringDataType(DataType.VARCHAR, "NVARCHAR", 4000, 50);
        // Generic VARCHAR is stored as NVARCHAR, just as CHAR becomes NCHAR, so both land on
        // Unicode column types.
        specificDataTypes.put(specificDataType, new String[] {"VARCHAR"});
        specificDataType = new StringDataType(DataType.CLOB, "NVARCHAR(MAX)", 0, 0);
        specificDataTypes.put(specificDataType, new String[] {"CLOB"});
        specificDataType = new StringDataType(DataType.BLOB, "VARBINARY(MAX)", 0, 0);
        specificDataTypes.put(specificDataType, new String[] {"BLOB"});
        specificDataTypes.put(SqlServerDataTypeConverter.DATE, new String[] {"DATE"});
        specificDataTypes.put(SqlServerDataTypeConverter.TIMESTAMP, new String[] {"TIMESTAMP"});
        // This single NUMERIC entry answers to five alias names, including REAL, DOUBLE and FLOAT.
        specificDataType = new NumericDataType(DataType.NUMBER, "NUMERIC", 1, 38, 38, 0, 38, 0, MAX_NUMBER, MIN_NUMBER);
        specificDataTypes.put(specificDataType, new String[] {"NUMBER", "REAL", "DOUBLE", "NUMERIC", "FLOAT"});
        specificDataType = INT_DATA_TYPE;
        specificDataTypes.put(specificDataType, new String[] {"INTEGER", "SMALLINT", "INT"});
        specificDataType = IDENTITY_DATA_TYPE;
        specificDataTypes.put(specificDataType, new String[] {"IDENTITY", "BIGINT IDENTITY"});
    }

    @Override
    protected Map<DatabaseSpecificDataType, String[]> getDatabaseSpecificTypesAndAliases()
    {
        return SqlServerDataTypeConverter.specificDataTypes;
    }

    @Override
    public DatabaseSpecificDataType convert(final String dataTypeName, final int precision, final int scale) throws DataTypeNotFoundException
    {
        // The inherited lookup runs first; the branches below only replace or reject its result
        // according to the scale and precision passed in.
        DatabaseSpecificDataType specificDataType = super.convert(dataTypeName, precision, scale);
        // A DATE or TIMESTAMP result with scale 7 becomes the DATETIME2 timestamp type and with
        // scale 0 the DATETIME2 date type, while scale 3 raises DataTypeNotFoundException naming
        // the requested type.
        if ((specificDataType.getDataType().equals(DataType.TIMESTAMP) || 
             specificDataType.getDataType().equals(DataType.DATE)) && scale == 7)
        {
            // Timestamps and dates with a scale of 7 map to the timestamp type
            specificDataType = SqlServerDataTypeConverter.TIMESTAMP;
        }
        else if ((specificDataType.getDataType().equals(DataType.TIMESTAMP) ||
                  specificDataType.getDataType().equals(DataType.DATE)) && scale == 0)
        {
            // Timestamps and dates with a scale of 0 map to the date type
            specificDataType = SqlServerDataTypeConverter.DATE;
        }
        else if (specificDataType.getDataType().equals(DataType.TIMESTAMP) ||
                 specificDataType.getDataType().equals(DataType.DATE))
        {
            // All other timestamp and date scales are not supported
            throw new DataTypeNotFoundException(dataTypeName);
        }
        else if (specificDataType.getDataType().equals(DataType.NUMBER) && precision == (MAX_PRECISION - 7) && scale == 0)
        {
            // Numbers with precision 31 and scale 0 map to the integer type
            specificDataType = INT_DATA_TYPE;
        }
        // Results of any other generic type pass through unchanged.
        return specificDataType;
    }
    
    @Override
    public DatabaseSpecificDataType convert(final DataType dataType, final int databaseType)
    {
        // A JDBC FLOAT column always becomes FLOAT whatever dataType says; for every other JDBC
        // type databaseType is ignored and the generic type alone decides.
        if (databaseType == Types.FLOAT)
        {
            return FLOAT_DATA_TYPE;
        }
        return super.convert(dataType);
    }
}
