/*
 * Sends base objects chosen by a subclass to smart-search re-indexing after a SIF call. The
 * constructor builds a reindexer and picks its client: JMS unless the property
 * "cmx.server.realtime.indexing.use.jms" parses as false (default "true"). process returns at once
 * when smart search is disabled or the repository has no infrastructure config. Otherwise it asks
 * the subclass for items, skips empty lists, and re-indexes using the connection's database id.
 */
package com.valmeto.mdm.api;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.AppProperties;
import com.torsanor.util.AppPropertyAcccessor;
import com.valmeto.mdm.sss.BOSmartReIndexer;
import com.valmeto.mdm.sss.ReIndexItem;
import com.valmeto.mdm.sss.SmartSearchJmsClient;
import com.valmeto.mdm.sss.SmartSearchLocalClient;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;

import java.util.List;

import org.apache.commons.lang.BooleanUtils;

/**
 * <p>SmartSearch post processor for SifCalls.</p>
 */
public abstract class SmartReIndexPostProcessor<REQ extends QuanotroRequest, RES extends QuanotroResponse, WS extends SifCallWorkspace>
        implements SifCallPostProcessor<REQ, RES, WS> {

    private BOSmartReIndexer boSmartReIndexer = null;
            
    public ConnectionData getConnectionData() {
        return connectionData;
    }

    private ConnectionData connectionData;

    protected SmartReIndexPostProcessor(ConnectionData connectionData) {
        this.connectionData = connectionData;
        boSmartReIndexer = new BOSmartReIndexer();
        // BooleanUtils.toBoolean accepts "true", "on" or "yes" in any case; any other value
        // selects the local client.
        boolean jmsClient = BooleanUtils.toBoolean(AppProperties.getInstance().getProperty(
                "cmx.server.realtime.indexing.use.jms", "true"));
        boSmartReIndexer.setSmartSearchClient(jmsClient ? new SmartSearchJmsClient() : new SmartSearchLocalClient());
    }
    
    /**
     * Package-private; replaces the reindexer and client built in the constructor.
     */
    void setBoSmartReIndexer(BOSmartReIndexer boSmartReIndexer) {
        this.boSmartReIndexer = boSmartReIndexer;
    }

    @Override
    public void process(SifCallPostProcessorEvent<REQ, RES, WS> event) throws SipException {
        MrmRepository mrmRepository = event.getContext().getMrmRepository();

        if (!AppPropertyAcccessor.getInstance().isSmartSearchEnabled()
                || mrmRepository.getInfrastructureConfig() == null) {
            return;
        }

        List<ReIndexItem> boItems = getReIndexItems(event);

        if (!boItems.isEmpty()) {
            String orsId = connectionData.getDatabaseId();
            boSmartReIndexer.reIndexBaseObject(boItems, mrmRepository, orsId);
        }

    }

    protected abstract List<ReIndexItem> getReIndexItems(SifCallPostProcessorEvent<REQ, RES, WS> event);

}
