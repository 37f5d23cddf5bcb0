package com.torsanor.cmx.server.scripting;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The parser reads column definitions as the script builder writes them: a data type without
 * brackets goes straight on to the comma of the next column.
 */
class ScriptCommandParserTest {

    @Test
    void readsATypeWithoutBracketsBeforeTheNextColumn() {
        ScriptCommandParser parser = new ScriptCommandParser(
                "( LAST_UPDATE_DATE DISPLAY( 'Last Update' ) TIMESTAMP, PKEY DISPLAY( 'Key' ) VARCHAR2( 50 ) )");
        // Registered function tokens take their bracketed argument with them: the display text,
        // the brackets and 50 never come back as tokens. TIMESTAMP has no brackets and is followed
        // straight by the comma.
        parser.addFunctionTokens(List.of("DISPLAY", "TIMESTAMP", "VARCHAR2"));
        List<String> tokens = new ArrayList<String>();
        while (parser.hasMoreTokens()) {
            tokens.add(parser.nextToken().getToken());
        }
        assertEquals(List.of("(", "LAST_UPDATE_DATE", "DISPLAY", "TIMESTAMP", ",", "PKEY", "DISPLAY", "VARCHAR2", ")"), tokens);
    }
}
