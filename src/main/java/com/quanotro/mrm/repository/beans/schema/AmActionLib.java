/*
 * Turns flat repository rows for action libraries, their parameters and their actions into one
 * bean per library, then checks each library and reports problems as validation errors.
 * createInstances must build the beans first. It joins parameter and action rows to libraries by
 * the trimmed parent row id, and validate relies on the collections it attaches never being null.
 * Each library is checked for a name, for the parameters its type requires or forbids, and for at
 * least one action, and every failed check adds its own error.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposAmActionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposAmActionLibDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposAmActionLibParamDataObject;
import com.torsanor.util.StringUtil;
import com.quanotro.mrm.repository.beans.validation.ValidationError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Action Manager -- ActionLib definition bean.
 * <p>
 * Holds the library information, the names of its parameters that have a value, and the
 * actions defined for the library, as needed to validate the library.
 */
public class AmActionLib implements Serializable {
    
    /**
     * Parameters that a WebServices library must give a non-empty value; validate requires all
     * three.
     */
    private static final Set<String> WS_LIB_REQD_PARAMS = new HashSet<String>();
    
    static {
        WS_LIB_REQD_PARAMS.add("JAX-RPC.ServiceFactory");
        WS_LIB_REQD_PARAMS.add("WSDL.Service.Namespace");
        WS_LIB_REQD_PARAMS.add("WSDL.URL");
    }
    
    private static final Set<String> JMS_LIB_REQD_PARAMS = new HashSet<String>();
    
    static {
        JMS_LIB_REQD_PARAMS.add("QueueConnectionFactoryJndi");
    }
    
    private ReposAmActionLibDataObject actionLibInfo = null;
    /**
     * Names of this library's parameters whose value is non-empty. createInstances sets it, and it
     * is an empty set when there are none.
     */
    private Set<String> libParamNames = null;
    private List actionDO = null;
    
    
    public static List<AmActionLib> createInstances(
        List<ReposAmActionLibDataObject> actionLibDataObjs, 
        List<ReposAmActionLibParamDataObject> actionLibParamDataObjs, 
        List<ReposAmActionDataObject> actionDataObjs) 
    {
        // Groups actions by parent row id, trimmed so that padded ids match the trimmed library
        // row id used below. Every action needs a non-null parent row id, since it is trimmed.
        Map<String, List<ReposAmActionDataObject>> libActions = new HashMap<String, List<ReposAmActionDataObject>>();
        for (ReposAmActionDataObject action : actionDataObjs) {
            String actionLibId = action.getRowidParent().trim();
            List<ReposAmActionDataObject> actions =  libActions.get(actionLibId);
            if(actions == null) {
            	actions = new ArrayList<ReposAmActionDataObject>();
            	libActions.put(actionLibId, actions);
            }
            actions.add(action);
        }
        
        Map<String, Set<String>> libParams = new HashMap<String, Set<String>>();
        for (ReposAmActionLibParamDataObject param : actionLibParamDataObjs) {
            String actionLibId = param.getRowidParent().trim();
            Set<String> paramNames = libParams.get(actionLibId);
            if(paramNames == null) {
                paramNames = new HashSet<String>();
                libParams.put(actionLibId, paramNames);
            }
            // Only parameters with a value are recorded, so a parameter present with an empty
            // value counts as absent. A library whose parameters are all empty still gets an
            // entry, but it is an empty set.
            if(!StringUtil.isEmpty(param.getValue())) {
                paramNames.add(param.getName());
            }
        }
    
        List<AmActionLib> result = new ArrayList<AmActionLib>();        
        for(ReposAmActionLibDataObject actionLibDataObj : actionLibDataObjs) {
            AmActionLib amActionLib = new AmActionLib();
            amActionLib.actionLibInfo = actionLibDataObj;
            // A library with no matching action rows gets an empty list instead of null, so the
            // isEmpty check in validate works.
            amActionLib.actionDO = libActions.get(amActionLib.getRowid());
            if(amActionLib.actionDO == null) {
                amActionLib.actionDO = new ArrayList();
            }
            amActionLib.libParamNames = libParams.get(amActionLib.getRowid());
            if(amActionLib.libParamNames == null) {
            	amActionLib.libParamNames = new HashSet<String>();
            }
            
            result.add(amActionLib);
        }
        
        return result;
    }


    /**
     * Runs every check on every library in order. Errors accumulate in the shared list, and
     * nothing stops at the first failure.
     */
    public static void validate(List<AmActionLib> actionLibs, List<ValidationError> errors) {
        for (AmActionLib actionLib : actionLibs) {
            actionLib.validate(errors);
        }        
    }


    private void validate(List<ValidationError> errors) {
        if(StringUtil.isEmpty(getName())) {
            // The ValidationError is built with the errors list, and the new object is not kept
            // here. The row id is the only argument, since the name is empty.
            new ValidationError(
                "SIP-MV-12404", 
                "CheckAm", 
                new Object[] {getRowid()}, 
                errors);
        }
        
        String type = actionLibInfo.getTypeName();
        // A null or unknown type falls through to the last branch, because each comparison calls
        // equals on the literal.
        if("Loggers".equals(type)) {
            if(!libParamNames.isEmpty()) {
                new ValidationError(
                        "SIP-MV-12402", 
                        "CheckAm", 
                        new Object[] {getName(), getRowid(), type}, 
                        errors);
            }
        }
        else if ("WebServices".equals(type)) {
            // Example: a WebServices library with values only for WSDL.URL and
            // WSDL.Service.Namespace fails containsAll because JAX-RPC.ServiceFactory is missing,
            // and it gets SIP-MV-12403.
            if(!libParamNames.containsAll(WS_LIB_REQD_PARAMS)) {
                new ValidationError(
                    "SIP-MV-12403", 
                    "CheckAm", 
                    new Object[] {getName(), getRowid(), type}, 
                    errors);
            }
        }
        else if ("JmsActionLib".equals(type)) {
            if(!libParamNames.containsAll(JMS_LIB_REQD_PARAMS)) {
                new ValidationError(
                    "SIP-MV-12403", 
                    "CheckAm", 
                    new Object[] {getName(), getRowid(), type}, 
                    errors);
            }
        }
        else {
            new ValidationError(
                "SIP-MV-12401", 
                "CheckAm", 
                new Object[] {getName(), getRowid(), type}, 
                errors);
        }
        
        // Checked regardless of the type result, so one library can add up to three errors.
        if(actionDO.isEmpty()) {
            new ValidationError(
                "SIP-MV-12405", 
                "CheckAm", 
                new Object[] {getName(), getRowid()}, 
                errors);
        }
    }


    private String getName() {
        return actionLibInfo.getName();
    }


    /**
     * Trimmed so it matches the trimmed parent ids used as map keys in createInstances.
     */
    private String getRowid() {
        return actionLibInfo.getRowid().trim();
    }
    
}
