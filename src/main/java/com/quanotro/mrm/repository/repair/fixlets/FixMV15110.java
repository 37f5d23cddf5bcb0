/*
 * Deletes one searchable field, found by the path in error parameter 0, by adding a
 * DeleteSearchableField change to the context's change list. The change records the field's id and
 * its parent's id and is not applied here.
 */
package com.quanotro.mrm.repository.repair.fixlets;

import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.change.search.DeleteSearchableField;
import com.quanotro.mrm.repository.repair.RepairContext;
import com.quanotro.mrm.repository.repair.RepairResult;
import com.quanotro.mrm.repository.util.COUtil;

public class FixMV15110 extends RepositoryFixlet
{
    /**
     * @see com.quanotro.mrm.repository.repair.fixlets.RepositoryFixlet#fix(com.quanotro.mrm.repository.repair.RepairContext, com.quanotro.mrm.repository.repair.RepairResult)
     */
    @Override
    public void fix(RepairContext context, RepairResult result) throws Exception
    {
        SearchableCOConfig config = context.getRepository().getSearchableCOConfig();
        String path = (String) result.m_error.getParameters().get(0);
        SearchableField node = (SearchableField) COUtil.getNode(config, path);

        DeleteSearchableField change = new DeleteSearchableField();
        change.setId(node.getQuanotroObjectUid(context.getRepository()));
        change.setParentId(node.getParentQuanotroObjectUid(context.getRepository()));
        // The change is only queued on the shared change list, so whatever processes that list
        // later applies it.
        context.getChangeList().getChanges().add(change);
    }
}
