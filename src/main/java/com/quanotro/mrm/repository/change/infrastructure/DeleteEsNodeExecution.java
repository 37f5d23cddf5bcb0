/*
 * Applies a DeleteEsNode change by finding the node from the change's id and removing it from its
 * parent cluster. The method returns true whenever no exception is thrown.
 */
package com.quanotro.mrm.repository.change.infrastructure;

import com.quanotro.mrm.repository.beans.schema.ESNode;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteEsNodeExecution extends InfrastructureChangeExecution<DeleteEsNode> {
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteEsNode change) {
        MrmRepository repository = context.getRepository();
        String fieldUid = change.getId();
        ESNode esNode = (ESNode) repository.findObjectByQuanotroObjectUid(fieldUid);
        // Removal goes through the parent cluster, which owns the node.
        esNode.getParent().removeEsNode(esNode);
        return true;
    }

}
