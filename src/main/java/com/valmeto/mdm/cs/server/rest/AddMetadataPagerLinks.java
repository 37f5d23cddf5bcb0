/*
 * Adds "next" and "previous" links for Pager objects. Both point at the current request's base
 * path, with firstRecord and recordsToReturn recomputed from the pager's 1-based position and page
 * size. Other query parameters are copied unchanged. Unlike AddPagerLinks, no search token is
 * needed.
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
 * Adds metadata pager related links:
 * <ul>
 *     <li>next - points to the next page</li>
 *     <li>previous - points to the previous page</li>
 * </ul>
 *
 */
public class AddMetadataPagerLinks extends AddLinksProcessor {


    private static final String FIRST_RECORD = "firstRecord";
    private static final String RECORDS_TO_RETURN = "recordsToReturn";
    private static final String NEXT_PAGE = "next";
    private static final String PREVIOUS_PAGE = "previous";

    /**
     * Record positions are 1-based, so a previous page exists only when firstRecord is above 1.
     */
    private static final int FIRST_RECORD_POSITION = 1;

    public AddMetadataPagerLinks(final StepContext stepContext) {
        super(stepContext);
    }

    @Override
    protected List<Link> createLinks(final DataObject sdo, final Collection<CoPathItem> pathItems) {
        final List<Link> links = new ArrayList<>();
        if (sdo instanceof Pager) {
            // The base path comes from the HTTP request, so both links address the same resource
            // as the current call.
            String basePath = RestUrlUtil.getBasePath(stepContext.getHttpRequest());

            Pager pager = (Pager) sdo;

            int firstRecord = pager.getFirstRecord();
            int recordCount = pager.getRecordCount();
            int pageSize = pager.getPageSize();
            List<?> items = sdo.getList("item");

            // A next page exists when the last position on this page, firstRecord + pageSize - 1,
            // is below recordCount, or when recordCount is 0 and the page came back full. For
            // example, with firstRecord 1, pageSize 10 and recordCount 25, 10 < 25 gives next at
            // 11; at firstRecord 21, 30 < 25 fails.
            boolean hasNext = recordCount == 0 && items.size() == pageSize
                    || firstRecord + pageSize - 1 < recordCount;
            if (hasNext) {
                // A TreeMap copy sorts the parameters by name, so the URL is built in a stable
                // order and the inherited map is left untouched.
                Map<String, Object> outParameters = new TreeMap<>(queryParameters);
                outParameters.put(FIRST_RECORD, firstRecord + pageSize);
                outParameters.put(RECORDS_TO_RETURN, pageSize);
                String href = RestUrlUtil.createUrl(stepContext, basePath, outParameters);
                links.add(createLink(stepContext, href, NEXT_PAGE));
            }

            boolean hasPrevious = firstRecord > FIRST_RECORD_POSITION;
            if (hasPrevious) {
                Map<String, Object> outParameters = new TreeMap<>(queryParameters);
                // The start is clamped to 1 so that a page that began mid-way still gets a valid
                // previous page: firstRecord 5 with pageSize 10 gives 1, not -5.
                outParameters.put(FIRST_RECORD, Math.max(firstRecord - pageSize, FIRST_RECORD_POSITION));
                outParameters.put(RECORDS_TO_RETURN, pageSize);
                String href = RestUrlUtil.createUrl(stepContext, basePath, outParameters);
                links.add(createLink(stepContext, href, PREVIOUS_PAGE));
            }
        }
        return links;

    }
}
