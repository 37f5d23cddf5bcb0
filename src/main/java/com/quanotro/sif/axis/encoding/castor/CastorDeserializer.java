package com.quanotro.sif.axis.encoding.castor;

import javax.xml.namespace.QName;

import org.apache.axis.MessageContext;
import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.encoding.DeserializerImpl;
import org.apache.axis.message.MessageElement;
import org.apache.log4j.Logger;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.SAXException;

/**
 * Deserializes a Castor object from a SOAP message, the counterpart of CastorSerializer. The
 * Castor mapping is the file named by the service parameter "castorMappingFile" (see
 * SifAxisManager), and the classes are loaded by the class loader of the message context.
 */
public class CastorDeserializer extends DeserializerImpl {

    private static final Logger LOG = Logger.getLogger(CastorDeserializer.class);

    /**
     * The Java type of the type mapping.
     */
    private final Class javaType;

    /**
     * The XML type of the type mapping.
     */
    private final QName xmlType;

    /**
     * Creates the deserializer; Axis calls this through CastorDeserializerFactory.
     *
     * @param javaType the Java type to read
     * @param xmlType the XML type of the element
     */
    public CastorDeserializer(Class javaType, QName xmlType) {
        this.javaType = javaType;
        this.xmlType = xmlType;
    }

    /**
     * Unmarshals the element that just ended into an object of the Java type.
     *
     * @throws SAXException when Castor can not read the element
     */
    public void onEndElement(String namespace, String localName, DeserializationContext context)
            throws SAXException {
        MessageElement element = context.getCurElement();
        // With no current element there is nothing to read, and value stays unset.
        if (element == null) {
            return;
        }
        MessageContext messageContext = context.getMessageContext();
        try {
            Unmarshaller unmarshaller = new Unmarshaller(javaType);
            // This uses the same cached mapping as the serializer, so both directions share one
            // mapping file.
            Mapping mapping = CastorSerializer.getMapping(messageContext);
            if (mapping != null) {
                unmarshaller.setMapping(mapping);
            }
            ClassLoader classLoader = messageContext == null ? null : messageContext.getClassLoader();
            // The class loader falls back to the thread context loader, the same rule getMapping
            // uses for finding the file.
            unmarshaller.setClassLoader(classLoader != null ? classLoader : Thread.currentThread().getContextClassLoader());
            // Axis takes the deserialized object from the inherited value field once the element
            // ends.
            value = unmarshaller.unmarshal(element.getAsDOM());
        } catch (MarshalException e) {
            LOG.error("Castor unmarshalling of " + xmlType + " failed", e);
            throw new SAXException("Castor unmarshalling of " + xmlType + " failed: " + e.getLocalizedMessage(), e);
        } catch (ValidationException e) {
            LOG.error("Castor validation of " + xmlType + " failed", e);
            throw new SAXException("Castor validation of " + xmlType + " failed: " + e.getLocalizedMessage(), e);
        } catch (MappingException e) {
            LOG.error("Castor mapping for " + xmlType + " failed", e);
            throw new SAXException("Castor mapping for " + xmlType + " failed: " + e.getLocalizedMessage(), e);
        } catch (Exception e) {
            LOG.error("Reading " + xmlType + " failed", e);
            throw new SAXException(e);
        }
    }
}
