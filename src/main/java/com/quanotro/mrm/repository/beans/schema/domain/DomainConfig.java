package com.quanotro.mrm.repository.beans.schema.domain;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.jaxb.domainvalidation.ObjectFactory;
import com.torsanor.cmx.server.datalayer.jaxb.domainvalidation.ProductVersionTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.domainvalidation.VersionInfoElement;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlConfig;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Collection;
import java.util.Collections;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * XmlConfig wrapper for the domain configuration: the version information of the product and of
 * its extensions, with the product version as its one child object.
 */
public class DomainConfig extends XmlConfig<VersionInfoElement> {

    private static final long serialVersionUID = 1L;

    /**
     * The parent segment under which the domain configuration is found by global uid.
     */
    private static final String GLOBAL_UID_PARENT = "Domain Config";

    /**
     * Built once per class load; a failure here turns into an IllegalStateException and the class
     * cannot be initialized.
     */
    public static final transient JAXBContext JAXB_CONTEXT;

    static {
        try {
            // JAXBContext is thread-safe, so this one shared instance serves every domain
            // configuration.
            JAXB_CONTEXT = JAXBContext.newInstance(ObjectFactory.class);
        } catch (JAXBException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts as an empty element, so generateConfig before any loadConfig writes empty version
     * information.
     */
    private VersionInfoElement versionInfo = new VersionInfoElement();

    /**
     * Null until loadConfig finds a product version in the root element.
     */
    private ProductVersion productVersion;

    /** Creates an empty instance. */
    public DomainConfig() {
        super(DOMAIN_CONFIGURATION, JAXB_CONTEXT);
    }

    /** Returns the global uid. */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // The fixed parent segment followed by the name, e.g. { "Domain Config", name }.
        return new String[] { GLOBAL_UID_PARENT, getName() };
    }

    /** Returns the quanotro object type. */
    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.DOMAIN_CONFIGURATION;
    }

    /** Returns the child objects. */
    @Override
    public Collection<Object> getChildObjects() {
        // Both lists are immutable; a missing product version gives an empty list, never null.
        return productVersion != null ? Collections.singletonList((Object) productVersion) : Collections.emptyList();
    }

    /**
     * A null root resets to an empty element without a product version.
     */
    @Override
    public void loadConfig(VersionInfoElement rootElement) {
        if (rootElement != null) {
            // The element is kept by reference, so changes made through the product version are
            // written out by generateConfig.
            this.versionInfo = rootElement;
            ProductVersionTypeElement productVersionElement = rootElement.getProductVersion();
            if (productVersionElement != null) {
                ProductVersion version = new ProductVersion();
                version.setParent(this);
                version.setDataObject(productVersionElement);
                this.productVersion = version;
            } else {
                // Drops the product version of an earlier load so it does not outlive the element
                // it belonged to.
                this.productVersion = null;
            }
        } else {
            this.versionInfo = new VersionInfoElement();
            this.productVersion = null;
        }
    }

    @Override
    protected String getSchemaPath() {
        return "/xsd/domain-configuration.xsd";
    }

    /** Writes the version information into the data object as XML. */
    @Override
    public void generateConfig() throws DataAccessException {
        // Serializes the current versionInfo, whether it was loaded or is the empty default.
        generateConfig(new ObjectFactory().createVersionInfo(versionInfo));
    }
}
