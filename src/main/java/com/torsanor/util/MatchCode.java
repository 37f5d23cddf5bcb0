/*
 * Builds fuzzy match keys for personal names, street addresses and free text, so that differently
 * written forms of the same value can yield equal keys; a percentage argument controls how many
 * details go into each key. Input is normalized first: punctuation becomes spaces, and lookup
 * tables whose rows start with a canonical word map variant words to that word. Names are split
 * into first, middle and last parts, and addresses are classified token by token into street
 * number, street name, type, suite, directional, city and postal code. The chosen parts are
 * concatenated and, for names and purely alphabetic street names, run through
 * PhoneticString.calculateMetaphone. genMatchCode dispatches on a numeric type code, and
 * generateMatchCode accepts the same arguments as strings. The only shared state is the static
 * tables, which the shown code only reads.
 */
package com.torsanor.util;

public class MatchCode {

	/**
	 * Each of these characters is replaced by a space, so "MAIN-ST." splits into separate words
	 * instead of forming one token.
	 */
	private static String[] noise = {".", "!", "?", "#", "/", "\\", "-", ";"};
	/**
	 * Each row lists the canonical word first and its variants after it; both standardize and
	 * findStandardizedData report that first entry, so "ST" resolves to "STREET".
	 */
	private static String[][] streetTypesMap = {
		{"BOULEVARD", "BLVD"},
		{"PLACE", "PL"},
		{"COURT", "CT", "CRT"},
		{"TERRACE", "TERR"},
		{"CIRCLE", "CIR"},
		{"CRESENT", "CRES"},
		{"DRIVE", "DR"},
		{"AVENUE", "AVE"},
		{"LANE", "LN"},
		{"ROAD", "RD"},
		{"WAY"},
		{"STREET", "ST"}};
	private static String[][] commonStreetNames = {
		{"HIGHWAY", "HWY"}};
	private static String[][] directionalsMap = {
		{"WEST", "W"},
		{"EAST", "E"},
		{"NORTH", "N"},
		{"SOUTH", "S"}};
	private static String[][] suiteTypesMap = {
		{"FLOOR", "FLR"},
		{"SUITE", "STE"},
		{"APARTMENT", "APT"},
		{"UNIT"}
	};
	private static String[] extraneousAddressElements = {"POSTBOX", "BOX", "PO", "CC", "CO"};
	/**
	 * Removed as whole words, case ignored, before the name is split, so titles and suffixes never
	 * become a first or last name.
	 */
	private static String[] extraneousNameElements = {
		"MR",
		"MISTER",
		"DR",
		"DOCTOR",
		"MS",
		"MISSES",
		"MRS",
		"MISS",
		"JR",
		"JUNIOR",
		"SR",
		"SENIOR",
		"MD",
		"PHD",
		"IV",
		"4TH",
		"III",
		"3RD",
		"II",
		"2ND",
		"I",
		"FIRST",
		"1ST"};
	private static String[][] countryMap = {
		{"CANADA", "CAN"},
		{"USA", "US", "AMERICA", "UNITED STATES"}};
	private static String[][] regionMap = {
		{"ONTARIO", "ON", "ONT"},
		{"QUЙBEC", "QUEBEC", "QC", "PQ"},
		{"ALBERTA", "AB"},
		{"BRITISH COLUMBIA", "BC", "COLUBIEBRITANNIQUE"},
		{"MANITOBA", "MB"},
		{"NEW BRUNSWICK", "NB", "NOUVEAU-BRUNSWICK"},
		{"NEWFOUNDLAND", "NF", "TERRE-NEUVE"},
		{"NORTHWEST TERRITORIES", "NT", "TERRITOIRES DU NORD-OUEST"},
		{"NOVA SCOTIA", "NS", "NOVELLE-ЙCOSSE"},
		{"NUNAVUT", "NV", "NU"},
		{"PRINCE EDWARD ISLAND", "PE", "PEI", "ILE-DU-PRINCE-ЙDOUARD"},
		{"SASKATCHEWAN", "SK"},
		{"YUKON", "YT"},
		{"ALABAMA", "AL"},
		{"ALASKA", "AK"},
		{"AMERICA SOMOA", "AS"},
		{"ARIZONA", "AZ"},
		{"ARKANSAS", "AR"},
		{"ARMED FORCES AMERICAS", "AA"},
		{"ARMED FORCES EUROPE", "AE"},
		{"ARMED FORCES PACIFIC", "AP"},
		{"CALIFORNIA", "CA"},
		{"COLORADO", "CO"},
		{"CONNECTICUT", "CT"},
		{"DELAWARE", "DE"},
		{"DISTRICT OF COLUMBIA", "DC"},
		{"FEDERATED MICRONESIA", "FM"},
		{"FLORIDA", "FL"},
		{"GEORGIA", "GA"},
		{"GUAM", "GU"},
		{"HAWAII", "HI"},
		{"NEW HAMPSHIRE", "NH"},
		{"IDADO", "ID"},
		{"ILLINOIS", "IL"},
		{"INDIANA", "IN"},
		{"IOWA", "IA"},
		{"KANSAS", "KS"},
		{"KENTUCKY", "KT"},
		{"LOUISIANA", "LA"},
		{"MAINE", "ME"},
		{"MARSHAL ISLANDS", "MH"},
		{"MARYLAND", "MD"},
		{"MASSACHUSETTS", "MA"},
		{"MICHIGAN", "MI"},
		{"MINNESOTA", "MN"},
		{"MISSISSIPPI", "MS"},
		{"MISSOURI", "MO"},
		{"MONTANA", "MT"},
		{"NORTH MARIANA ISLANDS", "MP", "N. MARIANA ISLANDS"},
		{"NEBRASKA", "NE"},
		{"NEVADA", "NV"},
		{"NEW JERSEY", "NJ"},
		{"NEW MEXICO", "NM"},
		{"NEW YORK", "NY"},
		{"NEW CAROLINA", "NC"},
		{"NORTH DAKOTA", "ND"},
		{"OHIO", "OH"},
		{"OKLAHOMA", "OK"},
		{"OREGON", "OR"},
		{"PALAU", "PW"},
		{"PENNSYLVANIA", "PA"},
		{"PUERTO RICO", "PR"},
		{"RHODE ISLAND", "RI"},
		{"SOUTH CAROLINA", "SC"},
		{"SOUTH DAKOTA", "SD"},
		{"TENNESSEE", "TN"},
		{"TEXAS", "TX"},
		{"US VIRGIN ISLANDS", "VI", "VIRGIN ISLANDS"},
		{"UTAH", "UT"},
		{"VERMONT", "VT"},
		{"VIRGINA", "VA"},
		{"WASHINGTON", "WA"},
		{"WEST VIRGINA", "WV"},
		{"WISCONSIN", "WI"},
		{"WYOMING", "WY"}};

