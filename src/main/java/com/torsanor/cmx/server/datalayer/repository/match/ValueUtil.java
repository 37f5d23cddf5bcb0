package com.torsanor.cmx.server.datalayer.repository.match;

import com.torsanor.util.ParsingTokenizer;
import com.torsanor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the value of a match path component filter, which holds the list that goes between the
 * brackets of an IN condition, for example <code>'CA', 'NY', 'O''Hare'</code>.
 */
public final class ValueUtil
{
    private ValueUtil()
    {
    }

    /**
     * Splits a filter value into its values. Values are separated by commas outside single quotes;
     * each is trimmed, a quoted value loses its enclosing quotes and has its doubled quotes made
     * single, and an unquoted value, such as a number, is kept as written. A null or blank filter
     * value gives an empty array.
     */
    public static String[] parseValue(String filterValue)
    {
        List<String> values = new ArrayList<String>();
        if (filterValue == null || filterValue.trim().length() == 0)
        {
            return new String[0];
        }

        ParsingTokenizer tokenizer = new ParsingTokenizer(filterValue.trim(), ',');
        tokenizer.setHandleSingleQuoteStrings(true);
        while (tokenizer.hasMoreTokens())
        {
            String token = tokenizer.nextToken();
            // A null token ends the list, and the values read so far are returned.
            if (token == null)
            {
                break;
            }
            token = token.trim();
            if (token.length() >= 2 && token.startsWith("'") && token.endsWith("'"))
            {
                // A token must be at least two characters to count as quoted, so a lone ' is kept
                // as written. For example 'O''Hare' becomes O'Hare, while 12 stays 12.
                token = StringUtil.replace(token.substring(1, token.length() - 1), "''", "'");
            }
            values.add(token);
        }
        return values.toArray(new String[values.size()]);
    }
}
