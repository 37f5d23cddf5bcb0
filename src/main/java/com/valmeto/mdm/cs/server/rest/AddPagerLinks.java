/*
 * Adds "next" and "previous" links for Pager objects that carry a search token. Each link
 * addresses the same path items, on a sorted copy of the query parameters with searchToken,
 * firstRecord and recordsToReturn set. A pager without a token gets no links. The parameter-name
 * constants are public so that other code can use the same names.
 */
package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.Pager;
import com.valmeto.mdm.sdo.cs.rest.Link;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Adds HATEOAS pager links:
 * <ul>
 *     <li>previous - when current page is not the first one</li>
 *     <li>next - when current page is not the last one</li>
 * </ul>
 *
 */
public class AddPagerLinks extends AddLinksProcessor {
    public static final String SEARCH_TOKEN = "searchToken";
    public static final String FIRST_RECORD = "firstRecord";
    public static final String RECORDS_TO_RETURN = "recordsToReturn";
    public static final String NEXT_PAGE = "next";
    public static final String PREVIOUS_PAGE = "previous";

    public static final int FIRST_RECORD_POSITION = 1;

    /**
     * The keep names are passed straight to AddLinksProcessor.
     */
    public AddPagerLinks(final StepContext stepContext, final String... keep) {
        super(stepContext, keep);
    }

    @Override
    protected List<Link> createLinks(final DataObject sdo, final Collection<CoPathItem> pathItems) {
        final List<Link> links = new ArrayList<>();
        if (sdo instanceof Pager) {
            Pager pager = (Pager) sdo;
            String searchToken = pager.getSearchToken();
            int firstRecord = pager.getFirstRecord();
            int recordCount = pager.getRecordCount();
            int pageSize = pager.getPageSize();
            // Every paging link repeats the search token, so both links are skipped when the token
            // is null.
            if (searchToken != null) {
                List<?> items = sdo.getList("item");
                // This uses the same test as the metadata pager. For example, recordCount 0 with
                // pageSize 20 and 20 items assumes more data and adds next; with 15 items no next
                // link is added.
                boolean hasNext = recordCount == 0 && items.size() == pageSize
                    || firstRecord + pageSize - 1 < recordCount;

                boolean hasPrevious = firstRecord > FIRST_RECORD_POSITION;

                if (hasNext) {
                    Map<String, Object> outParameters = new TreeMap<>(queryParameters);
                    outParameters.put(SEARCH_TOKEN, searchToken);
                    outParameters.put(FIRST_RECORD, firstRecord + pageSize);
                    outParameters.put(RECORDS_TO_RETURN, pageSize);
                    // The URL is rebuilt from pathItems rather than from the raw request path.
                    String href = RestUrlUtil.createUrl(stepContext, pathItems, outParameters);
                    links.add(createLink(stepContext, href, NEXT_PAGE));
                }

                if (hasPrevious) {
                    Map<String, Object> outParameters = new TreeMap<>(queryParameters);
                    outParameters.put(SEARCH_TOKEN, searchToken);
                    // For example, firstRecord 11 with pageSize 10 gives 1, and firstRecord 3
                    // gives max(-7, 1) = 1.
                    outParameters.put(FIRST_RECORD, Math.max(firstRecord - pageSize, FIRST_RECORD_POSITION));
                    outParameters.put(RECORDS_TO_RETURN, pageSize);
                    String href = RestUrlUtil.createUrl(stepContext, pathItems, outParameters);
                    links.add(createLink(stepContext, href, PREVIOUS_PAGE));
                }

            }
        }
        return links;
    }
}
