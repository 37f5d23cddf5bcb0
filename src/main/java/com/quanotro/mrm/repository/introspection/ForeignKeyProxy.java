/*
 * Presents a foreign key constraint as a property-accessible object by pairing a key constraint
 * data object with a single constraint column data object. Most property names are delegated to
 * the descriptor against the key object. The two column row ids go to the column object.
 * lookupDisplayName and stateIntegrity are derived from other repository objects found through row
 * ids. A lookup display column set before the key column is kept in lookupDisplayName and applied
 * once constraintColumnRowId arrives, so the two properties can be set in either order.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ValueMap;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.HashMap;

public class ForeignKeyProxy
    implements MrmPropertyAccess, Serializable {
  private static final long serialVersionUID = -5880197519051365806L;

  /**
   * Default data objects for a new key; setDataObjects replaces both together.
   */
  ReposKeyConstraintDataObject m_key = new ReposKeyConstraintDataAccessObject();
  ReposKeyConstraintColumnDataObject m_column = new ReposKeyConstraintColumnDataAccessObject();
  /**
   * Primary key of the column chosen through the lookupDisplayName property, not its name. It
   * stays null until that property is set with a non-null value.
   */
  String lookupDisplayName = null;


  public ForeignKeyProxy() {
    // New keys default to the foreign key type, with no cascade delete or update, enforced method
    // "CODE" and the index-on-FK flag set to 1.
    m_key.setConstraintType(MrmKeyConstraint.TYPE_FOREIGN_KEY);
    m_key.setCascadeDeleteIndicator(0);
    m_key.setCascadeUpdateIndicator(0);
    m_key.setEnforcedMethod("CODE");
    m_key.setIndexOnFkIndicator(1);
  
    // Sequence 1, because the proxy carries exactly one key column.
    m_column.setColumnSequence(1);
  }

  public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
    switch (propDef.getName()) {
      // These two names read from the column object instead of falling through to the key object.
      case "constraintColumnRowId" : return propDef.get(m_column, repos);
      case "parentColumnRowId" : return propDef.get(m_column, repos);
      case "lookupDisplayName" : {
        // Resolves the key column from its row id, then the key column's lookup column, and
        // returns that column's object name. The result is null when no lookup column id is set or
        // that id finds no column.
        MrmColumn keyColumn = repos.findColumnById(m_column.getConstraintColumnRowId());
        if (keyColumn.getColumn().getLookupColumnRowId() != null) {
          MrmColumn lookupDisplayNameColumn = repos.findColumnById(keyColumn.getColumn().getLookupColumnRowId());
          if (lookupDisplayNameColumn != null) {
            return lookupDisplayNameColumn.getQuanotroObjectName(repos);
          }
        }
        return null; 
      }
      case "stateIntegrity" : {
        // Finds the repository's foreign key by this key's row id and lets ProxyHelper build the
        // state enforcement map from it.
        MrmForeignKey fk = repos.findForeignKeyById(m_key.getRowId());
        return ProxyHelper.getStateEnforcementValueMap(fk);
      }
    }
    // Every other name, including parentTableRowId, is read from the key object.
    return propDef.get(m_key, repos);
  }

  public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
      throws MrmIntrospectionException {
    switch (propDef.getName()) {
      case "constraintColumnRowId" : {
        // The id is stored first, so the read on the next lines sees the new key column.
        propDef.set(m_column, val, repos);
        // Apply a lookup display column that was set before the key column was known
        if (lookupDisplayName != null) {
          String fkColumnId = m_column.getConstraintColumnRowId();
          if (fkColumnId != null) {
            MrmColumn fkColumn = repos.findColumnById(fkColumnId);
            if (fkColumn != null) {
              fkColumn.getColumn().setLookupColumnRowId(lookupDisplayName);
            }
          }
        }
        break;
      }
      case "parentColumnRowId" : {
        propDef.set(m_column, val, repos); 
        break;
      }
      case "parentTableRowId" : {
        // Handled explicitly, although it goes to the key object just as the default case does.
        propDef.set(m_key, val, repos);
        break;
      }
      case "lookupDisplayName" : {
        if (val != null) {
          // val is a column's object name; it is turned into a COLUMN uid for the lookup. An
          // unknown column throws IllegalArgumentException, while a null val changes nothing and
          // keeps any id stored earlier.
          MrmColumn lookupDisplayNameColumn = 
              (MrmColumn)repos.findObjectByQuanotroObjectUid(QuanotroObjectType.COLUMN.makeUid((String)val));
          if (lookupDisplayNameColumn != null) {
            lookupDisplayName = lookupDisplayNameColumn.getColumn().getPrimaryKey();
            String fkColumnId = m_column.getConstraintColumnRowId();
            // If the key column is already known, the lookup is applied now; otherwise the
            // constraintColumnRowId case applies it later.
            if (fkColumnId != null) {
              MrmColumn fkColumn = repos.findColumnById(fkColumnId);
              if (fkColumn != null) {
                fkColumn.getColumn().setLookupColumnRowId(lookupDisplayName);
              }
            }
          } else {
            final String msg = "Unable to set display name. Column "+val+" is not found";
            throw new IllegalArgumentException(msg);
          }
        }
        break;
      }
      case "stateIntegrity" : {
        MrmForeignKey fk = repos.findForeignKeyById(m_key.getRowId());
        if (val != null) {
          // A non-null value that is not a ValueMap is ignored. A null value is passed on as an
          // empty ValueMap rather than skipped.
          if (val instanceof ValueMap) {
            ProxyHelper.addStateEnforcementDataObjects((ValueMap)val, fk);
          }
        }
        else {
          ProxyHelper.addStateEnforcementDataObjects(new ValueMap(new HashMap()), fk);
        }
        break;
      }
      default : propDef.set(m_key, val, repos);
    }
  }

  /**
   * Swaps in both data objects at once; lookupDisplayName is not reset.
   */
  public void setDataObjects(ReposKeyConstraintDataObject key, ReposKeyConstraintColumnDataObject column) {
    m_key = key;
    m_column = column;
  }

  public ReposKeyConstraintColumnDataObject getKeyColumnDataObject() {
    return m_column; 
    }
  public ReposKeyConstraintDataObject getKeyDataObject() { return m_key; }
  public String getLookupDisplayName() { return lookupDisplayName; }
}
