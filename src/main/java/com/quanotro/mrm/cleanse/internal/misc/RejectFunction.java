/*
 * Cleanse function that stops processing of the current record by throwing a runtime exception
 * built from two string inputs. The constructor declares the two message inputs and one output.
 * cleanse never returns normally, so callers see the rejection only as that exception.
 */
package com.quanotro.mrm.cleanse.internal.misc;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * This Function will add the incoming record to a reject table
 */
public class RejectFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    RejectFunction() {
        descriptor.setName("Reject");
        descriptor.setDescription("Adds the input record to the reject table");

        Parameter parameter = new Parameter();
        parameter.setName("Reject Message Text");
        parameter.setDescription("The Reason to Reject this Record.");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);

        Parameter parameter2 = new Parameter();
        parameter2.setName("Reject Message Value");
        parameter2.setDescription("A value of interest for the reject of this message");
        parameter2.setType("string");
        descriptor.getInputs().add(parameter2);

        // The declared output exists only to fill the descriptor, and cleanse never writes it.
        Parameter parameter1 = new Parameter();
        parameter1.setName("Reject Output");
        parameter1.setDescription("This output value is not used.  However, it must be "
                + "specified to conform to the cleanse function format.");
        parameter1.setType("string");
        descriptor.getOutputs().add(parameter1);

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor#getDescriptor()
     */
    public CleanseFunctionDescriptor getDescriptor() {
        return this.descriptor;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quanotro.mrm.cleanse.api.CleanseFunction#cleanse(java.util.Map, java.util.Map, java.util.Map)
     */
    public void cleanse(Map context, Map input, Map output) {
        // Both inputs are cast to String, so missing inputs become null entries in the exception
        // arguments, and a value that is not a String throws ClassCastException instead.
        String[] errs = new String[] { (String) input.get("Reject Message Text"),
                (String) input.get("Reject Message Value") };
        // No cause exception is passed, and the message text and value travel as the two arguments
        // of this error code.
        throw SipRuntimeException.create("SIP-11115", errs, null, null);
    }

}
