/*
 * Exposes a bean property that stores a column's row id as a text reference of the form
 * "table|column". Reading calls the property's getter through its PropertyDescriptor, finds the
 * column by that id in the repository and passes it to getObjectName. Writing parses the
 * reference, finds the table and then the column by name, and stores the column's row id through
 * the setter. makeColumnRef builds the same two-part text that set parses.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.UberUtil;

import java.beans.PropertyDescriptor;

import org.apache.commons.lang.StringUtils;

/**
 * Reference to a column stored as table name + column name.
 */
public class ColumnRefPropertyImpl extends RefProperty {

    PropertyDescriptor m_prop;

    public ColumnRefPropertyImpl(String name, PropertyDescriptor prop) {
        // The name is passed through UberUtil.toLowerCamelCase before it reaches the superclass.
        super(UberUtil.toLowerCamelCase(name));
        m_prop = prop;
    }

    public Object get(Object obj, MrmRepository repos) {

        try {
            String columnId = (String) m_prop.getReadMethod().invoke(obj);
            // An unset id reads as an empty string, not null.
            if (columnId == null)
                return "";

            MrmColumn col = repos.findColumnById(columnId);

            return getObjectName(repos, col);
        } catch (Exception x) {
            // Any reflection or lookup failure surfaces as IllegalArgumentException carrying the
            // original exception's text.
            throw new IllegalArgumentException(x.toString());
        }
    }

    public Class getPropertyType() {
        return String.class;
    }

    public void set(Object obj, Object val, MrmRepository repos) throws MrmIntrospectionException {
        if (!StringUtils.isEmpty((String) val)) {
            String ref = (String) val;
            // "ORDERS|STATUS" gives two parts. "ORDERS|STATUS|X" gives three, and "ORDERS|" gives
            // one because split drops trailing empty strings, so both are rejected below.
            String[] path = ref.split("\\|");
            if (path == null)
                throw new java.lang.IllegalArgumentException();
            if (path.length != 2)
                throw new java.lang.IllegalArgumentException();

            MrmTable table = repos.findTableByName(path[0]);
            if (table == null) {

                MrmIntrospectionException x = new MrmIntrospectionException("columnRef.tableNotFound", ref);
                throw x;
            }

            MrmColumn col = table.findColumnByName(path[1]);
            if (col == null) {

                MrmIntrospectionException x = new MrmIntrospectionException("columnRef.columnNotFound", ref);
                throw x;
            }

            String columnId = col.getRowid();

            try {
                m_prop.getWriteMethod().invoke(obj, columnId);
            } catch (Exception x) {
                throw new java.lang.IllegalArgumentException();
            }
        } else {
            try {
                // A null or empty reference clears the property. The explicit array passes null as
                // the single argument rather than as an empty argument list.
                m_prop.getWriteMethod().invoke(obj, new Object[] {null});
            } catch (Exception x) {
                throw new java.lang.IllegalArgumentException();

            }
        }
    }

    /**
     * Accepts every value, so a bad reference is only reported by set.
     */
    public boolean check(Object val, MrmRepository repos) {

        return true;
    }

    public static String makeColumnRef(String tableName, String columnName) {
        return tableName + "|" + columnName;
    }
}
