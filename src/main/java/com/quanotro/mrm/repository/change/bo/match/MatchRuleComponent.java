/*
 * Holds one match rule component as an array of named properties that can be read and written by
 * name and is serializable. A write passes the current array to the property helper and stores
 * whichever array it returns, so the field may be replaced on each set.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.introspection.XmlPropertySupport;

import java.io.Serializable;

public class MatchRuleComponent implements XmlPropertySupport, Serializable
{
  /**
   * The constructor starts this as an empty array, so name lookups on a new component find nothing
   * rather than failing.
   */
  Property[] m_props;

  public MatchRuleComponent()
  {
    m_props = new Property[0];
  }

  public Property[] getProperties()
  {
    return m_props;
  }

  public void setProperties(Property[] v)
  {
    m_props = v;
  }

  public String getObjectType()
  {
    return "MatchRuleComponent";
  }

  public Object getProperty(String name)
  {
    return MrmIntrospector.getPropertyValue(m_props, name);
  }

  public void setProperty(String name, Object value)
  {
    Property[] props = getProperties();
    props = PropertyUtil.setValue(props, name, value);
    setProperties(props);
  }

  /**
   * Scans the array in order and returns the first property whose name equals the given one, or
   * null when none match; with duplicate names the earliest entry wins.
   */
  public Property getPropertyObject(String name)
  {
    Property ret = null;
    for (int i = 0; i < m_props.length; i++) {
      Property curr = m_props[i];
      if (curr.getName().equals(name)) {
        ret = curr;
        break;
      }
    }
    return ret;
  }

}
