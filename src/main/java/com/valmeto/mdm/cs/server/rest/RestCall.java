/*
 * Holds the parsed REST path items for the current call per thread. getPathItems returns the value
 * stored by setPathItems, or else parses the step context's HTTP request. clear removes the stored
 * value, so later calls on the same thread parse again.
 */
package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.StepContext;

import java.util.List;

public class RestCall {
    private static final ThreadLocal<List<CoPathItem>> THREAD_LOCAL = new ThreadLocal<>();

    public static void setPathItems(List<CoPathItem> pathItems) {
        THREAD_LOCAL.set(pathItems);
    }

    public static List<CoPathItem> getPathItems(StepContext stepContext) {
        List<CoPathItem> coPathItems = THREAD_LOCAL.get();
        // The parsed fallback is not stored; the result is null when nothing is stored and there
        // is no request, or when the URL does not match.
        if (coPathItems == null && stepContext.getHttpRequest() != null) {
            coPathItems = RestUrlUtil.getRestUrlMatch(stepContext.getHttpRequest(), stepContext.getMrmRepository());
        }
        return coPathItems;
    }

    public static void clear() {
        THREAD_LOCAL.remove();
    }


}
