package com.quanotro.mrm.cleanse.beans.graph;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  This bean stores a condition with some number of components (functions, variables, and constants).
 */
public class Condition implements Serializable {
    private Map functionMap;
    private GraphComponent defaultFunction;
    private List inputs;
    private List outputs;
    private String switchInput;

    /**
     * Only the map and the input and output lists start non-null; defaultFunction and switchInput
     * stay null until assigned.
     */
    public Condition() {
        functionMap = new HashMap();

        inputs = new ArrayList();
        outputs = new ArrayList();
    }
}
