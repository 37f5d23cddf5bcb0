/*
 * The Oracle side, where the neutral form corresponds to a chain of NVL2(x, x || ' ', '') calls
 * joined by ||; each call appends a space only when x is not null. makeCanonicalView tries
 * parseNvl2Operator at each NVL2. On success it replaces the whole chain with one CONCATENATE_NULL
 * call. If parsing throws, it copies that single NVL2 call unchanged and moves on.
 * getDatabaseDependantTokens builds the chain back from a token list.
 */
package com.valmeto.mdm.datasource.mtip;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.commons.lang.StringUtils;

public class OracleMtipParser extends MtipParser {
    @Override
    public String makeCanonicalView(String viewSql) {
        StringBuilder resultView = new StringBuilder();
        int indexNullIf = viewSql.indexOf("NVL2");
        
        if (indexNullIf == -1) {
            return viewSql;
        }

        resultView.append(viewSql.substring(0, indexNullIf));

        while (indexNullIf != -1) {
            try {
                List<String> tokens = parseNvl2Operator(viewSql.substring(indexNullIf));
                // The first call's end is found, then one more bracket match runs per further
                // token. With tokens [A, B], the index ends after the second NVL2's ")", so the
                // whole chain is consumed.
                int closeBracketIndex = getStringCloseBracket(indexNullIf, viewSql);
                
                for (int i = 0; i < tokens.size() - 1; i++) {
                    closeBracketIndex = getStringCloseBracket(closeBracketIndex, viewSql);
                }
             
                resultView.append(CONCAT_NULL_FUNC + "(" + StringUtils.join(tokens, ',') + ")");
                indexNullIf = viewSql.indexOf("NVL2", closeBracketIndex);
                resultView.append(indexNullIf != -1 ? viewSql.substring(closeBracketIndex, indexNullIf) : viewSql.substring(closeBracketIndex));              
            } catch (Exception ex) {
                // not a concatenation pattern: keep the NVL2 call as it is
                int closeBracketIndex = getStringCloseBracket("NVL2", indexNullIf, viewSql);
                resultView.append(viewSql.substring(indexNullIf, closeBracketIndex));
                indexNullIf = viewSql.indexOf("NVL2", closeBracketIndex);
                if (indexNullIf != -1) {
                    resultView.append(viewSql.substring(closeBracketIndex, indexNullIf));
                } else {
                    resultView.append(viewSql.substring(closeBracketIndex));
                }
            }
        }

        return resultView.toString();
    }
    
    /**
     * Each loop parses one NVL2(x, x || ' ', '') and checks that both uses of x have the same
     * text. The loop continues while the remainder starts with ||. For example, "NVL2(A, A || ' ',
     * '') || NVL2(B, B || ' ', '')" gives [A, B]; any deviation throws.
     */
    List<String> parseNvl2Operator(String text) {
        List<String> tokens = new ArrayList<>();
        while (true) {
            text = parseNvl2(text);
            text = parseOpenBracket(text);
            String token = parseTokenWithAfterString(text, ",");
            text = StringUtils.trim(text);
            text = text.substring(token.length());
            text = parseComma(text);
            // The second token stops at a space or "||", so "A||' '" and "A || ' '" both give A.
            String token2 = parseTokenWithAfterString(text, "||");
            text = StringUtils.trim(text);
            // The skip uses the first token's length. If token2 differs, the check below throws
            // anyway, so the offset only matters when the two are equal.
            text = text.substring(token.length());
            
            if (!token.equals(token2)) {
                throw new IllegalArgumentException("Both tokens should be equeal");
            }
            
            text = parseConcat(text);
            text = parseSpaceString(text);
            text = parseComma(text);
            text = parseEmptyString(text);
            text = parseCloseBracket(text);
            
            tokens.add(token);
            
            // Any remainder not starting with ||, including trailing SQL, ends the chain.
            if (isEndNvl2(text)) {
                break;
            } else {
                text = parseConcat(text);
            }
        }
        return tokens;
    }
    
    private String parseNvl2(String text) {
        text = StringUtils.trim(text);
        if (text.startsWith("NVL2")) {
            return text.substring("NVL2".length());
        } else {
            throw new IllegalArgumentException("NVL2 is not found");
        }
    }
    
    private String parseConcat(String text) {
        text = StringUtils.trim(text);
        if (text.startsWith("||")) {
            return text.substring("||".length());
        } else {
            throw new IllegalArgumentException("Concat is not found");
        }
    }
    
    /**
     * Returns the text up to `after` or up to an earlier space, whichever comes first. It throws
     * only if `after` is absent. For example, "A , A" with "," gives "A".
     */
    private String parseTokenWithAfterString(String text, String after) {
        text = StringUtils.trim(text);
        int indexSpace = text.indexOf(' ');
        int indexAfter = text.indexOf(after);
        if (indexAfter == -1) {
            throw new IllegalArgumentException("String '" + after + "' after token is not found");
        }
        if (indexSpace != -1 && indexSpace < indexAfter) {
            indexAfter = indexSpace;
        }
        return text.substring(0, indexAfter);
    }
    
    private boolean isEndNvl2(String text) {
        text = StringUtils.trim(text);
        if (text.startsWith("||")) {
            return false;
        } else {
            return true;
        }        
    }
    
    /**
     * Unlike the base finder, this skips any characters before "(". Starting from a previous
     * close-bracket index, it therefore reaches the next call's bracket.
     */
    private int getStringCloseBracket(int indexNullIf, String viewSql) {
        int i = indexNullIf;
        while (i < viewSql.length() && viewSql.charAt(i) != '(') {
            i = i + 1;
        }
        if (i >= viewSql.length()) {
            throw new IllegalArgumentException("Open bracket for NULLIF is not found");
        }
        i++;
        Stack<Character> stack = new Stack<>();
        stack.push('(');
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

        if (!stack.isEmpty()) {
            throw new IllegalArgumentException("Stack should be empty");
        }
        
        return i;
    }

    /**
     * The caller's array is overwritten in place. For example, [A, B] yields "NVL2(A, A || ' ',
     * '') || NVL2(B, B || ' ', '')".
     */
    @Override
    protected String getDatabaseDependantTokens(String[] tokens) {
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = "NVL2(" + tokens[i] + ", " + tokens[i] + " || ' ', '')";
        }

        return StringUtils.join(tokens, " || ");
    }
}
