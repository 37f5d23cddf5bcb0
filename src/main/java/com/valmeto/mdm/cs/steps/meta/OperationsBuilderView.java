package com.valmeto.mdm.cs.steps.meta;

import static com.valmeto.mdm.cs.steps.meta.OperationsBuilderCo.Operation.CREATE;
import static com.valmeto.mdm.cs.steps.meta.OperationsBuilderCo.Operation.DELETE;
import static com.valmeto.mdm.cs.steps.meta.OperationsBuilderCo.Operation.MERGE;
import static com.valmeto.mdm.cs.steps.meta.OperationsBuilderCo.Operation.READ;
import static com.valmeto.mdm.cs.steps.meta.OperationsBuilderCo.Operation.UNMERGE;
import static com.valmeto.mdm.cs.steps.meta.OperationsBuilderCo.Operation.UPDATE;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.meta.OperationsBuilderCo.Operation;
import com.valmeto.mdm.sdo.co.meta.FieldOperations;
import com.valmeto.mdm.sdo.co.meta.NodeOperations;
import com.valmeto.mdm.sdo.co.meta.ObjectOperations;
import com.valmeto.mdm.sdo.co.meta.OperationMetadata;
import com.valmeto.mdm.sdo.co.meta.TriggerOperationMetadata;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewField;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.ViewTransformUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * This class make privilege calculation for View view object CRUD operations
 * via View nodes and fields
 */
public class OperationsBuilderView implements OperationsBuilder {
    private final OperationsBuilderCo builderCo;
    private final MrmRepository mrmRepository;
    private final OperationsUtil operationsUtil;

    /**
     * The builder shares its OperationsBuilderCo with the caller, so CO privilege checks and
     * metadata creation follow the same rules for views and COs.
     */
    OperationsBuilderView(final OperationsBuilderCo builderCo, final StepContext stepContext,
            final MrmRepository mrmRepository) {
        this.builderCo = builderCo;
        this.mrmRepository = mrmRepository;
        this.operationsUtil = new OperationsUtil(stepContext);
    }

    @Override
    public ObjectOperations buildObjectOperations(final BENode beNode) {
        // A view node's object operations are those of the CO it maps to; the cast means beNode
        // must be a ViewNode.
        final COSimple coSimple = (COSimple) ViewTransformUtil.findCOItemForViewNode(mrmRepository, (ViewNode) beNode);
        if (coSimple == null) {
            // A view node with no backing CO gets every object operation disabled rather than a
            // null result.
            return createNotAllowedObjectOperations();
        }
        return builderCo.buildObjectOperations(coSimple);
    }

    /**
     * Creates ObjectOperations with all operations disabled
     */
    private ObjectOperations createNotAllowedObjectOperations() {
        final OperationMetadata read = builderCo.createOperationMetadata(false);
        final OperationMetadata search = builderCo.createOperationMetadata(false);
        final TriggerOperationMetadata create = builderCo.createOperationMetadataNoTaskElement(false);
        final TriggerOperationMetadata update = builderCo.createOperationMetadataNoTaskElement(false);
        final TriggerOperationMetadata merge = builderCo.createOperationMetadataNoTaskElement(false);
        final OperationMetadata delete = builderCo.createOperationMetadata(false);
        final TriggerOperationMetadata unmerge = builderCo.createOperationMetadataNoTaskElement(false);
        return operationsUtil.createObjectOperations(read, search, create, update, merge, delete, unmerge);
    }

