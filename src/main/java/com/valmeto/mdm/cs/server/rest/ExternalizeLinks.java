/*
 * Rewrites the hrefs of links already on a data object into absolute URLs rather than adding new
 * links. Only links whose rel is in the configured set are touched. createLinks returns an empty
 * list, so no links are added.
 */
package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.rest.Link;

import commonj.sdo.DataObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;

public class ExternalizeLinks extends AddLinksProcessor {
    /**
     * Rel values whose links get rewritten. It is fixed at construction and may be empty, in which
     * case no link matches.
     */
    private final Collection<String> hrefRel;

    public ExternalizeLinks(StepContext stepContext, String... hrefRels) {
        super(stepContext);
        hrefRel = Arrays.asList(hrefRels);

    }

    @Override
    protected List<Link> createLinks(DataObject sdo, Collection<CoPathItem> pathItems) {
        // Reads the object's "link" list; a null list is filtered out, so an object without links
        // passes unchanged. Each matching Link is changed in place.
        Stream.of(sdo).map(o -> o.getList("link")).filter(Objects::nonNull).map(l -> (List<Link>) l).flatMap(Collection::stream)
                .filter(l -> hrefRel.contains(l.getRel())).forEach(l -> l.setHref(externalizeUrl(stepContext, l.getHref())));
        // we don't want to create new links, we changed them above
        return Collections.emptyList();
    }

    private String externalizeUrl(StepContext stepContext, String path) {
            if (path.startsWith("/")) {
                HttpServletRequest restRequest = stepContext.getHttpRequest();
                String contextPath = restRequest.getServletContext().getContextPath();
                String orsId = stepContext.getOrsId();
                try {
                    return RestUrlUtil.getServerUrl(restRequest) + contextPath + path.replaceAll("\\{ors}", orsId);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    throw e;
                }
            } else {
                return path;
            }
    }
}
