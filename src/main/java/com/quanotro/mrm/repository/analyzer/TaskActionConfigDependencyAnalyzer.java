/*
 * Reports every child object of a task action configuration as a dependent and only its parent as
 * a supporter.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskActionConfig;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The task action configuration dependence analyzer
 */
public class TaskActionConfigDependencyAnalyzer implements Analyzer<TaskActionConfig> {

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> getDependents(AnalyzerContext context, TaskActionConfig value) {
        MrmRepository repository = context.getRepository();
        Set<String> dependents = new HashSet<String>();
        // Every child object is taken, whatever its type, even though the variable is named
        // taskRoles.
        Collection<Object> taskRoles = value.getChildObjects();

        for (Object taskRole : taskRoles) {
            dependents.add(GlobalUidUtil.getUidString(repository, taskRole));
        }
        return dependents;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> getSupporters(AnalyzerContext context, TaskActionConfig value) {
        Set<String> supporters = new HashSet<String>();
        MrmRepository repository = context.getRepository();

        // The parent is the sole supporter; the children listed as dependents are not included
        // here.
        supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));
        return supporters;
    }
}
