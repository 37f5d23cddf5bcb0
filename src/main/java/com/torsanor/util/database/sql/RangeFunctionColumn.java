package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.axis.utils.StringUtils;

/**
 * Implements Range functions such as RANK, DENSE_RANK, ROW_NUMBER.
 *  For Eg: 
 *  
 * RANK() OVER(PARTITION BY LOAN.TYPE ORDER BY AMOUNT DESC) RANK
 * 
 * RANK()- Range function
 * 
 * PARTITION BY COLUMN-NAME - optional field specifies the set to consider in range of functions. 
 * 
 * ORDER BY COLUMN-NAME DESC/ASC - field that specifies how to rank the set. 
 * 
 * RANK - Correlation name (alias). 
 */
public class RangeFunctionColumn extends Column implements Serializable
   {
    private static final long serialVersionUID = 877630383218128874L;
    public enum RangeFunctions 
    					{
    						RANK,
    						DENSE_RANK,
    						ROW_NUMBER
    					};

    public enum SortOrder
                        {
                            ASC,
                            DESC
                        };

    /**
     * Function name.
     */
    private RangeFunctions function;
    /**
     * Partition by column representations.
     */
    private LinkedHashSet<Column> partitionByColumns;

    /**
     * Order by column representation and Direction to be used for ranking column.
     */
    private LinkedHashMap<Column, SortOrder> orderByColumns;

    /**
     * Alias to use for rank column.
     */
    private String alias = null;

    /**
     * Constructor.
     * 
     * @param function source
     * @param PartitionByColumn source, may be null
     * @param OrderByColumns
     */
    public RangeFunctionColumn(RangeFunctions function, Column PartitionByColumn, LinkedHashMap<Column, SortOrder> OrderByColumns)
       {
    	// A null partition column becomes an empty set, which renders no PARTITION BY clause.
    	this(function, getSet(PartitionByColumn), OrderByColumns);
       }
    
    /*
     * Utitlity function to add a partitionByColumn to Set.
     */
    private static LinkedHashSet<Column> getSet(Column PartitionByColumn) {
        LinkedHashSet<Column> columns = new LinkedHashSet<Column>(1);
        if (PartitionByColumn != null)
        	columns.add(PartitionByColumn);
        return columns;
    }

    /**
     * Constructor.
     *
     * @param function
     *         source
     * @param partitionByColumn
     *        source
     * @param OrderByColumns
     *        list.
     */
    public RangeFunctionColumn(RangeFunctions function, LinkedHashSet<Column> partitionByColumn, LinkedHashMap<Column, SortOrder> OrderByColumns)
       {
    	this.function = function;
        this.partitionByColumns = partitionByColumn;
        this.orderByColumns = OrderByColumns;
       }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
       {
        return getFunctionName();
       }

    /**
     * @return Name of the function to be invoked.
     */
    public String getFunctionName()
       {
        return function.name();
       }

    /**
     * @see com.torsanor.util.database.sql.Column#getColumnRepresentation(SqlStatementBuilderHelper)
     */
    String getColumnRepresentation(SqlStatementBuilderHelper builderHelper)
       {
        StringBuffer columnRepresentation = new StringBuffer();
        columnRepresentation.append(getFunctionName());
        columnRepresentation.append("() OVER(");
        if (partitionByColumns != null && partitionByColumns.size() > 0)
		{
            columnRepresentation.append("PARTITION BY ");
            for (Column column : partitionByColumns) 
            	{
                    columnRepresentation.append(column.getColumnRepresentation(builderHelper));
                    columnRepresentation.append(",");
            	}
            // Removes the trailing comma left after the last partition column.
            columnRepresentation.deleteCharAt(columnRepresentation.length() -1);
            columnRepresentation.append(" ");
		}
        if (orderByColumns != null && orderByColumns.size() > 0) {
            columnRepresentation.append("ORDER BY ");
            for (Map.Entry<Column, SortOrder> entry : orderByColumns.entrySet()) 
             {
                columnRepresentation.append(entry.getKey().getColumnRepresentation(builderHelper));
                // Any value other than ASC, including null, renders as DESC.
                if (SortOrder.ASC ==  entry.getValue()) 
                	columnRepresentation.append(" ASC ");
                else 
                	columnRepresentation.append(" DESC ");
                columnRepresentation.append(",");
                 
             }
            // Removes the trailing comma after the last entry, leaving a space before the closing
            // parenthesis, for example "ORDER BY AMOUNT DESC )".
            columnRepresentation.deleteCharAt(columnRepresentation.length() -1);
        }
        columnRepresentation.append(") ");
        // The alias follows the closing parenthesis directly, without AS, as in "RANK() OVER(...)
        // RANK".
        if (!StringUtils.isEmpty(alias))
            columnRepresentation.append(alias);

        return columnRepresentation.toString();
       }

    /**
     * @see com.torsanor.util.database.sql.Column#duplicate()
     */
    Column duplicate()
       {
        // Both collections are read without null checks, so duplicating an instance built with a
        // null set or map throws.
        LinkedHashSet<Column> clonedPartitionBy = new LinkedHashSet<Column>(partitionByColumns.size());
        for(Column column :partitionByColumns) 
             {
        		clonedPartitionBy.add(column.duplicate());
             }
        LinkedHashMap<Column, SortOrder> clonedOrderBy = new LinkedHashMap<Column, SortOrder>(orderByColumns.size());
        for( Map.Entry<Column, SortOrder> entry : orderByColumns.entrySet()) 
             {
                // Keys are duplicated so the copy's columns are independent, and the LinkedHashMap
                // keeps the ORDER BY sequence.
                clonedOrderBy.put(entry.getKey().duplicate(), entry.getValue());
             }
        // The alias is carried over, so a duplicate renders with the same correlation name.
        RangeFunctionColumn duplicate = new RangeFunctionColumn(function, clonedPartitionBy, clonedOrderBy);
        duplicate.alias = alias;
        return duplicate;
       }


    /**
     * @see com.torsanor.util.database.sql.Column#clearAlias()
     */
    void clearAlias()
       {
        alias = null;
       }

    /**
     * @see com.torsanor.util.database.sql.Column#getColumnRepresentation(DatabaseType)
     */
    public String getColumnRepresentation(DatabaseType database)
       {
        return getColumnRepresentation(
            SqlBuilderFactory.getSqlStatementBuilderHelper(database));
       }

    /**
     * @see com.torsanor.util.database.sql.Column#setAlias(String)
     */
    public void setAlias(String alias)
       {
        this.alias = alias;
       }

    /**
     * @see com.torsanor.util.database.sql.Column#getAlias()
     */
    public String getAlias()
       {
        return alias;
       }

}
