/*
 * One child entity from a {...} group; a '|' before or after it sets the matching stop flag, as
 * toString shows with '|XrefRow'.
 */
package com.valmeto.mdm.dba.deala.StreamQuery;

class ChildSpec
{
    Entity	m_entity;
    boolean	m_stopAtTheEnd		= false;
    boolean	m_stopAtTheStart	= false;

    public String toString()
    {
        StringBuilder buf = new StringBuilder();

        if (m_stopAtTheStart)
            buf.append('|');

        buf.append(m_entity.toString());

        if (m_stopAtTheEnd)
            buf.append('|');

        return buf.toString();
    }
}
