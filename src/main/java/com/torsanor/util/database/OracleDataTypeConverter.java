/*
 * Supplies AbstractDataTypeConverter with Oracle's type table and refines two lookups. A static
 * block builds, once per class load, an ordered map from each DatabaseSpecificDataType to its
 * alias names, which the superclass reads through getDatabaseSpecificTypesAndAliases. The
 * name-based convert lets the superclass resolve a type and then narrows certain NUMBER results to
 * INT. The DataType-based convert picks FLOAT only for one database type code.
 */
package com.torsanor.util.database;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * OracleDataTypeConverter extends the abstract AbstractDataTypeConverter to provide data type conversions for Oracle.
 * <p>
 * NUMBER columns with precision 22, 38 or 0 and scale 0 or -127 are converted back to INTs.
 * </p>
 */
public class OracleDataTypeConverter extends AbstractDataTypeConverter {
    
    /**
     * LinkedHashMap keeps insertion order, so iteration sees types in the order the static block
     * adds them; a null value means the type has no aliases.
     */
    private static final Map<DatabaseSpecificDataType, String[]> specificDataTypes;
    
    private static final int MAX_PRECISION = 38;
    
    private static final int MAX_SCALE = 38;
    
    private static final BigDecimal MAX_NUMBER;
    
    private static final BigDecimal MIN_NUMBER;
    
    /**
     * INT_DATA_TYPE and IDENTITY_DATA_TYPE both carry the name INT but different DataType values,
     * and both are also entered into the map below.
     */
    private static final DatabaseSpecificDataType INT_DATA_TYPE;
    
    /**
     * Not entered into the map, so name lookups never return it; only convert(DataType, int) does.
     */
    private static final DatabaseSpecificDataType FLOAT_DATA_TYPE;
    
    private static final DatabaseSpecificDataType IDENTITY_DATA_TYPE;
    
    static {
        specificDataTypes = new LinkedHashMap<DatabaseSpecificDataType, String[]>();
        
        // This is 10^38 - 1, the largest 38-digit integer (38 nines). MIN_NUMBER is its negation,
        // and every numeric type here shares these bounds.
        MAX_NUMBER = new BigDecimal(10).pow(MAX_PRECISION).subtract(new BigDecimal(1));
        MIN_NUMBER = MAX_NUMBER.negate();
        
        // int
        INT_DATA_TYPE = new NumericDataType(DataType.INT, "INT", MAX_NUMBER, MIN_NUMBER);
        
        // float
        FLOAT_DATA_TYPE = new NumericDataType(DataType.NUMBER, "FLOAT", MAX_NUMBER, MIN_NUMBER);
        // identity
        IDENTITY_DATA_TYPE = new NumericDataType(DataType.IDENTITY, "INT", MAX_NUMBER, MIN_NUMBER);
        
        // char
        DatabaseSpecificDataType specificDataType = new StringDataType(DataType.CHAR, "CHAR", 2000, 14);
        // A null value marks a type with no aliases.
        specificDataTypes.put(specificDataType, null);
        
        // nchar
        specificDataType = new StringDataType(DataType.NCHAR, "NCHAR", 2000, 20);
        specificDataTypes.put(specificDataType, null);
        
        // varchar
        specificDataType = new StringDataType(DataType.VARCHAR, "VARCHAR2", 4000, 50);
        String[] aliases = new String[] { "VARCHAR", "LONG" };
        specificDataTypes.put(specificDataType, aliases);
        
        // nvarchar
        specificDataType = new StringDataType(DataType.NVARCHAR, "NVARCHAR2", 4000, 50);
        aliases = new String[] { "NVARCHAR" };
        specificDataTypes.put(specificDataType, aliases);
        
        // clob
        specificDataType = new StringDataType(DataType.CLOB, "CLOB", 4000, 50);
        specificDataTypes.put(specificDataType, aliases);
        
        // blob
        specificDataType = new StringDataType(DataType.BLOB, "BLOB", 4000, 50);
        specificDataTypes.put(specificDataType, aliases);
        
        // date
        specificDataType = new DateDataType("DATE");
        specificDataTypes.put(specificDataType, null);
        
        // timestamp
        specificDataType = new TimestampDataType("TIMESTAMP");
        aliases = new String[] { "TIMESTAMP(6)", "TIMESTAMP(6) WITH CURRENT TIMEZONE" };
        specificDataTypes.put(specificDataType, aliases);
        
        // number
        specificDataType = new NumericDataType(DataType.NUMBER, "NUMBER", 1, MAX_PRECISION, MAX_PRECISION, 0,
                MAX_SCALE, 0, MAX_NUMBER, MIN_NUMBER);
        // Precision runs from 1 to 38 with a default of 38, and scale from 0 to 38 with a default
        // of 0.
        aliases = new String[] { "REAL", "DOUBLE", "DECIMAL", "FLOAT" };
        
        specificDataTypes.put(specificDataType, aliases);

        specificDataType = INT_DATA_TYPE;
        aliases = new String[] { "INTEGER", "BIT", "SMALLINT", "TINYINT", "BIGINT" };
        specificDataTypes.put(specificDataType, aliases);

        specificDataType = IDENTITY_DATA_TYPE;
        aliases = new String[] { "IDENTITY" };
        specificDataTypes.put(specificDataType, aliases);
    }

    @Override
    protected Map<DatabaseSpecificDataType, String[]> getDatabaseSpecificTypesAndAliases() {
        return specificDataTypes;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.util.database.AbstractDataTypeConverter#convert(java.lang.String, int, int)
     */
    @Override
    public DatabaseSpecificDataType convert(String dataTypeName, int precision, int scale)
            throws DataTypeNotFoundException {
        // Any DataTypeNotFoundException from the superclass passes straight out.
        DatabaseSpecificDataType specificDataType = super.convert(dataTypeName, precision, scale);
        // The test is on the DataType of the result, so any name whose resolved type has DataType
        // NUMBER can be narrowed.
        if (specificDataType.getDataType().equals(DataType.NUMBER)) {
            // MAX_PRECISION - 16 is 22. NUMBER(38,0) becomes INT, as does precision 0 with scale
            // -127; NUMBER(10,0) or NUMBER(22,2) keep the type found by the superclass.
            if ((precision == MAX_PRECISION - 16 || precision == MAX_PRECISION || precision == 0) && (scale == 0 || scale == -127)) {
                return INT_DATA_TYPE;
            }
        }
        return specificDataType;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.util.database.AbstractDataTypeConverter#convert(com.torsanor.util.database.DataType, int)
     */
    @Override
    public DatabaseSpecificDataType convert(DataType dataType, int databaseType) {
        if (databaseType == 6) { // float
            return FLOAT_DATA_TYPE;
        }
        // For every other code, the database type is ignored and lookup falls back to the
        // one-argument superclass convert.
        return super.convert(dataType);
    }
}
