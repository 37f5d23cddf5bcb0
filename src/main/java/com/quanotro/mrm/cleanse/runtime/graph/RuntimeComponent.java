/*
 * Runs one function of a compiled graph against a graph context map that all components of the
 * graph share. GraphCompiler fills inputMap, initialize turns it and the function's parameters
 * into parallel arrays, and evaluate reads inputs from the context, calls the evaluator or emits
 * the constant, and writes each output back into the context for later components and the graph to
 * read. The context works in one of two forms: single-record, with values stored directly under
 * their ids, or row form, with a list of per-row maps under "EVERYTHING". Optional per-function
 * logging writes an input line and an output line for each evaluation to a file shared through the
 * caller's context.
 */
package com.quanotro.mrm.cleanse.runtime.graph;

import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.runtime.FunctionEvaluator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

class RuntimeComponent {

    private static final Logger log = Logger.getLogger(RuntimeComponent.class);

    private String rowid;

    private Function function;

    private Object constantValue;

    private boolean loggingEnabled;

    /**
     * Keyed by function input parameter rowid, valued by origin id; filled by GraphCompiler before
     * initialize runs.
     */
    private Map inputMap = new HashMap();

    /**
     * Parallel arrays in function input order. An entry of inputIdsToLookup is null when that
     * input has no incoming link, and such inputs are left out of the inputs handed to the
     * evaluator.
     */
    private String[] inputIdsToLookup = null;

    private String[] inputNames = null;

    private String[] inputTypes = null;

    /**
     * Parallel arrays in function output order. Each lookup id is "rowid/outputParameterRowid",
     * the same form GraphCompiler builds as the origin id of links that start at this component.
     */
    private String[] outputLookupIds = null;

    private String[] outputNames = null;

    /**
     * Reused across evaluations: initInput rebuilds inputs, and evaluate clears outputs before the
     * evaluator fills them.
     */
    private Map inputs = new HashMap();

    private Map outputs = new HashMap();

    private StringBuffer buffer = null;

    private PrintWriter logWriter = null;

    /**
     * Constructor
     *
     * @param rowid
     * @param function
     * @param constantValue may be null
     * @param loggingEnabled
     */
    RuntimeComponent(String rowid, Function function, Object constantValue, boolean loggingEnabled) {
        this.rowid = rowid;
        this.function = function;
        this.constantValue = constantValue;
        this.loggingEnabled = loggingEnabled;
    }

    final String getRowid() {
        return rowid;
    }

    final Map getInputMap() {
        return inputMap;
    }

    /**
     * Has to run after all links are wired and before evaluate; changes to inputMap made later are
     * not seen.
     */
    void initialize() {
        List inputs = function.getInputs();
        inputIdsToLookup = new String[inputs.size()];
        inputNames = new String[inputs.size()];
        inputTypes = new String[inputs.size()];
        for (int i = 0; i < inputs.size(); i++) {
            FunctionParameter parameter = (FunctionParameter) inputs.get(i);
            inputIdsToLookup[i] = (String) inputMap.get(parameter.getRowid());
            inputNames[i] = parameter.getName();
            inputTypes[i] = parameter.getTypeCode();
        }
        List outputs = function.getOutputs();
        outputLookupIds = new String[outputs.size()];
        outputNames = new String[outputs.size()];
        for (int i = 0; i < outputs.size(); i++) {
            FunctionParameter parameter = (FunctionParameter) outputs.get(i);
            outputLookupIds[i] = rowid + "/" + parameter.getRowid();
            outputNames[i] = parameter.getName();
        }
    }

