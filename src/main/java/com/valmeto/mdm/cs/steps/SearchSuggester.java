/*
 * Fetches type-ahead search suggestions for one object from the search process server. suggest
 * first checks that smart search is enabled and the term is not blank, then opens a repository
 * connection for the step's ORS tagged with the step's user, resolves the search server URL, sends
 * a suggester-mode request and returns the suggestions in a new SearchSuggestions object.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.torsanor.util.AppPropertyAcccessor;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.SearchSuggestions;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.sss.SmartSearchRequest;
import com.valmeto.mdm.sss.SmartSearchResponse;
import com.quanotro.common.SipException;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.repository.beans.schema.CMServerType;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class SearchSuggester {

    private StepContext stepContext;

    public SearchSuggester(StepContext stepContext) {

        this.stepContext = stepContext;
    }

    /**
     * Package-private so a subclass in this package can supply another accessor.
     */
    AppPropertyAcccessor getAppPropertyAccessor() {

        return AppPropertyAcccessor.getInstance();
    }

    public SearchSuggestions suggest(SearchSuggesterParams suggesterParams) throws StepException {

        // Both checks throw before any connection or server work is done.
        if (!getAppPropertyAccessor().isSmartSearchEnabled()) {
            throw new StepException("SIP-50121", null);
        }

        if (StringUtils.isBlank(suggesterParams.getSuggest())) {
            throw new StepException("SIP-50134", null);
        }

        try {
            String orsId = stepContext.getOrsId();
            ConnectionData connectionData = ReposDatabase.getDatabaseById(orsId, false).getConnection();

            ReposUser reposUser = ReposUser.getUser(stepContext.getUsername());
            connectionData.setConnectedUser(reposUser);

            String serverUrl = ServerUtil.getProcessServerUrl(connectionData, CMServerType.SEARCH, true);
            InteractCleanseClient client = new InteractCleanseClient(serverUrl);

            SearchSuggestions suggesterObject = stepContext.getRepository().getCoBaseTypes().create(SearchSuggestions.class);
            // The term list is set here so getTerm returns a list for the addAll below.
            suggesterObject.setTerm(new ArrayList<String>());

            SmartSearchRequest searchRequest = new SmartSearchRequest();
            searchRequest.setOrsId(orsId);
            searchRequest.setCoName(suggesterParams.getObjectName());
            searchRequest.setQuery(suggesterParams.getSuggest());
            // Passed as given; SearchSuggesterParams leaves it at 0 when never set.
            searchRequest.setRecordsToReturn(suggesterParams.getRecordsToReturn());
            searchRequest.setBuildSuggesterIndex(suggesterParams.isBuildIndex());
            // Marks the request as a suggestion lookup; index building is forwarded separately by
            // the line above.
            searchRequest.setSuggesterQuery(true);

            SmartSearchResponse searchResponse = client.executeSearch(connectionData, searchRequest);

            suggesterObject.getTerm().addAll(searchResponse.getSuggestions());

            return suggesterObject;

        } catch (ReposException | CleanseException e) {
            // Repository and cleanse failures are rethrown as StepException keeping the cause,
            // error code and localized message.
            throw new StepException(e, e.getErrorCode(), e.getLocalizedMessage());
        }
    }
}
