/*
 * Base for reference modify changes that derives its description parameters from the id, split
 * into name segments.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Arrays;

public abstract class ModifyCOReference<T extends COReference<?>> extends ChangeToModify {
	private static final long serialVersionUID = -332445676229459286L;

	private String referenceName;

	private String parentName;

	@Override
	public String[] getDescriptionParameters() {
		// The order is reference name, then parent name; either may still be null.
		return new String[] { referenceName, parentName };
	}

    @Override
    public void setId(String id) {
        super.setId(id);
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            referenceName = segments[segments.length - 1];
        }
        if (segments.length > 1) {
            // For segments A, B, C the reference name is C and the parent name is rebuilt from A
            // and B; with one segment the parent name is left as it was.
            parentName = QuanotroObjectType.makeQuanotroObjectName(Arrays.copyOf(segments, segments.length - 1));
        }
    }
}
