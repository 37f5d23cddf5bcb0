package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Class that encapsulates the validation details for a password. Framing the details this way allows for handling "regular
 * expression style" language (with regular expression style validation) or discrete validation (with custom built validation).
 */
public class PasswordValidationPattern {
  /** Regular expression for specifying that all characters are valid. */
  public static final String REG_EXP_ANY_CHARACTER = ".*";
  /** Regular expression for specifying alpha characters (upper and lower) are valid. */
  public static final String REG_EXP_ALPHA_CHARACTERS = "[A-Za-z]+";
  /** Regular expression for specifying alpha characters (upper and lower) and numbers are valid. */
  public static final String REG_EXP_ALPHA_NUMERIC_CHARACTERS = "[A-Za-z0-9]+";
  /** Regular expression for specifying numeric characters are valid. */
  public static final String REG_EXP_NUMERIC_CHARACTERS = "[0-9]+";
  /** Regular expression for specifying any character that is not an alpha (upper or lower) character or numeric character. */
  public static final String REG_EXP_NON_ALPHA_NUMERIC_CHARACTERS = "[^A-Za-z0-9]+";
  /** Regular expression for specifying any character that is not an alpha (upper or lower) character. */
  public static final String REG_EXP_NON_ALPHA_CHARACTERS = "[^A-Za-z]+";
  /** Regular expression for specifying any character that is not a numeric character. */
  public static final String REG_EXP_NON_NUMERIC_CHARACTERS = "[^0-9]+";

  /**
   * Null means validation is disabled. Every setter rebuilds this string, so calling a setter
   * after disableValidation turns validation back on.
   */
  private String validationPattern; // should never be set directly, only through other methods
  private int minimumUniqueCharacters;
  private String passwordBeginningPattern; // REG_EXP_NUMERIC_CHARACTERS, REG_EXP_ALPHA_NUMERIC_CHARACTERS, etc.
  private String passwordMiddlePattern; // REG_EXP_NUMERIC_CHARACTERS, REG_EXP_ALPHA_NUMERIC_CHARACTERS, etc.
  private String passwordEndPattern; // REG_EXP_NUMERIC_CHARACTERS, REG_EXP_ALPHA_NUMERIC_CHARACTERS, etc.

  /**
   * Constructor that creates a validation pattern with validation disabled.
   */
  public PasswordValidationPattern() {
    this(null);
  }

  /**
   * Constructor which creates the validation pattern from a string.
   *
   * @param validationPattern - IN the "#" delimited string that defines the pattern for the password
   */
  public PasswordValidationPattern(String validationPattern) {
    this.validationPattern = validationPattern;

    if (this.validationPattern != null) {
      String[] patternParts = splitString(validationPattern);

      // Only exactly four "#" parts are parsed, e.g. "3#[A-Z]#[0-9]#[a-z]" gives minimum 3, start
      // "[A-Z]", middle "[0-9]" and end "[a-z]". Any other count falls back to accept-all
      // patterns, but validation stays enabled.
      if (patternParts != null && patternParts.length == 4) {
        try {
          this.minimumUniqueCharacters = Integer.parseInt(patternParts[0]);
        } catch (Throwable thrown) {
          // An unparsable count means no unique-character requirement rather than a rejected
          // pattern.
          this.minimumUniqueCharacters = 0;
        }

        // Parsed parts are stored without the "^"/"$" anchors the setters add, and the string is
        // kept as given, not rebuilt.
        this.passwordBeginningPattern = patternParts[1];
        this.passwordMiddlePattern = patternParts[2];
        this.passwordEndPattern = patternParts[3];
      } else {
        this.minimumUniqueCharacters = 0; // cannot be any less than 0
        this.passwordBeginningPattern = "^" + REG_EXP_ANY_CHARACTER; // requirement as the beginning can be any characters
        this.passwordMiddlePattern = REG_EXP_ANY_CHARACTER; // any password can meet this requirement
        this.passwordEndPattern = REG_EXP_ANY_CHARACTER + "$"; // requirement as the ending can be any characters
      }
    } else {
      this.minimumUniqueCharacters = 0; // cannot be any less than 0
      this.passwordBeginningPattern = "^" + REG_EXP_ANY_CHARACTER; // requirement as the beginning can be any characters
      this.passwordMiddlePattern = REG_EXP_ANY_CHARACTER; // any password can meet this requirement
      this.passwordEndPattern = REG_EXP_ANY_CHARACTER + "$"; // requirement as the ending can be any characters
    }
  }