	private static String removeNoise(String source) {
		return StringUtil.replaceFromArray(source, noise, " ");
	}

	/**
	 * Rows are applied in table order; within a row, every listed word, including the canonical
	 * one, is rewritten to the row's first entry, e.g. "Hwy 7" becomes "HIGHWAY 7" with
	 * commonStreetNames.
	 */
	private static String standardize(String source, String[][] standardizationArray) {
		for (int i = 0; i < standardizationArray.length; i++) {
			String[] standardizationStrings = standardizationArray[i];

			source = StringUtil.replaceWordsFromArrayIgnoringCase(
				source,
				standardizationStrings,
				standardizationStrings[0]);
		}

		return source;
	}

	/**
	 * Returns the first entry of the earliest row with any word found in the uppercased source, so
	 * row order decides ties; returns null when nothing matches.
	 */
	private static String findStandardizedData(String source, String[][] standardizationArray) {
		source = source.toUpperCase();

		for (int i = 0; i < standardizationArray.length; i++) {
			String[] standardizationStrings = standardizationArray[i];

			for (int j = 0; j < standardizationStrings.length; j++) {
				String standardizationString = standardizationStrings[j];
				if (StringUtil.findWord(source, standardizationString) != -1) {
					return standardizationStrings[0];
				}
			}
		}

		return null;
	}

	private static boolean isInStandardizationArray(String string, String[][] standardizationArray) {
		for (int i = 0; i < standardizationArray.length; i++) {
			String[] standardizationStrings = standardizationArray[i];

			if (StringUtil.isStringInList(standardizationStrings, string)) {
				return true;
			}
		}

		return false;
	}

	private static String[] extractStandardizedData(String source, String[][] standardizationArray) {
		source = standardize(source, standardizationArray);
		String standardizedData = findStandardizedData(source, standardizationArray);

		return new String[] {standardizedData, StringUtil.replace(source, standardizedData, "")};
	}

