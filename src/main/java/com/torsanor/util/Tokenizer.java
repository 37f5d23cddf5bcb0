/*
 * Splits a string on one delimiter character, returning a token per nextToken call while a
 * position cursor moves forward. Subclasses can read and move that cursor through the protected
 * accessors.
 */
package com.torsanor.util;

public class Tokenizer {
  private String stringToTokenize;
  private char delimitor;
  private int currentPos = 0;

  public Tokenizer(String stringToTokenize, char delimitor) {
    this.stringToTokenize = stringToTokenize;
    this.delimitor        = delimitor;
  }

  /**
   * @return Returns the stringToTokenize.
   */
  protected final String getStringToTokenize() {
    return this.stringToTokenize;
  }

  /**
   * @return Returns the currentPos.
   */
  protected final int getCurrentPos() {
    return this.currentPos;
  }

  /**
   * @param currentPos The currentPos to set.
   */
  protected final void setCurrentPos(int currentPos) {
    this.currentPos = currentPos;
  }

  /**
   * @return Returns the delimitor.
   */
  protected final char getDelimitor() {
    return this.delimitor;
  }

  /**
   * Adjacent delimiters yield empty tokens: "a,,b" with ',' gives "a", "", "b". A trailing
   * delimiter adds no empty token: "a," gives only "a". An empty input gives no tokens, and
   * nextToken returns null.
   */
  public String nextToken() {
    if (!hasMoreTokens()) {
      return null;
    }

    StringBuffer token = new StringBuffer();

    while ((this.currentPos < this.stringToTokenize.length()) && (this.stringToTokenize.charAt(this.currentPos) != this.delimitor)) {
      token.append(this.stringToTokenize.charAt(this.currentPos));
      this.currentPos ++;
    }

    // Skips the delimiter. At the end of the string this moves the cursor to length+1, which
    // hasMoreTokens still treats as exhausted.
    this.currentPos ++;

    return token.toString();
  }

  public boolean hasMoreTokens() {
    return (this.currentPos < this.stringToTokenize.length());
  }
}
