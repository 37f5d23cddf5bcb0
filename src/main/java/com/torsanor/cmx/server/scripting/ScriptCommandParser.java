/*
 * Wraps one script command in a ParsingTokenizer set up for single-quoted strings, brackets
 * returned as tokens and comma terminators, and hands out each token as a ScriptCommandToken.
 */
package com.torsanor.cmx.server.scripting;

import com.torsanor.util.ParsingTokenizer;
import com.torsanor.util.StringUtil;

import java.util.Collection;

public class ScriptCommandParser {

    private String command;
    private ParsingTokenizer commandTokenizer;

    public ScriptCommandParser(String command) {
        // Trimmed and compressed once here; rewind reuses this text, and getCommandText returns
        // this form rather than the raw input.
        this.command = StringUtil.compressDuplicateCharacters(command.trim());
        rewind();
    }

    public ScriptCommandToken nextToken() {
        return new ScriptCommandToken(commandTokenizer.nextToken());
    }

    public ScriptCommandToken peekNextToken() {
        return new ScriptCommandToken(commandTokenizer.peekAtNextToken());
    }

    public boolean hasMoreTokens() {
        return commandTokenizer.hasMoreTokens();
    }

    /**
     * Builds a new tokenizer, so the next token is the first again and tokens added through
     * addFunctionTokens are lost; they must be added again after each rewind.
     */
    public void rewind() {
        commandTokenizer = new ParsingTokenizer(command);

        commandTokenizer.setHandleSingleQuoteStrings(true);
        commandTokenizer.setHandleBrackets(true);
        commandTokenizer.setHandleStartAndEndBracketsAsTokens(true);
        commandTokenizer.setTokenTerminators(",");
    }

    public String getCommandText() {
        return command;
    }

    public void addFunctionTokens (Collection functionTokens) {
        commandTokenizer.addTokensWithBrackets(functionTokens);
    }

}
