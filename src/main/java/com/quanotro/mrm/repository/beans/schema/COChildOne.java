package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.OneElement;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Represents <b>Child One</b> element of the COs according to N tier transformations model. Placed in
 * {@link COComposite}.
 * 
 */

public class COChildOne extends COChild<OneElement> {

    private static final long serialVersionUID = -7491096930492668445L;

    public COChildOne() {
        this(new OneElement());
    }

    public COChildOne(OneElement dataObject) {
        super(dataObject);
    }

    /**
     * Child One keeps the default isMany, so table lookups use the foreign key's parent table.
     */
    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.CO_CHILD_ONE;
    }

}
