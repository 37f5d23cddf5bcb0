/*
 * Names an entity's optimistic lock column; EntityMetadata reads it.
 */
package com.valmeto.mdm.dba.deala;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface OptimisticLock
{
    String value();
}
