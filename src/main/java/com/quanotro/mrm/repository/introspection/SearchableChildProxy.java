/*
 * Wraps a SearchableChild and exposes its name as the only property. getProperty and setProperty
 * switch on the descriptor's name, and any name other than "name" throws PropertyNotFound.
 * createDataObjectDef registers that one virtual String property under "SearchableChild", so
 * descriptors built from it always match the single case.
 */
package com.quanotro.mrm.repository.introspection;

import com.valmeto.mdm.co.jaxb.searchableco.SearchableCompositeElement;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableChild;

import java.io.Serializable;

public class SearchableChildProxy implements MrmPropertyAccess, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This constant is both the registered property name and the switch label, so a rename stays
     * consistent in both places.
     */
    private static final String NAME = "name";
    
    private SearchableChild searchableChild;
    
    public SearchableChildProxy() {
        // A no-argument instance wraps a child built on a fresh, empty composite element.
        this(new SearchableChild(new SearchableCompositeElement()));
    }
    
    public SearchableChildProxy(SearchableChild searchableChild) {
        this.searchableChild = searchableChild;
    }
    
    public SearchableChild getSearchableChild() {
        return searchableChild;
    }
    
    @Override
    public Object getProperty(MrmPropertyDescriptor propDef,
            MrmRepository repository) throws PropertyNotFound {
        // A null descriptor name throws NullPointerException from the String switch.
        switch (propDef.getName()) {
        case NAME:
            return searchableChild.getName();
        default:
            throw new PropertyNotFound("SearchableChild", propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val,
            MrmRepository repository) throws MrmIntrospectionException {
        switch (propDef.getName()) {
        case NAME:
            // A non-String value throws ClassCastException, while null is passed to the setter as
            // is.
            searchableChild.setName((String)val);
            break;
        default:
            throw new PropertyNotFound("SearchableChild", propDef.getName());
        }
    }

    /**
     * The single descriptor here is the only property the switch cases handle; adding another
     * needs a case in both methods.
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(SearchableChildProxy.class,
                "SearchableChild", 
                new MrmPropertyDescriptor[] { 
                        MrmIntrospector.createVirtualProperty(NAME, String.class)
                });
    }
}
