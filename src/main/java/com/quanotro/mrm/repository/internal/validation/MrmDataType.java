package com.quanotro.mrm.repository.internal.validation;

import com.quanotro.mrm.repository.beans.schema.MrmColumn;

import java.util.Arrays;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Data type of a repository column with Oracle and DB2 flavours; only length and scale relevant to
 * the type are kept, so equal types compare equal.
 */
public class MrmDataType {

    /**
     * Sorted array of all allowed datatypes for <strong>ORACLE</strong> tables in the repository;
     * binary search is performed on it
     */
    static final String[] TYPES = {
        "BLOB", "CHAR", "CLOB", "DATE", "FLOAT", "IDENTITY", "INT", "NCHAR", "NUMBER", "NVARCHAR", "TIMESTAMP",
            "VARCHAR"
    };
    /**
     * Sorted array of all allowed datatypes for <strong>DB2</strong> tables in the repository
     */
    static final String[] TYPESFORDB2 = {
        "BLOB", "CHAR", "CLOB", "DECIMAL", "FLOAT", "GRAPHIC", "INTEGER", "NCHAR", "NUMBER", "NVARCHAR", "TIMESTAMP", "VARCHAR", "VARGRAPHIC"
    };

	/**
	 * Sorted array of the variable-length datatypes for <strong>ORACLE</strong> tables
	 */
    static final String[] VARTYPES = {
        "CHAR", "NCHAR", "NUMBER", "NVARCHAR", "VARCHAR"
    };
	/**
	 * Sorted array of the variable-length datatypes for <strong>DB2</strong> tables
	 */
    static final String[] VARTYPESFORDB2 = {
        "CHAR", "DECIMAL", "GRAPHIC", "NCHAR", "NUMBER", "NVARCHAR", "VARCHAR", "VARGRAPHIC"
    };

    /**
     * Equality by same name, length and scale
     */
    public static final int COMPARE_SAME = 0;
    /**
     * Mismatch name; length and scale not compared
     */
    public static final int COMPARE_NAME = 1;
    /**
     * Same name; length is mismatch; scale is ignored
     */
    public static final int COMPARE_LENGTH = 2;
    /**
     * Same name and length; scales is unequal
     */
    public static final int COMPARE_SCALE = 3;
    
    /**
     * Datatype VARCHAR(255) used for the source key column.
     */
    public static final MrmDataType PKEYSRC_TYPE = create("VARCHAR", 255, 0);
    
    

    /**
     * Max value we will use for length of VARCHAR
     */
    public static final int VARCHAR_MAX_LENGTH = 4000;

    /**
     * Name of the data type.
     */
    String typeName;
    /**
     * Length of the data type.
     */
    int length = 0;
    
    /**
     * Scale of the data type.
     */
    int scale = 0;

    /**
     * Default Constructor
     * 
     */
    private MrmDataType() {
    }

    /**
     * Compares with another datatype object by name, then length, then scale.
     * @param obj
     *            object to be compared to
     * @return int value indicating the score. 0 means equality
     */
    public int compare(Object obj) {
        // Throws ClassCastException for a non-MrmDataType and NullPointerException if typeName is
        // null.
        MrmDataType type = (MrmDataType) obj;
        if (!typeName.equals(type.typeName)) {
            return COMPARE_NAME;
        }
        if (this.length != type.length) {
            return COMPARE_LENGTH;
        }
        if (this.scale != type.scale) {
            return COMPARE_SCALE;
        }
        return COMPARE_SAME;
    }

    /**
     * Gets the length of the data type        
     * @return returns the length of the data type.
     */
    public int getLength() {
        return length;
    }
    
    /**
     * Sets the length of the data type.
     * @param length specify the length of the datatype.
     */
    public void setLength(int length) {
        this.length = length;
    }
    
    /**
     * Gets the scale of the data type
     * @return returns the scale of the data type.
     */
    public int getScale() {
        return scale;
    }
    
    /**
     * Sets the scale of the data type.
     * @param scale specify the scale of the datatype.
     */
    public void setScale(int scale) {
        this.scale = scale;
    }
    
    /**
     * Gets the datatype name
     * @return returns the data type name.
     */
    public String getTypeName() {
        return typeName;
    }
    
    /**
     * Sets the datatype name.
     * @param typeName specify the datatype name.
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
    
    /**
     * Transforms a datatype object to a string and returns the same.
     * @return returns the datatype as a string.
     */
    @Override
	public String toString() {
        String str;
        str = this.typeName;
        // Oracle variable types are tried first, so a type in both lists, like NUMBER, prints as
        // the Oracle form. For NUMBER with length 10 and scale 2 this gives "NUMBER(10,2)";
        // VARCHAR 255 gives "VARCHAR(255)".
        if (this.isVariableLength()) {
            str += "(";
            str += this.length;
            if ("NUMBER".equals(typeName)) {
                str += ",";
                str += this.scale;
            }
            str += ")";
        } else if (this.isVariableLengthForDB2()) {
            str += "(";
            str += this.length;
            if ("DECIMAL".equals(typeName)) {
                str += ",";
                str += this.scale;
            }
            str += ")";
        }
        return str;
    }

