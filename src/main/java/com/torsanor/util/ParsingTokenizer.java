package com.torsanor.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class is an enhancement to the java.util.StringTokenizer class.  It basically handles String literals properly,
 * and also handles brackets properly.
 *
 * General Rule:  A set of enclosing characters <enclose></enclose> means to read everything inside the enclosing
 * characters until the ending enclosing characters are found. Embedded enclosing characters are not allowed.
 *
 * A String Literal  -> <String Literal>
 * 	A String Literal is a set of enclosing text characters <'> or <"> where everything inside of these 2 closing
 * 	characters are read until the ending closing character is found.  But, embedded closing characters are not
 * 	handled.
 * Bracketed Text -> <bracketed text>
 * 	A bracketed text is a set of enclosing text characters <(> and <)> where everything inside of these opening
 * 	characters are read until the ending bracket is read.  But, extra opening brackets are ignored.
 * Bracketed Token -> <bracketed token>
 * 	A bracketed token is a set of enclosing text characters <(> and <)> where everything inside of these opening
 * 	characters are read.  But, the bracket is considered only part of the text.
 * Lines starting with "--" are skipped as comments.
 */

public class ParsingTokenizer {
	private String stringToTokenize;
	private char delimitor;
	private int currentPos = 0;
	private int previousCurrentPos = 0;
	private boolean handleSingleQuoteStrings = false;
	private boolean handleDoubleQuoteStrings = false;
	private boolean insideString = false;
	private char currentStringDelimitor = ' ';
	private boolean handleBrackets = false;
	private Set tokensWithBrackets = new HashSet();
		// A set of tokens which can have brackets attached to them.  For example, in the following string, "y".
		//      "a / y (a, b; c x) /x amount".
	private boolean handleBracketsInSpecifiedTokensOnly = false;
	private boolean insideBrackets = false;
	private boolean wasInsideBrackets = false;
	private boolean handleStartAndEndBracketsAsTokens = false;
		// This flag enables the handling of strings such as the following "abd def (ghi) (jkl)" as 4 tokens, if the '(' and ')' are
		// allowed as token terminators.  For example, the Tokenizer will return the following tokens, ["abd", "def", "(", "ghi", ")", "(", "jkl", ")"].
		// But the following will not be tokenized properly "abc def (ghi) (jkl); (mno (pqr) stu)".  But that token string was not meant to be handled.
	private boolean foundStartingBracketToken = false;
	private boolean previousFoundStartingBracketToken = false;
	private int foundStartingBracketTokenNestingCount = 0;
	private int previousFoundStartingBracketTokenNestingCount = 0;
	private String tokenTerminators = "";

		private static final String commentStart = "--";
		private static final int commentStartLength = commentStart.length();
		private static final char endOfTheLine = '\n';

	public ParsingTokenizer(String stringToTokenize) {
		this(stringToTokenize, ' ');
	}

	public ParsingTokenizer(String stringToTokenize, char delimitor) {
		this.stringToTokenize = stringToTokenize;
		this.delimitor = delimitor;
	}

	private StringBuffer removeEndingCharacter(StringBuffer sb) {
			sb = new StringBuffer(sb.substring(0, sb.length() - 1));

			return sb;
		}

	private boolean tokenHasEndingBracketToRemove(StringBuffer token) {
			return (wasInsideBrackets == false || (token.length() >= 2 && token.charAt(token.length() - 2) == ')'))
					&& foundStartingBracketToken
					&& handleStartAndEndBracketsAsTokens
					&& token.length() > 0
					&& token.charAt(token.length() - 1) == ')';

		}

		/**
		 * Skip comments.
		 */
		private void skipComments() {
			int length = stringToTokenize.length();

			if (currentPos + commentStartLength <= length) {
				String current = stringToTokenize.substring(currentPos, currentPos + commentStartLength);
				if (commentStart.equals(current)) {
					int endOfTheLinePos = stringToTokenize.indexOf(ParsingTokenizer.endOfTheLine, currentPos + 1);
					// Moves past the newline that ends the comment; with no newline, the position
					// goes beyond the end so that no further tokens are found.
					currentPos = (endOfTheLinePos > 0) ? endOfTheLinePos + 1 : length + 1;
				}
			}
	}

