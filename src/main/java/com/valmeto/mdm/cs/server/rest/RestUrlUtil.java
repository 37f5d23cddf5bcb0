/*
 * Builds and parses REST URLs for the CS servlet. The server URL comes from forwarding headers
 * when present and otherwise from the request. The base URL adds the request URI up to the end of
 * the segment after the servlet path. New URLs are the base URL, a path, the current request's
 * extension and encoded query parameters. Parsing splits the path info, drops the leading "cs" and
 * version segments, and walks the rest with RestUrlMatcher into CoPathItems, each a name with an
 * optional id.
 */
package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class RestUrlUtil {

    /**
     * Matches a trailing dot plus word characters, for example ".json" in "/Person/1.json". The
     * end anchor allows at most one match.
     */
    private static final Pattern EXTENSION = Pattern.compile("(?<ext>\\.[\\w]+)$");
    public static final String ROWID_OBJECT = "rowidObject";
    private static final Logger LOG = Logger.getLogger(RestUrlUtil.class);
    public static final int DEFAULT_HTTP_PORT = 80;
    public static final int DEFAULT_HTTPS_PORT = 443;

    private RestUrlUtil() {
    }

    /**
     * For example, URI "/cmx/cs/o1/Person/1" with servlet path "/cs" gives a start index of 4 and
     * a search for "/" from 4+3+1=8, which finds 12. The URI part kept is therefore "/cmx/cs/o1",
     * appended to the server URL.
     */
    static String getBaseUrl(HttpServletRequest restRequest) {
        String uri = restRequest.getRequestURI();

        String servletPath = restRequest.getServletPath();
        // URLs under /cmx/cs/ always use '/cs' as the servlet path
        if (uri.startsWith("/cmx/cs/")) {
            servletPath = "/cs";
        }
        int servletPathStart = uri.indexOf(servletPath + "/");
        int servletPathEnd = uri.indexOf("/", servletPathStart + servletPath.length() + 1);

        StringBuilder builder = new StringBuilder(getServerUrl(restRequest));
        // context path
        builder.append(uri.substring(0, servletPathEnd));
        return builder.toString();
    }

    public static String getServerUrl(HttpServletRequest restRequest) {
        // url prefix
        StringBuilder builder = new StringBuilder();
        builder.append(getScheme(restRequest).trim())
                .append("://")
                .append(getServerName(restRequest));
        // append port if needed
        if ((restRequest.getServerPort() == DEFAULT_HTTP_PORT || restRequest.getServerPort() == DEFAULT_HTTPS_PORT)
                && !restRequest.getRequestURL().toString().contains(builder.toString() + ":" + restRequest.getServerPort())) {
            //do not add port since it's it is standard one for each scheme
        } else {
            //always add non-default port like for http://localhost:8080
            builder.append(':').append(restRequest.getServerPort());
        }
        return builder.toString();
    }

    private static String getServerName(HttpServletRequest request) {
        // A proxy-supplied host header takes precedence over the container's server name.
        return Optional.ofNullable(request.getHeader("X-Forwarded-Host")).orElseGet(() -> request.getServerName());

    }

    private static String getScheme(HttpServletRequest request) {
        return Optional.ofNullable(request.getHeader("X-Forwarded-Proto")).orElseGet(() -> request.getScheme());
    }

    public static String getBasePath(HttpServletRequest restRequest) {
        String url = restRequest.getRequestURL().toString();
        String baseUrl = getBaseUrl(restRequest);
        return removeExtension(url.substring(baseUrl.length()));
    }

    /**
     * Each item adds "/name" and then "/id" when the id is non-null. Person with id 1 followed by
     * Address with no id gives "/Person/1/Address", and an empty iterable gives "".
     */
    public static String convert(Iterable<CoPathItem> pathItems) {
        StringBuilder builder = new StringBuilder();
        for (CoPathItem pathItem : pathItems) {
            builder.append('/').append(pathItem.getCoElementName());
            if (pathItem.getCoElementId() != null) {
                builder.append('/').append(pathItem.getCoElementId());
            }
        }
        return builder.toString();
    }

    /**
     * The request URL excludes the query string. The extension is returned with its dot and
     * original case, and only when its lower-case form is a key of the content type map; otherwise
     * the result is "".
     */
    public static String getExtension(HttpServletRequest servletRequest) {
        String url = servletRequest.getRequestURL().toString();
        Matcher matcher = EXTENSION.matcher(url);
        if (matcher.find()) {
            String ext = matcher.group("ext");
            if(StringUtils.isNotBlank(ext) && ContentTypeHelper.TYPE_BY_EXTENTION.containsKey(ext.toLowerCase())) {
            	return ext;
            }
        }
        return "";
    }

    /**
     * Unlike getExtension, there is no content type check, so any trailing word extension is
     * removed.
     */
    static String removeExtension(String url) {
        Matcher matcher = EXTENSION.matcher(url);
        if (matcher.find()) {
            return matcher.replaceAll("");
        }
        return url;
    }

    public static String createUrl(StepContext stepContext, Iterable<CoPathItem> pathItems, Map<String, Object> queryParameters) {
        return createUrl(stepContext, convert(pathItems), queryParameters);
    }

    public static String createUrl(StepContext stepContext, String path) {
        return createUrl(stepContext, path, Collections.emptyMap());
    }

    public static String createUrl(StepContext stepContext, String path, Map<String, Object> queryParameters) {
        HttpServletRequest request = stepContext.getHttpRequest();
        String ext = RestUrlUtil.getExtension(request);
        String baseUrl = RestUrlUtil.getBaseUrl(request);
        StringBuilder builder = new StringBuilder();
        builder.append(baseUrl).append(path);
        // keep the extension of the current request
        builder.append(ext);
        if (queryParameters != null && !queryParameters.isEmpty()) {
            builder.append('?');
            for (Map.Entry<String, Object> parameterEntry : queryParameters.entrySet()) {
                try {
                    Object value = parameterEntry.getValue();
                    if (value != null) {
                        builder.append(parameterEntry.getKey()).append('=')
                                .append(URLEncoder.encode(value.toString(), StandardCharsets.UTF_8.name())).append('&');
                    }
                } catch (UnsupportedEncodingException e) {
                    // A failed encoding drops only that parameter and is logged.
                    LOG.error("UTF-8 encoding is not found.", e);
                }
            }
        }
        return StringUtils.chomp(builder.toString(), "&");
    }

    public static String getPathInfo(HttpServletRequest request) {
        String pathInfo = request.getPathInfo();
        // fall back to the servlet path when there is no path info
        if (pathInfo == null) {
            pathInfo = request.getServletPath();
        }
        return pathInfo;
    }

    /**
     * Returns null unless there are more than two non-blank segments and the first is "cs"; the
     * second (version) segment is dropped too. For "/cs/v2/Person/1/Address", assuming "1" is no
     * type, the result is Person with id "1", then Address.
     */
    public static List<CoPathItem> getRestUrlMatch(HttpServletRequest request, MrmRepository mrmRepository) {

        CoPathItem coPathItem = null;
        XmlObject<?, ?> parent = null;
        List<CoPathItem> coPathItems = new ArrayList<CoPathItem>();
        RestUrlMatcher restUrlMatcher = new RestUrlMatcher(mrmRepository);
        String pathInfo = getPathInfo(request);
        String[] path = pathInfo.split("/");
        List<String> pathSegments = Arrays.stream(path).filter(StringUtils::isNotBlank).collect(Collectors.toList());
        if (pathSegments.size() > 2 && "cs".equals(pathSegments.remove(0))) {
            //remove cs/vX/
            pathSegments.remove(0);

            for (String pathSegment : pathSegments) {
                // The extension is stripped before lookup, so "Person.json" is looked up as
                // "Person".
                String item = EXTENSION.matcher(pathSegment).replaceAll("");

                XmlObject<?, ?> node = restUrlMatcher.getTypeForPathSegment(parent, item);
                // A segment that is not a type becomes the id of the last item if that item has
                // none yet. An unmatched segment before any match, or a second unmatched one in a
                // row, stops the walk, and the items so far are returned.
                if (node != null) {
                    coPathItem = new CoPathItem();
                    coPathItem.setCoElementName(item);
                    coPathItems.add(coPathItem);
                    parent = node;
                } else if (coPathItem != null && coPathItem.getCoElementId() == null) {
                    // ids containing ':' are taken from the segment as given, extension included
                    if (pathSegment.contains(":")) {
                        coPathItem.setCoElementId(pathSegment.trim());
                    } else {
                        coPathItem.setCoElementId(item.trim());
                    }
                } else {
                    break;
                }
            }
            return coPathItems;
        }
        return null;
    }

    /**
     * True when the URL path contains any of the three UI paths. A malformed or null address is
     * logged and gives false.
     */
    public static boolean isFromMdmUi(String address) {
        boolean result = false;
        try {
            URL url = new URL(address);
            String path = url.getPath();
            result = path.contains("/uiwebapp/") || path.contains("/e360/") || path.contains("/provisioning/");
        } catch (Exception e) {
            LOG.error(e);
        }
        return result;
    }
}
