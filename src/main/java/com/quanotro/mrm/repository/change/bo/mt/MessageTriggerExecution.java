/*
 * Serves as the shared base for the add, modify and delete trigger executions and adds nothing to
 * ChangeExecution.
 */
package com.quanotro.mrm.repository.change.bo.mt;

import com.quanotro.mrm.repository.change.ChangeExecution;

public class MessageTriggerExecution extends ChangeExecution
{
}
