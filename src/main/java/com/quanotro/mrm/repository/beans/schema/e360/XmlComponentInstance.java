/*
 * Loads and writes an XML component configuration through JAXB, and checks it against an XSD found
 * on the classpath in both directions. On loading, the bytes go through a streaming reader, are
 * unmarshalled against the cached schema, and the root value is handed to the subclass's
 * loadConfig(ROOT). Validation events are collected in xmlErrors and do not stop the load. On
 * writing, the subclass supplies a root element, which is marshalled with the same schema and
 * stored on the data object.
 */
package com.quanotro.mrm.repository.beans.schema.e360;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.quanotro.common.SipRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Component instance that uses XSD to validate XML.
 */
public abstract class XmlComponentInstance<ROOT> extends ComponentInstance {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(XmlComponentInstance.class);

    private transient JAXBContext jaxbContext;

    /**
     * Holds the validation events from the latest loadConfig(byte[]) call; it is cleared at the
     * start of each call, so read it only after loading.
     */
    private transient List<ValidationEvent> xmlErrors = new ArrayList<>();

    protected XmlComponentInstance(String componentType, JAXBContext jaxbContext) {
        super(componentType);
        this.jaxbContext = jaxbContext;
    }

    public List<ValidationEvent> getXmlErrors() {
        return xmlErrors;
    }

    protected abstract String getSchemaPath();

    /**
     * Subclasses override this to list the XSD resource paths that the main schema depends on;
     * these are compiled alongside it.
     */
    protected List<String> getDependentSchemaPath() {
    	return Collections.emptyList();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void loadConfig(byte[] data) {
        JAXBElement<ROOT> jaxbElement = null;
        xmlErrors.clear();

        try {
            final Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            unmarshaller.setSchema(getSchema());
            // The handler returns the result of ArrayList.add, which is true, so JAXB carries on
            // after each event and every problem is collected rather than ending the parse.
            unmarshaller.setEventHandler(event -> xmlErrors.add(event));

            final XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
            // With DTD support and external entities off, the reader does not process entity
            // declarations or load external entities.
            xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            jaxbElement = (JAXBElement<ROOT>) unmarshaller.unmarshal(
                    xmlInputFactory.createXMLStreamReader(new ByteArrayInputStream(data)));
        } catch (JAXBException | SAXException | XMLStreamException e) {
            LOGGER.fatal(e.toString(), e);
            throw new SipRuntimeException("SIP-50000", getTypeName(), "Failed to load e360 config from provided byte array", e);
        }

        // A document that yields no element passes null to the subclass, which decides what an
        // empty configuration means.
        loadConfig(jaxbElement != null ? jaxbElement.getValue() : null);
    }

    /**
     * Compiled schemas keyed by main schema path; each path is compiled on first use, then reused
     * by every instance whose subclass returns that path.
     */
    private final static transient Map<String, Schema> SCHEMA_CACHE = new HashMap<>();

    private Schema getSchema() throws SAXException {
        final String schemaPath = getSchemaPath();
        Schema schema = SCHEMA_CACHE.get(schemaPath);
        if (schema == null) {
        	final StreamSource[] source = loadDependentSchema();

            LOGGER.info("schemaPath = " + schemaPath);
            final SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            LOGGER.info("schemaFactory = " + schemaFactory);
            final URL resource = XmlComponentInstance.class.getResource(schemaPath);
            LOGGER.info("resource = " + resource);
            // the main schema goes last, after its dependencies
            source[source.length - 1] = new StreamSource(resource.toExternalForm());
            // newSchema merges every source in the array into one Schema, so the dependent XSDs
            // are compiled together with the main one.
            schema = schemaFactory.newSchema(source);
            
            SCHEMA_CACHE.put(schemaPath, schema);
        }
        return schema;
    }
    

	/**
	 * Builds an array one slot longer than the dependency list and fills all but the last slot,
	 * which getSchema then fills; two dependencies give three slots, with 0 and 1 set here. No
	 * dependencies give a single empty slot.
	 */
	private StreamSource[] loadDependentSchema() {
		List<String> schemaPaths = getDependentSchemaPath();
		if (schemaPaths.isEmpty()) {
			return new StreamSource[1];
		}
		StreamSource[] sources = new StreamSource[schemaPaths.size() + 1];
		for (int i = 0; i < schemaPaths.size(); i++) {
			LOGGER.info("loadDependentSchema schemaPath = " + schemaPaths.get(i));
	        final SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            LOGGER.info("loadDependentSchema schemaFactory = " + schemaFactory);
            final URL resource = XmlComponentInstance.class.getResource(schemaPaths.get(i));
            LOGGER.info("loadDependentSchema resource = " + resource);
            sources[i] = new StreamSource(resource.toExternalForm());
		}
		return sources;
	}


    protected abstract JAXBElement<ROOT> createJaxbElement();

    public void generateConfig() throws DataAccessException {
        final JAXBElement<ROOT> jaxbElement = createJaxbElement();
        final byte[] bytes = generateConfig(jaxbElement);
        getDataObject().setConfigData(bytes);
    }

    /**
     * A null root returns null without touching JAXB; otherwise marshalling validates against the
     * cached schema, so an invalid element raises a DataAccessException instead of producing
     * bytes.
     */
    protected byte[] generateConfig(JAXBElement<ROOT> rootElement) throws DataAccessException {
        if (rootElement != null) {
            try {
                final Marshaller marshaller = jaxbContext.createMarshaller();
                marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
                marshaller.setSchema(getSchema());
                try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                    marshaller.marshal(rootElement, baos);
                    return baos.toByteArray();
                }
            } catch (JAXBException | IOException | SAXException e) {
                throw new DataAccessException("SIP-50000", getTypeName(), e.toString(), e);
            }
        }
        return null;
    }

    public abstract void loadConfig(ROOT rootElement);
}
