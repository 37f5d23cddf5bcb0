package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

/**
 * Returns the value of concatenating one or more {@link Column}s with each other. The means of concatenation varies
 * from database to database.
 */
public class ConcatColumn extends Column implements Serializable {
    private static final long serialVersionUID = -2489117351210792284L;

    /**
     * Column instances that will make up this concatenation.
     */
    private Column[] columnReps;

    private String alias = null;

    public ConcatColumn(Column[] columnReps) {
        // The array itself is copied, but the Column elements inside it are shared.
        this.columnReps = new Column[columnReps.length];
        System.arraycopy(columnReps, 0, this.columnReps, 0, columnReps.length);
    }

    public ConcatColumn(Column[] columnReps, String alias) {
        this(columnReps);
        this.alias = alias;
    }

    public ConcatColumn(ConcatColumn concatColumn) {
        // A copy made here shares its sub-columns with the source, which differs from
        // DistinctColumn, where the copy duplicates its inner column.
        this(concatColumn.columnReps);
        this.alias = concatColumn.alias;
    }

    /**
     * First, for each sub-column, call getColumnRepresentation on it.
     * Join sub-columns with the concatenation operator retrieved from
     * the builder helper.
     * @param builderHelper
     * @return A String representation of this column.
     */
    String getColumnRepresentation(SqlStatementBuilderHelper builderHelper) {
        StringBuffer columnRepresentation = new StringBuffer();

		// An empty array renders as an empty string, or as just " AS alias" when an alias is set.
		for (int i = 0; i < columnReps.length; i++)
        {
    		if (i != 0)
            {
    			columnRepresentation.append(" ");
    			columnRepresentation.append(builderHelper.getConcatenationOperator());
    			columnRepresentation.append(" ");
    		}
            
            Column columnRep = columnReps[i];
    		columnRepresentation.append(columnRep.getColumnRepresentation(builderHelper));
        }
        
        if (alias != null)
        {
            columnRepresentation.append(" AS ");
            columnRepresentation.append(alias);
        }

		return columnRepresentation.toString();
    }

    Column duplicate() {
        return new ConcatColumn(this);
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return this.alias;
    }
	
	/**
	 * This returns the internal array, so changes a caller makes to it affect the rendered SQL.
	 */
	public Column[] getColumns() {
		return columnReps;
	}
	
	public String getColumnRepresentation(DatabaseType aDatabase)
	{		
		return getColumnRepresentation(SqlBuilderFactory.getSqlStatementBuilderHelper(aDatabase));
	}

	void clearAlias()
	{
		alias = null;
	}

}
