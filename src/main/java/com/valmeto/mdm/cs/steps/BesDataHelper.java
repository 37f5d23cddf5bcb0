/*
 * Prepares raw values for assignment to an SDO property. Values for boolean-typed properties are
 * normalised through BooleanUtil. Other values have characters that XML does not allow stripped
 * from strings and are then converted by an optional DataHelper. Failed Calendar and Number
 * conversions are reported as SipRuntimeException codes.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.util.BooleanUtil;
import com.quanotro.common.SipRuntimeException;

import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.helper.DataHelper;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.persistence.exceptions.ConversionException;

public class BesDataHelper {
	/**
	 * Matches any character outside tab, CR, LF and the ranges allowed by the XML 1.0 Char rule,
	 * surrogate pairs included.
	 */
	private static final Pattern XML_NOT_ALLOWED_CHARS_PATTERN = Pattern
			.compile("[^\t\r\n -\uD7FF\uE000-\uFFFD\uD800\uDC00-\uDBFF\uDFFF]");

	private BesDataHelper() {
	}
	
	/**
	 * Follows only the first base type at each level. A type derived from commonj.sdo Boolean or
	 * from the Java BooleanObject type therefore counts as boolean.
	 */
	public static boolean isBoolean(Type type) {
		while (type != null) {
			if (type.getName().equals("Boolean") && type.getURI().equals("commonj.sdo")
					|| type.getName().equals("BooleanObject")
							&& type.getURI().equals("commonj.sdo/java")) {
				return true;
			}
			List<Type> baseTypes = type.getBaseTypes();
			type = baseTypes.isEmpty() ? null : baseTypes.get(0);
		}
		return false;
	}

	public static Object toPropertyValue(Property property, Object value) {
		return toPropertyValue(null, property, value);
	}

	public static Object toPropertyValue(DataHelper dataHelper, Property property, Object value) {
		if (value != null) {
			if (isBoolean(property.getType())) {
				return isTrue(value);
			} else {
				// On a non-boolean property a Boolean becomes "1" or "0" before cleanup and
				// conversion.
				if (value instanceof Boolean) {
					value = ((Boolean) value).booleanValue() ? "1" : "0";
				}
				if (value instanceof String) {
					value = XML_NOT_ALLOWED_CHARS_PATTERN.matcher(String.valueOf(value)).replaceAll("");
				}
				// Without a DataHelper the cleaned value is returned unconverted. A null value is
				// returned as null.
				if (dataHelper != null) {
					try {
						return dataHelper.convert(property, value);
					} catch (RuntimeException ex) {
						throw handleSdoConversionException(value, ex);
					}
				}
			}
		}
		return value;
	}

	/**
	 * Returns an exception for the caller to throw when a Calendar or Number conversion failed.
	 * Any other failure is rethrown from here.
	 */
	public static RuntimeException handleSdoConversionException(Object value, RuntimeException ex) {
		if (ex.getCause() instanceof ConversionException) {
			ConversionException ce = (ConversionException) ex.getCause();
			Class<?> classToConvertTo = ce.getClassToConvertTo();
			if (Calendar.class.isAssignableFrom(classToConvertTo)) {
				return new SipRuntimeException("SIP-50029", value, "Invalid date " + value);
			} else if (Number.class.isAssignableFrom(classToConvertTo)) {
				return new SipRuntimeException("SIP-50028");
			}
		}
		throw ex;
	}

	private static boolean isTrue(Object value) {
		if (value instanceof Boolean) {
			return BooleanUtil.isTrue((Boolean) value);
		} else if (value instanceof Number) {
			return BooleanUtil.isTrue((Number) value);
		} else if (value instanceof String) {
			return BooleanUtil.isTrue((String) value);
		} else {
			return BooleanUtil.isTrue(String.valueOf(value));
		}
	}
}
