/*
 * Holds the DB resource bundle configuration stored under "DB_RESOURCE_BUNDLES" and marshalled
 * with JAXB against a bundled XSD. loadConfig rebuilds the DbBundle beans from the root element,
 * and generateConfig writes the element back. The add and remove methods keep the bean list and
 * the element's bundle list in step. Lookups scan the bean list by bundle name or by referenced
 * hub object name.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.cs.jaxb.bundle.DbBundleConfigurationElement;
import com.valmeto.mdm.cs.jaxb.bundle.DbBundleElement;
import com.valmeto.mdm.cs.jaxb.bundle.ObjectFactory;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;

public class DbBundleConfig extends XmlConfig<DbBundleConfigurationElement> {

    private static final long serialVersionUID = -8968949603860039909L;
    /**
     * Fixed path, so every instance reports the same global UID.
     */
    private static final String[] GLOBAL_UID = new String[]{"CO CS Configs", "DbBundleConfiguration"};

    /**
     * Starts empty, so generateConfig has an element to write even when loadConfig was never
     * called.
     */
    private DbBundleConfigurationElement bundleConfiguration = new DbBundleConfigurationElement();
    private List<DbBundle> dbBundles = new ArrayList<>();

    /**
     * Built once for the class from the bundle ObjectFactory and shared by all instances.
     */
    public static final transient JAXBContext JAXB_CONTEXT;

    static {
        try {
            JAXB_CONTEXT = JAXBContext.newInstance(ObjectFactory.class);
        } catch (JAXBException e) {
            // A context failure surfaces as an unchecked error during class initialization.
            throw new IllegalStateException(e);
        }
    }

    public DbBundleConfig() {
        super("DB_RESOURCE_BUNDLES", JAXB_CONTEXT);
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        return GLOBAL_UID;
    }

    @Override
    public Collection<Object> getChildObjects() {
        // A view over the live bundle list, so later adds and removes show through it.
        return new CompositeCollection(new Collection[]{dbBundles});
    }

    @Override
    public void loadConfig(DbBundleConfigurationElement rootElement) {
        if (rootElement != null) {
            this.bundleConfiguration = rootElement;
            // Clearing first keeps a reload from adding bundles twice.
            this.dbBundles.clear();
            for (DbBundleElement dbBundleElement : this.bundleConfiguration.getBundle()) {
                dbBundles.add(createDbBundle(dbBundleElement));
            }
        } else {
            // A null root gives a fresh empty element.
            this.bundleConfiguration = new DbBundleConfigurationElement();
        }
    }

    private DbBundle createDbBundle(DbBundleElement dbBundleElement) {
        DbBundle bundle = new DbBundle();
        // The parent is set before the element so the bundle's mappings are created under a linked
        // parent.
        bundle.setParent(this);
        bundle.setDataObject(dbBundleElement);
        return bundle;
    }

    @Override
    protected String getSchemaPath() {
        return "/xsd/db-bundle-configuration.xsd";
    }

    @Override
    public void generateConfig() throws DataAccessException {
        // Wraps the current element in the root JAXBElement, so bundles added through addDbBundle
        // are included.
        generateConfig(new ObjectFactory().createDbBundleConfiguration(bundleConfiguration));
    }

    public void addDbBundle(DbBundle dbBundle) {
        // ArrayList.add always returns true, so each call links the bundle and appends its
        // element.
        if (dbBundles.add(dbBundle)) {
            dbBundle.setParent(this);
            bundleConfiguration.getBundle().add(dbBundle.getDataObject());
        }
    }

    public void removeDbBundle(DbBundle dbBundle) {
        // Only when the bean was in the list are its parent cleared and its element removed.
        if (dbBundles.remove(dbBundle)) {
            dbBundle.setParent(null);
            bundleConfiguration.getBundle().remove(dbBundle.getDataObject());
        }
    }

    public Optional<DbBundle> findDbBundle(String name) {
        for (DbBundle dbBundle : dbBundles) {
            // Null-safe comparison, so a null name matches a bundle whose name is null. The first
            // match wins.
            if (StringUtils.equals(dbBundle.getName(), name)) {
                return Optional.of(dbBundle);
            }
        }
        return Optional.empty();
    }

    /**
     * Returns a new list of all bundles whose hub object name matches. The list is empty when none
     * match.
     */
    public Collection<DbBundle> findDbBundleByRefBo(String hubObject) {
        final List<DbBundle> foundBundles = new ArrayList<>();
        for (DbBundle dbBundle : dbBundles) {
            if (StringUtils.equals(dbBundle.getHubObject(), hubObject)) {
                foundBundles.add(dbBundle);
            }
        }
        return foundBundles;
    }

    public List<DbBundle> getDbBundles() {
        return dbBundles;
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.DB_BUNDLE_CONFIGURATION;
    }
}
