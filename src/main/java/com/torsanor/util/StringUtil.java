/*
 * Static string helpers: substring replacement (plain, case-insensitive and whole-word), splitting
 * and extraction around marker strings, padding and trimming, conversion between camel-case and
 * separator forms, list building, and encryption or decryption of values with Blowfish or
 * certificate keys and Base64 text. Most methods stand alone. The whole-word methods share
 * isSubstringAWord, and extract and extractXml build on the two-part split. Each encryption method
 * gets its key from CertificateHelper on every call. decryptWithHubPrivateKey falls back to
 * Blowfish with the class key and then to a caller default. The only state is constants and the
 * logger.
 */
package com.torsanor.util;

import com.torsanor.util.base64.Base64;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.security.Blowfish;
import com.quanotro.sif.client.CertificateHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Final, with only static members and no instance state.
 */
final public class StringUtil
{
  /**
   * These values are passed as includeTags to extractXml. Only RETURN_TAGS is tested there, so
   * DO_NOT_RETURN_TAGS and any other value return the content without its tags.
   */
  public static final int RETURN_TAGS      = 0;
  public static final int DO_NOT_RETURN_TAGS = 1;
  private static final Logger LOG = Logger.getLogger(StringUtil.class);

  /**
   * Replaces every non-overlapping occurrence, scanning left to right. A null source returns null,
   * and a null or empty toReplace returns source unchanged, because indexOf("") is 0 and the loop
   * would never advance.
   */
  public static String replace(String source, String toReplace, String toReplaceWith)
  {
    if (source == null)
    {
      return null;
    }

    if (toReplace == null || toReplace.length() == 0)
    {
      return source;
    }

     StringBuffer result = new StringBuffer();
     // With no match the caller's own instance comes back rather than a copy.
     int i = source.indexOf(toReplace);
     if (i < 0)
     {
       return source;
     }

     // Each pass appends the text before the match plus the replacement, then cuts the consumed
     // prefix and the match off source, so replaced text is never searched again. Example:
     // replace("a-b-c", "-", "+") appends "a+" and leaves "b-c", then appends "b+" and leaves "c",
     // giving "a+b+c".
     while (i >= 0)
     {
       result.append(source.substring(0, i) + toReplaceWith);
       source = source.substring(i + (toReplace.length()));
       i = source.indexOf(toReplace);
     }
     result.append(source);

     return result.toString();
  }
  
  /**
   * Works like replace, but matches on upper-cased copies while the output is taken from the
   * original source, so text outside the matches keeps its case. Example: ("Foo foo", "FOO", "x")
   * gives "x x".
   */
  public static String replaceIgnoringCase(
    String source,
    String toReplace,
    String toReplaceWith)
  {
    if (source == null)
    {
      return null;
    }

    if (toReplace == null || toReplace.length() == 0)
    {
      return source;
    }

     StringBuffer result = new StringBuffer();
     // The upper-cased copies are used only for searching, and every cut uses the same index on
     // both strings so they stay aligned.
     String sourceUpper = source.toUpperCase();
     String toReplaceUpper = toReplace.toUpperCase();

     int i = sourceUpper.indexOf(toReplaceUpper);
     if (i < 0)
     {
       return source;
     }

     while (i >= 0)
     {
       result.append(source.substring(0, i) + toReplaceWith);
       source = source.substring(i + (toReplace.length()));

       // This is ok to do because source and sourceUpper have the same length
       sourceUpper = sourceUpper.substring(i + (toReplace.length()));
       i = sourceUpper.indexOf(toReplaceUpper);
     }
     result.append(source);

     return result.toString();
  }
  
  /**
   * Replaces case-insensitive matches only when isSubstringAWord finds them bounded by spaces or
   * the string ends. Other matches are copied through unchanged, in their original case.
   */
  public static String replaceWordsIgnoringCase(
    String source,
    String toReplace,
    String toReplaceWith)
  {
    if (source == null)
    {
      return null;
    }

    if (toReplace == null || toReplace.length() == 0)
    {
      return source;
    }

     StringBuffer result = new StringBuffer();
     // source is shortened on every pass, so the full original is kept for the boundary test,
     // which needs the characters around the match.
     String originalSource = source;
     // Count of originalSource characters already consumed, so offset + i is the absolute index of
     // the current match.
     int offset = 0;
     String sourceUpper = source.toUpperCase();
     String toReplaceUpper = toReplace.toUpperCase();

     int i = sourceUpper.indexOf(toReplaceUpper);
     if (i < 0)
     {
       return source;
     }

     while (i >= 0)
     {
       // The end index passed is inclusive. Example: "cat catalog" with "cat": the first match
       // spans 0..2 and is followed by a space, so it is replaced. offset becomes 3 and the next
       // match is at i=1, absolute 4..6, followed by 'a', so it is copied as is.
       boolean isSubstringAWord = isSubstringAWord(originalSource, offset + i, offset + i + toReplace.length() - 1);
       // offset has to advance by exactly what the substring below removes, or later absolute
       // positions drift.
       offset += i + toReplace.length();
       if (!isSubstringAWord)
       {
         // A match that is not a word is copied verbatim, together with the text before it.
         result.append(source.substring(0, i + toReplace.length()));
       } 
       else 
       {
         result.append(source.substring(0, i) + toReplaceWith);     
       }

       source = source.substring(i + (toReplace.length()));

       // This is ok to do because source and sourceUpper have the same length
       sourceUpper = sourceUpper.substring(i + (toReplace.length()));
       i = sourceUpper.indexOf(toReplaceUpper);
     }
     result.append(source);

     return result.toString();
  }
  
