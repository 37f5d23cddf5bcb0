/*
 * Dispatches each HTTP request by its first path segment to the business-entity services, the file
 * operations or the hierarchy icons, and turns any failure into an error response. service wraps
 * the request and splits the path with getSegments, then hands the rest to serveBusinessEntities,
 * serveFile or serveIcon; every exception lands in writeError, which picks the status and the body
 * format. A per-request Call carries the wrapped request, the response and, once authenticate has
 * run, the step context that writeOutput, writeFileList and writeError read. The thread-locals set
 * during a call are cleared in service's finally block, so the next request served on the same
 * thread does not see them.
 */
package com.valmeto.mdm.cs.server.rest;

import com.quanotro.mrm.repository.beans.schema.XsdRepositoryLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.quanotro.common.SipErrorCoded;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.mrm.AuthenticateResponse;
import com.torsanor.cmx.server.IconLoader;
import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.valmeto.mdm.cs.api.CompositeServiceException;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.CsService;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.server.invoker.StepContextFactory;
import com.valmeto.mdm.cs.server.invoker.StepContextImpl;
import com.valmeto.mdm.cs.server.rest.ContentTypeHelper.ContentType;
import com.valmeto.mdm.cs.steps.BESContext;
import com.valmeto.mdm.cs.steps.pager.PagerItemAccess;
import com.valmeto.mdm.file.FileInfo;
import com.valmeto.mdm.file.FileInfoPager;
import com.valmeto.mdm.file.FilesService;
import com.valmeto.mdm.sdo.cs.rest.FileMetadata;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.web.util.CustomHttpRequestWrapper;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.helper.HelperContext;
import commonj.sdo.helper.XMLDocument;
import commonj.sdo.helper.XMLHelper;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * The REST front door of the hub web module, mapped at <code>/*</code> so that the path info
 * starts with the first segment below the context:
 * <ul>
 * <li><code>/cs/&lt;ors&gt;/...[.json|.xml|.csv]</code>: business-entity services, see
 * {@link RestOperation};</li>
 * <li><code>/file/&lt;ors&gt;/&lt;storage&gt;[/&lt;fileId&gt;[/content]]</code>: files, through
 * the FilesService bean;</li>
 * <li><code>/request/hm_icons/&lt;path&gt;?ors=&lt;ors&gt;</code>: hierarchy icons, through
 * {@link IconLoader}.</li>
 * </ul>
 * Every request is authenticated. Errors answer the HTTP status of their error code, and 401 with
 * a Basic challenge (except for the MDM user interfaces) when the credentials fail.
 */
