/*
 * Top-level entity with its child specs. toString puts all specs inside one pair of braces with no
 * separator, giving for example 'A{|B}' or 'A{BC}'.
 */
package com.valmeto.mdm.dba.deala.StreamQuery;

import java.util.List;

class EntityRoot
{
    Entity			m_entity;
    List<ChildSpec>	m_childSpec;

    public String toString()
    {
        StringBuilder buf = new StringBuilder();
        buf.append(m_entity);

        if (m_childSpec != null && m_childSpec.size() > 0)
        {
            buf.append('{');

            for (ChildSpec i : m_childSpec)
                buf.append(i.toString());

            buf.append('}');
        }

        return buf.toString();
    }
}