  /**
   * Applies replace once per array entry in order, so later entries are matched against text that
   * earlier entries already changed. A null array throws NullPointerException.
   */
  public static String replaceFromArray(String source, String strArray[], String sReplacement)
  {
    for (int i = 0; i < strArray.length; i++)
    {
      String word = strArray[i];
      source = replace(source, word, sReplacement);
    }
    return source;
  }

  /**
   * Same loop as replaceFromArray, using the case-insensitive whole-word replacement for each
   * entry.
   */
  public static String replaceWordsFromArrayIgnoringCase(String source, String strArray[], String sReplacement)
  {
    for (int i = 0; i < strArray.length; i++)
    {
      String word = strArray[i];
      source = replaceWordsIgnoringCase(source, word, sReplacement);
    }
    return source;
  }

  /**
   * Replaces only one span. It runs from the first replaceStart through the first replaceEnd found
   * at or after that start, with both markers included. Example: ("a[x]b[y]", "[", "]", "-") gives
   * "a-b[y]". If either marker is missing the text is returned unchanged.
   */
  public static String replaceFrom(
    String source,
    String replaceStart, 
    String replaceEnd, 
    String replaceWith)
  {
    StringBuffer newSource = new StringBuffer(source);
    int startStringPos = source.indexOf(replaceStart);
    // The end search starts at the start marker's own position, not after it.
    int endStringPos =
      startStringPos == -1
        ? -1
        : source.indexOf(replaceEnd, startStringPos);
    if (startStringPos != -1 && endStringPos != -1)
    {
      newSource.replace(
        startStringPos,
        endStringPos + (replaceEnd.length()),
        replaceWith);
    }
    return newSource.toString();
  }

  /**
   * Both indices are inclusive. Only a space character or a string edge counts as a boundary, so
   * tabs and punctuation do not. Example: in "a cat." the span 2..4 is followed by '.', so the
   * result is false.
   */
  public static boolean isSubstringAWord(String source, int subStringStart, int subStringEnd)
  {
    boolean startsOnWordBoundary = 
      subStringStart == 0 || source.charAt(subStringStart-1) == ' ';
    boolean endsOnWordBoundary;
    // An end past the last index counts as a boundary, so charAt is never called out of range.
    if (subStringEnd + 1 > source.length())
    {
      endsOnWordBoundary = true;
    }
    else
    {
      endsOnWordBoundary = subStringEnd == source.length()-1 
                         || source.charAt(subStringEnd+1) == ' ';
    }
    return startsOnWordBoundary && endsOnWordBoundary;
  }

  /**
   * Collapses runs of spaces.
   */
  public static String compressDuplicateCharacters(String string)
  {
    return compressDuplicateCharacters(string, ' ');
  }

  /**
   * Collapses each run of characterToCompress to a single occurrence and leaves other characters
   * alone. Example: "a  b   c" becomes "a b c". Any other character resets the flag, so separate
   * runs each keep one character.
   */
  public static String compressDuplicateCharacters(String string, char characterToCompress)
  {
    StringBuffer compressedString = new StringBuffer();
    boolean foundCharacterToCompress = false;
    for (int i=0; i<string.length(); i++)
    {
      char character = string.charAt(i);
      if (character == characterToCompress)
      {
        if (!foundCharacterToCompress)
        {
          compressedString.append(character);
          foundCharacterToCompress = true;
        }
      }
      else
      {
        foundCharacterToCompress = false;
        compressedString.append(character);
      }
   }
   return compressedString.toString();
  }

  /**
   * Takes the text before the first '\n', or before the first '\r' if there is no '\n', and trims
   * it. Example: "  abc \r\ndef" cuts at the '\n' and trims "  abc \r" to "abc". A null text
   * returns null.
   */
  public static String extractFirstLine(String text)
  {
    if (text != null)
    {
      int eol = text.indexOf('\n');
      if (eol < 0)
        eol = text.indexOf('\r');
      if (eol < 0)
        return text.trim();
      return text.substring(0, eol).trim();
    }
    else
    {
      return text;
    }
  }

  /**
   * Uses comma plus space as the delimiter.
   */
  public static String addToStringList(String listToAddTo, String itemToAdd)
  {
    return addToStringList(listToAddTo, itemToAdd, ", ");
  }

  public static String addToStringList(String list, String itemToAdd, char delimitor)
  {
    return addToStringList(list, itemToAdd, String.valueOf(delimitor));
  }

  /**
   * The delimiter is added only when list is non-empty. Example: ("", "a", ",") gives "a", then
   * ("a", "b", ",") gives "a,b". A null list throws NullPointerException.
   */
  public static String addToStringList(String list, String itemToAdd, String delimitor)
  {
    return list+(list.length()==0?"":delimitor)+itemToAdd;
  }

  /**
   * Parsing is left entirely to the StringUtil class in com.quanotro.common.util.
   */
  public static Properties propertiesFromString(String propertyList)
  {
     return com.quanotro.common.util.StringUtil.propertiesFromString(propertyList);
  }

  /**
   * Writes each entry as key=value; in the Hashtable's key order, which is not sorted. Every '='
   * in a value is doubled, while keys and ';' are written as is. Example: {a="x=y"} gives
   * "a=x==y;". Only keys held in the table itself are listed, not defaults, and a null Properties
   * gives "".
   */
  public static String propertiesToString(Properties properties)
  {
    if (properties == null)
    {
      return "";
    }
    StringBuffer propertiesString = new StringBuffer();
    Enumeration propertiesEnumeration = properties.keys();
    while (propertiesEnumeration.hasMoreElements())
    {
      String propertyKey =
        (String)propertiesEnumeration.nextElement();  
      propertiesString.append(propertyKey);
      propertiesString.append("=");
      propertiesString.append(
        replace(properties.getProperty(propertyKey), "=", "=="));
      propertiesString.append(";");
    }    
    return propertiesString.toString();    
  }

