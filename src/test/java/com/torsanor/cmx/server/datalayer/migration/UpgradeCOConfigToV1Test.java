/*
 * Parses a version 0 coConfiguration in which PersonRole holds a referenceOne to Person. It
 * upgrades the DOM in place with UpgradeCOConfigToV1. The test expects no referenceOne element
 * left and a single one element carrying the referenced object's hubObject, C_PERSON.
 */
package com.torsanor.cmx.server.datalayer.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Upgrades a version 0 composite object configuration whose objects reference each other.
 */
class UpgradeCOConfigToV1Test {

    @Test
    void referenceToAnObjectWhoseNamePrefixesTheReferrerIsInlined() throws Exception {
        // The referenced name Person is a prefix of the referrer's name PersonRole.
        String xml = "<coConfiguration>"
                + "<co name='Person' hubObject='C_PERSON'><field name='fullName'/></co>"
                + "<co name='PersonRole' hubObject='C_PERSON_ROLE'>"
                + "<referenceOne name='person' object='Person'/></co>"
                + "</coConfiguration>";
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        // upgrade changes the parsed document itself; the assertions read that same document.
        new UpgradeCOConfigToV1().upgrade(document);

        assertEquals(0, document.getElementsByTagName("referenceOne").getLength());
        assertEquals(1, document.getElementsByTagName("one").getLength());
        assertEquals("C_PERSON", ((Element) document.getElementsByTagName("one").item(0)).getAttribute("hubObject"));
    }
}
