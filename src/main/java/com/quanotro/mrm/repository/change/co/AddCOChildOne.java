/*
 * Add-child change whose introspected object type is "One".
 */
package com.quanotro.mrm.repository.change.co;

public class AddCOChildOne extends AddCOChild {

    private static final long serialVersionUID = 6461855920806702967L;

    @Override
    public String getObjectType() {
        return "One";
    }
}
