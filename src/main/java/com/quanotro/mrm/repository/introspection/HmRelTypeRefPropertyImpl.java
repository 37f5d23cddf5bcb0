/*
 * Exposes a bean's String relationship type row-id property as the relationship type's name, with
 * the property name converted to lower camel case. get maps an id to a name through
 * findHmRelationshipTypeById. set maps a name to an id through findHmRelationshipTypeByName and
 * writes it by reflection. check applies set's validation without writing.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.UberUtil;

import java.beans.PropertyDescriptor;

public class HmRelTypeRefPropertyImpl
    extends CustomProperty {
  PropertyDescriptor m_prop;
  public HmRelTypeRefPropertyImpl(String name, PropertyDescriptor prop) {
    super(UberUtil.toLowerCamelCase(name));
    m_prop = prop;
  }

  public Object get(Object obj, MrmRepository repos) {
    try {
      final String relTypeId = (String)m_prop.getReadMethod().invoke(obj);
      // Returns null for a null id, and also for any failure, because every exception is caught
      // below.
      if (relTypeId == null) {
        return null;
      }
      final HmRelationshipType relType = repos.findHmRelationshipTypeById(relTypeId);
      return relType.getName();
    } catch (Exception x) {
      return null;
    }
  }

  public Class getPropertyType() {
    return String.class;
  }

  public void set(Object obj, Object val, MrmRepository repos) {
    // A null value writes a null id, which clears the reference.
    String relTypeId = null;
    if (val != null) {
      if (!(val instanceof String)) {
        throw new IllegalArgumentException("String is expected"); 
      }

      final String relTypeName = (String)val;
      final HmRelationshipType relType = repos.findHmRelationshipTypeByName(relTypeName);
      if (relType == null) {
        // An unknown name is rejected before anything is written.
        throw new IllegalArgumentException("Resource ["+relTypeName+"] is not found");
      }
      relTypeId = relType.getRowid();
    }

    try {
      m_prop.getWriteMethod().invoke(obj, relTypeId);
    } catch (Exception x) {
      // A reflection failure is rethrown as IllegalArgumentException with no message.
      throw new IllegalArgumentException();
    }
  }

  /**
   * Mirrors the checks in set but returns false instead of throwing; null is valid.
   */
  public boolean check(Object val, MrmRepository repos) {
    if (val != null) {
      if (!(val instanceof String)) {
        return false; 
      }

      final String relTypeName = (String)val;
      final HmRelationshipType relType = repos.findHmRelationshipTypeByName(relTypeName);
      if (relType == null) {
        return false;
      }
    }
    return true;
  }
}
