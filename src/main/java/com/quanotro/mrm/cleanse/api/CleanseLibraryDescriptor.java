package com.quanotro.mrm.cleanse.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes a cleanse library: its name, description, version, whether its function set is
 * dynamic, and the {@link CleanseFunctionDescriptor}s of its functions in order.
 */
public class CleanseLibraryDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    /**
     * Zero until set, as is minorVersion; dynamic is false until set.
     */
    private int majorVersion;
    private int minorVersion;
    private boolean dynamic;
    /**
     * Starts empty so addFunctionDescriptor works on a new descriptor; after
     * setFunctionDescriptors(null) it throws a NullPointerException.
     */
    private List<CleanseFunctionDescriptor> functionDescriptors = new ArrayList<CleanseFunctionDescriptor>();

    /**
     * Creates a descriptor with no functions.
     */
    public CleanseLibraryDescriptor() {
    }

    /**
     * @return the library name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the library name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the major version
     */
    public int getMajorVersion() {
        return majorVersion;
    }

    /**
     * @param majorVersion the major version
     */
    public void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    /**
     * @return the minor version
     */
    public int getMinorVersion() {
        return minorVersion;
    }

    /**
     * @param minorVersion the minor version
     */
    public void setMinorVersion(int minorVersion) {
        this.minorVersion = minorVersion;
    }

    /**
     * @return true if the library's function set may change from one load to the next
     */
    public boolean isDynamic() {
        return dynamic;
    }

    /**
     * @param dynamic true if the library's function set may change from one load to the next
     */
    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    /**
     * @return the function descriptors, in order (the list itself, not a copy)
     */
    public List getFunctionDescriptors() {
        // Raw type; the element type is not checked, though the descriptors are meant to be
        // CleanseFunctionDescriptors.
        return functionDescriptors;
    }

    /**
     * @param functionDescriptors the function descriptors
     */
    public void setFunctionDescriptors(List functionDescriptors) {
        // The given list is stored as is, so later changes to it show here. It must be
        // serializable for the descriptor to serialize.
        this.functionDescriptors = functionDescriptors;
    }

    /**
     * Appends a function descriptor.
     *
     * @param functionDescriptor the function descriptor
     */
    public void addFunctionDescriptor(CleanseFunctionDescriptor functionDescriptor) {
        // Order of addition is the order callers see.
        functionDescriptors.add(functionDescriptor);
    }
}
