/*
 * Base for decorators that attach Link objects to an SDO's "link" property. The constructor keeps
 * only the request parameters named in keep, as sorted name-value pairs, and suppressLinks=true
 * turns the processor off. handle checks that the SDO's "link" property has a type from the
 * cs-rest URI. It passes the path items to the subclass's createLinks as a read-only view. The new
 * links are then merged with any already present.
 */
package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.SdoTypes;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.rest.Link;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletRequest;

import org.apache.commons.collections.CollectionUtils;

/**
 * Adds links to an SDO according to command parameters.
 */
public abstract class AddLinksProcessor implements Decorator {

    public static final String LINK = "link";

    protected StepContext stepContext;
    /**
     * Query parameters that should be written to the output URLs; they are read in the constructor.
     */
    protected Map<String, Object> queryParameters;
    private boolean suppressLinks;

    AddLinksProcessor(StepContext stepContext, String... keep) {
        this.stepContext = stepContext;
        // Stored in a TreeMap, so the kept parameters iterate in name order.
        this.queryParameters = getQueryParameters(stepContext.getHttpRequest(), Arrays.asList(keep));
        this.suppressLinks = "true".equals(stepContext.getHttpRequest().getParameter("suppressLinks"));
    }

    @Override
    public boolean isEnabled() {
        return !suppressLinks;
    }

    @Override
    public void handle(DataObject sdo, List<CoPathItem> pathItems) {
        Property property = sdo.getType().getProperty(LINK);
        // Guards against a property named "link" whose type belongs to another namespace.
        if (property != null && property.getType().getURI()
                .equals("urn:cs-rest.informatica.mdm")) {
            // Read-only so a subclass cannot alter the caller's path list.
            List<Link> links = createLinks(sdo, Collections.unmodifiableCollection(pathItems));
            if (links != null && !links.isEmpty()) {
                List<?> existing = sdo.getList(LINK);
                if (existing == null) {
                    sdo.setList(LINK, links);
                } else {
                    //noinspection unchecked
                    sdo.setList(LINK, new ArrayList(CollectionUtils.union(existing, links)));
                }
            }
        }
    }

    protected abstract List<Link> createLinks(DataObject sdo, Collection<CoPathItem> pathItems);

    /**
     * The Link type comes from the repository of the context passed in, which subclasses pass as
     * their own stepContext.
     */
    protected Link createLink(StepContext stepContext, String href, String rel) {
        SdoTypes csRestTypes = stepContext.getRepository().getCsRestTypes();
        Link link = (Link) csRestTypes.create("Link");
        link.setRel(rel);
        link.setHref(href);
        return link;
    }

    /**
     * getParameter returns the first value, so only one value of a repeated parameter is kept.
     */
    private static Map<String, Object> getQueryParameters(ServletRequest servletRequest, List<String> keep) {
        Map<String, Object> outParameters = new TreeMap<String, Object>();
        Enumeration<String> parameterNames = servletRequest.getParameterNames();
        while (parameterNames.hasMoreElements()) {
            String parameterName = parameterNames.nextElement();
            if (keep.contains(parameterName)) {
                String value = servletRequest.getParameter(parameterName);
                outParameters.put(parameterName, value);
            }
        }
        return outParameters;
    }

}