	public String nextToken() {
		if (hasMoreTokens() == false) {
			return null;
		}

		// Saves the position and bracket state so that rollbackToken can undo this call.
		previousCurrentPos = currentPos;
		previousFoundStartingBracketToken = foundStartingBracketToken;
		previousFoundStartingBracketTokenNestingCount = foundStartingBracketTokenNestingCount;
		wasInsideBrackets = false;
		StringBuffer token = new StringBuffer();

		while (hasMoreTokens()) {
			char currentChar = stringToTokenize.charAt(currentPos);

			// Delimiters before a token are skipped, so runs of delimiters produce no empty
			// tokens.
			if (token.length() == 0 && currentChar == delimitor) {
				currentPos++;
				continue;
			}

			// Handle literal strings so certain characters can be escaped.
			if (insideString == false) {
				if (handleSingleQuoteStrings && currentChar == '\'') {
					insideString = true;
					currentStringDelimitor = '\'';
				} else if (handleDoubleQuoteStrings && currentChar == '\"') {
					insideString = true;
					currentStringDelimitor = '\"';
				}
			} else {
				if (handleSingleQuoteStrings && currentStringDelimitor == '\'' && currentChar == '\'') {
					insideString = false;
				} else if (handleDoubleQuoteStrings && currentStringDelimitor == '\"' && currentChar == '\"') {
					insideString = false;
				}
			}

 			if (insideString == false) {
				// When bracket tokens are enabled, "(" always forms its own token, and ")" does
				// too while an opening bracket is still open; the nesting count pairs them.
				if (token.length() == 0 && handleStartAndEndBracketsAsTokens && (currentChar == '(' || (foundStartingBracketToken && currentChar == ')'))) {
					token.append(currentChar);
					currentPos++;

					if (currentChar == '(') {
						foundStartingBracketTokenNestingCount++;
						foundStartingBracketToken = true;
					} else {
						foundStartingBracketTokenNestingCount--;
						if (foundStartingBracketTokenNestingCount == 0) {
							foundStartingBracketToken = false;
						}
					}

					// Skip a delimitor directly after the bracket token.
					if (hasMoreTokens() && stringToTokenize.charAt(currentPos) == delimitor) {
						currentPos++;
					}

					break;
				}

				// Handle brackets during the string parsing.
				if (insideBrackets == false && handleBrackets && currentChar == '(') {
					if (handleBracketsInSpecifiedTokensOnly == false || tokensWithBrackets.contains(token.toString().toUpperCase())) {
						insideBrackets = true;
						wasInsideBrackets = true;
					} else if (handleBracketsInSpecifiedTokensOnly && handleStartAndEndBracketsAsTokens) {
						// An opening bracket after a token that takes no brackets ends the current token.
						break;
					}
				} else if (insideBrackets && handleBrackets && currentChar == ')') {
					insideBrackets = false;
				}

				// Delimiters and terminators inside brackets do not end the token, so bracketed
				// text stays in one token.
				if (insideBrackets == false) {
					if (currentChar == delimitor
							|| tokenTerminators.indexOf(currentChar) != -1
							|| hasMoreTokens() == false) {
						int currentPosIncrement = 0;

						if (currentChar == delimitor) {
							currentPosIncrement++;
						}

						// A terminator at the start of a token becomes a one-character token; any
						// delimiter right after it is skipped as well.
						if (tokenTerminators.indexOf(currentChar) != -1 && token.length() == 0) {
							token.append(currentChar);
							currentPosIncrement++;

							if (currentPos + 1 < stringToTokenize.length() && stringToTokenize.charAt(currentPos + 1) == delimitor) {
								currentPosIncrement++;
							}
						}

						// Check if need to keep on parsing for default bracketed text.
						// If the token is a bracketed token or the brackets flags are false, we are ok.
						boolean completeToken = true;

						// For a token that may take brackets, lookahead skips delimiters to find a
						// following "("; at any other character the position steps back onto the
						// last delimiter, which the increment passes (a terminator that ended the
						// token, as in "TIMESTAMP, NAME", is not passed, so nothing steps back).
						if (hasMoreTokens() && tokensWithBrackets.contains(token.toString().toUpperCase())) {
							while (hasMoreTokens()) {
								currentChar = stringToTokenize.charAt(currentPos);
								if (currentChar == delimitor) {
									currentPos++;
									continue;
								} else if (currentChar == '(') {
									if (handleBrackets) {
										completeToken = false;
										insideBrackets = true;
										wasInsideBrackets = true;
										break;
									} else {
										token.append('(');
										currentPos++;
										break;
									}
								} else {
									if (currentPosIncrement > 0) {
										currentPos--;
									}
									break;
								}
							}
						}

						if (completeToken) {
							// A trailing ")" that closes an open bracket token is cut off, and the
							// position moves back one so that ")" is returned as the next token.
							if (tokenHasEndingBracketToRemove(token)) {
								token = removeEndingCharacter(token);
								currentPosIncrement = -1;
							}

							currentPos = currentPos + currentPosIncrement;

							break;
						}
					} else if (handleBracketsInSpecifiedTokensOnly && wasInsideBrackets == false && foundStartingBracketToken && currentChar == ')') {
						break;
					}
				}
			}

			token.append(currentChar);
			currentPos++;
		}

		if (hasMoreTokens() == false && tokenHasEndingBracketToRemove(token)) {
			token = removeEndingCharacter(token);
			currentPos = stringToTokenize.length() - 1;
		}

		// Delimiters that only run to the end of the input are passed over, so no empty token follows.
		int endPos = currentPos;
		while (endPos < stringToTokenize.length() && stringToTokenize.charAt(endPos) == delimitor) {
			endPos++;
		}
		if (endPos == stringToTokenize.length()) {
			currentPos = endPos;
		}

		if (token.length() == 0) {
			return null;
		}

		return token.toString();
	}

