/*
 * Relates a mapping to the tables, columns and cleanse function it uses, returning global uid
 * strings. The mapping adds no dependents of its own: it passes on whatever the context's
 * dependence analyzer reports for its cleanse function. Supporters match function parameters to
 * table columns by name, with inputs looked up in the source table and outputs in the target
 * table. The function's own supporters are merged in last.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Dependent analyzer for the mappings.
 */
public class MappingDependenceAnalyzer implements Analyzer {

    /**
     * @see com.quanotro.mrm.repository.analyzer.Analyzer#getDependents(com.quanotro.mrm.repository.analyzer.AnalyzerContext,
     *      java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    @Override
    public Set getDependents(AnalyzerContext context, Object value) {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();
        MrmMapping mapping = (MrmMapping) value;
        // support/supported by the cleansefunctions of the mapping.
        String functionId = mapping.getMapping().getFunctionRowid();
        MrmCleanseFunction function = repository.findCleanseFunctionById(functionId);
        // Because the dependence analyzer is consulted, any change in how cleanse functions are
        // analyzed changes mapping results too; its result is added into this new set rather than
        // returned as is.
        set.addAll(context.getDependenceAnalyzer().getDependences(function));
        return set;
    }

    /**
     * @see com.quanotro.mrm.repository.analyzer.Analyzer#getSupporters(com.quanotro.mrm.repository.analyzer.AnalyzerContext,
     *      java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    @Override
    public Set getSupporters(AnalyzerContext context, Object value) {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();
        MrmMapping mapping = (MrmMapping) value;
        // add the uids for the source and target tables
        MrmTable sourceTable = repository.findTableById(mapping.getSourceTableId());
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, sourceTable)));
        MrmTable targetTable = repository.findTableById(mapping.getTargetTableId());
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, targetTable)));

        // add the non-system columns referenced by the mapping
        String functionId = mapping.getMapping().getFunctionRowid();
        MrmCleanseFunction function = repository.findCleanseFunctionById(functionId);
        // A parameter counts only when a column of the same name exists in the matching table: an
        // input named NAME is looked up in the source table and an output in the target table. A
        // missing column, or one ChangeUtil treats as a system object, is skipped.
        List<FunctionParameter> inputs = function.getFunction().getInputs();
        for (FunctionParameter i : inputs) {
            MrmColumn col = sourceTable.findColumnByName(i.getName());
            if (col != null && !ChangeUtil.isSystemObject(repository, col)) {
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, col)));
            }
        }
        List<FunctionParameter> outputs = function.getFunction().getOutputs();
        for (FunctionParameter i : outputs) {
            MrmColumn col = targetTable.findColumnByName(i.getName());
            if (col != null && !ChangeUtil.isSystemObject(repository, col)) {
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, col)));
            }
        }
        // support the cleansefunctions of the mapping.
        set.addAll(context.getDependenceAnalyzer().getSupportings(function));
        return set;
    }
}
