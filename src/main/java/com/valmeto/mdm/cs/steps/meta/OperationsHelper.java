/*
 * Sends each privilege request to either the CO builder or the View builder, chosen by the runtime
 * type of the node or field. Both builders share one OperationsBuilderCo, so View decisions reuse
 * the CO privilege checks. Any other type is rejected with IllegalArgumentException.
 */
package com.valmeto.mdm.cs.steps.meta;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.meta.FieldOperations;
import com.valmeto.mdm.sdo.co.meta.NodeOperations;
import com.valmeto.mdm.sdo.co.meta.ObjectOperations;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COLookupField;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewField;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.util.BEViewNodeSystemFields;

/**
 * Responsible for determine privileges for CO or View view objects
 */
public class OperationsHelper implements OperationsBuilder {
    private final OperationsBuilderCo builderCo;
    private final OperationsBuilderView builderView;

    /**
     * builderCo must be created first because the View builder takes it as its source of CO node,
     * field and cleanse-function checks.
     */
    public OperationsHelper(final StepContext stepContext, MrmRepository mrmRepository) {
        this.builderCo = new OperationsBuilderCo(stepContext, mrmRepository);
        this.builderView = new OperationsBuilderView(builderCo, stepContext, mrmRepository);
    }

    @Override
    public ObjectOperations buildObjectOperations(BENode beNode) {
        if (beNode instanceof COSimple) {
            return builderCo.buildObjectOperations(beNode);
        } else if (beNode instanceof ViewNode) {
            return builderView.buildObjectOperations(beNode);
        } else {
            // The exception message names only the parameter and does not give the unsupported
            // type.
            throw new IllegalArgumentException("beNode");
        }
    }

    @Override
    public NodeOperations buildNodeOperations(BENode beNode) {
        if (beNode instanceof COSimple) {
            return builderCo.buildNodeOperations(beNode);
        } else if (beNode instanceof ViewNode) {
            return builderView.buildNodeOperations(beNode);
        } else {
            throw new IllegalArgumentException("beNode");
        }
    }

    @Override
    public FieldOperations buildFieldOperations(BEField beField) {
        // COField and COLookupField are handled by the CO builder.
        if (beField instanceof COField) {
            return builderCo.buildFieldOperations(beField);
        } else if (beField instanceof COLookupField) {
            return builderCo.buildFieldOperations(beField);
        } else if (beField instanceof ViewField) {
            return builderView.buildFieldOperations(beField);
        } else if (beField instanceof BEViewNodeSystemFields.ImplicitKeyField) {
            return builderView.buildFieldOperations(beField);
        } else if (beField instanceof BEViewNodeSystemFields.ImplicitRowIdField) {
            return builderView.buildFieldOperations(beField);
        } else {
            // Any other field type is rejected here instead of defaulting to a builder.
            throw new IllegalArgumentException("beField");
        }
    }
}
