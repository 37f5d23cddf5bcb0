package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;

/**
 * An interface indicating the class is able to process QuanotroRequest objects.
 *   
 */  
public interface RequestProcessor {

    /**
     * Allows a RequestProcessor to perform any required pre work for the request.
     * 
     * @param request The QuanotroRequest to be processed.
     * @param inEjbContext Indicates the container of the invocation.
     * @param noAuth Indicates the bypassing of authorization checks.
     */
    public void preProcess(QuanotroRequest request, boolean inEjbContext, boolean noAuth);

    /**
     * Allows a RequestProcessor to process the request.
     * 
     * @param request The QuanotroRequest to be processed.
     * @return A response to the request.
     */
    public QuanotroResponse process(QuanotroRequest request);

    /**
     * Allows a RequestProcessor to perform any required cleanup work for the request.
     * 
     * @param request The QuanotroRequest to be processed.
     * @param inEjbContext Indicates the container of the invocation.
     */
    public void postProcess(QuanotroRequest request, boolean inEjbContext) throws DataAccessException;
}
