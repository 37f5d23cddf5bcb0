/*
 * Wraps a value, possibly a DelayedValue, and yields it trimmed. It counts as realized once any
 * wrapped DelayedValue is. getRealizedValue unwraps the value and trims strings with
 * StringUtils.trim, so '  ab ' gives 'ab', while null and non-strings pass through unchanged.
 */
package com.valmeto.mdm.dba.deala;

import org.apache.commons.lang.StringUtils;

public class Trim extends DelayedValue
{
    Object m_obj;

    public Trim(Object obj)
    {
        m_obj = obj;
    }

    public boolean isRealized()
    {
        if (m_obj instanceof DelayedValue)
        {
            DelayedValue dv = (DelayedValue)m_obj;
            return dv.isRealized();
        }

        return true;
    }

    public Object getRealizedValue()
    {
        Object val = m_obj;

        if (m_obj instanceof DelayedValue)
            val = ((DelayedValue)m_obj).getRealizedValue();

        if (val instanceof String)
            val = StringUtils.trim((String)val);

        return val;
    }
}
