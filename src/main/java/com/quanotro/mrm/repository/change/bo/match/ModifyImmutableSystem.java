/*
 * Describes a change to a table's merge settings, whose properties the execution applies to the
 * table's golden source system.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modifies immutable system.  
 */
public class ModifyImmutableSystem extends ChangeToModify
{
  public String getObjectType()
  {
    return "MergeSettings";
  }
}
