/*
 * Builds one link per timeline object. A TimelinePeriod gets a "details" link to the base path
 * with effectiveDate set to the period id. A TimelineGroup gets a "periods" link with
 * action=listTimelinePeriods, the start and end dates of its range formatted in UTC, and any depth
 * from the request. Other request parameters are not carried into either link, and other objects
 * get an empty list.
 */
package com.valmeto.mdm.cs.server.rest;

import com.google.common.collect.ImmutableMap;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.TimelineGroup;
import com.valmeto.mdm.sdo.co.base.TimelinePeriod;
import com.valmeto.mdm.sdo.cs.rest.Link;

import commonj.sdo.DataObject;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;

/**
 * Add timeline period links
 */
public class AddTimelinePeriodLinks extends AddLinksProcessor {


    protected static final String DEPTH = "depth";
    protected static final String CHANGE_TYPE = "changeType";

    /**
     * A zero-offset zone makes the range dates format as UTC, whatever the server's default zone.
     */
    protected static final SimpleTimeZone TZ = new SimpleTimeZone(0, "Out Timezone");

    public AddTimelinePeriodLinks(final StepContext stepContext) {
        super(stepContext);
    }

    @Override
    protected List<Link> createLinks(final DataObject sdo, final Collection<CoPathItem> pathItems) {
        if (sdo instanceof TimelinePeriod) {
            final TimelinePeriod timelinePeriod = (TimelinePeriod) sdo;
            // Guava's ImmutableMap rejects null values, so a null period id makes this throw
            // instead of producing a link.
            final Map<String, Object> queryParams = new ImmutableMap.Builder().put("effectiveDate",
                    timelinePeriod.getPeriodId()).build();
            final String url = RestUrlUtil.createUrl(stepContext,
                    RestUrlUtil.getBasePath(stepContext.getHttpRequest()), queryParams);
            return Collections.singletonList(createLink(stepContext, url, "details"));
        } else if (sdo instanceof TimelineGroup) {
            final TimelineGroup timelineGroup = (TimelineGroup) sdo;
            // A formatter is created on each call because SimpleDateFormat is not thread-safe. The
            // pattern has no offset suffix, so the UTC convention is implicit in the value.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            dateFormat.setTimeZone(TZ);
            final ImmutableMap.Builder<String, Object> paramsBuilder = new ImmutableMap.Builder();
            paramsBuilder.put("action", "listTimelinePeriods")
                    .put("startDate", dateFormat.format(timelineGroup.getRange().getStartDate()))
                    .put("endDate", dateFormat.format(timelineGroup.getRange().getEndDate()));
            // Depth is read from the raw request and added only when present, because
            // ImmutableMap.Builder would throw on a null value.
            final String depth = this.stepContext.getHttpRequest().getParameter(DEPTH);
            if (depth != null) {
                paramsBuilder.put(DEPTH, depth);
            }
            final String url = RestUrlUtil.createUrl(stepContext,
                    RestUrlUtil.getBasePath(stepContext.getHttpRequest()), paramsBuilder.build());
            return Collections.singletonList(createLink(stepContext, url, "periods"));
        }
        return Collections.emptyList();
    }
}
