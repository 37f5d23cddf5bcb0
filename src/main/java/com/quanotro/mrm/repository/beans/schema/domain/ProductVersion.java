/*
 * Models a product version as a wrapper around a ProductVersionTypeElement plus a list of
 * ProductComponentVersion wrappers, one per ComponentVersionElement the element holds. The
 * constructor and setDataObject rebuild that list from the element. addComponentVersion and
 * removeComponentVersion change the list and the element's own component list together, and set or
 * clear each child's parent. Equality comes only from the child list, and the global uid extends
 * the parent's uid.
 */
package com.quanotro.mrm.repository.beans.schema.domain;

import com.torsanor.cmx.server.datalayer.jaxb.domainvalidation.ComponentVersionElement;
import com.torsanor.cmx.server.datalayer.jaxb.domainvalidation.ProductVersionTypeElement;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

public class ProductVersion extends XmlObject<ProductVersionTypeElement, DomainConfig> {

    /**
     * Kept in step with getDataObject().getComponentVersion(): a rebuild follows the element
     * list's order, and adds and removes change both lists.
     */
    private final List<ProductComponentVersion> versions;

    public ProductVersion() {
        this(new ProductVersionTypeElement());
    }

    public ProductVersion(ProductVersionTypeElement dataObject) {
        super(dataObject);
        this.versions = new ArrayList<>();
        for (ComponentVersionElement versionElement : dataObject.getComponentVersion()) {
            versions.add(createProductComponentVersion(versionElement));
        }
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = getParent().getGlobalUid(repository);
        // getName is overridden to return the type name, so both appended parts are that same type
        // name.
        return HubObject.appendGlobalUid(parentUid, QuanotroObjectType.DOMAIN_PRODUCT_VERSION.getTypeName(), StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.DOMAIN_PRODUCT_VERSION;
    }

    @Override
    public void setDataObject(ProductVersionTypeElement dataObject) {
        super.setDataObject(dataObject);

        // Cleared first so decorators of the previous element do not linger beside the new ones.
        versions.clear();
        for (ComponentVersionElement versionElement : dataObject.getComponentVersion()) {
            versions.add(createProductComponentVersion(versionElement));
        }
    }

    @Override
    public String getName() {
        return QuanotroObjectType.DOMAIN_PRODUCT_VERSION.getTypeName();
    }

    public void addComponentVersion(ProductComponentVersion componentVersion) {
        // ArrayList.add always returns true, so this branch always runs; adding the same decorator
        // twice lists it, and its element, twice.
        if (versions.add(componentVersion)) {
            componentVersion.setParent(this);

            getDataObject().getComponentVersion().add(componentVersion.getDataObject());
        }
    }

    /**
     * Create a new decorator for newly added data object and current decorator as its parent. This method does not create
     * child decorators.
     */
    private ProductComponentVersion createProductComponentVersion(ComponentVersionElement element) {
        // The element already sits in the data object's list, so unlike addComponentVersion
        // nothing is appended to that list here.
        ProductComponentVersion componentVersion = new ProductComponentVersion();
        componentVersion.setParent(this);
        componentVersion.setDataObject(element);

        return componentVersion;
    }

    public Collection<ProductComponentVersion> getVersions() {
        return Collections.unmodifiableList(versions);
    }

    public void removeComponentVersion(ProductComponentVersion componentVersion) {
        // Only a decorator the list held, matched by equals, is detached; its element is then
        // removed from the element list too.
        if (versions.remove(componentVersion)) {
            componentVersion.setParent(null);

            getDataObject().getComponentVersion().remove(componentVersion.getDataObject());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ProductVersion that = (ProductVersion) o;
        // Compares the child lists in order; data objects and parents are not compared.
        return this.getVersions().equals(that.getVersions());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getVersions());
    }
}
