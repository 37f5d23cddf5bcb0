/*
 * Change request that modifies the repository's single extensions configuration, which the
 * introspector maps under the object type ExtConfiguration.
 */
package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyExtensionsConfig extends ChangeToModify {

    /**
     * see java.io.Serializable
     */
    private static final long serialVersionUID = 3161174220148910988L;

    @Override
    public String getObjectType() {
        return "ExtConfiguration";
    }
}
