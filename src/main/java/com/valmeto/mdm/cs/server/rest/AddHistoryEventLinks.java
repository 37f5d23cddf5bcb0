/*
 * Adds one link to history objects. A HistoryEvent gets a "details" link with action
 * getHistoryEventDetails and its eventId. A HistoryGroup gets an "events" link with action
 * listHistoryEvents and its period's start and end dates formatted in UTC, and the request's depth
 * and changeType are forwarded when present. The URL uses the request's own path items, ignoring
 * the path items passed in and the kept query parameters.
 */
package com.valmeto.mdm.cs.server.rest;

import com.google.common.collect.ImmutableMap;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.HistoryEvent;
import com.valmeto.mdm.sdo.co.base.HistoryGroup;
import com.valmeto.mdm.sdo.cs.rest.Link;

import commonj.sdo.DataObject;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;

/**
 * Add history event links.
 */
public class AddHistoryEventLinks extends AddLinksProcessor {

    protected static final String DEPTH = "depth";
    protected static final String CHANGE_TYPE = "changeType";
    /**
     * A zero raw offset makes formatted dates UTC regardless of the server's default zone.
     */
    protected static final SimpleTimeZone TZ  = new SimpleTimeZone(0, "Out Timezone");

    public AddHistoryEventLinks(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    protected List<Link> createLinks(DataObject sdo, Collection<CoPathItem> ignorePathItems) {
        List<CoPathItem> pathItems = RestCall.getPathItems(stepContext);

        if (sdo instanceof HistoryEvent) {
            HistoryEvent historyEvent = (HistoryEvent) sdo;
            // ImmutableMap.Builder rejects null values, so a null eventId would make build throw.
            Map<String, Object> queryParams = new ImmutableMap.Builder<String, Object>()
                    .put("action", "getHistoryEventDetails")
                    .put("eventId", historyEvent.getEventId())
                    .build();
            String url = RestUrlUtil.createUrl(stepContext, pathItems, queryParams);
            return Collections.singletonList(createLink(stepContext, url, "details"));
        } else if (sdo instanceof HistoryGroup) {
            HistoryGroup historyGroup = (HistoryGroup) sdo;
            // A new SimpleDateFormat is created on each call, since instances are not thread-safe.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            dateFormat.setTimeZone(TZ);

            ImmutableMap.Builder<String, Object> paramsBuilder = new ImmutableMap.Builder<String, Object>()
                    .put("action", "listHistoryEvents")
                    .put("startDate", dateFormat.format(historyGroup.getPeriod().getStartDate()))
                    .put("endDate", dateFormat.format(historyGroup.getPeriod().getEndDate()));
            // Only forwarded when the request carries them, so the link repeats the caller's depth
            // and change-type choices.
            String depth = stepContext.getHttpRequest().getParameter(DEPTH);
            if (depth != null) {
                paramsBuilder.put(DEPTH, depth);
            }
            String changeType = stepContext.getHttpRequest().getParameter(CHANGE_TYPE);
            if (changeType != null) {
                paramsBuilder.put(CHANGE_TYPE, changeType);
            }
            String url = RestUrlUtil.createUrl(stepContext, pathItems, paramsBuilder.build());
            return Collections.singletonList(createLink(stepContext, url, "events"));
        } else {
            return Collections.emptyList();
        }
    }

}
