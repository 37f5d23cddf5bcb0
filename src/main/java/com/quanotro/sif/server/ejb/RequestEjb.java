package com.quanotro.sif.server.ejb;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroResponse;

import javax.ejb.Remote;

/**
 * <code>RequestEjb</code> is the Remote interface for the service request processing; each process
 * method runs the request under the transaction attribute it is named after.
 */
@Remote
public interface RequestEjb
{
    /** Returns the name of the node serving the request */
    public String getNodeName() throws QuanotroRequestException;

    /** Process the request with transaction attribute SUPPORTS */
    public QuanotroResponse processTxSupports(QuanotroRequest request) throws QuanotroRequestException;

    /** Process the request with transaction attribute REQUIRED */
    public QuanotroResponse processTxRequired(QuanotroRequest request) throws QuanotroRequestException;

    /** Process the request with transaction attribute REQUIRES_NEW */
    public QuanotroResponse processTxRequiresNew(QuanotroRequest request) throws QuanotroRequestException;

    /** Process the request with transaction attribute NOT_SUPPORTED */
    public QuanotroResponse processTxNotSupported(QuanotroRequest request) throws QuanotroRequestException;

} //-- RequestEjb
