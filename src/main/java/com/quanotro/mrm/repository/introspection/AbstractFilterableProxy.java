/*
 * Exposes a filterable bean's filter as three named properties: filterOperator,
 * filterExtraSettings and filterValues. Each is read and written through a switch on the
 * descriptor name. For filterValues, ProxyHelper is asked for a lookup string for the bean. When
 * that string is not blank, values are converted on the way out and on the way in; otherwise the
 * raw strings are used. The filter element sits on the bean's data object, and getFilter creates
 * it only when a non-null operator is set.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterOperatorElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterableElement;
import com.quanotro.mrm.repository.beans.schema.AbstractFilterable;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.Value;
import com.quanotro.mrm.repository.beans.schema.ValueList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Proxy class for configured filterables: by implementing MrmPropertyAccess this handles read and write access to MRM Repository properties.<br>
 * The wrapped bean must be of Type AbstractFilterable.
 * 
 * @param <E> the specific type extending FilterableElement
 * @param <T> the specific type extending AbstractFilterable
 */
public class AbstractFilterableProxy<E extends FilterableElement, T extends AbstractFilterable<E, ?>> implements
        MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = 1L;

    public static final String FILTER_VALUES = "filterValues";

    public static final String FILTER_OPERATOR = "filterOperator";

    /**
     * Private, unlike the other two names, yet still listed by filterableProperties. Reads of it
     * always return null and writes to it are ignored.
     */
    private static final String FILTER_EXTRA_SETTINGS = "filterExtraSettings";

    /**
     * Type name passed to PropertyNotFound when a property name is not one of the three handled
     * here.
     */
    private final String mrmObjectType;

    /**
     * Protected, so subclasses can reach the wrapped bean. Every property here reads or writes the
     * filter on its data object.
     */
    protected T filterable;

    /**
     * Proxy class for filterables
     * @param mrmObjectType the MRM object type reported in PropertyNotFound
     * @param filterable the bean to proxy
     */
    public AbstractFilterableProxy(String mrmObjectType, T filterable) {
        this.mrmObjectType = mrmObjectType;
        this.filterable = filterable;

    }

    /**
     * getter
     * @return the filterable
     */
    public T getFilterable() {
        return filterable;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        switch (propDef.getName()) {

        case FILTER_OPERATOR:
            // Null when there is no filter or the filter has no operator; otherwise the operator's
            // string value.
            return filterable.getDataObject().getFilter() == null
                    || filterable.getDataObject().getFilter().getOperator() == null ? null
                    : filterable.getDataObject().getFilter().getOperator().value();

        case FILTER_EXTRA_SETTINGS:
            return null;
        case FILTER_VALUES:

            ArrayList<Value> values = new ArrayList<Value>();
            FilterElement filter = filterable.getDataObject().getFilter();

            if (filter != null) {
            	// A blank result means no conversion applies, and the stored values are returned
            	// as they are.
            	String typeAndUid = ProxyHelper.getHmFkToRowidQuanotroUid(filterable, repos);
            	List<String> filterValues = null;
            	if (StringUtils.isNotBlank(typeAndUid)) {
                    filterValues = ProxyHelper.getConvertedHmFilterValuesToCodes(typeAndUid, repos,
                    		filter.getValue());
            	}
            	// fall back to the raw filter values when nothing was converted
            	if (filterValues == null || filterValues.isEmpty()) {
                    filterValues = filter.getValue();
            	}
            	
                for (String s : filterValues) {
                    values.add(new Value(s));
                }
            }
            // An empty result is reported as null, not as an empty list, so a filter with no
            // values reads the same as no filter. For example, stored values "A" and "B" with a
            // blank lookup string give a ValueList of two Values.
            return (filter != null && !values.isEmpty() ? new ValueList(values) : null);
        default:
            throw new PropertyNotFound(mrmObjectType, propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {

        switch (propDef.getName()) {
        case FILTER_OPERATOR:
            // A null operator is cleared only on an existing filter, so no filter element is
            // created just to hold nothing.
            if (val == null) {
                if (filterable.getDataObject().getFilter() != null) {
                    filterable.getDataObject().getFilter().setOperator(null);
                }
            } else {
                // getFilter creates and attaches a filter first if none exists. A value that is
                // not a String fails the cast with ClassCastException.
                getFilter().setOperator(FilterOperatorElement.fromValue((String) val));
            }
            break;

        case FILTER_EXTRA_SETTINGS:
            break;
        case FILTER_VALUES:
            // Null or an empty ValueList removes the whole filter. Any other value that is not a
            // ValueList is ignored without error.
            if (val == null) {
                filterable.getDataObject().setFilter(null);
            } else if (val instanceof ValueList) {
                List<Value> values = ((ValueList) val).getListValues();
                if (values == null || values.isEmpty()) {
                    filterable.getDataObject().setFilter(null);
                } else {
                    List<String> filterValues = new ArrayList<String>();
					for (Value value : values) {
						filterValues.add(value.getStringValue());
					}

                	// Same lookup as in getProperty: with a non-blank result the incoming strings
                	// are converted before they are stored, otherwise they are stored as given.
                	String typeAndUid = ProxyHelper.getHmFkToRowidQuanotroUid(filterable, repos);
                	if (StringUtils.isNotBlank(typeAndUid)) {
                        List<String> filterCodes = ProxyHelper.getConvertedHmFilterValuesToRowids(typeAndUid, repos,
                        		filterValues);

                        // force that filter is not set with empty list of filters
                        if (! filterCodes.isEmpty()) {
                            // If the conversion yields nothing, the existing filter values are
                            // left as they were.
                            filterable.setFilterValues(filterCodes);
                        }
                    } else {
                        // force that filter is not set with empty list of filters
                        if (! filterValues.isEmpty()) {
                            filterable.setFilterValues(filterValues);
                        }
                    }
					// Runs after either branch, even when nothing new was set, so the stored
					// filter is de-duplicated in every non-empty case.
					filterable.removeDuplicatesFromFilter();
                }
            }
            break;
        default:
            throw new PropertyNotFound(mrmObjectType, propDef.getName());
        }
    }

    /**
     * @return existing filter or new instance of the filterable's filter
     */
    private FilterElement getFilter() {
        // Used by the operator setter, so setting an operator on a bean without a filter creates
        // one.
        FilterElement filter = filterable.getDataObject().getFilter();
        if (filter == null) {
            filter = new FilterElement();
            filterable.getDataObject().setFilter(filter);
        }
        return filter;
    }

    /**
     * Declares filterValues as ValueList and the other two as String, matching what getProperty
     * returns for each.
     */
    protected static MrmPropertyDescriptor[] filterableProperties() {
        return new MrmPropertyDescriptor[] {
                MrmIntrospector.createVirtualProperty(FILTER_OPERATOR, String.class),
                MrmIntrospector.createVirtualProperty(FILTER_EXTRA_SETTINGS, String.class),
                MrmIntrospector.createVirtualProperty(FILTER_VALUES, ValueList.class) };

    }

}
