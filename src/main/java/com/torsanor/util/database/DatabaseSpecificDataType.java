/*
 * Holds the fixed description of one database column type: the generic DataType it maps to, its
 * name in that database, the allowed and default precision, scale and length, and the nullability
 * and default-value flags. Three shorter constructors chain into the full one, filling in an empty
 * attribute string and a false precision override when those are left out. Converters use
 * instances as map keys, so equals and hashCode matter; they cover every field except
 * dbSpecificAttributes, so two instances that differ only in that string compare equal.
 */
package com.torsanor.util.database;

/**
 * Represents the database-specific column data type along with the supported attributes/modifiers such as:
 * <ul>
 * <li>precision
 * <li>scale
 * <li>length
 * <li>is nullable
 * <li>has default value
 * </ul>
 *
 * <p/>
 * <i>Note: This is can be considered a wrapper class for database-specific column data-types. It does not deal with nor
 * have any specific information for column modifiers such as "NOT NULL" and "DEFAULT VALUE" to name a few.</i>
 */
@SuppressWarnings({"UnusedDeclaration"})
public class DatabaseSpecificDataType {
    // The generic type this database type maps back to; AbstractDataTypeConverter compares it by
    // identity when resolving a DataType.
    private final DataType dataType;
    private final String databaseSpecifcName;
    private final int minPrecision;
    private final int maxPrecision; // Used only for NUMBER
    private final int defaultPrecision; // Used only for NUMBER
    // Tells whether precision applies; the min, max and default precision values are stored
    // whether or not it is set.
    private final boolean hasPrecision;
    private final int minScale; // Used only for NUMBER
    private final int maxScale;
    private final int defaultScale;
    private final boolean hasScale;
    private final int maxLength; // Used only for string types
    private final int defaultLength; // Used only for string types
    // Plays the same role for maxLength and defaultLength that hasPrecision and hasScale play for
    // their values.
    private final boolean hasLength;
    private final boolean canBeNonNullable;
    private final boolean canHaveDefaultValue;
    // Extra database-specific text read through DataType.getDataTypeDatabaseDpecificAttributes; it
    // is empty when a constructor without it is used, and it takes no part in equality.
    private final String dbSpecificAttributes;
    // Stays false unless a constructor that takes it is called with true.
    private final boolean precisionOverride;

    /**
     * @param dataType               a generic data-type representation
     * @param databaseSpecifcName    the database name for this column data-type
     * @param minPrecision
     * @param maxPrecision           Used only for NUMBER types
     * @param defaultPrecision       Used only for NUMBER types
     * @param hasPrecision
     * @param minScale               Used only for NUMBER types
     * @param maxScale
     * @param defaultScale
     * @param hasScale
     * @param maxLength              Used only for character types
     * @param defaultLength          Used only for character types
     * @param hasLength
     * @param canBeNonNullable
     * @param canHaveDefaultValue
     * @param precisionOverride      allows precision override. Provided, but should not be set
     *                               to <code>true</code> in most cases
     * @param dbSpecificAttributes
     */
    @SuppressWarnings({"ObjectEquality", "IfStatementWithTooManyBranches"})
    protected DatabaseSpecificDataType(DataType dataType, String databaseSpecifcName, int minPrecision, int maxPrecision,
                                       int defaultPrecision, boolean hasPrecision, int minScale, int maxScale, int defaultScale,
                                       boolean hasScale, int maxLength, int defaultLength, boolean hasLength,
                                       boolean canBeNonNullable, boolean canHaveDefaultValue, String dbSpecificAttributes,
                                       boolean precisionOverride) {
        // These checks protect hashCode, which calls dataType.hashCode(), and both equals and
        // hashCode, which call methods on databaseSpecifcName without testing for null.
        if (dataType == null) {
            throw new IllegalArgumentException("Data type should be specified");
        }

        if (databaseSpecifcName == null) {
            throw new IllegalArgumentException("databaseSpecifcName should be specified");
        }

        this.dataType = dataType;
        this.databaseSpecifcName = databaseSpecifcName;
        // Numeric bounds are stored as given; nothing checks that min stays at or below default
        // and max, or that values are non-negative.
        this.minPrecision = minPrecision;
        this.maxPrecision = maxPrecision;
        this.defaultPrecision = defaultPrecision;
        this.hasPrecision = hasPrecision;
        this.minScale = minScale;
        this.maxScale = maxScale;
        this.defaultScale = defaultScale;
        this.hasScale = hasScale;
        this.maxLength = maxLength;
        this.defaultLength = defaultLength;
        this.hasLength = hasLength;
        this.canBeNonNullable = canBeNonNullable;
        this.canHaveDefaultValue = canHaveDefaultValue;
        this.dbSpecificAttributes = dbSpecificAttributes;
        this.precisionOverride = precisionOverride;
    }


    // Takes the attribute string and fixes precisionOverride at false.
    protected DatabaseSpecificDataType(DataType dataType, String databaseSpecifcName, int minPrecision, int maxPrecision,
                                       int defaultPrecision, boolean hasPrecision, int minScale, int maxScale, int defaultScale,
                                       boolean hasScale, int maxLength, int defaultLength, boolean hasLength,
                                       boolean canBeNonNullable, boolean canHaveDefaultValue, String dbSpecificAttributes) {
        this(dataType, databaseSpecifcName, minPrecision, maxPrecision, defaultPrecision, hasPrecision,
                minScale, maxScale, defaultScale, hasScale,
                maxLength, defaultLength, hasLength,
                canBeNonNullable, canHaveDefaultValue, dbSpecificAttributes, false
        );
    }

