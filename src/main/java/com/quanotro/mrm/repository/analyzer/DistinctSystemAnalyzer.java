/*
 * Relates a distinct system entry to the table and the system it pairs, both of which support it;
 * nothing is reported as depending on it.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Analyzer for MrmDistinctSystem.
 */
public class DistinctSystemAnalyzer implements Analyzer {


    @Override
    public Set getDependents(AnalyzerContext context, Object value) {
        return new HashSet();
    }

    @Override
    public Set getSupporters(AnalyzerContext context, Object value) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        // The raw Analyzer type makes this cast the only type check; a value of another type fails
        // here.
        MrmDistinctSystem ds = (MrmDistinctSystem) value;

        // Both ids come from the wrapped distinct system record and are resolved independently, so
        // the result holds at most two entries.
        MrmTable table = repository.findTableById(ds.getDistinctSystem().getTableRowId());
        MrmSystem sys = repository.findSystemById(ds.getDistinctSystem().getSystemRowId());

        set.add(GlobalUidUtil.getUidString(repository, table));
        set.add(GlobalUidUtil.getUidString(repository, sys));

        return set;
    }

}
