/*
 * Fixed set of keyword tokens, each registered by its upper-case text in a static map. valueOf
 * looks a word up without regard to case and returns null for any word not registered.
 */
package com.valmeto.mdm.dba.deala.StreamQuery;

import java.util.HashMap;

class Keyword extends Token
{
    /**
     * Must stay declared above the constants, because static fields initialize in order and each
     * constructor puts itself into this map.
     */
    static HashMap<String, Keyword>	g_keywordByName	= new HashMap<String, Keyword>();

    String							m_text;
    static Keyword					GROUP_BY		= new Keyword("GROUP BY");
    static Keyword					ORDER_BY		= new Keyword("ORDER BY");
    static Keyword					WHERE			= new Keyword("WHERE");
    static Keyword					SELECT			= new Keyword("SELECT");
    static Keyword					FROM			= new Keyword("FROM");
	static Keyword IN = new Keyword("IN");
	static Keyword AND = new Keyword("AND");
	static Keyword OR = new Keyword("OR");

    private Keyword(String text)
    {
        m_text = text.toUpperCase();
        g_keywordByName.put(m_text, this);
    }

    static Keyword valueOf(String name)
    {
        return g_keywordByName.get(name.toUpperCase());
    }

    @Override
    public String toString()
    {
        return m_text;
    }
}
