package com.valmeto.mdm.cs.steps.meta.transformation;

import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;

import java.util.List;

/**
 * Provides list of transformations for BE nodes.
 *
 */
public interface TransformationsProvider {

    /**
     * Returns the transformations for the given node; the shown implementation returns an empty
     * list instead of null.
     */
    List<CVTransformation> getTransformations(BENode beNode);

}
