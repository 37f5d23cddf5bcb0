/*
 * Checks a queued change before it is written and throws StepException with an SIP code when the
 * change would attach a child or relationship wrongly. validateChangedObject is the general entry
 * point: it skips ignored actions and lookups. For a Child it checks that the child's rowid is
 * owned by the parent that encloses it in the change summary; for a Relationship it requires
 * from/to keys on create and forbids changing them on update. validateMatch and validateMerge run
 * the same parent check on the rowids listed under MATCH or MERGE. Parent rowids come from a
 * lazily built ParentRowidDataProvider, which setParentRowidDataProvider can replace.
 */
package com.valmeto.mdm.cs.steps;

import com.google.common.base.Function;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Child;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Relationship;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.merge.ParentRowAndChildIdsHolder;
import com.valmeto.mdm.cs.steps.merge.ParentRowidDataProvider;
import com.valmeto.mdm.cs.steps.merge.PreviewHelper;
import com.valmeto.mdm.sdo.co.base.MatchedRecord;
import com.valmeto.mdm.sdo.co.base.MergedRecord;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class WriteCoValidator {

    /**
     * Error codes: SIP_50222 is a MATCH/MERGE change on a non-Child, SIP_50221 means no parent was
     * found, and SIP_50219 means several parents were found for a match or merge. SIP_50220 means
     * the expected parent is not among those found, SIP_50296 is an empty relationship end on
     * create, and SIP_50297 is a changed relationship end on update.
     */
    static final String SIP_50219 = "SIP-50219";
    static final String SIP_50220 = "SIP-50220";
    static final String SIP_50221 = "SIP-50221";
    static final String SIP_50222 = "SIP-50222";
    static final String SIP_50296 = "SIP-50296";
    static final String SIP_50297 = "SIP-50297";

    /**
     * Both functions read the rowid from the record's key, so the sets of source rowids can be
     * built from matched or merged records.
     */
    private static final Function<MatchedRecord, String> MATCH_RECORD_TO_ROWID = new Function<MatchedRecord, String>() {

        @Override
        public String apply(MatchedRecord matchedRecord) {
            return matchedRecord.getKey().getRowid();
        }
    };

    private static final Function<MergedRecord, String> MERGE_RECORD_TO_ROWID = new Function<MergedRecord, String>() {

        @Override
        public String apply(MergedRecord mergedRecord) {
            return mergedRecord.getKey().getRowid();
        }
    };

    /**
     * For MATCH and MERGE, a set of children owned by more than one parent fails at once; for
     * other actions it passes only if the expected parent is among them.
     */
    private static Set<WriteCOHelper.Actions> MERGE_ACTIONS = Sets.immutableEnumSet(WriteCOHelper.Actions.MATCH, WriteCOHelper.Actions.MERGE);

    /**
     * Actions for which shouldValidate returns false whatever the element is.
     */
    private static Set<WriteCOHelper.Actions> IGNORED_ACTIONS = Sets.immutableEnumSet(WriteCOHelper.Actions.NOTHING);

    private WriteCOHelper writeCOHelper = new WriteCOHelper();

    /**
     * Step context
     */
    private StepContext stepContext;
    /**
     * Change summary to be processed
     */
    private ChangeSummary rootChangeSummary;

    /**
     * Memoized, so the provider is created on the first get and then reused by every validation on
     * this instance; stepContext is read at that first get, after the constructor has set it.
     */
    private Supplier<ParentRowidDataProvider> parentRowidDataProvider = Suppliers.memoize(new Supplier<ParentRowidDataProvider>() {

        @Override
        public ParentRowidDataProvider get() {
            return new ParentRowidDataProvider(stepContext);
        }
    });

    /**
     * @param stepContext
     * @param rootChangeSummary
     */
    public WriteCoValidator(StepContext stepContext, ChangeSummary rootChangeSummary) {
        super();
        this.stepContext = stepContext;
        this.rootChangeSummary = rootChangeSummary;
    }

    void setWriteCOHelper(WriteCOHelper writeCOHelper) {
        this.writeCOHelper = writeCOHelper;
    }

    /**
     * Swaps the lazy supplier for a fixed one, so later validations use the given provider and
     * never create their own.
     */
    public void setParentRowidDataProvider(ParentRowidDataProvider parentRowidDataProvider) {
        this.parentRowidDataProvider = Suppliers.ofInstance(parentRowidDataProvider);
    }

    /**
     * Acts only when the MATCH object under the changed data object is modified in the root change
     * summary; a modified MATCH on a non-Child element fails with SIP_50222.
     */
    void validateMatch(final WriteCoExecutionQueueItem currentItem) throws StepException {
        DataObject changedDataObject = currentItem.getDataObject();
        Simple simple = currentItem.getSimple();
        DataObject match = changedDataObject.getDataObject("MATCH");
        if (rootChangeSummary.isModified(match)) {
            if (!(simple instanceof Child)) {
                throw new StepException(SIP_50222, new String[] { simple.getName() });
            }
            Property itemProperty = match.getInstanceProperty("item");
            ChangeSummary.Setting oldItemsSetting = rootChangeSummary.getOldValue(match, itemProperty);
            // No old setting means the item list is unchanged, so its old items are the current ones.
            @SuppressWarnings("unchecked")
            final List<MatchedRecord> oldItems = oldItemsSetting == null ? match.getList("item") : (List<MatchedRecord>) oldItemsSetting.getValue();
            // Union of old and current item rowids without duplicates: old items A,B and current
            // items B,C give {A,B,C}. When the union is empty, the parent check is skipped.
            final ImmutableSet<String> sourceRowIds = FluentIterable.from(oldItems).append(FluentIterable.from(match.getList("item")))
                    .transform(MATCH_RECORD_TO_ROWID)
                    .toSet();
            if (!sourceRowIds.isEmpty()) {
                validateChildren(changedDataObject, simple, sourceRowIds, currentItem.getAction());
            }
        }
    }

    /**
     * Loads the parents that own any of the given child rowids. If none are found it fails with
     * SIP_50221, and a single parent must be the expected one. With several parents, MATCH/MERGE
     * fail, and other actions need the expected parent among them. The parent element is looked up
     * under the name PreviewHelper derives from the child's full name.
     */
    void validateChildren(DataObject changedDataObject, Simple simple, Set<String> childrenRowIDs, WriteCOHelper.Actions action) throws StepException {
        String childName = simple.getFullName();
        String parentName = PreviewHelper.getParentName(childName);
        Composite parent = (Composite) stepContext.getRepository().getCoElement(parentName);
        Map<String, ParentRowAndChildIdsHolder> parents = parentRowidDataProvider.get().loadParentRowids(parent, childName, childrenRowIDs);
        if (parents.isEmpty()) {
            throw new StepException(SIP_50221, new String[] { childName, StringUtils.join(childrenRowIDs, ", ") });
        } else if (parents.size() == 1) {
            validateExpectedParent(changedDataObject, childrenRowIDs, childName, parentName, parent, parents);
        } else if (parents.size() > 1) {
            if (MERGE_ACTIONS.contains(action)) {
                throw new StepException(SIP_50219, new String[] { StringUtils.join(childrenRowIDs, ", "), StringUtils.join(parents.keySet(), ", ") });
            }
            validateExpectedParent(changedDataObject, childrenRowIDs, childName, parentName, parent, parents);
        }
    }

    void validateExpectedParent(DataObject changedDataObject, Set<String> childrenRowIDs, String childName, String parentName, Composite parent,
            Map<String, ParentRowAndChildIdsHolder> parents) throws StepException {
        // The expected parent is the container of the changed object; when that container is a
        // pager, the pager's own container is used instead.
        DataObject parentDataObject = CoSdoTypeHelper.getContainerDataObject(changedDataObject, rootChangeSummary);
        if (CoSdoTypeHelper.isPagerType(parentDataObject.getType())) {
            parentDataObject = CoSdoTypeHelper.getContainerDataObject(parentDataObject, rootChangeSummary);
        }
        String expectedParentRowID = writeCOHelper.obtainRowIdObject(stepContext, parentDataObject, parent);
        // Rowids from the provider are trimmed before they are compared, so a padded value such as
        // "12  " still equals an expected "12". A match on any one of them is enough.
        for (String parentRowID : parents.keySet()) {
            parentRowID = StringUtils.trim(parentRowID);
            if (parentRowID.equals(expectedParentRowID)) {
                return;
            }
        }
        throw new StepException(SIP_50220, new String[] { childName, StringUtils.join(childrenRowIDs, ", "), parentName, expectedParentRowID });
    }

    /**
     * Same flow as validateMatch, but for the MERGE object; here the old items are read directly
     * from the change summary's old value setting.
     */
    void validateMerge(final WriteCoExecutionQueueItem currentItem) throws StepException {
        Simple simple = currentItem.getSimple();
        DataObject changedDataObject = currentItem.getDataObject();
        DataObject merge = changedDataObject.getDataObject("MERGE");
        if (rootChangeSummary.isModified(merge)) {
            if (!(simple instanceof Child)) {
                throw new StepException(SIP_50222, new String[] { simple.getName() });
            }
            Property itemProperty = merge.getInstanceProperty("item");
            @SuppressWarnings("unchecked")
            final List<MergedRecord> oldItems = (List<MergedRecord>) rootChangeSummary.getOldValue(merge, itemProperty).getValue();
            final ImmutableSet<String> sourceRowIds = FluentIterable.from(oldItems).append(FluentIterable.from(merge.getList("item")))
                    .transform(MERGE_RECORD_TO_ROWID)
                    .toSet();
            if (!sourceRowIds.isEmpty()) {
                validateChildren(changedDataObject, simple, sourceRowIds, currentItem.getAction());
            }
        }
    }

    /**
     * Lookup objects are never checked. A Child is checked as a single rowid, and a Relationship
     * is checked only for CREATE and UPDATE; any other action on a relationship passes.
     */
    public void validateChangedObject(final WriteCoExecutionQueueItem currentItem) throws StepException {

        DataObject changedDataObject = currentItem.getDataObject();
        Simple simple = currentItem.getSimple();
        WriteCOHelper.Actions action = currentItem.getAction();
        if (shouldValidate(action, simple) && !CoSdoTypeHelper.isLookUp(stepContext.getRepository(), changedDataObject)) {
            String childRowID = writeCOHelper.obtainRowIdObject(stepContext, changedDataObject, simple);
            if (simple instanceof Child) {
                validateChildren(changedDataObject, simple, Collections.singleton(childRowID), action);
            } else if (simple instanceof Relationship) {
                if (WriteCOHelper.Actions.CREATE.equals(action)) {
                    validateRelationshipCreate(changedDataObject, (Relationship) simple);
                } else if (WriteCOHelper.Actions.UPDATE.equals(action)) {
                    validateRelationshipUpdate(changedDataObject, (Relationship) simple);
                }
            }
        }
    }

    /**
     * Because && binds tighter than ||, this reads: not NOTHING, and either (not CREATE and a
     * Child) or a Relationship. So CREATE on a Child gives false, CREATE on a Relationship gives
     * true, and NOTHING always gives false.
     */
    static boolean shouldValidate(WriteCOHelper.Actions action, Simple simple) {
        return !IGNORED_ACTIONS.contains(action)
                && (!WriteCOHelper.Actions.CREATE.equals(action) && simple instanceof Child || simple instanceof Relationship);
    }

    /**
     * Both ends need a non-empty key; "from" is checked first, so a record missing both ends
     * reports "from".
     */
    static void validateRelationshipCreate(DataObject changedDataObject, Relationship simple) throws StepException {
        if (isEmptyKey(changedDataObject.getDataObject("from"))) {
            throw new StepException(SIP_50296, new String[] { "from", simple.getFullName() });
        }
        if (isEmptyKey(changedDataObject.getDataObject("to"))) {
            throw new StepException(SIP_50296, new String[] { "to", simple.getFullName() });
        }
    }

    void validateRelationshipUpdate(DataObject changedDataObject, Relationship simple) throws StepException {
        validateNotModifiableProperty(changedDataObject, simple, "from");
        validateNotModifiableProperty(changedDataObject, simple, "to");
    }

    /**
     * A missing end object counts as empty; otherwise StepHelper decides from the object's "key".
     */
    static boolean isEmptyKey(DataObject sdo) {
        if (sdo == null) {
            return true;
        }
        return StepHelper.isEmptyKey((Key) sdo.getDataObject("key"));
    }

    /**
     * An end counts as changed when the change summary holds an old value setting for it that
     * isSet; a property absent from the object's type is not checked.
     */
    private void validateNotModifiableProperty(DataObject changedDataObject, Simple simple, String name) throws StepException {
        Property property = changedDataObject.getInstanceProperty(name);
        if (property == null) {
            return;
        }
        ChangeSummary.Setting oldValue = rootChangeSummary.getOldValue(changedDataObject, property);
        if (oldValue != null && oldValue.isSet()) {
            throw new StepException(SIP_50297, new String[] { name, simple.getFullName() });
        }
    }

    /**
     * Factory that unify creation of {@link WriteCoValidator}.
     *
     * @see Factory#create(StepContext, ChangeSummary)
     */
    public static class Factory {

        /**
         * Returns a new validator on each call, bound to the given context and change summary.
         */
        public WriteCoValidator create(final StepContext stepContext, final ChangeSummary rootChangeSummary) {
            return new WriteCoValidator(stepContext, rootChangeSummary);
        }
    }
}
