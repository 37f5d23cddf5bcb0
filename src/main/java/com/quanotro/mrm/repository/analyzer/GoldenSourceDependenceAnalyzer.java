/*
 * Lists what a golden source system entry relies on: always its base object, and also the system
 * it names when that system can be resolved. No dependents are ever reported.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmGoldenSourceSystem;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * dependents: nothing
 * supporters: 1) base object
 *             2) golden source system
 *
 */
public class GoldenSourceDependenceAnalyzer implements Analyzer {

    @Override
    public Set getDependents(AnalyzerContext context, 
                             final Object value) {
        // Collections.EMPTY_SET is the shared immutable empty set, so a caller that tries to add
        // to this result gets UnsupportedOperationException.
        return Collections.EMPTY_SET;
    }

    @Override
    public Set getSupporters(AnalyzerContext context, 
                             final Object value) {
        MrmRepository repository = context.getRepository();

        Set set = new HashSet();
        MrmGoldenSourceSystem gss = (MrmGoldenSourceSystem) value;

        // The base object is added unconditionally, before any check on the data object.
        set.add(GlobalUidUtil.getUidString(repository, gss.getBaseObject()));

        // The system is added only when the data object exists and findSystemById, given the
        // trimmed system id, returns a match. Otherwise the set holds the base object alone.
        if (gss.getGoldenSourceSystemDataObject() != null) {
            MrmSystem system =
                repository.findSystemById(gss.getGoldenSourceSystemDataObject().getSystemId().trim());
            if (system != null) {
                set.add(GlobalUidUtil.getUidString(repository, system));
            }
        }


        return set;
    }
}
