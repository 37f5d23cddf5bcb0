/*
 * Orders the changes of a ChangeList, or of a plain List, by a fixed rank so that changes which
 * others depend on come first. A change's rank is the position of its exact runtime class in
 * g_classes, read from g_rankByChange, which the static block fills once when the class loads. A
 * class missing from the array takes the rank of the ChangeToDelete or Change marker entries, and
 * ModifyDistinctSystem is placed by its property values. ChangeComparator compares these ranks,
 * and both sort methods pass it to List.sort. That call reorders the given list in place and,
 * being stable, keeps changes of equal rank in their original order.
 */
package com.quanotro.mrm.repository.change;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.OrderRootCoField;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.OrderRootCoRow;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.OrderRootCoSection;
import com.quanotro.mrm.repository.change.bo.AddBaseObject;
import com.quanotro.mrm.repository.change.bo.AddBaseObjectColumn;
import com.quanotro.mrm.repository.change.bo.DeleteBaseObject;
import com.quanotro.mrm.repository.change.bo.DeleteBaseObjectColumn;
import com.quanotro.mrm.repository.change.bo.ModifyBaseObject;
import com.quanotro.mrm.repository.change.bo.ModifyBaseObjectColumn;
import com.quanotro.mrm.repository.change.bo.fk.AddForeignKey;
import com.quanotro.mrm.repository.change.bo.fk.DeleteForeignKey;
import com.quanotro.mrm.repository.change.bo.fk.ModifyForeignKey;
import com.quanotro.mrm.repository.change.bo.index.AddIndex;
import com.quanotro.mrm.repository.change.bo.index.DeleteIndex;
import com.quanotro.mrm.repository.change.bo.index.ModifyIndex;
import com.quanotro.mrm.repository.change.bo.match.ModifyDistinctSystem;
import com.quanotro.mrm.repository.change.cleanse.AddCleanseFunction;
import com.quanotro.mrm.repository.change.cleanse.AddCleanseLibrary;
import com.quanotro.mrm.repository.change.cleanse.DeleteCleanseFunction;
import com.quanotro.mrm.repository.change.cleanse.DeleteCleanseLibrary;
import com.quanotro.mrm.repository.change.cleanse.ModifyCleanseFunction;
import com.quanotro.mrm.repository.change.cleanse.ModifyCleanseLibrary;
import com.quanotro.mrm.repository.change.co.AddCOConfig;
import com.quanotro.mrm.repository.change.co.AddCOHierarchy;
import com.quanotro.mrm.repository.change.co.AddCOHierarchyRelationship;
import com.quanotro.mrm.repository.change.co.AddCOIcon;
import com.quanotro.mrm.repository.change.co.AddCORelationship;
import com.quanotro.mrm.repository.change.co.AddCORoot;
import com.quanotro.mrm.repository.change.co.DeleteCOConfig;
import com.quanotro.mrm.repository.change.co.DeleteCOHierarchy;
import com.quanotro.mrm.repository.change.co.DeleteCOHierarchyRelationship;
import com.quanotro.mrm.repository.change.co.DeleteCOIcon;
import com.quanotro.mrm.repository.change.co.DeleteCORelationship;
import com.quanotro.mrm.repository.change.co.DeleteCORoot;
import com.quanotro.mrm.repository.change.co.ModifyCOConfig;
import com.quanotro.mrm.repository.change.co.ModifyCOHierarchy;
import com.quanotro.mrm.repository.change.co.ModifyCOHierarchyRelationship;
import com.quanotro.mrm.repository.change.co.ModifyCORelationship;
import com.quanotro.mrm.repository.change.co.ModifyCORoot;
import com.quanotro.mrm.repository.change.coview.transform.AddCVInput;
import com.quanotro.mrm.repository.change.coview.transform.AddCVOutput;
import com.quanotro.mrm.repository.change.coview.transform.DeleteCVInput;
import com.quanotro.mrm.repository.change.coview.transform.DeleteCVOutput;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddComponentContainerCapability;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddComponentContainerComponent;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddComponentContainerContainer;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddComponentContainerLayout;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddComponentContainerRole;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddContainerCoView;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddExtraPage;
import com.quanotro.mrm.repository.change.e360.componentcontainer.AddStartPage;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteComponentContainerCapability;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteComponentContainerComponent;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteComponentContainerContainer;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteComponentContainerLayout;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteComponentContainerRole;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteContainerCoView;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteExtraPage;
import com.quanotro.mrm.repository.change.e360.componentcontainer.DeleteStartPage;
import com.quanotro.mrm.repository.change.e360.componentcontainer.OrderComponentContainerComponent;
import com.quanotro.mrm.repository.change.e360.rootco.AddRootCo;
import com.quanotro.mrm.repository.change.e360.rootco.AddRootCoField;
import com.quanotro.mrm.repository.change.e360.rootco.AddRootCoRow;
import com.quanotro.mrm.repository.change.e360.rootco.AddRootCoSection;
import com.quanotro.mrm.repository.change.e360.rootco.DeleteRootCo;
import com.quanotro.mrm.repository.change.e360.rootco.DeleteRootCoField;
import com.quanotro.mrm.repository.change.e360.rootco.DeleteRootCoRow;
import com.quanotro.mrm.repository.change.e360.rootco.DeleteRootCoSection;
import com.quanotro.mrm.repository.change.global.AddMatchPopulation;
import com.quanotro.mrm.repository.change.global.ModifyMatchPopulation;
import com.quanotro.mrm.repository.change.hm.DeleteHmEntityType;
import com.quanotro.mrm.repository.change.hm.RevertHmEntityObject;
import com.quanotro.mrm.repository.change.jobgroup.AddBatchGroup;
import com.quanotro.mrm.repository.change.jobgroup.DeleteBatchGroup;
import com.quanotro.mrm.repository.change.jobgroup.ModifyBatchGroup;
import com.quanotro.mrm.repository.change.landing.AddLandingTable;
import com.quanotro.mrm.repository.change.landing.AddLandingTableColumn;
import com.quanotro.mrm.repository.change.landing.DeleteLandingTable;
import com.quanotro.mrm.repository.change.landing.DeleteLandingTableColumn;
import com.quanotro.mrm.repository.change.landing.ModifyLandingTable;
import com.quanotro.mrm.repository.change.landing.ModifyLandingTableColumn;
import com.quanotro.mrm.repository.change.mapping.AddMapping;
import com.quanotro.mrm.repository.change.mapping.DeleteMapping;
import com.quanotro.mrm.repository.change.mapping.ModifyMapping;
import com.quanotro.mrm.repository.change.meta.AddMetaRole;
import com.quanotro.mrm.repository.change.meta.DeleteMetaRole;
import com.quanotro.mrm.repository.change.meta.ModifyMetaRole;
import com.quanotro.mrm.repository.change.queryGroup.AddQueryGroup;
import com.quanotro.mrm.repository.change.queryGroup.DeleteQueryGroup;
import com.quanotro.mrm.repository.change.queryGroup.ModifyQueryGroup;
import com.quanotro.mrm.repository.change.sam.AddResourceGroup;
import com.quanotro.mrm.repository.change.sam.AddRole;
import com.quanotro.mrm.repository.change.sam.AddSecureResource;
import com.quanotro.mrm.repository.change.sam.DeleteResourceGroup;
import com.quanotro.mrm.repository.change.sam.DeleteRole;
import com.quanotro.mrm.repository.change.sam.DeleteSecureResource;
import com.quanotro.mrm.repository.change.sam.ModifyResourceGroup;
import com.quanotro.mrm.repository.change.sam.ModifyRole;
import com.quanotro.mrm.repository.change.staging.AddStagingTable;
import com.quanotro.mrm.repository.change.staging.AddStagingTableColumn;
import com.quanotro.mrm.repository.change.staging.DeleteStagingTable;
import com.quanotro.mrm.repository.change.staging.DeleteStagingTableColumn;
import com.quanotro.mrm.repository.change.staging.ModifyStagingTable;
import com.quanotro.mrm.repository.change.staging.ModifyStagingTableColumn;
import com.quanotro.mrm.repository.change.task.AddActionConfigAction;
import com.quanotro.mrm.repository.change.task.AddActionConfigEntity;
import com.quanotro.mrm.repository.change.task.AddActionConfigHierarchy;
import com.quanotro.mrm.repository.change.task.AddActionConfigRole;
import com.quanotro.mrm.repository.change.task.AddTaskActionConfig;
import com.quanotro.mrm.repository.change.task.AddTaskEntity;
import com.quanotro.mrm.repository.change.task.AddTaskHierarchy;
import com.quanotro.mrm.repository.change.task.AddTaskRole;
import com.quanotro.mrm.repository.change.task.AddTaskType;
import com.quanotro.mrm.repository.change.task.ModifyActionConfigAction;
import com.quanotro.mrm.repository.change.task.ModifyActionConfigEntity;
import com.quanotro.mrm.repository.change.task.ModifyActionConfigHierarchy;
import com.quanotro.mrm.repository.change.task.ModifyActionConfigRole;
import com.quanotro.mrm.repository.change.task.ModifyTaskActionConfig;
import com.quanotro.mrm.repository.change.task.ModifyTaskEntity;
import com.quanotro.mrm.repository.change.task.ModifyTaskHierarchy;
import com.quanotro.mrm.repository.change.task.ModifyTaskRole;
import com.quanotro.mrm.repository.change.task.ModifyTaskType;
import com.quanotro.mrm.repository.change.trust.AddSystem;
import com.quanotro.mrm.repository.change.trust.DeleteSystem;
import com.quanotro.mrm.repository.change.trust.ModifySystem;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a helper for sorting changes so that dependent changes are applied
 * after the changes they depend on.
 */
