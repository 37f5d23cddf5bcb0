package com.quanotro.sif.message;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ResolverException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.XMLContext;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.quanotro.common.SipRuntimeException;

/**
 * Converts message beans to XML and back with Castor.
 * <p>
 * There are three instances: {@link #getInstance()} for the SIF requests and responses, mapped by
 * quanotro-castor-mapping.xml and by the ORS-specific mappings added when the ORS-specific
 * objects are deployed; {@link #getJMSInstance()} for the JMS event messages, whose mappings
 * are all ORS-specific and which is initialized only once they are added and the instance is
 * enabled; and {@link #getAvos2Instance()} for the messages exchanged with the BPM engine, whose
 * classes carry Castor descriptors of their own.
 * <p>
 * The root element of the XML made here names the bean class in an xsi:type attribute, so any
 * bean can be read back without a mapping for its root element.
 */
public class CastorUtil {

    private static final Logger LOG = Logger.getLogger(CastorUtil.class);

    /** Mapping of the SIF messages, loaded from the class path. */
    private static final String SIF_MAPPING = "/quanotro-castor-mapping.xml";

    /** Output property of the JDK transformer for the indentation width. */
    private static final String INDENT_AMOUNT = "{http://xml.apache.org/xslt}indent-amount";

    /** Package of the BPM engine messages. */
    private static final String AVOS2_PACKAGE = "com.quanotro.mrm.workflow.activevos2";

    /**
     * Enabled from the start. Its context is built lazily, so a missing class path mapping shows
     * up on the first conversion, not when the class loads.
     */
    private static final CastorUtil INSTANCE = new CastorUtil(SIF_MAPPING, null, true);

    /**
     * No base mapping and created disabled. The flag is only reported by isInitialized; the
     * conversion methods do not check it, and with no mappings added the context holds none.
     */
    private static final CastorUtil JMS_INSTANCE = new CastorUtil(null, null, false);

    /**
     * No mapping file; classes of this package are resolved through the Castor descriptors
     * registered for it.
     */
    private static final CastorUtil AVOS2_INSTANCE = new CastorUtil(null, AVOS2_PACKAGE, true);

    /** Class path resource of the base mapping, or null. */
    private final String baseMapping;

    /** Package whose Castor descriptors are registered, or null. */
    private final String descriptorPackage;

    /** Mappings added at run time, by name. */
    private final Map<String, byte[]> addedMappings = new LinkedHashMap<String, byte[]>();

    /** Class loader of the mapped classes, or null for the loader of this class. */
    private ClassLoader classLoader;

    /** Whether the instance may be used. */
    private volatile boolean enabled;

    /** The Castor context; built on first use and dropped when the mappings change. */
    private XMLContext context;

    private CastorUtil(String baseMapping, String descriptorPackage, boolean enabled) {
        this.baseMapping = baseMapping;
        this.descriptorPackage = descriptorPackage;
        this.enabled = enabled;
    }

    /**
     * Returns the instance for the SIF requests and responses.
     *
     * @return the instance
     */
    public static CastorUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the instance for the JMS event messages.
     *
     * @return the instance
     */
    public static CastorUtil getJMSInstance() {
        return JMS_INSTANCE;
    }

    /**
     * Returns the instance for the messages exchanged with the BPM engine.
     *
     * @return the instance
     */
    public static CastorUtil getAvos2Instance() {
        return AVOS2_INSTANCE;
    }

    /**
     * Tells whether the instance is ready for use. The JMS instance is ready once its mappings
     * have been added and it has been enabled; the others are ready from the start.
     *
     * @return true when enabled
     */
    public boolean isInitialized() {
        return enabled;
    }

    /**
     * Marks the instance ready for use.
     */
    public void enable() {
        enabled = true;
    }

    /**
     * Marks the instance not ready for use, e.g. while its mappings are replaced.
     */
    public void disabled() {
        enabled = false;
    }

