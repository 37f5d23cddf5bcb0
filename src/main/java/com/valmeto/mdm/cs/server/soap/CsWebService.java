package com.valmeto.mdm.cs.server.soap;

import com.valmeto.mdm.cs.api.CompositeServiceException;

import commonj.sdo.DataObject;

/**
 * Empty PortType.<br/>
 * Things get delegated to the provider.
 */
public class CsWebService {

    /**
     * Returns the given data object; the actual processing is done by the provider.
     * @param dataObject data object in
     * @return data object out
     */
    public DataObject process(DataObject dataObject) throws CompositeServiceException {
        return dataObject;
    }

}
