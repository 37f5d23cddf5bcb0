/*
 * Add-child change whose introspected object type is "Many".
 */
package com.quanotro.mrm.repository.change.co;

public class AddCOChildMany extends AddCOChild {

    private static final long serialVersionUID = 1599496273476798888L;

    @Override
    public String getObjectType() {
        return "Many";
    }
}