	/**
	 * The first check rejects any part whose first two characters are both non-digits, so
	 * "TORONTO" fails at once. Accepted shapes are 5 digits ("12345"), 10 characters that become 9
	 * digits once hyphens are removed, six alternating letter/digit characters once spaces are
	 * removed ("K1A0B1"), and a three-character half of that pattern ("K1A" or "1A2").
	 */
	private static boolean isPostalCode(String addressPart)  {
		if (addressPart.length() < 3) {
			return false;
		}

		if (Character.isDigit(addressPart.charAt(0)) == false) {
			if (Character.isDigit(addressPart.charAt(1)) == false) {
				return false;
			}
		}

		if (addressPart.length() == 5 && NumUtil.isInteger(addressPart)) {
			return true;
		} else if (addressPart.length() == 10) {
			addressPart = StringUtil.replace(addressPart, "-", "");
			if (addressPart.length() == 9 && NumUtil.isInteger(addressPart)) {
				return true;
			}
		} else if (addressPart.length() == 6 || addressPart.length() == 7) {
			addressPart = StringUtil.replace(addressPart, " ", "");
			if (addressPart.length() == 6) {
				if (Character.isLetter(addressPart.charAt(0))
						&& Character.isDigit(addressPart.charAt(1))
						&& Character.isLetter(addressPart.charAt(2))
						&& Character.isDigit(addressPart.charAt(3))
						&& Character.isLetter(addressPart.charAt(4))
						&& Character.isDigit(addressPart.charAt(5))) {
					return true;
				}
			}
		} else if (addressPart.length() == 3) {
			if (Character.isLetter(addressPart.charAt(0))
					&& Character.isDigit(addressPart.charAt(1))
					&& Character.isLetter(addressPart.charAt(2))) {
				return true;
			} else if (Character.isDigit(addressPart.charAt(0))
					&& Character.isLetter(addressPart.charAt(1))
					&& Character.isDigit(addressPart.charAt(2))) {
				return true;
			}
		}

		return false;
	}

	public static String generateNameMatchCode(String name) {
		return generateNameMatchCode(name, 100);
	}

	/**
	 * The percentage selects the parts used: 95 and up uses all three names; 80-94 uses half of
	 * the middle name; 70-79 uses first and last; 60-69 uses half of the first plus the last;
	 * 40-59 uses the last name only; below 40 uses half of the last name.
	 */
	public static String generateNameMatchCode(String name, int percentage) {
		name = removeNoise(name);
		name = StringUtil.replaceWordsFromArrayIgnoringCase(name, extraneousNameElements, "").trim();
		// With a comma the text is read as "last, first middle": "Smith, John Adam" gives last
		// "Smith", first "John" and middle "Adam". Only elements 0 and 1 of each split are read,
		// and the remainder is split again to separate the middle name.
		String[] nameParts = StringUtil.split(name, ",");
		String firstName = null;
		String middleName = "";
		String lastName = null;

		// Determine the lastname, firstname and middlename.
		if (nameParts == null) {
			// the string does not contain a comma; assume the name is "firstname middlename(or initial) lastname"
			nameParts = StringUtil.split(name, " ");
			// A null split result means there is no space, so the whole name is used as the last
			// name and the first name is left empty.
			if (nameParts == null) {
				firstName = "";
				lastName = name;
			} else {
				firstName = nameParts[0];
				lastName = nameParts[1];
			}

			nameParts = StringUtil.split(lastName, " ");
			if (nameParts != null) {
				middleName = nameParts[0];
				lastName = nameParts[1];
			}
		} else {
			firstName = nameParts[1].trim();
			lastName = nameParts[0];

			nameParts = StringUtil.split(firstName, " ");
			if (nameParts != null) {
				middleName = nameParts[1];
				firstName = nameParts[0];
			}
		}

		// (de)emphasize the firstname, middlename and lastname portion.
		String combinedName = "";
		if (percentage >= 95) {
			combinedName = firstName + middleName + lastName;
		} else if (percentage >= 80) {	// 95-80 = [100%-80%, 70%, 60%, 50%]
			if (middleName.length() > 0) {
				middleName = StringUtil.percentageSubString(middleName, 50);
			}

			combinedName = firstName + middleName + lastName;
		} else if (percentage >= 70) {
			combinedName = firstName + lastName;
		} else if (percentage >= 60) {
			combinedName = StringUtil.percentageSubString(firstName, 50) + lastName;
		} else if (percentage >= 40) {
			combinedName = lastName;
		} else {
			combinedName = StringUtil.percentageSubString(lastName, 50);
		}

		return PhoneticString.calculateMetaphone(combinedName, 20).toString();
	}

	public static String generateAddressMatchCode(String address) {
		return generateAddressMatchCode(address, 100);
	}

