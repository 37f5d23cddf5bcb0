/*
 * Base change for adding a child to a composite object; setId splits the id into name segments to
 * build the description parameters.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Arrays;

public abstract class AddCOChild extends ChangeToAdd
	{
	private static final long serialVersionUID = -4678526720611986996L;
	private String childName;
	private String parentName;

	@Override
	public String[] getDescriptionParameters() {
		return new String[] {childName, parentName};
	}
	
	@Override
	public void setId(String id) {
		super.setId(id);
		String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
		// If the id splits into segments A, B, C, the child name is C and the parent name is
		// rebuilt from A and B; with a single segment, parentName stays null.
		if (segments.length > 0) {
			childName = segments[segments.length - 1];
		}
		if (segments.length > 1) {
			parentName = QuanotroObjectType.makeQuanotroObjectName(Arrays.copyOf(segments, segments.length - 1));			
		}
	}
	}
