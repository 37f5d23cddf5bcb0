/*
 * Parses a version 0 transformation configuration and runs the version 1 upgrade on the DOM in
 * place, with empty schema and view configurations. It then checks each co2view element.
 */
package com.torsanor.cmx.server.datalayer.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Upgrades a version 0 transformation configuration to the nested groups of version 1.
 */
class UpgradeTransformationsConfigToV1Test {

    @Test
    void twoMappingsWithTheSameGroupTargetsAreEachNested() throws Exception {
        // Both co2view elements share the same two group mappings, so the upgrade must nest the
        // groups of every element, not just the first.
        String mapping = "<group source='Person' target='Person'/>"
                + "<group source='Person.Address' target='Person.addresses'/>";
        String xml = "<transformationConfiguration xmlns='http://www.valmeto.com/mdm/transformation-configuration'>"
                + "<co2view name='full' view='PersonView'>" + mapping + "</co2view>"
                + "<co2view name='lite' view='PersonLite'>" + mapping + "</co2view>"
                + "</transformationConfiguration>";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        new UpgradeTransformationsConfigToV1(new COConfig(), new ViewConfig()).upgrade(document);

        NodeList mappings = document.getElementsByTagName("co2view");
        for (int i = 0; i < mappings.getLength(); i++) {
            Element upgraded = (Element) mappings.item(i);
            // The top Person to Person group becomes the element's name, with source and target
            // joined by an underscore. The view attribute is the failure message.
            assertEquals("Person_Person", upgraded.getAttribute("name"), upgraded.getAttribute("view"));
            NodeList groups = upgraded.getElementsByTagName("group");
            // getElementsByTagName counts all descendants, so exactly one group must remain
            // anywhere below each co2view.
            assertEquals(1, groups.getLength(), upgraded.getAttribute("view"));
            // The nested group keeps the last path segment of each side, so Person.addresses
            // becomes addresses and Person.Address becomes Address.
            assertEquals("addresses", ((Element) groups.item(0)).getAttribute("target"));
            assertEquals("Address", ((Element) groups.item(0)).getAttribute("source"));
        }
    }
}
