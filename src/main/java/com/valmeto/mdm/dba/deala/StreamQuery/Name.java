/*
 * Identifier token; toString returns its text as read.
 */
package com.valmeto.mdm.dba.deala.StreamQuery;

class Name extends Token
{
    String	m_name;

    Name(String name)
    {
        m_name = name;
    }

    public String toString()
    {
        return m_name;
    }
}
