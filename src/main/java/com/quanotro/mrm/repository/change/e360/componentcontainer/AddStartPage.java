/*
 * Describes an add change whose object type string is "StartPage", the same string DeleteStartPage
 * reports.
 */
package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.change.ChangeToAdd;

public class AddStartPage extends ChangeToAdd {

    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "StartPage";
    }

}
