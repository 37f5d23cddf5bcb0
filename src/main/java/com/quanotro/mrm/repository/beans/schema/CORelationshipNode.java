/*
 * Base for the two ends of a relationship. It wraps a reference element whose name is fixed when
 * the node is built, and it reports its parent as a CORelationship, so a parent of any other type
 * makes getParent throw ClassCastException.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.ReferenceOneElement;

public abstract class CORelationshipNode<T extends ReferenceOneElement>
    extends COReferenceOne {

    private static final long serialVersionUID = 1035291913543199682L;

    private String name;

    /**
     * @param dataObject dataObject
     * @param name name
     */
    protected CORelationshipNode(T dataObject, String name) {
        super(dataObject);
        // Subclasses supply this name and nothing changes it afterwards, because setName always
        // throws; getName returns this value.
        this.name = name;
    }



    @SuppressWarnings("unchecked")
    @Override
    public CORelationship<?> getParent() {
        return (CORelationship<?>) super.getParent();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String value) {
        throw new UnsupportedOperationException("Name is fixed for relationship node.");
    }

}
