/*
 * Describes a modification of the write configuration, tagged with the type name
 * WriteCOConfiguration that the introspector receives.
 */
package com.quanotro.mrm.repository.change.writeco;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * A change corresponding to {@link WriteCOConfig}
 */
public class ModifyWriteCOConfig extends ChangeToModify {

    private static final long serialVersionUID = 1L;

	@Override
    public String getObjectType() {
        return "WriteCOConfiguration"; //$NON-NLS-1$
    }
}
