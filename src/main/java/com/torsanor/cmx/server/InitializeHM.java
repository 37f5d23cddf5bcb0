/*
 * Sets up the hierarchy manager only when the license enables "quanotro.hierarchy_manager". It
 * adds the error-code message resource once, then registers six SIF request types, each tied to
 * its request, response and processor classes. The resource step is guarded by a flag and a lock.
 * The API step has no guard, so each call constructs the registrations again.
 */
package com.torsanor.cmx.server;

import com.quanotro.common.ExternalMsgUtil;
import com.quanotro.sif.message.hm.AddRelationshipRequest;
import com.quanotro.sif.message.hm.AddRelationshipResponse;
import com.quanotro.sif.message.hm.DeleteRelationshipRequest;
import com.quanotro.sif.message.hm.DeleteRelationshipResponse;
import com.quanotro.sif.message.hm.GetEntityGraphRequest;
import com.quanotro.sif.message.hm.GetEntityGraphResponse;
import com.quanotro.sif.message.hm.GetOneHopRequest;
import com.quanotro.sif.message.hm.GetOneHopResponse;
import com.quanotro.sif.message.hm.SearchHmQueryRequest;
import com.quanotro.sif.message.hm.SearchHmQueryResponse;
import com.quanotro.sif.message.hm.UpdateRelationshipRequest;
import com.quanotro.sif.message.hm.UpdateRelationshipResponse;
import com.quanotro.sif.server.RequestRegistration;
import com.quanotro.sif.server.hm.AddRelationshipProcessor;
import com.quanotro.sif.server.hm.DeleteRelationshipProcessor;
import com.quanotro.sif.server.hm.GetEntityGraphProcessor;
import com.quanotro.sif.server.hm.GetOneHopProcessor;
import com.quanotro.sif.server.hm.SearchHmQueryProcessor;
import com.quanotro.sif.server.hm.UpdateRelationshipProcessor;

import org.apache.log4j.Logger;

public class InitializeHM {
    private static final Logger LOG = Logger.getLogger( InitializeHM.class );

    /**
     * Read outside the lock so that later calls return quickly. It is checked again inside the
     * lock before the resource is added.
     */
    private static boolean verbsRegistered = false;
    private static final Object lock = new Object();

    public static void initialize() {
        // Per LicenseManager, this is false when no license was loaded. Otherwise the property
        // value must be YES, ENABLED or LICENSED, ignoring case.
        if( LicenseManager.getInstance().isFeatureEnabled("quanotro.hierarchy_manager") ) {
            registerVerbs();
            registerSifApis();
            LOG.info( "HM has been initialized" );
        } else {
            LOG.info( "HM is not enabled - HM has not been initialized" );
        }
    }

    public static void registerVerbs() {
        LOG.debug("Trying to register HM verbs");
        LOG.debug("HM Verbs registered (1): " + verbsRegistered);
        if(!verbsRegistered) {
            synchronized(lock) {
                LOG.debug("HM Verbs registered (2): " + verbsRegistered);
                // The second check makes sure that two threads which both saw false outside the
                // lock add the resource only once.
                if (!verbsRegistered) {
                    ExternalMsgUtil.addResource("resources.hm_errorcode");
                    verbsRegistered = true;
                }
            }
            // This is logged even when another thread did the registration.
            LOG.debug("HM Verbs was registered");
        }
    }

    public static void registerSifApis() {
        LOG.debug("Trying to register searchHmQuery");
        // The object is created and not kept, so any registration effect lies in the constructor.
        // Its arguments are the type name, the method-style name, the request, response and
        // processor classes, and 1.
        new RequestRegistration("SearchHmQuery","searchHmQuery", SearchHmQueryRequest.class, SearchHmQueryResponse.class, SearchHmQueryProcessor.class, 1);

        LOG.debug("Trying to register AddRelationship");
        new RequestRegistration("AddRelationship","addRelationship", AddRelationshipRequest.class, AddRelationshipResponse.class, AddRelationshipProcessor.class, 1);

        LOG.debug("Trying to register UpdateRelationship");
        new RequestRegistration("UpdateRelationship","updateRelationship", UpdateRelationshipRequest.class, UpdateRelationshipResponse.class, UpdateRelationshipProcessor.class, 1);

        LOG.debug("Trying to register DeleteRelationship");
        new RequestRegistration("DeleteRelationship","deleteRelationship", DeleteRelationshipRequest.class, DeleteRelationshipResponse.class, DeleteRelationshipProcessor.class, 1);

        LOG.debug("Trying to register GetOneHop");
        new RequestRegistration("GetOneHop","getOneHop", GetOneHopRequest.class, GetOneHopResponse.class, GetOneHopProcessor.class, 1);

        LOG.debug("Trying to register GetEntityGraph");
        new RequestRegistration("GetEntityGraph","getEntityGraph", GetEntityGraphRequest.class, GetEntityGraphResponse.class, GetEntityGraphProcessor.class, 1);

        // This is reached only if none of the six constructors threw.
        LOG.debug("HM API registered");
    }
}
