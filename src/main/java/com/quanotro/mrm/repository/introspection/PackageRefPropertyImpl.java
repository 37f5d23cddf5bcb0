/*
 * Presents a bean's stored package row id as the package name. get reads the id through the
 * wrapped bean getter and looks the package up by id; set looks a package up by name and writes
 * its row id through the bean setter. Every lookup uses the MrmRepository passed into the call,
 * failures in get become null and failures in set become IllegalArgumentException.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.UberUtil;

import java.beans.PropertyDescriptor;

/**
 * Custom property for a package reference.
 * The stored value is a package row id; externally the package is referred to by name.
 */

@SuppressWarnings("javadoc")
public class PackageRefPropertyImpl extends CustomProperty {
    PropertyDescriptor m_prop;
    
    public PackageRefPropertyImpl(String name, PropertyDescriptor prop) {
        // The exposed name is the given name in lower camel case, produced by
        // UberUtil.toLowerCamelCase.
        super(UberUtil.toLowerCamelCase(name));
        m_prop = prop;
    }

    @Override
    public Object get(Object obj, MrmRepository repos) {
        try {
            String tableId = (String)m_prop.getReadMethod().invoke(obj);
            if (tableId == null) return null;
            // The id is trimmed before lookup; an unknown id leaves table null, toShortUid then
            // throws, and the catch turns that into null.
            MrmTable table = repos.findPackageById(tableId.trim());
            return toShortUid(repos, table);
        } catch (Exception x) {
            return null;
        }
    }
    
    @Override
    public Class getPropertyType() { return String.class; }
    
    @Override
    public void set(Object obj, Object val, MrmRepository repos) {
        String tableId;
        if (val == null) {
            tableId = null;
        } else {
            // null writes a null id; a name with no matching package throws before the bean setter
            // is called.
            MrmTable table = repos.findPackageByName((String)val);
            if (table == null) throw new IllegalArgumentException();  // can't create these things this way
            tableId = table.getRowid();
        }
        
        try {
            m_prop.getWriteMethod().invoke(obj, tableId);
        } catch (Exception x) {
            throw new IllegalArgumentException();
        }
    }
    
    String toShortUid(MrmRepository repos, MrmTable table) {
        return table.getName();
    }

    @Override
    public boolean check(Object val, MrmRepository repos) {
        if (val == null) return true;
        if (!(val instanceof String)) return false;
        String tableName = (String)val;
        if (tableName == null) return false;
        // Accepts null, rejects non-String values, and otherwise requires findTableByName to
        // return a table.
        MrmTable table = repos.findTableByName(tableName);
        return table != null;
    }
}
