/*
 * Token kind numbers for the query parser with matching display images; tokenImage is indexed by
 * kind, so tokenImage[OPERATOR] is "<OPERATOR>".
 */
package com.valmeto.mdm.sss;

public interface SmartSearchQueryParserConstants
{
    int EOF = 0;
    int OPERATOR = 5;
    int SIMPLEVALUE = 6;
    int QUOTED_STRING = 7;
    int RANGE_STRING = 8;
    int FILTER_STRING = 9;
    int STRINGVALUE = 10;
    int RANGETOKEN = 11;
    int STARTTOKEN = 12;
    int ENDTOKEN = 13;
    int STARTRANGE = 14;
    int ENDRANGE = 15;
    /**
     * DEFAULT is 0 like EOF but is not a token kind; tokenImage has no entry under its name.
     */
    int DEFAULT = 0;

    String[] tokenImage = {
        "<EOF>",
        "\" \"",
        "\"\\n\"",
        "\"\\r\"",
        "\"\\t\"",
        "<OPERATOR>",
        "<SIMPLEVALUE>",
        "<QUOTED_STRING>",
        "<RANGE_STRING>",
        "<FILTER_STRING>",
        "<STRINGVALUE>",
        "<RANGETOKEN>",
        "<STARTTOKEN>",
        "<ENDTOKEN>",
        "<STARTRANGE>",
        "<ENDRANGE>",
        "\" and \""
    };
}
