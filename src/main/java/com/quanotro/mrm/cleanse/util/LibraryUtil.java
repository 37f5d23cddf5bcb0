package com.quanotro.mrm.cleanse.util;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 *
 * Static functions for creating and updating libraries from descriptors.
 */
public class LibraryUtil {

    private static Logger log = Logger.getLogger(LibraryUtil.class);


    /**
     * Call this to create a new library bean from a function descriptor as supplied by the custom library itself. The
     * new library bean will not yet be persisted to the database. Typically this is used for new Java libraries.
     *
     * @param descriptor
     *            the library descriptor
     * @return the new (unsaved) library bean
     */

    public static FunctionLibrary createLibrary(CleanseLibraryDescriptor descriptor) {

        FunctionLibrary library = new FunctionLibrary();
        // New libraries are always of the Java class type, shown and not marked as system.
        library.setTypeCode("javaClass");
        library.setName(descriptor.getName());
        library.setDescription(descriptor.getDescription());
        library.setMajorVersion(descriptor.getMajorVersion());
        library.setMinorVersion(descriptor.getMinorVersion());
        library.setNew(true);
        library.setDynamicIndicator(descriptor.isDynamic());

        library.setDisplayIndicator(true);
        library.setSystemIndicator(false);

        Iterator it = descriptor.getFunctionDescriptors().iterator();
        while (it.hasNext()) {
            CleanseFunctionDescriptor functionDescriptor = (CleanseFunctionDescriptor) it.next();
            library.getFunctions().add(createFunction(library, functionDescriptor));
        }

        return library;
    }



    /**
     * To create a new function (called by create library)
     *
     * @param library
     *            the parent of this function (not yet saved)
     * @param descriptor
     *            the descriptor that described this function
     * @return an instance of the function bean that is not yet saved to the database
     */
    public static Function createFunction(FunctionLibrary library, CleanseFunctionDescriptor descriptor) {

        Function function = new Function();

        function.setLibrary(library);
        function.setTypeCode("java");
        function.setName(descriptor.getName());
        function.setDescription(descriptor.getDescription());
        function.setNew(true);

        Iterator it = descriptor.getInputs().iterator();
        // Input and output sequence numbers each start at 1 and follow descriptor order.
        int sequenceNumber = 1;
        while (it.hasNext()) {
            Parameter parmDescriptor = (Parameter) it.next();
            FunctionParameter parmBean = createFunctionParameter(parmDescriptor, sequenceNumber);
            function.getInputs().add(parmBean);
            sequenceNumber++;
        }

        it = descriptor.getOutputs().iterator();
        sequenceNumber = 1;
        while (it.hasNext()) {
            Parameter parmDescriptor = (Parameter) it.next();
            FunctionParameter parmBean = createFunctionParameter(parmDescriptor, sequenceNumber);
            function.getOutputs().add(parmBean);
            sequenceNumber++;
        }

        return function;

    }


    /**
     * Synchronize the function bean with the function descriptor. Primarily this means adding new parameters to the list
     * of inputs or outputs if they are new, or to mark the parameter as deleted if they are no longer defined in the
     * descriptor.
     *
     * @param function
     *            the function bean from the existing library
     * @param descriptor
     *            the function descriptor
     * @return boolean states whether function has been synched or not
     */
    public static boolean synchronizeFunction(Function function, CleanseFunctionDescriptor descriptor) {
        boolean updated = false;
        log.debug("About to start Synchronizing function " + function.getName());
                
                String oldDesc = function.getDescription();
        String newDesc = descriptor.getDescription();
        
        // Updated is true unless both descriptions are null or both are non-null and equal; one
        // null and one not counts as changed.
        updated = true;
        if (oldDesc == null) {
            if (newDesc == null) {
                updated = false;
            }
        } else {
            if (newDesc == null) {
                updated=true;
            } else {
                updated = !oldDesc.equals(newDesc);
            }
        }
                
              
            if (updated) {    
            function.setDescription(descriptor.getDescription());
            }
        log.debug("About to start Synchronizing input params for function " + function.getName());
        boolean inputsUpdated = synchronizeParameters(function.getInputs(), descriptor.getInputs());
        log.debug("About to start Synchronizing output params for function "+ function.getName());
        boolean outputsUpdated = synchronizeParameters(function.getOutputs(), descriptor.getOutputs());
        // All three parts are always synchronized; the result is true if any of them changed.
        return updated || inputsUpdated || outputsUpdated;
    }

