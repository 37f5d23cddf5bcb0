/*
 * Concrete view child backed by a ViewOneElement. It reports the VIEW_CHILD_ONE type and does not
 * override isMany.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.viewconfig.ViewOneElement;
import com.quanotro.sif.message.QuanotroObjectType;

public class ViewChildOne extends ViewChild<ViewOneElement> {

    private static final long serialVersionUID = -4776386146072183504L;

    public ViewChildOne() {
        this(new ViewOneElement());
    }

    public ViewChildOne(ViewOneElement dataObject) {
        super(dataObject);
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.VIEW_CHILD_ONE;
    }

}
