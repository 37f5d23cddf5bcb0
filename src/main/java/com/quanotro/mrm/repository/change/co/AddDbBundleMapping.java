/*
 * Change that adds a mapping to a database resource bundle; setId splits the id into the bundle
 * name and the mapping name, which are used to find the target bundle and as description
 * parameters.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Arrays;

public class AddDbBundleMapping extends ChangeToAdd {
    private static final long serialVersionUID = -5709119027691125217L;

    private String bundleName;
    private String mappingName;

    public String getBundleName() {
        return bundleName;
    }

    public String getMappingName() {
        return mappingName;
    }

    @Override
    public String getObjectType() {
        return "DbBundleMapping";
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        // Example: segments ["A","B","M"] give mappingName "M" and bundleName
        // makeQuanotroObjectName(["A","B"]); a single segment sets only mappingName and leaves
        // bundleName unchanged.
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            mappingName = segments[segments.length - 1];
        }
        if (segments.length > 1) {
            bundleName = QuanotroObjectType.makeQuanotroObjectName(Arrays.copyOf(segments, segments.length - 1));
        }
    }

    @Override
    public String[] getDescriptionParameters() {
        // Bundle name comes first, then mapping name; either is null if setId never set it.
        return new String[] { bundleName, mappingName };
    }
}
