/*
 * Holds the tokens of a where clause and renders them as SQL. getSql prefixes each name with the
 * entity alias and pads keywords with spaces. After IN it copies tokens unprefixed until its
 * parentheses balance, so names inside a sub-select are left as written.
 */
package com.valmeto.mdm.dba.deala.StreamQuery;

import java.util.ArrayList;
import java.util.List;

class Where {
	List<Token> m_tokens = new ArrayList<Token>();
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		for ( Token token : m_tokens )
			buf.append( token.toString() );
		return buf.toString();
	}
	
	public String getSql( String entity ) {
		boolean isInSubSelect = false;
		int nParentheses = 0;
		StringBuilder buf = new StringBuilder();
		for ( Token token : m_tokens ) {
			if (isInSubSelect) {
				if (token instanceof Symbol && "(".equals(token.toString()))
					++nParentheses;
				if (token instanceof Symbol && ")".equals(token.toString())) {
					--nParentheses;
					if (nParentheses == 0)
						isInSubSelect = false;
				}
			} else if ( token instanceof Name ) {
				buf.append( entity );
				buf.append( '.' );
			}
			if ( token instanceof Keyword )
				buf.append( ' ' );
			buf.append( token.toString() );
			if ( token instanceof Keyword )
				buf.append( ' ' );
			if ( token instanceof Keyword && token == Keyword.IN )
				isInSubSelect = true;
		}
		return buf.toString();
	}
}
