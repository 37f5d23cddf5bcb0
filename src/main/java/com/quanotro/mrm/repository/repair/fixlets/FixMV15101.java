package com.quanotro.mrm.repository.repair.fixlets;

import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.beans.schema.SearchableComposite;
import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.beans.schema.SearchableRoot;
import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.mrm.repository.change.search.DeleteSearchableChild;
import com.quanotro.mrm.repository.change.search.DeleteSearchableField;
import com.quanotro.mrm.repository.change.search.DeleteSearchableRoot;
import com.quanotro.mrm.repository.repair.RepairContext;
import com.quanotro.mrm.repository.repair.RepairResult;
import com.quanotro.mrm.repository.util.COUtil;

/**
 * Removes a broken searchable composite object node and its whole subtree from the searchable
 * configuration. It finds the node by the path in error parameter 0. The subtree's field and node
 * deletes are collected and appended to the context's change list for later application.
 */
@SuppressWarnings("boxing")
public class FixMV15101 extends RepositoryFixlet
{
    /**
     * @see com.quanotro.mrm.repository.repair.fixlets.RepositoryFixlet#fix(com.quanotro.mrm.repository.repair.RepairContext, com.quanotro.mrm.repository.repair.RepairResult)
     */
    @Override
    public void fix(RepairContext context, RepairResult result) throws Exception
    {
        SearchableCOConfig config = context.getRepository().getSearchableCOConfig();
        String path = (String) result.m_error.getParameters().get(0);
        SearchableComposite<?, ?> node = (SearchableComposite<?, ?>) COUtil.getNode(config, path);

        ChangeList cl = new ChangeList();
        removeTree(context.getRepository(), cl, node);
        context.getChangeList().getChanges().addAll(cl.getChanges());
    }

    /**
     * Depth first: first the subtrees of the children, then this node's fields, then the node
     * itself. For root R with child C, where each has one field, the order is C's field, C, R's
     * field, R.
     */
    private void removeTree(MrmRepository repository, ChangeList cl, SearchableComposite<?, ?> node)
    {
        for (SearchableComposite<?, ?> child : node.getSearchableChildren())
        {
            removeTree(repository, cl, child);
        }

        // The node's id is looked up once because it serves both as the parent id of each field
        // delete and as the id of the node's own delete.
        String quanotroObjectUid = node.getQuanotroObjectUid(repository);

        for (SearchableField field : node.getSearchableFields())
        {
            DeleteSearchableField change = new DeleteSearchableField();
            change.setId(field.getQuanotroObjectUid(repository));
            change.setParentId(quanotroObjectUid);
            cl.getChanges().add(change);
        }

        // A root gets DeleteSearchableRoot and any other composite gets DeleteSearchableChild. The
        // parent id comes from the node's parent.
        ChangeToDelete change = node instanceof SearchableRoot ? new DeleteSearchableRoot() : new DeleteSearchableChild();
        change.setId(quanotroObjectUid);
        change.setParentId(node.getParentQuanotroObjectUid(repository));
        cl.getChanges().add(change);
    }
}
