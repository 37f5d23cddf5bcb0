package com.valmeto.mdm.cs.server.rest;

import com.quanotro.common.SipException;
import com.quanotro.common.xml.sdo.SDOFactory;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.util.IconLinkHelper;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CsRequest;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.helper.DataHelper;
import commonj.sdo.helper.TypeHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.servlet.http.HttpServletRequest;

import mdm.informatica.cs_ors.CreateTask;
import mdm.informatica.cs_ors.ExecuteTaskAction;
import mdm.informatica.cs_ors.GetEventDetails;
import mdm.informatica.cs_ors.GetMatchRuleMetadata;
import mdm.informatica.cs_ors.GetMetadata;
import mdm.informatica.cs_ors.ListHistoryEvents;
import mdm.informatica.cs_ors.ListMetadata;
import mdm.informatica.cs_ors.ListTasks;
import mdm.informatica.cs_ors.MatchCO;
import mdm.informatica.cs_ors.Merge;
import mdm.informatica.cs_ors.PreviewMerge;
import mdm.informatica.cs_ors.QueryCO;
import mdm.informatica.cs_ors.ReadEntity;
import mdm.informatica.cs_ors.ReadMatch;
import mdm.informatica.cs_ors.ReadTask;
import mdm.informatica.cs_ors.SearchEntity;
import mdm.informatica.cs_ors.TaskComplete;
import mdm.informatica.cs_ors.UnMerge;
import mdm.informatica.cs_ors.UpdateTask;
import mdm.informatica.cs_ors.WriteEntity;

import org.apache.commons.lang.StringUtils;

/**
 * The business-entity REST operations: which composite service request a method, the path after
 * <code>/cs/&lt;ors&gt;</code> and the <code>action</code> parameter stand for, how the request is
 * built from the URL and the body, and how its response is decorated for output.
 * <p>
 * Paths: <code>/&lt;BE&gt;[/&lt;id&gt;[/&lt;child&gt;[/&lt;id&gt;]...]]</code> (GET reads a record,
 * or searches with <code>query</code>/<code>fieldedQuery</code> and queries otherwise on the
 * entity itself; POST and PUT write; DELETE deletes), <code>/meta</code>,
 * <code>/meta/matchRule/&lt;BE&gt;/&lt;rule&gt;</code>, <code>/task[/&lt;taskId&gt;]</code> and
 * <code>/authenticate</code>. An action is the request name with its first letter in lower case
 * (<code>readMatch</code>, <code>merge</code>, <code>taskComplete</code>, ...), except
 * <code>meta</code> and <code>getHistoryEventDetails</code>, the names the response links use.
 */
public enum RestOperation {

    /**
     * Each constant gives the request interface, the action value that selects it (null where the
     * method and path alone select it), the HTTP method that action takes, and whether
     * createOutput compacts the response.
     */
    READ(ReadEntity.class, null, null, true),
    SEARCH(SearchEntity.class, null, null, false),
    QUERY(QueryCO.class, null, null, false),
    WRITE(WriteEntity.class, null, null, true),
    /**
     * DELETE uses the same request as WRITE; createRequest builds the object from the path and
     * body for both.
     */
    DELETE(WriteEntity.class, null, null, true),
    GET_METADATA(GetMetadata.class, AddMetadataLinks.META, "GET", false),
    LIST_METADATA(ListMetadata.class, null, null, false),
    GET_MATCH_RULE_METADATA(GetMatchRuleMetadata.class, null, null, false),
    LIST_HISTORY_EVENTS(ListHistoryEvents.class, "listHistoryEvents", "GET", false),
    GET_EVENT_DETAILS(GetEventDetails.class, "getHistoryEventDetails", "GET", false),
    READ_MATCH(ReadMatch.class, "readMatch", "GET", false),
    MATCH_CO(MatchCO.class, "matchCO", "GET", false),
    MERGE(Merge.class, "merge", "POST", true),
    PREVIEW_MERGE(PreviewMerge.class, "previewMerge", "POST", true),
    UN_MERGE(UnMerge.class, "unMerge", "POST", true),
    LIST_TASKS(ListTasks.class, null, null, false),
    READ_TASK(ReadTask.class, null, null, false),
    CREATE_TASK(CreateTask.class, null, null, false),
    UPDATE_TASK(UpdateTask.class, null, null, false),
    TASK_COMPLETE(TaskComplete.class, "taskComplete", "POST", false),
    EXECUTE_TASK_ACTION(ExecuteTaskAction.class, "executeTaskAction", "POST", false),
    /**
     * Checks the credentials of the body (or headers) and answers the user; no request type.
     */
    AUTHENTICATE(null, null, null, false);