  /**
   * Method that splits a string into separate tokens at the "#" (pound) character.
   *
   * @param string - IN the string to split by a delimiter
   *
   * @return an array of strings where the delimiter has been removed.
   */
  private String[] splitString(String string) {
    // Empty parts are kept, so "a##b" gives three parts and a trailing "#" gives an empty last
    // part. This keeps the part count that the constructor checks.
    List list = new ArrayList();
    int beginningIndex = 0;
    int endIndex = string.indexOf("#");

    while (endIndex != -1) {
      String tmpString = string.substring(beginningIndex, endIndex);
      list.add(tmpString);

      beginningIndex = endIndex + 1;
      endIndex = string.indexOf("#", beginningIndex);
    }

    // Need to make sure we pick up the leftover
    list.add(string.substring(beginningIndex));

    String[] strings = new String[list.size()];

    return (String[]) list.toArray(strings);
  }

  private void buildPatternString() {
    // Getters strip the anchors here, so the stored string carries bare start and end patterns
    // that the constructor can read back.
    this.validationPattern = "" + this.minimumUniqueCharacters + "#" + getPasswordBeginningPattern() + "#"
        + getPasswordMiddlePattern() + "#" + getPasswordEndPattern();
  }

  public String toString() {
    return this.validationPattern;
  }

  public int getMinimumUniqueCharacters() {
    return this.minimumUniqueCharacters;
  }

  public void setMinimumUniqueCharacters(int minimumUniqueCharacters) {
    this.minimumUniqueCharacters = minimumUniqueCharacters;
    buildPatternString();
  }

  public String getPasswordBeginningPattern() {
    if (this.passwordBeginningPattern == null) {
      return "^";
    }

    // Strips the "^" anchor so the value round-trips through buildPatternString and the setter,
    // which adds it again.
    return StringUtil.leftTrim(this.passwordBeginningPattern, "^");
  }

  /**
   * Sets the pattern for the beginning of the password that it must match.
   *
   * @param passwordBeginningPattern
   */
  public void setPasswordBeginningPattern(String passwordBeginningPattern) {
    if (passwordBeginningPattern == null) {
      passwordBeginningPattern = "^";
    } else {
      // An empty string throws StringIndexOutOfBoundsException here; only null is turned into a
      // bare anchor.
      if (passwordBeginningPattern.charAt(0) != '^') {
        passwordBeginningPattern = "^" + passwordBeginningPattern;
      }
    }

    this.passwordBeginningPattern = passwordBeginningPattern;
    buildPatternString();
  }

  public String getPasswordMiddlePattern() {
    if (this.passwordMiddlePattern == null) {
      return "";
    }

    return this.passwordMiddlePattern;
  }

  /**
   * Sets the pattern that must be found somewhere in the password.
   *
   * @param passwordMiddlePattern
   */
  public void setPasswordMiddlePattern(String passwordMiddlePattern) {
    this.passwordMiddlePattern = passwordMiddlePattern;
    buildPatternString();
  }

  public String getPasswordEndPattern() {
    if (this.passwordEndPattern == null) {
      return "$";
    }

    return StringUtil.rightTrim(this.passwordEndPattern, "$");
  }

  /**
   * Sets the pattern for the end of the pattern the password has to match.
   *
   * @param passwordEndPattern
   */
  public void setPasswordEndPattern(String passwordEndPattern) {
    if (passwordEndPattern == null) {
      passwordEndPattern = "$";
    } else {
      // An empty string throws StringIndexOutOfBoundsException, as for the beginning pattern.
      if (passwordEndPattern.charAt(passwordEndPattern.length() - 1) != '$') {
        passwordEndPattern = passwordEndPattern + "$";
      }
    }

    this.passwordEndPattern = passwordEndPattern;
    buildPatternString();
  }

  /** Disables validation of a pattern. */
  public void disableValidation() {
    this.validationPattern = null;
  }

  /**
   * Method that determines of the validation of the password has been disabled.
   *
   * @return True if the validation is disabled, otherwise False.
   */
  public boolean isValidationDisabled() {
    return this.validationPattern == null;
  }

  /**
   * Method that determines if the password meets the validation pattern assigned to it.
   *
   * @param password - IN the input pattern to check
   *
   * @return True if password meets the validation pattern, otherwise False.
   *
   * @throws PatternSyntaxException
   */
  public boolean isPasswordValid(String password) throws PatternSyntaxException {
    if (isValidationDisabled()) {
      return true;
    }

    // First check for unique characters.
    if (this.minimumUniqueCharacters > StringUtil.uniqueCharacterCount(password)) {
      return false;
    }

    // Then do complicated matching.
    if (password.matches(this.passwordBeginningPattern + REG_EXP_ANY_CHARACTER + this.passwordEndPattern)) {
      Pattern pattern = Pattern.compile(this.passwordMiddlePattern);
      Matcher matcher = pattern.matcher(password);

      return matcher.find();
    }

    return false;
  }
}
