/*
 * Role set under a node filter, with the fixed name "DenyNoRecords" and object type
 * CO_DENY_NO_RECORDS; its data object is a filter value element.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterValueElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.RoleSetElement;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

public class MetaDenyNoRecords
    extends AbstractRoleSet<RoleSetElement, MetaNodeFilter>
{
    private static final long serialVersionUID = 1L;

    public MetaDenyNoRecords()
    {
        // The default constructor starts from an empty filter value element.
        this(new FilterValueElement());
    }

    public MetaDenyNoRecords(FilterValueElement dataObject)
    {
        super(dataObject);
    }

    @Override
    public String getName()
    {
        return "DenyNoRecords";
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository)
    {
        // Needs a parent attached first; the uid is the parent's uid extended with the name
        // through GlobalUidUtil.
        String[] parentUid = getParent().getGlobalUid(repository);
        return GlobalUidUtil.makeUid(parentUid, StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository)
    {
        return QuanotroObjectType.CO_DENY_NO_RECORDS;
    }
}
