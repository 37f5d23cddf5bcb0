/*
 * Deletes one database bundle. The change id is looked up as a repository object uid, and the
 * result is cast to DbBundle and removed from the repository's bundle configuration. The method
 * returns true once the removal has been called.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.DbBundle;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteDbResourceBundleExecution extends DbResourceBundleExecution<DeleteDbResourceBundle> {
    /**
     * Delete an existing DB Bundle.
     * @param context the context
     * @param change the change
     * @return success of the application
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteDbResourceBundle change) {
        MrmRepository repository = context.getRepository();

        String rootUid = change.getId();
        QuanotroObjectProvider dbBundleObject = repository.findObjectByQuanotroObjectUid(rootUid);
        // The cast assumes the uid names a DbBundle; a uid that resolves to any other type throws
        // ClassCastException here.
        DbBundle dbBundle = (DbBundle) dbBundleObject;
        repository.getDbBundleConfig().removeDbBundle(dbBundle);

        return true;
    }
}
