package com.quanotro.mrm.cleanse.api;

import java.io.Serializable;

/**
 * Describes one input or output of a cleanse function: its name (the key in the input or output
 * map), its type code (see {@link ParameterTypes}) and a description.
 */
public class Parameter implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Must match the key the function uses in its input or output map.
     */
    private String name;
    /**
     * A free string; nothing here checks it against the codes in ParameterTypes.
     */
    private String type;
    private String description;

    /**
     * Creates an empty parameter.
     */
    public Parameter() {
    }

    /**
     * Creates a parameter.
     *
     * @param name the parameter name
     * @param type the type code, see {@link ParameterTypes}
     * @param description the description
     */
    public Parameter(String name, String type, String description) {
        this.name = name;
        this.type = type;
        this.description = description;
    }

    /**
     * @return the parameter name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the parameter name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the type code, see {@link ParameterTypes}
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type code, see {@link ParameterTypes}
     */
    public void setType(String type) {
        this.type = type;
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
     * The name and the type code.
     */
    @Override
    public String toString() {
        // For example "zip (string)"; unset fields show as "null".
        return name + " (" + type + ")";
    }
}
