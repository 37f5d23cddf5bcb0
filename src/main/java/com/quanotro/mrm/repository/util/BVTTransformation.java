/*
 * Names a custom transformation with the fixed "~bvt~" identifier and stores the CV group it
 * applies to, which callers read back through the getter.
 */
package com.quanotro.mrm.repository.util;

import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.CustomTransformation;

public class BVTTransformation extends CustomTransformation {

    public static final String BVT = "~bvt~";

    private final AbstractCVGroup<?, ?> abstractCVGroup;

    public BVTTransformation(AbstractCVGroup<?, ?> abstractCVGroup) {
        // Every instance shares the same transformation name.
        super(BVT);

        this.abstractCVGroup = abstractCVGroup;
    }

    public AbstractCVGroup<?, ?> getAbstractCVGroup() {
        return abstractCVGroup;
    }
}