    /**
     * Build projection view operations via meta attributes: - read operation is allowed if at least one CO node(e.g:
     * COSimple) is readable via transformation are all cleansers executable - create operation is allowed if all COs
     * are writable via transformation are all cleansers executable - update operation is allowed if at least one CO is
     * updatable via transformation are all cleansers executable - merge operation is allowed if all COs are mergeable
     * via transformation are all cleansers executable - delete operation is allowed if all COs are deletable via
     * transformation are all cleansers executable - unmerge operation is allowed if all COs are unmergeable. unmerging
     * via transformations is not allowed
     */
    @Override
    public NodeOperations buildNodeOperations(final BENode beNode) {
        final ViewNode viewNode = (ViewNode) beNode;

        final List<COSimple> coSimplesForRead = getCoSimplesForRead(viewNode);
        final List<COSimple> coSimplesForWrite = getCoSimplesForWrite(viewNode);
        final List<COSimple> coSimpleForGroupRoot = getCoSimpleForGroupRoot(viewNode);

        final List<CVTransformation> co2viewTransformations =
                ViewTransformUtil.getC2VTransformationsForTarget(mrmRepository, viewNode);
        final List<CVTransformation> view2coTransformations =
                ViewTransformUtil.getV2CTransformationsForSource(mrmRepository, viewNode);

        // The C2V and V2C transformations are looked up on this node only, while the CO lists come
        // from the node or its ancestors.
        boolean readAllowed = hasCoPrivilegeOnAtLeastOneCoSimple(coSimplesForRead, READ);
        // READ operation is allowed if at least one of backing Co nodes(COSimple) is readable
        // and all Cleanse function executable
        readAllowed = readAllowed && isExecuteAllowedOnViewTransformations(co2viewTransformations,
                view2coTransformations, READ);
        final OperationMetadata read = builderCo.createOperationMetadata(readAllowed);

        // CREATE, MERGE and DELETE need every writable CO; UPDATE needs just one.
        boolean createAllowed = hasCoPrivilegeOnAllCoSimples(coSimplesForWrite, CREATE);
        // CREATE operation is allowed if all of backing Co nodes(COSimples) for this view are writable
        // and all Cleanse function executable
        createAllowed = createAllowed && isExecuteAllowedOnViewTransformations(co2viewTransformations,
                view2coTransformations, CREATE);
        final OperationMetadata create = builderCo.createOperationMetadata(createAllowed);

        boolean updateAllowed = hasCoPrivilegeOnAtLeastOneCoSimple(coSimplesForWrite, UPDATE);
        // UPDATE operation is allowed if at least one of backing Co nodes(COSimple) are updatable
        // and all Cleanse functions executable
        updateAllowed = updateAllowed && isExecuteAllowedOnViewTransformations(co2viewTransformations,
                view2coTransformations, UPDATE);
        final OperationMetadata update = builderCo.createOperationMetadata(updateAllowed);

        boolean mergeAllowed = hasCoPrivilegeOnAllCoSimples(coSimplesForWrite, MERGE);
        // MERGE operation is allowed if all of backing Co nodes(COSimples) for this view have merge privilege
        // and all Cleanse function executable
        mergeAllowed = mergeAllowed && isExecuteAllowedOnViewTransformations(co2viewTransformations,
                view2coTransformations, MERGE);
        final OperationMetadata merge = builderCo.createOperationMetadata(mergeAllowed);

        boolean deleteAllowed = hasCoPrivilegeOnAllCoSimples(coSimplesForWrite, DELETE);
        // DELETE operation is allowed if all of backing Co nodes(COSimples) for this view have delete privilege
        // and all Cleanse function executable
        deleteAllowed = deleteAllowed && isExecuteAllowedOnViewTransformations(co2viewTransformations,
                view2coTransformations, DELETE);
        final OperationMetadata delete = builderCo.createOperationMetadata(deleteAllowed);

        boolean unmergeAllowed = hasCoPrivilegeOnAllCoSimples(coSimpleForGroupRoot, UNMERGE);
        // UNMERGE operation(unmerging to staging or input records) is allowed if all
        // backing Co nodes(COSimples) for this view have unmerge privilege
        unmergeAllowed = unmergeAllowed && isExecuteAllowedOnViewTransformations(co2viewTransformations,
                view2coTransformations, UNMERGE);
        final OperationMetadata unmerge = builderCo.createOperationMetadata(unmergeAllowed);

        return operationsUtil.createNodeOperations(read, create, update, merge, delete, unmerge);
    }

    private Optional<? extends AbstractCVGroup<?, ?>> getC2VGroupForTarget(MrmRepository mrmRepository,
                                                                           ViewNode<?, ?> viewNode) {
        AbstractCVGroup<?, ?> group = ViewTransformUtil.getC2VGroupForTarget(mrmRepository, viewNode);
        // When the node has no C2V group of its own, the search walks up through ViewNode parents;
        // it stops with an empty result at the first non-ViewNode parent.
        if (group == null && viewNode.getParent() instanceof ViewNode) {
            return getC2VGroupForTarget(mrmRepository, (ViewNode) viewNode.getParent());
        }
        return Optional.ofNullable(group);
    }

