package com.quanotro.sql.beans.advanced;

import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.Value;

/**
 * The NULL value of the advanced filter syntax, e.g. the right side of
 * {@code BO.HUB_STATE_IND IS NULL}: a value holding the NULL literal.
 */
public class AdvNullValue extends Value {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the NULL value.
     */
    public AdvNullValue() {
        // The type is LITERAL (3). By the exact class check in Value.equals, this never equals a
        // plain Value holding an equal literal.
        super(new Literal());
    }
}
