/*
 * Search entry point that takes one engine from the factory when constructed and forwards every
 * search request to that same engine.
 */
package com.valmeto.mdm.sss;

import com.valmeto.mdm.sss.searchEngine.SmartSearchSearchEngine;
import com.valmeto.mdm.sss.searchEngine.SmartSearchSearchEngineFactory;
import com.quanotro.common.SipException;

public class SmartSearchProcessor {

    private SmartSearchSearchEngine smartSearchSearchEngine;

    public SmartSearchProcessor() {
        smartSearchSearchEngine = SmartSearchSearchEngineFactory.getSearchEngine();
    }

    public SmartSearchResponse search(SmartSearchRequest searchRequest) throws SipException {
        return smartSearchSearchEngine.search(searchRequest);
    }


}
