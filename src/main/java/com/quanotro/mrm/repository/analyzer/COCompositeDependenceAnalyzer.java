/*
 * Extends the simple CO analyzer's dependents with the UID of each child returned by getChildren,
 * plus the CO dependents that CODependenceAnalyzerHelper computes; supporters are inherited
 * unchanged. getChildren is a protected hook, so subclasses can change which children count as
 * dependents.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.List;
import java.util.Set;

//CHECKSTYLE:OFF
public class COCompositeDependenceAnalyzer<T extends COComposite<?, ?>> extends COSimpleDependenceAnalyzer<T> {
//CHECKSTYLE:ON

    @Override
    public Set<String> getDependents(AnalyzerContext context, T value) {
        Set<String> dependents = super.getDependents(context, value);
        MrmRepository repository = context.getRepository();

        for (XmlObject<?, ?> child : getChildren(value)) {
            dependents.add(GlobalUidUtil.getUidString(repository, child));
        }

        dependents.addAll(CODependenceAnalyzerHelper.getCoDependents(value, context.getRepository()));

        return dependents;
    }

    /**
     * By default the children are the composite's own child list; an override changes only the
     * children added in getDependents.
     */
    protected List<XmlObject<?, ?>> getChildren(T value) {
        return value.getChildren();
    }

}