    /**
     * Name of the query parameter that selects an operation on a resource.
     */
    public static final String ACTION = AddMetadataLinks.ACTION;
    /**
     * Error code of a path that names no resource (HTTP 404).
     */
    public static final String NOT_FOUND = "SIP-50205";
    /**
     * Error code of a method or action that the resource does not take (HTTP 405).
     */
    public static final String NOT_ALLOWED = "SIP-50211";

    private static final String META = "meta";
    private static final String TASK = "task";
    private static final String AUTHENTICATE_PATH = "authenticate";
    private static final String PARAMETERS = "parameters";
    private static final String OBJECT = "object";

    /** The task base types that have a kind for business entities, named "BE" and their name. */
    private static final String[] TASK_TYPES_OF_BUSINESS_ENTITIES =
        {"TaskData", "TaskRecord", "TaskType", "TaskAction"};

    /**
     * A GET on the entity itself searches when any of these has a non-blank value, and queries
     * otherwise.
     */
    private static final List<String> SEARCH_PARAMETERS = Arrays.asList("query", "fieldedQuery");

    private final Class<? extends CsRequest> requestType;
    private final String action;
    private final String method;
    private final boolean compact;

    RestOperation(Class<? extends CsRequest> requestType, String action, String method, boolean compact) {
        this.requestType = requestType;
        this.action = action;
        this.method = method;
        this.compact = compact;
    }

    /**
     * @return the composite service request interface, null for {@link #AUTHENTICATE}
     */
    public Class<? extends CsRequest> getRequestType() {
        return requestType;
    }

    /**
     * @return whether the path names a business entity (a record, its children or the entity)
     */
    public boolean isOnEntity() {
        switch (this) {
            case LIST_METADATA:
            case GET_MATCH_RULE_METADATA:
            case LIST_TASKS:
            case READ_TASK:
            case CREATE_TASK:
            case UPDATE_TASK:
            case TASK_COMPLETE:
            case EXECUTE_TASK_ACTION:
            case AUTHENTICATE:
                return false;
            default:
                return true;
        }
    }

