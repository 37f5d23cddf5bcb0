/*
 * Runs smart search in-process. reIndex resolves the ORS database from the request's id, takes its
 * connection data and repository metadata, and hands the request to a new SmartReIndexProcessor.
 * search forwards to the engine that the factory returns at each call.
 */
package com.valmeto.mdm.sss;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.valmeto.mdm.sss.searchEngine.SmartSearchSearchEngineFactory;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class SmartSearchLocalClient implements SmartSearchClient
{

    private static final Logger LOGGER = Logger.getLogger(SmartSearchLocalClient.class);

    public SmartSearchLocalClient()
    {
    }

    @Override
    public void reIndex(SmartReIndexRequest reIndexRequest)
        throws SipException
    {
        try {
            ReposDatabase db = ReposDatabase.getDatabaseById(reIndexRequest.getOrsId());
            ConnectionData connectionData = db.getConnection();
            MrmRepository mrmRepository = MetaDataUtils.getMrmRepository(connectionData);
            new SmartReIndexProcessor(mrmRepository, connectionData).reIndex(reIndexRequest);
        } catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
            throw new SipException("SIP-52015", e.getLocalizedMessage(), null, e);
        }
    }

    @Override
    public SmartSearchResponse search(SmartSearchRequest request)
        throws SipException
     {
        return SmartSearchSearchEngineFactory.getSearchEngine().search(request);
    }

}
