package com.torsanor.util;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Helpers to parse, build, search and print DOM documents. Elements are matched by their tag
 * name; documents are parsed without namespace awareness.
 */
public final class XmlUtil {
  private XmlUtil() {
  }

  private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
    // Each call builds a new factory with default settings. It is not namespace aware, so tag
    // names are matched as written, prefix included.
    return DocumentBuilderFactory.newInstance().newDocumentBuilder();
  }

  /**
   * Creates an empty document.
   *
   * @return the new document
   * @throws ParserConfigurationException when no document builder can be made
   */
  public static Document newDocument() throws ParserConfigurationException {
    return newDocumentBuilder().newDocument();
  }

  /**
   * Parses XML text.
   *
   * @param xml the XML text (not a file name)
   * @return the parsed document
   * @throws ParserConfigurationException when no document builder can be made
   * @throws SAXException when the text is not well formed
   * @throws IOException when the text cannot be read
   */
  public static Document parseXml(String xml) throws ParserConfigurationException, SAXException, IOException {
    // The string is the XML itself, so a file name passed here is parsed as content and fails.
    return parseXml(new StringReader(xml));
  }

  /**
   * Parses XML read from a reader.
   *
   * @param reader the reader of the XML text
   * @return the parsed document
   * @throws ParserConfigurationException when no document builder can be made
   * @throws SAXException when the text is not well formed
   * @throws IOException when the reader fails
   */
  public static Document parseXml(Reader reader) throws ParserConfigurationException, SAXException, IOException {
    return newDocumentBuilder().parse(new InputSource(reader));
  }

  /**
   * Parses an XML file.
   *
   * @param file the file
   * @return the parsed document
   * @throws ParserConfigurationException when no document builder can be made
   * @throws SAXException when the file is not well formed
   * @throws IOException when the file cannot be read
   */
  public static Document parseXml(File file) throws ParserConfigurationException, SAXException, IOException {
    return newDocumentBuilder().parse(file);
  }

  /**
   * Parses the XML found at a URL, for example a class path resource.
   *
   * @param url the location of the XML
   * @return the parsed document
   * @throws ParserConfigurationException when no document builder can be made
   * @throws SAXException when the XML is not well formed
   * @throws IOException when the URL cannot be read
   */
  public static Document parseXml(URL url) throws ParserConfigurationException, SAXException, IOException {
    // Passing the URL as a system id lets the parser open it and resolve relative references, such
    // as a DTD, against it.
    return newDocumentBuilder().parse(url.toExternalForm());
  }

  /**
   * Prints a document or a node as XML text.
   *
   * @param node the document or node
   * @return the XML text
   * @throws TransformerException when the node cannot be printed
   */
  public static String transformXmlToString(Node node) throws TransformerException {
    // A new transformer is made per call, because a Transformer must not be shared between
    // threads. With no output settings, the default identity transform is used.
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    StringWriter writer = new StringWriter();
    transformer.transform(new DOMSource(node), new StreamResult(writer));
    return writer.toString();
  }

  /**
   * Returns the first child element of an element with the given tag name. Only direct children
   * are searched.
   *
   * @param parent the parent element
   * @param name the tag name
   * @return the child element, or null when there is none
   */
  public static Element getXmlElement(Element parent, String name) {
    // The parent must not be null here, unlike in getXmlElements.
    for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
      // getNodeName includes any prefix, so "x:item" does not match "item".
      if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
        return (Element) child;
      }
    }
    return null;
  }

  /**
   * Returns the first element of a document with the given tag name, at any depth, in document
   * order.
   *
   * @param document the document
   * @param name the tag name
   * @return the element, or null when there is none
   */
  public static Element getXmlElement(Document document, String name) {
    // Unlike the Element overload, this searches the whole document, and "*" matches any element.
    NodeList nodes = document.getElementsByTagName(name);
    return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
  }

  /**
   * Returns the child elements of an element with the given tag name, in document order. Only
   * direct children are searched.
   *
   * @param parent the parent element, may be null
   * @param name the tag name
   * @return the child elements; empty when there are none or the parent is null
   */
  public static Element[] getXmlElements(Element parent, String name) {
    List<Element> elements = new ArrayList<Element>();
    if (parent != null) {
      for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
          elements.add((Element) child);
        }
      }
    }
    return elements.toArray(new Element[elements.size()]);
  }

  /**
   * Returns the text of an element: its text and CDATA children joined, without the text of
   * nested elements.
   *
   * @param element the element, may be null
   * @return the text ("" when the element has none), or null for a null element
   */
  public static String getElementText(Element element) {
    if (element == null) {
      return null;
    }
    StringBuilder text = new StringBuilder();
    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      // Only direct text and CDATA children count: for <a>x<b>y</b>z</a> the result is "xz".
      if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
        text.append(child.getNodeValue());
      }
    }
    return text.toString();
  }

  /**
   * Returns the text of the first child element with the given tag name.
   *
   * @param parent the parent element
   * @param name the tag name of the child
   * @return the text of the child, or null when there is no such child
   * @see #getElementText(Element)
   */
  public static String getChildElementText(Element parent, String name) {
    return getElementText(getXmlElement(parent, name));
  }

  /**
   * Replaces the content of an element with a text.
   *
   * @param element the element
   * @param text the new text; null leaves the element empty
   */
  public static void setTextForElement(Element element, String text) {
    // Child elements and comments are removed as well, not only text.
    while (element.getFirstChild() != null) {
      element.removeChild(element.getFirstChild());
    }
    if (text != null) {
      element.appendChild(element.getOwnerDocument().createTextNode(text));
    }
  }

  /**
   * Appends a new child element holding a text to an element.
   *
   * @param parent the parent element
   * @param name the tag name of the new child
   * @param text the text of the new child; null leaves it empty
   * @return the new child element
   */
  public static Element appendChildElement(Element parent, String name, String text) {
    Element child = parent.getOwnerDocument().createElement(name);
    setTextForElement(child, text);
    parent.appendChild(child);
    return child;
  }

  /**
   * Turns each child element of an element into an attribute of that element, named after the
   * child's tag and holding its text, and removes the child elements.
   *
   * @param element the element, changed in place
   * @return the same element
   */
  public static Element convertChildElementsToAttributes(Element element) {
    // The children are copied first. Removing a node while walking its siblings would end the walk
    // after the first removal.
    Element[] children = getChildElements(element);
    for (int i = 0; i < children.length; i++) {
      // When two children share a tag, the later child's text wins. Text held in grandchildren is
      // lost, and non-element children such as whitespace text stay in place.
      element.setAttribute(children[i].getNodeName(), getElementText(children[i]));
      element.removeChild(children[i]);
    }
    return element;
  }

  /**
   * Returns the elements under a root element (at any depth, in document order) that have the
   * given tag name and the given value for an attribute.
   *
   * @param root the element to search under
   * @param elementName the tag name
   * @param attributeName the attribute name
   * @param attributeValue the attribute value to match
   * @return the matching elements; empty when there are none
   */
  public static List<Element> getXmlElementByElementNameAndAttributeValue(Element root, String elementName,
      String attributeName, String attributeValue) {
    List<Element> result = new ArrayList<Element>();
    // Element.getElementsByTagName searches descendants only, so root itself never matches.
    NodeList nodes = root.getElementsByTagName(elementName);
    for (int i = 0; i < nodes.getLength(); i++) {
      Element element = (Element) nodes.item(i);
      // hasAttribute is needed because getAttribute returns "" for a missing attribute, so an
      // empty attributeValue would otherwise match elements that lack it. attributeValue must not
      // be null.
      if (element.hasAttribute(attributeName) && attributeValue.equals(element.getAttribute(attributeName))) {
        result.add(element);
      }
    }
    return result;
  }

  /**
   * Returns the nodes of a node list that have the given value for an attribute.
   *
   * @param nodes the nodes to filter, may be null
   * @param attributeName the attribute name
   * @param attributeValue the attribute value to match
   * @return a new modifiable list of the matching nodes, in list order
   */
  public static List<Node> findNodesByAttrinuteNameAndValue(NodeList nodes, String attributeName,
      String attributeValue) {
    // The matches are copied into a list, so the result stays the same when the nodes are later
    // removed, unlike a live NodeList.
    List<Node> result = new ArrayList<Node>();
    if (nodes == null) {
      return result;
    }
    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      // Only elements have attributes; other nodes give null and are skipped.
      if (node.getAttributes() != null) {
        Node attribute = node.getAttributes().getNamedItem(attributeName);
        if (attribute != null && attributeValue.equals(attribute.getNodeValue())) {
          result.add(node);
        }
      }
    }
    return result;
  }

  /**
   * Removes the given nodes from a parent; nodes that are not its children are left alone.
   *
   * @param parent the parent
   * @param nodes the nodes to remove
   */
  public static void deleteChildNodes(Node parent, List<? extends Node> nodes) {
    for (Node node : nodes) {
      // The parent check avoids the NOT_FOUND_ERR that removeChild throws for a node elsewhere. A
      // null parent removes nothing.
      if (parent != null && node.getParentNode() == parent) {
        parent.removeChild(node);
      }
    }
  }

  /**
   * Returns the value of a JAXB element.
   *
   * @param element the element, may be null
   * @return the value, or null for a null or nil element
   */
  public static Object getValue(JAXBElement<?> element) {
    // A nil element reads as null even though it is present.
    if (element == null || element.isNil()) {
      return null;
    }
    return element.getValue();
  }

  /**
   * Returns the date held by a JAXB date/time element.
   *
   * @param element the element, may be null
   * @return the date, or null for a null or nil element or a null value
   */
  public static Date getDate(JAXBElement<XMLGregorianCalendar> element) {
    XMLGregorianCalendar calendar = (XMLGregorianCalendar) getValue(element);
    // toGregorianCalendar uses the JVM's default time zone when the value has none, so the Date of
    // a zone-less value depends on where it runs.
    return calendar == null ? null : calendar.toGregorianCalendar().getTime();
  }

  private static Element[] getChildElements(Element element) {
    List<Element> elements = new ArrayList<Element>();
    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      // Only element nodes are collected; text, comments and processing instructions are left out.
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        elements.add((Element) child);
      }
    }
    return elements.toArray(new Element[elements.size()]);
  }
}
