package com.torsanor.util;

import java.io.Serializable;

/**
 * The PhoneticString class contains the Metaphone Phonetic Algorithm and
 * that is used to encode string into phonetic values so that comparisons for
 * similar sounding strings can be done.<br>
 * <br>
 */
class PhoneticString implements Serializable {

  /** Holds the string to encode. */
  private String stringToEncode;

  /** Holds the encoded string. */
  private transient StringBuffer encodedString = null;

  /** Occurrence limit (that is the number of soundex characters, upto 4 typically). */
  private int encodeLimit = 4; // limits the string to 4 chars.

  /**
   * Creates a PhoneticString whose encode limit is the length of the given string.
   *
   */
  PhoneticString(String stringToEncode) {
	  // A limit of -1 makes the encode limit the full length of the given string.
	  this(stringToEncode, -1);
  }

  /**
   * A null string throws here only when encodeLimit is -1; with any other limit the failure waits
   * until encodedString() runs.
   */
  PhoneticString(String stringToEncode, int encodeLimit) {
  	this.stringToEncode = stringToEncode;

    // Only -1 has this meaning; other negative limits are stored as given and produce an empty
    // code, because the encode loop never runs.
    if (encodeLimit == -1) {
    	this.encodeLimit = stringToEncode.length();
    }
    else {
    	this.encodeLimit = encodeLimit;
    }
  }

	/**
	 * Function that tests whether a given character is a vowel or not.
	 *
	 * @param charToTest
	 *		The character to test.
	 * @return
	 * 		True if charToTest is any one of the uppercase A,E,I,O,or U.
   *     false if charToTest is not one of the above mentioned vowels.
	 *
	 */
  private static boolean isVowel(char charToTest) {
  	String vowels = "AEIOU";

    // Matching is case-sensitive, so only uppercase vowels count; Y is never treated as a vowel.
    return vowels.indexOf(charToTest) > -1;
  }

  /**
   * Returns the Metaphones (encoded)string.
   */
  public String toString() {
    // toString() calls encodedString(), which builds and caches the code on first use.
    return encodedString().toString();
  }

  /**
   * Indicates whether some other object is "equal to" this one.
   *
	 * @param obj
	 *		The object to compare this against.
	 * @return
   *    true - if this object is the same as the obj argument.
   *		This is done by comparing the Metaphones from the eoncoding process.
   *		Two objects are considered equal if phonetic representations of the objects are same.
   */
  public boolean equals(Object obj) {
  	if( obj instanceof PhoneticString ) {
  		// Equality compares only the phonetic codes, so "SMITH" and "SMYTH" are equal. hashCode is
  		// not overridden, so hash-based collections will not match equal codes.
  		return (encodedString().toString().equals(((PhoneticString)obj).encodedString().toString()) );
  	}

  	return false;
  }

  /**
   * Returns the encoded String size limit.
   */
  public int getEncodedStringLimit() {
    return encodeLimit;
  }

  /**
   * Sets the encoded String limit, i.e the number of letters that should be
   * used for returning the encoded string.
   *
   * @param encodedLimit
   *          The limit to set.
   */
  public void setEncodedStringLimit(int encodedLimit) {
    // Once the code has been cached, a new limit has no effect on it.
    this.encodeLimit = encodedLimit;
  }

  /**
   * Returns the the encoded string.
   */
  public String encodedString() {

    // The code is built once and cached; encodedString is transient, so it is rebuilt after
    // deserialization.
    if (encodedString == null) {
      encodedString = calculateMetaphone(stringToEncode, encodeLimit);
    }

    return encodedString.toString();
  }