  /**
   * Upper-cases the first character. Each later character is lower-cased if the one before it is a
   * letter or digit, otherwise upper-cased. Example: "hello-WORLD 2nd" becomes "Hello-World 2nd".
   */
  public static String toTitleCase(String stringToConvert)
  {
    if (stringToConvert == null || stringToConvert.length() == 0)
    {
      return stringToConvert;
    }
    StringBuffer titleCaseString = new StringBuffer();
    titleCaseString.append(stringToConvert.substring(0, 1).toUpperCase());
    for (int i=1; i < stringToConvert.length(); i++)
    {
      char charBeforeCharToConvert = stringToConvert.charAt(i-1);
      if (Character.isDigit(charBeforeCharToConvert) || 
          Character.isLetter(charBeforeCharToConvert))
      {
        titleCaseString.append(stringToConvert.substring(i, i+1).toLowerCase());
      }
      //Words surrounded by non-alpha or non-numeric characters
      else
      {
        titleCaseString.append(stringToConvert.substring(i, i+1).toUpperCase());
      }
    }
    return titleCaseString.toString();
  }

  /**
   * Returns the text between the first leftString and the first rightString after it, or null if
   * either is missing. Example: ("a<b>c</b>", "<b>", "</b>") gives "c".
   */
  public static String extract(String sourceString, String leftString, String rightString)
  {
    String[] leftRightOfLeftString = split(sourceString, leftString);
    if (leftRightOfLeftString == null)
    {
      return null;
    }
    String remainderOfSource = leftRightOfLeftString[1];
    String[] leftRightOfRightString = split(remainderOfSource, rightString);
    if (leftRightOfRightString == null)
    {
      return null;
    }
    return leftRightOfRightString[0];
  }

  /**
   * Uses the same marker on both sides. Example: ("x'y'z", "'") gives "y".
   */
  public static String extract(String sourceString, String surroundingString)
  {
    return extract(sourceString, surroundingString, surroundingString);
  }

  /**
   * Keeps the characters of sourceString that appear in characters, preserving order and
   * duplicates. Example: ("a1b22", "0123456789") gives "122".
   */
  public static String extractCharacters(String sourceString, String characters)
  {
    StringBuffer extractedCharacters = new StringBuffer();
    for (int i=0; i < sourceString.length(); i++)
    {
      char currentChar = sourceString.charAt(i);
      if (characters.indexOf(currentChar) != -1)
      {
        extractedCharacters.append(currentChar);
      }
    }
    return extractedCharacters.toString();
  }

  public static String pad(String stringToPad, int minLength)
  {
    return pad(stringToPad, minLength, ' ');
  }

  /**
   * Appends padWith until minLength is reached and never truncates. Example: ("ab", 4, '.') gives
   * "ab..".
   */
  public static String pad(String stringToPad, int minLength, char padWith)
  {
    int stringLength = stringToPad.length();
    if (stringLength >= minLength)
    {
      return stringToPad;
    }

    int numOfSpacesToAdd = minLength-stringLength;
    StringBuffer stringToPadCopy = new StringBuffer(stringToPad);
    for (int i=0; i < numOfSpacesToAdd; i++)
    {
      stringToPadCopy.append(padWith);
    }

    return stringToPadCopy.toString();
  }

  /**
   * Prepends padWith instead. Example: ("7", 3, '0') gives "007".
   */
  public static String frontPad(String stringToPad, int minLength, char padWith)
  {
    int stringLength = stringToPad.length();
    if (stringLength >= minLength)
    {
      return stringToPad;
    }

    int numOfSpacesToAdd = minLength-stringLength;
    StringBuffer stringToPadCopy = new StringBuffer(stringToPad);
    for (int i=0; i < numOfSpacesToAdd; i++)
    {
      stringToPadCopy.insert(0, padWith);
    }

    return stringToPadCopy.toString();
  }

  /**
   * Adds the same number of spaces on both sides. A zero or negative count adds nothing.
   */
  public static String frontBackPad(String stringToPad, int numOfPaddingSpaces)
  {
    return spaces(numOfPaddingSpaces)
         + stringToPad
         + spaces(numOfPaddingSpaces);    
  }

  public static String spaces(int numOfSpaces)
  {
    return buildRepeatedCharString(' ',numOfSpaces);
  }

  /**
   * Built by padding an empty string, so a count of zero or less yields "".
   */
  public static String buildRepeatedCharString(char charToRepeat, int numOfRepeats)
  {
    return pad("", numOfRepeats, charToRepeat);
  }

  public static String extractXml(String xmlString, String tagName, int includeTags)
  {
    // The tags are matched literally, so a start tag with attributes or inner spaces is not found.
    // Nested elements of the same name end at the first closing tag.
    String startTagName = "<"+tagName+">";
    String endTagName = "</"+tagName+">";
    String outputXml = extract(xmlString, startTagName, endTagName);
    if (outputXml != null && includeTags == StringUtil.RETURN_TAGS)
    {
      outputXml = startTagName + outputXml + endTagName;
    }
    return outputXml;
  }

  public static Object parse(String data)
  {
    // Trims, then tries the number checks in the order Integer, Long, Float, Double, and the first
    // one that accepts wins. If none accepts, the trimmed string itself is returned. A null
    // argument throws NullPointerException.
    data = data.trim();
    if (NumUtil.isInteger(data))
    {
      return new Integer(data);
    }
    if (NumUtil.isLong(data))
    {
      return new Long(data);
    }
    if (NumUtil.isFloat(data))
    {
      return com.quanotro.common.util.NumUtil.parseFloat(data);
    }
    if (NumUtil.isDouble(data))
    {
      return com.quanotro.common.util.NumUtil.parseDouble(data);
    }
    return data;
  }

