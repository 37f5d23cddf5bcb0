package com.valmeto.mdm.cs.steps;

import com.quanotro.common.xml.dom.DOMUtil;

import commonj.sdo.DataObject;
import commonj.sdo.helper.HelperContext;
import commonj.sdo.helper.XMLDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class XmlObjectUtil {

    private XmlObjectUtil() {
        // private utility constructor
    }

    public static Document toDocument(HelperContext helperContext, DataObject xmlObject, String rootElementName) {
        // The object's type URI is used as the root element namespace, together with the given
        // root element name.
        String xml = helperContext.getXMLHelper().save(xmlObject, xmlObject.getType().getURI(), rootElementName);
        return DOMUtil.createDocument(xml, false, true);
    }

    public static DataObject toXmlObject(HelperContext helperContext, Document document) throws TransformerException, IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        // A transformer made without a stylesheet copies the DOM to bytes unchanged.
        transformer.transform(new DOMSource(document), new StreamResult(baos));
        XMLDocument xmlDocument = helperContext.getXMLHelper().load(new ByteArrayInputStream(baos.toByteArray()));
        // Only the loaded document's root object is returned.
        return xmlDocument.getRootObject();
    }
}
