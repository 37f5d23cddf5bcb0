package com.torsanor.util.database;

import java.util.Map;

/**
 * Base for converters built from one table that maps each database-specific type to its aliases;
 * subclasses supply only the table, and every lookup scans it in the map's iteration order.
 */
public abstract class AbstractDataTypeConverter implements DataTypeConverter {
    protected abstract Map<DatabaseSpecificDataType, String[]> getDatabaseSpecificTypesAndAliases();

    /**
     * Matching is case-insensitive on the primary name first, then on the aliases; precision and
     * scale are ignored here, so the first entry whose name or alias matches wins.
     */
    public DatabaseSpecificDataType convert(String dataTypeName, int precision, int scale)
            throws DataTypeNotFoundException {

        Map<DatabaseSpecificDataType, String[]> specificTypesAndAliases = getDatabaseSpecificTypesAndAliases();
        for (Map.Entry<DatabaseSpecificDataType, String[]> entry : specificTypesAndAliases.entrySet()) {
            // Check for a match with the primary name
            DatabaseSpecificDataType specificType = entry.getKey();
            if (specificType.getDatabaseSpecifcName().equalsIgnoreCase(dataTypeName)) {
                return specificType;
            }

            // Check for a match with any aliases
            String[] aliases = entry.getValue();
            // A null alias array means the type has no aliases, but a null element inside a
            // non-null array throws NullPointerException.
            if (aliases != null) {
                for (String alias : aliases) {
                    if (alias.equalsIgnoreCase(dataTypeName)) {
                        return specificType;
                    }
                }
            }
        }

        // Can't find a match
        throw new DataTypeNotFoundException(dataTypeName);
    }

    /**
     * Returns the first table entry whose generic type matches, so when several entries share one
     * generic type the map's iteration order decides which is used.
     */
    public DatabaseSpecificDataType convert(DataType dataType) {
        Map<DatabaseSpecificDataType, String[]> specificTypesAndAliases = getDatabaseSpecificTypesAndAliases();
        for (DatabaseSpecificDataType specificType : specificTypesAndAliases.keySet()) {
            if (specificType.getDataType() == dataType) {
                return specificType;
            }
        }
        // Every generic type a caller may pass must have at least one entry in the table, or this
        // throws.
        throw new IllegalStateException("Cannot find database-specific data type for generic data type: " + dataType);
    }

    /**
     * Retrieves the database-specific data-type for the generic <code>dataType</code>.
     *
     * @param dataType the generic data-type to convert
     * @param type     limits the list of data type alternatives for conversion
     * @return the database-specific data-type for the generic <code>dataType</code>
     */
    @Override
    public DatabaseSpecificDataType convert(DataType dataType, int type) {
        // Default implementation
        return convert(dataType);
    }
}
