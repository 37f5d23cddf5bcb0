/*
 * Exposes a bean's String entity type row-id property as the entity type's name, with the property
 * name converted to lower camel case. get maps an id to a name through findHmEntityTypeById. set
 * maps a name to an id through findHmEntityTypeByName and writes it by reflection. check applies
 * set's validation without writing.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.UberUtil;

import java.beans.PropertyDescriptor;

public class HmEntityTypeRefPropertyImpl
    extends CustomProperty {
  PropertyDescriptor m_prop;
  public HmEntityTypeRefPropertyImpl(String name, PropertyDescriptor prop) {
    super(UberUtil.toLowerCamelCase(name));
    m_prop = prop;
  }

  public Object get(Object obj, MrmRepository repos) {
    try {
      final String entityTypeId = (String)m_prop.getReadMethod().invoke(obj);
      // Returns null for a null id, and also for any failure, because every exception is caught
      // below.
      if (entityTypeId == null) {
        return null;
      }
      final HmEntityType entityType = repos.findHmEntityTypeById(entityTypeId);
      return entityType.getName();
    } catch (Exception x) {
      return null;
    }
  }

  public Class getPropertyType() {
    return String.class;
  }

  public void set(Object obj, Object val, MrmRepository repos) {
    // A null value writes a null id, which clears the reference.
    String entityTypeId = null;
    if (val != null) {
      if (!(val instanceof String)) {
        throw new IllegalArgumentException("String is expected"); 
      }

      final String entityTypeName = (String)val;
      final HmEntityType entityType = repos.findHmEntityTypeByName(entityTypeName);
      if (entityType == null) {
        // An unknown name is rejected before anything is written.
        throw new IllegalArgumentException("Entity Type ["+entityTypeName+"] is not found");
      }
      entityTypeId = entityType.getRowid();
    }

    try {
      m_prop.getWriteMethod().invoke(obj, entityTypeId);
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

      final String entityTypeName = (String)val;
      final HmEntityType entityType = repos.findHmEntityTypeByName(entityTypeName);
      if (entityType == null) {
        return false;
      }
    }
    return true;
  }
}
