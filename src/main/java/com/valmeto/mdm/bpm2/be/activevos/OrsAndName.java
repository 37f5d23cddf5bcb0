package com.valmeto.mdm.bpm2.be.activevos;

import org.apache.commons.lang.StringUtils;

/**
 * Helper class for transforming the MDM- and ActiveVOS-specific Owner/Actual Owner names to Strings used for templates.
 */
public class OrsAndName {

	private OrsAndName() {
	}

	/**
	 * Helper to get the ActiveVOS-specific name based off the ORS ID and user name. If the user name is blank, null is
	 * returned. If the ORS ID is non-blank, the ActiveVOS person object name is ORS ID single-space user name. Otherwise,
	 * the user name is returned directly.
	 *
	 * @param orsId ORS ID; if blank, only the user name is returned
	 * @param name user name
	 * @return ActiveVOS person object name
	 */
	public static String toOrsName(String orsId, String name) {
		if (StringUtils.isBlank(name)) {
			return null;
		} else if (StringUtils.isNotBlank(orsId)) {
			// For orsId "ors1" and name "jdoe" this gives "ors1 jdoe", the form fromOrsName
			// splits.
			return orsId + " " + name;
		} else {
			return name;
		}
	}

	/**
	 * Helper to split the given ActiveVOS person object name given a potential ORS ID. If the passed name has
	 * no spaces, the entire name is returned. Otherwise, the second space-separated part is returned.
	 *
	 * @param aeName ActiveVOS person object name to parse
	 * @return ORS name if single name or the part after the space if ORS name (null if aeName is null)
	 */
	public static String fromOrsName(String aeName) {
		if (aeName == null) {
			return null;
		}
		String[] split = aeName.split(" ");
		// Only the second token is kept, so a user name that itself contains a space is cut short:
		// "ors1 John Doe" gives "John".
		return split.length > 1 ? split[1] : split[0];
	}

	/**
	 * @param aeName ActiveVOS person object name
	 *
	 * @return true if aeName is in the format of "orsId userName"
	 */
	public static boolean hasOrsName(String aeName) {
		// A null name gives false; surrounding spaces are trimmed first, so only an inner space
		// counts.
		return( StringUtils.trimToEmpty(aeName).contains(" ") );
	}
}
