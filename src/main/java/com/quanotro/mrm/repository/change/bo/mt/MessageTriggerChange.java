/*
 * Lets add and modify trigger changes share a way to get and set their column and system arrays.
 */
package com.quanotro.mrm.repository.change.bo.mt;

public interface MessageTriggerChange
{
    public MessageTriggerColumn[] getColumns();
    public void setColumns(MessageTriggerColumn[] columns);

    public MessageTriggerSystem[] getSystems() ;

    public void setSystems(MessageTriggerSystem[] systems) ;
}
