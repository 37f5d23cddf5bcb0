/*
 * Works out request and response formats, first from the extension at the end of the request path
 * and then from headers, and writes the response Content-type. An extension always wins over any
 * header; a request falls back to its Content-type header, a response to its Accept header, and
 * UNKNOWN is returned when nothing matches.
 */
package com.valmeto.mdm.cs.server.rest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ContentTypeHelper {

	private ContentTypeHelper() {}
	
	private static final String UTF_8 = "UTF-8";
	
	// constants
	public static final String CONTENT_TYPE = "Content-type";
	public static final String ACCEPT = "Accept";
	
	/**
	 * Enumeration of common content types.
	 */
	public enum ContentType {
		XML("application/xml"),
		JSON("application/json"),
		CSV("text/csv"),
		/**
		 * UNKNOWN carries no header value; it is the result whenever neither an extension nor a
		 * header matches.
		 */
		UNKNOWN(null);
		
		private String header;
		
		private ContentType(String name) { 
			this.header = name;
		}
		
		public String getHeader() {
			return this.header;
		};
	}

	// TODO Move all to enum
	public static final Map<String, ContentType> TYPE_BY_EXTENTION = Collections.unmodifiableMap(new HashMap<String, ContentType>(){{
			put(".json", ContentType.JSON);
			put(".xml", ContentType.XML);
			put(".csv", ContentType.CSV);
	}});

	/**
	 * Checks the request and returns request ContentType.
	 *
	 * @param servletRequest
	 * @return ContentType
	 */
	public static ContentType getRequestContentType(HttpServletRequest servletRequest) {
		ContentType contentType = typeByExtension(servletRequest);
		if (contentType != ContentType.UNKNOWN) {
			return contentType;
		}

		String contentTypeHeader = servletRequest.getHeader(ContentTypeHelper.CONTENT_TYPE);

		if (contentTypeHeader != null) {
			// Header matching is a lowercase substring test, so "application/json; charset=UTF-8"
			// gives JSON; XML is tested first, and CSV is never chosen from Content-type.
			if (contentTypeHeader.toLowerCase().contains(ContentType.XML.getHeader())) {
				return ContentType.XML;
			}
			if (contentTypeHeader.toLowerCase().contains(ContentType.JSON.getHeader())) {
				return ContentType.JSON;
			}
		}
		return ContentType.UNKNOWN;
	}
	
	private static ContentType typeByExtension(HttpServletRequest servletRequest) {
		String pathInfo = RestUrlUtil.getPathInfo(servletRequest);
		if (pathInfo == null) {
			// TODO Same code. Move to method
			pathInfo = (String) servletRequest.getAttribute(RequestDispatcher.ERROR_REQUEST_URI);
		}
		if (pathInfo != null) {
			String lowerPathInfo = pathInfo.toLowerCase();
			for (Map.Entry<String, ContentType> entry : TYPE_BY_EXTENTION.entrySet()) {
				// Only the end of the lowered path is checked, e.g. "/Person/1.JSON" gives JSON;
				// no path can end with two of the keys, so the map's iteration order does not
				// change the result.
				if (lowerPathInfo.endsWith(entry.getKey())) {
					return entry.getValue();
				}
			}
		}
		return ContentType.UNKNOWN;
	}

	/**
	 * Checks the request and returns envisaged response ContentType.
	 *
	 * @param servletRequest
	 * @return ContentType
	 */
	public static ContentType getResponseContentType(HttpServletRequest servletRequest) {
		ContentType contentType = typeByExtension(servletRequest);
		if (contentType != ContentType.UNKNOWN) {
			return contentType;
		}

		String acceptHeader = servletRequest.getHeader(ContentTypeHelper.ACCEPT);

		if (acceptHeader != null) {
			String lowerAccept = acceptHeader.toLowerCase();
			// Preference is fixed as XML, then JSON, then CSV, ignoring the client's order and
			// quality values, so "application/json, application/xml" gives XML.
			if (lowerAccept.contains(ContentType.XML.getHeader())) {
				return ContentType.XML;
			}
			if (lowerAccept.contains(ContentType.JSON.getHeader())) {
				return ContentType.JSON;
			}
			if (lowerAccept.contains(ContentType.CSV.getHeader())) {
				return ContentType.CSV;
			}
		}
		return ContentType.UNKNOWN;
	}

	/**
	 * Sets response headers.
	 * @param servletResponse
	 * @param contentType
	 */
	public static void setResponseContentType(HttpServletResponse servletResponse, ContentType contentType) {
		// For JSON this writes "application/json; charset=UTF-8" and sets the response encoding to
		// match.
		servletResponse.setHeader(ContentTypeHelper.CONTENT_TYPE, contentType.getHeader() + "; charset=" + UTF_8);
		servletResponse.setCharacterEncoding(UTF_8);
	}
	
}
