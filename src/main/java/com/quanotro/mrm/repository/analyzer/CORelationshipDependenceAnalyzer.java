/*
 * Base analyzer for CO relationships, built on the composite analyzer, with child traversal
 * limited to the list from getChildrenWithoutNodes. Dependents and supporters each merge the
 * composite result with those of the relationship's from and to references, computed by a fresh
 * general reference analyzer, and then remove the relationship's own UID. Supporters also gain the
 * relationship-type field when the repository resolves one. Subclasses add their own supporters
 * after calling these methods.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.List;
import java.util.Set;

public abstract class CORelationshipDependenceAnalyzer<REL extends CORelationship<?>> extends COCompositeDependenceAnalyzer<REL> {

    /**
     * Composite processing walks only the children returned here, not the full child list.
     */
    @Override
    protected List<XmlObject<?,?>> getChildren(REL value) {
        return value.getChildrenWithoutNodes();
    }

    @Override
    public Set<String> getDependents(AnalyzerContext context, REL value) {
        Set<String> dependents = super.getDependents(context, value);
        final MrmRepository mrmRepository = context.getRepository();
        // from,to depends upon relationship
        COReferenceDependenceAnalyzer referenceDependenceAnalyzer = new COReferenceDependenceAnalyzer();
        // Both reference results are merged before the relationship's own UID is removed, because
        // either result may contain it.
        dependents.addAll(referenceDependenceAnalyzer.getDependents(context, value.getFrom()));
        dependents.addAll(referenceDependenceAnalyzer.getDependents(context, value.getTo()));
        // relationship does not depend on itself
        dependents.remove(GlobalUidUtil.getUidString(mrmRepository, value));
        return dependents;
    }


    @Override
    public Set<String> getSupporters(AnalyzerContext context, REL value) {
        //inheritance
        Set<String> supporters = super.getSupporters(context, value);
        //add supporters of from,to references
        final MrmRepository mrmRepository = context.getRepository();
        // from, to is the supporter
        COReferenceDependenceAnalyzer referenceDependenceAnalyzer = new COReferenceDependenceAnalyzer();
        // As with dependents, the from and to supporters are merged first, so the self-removal
        // that follows also covers anything they contributed.
        supporters.addAll(referenceDependenceAnalyzer.getSupporters(context, value.getFrom()));
        supporters.addAll(referenceDependenceAnalyzer.getSupporters(context, value.getTo()));
        // relationship does not support itself
        supporters.remove(GlobalUidUtil.getUidString(mrmRepository, value));
        // rel type field supports relationship
        final BEField relTypeField = value.getRelTypeField(mrmRepository);
        // A relationship whose type field does not resolve simply gets no such supporter.
        if (relTypeField != null) {
            supporters.add(GlobalUidUtil.getUidString(mrmRepository, relTypeField));
        }
        return supporters;
    }
}
