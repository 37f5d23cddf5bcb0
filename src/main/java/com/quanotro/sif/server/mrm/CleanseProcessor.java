/*
 * Runs one cleanse function from a named library against the field values of a request record, and
 * returns one record per cleanse output. Authorization resolves the request's function uid to
 * either a mapping uid or a cleanse function uid. process splits the function name into library
 * and function and finds both among the loaded libraries. It coerces the request's fields to each
 * declared input's type and rejects any undeclared field. It then calls the cleanse engine and
 * copies back only the declared outputs that are not null.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.interact.InteractCleanse;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.NumUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.CleanseRequest;
import com.quanotro.sif.message.mrm.CleanseResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class CleanseProcessor extends RequestProcessorAdaptor {

  private static final Logger log = Logger.getLogger(CleanseProcessor.class);

  /**
   * Date inputs given as text must follow this pattern; text in any other layout fails with
   * SIP-10199 in getInputMap.
   */
  private final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Cleanse");
  
  public static final String CLEANSE_REQUEST = "CLEANSE";

  public PrivilegeType getPrivilegeType() {
    return PrivilegeType.EXECUTE;
  }

  @SuppressWarnings("unchecked")
  protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {
      
      perfLog.start();
      
    final String cleanseFunctionUid;

    // invoke server API using the API-specific API request
    if (request instanceof CleanseRequest) {
        CleanseRequest cleanseRequest = (CleanseRequest) request;
        cleanseFunctionUid = cleanseRequest.getCleanseFunctionName();
    } else {
      throw new SipRuntimeException("SIP-14123", CLEANSE_REQUEST, null, null);
    }

    // make sure that the library or mapping specified can be accessed
    String typeSegment = QuanotroObjectType.getQuanotroObjectNameSegment(cleanseFunctionUid, 0);
    String resourceId;
    // A uid whose first name segment starts with "Mapping" is authorized as the mapping named by
    // its second segment; every other uid is authorized as a cleanse function.
    if (typeSegment.indexOf("Mapping") == 0) {
      final String nameSegment = QuanotroObjectType.getQuanotroObjectNameSegment(cleanseFunctionUid, 1);
      resourceId = QuanotroObjectType.MAPPING.makeUid(nameSegment);
    } else {
      final String cleanseFunctionName = QuanotroObjectType.getQuanotroObjectName(cleanseFunctionUid, QuanotroObjectType.CLEANSE_FUNCTION);
      resourceId = QuanotroObjectType.CLEANSE_FUNCTION.makeUid(cleanseFunctionName);
    }
    return super.getRequestedResourceList(resourceId);
  }

  @SuppressWarnings("unchecked")
  public QuanotroResponse process(QuanotroRequest request) {
      
      perfLog.start();
      
    CleanseRequest cleanseRequest;
    
    //
    // invoke server API using the API-specific API request
    //
    if (request instanceof CleanseRequest) {
      cleanseRequest = (CleanseRequest) request;
    } else {
      throw new SipRuntimeException("SIP-14123", CLEANSE_REQUEST, null, null);
    }

    final String cleanseFunctionName = QuanotroObjectType.getQuanotroObjectName(cleanseRequest .getCleanseFunctionName(), QuanotroObjectType.CLEANSE_FUNCTION);

    final StringTokenizer stringTok = new StringTokenizer(cleanseFunctionName, "|");
    // The name must split on "|" into exactly two tokens, library then function: "lib|fn" gives
    // library "lib" and function "fn", while "fn" alone gives one token and fails with SIP-14146.
    // Empty tokens are skipped, so "lib||fn" still counts as two.
    if (stringTok.countTokens() != 2) {
      throw new SipRuntimeException("SIP-14146", cleanseFunctionName, null, null);
    }
    String libraryName = stringTok.nextToken();
    String functionName = stringTok.nextToken();
    
    // When two fields share a name, the later one overwrites the earlier one in this map.
    Map<String, Object> inputValues = new HashMap<String, Object>();
    for (Iterator<Field> fields = cleanseRequest.getRecord().getFields().iterator(); fields.hasNext();) {
      Field field = fields.next();
      inputValues.put(field.getName(), field.getValue());
    }
    
    final CleanseResponse cleanseResponse = new CleanseResponse();
    try {
      AbstractConnectionData connectionData = (AbstractConnectionData) getConnectionData();
        final InteractCleanse  client = createInteractCleanse(connectionData, false);
            LibraryAdapter adapter = new LibraryAdapter();
            // Every library for this connection is loaded, then searched by exact, case-sensitive
            // name.
            List<FunctionLibrary> libraries = adapter.loadLibraries(connectionData);
            FunctionLibrary library = getLibraryByName(libraries, libraryName);
            if (library == null) {
                throw new SipRuntimeException("SIP-10195", libraryName, (Object) null);
            }
            Function function = getFunctionByName(library.getFunctions(), functionName);
            if (function == null) {
                throw new SipRuntimeException("SIP-10196", (Object) new String[] { libraryName, functionName }, (Object) null);
            }
            // The returned map has a key for each declared input, holding null where the request
            // gave no value, so its key set doubles as the list of valid field names below.
            Map<String, Object> functionInputs = getInputMap(function, inputValues);

            // validate all input parameters
            for (Field field : cleanseRequest.getRecord().getFields()) {
              // A request field that is not a declared input fails the whole request with
              // SIP-14289, whose message lists the function's input names joined by ", ".
              if (!functionInputs.containsKey(field.getName())) {
                String validFieldNames = "";
                for (Iterator<FunctionParameter> inputIter = function.getInputs().iterator(); inputIter.hasNext();) {
                  validFieldNames = StringUtil.addToStringList(validFieldNames, inputIter.next().getName(), ", ");
                }
                throw new SipRuntimeException("SIP-14289",
                                              new String[] { cleanseFunctionName, validFieldNames }, null, null);
              }
            }

            // Drop the inputs that have a null value
            Map<String, Object> newFunctionInputs = new HashMap<String, Object>();
            // Nulls are removed only after validation, so declared inputs the caller left out are
            // simply not sent to the engine.
            for (Iterator<String> iterator = functionInputs.keySet().iterator(); iterator.hasNext();) {
              String key = iterator.next();
              Object value = functionInputs.get(key);
              if (value != null) {
                newFunctionInputs.put(key, value);
              }
            }
            functionInputs = newFunctionInputs;

            // For libraries with type code "wsdl", the connected user's name and password are
            // added as the extra inputs HUB_USER_NAME and HUB_USER_PASSWORD.
            if (library.getTypeCode().equals("wsdl")) {
              functionInputs.put("HUB_USER_NAME", connectionData.getConnectedUser().getUserName());
              functionInputs.put("HUB_USER_PASSWORD", connectionData.getConnectedUser().getPassword());
            }

            perfLog.debugLapTime("Validation");
            
            // Restarting the timer here makes the "Cleanse" lap measure only the engine call.
            perfLog.start();
            
            // Call Cleanse Engine
            Map<String, Object>[] outputs = client.testCleanseByName(connectionData, libraryName, functionName, functionInputs);

            perfLog.debugLapTime("Cleanse");
            // Build the results, one record per output
            for (int i = 0; i < outputs.length; i++) {
              Record record = new Record();
              final List<FunctionParameter> outputParameters = function.getOutputs();
              // Only declared outputs are read from each engine result, and null values are
              // skipped, so a record can hold fewer fields than the function declares.
              for (FunctionParameter parameter : outputParameters) {
                final String name = parameter.getName();
                final Object value = outputs[i].get(name);
                if (value != null) {
                  record.setField(newField(name, value));
                }
              }
              cleanseResponse.addRecord(record);
            }

            final String message = "The CLEANSE was processed successfully. ";
            log.debug(message);
            cleanseResponse.setMessage(message);
            
            perfLog.debugTotalTime();
            return cleanseResponse;

    } catch (CleanseException | RemoteException e) {
      throw new SipRuntimeException("SIP-10076", new String[] { functionName, libraryName }, request, e);
    } catch (SipException e) {
      throw new SipRuntimeException("SIP-10075", new String[] { functionName, libraryName }, request, e);
    } 
  }

  /**
   * Returns the first entry whose name matches exactly, or null so the caller can raise its own
   * not-found error; getFunctionByName below works the same way over a library's functions.
   */
  private FunctionLibrary getLibraryByName(List<FunctionLibrary> list, String name) {
    for (FunctionLibrary library : list) {
      if (library.getName().equals(name)) {
        return library;
      }
    }
    return null;
  }

  private Function getFunctionByName(List<Function> functions, String name) {
    for (Function function : functions) {
      if (function.getName().equals(name)) {
        return function;
      }
    }
    return null;
  }
  
  /**
   * Coerces each supplied value to its parameter's type code. A "string" uses toString. An
   * "integer" becomes a Long, truncating numbers, so 3.7 gives 3, while the text "4.2" fails with
   * SIP-10197. A "float" goes through NumUtil.parseDouble and fails with SIP-10198. Any type code
   * outside the five handled throws.
   */
  private Map<String, Object> getInputMap(Function function, Map<String, Object> inputValues) {
    Map<String, Object> map = new HashMap<String, Object>();
    for (int i = 0; i < function.getInputs().size(); i++) {
      FunctionParameter parameter  = (FunctionParameter)function.getInputs().get(i);
      String name =  parameter.getName();
      Object value = inputValues.get(name);
      if (value == null) {
        map.put(name, value);
      } else {
        String type =  parameter.getTypeCode();
        if (type.equals("string")) {
          value = value.toString();
        } else if (type.equals("integer")) {
          try {
            if (value instanceof Number) {
              value = new Long(((Number)value).longValue());
            } else {
              value = new Long(value.toString());
            }
          } catch(NumberFormatException e) {
            throw new SipRuntimeException("SIP-10197", new String[] {name, value.toString()}, request, e);
          }
        } else if (type.equals("float")) {
          try {
            value = NumUtil.parseDouble(value);
          } catch(NumberFormatException e) {
            throw new SipRuntimeException("SIP-10198", new String[] {name, value.toString()}, request, e);
          }
        } else if (type.equals("boolean")) {
          if (!(value instanceof Boolean)) {
            // Boolean's string constructor gives true only for "true" in any letter case, so text
            // such as "yes" or "1" becomes false.
            value = new Boolean(value.toString());
          }
        } else if (type.equals("date")) {
          // A value that is already a Date is kept as it is; anything else is parsed from its
          // string form.
          if (!(value instanceof Date)) {
            try {
              value = dateFormatter.parse(value.toString());
            } catch(ParseException e) {
              throw new SipRuntimeException("SIP-10199", new String[] {name, value.toString()}, request, e);
            }
          }
        } else {
          throw SipRuntimeException.createNotExternalized("Input parameter named " + name + " has unexpected type: " + type, value, null);
        }
        map.put(name, value);
      }
    }
    return map;
  }
}
