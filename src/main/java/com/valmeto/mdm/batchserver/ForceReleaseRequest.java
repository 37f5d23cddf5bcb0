package com.valmeto.mdm.batchserver;

import java.io.Serializable;

/**
 * Gets sent to force the release of the thread.
 */
public class ForceReleaseRequest implements Serializable {

    /**
     * Sent to a thread URL. Server.process frees that slot and replies true.
     */
    private static final long serialVersionUID = -1064519828988291610L;

}
