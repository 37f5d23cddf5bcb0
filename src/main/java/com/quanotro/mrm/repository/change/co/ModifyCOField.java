/*
 * Change for modifying a CO field. Setting the id derives the field name from the last segment and
 * the owning object's name from the remaining segments. Those two names are the description
 * parameters. Setting properties turns an empty type value into null before storing them.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Arrays;

/**
 * Change action for modifying a CO field.
 */
public class ModifyCOField extends ChangeToModify {
    private static final long serialVersionUID = 3436171020192819893L;
    /**
     * The name of the property whose empty value is stored as null.
     */
    private static final String TYPE_PROPERY_NAME = "type";
    private String fieldName;
    private String objectName;

    @Override
    public String getObjectType() {
        return "Field";
    }

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { this.fieldName, this.objectName };
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        // Example: segments A, B, C give field name C and object name rebuilt from A and B. One
        // segment sets only the field name.
        if (segments.length > 0) {
            this.fieldName = segments[segments.length - 1];
        }
        if (segments.length > 1) {
            this.objectName = QuanotroObjectType.makeQuanotroObjectName(Arrays.copyOf(segments, segments.length - 1));
        }
    }

    @Override
    public void setProperties(Property[] props) {
        // take care of the empty type (value), which should be stored as null
        for (int i = 0; i < props.length; i++) {
            // Example: a property named type with an empty string value becomes null, while other
            // properties pass unchanged. A non-String value under type throws ClassCastException
            // at this cast.
            if (props[i].getName().equals(TYPE_PROPERY_NAME) && StringUtil.isEmpty((String) props[i].getValue())) {
                props[i].setValue(null);
            }
        }

        // The Property objects are changed in place, so the caller's array also holds the null.
        super.setProperties(props);
    }
}
