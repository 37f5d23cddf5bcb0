/*
 * Wraps a key-match data object, a primary key match rule that ties a table to a pair of systems,
 * and derives from it the identifiers the hub object model asks for. Both getGlobalUid and
 * getQuanotroObjectName look up the table and the two systems in the repository by the row ids
 * held in the data object. The data object must therefore be set, through the constructor or
 * setDataObject, before either is called. The rule has no name or row id of its own, and attach
 * and detach do nothing.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchDataObject;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class MrmPrimaryKeyMatchRule extends HubObject implements DataObjectProvider {
    private ReposKeyMatchDataObject dataObject;
    
    public MrmPrimaryKeyMatchRule () {
    }

    public MrmPrimaryKeyMatchRule (ReposKeyMatchDataObject dataObject) {
        this.dataObject = dataObject;
    }
    
    /**
     * Has no name of its own; callers identify it through getQuanotroObjectName or getGlobalUid.
     */
    public String getName () {
        return null;
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // The table row id is trimmed before the lookup, but the two system row ids are passed as
        // they stand.
        MrmTable bo = repository.findTableById(dataObject.getTableRowId().trim());
        MrmSystem sys1 = repository.findSystemById(dataObject.getSystemOneRowId());
        MrmSystem sys2 = repository.findSystemById ( dataObject.getSystemTwoRowId());

		// The uid extends the table's own uid path with two fixed levels and then a final level
		// naming both systems, joined by a plus in system-one then system-two order. For systems A
		// and B, the last element is "A+B".
		String[] path = GlobalUidUtil.getUid ( repository, bo );
		path = GlobalUidUtil.makeUid (path, "Match/Merge Setup");
		path = GlobalUidUtil.makeUid(path, "Primary Key Rules");
		path = GlobalUidUtil.makeUid(path, sys1.getName() +"+"+ sys2.getName ());

		return path;
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.PRIMARY_KEY_MATCH_RULE;
    }

    /**
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getQuanotroObjectName(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public String getQuanotroObjectName(MrmRepository repository) {
        MrmTable bo = repository.findTableById(dataObject.getTableRowId().trim());
        MrmSystem sys1 = repository.findSystemById(dataObject.getSystemOneRowId());
        MrmSystem sys2 = repository.findSystemById ( dataObject.getSystemTwoRowId());
        return QuanotroObjectType.makeQuanotroObjectName(new String[] {bo.getName(), sys1.getName(), sys2.getName()});
    }

    /**
     * @see com.quanotro.mrm.repository.beans.schema.DataObjectProvider#getDataObject()
     */
    public DataObject getDataObject() {
        return dataObject;
    }

    /**
     * @see com.quanotro.mrm.repository.beans.schema.DataObjectProvider#setDataObject(com.torsanor.cmx.server.datalayer.access.DataObject)
     */
    public void setDataObject(DataObject dataObject) {
        // The cast means only a ReposKeyMatchDataObject may be passed. Any other non-null
        // DataObject throws ClassCastException.
        this.dataObject = (ReposKeyMatchDataObject) dataObject;
    }

    public ReposKeyMatchDataObject getPrimaryKeyMatchRule() {
        return dataObject;
    }

    /**
     * @see HubObject#getRowid()
     */
    protected String getRowid() {
        return null;
    }

    /**
     * @see HubObject#attach(MrmRepository)
     */
    protected void attach(MrmRepository repos) {
    }

    /**
     * @see HubObject#detach()
     */
    protected void detach() {
    }

}
