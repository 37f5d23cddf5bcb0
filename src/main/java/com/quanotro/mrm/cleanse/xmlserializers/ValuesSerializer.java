package com.quanotro.mrm.cleanse.xmlserializers;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.encryption.EncryptionManager;
import com.quanotro.common.util.NumUtil;
import com.quanotro.common.xml.dom.DOMUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** 
 * Convert between java maps and the xml format used to represent a 
 * cleanse cross-reference value set */

public class ValuesSerializer {
	/** The format used for dates */
	private final static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss:SSS";
	
//**************************************************************************/
//* Constructors
//**************************************************************************/

	public ValuesSerializer() {
    }

//**************************************************************************/
//* Public Methods
//**************************************************************************/

	/**
	 * Parse an xml Record element and return a String, Object map
	 * 
	 * @param recordElement - the record element to parse
	 * @return Map - the map which is represented by the record
	 */
	public Map<String, Object> fromXml(Element recordElement) {
	    // Values are returned exactly as stored, with no decryption.
	    return fromXml(recordElement, false);
	}

	/**
     * Parse an xml Record element and return a String, Object map.
     * Optionally, decrypt values that are loaded from encrypted columns.
     * 
     * @param recordElement
     * @param decodeValues  if true, decode values which are loaded from
     *                      encrypted columns
     * @return  Map - the map which is represented by the record
     */
    public Map<String, Object> fromXml(Element recordElement, boolean decodeValues) {
        // A HashMap does not keep field order, and when two FIELD elements share a NAME the later
        // one wins.
        Map<String, Object> retMap = new HashMap<String, Object>();

        Element[] fields = DOMUtil.getChildren(recordElement, "FIELD");

        for (int loop = 0; loop < fields.length; loop++) {
            String name = DOMUtil.getFirstChildTextRequired(fields[loop], "NAME");
            String type = DOMUtil.getFirstChildText(fields[loop], "TYPE");
            String value = DOMUtil.getFirstChildText(fields[loop], "VALUE");

            // A field with no TYPE maps to null, which matches how toXml writes a null value with
            // only a NAME.
            if (type == null) {
                retMap.put(name, null);
            }
            else if (type.equals("string")) {
                // Decryption is applied only to string fields; other types are parsed from the raw
                // text.
                value = decodeValues ?
                    EncryptionManager.getInstance().decryptStringIfNeeded(name, value) : value;                
                // A missing VALUE on a string field becomes "" rather than null, so null and empty
                // strings both read back as "".
                value = value == null ? "" : value;

                retMap.put(name, value);
            }
            else if (type.equals("integer")) {
                try {
                    // Every integer comes back as a Long, even one written from an Integer or
                    // BigInteger, and a value outside the long range raises SIP-11095.
                    retMap.put(name, new Long(value));
                }
                catch (NumberFormatException exc) {
                    throw new SipRuntimeException("SIP-11095", (Object) value, (Object) null);
                }
            }
            else if (type.equals("float")) {
                try {
                    Object o = value;                    
                    // A null value skips the precision test and is handed to parseDouble as it is.
                    if (o != null) {
                        BigDecimal dec = NumUtil.parseBigDecimal(o);

                        // BigDecimal is kept when a double would lose digits: either there are 6
                        // or more decimals and the text is longer than 16 characters, or there are
                        // more than 7 integer digits. For example, "12345678.5" has precision 9
                        // and scale 1, giving 8 integer digits, so it stays a BigDecimal. "1.5"
                        // becomes a double.
                        if ((dec.scale() >= 6 && value.toString().length() > 16) || (dec.precision() - dec.scale() > 7)) {
                            retMap.put(name, NumUtil.parseBigDecimal(value));
                        }
                        else {
                            retMap.put(name, NumUtil.parseDouble(value));
                        }
                    }
                    else {
                        retMap.put(name, NumUtil.parseDouble(value));    
                    }                                        
                }
                catch (NumberFormatException exc) {
                    throw new SipRuntimeException("SIP-11096", (Object) value, (Object) null);
                }
            }
            else if (type.equals("boolean")) {
                // Any text other than "true", ignoring case, and also a missing value, reads as
                // false without an error.
                retMap.put(name, Boolean.valueOf(value));
            }
            else if (type.equals("date")) {
                try {
                    // A new formatter is created for each field because SimpleDateFormat is not
                    // thread safe. The pattern must match the one used when writing.
                    SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT);

                    retMap.put(name, dateFormatter.parseObject(value));
                }
                catch (ParseException exc) {
                    throw new SipRuntimeException("SIP-11097", (Object) value, (Object) null);
                }
            }
        }

