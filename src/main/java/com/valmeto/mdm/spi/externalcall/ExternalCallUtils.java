package com.valmeto.mdm.spi.externalcall;

import commonj.sdo.DataObject;
import commonj.sdo.helper.HelperContext;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Converts between the parameters of a business entity service call (name to value) and the
 * parameters of an external call message, and reads SDO XML from external call messages.
 * <p>
 * Strings, numbers, booleans and dates travel in the value element of their type; data objects
 * travel as SDO XML. A collection value is sent as a many-valued parameter, one value per element.
 */
public final class ExternalCallUtils {

    private static final Logger LOGGER = Logger.getLogger(ExternalCallUtils.class);

    /**
     * Static helpers only; no instances.
     */
    private ExternalCallUtils() {
    }

    /**
     * Creates the message parameters of call parameters.
     *
     * @param helperContext
     *            the helper context in which data object values are defined
     * @param parameters
     *            the call parameters, by name
     * @return the message parameters, in the order of the map
     * @throws DatatypeConfigurationException
     *             when date values can not be converted
     */
    public static List<Parameter> createParameters(HelperContext helperContext, Map<String, Object> parameters)
            throws DatatypeConfigurationException {
        // One factory serves all date values of the call. It is made even when there are no dates,
        // and its failure ends the whole call.
        DatatypeFactory datatypeFactory = DatatypeFactory.newInstance();
        List<Parameter> result = new ArrayList<Parameter>();
        // A null map throws. A null value gives a parameter with one empty value, which is read
        // back as null.
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            Parameter parameter = new Parameter();
            parameter.setName(entry.getKey());
            Object value = entry.getValue();
            // Only Collections are many-valued; an array is sent as one string from its toString.
            // An empty collection gives a many-valued parameter with no values, which is read back
            // as an empty list.
            if (value instanceof Collection) {
                parameter.setMany(Boolean.TRUE);
                for (Object item : (Collection<?>) value) {
                    parameter.getValue().add(createValue(helperContext, datatypeFactory, item));
                }
            } else {
                parameter.getValue().add(createValue(helperContext, datatypeFactory, value));
            }
            result.add(parameter);
        }
        return result;
    }

    /**
     * Reads the call parameters from message parameters.
     *
     * @param helperContext
     *            the helper context in which data object values are defined
     * @param parameters
     *            the message parameters
     * @return the call parameters, by name: a list for a many-valued parameter, else the single
     *         value (null when the parameter has none)
     */
    public static Map<String, Object> readParameters(HelperContext helperContext, List<Parameter> parameters) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        for (Parameter parameter : parameters) {
            List<Object> values = new ArrayList<Object>();
            for (ParameterValue value : parameter.getValue()) {
                values.add(readValue(helperContext, value));
            }
            if (parameter.isMany()) {
                // A name seen twice keeps the later value at the first one's place in the map.
                result.put(parameter.getName(), values);
            } else {
                // A single-valued parameter with several values yields only the first.
                result.put(parameter.getName(), values.isEmpty() ? null : values.get(0));
            }
        }
        return result;
    }

    /**
     * Reads a data object from its SDO XML.
     *
     * @param helperContext
     *            the helper context in which its type is defined
     * @param xml
     *            the XML, may be null
     * @return the data object, or null when the XML is empty or can not be read
     */
    public static DataObject parseSdoXml(HelperContext helperContext, String xml) {
        if (StringUtils.isBlank(xml)) {
            return null;
        }
        try {
            // Malformed XML throws here. It is logged and yields null, so callers can't tell it
            // from absent XML.
            return helperContext.getXMLHelper().load(xml).getRootObject();
        } catch (RuntimeException e) {
            LOGGER.warn("Can't read SDO XML from external call: " + e.getLocalizedMessage(), e);
            return null;
        }
    }

    private static ParameterValue createValue(HelperContext helperContext, DatatypeFactory datatypeFactory,
            Object value) {
        ParameterValue result = new ParameterValue();
        if (value == null) {
            return result;
        }
        // Narrow integers and floats widen, so they come back as Integer and Double. For example,
        // Short 7 reads back as Integer 7, and Float 0.1f as Double 0.10000000149011612.
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            result.setIntValue(Integer.valueOf(((Number) value).intValue()));
        } else if (value instanceof Long) {
            result.setLongValue((Long) value);
        } else if (value instanceof Double || value instanceof Float) {
            result.setDoubleValue(Double.valueOf(((Number) value).doubleValue()));
        } else if (value instanceof BigDecimal) {
            result.setDecimalValue((BigDecimal) value);
        } else if (value instanceof BigInteger) {
            // A BigInteger comes back as a BigDecimal of scale 0.
            result.setDecimalValue(new BigDecimal((BigInteger) value));
        } else if (value instanceof Boolean) {
            result.setBooleanValue((Boolean) value);
        } else if (value instanceof Date) {
            // The calendar takes the JVM's default time zone, whose offset goes into the XML
            // value; the instant is kept to the millisecond.
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime((Date) value);
            result.setDateValue(datatypeFactory.newXMLGregorianCalendar(calendar));
        } else if (value instanceof DataObject) {
            DataObject dataObject = (DataObject) value;
            result.setObjectXml(helperContext.getXMLHelper().save(dataObject, dataObject.getType().getURI(),
                    dataObject.getType().getName()));
        } else {
            // Any other type, such as an enum or Character, is sent as its toString and read back
            // as a String.
            result.setStringValue(value.toString());
        }
        return result;
    }

    private static Object readValue(HelperContext helperContext, ParameterValue value) {
        // The first non-null field wins in this order, so a value with several fields set reads as
        // the earliest one.
        if (value.getStringValue() != null) {
            return value.getStringValue();
        }
        if (value.getIntValue() != null) {
            return value.getIntValue();
        }
        if (value.getLongValue() != null) {
            return value.getLongValue();
        }
        if (value.getDoubleValue() != null) {
            return value.getDoubleValue();
        }
        if (value.getDecimalValue() != null) {
            return value.getDecimalValue();
        }
        if (value.isBooleanValue() != null) {
            return value.isBooleanValue();
        }
        if (value.getDateValue() != null) {
            // Returned as a Date: the offset carried in the XML is dropped and the instant kept.
            return value.getDateValue().toGregorianCalendar().getTime();
        }
        if (value.getObjectXml() != null) {
            return parseSdoXml(helperContext, value.getObjectXml());
        }
        return null;
    }
}
