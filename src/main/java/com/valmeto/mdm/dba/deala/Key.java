package com.valmeto.mdm.dba.deala;

import java.io.Serializable;

/**
 * A delayed key value of a table.
 * The key is realized once its value has been set.
 */
public class Key extends DelayedValue implements Serializable
{
    private static final long serialVersionUID = -2589434051601592459L;
    String m_tableName;
    Object m_value;

    public Key(String tableName)
    {
        m_tableName = tableName;
    }

    @Override
    public boolean isRealized()
    {
        // A null value means the key has not been assigned yet.
        return m_value != null;
    }

    @Override
    public Object getRealizedValue()
    {
        return m_value;
    }
}