public class ChangeListSorter {

    /**
     * The order in which changes are applied.
     * Classes not listed here get the rank of ChangeToDelete (for deletions) or of Change.
     */
    static Class g_classes[] = { DeleteComponentContainerComponent.class, DeleteComponentContainerContainer.class,
            DeleteComponentContainerCapability.class, DeleteComponentContainerRole.class,
            DeleteComponentContainerLayout.class, DeleteContainerCoView.class, DeleteStartPage.class,
            DeleteExtraPage.class, DeleteCOIcon.class, DeleteRootCoField.class, DeleteRootCoSection.class,
            DeleteRootCoRow.class, DeleteRootCo.class, DeleteCVOutput.class, DeleteCVInput.class, DeleteMetaRole.class,
            DeleteRole.class, DeleteResourceGroup.class, DeleteSecureResource.class, DeleteBatchGroup.class,
            // rank of deletions not listed here
            ChangeToDelete.class,
            DeleteCORelationship.class, DeleteCOHierarchyRelationship.class, DeleteCOHierarchy.class, DeleteCORoot.class,
            DeleteCOConfig.class, DeleteQueryGroup.class, DeleteMapping.class, DeleteCleanseFunction.class,
            DeleteCleanseLibrary.class, DeleteStagingTableColumn.class, DeleteStagingTable.class, DeleteIndex.class,
            DeleteHmEntityType.class, RevertHmEntityObject.class, DeleteForeignKey.class,
            DeleteBaseObjectColumn.class, DeleteBaseObject.class,
            DeleteSystem.class,AddMatchPopulation.class,ModifyMatchPopulation.class, AddSystem.class, ModifySystem.class,
            AddLandingTable.class, ModifyLandingTable.class,
            AddLandingTableColumn.class, ModifyLandingTableColumn.class, AddBaseObject.class, ModifyBaseObject.class,
            AddBaseObjectColumn.class,
            ModifyBaseObjectColumn.class, AddForeignKey.class, ModifyForeignKey.class, AddIndex.class,
            ModifyIndex.class, AddStagingTable.class,
            ModifyStagingTable.class, AddStagingTableColumn.class, ModifyStagingTableColumn.class,
            AddCleanseLibrary.class, ModifyCleanseLibrary.class,
            AddCleanseFunction.class, ModifyCleanseFunction.class, AddQueryGroup.class, ModifyQueryGroup.class,
            AddMapping.class, ModifyMapping.class,
            AddCOConfig.class, ModifyCOConfig.class, AddCORoot.class, ModifyCORoot.class, AddCORelationship.class,
            ModifyCORelationship.class,
            AddCOHierarchy.class, ModifyCOHierarchy.class, AddCOHierarchyRelationship.class,
            ModifyCOHierarchyRelationship.class,
            // rank of other changes not listed here
            Change.class,
            AddBatchGroup.class, ModifyBatchGroup.class, AddSecureResource.class, AddResourceGroup.class,
            ModifyResourceGroup.class, AddRole.class,
            ModifyRole.class, DeleteLandingTableColumn.class, DeleteLandingTable.class, AddTaskType.class,
            ModifyTaskType.class,
            AddTaskActionConfig.class, ModifyTaskActionConfig.class, AddActionConfigAction.class,
            ModifyActionConfigAction.class, AddActionConfigEntity.class,
            ModifyActionConfigEntity.class, AddActionConfigRole.class, ModifyActionConfigRole.class,
            AddActionConfigHierarchy.class, ModifyActionConfigHierarchy.class,
            AddTaskRole.class, ModifyTaskRole.class, AddTaskEntity.class, ModifyTaskEntity.class,
            AddTaskHierarchy.class, ModifyTaskHierarchy.class,
            AddMetaRole.class, ModifyMetaRole.class, AddCVOutput.class, AddCVInput.class, AddRootCo.class,
            AddRootCoRow.class, AddRootCoSection.class,
            AddRootCoField.class, AddCOIcon.class, AddExtraPage.class, AddStartPage.class, AddContainerCoView.class,
            AddComponentContainerLayout.class, AddComponentContainerCapability.class, AddComponentContainerRole.class,
            AddComponentContainerContainer.class, AddComponentContainerComponent.class,
            OrderRootCoRow.class, OrderRootCoSection.class, OrderRootCoField.class,
            OrderComponentContainerComponent.class, };

