/*
 * Works out node-level read, create, update and delete flags for a CO node from the step context's
 * privileges on the XREF resource of the node's hub object. Each flag comes from its own privilege
 * check, which OperationsUtil wraps into operation metadata. The object and field builders return
 * null.
 */
package com.valmeto.mdm.cs.steps.meta;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.meta.FieldOperations;
import com.valmeto.mdm.sdo.co.meta.NodeOperations;
import com.valmeto.mdm.sdo.co.meta.ObjectOperations;
import com.valmeto.mdm.sdo.co.meta.OperationMetadata;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.HashSet;
import java.util.Set;

/**
 * This class make privilege calculation for XREF view object CRUD operations
 */
public class OperationsBuilderXref implements OperationsBuilder {
    private final StepContext stepContext;
    private final MrmRepository mrmRepository;
    private final OperationsUtil operationsUtil;

    /**
     * operationsUtil is built from the same stepContext that the privilege checks use, so the
     * metadata and the checks refer to one context.
     */
    OperationsBuilderXref(StepContext stepContext, MrmRepository mrmRepository) {
        this.stepContext = stepContext;
        this.mrmRepository = mrmRepository;
        this.operationsUtil = new OperationsUtil(stepContext);
    }

    @Override
    public NodeOperations buildNodeOperations(BENode beNode) {
        // The cast throws ClassCastException for any node that is not a COSimple.
        COSimple coSimple = (COSimple) beNode;
        boolean readAllowed = isPrivilegeAllowedOnXref(coSimple, PrivilegeType.READ);
        OperationMetadata read = createOperationMetadata(readAllowed);

        boolean createAllowed = isPrivilegeAllowedOnXref(coSimple, PrivilegeType.CREATE);
        OperationMetadata create = createOperationMetadata(createAllowed);

        boolean updateAllowed = isPrivilegeAllowedOnXref(coSimple, PrivilegeType.UPDATE);
        OperationMetadata update = createOperationMetadata(updateAllowed);

        boolean deleteAllowed = isPrivilegeAllowedOnXref(coSimple, PrivilegeType.DELETE);
        OperationMetadata delete = createOperationMetadata(deleteAllowed);

        // The merge and unmerge slots are passed as null, so only the four privilege-checked
        // operations carry metadata.
        return operationsUtil.createNodeOperations(read, create, update, null, delete, null);
    }

    @Override
    public ObjectOperations buildObjectOperations(BENode beNode) {
        // Callers get null here rather than an all-disabled ObjectOperations.
        return null;
    }

    @Override
    public FieldOperations buildFieldOperations(BEField beField) {
        return null;
    }

    /**
     * Package-visible so code in this package can build metadata the same way as the node checks
     * do.
     */
    OperationMetadata createOperationMetadata(final boolean isAllowed) {
        return operationsUtil.createOperationMetadata(isAllowed);
    }

    private boolean isPrivilegeAllowedOnXref(final COSimple coSimple, final PrivilegeType privilegeType) {
        // The privilege is checked on the hub object found through the repository, not on the CO
        // node itself.
        MrmBaseObject hubObject = coSimple.findHubObject(mrmRepository);
        String boName = hubObject.getName();
        Set<String> xrefUid = new HashSet<>();
        // The resource key is the string form of QuanotroObjectType.XREF, a dot, then the hub
        // object's name.
        xrefUid.add(QuanotroObjectType.XREF + "." + boName);
        Set<PrivilegeType> privilegeTypes = new HashSet<>();
        privilegeTypes.add(privilegeType);
        // Both sets hold one element, so this checks exactly one privilege on one resource.
        return stepContext.hasAllPrivileges(xrefUid, privilegeTypes);
    }

}
