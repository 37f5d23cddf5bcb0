package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeExecution;

/**
 * Applies the ModifyHmEntityObject changes to the database.
 */
public class ModifyHmEntityObjectExecution extends ChangeExecution {

}
