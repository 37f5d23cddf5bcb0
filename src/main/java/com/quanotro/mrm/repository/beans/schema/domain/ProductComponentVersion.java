package com.quanotro.mrm.repository.beans.schema.domain;

import com.torsanor.cmx.server.datalayer.jaxb.domainvalidation.ComponentVersionElement;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;

/**
 * Decorator over a ComponentVersionElement: the installed version of one component of the
 * product.
 */
public class ProductComponentVersion extends XmlObject<ComponentVersionElement, ProductVersion> {

    /** Creates an empty instance. */
    public ProductComponentVersion() {
        // Starts from a new, unfilled element, so an empty instance still has an element for the
        // getters to read.
        this(new ComponentVersionElement());
    }

    /** Creates a decorator over the given element. */
    public ProductComponentVersion(ComponentVersionElement dataObject) {
        super(dataObject);
    }

    /** Returns the global uid. */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // The uid is the parent's uid extended by this type name and the component name, so
        // getParent() must be set before this is called.
        String[] parentUid = getParent().getGlobalUid(repository);
        // trimToEmpty turns a null name into an empty last segment and drops surrounding spaces,
        // so the names " Core " and "Core" give the same uid.
        return HubObject.appendGlobalUid(parentUid, QuanotroObjectType.DOMAIN_COMPONENT_VERSION.getTypeName(),
                StringUtils.trimToEmpty(getName()));
    }

    /** Returns the quanotro object type. */
    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        // The type is fixed and matches the type name used as a uid segment in getGlobalUid.
        return QuanotroObjectType.DOMAIN_COMPONENT_VERSION;
    }

    /** Returns the name. */
    @Override
    public String getName() {
        return getDataObject().getName();
    }

    /** Returns the variant. */
    public String getVariant() {
        return getDataObject().getVariant();
    }

    /** Returns the internal version. */
    public String getInternalVersion() {
        return getDataObject().getInternalVersion();
    }

    /** Returns the external version. */
    public String getExternalVersion() {
        return getDataObject().getExternalVersion();
    }

    /** Returns the install status. */
    public String getInstallStatus() {
        return getDataObject().getInstallStatus();
    }

    /** Compares by value. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass() rather than instanceof, so an instance of a subclass is never equal to
        // one of this class and equals stays symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Names are compared untrimmed here, unlike in getGlobalUid, so two instances can share a
        // uid and still be unequal.
        ProductComponentVersion that = (ProductComponentVersion) o;
        // Two component versions are equal when they name the same component, variant, versions
        // and install status; the install times and the parent are not compared.
        return Objects.equals(getName(), that.getName())
                && Objects.equals(getVariant(), that.getVariant())
                && Objects.equals(getInternalVersion(), that.getInternalVersion())
                && Objects.equals(getExternalVersion(), that.getExternalVersion())
                && Objects.equals(getInstallStatus(), that.getInstallStatus());
    }

    /** A hash consistent with equals. */
    @Override
    public int hashCode() {
        // The values are read from the element on every call, so changing the element while this
        // object sits in a hash set or map changes its hash.
        return Objects.hash(getName(), getVariant(), getInternalVersion(), getExternalVersion(), getInstallStatus());
    }
}