    // Takes precisionOverride and sets the attribute string to empty rather than null, so
    // getDbSpecificAttributes returns a non-null value on this path.
    protected DatabaseSpecificDataType(DataType dataType, String databaseSpecifcName, int minPrecision, int maxPrecision,
                                       int defaultPrecision, boolean hasPrecision, int minScale, int maxScale, int defaultScale,
                                       boolean hasScale, int maxLength, int defaultLength, boolean hasLength,
                                       boolean canBeNonNullable, boolean canHaveDefaultValue, boolean precisionOverride) {
        this(dataType, databaseSpecifcName, minPrecision, maxPrecision, defaultPrecision, hasPrecision,
                minScale, maxScale, defaultScale, hasScale,
                maxLength, defaultLength, hasLength,
                canBeNonNullable, canHaveDefaultValue, "", precisionOverride
        );
    }

    // Shortest form: it goes through the precisionOverride constructor with false, so it ends with
    // an empty attribute string and no override.
    protected DatabaseSpecificDataType(DataType dataType, String databaseSpecifcName, int minPrecision, int maxPrecision,
                                       int defaultPrecision, boolean hasPrecision, int minScale, int maxScale, int defaultScale,
                                       boolean hasScale, int maxLength, int defaultLength, boolean hasLength,
                                       boolean canBeNonNullable, boolean canHaveDefaultValue) {
        this(dataType, databaseSpecifcName, minPrecision, maxPrecision, defaultPrecision, hasPrecision,
                minScale, maxScale, defaultScale, hasScale,
                maxLength, defaultLength, hasLength,
                canBeNonNullable, canHaveDefaultValue, false
        );
    }

    public DataType getDataType() {
        return dataType;
    }

    public String getDatabaseSpecifcName() {
        return databaseSpecifcName;
    }

    public int getMinPrecision() {
        return minPrecision;
    }

    public int getMaxPrecision() {
        return maxPrecision;
    }

    public int getDefaultPrecision() {
        return defaultPrecision;
    }

    public boolean hasPrecision() {
        return hasPrecision;
    }

    public int getMinScale() {
        return minScale;
    }

    public int getMaxScale() {
        return maxScale;
    }

    public int getDefaultScale() {
        return defaultScale;
    }

    public boolean hasScale() {
        return hasScale;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getDefaultLength() {
        return defaultLength;
    }

    public String getDbSpecificAttributes() {
        return dbSpecificAttributes;
    }

    public boolean hasLength() {
        return hasLength;
    }

    public boolean canBeNonNullable() {
        return canBeNonNullable;
    }

    public boolean canHaveDefaultValue() {
        return canHaveDefaultValue;
    }

    public boolean isPrecisionOverride() {
        return precisionOverride;
    }

    // Compares every field except dbSpecificAttributes; dataType is an enum, so identity
    // comparison is enough, and the instanceof test lets a subclass instance equal a base instance
    // with the same values.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DatabaseSpecificDataType)) return false;

        DatabaseSpecificDataType that = (DatabaseSpecificDataType) o;

        if (canBeNonNullable != that.canBeNonNullable) return false;
        if (canHaveDefaultValue != that.canHaveDefaultValue) return false;
        if (maxLength != that.maxLength) return false;
        if (defaultLength != that.defaultLength) return false;
        if (defaultPrecision != that.defaultPrecision) return false;
        if (defaultScale != that.defaultScale) return false;
        if (hasLength != that.hasLength) return false;
        if (hasPrecision != that.hasPrecision) return false;
        if (hasScale != that.hasScale) return false;
        if (maxPrecision != that.maxPrecision) return false;
        if (maxScale != that.maxScale) return false;
        if (minPrecision != that.minPrecision) return false;
        if (minScale != that.minScale) return false;
        if (dataType != that.dataType) return false;
        // Exact, case-sensitive name comparison, unlike the case-insensitive matching
        // AbstractDataTypeConverter uses when it looks names up.
        if (!databaseSpecifcName.equals(that.databaseSpecifcName)) return false;
        if (precisionOverride != that.precisionOverride) return false;

        return true;
    }

    // Folds the same fields as equals in a chain that multiplies by 31, each boolean adding 1 or
    // 0, with int overflow wrapping. Enum.hashCode is identity-based, so the result can change
    // from one JVM run to the next and should not be persisted.
    @Override
    public int hashCode() {
        int result;
        result = dataType.hashCode();
        result = 31 * result + databaseSpecifcName.hashCode();
        result = 31 * result + minPrecision;
        result = 31 * result + maxPrecision;
        result = 31 * result + defaultPrecision;
        result = 31 * result + (hasPrecision ? 1 : 0);
        result = 31 * result + minScale;
        result = 31 * result + maxScale;
        result = 31 * result + defaultScale;
        // Each later fold multiplies this term by 31 again; six folds follow it, so two instances
        // that differ only in hasScale differ in hash by 31 to the sixth power, 887503681.
        result = 31 * result + (hasScale ? 1 : 0);
        result = 31 * result + maxLength;
        result = 31 * result + defaultLength;
        result = 31 * result + (hasLength ? 1 : 0);
        result = 31 * result + (canBeNonNullable ? 1 : 0);
        result = 31 * result + (canHaveDefaultValue ? 1 : 0);
        result = 31 * result + (precisionOverride ? 1 : 0);
        return result;
    }
}
