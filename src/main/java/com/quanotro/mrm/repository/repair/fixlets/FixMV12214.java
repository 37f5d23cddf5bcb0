/*
 * Fixes a column's display name by sending a one-change ModifyColumn change list, as XML, to
 * applyChangeList.
 */
package com.quanotro.mrm.repository.repair.fixlets;

import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.change.column.ModifyColumn;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.repair.RepairContext;
import com.quanotro.mrm.repository.repair.RepairResult;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;

public class FixMV12214 extends RepositoryFixlet
{
    @Override
    public void fix(RepairContext context, RepairResult result) throws Exception
    {
        ChangeList cl = new ChangeList();
        ModifyColumn action = new ModifyColumn();
        // Parameter 0 of the error is the id of the column to modify, and parameter 1 is the
        // display name to set.
        action.setId((String) result.m_error.getParameters().get(0));
        action.addProperty(new Property("displayName", result.m_error.getParameters().get(1)));
        cl.getChanges().add(action);
        this.applyChangeList(context.getConnectionData(), MetManagerXmlUtil.toXml(cl));
    }
}