    /**
     * Tests whether the datatype has a variable length in <strong>ORACLE</strong> tables
     * @return returns <b>TRUE</b> if the datatype is in the list {@link #VARTYPES}.
     */
    public boolean isVariableLength() {
        return Arrays.binarySearch(VARTYPES, typeName) >= 0;
    }
    
    /**
     * Tests whether the datatype has a variable length in <strong>DB2</strong> tables
     * @return returns <b>TRUE</b> if the datatype is in the list {@link #VARTYPESFORDB2}.
     */
    public boolean isVariableLengthForDB2() {
    	return Arrays.binarySearch(VARTYPESFORDB2,typeName) >= 0;
    }


    /**
     * @param col
     *            mrm column object
     * @return mrm data type object; null for a NUMBER column without precision or scale
     */
    public static MrmDataType create(MrmColumn col) {
        String typename = col.getColumn().getDataType();
        // For NUMBER, the precision is stored as the length; both precision and scale are required
        // or no type is made.
        if ("NUMBER".equals(typename)) {
            if (col.getColumn().getDataPrecision() == null) {
                return null;
            }
            if (col.getColumn().getDataScale() == null) {
                return null;
            }
            int precision = col.getColumn().getDataPrecision();
            int scale = col.getColumn().getDataScale();
            return create(typename, precision, scale);
        }
        // A missing data length becomes 0.
        int length = 0;
        if (col.getColumn().getDataLength() != null) {
            length = col.getColumn().getDataLength();
        }
        // Returns null if the name is not among the Oracle types.
        return create(typename, length, 0);
    }

    /**
     * Creates the <strong>DB2</strong> datatype of a column.
     * @param col
     *            mrm column object
     * @return mrm data type object; null for a NUMBER or DECIMAL column without precision or scale
     */
    public static MrmDataType createForDB2(MrmColumn col) {
        String typename = col.getColumn().getDataType();
        if ("NUMBER".equals(typename) || "DECIMAL".equals(typename)) {
            if (col.getColumn().getDataPrecision() == null) {
                return null;
            }
            if (col.getColumn().getDataScale() == null) {
                return null;
            }
            int precision = col.getColumn().getDataPrecision();
            int scale = col.getColumn().getDataScale();
            return createForDB2(typename, precision, scale);
        }
        int length = 0;
        if (col.getColumn().getDataLength() != null) {
            length = col.getColumn().getDataLength();
        }
        return createForDB2(typename, length, 0);
    }

    
    /**
     * Create a datatype using name, length and scale has arguments. The name is queried to decide if
     * a length and scale argument is required or not.
     * @param typename
     *            name of the datatype
     * @param length
     * @param digits
     *            scale of the datatype
     * @return returns the mrm datatype for the arguments; if no match found, returns null.
     */
    public static MrmDataType create(String typename, int length, int digits) {
        MrmDataType type = null;
        // Unknown names yield null; the binary search relies on TYPES being sorted. Fixed-length
        // types keep length 0 whatever is passed, so e.g. DATE with length 7 equals plain DATE.
        if (Arrays.binarySearch(TYPES, typename) >= 0) {
            type = new MrmDataType();
            type.typeName = typename;
            if (Arrays.binarySearch(VARTYPES, typename) >= 0) {
                type.length = length;
            }
            // Only NUMBER keeps a scale; for other types the digits argument is dropped.
            if (typename.equals("NUMBER")) {
                type.scale = digits;
            }
        }
        return type;
    }
    
    
    /**
     * Create a DB2 datatype using name, length and scale has arguments. The name is queried to decide if
     * a length and scale argument is required or not.
     * @param typename
     *            name of the datatype
     * @param length
     * @param digits
     *            scale of the datatype
     * @return returns the mrm datatype for the arguments; if no match found, returns null.
     */
    private static MrmDataType createForDB2(String typename, int length, int digits) {
        MrmDataType type = null;
        if (Arrays.binarySearch(TYPESFORDB2, typename) >= 0) {
            type = new MrmDataType();
            type.typeName = typename;
            // Same rules as create, with the DB2 lists and with DECIMAL also keeping a scale.
            if (Arrays.binarySearch(VARTYPESFORDB2, typename) >= 0) {
                type.length = length;
            }
            if (typename.equals("NUMBER") || typename.equals("DECIMAL")) {
                type.scale = digits;
            }
        }
        return type;
    }

    
    /**
     * Compares the two data type objects and provides the equivalence check.
     * @return returns <b>TRUE</b> if they are equivalent; <b>FALSE</b> otherwise.
     */
    @Override
	public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Equal only when name, length and scale all match, which keeps equals consistent with
        // hashCode.
        return compare(obj) == COMPARE_SAME;
    }

    /**
     * To get the corresponding hash code
     */
    @Override
	public int hashCode() {
        return new HashCodeBuilder()
            .append(typeName)
            .append(length)
            .append(scale)
            .toHashCode();
    }
    
}
