/*
 * Describes a change to one match column of a base object. Setting the id splits it into the base
 * object name and the column name, which supply the object name and the two description
 * parameters.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 *  Modifies match column.
 */
public class ModifyMatchColumn extends ChangeToModify implements MatchColumnChange
{
  private String name;
  private String boName;
  
  public String[] getDescriptionParameters()
  {
    return new String[] {name, boName};
  }
  
  public String getObjectName()
  {
    return name;
  }

  public String getObjectType()
  {
    return "MatchColumnProxy";
  }

  public String getName()
  {
    return name;
  }

  public String getTableName()
  {
    return boName;
  }

  /**
   * The first segment is the base object name and the second the column name. An id with fewer
   * segments leaves the missing names unchanged.
   */
  public void setId(String id)
  {
    super.setId(id);
    String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
    if (segments.length > 0) {
      boName = segments[0];
    }
    if (segments.length > 1) {
      name = segments[1];
    }
  }

  

}
