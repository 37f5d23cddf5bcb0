/*
 * Delete change for one cleanse function, identified by library and function names that setId
 * parses from the change id.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteCleanseFunction extends ChangeToDelete
    implements FunctionChange
{
    private String name;
    private String libraryName;

    @Override
    public String[] getDescriptionParameters() {
        // Order matters to the description: the function name first, then the library name.
        String[] params = {
            name,
            libraryName,
        };
        return params;
    }

    public String getObjectName() {
        return name;
    }

    public String getObjectType() {
        return "CleanseFunction_";
    }

    public String getName() {
        return name;
    }

    public String getLibraryName() {
        return libraryName;
    }

    public void setId(String id) {
        super.setId(id);

        // The first segment of the id is the library and the second is the function. If the id has
        // fewer segments, the missing names stay null.
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            libraryName = segments[0];
        }
        if (segments.length > 1) {
            name = segments[1];
        }
    }
}
