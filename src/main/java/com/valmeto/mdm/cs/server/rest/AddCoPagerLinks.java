/*
 * Adds "next" and "previous" links to a root Pager, each URL built from the request base path, the
 * kept query parameters and the new firstRecord and recordsToReturn values. searchToken and the
 * request's action parameter are carried into both links when present. A Pager below the root or
 * any other object gets no links.
 */
package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.Pager;
import com.valmeto.mdm.sdo.cs.rest.Link;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Returns links to the next and previous pages of a root Pager.
 */
public class AddCoPagerLinks extends AddLinksProcessor {

    public static final String FIRST_RECORD = "firstRecord";
    public static final String RECORDS_TO_RETURN = "recordsToReturn";
    public static final String NEXT_PAGE = "next";
    public static final String PREVIOUS_PAGE = "previous";

    public static final int FIRST_RECORD_POSITION = 1;
    public static final String ITEM_PROPERTY = "itemProperty";
    public static final String DEFAULT_ITEM_PROPERTY = "item";
    public static final String ACTION = "action";
    public static final String ADDITIONAL_PARAMETERS = "additionalParameters";

    private String itemProperty;

    public AddCoPagerLinks(StepContext stepContext, String itemProperty, String... keep) {
        super(stepContext, keep);
        this.itemProperty = itemProperty;
    }

    @Override
    protected List<Link> createLinks(DataObject sdo, Collection<CoPathItem> pathItems) {
        List<Link> links = new ArrayList<Link>();
        // Empty path items mark the root object; nested pagers are skipped.
        if (sdo instanceof Pager && pathItems.isEmpty()) {
            Pager pager = (Pager) sdo;
            int firstRecord = pager.getFirstRecord();
            int recordCount = pager.getRecordCount();
            int pageSize = pager.getPageSize();
            String searchToken = pager.getSearchToken();
            String action = stepContext.getHttpRequest().getParameter(ACTION);
            List items = sdo.getList(itemProperty);
            // With an unknown total (recordCount 0), a full page implies more records; otherwise
            // the page's last record must lie before the total. Example: firstRecord 1, pageSize
            // 10, recordCount 25 gives 10 < 25, so next starts at 11; at firstRecord 21, 30 < 25
            // is false and no next link is added.
            boolean hasNext = recordCount == 0 && items != null && items.size() == pageSize
                    || firstRecord + pageSize - 1 < recordCount;
            boolean hasPrevious = firstRecord > FIRST_RECORD_POSITION;
            Map<String, Object> outParameters;
            String href;
            if (hasNext) {
                // Each link gets its own copy so the next and previous parameters do not leak into
                // queryParameters or into each other.
                outParameters = new TreeMap<String, Object>(queryParameters);
                outParameters.put(FIRST_RECORD, firstRecord + pageSize);
                outParameters.put(RECORDS_TO_RETURN, pageSize);
                if (searchToken != null) {
                    outParameters.put("searchToken", searchToken);
                }
                if (action != null) {
                    outParameters.put(ACTION, action);
                }
                href = createUrl(stepContext, outParameters);
                links.add(createLink(stepContext, href, NEXT_PAGE));
            }
            if (hasPrevious) {
                outParameters = new TreeMap<String, Object>(queryParameters);
                // Clamped at 1: firstRecord 5 with pageSize 10 gives max(-5, 1) = 1.
                outParameters.put(FIRST_RECORD, Math.max(firstRecord - pageSize, FIRST_RECORD_POSITION));
                outParameters.put(RECORDS_TO_RETURN, pageSize);
                if (searchToken != null) {
                    outParameters.put("searchToken", searchToken);
                }
                if (action != null) {
                    outParameters.put(ACTION, action);
                }
                href = createUrl(stepContext, outParameters);
                links.add(createLink(stepContext, href, PREVIOUS_PAGE));
            }
        }
        return links;
    }

    String getCoElementFullName(Type type) {
        return CoSdoTypeHelper.getCoElementFullName(type);
    }

    /**
     * Uses the request base path rather than the path items, so the links point at the same
     * resource as the request.
     */
    String createUrl(StepContext restContext, Map<String, Object> outParameters) {
        String basePath = RestUrlUtil.getBasePath(restContext.getHttpRequest());
        return RestUrlUtil.createUrl(restContext, basePath, outParameters);
    }

}
