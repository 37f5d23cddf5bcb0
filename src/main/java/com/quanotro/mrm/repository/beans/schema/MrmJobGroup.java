/*
 * Wraps a job-group data object so it can be handled as a hub object of type BATCH_GROUP, passing
 * rowid, name and item access through to that object. The wrapped object must be set through
 * setJobGroup or setDataObject before any other call, because every getter and writeExternal
 * dereference it. Serialization writes the data object first and then its item set, and
 * readExternal reads them back in that same order, putting the items back onto the freshly read
 * data object. Type lists the kinds of job group, each with a numeric indicator and a logical
 * name.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;
import java.util.Set;

public class MrmJobGroup extends HubObject implements Externalizable
{
    /**
     * Each constant carries a numeric indicator. Only DIRECT_IMPORT supplies its own logical name;
     * the others fall back to the constant's name.
     */
    public enum Type {
        USER_DEFINED    ( 0 ),
        DIRECT_IMPORT   ( 1, "BE_Import" ),
        AD_HOC_MATCH    ( 2 ),
        IMPORT_AFTER_MATCH( 3 ),
        FIND_REPLACE    ( 4 );

        int typeInd;
        private final String logicalName;

        private Type(int typeInd) {
            this.typeInd = typeInd;
            this.logicalName = null;
        }

        private Type(int typeInd, String logicalName) {
            this.typeInd = typeInd;
            this.logicalName = logicalName;
        }

        public int getTypeInd() {
            return typeInd;
        }

        public String getLogicalName() {
            // For example, AD_HOC_MATCH returns "AD_HOC_MATCH", while DIRECT_IMPORT returns
            // "BE_Import".
            return (null == logicalName) ? name() : logicalName;
        }
    }


    /////////////////////////////////////////////////////
    //            DATA OBJECT IMPLEMENTATION           //
    /////////////////////////////////////////////////////
    private ReposJobGroupDataObject jobGroup;

    @Override
    public String getRowid() {
        return jobGroup.getRowid();
    }

    @Override
    public String getName() {
        String name = jobGroup.getName();
        // A null stored name becomes an empty string, so getGlobalUid never builds a path with a
        // null entry, and any padding is trimmed off.
        return name != null ? name.trim() : "";
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // The path is the fixed folder "Batch Group" followed by the trimmed name; the repository
        // argument is not used.
        return new String[] { "Batch Group", getName() };
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.BATCH_GROUP;
    }

    public ReposJobGroupDataObject getJobGroup() {
        return jobGroup;
    }

    public void setJobGroup(ReposJobGroupDataObject jobGroup) {
        this.jobGroup = jobGroup;
    }

    @Override
    public DataObject getDataObject() {
        return jobGroup;
    }

    @Override
    public void setDataObject(DataObject dataObject) {
        // Any other DataObject type fails here with a ClassCastException.
        this.jobGroup = (ReposJobGroupDataObject) dataObject;
    }



    public void setJobGroupItems( List<ReposJobGroupItemDataObject> items ) {
        // Clears and refills the existing set instead of swapping in a new one, so the data object
        // keeps its own set instance. Repeated items in the list collapse, because the target is a
        // Set.
        jobGroup.getJobGroupItems().clear();
        jobGroup.getJobGroupItems().addAll(items);
    }
    public Set<ReposJobGroupItemDataObject> getJobGroupItems() {
        // Returns the data object's live set, so changes made through it change the group itself.
        return jobGroup.getJobGroupItems();
    }


    @Override
    protected void attach(MrmRepository repos) {
    }


    @Override
    protected void detach() {
    }

    /////////////////////////////////////////////////////
    //               EXTERNALIZED VERSION              //
    /////////////////////////////////////////////////////

    @Override
    public void writeExternal( ObjectOutput out ) throws IOException
    {
        // The items are written as a separate object after the group, and readExternal depends on
        // this order.
        out.writeObject( jobGroup );
        out.writeObject( jobGroup.getJobGroupItems() );
    }

    @Override
    public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException
    {
        jobGroup = (ReposJobGroupDataObject) in.readObject();
        // The item set read from the stream replaces whatever set the deserialized data object
        // brought with it.
        jobGroup.setJobGroupItems( (Set) in.readObject() );
    }


}