    /**
     * Evaluates the component and stores its outputs in the graph context.
     *
     * @param evaluator
     * @param context
     * @param graphContext
     *
     * @throws CleanseException
     */
    final void evaluate(FunctionEvaluator evaluator, Map context, Map graphContext)
            throws CleanseException {
        // Logging is set up before the inputs are read so that logInput can write straight away.
        initLogger(context);
        initInput(graphContext);
        logInput(graphContext);

        outputs.clear();
        // A constant component skips the evaluator and exposes its stored value under the name
        // "output"; only an output parameter with that name picks it up in the loops below.
        if (function.getTypeCode().equals("constant")) {
            outputs.put("output", constantValue);
        } else {
            evaluator.evaluate(function, context, inputs, outputs);
        }
        
        // Row-wise results may come back even when the graph processes a single record
        ArrayList<Map<String,Object>> rowsOfRetData = (ArrayList<Map<String,Object>>)outputs.get("EVERYTHING_BACK");
        ArrayList<Map<String,Object>> rowsOfProcessingData = (ArrayList<Map<String,Object>>)graphContext.get("EVERYTHING");
        
        // The graph holds a single record, but the evaluator answered with rows. The rows are
        // folded into one map, and a key in a later row overwrites the same key from an earlier
        // one, e.g. rows {a=1},{a=2,b=3} give {a=2,b=3}. The outputs field is then replaced by
        // this map, so the flat branch below and logOutput read from it.
        if ((rowsOfProcessingData == null) && (rowsOfRetData != null)) {
        	
        	Map<String,Object> resultMap = new HashMap<String,Object>();
        	
        	// Merge the returned rows into a single result map
        	for (Map<String,Object> temp : rowsOfRetData) {
        		
        		for (Map.Entry<String,Object> entry : temp.entrySet()) {
        			
        			resultMap.put(entry.getKey(), entry.getValue());
        		}
        	}
        	
        	rowsOfRetData = null;
        	
        	this.outputs.clear();
        	this.outputs = resultMap;
        
        }
        
        // Row form: returned row i is written into graph context row i, so results must come back
        // in the order the rows were sent; an output missing from a row is stored as null.
        if (rowsOfRetData != null) {
        	
        	int indx = 0;
        	
        	for (Map<String, Object> row : rowsOfRetData) {
        		
        		Map<String, Object> record = rowsOfProcessingData.get(indx);
        		
                for (int i = 0; i < outputLookupIds.length; i++) {
                	
                    String id = outputLookupIds[i];
                    Object value = row.get(outputNames[i]);
                    
                    record.put(id, value);
                    
                }
                indx++;
        	}
        } else {
	        for (int i = 0; i < outputLookupIds.length; i++) {
	            String id = outputLookupIds[i];
	            Object value = outputs.get(outputNames[i]);
	            graphContext.put(id, value);
	        }
        }
        logOutput();
    }

    /**
     * Hands the files straight to the evaluator; no graph context, input mapping or logging is
     * involved.
     */
    void evaluateBatch(
        FunctionEvaluator evaluator,
        Map context,
        File fileWithDataToClean,
        File fileWithCleanData,
        File fileWithRejectedData) throws CleanseException {

        evaluator.evaluateBatch(
            function,
            context,
            fileWithDataToClean,
            fileWithCleanData,
            fileWithRejectedData);
    }

    /**
     * Collects the component inputs from the graph context.
     *
     * @param graphContext
     *
     * @throws CleanseException
     */
    private void initInput(Map graphContext) throws CleanseException {
        inputs.clear();
        
        // Row form: each graph row becomes a map keyed by input parameter name, with values
        // converted by processValue, and the list reaches the evaluator under "EVERYTHING".
        // Unlinked inputs are absent, and linked inputs with no value are present as null. A value
        // that does not fit its type code raises a CleanseException and ends the evaluation.
        ArrayList<Map<String, Object>> rowsOfData = (ArrayList<Map<String, Object>>)graphContext.get("EVERYTHING");
        
        if (rowsOfData != null) {
        	ArrayList<Map<String, Object>> rowsOfProcessedData = new ArrayList<Map<String, Object>>(rowsOfData.size());
        	
        	for (Map<String, Object> row : rowsOfData) {
        		
        		HashMap<String, Object> record = new HashMap<String, Object>();
        		for (int i = 0; i < inputIdsToLookup.length; i++) {
                    String inputId = inputIdsToLookup[i];
                    if (inputId != null) {
                        Object value = RuntimeGraph.processValue(inputTypes[i], row.get(inputId));
                        record.put(inputNames[i], value);
                    }
        			
        		}
        		rowsOfProcessedData.add(record);
        	}
        	inputs.put("EVERYTHING", rowsOfProcessedData);
        } else {
	        // Single-record form: the same conversion, applied to values stored directly in the
	        // context.
	        for (int i = 0; i < inputIdsToLookup.length; i++) {
	            String inputId = inputIdsToLookup[i];
	            if (inputId != null) {
	                Object value = RuntimeGraph.processValue(inputTypes[i], graphContext.get(inputId));
	                    inputs.put(inputNames[i], value);
	            }
	        }
        }
    }

