package com.valmeto.mdm.dba.deala;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Declares a property that maps to the column in the entity table
 * Property 'columnName' specifies the column name.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Field
{
    /**
     * The column this getter's value is stored in.
     */
    String columnName();
}
