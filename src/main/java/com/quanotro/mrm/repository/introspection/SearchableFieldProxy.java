/*
 * Exposes a wrapped SearchableField as twelve named virtual properties so generic introspection
 * code can read and write it by name. createDataObjectDef declares each name with its Java type,
 * and getProperty and setProperty switch on the same string constants, so a property has to appear
 * in all three places to be listed, readable and writable. Every access goes straight to the
 * single SearchableField held by the proxy, and the repository argument is never used. A name with
 * no matching case raises PropertyNotFound on both read and write.
 */
package com.quanotro.mrm.repository.introspection;

import com.valmeto.mdm.co.jaxb.searchableco.SearchableFieldElement;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableField;

import java.io.Serializable;

/**
 * MrmPropertyAccess proxy for SearchableField
 */
public class SearchableFieldProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Property keys shared by both switch statements and the descriptor list; changing one string
     * changes the externally visible property name everywhere it is used.
     */
    private static final String NAME = "name";
    private static final String SEARCHABLE = "searchable";
    private static final String DISPLAYABLE = "displayable";
    private static final String FACET = "facet";
    private static final String FILTERABLE = "filterable";
    private static final String SORTABLE = "sortable";
    private static final String FUZZY = "fuzzy";
    private static final String ANALYZER = "analyzer";
    private static final String LANGUAGE = "language";
    private static final String FACET_RANGE = "facetRange";
    private static final String FACET_LABEL_FORMAT = "facetLabelFormat";
    private static final String SUGGESTER = "suggester";

    /**
     * The wrapped field; reads and writes act on this object directly, so changes made through the
     * proxy are seen by anyone else holding the same SearchableField.
     */
    private SearchableField searchableField;
    
    /**
     * Default constructor for abstraction
     */
    public SearchableFieldProxy() {
        // Starts from a fresh SearchableFieldElement so a no-argument proxy still has a backing
        // object and its getters have something to read.
        this(new SearchableField(new SearchableFieldElement()));
    }

    /**
     * Constructor
     * @param searchableField the JAXB representation of a searchable field
     */
    public SearchableFieldProxy(SearchableField searchableField) {
        this.searchableField = searchableField;
    }

    /**
     * Hands back the wrapped object, for example after properties have been set on a
     * default-constructed proxy.
     */
    public SearchableField getSearchableField() {
        return searchableField;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) 
                                              throws PropertyNotFound {        

        // A switch on a String compares with equals, so matching is case-sensitive: "Name" falls
        // to the default branch, and a null name throws NullPointerException before any case is
        // tried.
        switch (propDef.getName()) {

        case NAME:
            return searchableField.getName();

        case SEARCHABLE:
            return searchableField.isSearchable();

        case DISPLAYABLE:
            return searchableField.isDisplayable();

        case FACET:
            return searchableField.isFacet();

        case FILTERABLE:
            return searchableField.isFilterable();

        case SORTABLE:
            return searchableField.isSortable();

        case FUZZY:
            return searchableField.isFuzzy();

        case LANGUAGE:
            return searchableField.getLanguage();

        case FACET_RANGE:
            return searchableField.getFacetRange();

        case FACET_LABEL_FORMAT:
            return searchableField.getFacetLabelFormat();

        case SUGGESTER:
            return searchableField.isSuggester();

        case ANALYZER:
            return searchableField.getAnalyzer();

        default:
            // The type label here is the same one createDataObjectDef registers, so error messages
            // name the type as it is known to the introspector.
            throw new PropertyNotFound("SearchableField", propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef,
                            Object val,
                            MrmRepository repos) throws MrmIntrospectionException {
        
        // Each value is cast to the type declared for that name in createDataObjectDef; a value of
        // another type throws ClassCastException rather than PropertyNotFound.
        switch (propDef.getName()) {

        case NAME:
            searchableField.setName((String) val);
            break;

        case SEARCHABLE:
            // A null value survives the cast to Boolean, so how null is handled is left to the
            // SearchableField setter.
            searchableField.setSearchable((Boolean) val);
            break;

        case DISPLAYABLE:
            searchableField.setDisplayable((Boolean) val);
            break;

        case FACET:
            searchableField.setFacet((Boolean) val);
            break;

        case FILTERABLE:
            searchableField.setFilterable((Boolean) val);
            break;

        case SORTABLE:
            searchableField.setSortable((Boolean) val);
            break;

        case FUZZY:
            searchableField.setFuzzy((Boolean) val);
            break;

        case LANGUAGE:
            searchableField.setLanguage((String) val);
            break;

        case FACET_RANGE:
            searchableField.setFacetRange((String) val);
            break;

        case FACET_LABEL_FORMAT:
            searchableField.setFacetLabelFormat((String) val);
            break;

        case SUGGESTER:
            searchableField.setSuggester((Boolean) val);
            break;

        case ANALYZER:
            searchableField.setAnalyzer((String) val);
            break;
            
        default:
            throw new PropertyNotFound("SearchableField", propDef.getName());
        }
        
    }

    /**
     * Creates and returns the virtual property definition for a searchable field
     * @return the virtual property definition
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {

        // Types here must agree with the casts in setProperty: String for name, language,
        // facetRange, facetLabelFormat and analyzer, and Boolean for the seven flags.
        MrmPropertyDescriptor[] propDefs = new MrmPropertyDescriptor[] {
                
                MrmIntrospector.createVirtualProperty(NAME, String.class),
                MrmIntrospector.createVirtualProperty(SEARCHABLE, Boolean.class),
                MrmIntrospector.createVirtualProperty(DISPLAYABLE, Boolean.class),
                MrmIntrospector.createVirtualProperty(FACET, Boolean.class),
                MrmIntrospector.createVirtualProperty(FILTERABLE, Boolean.class),
                MrmIntrospector.createVirtualProperty(SORTABLE, Boolean.class),
                MrmIntrospector.createVirtualProperty(FUZZY, Boolean.class),
                MrmIntrospector.createVirtualProperty(LANGUAGE, String.class),
                MrmIntrospector.createVirtualProperty(FACET_RANGE, String.class),
                MrmIntrospector.createVirtualProperty(FACET_LABEL_FORMAT, String.class),
                MrmIntrospector.createVirtualProperty(SUGGESTER, Boolean.class),
                MrmIntrospector.createVirtualProperty(ANALYZER, String.class),
        };

        // Binds this proxy class to the type label "SearchableField" and the descriptors above.
        return new MrmIntrospector.DataObjectDef(SearchableFieldProxy.class, "SearchableField", propDefs);
    }
    
}
