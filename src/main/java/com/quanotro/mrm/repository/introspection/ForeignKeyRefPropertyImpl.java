/*
 * Exposes a bean's String row-id property, reached through a JavaBeans PropertyDescriptor, as the
 * object name of the foreign key it refers to. get reads the id and checks that the key has
 * exactly one column and that both tables and both columns resolve before returning the name. set
 * turns a name into a RELATIONSHIP uid, finds the key and writes its row id back through the write
 * method. check validates a candidate name without writing anything.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.QuanotroObjectType;

import java.beans.PropertyDescriptor;

public class ForeignKeyRefPropertyImpl
    extends RefProperty {
  /**
   * Descriptor of the underlying id property; its read and write methods are invoked by
   * reflection.
   */
  PropertyDescriptor m_prop;
  public ForeignKeyRefPropertyImpl(String name, PropertyDescriptor pd) {
    super(name);
    m_prop = pd;
  }
  /**
   * Reports problems as false rather than throwing, because the exceptions thrown inside are
   * caught below. A null value counts as valid.
   */
  public boolean check(Object val, MrmRepository repos) {
    try {
      if (val != null) {
        if (!(val instanceof String)) {
          throw new IllegalArgumentException("String is expected"); 
        }

        final String name = (String)val;
        // check looks the key up by object name, while set looks it up by the RELATIONSHIP uid
        // built from that name.
        final MrmForeignKey fk = repos.findForeignKeyByQuanotroObjectName(name);
        if (fk == null) {
          throw new IllegalArgumentException("Foreign key is not found");
        }
      }
      return true;
    } catch (Exception x) {
      return false;
    }
  }

  public Object get(Object obj, MrmRepository repos) {
    try {
      // A null id means no reference and is returned as null before any lookup.
      String keyId = (String)m_prop.getReadMethod().invoke(obj);
      if (keyId == null) {
        return null;
      }
      final MrmForeignKey fk = repos.findForeignKeyById(keyId);

      // Only single-column keys are accepted; for example, a key on two columns fails here.
      if (!(fk.getKeyConstraintColumns().size() == 1)) {
        throw new IllegalArgumentException("Number of foreign key columns must be one");
      }

      final MrmTable tableFrom = repos.findTableById(fk.getConstraintTableRowId());
      if (tableFrom == null) {
        throw new IllegalArgumentException("Key table of foreign key is not found");
      }
      final MrmTable tableTo = repos.findTableById(fk.getParentTableRowId());
      if (tableTo == null) {
        throw new IllegalArgumentException("Parent table of foreign key is not found");
      }
      final ReposKeyConstraintColumnDataObject keyColumn =
        fk.getKeyConstraintColumns().get(0);
      final MrmColumn columnFrom = repos.findColumnById(keyColumn.getConstraintColumnRowId());
      if (columnFrom == null) {
        throw new IllegalArgumentException("Key column of foreign key is not found");
      }
      final MrmColumn columnTo = repos.findColumnById(keyColumn.getParentColumnRowId());
      if (columnTo == null) {
        throw new IllegalArgumentException("Parent column of foreign key is not found");
      }
      // The name is returned only after all four table and column lookups have succeeded.
      return getObjectName(repos, fk);
    } catch (Exception x) {
      // Any failure, including reflection errors and the checks above, surfaces as
      // IllegalArgumentException carrying the cause's text.
      throw new IllegalArgumentException(x.toString());
    }
  }

  public Class getPropertyType() {
    return String.class;
  }

  public void set(Object obj, Object val, MrmRepository repos){
    try {
      // A null value skips the write, so the id already stored stays as it is.
      if (val != null) {
        if (!(val instanceof String)) {
          throw new IllegalArgumentException("String is expected"); 
        }

        final String name = (String)val;
        final String uid = QuanotroObjectType.RELATIONSHIP.makeUid(name);
        final MrmForeignKey fk = (MrmForeignKey) repos.findObjectByQuanotroObjectUid(uid);

        final String keyId = fk.getRowid();
        m_prop.getWriteMethod().invoke(obj, keyId);
      }
    } catch (Exception x) {
      throw new IllegalArgumentException(x.toString());
    }
  }
}
