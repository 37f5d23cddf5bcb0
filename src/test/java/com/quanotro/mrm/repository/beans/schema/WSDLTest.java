package com.quanotro.mrm.repository.beans.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quanotro.common.xml.XmlSchema;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/**
 * The inline schemas of a WSDL of the extensions configuration, as the XSD repository loads them.
 */
class WSDLTest {

    private static WSDL wsdl(String... schemas) {
        StringBuilder content = new StringBuilder("<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:person-directory\"><types>");
        for (String schema : schemas) {
            content.append(schema);
        }
        WSDL wsdl = new WSDL();
        wsdl.setName("PersonDirectory");
        wsdl.setContent(content.append("</types></definitions>").toString());
        return wsdl;
    }

    private static String schema(String namespace, String type) {
        return "<xsd:schema targetNamespace=\"" + namespace + "\"><xsd:complexType name=\"" + type + "\">"
                + "<xsd:sequence><xsd:element name=\"name\" type=\"xsd:string\"/></xsd:sequence>"
                + "</xsd:complexType></xsd:schema>";
    }

    /** Two schemas of one namespace are both kept, each under a file name of its own. */
    @Test
    void inlineSchemasSharingATargetNamespaceAreAllKept() throws Exception {
        WSDL wsdl = wsdl(schema("urn:person-directory", "PersonQuery"), schema("urn:person-directory", "PersonList"),
                schema("urn:person-directory-search", "PersonSearch"));

        List<String> types = new ArrayList<String>();
        Set<String> locations = new TreeSet<String>();
        for (XmlSchema schema : wsdl.getXmlSchemas()) {
            types.add(schema.getXsd().replaceAll("(?s).*complexType name=\"(\\w+)\".*", "$1"));
            locations.add(schema.getSchemaLocation());
        }

        assertEquals(new TreeSet<String>(List.of("PersonQuery", "PersonList", "PersonSearch")), new TreeSet<String>(types));
        assertEquals(3, locations.size(), locations.toString());
    }
}