  /**
   * Returns the metaphone code (or phonetic code) for the given string which is
   * used to compare similar sounding terms.
   *
   * @param stringToEncode
   *          The string to encode.
   * @param encodeLimit
   *          The maximum length of the code, or -1 for the length of the string.
   *
   * @return The metaphone code.
   */
  public static StringBuffer calculateMetaphone(String stringToEncode,
      int encodeLimit) {

    // Strings of zero or one character are returned as they are, without uppercasing or mapping,
    // so "a" stays "a".
    if (stringToEncode.length() <= 1)
      return new StringBuffer(stringToEncode);


    StringBuffer encodedStringWorker = new StringBuffer("");
		// All rules below test uppercase letters only; characters other than A to Z are skipped
		// without output.
		String stringToEncodeUpperCase = stringToEncode.toUpperCase();

    int lastidx   = 0;
    int offset    = 0;
    int length    = stringToEncodeUpperCase.length();
    int index     = 0;

    if(encodeLimit == -1) {
			encodeLimit = stringToEncode.length();
    }

		// offset counts emitted characters and bounds the loop by encodeLimit. The "SK" and "KS"
		// cases add two characters, so the code can be one character longer than the limit.
		lastidx     = length - 1;
    /*
		* Some cases also advance the counter inside the loop, to skip the
		* letters that a match has already consumed.
		*/
     for (; offset < encodeLimit && index <= lastidx; index++) {

      // Skip the doubled letters.
      if ((index > 0) && (stringToEncodeUpperCase.charAt(index) == stringToEncodeUpperCase.charAt(index - 1))) {
        // A letter equal to the one before it is skipped, so "LL" encodes like a single "L". This
        // is checked before any rule, so "CC" yields a single K.
        continue;
      }
      else if (stringToEncodeUpperCase.charAt(index) == 'A') {

        // "AE" gives E and consumes the E. Any other A produces output only as the first letter.
        if( (index < lastidx) && (stringToEncodeUpperCase.charAt(index+1) == 'E')) {
          encodedStringWorker.insert(offset, 'E');
          offset++;
          index++;
        }
        else if (index == 0) {
          encodedStringWorker.insert(offset, stringToEncodeUpperCase.charAt(index));
          offset++;
        }

      } // end 'A'
      else if (stringToEncodeUpperCase.charAt(index) == 'B') {

        // A B is dropped only at the end of the word after M, as in "DUMB". B is never the first
        // character here, because the string has at least two characters.
        if( ((index < lastidx) || (stringToEncodeUpperCase.charAt(index-1) != 'M')) ) {
          encodedStringWorker.insert(offset, stringToEncodeUpperCase.charAt(index));
          offset++;
        }

      } // end 'B'
      else if (stringToEncodeUpperCase.charAt(index) == 'C') {


        // In "SCI", "SCE" and "SCY" the C is silent and the following vowel is skipped.
        if ((index > 0) && stringToEncodeUpperCase.regionMatches(index - 1, "SCI", 0, 3)) {

          index++;
          continue;
        }
        else if ((index > 0) && stringToEncodeUpperCase.regionMatches(index - 1, "SCE", 0, 3)) {

          index++;
          continue;
        }
        else if ((index > 0) && stringToEncodeUpperCase.regionMatches(index - 1, "SCY", 0, 3)) {

          index++;
          continue;
        }
        else if (((index + 1) < lastidx) && stringToEncodeUpperCase.regionMatches(index + 1, "IA", 0, 2)) {

          encodedStringWorker.insert(offset, 'X');
          offset++;
          index++;
        }
        else if (index < lastidx) {

          // "CH" gives X; "CE", "CI" and "CY" give S. Each of these consumes the second letter.
          if (stringToEncodeUpperCase.charAt(index + 1) == 'H') {

            encodedStringWorker.insert(offset, 'X');
            offset++;
            index++;
            continue;
          }
          else if (stringToEncodeUpperCase.charAt(index + 1) == 'E') {

            encodedStringWorker.insert(offset, 'S');
            offset++;
            index++;
            continue;
          }
          else if (stringToEncodeUpperCase.charAt(index + 1) == 'I') {

            encodedStringWorker.insert(offset, 'S');
            offset++;
            index++;
            continue;
          }
          else if (stringToEncodeUpperCase.charAt(index + 1) == 'Y') {

            encodedStringWorker.insert(offset, 'S');
            offset++;
            index++;
            continue;
          }
					encodedStringWorker.insert(offset, 'K');
          offset++;
        }
        else
        {
          encodedStringWorker.insert(offset, 'K');
          offset++;
        }


      } // end 'C'
      else if (stringToEncodeUpperCase.charAt(index) == 'D') {

        // "DGE", "DGI" and "DGY" need two letters after D, so the bound is index + 1 < lastidx.
        // They give J and consume the G and the vowel.
        if ((index + 1) < lastidx) {

          if (stringToEncodeUpperCase.regionMatches(index + 1, "GE", 0, 2)) {

            encodedStringWorker.insert(offset, 'J');
            offset+= 1;
            index += 2;
            continue;
          }
          else if (stringToEncodeUpperCase.regionMatches(index + 1, "GI", 0, 2)) {

 						encodedStringWorker.insert(offset, 'J');
            offset+= 1;
            index += 2;
            continue;
          }
          else if (stringToEncodeUpperCase.regionMatches(index + 1, "GY", 0, 2)) {
            encodedStringWorker.insert(offset, 'J');
            offset+= 1;
            index += 2;
            continue;
          }
        }
        encodedStringWorker.insert(offset, 'T');
        offset++;

      } // end 'D'
      else if (stringToEncodeUpperCase.charAt(index) == 'E') {

        if (index == 0) {
          encodedStringWorker.insert(offset, stringToEncodeUpperCase.charAt(index));
          offset++;
        }

      } // end 'E'
      else if (stringToEncodeUpperCase.charAt(index) == 'F') {

        encodedStringWorker.insert(offset, stringToEncodeUpperCase.charAt(index));
        offset++;

      } // end 'F'
      else if (stringToEncodeUpperCase.charAt(index) == 'G') {

        if (index < lastidx) {

          // When "GH" is followed by a vowel it gives K; otherwise the G is silent. In both cases
          // only the H is consumed, and the checked bound makes charAt(index + 2) in range.
          if (stringToEncodeUpperCase.charAt(index + 1) == 'H' && (index + 1) < lastidx) {

            if (isVowel(stringToEncodeUpperCase.charAt(index + 2)) == true) {

              encodedStringWorker.insert(offset, 'K');
              index++;
              offset++;
            }
            else {
              index++;
            }

            continue;
          }
          else if (stringToEncodeUpperCase.charAt(index + 1) == 'N') {
            encodedStringWorker.insert(offset, 'N');
            offset++;
            index++;
            continue;
          }
          else if ((index > 0) && (stringToEncodeUpperCase.charAt(index - 1) == 'G')) {
            encodedStringWorker.insert(offset, 'K');
            offset++;
            continue;
          }
          else if (stringToEncodeUpperCase.charAt(index + 1) == 'I') {
            encodedStringWorker.insert(offset, 'J');
            offset++;
            continue;
          }
          else if (stringToEncodeUpperCase.charAt(index + 1) == 'E') {
            encodedStringWorker.insert(offset, 'J');
            offset++;
            continue;
          }
          else if (stringToEncodeUpperCase.charAt(index + 1) == 'Y') {
            encodedStringWorker.insert(offset, 'J');
            offset++;
            continue;
          }
          else if (!(stringToEncodeUpperCase.regionMatches(index - 1, "DGE", 0, 3)||
              stringToEncodeUpperCase.regionMatches(index-1,"DGI", 0, 3) ||
							stringToEncodeUpperCase.regionMatches(index-1,"DGY", 0, 3) )) {
						encodedStringWorker.insert(offset, 'K');
            offset++;
          }
		    }
        else {
          encodedStringWorker.insert(offset, 'K');
          offset++;
        }
			} // end 'G'
      else if (stringToEncodeUpperCase.charAt(index) == 'H') {

        if (index > 0) {

          // After a vowel, H sounds only if a vowel follows it; after a consonant it always
          // sounds.
          if (isVowel(stringToEncodeUpperCase.charAt(index - 1)) == true) {
            if ((index < lastidx) && (isVowel(stringToEncodeUpperCase.charAt(index + 1)) == true)) {
              encodedStringWorker.insert(offset, stringToEncodeUpperCase.charAt(index));
              offset++;
            }
          }
          else {
            encodedStringWorker.insert(offset, stringToEncodeUpperCase.charAt(index));
            offset++;
          }

        } // end (index > 0)
	      else {


					// H is at index 0 of a string with at least two characters, so index + 1 is in
					// range.
					if (isVowel(stringToEncodeUpperCase.charAt(index + 1)) == true) {
            encodedStringWorker.insert(offset, stringToEncodeUpperCase.charAt(index));
            offset++;
          }
        }

      } // end 'H'
			else if (stringToEncodeUpperCase.charAt(index) == 'I') {

        if (index == 0) {
          encodedStringWorker.insert(offset, stringToEncodeUpperCase.charAt(index));
          offset++;
        }

      } // end 'I'
			else if (stringToEncodeUpperCase.charAt(index) == 'J') {

        encodedStringWorker.insert(offset, stringToEncodeUpperCase.charAt(index));
        offset++;

      } // end 'J'
      else if (stringToEncodeUpperCase.charAt(index) == 'K') {

        // "KN" gives N. A K after C is silent; a "CK" pair is otherwise consumed as C followed by
        // K.
        if (index < lastidx && stringToEncodeUpperCase.charAt(index + 1) == 'N') {

					encodedStringWorker.insert(offset, 'N');
          offset++;
          index++;
        }
        else if (index == 0 || stringToEncodeUpperCase.charAt(index-1) != 'C') {

          encodedStringWorker.insert(offset, stringToEncodeUpperCase.charAt(index));
          offset++;
        }

      } // end 'K'
      else if (stringToEncodeUpperCase.charAt(index) == 'L') {

        encodedStringWorker.insert(offset, stringToEncodeUpperCase.charAt(index));
        offset++;

      } // end 'L'
      else if (stringToEncodeUpperCase.charAt(index) == 'M') {

        encodedStringWorker.insert(offset, stringToEncodeUpperCase.charAt(index));
        offset++;

      } // end 'M'
      else if (stringToEncodeUpperCase.charAt(index) == 'N') {

        encodedStringWorker.insert(offset, stringToEncodeUpperCase.charAt(index));
        offset++;

      } // end 'N'
      else if (stringToEncodeUpperCase.charAt(index) == 'O') {

        if (index == 0) {
          encodedStringWorker.insert(offset, stringToEncodeUpperCase.charAt(index));
          offset++;
        }

      } // end 'O'
      else if (stringToEncodeUpperCase.charAt(index) == 'P') {

        if (index < lastidx) {

					// "PH" gives F and "PN" gives N, each consuming the second letter.
					if (stringToEncodeUpperCase.charAt(index + 1) == 'H') {
            encodedStringWorker.insert(offset, 'F');
            offset++;
            index++;
            continue;
          }
          else if (stringToEncodeUpperCase.charAt(index + 1) == 'N') {
            encodedStringWorker.insert(offset, 'N');
            offset++;
            index++;
            continue;
          }
        }

        encodedStringWorker.insert(offset, stringToEncodeUpperCase.charAt(index));
        offset++;

      } // end 'P'
      else if (stringToEncodeUpperCase.charAt(index) == 'Q') {

        encodedStringWorker.insert(offset, 'K');
        offset++;

      } // end 'Q'
      else if (stringToEncodeUpperCase.charAt(index) == 'R') {

        encodedStringWorker.insert(offset, stringToEncodeUpperCase.charAt(index));
        offset++;

      } // end 'R'
      else if (stringToEncodeUpperCase.charAt(index) == 'S') {

        // "SCHE", "SCHI" and "SCHO" give SK and skip the C and H. append works like insert here
        // because offset always equals the buffer length.
        if (((index + 2) < lastidx) && stringToEncodeUpperCase.regionMatches(index, "SCHE", 0, 4)) {

          encodedStringWorker.append("SK");
          offset += 2;
          index += 2;
          // This writes a space and newline to standard output every time the SCHE rule matches.
          System.out.print(" \n");

          continue;
        }

        if (((index + 2) < lastidx) && stringToEncodeUpperCase.regionMatches(index, "SCHI", 0, 4)) {

          encodedStringWorker.append("SK");
          offset += 2;
          index += 2;
          continue;
        }

        if (((index + 2) < lastidx) && stringToEncodeUpperCase.regionMatches(index, "SCHO", 0, 4)) {

          encodedStringWorker.append("SK");
          offset += 2;
          index += 2;
          continue;
        }

        if ((index + 1) < lastidx) {

          // When "SCH" does not qualify for SK it gives X and consumes C and H. "SIA" and "SIO"
          // give X and consume only the I.
          if (stringToEncodeUpperCase.regionMatches(index, "SCH", 0, 3)) {

            encodedStringWorker.insert(offset, 'X');
 						offset++;
            index += 2;
            continue;
          }
          else if (stringToEncodeUpperCase.regionMatches(index + 1, "IA", 0, 2)) {
            encodedStringWorker.insert(offset, 'X');
            offset++;
            index++;
            continue;
          }
          else if (stringToEncodeUpperCase.regionMatches(index + 1, "IO", 0, 2)) {
            encodedStringWorker.insert(offset, 'X');
            offset++;
            index++;
            continue;
          }
        }

				if( (index < lastidx) && (stringToEncodeUpperCase.charAt(index+1) == 'H')) {
          encodedStringWorker.insert(offset, 'X');
          offset++;
          index++;
        }
        else {
					encodedStringWorker.insert(offset, stringToEncodeUpperCase.charAt(index));
          offset++;
        }

      } // end 'S'
      else if (stringToEncodeUpperCase.charAt(index) == 'T') {

        // "TIA" and "TIO" give X, except at the start of the word.
        if (index > 0 && ((index + 1) < lastidx)) {

          if (stringToEncodeUpperCase.regionMatches(index + 1, "IA", 0, 2)) {

						encodedStringWorker.insert(offset, 'X');
            offset++;
            index++;
            continue;
          }
					else if (stringToEncodeUpperCase.regionMatches(index + 1, "IO", 0, 2)) {

          	encodedStringWorker.insert(offset, 'X');
            offset++;
            index++;
            continue;
          }
				}

        // In "TCH" the T is silent; the C is then handled by the CH rule.
        if (((index + 1) < lastidx) && stringToEncodeUpperCase.regionMatches(index + 1, "CH", 0, 2)) {
          continue;
        }
        else if( (index < lastidx) && (stringToEncodeUpperCase.charAt(index+1) == 'H')) {
          // "TH" is encoded as the digit 0, not the letter O.
          encodedStringWorker.insert(offset, '0');
          offset++;
          index++;
        }
        else {
          encodedStringWorker.insert(offset, stringToEncodeUpperCase.charAt(index));
          offset++;
        }


      } // end 'T'
			else if (stringToEncodeUpperCase.charAt(index) == 'U') {

        if (index == 0) {
          encodedStringWorker.insert(offset, stringToEncodeUpperCase.charAt(index));
          offset++;
        }

      } // end 'U'
      else if (stringToEncodeUpperCase.charAt(index) == 'V') {

        encodedStringWorker.insert(offset, 'F');
        offset++;

      } // end 'V'
      else if (stringToEncodeUpperCase.charAt(index) == 'W') {

        // W is kept only before a vowel, or as "WH", which gives W and consumes the H; "WR" gives
        // R. A W at the end is silent.
        if (index < lastidx) {

          if (stringToEncodeUpperCase.charAt(index + 1) == 'R') {
          encodedStringWorker.insert(offset, 'R');
            offset++;
            index++;
          }
          else if (stringToEncodeUpperCase.charAt(index + 1) == 'H') {
            encodedStringWorker.insert(offset, stringToEncodeUpperCase.charAt(index));
            offset++;
            index++;
          }
          else if (isVowel(stringToEncodeUpperCase.charAt(index + 1)) == true) {
            encodedStringWorker.insert(offset, stringToEncodeUpperCase.charAt(index));
            offset++;
          }
        }

      } // end 'W'
      else if (stringToEncodeUpperCase.charAt(index) == 'X') {

        // An initial X gives S; elsewhere it gives KS, which is two characters.
        if (index == 0) {
          encodedStringWorker.insert(offset, 'S');
          offset++;
        }
 				else {
          encodedStringWorker.append("KS");
          offset += 2;
        }

      } // end 'X'
      else if (stringToEncodeUpperCase.charAt(index) == 'Y')
      {
        // Y is kept only before a vowel, so it never sounds at the end of a word.
        if( (index < lastidx) && (isVowel(stringToEncodeUpperCase.charAt(index+1)) == true)) {
          encodedStringWorker.insert(offset, stringToEncodeUpperCase.charAt(index));
          offset++;
        }
      } // end 'Y'
      else if (stringToEncodeUpperCase.charAt(index) == 'Z') {

        encodedStringWorker.insert(offset, 'S');
        offset++;

      } // end 'Z'
    }

    return encodedStringWorker;
  }


 
}
