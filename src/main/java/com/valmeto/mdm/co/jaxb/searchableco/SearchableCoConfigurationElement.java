/*
 * Top-level configuration holding the list of searchable root entries, each a
 * SearchableRootElement, bound by field access as repeated searchableCo elements.
 */
package com.valmeto.mdm.co.jaxb.searchableco;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SearchableCoConfiguration", propOrder = { "searchableCo" })
public class SearchableCoConfigurationElement implements Serializable {

    private static final long serialVersionUID = 1L;

    protected List<SearchableRootElement> searchableCo;

    public SearchableCoConfigurationElement() {
        super();
    }

    // Creates the list on first use and returns the live list, so callers add or remove entries
    // through it; there is no setter.
    public List<SearchableRootElement> getSearchableCo() {
        if (searchableCo == null) {
            searchableCo = new ArrayList<SearchableRootElement>();
        }
        return this.searchableCo;
    }

}
