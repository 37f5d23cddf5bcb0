/*
 * Registry that JAXB consults to create the bundle configuration classes and to wrap a
 * configuration as the named root element. Each method only calls a constructor, so no state is
 * shared between calls.
 */
package com.valmeto.mdm.cs.jaxb.bundle;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	/**
	 * Qualified name of the root element. The same namespace and local name are repeated in the
	 * annotation on createDbBundleConfiguration, so the two must stay in step.
	 */
	private final static QName _DbBundleConfiguration_QNAME = new QName("http://www.valmeto.com/mdm/db-bundle-configuration", "dbBundleConfiguration");

    public ObjectFactory() {
    }

    /**
     * Create a new DbBundleConfiguration object.
     * 
     */
    public DbBundleConfigurationElement createDbBundleConfigurationElement() {
        return new DbBundleConfigurationElement();
    }

    /**
     * Create a new DbBundle object.
     * 
     */
    public DbBundleElement createDbBundleElement() {
        return new DbBundleElement();
    }

    /**
     * Create a new DbBundleMapping object.
     * 
     */
    public DbBundleMappingElement createDbBundleMappingElement() {
        return new DbBundleMappingElement();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DbBundleConfigurationElement }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/db-bundle-configuration", name = "dbBundleConfiguration")
    public JAXBElement<DbBundleConfigurationElement> createDbBundleConfiguration(DbBundleConfigurationElement value) {
        // The null scope marks a global element. Pass the result to a marshaller to write the
        // configuration as the document root.
        return new JAXBElement<DbBundleConfigurationElement>(_DbBundleConfiguration_QNAME, DbBundleConfigurationElement.class, null, value);
    }

}
