/*
 * Punctuation token whose text is its single character.
 */
package com.valmeto.mdm.dba.deala.StreamQuery;

class Symbol extends Token {
	String m_text;
	Symbol(int ch) {
		m_text = new String((new char[] { (char)ch }));
	}
	public String toString() {
		return m_text;
	}
}
