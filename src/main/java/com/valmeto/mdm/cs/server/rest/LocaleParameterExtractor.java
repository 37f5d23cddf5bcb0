/*
 * Chooses a request's locale in order of precedence: the "locale" query parameter, then the
 * "selectedLocale" cookie, then the request's own locale from its headers. Parameter and cookie
 * values are parsed with LocalizationHelper.parseLocale.
 */
package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.cs.steps.meta.LocalizationHelper;

import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class LocaleParameterExtractor {
	
	private static final String CURRENT_LANGUAGE_COOKIE = "selectedLocale";
	
	public LocaleParameterExtractor() {
	}

	public Locale parse(HttpServletRequest request) {
	    String localeName = request.getParameter("locale");
	    Locale loc = null;
	    // When the parameter is present, its parsed value is returned and neither cookie nor
	    // header is consulted.
	    if(null == localeName) {
	    	loc = readCookie(request);
	    	if(null == loc ) {
	    		loc = request.getLocale();//locale from the request header
	    	}
	    } else {
	    	loc =  LocalizationHelper.parseLocale(localeName);
	    }
	    return loc;
	}

	private Locale readCookie(HttpServletRequest request) {
		// Returns the parsed value of the first cookie with the matching name, or null when the
		// request has no cookies or no match.
		final Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (CURRENT_LANGUAGE_COOKIE.equals(cookie.getName())) {
					return LocalizationHelper.parseLocale(cookie.getValue());
				}
			}
		}
		return null;
	}

	
}
