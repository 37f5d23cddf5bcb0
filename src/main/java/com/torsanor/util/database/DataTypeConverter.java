package com.torsanor.util.database;

/**
 * Implementers of this interface must provide mapping support from the internal generic <code>DataType</code> enumeration
 * to the underlying database-specific data types and vice versa.
 *
 * <p/>
 * <i>Note: It is up to the implementers to maintain consistency/symmetry in these mappings, this interface only
 * defines functionality but not implementation.</i>
 */
public interface DataTypeConverter {
    /**
     * Converts a database-specific data type name to its equivalent database-specific data type representation.
     *
     * @param dataTypeName database-specific data type name (ex. VARCHAR, CHAR, NUMBER, etc.)
     * @param precision    typically used for NUMERIC/DECIMAL types to define the maximum number of digits
     * @param scale        typically used for NUMERIC/DECIMAL types to define the maximum number of digits to the right of the decimal point
     * @return the converted data type
     * @throws DataTypeNotFoundException when <code>dataTypeName</code> cannot be found
     */
    @SuppressWarnings({"JavaDoc"})
    public DatabaseSpecificDataType convert(String dataTypeName, int precision, int scale) throws DataTypeNotFoundException;

    /**
     * Converts the internals generic <code>DataType</code> to its equivalent database-specific data type representation.
     *
     * @param dataType generic data type
     * @return the converted database-specific data type
     * @throws IllegalStateException when a generic <code>dataType</code> has not corresponding database-specific data type equivalent
     */
    public DatabaseSpecificDataType convert(DataType dataType) throws IllegalStateException;

    /**
     * Converts the internals generic <code>DataType</code> to its equivalent database-specific data type representation.
     *
     * @param dataType generic data type
     * @param type     limits the list of data type alternatives for conversion
     * @return the converted database-specific data type
     * @throws IllegalStateException when a generic <code>dataType</code> has not corresponding database-specific data type equivalent
     */
    public DatabaseSpecificDataType convert(DataType dataType, int type) throws IllegalStateException;
}
