/*
 * Holds one domain validation error: its id, fixlet id, level, message and an ordered list of
 * parameters added by chaining addParameter. Static helpers work on raw strings: they trim ids,
 * test ids for the domain prefix, reshape pipe-delimited message text and map level strings onto
 * the domain constants of ErrorLevel.
 */
package com.quanotro.mrm.repository.beans.validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DomainValidationError {

	/**
	 * isDomainError compares against this prefix after trimming and upper-casing the id, so
	 * lower-case ids still match.
	 */
	public static String DOMAIN_ERROR_PREFIX="SIP-DMV";
 
	public static String DOMAIN_LEVEL_NAME_PREFIX="DOMAIN_";

	private final String errorId;
 
	private final String fixletId;
	private final String errorLevel;
	private final String message;
	private final List<Object> parameters;
	
	public DomainValidationError(String errorId, String fixletId,
			String errorLevel, String message) {
		super();
		this.errorId = errorId;
		this.fixletId = fixletId;
		this.errorLevel = errorLevel;
		this.message = message;
		// Parameters always start empty and grow only through addParameter.
		this.parameters = new ArrayList<Object>();
	}

	public List<Object> getParameters() {
		// A read-only view, so callers must add parameters through addParameter.
		return Collections.unmodifiableList(parameters);
	}
	
	/**
	 * Add parameter to collection. Order is important. 
	 * @param parameter Sanitized value to set 
	 * @return DomainValidationError container to add additional parameters
	 */
	public DomainValidationError addParameter(Object parameter) {
		// Position is the only key a parameter has, so the call order fixes the index. Returning
		// this lets calls chain, as in error.addParameter(a).addParameter(b).
		parameters.add(parameter);
		return this;
	}

	public String getErrorId() {
		return errorId;
	}

	public String getFixletId() {
		return fixletId;
	}

	public String getErrorLevel() {
		return errorLevel;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * @return trimmed error ID
	 */
	public String getFormattedId(){
		return getFormattedId(getErrorId());
	}
	public static String getFormattedId(String errId){
		// A null id throws NullPointerException here.
		return errId.trim();
	}
	
	public static boolean isDomainError(String errorId){
		// Null or blank ids return false before trim is reached; " sip-dmv1" is trimmed and
		// upper-cased and so returns true.
		if (StringUtils.isBlank(errorId))return false;
		return errorId.trim().toUpperCase().startsWith(DOMAIN_ERROR_PREFIX);
	}
	
	public static String getFormattedMessage(String input){
		// Splits on a literal pipe. Trailing empty tokens are dropped. With fewer than three
		// tokens the prefix becomes the literal STUB, and with one token the whole input is the
		// message. For example, "A|Value {1}: x|C" gives "A|Value {0}: x|Value  x", and "Hi {1}:"
		// gives "STUB|Hi {0}:|Hi ".
		String [] tokens = input.split("\\|");
		String formatted=tokens.length<3?"STUB":tokens[0];
		String msg= tokens.length>1?tokens[1]:tokens[0];
			
		formatted=formatted+"|"+msg.replace("{1}", "{0}");

		formatted=formatted+"|"+msg.replace("{1}:", "");
		return formatted;
	}
	public static ErrorLevel getErrorLevel(String level){
		// A blank level gives DOMAIN_WARNING. Otherwise the prefix is added and looked up
		// case-insensitively, so "error" becomes DOMAIN_ERROR, while "x" or " error" (the inner
		// space survives the trim) falls back to DOMAIN_WARNING.
		if (StringUtils.isBlank(level))return ErrorLevel.DOMAIN_WARNING;
		return ErrorLevel.getByNameSafe(DOMAIN_LEVEL_NAME_PREFIX+level)
		.orElse(ErrorLevel.DOMAIN_WARNING);
	}
}
