/*
 * Turns a custom trust setting from the request into points of a trust graph. The setting is
 * validated, its trust limits, graph type, time unit and maximum number of units are copied onto a
 * new column-trust object, and TrustGraphData computes the points from that object and the
 * connection. Each date and trust value pair is then copied into the response, in index order.
 * Data-layer errors are wrapped in SipRuntimeException with their own codes.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.cmx.server.datalayer.repository.trust.TrustGraphData;
import com.torsanor.cmx.server.datalayer.repository.trust.TrustTimeUnit;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.message.mrm.GetTrustGraphDataRequest;
import com.quanotro.sif.message.mrm.GetTrustGraphDataResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.List;

/**
 * creates the TrustGraphData response using the information from the trustSettings
 * @see com.quanotro.sif.message.mrm.GetTrustGraphDataRequest
 */
public class GetTrustGraphDataProcessor extends RequestProcessorAdaptor {

    /**
     * Times the validation step, the data step and the whole call.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetTrustGraphData");
    //static reference to the request name
    public static final String GET_TRUST_GRAPH_DATA_REQUEST = "GetTrustGraphData";

    /**
     * Computing graph data only needs read access.
     */
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    /**
     * Every request is checked against the same single metadata resource, whatever it contains.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {
        String resourceUid = QuanotroObjectType.SAM_RESOURCE_METADATA.makeUid("METADATA");
        return super.getRequestedResourceList(resourceUid);
    }
    /**
     * @param request contains trust settings for calculation
     * @return response contains trust graph data points array list and message
     */
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        GetTrustGraphDataRequest trustRequest = null;
        GetTrustGraphDataResponse response = new GetTrustGraphDataResponse();
        ReposSystemColumnTrust columnTrust = null;
        ReposSysColTrustDataObject trustData = null;
        TrustSetting trustSetting = null;
        // Built without connection data and used here only to create an empty data object.
        DataAccessManager dam = new DataAccessManager();
        TrustGraphData internalTrustData = null;

        if (request instanceof GetTrustGraphDataRequest) {
            trustRequest = (GetTrustGraphDataRequest) request;
            trustSetting = trustRequest.getTrustSetting();
            // Runs before any object is created, so a missing or non-custom setting fails early.
            validateTrustSettings(trustSetting);

            try {
                // A new trust data object is wrapped, so only the values set below describe the
                // graph.
                trustData = dam.createDataObject(DataObjectType.SYS_COL_TRUST);

                columnTrust =  new ReposSystemColumnTrust(trustData);
                columnTrust.setTrust(trustSetting.getMaximumTrust());
                columnTrust.setMinimumTrust(trustSetting.getMinimumTrust());
                columnTrust.setGraphType(trustSetting.getGraphType().getId());
                //map the time unit name of the setting to the repository time unit
                if(trustSetting.getTimeUnit().getName().equals("Day")){
                    columnTrust.setTimeUnit(TrustTimeUnit.DAY);
                }else if(trustSetting.getTimeUnit().getName().equals("Week")){
                    columnTrust.setTimeUnit(TrustTimeUnit.WEEK);
                }else if(trustSetting.getTimeUnit().getName().equals("Month")){
                    columnTrust.setTimeUnit(TrustTimeUnit.MONTH);
                }else if(trustSetting.getTimeUnit().getName().equals("Quarter")){
                    columnTrust.setTimeUnit(TrustTimeUnit.QUARTER);
                }else if(trustSetting.getTimeUnit().getName().equals("Year")){
                    columnTrust.setTimeUnit(TrustTimeUnit.YEAR);
                }
                columnTrust.setMaximumTimeUnits(trustSetting.getMaximumTimeUnits());
                perfLog.debugLapTime("Validation");
                perfLog.start();
                // Building this object computes the points, which is why it is timed as the data
                // step.
                internalTrustData = new TrustGraphData(this.getConnectionData(), columnTrust);
                perfLog.debugLapTime("Data");
            } catch (DataAccessException e) {
                throw new SipRuntimeException("SIP-14132", "Getting trust graph data", e.getMessage(), null);
            } catch (ReposException e) {
                throw new SipRuntimeException("SIP-14147", "Getting trust graph data", e.getMessage(), null);
            }

            // Points are read by index from 0 up to the point count, which keeps their order in
            // the response.
            for (int i = 0; i < internalTrustData.getNumberOfGraphPoints(); ++i) {
                response.getTrustGraphData().addTrustData(internalTrustData.getDate(i),
                                                    internalTrustData.getTrustValue(i));
            }
        } else {
            throw new SipRuntimeException("SIP-14123", GET_TRUST_GRAPH_DATA_REQUEST, null, null);
        }
        perfLog.debugTotalTime();
        return response;
    }

    /**
     * Checks run in order and the first failure wins, so a non-custom setting gets SIP-14254 even
     * if it also lacks a graph type, and a null setting gets SIP-14160. Both trust limits must lie
     * in 0 to 100 inclusive, with the minimum no greater than the maximum: 20 and 80 pass, while
     * 90 and 80 give SIP-14216. The maximum number of time units must be at least 1.
     */
    public static void validateTrustSettings(TrustSetting trustSetting) {
        if ((trustSetting != null) && (!trustSetting.isCustom())) {
            throw new SipRuntimeException("SIP-14254", null, null, null);
        } else if ((trustSetting == null) || (trustSetting.getGraphType() == null) || (trustSetting.getTimeUnit() == null)) {
            throw new SipRuntimeException("SIP-14160", null, null, null);
        } else if ((trustSetting.getMinimumTrust() < 0) || (trustSetting.getMinimumTrust() > 100)) {
            throw new SipRuntimeException("SIP-14218", null, null, null);
        } else if ((trustSetting.getMaximumTrust() < 0) || (trustSetting.getMaximumTrust() > 100)) {
            throw new SipRuntimeException("SIP-14217", null, null, null);
        } else if (trustSetting.getMinimumTrust() > trustSetting.getMaximumTrust()) {
            throw new SipRuntimeException("SIP-14216", null, null, null);
        } else if (trustSetting.getMaximumTimeUnits() <= 0) {
            throw new SipRuntimeException("SIP-14219", null, null, null);
        }
    }
}
