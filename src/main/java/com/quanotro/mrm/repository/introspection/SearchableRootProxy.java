/*
 * Makes a SearchableRoot readable and writable through two String virtual properties, name and
 * displayName. createDataObjectDef declares both, while getProperty and setProperty switch on the
 * same constants and delegate to the wrapped object. Any other name throws PropertyNotFound, and
 * the repository argument is unused.
 */
package com.quanotro.mrm.repository.introspection;

import com.valmeto.mdm.co.jaxb.searchableco.SearchableRootElement;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableRoot;

import java.io.Serializable;

/**
 * MrmPropertyAccess proxy for SearchableRoot
 */
public class SearchableRootProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = 1L;
    
    private static final String NAME = "name";
    private static final String DISPLAY_NAME = "displayName";
    
    /**
     * The wrapped root; every property access goes to this object.
     */
    private SearchableRoot searchableRoot;

    /**
     * Default constructor for abstraction
     */
    public SearchableRootProxy() {
        // Builds the root from a fresh SearchableRootElement so the no-argument proxy has a
        // backing object.
        this(new SearchableRoot(new SearchableRootElement()));
    }

    /**
     * Constructor
     * @param searchableRoot the root element to proxy
     */
    public SearchableRootProxy(SearchableRoot searchableRoot) {
        this.searchableRoot = searchableRoot;
    }

    public SearchableRoot getSearchableRoot() {
        return searchableRoot;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        
        // Declared final and left unassigned so the compiler checks that every case that leaves
        // the switch normally assigns it exactly once.
        final Object retval;

        // Matching is case-sensitive, and a null name throws NullPointerException.
        switch (propDef.getName()) {

        case NAME:
            retval = searchableRoot.getName();
            break;

        case DISPLAY_NAME:
            retval = searchableRoot.getDisplayName();
            break;
            
        default:
            throw new PropertyNotFound("SearchableRoot", propDef.getName());

        }
        
        return retval;
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef,
                            Object val,
                            MrmRepository repos) throws MrmIntrospectionException {

        switch (propDef.getName()) {

        case NAME:
            // A non-String value throws ClassCastException; null passes through to the setter.
            searchableRoot.setName((String) val);
            break;

        case DISPLAY_NAME:
            searchableRoot.setDisplayName((String) val);
            break;
            
        default:
            throw new PropertyNotFound("SearchableRoot", propDef.getName());
        }
    }

    /**
     * Creates and returns the virtual property definition for a searchable root
     * @return the virtual property definition
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {

        MrmPropertyDescriptor[] propDefs = new MrmPropertyDescriptor[] {
                
                MrmIntrospector.createVirtualProperty(NAME, String.class),
                MrmIntrospector.createVirtualProperty(DISPLAY_NAME, String.class)
        };

        // The type label matches the one used in both PropertyNotFound throws.
        return new MrmIntrospector.DataObjectDef(SearchableRootProxy.class, "SearchableRoot", propDefs);
    }
}