        return retMap;
    }

    /**
     * Create an xml record element and record map with the values in 
     * values
     * 
     * @param documnet - the DOM document to use to create the element
     * @param values - the map containing the data
     *
     */
    public Element toXml(Document documnet, Map values) {
        // Strings are written as they are, with no encryption.
        return toXml(documnet, values, false);
    }

	
    /**
	 * Create an xml record element and record map with the values in 
	 * values. Optionally, encrypt the values that are loaded from
	 * encrypted columns.
	 * 
	 * @param document
	 * @param values
	 * @param encodeValues  if true, encrypt values that are being loaded into
	 * 						  an encrypted column
	 * @return Element - the xml element
	 */
    public Element toXml(Document document, Map values, boolean encodeValues) {
        Element record = document.createElement("RECORD");
        Iterator iter = values.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // Keys are turned into names with toString, so any key type is accepted here.
            String name = entry.getKey().toString();
            Object value = entry.getValue();

            Element field = document.createElement("FIELD");

            DOMUtil.appendChild(field, "NAME", name);

            // A null value, or a type not listed below, gives a FIELD with only a NAME, which
            // reads back as null.
            if (value != null) {
                if (value instanceof String) {
                    DOMUtil.appendChild(field, "TYPE", "string");
                    DOMUtil.appendChild(field, "VALUE", encodeValues ?
                            EncryptionManager.encryptStringIfNeeded(name, (String) value) : (String) value);
                }
                else if ((value instanceof Long) || (value instanceof Integer) || (value instanceof BigInteger)) {
                    DOMUtil.appendChild(field, "TYPE", "integer");
                    DOMUtil.appendChild(field, "VALUE", value.toString());
                }
                else if (NumUtil.isDecimal(value)) {
                    DOMUtil.appendChild(field, "TYPE", "float");
                    // The text written here must be something the NumUtil parsing in fromXml
                    // accepts, or reading fails with SIP-11096.
                    DOMUtil.appendChild(field, "VALUE", NumUtil.localizeDecimal(value));
                }
                else if (value instanceof Boolean) {
                    DOMUtil.appendChild(field, "TYPE", "boolean");
                    DOMUtil.appendChild(field, "VALUE", value.toString());
                }
                else if (value instanceof Date) {
                    DOMUtil.appendChild(field, "TYPE", "date");

                    SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT);

                    DOMUtil.appendChild(field, "VALUE", dateFormatter.format((Date) value));
                }
            }

            record.appendChild(field);
        }

		return record;
	}
    
    /**
     * Add an xml Record element to the xml document topElement and
     * populate it with the values in values
     * 
     * @param documnet - the DOM document
     * @param topElement - the base element to append the value element 
     *                     to
     * @param values - the map used to populate the value element
     * 
     */
    public Element toXmlRepeat(Document documnet, Element topElement, Map values) {
        // Strings are written as they are, with no encryption.
        return toXmlRepeat(documnet, topElement, values, false);
    }
    
	/**
	 * Add an xml record element to the xml document topElement and 
	 * populate with the values in values. Optionally, encrypt the values
	 * that are loaded from encrypted columns.
	 * 
	 * @param document
	 * @param topElement - the base element to append the value element to
	 * @param values - the map used to populate the value element
	 * @param encodeValues - if true, encrypt values that are being loaded into
     * 						 an encrypted column
	 * @return Element - the record element appended to topElement
	 */
    public Element toXmlRepeat(Document document, Element topElement, Map values, boolean encodeValues) {
		Element record = document.createElement("RECORD");
		// The record is attached to topElement before it is filled, so it is in place even when
		// values is empty.
		topElement.appendChild(record);
		
		Iterator iter = values.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // Keys are cast to String here, unlike toXml, so a key of another type throws
            // ClassCastException.
            String name = (String) entry.getKey();
            Object value = entry.getValue();

            // nested map values are not serialized
            if (value instanceof Map) {
            	// Because this comes before the FIELD is created, a nested map leaves no trace in
            	// the record at all.
            	continue;
            }
            
            Element field = document.createElement("FIELD");

            DOMUtil.appendChild(field, "NAME", name);

            if (value != null) {
                if (value instanceof String) {
                    DOMUtil.appendChild(field, "TYPE", "string");
                    DOMUtil.appendChild(field, "VALUE", encodeValues ?
                            EncryptionManager.encryptStringIfNeeded(name, (String)value) : (String)value);
                }
                else if ((value instanceof Long) || (value instanceof Integer) || (value instanceof BigInteger)) {
                    DOMUtil.appendChild(field, "TYPE", "integer");
                    DOMUtil.appendChild(field, "VALUE", value.toString());
                }
                else if (NumUtil.isDecimal(value)) {
                    DOMUtil.appendChild(field, "TYPE", "float");
                    DOMUtil.appendChild(field, "VALUE", NumUtil.localizeDecimal(value));
                }
                else if (value instanceof Boolean) {
                    DOMUtil.appendChild(field, "TYPE", "boolean");
                    DOMUtil.appendChild(field, "VALUE", value.toString());
                }
                else if (value instanceof Date) {
                    DOMUtil.appendChild(field, "TYPE", "date");

                    SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT);

                    DOMUtil.appendChild(field, "VALUE", dateFormatter.format((Date) value));
                }
            }

            record.appendChild(field);
        }

		return  record;
	}
}
