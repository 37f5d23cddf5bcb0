/*
 * Removes a bundle mapping from its DbBundle. The bundle is looked up by the change's parent id
 * and the mapping by the change's own id.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.DbBundle;
import com.quanotro.mrm.repository.beans.schema.DbBundleMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteDbBundleMappingExecution extends DbResourceBundleExecution<DeleteDbBundleMapping> {

    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteDbBundleMapping change) {
        MrmRepository repository = context.getRepository();
        
        QuanotroObjectProvider dbBundleObject = repository.findObjectByQuanotroObjectUid(change.getParentId());
        QuanotroObjectProvider dbMappingObject = repository.findObjectByQuanotroObjectUid(change.getId());

        // The parent id must name a DbBundle, since the cast is unchecked. The mapping lookup
        // result is passed on as found.
        DbBundle dbBundle = (DbBundle)dbBundleObject;
        dbBundle.removeDbBundleMapping((DbBundleMapping)dbMappingObject);

        return true;        
    }

}
