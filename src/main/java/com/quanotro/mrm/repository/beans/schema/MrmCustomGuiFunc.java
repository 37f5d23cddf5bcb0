package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCustomGuiFunctionDataObject;
import com.quanotro.mrm.repository.beans.validation.ValidationError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Encapsulates the meta data for a single custom GUI function. 
 */
public class MrmCustomGuiFunc
    implements Serializable
{
    private ReposCustomGuiFunctionDataObject guiFunc;


    /** Constructor.
      */
    public MrmCustomGuiFunc()
    {
        this.guiFunc = null;
    }
    
    /** Gets list of <code>MrmCustomGuiFunc</code> instances corresponding to
      * the list of <code>ReposCustomGuiFunctionDataObject</code> instances.
      *
      * @param customGuiFuncDataObjs List of <code>ReposCustomGuiFunctionDataObject</code> instances.
      *
      * @return List of <code>MrmCustomGuiFunc</code> instances.
      *
      */
    public static List createInstances (List customGuiFuncDataObjs)
    {
    	List result = new ArrayList();

        // Null or empty input yields an empty, mutable list rather than null.
        if (customGuiFuncDataObjs == null || customGuiFuncDataObjs.isEmpty())
        {
            return result;
        }

        Iterator funcIt = customGuiFuncDataObjs.iterator();

        while (funcIt.hasNext())
        {
            MrmCustomGuiFunc func = new MrmCustomGuiFunc();

            // Each element must be a ReposCustomGuiFunctionDataObject, or the cast throws.
            func.guiFunc = (ReposCustomGuiFunctionDataObject) funcIt.next();
            result.add(func);
        }
        
        return result;
    }
    
    
    /** Validates that the function type is set and only contains the letters d, m and h.
     * @param errors list receiving the validation errors
     */
    public void validate(List errors)
    {
        String type = this.guiFunc.getType();
        
        // A missing or blank type records SIP-MV-12301.
        if (type == null || type.trim().equals(""))
        {
            new ValidationError("SIP-MV-12301", 
                    "CheckCustomGuiFunc", new Object[] { toString() }, errors);
        }
        else
        {
            // After removing every d, m and h, anything left over records SIP-MV-12302; for
            // example "dmx" leaves "x". Repeated letters such as "dd" are accepted.
            type = type.replaceAll("[dmh]", "").trim();
            
            if(!type.equals(""))
            {
                new ValidationError("SIP-MV-12302", 
                        "CheckCustomGuiFunc", new Object[] { toString() }, errors);
            }
        }
    }
    
    
    /** Returns verbose string representation.
     *
     * @return string.
     */
    @Override
    public String toString()
    {
        // Throws when no data object is bound, for example on an instance made with the public
        // constructor.
        return "Name=" + this.guiFunc.getName() + ", Rowid=" + this.guiFunc.getFunctionId();
    }
    
    public DataObject getDataObject() {
        return this.guiFunc;
    }
}
