/*
 * Required and read-only flags describing one entity attribute.
 */
package com.valmeto.mdm.cs.server.invoker;

/**
 * CO field metadata
 */
public interface AttributeMetadata {

    boolean isRequired();

    boolean isReadOnly();

}
