/*
 * Parse error for a filter that also records which target field it concerns. It is built either
 * from an error code with message arguments or by wrapping another SipParseException.
 */
package com.valmeto.mdm.cs.steps;

public class CoFilterDataFilterParserException extends SipParseException {

    private static final long serialVersionUID = -6421268929310099021L;

    
    private String targetFieldName;
    
    
    public CoFilterDataFilterParserException(String errorCode, String targetFieldName, Object... arg) {
        super(errorCode, arg);
        this.targetFieldName = targetFieldName;
    }

    public CoFilterDataFilterParserException(SipParseException cause, String targetFieldName) {
        super(cause);
        this.targetFieldName = targetFieldName;
    }
    
    public String getTargetFieldName() {
        return targetFieldName;
    }    
}
