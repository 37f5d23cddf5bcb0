package com.quanotro.mrm.cleanse.runtime;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.encryption.EncryptionManager;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;

import java.io.File;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class is reponsible for evaluating skill functions.
 */

public class FunctionEvaluator {

    /**
     * Context keys shared with callers; not read in this class.
     */
    public static final String FUNCTION_LOGGERS_KEY = "functionLoggers";

    public static final String LOGGING_PATH_KEY = "loggingPath";

    public static final String CONNECTION_DATA_KEY = "connectionData";

    public static final String CALL_ALLOWS_REPEATS = "callAllowsRepeats";

    private static final Logger log = Logger.getLogger(FunctionEvaluator.class);

    private ConnectionData connectionData;

    private GraphEvaluator graphEvaluator = new GraphEvaluator();

    private RegularExpressionEvaluator regularExpressionEvaluator = new RegularExpressionEvaluator();

    private JavaEvaluator javaEvaluator;

    private CleanseListEvaluator cleanseListEvaluator;

    /**
     * Constructor
     */
    public FunctionEvaluator(final ConnectionData theConnectionData, final Map globalLibraries) {
        connectionData = theConnectionData;
        javaEvaluator = new JavaEvaluator(connectionData, globalLibraries);
        cleanseListEvaluator = new CleanseListEvaluator(connectionData);
    }

    /**
     * Evaluate the specified skill function.
     * 
     * @param function
     *            is the skill function to execute.
     * @param context
     *            the Map with the context variables. Could be null in case of java calls
     * @param inputs
     *            a map of input values.
     * @param outputs
     *            a map into which output values can be placed.
     */
    public final void evaluate(final Function function, final Map context, final Map<String, Object> inputs,
            final Map<String, Object> outputs) throws CleanseException {

        try {
            String typeCode = function.getTypeCode();
            if (typeCode.equals("regexp")) {
                regularExpressionEvaluator.evaluate(function, context, inputs, outputs);
            } else if (typeCode.equals("graph")) {
                graphEvaluator.evaluate(this, function, context, inputs, outputs);
            } else if (typeCode.equals("java")) {
                // For web service libraries, string inputs are encrypted before the call and
                // string outputs decrypted afterwards, where needed.
                FunctionLibrary library = function.getLibrary();
                if (library.getTypeCode().equals("wsdl")) {
                    // Values are replaced in place, so the caller's inputs map ends up with the
                    // encrypted strings.
                    for (Map.Entry<String, Object> entry : inputs.entrySet()) {
                        if (entry.getValue() instanceof String) {
                            String value = (String) entry.getValue();
                            entry.setValue(EncryptionManager.encryptStringIfNeeded(entry.getKey(), value));
                        }
                    }
                }
                // Java functions from any other library type are ignored without error.
                if (library.getTypeCode().equals("javaClass") || library.getTypeCode().equals("wsdl")) {
                    javaEvaluator.evaluate(function, context, inputs, outputs);
                }
                if (library.getTypeCode().equals("wsdl")) {
                    for (Map.Entry<String, Object> entry : outputs.entrySet()) {
                        if (entry.getValue() instanceof String) {
                            String value = (String) entry.getValue();
                            entry.setValue(EncryptionManager.decryptStringIfNeeded(entry.getKey(), value));
                        }
                    }
                }
            } else if (typeCode.equals("list")) {
                cleanseListEvaluator.evaluate(function, inputs, outputs);
            } else if (typeCode.equals("condition")) {
                graphEvaluator.evaluateCondition(this, function, context, inputs, outputs);
            }
        } catch (CleanseException exc) {
            // The failing inputs are attached to the exception for diagnosis.
            throw exc.appendContext(inputs);
        } catch (RuntimeException exc) {
            boolean rethrow = false;
            // Only the exact class is matched; subclasses of SipRuntimeException get wrapped.
            if (SipRuntimeException.class == exc.getClass()) {
                SipRuntimeException sre = (SipRuntimeException) exc;
                if (sre.getErrorCode().equals("SIP-11115")) {
                    rethrow = true;
                }
            }
            if (rethrow) {
                throw exc;
            } else {
                log.error("Unexpected error in cleaning", exc);
                throw new CleanseException("SIP-11088", null, inputs, null);
            }
        }
    }

    /**
     * Execute the specified function in batch mode.
     * 
     * @param function
     *            is the function to run.
     * @param context
     *            the Map with context variables. Could be null in case of java calls
     * @param fileWithDataToClean
     *            is the file with the data that needs to be cleansed.
     * @param fileWithCleanData
     *            is the file that contains the cleaned data.
     * @param fileWithRejectedData
     *            is the file that contains the rejected data.
     * @exception CleanseException
     *                if there is a problem.
     */

    public final void evaluateBatch(final Function function, final Map context, final File fileWithDataToClean,
            final File fileWithCleanData, final File fileWithRejectedData) throws CleanseException {

        Logger perfLog = Logger.getLogger("quanotro.performance.cleanse");
        long startTimeBeforeExec = System.currentTimeMillis();

        log.debug("evaluateBatch " + function.getName());
        if (function.getTypeCode().equals("java")) {
            FunctionLibrary library = function.getLibrary();
            if (!library.getTypeCode().equals("javaClass")) {
                throw new CleanseException("SIP-11093", library.getTypeCode(), null, null);
            }
            javaEvaluator.evaluateBatch(function, context, fileWithDataToClean, fileWithCleanData, fileWithRejectedData);
        } else if (function.getTypeCode().equals("graph")) {
            graphEvaluator.evaluateBatch(this, function, context, fileWithDataToClean, fileWithCleanData,
                    fileWithRejectedData);
        } else {
            throw new CleanseException("SIP-11092", function.getTypeCode(), null, null);
        }
        perfLog.debug("cleanseexternal " + (System.currentTimeMillis() - startTimeBeforeExec) + " "
                + function.getName());
    }

}
