/*
 * Change that adds the whole database bundle configuration, introspected under the
 * DbBundleConfiguration object type.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToAdd;

public class AddDbResourceBundles extends ChangeToAdd {

    private static final long serialVersionUID = 1L;

    public AddDbResourceBundles() {
        super();
    }

    @Override
    public String getObjectType() {
        return "DbBundleConfiguration";
    }
}
