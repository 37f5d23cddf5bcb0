/*
 * Converts view SQL between two forms. In the neutral form, null-safe concatenation is written as
 * CONCATENATE_NULL(a,b,...); the other form is what one database understands. Subclasses implement
 * makeCanonicalView, which recognises their own pattern and produces the neutral call, and
 * getDatabaseDependantTokens, which renders a column list back; makeDatabaseDependantView drives
 * that reverse direction here. The protected parse helpers each trim, require a fixed prefix,
 * return the rest and otherwise throw IllegalArgumentException, so callers chain them and treat an
 * exception as "pattern not present".
 */
package com.valmeto.mdm.datasource.mtip;

import java.util.Stack;

import org.apache.commons.lang.StringUtils;

/**
 * Putting all view text into database related form. It means to add "null to
 * char or "char to null conversion.
 *
 */
public abstract class MtipParser {
    
    protected static final String CONCAT_NULL_FUNC = "CONCATENATE_NULL";

    public abstract String makeCanonicalView(String viewSql);
    
    /**
     * Copies the text before the first marker. Then, for each marker, it replaces the whole call
     * through its matching close bracket with the database form and copies the text up to the next
     * marker. For example, "SELECT CONCATENATE_NULL(A,B) X" becomes "SELECT " + rendered A and B +
     * " X".
     */
    public String makeDatabaseDependantView(String viewSql) throws Exception {
        StringBuilder resultView = new StringBuilder();
        int indexNullIf = viewSql.indexOf(CONCAT_NULL_FUNC);
        if (indexNullIf == -1) {
            return viewSql;
        }
        resultView.append(viewSql.substring(0, indexNullIf));

        while (indexNullIf != -1) {
            String tokensStr = parseConcatNullOperator(viewSql.substring(indexNullIf));
            // Splitting on plain commas mirrors the comma join that subclasses use when they build
            // the neutral call.
            String[] tokens = tokensStr.split(",");
            // The end of the call is found by bracket matching, separately from the token parse,
            // so the copied tail starts right after this call's own close bracket.
            int closeBracketIndex = getStringCloseBracket(CONCAT_NULL_FUNC, indexNullIf, viewSql);
            
            resultView.append(getDatabaseDependantTokens(tokens));
            indexNullIf = viewSql.indexOf(CONCAT_NULL_FUNC, closeBracketIndex);
            resultView.append(indexNullIf != -1 ? viewSql.substring(closeBracketIndex, indexNullIf) :
                viewSql.substring(closeBracketIndex));
        }

        return resultView.toString();
    }
    
    protected abstract String getDatabaseDependantTokens(String[] tokens);
    
    /**
     * CONCATENATE_NULL must begin the text with no leading spaces, followed by "(". The trimmed
     * slice up to the first ")" is returned as the comma-separated token list, and the
     * close-bracket check throws if none follows.
     */
    private String parseConcatNullOperator(String text) {
        text = parseConcatNull(text);
        text = parseOpenBracket(text);
        String token = parseConcatTokens(text);
        text = StringUtils.trim(text);
        text = text.substring(token.length());
        parseCloseBracket(text);
        return token;
    }

    private String parseConcatNull(String text) {
        if (text.startsWith(CONCAT_NULL_FUNC)) {
            return text.substring(CONCAT_NULL_FUNC.length());
        } else {
            throw new IllegalArgumentException("CONCAT_NULL_FUNC is not found");
        }
    }
    
    private String parseConcatTokens(String text) {
        int indexCloseBraket = text.indexOf(")");
        if (indexCloseBraket != -1) {
            return text.substring(0, indexCloseBraket).trim();
        } else {
            throw new IllegalArgumentException("Close bracket is not found");
        }
    }    
    
    protected String parseOpenBracket(String text) {
        text = StringUtils.trim(text);
        if (text.startsWith("(")) {
            return text.substring("(".length());
        } else {
            throw new IllegalArgumentException("Open bracket is not found");
        }
    }
    
    protected String parseCloseBracket(String text) {
        text = StringUtils.trim(text);
        if (text.startsWith(")")) {
            return text.substring(")".length());
        } else {
            throw new IllegalArgumentException("Close bracket is not found");
        }
    }
    
    protected String parseComma(String text) {
        text = StringUtils.trim(text);
        if (text.startsWith(",")) {
            return text.substring(",".length());
        } else {
            throw new IllegalArgumentException("Comma is not found");
        }
    }
    
    protected String parseSpaceString(String text) {
        text = StringUtils.trim(text);
        if (text.startsWith("' '")) {
            return text.substring("' '".length());
        } else {
            throw new IllegalArgumentException("Space string is not found");
        }
    }
    
    protected String parseEmptyString(String text) {
        text = StringUtils.trim(text);
        if (text.startsWith("''")) {
            return text.substring("''".length());
        } else {
            throw new IllegalArgumentException("Empty string is not found");
        }
    }
    
    /**
     * Returns the index just past the ")" that matches the first "(" after keyword. Only blank or
     * non-printable characters may sit between the keyword and that bracket. For example, "NULLIF
     * (A, '')" from index 0 finds "(" at 7 and returns 14, the index after the final ")".
     */
    protected int getStringCloseBracket(String keyword, int indexNullIf, String viewSql) {
        int i = indexNullIf + keyword.length();
        while (i < viewSql.length() && viewSql.charAt(i) != '(') {
            String ch = String.valueOf(viewSql.charAt(i));
            if (StringUtils.isAsciiPrintable(ch) && !StringUtils.isBlank(ch)) {
                throw new IllegalArgumentException("The first char should be open bracket");
            }
            i += 1;
        }
        if (i >= viewSql.length()) {
            throw new IllegalArgumentException("Open bracket is not found");
        }
        i++;
        Stack<Character> stack = new Stack<>();
        stack.push('(');
        // The stack only ever holds "(", so it works as a depth count. Quotes are not tracked, so
        // brackets inside string literals count too.
        while (!stack.isEmpty() && i < viewSql.length()) {
            if (viewSql.charAt(i) == '(') {
                stack.push(viewSql.charAt(i));
            }
            if (viewSql.charAt(i) == ')') {
                if (stack.peek() == '(') {
                    stack.pop();
                } else {
                    throw new IllegalArgumentException("Illegal bracket sequence. Close bracket schould not be found in stack");
                }
            }
            i++;
        }

        // Running off the end while a bracket is still open throws.
        if (!stack.isEmpty()) {
            throw new IllegalArgumentException("Stack should be empty");
        }
        
        return i;
    }
}
