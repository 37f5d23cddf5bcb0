/*
 * Concrete view child backed by a ViewManyElement. It reports the VIEW_CHILD_MANY type and answers
 * true to isMany.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.viewconfig.ViewManyElement;
import com.quanotro.sif.message.QuanotroObjectType;

public class ViewChildMany extends ViewChild<ViewManyElement> {

    private static final long serialVersionUID = 2767051947043735282L;

    public ViewChildMany() {
        this(new ViewManyElement());
    }

    public ViewChildMany(ViewManyElement dataObject) {
        super(dataObject);
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.VIEW_CHILD_MANY;
    }

    /**
     * The to-many marker that distinguishes this node from ViewChildOne.
     */
    @Override
    public boolean isMany() {
        return true;
    }
}
