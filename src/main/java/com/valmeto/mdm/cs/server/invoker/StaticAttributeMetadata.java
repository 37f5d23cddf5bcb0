/*
 * Holds required and read-only flags fixed at construction and returns them unchanged.
 */
package com.valmeto.mdm.cs.server.invoker;

public class StaticAttributeMetadata implements AttributeMetadata {
    private boolean required;
    private boolean readOnly;

    public StaticAttributeMetadata(boolean required, boolean readOnly) {
        this.required = required;
        this.readOnly = readOnly;
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }
}