    private Optional<? extends AbstractCVGroup<?, ?>> getV2CGroupForSource(MrmRepository mrmRepository,
                                                                           ViewNode<?, ?> viewNode) {
        AbstractCVGroup<?, ?> group = ViewTransformUtil.getV2CGroupForSource(mrmRepository, viewNode);
        // Same parent walk as for C2V groups, used to find the group that writes this view back to
        // COs.
        if (group == null && viewNode.getParent() instanceof ViewNode) {
            return getV2CGroupForSource(mrmRepository, (ViewNode) viewNode.getParent());
        }
        return Optional.ofNullable(group);
    }

    private Optional<? extends XmlObject<?, ?>> findCOItemForViewNode(MrmRepository mrmRepository,
                                                                      ViewNode<?, ?> viewNode) {

        XmlObject<?, ?> coSimple = ViewTransformUtil.findCOItemForViewNode(mrmRepository, viewNode);
        // Same parent walk, so a child view node inherits the CO item of its nearest mapped
        // ancestor.
        if (coSimple == null && viewNode.getParent() instanceof ViewNode) {
            return findCOItemForViewNode(mrmRepository, (ViewNode) viewNode.getParent());
        }

        return Optional.ofNullable(coSimple);
    }

    private List<COSimple> getCoSimplesForRead(ViewNode viewNode) {
        Optional<? extends AbstractCVGroup<?, ?>> co2ViewGroup = getC2VGroupForTarget(mrmRepository, viewNode);
        List<COSimple> coSimplesForRead;

        // No C2V group anywhere up the chain gives an empty list, which makes READ denied.
        if (!co2ViewGroup.isPresent()) {
            coSimplesForRead = Collections.emptyList();
        } else {
            coSimplesForRead = ViewTransformUtil.getCoNodesFromC2VGroup(mrmRepository, co2ViewGroup.get());
        }
        return coSimplesForRead;
    }

    private List<COSimple> getCoSimplesForWrite(ViewNode viewNode) {
        Optional<? extends AbstractCVGroup<?, ?>> view2CoGroup = getV2CGroupForSource(mrmRepository, viewNode);
        List<COSimple> coSimplesForWrite;

        // No V2C group gives an empty list, which denies CREATE, UPDATE, MERGE and DELETE.
        if (!view2CoGroup.isPresent()) {
            coSimplesForWrite = Collections.emptyList();
        } else {
            coSimplesForWrite = ViewTransformUtil.getCoNodesFromV2CGroup(mrmRepository, view2CoGroup.get());
        }
        return coSimplesForWrite;
    }

    /**
     * Unmerge is checked against the single CO item mapped to this node or its nearest mapped
     * ViewNode ancestor, not against the transformation groups.
     */
    private List<COSimple> getCoSimpleForGroupRoot(ViewNode viewNode) {
        Optional<? extends XmlObject<?, ?>> coSimple = findCOItemForViewNode(mrmRepository, viewNode);
        List<COSimple> coSimpleForGroupRoot;

        if (!coSimple.isPresent()) {
            coSimpleForGroupRoot = Collections.emptyList();
        } else {
            // The cast assumes the found item is a COSimple; any other XmlObject throws
            // ClassCastException.
            coSimpleForGroupRoot = Arrays.asList((COSimple) coSimple.get());
        }
        return coSimpleForGroupRoot;
    }

