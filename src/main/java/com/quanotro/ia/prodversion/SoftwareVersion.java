package com.quanotro.ia.prodversion;

import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The install history of a product, read from its version information XML (a
 * <code>ProductVersion</code> element holding one <code>ComponentVersion</code> element per
 * installed version, with children such as <code>external-version</code>,
 * <code>internal-version</code>, <code>install-status</code>, <code>start-install-time</code> and
 * <code>end-install-time</code>).
 */
public class SoftwareVersion {

    private static final Logger LOG = Logger.getLogger(SoftwareVersion.class);

    /**
     * Name of the element describing one installed version.
     */
    private static final String COMPONENT_VERSION = "ComponentVersion";

    /**
     * Ending of the names of the elements holding times.
     */
    private static final String TIME_SUFFIX = "-time";

    /**
     * Pattern tried for times that are not in XML Schema dateTime form.
     */
    private static final String PLAIN_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * One Hashtable per installed version, in document order.
     */
    private final List<Hashtable<String, Object>> versionInfo = new ArrayList<Hashtable<String, Object>>();

    /**
     * Reads the version information.
     *
     * @param reader
     *            the XML text
     * @throws IOException
     *             when the text cannot be read
     * @throws SAXException
     *             when the text is not well-formed XML
     * @throws ParserConfigurationException
     *             when no XML parser is available
     */
    public SoftwareVersion(Reader reader) throws IOException, SAXException, ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Needed for getLocalName to return names; the "*" lookup below then finds
        // ComponentVersion in any namespace or in none.
        factory.setNamespaceAware(true);
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(new InputSource(reader));
        // All descendants in document order at any depth, not only children of the root.
        NodeList components = document.getElementsByTagNameNS("*", COMPONENT_VERSION);
        for (int i = 0; i < components.getLength(); i++) {
            versionInfo.add(readComponent((Element) components.item(i)));
        }
    }

    /**
     * Returns the installed versions, each a Hashtable from the child element names (such as
     * "external-version") to their text; the values of the "...-time" elements are Dates.
     * Elements that are empty, and times that cannot be read, are left out.
     *
     * @return the versions, in document order
     */
    public List getVersionInfo() {
        // The list itself, not a copy; changes made by the caller change this object.
        return versionInfo;
    }

    /**
     * The child elements of one ComponentVersion element as a Hashtable.
     */
    private static Hashtable<String, Object> readComponent(Element component) {
        Hashtable<String, Object> table = new Hashtable<String, Object>();
        // Only direct children are read; the text of any nested elements is merged into their
        // parent's text by getTextContent.
        for (Node child = component.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            // The local name can be null for nodes made without namespace support; the node name
            // may then carry a prefix.
            String name = child.getLocalName() != null ? child.getLocalName() : child.getNodeName();
            // Whitespace-only text counts as empty, so such elements are left out.
            String text = child.getTextContent() == null ? "" : child.getTextContent().trim();
            if (text.length() == 0) {
                continue;
            }
            // For example "start-install-time". An unreadable time is dropped rather than stored
            // as text, so keys ending in "-time" only ever hold Dates. A repeated child name
            // overwrites the earlier value.
            if (name.endsWith(TIME_SUFFIX)) {
                Date date = parseTime(text);
                if (date != null) {
                    table.put(name, date);
                }
            } else {
                table.put(name, text);
            }
        }
        return table;
    }

    /**
     * Reads a time in XML Schema dateTime form or as "yyyy-MM-dd HH:mm:ss"; null when it is in
     * neither.
     */
    private static Date parseTime(String text) {
        try {
            // A value without a zone offset is taken in the default time zone.
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(text).toGregorianCalendar().getTime();
        } catch (IllegalArgumentException e) {
            // not in dateTime form, try the plain pattern
        } catch (DatatypeConfigurationException e) {
            // Without a datatype factory, only the plain pattern is tried.
            LOG.warn("No XML datatype factory available", e);
        }
        try {
            // A new format on each call, since SimpleDateFormat keeps state while parsing. It is
            // lenient by default and parse(String) ignores trailing text, so out-of-range fields
            // roll over instead of failing.
            return new SimpleDateFormat(PLAIN_TIME_PATTERN).parse(text);
        } catch (ParseException e) {
            LOG.warn("Cannot read install time: " + text);
            return null;
        }
    }
}
