package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

/**
 * Represents a single column value (i.e. non <code>SELECT</code> statement). This
 * provides the ability to create literal values (20, 'TOM' etc). If a value is
 * to be used then a literal value is required, eg:
 * <pre>
 * SELECT EmployeeName, 'TEMP'
 *   FROM employees
 * </pre>
 * The <code>LiteralColumn</code> class will automatically check and escape any
 * String (tick) values, but no such checking will be performed on the value
 * of any Integer/Long value specified. In this instance problems will occur if
 * the value is not valid for the given context.
 */
public class LiteralColumn extends Column implements Serializable
   {
    private static final long serialVersionUID = 8386969081375427951L;

    /**
     * The literal value, if String.
     */
    private String stringLiteralValue = null;

    /**
     * The literal value, if Number.
     */
    private Number numberLiteralValue = null;

    /**
     * Alias to use for column.
     */
    private String alias = null;

    /**
     * Constructor (for String values). Note that String value will have SQL
     * escape sequences replaced as appropriate by this class.
     * @param literalValue Literal value to use in column.
     */
    public LiteralColumn(String literalValue)
       {
        stringLiteralValue = literalValue;
       }

    /**
     * Constructor (for aliased String values). Note that String value will have
     * SQL escape sequences replaced as appropriate by this class.
     * @param literalValue Literal value to use in column.
     * @param alias Alias to be used for column.
     */
    public LiteralColumn(String literalValue, String alias)
       {
        stringLiteralValue = literalValue;
        this.alias = alias;
       }

    /**
     * Constructor (for int values).
     * @param literalValue source
     */
    public LiteralColumn(int literalValue)
       {
        numberLiteralValue = Integer.valueOf(literalValue);
       }

    /**
     * Constructor (for aliased Number values).
     * @param literalValue source
     * @param alias source
     */
    public LiteralColumn(Number literalValue, String alias)
       {
        numberLiteralValue = literalValue;
        this.alias = alias;
       }

    /**
     * Copy constructor.
     * @param literalColumn source column
     */
    public LiteralColumn(LiteralColumn literalColumn)
       {
        stringLiteralValue = literalColumn.stringLiteralValue;
        numberLiteralValue = literalColumn.numberLiteralValue;
        alias = literalColumn.alias;
       }

    /**
     * @see com.torsanor.util.database.sql.Column#getColumnRepresentation(SqlStatementBuilderHelper)
     */
    String getColumnRepresentation(SqlStatementBuilderHelper builderHelper)
       {
        StringBuffer columnRepresentation = new StringBuffer();

        // A string value wins over a number if both are ever set, and a value set to null falls
        // through to a NULL literal.
        if (stringLiteralValue != null) // handle string literal
           {
            columnRepresentation.append("'");
            // The value is passed through the builder helper for the target database before
            // quoting; the number branch below inserts its value as is.
            columnRepresentation.append(
                builderHelper.prepareStringForSql(stringLiteralValue));
            columnRepresentation.append("'");
           }
        else if (numberLiteralValue != null) // number
           {
            // Number.toString decides the text, for example a Double of 1.5 gives 1.5 and a Long
            // of 20 gives 20.
            columnRepresentation.append(numberLiteralValue.toString());
           }
        else // null value
           {
            // A LiteralColumn built with a null String renders as the SQL NULL keyword, with any
            // alias still appended.
            columnRepresentation.append("NULL");
           }

        if (alias != null)
           {
            columnRepresentation.append(" AS ");
            // The alias is appended as given, without quoting.
            columnRepresentation.append(alias);
           }

        return columnRepresentation.toString();
       }

    /**
     * @see com.torsanor.util.database.sql.Column#duplicate()
     */
    Column duplicate()
       {
        return new LiteralColumn(this);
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

    /**
     * @see com.torsanor.util.database.sql.Column#getColumnRepresentation(DatabaseType)
     */
    public String getColumnRepresentation(DatabaseType database)
       {
        return getColumnRepresentation(
            SqlBuilderFactory.getSqlStatementBuilderHelper(database));
       }

    public String getStringValue() {
	return stringLiteralValue;
    }
    
    public void setStringValue(String value) {
	// Setting the string value makes it take precedence over any number value during rendering.
	this.stringLiteralValue = value;    
    }
    
    /**
     * @see com.torsanor.util.database.sql.Column#clearAlias()
     */
    void clearAlias()
       {
        alias = null;
       }
   }