  /**
   * Splits around the first occurrence only and drops the marker, returning null if it is absent.
   * Example: ("k=v=w", "=") gives ["k", "v=w"].
   */
  public static String[] split(String stringToSplit, String splitBy)
  {
    int splitByPos = stringToSplit.indexOf(splitBy);
    if (splitByPos == -1)
    {
      return null;
    }
    String[] leftRightStrings = new String[2];
    leftRightStrings[0] = stringToSplit.substring(0, splitByPos);
    leftRightStrings[1] = stringToSplit.substring(splitByPos+splitBy.length());
    return leftRightStrings;
  }

  /**
   * Tries the markers in array order, not by position in the text. Example: ("a;b,c", {",", ";"})
   * splits on "," and gives ["a;b", "c"].
   */
  public static String[] split(String stringToSplit, String[] splitByArray)
  {
    for (int i = 0; i<splitByArray.length; i++)
    {
      String splitBy = splitByArray[i];
      String[] results = split(stringToSplit, splitBy);
      if (results != null) return results; 
    }
    return null;
  }

  /**
   * Like split, but uses the first case-sensitive whole-word occurrence found by findWord.
   */
  public static String[] splitByWord(String stringToSplit, String wordToSplitBy)
  {
    int splitByPos = findWord(stringToSplit, wordToSplitBy);
    if (splitByPos != -1)
    {
      String[] leftRightStrings = new String[2];
      leftRightStrings[0] = stringToSplit.substring(0, splitByPos);
      leftRightStrings[1] = stringToSplit.substring(splitByPos+wordToSplitBy.length());
      return leftRightStrings;
    }
    else
    {
      return null;
    }
  }

  /**
   * Returns the split for the first array entry that occurs as a whole word.
   */
  public static String[] splitByWord(String stringToSplit, String[] splitByArray)
  {
    for (int i = 0; i<splitByArray.length; i++)
    {
      String splitBy = splitByArray[i];
      String[] results = splitByWord(stringToSplit, splitBy);
      if (results != null) return results; 
    }
    return null;
  }

  /**
   * Splits on every occurrence and drops empty pieces. Example: (",a,,b,", ",") gives ["a", "b"].
   * With no marker present, the whole input comes back as a one-element array.
   */
  public static String[] multiSplit(String stringToSplit, String splitBy)
  {
    if (stringToSplit.indexOf(splitBy) == -1)
    {
      return new String[]{stringToSplit};
    }
    
    // Every stored piece is a non-empty run of the input, so there can never be more pieces than
    // characters.
    String[] allSplitStrings = new String[stringToSplit.length()];
    boolean didSplit = false;
    int allSplitStringsIndex = 0;

    while (true)
    {
      int splitByPos = stringToSplit.indexOf(splitBy);
      if (splitByPos != -1)
      {
        String splitOutString = stringToSplit.substring(0, splitByPos);
        if (splitOutString.length() > 0)
        {
          allSplitStrings[allSplitStringsIndex++] = splitOutString;
        }
        stringToSplit = stringToSplit.substring(splitByPos+splitBy.length());
        didSplit = true;
      }
      else
      {
        if (!didSplit)
        {
          return null; 
        }
        if (stringToSplit.length() > 0)
        {
          allSplitStrings[allSplitStringsIndex++] = stringToSplit;
        }
        // Copies the pieces into an array of exactly the filled size.
        String[] allSplitStringsResult = new String[allSplitStringsIndex];
        System.arraycopy(allSplitStrings,0,allSplitStringsResult,0,allSplitStringsIndex);
        return allSplitStringsResult;
      }
    }
  }

  public static int charCount(String string, char charToCount)
  {
    int charCount = 0;
    for (int i=0; i<string.length(); i++)
    {
      if ((string.charAt(i)) == charToCount)
      {
        charCount++;
      }
    }
    return charCount;
  }

  /**
   * Counts distinct characters, case-sensitive, with a linear search per character. Example:
   * "aAbba" gives 3.
   */
  public static int uniqueCharacterCount(String string)
  {
    StringBuffer uniqueCharacters = new StringBuffer();
    for (int i=0; i<string.length(); i++)
    {
      if (uniqueCharacters.indexOf(String.valueOf(string.charAt(i))) == -1)
      {
        uniqueCharacters.append(string.charAt(i));
      }
    }
    return uniqueCharacters.length();
  }

  /**
   * True when any character of string occurs in stringOfChars. An empty string gives false.
   */
  public static boolean hasChars(String string, String stringOfChars)
  {
    for (int i=0; i<string.length(); i++)
    {
      if (stringOfChars.indexOf(string.charAt(i)) != -1)
      {
        return true;
      }
    }
    return false;
  }

  //return whether the input string has any digit 
  //@parameter: string -- input string
  //@return: true if input string has digits; 
  //         false if otherwise
  public static boolean hasDigits(String string)
  {
    return hasChars(string, "0123456789");
  }

