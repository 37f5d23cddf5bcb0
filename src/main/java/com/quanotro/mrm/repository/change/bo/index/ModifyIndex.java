/*
 * Carries a requested index modification identified by a table name and a key constraint name.
 * Both names can come from the change id, parsed by QuanotroObjectType.parseIndexName, or from the
 * change properties. The properties take precedence because setProperties overwrites the fields,
 * while setId only fills fields that are still null. getProperties writes the names back when the
 * superclass properties lack them, so the execution step sees both.
 */
package com.quanotro.mrm.repository.change.bo.index;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Represents change to modify index
 */
public class ModifyIndex extends ChangeToModify implements IndexChange {

    private String tableName;
    private String keyConstraintName;

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { tableName, keyConstraintName };
    }

    @Override
    public String getObjectName() {
        return tableName + "-" + keyConstraintName;
    }

    @Override
    public String getObjectType() {
        return "IndexProxy";
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String getKeyConstraintName() {
        return keyConstraintName;
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        // Element 1 of the parsed id is taken as the table name and element 2 as the key
        // constraint name. A shorter result leaves the matching field untouched.
        Object[] idParse = QuanotroObjectType.parseIndexName(id);
        if (tableName == null && idParse.length > 1) {
            tableName = (String) idParse[1];
        }
        if (keyConstraintName == null && idParse.length > 2) {
            keyConstraintName = (String) idParse[2];
        }
    }

    @Override
    public void setProperties(Property[] props) {
        super.setProperties(props);

        // The value under "constraintTableRowId" is stored as the table name. The same key is used
        // when the name is written back in getProperties.
        Property prop = PropertyUtil.findProperty(props, "constraintTableRowId");
        if (null != prop) {
            tableName = (String) prop.getValue();
        }
        prop = PropertyUtil.findProperty(props, "keyConstraintName");
        if (null != prop) {
            keyConstraintName = (String) prop.getValue();
        }
    }

    @Override
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        if (null == PropertyUtil.findProperty(props, "constraintTableRowId")) {
            props = PropertyUtil.setValue(props, "constraintTableRowId", tableName);
        }
        if (null == PropertyUtil.findProperty(props, "keyConstraintName")) {
            props = PropertyUtil.setValue(props, "keyConstraintName", keyConstraintName);
        }
        return props;
    }

}
