package com.quanotro.mrm.repository.change.co;

/**
 * This change is used to set the child order of a composite BE.
 */
public class OrderCOChild extends OrderCOItem {


    private static final long serialVersionUID = 3385139732949408018L;

    @Override
    public String getObjectType() {
        // Ordering is recorded against the root object type, not the composite BE itself.
        return "Root";
    }
}