    /**
     * Returns the class loader of the mapped classes.
     *
     * @return the class loader set, or the loader of this class
     */
    public synchronized ClassLoader getClassLoader() {
        // Falls back to the loader of this class when none was set or null was set.
        return classLoader != null ? classLoader : CastorUtil.class.getClassLoader();
    }

    /**
     * Sets the class loader of the mapped classes, e.g. the loader of the ORS-specific classes.
     *
     * @param classLoader
     *            the class loader
     */
    public synchronized void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
        // Drops the context so the next conversion rebuilds it, and its Mapping, with the new
        // loader.
        this.context = null;
    }

    /**
     * Adds a mapping; a mapping of the same name is replaced.
     *
     * @param name
     *            the name of the mapping file
     * @param mappingFile
     *            the content of the mapping file
     */
    public synchronized void addMapping(String name, byte[] mappingFile) {
        // Cloned so later changes to the caller's array do not alter the next rebuild. A null
        // array throws NullPointerException here. Replacing a name keeps its original place in the
        // load order.
        addedMappings.put(name, mappingFile.clone());
        context = null;
    }

    /**
     * Drops the mappings added with {@link #addMapping(String, byte[])}.
     */
    public synchronized void resetMapping() {
        // The base mapping and descriptor package stay; only the mappings added at run time are
        // dropped.
        addedMappings.clear();
        context = null;
    }

    /**
     * Converts a bean to an XML document, not indented.
     *
     * @param bean
     *            the bean
     * @return the XML
     */
    public String beanToXmlString(Object bean) {
        return beanToXmlString(bean, false);
    }

    /**
     * Converts a bean to an XML document.
     *
     * @param bean
     *            the bean
     * @param prettyPrint
     *            whether to indent the XML
     * @return the XML
     */
    public String beanToXmlString(Object bean, boolean prettyPrint) {
        return beanToXmlString(bean, prettyPrint, true);
    }

    /**
     * Converts a bean to XML.
     *
     * @param bean
     *            the bean
     * @param prettyPrint
     *            whether to indent the XML
     * @param asDocument
     *            whether to start the XML with an XML declaration
     * @return the XML
     */
    public String beanToXmlString(Object bean, boolean prettyPrint, boolean asDocument) {
        return beanToXmlString(bean, prettyPrint, asDocument, false);
    }

    /**
     * Converts a bean to XML.
     *
     * @param bean
     *            the bean
     * @param prettyPrint
     *            whether to indent the XML
     * @param asDocument
     *            whether to start the XML with an XML declaration
     * @param suppressXsiType
     *            whether to leave out the xsi:type attributes, for readers that do not know the
     *            Java classes; XML made so can be read back only through a mapping
     * @return the XML
     */
    public String beanToXmlString(Object bean, boolean prettyPrint, boolean asDocument, boolean suppressXsiType) {
        StringWriter writer = new StringWriter();
        try {
            // Castor streams SAX events into an identity transform, so encoding, declaration and
            // indentation are set on the Transformer, not on the Marshaller.
            TransformerHandler handler = ((SAXTransformerFactory) TransformerFactory.newInstance()).newTransformerHandler();
            Transformer transformer = handler.getTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, asDocument ? "no" : "yes");
            if (prettyPrint) {
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                // Two spaces per nesting level; this key is read by the JDK transformer.
                transformer.setOutputProperty(INDENT_AMOUNT, "2");
            }
            handler.setResult(new StreamResult(writer));

            Marshaller marshaller = getContext().createMarshaller();
            marshaller.setContentHandler(handler);
            // Castor always emits a full document; only the transformer's OMIT_XML_DECLARATION
            // decides whether the declaration is written.
            marshaller.setMarshalAsDocument(true);
            marshaller.setSuppressXSIType(suppressXsiType);
            // Without xsi:type at the root, xmlStringToBean can read the XML back only if a
            // mapping covers the root element.
            marshaller.setUseXSITypeAtRoot(!suppressXsiType);
            marshaller.marshal(bean);
        } catch (Exception e) {
            // Every failure is wrapped, including a null bean or a missing mapping; only the class
            // name of the bean goes into the exception.
            throw SipRuntimeException.createNotExternalized("Can't convert an object to XML.",
                bean == null ? null : bean.getClass().getName(), e);
        }
        return writer.toString();
    }

    /**
     * Reads a bean from XML.
     *
     * @param xml
     *            the XML
     * @return the bean
     */
    public Object xmlStringToBean(String xml) {
        try {
            // A null xml makes StringReader throw NullPointerException, which is wrapped like any
            // other failure.
            return createUnmarshaller().unmarshal(new StringReader(xml));
        } catch (Exception e) {
            throw SipRuntimeException.createNotExternalized("Can't read an object from XML.", xml, e);
        }
    }

    /**
     * Reads a bean from a DOM element.
     *
     * @param node
     *            the element
     * @return the bean
     */
    public Object domToBean(Node node) {
        try {
            return createUnmarshaller().unmarshal(node);
        } catch (Exception e) {
            throw SipRuntimeException.createNotExternalized("Can't read an object from XML.", node.getNodeName(), e);
        }
    }

    private Unmarshaller createUnmarshaller() {
        // The context is fetched under the lock. A concurrent addMapping only nulls the field, so
        // this unmarshaller keeps the context it got.
        XMLContext xmlContext = getContext();
        Unmarshaller unmarshaller = xmlContext.createUnmarshaller();
        // Set on the unmarshaller as well as on the context so that class names in xsi:type
        // resolve through the loader set with setClassLoader.
        unmarshaller.setClassLoader(getClassLoader());
        return unmarshaller;
    }

    /**
     * Returns the Castor context, building it from the base mapping, the added mappings and the
     * descriptor package when needed.
     */
    private synchronized XMLContext getContext() {
        // Built at most once per change: setClassLoader, addMapping and resetMapping null the
        // field under the same lock.
        if (context == null) {
            ClassLoader loader = getClassLoader();
            XMLContext newContext = new XMLContext();
            newContext.setClassLoader(loader);
            try {
                Mapping mapping = new Mapping(loader);
                // An empty Mapping is never added, e.g. for the JMS instance before its mappings
                // arrive.
                boolean mapped = false;
                if (baseMapping != null) {
                    URL url = CastorUtil.class.getResource(baseMapping);
                    if (url == null) {
                        // Rethrown unchanged below. The context stays null, so every later
                        // conversion retries and fails the same way until the resource exists.
                        throw SipRuntimeException.createNotExternalized("Castor mapping not found.", baseMapping, null);
                    }
                    mapping.loadMapping(url);
                    mapped = true;
                }
                for (Iterator<Map.Entry<String, byte[]>> iter = addedMappings.entrySet().iterator(); iter.hasNext();) {
                    Map.Entry<String, byte[]> entry = iter.next();
                    InputSource source = new InputSource(new ByteArrayInputStream(entry.getValue()));
                    // The system id labels the source, so parse errors name the mapping and
                    // relative references resolve against it.
                    source.setSystemId(entry.getKey());
                    mapping.loadMapping(source);
                    mapped = true;
                }
                if (mapped) {
                    newContext.addMapping(mapping);
                }
            } catch (SipRuntimeException e) {
                // Rethrown as is so the not-found message is not wrapped in the generic one below.
                throw e;
            } catch (Exception e) {
                // Only the names of the added mappings are reported, not their contents.
                throw SipRuntimeException.createNotExternalized("Can't load the Castor mappings.", addedMappings.keySet(), e);
            }
            if (descriptorPackage != null) {
                try {
                    newContext.addPackage(descriptorPackage);
                } catch (ResolverException e) {
                    // A package without descriptors only logs; the context is still built and
                    // cached.
                    LOG.warn("No Castor descriptors registered for package " + descriptorPackage, e);
                }
            }
            // Assigned only after a complete build, so a failed build leaves the field null and no
            // partial context is cached.
            context = newContext;
        }
        return context;
    }
}
