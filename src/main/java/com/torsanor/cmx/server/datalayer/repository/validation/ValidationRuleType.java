/*
 * Defines a fixed set of six validation rule types, each identified by an integer id from 1 to 6.
 * Since the constructor is private, the constants are the only instances the class itself creates.
 * mapIdToValidationRuleType turns a stored id back into its constant, and equals compares by id.
 */
package com.torsanor.cmx.server.datalayer.repository.validation;

import java.io.Serializable;

/**
 * This class is used to represent and identify validation rule types.
 */
public class ValidationRuleType implements Serializable {

	public static final ValidationRuleType EXISTENCE_CHECK = new ValidationRuleType(1);
	public static final ValidationRuleType REFERENTIAL_INTEGRITY = new ValidationRuleType(2);
	public static final ValidationRuleType DOMAIN_CHECK = new ValidationRuleType(3);
	public static final ValidationRuleType PATTERN_VALIDATION = new ValidationRuleType(4);
	public static final ValidationRuleType RANGE_CHECK = new ValidationRuleType(5);
	public static final ValidationRuleType CUSTOM = new ValidationRuleType(6);

	private int validationRuleId;
	
	/**
	 * Lookup table for mapIdToValidationRuleType; a new constant must be added here too, or its id
	 * will map to null.
	 */
	private static final ValidationRuleType[] 
	    allValidationRuleTypes = 
  	  new ValidationRuleType[]{ EXISTENCE_CHECK, REFERENTIAL_INTEGRITY, DOMAIN_CHECK, PATTERN_VALIDATION, RANGE_CHECK, CUSTOM };

	
	/**
	 * Private constructor -- this is to prevent clients from instantiating ValidationRuleTypes 
	 */
	private ValidationRuleType( int validationRuleId ) {
		this.validationRuleId = validationRuleId;
	}
	
	
	/**
	 * Compares ids rather than references, so a deserialized copy, which is a new object, still
	 * equals its constant.
	 */
	public boolean equals(Object obj) {
		if ( obj instanceof ValidationRuleType ) {
			return (((ValidationRuleType) obj).validationRuleId == this.validationRuleId);
		} else {
			return false;
		}
	}
	
	public int getId() {
		return validationRuleId;
	}
	
	/**
	 * Scans the table in a line, for example 4 gives PATTERN_VALIDATION, while 0 or 7 gives null,
	 * which callers must handle.
	 */
	public static ValidationRuleType mapIdToValidationRuleType( int validationRuleId ) {
		for (int i=0; i<allValidationRuleTypes.length; i++) {
			ValidationRuleType validationRuleType = allValidationRuleTypes[i]; 
			if ( validationRuleType.getId() == validationRuleId ) {
				return validationRuleType;
			}
		}
		
		return null;		
	}

   
}
