/*
 * Describes a request to delete a MessageQueueRule2, carrying no column or system data. The table
 * and trigger names come from segments 0 and 1 of the inherited id, and the description parameters
 * list the trigger name first.
 */
package com.quanotro.mrm.repository.change.bo.mt;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteMessageTrigger extends ChangeToDelete
{
    @Override
    public String getObjectType() {
        return "MessageQueueRule2";
    }

    //
    // Methods to derive values from the primary key
    //

    public String getTableName() {
        return QuanotroObjectType.getQuanotroObjectNameSegment(getId(), 0);
    }

    public String getTriggerName() {
        return QuanotroObjectType.getQuanotroObjectNameSegment(getId(), 1);
    }

    @Override
    public String[] getDescriptionParameters() {
        return new String[]{getTriggerName(), getTableName()};
    }

}
