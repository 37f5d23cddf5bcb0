/*
 * Change that modifies an object of type "AllowNoRecords"; all other behaviour comes from
 * ChangeToModify.
 */
package com.quanotro.mrm.repository.change.meta;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyMetaAllowNoRecords extends ChangeToModify {
    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "AllowNoRecords";
    }
}