  // stringToArray
  //
  // Take a string and return an array after parsing the string
  // based on the delimiter specified in the delimiter array.
  //
  // Example:
  //   String foo = "ABC[1][2][3],DEF[4,5],GHI[6],JKL[7][8,345;6],MNO";
  //   char delimiters[] = {',', '[', ';', '[', ':'};
  //   Object objectArray = StringUtil.stringToArray(foo, delimiters);
  public static Object stringToArray(String source, char[] elementDelimiter)
  {
    // A null source returns null before any delimiter is read. An empty delimiter array throws
    // ArrayIndexOutOfBoundsException at index 0.
    if (source == null)
    {
      return null;
    }
    // The first dimension is one more than the count of the first delimiter. Each later dimension
    // adds the previous dimension to its own delimiter count and divides by the product of all
    // earlier dimensions, using integer division.
    int[] dimensionLengths = new int[elementDelimiter.length];
    dimensionLengths[0] = charCount(source, elementDelimiter[0]) + 1;
    for (int i = 1; i < dimensionLengths.length; i++)
    {
      dimensionLengths[i] = charCount(source, elementDelimiter[i]);
      dimensionLengths[i] += dimensionLengths[i - 1];
      int previousDimensionLengthsProduct = 1;
      for (int n = i - 1; n >= 0; n--)
      {
        previousDimensionLengthsProduct *= dimensionLengths[n];
      }
      // Example: "a:b,c:d" with {',', ':'} gives dimension 0 = 2, then dimension 1 = (2 + 2) / 2 =
      // 2, creating String[2][2].
      dimensionLengths[i] /= previousDimensionLengthsProduct;
    }

    // Initialize array
    Object newArray = Array.newInstance(String.class, dimensionLengths);

    // Iterate and set array
    int arrayIndex = 0;
    // StringTokenizer merges consecutive delimiters and skips leading and trailing ones, so empty
    // elements are never stored and unused slots stay null.
    StringTokenizer sourceTokenizer =
      new StringTokenizer(source, String.valueOf(elementDelimiter[0]));
    while (sourceTokenizer.hasMoreTokens())
    {
      String element = sourceTokenizer.nextToken();
      if (elementDelimiter.length == 1)
      {
        Array.set(newArray, arrayIndex++, element);
      }
      else
      {
        // Recurses with the first delimiter removed. Each result replaces the preallocated
        // sub-array, so nested lengths come from the element itself. In the example, "a:b" becomes
        // {"a", "b"}.
        char[] remainingElementDelimiter =
          new char[elementDelimiter.length - 1];
        for (int i = 0; i < remainingElementDelimiter.length; i++)
        {
          remainingElementDelimiter[i] = elementDelimiter[i + 1];
        }
        Array.set(
          newArray,
          arrayIndex++,
          stringToArray(element, remainingElementDelimiter));
      }
    }

    return newArray;
  }

  /**
   * Example: ({1, 2, 3}, ',') gives "1,2,3", and an empty array gives "".
   */
  public static String arrayToStringList(int[] array, char delimitor)
  {
    String string = "";
    for (int i = 0; i < array.length; ++i)
    {
      int value = array[i];
      string = StringUtil.addToStringList(string, "" + value, delimitor);
    }
    return string;
  }

  public static String collectionToStringList(Collection col)
  {
    return collectionToStringList(col, ", ");
  }

  /**
   * Uses each element's string form, and a null element appears as "null". The delimiter goes only
   * between elements.
   */
  public static String collectionToStringList(Collection col, String delimitor)
  {
    StringBuffer buffer = new StringBuffer();
    boolean first = true;
    for (Iterator i = col.iterator(); i.hasNext() ; )
    {
      if (!first)
      {
        buffer.append(delimitor);
      }
      buffer.append(i.next());
      first = false;
    }
    return buffer.toString();
  }

  /**
   * Calls equals on each element, so a null entry throws NullPointerException. A null string
   * matches no non-null entry.
   */
  public static boolean isStringInList(String[] listOfStrings, String string)
  {
    for (int i=0; i<listOfStrings.length; i++)
    {
      if (listOfStrings[i].equals(string))
      {
        return true;
      }
    }
    return false;
  }
  
  /**
   *  getStringWithDefault
   *
   *  Returns the "mainValue" String, but if it's null, return a "default" String.
   *
   *  @param mainValue  The main String.
   *  @param defaultValue  The default String.
   *  @return The main String, or the default String if the main String is null.
   */
   public static String getStringWithDefault(String mainValue, String defaultValue)
   {
     // The default is checked only when mainValue is null. A non-null mainValue is returned even
     // if defaultValue is null.
     if (mainValue==null)
     {
       if (defaultValue==null)
       {
         throw new UnsupportedOperationException("Cannot default to null");
       }
       
       return defaultValue;
     }
     
     else
     {
       return mainValue;
     }
   }

  /**
   * Inserts the separator before each uppercase character whose predecessor is not uppercase, so
   * runs of capitals stay together and case is kept. Example: "myHTTPServer" becomes
   * "my_HTTPServer".
   */
  public static String convertToCharSeparated(String stringToConvert, char separatingChar)
  {
    StringBuffer convertedString = new StringBuffer();
    int lengthOfStringToConvert = stringToConvert.length();
    for (int i=0; i < lengthOfStringToConvert; i++)
    {
      if ((i > 0) &&
          (Character.isUpperCase(stringToConvert.charAt(i))) &&
          (!Character.isUpperCase(stringToConvert.charAt(i-1))))
      {
        convertedString.append(separatingChar);
      }
      convertedString.append(stringToConvert.charAt(i));
    }
    return convertedString.toString();
  }
  
  public static String convertToUnderscoreSeparated(String stringToConvert)
  {
    return convertToCharSeparated(stringToConvert, '_');
  }

  /**
   * Drops every separator, upper-cases the first character and the first character after each
   * separator, and lower-cases the rest. Example: "MY_FIELD_name" becomes "MyFieldName".
   */
  public static String convertFromCharSeparated(String stringToConvert, char separatingChar)
  {
    StringBuffer convertedString = new StringBuffer();
    boolean uppercaseNextChar = true;
    for (int i = 0; i < stringToConvert.length(); i++)
    {
      if (stringToConvert.charAt(i) == separatingChar)
      {
        uppercaseNextChar = true;    
      }
      else
      {
        char charToAdd = stringToConvert.charAt(i);
        if (uppercaseNextChar)
        {
          charToAdd = Character.toUpperCase(charToAdd);
          uppercaseNextChar = false;
        }
        else
        {
          charToAdd = Character.toLowerCase(charToAdd);        
        }
        convertedString.append(charToAdd);
      }
    }
    return convertedString.toString();
  }
  