    /**
     * Synchronize the list of function parameters with the list of parameter descriptors
     *
     * @param bFunctionParms
     *            the list of beans in the database
     * @param descriptorParms
     *            the list of descriptor parameters
     * @return boolean states whether parameters have been synched or not             
     */
    private static boolean synchronizeParameters(List<FunctionParameter> bFunctionParms, List<Parameter> descriptorParms) {
        
        boolean different = false;
        
        // Only rebuild the parameter list when the size, a name or a type differs
        if (bFunctionParms.size() != descriptorParms.size()) {
            different = true;
        } else {
            // Parameters are compared by position, so a reordering alone counts as a difference
            // and triggers a rebuild.
            for (int i = 0; (!different) && (i < bFunctionParms.size()); i++) {
                FunctionParameter bean = bFunctionParms.get(i);
                Parameter descriptor = descriptorParms.get(i);
                                
                if (!bean.getName().equals(descriptor.getName())) {
                    log.debug("Names differ " + bean.getName() + " compared to " + descriptor.getName());
                    different = true;
                } else if (!bean.getTypeCode().equals(descriptor.getType())) {
                    log.debug("Types differ " + bean.getTypeCode() + " compared to " + descriptor.getType());
                    different = true;
                }
            }
        }
        
        if (!different) {
            log.debug("No change to function for these paramters returning");
            return false;
        }
        
        log.debug("Changes found continuing to synch");
        // Create a lookup map by parameter name of all of the bean function parameters
        Map<String, FunctionParameter> bParmMap = new HashMap<String, FunctionParameter>();
        // Duplicate parameters should be marked for deletion
        List<FunctionParameter> extraParms = new ArrayList<FunctionParameter>();

        Iterator it = bFunctionParms.iterator();
        while (it.hasNext()) {
            FunctionParameter bParm = (FunctionParameter) it.next();
            // For duplicate names the first bean keeps the map slot; each later one is collected
            // as extra and later marked deleted.
            FunctionParameter existing = bParmMap.get(bParm.getName());
            if (existing != null) {
                extraParms.add(bParm);
            } else {
                bParmMap.put(bParm.getName(), bParm);
            }
        }

        log.debug("Number of extra Parameters is " + extraParms.size());
        
        // rebuild the parameter list with the new parameters created from descriptors (if any)
        // and the original bean parameters that still match (if they are of the same type)
        Set<String> parmsAdded = new HashSet<String>();
        // The caller's list is rebuilt in place, so the function bean sees the new order.
        bFunctionParms.clear();

        int seqNum = 1;

        // pass 1, add all of the parameters in the descriptor parms.
        for (Parameter descriptor : descriptorParms) {
            // A name repeated in the descriptor is added once only, at its first position.
            if (!parmsAdded.contains(descriptor.getName())) {
           
                FunctionParameter existingParm = bParmMap.get(descriptor.getName());

                // Check if the type has changed, if so we need to delete the old parameter and create a new one.
                if (existingParm != null && !existingParm.getTypeCode().equals(descriptor.getType())) {
                    // A type change drops the old bean; since it stays in the map it is marked
                    // deleted in pass 2 and a new bean replaces it.
                    existingParm = null;
                }

                FunctionParameter bParm = null;
                if (existingParm == null) {
                  
                    bParm = createFunctionParameter(descriptor, seqNum);
                    bFunctionParms.add(bParm);
                } else {
                    
                    bParm = existingParm;
                                        
                    // The parameter is already in the database but might be moving in the list.
                    bParm.setSequenceNumber(seqNum);
                    bParm.setDescription(descriptor.getDescription());
                    bParm.setDeleted(false);

                    // The parameter still exists, add it to the updated list.
                    bFunctionParms.add(bParm);

                    // Remove it from the map, this way we know it is in the updated list.
                    bParmMap.remove(bParm.getName());
                }

                parmsAdded.add(bParm.getName());

                seqNum++;
            }
        }

        // pass 2, move all of the parameters that have been deleted to the end of the list, at this point the values
        // in the bParmMap are exactly those values that are no longer in the descriptor list.
        it = bParmMap.values().iterator();
        while (it.hasNext()) {

            FunctionParameter bParm = (FunctionParameter) it.next();
            // Deleted beans remain in the list with sequence numbers after all live ones. For
            // example, with 3 live parameters, two retired ones get 4 and 5.
            bParm.setDeleted(true);
            bParm.setSequenceNumber(seqNum);
            bFunctionParms.add(bParm);
            seqNum++;
        }

        // pass 3, mark all of the extra parameters as being deleted (ensuring that they are grouped after the other
        // deleted parameters)
        it = extraParms.iterator();
        while (it.hasNext()) {
            FunctionParameter bParm = (FunctionParameter) it.next();
            // Extras follow the other deleted beans, so their sequence numbers continue from
            // there.
            bParm.setDeleted(true);
            bParm.setSequenceNumber(seqNum);
            bFunctionParms.add(bParm);
            seqNum++;
        }
        
        return true;

    }


    /**
     * Private function used by the public functions to create new parameters
     *
     * @param parmDescriptor
     *            the library definition of the parameter
     * @param sequenceNumber
     *            the sequence number in the parent function
     * @return an instance of the function parameter bean, not yet persisted to the database.
     */
    private static FunctionParameter createFunctionParameter(Parameter parmDescriptor, int sequenceNumber) {

        FunctionParameter bean = new FunctionParameter();

        bean.setName(parmDescriptor.getName());
        bean.setTypeCode(parmDescriptor.getType());
        bean.setDescription(parmDescriptor.getDescription());
        bean.setSequenceNumber(sequenceNumber);

        // Marked new so it is inserted, not updated, when saved.
        bean.setNew(true);

        return bean;
    }
}
