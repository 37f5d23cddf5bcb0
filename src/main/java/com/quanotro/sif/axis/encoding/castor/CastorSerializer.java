package com.quanotro.sif.axis.encoding.castor;

import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

import org.apache.axis.Constants;
import org.apache.axis.MessageContext;
import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.castor.AxisContentHandler;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.wsdl.fromJava.Types;
import org.apache.log4j.Logger;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Serializes a Castor object into a SOAP message. The Castor mapping is the file named by the
 * service parameter "castorMappingFile" (see SifAxisManager), loaded once from the class path of the
 * message context; without it Castor maps the object by introspection.
 */
public class CastorSerializer implements Serializer {

    private static final Logger LOG = Logger.getLogger(CastorSerializer.class);

    /**
     * The service parameter naming the Castor mapping file.
     */
    public static final String MAPPING_FILE_OPTION = "castorMappingFile";

    /**
     * Loaded mappings by class loader and file name.
     */
    private static final Map<String, Mapping> MAPPINGS = new ConcurrentHashMap<String, Mapping>();

    /**
     * Creates the serializer; Axis calls this through CastorSerializerFactory.
     */
    public CastorSerializer() {
    }

    /**
     * Marshals the value as the element named by the local part of name.
     *
     * @throws IOException when Castor can not marshal the value
     */
    public void serialize(QName name, Attributes attributes, Object value, SerializationContext context)
            throws IOException {
        try {
            Marshaller marshaller = new Marshaller(new AxisContentHandler(context));
            // With no mapping, Castor maps the value by introspection.
            Mapping mapping = getMapping(context.getMessageContext());
            if (mapping != null) {
                marshaller.setMapping(mapping);
            }
            // No XML declaration is written, because the element goes inside the SOAP body.
            marshaller.setMarshalAsDocument(false);
            String localPart = name.getLocalPart();
            int colon = localPart.indexOf(':');
            // Any prefix is dropped from the local part, so "ns1:Item" becomes the root element
            // "Item".
            marshaller.setRootElement(colon >= 0 ? localPart.substring(colon + 1) : localPart);
            marshaller.marshal(value);
        } catch (MarshalException e) {
            LOG.error("Castor marshalling of " + name + " failed", e);
            throw new IOException("Castor marshalling of " + name + " failed: " + e.getLocalizedMessage(), e);
        } catch (ValidationException e) {
            LOG.error("Castor validation of " + name + " failed", e);
            throw new IOException("Castor validation of " + name + " failed: " + e.getLocalizedMessage(), e);
        } catch (MappingException e) {
            LOG.error("Castor mapping for " + name + " failed", e);
            throw new IOException("Castor mapping for " + name + " failed: " + e.getLocalizedMessage(), e);
        }
    }

    /**
     * Returns the mapping named by the service of the message, or null when there is none.
     */
    static Mapping getMapping(MessageContext messageContext) throws IOException, MappingException {
        if (messageContext == null) {
            return null;
        }
        SOAPService service = messageContext.getService();
        Object mappingFile = service == null ? null : service.getOption(MAPPING_FILE_OPTION);
        if (mappingFile == null) {
            return null;
        }
        ClassLoader classLoader = messageContext.getClassLoader();
        if (classLoader == null) {
            classLoader = Thread.currentThread().getContextClassLoader();
        }
        // A missing file is never cached. Each message looks it up again and logs the warning
        // again.
        String key = System.identityHashCode(classLoader) + ":" + mappingFile;
        Mapping mapping = MAPPINGS.get(key);
        // Two threads may load the same file at once. The later put replaces the earlier mapping.
        if (mapping == null) {
            URL url = classLoader.getResource(mappingFile.toString());
            if (url == null) {
                LOG.warn("Castor mapping file " + mappingFile + " not found; mapping by introspection");
                return null;
            }
            mapping = new Mapping(classLoader);
            // If loading fails, the exception propagates and nothing is cached, so the next
            // message tries again.
            mapping.loadMapping(url);
            MAPPINGS.put(key, mapping);
        }
        return mapping;
    }

    /**
     * Returns the SAX mechanism of Axis.
     */
    public String getMechanismType() {
        // AXIS_SAX tells Axis that this serializer writes SAX events into the context.
        return Constants.AXIS_SAX;
    }

    /**
     * Writes no schema: the services publish a fixed WSDL, so Axis never asks for one.
     */
    public Element writeSchema(Class javaType, Types types) throws Exception {
        return null;
    }
}