  public static String convertFromUnderscoreSeparated(String stringToConvert)
  {
    return convertFromCharSeparated(stringToConvert, '_');  
  }
  
  /**
   * Walks the format: each '?' takes the next source character, a backslash outputs the following
   * format character literally, and any other character is copied. Example: ("5551234",
   * "???-????") gives "555-1234". Once the source runs out, further '?' output nothing, and any
   * source characters beyond the '?' count are dropped. A null or empty source is returned without
   * applying the format.
   */
  public static String formatString(String stringToFormat, String format)
  {
    if (stringToFormat == null || stringToFormat.length() == 0)
    {
      return stringToFormat;
    }
  
    StringBuffer formattedString = new StringBuffer();
    int stringToFormatPos = 0;
    for (int i=0; i < format.length(); i++)
    {
      switch (format.charAt(i))
      {
        case '\\':
          i++;
          formattedString.append(format.charAt(i));
          break;
        case '?':
          if (stringToFormatPos < stringToFormat.length())
          {
            formattedString.append(stringToFormat.charAt(stringToFormatPos++));
          }
          break;
        default:
          formattedString.append(format.charAt(i));
      }
    }
    return formattedString.toString();
  }

  /**
   * Removes one trailing occurrence only. Example: ("a..", ".") gives "a.".
   */
  public static String rightTrim(String string, String stringToRemove)
  {
    if (string.endsWith(stringToRemove))
    {
      return string.substring(0, string.length()-stringToRemove.length());
    }
    return string;
  }
  
  /**
   * Removes one leading occurrence only.
   */
  public static String leftTrim(String string, String stringToRemove)
  {
    if (string.startsWith(stringToRemove))
    {
      return string.substring(stringToRemove.length(), string.length());
    }
    return string;
  }
  
  /**
   * Removes one occurrence at each end, the front one first.
   */
  public static String trim(String string, String stringToRemove)
  {
    return rightTrim(leftTrim(string, stringToRemove), stringToRemove);
  }

  /**
   * Repeats full passes until no suffix matches, so mixed repeated suffixes are all removed.
   * Example: ("a;,;", {";", ","}) gives "a".
   */
  public static String rightTrim(String string, String[] stringsToTrim)
  {
    String trimmedString = string;
    boolean foundStringToTrim;
    do
    {
      foundStringToTrim = false;
      for (int i = 0; i < stringsToTrim.length; i++)
      {
        String stringToTrim = stringsToTrim[i];
        if (trimmedString.endsWith(stringToTrim))
        {
          trimmedString = rightTrim(trimmedString, stringToTrim);
          foundStringToTrim = true;
        }
      }
    } while (foundStringToTrim);
    return trimmedString;
  }

  public static boolean isPartiallyEqual(
    String stringAgainstToCompare, String stringToCompare)
  {
    // The minimum length is the prefix's own length, so this reduces to a startsWith test.
    return isPartiallyEqual(
      stringAgainstToCompare, stringToCompare, stringToCompare.length());
  }

  /**
   * True when stringToCompare is a prefix of stringAgainstToCompare and is at least
   * minimumEqualityLength long. Example: ("description", "desc", 3) is true, while ("description",
   * "de", 3) is false.
   */
  public static boolean isPartiallyEqual(
    String stringAgainstToCompare, 
    String stringToCompare, 
    int minimumEqualityLength)
  {
    if (stringAgainstToCompare.length() < stringToCompare.length())
    {
      return false;
    } 
      
    if (stringToCompare.length() < minimumEqualityLength)
    {
      return false;
    }

    return stringAgainstToCompare.startsWith(stringToCompare);
  }

  public static String valueOfNumberWithoutDecimals(float number)
  {
    // Cuts String.valueOf output at the '.', so the value is truncated toward zero. Example: 3.9f
    // gives "3" and -2.5f gives "-2".
    String numberAsString = String.valueOf(number);
    if (numberAsString.indexOf(".") > -1)
    {
      numberAsString = numberAsString.substring(0, numberAsString.indexOf("."));
    }
    return numberAsString;
  }

  /**
   * Cuts the string into consecutive chunks of maxPartSize, with the last chunk shorter. Example:
   * ("abcdefg", 3) gives ["abc", "def", "g"], and an empty string gives an empty array.
   */
  public static String[] breakUp(String stringToBreakUp, int maxPartSize)
  {
    List stringParts = new ArrayList();
    while (true)
    {
      if (stringToBreakUp.length() <= 0)
      {
        break;
      }
      int partSize =
        (maxPartSize <= stringToBreakUp.length()
          ? maxPartSize
          : stringToBreakUp.length());
      String stringPart = stringToBreakUp.substring(0, partSize);
      int remainingLength = stringToBreakUp.length() - partSize;
      remainingLength =
        (remainingLength < 0 ? stringToBreakUp.length() : remainingLength);
      stringToBreakUp =
        stringToBreakUp.substring(partSize, partSize + remainingLength);
      stringParts.add(stringPart);
    }
    return (String[])stringParts.toArray(new String[0]);
  }

  public static String trimOrNull(String string)
  {
    if (string == null)
    {
      return null;
    }
    return string.trim();
  }

  /**
   * Keeps the first maximumLength characters. A string of exactly that length comes back with the
   * same content.
   */
  public static String trimLength(String stringToTrim, int maximumLength)
  {
    if (stringToTrim.length() < maximumLength)
    {
      return stringToTrim;
    }
    return stringToTrim.substring(0, maximumLength);
  }

