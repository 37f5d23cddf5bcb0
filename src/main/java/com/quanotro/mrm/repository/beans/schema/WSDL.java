/*
 * Wraps a WSDL entry of an extensions configuration, keeping its name, URL and text content in the
 * underlying data element. The text is parsed with WSDL4J into a Definition that is cached in a
 * transient field. getXmlSchemas builds on that parsed form: it pulls each inline XML Schema out
 * of the types section, serializes it to a standalone XSD string and links the results to each
 * other through their imports.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.WSDLElement;
import com.quanotro.common.xml.XmlSchema;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.wsdl.Definition;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class WSDL extends XmlObject<WSDLElement, ExtensionsConfig> {

    private static final long serialVersionUID = 1L;

    /**
     * Parsed form of the content, filled by the first getWsdlDefinition call that finds non-blank
     * content and reused afterwards; being transient, it is not serialized and is parsed again
     * after deserialization.
     */
    private transient Definition definition;

    public WSDL() {
        this(new WSDLElement());
    }

    public WSDL(WSDLElement dataObject) {
        super(dataObject);
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // The path is the parent's identifier plus the "WSDLs" group and the trimmed name; a null
        // name gives an empty last segment.
        String[] parentUid = getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "WSDLs", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.EXT_WSDL;
    }

    @Override
    public String getName() {
        return getDataObject().getName();
    }

    public String getContent() {
        return getDataObject().getValue();
    }

    public void setContent(String content) {
        getDataObject().setValue(content);
    }

    public String getUrl() {
        return getDataObject().getUrl();
    }

    public void setName(String name) {
        getDataObject().setName(name);
    }

    public void setUrl(String url) {
        getDataObject().setUrl(url);
    }

    public Definition getWsdlDefinition() throws WSDLException {
        // Trim the WSDL string before parsing
        if (definition == null && StringUtils.isNotBlank(getContent())) {
            WSDLFactory wsdlFactory = WSDLFactory.newInstance();
            WSDLReader wsdlReader = wsdlFactory.newWSDLReader();

            // The null first argument gives no base URI, so relative references in the WSDL have
            // no location to resolve against.
            definition = wsdlReader.readWSDL(null, new InputSource(new StringReader(StringUtils.trim(getContent()))));
        }

        return definition;
    }

    /**
     * Returns one XmlSchema per inline schema in the WSDL types section, each linked to the schemas
     * it imports, found by target namespace. A WSDL with no content yields an empty collection.
     */
    public Collection<XmlSchema> getXmlSchemas() throws TransformerException, WSDLException {

        Definition wsdlDefinition = getWsdlDefinition();
        if (wsdlDefinition == null) {
            return Collections.emptyList();
        }

        // Prefix-to-URI declarations of the WSDL document; an inline schema may use prefixes
        // declared only on the enclosing definitions element, so they are copied onto each schema
        // below.
        Map<String, String> namespaces = wsdlDefinition.getNamespaces();
        Types types = wsdlDefinition.getTypes();
        if (types == null) {
            return Collections.emptyList();
        }

        TransformerFactory transformerFactory = TransformerFactory.newInstance();

        // Use map just to make it easier to set imported schemas later on.
        Map<String, XmlSchema> xmlSchemas = new HashMap<String, XmlSchema>();
        Map<String, List<String>> imports = new HashMap<String, List<String>>();
        List<XmlSchema> schemaList = new ArrayList<XmlSchema>();

        List extensibilityElements = types.getExtensibilityElements();

        for (Object extensibilityElement : extensibilityElements) {

            if (extensibilityElement instanceof Schema) {
                Schema schema = (Schema) extensibilityElement;

                // Put all wsdl namespaces on the XSD to make sure parsing will work properly later on.
                Element element = schema.getElement();

                // An empty prefix is the default namespace and becomes a plain xmlns attribute.
                // The attributes are written into the DOM of the cached definition, so later calls
                // see the element already changed.
                for (Entry<String, String> entry : namespaces.entrySet()) {
                    if (StringUtils.isNotEmpty(entry.getKey())) {
                        element.setAttribute("xmlns:" + entry.getKey(), entry.getValue());
                    } else {
                        element.setAttribute("xmlns", entry.getValue());
                    }
                }

                // Add xsi namespace just in case.
                element.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");

                Transformer transformer = transformerFactory.newTransformer();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                transformer.transform(new DOMSource(element), new StreamResult(baos));
                // The transformer writes UTF-8, its default encoding.
                String xsd = baos.toString(StandardCharsets.UTF_8);

                String targetNamespace = element.getAttribute("targetNamespace");
                // Generate file name for the schema as: <wsdl_name>_<num>.xsd.
                String schemaLocation = getName() + "_" + schemaList.size() + ".xsd";
                XmlSchema xmlSchema = new XmlSchema(xsd, schemaLocation, targetNamespace);
                // Keyed by target namespace: a later schema with the same namespace replaces the
                // earlier one in this map, while both stay in schemaList.
                xmlSchemas.put(targetNamespace, xmlSchema);
                schemaList.add(xmlSchema);

                // Schemas sharing a target namespace share one import list, so each of them later
                // receives the imports of all of them.
                List<String> list = imports.get(targetNamespace);
                if (list == null) {
                    list = new ArrayList<String>();
                    imports.put(targetNamespace, list);
                }

                Map<String, Object> imports2 = schema.getImports();

                // WSDL4J keys this map by imported namespace URI, so only namespaces are recorded;
                // they are turned into schema objects in the second pass, once every schema
                // exists, so an import can point at a schema that appears later in the types
                // section.
                for (Entry<String, Object> entry : imports2.entrySet()) {
                    list.add(entry.getKey());
                }
            }
        }

        // Now, let's assign all imported schemas to xml schema objects:
        for (XmlSchema xmlSchema : schemaList) {
            ArrayList<XmlSchema> importedSchemas = new ArrayList<XmlSchema>();
            List<String> value = imports.get(xmlSchema.getNamespace());
            for (String s : value) {
                importedSchemas.add(xmlSchemas.get(s));
            }

            // Every schema's namespace was also put into imports in the same pass, so the list
            // above is never null.
            xmlSchema.setImportedSchemas(importedSchemas);
        }

        return schemaList;
    }
}
