/*
 * Static helpers for the change-list upgrades: find the prefix bound to the co-configuration
 * namespace, check direction values, compare version strings, and copy a document.
 */
package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.DirectionElement;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

// Helper methods for setting the direction of CO relationships in change list XML
public class CoRealtionshipsAddDirectionHelper {
	private static final String XMLNS = "xmlns";

	public static String getNamePrefix(Element documentElement) {
		NamedNodeMap attributes = documentElement.getAttributes();
		String prefix = "";
		if (attributes != null)
		{
			for (int i = 0; i < attributes.getLength(); i++)
			{
				Node node = attributes.item(i);
				if (node.getNodeType() == Node.ATTRIBUTE_NODE
						&& "http://www.valmeto.com/mdm/co-configuration".equals(node.getNodeValue()))
				{
					prefix = node.getNodeName();
					break;
				}
			}
		}
		// "xmlns" (default namespace) gives "", "xmlns:co" gives "co", and no binding gives "".
		return XMLNS.equalsIgnoreCase(prefix) ? "" : prefix.replaceAll(XMLNS + ":", "");
	}

	public static boolean shouldModifyDirection(Node direction) {
		return direction == null || !isValid(direction.getNodeValue());
	}

	/**
	 * A blank value is invalid; any other value is valid only if DirectionElement.fromValue
	 * accepts it without throwing.
	 */
	public static boolean isValid(String direction)
	{
		if (StringUtils.isBlank(direction))
		{
			return false;
		}
		try {
			DirectionElement.fromValue(direction);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public static boolean alreadyUgraded(String current, String afterMigration) {
		Validate.notEmpty(afterMigration);
		// Versions are compared as doubles: "10.3" against "10.4" gives false. A non-numeric
		// current value throws NumberFormatException.
		return StringUtils.isNotBlank(current) && Double.compare(Double.parseDouble(current), Double.parseDouble(afterMigration)) >= 0;
	}

	/**
	 * Deep-imports the root element into a fresh document, so changes to the copy do not touch the
	 * original.
	 */
	public static Document copy(Document doc) throws ParserConfigurationException
	{
		DocumentBuilderFactory xdf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db2 = xdf.newDocumentBuilder();
		Document copy = db2.newDocument();
		Node root = copy.importNode(doc.getDocumentElement(), true);
		copy.appendChild(root);
		return copy;
	}

	/**
	 * Private, so the class cannot be instantiated.
	 */
	private CoRealtionshipsAddDirectionHelper() {
	}

}
