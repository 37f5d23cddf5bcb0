package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroObjectUidProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.util.List;

/**
 * A adaptor class for record based request processors.
 */
public abstract class RecordRequestProcessorAdaptor extends RequestProcessorAdaptor {
    /**
     * Override getRequestedResourceList, remember the request and add the base object as a resource.
     */
    protected List getRequestedResourceList(QuanotroRequest request) {
        // Stores the request on the instance before anything else, so later processing in this
        // object can reach it.
        this.request = request;
        List resourceList = super.getRequestedResourceList(request);
        // This cast requires every request handled here to implement QuanotroObjectUidProvider, or
        // a ClassCastException results. The variable itself is not used afterward.
        QuanotroObjectUidProvider sop = (QuanotroObjectUidProvider) request;
        ReposBaseObject baseObject = table().baseObject();
        String baseObjectName = baseObject.getPhysicalName();
        // Adds the base object, keyed by its physical name, to the inherited resources. The caller
        // therefore needs privileges on that specific base object too.
        String baseObjectUid = makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(baseObjectName));
        SecureResource resource = new SecureResource(baseObjectUid, null);
        resourceList.add(resource);
        return resourceList;
    }    
}