    /**
     * Finds the operation of a request.
     *
     * @param method the HTTP method
     * @param path the path segments after the ORS id, the extension taken off the last one
     * @param parameters the query parameters by name
     * @return the operation
     * @throws SipException {@link #NOT_FOUND} for a path or action that names nothing,
     *             {@link #NOT_ALLOWED} for a method that the path or action does not take
     */
    public static RestOperation resolve(String method, List<String> path, Function<String, String> parameters)
            throws SipException {
        // An empty path names no resource, so it is NOT_FOUND before any method is checked.
        if (path.isEmpty()) {
            throw notFound(path);
        }
        String first = path.get(0);
        int size = path.size();
        // A blank or empty action counts as no action, so "?action=" falls back to the plain
        // method rules.
        String action = StringUtils.trimToNull(parameters.apply(ACTION));
        RestOperation operation;
        // Only the one-segment path authenticates; "authenticate/x" falls through and is read as a
        // business-entity path.
        if (AUTHENTICATE_PATH.equals(first) && size == 1) {
            operation = "POST".equals(method) ? AUTHENTICATE : null;
        } else if (META.equals(first)) {
            if (size == 1) {
                operation = "GET".equals(method) ? LIST_METADATA : null;
            } else if (size == 4 && "matchRule".equals(path.get(1))) {
                operation = "GET".equals(method) ? GET_MATCH_RULE_METADATA : null;
            } else {
                throw notFound(path);
            }
        } else if (TASK.equals(first)) {
            // The action parameter is ignored on /task itself; only task/id goes through byAction.
            if (size == 1) {
                operation = "GET".equals(method) ? LIST_TASKS : "POST".equals(method) ? CREATE_TASK : null;
            } else if (size > 2) {
                throw notFound(path);
            } else if (action != null) {
                operation = byAction(action, method, path, TASK_COMPLETE, EXECUTE_TASK_ACTION);
            } else if ("GET".equals(method)) {
                operation = READ_TASK;
            } else {
                operation = "PUT".equals(method) || "PATCH".equals(method) ? UPDATE_TASK : null;
            }
        } else if (action != null) {
            operation = byAction(action, method, path, GET_METADATA, LIST_HISTORY_EVENTS, GET_EVENT_DETAILS,
                    READ_MATCH, MATCH_CO, MERGE, PREVIEW_MERGE, UN_MERGE);
            // metadata is of the entity, the others are of one record
            if (operation != null && (operation == GET_METADATA) != (size == 1)) {
                // An action that fits the method but not the path length ends as NOT_ALLOWED
                // rather than NOT_FOUND.
                operation = null;
            }
        } else if ("GET".equals(method)) {
            // One segment is the entity itself; more segments name a record or a child, which GET
            // reads.
            operation = size > 1 ? READ : isSearch(parameters) ? SEARCH : QUERY;
        } else if ("POST".equals(method) || "PUT".equals(method)) {
            // POST and PUT write at any depth, the entity path included; PATCH outside tasks is
            // not allowed.
            operation = WRITE;
        } else {
            // DELETE needs at least a record id; DELETE on the entity alone is NOT_ALLOWED.
            operation = "DELETE".equals(method) && size > 1 ? DELETE : null;
        }
        if (operation == null) {
            // Every null choice above ends here: the path names something, but not with this
            // method or action.
            throw new SipException(NOT_ALLOWED, method + " " + StringUtils.join(path, '/'), null, null);
        }
        return operation;
    }

    private static boolean isSearch(Function<String, String> parameters) {
        // Whitespace-only values count as absent, so "query= " still queries.
        return SEARCH_PARAMETERS.stream().anyMatch(name -> StringUtils.isNotBlank(parameters.apply(name)));
    }

    private static RestOperation byAction(String action, String method, List<String> path, RestOperation... operations)
            throws SipException {
        for (RestOperation operation : operations) {
            // Every operation passed in needs an action and a method, or this throws
            // NullPointerException. The first one whose action matches decides: a wrong method
            // gives null (NOT_ALLOWED), and an unknown action gives NOT_FOUND.
            if (operation.action.equals(action)) {
                return operation.method.equals(method) ? operation : null;
            }
        }
        throw notFound(path);
    }

    private static SipException notFound(List<String> path) {
        return new SipException(NOT_FOUND, StringUtils.join(path, '/'), null, null);
    }

