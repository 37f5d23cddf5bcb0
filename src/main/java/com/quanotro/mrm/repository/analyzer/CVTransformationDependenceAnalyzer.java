/*
 * Links a CV transformation to its child objects as dependents. Its supporters are its parent
 * plus, for cleanse transformations, the cleanse function it names.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.HashSet;
import java.util.Set;

public class CVTransformationDependenceAnalyzer implements Analyzer<CVTransformation> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, CVTransformation value) {
        Set<String> dependents = new HashSet<String>();
        MrmRepository repository = context.getRepository();
        for (Object child : value.getChildObjects()) {
            dependents.add(GlobalUidUtil.getUidString(repository, child));
        }
        return dependents;
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, CVTransformation value) {
        Set<String> supporters = new HashSet<String>();

        MrmRepository repository = context.getRepository();
        supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));

        // The type test ignores case, so "Cleanse" also matches. The function object is found by
        // the uid that CLEANSE_FUNCTION builds from the function name, and its global uid is added
        // as a second supporter.
        if ("cleanse".equalsIgnoreCase(value.getType())) {
            String function = value.getFunction();
            QuanotroObjectProvider cleanseFunction = repository.findObjectByQuanotroObjectUid(QuanotroObjectType.CLEANSE_FUNCTION.makeUid(function));
            supporters.add(GlobalUidUtil.getUidString(repository, cleanseFunction));
        }

        return supporters;
    }

}
