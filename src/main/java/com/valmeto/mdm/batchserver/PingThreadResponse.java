package com.valmeto.mdm.batchserver;

import java.io.Serializable;

/**
 * A response to PingThreadRequest by the Batch Server.
 * @see com.valmeto.mdm.batchserver.PingThreadRequest
 */
class PingThreadResponse implements Serializable {

    /**
     * Only its type matters. ping treats any other reply as failure.
     */
    private static final long serialVersionUID = -2485950186338486679L;

}
