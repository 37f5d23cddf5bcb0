/*
 * Extends the shared write-CO supporter set for a WriteCOChild with the CO field that its
 * unique-column strategy keys on. The base-class set is taken first and added to, so every
 * supporter the parent analyzer finds is kept, while dependents are inherited unchanged.
 */
package com.quanotro.mrm.repository.analyzer;

import com.valmeto.mdm.cs.jaxb.writeco.ByUniqueColumnStrategyElement;
import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.WriteCOAbstract;
import com.quanotro.mrm.repository.beans.schema.WriteCOChild;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Set;

public class WriteCOChildDependenceAnalyzer extends WriteCOAbstractDependenceAnalyzer {

    @Override
    public Set<String> getSupporters(AnalyzerContext context, WriteCOAbstract<?, ?> value) {
        Set<String> supporters = super.getSupporters(context, value);
        // The cast means this analyzer must only be given WriteCOChild values, since any other
        // WriteCOAbstract throws ClassCastException here.
        WriteCOChild writeCOChild = (WriteCOChild) value;

        MrmRepository repository = context.getRepository();
        ByUniqueColumnStrategyElement byUniqueColumnStrategy = writeCOChild.getByUniqueColumnStrategy();
        // Without a unique-column strategy the child adds nothing beyond the base supporters.
        if (byUniqueColumnStrategy != null) {
            String thisPath = COUtil.buildPath(writeCOChild);
            String fieldName = byUniqueColumnStrategy.getField();
            // The child's own path is resolved against the CO configuration to reach the CO node
            // it writes to.
            XmlObject<?, ?> coXmlObject = COUtil.getNode(repository.getCOConfig(), thisPath);
            // A COSimple is used directly and a COReference is followed to the object it points
            // to. Any other node kind, or no node, gives null, so no field supporter is added.
            COSimple<?, ?> coSimple = (coXmlObject instanceof COSimple)
                    ? (COSimple) coXmlObject : coXmlObject instanceof COReference
                    ? ((COReference) coXmlObject).getReferencedObject() : null;
            if (coSimple != null) {
                supporters.add(GlobalUidUtil.getUidString(repository, coSimple.findCoField(fieldName)));
            }
        }
        return supporters;
    }
}
