/*
 * Passes the fixed MATCH string to the CustomTransformation constructor and keeps the CV group it
 * was created for, so callers can recognise this match pseudo-transformation and reach that group.
 */
package com.quanotro.mrm.repository.util;

import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.CustomTransformation;

/**
 * Pseudo transformation used for obtaining information about match field
 */
public class MatchTransformation extends CustomTransformation {

    public static final String MATCH = "~match~";

    private final AbstractCVGroup<?, ?> abstractCVGroup;

    public MatchTransformation(AbstractCVGroup<?, ?> cv) {
        super(MATCH);
        abstractCVGroup = cv;
    }

    public AbstractCVGroup<?, ?> getAbstractCVGroup() {
        return abstractCVGroup;
    }
}
