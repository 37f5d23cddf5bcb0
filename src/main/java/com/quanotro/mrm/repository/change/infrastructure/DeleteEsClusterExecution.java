/*
 * Applies a DeleteEsCluster change by looking up the cluster by the change's id and clearing it
 * from its parent configuration. No exception is caught, so the method returns true whenever it
 * completes.
 */
package com.quanotro.mrm.repository.change.infrastructure;

import com.quanotro.mrm.repository.beans.schema.ESCluster;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteEsClusterExecution extends InfrastructureChangeExecution<DeleteEsCluster> {
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteEsCluster change) {
        MrmRepository repository = context.getRepository();
        String clusterUid = change.getId();
        QuanotroObjectProvider rootObject = repository.findObjectByQuanotroObjectUid(clusterUid);
        ESCluster esCluster = (ESCluster) rootObject;
        // Nulling the parent's cluster reference detaches the cluster. The id must resolve to an
        // ESCluster or the cast fails.
        esCluster.getParent().setESCluster(null);
        return true;
    }
}
