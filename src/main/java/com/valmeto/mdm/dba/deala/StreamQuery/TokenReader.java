/*
 * Splits a query string into tokens by moving a cursor over a char array, saving and restoring the
 * position to look ahead. readToken skips whitespace, then returns end of input, a keyword or name
 * for an identifier start, or a one-character Symbol; a leading digit throws. The typed readers
 * wrap readToken and throw StreamQueryException on any other token kind, and readUntil takes raw
 * text up to a marker.
 */
package com.valmeto.mdm.dba.deala.StreamQuery;

import org.apache.commons.lang.StringUtils;

class TokenReader {
	char[] m_buf;
	int m_pos = 0;
	TokenReader( String string ) {
		m_buf = string.toCharArray();
	}
	Token readToken() throws StreamQueryException {
		skipWhitespace();
		int pos = getPosition();
		int ch = readChar();
		if (ch==-1)
			return EndOfFile.EOF;
		if (Character.isJavaIdentifierStart(ch)) {
			// Rewinds so the first character is read again as part of the word.
			setPosition(pos);
			return readNameOrKeyword();
		} else if (Character.isDigit(ch))
			throw new StreamQueryException();
		else
			return new Symbol(ch);
	}
	private Token readNameOrKeyword() throws StreamQueryException {
		String name = readUntilSeparator();
		int pos = getPosition();
		Keyword keyword = Keyword.valueOf(name);
		if (keyword != null)
			return keyword;
		// "order" followed by "by" becomes one ORDER_BY token; otherwise the cursor returns to
		// just after "order", so "order x" gives the name "order" and then "x".
		if ("order".equalsIgnoreCase(name)) {
			skipWhitespace();
			String next = readUntilSeparator();
			if ( "by".equalsIgnoreCase(next) )
				return Keyword.ORDER_BY;
			setPosition(pos);
		}
		if ("group".equalsIgnoreCase(name)) {
			skipWhitespace();
			String next = readUntilSeparator();
			if ( "by".equalsIgnoreCase(next) )
				return Keyword.GROUP_BY;
			setPosition(pos);
		}
		return new Name(name);
	}
	void skipWhitespace() {
		for(;;) {
			int pos = getPosition();
			int ch = readChar();
			if (ch==-1)
				return;
			if (isWhitespace(ch))
				continue;
			setPosition(pos);
			break;
		}
	}
	boolean isSeparator( int ch ) {
		if (ch==-1)
			return true;
		if (isWhitespace(ch))
			return true;
		// Any non-identifier character ends a word, so "a.b" reads "a" and stops before the dot.
		if (!Character.isJavaIdentifierPart(ch))
			return true;
		return false;
	}
	boolean isWhitespace( int ch ) {
		if (" \t\n\r".indexOf(ch)>=0)
			return true;
		// End of input counts as whitespace too, which makes isSeparator stop on it.
		if (ch==-1)
			return true;
		return false;
	}
	String readUntilSeparator() {
		StringBuilder buf = new StringBuilder();
		for (;;) {
			int pos = getPosition();
			int ch = readChar();
			if (isSeparator(ch)) {
				setPosition(pos);
				break;
			}
			buf.append((char)ch);
		}
		return buf.toString();
	}
	int readChar() {
		if (m_pos>=m_buf.length)
			return -1;
		return m_buf[m_pos++];
	}
	int getPosition() {
		return m_pos;
	}
	void setPosition(int pos) {
		m_pos = pos;
	}
	boolean isEof() {
		return m_pos>=m_buf.length;
	}
	Name readName() throws StreamQueryException {
		Token token = readToken();
		if (token instanceof Name)
			return (Name)token;
		throw new StreamQueryException();
	}
	Symbol readSymbol() throws StreamQueryException {
		Token token = readToken();
		if (token instanceof Symbol)
			return (Symbol)token;
		throw new StreamQueryException();
	}
	void eatSymbol( String symbol ) throws StreamQueryException {
		Symbol token = readSymbol();
		if ( !token.m_text.equals(symbol) )
			throw new StreamQueryException();
	}
	/**
	 * Case-insensitive search over the unread text; the cursor stops at the start of the match,
	 * leaving the marker unread, or at the end when absent. For " x = 1 ORDER BY y" and "order",
	 * it returns "x = 1" and leaves the cursor on "ORDER".
	 */
	String readUntil( String str ) {
		String text = new String( m_buf, m_pos, m_buf.length-m_pos );
		int idx = StringUtils.indexOfIgnoreCase(text, str);
		if (idx >= 0) {
			m_pos += idx;
			text = text.substring(0, idx);
		} else
			m_pos = m_buf.length;
		text = StringUtils.trim(text);
		return text;
	}
}
