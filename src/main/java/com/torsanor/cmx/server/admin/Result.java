/*
 * Carries a service result back together with the connection data it was produced under. The
 * result is kept inside a Transporter, and paging information can be attached; the paging
 * constructor reports the size of a list result to that paging object.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataWithPaging;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

import java.io.Serializable;
import java.util.List;

public class Result implements Serializable {

    private static final long serialVersionUID = 1L;
    private ConnectionData connectionData;

    private Transporter transporter = null;
    private Paging pagingInfo = null;

    public Result(ConnectionData connectionData, Object resultData) throws AccessException {
        this.connectionData = connectionData;
        this.transporter = new Transporter(resultData);
    }

    public Result(ConnectionData connectionData, Object resultData, Paging pagingInfo) throws AccessException {
        this(connectionData, resultData);
        this.pagingInfo = pagingInfo;

        // Only List results feed the paging count, and only when paging was given; any other
        // result type leaves the paging object as passed. For example, a 25-element list passes
        // 25.
        if (resultData instanceof List) {
            if (this.pagingInfo != null) {
                this.pagingInfo.setTotalRecordsAvailableBasedOnRecordsRetrieved((((List) resultData).size()));
            }}

        this.transporter = new Transporter(resultData);
    }

    /**
     * Unpacks the data and paging from the holder and runs the paging constructor with them.
     */
    public Result(ConnectionData connectionData, DataWithPaging resultDataWithPaging) throws AccessException {
        this(connectionData, resultDataWithPaging.getData(), resultDataWithPaging.getPaging());
    }

    public ConnectionData getConnectionData() {
        return connectionData;
    }

    public Object getResultData() {
        return transporter.getData();
    }

    public Paging getPagingInfo() {
        return pagingInfo;
    }
}
