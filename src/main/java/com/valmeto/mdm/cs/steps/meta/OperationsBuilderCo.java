/*
 * Decides which operations the caller may perform on a composite object, on one of its nodes and
 * on one of its fields, and turns each yes/no answer into metadata through OperationsUtil. Each
 * public builder casts its input and runs a per-Operation switch. The switch combines basic
 * privilege checks answered by the StepContext into composite rules; those checks cover the
 * object, its filtered fields, referenced CO lookups, cleanse transformations and the hub object's
 * cross-reference. Create, update, merge and unmerge also depend on whether a start-workflow is
 * configured for the trigger name: when it is, read on the root replaces the need for an event
 * trigger. Node and field checks climb through parent nodes, while object-level update, merge and
 * unmerge also succeed when a descendant node grants them.
 */
package com.valmeto.mdm.cs.steps.meta;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.meta.transformation.CoTransformationsProvider;
import com.valmeto.mdm.cs.steps.meta.transformation.TransformationsProvider;
import com.valmeto.mdm.sdo.co.meta.FieldOperations;
import com.valmeto.mdm.sdo.co.meta.NodeOperations;
import com.valmeto.mdm.sdo.co.meta.ObjectOperations;
import com.valmeto.mdm.sdo.co.meta.OperationMetadata;
import com.valmeto.mdm.sdo.co.meta.TriggerOperationMetadata;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.BEFieldMeta;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.COChild;
import com.quanotro.mrm.repository.beans.schema.COChildMany;
import com.quanotro.mrm.repository.beans.schema.COChildOne;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.COLookupField;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.LookupInfo;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.StartWorkflow;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.BEViewNodeSystemFields;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * This class provides functionality for building object, field and node
 * operations metadata. Each operation is allowed only if the user has all
 * required privileges.
 *
 */
public class OperationsBuilderCo implements OperationsBuilder {
    /**
     * Answers every privilege, start-workflow and event-trigger question; OperationsUtil is built
     * from this same context in the constructor.
     */
    private final StepContext stepContext;
    /**
     * Used to resolve field metadata, CO lookup configuration, hub objects and transformations;
     * the transformations provider wraps this same instance.
     */
    private final MrmRepository mrmRepository;
    private final TransformationsProvider transformationsProvider;
    private final OperationsUtil operationsUtil;

    /**
     * Both helpers are derived here, so a builder consults exactly one context and one repository
     * for its whole life.
     */
    OperationsBuilderCo(final StepContext stepContext,
                        final MrmRepository mrmRepository) {
        this.stepContext = stepContext;
        this.mrmRepository = mrmRepository;
        transformationsProvider = new CoTransformationsProvider(mrmRepository);
        operationsUtil = new OperationsUtil(stepContext);
    }

    /**
     * Creates object operations on the given COSimple.
     */
    @Override
    public ObjectOperations buildObjectOperations(final BENode beNode) {
        // The node must be a COSimple or the cast throws ClassCastException. Each operation is
        // evaluated on its own, so SEARCH can be false while READ is true when the object has no
        // searchable field.
        COSimple coRoot = (COSimple) beNode;
        boolean readAllowed = isOperationAllowedOnObject(coRoot, Operation.READ);
        OperationMetadata read = createOperationMetadata(readAllowed);
        boolean searchAllowed = isOperationAllowedOnObject(coRoot, Operation.SEARCH);
        OperationMetadata search = createOperationMetadata(searchAllowed);
        boolean createAllowed = isOperationAllowedOnObject(coRoot, Operation.CREATE);
        // Create, update, merge and unmerge carry trigger metadata keyed by the same trigger name
        // their allowance check used; read, search and delete carry only the flag.
        TriggerOperationMetadata create = createOperationMetadata(createAllowed, coRoot, "CreateBE");
        boolean updateAllowed = isOperationAllowedOnObject(coRoot, Operation.UPDATE);
        TriggerOperationMetadata update = createOperationMetadata(updateAllowed, coRoot, "UpdateBE");
        boolean mergeAllowed = isOperationAllowedOnObject(coRoot, Operation.MERGE);
        TriggerOperationMetadata merge = createOperationMetadata(mergeAllowed, coRoot, "MergeBE");
        boolean deleteAllowed = isOperationAllowedOnObject(coRoot, Operation.DELETE);
        OperationMetadata delete = createOperationMetadata(deleteAllowed);
        boolean unmergeAllowed = isOperationAllowedOnObject(coRoot, Operation.UNMERGE);
        TriggerOperationMetadata unmerge = createOperationMetadata(unmergeAllowed, coRoot, "UnMergeBE");
        return operationsUtil.createObjectOperations(read, search, create, update, merge, delete, unmerge);
    }

