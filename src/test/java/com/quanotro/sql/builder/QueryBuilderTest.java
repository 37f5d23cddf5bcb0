/*
 * Checks that QueryBuilder leaves out a NOT around an empty grouped condition when writing a WHERE
 * clause. The AND of a real comparison with that empty NOT must print only the comparison.
 */
package com.quanotro.sql.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.quanotro.sql.beans.BooleanCondition;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.EmptyCondition;
import com.quanotro.sql.beans.GroupedCondition;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.NotCondition;
import com.quanotro.sql.beans.Value;

/**
 * Writes conditions as WHERE clauses.
 */
class QueryBuilderTest {

    @Test
    void notAroundEmptyGroupIsLeftOut() {
        Comparison state = new Comparison(new Value(new ColumnReference("BO", "HUB_STATE_IND")),
            new Value(new Literal(1)), Comparison.EQUAL);
        NotCondition notEmpty = new NotCondition(new GroupedCondition(new EmptyCondition()));

        // The expected text has a leading space, no parentheses and no AND or NOT, so the empty
        // operand drops its connective along with itself.
        assertEquals(" WHERE BO.HUB_STATE_IND = 1", new QueryBuilder(new DefaultQueryBuilderAdapter())
            .buildCondition(new BooleanCondition(BooleanCondition.AND, state, notEmpty)));
    }
}
