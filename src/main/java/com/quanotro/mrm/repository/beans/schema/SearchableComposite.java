/*
 * Shared base for searchable roots and children: it wraps a composite JAXB element and keeps
 * wrapper lists of its fields and child composites alongside the element's own lists. The
 * constructor wraps each field and child element, and every SearchableChild runs this constructor
 * too, so the whole subtree is wrapped at once. The add and remove methods update wrapper and
 * element lists together, and hasSearchableFields searches the subtree recursively.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.valmeto.mdm.co.jaxb.searchableco.SearchableCompositeElement;
import com.valmeto.mdm.co.jaxb.searchableco.SearchableFieldElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.collection.CompositeCollection;

public abstract class SearchableComposite<T extends SearchableCompositeElement, PARENT extends ObjectContainer> extends XmlObject<T, PARENT> {
    private static final long serialVersionUID = 1L;
    
    private final List<SearchableField> fields = new ArrayList<SearchableField>();
    private final List<SearchableChild> children = new ArrayList<SearchableChild>();

    public SearchableComposite(T dataObject) {
        super(dataObject);

        // Each new wrapper gets this composite as its parent, which its getGlobalUid relies on.
        for (SearchableFieldElement fieldElement : dataObject.getField()) {
            SearchableField searchableField = new SearchableField(fieldElement);
            this.fields.add(searchableField);
            searchableField.setParent(this);
        }

        for (SearchableCompositeElement childElement : dataObject.getChild()) {
            SearchableChild composite = new SearchableChild(childElement);
            this.children.add(composite);
            composite.setParent(this);
        }
    }

    @Override
    public String getName() {
        return getDataObject().getName();
    }

    public void setName(String value) {
        getDataObject().setName(value);
    }

    public void addSearchableChild(SearchableChild searchableChild) {
        // Added without a duplicate check, so the same child can appear twice in both lists.
        this.children.add(searchableChild);
        searchableChild.setParent(this);
        getDataObject().getChild().add(searchableChild.getDataObject());
    }

    public void removeSearchableChild(SearchableChild searchableChild) {
        // Nothing is detached unless the child was in the wrapper list; removal from the element
        // list matches by the element's equals.
        if (this.children.remove(searchableChild)) {
            searchableChild.setParent(null);
            getDataObject().getChild().remove(searchableChild.getDataObject());
        }
    }

    public void addSearchableField(SearchableField searchableField) {
        // As with addSearchableChild, no duplicate check is made.
        this.fields.add(searchableField);
        searchableField.setParent(this);
        getDataObject().getField().add(searchableField.getDataObject());
    }

    public void removeSearchableField(SearchableField searchableField) {
        if (this.fields.remove(searchableField)) {
            searchableField.setParent(null);
            getDataObject().getField().remove(searchableField.getDataObject());
        }
    }

    public List<SearchableChild> getSearchableChildren() {
        // Read-only views; the add and remove methods are the way to change them so the JAXB lists
        // stay matched.
        return Collections.unmodifiableList(this.children);
    }

    public List<SearchableField> getSearchableFields() {
        return Collections.unmodifiableList(this.fields);
    }

    /**
     * Filter fields for searchable flag
     */
    public List<SearchableField> listSearchableFields() {
        // Returns a new list in the original field order holding only fields flagged searchable;
        // it checks direct fields only, not children.
        List<SearchableField> result = new ArrayList<SearchableField>();
        for (SearchableField field : this.fields) {
            if (field.isSearchable()) {
                result.add(field);
            }
        }

        return result;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public Collection<Object> getChildObjects() {
        // Combines the superclass's child objects, then fields, then children, as one view over
        // the live lists.
        return new CompositeCollection(new Collection[] { super.getChildObjects(), fields, children });
    }

    /**
     * Dig deeper to determine if root or child has searchable field.
     * 
     * @return boolean true if searchable composite has at least one searchable field.
     */
    public boolean hasSearchableFields() {
        // if the bean has searchable fields then return true.
        if (!this.listSearchableFields().isEmpty()) {
            return true;
        }

        // else check children one by one, if they have searchable fields
        for (SearchableChild child : this.children) {
            // Stops at the first child whose subtree holds a searchable field; a composite with no
            // searchable fields and no children returns false.
            if (child.hasSearchableFields()) {
                return true;
            }
        }
        return false;
    }
}