public class RestDispatcherServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(RestDispatcherServlet.class);

    /**
     * Request attribute with the ORS of the request, read by {@link RestAuthenticator}.
     */
    public static final String ORS_ID = "orsId";
    /**
     * Request attribute that marks the authentication request, read by {@link CredentialsBuilder}.
     */
    public static final String IS_AUTH = "isAuth";

    /**
     * First path segments that service routes on; HM_ICONS must be the second segment, after
     * REQUEST.
     */
    private static final String CS = "cs";
    private static final String FILE = "file";
    private static final String REQUEST = "request";
    private static final String HM_ICONS = "hm_icons";
    /**
     * Literal fourth segment of a file path that switches from the file's metadata to its content
     * (download or upload).
     */
    private static final String CONTENT = "content";
    /**
     * Bean names handed to the local EJB lookup.
     */
    private static final String FILES_SERVICE_BEAN = "FilesServiceBean";
    private static final String COMPOSITE_SERVICE_BEAN = "CompositeServiceLocalEjbBean";
    /**
     * Error code raised when the icon loader throws an IOException for the asked path.
     */
    private static final String FILE_NOT_FOUND = "SIP-55002";
    /**
     * Error code raised when a file list is asked for as CSV.
     */
    private static final String UNSUPPORTED_CONTENT = "SIP-50256";
    /**
     * Namespace of the CsFault element in XML error bodies.
     */
    private static final String CS_BASE_URI = XsdRepositoryLoader.URN_CS_BASE_INFORMATICA_MDM;
    /**
     * Namespace of FileMetadata and of the files list written as XML.
     */
    private static final String CS_REST_URI = XsdRepositoryLoader.URN_CS_REST_INFORMATICA_MDM;
    /**
     * Content type used when none is known for a downloaded file or an icon.
     */
    private static final String OCTET_STREAM = "application/octet-stream";

    /**
     * The request being served, and its step context once it is authenticated.
     */
    private static final class Call {
        /**
         * Not final: service swaps in the CustomHttpRequestWrapper before dispatching, so later
         * steps and writeError read the wrapper rather than the raw request.
         */
        private HttpServletRequest request;
        private final HttpServletResponse response;
        /**
         * Null until authenticate succeeds; writeError then has no helper context, so it drops
         * composite-service details and cannot build a CSV fault.
         */
        private StepContextImpl stepContext;

        private Call(HttpServletRequest request, HttpServletResponse response) {
            this.request = request;
            this.response = response;
        }
    }

    /**
     * Serves every method (PATCH included) by the first segment of the path; the REST and security
     * thread-locals are cleared whatever the outcome.
     */
    @Override
    protected void service(HttpServletRequest httpRequest, HttpServletResponse response) throws IOException {
        // Built before the wrapper so that writeError still has the raw request and the response
        // if wrapping throws.
        Call call = new Call(httpRequest, response);
        try {
            CustomHttpRequestWrapper request = new CustomHttpRequestWrapper(httpRequest);
            call.request = request;
            // For example "/cs/ors1/Person/123.json" gives [cs, ors1, Person, 123] when ".json" is
            // a known REST extension.
            List<String> segments = getSegments(request);
            int size = segments.size();
            String first = size > 0 ? segments.get(0) : null;
            // size > 2 demands the handler segment, the ORS and at least one more segment;
            // "/cs/ors1" alone falls through to NOT_FOUND.
            if (CS.equals(first) && size > 2) {
                serveBusinessEntities(call, request, segments.get(1), segments.subList(2, size));
            } else if (FILE.equals(first) && size > 2) {
                // The file path passed on starts with the ORS; FileAction.resolve accepts two to
                // four segments.
                serveFile(call, request, segments.subList(1, size));
            } else if (REQUEST.equals(first) && size > 2 && HM_ICONS.equals(segments.get(1))) {
                // The segments after hm_icons are joined again with slashes, so an icon in a
                // subfolder keeps its folder.
                serveIcon(call, request, StringUtils.join(segments.subList(2, size), '/'));
            } else {
                // Anything else, an empty path included, becomes a NOT_FOUND error that writeError
                // answers.
                throw new SipException(RestOperation.NOT_FOUND, request.getRequestURI(), null, null);
            }
        } catch (Exception e) {
            // Checked and runtime exceptions alike become an error response here rather than
            // reaching the container.
            writeError(call, e);
        } finally {
            // RestCall holds the path items set by serveBusinessEntities and BESContext the
            // context set before the service call; both are cleared even after an error.
            RestCall.clear();
            SAManager.resetThreadLocals();
            BESContext.clearContext();
        }
    }

    /**
     * The non-blank segments of the path below the context, with a REST extension taken off the
     * last one.
     */
    static List<String> getSegments(HttpServletRequest request) {
        String pathInfo = StringUtils.defaultString(request.getServletPath())
                + StringUtils.defaultString(request.getPathInfo());
        // Repeated or trailing slashes yield blank strings that are dropped, so "/cs//ors1/" gives
        // [cs, ors1].
        List<String> segments = Arrays.stream(pathInfo.split("/")).filter(StringUtils::isNotBlank)
                .collect(Collectors.toList());
        // A request to the root gives an empty list, which service answers with NOT_FOUND.
        if (!segments.isEmpty()) {
            int last = segments.size() - 1;
            // Only the last segment carries the extension that chooses the response format, so
            // only it is trimmed.
            segments.set(last, removeRestExtension(segments.get(last)));
        }
        return segments;
    }

    private static String removeRestExtension(String segment) {
        // lastIndexOf trims only the final suffix, so "a.b.json" becomes "a.b"; dot > 0 keeps a
        // segment that starts with its only dot whole; the suffix, dot included, is lowercased
        // before the lookup.
        int dot = segment.lastIndexOf('.');
        if (dot > 0 && ContentTypeHelper.TYPE_BY_EXTENTION.containsKey(segment.substring(dot).toLowerCase())) {
            return segment.substring(0, dot);
        }
        return segment;
    }

    private void serveBusinessEntities(Call call, CustomHttpRequestWrapper request, String orsId, List<String> path)
            throws IOException, ServletException, SipException, StepException, CompositeServiceException {
        // Resolved before any credential check, so a path that names nothing or a wrong method
        // answers 404 or 405 without authenticating.
        RestOperation operation = RestOperation.resolve(request.getMethod(), path, request::getParameter);
        // Set before RestAuthenticator runs, since it reads the ORS from this attribute.
        request.setAttribute(ORS_ID, orsId);
        // Authentication answers the user data at once, with no step context and no composite
        // service call.
        if (operation == RestOperation.AUTHENTICATE) {
            request.setAttribute(IS_AUTH, Boolean.TRUE.toString());
            writeAuthentication(call.response, new RestAuthenticator().authenticate(request));
            return;
        }
        // Every other operation needs credentials; a failure throws and writeError answers 401.
        StepContextImpl stepContext = authenticate(call, request, orsId);

        // Null when the URL matches no business entity; made empty so countSegments and
        // createRequest can iterate it.
        List<CoPathItem> pathItems = RestUrlUtil.getRestUrlMatch(request, stepContext.getMrmRepository());
        if (pathItems == null) {
            pathItems = Collections.emptyList();
        }
        // The matched items must cover the whole path; when they cover fewer segments, the extra
        // segments name nothing and the request is NOT_FOUND.
        if (operation.isOnEntity() && countSegments(pathItems) != path.size()) {
            throw new SipException(RestOperation.NOT_FOUND, StringUtils.join(path, '/'), null, null);
        }
        // Kept in the RestCall thread-local for code run later on this thread; service clears it.
        RestCall.setPathItems(pathItems);

        // hasBody comes from the wrapper's kept body; it decides whether merge parameters and a
        // task object are parsed from it.
        DataObject csRequest = operation.createRequest(stepContext, request, path, pathItems,
                StringUtils.isNotBlank(request.getBody()));
        // The BES context is named after the request type and carries the user's locale; it is set
        // on the thread before the service runs.
        BESContext besContext = new BESContext(csRequest.getType().getName());
        besContext.setLocale(stepContext.getLocale());
        BESContext.setContext(besContext);
        // in the bean's container transaction, as the SOAP front door runs the services
        DataObject csResponse = LocalEjbLookupFactory.getEjbLookup().lookup(COMPOSITE_SERVICE_BEAN, CsService.class)
                .process(stepContext, csRequest);
        // createOutput picks and decorates the object to show; writeOutput chooses the format.
        writeOutput(call, operation.createOutput(stepContext, csResponse));
    }

    private static int countSegments(List<CoPathItem> pathItems) {
        int count = 0;
        for (CoPathItem pathItem : pathItems) {
            // An item with an element id covers two segments (name and id), one without covers
            // one: Person/123/Address counts 2 + 1 = 3.
            count += pathItem.getCoElementId() == null ? 1 : 2;
        }
        return count;
    }

    /**
     * Authenticates the request for the ORS and builds its step context, in the user's locale.
     */
    private StepContextImpl authenticate(Call call, HttpServletRequest request, String orsId)
            throws IOException, ServletException, SipException {
        // RestAuthenticator reads the ORS_ID attribute, which each caller sets before calling
        // here.
        Credentials credentials = new RestAuthenticator().authenticate(request);
        StepContextImpl stepContext = StepContextFactory.createStepContextForRest(orsId, credentials, request);
        stepContext.setLocale(new LocaleParameterExtractor().parse(request));
        stepContext.setTrustedUser(credentials.getTrustedUser());
        // Stored on the call before returning, so writeError can use the step context even when a
        // later step fails.
        call.stepContext = stepContext;
        return stepContext;
    }

    private static void writeAuthentication(HttpServletResponse response, Credentials credentials) throws IOException {
        // The answer is always JSON, whatever extension or Accept header the request carries.
        AuthenticateResponse authenticateResponse = credentials.getResponse();
        JsonObject json = new JsonObject();
        json.addProperty("userId", authenticateResponse.getUserId());
        json.addProperty("username", authenticateResponse.getUsername());
        json.addProperty("administrator", authenticateResponse.isAdministrator());
        JsonArray roleNames = new JsonArray();
        // A null role list is written as an empty array, so roleNames is always present.
        if (authenticateResponse.getRoleNames() != null) {
            authenticateResponse.getRoleNames().forEach(roleNames::add);
        }
        json.add("roleNames", roleNames);
        ContentTypeHelper.setResponseContentType(response, ContentType.JSON);
        response.getWriter().write(json.toString());
    }

    /**
     * The operations on files: the path after <code>/file</code> is the ORS, the storage and, for
     * one file, its id and then <code>content</code> for the content itself.
     */
    private enum FileAction {
        /**
         * One value per pair of path shape and HTTP method that resolve accepts.
         */
        LIST, CREATE, READ, UPDATE, DELETE, UPLOAD, DOWNLOAD;

        static FileAction resolve(String method, List<String> path) throws SipException {
            int size = path.size();
            FileAction action;
            // [ors, storage]: GET lists the storage, POST creates a file in it.
            if (size == 2) {
                action = "GET".equals(method) ? LIST : "POST".equals(method) ? CREATE : null;
            } else if (size == 3) {
                action = "GET".equals(method) ? READ : "PUT".equals(method) || "POST".equals(method) ? UPDATE
                        : "DELETE".equals(method) ? DELETE : null;
            } else if (size == 4 && CONTENT.equals(path.get(3))) {
                action = "GET".equals(method) ? DOWNLOAD : "PUT".equals(method) || "POST".equals(method) ? UPLOAD : null;
            } else {
                throw new SipException(RestOperation.NOT_FOUND, StringUtils.join(path, '/'), null, null);
            }
            // A known shape with a method it does not take answers NOT_ALLOWED (405) rather than
            // not found.
            if (action == null) {
                throw new SipException(RestOperation.NOT_ALLOWED, method + " " + StringUtils.join(path, '/'), null, null);
            }
            return action;
        }
    }

    private void serveFile(Call call, CustomHttpRequestWrapper request, List<String> path)
            throws IOException, ServletException, SipException, StepException {
        // Resolved before authenticate, so a bad path or method answers without checking
        // credentials.
        FileAction action = FileAction.resolve(request.getMethod(), path);
        String orsId = path.get(0);
        String storageId = path.get(1);
        // links to files keep the extension of the request they were made in
        String fileId = path.size() > 2 ? removeRestExtension(path.get(2)) : null;
        // Set before authenticate, which reads it.
        request.setAttribute(ORS_ID, orsId);
        StepContextImpl stepContext = authenticate(call, request, orsId);
        FilesService filesService = LocalEjbLookupFactory.getEjbLookup().lookup(FILES_SERVICE_BEAN, FilesService.class);
        HttpServletResponse response = call.response;
        switch (action) {
            case LIST:
                writeFileList(call, filesService.list(stepContext, storageId));
                break;
            case CREATE:
                // create returns the new id, and the answer carries only that fileId.
                String newFileId = filesService.create(stepContext, storageId, readFileInfo(stepContext, request));
                FileMetadata created = stepContext.getRepository().getCsRestTypes().create(FileMetadata.class);
                created.setFileId(newFileId);
                writeOutput(call, created);
                break;
            case READ:
                writeOutput(call, toFileMetadata(stepContext, filesService.read(stepContext, storageId, fileId)));
                break;
            case UPDATE:
                filesService.update(stepContext, storageId, fileId, readFileInfo(stepContext, request));
                // 204: the update answers with no body.
                response.setStatus(HttpServletResponse.SC_NO_CONTENT);
                break;
            case DELETE:
                filesService.delete(stepContext, storageId, fileId);
                response.setStatus(HttpServletResponse.SC_NO_CONTENT);
                break;
            case UPLOAD:
                // The raw request body is handed to the service as the file content.
                filesService.upload(stepContext, storageId, fileId, request.getInputStream());
                response.setStatus(HttpServletResponse.SC_NO_CONTENT);
                break;
            // Only DOWNLOAD is left; the metadata is read first because the content type must be
            // set before the content is streamed to the response.
            default:
                FileInfo fileInfo = filesService.read(stepContext, storageId, fileId);
                response.setContentType(StringUtils.defaultIfEmpty(fileInfo.getFileContentType(), OCTET_STREAM));
                filesService.download(stepContext, storageId, fileId, response.getOutputStream());
                break;
        }
    }

    /**
     * The file metadata of the body, a FileMetadata of the REST types in JSON or XML.
     */
    private static FileInfo readFileInfo(StepContext stepContext, HttpServletRequest request)
            throws IOException, StepException {
        // The body is parsed against the FileMetadata type of the REST namespace.
        FileMetadata fileMetadata = (FileMetadata) new SdoFromBodyHelper(stepContext).parseBody(request,
                stepContext.getHelperContext().getTypeHelper().getType(CS_REST_URI, "FileMetadata"));
        // The constructor takes name, type, content type and digest; id and comments are set after
        // it.
        FileInfo fileInfo = new FileInfo(fileMetadata.getFileName(), fileMetadata.getFileType(),
                fileMetadata.getFileContentType(), fileMetadata.getDigest());
        fileInfo.setFileId(fileMetadata.getFileId());
        fileInfo.setComments(fileMetadata.getComments());
        return fileInfo;
    }

    /**
     * Copies every field, the creator, updater, uploader and dates included; readFileInfo reads
     * only the editable ones, so audit fields in a request body have no effect.
     */
    private static FileMetadata toFileMetadata(StepContext stepContext, FileInfo fileInfo) {
        FileMetadata fileMetadata = stepContext.getRepository().getCsRestTypes().create(FileMetadata.class);
        fileMetadata.setFileId(fileInfo.getFileId());
        fileMetadata.setFileName(fileInfo.getFileName());
        fileMetadata.setFileType(fileInfo.getFileType());
        fileMetadata.setFileContentType(fileInfo.getFileContentType());
        fileMetadata.setComments(fileInfo.getComments());
        fileMetadata.setDigest(fileInfo.getDigest());
        fileMetadata.setCreator(fileInfo.getCreator());
        fileMetadata.setCreateDate(fileInfo.getCreateDate());
        fileMetadata.setUpdatedBy(fileInfo.getUpdatedBy());
        fileMetadata.setLastUpdateDate(fileInfo.getLastUpdateDate());
        fileMetadata.setUploadedBy(fileInfo.getUploadedBy());
        fileMetadata.setLastUploadDate(fileInfo.getLastUploadDate());
        return fileMetadata;
    }

    /**
     * Writes the files of a storage as a list of FileMetadata: <code>{"item": [...]}</code> in
     * JSON, <code>&lt;files&gt;&lt;file&gt;...</code> in XML.
     */
    private void writeFileList(Call call, FileInfoPager pager) throws IOException {
        // Set by authenticate in serveFile before the list is asked for.
        StepContext stepContext = call.stepContext;
        HelperContext helperContext = stepContext.getHelperContext();
        ContentType contentType = getResponseContentType(call.request);
        // Thrown before the content type is set or the writer taken, so writeError can still reset
        // the response.
        if (contentType == ContentType.CSV) {
            throw new SipRuntimeException(UNSUPPORTED_CONTENT);
        }
        ContentTypeHelper.setResponseContentType(call.response, contentType);
        Writer writer = call.response.getWriter();
        if (contentType == ContentType.XML) {
            // One XML declaration is written by hand; each item is written without its own, so the
            // output stays a single document.
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><files xmlns=\"" + CS_REST_URI + "\">");
            for (FileInfo fileInfo : pager.getFiles()) {
                // Each file becomes a "file" element in the REST namespace.
                writeXmlFragment(helperContext, toFileMetadata(stepContext, fileInfo), CS_REST_URI, "file", writer);
            }
            writer.write("</files>");
        } else {
            // JSON lists the files as an array under "item".
            JsonArray items = new JsonArray();
            SdoToJsonHelper jsonHelper = new SdoToJsonHelper(helperContext);
            for (FileInfo fileInfo : pager.getFiles()) {
                items.add(jsonHelper.toJsonObject(toFileMetadata(stepContext, fileInfo)));
            }
            JsonObject json = new JsonObject();
            json.add("item", items);
            writer.write(json.toString());
        }
    }

    private static void writeXmlFragment(HelperContext helperContext, DataObject dataObject, String uri, String name,
            Writer writer) throws IOException {
        XMLHelper xmlHelper = helperContext.getXMLHelper();
        XMLDocument document = xmlHelper.createDocument(dataObject, uri, name);
        // No declaration, so the fragment can sit inside an outer document (the files list, a
        // CsFault).
        document.setXMLDeclaration(false);
        xmlHelper.save(document, writer, null);
    }

    private void serveIcon(Call call, HttpServletRequest request, String iconPath)
            throws IOException, ServletException, SipException {
        // Icons are only read; any other method is NOT_ALLOWED.
        if (!"GET".equals(request.getMethod())) {
            throw new SipException(RestOperation.NOT_ALLOWED, request.getMethod() + " " + iconPath, null, null);
        }
        // The ORS comes from the "ors" query parameter, not from the path, and is set as the
        // attribute before authenticating.
        String orsId = request.getParameter("ors");
        request.setAttribute(ORS_ID, orsId);
        // The credentials are only checked; no step context is built, so a later error is answered
        // in JSON or XML, never CSV.
        new RestAuthenticator().authenticate(request);
        byte[] data;
        try {
            data = IconLoader.getIcons(orsId).getFileData(iconPath);
        } catch (IOException e) {
            throw new SipException(FILE_NOT_FOUND, iconPath, e.getMessage(), e);
        }
        HttpServletResponse response = call.response;
        // The content type is guessed from the icon's file name, and falls back to octet-stream
        // when unknown.
        response.setContentType(StringUtils.defaultIfEmpty(URLConnection.guessContentTypeFromName(iconPath), OCTET_STREAM));
        response.setContentLength(data.length);
        response.getOutputStream().write(data);
    }

    /**
     * The content type asked for by extension or Accept header; JSON when none is asked for.
     */
    private static ContentType getResponseContentType(HttpServletRequest request) {
        // UNKNOWN means neither extension nor Accept header asked for a type; JSON is then used.
        ContentType contentType = ContentTypeHelper.getResponseContentType(request);
        return contentType == ContentType.UNKNOWN ? ContentType.JSON : contentType;
    }

    /**
     * Writes a data object as JSON, as XML, or, for a pager, as CSV.
     */
    private void writeOutput(Call call, DataObject output) throws IOException {
        HttpServletRequest request = call.request;
        HttpServletResponse response = call.response;
        StepContext stepContext = call.stepContext;
        HelperContext helperContext = stepContext.getHelperContext();
        ContentType contentType = getResponseContentType(request);
        // CSV takes the rows from the output through PagerItemAccess, so only pager-shaped outputs
        // have rows.
        if (contentType == ContentType.CSV) {
            PagerItemAccess access = PagerItemAccess.getPagerItemAccess(output);
            SDOPagerToCSV csv = new SDOPagerToCSV(stepContext);
            // The view, the field projection and the two boolean switches come from the query
            // parameters outputView, fields, readSystemFields and resolveLookups.
            String typeName = csv.resolveTypeName(() -> request.getParameter("outputView"));
            // Set before getWriter, since the writer's character encoding is fixed once it is
            // obtained.
            ContentTypeHelper.setResponseContentType(response, contentType);
            csv.toCsv(output, access, response.getWriter(),
                    SDOPagerToCSV.resolveProjection(() -> request.getParameter("fields")),
                    SDOPagerToCSV.resolveBooleanParam(() -> request.getParameter("readSystemFields")),
                    SDOPagerToCSV.resolveBooleanParam(() -> request.getParameter("resolveLookups")), typeName);
        } else if (contentType == ContentType.XML) {
            ContentTypeHelper.setResponseContentType(response, contentType);
            // The root element is in the output's own namespace and named by getElementName.
            helperContext.getXMLHelper().save(output, output.getType().getURI(), getElementName(output),
                    response.getOutputStream());
        } else {
            ContentTypeHelper.setResponseContentType(response, contentType);
            // JSON is the default for anything not CSV or XML.
            response.getWriter().write(new SdoToJsonHelper(helperContext).toJsonObject(output).toString());
        }
    }

    /**
     * A node of a business entity is named by its property, anything else by its type.
     */
    private static String getElementName(DataObject output) {
        Property containmentProperty = output.getContainmentProperty();
        // A node contained in an object of the same namespace is named by the property that holds
        // it; otherwise a Person type becomes "person".
        if (containmentProperty != null && output.getType().getURI().equals(output.getContainer().getType().getURI())) {
            return containmentProperty.getName();
        }
        return StringUtil.firstCharToLowerCase(output.getType().getName());
    }

    /**
     * Answers an error with the HTTP status of its code (500 for errors without a code, 401 for
     * failed credentials) and a CsFault body: errorCode, errorMessage and, when the error has
     * them, the details.
     */
    private void writeError(Call call, Throwable e) {
        // Unwraps nested ServletExceptions down to the innermost root cause, so a wrapped coded
        // error keeps its code and status.
        Throwable error = e;
        while (error instanceof ServletException && ((ServletException) error).getRootCause() != null) {
            error = ((ServletException) error).getRootCause();
        }
        HttpServletRequest request = call.request;
        HttpServletResponse response = call.response;
        // Null when the failure came before authentication finished.
        HelperContext helperContext = call.stepContext != null ? call.stepContext.getHelperContext() : null;
        String errorCode = null;
        String errorMessage = error.getLocalizedMessage();
        DataObject details = null;
        int status;
        // Checked first, so failed credentials always answer 401 whatever their code.
        if (error instanceof RestAuthenticationException) {
            errorCode = ((RestAuthenticationException) error).getErrorCode();
            status = HttpServletResponse.SC_UNAUTHORIZED;
        } else if (error instanceof SipErrorCoded) {
            errorCode = ((SipErrorCoded) error).getErrorCode();
            // The HTTP status comes from the code, e.g. NOT_FOUND gives 404 and NOT_ALLOWED 405.
            status = SipErrorCodeToHttpStatus.httpStatus(errorCode);
            // A StepException carries its details as a data object already.
            if (error instanceof StepException) {
                details = ((StepException) error).getDetails();
            }
        } else if (error instanceof CompositeServiceException) {
            CompositeServiceException csException = (CompositeServiceException) error;
            errorCode = csException.getErrorCode();
            status = SipErrorCodeToHttpStatus.httpStatus(errorCode);
            // These details need a helper context to become a data object; without a step context
            // they are dropped.
            if (csException.getDetails() != null && helperContext != null) {
                details = csException.getDetails().getDataObject(helperContext);
            }
        } else {
            // Errors without a code answer 500.
            status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
        }
        // Server errors are logged at error level, client errors only at debug.
        if (status >= HttpServletResponse.SC_INTERNAL_SERVER_ERROR) {
            LOGGER.error(errorMessage, error);
        } else {
            LOGGER.debug(errorMessage, error);
        }
        // Once committed (a download that failed mid-stream, say), status and headers can no
        // longer change, so the error is only logged.
        if (response.isCommitted()) {
            return;
        }
        // Clears any buffered body and the headers set so far, the content type included.
        response.reset();
        if (status == HttpServletResponse.SC_UNAUTHORIZED) {
            // A request without a Referer also gets the challenge.
            String referer = request.getHeader("Referer");
            // the MDM user interfaces log in themselves, so they get no browser login dialog
            if (referer == null || !RestUrlUtil.isFromMdmUi(referer)) {
                response.addHeader("WWW-Authenticate", "BASIC realm=\"CS REST Services\"");
            }
        }
        response.setStatus(status);
        try {
            ContentType contentType = getResponseContentType(request);
            // The CSV fault is built from the repository's base types, so without a step context a
            // CSV request falls through to the JSON fault.
            if (contentType == ContentType.CSV && call.stepContext != null) {
                DataObject fault = call.stepContext.getRepository().getCsBaseTypes().createObject("CsFault");
                fault.setString("errorCode", errorCode);
                fault.setString("errorMessage", errorMessage);
                ContentTypeHelper.setResponseContentType(response, contentType);
                // The CSV fault carries code and message only, no details.
                new SDOPagerToCSV(call.stepContext).toErrorCsv(fault, response.getWriter());
            } else if (contentType == ContentType.XML) {
                // The XML is built in full before writing, so a failure while serializing the
                // details writes no partial body.
                StringWriter xml = new StringWriter();
                xml.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><CsFault xmlns=\"" + CS_BASE_URI + "\">");
                // Values are XML-escaped, and a null code or message gives an empty element.
                xml.write("<errorCode>" + StringEscapeUtils.escapeXml(StringUtils.defaultString(errorCode)) + "</errorCode>");
                xml.write("<errorMessage>" + StringEscapeUtils.escapeXml(StringUtils.defaultString(errorMessage))
                        + "</errorMessage>");
                if (details != null && helperContext != null) {
                    writeXmlFragment(helperContext, details, CS_BASE_URI, "details", xml);
                }
                xml.write("</CsFault>");
                ContentTypeHelper.setResponseContentType(response, contentType);
                response.getWriter().write(xml.toString());
            } else {
                JsonObject json = new JsonObject();
                // A null value is stored as JSON null, so both keys are always present.
                json.add("errorCode", errorCode != null ? new JsonPrimitive(errorCode) : null);
                json.add("errorMessage", errorMessage != null ? new JsonPrimitive(errorMessage) : null);
                if (details != null) {
                    json.add("details", new SdoToJsonHelper(helperContext).toJsonObject(details));
                }
                // Set to JSON explicitly, which also covers a CSV request that had no step
                // context.
                ContentTypeHelper.setResponseContentType(response, ContentType.JSON);
                response.getWriter().write(json.toString());
            }
        } catch (IOException | RuntimeException writeError) {
            // Failures while writing the error body are only logged; nothing is left to answer
            // them with.
            LOGGER.error("The error response could not be written", writeError);
        }
    }
}
