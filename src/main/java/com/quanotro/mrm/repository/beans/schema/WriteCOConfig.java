/*
 * Top-level Write CO configuration holding an ordered list of roots, backed by a JAXB element that
 * the XmlConfig base loads and saves. loadConfig takes the unmarshalled element and wraps each
 * root element in a WriteCORoot whose parent is this config; addWriteRoot and removeWriteRoot then
 * keep the wrapper list and the element's root list in step, and generateConfig hands the element
 * back for writing. The class also holds the JAXB context and the compiled XSD that WriteCOChild
 * uses to read and write fragments.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.cs.jaxb.writeco.ObjectFactory;
import com.valmeto.mdm.cs.jaxb.writeco.WriteCOConfigurationElement;
import com.valmeto.mdm.cs.jaxb.writeco.WriteRootElement;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Define a Write CO configuration, composed of Write CO root definitions.
 */
public class WriteCOConfig extends XmlConfig<WriteCOConfigurationElement> {

    private static final long serialVersionUID = -8427369575552997518L;

    private static final Logger LOGGER = Logger.getLogger(RepositoryLoader.class);

    /**
     * Fixed identifier, so the path depends neither on the repository nor on any name.
     */
    private static final String[] GLOBAL_UID = new String[] { "CO CS Configs", "WriteCOConfiguration" };

    private static final String XSD_SCHEMA_PATH = "/xsd/write-co-configuration.xsd"; //$NON-NLS-1$

    /**
     * Compiled XSD, built by the first getSchema call and reused for every later validation.
     */
    private static Schema schema;

    private WriteCOConfigurationElement writeCOConfiguration = new WriteCOConfigurationElement();

    private List<WriteCORoot> writeRoots = new ArrayList<WriteCORoot>();

    public static final transient JAXBContext JAXB_CONTEXT;
    
    static {
        // Built once when the class loads; a failure is rethrown as IllegalStateException and
        // leaves the class unusable.
        try {
            JAXB_CONTEXT = JAXBContext.newInstance(ObjectFactory.class);
        } catch (JAXBException e) {
            throw new IllegalStateException(e);
        }
    }

    public WriteCOConfig() {
        super("WRITE_CO", JAXB_CONTEXT);
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        return GLOBAL_UID;
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.WRITE_CO_CONFIGURATION;
    }

    @Override
    public void loadConfig(WriteCOConfigurationElement rootElement) {
        if (rootElement != null) {
            // The given element itself becomes the backing element, so later add and remove calls
            // edit the same tree that generateConfig writes out.
            this.writeCOConfiguration = rootElement;

            // Load all object references into the java object graph.

            this.writeRoots.clear();
            for (WriteRootElement writeRootElement : writeCOConfiguration.getWriteRoot()) {
                writeRoots.add(createWriteCORoot(writeRootElement));
            }
        } else {
            // For a null element a fresh empty element takes its place.
            this.writeCOConfiguration = new WriteCOConfigurationElement();
        }
    }

    private WriteCORoot createWriteCORoot(WriteRootElement writeRootElement) {
        WriteCORoot writeRoot = new WriteCORoot(writeRootElement);
        writeRoot.setParent(this);
        return writeRoot;
    }

    @Override
    protected String getSchemaPath() {
        return XSD_SCHEMA_PATH;
    }

    public static Schema getSchema() {
        if (schema == null) {
            try {
                // The XSD is read from the classpath root; a SAX error while compiling it is
                // logged and turned into SIP-50116.
                schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(
                        WriteCOConfig.class.getResource(XSD_SCHEMA_PATH));
            } catch (SAXException e) {
                LOGGER.error("Error parsing Write CO xsd schema", e);
                throw new SipRuntimeException("SIP-50116", e.getLocalizedMessage(), (Object) null);
            }
        }
        return schema;
    }

    @Override
    public void generateConfig() throws DataAccessException {
        // Wraps the current element under its root tag so the base class can write it.
        generateConfig(new ObjectFactory().createWriteCOConfiguration(writeCOConfiguration));
    }

    // public accessors

    public void addWriteRoot(WriteCORoot writeRoot) {
        if (this.writeRoots.add(writeRoot)) {
            writeRoot.setParent(this);
            writeCOConfiguration.getWriteRoot().add(writeRoot.getDataObject());
        }
    }

    public void removeWriteRoot(WriteCORoot writeRoot) {
        if (this.writeRoots.remove(writeRoot)) {
            writeRoot.setParent(null);
            writeCOConfiguration.getWriteRoot().remove(writeRoot.getDataObject());
        }
    }

    public List<WriteCORoot> getWriteRoots() {
        return Collections.unmodifiableList(writeRoots);
    }

    /**
     * Return the list of all the children of this Write CO configuration.
     */
    @Override
    public Collection<Object> getChildObjects() {
        // Live view over the roots only; nothing inherited is included.
        return new CompositeCollection(new Collection[] { writeRoots });
    }

    /**
     * Finds the roots of the given name
     */
    public Collection<WriteCORoot> findRootsByName(String name) {
        Collection<WriteCORoot> roots = new ArrayList<WriteCORoot>();
        for (WriteCORoot writeRoot : writeRoots) {
            // Null-safe comparison, so a null name matches roots whose name is null.
            if (StringUtils.equals(name, writeRoot.getName())) {
                roots.add(writeRoot);
            }
        }

        return roots;
    }

    protected WriteCOConfigurationElement getCowConfigurationElement() {
        return writeCOConfiguration;
    }
}
