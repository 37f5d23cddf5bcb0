/*
 * Extends reference dependence for a single-valued CO reference. The reference's default values
 * become dependents, so they go along with it. The node named by its depends-on target in the CO
 * config becomes a supporter. Everything else comes from the general reference analyzer.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.MetaDefaultValue;
import com.quanotro.mrm.repository.beans.schema.MetaDependsOn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.List;
import java.util.Set;

/**
 * Dependence analyzer for <code>COReferenceOne</code> nodes.<br>
 * 
 */
public class COReferenceOneDependenceAnalyzer extends COReferenceDependenceAnalyzer<COReferenceOne> {
    @Override
    public Set<String> getDependents(AnalyzerContext context, COReferenceOne value) {
        Set<String> dependents = super.getDependents(context, value);
        final MrmRepository mrmRepository = context.getRepository();
        // ensure that all metadata values are deleted when the reference is deleted
        final List<MetaDefaultValue> metaDefaultValues = value.getDefaultValues();
        // Each default value adds its own UID; an empty list leaves the inherited dependents
        // unchanged.
        for (MetaDefaultValue metaDefaultValue : metaDefaultValues) {
            dependents.add(GlobalUidUtil.getUidString(mrmRepository, metaDefaultValue));
        }

        return dependents;

    }


    @Override
    public Set<String> getSupporters(AnalyzerContext context, COReferenceOne value) {
        Set<String> supporters = super.getSupporters(context, value);

        // depends on is a supporter
        final MetaDependsOn dependsOn = value.getDependsOn();
        // Depends-on contributes only when it exists, has a target, and that target resolves in
        // the CO config; a missing step at any point leaves the inherited set unchanged.
        if (dependsOn != null) {
            final MrmRepository mrmRepository = context.getRepository();
            final String target = dependsOn.getTarget();
            if (target != null) {
                // The target is looked up as a CO path starting from the CO config root.
                final XmlObject<?,?> node = COUtil.getNode(mrmRepository.getCOConfig(), target);
                if (node != null) {
                    supporters.add(GlobalUidUtil.getUidString(mrmRepository, node));
                }
            }
        }
        return supporters;
    }

}
