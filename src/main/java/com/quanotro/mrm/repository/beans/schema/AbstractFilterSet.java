/*
 * Wraps a FilterSetElement as a list of MetaFilterValue children plus an optional MetaOtherValues
 * child, and mirrors every change into the element. setDataObject builds the wrappers from the
 * element and makes this set their parent. The add, remove and set methods then change the wrapper
 * fields and the element's lists together.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterSetElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterValueElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.OtherValuesElement;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractFilterSet extends XmlObject<FilterSetElement, MetaFieldFilter> {
    private static final long serialVersionUID = 1L;

    private List<MetaFilterValue> filterValues = new ArrayList<>();
    private MetaOtherValues otherValues;

    public AbstractFilterSet() {
        this(new FilterSetElement());
    }

    public AbstractFilterSet(FilterSetElement dataObject) {
        super(dataObject);
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // Built by GlobalUidUtil.makeUid from the parent's UID and this set's trimmed name; a null
        // name becomes an empty string.
        String[] parentUid = getParent().getGlobalUid(repository);
        return GlobalUidUtil.makeUid(parentUid, StringUtils.trimToEmpty(getName()));
    }

    @Override
    public Collection<Object> getChildObjects() {
        // A fresh list holding the filter values in order, then the other-values child if there is
        // one.
        List<Object> objects = new ArrayList<>();
        objects.addAll(filterValues);
        if (otherValues != null) {
            objects.add(otherValues);
        }
        return objects;
    }

    @Override
    public void setDataObject(FilterSetElement dataObject) {
        super.setDataObject(dataObject);
        OtherValuesElement otherValuesElement = dataObject.getOtherValues();
        // The other-values wrapper is created only when the element carries one; otherwise the
        // field keeps its current value.
        if (otherValuesElement != null) {
            otherValues = new MetaOtherValues();
            otherValues.setParent(this);
            otherValues.setDataObject(otherValuesElement);
        }
        List<FilterValueElement> filterValueElements = dataObject.getFilterValue();
        for (FilterValueElement filterValueElement : filterValueElements) {
            MetaFilterValue filterValue = new MetaFilterValue();
            filterValue.setParent(this);
            filterValue.setDataObject(filterValueElement);
            filterValues.add(filterValue);
        }
    }

    public List<MetaFilterValue> getFilterValues() {
        return filterValues;
    }

    public MetaFilterValue findFilterValueByName(String filterValueName) {
        for (MetaFilterValue filterValue : filterValues) {
            if (StringUtils.equals(filterValueName, filterValue.getName())){
                return filterValue;
            }
        }
        return null;
    }

    public void addFilterValue(MetaFilterValue filterValue) {
        // ArrayList.add always returns true, so the value is always attached and appended to the
        // element list.
        if (filterValues.add(filterValue)) {
            filterValue.setParent(this);
            getDataObject().getFilterValue().add(filterValue.getDataObject());
        }
    }

    public void removeFilterValue(MetaFilterValue filterValue) {
        // Only a value held by this set is detached and removed from the element.
        if (filterValues.remove(filterValue)) {
            filterValue.setParent(null);
            getDataObject().getFilterValue().remove(filterValue.getDataObject());
        }
    }

    public MetaOtherValues getOtherValues() {
        return otherValues;
    }

    public void setOtherValues(MetaOtherValues otherValues) {
        // The old child is detached from both this set and the element first, so passing null
        // simply clears it. A non-null value then takes its place in both.
        if (this.otherValues != null) {
            this.otherValues.setParent(null);
            this.otherValues = null;
            getDataObject().setOtherValues(null);
        }
        if (otherValues != null) {
            otherValues.setParent(this);
            this.otherValues = otherValues;
            getDataObject().setOtherValues(otherValues.getDataObject());
        }
    }

}