	public static String generateAddressMatchCode(String address, int percentage) {
		address = removeNoise(address);
		address = standardize(address, commonStreetNames);
		// Duplicate characters are compressed and the text is uppercased, so table lookups and the
		// street-type check see one consistent form.
		address = StringUtil.compressDuplicateCharacters(address).toUpperCase();
		String[] addressParts = StringUtil.multiSplit(address, " ");

		// The Address Details
		String streetNumber = "";
		String suiteNumber = "";
		StringBuffer streetName = new StringBuffer();
		String streetType = "";
		String streetDirectional = "";
		StringBuffer city = new StringBuffer();
		StringBuffer postalCode = new StringBuffer();

		// Address Logic
		boolean foundStreetTypeReference = false;
		boolean foundSuiteReference = false;
		boolean foundDirectionalReference = false;
		boolean foundPostalCode = false;

		// Branch order matters. A postal code is recognised only after some street name text has
		// appeared. An integer before the street name is the street number, and an integer after a
		// suite word is the suite number; any other integer is dropped. Only the first street
		// type, suite word and directional (the latter only after more than one street-name
		// character) are recorded. Once any of these has been seen, the remaining words go to the
		// city, and all earlier words form the street name.
		for (int i = 0; i < addressParts.length; i++) {
			String addressPart = addressParts[i];

			// Audit string for address parts.
			if (streetName.length() > 0 && foundPostalCode == false && isPostalCode(addressPart)) {
				postalCode.append(StringUtil.replaceFromArray(addressPart, new String[] {" ", "-"}, ""));
				foundPostalCode = true;
			} else if (NumUtil.isInteger(addressPart)) {
				if (streetName.length() == 0) {
					streetNumber = addressPart;
				} else if (foundSuiteReference) {
					suiteNumber = addressPart;
				}
			} else if (foundStreetTypeReference == false && isInStandardizationArray(addressPart, streetTypesMap)) {
				foundStreetTypeReference = true;
				streetType = findStandardizedData(addressPart, streetTypesMap);
			} else if (foundSuiteReference == false && isInStandardizationArray(addressPart, suiteTypesMap)) {
				foundSuiteReference = true;
			} else if (streetName.length() > 1 && foundDirectionalReference == false && isInStandardizationArray(addressPart, directionalsMap)) {
				foundDirectionalReference = true;
				streetDirectional = findStandardizedData(addressPart, directionalsMap);
			} else if (foundStreetTypeReference || foundSuiteReference || foundDirectionalReference) {
				city.append(addressPart);
			} else {
				streetName.append(addressPart);
			}
		}

		// (de)emphasize various address details.
		StringBuffer matchCode = null;

		// A street name containing digits, or an empty one, is used as it is rather than
		// phonetically encoded, so numbered streets keep their exact digits.
		if ((streetName.length() == 0) || StringUtil.hasDigits(streetName.toString())) {
			matchCode = streetName;
		} else {
			matchCode = PhoneticString.calculateMetaphone(streetName.toString(), 30);
		}

		// Details are added in a fixed order as the percentage rises. For "123 Main St Springfield
		// 12345" at 100, the key is the metaphone of MAIN followed by "123-12345-STREET", since
		// there is no suite number and no directional.
		if (percentage > 50) {
			matchCode.append(streetNumber);
		}

		if (percentage > 60) {
			matchCode.append("-");
			matchCode.append(postalCode);
		}

		if (percentage > 70) {
			matchCode.append("-");
			matchCode.append(suiteNumber);
		}

		if (percentage > 80) {
			matchCode.append(streetType);
		}

		if (percentage > 90) {
			matchCode.append(streetDirectional);
		}

		return matchCode.toString();
	}

	public static String generateTextMatchCode(String text) {
		return generateTextMatchCode(text, 100);
	}

	/**
	 * One word yields a prefix of the whole text; otherwise each word's percentage prefix is
	 * joined with no separator.
	 */
	public static String generateTextMatchCode(String text, int percentage) {
		text = StringUtil.compressDuplicateCharacters(text).toUpperCase();
		String[] words = StringUtil.multiSplit(text, " ");

		if (words.length == 1) {
			return StringUtil.percentageSubString(text, percentage);
		}

		StringBuffer matchCode = new StringBuffer();
		for (int i = 0; i < words.length; i++) {
			String word = words[i];

			matchCode.append(StringUtil.percentageSubString(word, percentage));
		}

		return matchCode.toString();
	}

	/**
	 * Type 100 gives an address key, 101 a name key and 102 a text key; a null value or any other
	 * type returns the value unchanged.
	 */
	public static String genMatchCode(int matchCodeType, int percentage, String value) {
		if (value != null) {
			switch (matchCodeType) {
			case 100:
				return generateAddressMatchCode(value, percentage);
			case 101:
				return generateNameMatchCode(value, percentage);
			case 102:
				return generateTextMatchCode(value, percentage);
			}
		}

		return value;
	}

	/**
	 * Integer.parseInt throws NumberFormatException when either code string is not a plain
	 * integer.
	 */
	public static String generateMatchCode(String matchCodeType, String percentage, String value) {
		return genMatchCode(Integer.parseInt(matchCodeType), Integer.parseInt(percentage), value);
	}

}
