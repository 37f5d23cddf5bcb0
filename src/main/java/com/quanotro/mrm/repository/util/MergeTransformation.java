/*
 * Passes the fixed MERGE string to the CustomTransformation constructor and keeps the CV group it
 * was created for, so callers can recognise this merge pseudo-transformation and reach that group.
 */
package com.quanotro.mrm.repository.util;

import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.CustomTransformation;

/**
 * Pseudo transformation used for obtaining information about merge field
 */
public class MergeTransformation extends CustomTransformation {
    public final static String MERGE = "~merge~";

    private final AbstractCVGroup<?, ?> abstractCVGroup;

    public MergeTransformation(AbstractCVGroup<?, ?> cv) {
        super(MERGE);
        abstractCVGroup = cv;
    }

    public AbstractCVGroup<?, ?> getAbstractCVGroup() {
        return abstractCVGroup;
    }
}
