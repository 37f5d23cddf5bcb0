/*
 * Executes a compiled graph as if it were a single function. GraphCompiler fills the component
 * list, already ordered so that producers come before consumers, and the output map, then calls
 * initialize, which caches the graph function's parameters and initializes each component.
 * evaluate copies the caller's inputs into a graph context keyed by parameter rowid, runs the
 * components in list order over that shared context, and reads the graph outputs back through the
 * output map. processValue is the type conversion used here and by RuntimeComponent when it reads
 * inputs.
 */
package com.quanotro.mrm.cleanse.runtime.graph;

import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.runtime.FunctionEvaluator;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuntimeGraph {

    private DataGraph graph;

    /**
     * Execution order as set by GraphCompiler; initialize copies it into componentArray.
     */
    private List runtimeComponents = new ArrayList();

    /**
     * Maps a graph output parameter rowid to an origin id, which is either a graph input id or
     * "componentRowid/parameterRowid".
     */
    private Map outputMap = new HashMap();

    private String[] inputIds;

    private String[] inputNames;

    private RuntimeComponent[] componentArray;

    private String[] outputIds;

    private String[] outputNames;

    private String[] outputTypes;

    /**
     * Cleared at the start of each evaluate and shared with every component during that call, so
     * concurrent evaluate calls on one instance would write into the same map.
     */
    private Map graphContext = new HashMap();

    RuntimeGraph(DataGraph graph) {
        this.graph = graph;
    }

    final List getComponents() {
        return runtimeComponents;
    }

    final Map getOutputMap() {
        return outputMap;
    }

    /**
     * Has to run once, after the component list and output map are complete; components are
     * initialized here in execution order.
     */
    void initialize() {
        List inputs = graph.getFunction().getInputs();
        inputIds = new String[inputs.size()];
        inputNames = new String[inputs.size()];
        for (int i = 0; i < inputIds.length; i++) {
            FunctionParameter parameter = (FunctionParameter) inputs.get(i);
            inputIds[i] = parameter.getRowid();
            inputNames[i] = parameter.getName();
        }
        componentArray = new RuntimeComponent[runtimeComponents.size()];
        for (int i = 0; i < componentArray.length; i++) {
            componentArray[i] = (RuntimeComponent) runtimeComponents.get(i);
            componentArray[i].initialize();
        }
        List outputs = graph.getFunction().getOutputs();
        outputIds = new String[outputs.size()];
        outputNames = new String[outputs.size()];
        outputTypes = new String[outputs.size()];
        for (int i = 0; i < outputIds.length; i++) {
            FunctionParameter parameter = (FunctionParameter) outputs.get(i);
            outputIds[i] = parameter.getRowid();
            outputNames[i] = parameter.getName();
            outputTypes[i] = parameter.getTypeCode();
        }
    }

    /**
     * Evaluates all components of the graph in order.
     *
     * @param evaluator
     * @param context
     * @param inputs
     * @param outputs
     *
     * @throws CleanseException
     */
    public final void evaluate(FunctionEvaluator evaluator, Map context, Map inputs, Map outputs)
            throws CleanseException {
        graphContext.clear();
        
        ArrayList<Map<String, Object>> rowsOfData = (ArrayList<Map<String, Object>>)inputs.get("EVERYTHING");
        
        // Row form: each caller row, keyed by parameter name, becomes a row keyed by parameter
        // rowid, with null and missing values dropped. The list goes into the context under
        // "EVERYTHING", which puts every component into row mode.
        if (rowsOfData != null) {
        	
        	ArrayList<Map<String, Object>> rowsOfProcessedData = new ArrayList<Map<String, Object>>(rowsOfData.size());
        	
        	for (Map<String, Object> row : rowsOfData) {
        		HashMap<String, Object> record = new HashMap<String, Object>();
	            for (int i = 0; i < inputIds.length; i++) {
	                Object value = row.get(inputNames[i]);
	                if (value != null) {
	                    record.put(inputIds[i], value);
	                }
	            }
	            rowsOfProcessedData.add(record);
        	}
        	graphContext.put("EVERYTHING", rowsOfProcessedData);
        } else {
        	
	        // Single-record form: inputs go directly into the context, and null values are left
	        // out, so a component that reads them gets null.
	        for (int i = 0; i < inputIds.length; i++) {
	            Object value = inputs.get(inputNames[i]);
	            if (value != null) {
	                graphContext.put(inputIds[i], value);
	            }
	        }
        }
        // List order is the dependency order from GraphCompiler, so a component's linked inputs
        // are produced before the component runs.
        for (int i = 0; i < componentArray.length; i++) {
            componentArray[i].evaluate(evaluator, context, graphContext);
        }

        // Rows are read back from the context, into which the components wrote their outputs. Each
        // result row is keyed by graph output name and converted to the output's type. The list is
        // returned under "EVERYTHING_BACK", the key that RuntimeComponent.evaluate checks for row
        // results.
        rowsOfData = (ArrayList<Map<String, Object>>)graphContext.get("EVERYTHING");
        if (rowsOfData != null) {
        	ArrayList<Map<String, Object>> rowsOfProcessedData = new ArrayList<Map<String, Object>>(rowsOfData.size());
        	for (Map<String, Object> row : rowsOfData) {
        		HashMap<String, Object> record = new HashMap<String, Object>();
	        	for (int i = 0; i < outputIds.length; i++) {	
	                // An output with no link has no entry, so the id is null, the lookup yields
	                // null and processValue passes it through.
	                String id = (String) outputMap.get(outputIds[i]);
	                Object value = processValue(outputTypes[i], row.get(id));
	                record.put(outputNames[i], value);
	            }
	        	rowsOfProcessedData.add(record);
        	}
        	outputs.put("EVERYTHING_BACK", rowsOfProcessedData);
        } 
        else {
        	
	        // Single-record form: each graph output is fetched by its origin id, converted, and
	        // stored under its name; unlinked outputs are stored as null.
	        for (int i = 0; i < outputIds.length; i++) {	
	            String id = (String) outputMap.get(outputIds[i]);
	            Object value = processValue(outputTypes[i], graphContext.get(id));
	            	outputs.put(outputNames[i], value);
	        }
        }
    }

    public void evaluateBatch(
        FunctionEvaluator evaluator,
        Map context,
        File fileWithDataToClean,
        File fileWithCleanData,
        File fileWithRejectedData) throws CleanseException {

        // Batch mode works only on a graph of exactly one component, which receives the files; any
        // other count raises a CleanseException that carries the count.
        if (componentArray.length != 1) {
            throw new CleanseException(
                "SIP-11098",
                String.valueOf(componentArray.length),
                this,
                null);
        }

        componentArray[0].evaluateBatch(
            evaluator,
            context,
            fileWithDataToClean,
            fileWithCleanData,
            fileWithRejectedData);
    }

    /**
     * Converts a value to the representation expected for the given parameter type.
     */
    public static Object processValue(String typeCode, Object value) throws CleanseException {
        // Null passes through for every type code, before the type code itself is checked.
        if (value == null) {
            return null;
        }

        // Boolean and date values are not converted; the value must already be of the matching
        // class or the call fails.
        if (typeCode.equals("boolean")) {
            if (!(value instanceof Boolean)) {
                throw new CleanseException(
                    "error",
                    typeCode,
                    "Can't convert automatically '" + value.getClass().getName() + "' to a Boolean",
                    null);
            }
            return value;
        } else if (typeCode.equals("date")) {
            if (!(value instanceof Date)) {
                throw new CleanseException(
                    "error",
                    typeCode,
                    "Can't convert automatically '" + value.getClass().getName() + "' to a Date",
                    null);
            }
            return value;
        } else if (typeCode.equals("float")) {
            if (!(value instanceof Number)) {
                throw new CleanseException(
                    "error",
                    typeCode,
                    "Can't convert automatically '" + value.getClass().getName() + "' to a Float",
                    null);
            }
            // Double and BigDecimal are kept as they are; any other Number goes through its text
            // form, e.g. Integer 3 becomes "3" and then Double 3.0.
            if (value instanceof Double) {
                return value;
            }
            if (value instanceof BigDecimal) {
                return value;
            }
            return new Double(value.toString());
        } else if (typeCode.equals("integer")) {
            if (!(value instanceof Number)) {
                throw new CleanseException(
                    "error",
                    typeCode,
                    "Can't convert automatically '" + value.getClass().getName() + "' to an Integer",
                    null);
            }
            // Long is kept; any other Number is narrowed with longValue, which drops any fraction,
            // e.g. Double 2.9 becomes 2L.
            if (value instanceof Long) {
                return value;
            }
            return ((Number) value).longValue();
        } else if (typeCode.equals("string")) {
            if (value instanceof String) {
                return value;
            }
            if (value instanceof Number) {
                return value.toString();
            }
            if (value instanceof Boolean) {
                return value.toString();
            }
            throw new CleanseException(
                "error",
                typeCode,
                "Can't convert automatically '" + value.getClass().getName() + "' to a String",
                null);
        }

        // Any type code other than the five handled above is rejected.
        throw new CleanseException("error", typeCode, "Unrecognized type code: '" + typeCode + "'", null);
    }

}
