/*
 * Describes a request to change an existing MessageQueueRule2. It carries the rule's new
 * properties plus replacement column and system arrays. The table and trigger names are derived
 * from segments 0 and 1 of the inherited id, and ModifyMessageTriggerExecution reads the arrays
 * directly.
 */
package com.quanotro.mrm.repository.change.bo.mt;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

public class ModifyMessageTrigger extends ChangeToModify implements MessageTriggerChange
{
    MessageTriggerColumn[] m_columns = new MessageTriggerColumn[0];
    MessageTriggerSystem[] m_systems = new MessageTriggerSystem[0];

    @Override
    public String getObjectType() {
        return "MessageQueueRule2";
    }

    @Override
    public MessageTriggerColumn[] getColumns() {
        return m_columns;
    }

    @Override
    public void setColumns(MessageTriggerColumn[] columns) {
        m_columns = columns;
    }

    @Override
    public MessageTriggerSystem[] getSystems() {
        return m_systems;
    }

    @Override
    public void setSystems(MessageTriggerSystem[] systems) {
        m_systems = systems;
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
        // Lists the trigger name first, then the table name, matching the add and delete changes.
        return new String[]{getTriggerName(), getTableName()};
    }
}
