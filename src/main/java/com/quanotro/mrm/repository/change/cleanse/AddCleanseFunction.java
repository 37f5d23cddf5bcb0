/*
 * Carries an add-cleanse-function change whose id names both the library and the function. setId
 * parses the id, and getProperties hands the parsed function name to AddCleanseFunctionExecution
 * under the CleanseFunction_ object type.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Add cleanse function change
 */
public class AddCleanseFunction extends ChangeToAdd implements FunctionChange {
    
    /**
     * Both fields are set only by setId, so they stay null until an id is assigned.
     */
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
    
    /*
     * Splits the id into library name and function name.
     */
    @Override
    public void setId(String id) {
        super.setId(id);
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        // With segments [L, F], L becomes the library name and F the function name. A one-segment
        // id sets only the library, and any further segments are ignored.
        if (segments.length > 0) {
            libraryName = segments[0];
        }
        if (segments.length > 1) {
            name = segments[1];
        }
    }
    
    /*
     * @see com.quanotro.mrm.repository.change.ChangeToAdd#getProperties()
     */
    @Override
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        // Replaces any name property with the function name parsed from the id.
        props = PropertyUtil.setValue(props, "name", getName());
        return props;
    }
}
