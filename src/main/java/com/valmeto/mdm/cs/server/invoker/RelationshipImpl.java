/*
 * Adapts a configured relationship to the Relationship interface, reusing the composite wrapper
 * for everything except the XML type and the two ends.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import javax.xml.namespace.QName;

public class RelationshipImpl extends CompositeImpl<CORelationship<?>> implements Relationship {
    public RelationshipImpl(CORelationship<?> delegate, MrmRepository mrmRepository) {
        super(delegate, mrmRepository);
    }

    @Override
    public QName getXmlType() {
        // The type name is the relationship name plus a fixed suffix; for example, name R gives
        // R.Relationship in the co-ors namespace.
        return new QName("urn:co-ors.informatica.mdm", getName() + ".Relationship");
    }

    @Override
    public CoRoot getFrom() {
        // Each call builds a new CoRootImpl around the end's referenced object, which is cast to
        // CORoot.
        return new CoRootImpl((CORoot) getDelegate().getFrom().getReferencedObject(), getMrmRepository());
    }

    @Override
    public CoRoot getTo() {
        return new CoRootImpl((CORoot) getDelegate().getTo().getReferencedObject(), getMrmRepository());
    }
}
