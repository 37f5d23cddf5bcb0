package com.quanotro.mrm.repository.internal.validation.repository;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Moves the configuration XML of a component instance into the namespace its type expects. Old
 * configurations were written without a namespace, or with another one, and then fail to read;
 * every element that shares the namespace of the root element is moved into the target
 * namespace of the type's schema ("/component_config_xsd/&lt;typeName&gt;.xsd").
 */
public final class MDMModelUpdater {

    private static final Logger LOGGER = Logger.getLogger(MDMModelUpdater.class);

    private MDMModelUpdater() {
    }

    /**
     * Returns the configuration with its elements moved into the namespace of the type.
     *
     * @param configData the configuration XML
     * @param typeName the component type name, which names its schema
     * @param instanceName the component instance name, for the log
     * @return the updated configuration XML, in UTF-8
     * @throws IllegalArgumentException if there is no configuration or no schema for the type
     * @throws IOException if the schema or the configuration cannot be read
     * @throws SAXException if the schema or the configuration is not well-formed
     * @throws ParserConfigurationException if no XML parser can be created
     * @throws TransformerException if the updated configuration cannot be written
     */
    public static byte[] updateModel(byte[] configData, String typeName, String instanceName)
            throws IOException, SAXException, ParserConfigurationException, TransformerException {
        // An empty array is not rejected here; the parser fails on it with a SAXException.
        if (configData == null) {
            throw new IllegalArgumentException("No configuration data for component instance " + instanceName);
        }
        // The schema is looked up before the configuration is parsed, so an unknown type fails
        // with IllegalArgumentException even for malformed data.
        String targetNamespace = getTargetNamespace(typeName);
        Document document = parse(new ByteArrayInputStream(configData));
        Element root = document.getDocumentElement();
        // Null for a root without a namespace, while a schema without targetNamespace gives "", so
        // the two compare unequal and that document is rewritten with its names unchanged.
        String oldNamespace = root.getNamespaceURI();
        // Only the root's namespace is compared. When it matches, the caller gets its own array
        // back in its original encoding, not re-encoded to UTF-8.
        if (StringUtils.equals(oldNamespace, targetNamespace)) {
            // Nothing to move; the data is returned as it is.
            return configData;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Moving configuration of " + typeName + " " + instanceName + " from namespace '"
                    + oldNamespace + "' to '" + targetNamespace + "'");
        }
        // Only elements sharing the root's namespace move; elements in other namespaces and all
        // attributes keep theirs.
        renameElements(document, root, oldNamespace, targetNamespace);
        return serialize(document);
    }

    /**
     * The target namespace of the type's schema, or "" for a schema without one.
     */
    private static String getTargetNamespace(String typeName)
            throws IOException, SAXException, ParserConfigurationException {
        // The path is absolute on the classpath; a null type name looks for "null.xsd".
        String schemaPath = "/component_config_xsd/" + typeName + ".xsd";
        URL resource = MDMModelUpdater.class.getResource(schemaPath);
        if (resource == null) {
            throw new IllegalArgumentException("No schema " + schemaPath + " for component type " + typeName);
        }
        try (InputStream in = resource.openStream()) {
            Element schema = parse(in).getDocumentElement();
            // getAttribute gives "" when the attribute is missing.
            return schema.getAttribute("targetNamespace");
        }
    }

    /**
     * Moves the element and its descendants that are in the old namespace into the new one; the
     * elements are unprefixed afterwards, so the new namespace becomes their default namespace.
     */
    private static void renameElements(Document document, Element element, String oldNamespace, String newNamespace) {
        Element current = element;
        // A null old namespace matches only elements that have no namespace.
        if (StringUtils.equals(element.getNamespaceURI(), oldNamespace)) {
            // trimToNull turns "" into null so the element lands in no namespace rather than
            // namespace "". Only the local name is passed, so the prefix is dropped.
            current = (Element) document.renameNode(element, StringUtils.trimToNull(newNamespace), element.getLocalName());
        }
        // The children are collected first, because a renamed node may replace the original one.
        List<Element> children = new ArrayList<Element>();
        // Walks current, not element, because renameNode may return a different node.
        for (Node child = current.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                children.add((Element) child);
            }
        }
        for (Element child : children) {
            renameElements(document, child, oldNamespace, newNamespace);
        }
    }

    private static Document parse(InputStream in) throws IOException, SAXException, ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness every element reports a null namespace and local name, and
        // renameNode would get a null name.
        factory.setNamespaceAware(true);
        // no DTDs or external entities in the parsed data
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // DocumentBuilderFactory throws IllegalArgumentException here if the parser does not know
        // these attributes.
        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
        DocumentBuilder builder = factory.newDocumentBuilder();
        return builder.parse(in);
    }

    private static byte[] serialize(Document document) throws TransformerException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // The identity transform also writes this encoding into the XML declaration, so
        // declaration and bytes agree.
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        transformer.transform(new DOMSource(document), new StreamResult(out));
        return out.toByteArray();
    }
}