    private boolean isOperationAllowedOnObject(COSimple co,
                                               Operation operation) {
        // SEARCH is read plus at least one searchable field as reported by COUtil; all seven enum
        // constants are handled, so the default branch only guards against future constants.
        switch (operation) {
            case READ:
                return isReadAllowedOnObject(co);
            case SEARCH:
                return isReadAllowedOnObject(co) && hasSearchableField(co);
            case CREATE:
                return isCreateAllowedOnObject(co);
            case UPDATE:
                return isUpdateAllowedOnObjectRootOrChildren(co);
            case DELETE:
                return isDeleteAllowedOnObject(co);
            case MERGE:
                return isMergeAllowedOnObjectRootOrChildren(co);
            case UNMERGE:
                return isUnmergeAllowedOnObjectRootOrChildren(co);
            default:
                throw new IllegalArgumentException("operation");
        }
    }

    private boolean isReadAllowedOnObject(COSimple co) {
        return isReadAllowedOnCo(co);
    }

    private boolean isCreateAllowedOnObject(COSimple co) {
        // Example: with a start-workflow on "CreateBE", a caller with read on the root and full
        // create on the CO gets true without any event trigger; with no workflow configured, the
        // same caller also needs an event trigger, which lookups and relationships always have.
        if (hasTaskCreationEnabled(co, "CreateBE")) {
            return isReadAllowedOnBo(co) && isCreateAllowedOnCo(co);
        } else {
            return isCreateAllowedOnCo(co) && hasEventTrigger(co, "CreateBE");
        }
    }

    private boolean isUpdateAllowedOnObjectRootOrChildren(COSimple co) {
        boolean hasUpdatePrivilege;
        // Update on the object is granted when the root CO allows update or, failing that, when
        // any descendant node does; children are scanned only when the root check fails.
        boolean hasUpdatePrivilegeOnRoot = isUpdateAllowedOnCo(co);
        if (hasUpdatePrivilegeOnRoot) {
            hasUpdatePrivilege = true;
        } else {
            hasUpdatePrivilege = isUpdateAllowedOnObjectChildren(co);
        }
        // Same choice as create: a workflow task needs read on the root, while direct update needs
        // an event trigger for "UpdateBE".
        if (hasTaskCreationEnabled(co, "UpdateBE")) {
            return isReadAllowedOnBo(co) && hasUpdatePrivilege;
        } else {
            return hasUpdatePrivilege && hasEventTrigger(co, "UpdateBE");
        }
    }

    /**
     * Depth-first search that stops at the first node granting a change; every child list entry is
     * cast to COSimple.
     */
    private boolean isUpdateAllowedOnObjectChildren(COSimple co) {
        boolean hasChildUpdatePrivilege = false;
        for (Object o : co.getChildNodes()) {
            COSimple childCo = (COSimple) o;
            // A child whose isMany() is true passes with any one of create, update or delete on
            // its CO; a single child needs update. Example: a many child with delete only is
            // enough to make the object updatable.
            if (childCo.isMany()) {
                hasChildUpdatePrivilege = isCreateAllowedOnCo(childCo) ||
                        isUpdateAllowedOnCo(childCo) ||
                        isDeleteAllowedOnCo(childCo);
            } else {
                hasChildUpdatePrivilege = isUpdateAllowedOnCo(childCo);
            }
            // Descends into the child only when the child itself fails, so a grant found deeper
            // still makes the whole result true.
            if (!hasChildUpdatePrivilege) {
                hasChildUpdatePrivilege = isUpdateAllowedOnObjectChildren(childCo);
            }
            if (hasChildUpdatePrivilege) {
                break;
            }
        }
        return hasChildUpdatePrivilege;
    }

    private boolean isDeleteAllowedOnObject(COSimple co) {
        return isDeleteAllowedOnCo(co);
    }

    private boolean isMergeAllowedOnObjectRootOrChildren(COSimple co) {
        // With a merge task the caller needs read on the root plus update on the root or on some
        // COChild descendant; for direct merge, merge privilege is also required and an event
        // trigger for "MergeBE".
        if (hasTaskCreationEnabled(co, "MergeBE")) {
            boolean isMergeTaskAllowed = isMergeAllowedOnObjectRoot(co, true) || isMergeAllowedOnObjectChildren(co, true);
            return isReadAllowedOnBo(co) && isMergeTaskAllowed;
        } else {
            boolean isDirectMergeAllowed = isMergeAllowedOnObjectRoot(co, false) || isMergeAllowedOnObjectChildren(co, false);
            return isDirectMergeAllowed && hasEventTrigger(co, "MergeBE");
        }
    }

