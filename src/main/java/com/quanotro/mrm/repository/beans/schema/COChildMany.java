package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.ManyElement;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Represents <b>Child Many</b> element of the COs according to N tier transformations model. Placed in
 * {@link COComposite}.
 * 
 */

public class COChildMany extends COChild<ManyElement> {

    private static final long serialVersionUID = -365876990372733511L;

    public COChildMany() {
        this(new ManyElement());
    }

    public COChildMany(ManyElement dataObject) {
        super(dataObject);
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.CO_CHILD_MANY;
    }
    /**
     * Marks this child as the many side, which makes table lookups use the foreign key's child
     * table.
     */
    @Override
    public boolean isMany() {
        return true;
    }
}
