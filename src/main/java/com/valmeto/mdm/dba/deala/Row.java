/*
 * A database row held as a column-name-to-value map together with its table name, a lifecycle
 * state, optional filter columns with values, and a lock value. A row starts as NEW, and set moves
 * any row that is not NEW to DIRTY. get unwraps realized delayed values, and the typed getters
 * build on get to convert the raw values. Filters are created lazily, and their accessors return
 * empty collections until a filter is first set.
 */
package com.valmeto.mdm.dba.deala;

import com.torsanor.cmx.server.datalayer.DataLayerUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serializable simple row. Having content only (columns map, table and state).
 */
public class Row implements Serializable {

    private static final long serialVersionUID = -5999335514957334494L;

    /**
     * NEW is the initial state. set changes INTACT or DELETED to DIRTY, and every other transition
     * happens only through setState.
     */
    public static enum STATE {
        NEW, INTACT, DIRTY, DELETED
    }

    /**
     * Package-private so that a subclass in the same package can replace it, as SeedRow does with
     * an insertion-ordered map. A plain HashMap gives no stable column order.
     */
    Map<String, Object> m_fields = new HashMap<String, Object>();
    protected String m_tableName;
    private STATE m_state = STATE.NEW;
    /**
     * Stays null until a filter method needs it, so the filter getters must handle the null case.
     */
    private Map<String, Object> m_filters = null;

    private Object m_lockValue;

    private boolean useDBTimeForCreateAndUpdate;

    public boolean isUseDBTimeForCreateAndUpdate() {
        return useDBTimeForCreateAndUpdate;
    }

    public void setUseDBTimeForCreateAndUpdate(boolean useDBTimeForCreateAndUpdate) {
        this.useDBTimeForCreateAndUpdate = useDBTimeForCreateAndUpdate;
    }

    public STATE getState() {
        return m_state;
    }

    /**
     * Null is rejected, so getState never returns null for a row that uses this setter.
     */
    public void setState(STATE state) {
        if (state == null) {
            throw new NullPointerException();
        }
        m_state = state;
    }

    public String getTableName() {
        return m_tableName;
    }

    public void setTableName(String tableName) {
        m_tableName = tableName;
    }

    /**
     * Storing null still counts as set, because isSet and isSetNullValue both see the key. For
     * example, set on an INTACT row makes it DIRTY, while a NEW row stays NEW.
     */
    public void set(String name, Object value) {
        m_fields.put(name, value);

        if (!isNew()) {
            setState(STATE.DIRTY);
        }
    }

    public boolean isSet(String name) {
        return m_fields.containsKey(name);
    }

    /**
     * Removing a column leaves the state unchanged, unlike set.
     */
    public void unset(String name) {
        m_fields.remove(name);
    }

    /**
     * A realized DelayedValue is replaced by its realized value, but an unrealized one is returned
     * as the wrapper itself. Callers and the typed getters may therefore receive a DelayedValue
     * object.
     */
    public Object get(String name) {
        Object val = m_fields.get(name);
        if (val instanceof DelayedValue) {
            DelayedValue dv = (DelayedValue) val;

            if (dv.isRealized()) {
                val = dv.getRealizedValue();
            } else {
                val = dv;
            }
        }
        return val;
    }

    /**
     * Returns the map's live key set, so removing a name from it removes that column's value from
     * the row.
     */
    public Set<String> getFieldNames() {
        return m_fields.keySet();
    }

    public boolean isNew() {
        return getState() == STATE.NEW;
    }

    /**
     * NEW rows count as dirty too, so anything that asks "needs writing?" includes inserts.
     */
    public boolean isDirty() {
        return isNew() || getState() == STATE.DIRTY;
    }

    /**
     * An absent or null column yields false rather than null. Integer and Long values map to
     * nonzero, so 0 gives false and 2 gives true. A BigDecimal must hold an exact int, because
     * intValueExact throws ArithmeticException for values such as 1.5. Any other type is cast
     * directly to Boolean and throws ClassCastException if it is not one.
     */
    public Boolean getBoolean(String name) {
        Object val = get(name);
        if (val == null) {
            val = false;
        } else if (val instanceof Integer) {
            val = ((Integer) val).intValue() != 0;
        } else if (val instanceof Long) {
            val = ((Long) val).longValue() != 0;
        } else if (val instanceof BigDecimal) {
            val = ((BigDecimal) val).intValueExact() != 0;
        }

        return (Boolean) val;
    }

    public boolean getBoolean(String name, boolean defaultVal) {
        Boolean val = getBoolean(name);
        if (val == null) {
            val = defaultVal;
        }
        return val.booleanValue();
    }

    public Integer getInteger(String name) {
        return DataLayerUtil.object2Int(get(name));
    }

    /**
     * Falls back to defaultVal only when the DataLayerUtil conversion yields null.
     */
    public int getInteger(String name, int defaultVal) {
        Integer val = getInteger(name);
        if (val == null) {
            return defaultVal;
        }
        return val.intValue();
    }

