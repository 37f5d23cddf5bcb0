/*
 * Wraps a bean property that stores a table row ID so callers work with table names. get resolves
 * the stored ID with findTableById and returns the table's name through toShortUid. set resolves a
 * name with findTableByName and writes that table's row ID, and check runs the same name lookup
 * without writing. Null clears the reference and always passes check.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.UberUtil;

import java.beans.PropertyDescriptor;

/**
 * Implements the property wrapper for MrmTable reference field.
 *
 */
public class TableRefPropertyImpl extends CustomProperty {

    /**
     * Descriptor for the underlying ID property, invoked reflectively on the target object.
     */
    PropertyDescriptor m_prop;

    public TableRefPropertyImpl(String name, PropertyDescriptor prop) {
        super(UberUtil.toLowerCamelCase(name));
        m_prop = prop;
    }

    @Override
    public Object get(Object obj, MrmRepository repos) {
        try {
            // Any exception from here on, including a table that findTableById does not find,
            // which fails in toShortUid, makes get return null.
            String tableId = (String) m_prop.getReadMethod().invoke(obj);
            if (tableId == null) {
                return null;
            }

            MrmTable table = repos.findTableById(tableId);
            return toShortUid(repos, table);
        } catch (Exception x) {
            // return null if exception is thrown
            return null;
        }
    }

    @Override
    public Class getPropertyType() {
        return String.class;
    }

    @Override
    public void set(Object obj, Object val, MrmRepository repos) {
        String tableId;

        if (val == null) {
            tableId = null;
        } else {
            // A non-String value throws ClassCastException here, before the lookup.
            MrmTable table = repos.findTableByName((String) val);
            if (table == null) {
                throw new IllegalArgumentException();
            }

            tableId = table.getRowid();
        }

        try {
            // Reflection failures are rethrown as an IllegalArgumentException with no message.
            m_prop.getWriteMethod().invoke(obj, tableId);
        } catch (Exception x) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Package-private hook that get uses to turn a table into the string it reports; here that
     * string is just the table name.
     */
    String toShortUid(MrmRepository repos, MrmTable table) {
        return table.getName();
    }

    @Override
    public boolean check(Object val, MrmRepository repos) {
        if(val == null) {
            return true;
        }
        
        if (!(val instanceof String)) {
            return false;
        }
    
        String tableName = (String)val;
        if(tableName == null) {
            return false;
        }
        
        MrmTable table = repos.findTableByName(tableName);
    
        return (table != null) ? true : false;
    }

}
