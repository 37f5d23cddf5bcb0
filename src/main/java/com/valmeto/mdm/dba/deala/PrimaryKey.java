/*
 * Marks a getter whose property EntityMetadata collects as a key field.
 */
package com.valmeto.mdm.dba.deala;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PrimaryKey
{
}
