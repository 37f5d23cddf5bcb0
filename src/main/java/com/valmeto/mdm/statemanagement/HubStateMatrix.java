/*
 * Reads a CSV resource, found relative to this class, into a map. Each key is built by
 * HubStateMatrixUtil.getMatrixKey from the first four columns, and each value is a
 * HubStateMatrixResult holding the put and load actions. The constructor loads the whole file
 * eagerly and throws SipRuntimeException when the file is missing, unreadable or has a duplicate
 * key. getActionResult then serves lookups for the put or load module.
 */
package com.valmeto.mdm.statemanagement;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.util.UberUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The {@link HubStateMatrix} is generated from a comma-separated value (csv) file with a header line.
 * The first four columns form the key, the fifth holds the put action and the sixth the load action.
 *
 */
class HubStateMatrix
{
    private static Logger g_log = Logger.getLogger(UberUtil.getThisClass());
    
    /**
     * One map per instance, filled only during construction and afterwards only read.
     */
    private final Map<String, HubStateMatrixResult> g_matrix = new HashMap<String, HubStateMatrixResult>();
    
    HubStateMatrix(String csv)
    {
        loadCsv(csv);
    }
    
    /** Returns the action according to the data result in the matrix if matched. Otherwise HubStateAction.UNDEFINED */
    HubStateAction getActionResult(HubStateModule module, String key)
    {
        // An unknown key yields UNDEFINED for any module, while a known key with a module other
        // than PUT or LOAD, such as CONSOLE, throws.
        HubStateMatrixResult hsmResult = g_matrix.get(key);
        if(hsmResult != null)
        {
            switch(module)
            {
                case PUT:
                    return hsmResult.getPutAction();
                case LOAD:
                    return hsmResult.getLoadAction();
                default:
                    throw new SipRuntimeException("Coding error. Module not supported.");
            }
        }
        
        return HubStateAction.UNDEFINED;
    }
    
    private void loadCsv(String csv)
    {
        if(g_log.isDebugEnabled())
        {
            g_log.debug("Generating HSI matrix from csv file "+csv);
        }
        
        //Read CSV file into memory
        InputStream inStream = this.getClass().getResourceAsStream(csv);
        
        // getResourceAsStream returns null for a missing resource, and that is turned into an
        // error here instead of failing later while reading.
        if(inStream == null)
        {
            throw new SipRuntimeException("SIP-14397", null, String.format("file %s in package %s is not found", csv, getClass().getPackage().getName()));
        }
        
        // Try-with-resources closes the reader and with it the stream; the platform default
        // charset decodes the file.
        try(BufferedReader in = new BufferedReader(new InputStreamReader(inStream,Charset.defaultCharset()));)
        {
            String line = null;
            int lineNumber = 0;
            while ((line = in.readLine()) != null) 
            {
                ++lineNumber;
                // The first line is the header and is skipped; every later line, including a blank
                // one, is parsed as data.
                if(lineNumber>1)    //Header
                {
                    // The split is on plain commas with no quoting. String.split drops trailing
                    // empty fields, so a blank line, an empty last column or fewer than six
                    // columns makes the indexing below throw ArrayIndexOutOfBoundsException.
                    String[] columnValue = line.split(",");
                    
                    //Generate the finder key based on the designated column
                    String key = HubStateMatrixUtil.getMatrixKey(columnValue[0], columnValue[1], columnValue[2], columnValue[3]); 
                    HubStateMatrixResult hsmResult = new HubStateMatrixResult(columnValue[4], columnValue[5]);
                    
                    // A repeated key aborts the whole load instead of letting the later row
                    // overwrite the earlier one.
                    if(g_matrix.get(key) != null)
                    {
                        throw new SipRuntimeException("Coding error. Key already added. Check entries in the csv.");
                    }
                    
                    g_matrix.put(key, hsmResult);
                    
                    if(g_log.isDebugEnabled())
                    {
                        g_log.debug(String.format("CsvData: %s Key: %s Put: %s Load: %s", line, key, hsmResult.getPutAction(), hsmResult.getLoadAction()));
                    }
                }
            }
            
            if(g_log.isDebugEnabled())
            {
                g_log.debug("HSI matrix is generated");
            }
        }
        catch(IOException ioe)
        {
            // Read failures are wrapped with the same error code as a missing file.
            throw new SipRuntimeException("SIP-14397", null, null, ioe);
        }
    }
}
