/*
 * Reports what a RootCo field relies on. A field has no dependents. Its supporters are its parent
 * section and, when both names are present, the business entity field it binds to.
 */
package com.quanotro.mrm.repository.analyzer.e360.rootco;

import com.quanotro.mrm.repository.analyzer.Analyzer;
import com.quanotro.mrm.repository.analyzer.AnalyzerContext;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Field;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Row;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class RootCoFieldDependenceAnalyzer
        implements Analyzer<Field> {

    @Override
    public Set<String> getDependents(AnalyzerContext analyzerContext, Field value) {
        return Collections.emptySet();
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext analyzerContext, Field value) {
        Set<String> result = new HashSet<>();
        MrmRepository repository = analyzerContext.getRepository();
        // the field's BE field is resolved against the Co of the enclosing row
        value.getCo().ifPresent(beField -> {
            value.getParent().getParent().getCo().ifPresent(beNode -> {
                // The lookup key joins the row's node and the field's name with a dot, so a row
                // node "Party" and a field "firstName" give "Party.firstName". If either Optional
                // is empty, no business entity field is added.
                result.add(GlobalUidUtil.getUidString(repository, COUtil.findBEField(repository, beNode + "." + beField)));
            });
        });
        // The parent section is added unconditionally, so the supporter set always has at least
        // one entry.
        result.add(GlobalUidUtil.getUidString(repository, value.getParent()));
        return result;
    }

}