    /**
     * Map from Change class to rank.
     * The rank is the order of the class in the array above
     */
    static Map<Class, Integer> g_rankByChange = new HashMap<>();
    static {
        // Ranks count from 0 in array order: DeleteComponentContainerComponent gets 0, the
        // ChangeToDelete marker 20 and the Change marker 77. Listed deletions ranked below 20
        // therefore run before unlisted deletions, and those ranked 21 to 38 run after them.
        int i = 0;
        // Iterates in declaration order. Inserting or moving one entry in g_classes shifts the
        // rank of every entry after it by one, which also moves the two marker ranks used as
        // fallbacks.
        for (Class cls : g_classes) {
            // Keys are Class objects, so only the exact class is found, never its subclasses. put
            // overwrites, so a class listed twice would keep its later position as its rank.
            g_rankByChange.put(cls, i);
            // Advances once per entry, so each rank is unique and equals the array index.
            i++;
        }
    }

    /**
     * Stateless and only reads the static map. Distinct changes of equal rank compare as 0, so the
     * order is not consistent with equals; that is enough for sorting but not for a sorted set.
     */
    static class ChangeComparator implements Comparator<Change> {

        /**
         * Takes no arguments and keeps no fields, so creating a new instance on every sort call
         * costs nothing and shares nothing between calls.
         */
        ChangeComparator() {
        }

