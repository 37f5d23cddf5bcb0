package com.quanotro.mrm.repository.change.query;

import com.torsanor.util.database.DataType;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.SelectColumn;

/**
 * Metadata for one selected column of a query: where it comes from, its type and size, and its
 * position.
 */
public class QueryColumnDescriptor {

    /** The source table descriptor. */
    private final QueryTableDescriptor tableDescriptor;

    /** The source column(s). */
    private final MrmColumn mrmColumn;

    /** Position. */
    private final int position;

    /** The source literal. */
    private final Literal literal;

    /** The source function. */
    private final Function function;

    /** DataType. */
    private final DataType dataType;

    /** Size. */
    private final int length;

    /** Scale. */
    private final int scale;

    /** Precision. */
    private final int precision;

    /** The column defaul value. */
    private final String dataDefault;

    /**
     * Column from the select statement.
     */
    private SelectColumn selectColumn;
    
    /** Direct mapping or not. */
    private boolean directMapping;

    /**
     * Constructor.
     * 
     * @param aHostTableDescriptor  The source table descriptor
     * @param selectColumn     The source SELECT column
     * @param aMrmColumn       The corresponding MRM column
     * @param dataType         The column data type
     * @param length           The maximum column length
     * @param scale            The column scale
     * @param precision        The column precision
     * @param directMapping    TRUE when it's used for direct mapping
     * @param position         The column position
     * @param literal          The source literal
     * @param function         The source function
     */
    public QueryColumnDescriptor(QueryTableDescriptor aHostTableDescriptor, SelectColumn selectColumn,
            MrmColumn aMrmColumn, DataType dataType, int length, int scale, int precision,
            boolean directMapping, int position, Literal literal, Function function) 
    {
        // Same as the full constructor but with a null data default.
        this(aHostTableDescriptor, selectColumn, aMrmColumn, dataType, length, scale, precision, directMapping, position, literal, function, null);
    }
    
    /**
     * Constructor.
     */
    public QueryColumnDescriptor(QueryTableDescriptor aTableDescriptor, SelectColumn aSelectColumn, MrmColumn aMrmColum, 
            DataType dataType, int length, int scale, int precision, boolean directMapping, int position, Literal literal, Function function, String dataDefault) 
    {
        this.tableDescriptor = aTableDescriptor;
        this.selectColumn = aSelectColumn;
        this.mrmColumn = aMrmColum;
        this.dataType = dataType;
        this.length = length;
        this.scale = scale;
        this.precision = precision;
        this.directMapping = directMapping;
        this.position = position;
        this.literal = literal;
        this.function = function;
        this.dataDefault = dataDefault;
    }

    /**
     * Gets source table descriptor.
     * 
     * @return the {@link QueryTableDescriptor} data-structure, which holds the metadata for this table.
     */
    public QueryTableDescriptor getTableDescriptor() {
        return tableDescriptor;
    }

    /**
     * Getter for the selectColumn property.
     * 
     * @return value of property selectColumn
     */
    public SelectColumn getSelectColumn() {
        return selectColumn;
    }

    /**
     * Setter for selectColumn.
     * 
     * @param selectColumn
     *            value to set for property selectColumn
     */
    public void setSelectColumn(SelectColumn selectColumn) {
        this.selectColumn = selectColumn;
    }

    public DataType getDataType() {
        return dataType;
    }

    public int getLength() {
        return length;
    }

    public int getScale() {
        return scale;
    }

    public int getPrecision() {
        return precision;
    }

    public boolean isDirectMapping() {
        return directMapping;
    }

    public void setDirectMapping(boolean directMapping) {
        this.directMapping = directMapping;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Gets query column's display name.
     * 
     * @return the display name
     */
    public String getDisplayName() {
        // Assumes selectColumn is non-null; it is the only source used for the type and the alias.
        int selectColumnType = selectColumn.getType();
        String alias = selectColumn.getAlias();

        // Select column types: 1 column, 2 function, 3 literal, 4 concatenated columns, 5 cast
        if (selectColumnType == 1) {
            // A blank or whitespace-only alias counts as no alias.
            if (alias != null && alias.trim().length() != 0) {
                // For example, display name "Name" with alias "N" gives "Name(N)".
                return mrmColumn.getColumn().getDisplayName() + "(" + alias + ")";
            } else {
                return mrmColumn.getColumn().getDisplayName();
            }
        } else if (selectColumnType == 3) {
            if (alias != null && alias.trim().length() != 0) {
                return alias;
            } else {
                Literal literal = selectColumn.getLiteral();
                return literal.toString();
            }
        } else if (selectColumnType == 2) {
            if (alias != null && alias.trim().length() != 0) {
                return alias;
            } else {
                Function function = selectColumn.getFunction();
                return function.getName() + "()";
            }
        } else   if(selectColumnType == 4) {
            if(alias != null && alias.trim().length() != 0) {
                return alias;
            } else {
                StringBuffer tmpBuffer = new StringBuffer();
                tmpBuffer.append("Concatenated Columns");
                return tmpBuffer.toString();
            }
        } else if (selectColumnType == 5) {
            if (alias != null && alias.trim().length() != 0) {
                return alias;
            } else {
                StringBuffer tmpBuffer = new StringBuffer();
                tmpBuffer.append("cast column");
                return tmpBuffer.toString();
            }
        }

        // Any type outside 1 to 5 is rejected.
        throw new RuntimeException("Unsupported column type: " + selectColumnType);
    }

    /**
     * Gets query column's physical name.
     * 
     * @return the physical name
     */
    public String getPhysicalName() {
        String alias = selectColumn.getAlias();

        // A non-blank alias always wins, whatever the column type.
        if (alias != null && alias.trim().length() != 0) {
            return alias;
        } else {
            int selectColumnType = selectColumn.getType();

            if (selectColumnType == 1) {
                return mrmColumn.getName();
            } else if (selectColumnType == 3) {
                Literal literal = selectColumn.getLiteral();
                return literal.toString();
            } else if (selectColumnType == 2) {
                Function function = selectColumn.getFunction();
                // A function with no alias gets name plus position, for example count at position
                // 2 gives "COUNT_2".
                return function.getName().toUpperCase() + "_" + position;
            } else if (selectColumnType == 4) {
                return "CONCATENATED_COLUMNS_" + position;
            } else if (selectColumnType == 5) { 
                return "CAST_" + position;
            }
        }

        // Reached only when there is no alias and the type is not between 1 and 5.
        throw new RuntimeException("Unsupported column type: " + selectColumn.getType());
    }

    /**
     * Overwritten to use the column reference for comparison.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof QueryColumnDescriptor)) {
            return false;
        }
        
        QueryColumnDescriptor another = (QueryColumnDescriptor) obj;
        // Equality uses only the select column reference. hashCode uses the same reference, so equal
        // descriptors hash alike in hash-based collections.
        return this.selectColumn.getColumnReference().equals(another.getSelectColumn().getColumnReference());
    }

    /**
     * Overwritten to match equals, using the column reference.
     */
    public int hashCode() {
        Object reference = selectColumn.getColumnReference();
        return reference == null ? 0 : reference.hashCode();
    }

    public Function getFunction() {
        return function;
    }

    public Literal getLiteral() {
        return literal;
    }

    public MrmColumn getMrmColumn() {
        return mrmColumn;
    }

    public String getDataDefault() {
        return dataDefault;
    }
}
