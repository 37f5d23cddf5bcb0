/*
 * Describes a property change to an external match table, which the execution finds by this
 * change's id.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modifies an external match table.   
 */
public class ModifyExternalMatchTable extends ChangeToModify
{
  public String getObjectType()
  {
    return "ExternalMatchTable";
  }
}
