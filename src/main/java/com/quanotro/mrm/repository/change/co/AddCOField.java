/*
 * A change that adds a field to a composite object; setId derives the field name and owning object
 * name used in descriptions.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Arrays;

public class AddCOField extends ChangeToAdd
	{
	private static final long serialVersionUID = 5220087202122383686L;

	private String fieldName;
	private String objectName;

	@Override
	public String getObjectType() {
		return "Field";
	}

	@Override
	public String[] getDescriptionParameters() {
		return new String[] {fieldName, objectName};
	}
	
	@Override
	public void setId(String id) {
		super.setId(id);
		
		String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
		// For segments A, B, C the field name is C and the object name is rebuilt from A and B; a
		// single segment leaves objectName null.
		if (segments.length > 0) {
			fieldName = segments[segments.length - 1];
		}
		if (segments.length > 1) {
			objectName = QuanotroObjectType.makeQuanotroObjectName(Arrays.copyOf(segments, segments.length - 1));			
		}
	}
	}