    /**
     * Builds the composite service request: the filters, key and names that the path gives, the
     * object that the body gives (a record to write, a task), the parameters of merge requests
     * from the body, and the other parameters from the query parameters of the same name.
     *
     * @param stepContext the REST step context
     * @param request the request, its body kept
     * @param path the path segments after the ORS id
     * @param pathItems the business-entity path of the request, empty for other resources
     * @param hasBody whether the request has a body
     * @return the request data object
     */
    public DataObject createRequest(StepContext stepContext, HttpServletRequest request, List<String> path,
            List<CoPathItem> pathItems, boolean hasBody) throws StepException, IOException {
        SDOFactory sdoFactory = new SDOFactory(stepContext.getHelperContext());
        DataObject csRequest = (DataObject) sdoFactory.create(requestType);
        Type parametersType = csRequest.getInstanceProperty(PARAMETERS).getType();
        // Only merge, preview merge and unmerge read their parameters from the body; the others
        // start empty and are filled from the path and the query.
        boolean parametersFromBody = hasBody && (this == MERGE || this == PREVIEW_MERGE || this == UN_MERGE);
        DataObject parameters = parametersFromBody
                ? new SdoFromBodyHelper(stepContext).parseBody(request, parametersType)
                : stepContext.getHelperContext().getDataFactory().create(parametersType);

        if (!pathItems.isEmpty()) {
            // Each path-derived parameter is set only where the request's parameters type declares
            // it, so one routine serves every request type.
            if (parametersType.getProperty("coFilter") != null) {
                parameters.set("coFilter", new CoFilterFromUrl(stepContext).parse());
            }
            CoFilter outputFilter = parametersType.getProperty("outputFilter") != null
                    ? new OutputFilterFromUrl(stepContext).parse() : null;
            if (outputFilter != null) {
                parameters.set("outputFilter", outputFilter);
            }
            CoPathItem root = pathItems.get(0);
            // A key is built only for a record path; the entity path alone has no element id.
            if (parametersType.getProperty("businessEntityKey") != null && root.getCoElementId() != null) {
                BusinessEntityKey key = sdoFactory.create(BusinessEntityKey.class);
                key.setName(root.getCoElementName());
                key.setKey(StepHelper.parseKey(stepContext.getRepository(), root.getCoElementId()));
                parameters.set("businessEntityKey", key);
            }
        }
        if (this == GET_METADATA) {
            // For GET_METADATA, resolve allows only the one-segment entity path.
            parameters.setString("objectName", path.get(0));
        } else if (this == GET_MATCH_RULE_METADATA) {
            parameters.setString("object", path.get(2));
            parameters.setString("matchRule", path.get(3));
        } else if (path.size() == 2 && TASK.equals(path.get(0))) {
            parameters.setString("taskId", path.get(1));
        }
        // Only PATCH marks the update as a patch; PUT leaves the flag unset.
        if (this == UPDATE_TASK && "PATCH".equals(request.getMethod())) {
            parameters.setBoolean("patch", true);
        }
        // Runs after the body and path values because it skips properties that are already set, so
        // those values win over a query parameter of the same name.
        fillFromQuery(parameters, request, stepContext, true);
        csRequest.setDataObject(PARAMETERS, parameters);

        // Built even without a body, because the path alone names the record to write or delete.
        if (this == WRITE || this == DELETE) {
            csRequest.setDataObject(OBJECT, new CoSdoFromUrlAndBodyBase(stepContext).parse(pathItems));
        } else if (hasBody && csRequest.getInstanceProperty(OBJECT) != null) {
            // a task in the body is a task on business entities, as the task steps read it
            Map<Type, Type> realTypes = businessEntityTaskTypes(stepContext);
            // getOrDefault keeps the declared type when it is not one of the task base types.
            Type objectType = csRequest.getInstanceProperty(OBJECT).getType();
            csRequest.setDataObject(OBJECT, new SdoFromBodyHelper(stepContext, realTypes)
                    .parseBody(request, realTypes.getOrDefault(objectType, objectType)));
        }
        return csRequest;
    }

    /**
     * The business-entity kind of each task type of the task base types: BETaskData for TaskData,
     * BETaskRecord for TaskRecord, and so on.
     */
    private static Map<Type, Type> businessEntityTaskTypes(StepContext stepContext) {
        TypeHelper typeHelper = stepContext.getHelperContext().getTypeHelper();
        String namespace = stepContext.getRepository().getTaskBaseTypes().getNamespace();
        Map<Type, Type> realTypes = new HashMap<>();
        // For example, TaskRecord maps to BETaskRecord in the namespace of the task base types.
        for (String name : TASK_TYPES_OF_BUSINESS_ENTITIES) {
            realTypes.put(typeHelper.getType(namespace, name), typeHelper.getType(namespace, "BE" + name));
        }
        return realTypes;
    }