  /**
   * Keeps the last maximumLength characters. Example: ("abcdef", 2) gives "ef".
   */
  public static String trimLengthFromRight(String stringToTrim, int maximumLength)
  {
    if (stringToTrim.length() < maximumLength)
    {
      return stringToTrim;
    }
    return stringToTrim.substring(stringToTrim.length() - maximumLength, stringToTrim.length());
  }

  /**
   * Captures the same text printStackTrace would print, including causes.
   */
  public static String getStackTraceAsString(Throwable throwable)
  {
    StringWriter stringWriter = new StringWriter();
    throwable.printStackTrace(new PrintWriter(stringWriter));
    return stringWriter.getBuffer().toString();
  }

  public static String percentageSubString(String source, int percentage)
  {
    // 100 returns the source itself, and 50 and 25 divide the length with integer division.
    if (percentage == 100)
    {
      return source;
    }
    else if (percentage == 50)
    {
      return source.substring(0, source.length()/2);
    }
    else if (percentage == 25)
    {
      return source.substring(0, source.length()/4);
    } 
    else
    {
      // Other percentages divide the length by 100.0 / percentage and truncate. Example: length 12
      // at 20 gives 12 / 5.0 = 2.4, so two characters. A percentage of 0 divides by Infinity and
      // yields "".
      return source.substring(0, (int)(source.length() / (100.0 / percentage)) );        
    }      
  }  
  
  /**
   * Returns the index of the first case-sensitive occurrence that isSubstringAWord accepts, or -1.
   * After a rejected hit the search resumes just past it. Example: ("scat cat", "cat") rejects
   * index 1 and returns 5.
   */
  public static int findWord (String source, String wordToFind) 
  {
    int searchPos = 0;
    int wordPos = 0;
    boolean foundWord = false;
    
    do {
      wordPos = source.indexOf(wordToFind, searchPos);
      if (wordPos != -1)        
      {
        if (isSubstringAWord(source, wordPos, 
                             wordPos + wordToFind.length()-1))
        {
          foundWord = true;        
        }
        else
        {
          searchPos = wordPos + wordToFind.length();
        }
      }
      else 
      {
        return -1;        
      }      
    }
    while (!foundWord);
    return wordPos;
  }

  /**
   * Key used by the one-argument Blowfish methods and by the fallback in decryptWithHubPrivateKey.
   * Changing it leaves values stored under the old key undecryptable by those paths.
   */
  private static final String BLOWFISH_KEY = "BLOWFISH_KEY_PLACEHOLDER";

  /**
   * Builds a new Blowfish instance on every call, keyed with the class key.
   */
  public static String blowfishEncrypt(final String input)
  {
    Blowfish blowfish =
      new Blowfish(StringUtil.BLOWFISH_KEY);
    return blowfish.encrypt(input);
  }  

  /**
   * Same as the one-argument form, but keyed with the caller's key.
   */
  public static String blowfishEncrypt(final String input, final String key)
  {
    Blowfish blowfish = new Blowfish(key);
    return blowfish.encrypt(input);
  }
  
  public static String blowfishDecrypt(final String input)
  {
    Blowfish blowfish = new Blowfish(StringUtil.BLOWFISH_KEY);
    return blowfish.decrypt(input);
  }
  
  public static String blowfishDecrypt(final String input, final String key)
  {
    Blowfish blowfish = new Blowfish(key);
    return blowfish.decrypt(input);
  }
  
