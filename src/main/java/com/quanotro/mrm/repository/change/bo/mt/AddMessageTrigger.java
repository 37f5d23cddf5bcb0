/*
 * Describes a request to add a message queue rule of object type MessageQueueRule2. It holds the
 * rule's column and system entries alongside the inherited properties. The table and trigger names
 * are not stored; they are read from segments 0 and 1 of the inherited id.
 * AddMessageTriggerExecution reads the column and system arrays directly.
 */
package com.quanotro.mrm.repository.change.bo.mt;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.sif.message.QuanotroObjectType;

public class AddMessageTrigger extends ChangeToAdd implements MessageTriggerChange
{
    /**
     * Starts as an empty array, so the execution loop runs zero times when no columns were set.
     */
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
        return new String[]{getTriggerName(), getTableName()};
    }
}
