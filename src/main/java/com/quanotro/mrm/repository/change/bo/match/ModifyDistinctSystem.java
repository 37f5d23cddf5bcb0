/*
 * Describes a change to a base object's distinct-system setting. Setting the id splits it into a
 * table name and a system name, which then supply the description parameters and the
 * table-dash-system object name.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Modify distinct system indicator.  
 */
public class ModifyDistinctSystem extends ChangeToModify implements DistinctSystemChange
{
  private String tableName;
  private String systemName;
  
  public String[] getDescriptionParameters()
  {
    return new String[] {tableName, systemName};
  }

  public String getObjectName()
  {
    return tableName + "-" + systemName;
  }

  public String getObjectType()
  {
    return "DistinctSystem";
  }

  public String getTableName()
  {
    return tableName;
  }
  
  public String getSystemName()
  {
    return systemName;
  }
  
  /**
   * The first name segment becomes the table name and the second the system name. A missing
   * segment leaves its field unchanged, for example the system name stays null for a one-segment
   * id.
   */
  public void setId(String id)
  {
    super.setId(id);
    String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
    if (segments.length > 0) {
      tableName = segments[0];
    }
    if (segments.length > 1) {
      systemName = segments[1];
    }
  }

}
