/*
 * Derives the name under which a saved search query is stored. The name is an owner prefix and the
 * query name joined by one space, then trimmed, with any backslash replaced by an underscore. For
 * example, a non-public query "Q\1" for user "u1" yields "u1 Q_1", and a public query "Q" yields
 * "PUBLIC Q".
 */
package com.valmeto.mdm.searchquery;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class SearchQueryMetName {
	
	private static final String USER_QUERY_SEPARATOR = " ";
	protected static final String PUBLIC = "PUBLIC";
	
	private static final Pattern METNAME_NOT_ALLOWED_CHARS_PATTERN = Pattern.compile("\\\\");
	private static final String METNAME_NOT_ALLOWED_CHARS_REPLACEMENT_TOKEN = "_";
	
	private SearchQueryMetName() { }

	public static String getMetName(SearchQuery searchQuery, String userName) {
		// In string concatenation a null user name becomes the text "null", so the result is never
		// null before it is sanitized.
		String metName = 
				(isPublic(searchQuery) ? PUBLIC : userName) +
				USER_QUERY_SEPARATOR + 
				searchQuery.getName();
		return sanitize(metName);
	}
	
	public static boolean isPublic(SearchQuery searchQuery) {
		return searchQuery.isPublicQuery();
	}
	
	/**
	 * StringUtils.equals is null-safe: a null owner matches only a null user name.
	 */
	public static boolean isUserPrivate(SearchQuery searchQuery, String userName) {
		return StringUtils.equals(searchQuery.getOwner(), userName);
	}
	
	public static String sanitize(String metName) {
	    // Trimming comes before replacement. Surrounding whitespace, including the separator when
	    // the query name is empty, is removed, and a null input stays null.
	    metName = StringUtils.trim(metName);
	    if (metName != null) {
	    	metName = replaceInvalidChars(metName);
	    }
	    return metName;
	}
	
	/**
	 * The pattern is the regex \\, which matches one literal backslash. Each backslash becomes one
	 * underscore.
	 */
	private static String replaceInvalidChars(String metName) {
		return METNAME_NOT_ALLOWED_CHARS_PATTERN.matcher(metName)
				.replaceAll(METNAME_NOT_ALLOWED_CHARS_REPLACEMENT_TOKEN);
	}
}
