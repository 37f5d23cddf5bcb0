package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;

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
 * The abstract class XmlConfig is parent class for different elements of the schema manager bean
 * all config classes must implement the abstract methods, among them:
 * <br> The method <code>getSchemaPath</code> must return the path of an XSD schema to validate the config XML
 * <br> the method <code>loadConfig</code> must validate the incoming information
 *
 * @param <ROOT> - Root element of XML to load/marshal with JAXB
 */
public abstract class XmlConfig<ROOT> extends CoCsConfig {

    private static final long serialVersionUID = 6801302856946663325L;

    private static final Logger LOGGER = Logger.getLogger(XmlConfig.class);

    /**
     * Transient, so this is null after deserialization until setJaxbContext supplies a context
     * again.
     */
    private transient JAXBContext jaxbContext;

    /**
     * Errors from XML schema validation
     */
    private transient List<ValidationEvent> xmlErrors = new ArrayList<>();

    /**
     * Constructor
     *
     * @param configuration - configuration type
     * @param jaxbContext - jaxbContext
     */
    protected XmlConfig(String configuration, JAXBContext jaxbContext) {
        super(configuration);
        this.jaxbContext = jaxbContext;
    }

    /**
     * Errors from XML Schema validation
     */
    public List<ValidationEvent> getXmlErrors() {
        return xmlErrors;
    }

    /**
     * Get the path to the schema file. Example: "/com/quanotro/mrm/repository/beans/schema/trust/trustConfig.xsd"
     *
     * @return the path to the schema file, relative to the top level source path
     */
    protected abstract String getSchemaPath();

    /**
     * Get the paths to any dependent schema files. Default implementation returns an empty list.
     * For each path, it is expected file name is xsd file name and will be imported in parent XSD
     *
     * @return the path list to the dependent schema files, relative to the top level source path
     */
    protected List<String> getDependentSchemaPath() {
        return Collections.emptyList();
    }

    /** cache for schemas - schemas are heavyweight objects and are threadsafe (we get a new validator from the schema) */
    private static final transient Map<String, Schema> SCHEMA_CACHE = new HashMap<>();

    /**
     * method to load the configuration from an XML document
     *
     * @param data - xml document in byte array
     * @throws DataAccessException the data access exception
     */
    @Override
    protected void loadConfig(byte[] data) throws DataAccessException {
        JAXBElement<ROOT> jaxbElement = null;

        // The field is transient, so it is null after deserialization and is recreated before use.
        if (xmlErrors == null) {
            xmlErrors = new ArrayList<>();
        }
        // Errors from an earlier load are dropped. A list already obtained from getXmlErrors is
        // this same instance, so callers holding it see it emptied and then refilled.
        xmlErrors.clear();
        try {
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            unmarshaller.setSchema(getSchema());
            // Schema violations are collected rather than thrown. Returning true lets
            // unmarshalling go on, so a document with errors can still produce a root element.
            // Callers must check getXmlErrors to see them.
            unmarshaller.setEventHandler(new ValidationEventHandler() {
                public boolean handleEvent(ValidationEvent event) {
                    xmlErrors.add(event);
                    //true means that unmarshalling will proceed even if the problem occurred
                    return true;
                }
            });
            // parse without resolving external entities
            XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            // The stream reader will not resolve external entities while the configuration bytes
            // are parsed.
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            XMLStreamReader reader = inputFactory.createXMLStreamReader(new ByteArrayInputStream(data));
            // This is an unchecked cast: the context is expected to return a JAXBElement wrapping
            // ROOT for this document.
            jaxbElement = (JAXBElement<ROOT>) unmarshaller.unmarshal(reader);
        } catch (JAXBException | SAXException | XMLStreamException e) {
            LOGGER.fatal(e.toString(), e);
            throw new DataAccessException(e, "Failed to load config from provided byte array");
        }
        // A missing element is passed on as null, so the ROOT overload must accept null.
        loadConfig(jaxbElement != null ? jaxbElement.getValue() : null);
    }

    /**
     * Get schema
     *
     * @return schema
     */
    private Schema getSchema() throws SAXException {
        String schemaPath = getSchemaPath();

        // The cache is keyed only by the main schema path. Dependent schemas are not part of the
        // key, so configs sharing a main path share one compiled Schema.
        Schema schema = SCHEMA_CACHE.get(schemaPath);
        if (schema == null) {
            StreamSource[] streamSource = loadDependentSchema();
            LOGGER.info("schemaPath = " + schemaPath);
            SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            LOGGER.info("schemaFactory = " + factory);
            URL url = XmlConfig.class.getResource(schemaPath);
            LOGGER.info("resource = " + url);
            // The last slot is reserved for the main schema. Dependent schemas fill the earlier
            // slots in list order.
            streamSource[streamSource.length - 1] = new StreamSource(url.toExternalForm());
            // The Schema is built from all sources together, then stored for later loads and
            // generates.
            schema = factory.newSchema(streamSource);
            SCHEMA_CACHE.put(schemaPath, schema);
        }
        return schema;
    }

    /**
     * Load all Dependent Schema
     *
     * @return stream sources - dependent schema stream
     */
    private StreamSource[] loadDependentSchema() {
        List<String> schemaPaths = getDependentSchemaPath();
        if (schemaPaths.isEmpty()) {
            // With no dependents, the array holds only the slot the caller fills with the main
            // schema.
            return new StreamSource[1];
        } else {
            // One extra slot is kept for the main schema. For example, two dependents give an
            // array of 3: indices 0 and 1 hold the dependents and index 2 holds the main schema.
            StreamSource[] streams = new StreamSource[schemaPaths.size() + 1];
            for (int i = 0; i < schemaPaths.size(); i++) {
                LOGGER.info("loadDependentSchema schemaPath = " + schemaPaths.get(i));
                SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
                LOGGER.info("loadDependentSchema schemaFactory = " + factory);
                URL url = XmlConfig.class.getResource(schemaPaths.get(i));
                LOGGER.info("loadDependentSchema resource = " + url);
                streams[i] = new StreamSource(url.toExternalForm());
            }
            return streams;
        }
    }

    /**
     * Generates the configuration XML
     *
     * @throws DataAccessException the data access exception
     */
    public abstract void generateConfig() throws DataAccessException;

    /**
     * Generates the configuration XML
     *
     * @param jaxbElement the jaxb element
     * @throws DataAccessException the data access exception
     */
    protected void generateConfig(JAXBElement<ROOT> jaxbElement) throws DataAccessException {
        // A null element writes nothing and leaves the data object's current bytes unchanged.
        if (jaxbElement != null) {
            try {
                Marshaller marshaller = jaxbContext.createMarshaller();
                marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
                // Output is validated against the same cached schema used when loading.
                marshaller.setSchema(getSchema());
                try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                    marshaller.marshal(jaxbElement, baos);
                    // The formatted XML replaces the data object's bytes.
                    getDataObject().setData(baos.toByteArray());
                }
            } catch (JAXBException | IOException | SAXException e) {
                throw new DataAccessException("SIP-50000", getConfigType(), e.toString(), e);
            }
        }
    }

    /**
     * Get JAXB context
     *
     * @return the jaxbContext
     */
    protected JAXBContext getJaxbContext() {
        return jaxbContext;
    }

    /**
     * Set JAXB context
     *
     * @param jaxbContext the jaxbContext to set
     */
    protected void setJaxbContext(JAXBContext jaxbContext) {
        this.jaxbContext = jaxbContext;
    }

    /**
     * Load the root element into MRM Object graph elements
     *
     * @param trustConfig the root element
     */
    public abstract void loadConfig(ROOT trustConfig);

}
