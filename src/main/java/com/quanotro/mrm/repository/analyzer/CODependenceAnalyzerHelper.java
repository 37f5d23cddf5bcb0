package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.beans.schema.WriteCOConfig;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.introspection.ProxyHelper;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper class for CO-related analyzers. <br>
 *
 */
public class CODependenceAnalyzerHelper {

    /**
     * Returns the list of QUANOTRO_OBJECT_UIDs of the dependents of CO node:
     * <ul>
     *     <li>corresponding in {@link WriteCOConfig}</li>
     *     <li>corresponding in {@link SearchableCOConfig}</li>
     *     <li>transforms which has current CO node as source</li>
     * </ul>
     * @param coNode CO node
     * @return set of QUANOTRO_OBJECT_UIDs
     */
    public static Set<String> getCoDependents(XmlObject<?,?> coNode, MrmRepository mrmRepository) {
        // Collects into a set, so a UID reached by more than one source (write config, searchable
        // config, transforms) appears once.
        Set<String> dependents = new HashSet<String>();
        dependents.addAll(getCoDependents(coNode, mrmRepository.getWriteCOConfig(), mrmRepository));
        dependents.addAll(getCoDependents(coNode, mrmRepository.getSearchableCOConfig(), mrmRepository));
        dependents.addAll(TransformDependenceAnalyzerHelper.getCoDependents(coNode, mrmRepository));
        return dependents;
    }

    /**
     * Write CO config is looked up by the exact path of the node only; a missing config yields an
     * empty immutable set, so callers must copy before adding.
     */
    private static Set<String> getCoDependents(XmlObject<?,?> coNode, WriteCOConfig config, MrmRepository mrmRepository) {
        if (config != null) {
            Set<String> dependents = new HashSet<String>();
            String path = COUtil.buildPath(coNode);
            XmlObject<?,?> dependentNode = COUtil.getNode(config, path);
            if(dependentNode != null) {
                dependents.add(GlobalUidUtil.getUidString(mrmRepository, dependentNode));
            }
            return dependents;
        } else {
            return Collections.emptySet();
        }
    }

    /**
     * Unlike the write config, every branch path built for the node is tried, so a node reachable
     * by several searchable paths can yield several dependents.
     */
    private static Set<String> getCoDependents(XmlObject<?,?> coNode, SearchableCOConfig config, MrmRepository mrmRepository) {
        if (config != null) {
            Set<String> dependents = new HashSet<String>();
            for (String path : COUtil.buildCOPathBranches(coNode)) {
                final XmlObject<?,?> dependentNode = COUtil.getNode(config, path);
                if(dependentNode!=null) {
                    dependents.add(GlobalUidUtil.getUidString(mrmRepository, dependentNode));
                }
            }
            return dependents;
        } else {
            return Collections.emptySet();
        }
    }

    /**
     * Returns the QUANOTRO_OBJECT_UID of the supporter of CO node:
     * <ul>
     *     <li>corresponding in {@link com.quanotro.mrm.repository.beans.schema.COConfig}</li>
     * </ul>
     * @param node CO node
     * @return QUANOTRO_OBJECT_UIDs of the supporter
     */
    public static Set<String> getCoSupporters(XmlObject<?,?> node, MrmRepository mrmRepository) {
        return getCoSupporters(node, mrmRepository, false);
    }


    /**
     * With useRefBranch the path lookup may also resolve through reference branches; the
     * one-argument overload always passes false.
     */
    public static Set<String> getCoSupporters(XmlObject<?,?> node, MrmRepository mrmRepository, boolean useRefBranch) {
        Set<String> supporters = new HashSet<String>();
        final String path = COUtil.buildPath(node);
        final XmlObject<?,?> coNode = COUtil.getNode(mrmRepository.getCOConfig(), path, useRefBranch);
        // A node with no counterpart in the CO config yields an empty set, not null.
        if (coNode != null) {
            supporters.add(GlobalUidUtil.getUidString(mrmRepository, coNode));
            // Only simple CO nodes carry fields, so only they pull in the HM supporters of their
            // fields.
            if (coNode instanceof COSimple) {
                COSimple<?, ?> coSimple = (COSimple<?, ?>) coNode;
                //CO fields
                for (COField coField : coSimple.getCoFields()) {
                    addHmSuppotersUids(coField, supporters, mrmRepository);
                }
            }
        }
        return supporters;
    }

    /**
     * If the supporter with given supporterUid has already been processed,
     * it should not be added as new supporter to supporters set.
     */
    public static void addSupporterUidIfNeeded(String supporterUid, Set<String> supporters, AnalyzerContext context) {
        // The supporter map of the context records already processed supporters; skipping them
        // keeps the analysis from revisiting a node.
        if (!context.getSupporterMap().containsKey(supporterUid)) {
            supporters.add(supporterUid);
        }
    }

    /**
     * Check the value HM, and add supporters if the value or referenced HM objects to the supporterUids
     */
    public static void addHmSuppotersUids(COField value, Set<String> supporters, MrmRepository mrmRepository) {
        // HM_FK_TO_ROWID
        final List<String> hmFkToRowidsUids = ProxyHelper.getHmFkQuanotroUids(value, mrmRepository);
        // The field itself becomes a supporter only when it has at least one HM foreign key UID;
        // null and empty lists add nothing.
        if (hmFkToRowidsUids != null && !hmFkToRowidsUids.isEmpty()) {
            supporters.add(GlobalUidUtil.getUidString(mrmRepository, value));
            for (String uid : hmFkToRowidsUids) {
                final Object hmObject = mrmRepository.findObjectByQuanotroObjectUid(uid);
                // UIDs that no longer resolve to a repository object are skipped rather than
                // added.
                if (hmObject != null) {
                    supporters.add(GlobalUidUtil.getUidString(mrmRepository, hmObject));
                }
            }
        }
    }
}