    /**
     * Sets each data property of the object that is not set yet and has a query parameter of its
     * name (a many-valued one from the comma-separated values), and, one level down, each unset
     * single nested object: from the JSON object that a query parameter of its name holds (a fuzzy
     * filter, <code>fuzzyFilter={"filterItem":[{"field":"name","value":"Acme"}]}</code>), else created
     * when its data properties have query parameters (a pager, a period, an application context, a
     * task filter).
     */
    static void fillFromQuery(DataObject target, HttpServletRequest request, StepContext stepContext, boolean nested)
            throws StepException, IOException {
        DataHelper dataHelper = stepContext.getHelperContext().getDataHelper();
        for (Property property : (List<Property>) target.getInstanceProperties()) {
            // Skipping set properties keeps what the path and body gave; read-only properties are
            // never written.
            if (target.isSet(property) || property.isReadOnly()) {
                continue;
            }
            Type type = property.getType();
            String value = request.getParameter(property.getName());
            if (type.isDataType()) {
                if (value == null) {
                    continue;
                }
                if (property.isMany()) {
                    List<Object> values = new ArrayList<>();
                    // Items are split on commas without trimming: "a,b" gives two values, and "a,
                    // b" gives "a" and " b".
                    for (String item : value.split(",")) {
                        values.add(dataHelper.convert(type, item));
                    }
                    target.setList(property, values);
                } else {
                    // A single value is converted by the property, and a many-valued item by the
                    // property type.
                    target.set(property, dataHelper.convert(property, value));
                }
            } else if (nested && property.isContainment() && !property.isMany() && !type.isAbstract()) {
                // A value that starts with "{" is read as the JSON of the whole object; any other
                // value falls to the check below.
                if (value != null && value.trim().startsWith("{")) {
                    target.set(property, new SdoFromBodyHelper(stepContext).parseJsonBody(
                            new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8)), type, false));
                } else if (hasQueryValue(type, request)) {
                    // Created only when one of its data properties has a query parameter, so an
                    // empty object is never set.
                    fillFromQuery(target.createDataObject(property), request, stepContext, false);
                }
            }
        }
    }

    private static boolean hasQueryValue(Type type, HttpServletRequest request) {
        for (Property property : (List<Property>) type.getProperties()) {
            // Presence is enough; an empty parameter value still counts and causes the object to
            // be created.
            if (property.getType().isDataType() && request.getParameter(property.getName()) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks what the response shows: the object of the response (the whole response when it has
     * none), with the links of this operation added, and, for a record, only the node that the
     * path names.
     *
     * @param stepContext the REST step context
     * @param response the composite service response
     * @return the data object to write
     */
    public DataObject createOutput(StepContext stepContext, DataObject response) {
        DataObject output = response;
        Property objectProperty = response.getInstanceProperty(OBJECT);
        // An object property that the response declares but leaves unset gives the whole response.
        if (objectProperty != null && response.isSet(objectProperty)) {
            output = response.getDataObject(objectProperty);
        }
        ResponseDecorator decorator = new ResponseDecorator(stepContext);
        switch (this) {
            case READ:
            case WRITE:
            case DELETE:
            case MERGE:
            case PREVIEW_MERGE:
            case UN_MERGE:
                decorator.addSelfLink().addParentLink().addChildrenLinks().addPagerLinks().addFileAttachmentLinks()
                        .addFileMetadata().addLabels().externalizeLinks(IconLinkHelper.REL_ICON);
                break;
            case SEARCH:
            case QUERY:
                decorator.addPagerLinks().addSelfLink().addFileAttachmentLinks().addLabels()
                        .externalizeLinks(IconLinkHelper.REL_ICON);
                break;
            case GET_METADATA:
            case LIST_METADATA:
                decorator.addMetadataLinks().addMetadataPagerLinks().externalizeLinks(IconLinkHelper.REL_ICON);
                break;
            case LIST_HISTORY_EVENTS:
            case GET_EVENT_DETAILS:
                decorator.addHistoryEventLinks();
                break;
            case READ_MATCH:
            case MATCH_CO:
                // the matches are the pager's list matchedEntity
                decorator.addMatchRuleMetadataLinks().addCoPagerLinks("matchedEntity")
                        .externalizeLinks(IconLinkHelper.REL_ICON);
                break;
            case LIST_TASKS:
            case READ_TASK:
            case CREATE_TASK:
            case UPDATE_TASK:
            case TASK_COMPLETE:
            case EXECUTE_TASK_ACTION:
                decorator.addTaskLink();
                break;
            // AUTHENTICATE and GET_MATCH_RULE_METADATA get no links.
            default:
                break;
        }
        decorator.decorate(output);
        // Only READ, WRITE, DELETE and the three merge operations are compacted, and only after
        // decoration has run on the full output.
        return compact ? new CompactResult().compact(stepContext, output) : output;
    }
}
