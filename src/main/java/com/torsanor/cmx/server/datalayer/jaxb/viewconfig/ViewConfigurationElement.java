/*
 * Holds the top-level view configuration, an ordered list of view roots bound by field access to
 * the child viewRoot elements.
 */
package com.torsanor.cmx.server.datalayer.jaxb.viewconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewConfiguration", propOrder = {
    "viewRoot"
})
public class ViewConfigurationElement
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    protected List<ViewRootElement> viewRoot;

    // Creates the list on first use and returns the live instance, so roots are added by mutating
    // it; there is no setter, and a document without roots gives an empty list, not null.
    public List<ViewRootElement> getViewRoot() {
        if (viewRoot == null) {
            viewRoot = new ArrayList<ViewRootElement>();
        }
        return this.viewRoot;
    }

}
