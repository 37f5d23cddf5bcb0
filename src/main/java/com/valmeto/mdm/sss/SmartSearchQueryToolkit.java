/*
 * Parses a query string into a list of conditions and turns parser and token errors into
 * SipRuntimeException with the caller's code, or SIP-50027 by default.
 */
package com.valmeto.mdm.sss;

import com.quanotro.common.SipRuntimeException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class SmartSearchQueryToolkit {

	public static List<Condition> parse(String query) {
		return parse(query , "SIP-50027");
	}

	public static List<Condition> parse(String query , String errorCode) {
		try {
			return newParser(query).parse();
		} catch (ParseException | TokenMgrError e) {
			throw new SipRuntimeException(errorCode, null, "Can't parse query: " + e.getMessage());
		}
	}

	private static SmartSearchQueryParser newParser(String query) {
		// The query is encoded as UTF-8 and the parser is given the same charset. A null query
		// fails inside this try and surfaces as IllegalStateException rather than with the error
		// code.
		try {
			return new SmartSearchQueryParser(new ByteArrayInputStream(query.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8.name());
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
