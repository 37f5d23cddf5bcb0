/*
 * Wraps a match path component filter data object and answers for it by reading its fields and
 * looking up related objects in an MrmRepository. Each id getter trims the stored value, and the
 * repository-aware methods use those trimmed ids to find the owning match path component, its
 * child table and the filtered column. getGlobalUid and getQuanotroObjectName both build a name
 * from the owning component's name plus the column, so they depend on those lookups succeeding.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentFilterDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

/**
 * Business object class for match path component filters.
 */
public class MrmMatchPathComponentFilter extends HubObject
{
    /**
     * The only state here; every getter reads through it, so it must be set before any other
     * method is called.
     */
    ReposMatchPathComponentFilterDataObject filter;

    public ReposMatchPathComponentFilterDataObject getFilter ()
    {
        return filter;
    }

    public void setFilter(ReposMatchPathComponentFilterDataObject filter)
    {
        this.filter = filter;
    }

    public DataObject getDataObject ()
    {
        return filter;
    }

    public void setDataObject (DataObject dataObject)
    {
        // Casts, so passing any other DataObject type throws ClassCastException.
        filter = (ReposMatchPathComponentFilterDataObject) dataObject;
    }

    public String getPathComponentId ()
    {
        // String.trim throws on a null row id, so a filter must have a path component row id.
        return filter.getMatchPathComponentRowId().trim();
    }

    public String getColumnId ()
    {
        return filter.getColumnRowId().trim();
    }

    public String getValue ()
    {
        return filter.getValue().trim();
    }

    public boolean isNotIn ()
    {
        // Converts the stored indicator to a primitive through BooleanUtil.isTrue.
        return BooleanUtil.isTrue(filter.getNotInIndicator());
    }

    public String getName ()
    {
        // The name is the column's row id, not the column's display name, which getGlobalUid and
        // getQuanotroObjectName look up separately.
        return getColumnId();
    }

    public String[] getGlobalUid (MrmRepository repository)
    {
        String[] parentPath = getGlobalUid(repository,
                                           repository.findMatchPathComponentById(getPathComponentId().trim()));
        // A null parent path means the owning component has no path, so the filter has none
        // either.
        if ( parentPath == null ) {
            return null;
        }
        MrmColumn column = repository.findColumnById(getColumnId());
        // The path is the parent's path with "Filters" and then the column's name added through
        // GlobalUidUtil.makeUid.
        String[] path = GlobalUidUtil.makeUid(parentPath, "Filters");
        path = GlobalUidUtil.makeUid(path, column.getName());
        return path;
    }

    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.MATCH_PATH_COMPONENT_FILTER;
    }

    public String getQuanotroObjectName(MrmRepository repository) {
        // The object name nests the path component's name with a second name made of the
        // component's child table name and the column name.
        MrmMatchPathComponent mpc = repository.findMatchPathComponentById(getPathComponentId());
        MrmTable table = repository.findTableById(mpc.getChildTableId());
        MrmColumn column = repository.findColumnById(getColumnId());

        return QuanotroObjectType.makeQuanotroObjectName(mpc.getQuanotroObjectName(repository),
                QuanotroObjectType.makeQuanotroObjectName(table.getName(), column.getName()));
    }
    
    protected void attach (MrmRepository repos)
    {
    }

    protected void detach ()
    {
    }

    /**
     * Accessor method that returns the row identifier of the filter.
     * @return the row identifier.
     */
    protected String getRowid()
    {
        // StringUtils.trim returns null for a null input, so unlike getColumnId this yields null
        // rather than throwing.
        return StringUtils.trim(filter.getColumnRowId());
    }

}
