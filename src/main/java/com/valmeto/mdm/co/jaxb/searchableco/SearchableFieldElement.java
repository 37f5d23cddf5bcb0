/*
 * Attribute-only description of one searchable field: its name, several boolean flags, a language,
 * facet settings and an analyzer. Flags are stored as Boolean so that an absent attribute stays
 * null, and each is*() getter reads null as false. getLanguage reads null as "english", and the
 * other string getters return the raw value, which may be null.
 */
package com.valmeto.mdm.co.jaxb.searchableco;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SearchableField")
public class SearchableFieldElement implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "name")
    protected String name;

    /**
     * Boxed so that null means the attribute is absent and is left out on marshalling; the same
     * holds for the other Boolean and String attributes.
     */
    @XmlAttribute(name = "fuzzy")
    protected Boolean fuzzy;

    @XmlAttribute(name = "searchable")
    protected Boolean searchable;

    @XmlAttribute(name = "displayable")
    protected Boolean displayable;

    @XmlAttribute(name = "facet")
    protected Boolean facet;

    @XmlAttribute(name = "filterable")
    protected Boolean filterable;

    @XmlAttribute(name = "sortable")
    protected Boolean sortable;

    @XmlAttribute(name = "language")
    protected String language;

    /**
     * Kept as an unparsed string; nothing here checks its format.
     */
    @XmlAttribute(name = "facetRange")
    protected String facetRange;

    @XmlAttribute(name = "facetLabelFormat")
    protected String facetLabelFormat;

    @XmlAttribute(name = "suggester")
    protected Boolean suggester;

    @XmlAttribute(name = "analyzer")
    protected String analyzer;

    public SearchableFieldElement() {
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /**
     * Returns the unboxed attribute, or false when it was absent or set to null, so callers never
     * see a null flag; the other flag getters follow the same rule.
     */
    public boolean isFuzzy() {
        if (fuzzy == null) {
            return false;
        } else {
            return fuzzy;
        }
    }

    public void setFuzzy(Boolean value) {
        this.fuzzy = value;
    }

    public boolean isSearchable() {
        if (searchable == null) {
            return false;
        } else {
            return searchable;
        }
    }

    public void setSearchable(Boolean value) {
        this.searchable = value;
    }

    public boolean isDisplayable() {
        if (displayable == null) {
            return false;
        } else {
            return displayable;
        }
    }

    public void setDisplayable(Boolean value) {
        this.displayable = value;
    }

    public boolean isFacet() {
        if (facet == null) {
            return false;
        } else {
            return facet;
        }
    }

    public void setFacet(Boolean value) {
        this.facet = value;
    }

    public boolean isFilterable() {
        if (filterable == null) {
            return false;
        } else {
            return filterable;
        }
    }

    public void setFilterable(Boolean value) {
        this.filterable = value;
    }

    public boolean isSortable() {
        if (sortable == null) {
            return false;
        } else {
            return sortable;
        }
    }

    public void setSortable(Boolean value) {
        this.sortable = value;
    }

    /**
     * Unlike the other string attributes, language has a default: absent or null gives "english",
     * so through this getter an explicit setLanguage(null) cannot be told apart from "english".
     */
    public String getLanguage() {
        if (language == null) {
            return "english";
        } else {
            return language;
        }
    }

    public void setLanguage(String value) {
        this.language = value;
    }

    /**
     * No default; returns null when the facetRange attribute is absent.
     */
    public String getFacetRange() {
        return facetRange;
    }

    public void setFacetRange(String value) {
        this.facetRange = value;
    }

    public String getFacetLabelFormat() {
        return facetLabelFormat;
    }

    public void setFacetLabelFormat(String value) {
        this.facetLabelFormat = value;
    }

    /**
     * Same null-to-false rule as isFuzzy, written as a conditional expression.
     */
    public boolean isSuggester() {
        return suggester == null ? false : suggester;
    }

    public void setSuggester(Boolean value) {
        this.suggester = value;
    }

    /**
     * Returns null when no analyzer attribute was given.
     */
    public String getAnalyzer() {
        return analyzer;
    }

    public void setAnalyzer(String value) {
        this.analyzer = value;
    }

}
