/*
 * Removes a broken write composite object node, together with everything below it, from the write
 * configuration. It finds the node by the path in parameter 0 of the error and builds delete
 * changes for the whole subtree. The changes are added to the context's shared change list rather
 * than applied here.
 */
package com.quanotro.mrm.repository.repair.fixlets;

import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.WriteCOAbstract;
import com.quanotro.mrm.repository.beans.schema.WriteCOConfig;
import com.quanotro.mrm.repository.beans.schema.WriteCORoot;
import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.mrm.repository.change.writeco.DeleteWriteCOChild;
import com.quanotro.mrm.repository.change.writeco.DeleteWriteCORoot;
import com.quanotro.mrm.repository.repair.RepairContext;
import com.quanotro.mrm.repository.repair.RepairResult;
import com.quanotro.mrm.repository.util.COUtil;

@SuppressWarnings("boxing")
public class FixMV15001 extends RepositoryFixlet
{
    /**
     * @see com.quanotro.mrm.repository.repair.fixlets.RepositoryFixlet#fix(com.quanotro.mrm.repository.repair.RepairContext, com.quanotro.mrm.repository.repair.RepairResult)
     */
    @Override
    public void fix(RepairContext context, RepairResult result) throws Exception
    {
        WriteCOConfig config = context.getRepository().getWriteCOConfig();
        String path = (String) result.m_error.getParameters().get(0);
        WriteCOAbstract<?, ?> node = (WriteCOAbstract<?, ?>) COUtil.getNode(config, path);

        ChangeList cl = new ChangeList();
        removeTree(context.getRepository(), cl, node);
        // Changes are collected in a local list first, then appended in traversal order to the
        // list the repair context owns.
        context.getChangeList().getChanges().addAll(cl.getChanges());
    }

    /**
     * Walks the tree depth first and adds a node's delete only after all its children's deletes.
     * For a root R with child C, the list becomes delete C, then delete R.
     */
    private void removeTree(MrmRepository repository, ChangeList cl, WriteCOAbstract<?, ?> node)
    {
        for (WriteCOAbstract<?, ?> child : node.getWriteChildren())
        {
            removeTree(repository, cl, child);
        }

        // Root nodes need a root delete change and every other node a child delete change. Both
        // carry the node's id and its parent's id.
        ChangeToDelete change = node instanceof WriteCORoot ? new DeleteWriteCORoot() : new DeleteWriteCOChild();
        change.setId(node.getQuanotroObjectUid(repository));
        change.setParentId(node.getParentQuanotroObjectUid(repository));
        cl.getChanges().add(change);
    }
}
