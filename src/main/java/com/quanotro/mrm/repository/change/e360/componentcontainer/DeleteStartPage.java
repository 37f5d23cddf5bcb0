/*
 * Describes a delete change for a start page, reporting the object type string "StartPage".
 */
package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeleteStartPage extends ChangeToDelete {

    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "StartPage";
    }

}