        /**
         * Orders changes by their rank.
         * {@inheritDoc}
         */
        @Override
        public int compare(Change c1, Change c2) {
            // Both ranks are looked up again on every comparison. For an unlisted class, each
            // lookup also runs the fallback instanceof tests in getRank.
            int r1 = getRank(c1), r2 = getRank(c2);
            // Ranks lie between 0 and the array length, so the subtraction cannot overflow, and a
            // negative result puts c1 first. Example: DeleteBaseObject (37) against AddBaseObject
            // (47) gives -10, so the deletion comes first. AddBaseObject (47) against
            // AddBaseObjectColumn (49) gives -2, so the object is added before its columns. Two
            // changes of the same class give 0 and keep their order.
            return r1 - r2;
        }
    } // class ChangeComparator

    /**
     * Returns the rank of c. The result is never null, because both fallback markers are keys in
     * the map. A null c throws NullPointerException at getClass().
     */
    static int getRank(Change c) {
        // Boxed so that a missing map entry shows up as null, which selects the fallback branch.
        Integer i;

        // getClass() yields the concrete runtime class. A subclass of a listed class is not found
        // here and drops to the fallback, even when its parent has an entry. The ChangeToDelete
        // and Change entries are an abstract class and an interface, so they never match here and
        // serve only as fallbacks.
        i = g_rankByChange.get(c.getClass());

        // classes not listed fall back to a base rank
        if (i == null) {
            // ModifyDistinctSystem has no entry in g_classes, so it always reaches this branch. It
            // is tested before the ChangeToDelete check so that its rank depends on its properties
            // rather than on its type.
            if (c instanceof ModifyDistinctSystem) {
                // The cast cannot fail, since the instanceof test just passed.
                ModifyDistinctSystem mds = (ModifyDistinctSystem) c;
                // turning off both indicators is ranked with the deletions
                if (UberUtil.equalsProperty(mds.getProperty("distinctSystemIndicator"), false) &&
                    UberUtil.equalsProperty(mds.getProperty("autoRulesOnlyIndicator"), false)) {
                    // Both indicators, as judged by UberUtil.equalsProperty against false, give
                    // rank 20, the slot of unlisted deletions. Such a change then runs before
                    // every addition and modification ranked above 20, for example before
                    // AddSystem (41) and AddBaseObject (47).
                    i = g_rankByChange.get(ChangeToDelete.class);
                } else {
                    // Any other property combination gives rank 77, alongside the other unlisted
                    // changes.
                    i = g_rankByChange.get(Change.class);
                }
            } else {
                // Unlisted subclasses of ChangeToDelete get 20, between DeleteBatchGroup (19) and
                // DeleteCORelationship (21).
                if (c instanceof ChangeToDelete) {
                    // Every unlisted deletion shares 20, so their relative order is the input
                    // order, because the sort is stable.
                    i = g_rankByChange.get(ChangeToDelete.class);
                } else {
                    // All other unlisted changes get 77. That puts them after
                    // ModifyCOHierarchyRelationship (76) and before AddBatchGroup (78). It also
                    // puts them before DeleteLandingTableColumn (85) and DeleteLandingTable (86),
                    // which are ranked after the Change marker.
                    i = g_rankByChange.get(Change.class);
                }
            }
        }

        // Unboxes the Integer; the fallbacks guarantee a value here.
        return i;
    }

    /**
     * Performs sort on member ChangeList, in place.
     *
     * @param cl list to be sorted (side effect perils)
     */
    public static void sort(ChangeList cl) {
        // sort in place
        cl.getChanges().sort(new ChangeComparator());
    }

    /**
     * Just like sort(ChangeList), but use a simple List
     *
     * @param cl list to be sorted (side effect perils)
     */
    public static void sort(List<Change> cl) {
        // sort in place
        cl.sort(new ChangeComparator());
    }

}
