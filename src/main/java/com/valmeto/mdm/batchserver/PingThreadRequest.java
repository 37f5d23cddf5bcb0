package com.valmeto.mdm.batchserver;

import java.io.Serializable;

/**
 * Gets sent by the BatchServerClient to confirm availability of Batch Server.
 * @see com.valmeto.mdm.batchserver.BatchServerClient#ping()
 */
class PingThreadRequest implements Serializable {

    /**
     * Answered both at the batch URL and at any allocated thread URL.
     */
    private static final long serialVersionUID = 6052453914086122005L;

}
