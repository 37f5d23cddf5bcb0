package com.valmeto.mdm.dba.deala;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Declares entity name.
 * Without this annotation the entity name is the simple class name.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Entity
{
    /**
     * Overrides the simple class name as the entity name.
     */
    String name();
}
