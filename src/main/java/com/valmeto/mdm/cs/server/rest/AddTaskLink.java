/*
 * For TaskData objects, adds a "self" link to /task/<taskId>. applicationName is handed to the
 * superclass as a kept parameter. If the query parameters still lack it, the first value from the
 * raw request is added to the link.
 */
package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.rest.Link;
import com.valmeto.mdm.sdo.task.base.TaskData;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

/**
 * Appends HATEOAS task-related links.
 *
 *
 */
public class AddTaskLink extends AddLinksProcessor {

    private static final String APPLICATION_NAME = "applicationName";
    private static final String SELF = "self";

    public AddTaskLink(final StepContext stepContext) {
        // APPLICATION_NAME is passed as the only keep name.
        super(stepContext, APPLICATION_NAME);
    }

    @Override
    protected List<Link> createLinks(final DataObject sdo, final Collection<CoPathItem> pathItems) {
        List<Link> links = new ArrayList<>();
        if (sdo instanceof TaskData) {
            TaskData taskData = (TaskData) sdo;
            // The inherited parameters are wrapped unmodifiable before being handed to
            // addExtraParameters, which makes its own copy before adding an entry.
            links.add(createLink(stepContext,
                RestUrlUtil.createUrl(stepContext, "/task/" + taskData.getTaskId(),
                    addExtraParameters(stepContext, Collections.unmodifiableMap(queryParameters))),
                SELF));
        }

        return links;
    }


    /**
     * Returns the given map unchanged when applicationName is already present or the request has
     * no value for it. Otherwise it returns a HashMap copy with the first request value added. For
     * example, ?applicationName=a&applicationName=b yields a.
     */
    private Map<String, Object> addExtraParameters(StepContext restContext, Map<String, Object> queryParameters) {
        if (!queryParameters.containsKey(APPLICATION_NAME)) {
            // add applicationName parameter
            String[] appNames = restContext.getHttpRequest().getParameterMap().get(APPLICATION_NAME);
            if (ArrayUtils.isNotEmpty(appNames)) {
                Map<String, Object> extendetParameters = new HashMap<>(queryParameters);
                extendetParameters.put(APPLICATION_NAME, appNames[0]);
                return extendetParameters;
            }
        }
        return queryParameters;
    }

}