    public Long getLong(String name) {
        return DataLayerUtil.object2Long(get(name));
    }

    /**
     * BigInteger, Integer and Long values are widened, for example Long 7 becomes BigDecimal 7,
     * and null stays null. Any other non-BigDecimal type, such as a Double, fails the final cast.
     */
    public BigDecimal getBigDecimal(String name) {
        Object val = get(name);
        if (!(val instanceof BigDecimal)) {
            if (val instanceof BigInteger) {
                val = new BigDecimal((BigInteger) val);
            } else if (val instanceof Integer) {
                val = new BigDecimal((Integer) val);
            } else if (val instanceof Long) {
                val = new BigDecimal((Long) val);
            }
        }

        return (BigDecimal) val;
    }

    public long getLong(String name, long defaultVal) {
        Long val = getLong(name);
        if (val == null) {
            val = defaultVal;
        }
        return val.longValue();
    }

    /**
     * Uses the value's own toString, so an unrealized DelayedValue is rendered through its
     * toString as well.
     */
    public String getString(String name) {
        Object obj = get(name);
        if (obj != null) {
            return obj.toString();
        }
        return null;
    }

    /**
     * No conversion is done: a value that is neither null nor a Timestamp throws
     * ClassCastException.
     */
    public Timestamp getTimestamp(String name) {
        Object val = get(name);
        if (val == null) {
            return null;
        }
        return (Timestamp) val;
    }

    /**
     * Values pass through the target's set, so a target that is not NEW becomes DIRTY. Values are
     * read through get, so realized delayed values are copied as plain values and object
     * references are shared.
     */
    public void copyFields(Row targetRow) {
        for (String fieldName : getFieldNames()) {
            targetRow.set(fieldName, this.get(fieldName));
        }
    }

    /**
     * Tells an explicitly stored null apart from a column that was never set, since get returns
     * null in both cases.
     */
    public boolean isSetNullValue(String columnName) {
        return getFieldNames().contains(columnName) && this.get(columnName) == null;
    }

    private void initFilters() {
        if (m_filters == null) {
            m_filters = new HashMap<String, Object>();
        }
    }

    /**
     * Replaces any existing filters with the given column names, each mapped to a null value.
     * Duplicate names collapse into a single entry.
     */
    public void setFilterColumns(List<String> columns) {
        initFilters();
        m_filters.clear();
        for (String i : columns) {
            m_filters.put(i, null);
        }
    }

    /**
     * Adopts the caller's map itself, so a later addFilterColumn writes into that map. Passing
     * null returns the row to the no-filter state.
     */
    public void setFilterColumns(Map<String, Object> columns) {
        m_filters = columns;
    }

    public void addFilterColumn(String column, Object value) {
        initFilters();
        m_filters.put(column, value);
    }

    public Set<String> getFilterColumns() {
        // return empty set but not null if no set,
        // to avoid null values in other peaces of code
        return m_filters == null ? Collections.<String>emptySet() : m_filters.keySet();
    }

    public Map<String, Object> getFilterColumnsAndValues() {
        return m_filters == null ? Collections.<String, Object>emptyMap() : m_filters;
    }

    public Object getFilterColumnValue(String column) {
        return m_filters == null ? null : m_filters.get(column);
    }

    /**
     * The class must be a Row subclass with an accessible no-argument constructor. A cast failure
     * surfaces as ClassCastException, while instantiation or access failures become a message-less
     * Error.
     */
    public static Row createRow(Class klass) {
        try {
            return (Row) klass.newInstance();
        } catch (InstantiationException x) {
            throw new Error(); // should not happen
        } catch (IllegalAccessException x) {
            throw new Error(); // should not happen
        }
    }

    void setLockValue(Object value) {
        m_lockValue = value;
    }

    Object getLockValue() {
        return m_lockValue;
    }

    /**
     * Each entry is written as key=value; and null keys or values are written as empty text.
     */
    private void appendValuesFromMap(StringBuilder description, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry != null) {
                String key = entry.getKey();
                Object value = entry.getValue();
                description.append(key == null ? "" : key).append('=').append(value == null ? "" : value.toString())
                        .append(';');
            }
        }
    }


    @Override
    public String toString() {
        StringBuilder description = new StringBuilder();
        description.append("TableName=[").append(m_tableName == null ? "" : m_tableName).append(']')
                .append("RowState=[").append(m_state == null ? "" : m_state.name()).append(']');
        if (m_fields != null) {
            description.append("Columns=[");
            appendValuesFromMap(description, m_fields);
            description.append("];");
        }
        if (m_lockValue != null) {
            description.append("LockValue=[").append(m_lockValue).append("];");
        }
        if (m_filters != null) {
            description.append("Filter=[");
            appendValuesFromMap(description, m_filters);
            description.append("];");
        }
        return description.toString();
    }
}