    /**
     * Opens the log writer on first use only. Writers are shared through the "functionLoggers" map
     * in the call context, keyed "libraryName-functionName", so every component running the same
     * function writes to one file named loggingPath-library-function.log, with spaces turned into
     * underscores. A missing map or path, or a failure to open the file, switches logging off for
     * this component for good.
     */
    private void initLogger(Map context) {
        if (loggingEnabled) {
            try {
                if (logWriter == null) {
                    Map functionLoggers = (Map) context.get("functionLoggers");
                    String loggingPath = (String) context.get("loggingPath");
                    if (functionLoggers == null || loggingPath == null) {
                        loggingEnabled = false;
                    }
                    if (loggingEnabled) {
                        String name = function.getLibrary().getName() + "-" + function.getName();
                        logWriter = (PrintWriter) functionLoggers.get(name);
                        if (logWriter == null) {
                            File file = new File(escapeFileName(loggingPath + "-" + name + ".log"));
                            logWriter = new PrintWriter(new FileWriter(file));
                            // Registered so that other components with the same function reuse
                            // this writer instead of opening the file again, which would truncate
                            // it.
                            functionLoggers.put(name, logWriter);
                        }
                    }
                }
            } catch (IOException exc) {
                log.error("Couldn't initialize the logging for function '" + function.getName() + "' in library '"
                        + function.getLibrary().getName() + "'", exc);
                loggingEnabled = false;
            }
        }
    }

    /**
     * Writes the non-null inputs to the function log.
     *
     * @param graphContext
     *
     * @throws CleanseException
     */
    private void logInput(Map graphContext) throws CleanseException {
        // Writes one line of comma-separated name=value pairs, e.g. "city=Paris,zip=75001",
        // skipping unlinked inputs and null values. Values are read from top-level context
        // entries, so in row form, where inputs live inside the rows, the line can be empty.
        if (loggingEnabled) {
            buffer = new StringBuffer();
            boolean first = true;
            for (int i = 0; i < inputIdsToLookup.length; i++) {
                String inputId = inputIdsToLookup[i];
                if (inputId != null) {
                    Object value = RuntimeGraph.processValue(inputTypes[i], graphContext.get(inputId));
                    if (value != null) {
                        if (first) {
                            first = false;
                        } else {
                            buffer.append(",");
                        }
                        buffer.append(inputNames[i]);
                        buffer.append("=");
                        buffer.append(value);
                    }
                }
            }
            logWriter.println(buffer.toString());
        }
    }

    /**
     * Uses the same format for this evaluation's outputs, then writes an empty line that separates
     * one evaluation from the next in the file.
     */
    private void logOutput() {
        if (loggingEnabled) {
            buffer = new StringBuffer();
            boolean first = true;
            for (int i = 0; i < outputLookupIds.length; i++) {
                Object value = outputs.get(outputNames[i]);
                if (value != null) {
                    if (first) {
                        first = false;
                    } else {
                        buffer.append(",");
                    }
                    buffer.append(outputNames[i]);
                    buffer.append("=");
                    buffer.append(value);
                }
            }
            logWriter.println(buffer.toString());
            logWriter.println();
        }
    }

    /**
     * Replaces only spaces with underscores; all other characters are kept as they are.
     */
    private String escapeFileName(String string) {
        StringBuffer buffer = new StringBuffer(string);
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (c == ' ') {
                buffer.setCharAt(i, '_');
            }
        }
        return buffer.toString();
    }

}