	/**
	 * Examines the following token without altering the current cursor position.  It removes the parenthesis if required.
	 */
	public String peekAtNextToken() {
		// Only the position and bracket-token fields are restored; string and bracket flags
		// changed during the call stay changed.
		int currentPos = this.currentPos;
		int previousCurrentPos = this.previousCurrentPos;
		boolean foundStartingBracketToken = this.foundStartingBracketToken;
		int foundStartingBracketTokenNestingCount = this.foundStartingBracketTokenNestingCount;
		boolean previousFoundStartingBracketToken = this.previousFoundStartingBracketToken;
		int previousFoundStartingBracketTokenNestingCount = this.previousFoundStartingBracketTokenNestingCount;

		String token = nextToken();

		this.currentPos = currentPos;
		this.previousCurrentPos = previousCurrentPos;
		this.foundStartingBracketToken = foundStartingBracketToken;
		this.foundStartingBracketTokenNestingCount = foundStartingBracketTokenNestingCount;
		this.previousFoundStartingBracketToken = previousFoundStartingBracketToken;
		this.previousFoundStartingBracketTokenNestingCount = previousFoundStartingBracketTokenNestingCount;

		return token;
	}

	public boolean hasMoreTokens() {
		skipComments();

		return currentPos < stringToTokenize.length();
	}

	public void rollbackToken() {
		currentPos = previousCurrentPos;
		foundStartingBracketToken = previousFoundStartingBracketToken;
		foundStartingBracketTokenNestingCount = previousFoundStartingBracketTokenNestingCount;
	}

	public void setTokenTerminators(String value) {
		tokenTerminators = value;
	}

	public void setHandleSingleQuoteStrings(boolean value) {
		handleSingleQuoteStrings = value;
	}

	public void setHandleDoubleQuoteStrings(boolean value) {
		handleDoubleQuoteStrings = value;
	}

	public void setHandleBrackets(boolean value) {
		handleBrackets = value;
	}

	public void setHandleStartAndEndBracketsAsTokens(boolean value) {
		handleStartAndEndBracketsAsTokens = value;
	}

	public void addTokenWithBrackets(String value) {
		tokensWithBrackets.add(value.toUpperCase());
	}

	public void addTokensWithBrackets(Collection values) {
		for (Iterator tokensIterator = values.iterator(); tokensIterator.hasNext();) {
			String token = (String)tokensIterator.next();

			tokensWithBrackets.add(token.toUpperCase());
		}
	}

	public void setHandleBracketsInSpecifiedTokensOnly(boolean value) {
		handleBracketsInSpecifiedTokensOnly = value;
	}
}
