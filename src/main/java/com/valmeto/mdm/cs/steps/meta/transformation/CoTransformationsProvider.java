/*
 * Returns the value transformations that apply to a COSimple node: it looks up the CO-to-CO
 * transformation config by the name of the node's root object, then selects transformations by the
 * node's built path.
 */
package com.valmeto.mdm.cs.steps.meta.transformation;

import com.valmeto.mdm.cs.steps.TransformationUtil;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.CO2CO;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.Collections;
import java.util.List;

/**
 * {@link TransformationsProvider} implementation for {@link COSimple} nodes.
 *
 */
public class CoTransformationsProvider implements TransformationsProvider {

    private final MrmRepository mrmRepository;

    public CoTransformationsProvider(MrmRepository mrmRepository) {
        this.mrmRepository = mrmRepository;
    }

    @Override
    public List<CVTransformation> getTransformations(BENode beNode) {
        if (beNode instanceof COSimple) {
            COSimple<?, ?> co = (COSimple) beNode;

            // The lookup uses the root object's name rather than the node's, so every node under
            // the same root shares one transformation config.
            XmlObject<?, ?> coRoot = COUtil.getBEObject(co);
            CO2CO co2coTransformation = mrmRepository.getTransformationConfig().findCo2Co(
                coRoot.getName()
            );
            if (co2coTransformation != null) {
                String coPath = COUtil.buildPath(co);
                // The last argument is passed as an empty string.
                return TransformationUtil.findTransformationsByCoPath(
                    mrmRepository, co2coTransformation, coPath, ""
                );
            }
        }
        // Any other node type, or a root with no CO-to-CO config, gets an immutable empty list, so
        // callers must not add to it.
        return Collections.emptyList();
    }

}
