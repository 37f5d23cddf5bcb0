package com.quanotro.mrm.repository.change.co;

/**
 * This change is used to set field order of COSimpleBE only.
 */
public class OrderCOField extends OrderCOItem {

    private static final long serialVersionUID = -1369707893383548921L;

    @Override
    public String getObjectType() {
        // Ordering is recorded against the root object type, not the simple BE itself.
        return "Root";
    }

}
