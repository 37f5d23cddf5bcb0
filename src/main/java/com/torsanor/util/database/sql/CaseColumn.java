package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

/**
 * Column that returns a true or false result depending on whether its conditions were met. The column consists of a
 * ComparisonRepresentation that returns the comparison being done.
 */
public class CaseColumn extends Column implements Serializable {
    private static final long serialVersionUID = 0L;
    // The ComparisonRepresentationation that is under question
    private ComparisonRepresentation comparison;
    // The values returned from the case
    private String trueOutcome;
    private String falseOutcome;
    // The alias that gets assigned to the column value
    private String alias;

    /**
     * Returns 1 or 0 based on whether the comparison is true or false.
     *
     * @param comparison The comparison that is being made.
     */
    public CaseColumn(ComparisonRepresentation comparison, String alias) {
        // This defaults the outcomes to the literals 1 and 0.
        this(comparison, "1", "0", alias);
    }

    /**
     * Creates a new case that allows you to specify the values that get returned when the comparison is true or false.
     *
     * @param comparison    The comparison that is being made.
     * @param trueOutcome   The value returned when the comparison if true.
     * @param falseOutcome  The value returned when the comparison is false.
     */
    public CaseColumn(ComparisonRepresentation comparison, String trueOutcome, String falseOutcome, String alias) {
        this.comparison = comparison;
        this.trueOutcome = trueOutcome;
        this.falseOutcome = falseOutcome;
        this.alias = alias;
    }

    /**
     * This creates a case with no alias.
     */
    public CaseColumn(ComparisonRepresentation comparison, String trueOutcome, String falseOutcome) {
        this(comparison, trueOutcome, falseOutcome, null);
    }

    String getColumnRepresentation(SqlStatementBuilderHelper builderHelper) {
        return getRepresentation(comparison.getComparisonRepresentation(builderHelper));
    }

    /**
     * The copy shares the same comparison instance rather than duplicating it.
     */
    Column duplicate(){
        return new CaseColumn(comparison, trueOutcome, falseOutcome, alias);
    }

    void clearAlias() {
        this.alias = null;
    }

    public String getColumnRepresentation(DatabaseType database) {
        return getRepresentation(comparison.getComparisonRepresentation(database));
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * The outcomes are inserted as raw SQL text with no quoting, so a string result must carry its
     * own quotes. For example, trueOutcome "'Y'" renders as THEN 'Y'.
     */
    private String getRepresentation(String comparison) {
        String sql =
            " CASE WHEN " + comparison + " THEN " + trueOutcome + " ELSE " + falseOutcome + " END ";
        // Unlike CastColumn, the alias here is appended directly as " AS alias" rather than
        // through the builder helper.
        if (alias != null) {
            return sql + " AS " + alias;
        } else {
            return sql;
        }
    }

}
