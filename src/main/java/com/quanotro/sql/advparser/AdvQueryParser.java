package com.quanotro.sql.advparser;

import java.io.Reader;

/**
 * Reads the filter criteria of an advanced search request, a condition in the advanced filter
 * syntax such as {@code COLUMN.C_PARTY|LAST_NAME = ? AND EXISTS(MATCH_PATH_COMPONENT.C_ADDRESS
 * WHERE MATCH_PATH_COMPONENT.C_ADDRESS|CITY LIKE ?)}, with {@link #parseCondition()}. It is the
 * {@link AdvSqlParser} generated from AdvSqlParser.jj.
 */
public class AdvQueryParser extends AdvSqlParser {

    /**
     * @param reader the filter criteria
     */
    public AdvQueryParser(Reader reader) {
        // All parsing state lives in the generated superclass; this class only supplies the
        // constructor.
        super(reader);
    }
}
