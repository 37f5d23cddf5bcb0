/*
 * Builds WSDL documents around inline schema strings and checks what WSDL.getXmlSchemas gives back
 * for them. The wsdl and schema helpers are shared by the tests and by the nested SchemaOfWsdl
 * main. One test checks that schemas sharing a target namespace each keep their own type and their
 * own schema location. The other runs SchemaOfWsdl through Latin1Jvm and checks that an
 * enumeration value with accented letters comes back unchanged.
 */
package com.quanotro.mrm.repository.beans.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanotro.common.xml.XmlSchema;
import com.quanotro.testsupport.Latin1Jvm;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/**
 * The inline schemas of a WSDL of the extensions configuration, as the XSD repository loads them.
 */
class WSDLTest {

    /**
     * Puts the given schema fragments, in order, inside a single types element of one definitions
     * document that binds the xsd prefix; with no arguments the types element is left empty.
     */
    private static WSDL wsdl(String... schemas) {
        StringBuilder content = new StringBuilder("<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:person-directory\"><types>");
        for (String schema : schemas) {
            content.append(schema);
        }
        WSDL wsdl = new WSDL();
        wsdl.setName("PersonDirectory");
        // The closing tags are appended only after every fragment, so the content is one complete
        // document.
        wsdl.setContent(content.append("</types></definitions>").toString());
        return wsdl;
    }

    /**
     * The namespace and type are pasted into the XML without escaping, so they must be plain
     * attribute values; the schema holds one complexType with a single string element called
     * "name".
     */
    private static String schema(String namespace, String type) {
        return "<xsd:schema targetNamespace=\"" + namespace + "\"><xsd:complexType name=\"" + type + "\">"
                + "<xsd:sequence><xsd:element name=\"name\" type=\"xsd:string\"/></xsd:sequence>"
                + "</xsd:complexType></xsd:schema>";
    }

    /** Two schemas of one namespace are both kept, each under a file name of its own. */
    @Test
    void inlineSchemasSharingATargetNamespaceAreAllKept() throws Exception {
        // The first two schemas share urn:person-directory, so they would collide if schemas were
        // told apart by namespace alone.
        WSDL wsdl = wsdl(schema("urn:person-directory", "PersonQuery"), schema("urn:person-directory", "PersonList"),
                schema("urn:person-directory-search", "PersonSearch"));

        List<String> types = new ArrayList<String>();
        Set<String> locations = new TreeSet<String>();
        for (XmlSchema schema : wsdl.getXmlSchemas()) {
            // With (?s) the .* spans line breaks, so a whole-string match reduces each xsd to its
            // one complexType name, for example "PersonQuery"; an xsd without a match is kept
            // whole and then fails the set comparison.
            types.add(schema.getXsd().replaceAll("(?s).*complexType name=\"(\\w+)\".*", "$1"));
            locations.add(schema.getSchemaLocation());
        }

        // Both sides are compared as sets, so the order of getXmlSchemas does not matter.
        assertEquals(new TreeSet<String>(List.of("PersonQuery", "PersonList", "PersonSearch")), new TreeSet<String>(types));
        // The TreeSet drops duplicates, so a size of 3 proves that the three schemas got three
        // different locations.
        assertEquals(3, locations.size(), locations.toString());
    }

    /** On a server whose charset is not UTF-8, a schema keeps its accented letters. */
    @Test
    void schemaKeepsNonAsciiTextWhereTheDefaultCharsetIsNotUtf8() throws Exception {
        String xsd = Latin1Jvm.run(SchemaOfWsdl.class);

        assertTrue(xsd.contains("<xsd:enumeration value=\"Gr\u00f6\u00dfe\"/>"), xsd);
    }

    /** Writes the schema of a WSDL whose enumeration holds a value with accented letters. */
    public static final class SchemaOfWsdl {
        public static void main(String[] args) throws Exception {
            WSDL wsdl = wsdl("<xsd:schema targetNamespace=\"urn:person-directory\"><xsd:simpleType name=\"Measure\">"
                    + "<xsd:restriction base=\"xsd:string\"><xsd:enumeration value=\"Gr\u00f6\u00dfe\"/></xsd:restriction>"
                    + "</xsd:simpleType></xsd:schema>");
            // Only one schema is given, so the first one from the iterator is it; writing
            // explicitly as UTF-8 keeps the file's bytes independent of the default charset under
            // test.
            Files.writeString(Path.of(args[0]), wsdl.getXmlSchemas().iterator().next().getXsd(), StandardCharsets.UTF_8);
        }
    }
}