    /**
     * Under a task only update on the root BO is needed; a direct merge needs both update and
     * merge.
     */
    private boolean isMergeAllowedOnObjectRoot(COSimple co, boolean hasMergeTaskCreationEnabled) {
        if (hasMergeTaskCreationEnabled) {
            return isUpdateAllowedOnBo(co);
        } else {
            return isUpdateAllowedOnBo(co) && isMergeAllowedOnBo(co);
        }
    }

    private boolean isMergeAllowedOnObjectChildren(final COSimple co, boolean hasMergeTaskCreationEnabled) {
        // Only COChild entries are examined and a null or empty child list yields false. Each
        // child must pass both on itself and on its partner node, and the search descends into
        // that child before moving on to the next sibling.
        if ((co.getChildNodes() != null) && (!co.getChildNodes().isEmpty())) {
            for (Object o : co.getChildNodes()) {
                if (o instanceof COChild) {
                    COChild coChild = (COChild) o;
                    if (hasMergeTaskCreationEnabled) {
                        if (isUpdateAllowedOnBo(coChild) && isUpdateAllowedOnPartnerNode(coChild)) {
                            return true;
                        }
                    } else {
                        if (isUpdateAllowedOnBo(coChild) &&
                                isUpdateAllowedOnPartnerNode(coChild) &&
                                isMergeAllowedOnBo(coChild) &&
                                isMergeAllowedOnPartnerNode(coChild)) {
                            return true;
                        }
                    }
                    // Recurses even when the child itself failed, so a qualifying grandchild still
                    // returns true.
                    if (isMergeAllowedOnObjectChildren(coChild, hasMergeTaskCreationEnabled)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }

    }

    /**
     * Mirrors merge with weaker per-node checks: under a task, read on the root or any COChild
     * descendant suffices; without a task, merge privilege on one of them plus an event trigger
     * for "UnMergeBE". Example: a root without merge whose child has MERGE and whose root has the
     * trigger yields true.
     */
    private boolean isUnmergeAllowedOnObjectRootOrChildren(COSimple co) {
        if (hasTaskCreationEnabled(co, "UnMergeBE")) {
            boolean isUnmergeTaskAllowed = isUnmergeAllowedOnObjectRoot(co, true) || isUnmergeAllowedOnObjectChildren(co, true);
            return isReadAllowedOnBo(co) && isUnmergeTaskAllowed;
        } else {
            boolean isDirectMergeAllowed = isUnmergeAllowedOnObjectRoot(co, false) || isUnmergeAllowedOnObjectChildren(co, false);
            return isDirectMergeAllowed && hasEventTrigger(co, "UnMergeBE");
        }
    }

    /**
     * Unmerge is judged with MERGE privilege; there is no separate unmerge privilege, matching
     * getPrivilegeType.
     */
    private boolean isUnmergeAllowedOnObjectRoot(COSimple co, boolean hasUnmergeTaskCreationEnabled) {
        if (hasUnmergeTaskCreationEnabled) {
            return isReadAllowedOnBo(co);
        } else {
            return isMergeAllowedOnBo(co);
        }
    }

    /**
     * Same traversal as the merge check: only COChild entries, the first passing node wins, and a
     * null or empty child list yields false.
     */
    private boolean isUnmergeAllowedOnObjectChildren(final COSimple co, boolean hasUnmergeTaskCreationEnabled) {
        if ((co.getChildNodes() != null) && (!co.getChildNodes().isEmpty())) {
            for (Object o : co.getChildNodes()) {
                if (o instanceof COChild) {
                    COChild coChild = (COChild) o;
                    if (hasUnmergeTaskCreationEnabled) {
                        if (isReadAllowedOnBo(coChild)) {
                            return true;
                        }
                    } else {
                        if (isMergeAllowedOnBo(coChild)) {
                            return true;
                        }
                    }
                    if (isUnmergeAllowedOnObjectChildren(coChild, hasUnmergeTaskCreationEnabled)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    private boolean isReadAllowedOnStaticFields(final COSimple co) {
        return isPrivilegeAllowedOnStaticFields(co, PrivilegeType.READ);
    }

    private boolean isCreateAllowedOnStaticFields(final COSimple co) {
        return isPrivilegeAllowedOnStaticFields(co, PrivilegeType.CREATE);
    }

    /**
     * Only COField entries with non-empty filter values are checked; fields without filter values
     * and other field types are ignored. One denied filtered field makes the result false, and an
     * object with none returns true.
     */
    private boolean isPrivilegeAllowedOnStaticFields(final COSimple co, final PrivilegeType privilegeType) {
        List<?> fields = co.getFields(mrmRepository);
        for (Object field : fields) {
            if (field instanceof COField) {
                COField coField = (COField) field;
                if ((!coField.getFilterValues().isEmpty()) && (!isPrivilegeAllowedOnField(coField, privilegeType))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * For each lookup field whose metadata names a lookup object, that name is searched in the CO
     * configuration. When it matches at least one COLookup, only the first match's read privilege
     * is checked, and names that match nothing impose no requirement.
     */
    private boolean isReadAllowedOnLookups(COSimple co) {
        List<?> fields = co.getFields(mrmRepository);
        // go through all fields
        for (Object field : fields) {
            if (field instanceof COLookupField) {
                COLookupField lookupField = (COLookupField) field;
                BEFieldMeta fieldMetadata = lookupField.getMetadata(mrmRepository);
                LookupInfo lookupInfo = fieldMetadata.getLookupInfo();
                if (lookupInfo != null) {
                    String lookupObjectName = lookupInfo.getLookupObject();
                    Collection<COLookup> coLookupResults = mrmRepository.getCOConfig().findCoLookupsByName(lookupObjectName);
                    // check if its a CO lookup
                    if ((coLookupResults != null) && (!coLookupResults.isEmpty())) {
                        COLookup coLookup = coLookupResults.iterator().next();
                        if (!isReadAllowedOnBo(coLookup)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    private boolean isExecuteAllowedOnCoTransformations(final COSimple co) {
        List<CVTransformation> transformations = transformationsProvider.getTransformations(co);
        return isExecuteAllowedOnCleanseFunctions(transformations);
    }

    /**
     * Only transformations whose type is exactly "cleanse" are checked; other types and a null
     * list pass, and the first denied function ends the scan with false.
     */
    boolean isExecuteAllowedOnCleanseFunctions(List<CVTransformation> transformations) {
        if (transformations != null) {
            for (CVTransformation transformation : transformations) {
                if ("cleanse".equals(transformation.getType()) &&
                        !isExecuteAllowedOnCleanseFunction(transformation.getFunction())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The privilege key is the cleanse-function object type joined to the function name with a
     * dot, and EXECUTE is asked for on that single key.
     */
    private boolean isExecuteAllowedOnCleanseFunction(final String function) {
        Set<String> cleanseFunctionUids = new HashSet<>();
        cleanseFunctionUids.add(QuanotroObjectType.CLEANSE_FUNCTION + "." + function);
        Set<PrivilegeType> privilegeTypes = new HashSet<>();
        privilegeTypes.add(PrivilegeType.EXECUTE);
        return stepContext.hasAllPrivileges(cleanseFunctionUids, privilegeTypes);
    }

    /**
     * Creates node operations on the given node.
     */
    @Override
    public NodeOperations buildNodeOperations(final BENode beNode) {
        // Unlike the object builder, every node operation gets plain metadata without workflow
        // details, and SEARCH is not evaluated because the node switch rejects it.
        COSimple coSimple = (COSimple) beNode;
        boolean readAllowed = isOperationAllowedOnNode(coSimple, Operation.READ);
        OperationMetadata read = createOperationMetadata(readAllowed);
        boolean createAllowed = isOperationAllowedOnNode(coSimple, Operation.CREATE);
        OperationMetadata create = createOperationMetadata(createAllowed);
        boolean updateAllowed = isOperationAllowedOnNode(coSimple, Operation.UPDATE);
        OperationMetadata update = createOperationMetadata(updateAllowed);
        boolean mergeAllowed = isOperationAllowedOnNode(coSimple, Operation.MERGE);
        OperationMetadata merge = createOperationMetadata(mergeAllowed);
        boolean deleteAllowed = isOperationAllowedOnNode(coSimple, Operation.DELETE);
        OperationMetadata delete = createOperationMetadata(deleteAllowed);
        boolean unmergeAllowed = isOperationAllowedOnNode(coSimple, Operation.UNMERGE);
        OperationMetadata unmerge = createOperationMetadata(unmergeAllowed);
        return operationsUtil.createNodeOperations(read, create, update, merge, delete, unmerge);
    }

    /**
     * SEARCH falls to the default branch and throws IllegalArgumentException, so callers must pass
     * only the six node operations.
     */
    boolean isOperationAllowedOnNode(final COSimple co,
                                     Operation operation) {
        switch (operation) {
            case READ:
                return isReadAllowedOnNodeAndParents(co);
            case CREATE:
                return isCreateAllowedOnNodeAndParents(co);
            case UPDATE:
                return isUpdateAllowedOnNodeAndParents(co);
            case DELETE:
                return isDeleteAllowedOnNodeAndParents(co);
            case MERGE:
                return isMergeAllowedOnNodeAndParents(co);
            case UNMERGE:
                return isUnmergeAllowedOnNodeAndParents(co);
            default:
                throw new IllegalArgumentException("operation");

        }
    }

    /**
     * A node without a parent uses object-level read. A nested node needs read on its own CO and,
     * recursively, on each ancestor, with COReferenceOne nodes skipped. Example: a grandchild is
     * readable only if it, its parent and the root all pass the CO read check.
     */
    private boolean isReadAllowedOnNodeAndParents(final COSimple co) {
        if (co.getParentNode() == null) {
            return isReadAllowedOnObject(co);
        } else {
            return (isReadAllowedOnCo(co) &&
                    (isOperationAllowedOnParentNodes(co.getParentNode(), Operation.READ)));
        }
    }

    /**
     * Creating a nested node needs create on the node, update on its owning object (root or any
     * descendant), and create on its partner node; the owner from COUtil.getBEObject is cast to
     * COSimple.
     */
    private boolean isCreateAllowedOnNodeAndParents(final COSimple co) {
        if (co.getParentNode() == null) {
            return isCreateAllowedOnObject(co);
        } else {
            XmlObject<?, ?> coRoot = COUtil.getBEObject(co);
            return (isCreateAllowedOnCo(co) &&
                    isUpdateAllowedOnObjectRootOrChildren((COSimple) coRoot) &&
                    isCreateAllowedOnPartnerNode(co));
        }
    }

    /**
     * Applies to root and nested nodes alike; when the owner is not a COSimple, only the node's
     * own update rights count.
     */
    private boolean isUpdateAllowedOnNodeAndParents(final COSimple co) {
        XmlObject<?, ?> coRoot = COUtil.getBEObject(co);
        return (isUpdateAllowedOnCo(co) &&
                (!(coRoot instanceof COSimple) || isUpdateAllowedOnObjectRootOrChildren((COSimple) coRoot)));
    }

    /**
     * A root node uses the object's delete rule (BO delete plus cross-reference delete); deleting
     * a nested node needs delete on its CO and the owning object's update rule.
     */
    private boolean isDeleteAllowedOnNodeAndParents(final COSimple co) {
        if (co.getParentNode() == null) {
            return isDeleteAllowedOnObject(co);
        } else {
            XmlObject<?, ?> coRoot = COUtil.getBEObject(co);
            return (isDeleteAllowedOnCo(co) &&
                    isUpdateAllowedOnObjectRootOrChildren((COSimple) coRoot));
        }
    }

    /**
     * Three cases: an owner that is not a COSimple needs update and merge on the node and its
     * partner; an owner with a merge task needs read on the owner plus update on the node and
     * partner; otherwise the first rule applies plus an event trigger on the owner.
     */
    private boolean isMergeAllowedOnNodeAndParents(final COSimple co) {
        XmlObject<?, ?> coRoot = COUtil.getBEObject(co);
        if (!(coRoot instanceof COSimple)) {
            return isUpdateAllowedOnBo(co) &&
                    isUpdateAllowedOnPartnerNode(co) &&
                    isMergeAllowedOnBo(co) &&
                    isMergeAllowedOnPartnerNode(co);
        } else if (hasTaskCreationEnabled((COSimple) coRoot, "MergeBE")) {
            return isReadAllowedOnBo((COSimple) coRoot) &&
                    isUpdateAllowedOnBo(co) &&
                    isUpdateAllowedOnPartnerNode(co);
        } else {
            return isUpdateAllowedOnBo(co) &&
                    isUpdateAllowedOnPartnerNode(co) &&
                    isMergeAllowedOnBo(co) &&
                    isMergeAllowedOnPartnerNode(co) &&
                    hasEventTrigger((COSimple) coRoot, "MergeBE");
        }
    }

    /**
     * Three cases: an owner that is not a COSimple needs merge and read on the node; an owner with
     * an unmerge task needs read on the owner and on the node; otherwise merge on the node plus an
     * event trigger on the owner.
     */
    private boolean isUnmergeAllowedOnNodeAndParents(final COSimple co) {
        XmlObject<?, ?> coRoot = COUtil.getBEObject(co);
        if (!(coRoot instanceof COSimple)) {
            return isMergeAllowedOnBo(co) && isReadAllowedOnBo(co);
        } else if (hasTaskCreationEnabled((COSimple) coRoot, "UnMergeBE")) {
            return isReadAllowedOnBo((COSimple) coRoot) && isReadAllowedOnBo(co);
        } else {
            return isMergeAllowedOnBo(co) && hasEventTrigger((COSimple) coRoot, "UnMergeBE");
        }
    }

    private boolean isCreateAllowedOnPartnerNode(final COSimple co) {
        return isOperationAllowedOnPartnerNode(co, Operation.CREATE);
    }

    private boolean isUpdateAllowedOnPartnerNode(final COSimple co) {
        return isOperationAllowedOnPartnerNode(co, Operation.UPDATE);
    }

    private boolean isMergeAllowedOnPartnerNode(final COSimple co) {
        return isOperationAllowedOnPartnerNode(co, Operation.MERGE);
    }

    /**
     * Example: a COChildMany with two COChildOne children needs the privilege on both; a
     * COChildOne under a COChildMany needs it on that parent; any other node passes with true.
     * Only the raw privilege is tested here, not the field, lookup or transformation checks.
     */
    private boolean isOperationAllowedOnPartnerNode(final COSimple co,
                                                    final Operation operation) {
        boolean isOperationAllowedOnPartnerNode = true;
        if (co instanceof COChildMany && co.getChildNodes() != null) {
            for (Object child : co.getChildNodes()) {
                if ((child instanceof COChildOne) &&
                        (!isOperationAllowedOnCurrentNode((COSimple) child, operation))) {
                    isOperationAllowedOnPartnerNode = false;
                    break;
                }
            }
        } else if (co instanceof COChildOne && co.getParent() instanceof COChildMany) {
            isOperationAllowedOnPartnerNode = isOperationAllowedOnCurrentNode((COSimple) co.getParent(), operation);
        }
        return isOperationAllowedOnPartnerNode;
    }

    /**
     * Goes through getPrivilegeType, so a MERGE or UNMERGE request tests MERGE.
     */
    private boolean isOperationAllowedOnCurrentNode(final COSimple co,
                                                    final Operation operation) {
        PrivilegeType privilegeType = getPrivilegeType(operation);
        return stepContext.hasPrivilege(co, privilegeType);
    }

    /**
     * Creates field operations on the given field.
     */
    @Override
    public FieldOperations buildFieldOperations(final BEField beField) {
        // Update also requires the field to be neither read-only nor system; that metadata check
        // runs first, so the privilege query is skipped for fields that cannot be updated.
        boolean readAllowed = isOperationAllowedOnField(beField, Operation.READ);
        OperationMetadata read = createOperationMetadata(readAllowed);
        boolean createAllowed = isOperationAllowedOnField(beField, Operation.CREATE);
        OperationMetadata create = createOperationMetadata(createAllowed);
        boolean isFieldUpdatable = isFieldUpdatable(beField);
        boolean updateAllowed = isFieldUpdatable && isOperationAllowedOnField(beField, Operation.UPDATE);
        OperationMetadata update = createOperationMetadata(updateAllowed);
        return operationsUtil.createFieldOperations(read, create, update);
    }

    /**
     * A null read-only flag counts as false. Example: read-only null and system false gives true;
     * read-only true gives false whatever the privileges.
     */
    boolean isFieldUpdatable(final BEField field) {
        BEField beField = getUnderlyingBeField(field);
        BEFieldMeta beFieldMetadata = beField.getMetadata(mrmRepository);
        Boolean isReadOnly = beFieldMetadata.isReadOnly() == null ? Boolean.FALSE : beFieldMetadata.isReadOnly();
        boolean isSystem = beFieldMetadata.isSystem();
        return !isReadOnly && !isSystem;
    }

    /**
     * Only READ, CREATE and UPDATE are accepted. Implicit row-id fields are first swapped for the
     * field they wrap, then the field privilege must hold before the owning node chain is checked
     * for the same operation.
     */
    boolean isOperationAllowedOnField(final BEField field,
                                      final Operation operation) {
        switch (operation) {
            case READ:
            case CREATE:
            case UPDATE:
                BEField beField = getUnderlyingBeField(field);
                PrivilegeType privilegeType = getPrivilegeType(operation);
                boolean isPrivilegeAllowedOnField = isPrivilegeAllowedOnField(beField, privilegeType);
                if (isPrivilegeAllowedOnField) {
                    return isOperationAllowedOnFieldParentNodes(beField, operation);
                }
                return false;

            default:
                throw new IllegalArgumentException("operation");
        }
    }

    /**
     * Finds the node that owns the field: implicit key fields carry their node, a COField uses its
     * parent, and a lookup field uses the parent node of its COReferenceOne; any other field type
     * throws.
     */
    private boolean isOperationAllowedOnFieldParentNodes(final BEField beField,
                                                         final Operation operation) {
        if (beField instanceof BEViewNodeSystemFields.ImplicitKeyField) {
            BEViewNodeSystemFields.ImplicitKeyField implicitKeyField = (BEViewNodeSystemFields.ImplicitKeyField) beField;
            return isOperationAllowedOnParentNodes(implicitKeyField.getBENode(), operation);
        }
        if (beField instanceof COField) {
            COField coField = ((COField) beField);
            return isOperationAllowedOnParentNodes((BENode) coField.getParent(), operation);
        }
        if (beField instanceof COLookupField) {
            COLookupField coLookupField = ((COLookupField) beField);
            COReferenceOne coReferenceOne = coLookupField.getCoReferenceOne();
            return isOperationAllowedOnParentNodes(coReferenceOne.getParentNode(), operation);
        }
        throw new IllegalArgumentException("beField");
    }

    /**
     * Climbs past COReferenceOne nodes to the first node that is not one, casts it to COSimple and
     * applies the node rules, which in turn walk further ancestors.
     */
    private boolean isOperationAllowedOnParentNodes(final BENode beNode,
                                                    final Operation operation) {
        if (beNode instanceof COReferenceOne) {
            COReferenceOne coReferenceOne = (COReferenceOne) beNode;
            return isOperationAllowedOnParentNodes(coReferenceOne.getParentNode(), operation);
        } else {
            COSimple coSimple = (COSimple) beNode;
            return isOperationAllowedOnNode(coSimple, operation);
        }
    }

    /**
     * CO-level create: create on the BO, create on every filtered field, read on referenced CO
     * lookups and execute on cleanse transformations; the first failing term short-circuits the
     * rest.
     */
    private boolean isCreateAllowedOnCo(final COSimple coSimple) {
        return isCreateAllowedOnBo(coSimple) &&
                isCreateAllowedOnStaticFields(coSimple) &&
                isReadAllowedOnLookups(coSimple) &&
                isExecuteAllowedOnCoTransformations(coSimple);
    }

    private boolean isReadAllowedOnCo(COSimple coSimple) {
        return isReadAllowedOnBo(coSimple) &&
                isReadAllowedOnStaticFields(coSimple) &&
                isReadAllowedOnLookups(coSimple);
    }

    /**
     * Unlike create and read, update does not re-check the filtered fields.
     */
    private boolean isUpdateAllowedOnCo(COSimple coSimple) {
        return isUpdateAllowedOnBo(coSimple) &&
                isReadAllowedOnLookups(coSimple) &&
                isExecuteAllowedOnCoTransformations(coSimple);
    }

    /**
     * Delete needs delete on the BO and on the cross-reference of its hub object.
     */
    private boolean isDeleteAllowedOnCo(COSimple coSimple) {
        return isDeleteAllowedOnBo(coSimple) &&
                isDeleteAllowedOnXref(coSimple);
    }

    private boolean isCreateAllowedOnBo(final COSimple coSimple) {
        return stepContext.hasPrivilege(coSimple, PrivilegeType.CREATE);
    }

    private boolean isReadAllowedOnBo(final COSimple coSimple) {
        return stepContext.hasPrivilege(coSimple, PrivilegeType.READ);
    }

    private boolean isUpdateAllowedOnBo(final COSimple coSimple) {
        return stepContext.hasPrivilege(coSimple, PrivilegeType.UPDATE);
    }

    private boolean isDeleteAllowedOnBo(final COSimple coSimple) {
        return stepContext.hasPrivilege(coSimple, PrivilegeType.DELETE);
    }

    private boolean isMergeAllowedOnBo(final COSimple coSimple) {
        return stepContext.hasPrivilege(coSimple, PrivilegeType.MERGE);
    }

    private boolean isDeleteAllowedOnXref(final COSimple coSimple) {
        return isPrivilegeAllowedOnXref(coSimple, PrivilegeType.DELETE);
    }

    /**
     * The key is the cross-reference object type joined to the hub object's name with a dot,
     * checked for the single given privilege.
     */
    private boolean isPrivilegeAllowedOnXref(final COSimple coSimple, final PrivilegeType privilegeType) {
        MrmBaseObject hubObject = coSimple.findHubObject(mrmRepository);
        String boName = hubObject.getName();
        Set<String> xrefUid = new HashSet<>();
        xrefUid.add(QuanotroObjectType.XREF + "." + boName);
        Set<PrivilegeType> privilegeTypes = new HashSet<>();
        privilegeTypes.add(privilegeType);
        return stepContext.hasAllPrivileges(xrefUid, privilegeTypes);
    }

    private boolean isPrivilegeAllowedOnField(final BEField beField,
                                              final PrivilegeType privilegeType) {
        return stepContext.hasPrivilege(beField, privilegeType);
    }

    /**
     * SEARCH maps to READ and UNMERGE to MERGE, so each of those pairs shares a privilege.
     */
    private PrivilegeType getPrivilegeType(final Operation operation) {
        switch (operation) {
            case READ:
                return PrivilegeType.READ;
            case SEARCH:
                return PrivilegeType.READ;
            case CREATE:
                return PrivilegeType.CREATE;
            case UPDATE:
                return PrivilegeType.UPDATE;
            case DELETE:
                return PrivilegeType.DELETE;
            case MERGE:
                return PrivilegeType.MERGE;
            case UNMERGE:
                return PrivilegeType.MERGE;
            default:
                throw new IllegalArgumentException("operation");
        }
    }

    /**
     * Implicit row-id fields are unwrapped once to the field they expose, and other BEFields pass
     * through unchanged; only a null argument reaches the throwing branch.
     */
    private BEField getUnderlyingBeField(final BEField beField) {
        if (beField instanceof BEViewNodeSystemFields.ImplicitRowIdField) {
            BEViewNodeSystemFields.ImplicitRowIdField implicitRowidField = (BEViewNodeSystemFields.ImplicitRowIdField) beField;
            return implicitRowidField.getBEField();
        } else if (beField instanceof BEField) {
            return beField;
        } else {
            throw new IllegalArgumentException("beField");
        }
    }

    private boolean hasSearchableField(COSimple coSimple) {
        return COUtil.hasSearchableField(mrmRepository, coSimple);
    }

    /**
     * True when COUtil finds a start-workflow configured for this object and trigger name in the
     * step context.
     */
    private boolean hasTaskCreationEnabled(COSimple co, String taskTrigger) {
        return COUtil.hasStartWorkflow(stepContext, co, taskTrigger);
    }

    /**
     * Lookups and relationships always count as having the trigger, so their direct operations
     * depend only on privileges.
     */
    private boolean hasEventTrigger(COSimple coSimple, String taskTrigger) {
        if (coSimple instanceof COLookup) {
            return true;
        }
        if (coSimple instanceof CORelationship) {
            return true;
        }

        return COUtil.hasEventTrigger(stepContext, coSimple, taskTrigger);
    }

    OperationMetadata createOperationMetadata(boolean isAllowed) {
        return operationsUtil.createOperationMetadata(isAllowed);
    }

    /**
     * Only CORoot objects look up a start-workflow for the trigger; when none is found, or for any
     * other COSimple, the metadata gets null in place of workflow details.
     */
    TriggerOperationMetadata createOperationMetadata(boolean isAllowed, COSimple coRoot, String taskTrigger) {
        if (coRoot instanceof CORoot) {
            Optional<StartWorkflow> startWorkflow = COUtil.getOptionalStartWorkflow(stepContext, coRoot, taskTrigger);
            return operationsUtil.createTriggerOperationMetadata(mrmRepository, isAllowed, startWorkflow.orElse(null));
        } else {
            return createOperationMetadataNoTaskElement(isAllowed);
        }
    }

    TriggerOperationMetadata createOperationMetadataNoTaskElement(boolean isAllowed) {
        return operationsUtil.createTriggerOperationMetadata(mrmRepository, isAllowed, null);
    }

    /**
     * SEARCH is evaluated only at object level; the node and field switches throw
     * IllegalArgumentException for it.
     */
    enum Operation {
        READ, SEARCH, CREATE, UPDATE, MERGE, DELETE, UNMERGE
    }

}
