/*
 * Declares how to build a business entity's operation descriptors: object and node operations from
 * a BENode, and field operations from a BEField.
 */
package com.valmeto.mdm.cs.steps.meta;

import com.valmeto.mdm.sdo.co.meta.FieldOperations;
import com.valmeto.mdm.sdo.co.meta.NodeOperations;
import com.valmeto.mdm.sdo.co.meta.ObjectOperations;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.BENode;

public interface OperationsBuilder {

    /**
     * Construct object operations.
     */
    ObjectOperations buildObjectOperations(final BENode beNode);

    /**
     * Construct node operations.
     */
    NodeOperations buildNodeOperations(final BENode beNode);

    /**
     * Construct object field operations.
     */
    FieldOperations buildFieldOperations(final BEField beField);
}
