/*
 * A single-object reference that also owns wrappers for its depends-on, default-value and
 * lookup-filter entries. Each wrapper mirrors an element in the ReferenceOneElement. setDataObject
 * builds the wrappers from the element. The add, remove and setDependsOn methods change the
 * wrapper, its parent link and the element together, so the two views stay in step. Child objects
 * are the default values followed by the lookup filters.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.DefaultValueElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.DependsOnElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.LookupFilterElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.ReferenceOneElement;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Represents a Reference for a parent to one object.
 */
public class COReferenceOne
        extends COReference<ReferenceOneElement>
        implements DefaultValueHolder {

    private static final long serialVersionUID = 3226993460095582259L;

    /**
     * Null when the element has no depends-on; otherwise a wrapper parented to this reference.
     */
    private MetaDependsOn dependsOn = null;

    /**
     * Kept in the same order as the element's default-value list.
     */
    private List<MetaDefaultValue> defaultValues = new ArrayList<>();

    /**
     * Kept in the same order as the element's lookup-filter list; each filter's parent is this
     * reference.
     */
    private List<COLookupFilter> lookupFilters = new ArrayList<>();

    // constructors -------------------------------------------

    public COReferenceOne() {
        this(new ReferenceOneElement());
    }

    public COReferenceOne(ReferenceOneElement dataObject) {

        super(dataObject);
    }

    // methods ------------------------------------------------

    @Override
    public void setDataObject(ReferenceOneElement dataObject) {
        // Must run first: setDependsOn below writes through getDataObject(), which has to return
        // the new element by then.
        super.setDataObject(dataObject);

        //depends on
        DependsOnElement dependsOnElement = dataObject.getDependsOn();
        MetaDependsOn metaDependsOn;
        // With no depends-on element, setDependsOn(null) detaches any earlier wrapper and clears
        // the field.
        if (dependsOnElement == null) {
            metaDependsOn = null;
        } else {
            metaDependsOn = new MetaDependsOn();
            metaDependsOn.setDataObject(dependsOnElement);
        }
        // Writes the same element back into the data object, so the visible effect here is the
        // parent link on the new wrapper.
        setDependsOn(metaDependsOn);

        //default values
        List<DefaultValueElement> dataObjectDefaultValue = dataObject.getDefaultValue();
        // Wrappers are appended to the existing lists, which are not emptied first.
        for (DefaultValueElement defaultValueElement : dataObjectDefaultValue) {
            defaultValues.add(createDefaultValue(defaultValueElement));
        }

        //lookup filters
        List<LookupFilterElement> lookupFilterElements = dataObject.getLookupFilter();
        for (LookupFilterElement lookupFilterElement : lookupFilterElements) {
            lookupFilters.add(createLookupFilter(lookupFilterElement));
        }
    }

    private MetaDefaultValue createDefaultValue(DefaultValueElement defaultValueElement) {
        MetaDefaultValue defaultValue = new MetaDefaultValue();
        defaultValue.setParent(this);
        defaultValue.setDataObject(defaultValueElement);
        return defaultValue;
    }

    private COLookupFilter createLookupFilter(LookupFilterElement lookupFilterElement) {
        COLookupFilter coLookupFilter = new COLookupFilter();
        coLookupFilter.setParent(this);
        coLookupFilter.setDataObject(lookupFilterElement);
        return coLookupFilter;
    }

    @Override
    public void addDefaultValue(MetaDefaultValue defaultValue) {
        // ArrayList.add always returns true, so the parent and element list are updated on every
        // call, duplicates included.
        if (defaultValues.add(defaultValue)) {
            defaultValue.setParent(this);
            getDataObject().getDefaultValue().add(defaultValue.getDataObject());
        }
    }

    @Override
    public void removeDefaultValue(MetaDefaultValue defaultValue) {
        // remove matches by equals and takes only the first occurrence. The parent is cleared and
        // the element removed only when a match was found.
        if (defaultValues.remove(defaultValue)) {
            defaultValue.setParent(null);
            getDataObject().getDefaultValue().remove(defaultValue.getDataObject());
        }
    }

    @Override
    public List<MetaDefaultValue> getDefaultValues() {
        // Returns the live list; adding to it directly does not reach the element, while
        // addDefaultValue does.
        return defaultValues;
    }

    /**
     * As with default values, every call appends both the wrapper and its element.
     */
    public void addLookupFilter(COLookupFilter coLookupFilter) {
        if (lookupFilters.add(coLookupFilter)) {
            coLookupFilter.setParent(this);
            getDataObject().getLookupFilter().add(coLookupFilter.getDataObject());
        }
    }

    public void removeLookupFilter(COLookupFilter coLookupFilter) {
        if (lookupFilters.remove(coLookupFilter)) {
            coLookupFilter.setParent(null);
            getDataObject().getLookupFilter().remove(coLookupFilter.getDataObject());
        }
    }

    /**
     * The live list; use add or removeLookupFilter to keep the element in step.
     */
    public List<COLookupFilter> getLookupFilters() {
        return lookupFilters;
    }

    @Override
    public Collection<Object> getChildObjects() {
        // A new list each call, with default values first and then lookup filters; the depends-on
        // wrapper is not included.
        List<Object> objects = new ArrayList<>();
        objects.addAll(defaultValues);
        objects.addAll(lookupFilters);
        return objects;
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.CO_REFERENCE_ONE;
    }

    public MetaDependsOn getDependsOn() {
        return dependsOn;
    }

    public void setDependsOn(MetaDependsOn dependsOn) {
        // The old wrapper is detached and the element field cleared before the new one is
        // attached. Passing null therefore leaves no depends-on in either place.
        if (this.dependsOn != null) {
            this.dependsOn.setParent(null);
        }
        getDataObject().setDependsOn(null);
        this.dependsOn = dependsOn;
        if (this.dependsOn != null) {
            this.dependsOn.setParent(this);
            getDataObject().setDependsOn(this.dependsOn.getDataObject());
        }
    }

    public String getLookupDisplayField() {
        return getDataObject().getLookupDisplayField();
    }
}
