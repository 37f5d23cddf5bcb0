/*
 * Describes a change to a match path component of a table. Setting the id splits it into the table
 * name and the component name, which supply the object name and the description parameters in
 * table-then-name order.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Modifies match path component.  
 */
public class ModifyMatchPathComponent extends ChangeToModify implements MatchPathComponentChange
{
  String m_name;
  String m_tableName;

  public String[] getDescriptionParameters()
  {
    return new String[] {getTableName(), getName()};
  }
  
  public String getObjectName()
  {
    return getName();
  }

  public String getObjectType()
  {
    return "MatchPathComponent";
  }

  public String getName()
  {
    return m_name;
  }

  public String getTableName()
  {
    return m_tableName;
  }

  /**
   * The first segment fills the table name and the second the component name. Absent segments
   * leave those fields as they were.
   */
  public void setId(String id)
  {
    super.setId(id);
    String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
    if (segments.length > 0) {
      m_tableName = segments[0];
    }
    if (segments.length > 1) {
      m_name = segments[1];
    }
  }


}
