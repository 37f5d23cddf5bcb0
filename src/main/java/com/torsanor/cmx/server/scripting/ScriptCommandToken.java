/*
 * Splits one raw token into a name and a list of comma-separated parameters, parsed with the
 * tokenizer's single-quote handling on, and offers upper-cased and quote-stripped views of both.
 */
package com.torsanor.cmx.server.scripting;

import com.torsanor.util.ParsingTokenizer;
import com.torsanor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ScriptCommandToken {

    /**
     * Kept in its original case; getToken upper-cases it on each call.
     */
    private String token;
    private String tokenParameterText = "";
    private List tokenParameters = new ArrayList();

    // no nesting of tokens permitted (so brackets must be balanced) otherwise this will wipe out inner tokens
    public ScriptCommandToken(String rawToken) {
        int bracketPos;

        rawToken = rawToken.trim();
        bracketPos = rawToken.indexOf('(');

        // With no '(' or only one character, the whole text is the name and there are no
        // parameters, so a lone bracket token stays "(".
        if ((bracketPos == -1) || (rawToken.length() <= 1)) {
            token = rawToken;
        }
        else {
            // The text StringUtil.extract returns between "(" and ")", trimmed; each
            // comma-separated part is trimmed again below.
            tokenParameterText = StringUtil.extract(rawToken, "(", ")").trim();
            ParsingTokenizer parametersTokenizer = new ParsingTokenizer(tokenParameterText, ',');
            parametersTokenizer.setHandleSingleQuoteStrings(true);

            while (parametersTokenizer.hasMoreTokens()) {
                tokenParameters.add(parametersTokenizer.nextToken().trim());
            }

            // The name is the text before the first '('. Example: "TABLE( A, B )" gives name
            // "TABLE", parameter text "A, B" and parameters "A" and "B".
            token = rawToken.substring(0, bracketPos);
        }
    }

    public String toString() {
        return "Token = " +
               getToken() +
               "; Parameters = \"" +
               tokenParameterText +
               "\"" +
               " (" + tokenParameters.size() + ")";
    }

    /**
     * Compares the upper-cased name plus the raw parameter text with the string. Example: name
     * "drop" with parameter text "ALL" equals "DROPALL", but parameter case is not folded. Any
     * other argument falls back to Object identity.
     */
    public boolean equals(Object obj) {
        if (obj instanceof String) {
            return ((token.toUpperCase() + tokenParameterText).equals((String) obj));
        }
        else {
            return super.equals(obj);
        }
    }

    // commands and keywords are all upper case
    public String getToken() {
        return token.toUpperCase();
    }

    public String getTokenInNormalCase() {
        return token;
    }

    public String getStringToken() {
        return StringUtil.trim(token, "'");
    }

    /**
     * Zero-based; an index at or past getTokenParameterCount makes the ArrayList throw
     * IndexOutOfBoundsException.
     */
    public String getTokenParameter(int parameterNumber) {
        return (String) tokenParameters.get(parameterNumber);
    }

    public String getStringTokenParameter(int parameterNumber) {
        return StringUtil.trim((String) tokenParameters.get(parameterNumber), "'");
    }

    public int getTokenParameterCount() {
        return tokenParameters.size();
    }

}
