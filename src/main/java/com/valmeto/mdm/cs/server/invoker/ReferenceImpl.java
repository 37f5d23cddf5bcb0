/*
 * Wraps one reference element of the composite-object configuration as a Reference. The
 * constructor resolves everything up front: the child and parent table and column identifiers, the
 * referenced Simple, and the dotted full name. The getters then return those stored values.
 * getName and getParent read the wrapped COReference on each call, and getChild and getReferenced
 * return the same object.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.ReferenceElement;
import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ObjectContainer;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import javax.xml.namespace.QName;

public class ReferenceImpl implements Reference {
    private MrmRepository mrmRepository;

    private COReference<?> coReference;

    private QuanotroUID childTableUID;
    private QuanotroUID childColumnUID;
    private QuanotroUID parentTableUID;
    private QuanotroUID parentColumnUID;

    private Simple referenced;

    private String fullName;

    public ReferenceImpl(COReference<?> coReference, MrmRepository mrmRepository) {
        this.coReference = coReference;
        this.mrmRepository = mrmRepository;

        // The data object is cast to ReferenceElement, so the wrapped reference must carry that
        // element type.
        String constraint = ((ReferenceElement) coReference.getDataObject()).getConstraint();
        String childTableName, childColumnName, parentTableName, parentColumnName;
        if (constraint != null) {
            // The parsed array is indexed up to position 3, so a constraint that parses to fewer
            // than four parts throws ArrayIndexOutOfBoundsException.
            String[] strings = COUtil.parseConstrain(constraint); // child table name, child column name, parent table name, parent column name
            childTableName = strings[0];
            childColumnName = strings[1];
            parentTableName = strings[2];
            parentColumnName = strings[3];
        } else {
            // Without a constraint, both ends point at the parent's own hub object. For example,
            // hub object C gives table C with column ROWID_OBJECT as child and again as parent.
            childTableName = coReference.getParent().getHubObject();
            childColumnName = "ROWID_OBJECT";
            parentTableName = childTableName;
            parentColumnName = childColumnName;
        }

        childTableUID = new QuanotroUID(QuanotroObjectType.BASE_OBJECT, childTableName);
        // Column UIDs use a name built from the table and column names, while table UIDs use the
        // bare table name.
        childColumnUID = new QuanotroUID(QuanotroObjectType.COLUMN, QuanotroObjectType.makeQuanotroObjectName(childTableName, childColumnName));
        parentTableUID = new QuanotroUID(QuanotroObjectType.BASE_OBJECT, parentTableName);
        parentColumnUID = new QuanotroUID(QuanotroObjectType.COLUMN, QuanotroObjectType.makeQuanotroObjectName(parentTableName, parentColumnName));


        // The referenced node is found from the root of the configuration tree by the element's
        // object path, built through the shared factory in RepositoryImpl, and cast to Simple.
        ObjectContainer root = COUtil.getRoot(coReference);
        XmlObject<?, ?> node = COUtil.getNode(root, ((ReferenceElement) coReference.getDataObject()).getObject());
        this.referenced = (Simple) RepositoryImpl.createCoElement(node, mrmRepository);

        // Pipe separators in the repository object name become dots; for example, a|b becomes a.b.
        this.fullName = coReference.getQuanotroObjectName(mrmRepository).replace('|', '.');
    }

    @Override
    public Composite getParent() {
        return new CompositeImpl<>(coReference.getParent(), mrmRepository);
    }

    @Override
    public Simple getChild() {
        return getReferenced();
    }

    @Override
    public boolean isMany() {
        return false;
    }

    @Override
    public Simple getReferenced() {
        return referenced;
    }

    @Override
    public QuanotroUID getChildTable() {
        return childTableUID;
    }

    @Override
    public QuanotroUID getChildColumn() {
        return childColumnUID;
    }

    @Override
    public QuanotroUID getParentTable() {
        return parentTableUID;
    }

    @Override
    public QuanotroUID getParentColumn() {
        return parentColumnUID;
    }

    @Override
    public String getName() {
        return coReference.getName();
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    /**
     * The XML type is the referenced object's type, not a type of the reference itself.
     */
    @Override
    public QName getXmlType() {
        return referenced.getXmlType();
    }

    public COReference<?> getCoReference() {
        return coReference;
    }

}
