/*
 * The SQL Server side, where the neutral form corresponds to NULLIF(ISNULL(x + ' ', '') + ISNULL(y
 * + ' ', ''), ''). Each term contributes its value plus a space or nothing, and NULLIF turns an
 * all-empty result into NULL. makeCanonicalView tries parseNullIfOperator at each NULLIF. On
 * success it replaces the call with CONCATENATE_NULL. If parsing throws, it copies the NULLIF call
 * unchanged; getDatabaseDependantTokens renders the list back.
 */
package com.valmeto.mdm.datasource.mtip;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SqlServerMtipParser extends MtipParser {
    @Override
    public String makeCanonicalView(String viewSql) {
        StringBuilder resultView = new StringBuilder();
        int indexNullIf = viewSql.indexOf("NULLIF");
        if (indexNullIf == -1) {
            return viewSql;
        }
        resultView.append(viewSql.substring(0, indexNullIf));

        while (indexNullIf != -1) {
            try {
                List<String> tokens = parseNullIfOperator(viewSql.substring(indexNullIf));
                int closeBracketIndex = getStringCloseBracket("NULLIF", indexNullIf, viewSql);
                resultView.append(CONCAT_NULL_FUNC + "(" + StringUtils.join(tokens, ',') + ")");
                indexNullIf = viewSql.indexOf("NULLIF", closeBracketIndex);
                resultView.append(indexNullIf != -1 ? viewSql.substring(closeBracketIndex, indexNullIf) : viewSql.substring(closeBracketIndex));
            } catch (Exception ex) {
                // not a concatenation pattern: keep the NULLIF call as it is
                int closeBracketIndex = getStringCloseBracket("NULLIF", indexNullIf, viewSql);
                resultView.append(viewSql.substring(indexNullIf, closeBracketIndex));
                indexNullIf = viewSql.indexOf("NULLIF", closeBracketIndex);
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
     * For example, "NULLIF(ISNULL(A + ' ', '') + ISNULL(B + ' ', ''), '')" gives [A, B]. Each
     * ISNULL group must be exactly x + ' ', '' or the parse throws.
     */
    List<String> parseNullIfOperator(String text) {
        List<String> tokens = new ArrayList<>();
        text = parseNullIf(text);
        text = parseOpenBracket(text);
        while (true) {
            String[] arr = parseIsNullOperator(text);
            tokens.add(arr[0]);
            text = arr[1];
            // After each ISNULL group, "+" means another group follows and "," ends the list;
            // anything else throws.
            if (isEndNullIf(text)) {
                break;
            } else {
                text = parsePlus(text);
            }
        }
        text = parseComma(text);
        text = parseEmptyString(text);
        parseCloseBracket(text);
        return tokens;
    }

    private boolean isEndNullIf(String text) {
        text = StringUtils.trim(text);
        if (text.startsWith("+")) {
            return false;
        } else if (text.startsWith(",")) {
            return true;
        } else {
            throw new IllegalArgumentException("Plus or comma is not found after ISNULL");
        }
    }

    /**
     * There is no trim here; this works because the caller's substring starts exactly at the
     * match.
     */
    private String parseNullIf(String text) {
        if (text.startsWith("NULLIF")) {
            return text.substring("NULLIF".length());
        } else {
            throw new IllegalArgumentException("NULLIF is not found");
        }
    }

    private String[] parseIsNullOperator(String text) {
        text = parseIsNull(text);
        text = parseOpenBracket(text);
        String token = parseToken(text);
        text = StringUtils.trim(text);
        text = text.substring(token.length());
        text = parsePlus(text);
        text = parseSpaceString(text);
        text = parseComma(text);
        text = parseEmptyString(text);
        text = parseCloseBracket(text);
        return new String[]{token, text};
    }

    private String parseIsNull(String text) {
        text = StringUtils.trim(text);
        if (text.startsWith("ISNULL")) {
            return text.substring("ISNULL".length());
        } else {
            throw new IllegalArgumentException("ISNULL is not found");
        }
    }

    /**
     * The token stops at the first space or "+", so "A+' '" and "A + ' '" both give A.
     */
    private String parseToken(String text) {
        text = StringUtils.trim(text);
        int indexSpace = text.indexOf(' ');
        int indexPlus = text.indexOf('+');
        if (indexPlus == -1) {
            throw new IllegalArgumentException("Plus after token is not found");
        }
        if (indexSpace != -1 && indexSpace < indexPlus) {
            indexPlus = indexSpace;
        }

        return text.substring(0, indexPlus);
    }

    private String parsePlus(String text) {
        text = StringUtils.trim(text);
        if (text.startsWith("+")) {
            return text.substring("+".length());
        } else {
            throw new IllegalArgumentException("Plus is not found");
        }
    }

    /**
     * Joining on the middle piece yields one ISNULL per token. For example, [A, B] gives
     * "NULLIF(ISNULL(A + ' ', '') + ISNULL(B + ' ', ''), '')".
     */
    @Override
    protected String getDatabaseDependantTokens(String[] tokens) {
        return "NULLIF(ISNULL(" + StringUtils.join(tokens, " + ' ', '') + ISNULL(") + " + ' ', ''), '')";
    }
}
