/*
 * Models a group of saved queries backed by a query-group data object, and owns those queries in a
 * repository list created with the group as its parent. Lookups by name or id, and attach and
 * detach, are handed to that list, so the queries join or leave a repository together with their
 * group. Two reserved group names mark system groups. The name, the system checks and the row id
 * all read the data object, so it must be set before any of them is called.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQueryGroupDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class MrmQueryGroup extends HubObject implements DataObjectProvider {
    /**
     * A group whose name exactly equals either of these reserved names counts as a system group.
     */
    public static final String SYSTEM_GROUP = "!!MRMQueryGroup";
    public static final String BES_GROUP = "!!BEQueryGroup";

    private ReposQueryGroupDataObject queryGroup;
    private RepositoryList<MrmQuery> queries = new RepositoryList<>(this);


    /**
     * @see DataObjectProvider#getDataObject()
     */
    public DataObject getDataObject() {
        return queryGroup;
    }

    /**
     * @see DataObjectProvider#setDataObject(com.torsanor.cmx.server.datalayer.access.DataObject)
     */
    public void setDataObject(DataObject dataObject) {
        queryGroup = (ReposQueryGroupDataObject) dataObject;
    }

    /**
     * @return Returns the queryGroup.
     */
    public ReposQueryGroupDataObject getQueryGroup() {
        return queryGroup;
    }

    /**
     * @param queryGroup The queryGroup to set.
     */
    public void setQueryGroup(ReposQueryGroupDataObject queryGroup) {
        this.queryGroup = queryGroup;
    }

    /**
     * @return Returns the queries.
     */
    public List<MrmQuery> getQueries() {
        return queries;
    }

    public static boolean isSystemGroupName(String groupName) {
        // The check uses List.contains, so the comparison is exact and case-sensitive: a null name
        // returns false, and "!!mrmquerygroup" is not a system name.
        return Arrays.asList(SYSTEM_GROUP, BES_GROUP).contains(groupName);
    }

    public boolean isBesQueryGroup() {
        // Objects.equals makes a null group name return false instead of throwing. Only the BES
        // name matches here, while isSystem accepts both reserved names.
        return Objects.equals(queryGroup.getGroupName(), BES_GROUP);
    }

    /**
     * @return Returns true if this is a system query group, false if this is a normal (user defined) query group.
     */
    public boolean isSystem() {
        return isSystemGroupName(queryGroup.getGroupName());
    }

    /**
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getName()
     */
    public String getName() {
        return queryGroup.getGroupName();
    }

    /**
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getRowid()
     */
    protected String getRowid() {
        return queryGroup.getRowId();
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // Every group sits directly under a fixed "Queries" root. For example, a group named Sales
        // gets the uid {"Queries", "Sales"}.
        return new String[] {"Queries", getName()};
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.QUERY_GROUP;
    }

    @Override
    public Collection getChildObjects() {
        // Returns the same list the group holds, not a copy, so callers that walk child objects
        // see later changes to the group's queries.
        return queries;
    }

    public MrmQuery findQueryByName(String name) {
        return queries.findByName(name);
    }

    public MrmQuery findQueryById(String id) {
        return queries.findById(id);
    }

    /**
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#attach(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    protected void attach(MrmRepository repos) {
        queries.attach(repos);
    }

    /**
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#detach()
     */
    protected void detach() {
        queries.detach();
    }
}