  /**
   * Encrypts the UTF-8 bytes with the "hub" public key held by the shared CertificateHelper
   * instance and returns them as Base64 text. For the listed crypto exceptions it logs the error
   * and returns "" instead of throwing.
   */
  public static String encryptWithHubPublicKey(String input)
  {
    CertificateHelper certHelper = CertificateHelper.getInstance();
    String encryptedValue = ""; //NON-NLS-1$
    PublicKey publicKey = certHelper.getPublicKey("hub"); //NON-NLS-1$

    try
    {
       encryptedValue = Base64.encodeBytes(certHelper.encrypt(input.getBytes(StandardCharsets.UTF_8), publicKey), 8);
    }
    catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e)
    {
      LOG.error("Unable to encrypt ", e); //NON-NLS-1$
    }
    return encryptedValue;
  }

  /**
   * Same as the one-argument form, but uses a CertificateHelper built from the given directory
   * instead of the shared instance.
   */
  public static String encryptWithHubPublicKey(String input, String cmxHome)
  {
    CertificateHelper certHelper = new CertificateHelper(cmxHome);
    String encryptedValue = ""; //NON-NLS-1$
    PublicKey publicKey = certHelper.getPublicKey("hub"); //NON-NLS-1$

    try
    {
       encryptedValue = Base64.encodeBytes(certHelper.encrypt(input.getBytes(StandardCharsets.UTF_8), publicKey), 8);
    }
    catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e)
    {
      LOG.error("Unable to encrypt ", e); //NON-NLS-1$
    }
    return encryptedValue;
  }

  /**
   * Reads the "cleanse" public key through a helper built on every call from the cmx.home
   * application property and the cmxcleanse.properties file. Crypto failures are logged and give
   * "".
   */
  public static String encryptWithCleansePublicKey(String input)
  {
    String user = "cleanse"; //NON-NLS-1$
    String path = AppProperties.getInstance().getProperty("cmx.home"); //NON-NLS-1$
    CertificateHelper certHelper = new CertificateHelper(path, "cmxcleanse.properties"); //NON-NLS-1$
    PublicKey publicKey = certHelper.getPublicKey(user);

    String encryptedValue = ""; //NON-NLS-1$
    try
    {
       encryptedValue = Base64.encodeBytes(certHelper.encrypt(input.getBytes(StandardCharsets.UTF_8), publicKey), 8);
    }
    catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e)
    {
      LOG.error("Unable to encrypt ", e); //NON-NLS-1$
    }
    return encryptedValue;
  }


  /**
   * Uses a null default, so if both decryption attempts fail a SipRuntimeException is thrown.
   */
  public static String decryptWithHubPrivateKey(String input)
  {
    return decryptWithHubPrivateKey(input, null);
  }
  
  public static String decryptWithHubPrivateKey(String input, String defaultValue) {
    CertificateHelper certHelper = CertificateHelper.getInstance();
    String decryptedValue = null;
    PrivateKey pk = certHelper.getPrivateKey("hub"); //NON-NLS-1$
    try
    {
      // Decodes the Base64 text first, then decrypts with the "hub" private key and reads the
      // bytes as UTF-8.
      decryptedValue = new String(certHelper.decrypt(Base64.decode(input), pk), StandardCharsets.UTF_8);
    }
    catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e)
    {
      try{
        LOG.warn("Attempt to fall back to blowfish"); //NON-NLS-1$
        // Falls back to Blowfish with the class key. Its result is returned directly, even if
        // blank, which skips the default substitution below.
        decryptedValue = blowfishDecrypt(input);
        LOG.debug("Blowifish decrypted password is " + (StringUtils.isBlank(decryptedValue)?" blank!":"not blank."));
        return decryptedValue;
      }catch (Throwable t){
        LOG.warn(t.getLocalizedMessage(), t);
        // Reached only when Blowfish also throws. A non-blank default is used, otherwise the
        // original crypto exception is logged and wrapped in SipRuntimeException.
        if (StringUtils.isNotBlank(defaultValue)){
          LOG.debug("Unable to decrypt and set to not blank default value "); //NON-NLS-1$
          decryptedValue = defaultValue;
        }
        else {
          LOG.error("Unable to decrypt ", e); //NON-NLS-1$
          throw new SipRuntimeException("SIP-09131", null, e.getLocalizedMessage(), e); //NON-NLS-1
        }
      }
    }
    // Applies to the certificate path and to the default path. A blank decrypted value is replaced
    // by a non-blank default.
    if (!isBlank(defaultValue) && isBlank(decryptedValue)) {
      LOG.debug("Unable to decrypt and set to not blank default value "); //NON-NLS-1$
      decryptedValue = defaultValue;
    }
    return decryptedValue;
  }

  /**
   * True for null, empty, or text made only of Character.isWhitespace characters.
   */
  public static boolean isBlank(String str) {
    int strLen;
    if (str == null || (strLen = str.length()) == 0) {
      return true;
    }
    for (int i = 0; i < strLen; i++) {
      if (!Character.isWhitespace(str.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Tries Blowfish with the class key first. Any Exception there falls through to
   * decryptWithHubPrivateKey without a default, which tries the certificate key, then Blowfish
   * again, and throws SipRuntimeException if both fail.
   */
  public static String decryptWithHubPrivateKeyOrBlowfish(String input)
  {
    String decryptedValue=""; //NON-NLS-1$
    try
    {
      decryptedValue = blowfishDecrypt(input);
    }
    catch (Exception e)
    {
      LOG.debug("Blowfish decryption failed, trying to decrypt with Hub private key"); //NON-NLS-1$
      decryptedValue = decryptWithHubPrivateKey(input);
    }
    return decryptedValue;
  }

  /**
   * Uses the "cleanse" private key from a helper built from cmx.home and cmxcleanse.properties.
   * The listed crypto failures are logged and give "".
   */
  public static String decryptWithCleansePrivateKey(String input)
  {
    String path = AppProperties.getInstance().getProperty("cmx.home"); //NON-NLS-1$
    CertificateHelper certHelper = new CertificateHelper(path, "cmxcleanse.properties"); //NON-NLS-1$
    String decryptedValue=""; //NON-NLS-1$
    PrivateKey pk = certHelper.getPrivateKey("cleanse"); //NON-NLS-1$
    try
    {
      decryptedValue = new String(certHelper.decrypt(Base64.decode(input), pk), StandardCharsets.UTF_8);
    }
    catch( InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e )
    {
      LOG.error("Unable to decrypt ", e); //NON-NLS-1$
    }
    return decryptedValue;
  }

  public static boolean isEmpty (String string)
  {
    if (string == null)
    {
      return true;
    }
    if (string.trim().length() == 0)
    {
      return true;
    }
    return false;
  }//end method isEmpty ()

  /**
   * Remove name space before colon
   */
  public static String removeNameSpace(String bindingToSrch)
  {
    if (bindingToSrch == null)
    {
      return null;
    }
    // With no colon, indexOf returns -1 and substring(0) keeps the whole string. Only the text up
    // to the first colon is removed, so "a:b:c" gives "b:c".
    int i = bindingToSrch.indexOf(":"); //NON-NLS-1$
    return bindingToSrch.substring(i+1);
  }

  /**
   * Remove brackets from String. Cascaded brackets are also covered.
   * e.g. "((((test))))" --> "test", "((test)) bracket" --> "((test)) bracket",
   * "(test))" --> "test)"
   */
  public static String removeBracketsCascaded(String str) {

    if (str == null) {
      return null;
    }
    String copy = str;
    // The length check keeps a lone "(" as is, while "()" reduces to "".
    while (copy.length() > 1 && copy.charAt(0) == '(' && copy.charAt(copy.length() - 1) == ')') {
      copy = copy.substring(1, copy.length() - 1);
    }
    return copy;
  }

}
