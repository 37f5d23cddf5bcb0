package com.quanotro.sif.server.ejb;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroResponse;

import javax.ejb.Local;

/**
 * <code>RequestLocalEjb</code> is the Local interface for the service request processing with local transaction attribute 
 */
@Local
public interface RequestLocalEjb 
{
	/** Process the request */
    public QuanotroResponse process(QuanotroRequest srequest) throws QuanotroRequestException;

    /** Process the request */
    public QuanotroResponse processTxNotSupported(QuanotroRequest srequest) throws QuanotroRequestException;
	
    /** Process the request */
    public QuanotroResponse processTxRequiresNew(QuanotroRequest srequest) throws QuanotroRequestException;
	
} //-- RequestLocalEjb
