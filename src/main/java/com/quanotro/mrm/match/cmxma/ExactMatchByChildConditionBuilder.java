package com.quanotro.mrm.match.cmxma;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

/**
 * Builds SQL condition for exact match by child.
 * Comma separated list of values in "IN" part or equal part for rectangular dataset.
 * Between consequent "IN" there is "AND" operator.
 *
 * Perform following rules:
 * 1. Clause for several values for the same column (comma separated previously) are converted to use IN
 * 2. For rectangular dataset (same number of values for every column) clauses are expanded per value
 *    position and joined with OR
 * 3. Clause for the column may contain null check
 */
public class ExactMatchByChildConditionBuilder {

    public static final String STR_AND = " AND ";
    public static final String OPEN_BRACKET = "(";
    public static final String CLOSE_BRACKET = ")";

    /**
     * Parsed clause.
     * {@link ClauseAndNullCheck#clause} clause with "in" parameters in form "columnName,prm1,prm2,prm3"
     * {@link ClauseAndNullCheck#nullCheck} additional nullcheck clause ex. ((column is null ))
     */
    public static class ClauseAndNullCheck {
        /**
         * clause is the comma-joined form "column,v1,v2,...". Values must not contain commas,
         * because the string is split on every comma.
         */
        private final String clause;
        private final String nullCheck;

        private final List<String> values;
        private final String column;

        public ClauseAndNullCheck(String clause, String nullCheck) {
            Validate.notEmpty(clause);
            this.clause = clause;
            this.nullCheck = nullCheck;

            String[] buff = clause.split(",");
            // With "COL,1,2" the values are ["1","2"]. With "COL" alone the list is empty, which
            // later gives "COL IN ()".
            values = Collections.unmodifiableList(new ArrayList<String>(Arrays.asList(buff).subList(1, buff.length)));
            column = buff[0];
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ClauseAndNullCheck{");
            sb.append("clause='").append(clause).append('\'');
            sb.append(", nullCheck='").append(nullCheck).append('\'');
            sb.append('}');
            return sb.toString();
        }

        public String getClause() {
            return clause;
        }

        public String getNullCheck() {
            return nullCheck;
        }

        public List<String> getValues() {
            return values;
        }

        public String getColumn() {
            return column;
        }
    }

    /**
     * whereOrAnd is always appended, even when the list is empty. In that case the caller receives
     * only the keyword.
     */
    public void processMatchClauseInList(String whereOrAnd, List<ClauseAndNullCheck> clauseAndNullChecks, StringBuilder combinedMatchClauseBuilder) {
        //begin clause
        combinedMatchClauseBuilder.append(whereOrAnd);

        if (clauseAndNullChecks.isEmpty()) {
            return;
        }
        //begin section "in"
        combinedMatchClauseBuilder.append(OPEN_BRACKET);

        // For example, A with (1,2) and B with (x,y) gives ((A = 1 AND B = x) OR (A = 2 AND B =
        // y)). If the counts differ, it gives A IN (1,2) AND B IN (x,y,z).
        boolean rectangular = isRectangular(clauseAndNullChecks);
        if (rectangular) {
            combinedMatchClauseBuilder.append(processMatchClauseInListRectangular(clauseAndNullChecks));
        } else {
            combinedMatchClauseBuilder.append(processMatchClauseInListSkewed(clauseAndNullChecks));
        }
        combinedMatchClauseBuilder.append(CLOSE_BRACKET);

    }

    /**
     * This requires a non-empty list, because the first element sets the expected value count.
     */
    private boolean isRectangular(List<ClauseAndNullCheck> clauseAndNullChecks) {

        boolean rectangular = true;
        int size = clauseAndNullChecks.get(0).getValues().size();
        for (int i = 1; i < clauseAndNullChecks.size(); i++) {
            rectangular = size == clauseAndNullChecks.get(i).getValues().size();
            if (!rectangular) {
                break;
            }
        }
        return rectangular;
    }

    /**
     * Each value position becomes one AND group of column equalities, and the groups are ORed
     * together. This keeps values at the same position paired.
     */
    private String processMatchClauseInListRectangular(List<ClauseAndNullCheck> clauseAndNullChecks) {
        int size = clauseAndNullChecks.get(0).getValues().size();


        List<String> buffer = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            buffer.add(processMatchClauseRectangular(clauseAndNullChecks, i));
        }
        return StringUtils.join(buffer, " OR ");
    }

    /**
     * For skewed data the positions cannot be paired, so each column is filtered on its own and
     * the filters are ANDed.
     */
    private String processMatchClauseInListSkewed(List<ClauseAndNullCheck> clauseAndNullChecks) {

        List<String> buffer = new ArrayList<String>();
        for (ClauseAndNullCheck clause : clauseAndNullChecks) {
            buffer.add(processMatchClauseInListSkewed(clause));
        }
        return StringUtils.join(buffer, " AND ");
    }

    private String processMatchClauseRectangular(List<ClauseAndNullCheck> clauseAndNullChecks, int pos) {
        List<String> buffer = new ArrayList<String>();
        for (ClauseAndNullCheck clause : clauseAndNullChecks) {
            buffer.add(processMatchClauseRectangular(clause, pos));
        }
        return OPEN_BRACKET + StringUtils.join(buffer, " AND ") + CLOSE_BRACKET;
    }

    /**
     * Process ClauseAndNullCheck with checks for null values for non-rectangular data
     *
     * @param clauseAndNullCheck non null
     * @return String in form "column IN (values)" or "(column IN (values) nullCheck)"
     */
    private String processMatchClauseInListSkewed(ClauseAndNullCheck clauseAndNullCheck) {
        // The null check is appended verbatim after the IN list, so it must begin with its own
        // operator, such as OR.
        if (StringUtils.isBlank(clauseAndNullCheck.getNullCheck())) {
            return String.format("%s IN (%s)",
                    clauseAndNullCheck.getColumn(),
                    StringUtils.join(clauseAndNullCheck.getValues(), ","));
        } else {
            return String.format("(%s IN (%s) %s)",
                    clauseAndNullCheck.getColumn(),
                    StringUtils.join(clauseAndNullCheck.getValues(), ","),
                    clauseAndNullCheck.getNullCheck());
        }
    }

    /**
     * Process ClauseAndNullCheck with checks for null values for rectangular data
     *
     * @param clauseAndNullCheck non null
     * @param pos position of the value to compare with
     * @return String in form "column = value" or "(column = value nullCheck)"
     */
    private String processMatchClauseRectangular(ClauseAndNullCheck clauseAndNullCheck, int pos) {
        // pos must be less than every clause's value count; isRectangular guarantees this for the
        // rectangular path.
        if (StringUtils.isBlank(clauseAndNullCheck.getNullCheck())) {
            return String.format("%s = %s",
                    clauseAndNullCheck.getColumn(),
                    clauseAndNullCheck.getValues().get(pos));
        } else {
            return String.format("(%s = %s %s)",
                    clauseAndNullCheck.getColumn(),
                    clauseAndNullCheck.getValues().get(pos),
                    clauseAndNullCheck.getNullCheck());
        }
    }
}
