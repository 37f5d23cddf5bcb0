/*
 * Wraps one searchable field element, and each getter and setter reads or writes that element
 * directly, so changes show up when the enclosing configuration is generated. Its global UID hangs
 * under the parent composite's UID with the label "Fields". getCOField resolves the matching field
 * in the repository's CO configuration by path.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.valmeto.mdm.co.jaxb.searchableco.SearchableFieldElement;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

public class SearchableField extends XmlObject<SearchableFieldElement, SearchableComposite<?, ?>> {
    private static final long serialVersionUID = 353867675664038731L;

    /**
     * Starts from an empty element with no parent; a parent must be set, for example through
     * addSearchableField, before getGlobalUid can work.
     */
    public SearchableField() {
        this(new SearchableFieldElement());
    }

    public SearchableField(SearchableFieldElement dataObject) {
        super(dataObject);
    }

    @Override
    public String getName() {
        return this.getDataObject().getName();
    }

    /**
     * Renaming changes the UID segment produced by getGlobalUid.
     */
    public void setName(String name) {
        this.getDataObject().setName(name);
    }

    public boolean isSearchable() {
        return this.getDataObject().isSearchable();
    }

    public boolean isDisplayable() {
        return this.getDataObject().isDisplayable();
    }

    public boolean isFacet() {
        return this.getDataObject().isFacet();
    }
    
    public boolean isFilterable() {
        return this.getDataObject().isFilterable();
    }
    
    public boolean isSortable() {
        return this.getDataObject().isSortable();
    }

    public boolean isFuzzy() {
        return this.getDataObject().isFuzzy();
    }

    /**
     * When the analyzer is derived, this name is matched case-insensitively against LanguageType;
     * for example, "japanese" gives "text_ja".
     */
    public String getLanguage() {
        return this.getDataObject().getLanguage();
    }

    public boolean isSuggester() {
        return this.getDataObject().isSuggester();
    }
    
    /**
     * Null until set; SearchableCOConfig fills a missing analyzer from getLanguage and isFuzzy
     * when loading.
     */
    public String getAnalyzer() {
        return this.getDataObject().getAnalyzer();
    }

    public void setSearchable(boolean searchable) {
        this.getDataObject().setSearchable(searchable);
    }

    public void setDisplayable(boolean displayable) {
        this.getDataObject().setDisplayable(displayable);
    }

    public void setFacet(boolean facet) {
        this.getDataObject().setFacet(facet);
    }
    
    public void setFilterable(boolean filterable) {
        this.getDataObject().setFilterable(filterable);
    }

    public void setSortable(boolean sortable) {
        this.getDataObject().setSortable(sortable);
    }

    public void setFuzzy(boolean fuzzy) {
        this.getDataObject().setFuzzy(fuzzy);
    }

    public void setSuggester(boolean suggester) {
        this.getDataObject().setSuggester(suggester);
    }

    public void setLanguage(String language) {
        this.getDataObject().setLanguage(language);
    }

    public String getFacetRange() {
        return this.getDataObject().getFacetRange();
    }

    public void setFacetRange(String range) {
        this.getDataObject().setFacetRange(range);
    }
    
    public String getFacetLabelFormat() {
        return this.getDataObject().getFacetLabelFormat();
    }

    public void setFacetLabelFormat(String format) {
        this.getDataObject().setFacetLabelFormat(format);
    }

    public void setAnalyzer(String analyzer) {
        this.getDataObject().setAnalyzer(analyzer);
    }
    
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // The name is trimmed and a null name becomes empty, so " email " gives the segment
        // "email".
        String[] parentUid = getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Fields", StringUtils.trimToEmpty(getName())); //$NON-NLS1$
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.SEARCHABLE_FIELD;
    }
    
    /**
     * Get the underlying {@link COField} for this {@link SearchableField}
     * 
     * @param repository hub repository
     * @return underlying {@link COField}
     */
    public COField getCOField(MrmRepository repository) {
        // The path is built from this field and looked up in the repository's CO configuration; a
        // node of another type makes the cast throw ClassCastException.
        String fieldPath = COUtil.buildPath(this);
        return (COField) COUtil.getNode(repository.getCOConfig(), fieldPath, true);
    }
    
}