    /**
     * Checks CO privileges for Operations
     *
     * @return true if at least one of coSimples has privilege
     */
    private boolean hasCoPrivilegeOnAtLeastOneCoSimple(final List<COSimple> coSimples, final Operation operation) {
        // An empty list gives false, so a node with no backing COs gets no "at least one"
        // operation.
        if (coSimples.isEmpty()) {
            return false;
        }
        for (final COSimple coSimple : coSimples) {
            if (builderCo.isOperationAllowedOnNode(coSimple, operation)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks CO privileges for operations
     *
     * @return true if all of coSimples has privilege
     */
    private boolean hasCoPrivilegeOnAllCoSimples(final List<COSimple> coSimples, final Operation operation) {
        // An empty list gives false instead of the vacuous true, so a node with no backing COs is
        // never granted an "all" operation.
        if (coSimples.isEmpty()) {
            return false;
        }
        for (final COSimple coSimple : coSimples) {
            if (!builderCo.isOperationAllowedOnNode(coSimple, operation)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks Cleanse privileges for Operations
     *
     * @return true if given operation allowed on all given transformations
     */
    private boolean isExecuteAllowedOnViewTransformations(
            final List<CVTransformation> co2viewTransformations,
            final List<CVTransformation> view2coTransformations, final Operation operation) {
        boolean co2ViewTransformationsAllowedToExecute =
                builderCo.isExecuteAllowedOnCleanseFunctions(co2viewTransformations);

        boolean view2CoTransformationsAllowedToExecute =
                builderCo.isExecuteAllowedOnCleanseFunctions(view2coTransformations);

        // READ and MERGE need only the C2V cleanse functions; CREATE, UPDATE and DELETE also need
        // the V2C ones. Both are computed before the switch, so both are evaluated for every
        // operation.
        switch (operation) {
            case READ:
                return co2ViewTransformationsAllowedToExecute;
            case CREATE:
                return co2ViewTransformationsAllowedToExecute && view2CoTransformationsAllowedToExecute;
            case UPDATE:
                return co2ViewTransformationsAllowedToExecute && view2CoTransformationsAllowedToExecute;
            case DELETE:
                return co2ViewTransformationsAllowedToExecute && view2CoTransformationsAllowedToExecute;
            case MERGE:
                return co2ViewTransformationsAllowedToExecute;
            case UNMERGE:
                // UNMERGE ignores both results.
                return true; // unmerging via cleansers is not allowed, hence we ignore transformation privileges
            default:
                // Any Operation value added later must be handled here or node building throws.
                throw new IllegalArgumentException("operation");
        }
    }

    @Override
    public FieldOperations buildFieldOperations(BEField beField) {

        // For a ViewField the field is traced to the CO fields behind it; any other field is
        // checked on its own.
        List<BEField> coFieldsForRead = getCoFieldsForRead(beField);
        List<BEField> coFieldsForWrite = getCoFieldsForWrite(beField);

        // Unlike the node checks, the field checks return true on an empty list, so a view field
        // mapped to no CO field is readable and writable.
        boolean readAllowed = hasFieldPrivilegeOnAllCoFields(coFieldsForRead, READ);
        OperationMetadata read = builderCo.createOperationMetadata(readAllowed);

        boolean createAllowed = hasFieldPrivilegeOnAllCoFields(coFieldsForWrite, CREATE);
        OperationMetadata create = builderCo.createOperationMetadata(createAllowed);

        // UPDATE needs every write-side CO field to be updatable as well as privileged.
        boolean isFieldsUpdatable = hasAllFieldsUpdatable(coFieldsForWrite);
        boolean updateAllowed = isFieldsUpdatable && hasFieldPrivilegeOnAllCoFields(coFieldsForWrite, UPDATE);
        OperationMetadata update = builderCo.createOperationMetadata(updateAllowed);

        return operationsUtil.createFieldOperations(read, create, update);
    }

    private List<BEField> getCoFieldsForRead(BEField beField) {
        List<BEField> coFieldsForRead;

        if (beField instanceof ViewField) {
            final ViewField viewField = (ViewField) beField;
            coFieldsForRead = ViewTransformUtil.getCoFieldsFromC2VGroup(mrmRepository, viewField);
        } else {
            coFieldsForRead = Arrays.asList(beField);
        }
        return coFieldsForRead;
    }

    private List<BEField> getCoFieldsForWrite(BEField beField) {
        List<BEField> coFieldsForWrite;

        if (beField instanceof ViewField) {
            final ViewField viewField = (ViewField) beField;
            coFieldsForWrite = ViewTransformUtil.getCoFieldsFromV2CGroup(mrmRepository, viewField);
        } else {
            coFieldsForWrite = Arrays.asList(beField);
        }
        return coFieldsForWrite;
    }

    /**
     * Returns true for an empty list.
     */
    private boolean hasAllFieldsUpdatable(final List<BEField> beFields) {
        for (final BEField beField : beFields) {
            if (!builderCo.isFieldUpdatable(beField)) {
                return false;
            }

        }
        return true;
    }

    /**
     * Returns true for an empty list, granting the operation when there is nothing to check.
     */
    private boolean hasFieldPrivilegeOnAllCoFields(List<BEField> beFields, final Operation operation) {
        for (BEField beField : beFields) {
            if (!builderCo.isOperationAllowedOnField(beField, operation)) {
                return false;
            }
        }
        return true;
    }

}
