/*
 * Enumerates the generic column types, each with a display name, a repository name and a flag for
 * whether users may pick it. Instance methods sort a type into families and ask the DatabaseType's
 * converter for its database-specific form. Static methods map repository names and physical
 * database type names back to a constant.
 */
package com.torsanor.util.database;

import java.util.ArrayList;

public enum DataType {
    CHAR("CHAR", "CHAR", true),
    NCHAR("NCHAR", "NCHAR", true),
    VARCHAR("VARCHAR", "VARCHAR", true),
    NVARCHAR("NVARCHAR", "NVARCHAR", true),
    DATE("DATE", "DATE", true),
    TIMESTAMP("TIMESTAMP", "TIMESTAMP", false),
    NUMBER("NUMBER", "NUMBER", true),
    INT("INT", "INT", true),
    BLOB("BLOB", "BLOB", false),
    CLOB("CLOB", "CLOB", false),
    IDENTITY("IDENTITY", "IDENTITY", false);

    private String displayName;
    private boolean userVisible;
    private String reposName;

    DataType(String dataTypeDisplayName, String reposName, boolean isUserVisible) {
        displayName = dataTypeDisplayName;
        this.reposName = reposName;
        userVisible = isUserVisible;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getReposName() {
        return reposName;
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    public int getSqlTypeId() {
        throw new UnsupportedOperationException("getSqlTypeId() is obsolete and not supported");
    }

    public String toString() {
        return displayName;
    }

    public String getDataTypeNameForDatabase(DatabaseType databaseType) {
        // Goes through the converter's single-argument convert; in AbstractDataTypeConverter that
        // is the first map key whose generic type is this constant, and an IllegalStateException
        // surfaces here if there is none.
        return databaseType.getDataTypeConverter().convert(this).getDatabaseSpecifcName();
    }

    /**
     * Retrieves the database-specific data-type name for this data-type
     *
     * @param databaseType the database type
     * @param type         limits the list of data type alternatives for conversion
     * @return the database-specific data-type name for this data-type
     */
    public String getDataTypeNameForDatabase(DatabaseType databaseType, int type) {
        // AbstractDataTypeConverter ignores the type argument, so there this equals the
        // single-argument form unless a converter overrides it.
        return databaseType.getDataTypeConverter().convert(this, type).getDatabaseSpecifcName();
    }

    public String getDataTypeDatabaseDpecificAttributes(DatabaseType databaseType) {
        return databaseType.getDataTypeConverter().convert(this).getDbSpecificAttributes();
    }

    public boolean isString() {

        return this == CHAR || this == NCHAR || this == VARCHAR || this == NVARCHAR;
    }

    public boolean isFixedLengthString() {

        return this == CHAR || this == NCHAR;
    }

    public boolean isNString() {

        return this == NCHAR || this == NVARCHAR;
    }

    /**
     * IDENTITY counts as numeric here but not as an integer in isInteger, and NUMBER alone may
     * have precision and scale.
     */
    public boolean isNumeric() {

        return this == NUMBER || this == INT || this == IDENTITY;
    }

    public boolean isDate() {

        return this == DATE;
    }

    public boolean isTimestamp() {

        return this == TIMESTAMP;
    }

    public DatabaseSpecificDataType getDatabaseSpecificDataType(DatabaseType databaseType) {
        return databaseType.getDataTypeConverter().convert(this);
    }

    /**
     * Retrieves the database-specific data-type for this data-type
     *
     * @param databaseType the database type
     * @param type         limits the list of data type alternatives for conversion
     * @return the database-specific data-type for this data-type
     */
    public DatabaseSpecificDataType getDatabaseSpecificDataType(DatabaseType databaseType, int type) {
        return databaseType.getDataTypeConverter().convert(this, type);
    }

    public boolean canHavePrecisionAndScale() {

        return this == NUMBER;
    }

    public boolean canHaveDefaultValue() {

        // True for every constant; limits for each database sit in
        // DatabaseSpecificDataType.canHaveDefaultValue.
        return true;
    }

    public boolean isInteger() {

        return this == INT;
    }

    /**
     * Case-insensitive scan in declaration order; unlike the constraint lookups, no match,
     * including a null name, throws IllegalStateException.
     */
    public static DataType mapFromReposDataTypeName(String reposDataTypeName) {
        for (DataType dataType : DataType.values()) {
            if (dataType.getReposName().equalsIgnoreCase(reposDataTypeName)) {
                return dataType;
            }
        }

        throw new IllegalStateException("Cannot find data type with repository name: " + reposDataTypeName);

    }

    /**
     * The converter turns the physical name into a DatabaseSpecificDataType and its generic type
     * is returned; AbstractDataTypeConverter ignores precision and scale when matching.
     */
    public static DataType mapFromPhysicalDataTypeName(DatabaseType databaseType, String databaseSpecificDataTypeName, int precision, int scale)
          throws DataTypeNotFoundException {
        DatabaseSpecificDataType specificType =
              databaseType.getDataTypeConverter().convert(databaseSpecificDataTypeName, precision, scale);
        return specificType.getDataType();
    }

    /**
     * Get a list of user-visible values.
     *
     * @return all values that are user-visible
     */
    public static DataType[] getUserVisibleValues() {
        // Keeps declaration order; the current flags give seven values, CHAR through DATE plus
        // NUMBER and INT.
        ArrayList<DataType> visibleArray = new ArrayList<DataType>();
        for (DataType dataType : DataType.values()) {
            if (dataType.userVisible) {
                visibleArray.add(dataType);
            }
        }

        return visibleArray.toArray(new DataType[visibleArray.size()]);
    }
}
