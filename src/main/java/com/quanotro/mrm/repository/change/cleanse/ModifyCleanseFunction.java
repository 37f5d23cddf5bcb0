/*
 * Describes a change that modifies one cleanse function, identified by a library name and a
 * function name. Both names are taken from the change id in setId.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

public class ModifyCleanseFunction extends ChangeToModify implements FunctionChange {

    private String name;
    private String libraryName;

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { name, libraryName };
    }

    @Override
    public String getObjectName() {
        return name;
    }

    @Override
    public String getObjectType() {
        // The same type string that ModifyCleanseFunctionExecution passes to
        // MrmIntrospector.setProperties.
        return "CleanseFunction_";
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLibraryName() {
        return libraryName;
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        // The first id segment is the library and the second is the function. If there are fewer
        // segments, the missing names keep their earlier values.
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            libraryName = segments[0];
        }
        if (segments.length > 1) {
            name = segments[1];
        }
    }

}
