/*
 * Contract for the two smart search operations, re-indexing and searching, each able to fail with
 * SipException.
 */
package com.valmeto.mdm.sss;

import com.quanotro.common.SipException;

public interface SmartSearchClient
{

    public void reIndex(SmartReIndexRequest reIndexRequest)
        throws SipException;

    public SmartSearchResponse search(SmartSearchRequest searchRequest)
        throws SipException;

}
