/*
 * For a component instance, finds which components inside the repository's component containers
 * point at it, and reports those components as dependents; supporters are always empty. The search
 * walks every container instance through its layouts, containers and components, so its cost grows
 * with the whole component tree. ComponentContainerDependenceAnalyzer reuses this result and adds
 * its own layouts.
 */
package com.quanotro.mrm.repository.analyzer.e360;

import com.quanotro.mrm.repository.analyzer.Analyzer;
import com.quanotro.mrm.repository.analyzer.AnalyzerContext;
import com.quanotro.mrm.repository.beans.schema.ComponentInstanceId;
import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Component;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Container;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Layout;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class MrmComponentInstanceDependenceAnalyzer<T extends MrmComponentInstance> implements Analyzer<T> {
    /**
     * Returns the components of component containers that reference this instance.
     *
     */
    @Override
    public Set<String> getDependents(AnalyzerContext context, T value) {
        MrmRepository repository = context.getRepository();
        Set<String> dependents = new HashSet<>();
        Collection<MrmComponentInstance> componentInstances = repository.getComponentInstances();
        for (MrmComponentInstance mrmComponentInstance : componentInstances) {
            // Only ComponentContainer instances hold layouts; other instance kinds are skipped.
            if (mrmComponentInstance instanceof ComponentContainer) {
                ComponentContainer componentContainer = (ComponentContainer) mrmComponentInstance;
                for (Layout layout : componentContainer.getLayouts()) {
                    for (Container container : layout.getContainers()) {
                        for (Component component : container.getComponents()) {
                            ComponentInstanceId referencedComponentId = component.getReferencedComponentId();
                            // Ids are compared with equals rather than identity, so a component
                            // matches when its referenced id equals this instance's id.
                            if (Objects.equals(referencedComponentId, value.getId())) {
                                // The uid added is that of the referencing component, not its
                                // container, so each matching component is a separate dependent.
                                dependents.add(GlobalUidUtil.getUidString(repository, component));
                            }
                        }
                    }
                }
            }
        }
        return dependents;
    }
    /**
     * @return empty set
     *
     */
    @Override
    public Set<String> getSupporters(AnalyzerContext context, T value) {
        // A fresh mutable set is returned, so callers and subclasses may add to it.
        return new HashSet<>();
    }
}
