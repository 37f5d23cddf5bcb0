/*
 * Base for config types stored as XML bound by JAXB. Each subclass supplies an object factory,
 * which fixes the JAXBContext, and createElement, which wraps a root for marshalling. read parses
 * with DTDs and external entities off, validates against the schema from getSchemaPath and
 * collects events in the Result. write marshals with the same schema and wraps failures in
 * DataAccessException. Parsed schemas are shared by all subclasses through a static cache keyed by
 * path.
 */
package com.quanotro.mrm.repository.beans.schema.e360;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.quanotro.mrm.repository.beans.schema.XmlConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * SchemaAwareE360Config.
 *
 * Reads and writes the config through JAXB, validated against an XSD schema. Reading does not throw on invalid xml;
 * validation errors are collected in the returned result.
 */
public abstract class SchemaAwareE360Config<F, R> implements E360Config<R> {

    private static final Logger LOGGER = Logger.getLogger(SchemaAwareE360Config.class);
    /**
     * Filled lazily by getSchema; types that return the same path, as ComponentContainer instances
     * do, share one Schema.
     */
    private static final transient Map<String, Schema> SCHEMA_CACHE = new HashMap<>();

    private F objectFactory;
    private JAXBContext jaxbContext;

    SchemaAwareE360Config(F objectFactory) {
        this.objectFactory = objectFactory;
        try {
            // A failure surfaces when the subclass is constructed; for the registered types that
            // happens during E360ConfigFactory's static initialization.
            jaxbContext = JAXBContext.newInstance(objectFactory.getClass());
        } catch (JAXBException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Create a JAXBElement
     *
     * @param objectFactory instance to call the corresponded createXyz() 
     * @param element the object instance to wrap
     */
    protected abstract JAXBElement<R> createElement(F objectFactory, R element);

    @Override
    public byte[] regenerate(byte[] data) throws DataAccessException {
        // If parsing failed, the object is null and write returns null instead of throwing; an
        // object parsed despite validation errors is validated again while marshalling.
        E360Config.Result<R> read = read(data);
        return write(read.getObject());
    }

    @Override
    public Result<R> read(byte[] data) {
        final E360Config.Result<R> result = new E360Config.Result<>();
        // Null data yields an empty result with no object and no errors.
        if (data != null) {
            try {
                Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
                unmarshaller.setSchema(getSchema());
                unmarshaller.setEventHandler(new ValidationEventHandler() {
                    @Override
                    public boolean handleEvent(ValidationEvent event) {
                        result.getXmlErrors().add(event);
                        // Returning true keeps unmarshalling past each error, so the result can
                        // hold an object together with its errors.
                        return true; // report every error possible
                    }
                });
                // no DTDs or external entities in the parsed data
                XMLInputFactory inputFactory = XMLInputFactory.newInstance();
                inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
                inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
                XMLStreamReader reader = inputFactory.createXMLStreamReader(new ByteArrayInputStream(data));
                // The cast relies on unmarshal returning the JAXBElement wrapper; only its value
                // is kept, as Result expects.
                JAXBElement<R> jaxbElement = (JAXBElement<R>) unmarshaller.unmarshal(reader);
                result.setObject(jaxbElement.getValue());
            } catch (JAXBException | SAXException | XMLStreamException e) {
                // Parse and schema-load failures are logged, not thrown; the caller sees a null
                // object, possibly with events already collected.
                LOGGER.error(e.getLocalizedMessage(), e);
            }
        }
        return result;
    }

    private Schema getSchema() throws SAXException {
        String schemaPath = getSchemaPath();
        Schema schema = SCHEMA_CACHE.get(schemaPath);
        if (schema == null) {
            SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            // The path is resolved against XmlConfig's class, and the leading slash makes it a
            // classpath-root lookup. A missing file leaves resource null, and the next line then
            // throws NullPointerException, which read and write do not catch.
            URL resource = XmlConfig.class.getResource(schemaPath);
            schema = schemaFactory.newSchema(new StreamSource(resource.toExternalForm()));
            SCHEMA_CACHE.put(schemaPath, schema);
        }
        return schema;
    }

    /**
     * Override this to change the default path
     */
    protected String getSchemaPath() {
        // For example, GetRelated resolves to /component_config_xsd/GetRelated.xsd.
        return "/component_config_xsd/" + getTypeName() + ".xsd";
    }

    @Override
    public byte[] write(R rootElement) throws DataAccessException {
        // A null root gives null bytes rather than an exception.
        if (rootElement != null) {
            try {
                Marshaller marshaller = jaxbContext.createMarshaller();
                marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
                // With a schema set and no event handler, JAXB's default handler stops marshalling
                // at the first validation error, which ends up in the DataAccessException below.
                marshaller.setSchema(getSchema());
                try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                    marshaller.marshal(createElement(objectFactory, rootElement), baos);
                    return baos.toByteArray();
                }
            } catch (JAXBException | IOException | SAXException e) {
                throw new DataAccessException(
                        "SIP-50000",
                        getClass().getSimpleName(),
                        e.toString(),
                        e);
            }
        }
        return null;
    }

    @Override
    public String getTypeName() {
        // The simple class name, such as MatchMerge, serves as the registry key and the default
        // schema file name.
        return getClass().getSimpleName();
    }
}
