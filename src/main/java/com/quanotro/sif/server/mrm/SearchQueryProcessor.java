/*
 * Runs a search query request against one repository table and later serves further pages of the
 * same search. process() rewrites the request's filter and sort text (match path and column
 * markers, join UIDs, hub-state restriction), then executeQuery builds a SELECT with the SQL bean
 * classes, adds temp-table, history and duplicate-removal handling, wraps it in ROW_NUMBER paging,
 * binds the parameters and returns the open result set. process() then writes its per-request
 * state (filter, sort, component maps, content-metadata maps, column aliases, temp tables and
 * typed parameters) into one '~'-separated text stored with the paging token, and search() parses
 * that text back into the same instance fields before calling executeQuery again. Remote packages
 * bypass all of this and go to a processor loaded by reflection, while the resource methods derive
 * required and optional security resources from the table and the join UIDs.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponentFilter;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.ListUtil;
import com.torsanor.util.database.DataType;
import com.valmeto.mdm.cs.steps.BESContext;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.NumUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.EffectivePeriod;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroObjectUidField;
import com.quanotro.sif.message.QuanotroObjectUidProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.message.mrm.SearchQueryRequest;
import com.quanotro.sif.message.mrm.SearchQueryResponse;
import com.quanotro.sif.message.mrm.SearchResponseBase;
import com.quanotro.sif.server.FilterCriteriaWrapper;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SearchBackfillSupport;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifPerformanceLogger;
import com.quanotro.sif.server.SifTable;
import com.quanotro.sql.beans.BooleanCondition;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.Condition;
import com.quanotro.sql.beans.ExistsSubQuery;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.FunctionParameter;
import com.quanotro.sql.beans.GroupedCondition;
import com.quanotro.sql.beans.InList;
import com.quanotro.sql.beans.InSubQuery;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.NotCondition;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;
import com.quanotro.sql.beans.VisitableParserObject;
import com.quanotro.sql.builder.QueryBuilder;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

/**
 * The static lists are fixed when the class loads; all other state sits in instance fields that
 * are filled while a request is handled, so executeQuery and the query-text builders read whatever
 * process() or search() has put there beforehand.
 */
public class SearchQueryProcessor extends SearchProcessorAdaptor {

    private static final Logger LOG = Logger.getLogger(SearchQueryProcessor.class);
    /**
     * Each start() call begins a new lap: process() starts it, executeQuery reports the
     * "Validation" lap just before executing and restarts it, process() reports "Data" after the
     * query returns and "Status" after the paging state is saved, and debugTotalTime reports the
     * whole request.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.SearchQuery");
    public static final String SEARCH_QUERY_REQUEST = "SEARCH QUERY REQUEST";
    public static final String ROWID_OBJECT = "ROWID_OBJECT";
    public static final String BO = "BO";

    /**
     * Property name read once, when the class loads, to set JOIN_UID_LIMIT.
     */
    private static final String JOIN_UID_LIMIT_PROPERTY = "cmx.server.searchquery.joinuid.limit";

    /**
     * Defaults to 10; process() throws before touching any join UID when a request carries more
     * join UIDs than this.
     */
    private static final int JOIN_UID_LIMIT = AppProperties.getInstance()
                                                           .getIntProperty(JOIN_UID_LIMIT_PROPERTY, 10);

    /**
     * Taken from FilterCriteriaWrapper so that the detection here (indexOf on filter and sort
     * text) and the rewriting done by the wrapper react to the same substrings.
     */
    protected static final String MATCH_PATH_COMPONENT_MARKER = FilterCriteriaWrapper.MATCH_PATH_COMPONENT_MARKER;
    protected static final String COLUMN_MARKER = FilterCriteriaWrapper.COLUMN_MARKER;

    /**
     * Assigned only by process(); search() leaves it alone, and the methods that read it either
     * check it for null first or, like the total count in executeQuery, are reached only when
     * process() passes a response.
     */
    protected SearchQueryRequest searchQueryRequest;
    /**
     * Delegate for remote packages and its public process method, created together the first time
     * processAmSearchQuery runs on this instance and reused by later calls; both are assigned
     * inside synchronized(this).
     */
    private Object amSearchQueryProcessor = null;
    private Method amSearchQueryProcessMethod = null;
    /**
     * Value isRemoveDuplicates() falls back to when no request object is set; search() fills it
     * from the second token of the saved query text.
     */
    private boolean removeDuplicates;
    /**
     * Separators that can end a match path UID inside sort text, in addition to a space; with ","
     * a sort such as "<uid1>,<uid2> DESC" is cut into two UIDs.
     */
    private static final String[] SORT_SYMBOLS = new String[] { "," };
    /**
     * Returned by getSupportedQuanotroObjectTypeForRequest and filled once in the static block
     * below.
     */
    private static final List<QuanotroObjectType> SUPPORTED_OBJECT_TYPES = new ArrayList<>();

    /**
     * this list contains the system or calculated column but which can used for sort
     */
    private static List<String> ALLOWED_SYSTEM_COLUMN_FOR_SORT = new ArrayList<>();

    /**
     * Alias to match path component for every path the filter refers to; FilterCriteriaWrapper
     * fills it during process() and search() rebuilds it from the saved text, where the alias BO
     * maps to null. Insertion order is kept because the saved text is written in this order and
     * search() resolves each component with the previously resolved one as its parent.
     */
    private Map<String, ReposMatchPathComponent> reposComponentMap = new LinkedHashMap<>();
    /**
     * Component name to component for each join UID; processJoinUidsAsMpcs adds the joined table's
     * columns to columnNamesMap under aliases C1, C2 and so on, qualified by that same name.
     */
    protected Map<String, ReposMatchPathComponent> joinComponentMap = new LinkedHashMap<>();
    /**
     * Component name to the UID it was made from, so the saved query text stores a UID that
     * getReposMPC can turn back into a component rather than only the generated name; when the UID
     * carried filters, the escaped full UID is stored.
     */
    protected Map<String, String> fkMpcName2fkUid = new HashMap<>();

    /**
     * Alias to the key constraints used for content-metadata joins; updateMetaDataConstraintsMap
     * keeps each list free of duplicates, and the saved text records the constraints by their
     * primary keys.
     */
    private Map<String, List<ReposKeyConstraint>> contentMetadataConstraintsMap = new HashMap<>();
    /**
     * Alias to content-metadata table names joined without a constraint; as with the constraint
     * map, each list holds a name at most once.
     */
    private Map<String, List<String>> contentMetadataNoConstraintMap = new HashMap<>();
    /**
     * Select alias to column reference for extra result columns such as the joined ones;
     * executeQuery adds each as an aliased select column and the saved text records it as
     * alias=TABLE.COLUMN.
     */
    protected Map<String, ColumnReference> columnNamesMap = new HashMap<>();
    /**
     * Component name to a raw EXISTS condition taken from a UID filter;
     * getFinalQueryStringForExecution replaces the text 'NAME' = '@' in the final SQL with it,
     * NAME being the key, and insertion order fixes the order of those replacements.
     */
    private Map<String, String> mpcSqlSecurityDataFilterMap = new LinkedHashMap<>();
    /**
     * SimpleDateFormat is not thread-safe and this one instance is shared by the whole class, so
     * formatDate and parseDate synchronize on it; it writes dates into the saved query text and
     * reads them back in search().
     */
    private static final SimpleDateFormat DATE_FORMATTER;

    /**
     * Field names written into records by setEffectiveDatesToRecord and column names used in the
     * effective-date filter.
     */
    private static final String COLUMN_PERIOD_START_DATE = "PERIOD_START_DATE";
    private static final String COLUMN_PERIOD_END_DATE = "PERIOD_END_DATE";
    private static final String COLUMN_ROWID_OBJECT = "ROWID_OBJECT";
    /**
     * Cache for checkIfMPCExists, so a component name is looked up in the repository and checked
     * against the root base object at most once per instance.
     */
    private HashMap<String, ReposMatchPathComponent> reposMPCByNameMap = new HashMap<>();
    /**
     * Stays -1 until process() reads the database's list limit, which then caps recordsToReturn.
     */
    int searchLimit = -1;
    /**
     * Set by process() and search() before executeQuery, which uses it to add match paths to the
     * main statement when duplicates are kept.
     */
    FilterCriteriaWrapper filterCriteriaWrapper;
    /**
     * Set by addEfectiveHistoryDateFilter when it maps an _XREF table to its _HXRF table for a
     * history date; process() then skips deleting the temp tables when paging is off and passes
     * the flag along with the saved paging state.
     */
    protected boolean hxrefTempTablesFlag = false;

    static {

        // Object types this request accepts in general;
        // validateQuanotroObjectUidAgainstSupportedObjectTypes narrows this further for the
        // marker, join and sort features.
        SUPPORTED_OBJECT_TYPES.add(QuanotroObjectType.PACKAGE);
        SUPPORTED_OBJECT_TYPES.add(QuanotroObjectType.BASE_OBJECT);
        SUPPORTED_OBJECT_TYPES.add(QuanotroObjectType.XREF);
        SUPPORTED_OBJECT_TYPES.add(QuanotroObjectType.XREF_HISTORY);
        SUPPORTED_OBJECT_TYPES.add(QuanotroObjectType.HISTORY);
        SUPPORTED_OBJECT_TYPES.add(QuanotroObjectType.MERGE_HISTORY);
        SUPPORTED_OBJECT_TYPES.add(QuanotroObjectType.REMOTE_PACKAGE);

        // System columns that isColumnSortable keeps off the not-allowed list, so they remain
        // candidates when a default sort column has to be chosen.
        ALLOWED_SYSTEM_COLUMN_FOR_SORT.add(ROWID_OBJECT);
        ALLOWED_SYSTEM_COLUMN_FOR_SORT.add("ROWID_XREF");
        ALLOWED_SYSTEM_COLUMN_FOR_SORT.add("PKEY_SRC_OBJECT");

        // The quoted T and Z are literal characters of the pattern, so formatDate output always
        // carries them and parseDate requires them.
        DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    }

    /**
     * Remote packages are accepted; process() sends them to processAmSearchQuery before any
     * connection is opened.
     */
    @Override
    public boolean supportsRemotePackage() {
        return true;
    }

    private static String formatDate(Date date) {
        synchronized (DATE_FORMATTER) {
            return DATE_FORMATTER.format(date);
        }
    }

    /**
     * Throws java.text.ParseException on text that does not fit the pattern, such as the single
     * space process() saves when there is no effective date; search() catches that and runs
     * without an effective date, while parseSearchQueryParams turns it into a message string
     * parameter.
     */
    private static Date parseDate(String text) throws java.text.ParseException {
        synchronized (DATE_FORMATTER) {
            return DATE_FORMATTER.parse(text);
        }
    }

    /**
     * Merge history tables are secured through their base object, so for them the UID is rebuilt
     * from the base object's physical name; every other table is secured by its own full UID.
     */
    private String getSecuredResourceUid() {
        String uid = table().fullObjectUid();
        TableType tableType = table().table().getType();
        if (tableType.equals(TableType.MERGE_HISTORY)) {
            uid = QuanotroObjectType.BASE_OBJECT.makeUid(table().baseObject().getPhysicalName());
        }
        return uid;
    }

    /**
     * Entry point for later page requests: the connection and request are kept on the instance
     * before the table is looked up, and only the table's own resource is required, not those of
     * join UIDs.
     */
    @Override
    public List<SecureResource> getRequestedResourceList(ConnectionData connectionData,
                                                         GetSearchResultsRequest request) {
        this.connectionData = (AbstractConnectionData) connectionData;
        this.request = request;
        return getRequestedResourceList(getSecuredResourceUid());
    }

    /**
     * Optional resources are column resources of the table; the connection is kept on the instance
     * first for the table lookups below.
     */
    @Override
    public List<SecureResource> getOptionalResourceList(ConnectionData connectionData,
                                                        GetSearchResultsRequest request) {
        this.connectionData = (AbstractConnectionData) connectionData;
        // The test reduces to: custom package, remote package, or a package whose parent is not a
        // base object, and those get no optional resources. A base object table fails all three
        // (isPackage() false makes the inner negation false), so it gets column resources, as does
        // a package built on a base object.
        if (table().isCustomPackage() || table().isRemotePackage()
                || (!table().isRemotePackage()
                        && !(!table().isPackage() || table().parentTable().getType().equals(TableType.BASE_OBJECT)))) {
            return Collections.emptyList();
        } else {
            return getPackageColumnsResourceList(table().table());
        }
    }

    /**
     * Maps each column to the column resource of its ultimate parent; columns without one are
     * skipped, so the result can be shorter than the column list and is empty for a table without
     * columns.
     */
    @Override
    protected List<SecureResource> getPackageColumnsResourceList(ReposTable pkg) {
        // add column resource secure id list;
        ArrayList<SecureResource> columnResourceList = new ArrayList<>();
        List<ReposColumn> columnList = pkg.getColumns();
        for (ReposColumn column : columnList) {
            SecureResource resource = getUltimateParentColumnSecureResource(column);
            if (resource != null) {
                columnResourceList.add(resource);
            }
        }
        return columnResourceList;
    }

    /**
     * A request carrying an object UID needs the resource of the table (or, for merge history, its
     * base object); a search query also needs one resource per join UID that reaches a base object
     * or an XREF table. Any other request gets an empty, modifiable list.
     */
    @Override
    protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {
        if (request instanceof QuanotroObjectUidProvider) {
            List<SecureResource> resources = super.getRequestedResourceList(getSecuredResourceUid());
            if (request instanceof SearchQueryRequest) {
                resources.addAll(getRequestedResourceListFromJoinUids(((SearchQueryRequest) request).getJoinUids()));
            }
            return resources;
        }
        return new ArrayList<>();
    }

    /**
     * Starts from the package column resources and, for a search query, adds every column of each
     * base object reached through a join UID.
     */
    @Override
    protected List<SecureResource> getOptionalResourceList(QuanotroRequest request) {
        List<SecureResource> resourceList = getOptionalPackageColumnsResourceList(request);
        // add join uids columns as optional resources
        if (request instanceof SearchQueryRequest) {
            addJoinUidColumnsToOptionalResourceList(resourceList, ((SearchQueryRequest) request).getJoinUids());
        }
        return resourceList;
    }

    /**
     * Each join UID is validated before it is resolved, so an unaccepted UID type throws before
     * any repository lookup. Resolving goes through getReposMPC, which also records UIDs in
     * fkMpcName2fkUid and may record EXISTS filters, so this call changes instance state.
     */
    private List<SecureResource> getRequestedResourceListFromJoinUids(List joinUids) {
        List<SecureResource> resourceList = new ArrayList<>();
        if (joinUids == null || joinUids.isEmpty()) {
            return resourceList;
        }

        for (int i = 0; i < joinUids.size(); i++) {
            // The list is raw, so each element is cast to String; a non-String element throws
            // ClassCastException.
            String uid = (String) joinUids.get(i);
            validateJoinUid(uid);
            QuanotroObjectType.getQuanotroObjectName(uid);
            ReposMatchPathComponent reposMPC = getReposMPC(uid, null);
            ReposTable table;
            try {
                // A child table id the repository cannot resolve becomes a runtime error carrying
                // that id.
                table = ReposTable.getTableByRowId(getConnectionData(), reposMPC.getChildTableId());
            } catch (ReposException e) {
                throw new SipRuntimeException("SIP-14374", (Object) new Object[] { reposMPC.getChildTableId() },
                        (Object) null);
            }
            // A base object child requires its base object resource; an XREF child with a parent
            // table requires the XREF UID built from the parent's physical name; any other child
            // type adds nothing.
            if (TableType.BASE_OBJECT.equals(table.getType())) {
                resourceList.add(new SecureResource(makeResourceUid(
                        QuanotroObjectType.BASE_OBJECT.makeUid(table.getPhysicalName()))));
            } else if (TableType.XREF.equals(table.getType()) && table.getParentRowId() != null) {
                try {
                    table = ReposTable.getTableByRowId(getConnectionData(), table.getParentRowId());
                    resourceList.add(new SecureResource(
                            makeResourceUid(QuanotroObjectType.XREF.makeUid(table.getPhysicalName()))));
                } catch (ReposException e) {
                    throw new SipRuntimeException("SIP-14374", (Object) new Object[] { reposMPC.getChildTableId() },
                            (Object) null);
                }
            }
        }

        return resourceList;
    }

    /**
     * Adds, for each join UID that ends at a base object, one resource per base object column with
     * the owning base object's resource as its parent; join UIDs ending elsewhere contribute
     * nothing, and the validation and lookup errors match the required-resource variant.
     */
    private void addJoinUidColumnsToOptionalResourceList(List<SecureResource> resourceList, List joinUids) {
        if (joinUids == null || joinUids.isEmpty()) {
            return;
        }

        for (int i = 0; i < joinUids.size(); i++) {
            String uid = (String) joinUids.get(i);
            validateJoinUid(uid);
            ReposMatchPathComponent reposMPC = getReposMPC(uid, null);
            ReposTable table;
            try {
                table = ReposTable.getTableByRowId(getConnectionData(), reposMPC.getChildTableId());
            } catch (ReposException e) {
                throw new SipRuntimeException("SIP-14374", (Object) new Object[] { reposMPC.getChildTableId() },
                        (Object) null);
            }
            if (TableType.BASE_OBJECT.equals(table.getType())) {
                for (ReposColumn column : table.getColumns()) {
                    resourceList.add(new SecureResource(makeResourceUid(column.getQuanotroUid()),
                            makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(
                                    column.getOwningTable().getPhysicalName()))));
                }
            }
        }
    }

    /**
     * A UID without a dot is taken as a bare component name; otherwise its type and object name
     * are parsed from it, and text after the first slash in the name is a filter list. Bare names
     * go through checkIfMPCExists, which caches them and requires them to hang under the root base
     * object; any other type is read as a foreign key and becomes a new component below parentMpc,
     * or below the root base object when parentMpc is null.
     */
    private ReposMatchPathComponent getReposMPC(String uid, ReposMatchPathComponent parentMpc) {
        // -- branch on Quanotro Object type
        QuanotroObjectType objectType;
        String objectName;
        if (!uid.contains(String.valueOf('.'))) {
            // it must be a mpc name
            objectType = QuanotroObjectType.MATCH_PATH_COMPONENT;
            objectName = uid;
        } else {
            objectType = QuanotroObjectType.getQuanotroObjectType(uid);
            objectName = QuanotroObjectType.getQuanotroObjectName(uid);
        }
        try {
            String filters = null;
            // For an object name N/T.C IN ('x')/T.D NOT IN ('y'), the name becomes N and filters
            // becomes T.C IN ('x')/T.D NOT IN ('y'), which addFiltersToMPC splits again on the
            // slash.
            if (objectName.contains("/")) {
                filters = objectName.substring(objectName.indexOf("/") + 1);
                objectName = objectName.substring(0, objectName.indexOf("/"));
            }
            ReposMatchPathComponent reposMPC;
            MrmRepository mrmRepository = MetaDataUtils.getMrmRepository(connectionData);

            // Bare names get their filters here; foreign key components get them inside
            // createMPCfromFK.
            if (QuanotroObjectType.MATCH_PATH_COMPONENT.equals(objectType)) {
                reposMPC = checkIfMPCExists(objectName);
                addFiltersToMPC(mrmRepository, reposMPC, filters);
            } else {
                MrmForeignKey mrmForeignKey = mrmRepository.findForeignKeyByQuanotroObjectName(objectName);
                reposMPC = createMPCfromFK(mrmRepository, mrmForeignKey, parentMpc, filters);
            }

            // Only components built with filters store the escaped full UID, overwriting the plain
            // foreign key UID that createMPCfromFK stored, so the filters survive the round trip
            // through the saved query text without their | and = being read as separators.
            if (filters != null) {
                fkMpcName2fkUid.put(reposMPC.getName(), markPotentialSavedQueryTokens(uid));
            }

            return reposMPC;
        } catch (ReposException e) {
            throw new SipRuntimeException(e.getErrorCode(), e.getLocalizedMessage(), e.getMessage(), e, true);
        }

    }

    /**
     * Prefixes each | and = with @ so the saved-text splitters, which split only on separators not
     * preceded by @, leave them inside the value; for example a|b=c becomes a@|b@=c.
     */
    private String markPotentialSavedQueryTokens(String uid) {
        return uid.replace("|", "@|").replace("=", "@=");
    }

    /**
     * Inverse of markPotentialSavedQueryTokens: a@|b@=c turns back into a|b=c before the UID is
     * resolved.
     */
    private String unmarkPotentialSavedQueryTokens(String uid) {
        return uid.replace("@|", "|").replace("@=", "=");
    }

    @Override
    protected List<QuanotroObjectType> getSupportedQuanotroObjectTypeForRequest() {
        return SUPPORTED_OBJECT_TYPES;
    }

    /**
     * Checks that the quanotroObjectType is one of those supported by the SearchQuery.
     * 
     * @param objectType
     */
    protected void validateQuanotroObjectUidAgainstSupportedObjectTypes(QuanotroObjectType objectType) {
        // XREF, XREF history and history UIDs are in the supported list, so plain searches on them
        // run, but process() calls this check whenever match path markers, column markers, join
        // UIDs or match path sort keys appear, and for these three types it throws with the type
        // name.
        if (QuanotroObjectType.XREF.equals(objectType) || QuanotroObjectType.XREF_HISTORY.equals(objectType)
                || QuanotroObjectType.HISTORY.equals(objectType)) {
            throw new SipRuntimeException("SIP-14323", (Object) objectType.getTypeName(), (Object) null);
        }
    }

    /**
     * print the search request for debugging
     * 
     * @param r
     */
    private void printLog(SearchQueryRequest r) {
        // Only called when debug logging is on; it walks the join UID and parameter lists, so both
        // must be non-null.
        LOG.debug("----------------------------------------------------------------------");
        LOG.debug("get effective date: " + (r.getEffectiveDate() == null ? "null" : r.getEffectiveDate()));
        LOG.debug("get filter criteria: " + r.getFilterCriteria());
        LOG.debug("get history date: " + (r.getHistoryDate() == null ? "null" : r.getHistoryDate()));
        LOG.debug("get is disabled paging: " + r.isDisablePaging());
        LOG.debug("get sort criteria: " + r.getSortCriteria());
        LOG.debug("get records to return: " + r.getRecordsToReturn());
        LOG.debug("get return total: " + r.getReturnTotal());
        LOG.debug("get quanotro object uid: " + r.getQuanotroObjectUid());
        for (Object join : r.getJoinUids()) {
            LOG.debug("    get join id: " + join);
        }
        LOG.debug("get remove duplicates indicator: " + r.isRemoveDuplicates());
        LOG.debug("get advance mode indicator: " + r.isAdvancedMode());
        for (Object filter : r.getFilterParameters()) {
            LOG.debug("    get filter parameter: " + filter);
        }
    }

    /**
     * Order matters: injection detection on the raw text, the remote-package shortcut, marker
     * rewriting, join UIDs, sort markers, then the hub-state clause, so each step sees the filter
     * the previous one produced. The query runs from record 1, the state for later pages is
     * serialized and saved, and temp tables are deleted on failure or when no paging state will
     * refer to them.
     */
    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        Date effectiveDate = null;
        perfLog.start();
        // Any other request type is rejected with the request name before any state is touched.
        if (!(request instanceof SearchQueryRequest)) {
            throw new SipRuntimeException("SIP-14123", SEARCH_QUERY_REQUEST, null, null);
        }
        searchQueryRequest = (SearchQueryRequest) request;
        LOG.debug("Starting of SearchQueryProcessor.process() ...");
        if (LOG.isDebugEnabled()) {
            printLog(searchQueryRequest);
        }

        // Run on the filter and sort as the caller sent them, before any rewrite adds SQL of its
        // own.
        detectSqlInjection(searchQueryRequest.getFilterCriteria(), searchQueryRequest.getSortCriteria(), false);
        SearchQueryResponse response = new SearchQueryResponse();
        effectiveDate = searchQueryRequest.getEffectiveDate();
        // Backfill helpers are created per call for read use under the current user; executeQuery
        // hands searchBackfillSupport the final filter when needBackfill() holds.
        backfillUtil = new BackfillUtil(connectionData, BackfillUtil.ZDT_USAGE_TYPE_READ, getUsername());
        searchBackfillSupport = new SearchBackfillSupport(backfillUtil);

        // Computed on the raw filter, before marker processing and the hub-state clause change its
        // text.
        boolean hasBOAliasInFilter = hasBOAlias(searchQueryRequest.getFilterCriteria());
        // The wrapper is given this instance's component and content-metadata maps, so its marker
        // processing below fills those fields directly.
        filterCriteriaWrapper = new FilterCriteriaWrapper(searchQueryRequest.getFilterCriteria(),
                searchQueryRequest.getFilterParameters(), table(), reposComponentMap, contentMetadataConstraintsMap,
                contentMetadataNoConstraintMap, searchQueryRequest, SEARCH_QUERY_REQUEST,
                searchQueryRequest.getQuanotroObjectUid(), connectionData);

        // Remote packages leave here, after the wrapper is built but before any connection is
        // opened or any marker is rewritten by this method.
        if (table().isRemotePackage()) {
            return processAmSearchQuery(request);
        }
        // check connection
        Connection connection = null;
        try {
            connection = ((ConnectionDataDetails) getConnectionData()).getDatabaseConnection();
        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-14150", "", request, e);
        }
        // Collects base tables replaced by temp or _HXRF tables; it lives outside executeQuery so
        // its entries can be saved with the paging state or deleted when the request fails.
        Map<Table, String> tempTableMapping = new HashMap<>();
        ResultSet resultSet = null;
        try {
            // check for match path
            QuanotroObjectType objectType = QuanotroObjectType.getQuanotroObjectType(table().fullObjectUid());
            if (searchQueryRequest.getFilterCriteria() != null) {
                // Match path markers are rewritten before column markers, and each rewrite
                // replaces the request's filter so the next check sees the new text.
                if (searchQueryRequest.getFilterCriteria().indexOf(MATCH_PATH_COMPONENT_MARKER) != -1) {
                    validateQuanotroObjectUidAgainstSupportedObjectTypes(objectType);
                    searchQueryRequest.setFilterCriteria(filterCriteriaWrapper.processMatchPathsInFilterCriteria());
                }
                if (searchQueryRequest.getFilterCriteria().indexOf(COLUMN_MARKER) != -1) {
                    validateQuanotroObjectUidAgainstSupportedObjectTypes(objectType);
                    searchQueryRequest.setFilterCriteria(filterCriteriaWrapper.processColumnsInFilterCriteria());
                }
            }

            // The count check comes before validation and processing, so an oversized list fails
            // without repository lookups.
            if (searchQueryRequest.getJoinUids() != null && searchQueryRequest.getJoinUids().size() > 0) {
                if (searchQueryRequest.getJoinUids().size() > JOIN_UID_LIMIT) {
                    throw new SipRuntimeException("SIP-14321", (Object) null, (Object) null);
                }
                validateQuanotroObjectUidAgainstSupportedObjectTypes(objectType);
                // processJoinUids removes relationship UIDs from the request's own list, so after
                // this call getJoinUids() holds only the other UIDs.
                processJoinUids(searchQueryRequest.getJoinUids());
            }

            if (searchQueryRequest.getSortCriteria() != null) {
                if (searchQueryRequest.getSortCriteria().indexOf(MATCH_PATH_COMPONENT_MARKER) != -1) {
                    validateQuanotroObjectUidAgainstSupportedObjectTypes(objectType);
                    // Needs the components from filter processing and join UIDs, which is why sort
                    // markers are handled after both.
                    processMatchPathsInSortCriteria();
                }
            }
            // Added last so its ? placeholders come after all existing ones, matching the
            // parameters it appends to the end of the parameter list.
            addHubStateToFilter();

            // With a limit of 100, a request for 0 or 250 records returns 100, and a request for
            // 20 returns 20.
            searchLimit = connectionData.getConnectedDatabaseInfo().getGetListLimit();
            int recordsToReturn = searchQueryRequest.getRecordsToReturn();
            if (recordsToReturn <= 0 || recordsToReturn > searchLimit) {
                recordsToReturn = searchLimit;
            }

            // The returned result set stays open for addRecordsToResponse; the finally block
            // closes it together with its statement and the connection.
            resultSet = executeQuery(searchQueryRequest.getFilterCriteria(), searchQueryRequest.getSortCriteria(),
                    searchQueryRequest.getFilterParameters(), response, connection,
                    (AbstractConnectionData) getConnectionData(), 1, recordsToReturn, tempTableMapping,
                    hasBOAliasInFilter);
            perfLog.debugLapTime("Data");
            perfLog.start();

            // Text that search() replays: sections joined by ~ in the order filter, sort, filter
            // components, join components, constraints, no-constraint tables, column aliases, temp
            // tables, then a type~value pair per parameter. Empty sections are written as a single
            // space because search() reads them with StringTokenizer, which skips empty tokens and
            // would shift every later section.
            StringBuilder queryString = new StringBuilder();
            if (searchQueryRequest.getFilterCriteria() == null
                    || searchQueryRequest.getFilterCriteria().trim().length() <= 0) {
                queryString.append(" ");
            } else {
                queryString.append(searchQueryRequest.getFilterCriteria());
            }
            queryString.append("~");

            if (searchQueryRequest.getSortCriteria() == null
                    || searchQueryRequest.getSortCriteria().trim().length() <= 0) {
                queryString.append(" ");
            } else {
                queryString.append(searchQueryRequest.getSortCriteria());
            }
            queryString.append("~");

            boolean firstPass = true;

            // Written as alias=value pairs joined by |, the value being the UID the component was
            // built from when one is recorded, otherwise the component name.
            if (reposComponentMap.size() > 0) {
                StringBuilder reposMPCBuffer = new StringBuilder();
                for (Map.Entry<String, ReposMatchPathComponent> entry : reposComponentMap.entrySet()) {
                    String alias = entry.getKey();
                    if (firstPass) {
                        firstPass = false;
                    } else {
                        reposMPCBuffer.append("|");
                    }

                    ReposMatchPathComponent value = entry.getValue();
                    // The BO alias carries no component, so it is written with an empty value.
                    if (alias.equals(BO)) {
                        reposMPCBuffer.append(alias).append("=").append("");
                        continue;
                    }

                    // Every alias other than BO is expected to have a component here, since its
                    // name is read for the fallback.
                    String relUid = value != null ? fkMpcName2fkUid.get(value.getName()) : null;
                    reposMPCBuffer.append(alias).append("=").append(relUid != null ? relUid : value.getName());
                }
                queryString.append(reposMPCBuffer.toString());
            } else {
                queryString.append(" ");
            }

            queryString.append("~");

            firstPass = true;

            // Same pair format as the filter components; search() resolves these in order, each
            // with the previous join component as parent.
            if (joinComponentMap.size() > 0) {
                StringBuilder reposMPCBuffer = new StringBuilder();
                for (Map.Entry<String, ReposMatchPathComponent> entry : joinComponentMap.entrySet()) {
                    String alias = entry.getKey();
                    if (firstPass) {
                        firstPass = false;
                    } else {
                        reposMPCBuffer.append("|");
                    }

                    ReposMatchPathComponent value = entry.getValue();
                    String relUid = fkMpcName2fkUid.get(value.getName());
                    reposMPCBuffer.append(alias).append("=").append(relUid != null ? relUid : value.getName());
                }
                queryString.append(reposMPCBuffer.toString());
            } else {
                queryString.append(" ");
            }
            queryString.append("~");

            // One alias=constraint-primary-key pair per constraint, all joined by |; search()
            // looks each constraint up again by that key through ReposFactory.
            if (contentMetadataConstraintsMap.size() > 0) {
                StringBuilder reposConstraintsBuffer = new StringBuilder();
                firstPass = true;
                for (String alias : contentMetadataConstraintsMap.keySet()) {
                    List<ReposKeyConstraint> constraints = contentMetadataConstraintsMap.get(alias);
                    for (ReposKeyConstraint constraint : constraints) {
                        if (!firstPass) {
                            reposConstraintsBuffer.append("|");
                        }
                        reposConstraintsBuffer.append(alias).append("=").append(constraint.getPrimaryKey());
                        if (firstPass) {
                            firstPass = false;
                        }
                    }
                }
                queryString.append(reposConstraintsBuffer);
            } else {
                queryString.append(" ");
            }
            queryString.append("~");

            // One alias=table-name pair per no-constraint table; search() feeds them back through
            // updateMetaDataNoConstraintMap.
            if (contentMetadataNoConstraintMap.size() > 0) {
                StringBuilder reposNoConstraintsBuffer = new StringBuilder();
                firstPass = true;
                for (String alias : contentMetadataNoConstraintMap.keySet()) {
                    List<String> cmTables = contentMetadataNoConstraintMap.get(alias);
                    for (String cmTable : cmTables) {
                        if (!firstPass) {
                            reposNoConstraintsBuffer.append("|");
                        }
                        reposNoConstraintsBuffer.append(alias).append("=").append(cmTable);
                        if (firstPass) {
                            firstPass = false;
                        }
                    }
                }
                queryString.append(reposNoConstraintsBuffer.toString());
            } else {
                queryString.append(" ");
            }
            queryString.append("~");

            // Pairs have the form alias=TABLE.COLUMN; search() splits on = and then on the dot, so
            // both parts must be free of those characters to round-trip.
            if (columnNamesMap.size() > 0) {
                StringBuilder colBuffer = new StringBuilder();
                firstPass = true;
                for (String colAlias : columnNamesMap.keySet()) {
                    if (!firstPass) {
                        colBuffer.append("|");
                    }
                    ColumnReference colRef = columnNamesMap.get(colAlias);
                    colBuffer.append(colAlias).append("=").append(colRef.getTableName() + "." + colRef.getColumnName());
                    if (firstPass) {
                        firstPass = false;
                    }
                }
                queryString.append(colBuffer);
            } else {
                queryString.append(" ");
            }
            queryString.append("~");

            // Each replaced table is written as name|alias|temp-table-name, with a space for a
            // missing alias, and triples are joined by |; search() reads them back three tokens at
            // a time.
            if (tempTableMapping.isEmpty() == false) {
                Iterator<Table> tableIt = tempTableMapping.keySet().iterator();
                while (tableIt.hasNext()) {
                    Table boTable = tableIt.next();
                    String tempTableName = tempTableMapping.get(boTable);
                    String boTableName = boTable.getTableName();
                    String boTableAlias = boTable.getAlias() != null ? boTable.getAlias() : " ";
                    queryString.append(boTableName).append("|").append(boTableAlias).append("|").append(tempTableName);
                    if (tableIt.hasNext()) {
                        queryString.append("|");
                    }
                }
            } else {
                queryString.append(" ");
            }

            // A BigDecimal 12.5 becomes ~BigDecimal~12.5 and a Date is written with formatDate;
            // any other value type is written as String with toString(), so it comes back from
            // search() as a String parameter. The list read here already includes the hub-state
            // values.
            for (int i = 0; i < searchQueryRequest.getFilterParameters().size(); i++) {
                Parameter param = (Parameter) searchQueryRequest.getFilterParameters().get(i);
                Object value = param.getValue();
                queryString.append("~");
                if (value instanceof BigDecimal) {
                    queryString.append("BigDecimal");
                } else if (value instanceof BigInteger) {
                    queryString.append("BigInteger");
                } else if (value instanceof Boolean) {
                    queryString.append("Boolean");
                } else if (value instanceof Date) {
                    queryString.append("Date");
                } else {
                    queryString.append("String");
                }

                if (value instanceof Date) {
                    queryString.append("~" + formatDate((Date) value));
                } else {
                    queryString.append("~" + value.toString());
                }

            }

            // Reads the page just executed; the column alias map and join components tell it which
            // extra columns to pick up.
            addRecordsToResponse(resultSet, response, table().fullObjectUid(), table().table(), 1, recordsToReturn,
                    columnNamesMap, joinComponentMap);
            // Adds periods only for versioned base objects when an effective date was given.
            addEffectivePeriod(response, effectiveDate);
            // Unless paging is off, the object UID, the formatted effective date (a single space
            // when none), the query text and the remove-duplicates flag are stored and the
            // returned token is put on the response. With paging off, temp tables built for this
            // first page are dropped right away unless _HXRF mappings were made.
            if (!searchQueryRequest.isDisablePaging()) {
                String token = SearchResultManager.getInstance().addStateForSearchQuery(getConnectionData(),
                        searchQueryRequest.getQuanotroObjectUid(),
                        Optional.ofNullable(effectiveDate)
                                .map(d -> formatDate(d))
                                .orElse(" "),
                        queryString.toString(), getUsername(), searchQueryRequest.isRemoveDuplicates(),
                        tempTableMapping, hxrefTempTablesFlag);
                response.setSearchToken(token);
            } else if (needBvtRecalculation(1) && !hxrefTempTablesFlag) {
                SearchQueryBvtUtil.deleteAllTempTables(tempTableMapping, connectionData);
            }

            perfLog.debugLapTime("Status");
        } catch (DataAccessException e) {
            //in case of failed request to clear the temp tables before exit
            SearchQueryBvtUtil.deleteAllTempTables(tempTableMapping, connectionData);
            // After the temp tables are deleted, the cache entries keyed by the BVT object keys in
            // BESContext are evicted before the error is rethrown.
            dropBvtCache(connectionData);
            throw new SipRuntimeException("SIP-14150", null, request, e);
        } catch (ReposException e) {
            //in case of failed request to clear the temp tables before exit
            SearchQueryBvtUtil.deleteAllTempTables(tempTableMapping, connectionData);
            dropBvtCache(connectionData);
            throw new SipRuntimeException("SIP-14147", SEARCH_QUERY_REQUEST, request, e);
        } finally {
            // The statement is taken from the result set so the one executeQuery opened for the
            // page gets closed with the connection; a failure getting it is ignored and only the
            // connection and result set are closed.
            Statement stmt = null;
            if (resultSet != null) {
                try {
                    stmt = resultSet.getStatement();
                } catch (Exception ex) { // NOSONAR do nothing
                }

            }
            DBUtil.closeQuietly(connection, stmt, resultSet);
        }
        response.setMessage("The SEARCH QUERY REQUEST was processed successfully");
        perfLog.debugTotalTime();
        LOG.debug("End of SearchQueryProcessor.process() ...");
        return response;
    }

    /**
     * Evicts the SEARCH_BVT_TEMP cache entries under the getFlyOverDataByBoId key for every BVT
     * object key in the current BESContext; without a context or keys it does nothing.
     */
    private void dropBvtCache(AbstractConnectionData connectionData) {
        BESContext context = BESContext.getContext();
        if (context != null && !context.getBvtObjectKeys().isEmpty()) {
            context.getBvtObjectKeys()
                    .forEach(key -> ServerCache.getServerCache().remove(ServerCache.CacheType.SEARCH_BVT_TEMP,
                            "getFlyOverDataByBoId", connectionData, key));
        }
    }

    /*
    * Adds the period start date and period end date as effective dates into the record for all Multi-record scenario
    */
    public static void addEffectiveDatesToRecord(Map<String, EffectivePeriod> aggregateDateMap,
                                                 List<Record> records) {
        // Records without a ROWID_OBJECT field are skipped; a null map or list makes Validate
        // throw IllegalArgumentException before any record is changed.
        Validate.notNull(aggregateDateMap);
        Validate.notNull(records);
        for (Record record : records) {
            // get the rowid for the record
            Optional<Field> rowidObject = Optional.ofNullable(record.getField(COLUMN_ROWID_OBJECT));
            rowidObject.ifPresent(e -> {
                setEffectiveDatesIfNeeded(aggregateDateMap, record, e);
            });
        }

    }

    /**
     * Looks the record's ROWID_OBJECT value up as a string. A period with a start date and a null
     * end date gives that start and VersioningUtil's end-of-time value, and a null start likewise
     * becomes the beginning of time; a rowid without an entry returns false and the record is left
     * unchanged.
     */
    private static boolean setEffectiveDatesIfNeeded(Map<String, EffectivePeriod> aggregatedPeriods, Record record,
                                                     Field rowidObject) {

        Validate.notNull(aggregatedPeriods);
        Validate.notNull(record);
        Validate.notNull(rowidObject);
        Validate.notNull(rowidObject.getValue());

        Timestamp periodEndDate = VersioningUtil.getEndOfTime();
        Timestamp periodStartDate = VersioningUtil.getBeginningOfTime();

        String rowidValue = rowidObject.getValue().toString();
        EffectivePeriod effectivePeriod = aggregatedPeriods.get(rowidValue);
        if (effectivePeriod != null) {
            Date startDate = effectivePeriod.getStartDate();
            Date endDate = effectivePeriod.getEndDate();
            periodStartDate = startDate != null ? new Timestamp(startDate.getTime()) : periodStartDate;
            periodEndDate = endDate != null ? new Timestamp(endDate.getTime()) : periodEndDate;
            setEffectiveDatesToRecord(record, periodStartDate, periodEndDate);
            return true;
        }
        return false;
    }

    /**
     * Both dates are set as TIMESTAMP fields named PERIOD_START_DATE and PERIOD_END_DATE.
     */
    private static void setEffectiveDatesToRecord(Record record, Timestamp period_start_date,
                                                  Timestamp period_end_date) {
        record.setField(RequestProcessorAdaptor.newField(COLUMN_PERIOD_START_DATE, period_start_date,
                DataType.TIMESTAMP.toString()));
        record.setField(RequestProcessorAdaptor.newField(COLUMN_PERIOD_END_DATE, period_end_date,
                DataType.TIMESTAMP.toString()));
    }

    /**
     * True only when both sides are function calls, as in UPPER(T.C) = UPPER(?); padding then
     * looks at the first parameter of each function instead of the bare operands.
     */
    static boolean isTwoSideFunctionsComparison(Comparison comparison) {
        Function leftFunction = comparison.getLeftValue().getFunction();
        Function rightFunction = comparison.getRightValue().getFunction();
        return leftFunction != null && rightFunction != null;
    }

    /**
     * Returns null for a function with no parameters, which callers treat as nothing to pad or
     * rename.
     */
    static FunctionParameter getFunctionFirstParameter(Function function) {
        List list = function.getParameters();
        if (list != null && list.isEmpty() == false) {
            return ((FunctionParameter) list.get(0));
        }
        return null;
    }

    /**
     * Matches the '--#n#--' string literals padCharParamaters puts in place of each ?, so the
     * parser can read the filter while the literal still tells which parameter it stands for.
     */
    static boolean isSubstitution(Literal literal) {
        return (literal != null && literal.getType() == Literal.STRING && literal.getStringValue().startsWith(
                "--#") && literal.getStringValue().endsWith("#--"));
    }

    /**
     * Used when no request object is set on the instance, as in search().
     */
    public void setRemoveDuplicates(boolean removeDuplicates) {
        this.removeDuplicates = removeDuplicates;
    }

    /**
     * The request's flag wins whenever process() has set a request.
     */
    protected boolean isRemoveDuplicates() {
        return searchQueryRequest == null ? removeDuplicates : searchQueryRequest.isRemoveDuplicates();
    }

    /**
     * In order to return unique rows with removeDuplicates = true, we need to base the filter on the base object's
     * pkey (where ROWID_OBJECT is for example), and create an in-line query containing both the FROM and WHERE clause
     * built for the filters.
     * 
     * @param filterCriteria the String sql query
     * @param parameters parameters
     * @param response the search response
     * @param connection the connection to the database
     * @param connectionData the repository connection
     * @param firstRecord first record to return (1 based)
     * @param recordsToReturn the number of recods to return
     * @return the fetched ResultSet
     */
    private ResultSet executeQuery(String filterCriteria, String sortCriteria, ArrayList<Parameter> parameters,
            SearchResponseBase response, Connection connection, AbstractConnectionData connectionData, int firstRecord,
            int recordsToReturn, Map<Table, String> tempTableMapping) {
        // Used by search(), which has no raw filter to inspect, so hasBOAliasInFilter is false and
        // BO rewriting happens only inside a BESContext.
        return executeQuery(filterCriteria, sortCriteria, parameters, response, connection, connectionData, firstRecord,
                recordsToReturn, tempTableMapping, false);

    }

    /**
     * Steps in order: pad CHAR parameters, prune redundant match paths, apply the case indicator,
     * build the main statement (and, with duplicate removal, an inner statement aliased BO),
     * rewrite package and BO references, build BVT temp tables on the first page, add effective or
     * history date filters, swap in temp and history tables, optionally count, backfill, choose
     * select columns, and wrap the SQL for paging before executing it.
     */
    private ResultSet executeQuery(String filterCriteria, String sortCriteria, ArrayList<Parameter> parameters,
            SearchResponseBase response, Connection connection, AbstractConnectionData connectionData, int firstRecord,
            int recordsToReturn, Map<Table, String> tempTableMapping, boolean hasBOAliasInFilter) {
        // Runs first, on the filter as passed in, so the ? positions it numbers still match the
        // parameter list; it resolves columns through the component maps as they stand at entry.
        padCharParamaters(filterCriteria, parameters);

        // With duplicate removal, filter and join components stay apart because filter paths go
        // into the inner query and join paths into the main one; otherwise the join components are
        // merged into the filter components and all become joins of the main statement.
        if (isRemoveDuplicates()) {
            FilterCriteriaWrapper.removeRedundantMatchPathsOnTraversal(reposComponentMap, getConnectionData(),
                    getRequestName(), table());
            FilterCriteriaWrapper.removeRedundantMatchPathsOnTraversal(joinComponentMap, getConnectionData(),
                    getRequestName(), table());
        } else {
            reposComponentMap.putAll(joinComponentMap);
            FilterCriteriaWrapper.removeRedundantMatchPathsOnTraversal(reposComponentMap, getConnectionData(),
                    getRequestName(), table());
        }
        ReposTable table = table().table();

        String caseInd = null;
        // The case indicator comes from the base object; if that lookup throws, the table's own
        // indicator is used.
        try {
            caseInd = table().baseObject().getCaseIndicator();
        } catch (Exception ex) {
            caseInd = table.getCaseIndicator();
        }

        String queryString = null;
        PreparedStatement stmt = null;
        ResultSet resultSet = null;

        // With UPPER, a filter t.c = 'ab' becomes T.C = 'AB'; the whole text changes, literals
        // included, while bound parameters are handled by bindParameters, which receives the same
        // indicator.
        if (filterCriteria != null && caseInd != null) {
            if (caseInd.equals("UPPER")) {
                filterCriteria = filterCriteria.toUpperCase();
            } else if (caseInd.equals("LOWER")) {
                filterCriteria = filterCriteria.toLowerCase();
            }
        }
        SelectStatement statement = new SelectStatement();
        Table maintable = new Table(table.getPhysicalName());
        statement.getTables().add(maintable);
        SelectStatement inStatement = null;
        // Duplicate removal keeps the main statement to the single table and moves filter paths
        // into an inner statement selecting the base object key under alias BO, later used as key
        // IN (inner query).
        if (isRemoveDuplicates()) {
            String alias = table.getPhysicalName();
            //Create the inner query subquery
            try {
                inStatement = createInnerQueryStatement(reposComponentMap, contentMetadataConstraintsMap,
                        contentMetadataNoConstraintMap, table(), BO, getConnectionData());
            } catch (ReposException e) {
                throw new SipRuntimeException("SIP-14147", SEARCH_QUERY_REQUEST, request, e);
            }
            //adding the main query SQL for not removing duplicates removing by inner statement
            try {
                // When the inner statement has no tables, content-metadata joins go on the main
                // statement so they still take part in the query.
                if (inStatement.getTables().isEmpty()) {
                    if (contentMetadataConstraintsMap.size() > 0) {
                        FilterCriteriaWrapper.addContentMetadataConstraintsToStatement(statement,
                                contentMetadataConstraintsMap);
                    }
                    if (contentMetadataNoConstraintMap.size() > 0) {
                        FilterCriteriaWrapper.addContentMetadataNoConstraintToStatement(statement,
                                contentMetadataNoConstraintMap, connectionData);
                    }
                }
                List<String> pathComponentsAddedToSql = new ArrayList();
                // Join components are joined to the main statement, with the table's physical name
                // as alias, because their columns are selected in the outer query; the base
                // object's matching table is used when the component's owning table hangs directly
                // off the base object, otherwise the owning table after its components are loaded.
                for (ReposMatchPathComponent reposMPC : joinComponentMap.values()) {
                    if (reposMPC != null) {
                        if (reposMPC.getOwningTable().getParentRowId().trim().equals(
                                table().baseObject().getPrimaryKey().trim())) {
                            table().baseObject().getMatchingTable().updateWithMtipSql(getConnectionData(), statement,
                                    reposMPC, null, alias, pathComponentsAddedToSql);
                        } else {
                            reposMPC.getOwningTable().loadMatchPathComponents(getConnectionData());
                            reposMPC.getOwningTable().updateWithMtipSql(getConnectionData(), statement, reposMPC,
                                    table().baseObject(), alias, pathComponentsAddedToSql);
                        }
                    }
                }
            } catch (ReposException e) {
                throw new SipRuntimeException("SIP-14147", SEARCH_QUERY_REQUEST, request, e);
            }
        } else {
            filterCriteriaWrapper.addMatchPathsToStatement(statement, mpcSqlSecurityDataFilterMap);

        }

        ReposColumn pkColumn = null;

        // A missing primary key surfaces as SipRuntimeException and leaves pkColumn null, after
        // which the IN clause falls back to ROWID_OBJECT; repository errors still abort.
        try {
            pkColumn = table().baseObject().getPrimaryKeyColumn();
        } catch (SipRuntimeException e) {
            // we need the primary key only when i.e. id field is passed for package
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-14147", SEARCH_QUERY_REQUEST, request, e);
        }

        // Package column names in the filter are rewritten before the BO handling below; parse
        // failures leave the filter as it was.
        filterCriteria = fixPackageAlias(filterCriteria, connectionData);
        // BO. prefixes are replaced by the real table name: for BO.X = ? and a statement table T
        // aliased BO, the filter becomes T.X = ?. If no table in either statement is aliased BO,
        // the main table's name is used; a BO alias found only in the inner statement leaves the
        // text unchanged.
        if (hasBOAliasInFilter || BESContext.hasBESContext()) {
            if (filterCriteria != null) {
                boolean hasBoAlias = false;
                for (Table sTable : statement.getAllTables()) {
                    if (sTable.getAlias() != null && sTable.getAlias().equals("BO")) {
                        hasBoAlias = true;
                        filterCriteria = filterCriteria.replaceAll("\\bBO\\.", sTable.getTableName() + ".");
                        filterCriteria = filterCriteria.replaceAll("\\(BO\\.",
                                "(" + sTable.getTableName() + ".");
                    }
                }
                if (inStatement != null) {
                    for (Table sTable : inStatement.getAllTables()) {
                        if (sTable.getAlias() != null && sTable.getAlias().equals("BO")) {
                            hasBoAlias = true;
                        }
                    }
                }
                if (!hasBoAlias) {
                    filterCriteria = filterCriteria.replaceAll("\\bBO\\.", maintable.getTableName() + ".");
                    filterCriteria = filterCriteria.replaceAll("\\(BO\\.", "(" + maintable.getTableName() + ".");
                }
            }
        }

        // BVT temp tables are built only for the first page; later pages reuse the tables recorded
        // in the saved state.
        boolean needBvtCalculation = needBvtRecalculation(firstRecord);
        if (needBvtCalculation == true) {
            SearchQueryBvtUtil.buildBvtTablesForVersioning(statement, inStatement, filterCriteria, sortCriteria,
                    parameters, caseInd, pkColumn, tempTableMapping, connectionData,
                    searchQueryRequest.getEffectiveDate(), searchQueryRequest.getHistoryDate(),
                    searchQueryRequest.isAdvancedMode(), table().table().getPhysicalName(),
                    searchQueryRequest.isRemoveDuplicates());
        }

        HashMap<Table, String> histTableMapping = new HashMap<>();
        // Adds period and history-date conditions and fills tempTableMapping and histTableMapping
        // with _HXRF and _HIST substitutions.
        if (searchQueryRequest != null
                && (searchQueryRequest.getEffectiveDate() != null || searchQueryRequest.getHistoryDate() != null)) {
            filterCriteria = addEfectiveHistoryDateFilter(statement, inStatement, filterCriteria, tempTableMapping,
                    histTableMapping);
        }

        SelectStatement finalMainStatement = new SelectStatement();
        SelectStatement finalInStatement = new SelectStatement();
        // Without substitutions the original statements are used as they are; otherwise both are
        // rebuilt with base tables swapped for their temp or history tables.
        if (tempTableMapping.isEmpty() && histTableMapping.isEmpty()) {
            finalMainStatement = statement;
            finalInStatement = inStatement;
        } else {
            Map<Table, String> tableMapping = new HashMap<>();
            tableMapping.putAll(tempTableMapping);
            tableMapping.putAll(histTableMapping);
            finalMainStatement = SearchQueryBvtUtil.replaceBoWithTempTable(statement, tableMapping);
            if (inStatement != null) {
                finalInStatement = SearchQueryBvtUtil.replaceBoWithTempTable(inStatement, tableMapping);
            }
        }
        // Null when there is no inner statement or it has no tables, which makes
        // getFinalQueryStringForExecution put the filter on the main query instead.
        String inSubQuery = createInnerQuery(finalInStatement, filterCriteria);

        //adding the query for the total records
        if (response != null && searchQueryRequest.getReturnTotal()) {
            // Uses the same tables and joins as the main query with a single count column; the
            // count statement and its result set are closed again before the page query runs.
            SelectStatement getTotalStatement = new SelectStatement();
            getTotalStatement.getTables().addAll(finalMainStatement.getTables());
            getTotalStatement.getJoins().addAll(finalMainStatement.getJoins());

            ColumnReference countColumn = new ColumnReference();
            // A dotted sort key means joined columns can repeat a row, so rows are counted by
            // distinct ROWID_OBJECT of the main table, matching the ROW_OCR de-duplication applied
            // to the page query.
            if (!StringUtil.isEmpty(sortCriteria) && sortCriteria.contains(".")) {
                countColumn.setColumnName(String.format("COUNT(DISTINCT %s.%s)", table.getPhysicalName(),
                        ROWID_OBJECT));
            } else {
                countColumn.setColumnName("COUNT(*)");
            }
            getTotalStatement.getColumns().add(new SelectColumn(countColumn));
            StringBuffer totalQueryStringBuffer = getQueryStringFromStatement(connectionData, getTotalStatement);
            queryString = getFinalQueryStringForExecution(filterCriteria, table, queryString, inSubQuery, pkColumn,
                    totalQueryStringBuffer, null, null);
            try {
                stmt = connection.prepareStatement(queryString);
                bindParameters(stmt, parameters, caseInd);
                stmt.execute();
                resultSet = stmt.getResultSet();
                resultSet.next();
                response.setRecordCount(resultSet.getInt(1));
            } catch (SQLException e) {
                throw new SipRuntimeException("SIP-14150", queryString, request, e);
            } finally {
                DBUtil.closeQuietly(resultSet);
                DBUtil.closeQuietly(stmt);
            }
        }

        //this will trigger materialization when internal query is used 
        if (needBackfill()) {
            // Uses the inner statement before table substitution, and builds on an empty buffer,
            // so backfill receives only the WHERE part for the current filter.
            String bfInSubQuery = createInnerQuery(inStatement, filterCriteria);

            String backfillFilterCriteria = getFinalQueryStringForExecution(filterCriteria, table, "", bfInSubQuery,
                    pkColumn, new StringBuffer(), null, null);

            boolean hasFilterCriteria = !StringUtil.isEmpty(filterCriteria);
            searchBackfillSupport.doBackFill(request, hasFilterCriteria, sortCriteria, parameters, connectionData,
                    firstRecord, recordsToReturn, table, caseInd, statement, backfillFilterCriteria);
        }

        // Selected columns are the columns this user may see on the table, qualified with its
        // physical name, followed by the extra aliased columns.
        List<String> allowedColumnList = getAllowedPackageColumnsList(table().table(), table().isCustomPackage());
        for (String columnName : allowedColumnList) {
            finalMainStatement.getColumns().add(
                    new SelectColumn(new ColumnReference(table.getPhysicalName(), columnName)));
        }

        if (columnNamesMap.size() > 0) {
            for (String colAlias : columnNamesMap.keySet()) {
                ColumnReference columnRef = columnNamesMap.get(colAlias);
                if (!columnRef.getColumnName().equals("CM_DIRTY_IND")) {
                    SelectColumn selColumn = new SelectColumn(columnRef);
                    selColumn.setAlias(colAlias);
                    finalMainStatement.getColumns().add(selColumn);
                }
            }
        }

        // Removes every CM_DIRTY_IND column from the final select, including one that came from
        // the allowed package columns.
        Iterator columnsIt = finalMainStatement.getColumns().iterator();
        while (columnsIt.hasNext()) {
            SelectColumn column = (SelectColumn) columnsIt.next();
            if (column.getColumnReference().getColumnName().equals("CM_DIRTY_IND")) {
                columnsIt.remove();
            }
        }

        // Outside a BESContext, table names in the filter are swapped for the aliases the final
        // statement gives those tables.
        if (!BESContext.hasBESContext()) {// filter string is already written with base object table aliases
            filterCriteria = fixReverseTableAliases(filterCriteria, finalMainStatement);
        }
        StringBuffer queryStmtBuffer = getQueryStringFromStatement(connectionData, finalMainStatement);
        queryString = getFinalQueryStringForExecution(filterCriteria, table, queryString, inSubQuery, pkColumn,
                queryStmtBuffer, sortCriteria, finalMainStatement);
        // Wraps the query so that only rows whose ROW_NUMBER lies between firstRecord and
        // firstRecord + recordsToReturn come back; process() passes 1 as firstRecord.
        queryString = getBuildedQuery(queryString, firstRecord, firstRecord + recordsToReturn, sortCriteria,
                finalMainStatement, table.getPhysicalName());
        int existingTransactionIsolation = 0;
        // Switches the connection to read-uncommitted when requested and supported; otherwise the
        // attempt is only logged and the query runs at the current level. The previous level is
        // kept for restoring after execution.
        if (searchQueryRequest != null && searchQueryRequest.isUncommitedRead()) {
            try {
                existingTransactionIsolation = connection.getTransactionIsolation();
                if (connection.getMetaData().supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED)) {
                    connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
                    LOG.debug("Uncommitted Read Enabled.");
                } else {
                    LOG.debug("Uncommitted Read Error - "
                            + connection.getMetaData().getDatabaseProductVersion()
                            + " Database does not support TRANSACTION_READ_UNCOMMITTED");
                }
            } catch (SQLException se) {
                LOG.debug("Uncommitted Read Error - SQLException -" + se.getMessage());
            }

        }
        LOG.debug("Built query: " + queryString);
        // Debug output lists each parameter value after "Parameters: ", each preceded by ", ".
        if (parameters != null && LOG.isDebugEnabled()) {
            StringBuilder params = new StringBuilder("Parameters: ");
            for (int i = 0; i < parameters.size(); i++) {
                params.append(", ").append(parameters.get(i).getStringValue());
            }
            LOG.debug(params.toString());
        }
        try {
            stmt = connection.prepareStatement(queryString);
            bindParameters(stmt, parameters, caseInd);
            perfLog.debugLapTime("Validation");
            perfLog.start();
            stmt.execute();
            resultSet = stmt.getResultSet();
            // The old isolation level is put back once the statement has run, when
            // read-uncommitted was requested and supported.
            if (searchQueryRequest != null && searchQueryRequest.isUncommitedRead()
                    && connection.getMetaData().supportsTransactionIsolationLevel(
                            Connection.TRANSACTION_READ_UNCOMMITTED)) {
                connection.setTransactionIsolation(existingTransactionIsolation);
            }
        } catch (SQLException e) {
            // On error code -302 with SQLSTATE 22001 (string data, right truncation) for the one
            // database type checked here, the method returns instead of throwing when a bound
            // VARCHAR parameter matched to a base object column is longer than that column; every
            // other SQL error is wrapped and thrown.
            if (e != null
                    && e.getErrorCode() == -302
                    && e.getSQLState().equals("22001")
                    && connectionData.getDatabaseType().getBaseName().equals("DB2")) {
                for (int i = 0; i < parameters.size(); i++) {
                    Parameter p = parameters.get(i);
                    ReposColumn col = ((Object) p instanceof QuanotroObjectUidField)
                            ? table().baseObject().getColumnByPhysicalName(
                                    ((QuanotroObjectUidField) (Object) p).getName()) : null;
                    if (col != null && col.getDataType() == DataType.VARCHAR
                            && p.getValue().toString().length() > col.getDataLength()) {
                        return resultSet;
                    }
                }
            }
            throw new SipRuntimeException("SIP-14150", null, request, e);
        }
        return resultSet;
    }

    /**
     * True when BO. appears after a word boundary or an opening parenthesis; a null filter gives
     * false.
     */
    private boolean hasBOAlias(String filterCriteria) {
        return (filterCriteria != null && (filterCriteria.split("\\bBO\\.").length > 1 || filterCriteria.split(
                "\\(BO\\.").length > 1));
    }

    /**
     * Pages by ROW_NBR: for query Q and table T it yields SELECT <columns> FROM (SELECT * FROM
     * (SELECT ROW_NUMBER() OVER (ORDER BY ROW_NBR) AS ROW_NUMBER, T.* FROM (Q) T) T_OUTER WHERE
     * ROW_NUMBER BETWEEN first AND count) T_OUTER_OUTER ORDER BY ROW_NUMBER. The outermost select
     * lists only the statement's column names, so the ROW_NBR, ROW_OCR and ROW_NUMBER helper
     * columns are not returned.
     */
    private String getBuildedQuery(String queryString, int firstRecord, int countRecord, String sortCriteria,
            SelectStatement sqlStatement, String tableName) {
        String columnsOnly = ListUtil.convertList(sqlStatement.getColumnNames());
        String sql;
        // A dotted sort key may repeat rows through joins, so only rows with ROW_OCR = 1, the
        // first row per ROWID_OBJECT, are numbered.
        if (!StringUtil.isEmpty(sortCriteria) && sortCriteria.contains(".")) {
            String whereClause = String.format(" WHERE %s.%s = 1", tableName, "ROW_OCR");
            sql = "SELECT * FROM ("
                    + "SELECT ROW_NUMBER() OVER (ORDER BY ROW_NBR"
                    + " ) AS ROW_NUMBER," + tableName + ".*" + " FROM ("
                    + queryString + ") " + tableName + whereClause + ") T_OUTER"
                    + " WHERE ROW_NUMBER BETWEEN " + firstRecord + " AND "
                    + countRecord;
        } else {
            sql = "SELECT * FROM ("
                    + "SELECT ROW_NUMBER() OVER (ORDER BY ROW_NBR"
                    + " ) AS ROW_NUMBER," + tableName + ".*" + " FROM (" + queryString
                    + ") " + tableName + ") T_OUTER"
                    + " WHERE ROW_NUMBER BETWEEN " + firstRecord + " AND " + countRecord;
        }
        sql = "SELECT " + columnsOnly + " FROM (" + sql + ") T_OUTER_OUTER ORDER BY ROW_NUMBER";
        return sql;
    }

    /**
     * It should convert sort criteria name to alias from select statement,<br>
     * if sort criteria not found in provided column list it will simply return _sort_criteria without any conversion.<br>
     * Accept only the column name and sort order.
     * 
     * @param sortCriteria
     * @param list
     * @return
     */
    private String[] getAlliacesOrOrigSortCrit(String sortCriteria, List<SelectColumn> list) {

        // Splits on commas and rewrites each key to the select list's sort name: "last_name desc"
        // matching the column LAST_NAME becomes <its sort name> desc, "T.C" becomes "T.C ASC",
        // "UPPER(name) DESC" becomes UPPER(<sort name>) followed by the order, and a key of three
        // or more words is kept as given. Keys that match nothing are dropped, and if none match
        // the whole original text is returned as one entry.
        String[] sorts = sortCriteria.split(",");
        ArrayList<String> retval = new ArrayList();
        for (int i = 0; i < sorts.length; i++) {
            String sort = sorts[i];
            sort = StringUtils.trim(sort);
            String order = "ASC";
            // In a function key the text before ( is the function, the text inside the parentheses
            // the column and the text after ) the order; a qualified column keeps the key
            // unchanged.
            if (sort.indexOf("(") > -1 && sort.indexOf(")") > -1) {
                String function = sort.substring(0, sort.indexOf("("));
                String column = sort.substring(sort.indexOf("(") + 1, sort.indexOf(")"));
                if (!StringUtil.isEmpty(sort.substring(sort.indexOf(")") + 1))) {
                    order = sort.substring(sort.indexOf(")") + 1);
                }
                if (column.split("\\.").length != 2) {
                    for (SelectColumn col : list) {
                        if (col.getColumnReference().getColumnName().equalsIgnoreCase(column)) {
                            retval.add(function + "(" + col.getNameForSort() + ") " + order);
                            break;
                        }
                    }
                } else {
                    retval.add(sort);
                }
            } else {
                boolean found = false;
                String[] s = sort.split(" ");
                if (s.length > 2) {
                    retval.add(sort);
                } else {
                    String tableNameAndColumnDotSeparated = "";
                    if (s.length > 1) {
                        tableNameAndColumnDotSeparated = s[0];
                        order = s[1];
                    } else {
                        tableNameAndColumnDotSeparated = s[0];
                        order = "ASC";
                    }
                    String[] tableNameAndColumn = tableNameAndColumnDotSeparated.split("\\.");
                    if (tableNameAndColumn.length > 1) {
                        retval.add(tableNameAndColumnDotSeparated + " " + order);
                    } else {
                        for (SelectColumn col : list) {
                            if (col.getColumnReference().getColumnName().equalsIgnoreCase(
                                    tableNameAndColumnDotSeparated)) {
                                retval.add(col.getNameForSort() + " " + order);
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (retval.isEmpty()) {
            retval.add(sortCriteria);
        }
        String[] arr = new String[retval.size()];
        return retval.toArray(arr);
    }

    /**
     * Parses the filter as the WHERE clause of a dummy SELECT, renames table references to the
     * aliases of matching tables in the final statement, and rebuilds the text. On a parse error
     * the filter is returned unchanged.
     */
    private String fixReverseTableAliases(String filterCriteria, SelectStatement finalMainStatement) {
        String result = filterCriteria;
        String queryString = "SELECT * FROM t  WHERE " + filterCriteria;

        // Each ? becomes a string literal so the parser accepts the text; the literal is turned
        // back into ? after rebuilding.
        queryString = queryString.replaceAll("\\?", "'Z__Z'");

        SqlParser parser = new SqlParser(new StringReader(queryString));
        try {
            List<Table> mainTables = finalMainStatement.getAllTables();
            SelectStatement statement = parser.parseSelectStatement();
            Condition condition = statement.getCondition();
            conditionTraversal(condition, mainTables);
            QueryBuilder builder = SearchQueryBvtUtil.getQueryBuilder(connectionData);
            result = builder.buildCondition(statement.getCondition());
            // Placeholders are restored and the first seven characters of the built text are
            // dropped.
            result = result.replaceAll("'Z__Z'", "?").substring(7);
        } catch (ParseException ex) {
            LOG.debug("Error parsing select statement: " + queryString + " ");
        }
        return result;
    }

    /**
     * Walks boolean, NOT, grouped and subquery conditions recursively and renames the column
     * references of comparisons, IN-list values and a function's first parameter; other condition
     * types are left as they are.
     */
    private void conditionTraversal(Condition condition, List<Table> mainTables) {
        if (condition instanceof BooleanCondition) {
            conditionTraversal(((BooleanCondition) condition).getCondition1(), mainTables);
            conditionTraversal(((BooleanCondition) condition).getCondition2(), mainTables);
        } else if (condition instanceof NotCondition) {
            conditionTraversal(((NotCondition) condition).getCondition(), mainTables);
        } else if (condition instanceof InSubQuery) {
            conditionTraversal(((InSubQuery) condition).getSubQuery().getCondition(), mainTables);
        } else if (condition instanceof ExistsSubQuery) {
            conditionTraversal(((ExistsSubQuery) condition).getSubQuery().getCondition(), mainTables);
        } else if (condition instanceof GroupedCondition) {
            conditionTraversal(((GroupedCondition) condition).getInsideCondition(), mainTables);
        } else if (condition instanceof InList) {
            final InList inList = ((InList) condition);
            changeAlias(inList.getValue(), mainTables);
            if (inList.getValue() != null && inList.getValue().getFunction() != null) {
                FunctionParameter functionParameter = getFunctionFirstParameter(inList.getValue().getFunction());
                changeAlias(functionParameter, mainTables);
            }
        } else if (condition instanceof Function) {
            Value v = getFunctionFirstParameter((Function) condition);
            changeAlias(v, mainTables);
        }
        if (condition instanceof Comparison) {
            Comparison comparison = (Comparison) condition;
            changeAlias(comparison.getLeftValue(), mainTables);
            changeAlias(comparison.getRightValue(), mainTables);
        }
    }

    /**
     * Renames only when the reference's table matches a statement table, ignoring case, that has
     * an alias; unqualified references and unmatched tables keep their text.
     */
    private void changeAlias(Value value, List<Table> mainTables) {
        if (value != null && value.getColumnReference() != null) {
            ColumnReference cr = value.getColumnReference();
            Table mainTab = findByTableName(cr.getTableName(), mainTables);
            if (mainTab != null && mainTab.getAlias() != null) {
                cr.setTableName(mainTab.getAlias());
            }
        }
    }

    /**
     * Returns the first statement table whose name equals the given name ignoring case, or null
     * for a null name or no match.
     */
    private Table findByTableName(String tableName, List<Table> mainTables) {

        if (tableName != null) {
            for (Table table : mainTables) {
                if (tableName.equalsIgnoreCase(table.getTableName())) {
                    return table;
                }
            }
        }
        return null;
    }

    /**
     * Backfill needs the global check and a suitable table: a package needs a parent that is a
     * base object, history or XREF table plus a ROWID_OBJECT column, or a merge history parent
     * plus both SRC_ROWID_OBJECT and TGT_ROWID_OBJECT; any other package, or one without a parent,
     * never backfills. Non-package tables backfill only when they are an ultimate base object.
     */
    private boolean needBackfill() {
        ReposTable table = table().table();
        boolean result = BackfillUtil.isBackfillNeeded(connectionData);
        if (table.getType().equals(TableType.PACKAGE)) {
            try {
                if (table.getParentRowId() != null) {
                    final ReposTable parentTable = ReposTable.getTableByRowId(connectionData, table.getParentRowId());
                    if (parentTable.getType().equals(TableType.BASE_OBJECT)
                            || parentTable.getType().equals(TableType.HISTORY)
                            || parentTable.getType().equals(TableType.XREF)
                            || parentTable.getType().equals(TableType.XREF_HISTORY)) {
                        result = result
                                && table.getColumnByPhysicalName(ROWID_OBJECT) != null;
                    } else if (parentTable.getType().equals(TableType.MERGE_HISTORY)) {
                        result = result
                                && table.getColumnByPhysicalName("SRC_ROWID_OBJECT") != null
                                && table.getColumnByPhysicalName("TGT_ROWID_OBJECT") != null;
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } catch (ReposException e) {
                throw new SipRuntimeException("SIP-14147", SEARCH_QUERY_REQUEST, request, e);
            }
        } else {
            result = result && table().isUltimateBaseObject();
        }

        return result;
    }

    /**
     * Builds the SQL text from the statement buffer plus a WHERE part; when a final statement is
     * given it also picks a sort and inserts ROW_NBR (and possibly ROW_OCR) after the first
     * select, and in all cases swaps in EXISTS security filters. The total-count and backfill
     * callers pass no final statement, so they get no row numbering.
     */
    private String getFinalQueryStringForExecution(String filterCriteria, ReposTable table, String queryString,
                                                   String inSubQuery, ReposColumn pkColumn,
                                                   StringBuffer totalQueryStringBuffer, String sortCriteria,
                                                   SelectStatement finalMainStatement) {

        if (isRemoveDuplicates()) {
            // With duplicate removal and an inner query, the filter lives inside the subquery and
            // the outer query keeps rows whose key (or ROWID_OBJECT when there is no primary key
            // column) is in it, so matches through several filter paths do not repeat a row.
            if (inSubQuery != null) {
                totalQueryStringBuffer.append(" WHERE ").append(table.getPhysicalName()).append(".");
                if (pkColumn != null) {
                    totalQueryStringBuffer.append(pkColumn.getPhysicalName()).append(" IN (");
                } else {
                    totalQueryStringBuffer.append(ROWID_OBJECT).append(" IN (");
                }
                totalQueryStringBuffer.append(inSubQuery).append(" ) ");
                queryString = totalQueryStringBuffer.toString();
            } else {
                // No inner query means no filter components, so the filter is applied directly as
                // when duplicates are kept.
                queryString = totalQueryStringBuffer.toString();
                if (filterCriteria != null && filterCriteria.length() > 0) {
                    queryString += " WHERE " + filterCriteria;
                }
            }
        } else {
            queryString = totalQueryStringBuffer.toString();
            if (filterCriteria != null && filterCriteria.length() > 0) {
                queryString += " WHERE " + filterCriteria;
            }
        }
        // Without a caller sort, a custom package sorts by ROWID_OBJECT if selected, else by its
        // first selected column. For other packages and for base or dependent objects, system
        // columns that may not be sorted on are gathered first, then ROWID_OBJECT is used if
        // selected, or else the first selected column not on that list.
        if (finalMainStatement != null) {
            //list of system column which cannot be used for sort then get the first
            //columnName which can be used for sort
            List<String> notAllowedSortColumns = new ArrayList<>();
            //if user has not sended the sort criteria then check for the first column of the package alais
            if (StringUtil.isEmpty(sortCriteria)) {
                if (table().isCustomPackage()) {
                    int indexOfRowidObject = finalMainStatement.getColumnNames().indexOf("ROWID_OBJECT");
                    //if passed select parameter does not having the ROWID_OBJECT then by default get the first column
                    //it will help if developer overide ROWID_OBJECT and get its own unique id as RowID 
                    sortCriteria = indexOfRowidObject == -1 ? finalMainStatement.getColumnNames().get(0)
                            : finalMainStatement.getColumnNames().get(indexOfRowidObject);
                } else if (table().isPackage()) {
                    // Package columns are judged by their non-package parent column; a parent that
                    // cannot be read is logged and skipped instead of failing the query.
                    for (ReposColumn col : table().columns()) {
                        ReposColumn parentCol = null;
                        try {
                            parentCol = col.getNonPackageParentColumn(connectionData);
                            isColumnSortable(parentCol, notAllowedSortColumns);
                        } catch (ReposException e) {
                            //not throwing error unnessarly break the flow make a log entry more 
                            //over if any passed column not found its not in the meta data so how
                            LOG.warn("Unable to retreive parent column " + col.getDisplayName());
                        }
                    }
                } else if (table().isBaseObject() || table().isDependentObject()) {
                    for (ReposColumn col : table().columns()) {
                        isColumnSortable(col, notAllowedSortColumns);
                    }
                }
                if (StringUtil.isEmpty(sortCriteria)) {
                    int indexOfRowidObject = finalMainStatement.getColumnNames().indexOf("ROWID_OBJECT");
                    if (indexOfRowidObject == -1) {
                        outer: for (SelectColumn col : finalMainStatement.getColumns()) {
                            if (notAllowedSortColumns.contains(col.getColumnReference().getColumnName())) {
                                continue;
                            } else {
                                sortCriteria = col.getNameForSort();
                                break outer;
                            }
                        }
                    } else {
                        sortCriteria = finalMainStatement.getColumnNames().get(indexOfRowidObject);
                    }
                }
            }

            String alliaces[] = getAlliacesOrOrigSortCrit(sortCriteria, finalMainStatement.getColumns());
            StringBuffer sortAlliaces = new StringBuffer();
            for (int i = 0; i < alliaces.length; i++) {
                if (i > 0) {
                    sortAlliaces.append(",");
                }
                sortAlliaces.append(alliaces[i]);
            }
            // For "SELECT T.A FROM T WHERE ..." with sort B DESC the text becomes "SELECT
            // ROW_NUMBER() OVER ( ORDER BY B DESC ) AS ROW_NBR ,  T.A FROM T WHERE ..."; the
            // search for "select" ignores case and uses its first occurrence.
            int selectIndex = queryString.toLowerCase().indexOf("select");
            StringBuffer modifiedQuery = new StringBuffer();
            modifiedQuery.append(queryString.substring(0, selectIndex + 6));
            // With a dotted sort, ROW_OCR numbers the rows of each ROWID_OBJECT so getBuildedQuery
            // can keep only the first of them.
            if (!StringUtil.isEmpty(sortCriteria) && sortCriteria.contains(".")) {
                modifiedQuery.append(" ").append(
                        String.format(
                                "ROW_NUMBER() OVER ( PARTITION BY %s.ROWID_OBJECT ORDER BY %s.ROWID_OBJECT ASC ) AS ROW_OCR ,",
                                table.getPhysicalName(), table.getPhysicalName())).append(" ");
            }
            modifiedQuery.append(" ").append(
                    "ROW_NUMBER() OVER ( ORDER BY " + sortAlliaces.toString() + " ) AS ROW_NBR ,").append(" ");
            modifiedQuery.append(queryString.substring(selectIndex + 6));
            queryString = modifiedQuery.toString();
        }
        // For key N and condition C, every occurrence of 'N' = '@' in the SQL becomes C.
        if (!mpcSqlSecurityDataFilterMap.isEmpty()) {
            for (Map.Entry<String, String> entry : mpcSqlSecurityDataFilterMap.entrySet()) {
                String marker = "'" + entry.getKey() + "' = '" + "@" + "'";
                queryString = queryString.replace(marker, entry.getValue());
            }
        }
        return queryString;
    }

    /**
     * Adds a system column's name to the not-allowed list unless it is ROWID_OBJECT, ROWID_XREF or
     * PKEY_SRC_OBJECT. The name is the last |-separated part of the metadata column name, so P|Q|R
     * gives R; non-system and null columns add nothing.
     */
    private void isColumnSortable(ReposColumn col, List<String> notAllowedSortColumns) {
        if (col == null) {
            return;
        }
        if (col.isSystemColumn()) {
            String realColName = "";
            String[] colNames = col.getMetaData().getColumnName().split("\\|");
            try {
                realColName = colNames[colNames.length - 1];
                if (!ALLOWED_SYSTEM_COLUMN_FOR_SORT.contains(realColName)) {
                    notAllowedSortColumns.add(realColName);
                }
            } catch (Exception e) {
                LOG.error("blank  name found for column,should bever be the case, moving to next "
                        + col.getDisplayName() + col.getPrimaryKey());
            }
        }
    }

    /**
     * Returns the inner statement's SQL followed by WHERE and the filter, or null when there is no
     * inner statement or it has no tables; a null or empty filter gives the bare inner SQL.
     */
    private String createInnerQuery(SelectStatement inStatement, String filterCriteria) {
        String innerQueryString = null;
        if (inStatement != null && !inStatement.getTables().isEmpty()) {
            innerQueryString = getQueryStringFromStatement(connectionData, inStatement).toString();
            if (filterCriteria != null && filterCriteria.length() > 0) {
                innerQueryString += " WHERE " + filterCriteria;
            }
        }
        return innerQueryString;
    }

    /**
     * Creates the inner query statement
     * 
     * @param reposComponentMap
     * @param contentMetadataConstraintsMap
     * @param contentMetadataNoConstraintMap
     * @param table the package table
     * @return
     * @throws ReposException
     */
    public static SelectStatement createInnerQueryStatement(final Map<String, ReposMatchPathComponent> reposComponentMap,
            Map<String, List<ReposKeyConstraint>> contentMetadataConstraintsMap,
            Map<String, List<String>> contentMetadataNoConstraintMap, SifTable table, String boAlias,
            ConnectionData connectionData) throws ReposException {
        // Selects the base object's primary key under the given alias and joins every non-null
        // filter component to it; the root table is added only while the map has entries, so an
        // empty map yields a statement with no tables unless content-metadata joins add some. The
        // same pathComponentsAddedToSql list is passed to every join call.
        SelectStatement inStatement = new SelectStatement();

        boolean addBaseTable = true;
        List<String> pathComponentsAddedToSql = new ArrayList<>();
        for (ReposMatchPathComponent reposMPC : reposComponentMap.values()) {
            if (addBaseTable) {
                ReposTable reposBaseTable = table.baseObject();
                Table rootTable = new Table(reposBaseTable.getPhysicalName());
                rootTable.setAlias(boAlias);
                inStatement.getTables().add(rootTable);
                ReposColumn basePkColum = reposBaseTable.getPrimaryKeyColumn();
                inStatement.getColumns().add(
                        new SelectColumn(new ColumnReference(boAlias, basePkColum.getPhysicalName())));
                addBaseTable = false;
            }
            if (reposMPC != null) {
                // Components whose owning table's parent is the base object are joined through the
                // base object's matching table; any other is joined through its own owning table
                // after that table's components are loaded, with the base object passed as root.
                if (reposMPC.getOwningTable().getParentRowId().trim().equals(
                        table.baseObject().getPrimaryKey().trim())) {
                    table.baseObject().getMatchingTable().updateWithMtipSql(connectionData, inStatement, reposMPC,
                            null, boAlias, pathComponentsAddedToSql);
                } else {
                    reposMPC.getOwningTable().loadMatchPathComponents(connectionData);
                    reposMPC.getOwningTable().updateWithMtipSql(connectionData, inStatement, reposMPC,
                            table.baseObject(), boAlias, pathComponentsAddedToSql);
                }
            }
        }

        // Content-metadata joins are added after all paths.
        if (contentMetadataConstraintsMap.size() > 0) {
            FilterCriteriaWrapper.addContentMetadataConstraintsToStatement(inStatement,
                    contentMetadataConstraintsMap);
        }
        if (contentMetadataNoConstraintMap.size() > 0) {
            FilterCriteriaWrapper.addContentMetadataNoConstraintToStatement(inStatement,
                    contentMetadataNoConstraintMap, connectionData);
        }
        return inStatement;
    }

    /**
     * Delegates processing to AmSearchQueryProcessor, which is loaded and instantiated using reflection.
     * 
     * @param request the quanotroRequest instance to be processed
     * @return
     */
    private QuanotroResponse processAmSearchQuery(QuanotroRequest request) {
        // Make sure activity manager is licensed.
        if (!LicenseManager.getInstance().isFeatureEnabled("quanotro.activity_manager")) {
            throw new SipRuntimeException("SIP-14124", SEARCH_QUERY_REQUEST, null, null);
        }

        // Reached only for remote packages and only after the licence feature check above.
        QuanotroResponse response = null;
        try {
            // Locking on this makes concurrent calls on one instance create the delegate once;
            // later calls skip straight to the invocation.
            synchronized (this) {
                if (amSearchQueryProcessMethod == null || amSearchQueryProcessor == null) {
                    // process column markers before sending it to AM.

                    if (searchQueryRequest.getFilterCriteria() != null
                            && searchQueryRequest.getFilterCriteria().indexOf(COLUMN_MARKER) != -1) {
                        // Column markers are resolved here because process() returns for remote
                        // packages before its own marker rewriting, so the delegate receives a
                        // filter with them already replaced.
                        FilterCriteriaWrapper filterCriteriaWrapper = new FilterCriteriaWrapper(
                                searchQueryRequest.getFilterCriteria(), searchQueryRequest.getFilterParameters(),
                                table(), reposComponentMap, contentMetadataConstraintsMap,
                                contentMetadataNoConstraintMap, searchQueryRequest, SEARCH_QUERY_REQUEST,
                                searchQueryRequest.getQuanotroObjectUid(), connectionData);

                        validateQuanotroObjectUidAgainstSupportedObjectTypes(QuanotroObjectType.getQuanotroObjectType(table()
                                .fullObjectUid()));

                        searchQueryRequest.setFilterCriteria(filterCriteriaWrapper.processColumnsInFilterCriteria());
                    }
                    // Load the request processor via reflection.
                    Class amSearchQueryProcessorClazz = Thread.currentThread()
                                                              .getContextClassLoader()
                                                              .loadClass("com.quanotro.sif.server.am.AmSearchQueryProcessor");

                    // Find the process method
                    amSearchQueryProcessMethod = amSearchQueryProcessorClazz.getMethod("process", QuanotroRequest.class);

                    // Find the constructor that takes SearchQueryProcessor as a param
                    Constructor constructor = amSearchQueryProcessorClazz.getDeclaredConstructor(SearchQueryProcessor.class);

                    // Instantiate the processor
                    amSearchQueryProcessor = constructor.newInstance(this);

                }
            }
        } catch (Exception e) {
            // Any failure to load, find or construct the delegate is reported as one packaging
            // error.
            throw new SipRuntimeException("SIP-14167", null,
                    "Activity Manager may not be correctly packaged, can't process the AM_SEARCH_QUERY request", e);
        }

        try {
            // Now invoke the "process" method on instantiated AmSearchQueryProcessor
            response = (QuanotroResponse) amSearchQueryProcessMethod.invoke(amSearchQueryProcessor, request);
            return response;
        } catch (InvocationTargetException e) {
            // Unwrap the exception
            throw new SipRuntimeException("SIP-14167", null, request, e.getTargetException());
        } catch (IllegalAccessException e) {
            // Shouldn't happen as process method is public.
            throw new SipRuntimeException("SIP-14168", null, request, e);
        }

    }

    /**
     * Serves a later page: reads the saved query text for the request, rebuilds the component
     * maps, content-metadata maps, column aliases, temp tables and parameters process() recorded,
     * and runs executeQuery with the requested first record and count. No total count is computed
     * because the response passed to executeQuery is null.
     */
    @Override
    public RecordsProvider search(ConnectionData connectionData, GetSearchResultsRequest request, RecordsProvider response) {
        this.request = request;
        // check connection
        Connection connection = null;
        ResultSet resultSet = null;
        try {
            // A connection already on the instance is kept; the one passed in is used only when
            // none is set.
            if (getConnectionData() == null && connectionData != null) {
                this.connectionData = (AbstractConnectionData) connectionData;
            }
            // With no saved state for the request, the response is returned unchanged.
            ReposSearchResultStateDataObject dataObject = getDataObject(request);
            if (dataObject == null) {
                return response;
            }
            // The saved text may end with @dropTableRowidList@ followed by |-separated row ids;
            // each is passed to the result manager's temp-result lookup before the query part is
            // parsed.
            String savedQueryString = new String(dataObject.getQuery(), StandardCharsets.UTF_8);
            //check if it has the extra part
            String[] splitStr = savedQueryString.split("@dropTableRowidList@");
            savedQueryString = splitStr[0];
            if (splitStr.length > 1) {
                String dropTableRowidList = splitStr[1];
                StringTokenizer stringTokenizer = new StringTokenizer(dropTableRowidList, "|");
                while (stringTokenizer.hasMoreTokens()) {
                    String rowid = stringTokenizer.nextToken();
                    //get data object
                    SearchResultManager.getInstance().getTempResultDataObject(getConnectionData(), rowid,
                            getUsername());
                }
            }
            // Token order: object UID, remove-duplicates flag, effective date, then the sections
            // process() wrote; missing trailing tokens leave their values null or empty.
            StringTokenizer stringTokenizer = new StringTokenizer(savedQueryString, "~");
            String quanotroObjectUid = stringTokenizer.nextToken();
            if (stringTokenizer.hasMoreTokens()) {
                setRemoveDuplicates(Boolean.parseBoolean(stringTokenizer.nextToken().trim()));
            }
            Date effectiveDate = null;
            // A single space or any other unparseable text means no effective date.
            if (stringTokenizer.hasMoreTokens()) {
                try {
                    effectiveDate = parseDate(stringTokenizer.nextToken().trim());
                } catch (java.text.ParseException e) {
                    LOG.debug(e.getLocalizedMessage(), e);
                    effectiveDate = null;
                }
            }
            String queryString = null;
            if (stringTokenizer.hasMoreTokens()) {
                queryString = stringTokenizer.nextToken();
                if (queryString.trim().length() == 0) {
                    queryString = null;
                }
            }
            String sortString = null;
            if (stringTokenizer.hasMoreTokens()) {
                sortString = stringTokenizer.nextToken();
                if (sortString.trim().length() == 0) {
                    sortString = null;
                }
            }
            String reposMPCString = null;
            if (stringTokenizer.hasMoreTokens()) {
                reposMPCString = stringTokenizer.nextToken();
                if (reposMPCString.trim().length() == 0) {
                    reposMPCString = null;
                }
                if (reposMPCString != null) {
                    // Splits only on | and = not preceded by @, so escaped separators inside UIDs
                    // stay in place; for A=N@|x@=y the alias is A and the value N@|x@=y, which
                    // unmarking turns into N|x=y.
                    String[] mpcTokenizer = reposMPCString.split("(?<!@)\\|");
                    ReposMatchPathComponent reposMpc = null;
                    for (String mpcToken : mpcTokenizer) {
                        if (mpcToken != null) {
                            String[] tempTokenizer = mpcToken.split("(?<!@)=");
                            // Each entry is alias=value; entries that do not split into exactly
                            // two parts are ignored.
                            if (tempTokenizer.length == 2) {
                                String alias = tempTokenizer[0];
                                if (alias != null && alias.trim().equals(BO)) {
                                    reposComponentMap.put(alias, null);
                                } else {
                                    String mpcName = tempTokenizer[1];
                                    // Each component is resolved with the previously resolved one
                                    // as parent, so chained foreign key components come back in
                                    // the order they were saved.
                                    reposMpc = getReposMPC(unmarkPotentialSavedQueryTokens(mpcName), reposMpc);
                                    reposComponentMap.put(alias, reposMpc);
                                }

                            }
                        }
                    }
                }
            }
            String joinMPCString = null;
            if (stringTokenizer.hasMoreTokens()) {
                joinMPCString = stringTokenizer.nextToken();
                if (joinMPCString.trim().length() == 0) {
                    joinMPCString = null;
                }
                if (joinMPCString != null) {
                    String[] mpcTokenizer = joinMPCString.split("(?<!@)\\|");
                    ReposMatchPathComponent reposMpc = null;
                    for (String mpcToken : mpcTokenizer) {
                        if (mpcToken != null) {
                            String[] tempTokenizer = mpcToken.split("(?<!@)=");
                            if (tempTokenizer.length == 2) {
                                String alias = tempTokenizer[0];
                                String mpcName = tempTokenizer[1];
                                // Join components are chained the same way as the filter
                                // components above.
                                reposMpc = getReposMPC(unmarkPotentialSavedQueryTokens(mpcName), reposMpc);
                                joinComponentMap.put(alias, reposMpc);
                            }
                        }
                    }
                }
            }
            String constraintsString = null;
            if (stringTokenizer.hasMoreTokens()) {
                constraintsString = stringTokenizer.nextToken();
                if (constraintsString.trim().length() == 0) {
                    constraintsString = null;
                }
                if (constraintsString != null) {
                    StringTokenizer tokenizer = new StringTokenizer(constraintsString, "|");
                    StringTokenizer tempTokenizer = null;
                    while (tokenizer.hasMoreTokens()) {
                        String constraintToken = tokenizer.nextToken();
                        if (constraintToken != null) {
                            tempTokenizer = new StringTokenizer(constraintToken);
                            // nextToken("=") switches the tokenizer's delimiter to =, so the
                            // following nextToken() returns the constraint row id after the =.
                            String alias = tempTokenizer.nextToken("=");
                            String constraintRowid = tempTokenizer.nextToken();
                            updateMetaDataConstraintsMap(alias, ReposFactory.getReposKeyConstraint(getConnectionData(),
                                    constraintRowid));
                        }
                    }
                }
            }
            String noConstraintsString = null;
            if (stringTokenizer.hasMoreTokens()) {
                noConstraintsString = stringTokenizer.nextToken();
                if (noConstraintsString.trim().length() == 0) {
                    noConstraintsString = null;
                }
                if (noConstraintsString != null) {
                    StringTokenizer tokenizer = new StringTokenizer(noConstraintsString, "|");
                    StringTokenizer tempTokenizer = null;
                    while (tokenizer.hasMoreTokens()) {
                        String constraintToken = tokenizer.nextToken();
                        if (constraintToken != null) {
                            tempTokenizer = new StringTokenizer(constraintToken);
                            String alias = tempTokenizer.nextToken("=");
                            String cmTableName = tempTokenizer.nextToken();
                            updateMetaDataNoConstraintMap(alias, cmTableName);
                        }
                    }
                }
            }
            String colAliasString = null;
            if (stringTokenizer.hasMoreTokens()) {
                colAliasString = stringTokenizer.nextToken();
                if (colAliasString.trim().length() == 0) {
                    colAliasString = null;
                }
                if (colAliasString != null) {
                    StringTokenizer colTokenizer = new StringTokenizer(colAliasString, "|");
                    StringTokenizer tempTokenizer = null;
                    while (colTokenizer.hasMoreTokens()) {
                        String colToken = colTokenizer.nextToken();
                        if (colToken != null) {
                            // An entry A=T.C becomes alias A with a column reference to table T,
                            // column C.
                            tempTokenizer = new StringTokenizer(colToken, "=");
                            String alias = tempTokenizer.nextToken();
                            String tableAndCol = tempTokenizer.nextToken();
                            tempTokenizer = new StringTokenizer(tableAndCol, ".");
                            columnNamesMap.put(alias, new ColumnReference(tempTokenizer.nextToken(),
                                    tempTokenizer.nextToken()));
                        }
                    }
                }
            }

            Map<Table, String> tempTableMapping = new HashMap<>();
            String tempBvtString = null;
            if (stringTokenizer.hasMoreTokens()) {
                tempBvtString = stringTokenizer.nextToken();
                if (StringUtil.isEmpty(tempBvtString.trim()) == false) {
                    StringTokenizer tempBvtTokenizer = new StringTokenizer(tempBvtString, "|");
                    while (tempBvtTokenizer.hasMoreTokens()) {
                        String tableName = tempBvtTokenizer.nextToken();
                        // Tokens come in triples; a blank alias token means the table had no
                        // alias.
                        String tableAlias = tempBvtTokenizer.nextToken();
                        String tempTableName = tempBvtTokenizer.nextToken();
                        Table boTable = new Table(tableName);
                        if (StringUtil.isEmpty(tableAlias.trim()) == false) {
                            boTable.setAlias(tableAlias);
                        }
                        tempTableMapping.put(boTable, tempTableName);
                    }
                }
            }

            // Everything after the temp-table section is the parameter list.
            ArrayList<Parameter> parameters = parseSearchQueryParams(stringTokenizer);
            connection = getConnectionData().getDatabaseConnection();
            backfillUtil = new BackfillUtil(connectionData, BackfillUtil.ZDT_USAGE_TYPE_READ, getUsername());
            searchBackfillSupport = new SearchBackfillSupport(backfillUtil);
            // The wrapper is rebuilt for the saved filter and shares this instance's maps, since
            // executeQuery uses it when duplicates are kept.
            filterCriteriaWrapper = new FilterCriteriaWrapper(queryString, parameters, table(), reposComponentMap,
                    contentMetadataConstraintsMap, contentMetadataNoConstraintMap, request, request.getRequestName(),
                    quanotroObjectUid, getConnectionData());
            // The saved filter already contains the hub-state clause and its parameters, so this
            // path does not add them again.
            resultSet = executeQuery(queryString, sortString, parameters, null, connection,
                    (AbstractConnectionData) getConnectionData(), request.getFirstRecord(),
                    request.getRecordsToReturn(), tempTableMapping);

            // The result set is already limited to the requested page.
            addRecordsToResponse(resultSet, response, quanotroObjectUid, table().table(), 1,
                    request.getRecordsToReturn(), columnNamesMap, joinComponentMap);
            // A repository failure while adding effective periods is logged and the page is still
            // returned.
            try {
                addEffectivePeriod(response, effectiveDate);
            } catch (ReposException e) {
                LOG.warn(e.getLocalizedMessage(), e);
            }
        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-14150", "", request, e);
        } finally {
            Statement stmt = null;
            if (resultSet != null) {
                try {
                    stmt = resultSet.getStatement();
                } catch (Exception ex) { // NOSONAR do nothing
                }
            }
            DBUtil.closeQuietly(connection, stmt, resultSet);
        }
        return response;
    }

    /**
     * Applies only to base object UIDs with versioning enabled and an effective date; the rowids
     * of the records are used to fetch each record's effective period at that date, which
     * addEffectiveDatesToRecord writes onto the records.
     */
    private void addEffectivePeriod(RecordsProvider response, Date effectiveDate) throws DataAccessException,
            ReposException {
        if (QuanotroObjectType.getQuanotroObjectType(table().fullObjectUid()).equals(QuanotroObjectType.BASE_OBJECT)
                && table().baseObject().isVersioningEnabled() && effectiveDate != null) {
            GetEffectivePeriodsFromRowidList effectivePeriodsForRowidObject = new GetEffectivePeriodsFromRowidList(
                    response.getRecords());
            List<Object> rowidObjectList = effectivePeriodsForRowidObject.getRowidObjectListFromResultSet();
            if (rowidObjectList != null && rowidObjectList.size() > 0) {
                Map<String, EffectivePeriod> aggregateDateMap = null;
                try {
                    aggregateDateMap = effectivePeriodsForRowidObject.getEffectivePeriodsForRowidList(rowidObjectList,
                            connectionData, effectiveDate, table().baseObject());
                } catch (SQLException e) {
                    LOG.error(e.getLocalizedMessage(), e);
                }
                addEffectiveDatesToRecord(aggregateDateMap, response.getRecords());
            }
        }
    }

    /**
     * Parse the parameter values passed in the parameter and create Parameter objects to be added in the list.
     * 
     * @param stringTokenizer
     * @return
     */
    protected ArrayList<Parameter> parseSearchQueryParams(StringTokenizer stringTokenizer) {
        // With remaining text ~BigDecimal~12.5~String~a~b the split gives "", "BigDecimal~12.5"
        // and "String~a~b"; the empty entry is skipped and the others become a BigDecimal 12.5 and
        // the String a~b, since only a ~ followed by a type name separates parameters.
        ArrayList<Parameter> parameters = new ArrayList<>();
        if (stringTokenizer.hasMoreTokens()) {
            // nextToken with an empty delimiter set returns everything from the current position,
            // including the ~ before the first type name.
            final String params = stringTokenizer.nextToken("");// get the rest
            final String[] paramValueList = params.split(
                    "~(?=\\bBigInteger\\b)|~(?=\\bString\\b)|~(?=\\bBigDecimal\\b)|~(?=\\bBoolean\\b)|~(?=\\bDate\\b)");
            for (String entry : paramValueList) {
                if (StringUtil.isEmpty(entry)) {
                    continue;
                }
                // The limit of 2 keeps any further ~ inside the value.
                final String[] paramValue = entry.split("~", 2);
                if (paramValue.length < 2) {
                    //this should never happen
                    LOG.error(String.format("Invalid parameter value entry [%s]", entry));
                } else {
                    final String type = paramValue[0];
                    final String value = paramValue[1];
                    if (type.equalsIgnoreCase("BigDecimal")) {
                        parameters.add(new Parameter(NumUtil.parseBigDecimal(value)));
                    } else if (type.equalsIgnoreCase("BigInteger")) {
                        parameters.add(new Parameter(new BigInteger(value)));
                    } else if (type.equalsIgnoreCase("Date")) {
                        try {
                            parameters.add(new Parameter(parseDate(value)));
                        } catch (java.text.ParseException e) {
                            // An unparseable date becomes a String parameter holding a message
                            // instead of failing the page.
                            parameters.add(new Parameter("Unable to parse date: " + value));
                        }
                    } else if (type.equalsIgnoreCase("Boolean")) {
                        parameters.add(new Parameter(Boolean.valueOf(value)));
                    } else if (type.equalsIgnoreCase("String")) {
                        // Type names other than these five add no parameter.
                        parameters.add(new Parameter(value));
                    }
                }
            }
        }
        return parameters;
    }

    @Override
    protected String getRequestName() {
        return SEARCH_QUERY_REQUEST;
    }

    /*
     * Method to add a filter restricting the Hub State indicator column to the set of values passed in the request.
     * This does not check that the set of states are valid for the table type in question, i.e. a "global" setting
     * that applies to all tables.
     */
    protected void addHubStateToFilter() throws ReposException {
        // Initialize the state list in the request if needed, return if not supported by the table type.
        if (!initializeHubStatesInRequest()) {
            return;
        }

        // Reads the states set by initializeHubStatesInRequest, so it must come after that call.
        boolean addNull = needToIncludeNullHubState();
        StringBuilder filterCriteria = new StringBuilder();
        // For filter F, table T, state column S and two states on a history table the result is
        // (F) AND (T.S IN (?, ?)OR T.S is null ); without F the outer parentheses around the state
        // part are left out.
        if (StringUtil.isEmpty(searchQueryRequest.getFilterCriteria()) == false) {
            filterCriteria.append("(")
                          .append(searchQueryRequest.getFilterCriteria())
                          .append(") AND (");
        }
        String tableQualifier = null;
        // With duplicate removal and filter components, the base table is the one aliased BO in
        // the inner query, so the column is qualified with BO; otherwise with the table's physical
        // name.
        if (isRemoveDuplicates() && reposComponentMap.size() > 0) {
            tableQualifier = BO;
        } else {
            tableQualifier = table().table().getPhysicalName();
        }
        ReposColumn hubStateIndColumn = table().baseObject().getHubStateColumn(getConnectionData());
        filterCriteria.append(tableQualifier)
                      .append(".")
                      .append(hubStateIndColumn.getPhysicalName())
                      .append(" IN (");
        for (int j = 0; j < searchQueryRequest.getRecordStates().size(); j++) {
            if (j > 0) {
                filterCriteria.append(", ");
            }
            filterCriteria.append("?");
        }

        filterCriteria.append(")");
        if (addNull) {
            filterCriteria.append("OR ").append(tableQualifier)
                          .append(".")
                          .append(hubStateIndColumn.getPhysicalName())
                          .append(" is null ");

        }
        if (searchQueryRequest.getFilterCriteria() != null && searchQueryRequest.getFilterCriteria().length() > 0) {
            filterCriteria.append(")");
        }

        searchQueryRequest.setFilterCriteria(filterCriteria.toString());
        // The state values are appended after all existing parameters, in the same order as their
        // ? placeholders.
        for (int j = 0; j < searchQueryRequest.getRecordStates().size(); j++) {
            searchQueryRequest.getFilterParameters().add(
                    new Parameter(searchQueryRequest.getRecordState(j).getBigIntegerValue()));
        }
    }

    /**
     * Returns false, so no state filter is added, for merge history tables, tables whose parent is
     * a system table, and packages whose parent is neither a base object nor an XREF. Requested
     * states require state management on the package or base object; without requested states a
     * non-custom table needs a base object with state management, and the default becomes ACTIVE,
     * plus PENDING and DELETED for history and XREF history.
     */
    protected boolean initializeHubStatesInRequest() {
        TableType tableType = table().table().getType();
        if (tableType.equals(TableType.MERGE_HISTORY)
                || table().parentTable() != null && table().parentTable().isSystem()
                || table().isPackage() && !(table().parentTable().getType().equals(TableType.BASE_OBJECT)
                        || table().parentTable().getType().equals(TableType.XREF))) {
            return false;
        }
        if (searchQueryRequest.getRecordStates().size() > 0) {
            if (table().isPackage()) {
                assertStateManagementEnabled(table().packageObject(), searchQueryRequest.getQuanotroObjectUid());
            } else {
                assertStateManagementEnabled(table().baseObject(), searchQueryRequest.getQuanotroObjectUid());
            }
        } else if (!table().isCustomPackage()) {
            final ReposBaseObject baseObject = table().baseObject();
            if (baseObject == null || !baseObject.isStateManagementEnabled()) {
                return false;
            }
        }

        // Default to "active" if there is no other state specified in the request
        if (searchQueryRequest.getRecordStates() == null || searchQueryRequest.getRecordStates().size() == 0) {
            ArrayList<HubStateIndicator> states = new ArrayList<>();
            states.add(HubStateIndicator.ACTIVE);
            if (tableType.equals(TableType.HISTORY) || tableType.equals(TableType.XREF_HISTORY)) {
                states.add(HubStateIndicator.PENDING);
                states.add(HubStateIndicator.DELETED);
            }
            searchQueryRequest.setRecordStates(states);
        }
        return true;
    }

    /**
     * History and XREF history rows may carry no state, so when ACTIVE is requested those rows are
     * included too; other table types never add the null case.
     */
    protected boolean needToIncludeNullHubState() {
        TableType tableType = table().table().getType();
        // Check to see if the list of states the user selected includes the Active state
        // if so, include records with Null state (legacy support) for History or XREF_History
        boolean addNull = false;
        if (tableType.equals(TableType.HISTORY) || tableType.equals(TableType.XREF_HISTORY)) {
            for (HubStateIndicator stateInd : searchQueryRequest.getRecordStates()) {
                if (stateInd.equals(HubStateIndicator.ACTIVE)) {
                    addNull = true;
                }
            }
        }
        return addNull;
    }

    /**
     * Replaces the match path component uids in the sort criteria with alias.column references.
     * 
     * @throws ReposException
     */
    private void processMatchPathsInSortCriteria() throws ReposException {
        // Each match path UID in the sort must name a known filter or join component and a column
        // of its child table, and is replaced by component.column: a UID whose name splits into
        // segments N and C becomes N.C. Any other shape throws.
        String sortCriteria = searchQueryRequest.getSortCriteria();
        List<String> matchPathComponentUids = new ArrayList<>();

        getUidList(MATCH_PATH_COMPONENT_MARKER, sortCriteria, matchPathComponentUids, SORT_SYMBOLS);

        // Join components replace filter components of the same name.
        Map<String, ReposMatchPathComponent> combinedMap = new HashMap<>();
        combinedMap.putAll(reposComponentMap);
        combinedMap.putAll(joinComponentMap);
        if (matchPathComponentUids.size() > 0) {
            for (String mpcUid : matchPathComponentUids) {
                String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(mpcUid);
                String mpcName = null;
                String columnName = null;

                if (segments.length == 2) {
                    mpcName = segments[0];
                    columnName = segments[1];
                } else {
                    throw new SipRuntimeException("SIP-14314", (Object) mpcUid, (Object) null);
                }

                if (combinedMap.get(mpcName) != null) {
                    // we can't check the dependent table for the column unless there was a mpc name because mpcs
                    // in there own right (not under a base object) don't have a previous mpc to follow.
                    // If a mpc was found, but the column does not exist, a runtime error may occur.
                    checkIfColumnExistsForMPC(combinedMap.get(mpcName), columnName);
                } else {
                    throw new SipRuntimeException("SIP-14314", (Object) mpcUid, (Object) null);
                }

                // Replaces every occurrence of the UID text, so a UID repeated in the sort is
                // rewritten everywhere at once.
                sortCriteria = sortCriteria.replace(mpcUid, mpcName + "." + columnName);
            }
            LOG.debug("Sort Criteria after match path processing: " + sortCriteria);
            searchQueryRequest.setSortCriteria(sortCriteria);
        }
    }

    /*
     * This method is used to updating the content metadata constraints map that will be used later on in the code
     */
    private void updateMetaDataConstraintsMap(String mpcName, ReposKeyConstraint constraint) {
        // Creates the list on first use for an alias and adds a constraint only if an equal one is
        // not already there.
        if (contentMetadataConstraintsMap.get(mpcName) == null) {
            contentMetadataConstraintsMap.put(mpcName, new ArrayList<ReposKeyConstraint>());
        }
        if (!contentMetadataConstraintsMap.get(mpcName).contains(constraint)) {
            contentMetadataConstraintsMap.get(mpcName).add(constraint);
        }

    }

    /*
     * This method is used to updating the content metadata no constraints map that will be used later on in the code
     */
    private void updateMetaDataNoConstraintMap(String mpcName, String tableName) {
        // Same first-use creation and duplicate check as the constraint map, keyed by alias and
        // holding table names.
        if (contentMetadataNoConstraintMap.get(mpcName) == null) {
            contentMetadataNoConstraintMap.put(mpcName, new ArrayList<String>());
        }
        if (!contentMetadataNoConstraintMap.get(mpcName).contains(tableName)) {
            contentMetadataNoConstraintMap.get(mpcName).add(tableName);
        }
    }

    /**
     * This method finds all Quanotro object uids in a given string. It doesn't validate the uids.
     * 
     * @param filterCriteria the filter criteria that contains Quanotro objects uids.
     * @param uids the list to which each uid should be added.
     * @param symbols a list of the symbols that could separate uids.
     */
    private void getUidList(String objectTypeMarker, String filterCriteria, List<String> uids, String[] symbols) {
        // Collects every substring that starts at a marker and runs to the next space or
        // separator; the search resumes at the end of each UID, so UIDs do not overlap.
        int startIndx = filterCriteria.indexOf(objectTypeMarker);
        while (startIndx != -1) {
            int endIndx = findEndOfMPCUid(filterCriteria, startIndx, symbols);

            uids.add(filterCriteria.substring(startIndx, endIndx));
            startIndx = filterCriteria.indexOf(objectTypeMarker, endIndx);
        }
    }

    /**
     * Ends a UID at the nearest space or separator after its start, or at the end of the text: for
     * "X ASC,Y" starting at 0, the space at 1 comes before the comma at 5, so the UID is "X".
     */
    private int findEndOfMPCUid(String filterCriteria, int startIndx, String[] symbols) {
        int endIndx = startIndx;
        endIndx = filterCriteria.indexOf(" ", startIndx);
        for (int i = 0; i < symbols.length; i++) {
            int tmpIndx = filterCriteria.indexOf(symbols[i], startIndx);
            if (tmpIndx != -1) {
                if (endIndx == -1 || tmpIndx < endIndx) {
                    endIndx = tmpIndx;
                }
            }
        }

        if (endIndx == -1) {
            endIndx = filterCriteria.length();
        }
        LOG.debug("In findEndOfMPCUid using startIndx " + startIndx + ": " + endIndx);
        return endIndx;
    }

    /**
     * Looks in the root base object's matching table first, then repository-wide; a component
     * found only repository-wide must chain up to the root base object or the lookup throws.
     * Results are cached by name.
     */
    protected ReposMatchPathComponent checkIfMPCExists(String mpcName) {
        if (reposMPCByNameMap.containsKey(mpcName)) {
            return reposMPCByNameMap.get(mpcName);
        } else {
            ReposBaseObject bo = table().baseObject();
            ReposMatchPathComponent reposMPC = null;

            try {
                bo.loadMatchingTable(getConnectionData());
                bo.getMatchingTable().loadMatchPathComponents(getConnectionData());

                reposMPC = bo.getMatchingTable().findMatchPathComponentByName(mpcName);

                if (reposMPC == null) {
                    reposMPC = ReposMatchPathComponent.getMatchPathComponentByName(connectionData, mpcName);

                    LOG.debug("Repos mpc null : " + (reposMPC == null));
                    if (reposMPC != null) {
                        LOG.debug(" isRootBaseObjectParentOfMatchPath : " + isRootBaseObjectParentOfMatchPath(reposMPC));
                    }

                    if (reposMPC == null || !isRootBaseObjectParentOfMatchPath(reposMPC)) {
                        throw new SipRuntimeException("SIP-14312",
                                (Object) new String[] { mpcName, bo.getPhysicalName() }, (Object) null);
                    }
                }

            } catch (ReposException re) {
                throw new SipRuntimeException("SIP-14147", SEARCH_QUERY_REQUEST,
                        bo.getPhysicalName(), re);
            }
            reposMPCByNameMap.put(mpcName, reposMPC);
            return reposMPC;
        }
    }

    /**
     * Follows parent components upward until one whose parent table is the root base object
     * (true); a component without a parent component ends the chain with false.
     */
    private boolean isRootBaseObjectParentOfMatchPath(ReposMatchPathComponent reposMPC) throws ReposException {
        LOG.debug("isRootBaseObjectParentOfMatchPath mpc: " + reposMPC.getName());
        if (reposMPC.getParentComponentId() != null) {
            if (reposMPC.getParentTableId().trim().equals(table().baseObject().getPrimaryKey().trim())) {
                return true;
            } else {
                return isRootBaseObjectParentOfMatchPath(ReposMatchPathComponent.getMatchPathComponentById(connectionData,
                        reposMPC.getParentComponentId()));
            }
        } else {
            return false;
        }
    }

    /**
     * used to check if the columnName is one of the columns in the child table of the match path
     * component.
     * 
     * @param reposMPC
     * @param columnName
     */
    protected void checkIfColumnExistsForMPC(ReposMatchPathComponent reposMPC, String columnName) {
        // Throws when the child table has no column of that physical name, and wraps repository
        // errors.
        String childTableRowId = reposMPC.getChildTableId();
        ReposTable childTable;
        try {
            childTable = ReposTable.getTableByRowId(getConnectionData(), childTableRowId);
            ReposColumn column = childTable.getColumnByPhysicalName(columnName);

            if (column == null) {
                throw new SipRuntimeException("SIP-14313", (Object) new String[] { columnName, reposMPC.getName() },
                        (Object) null);
            }
        } catch (ReposException re) {
            throw new SipRuntimeException("SIP-14147", SEARCH_QUERY_REQUEST, reposMPC.getName(), re);
        }
    }

    /**
     * Relationship-type UIDs are the ones resolved as a chain.
     */
    private List<String> getDependentRelationshipJoinUids(List<String> joinUids) {
        return joinUids.stream() //
                       .filter(uid -> QuanotroObjectType.getQuanotroObjectType(uid).equals(
                               QuanotroObjectType.RELATIONSHIP)) //
                       .collect(Collectors.toList());
    }

    private void processJoinUidsAsDependentMpcs(List<String> joinUids) throws ReposException {
        processJoinUidsAsMpcs(joinUids, true);
    }

    private void processJoinUidsAsMpcs(List<String> joinUids) throws ReposException {
        processJoinUidsAsMpcs(joinUids, false);
    }

    /**
     * Each UID becomes a component registered by name in joinComponentMap, and its child table's
     * columns get aliases numbered on from the current map size: with two aliases already present
     * the next ones are C3, C4 and so on. With dependentMpcs each component is built under the one
     * before it; otherwise none has a parent component.
     */
    private void processJoinUidsAsMpcs(List<String> joinUids, boolean dependentMpcs) throws ReposException {
        int colCounter = columnNamesMap.size() + 1;
        List<String> columns;
        ReposTable table;

        ReposMatchPathComponent reposMPC = null;
        for (String uid : joinUids) {
            validateJoinUid(uid);
            reposMPC = getReposMPC(uid, dependentMpcs ? reposMPC : null);
            joinComponentMap.put(reposMPC.getName(), reposMPC);

            // -- Populated the selected columns from the joined objects
            table = ReposTable.getTableByRowId(getConnectionData(), reposMPC.getChildTableId());
            columns = getAllowedPackageColumnsList(table, false);
            // A table whose allowed column list is null contributes its component but no columns.
            if (columns == null) {
                continue;
            }
            for (String columnName : columns) {
                String colAlias = "C" + (colCounter++);
                columnNamesMap.put(colAlias, new ColumnReference(reposMPC.getName(), columnName));
            }
        }
    }

    /**
     * Relationship UIDs are removed from the caller's list, which in process() is the request's
     * own list, and handled first as a chain; the remaining UIDs are handled independently.
     */
    protected void processJoinUids(List<String> joinUids) throws ReposException {
        if (joinUids != null) {
            List<String> relationshipJoinUids = getDependentRelationshipJoinUids(joinUids);
            joinUids.removeAll(relationshipJoinUids);

            processJoinUidsAsDependentMpcs(relationshipJoinUids);
            processJoinUidsAsMpcs(joinUids);
        }
    }

    /**
     * Builds an in-memory component for a foreign key. Without a parent component, a virtual
     * matching table rooted at the base object is created with a root component, and its parent
     * row id is set to ~.
     */
    private ReposMatchPathComponent createMPCfromFK(MrmRepository mrmRepository, MrmForeignKey mrmForeignKey,
            ReposMatchPathComponent parentMpc, String filters) throws ReposException {
        ReposMatchingTable owningTable;

        if (parentMpc != null) {
            owningTable = parentMpc.getOwningTable();
        } else {
            ReposTableDataAccessObject matchingTableDao = new ReposTableDataAccessObject();
            String rootTableId = table().baseObject().getPrimaryKey();
            matchingTableDao.setParentRowId(rootTableId);

            owningTable = new VirtualMatchingTable(matchingTableDao);
            List<ReposTable> tables = (List<ReposTable>) ReposTable.getTables(connectionData,
                    new QueryCriteriaTableByRowId(rootTableId), null);
            ReposTable rootTable = tables.isEmpty() ? null : tables.get(0);

            owningTable.setParentTable(rootTable);
            owningTable.createRootMatchPathComponent();
            // there is no mpc from root, so we can ignore one returned
            owningTable.getMetaData().setParentRowId("~");
        }
        String parentTableId;
        String childTableId;
        // When the key's parent table is the base object, or the parent component ends at a table
        // other than the key's constraint table, the component runs from the key's parent table to
        // its constraint table; otherwise the other way round. For a key from base object B to
        // table D, the component runs B to D.
        if (Objects.equals(mrmForeignKey.getParentTableRowId(), table().baseObject().getPrimaryKey())
                || (parentMpc != null && !StringUtils.equals(parentMpc.getChildTableId(),
                        mrmForeignKey.getConstraintTableRowId()))) {
            parentTableId = mrmForeignKey.getParentTableRowId();
            childTableId = mrmForeignKey.getConstraintTableRowId();
        } else {
            parentTableId = mrmForeignKey.getConstraintTableRowId();
            childTableId = mrmForeignKey.getParentTableRowId();
        }

        ReposMatchPathComponent reposMPC = owningTable.addMatchPathComponent(parentMpc);
        // The row id is built from the current time in milliseconds and the foreign key row id.
        reposMPC.getMetaData().setMatchPathComponentRowId(System.currentTimeMillis() + mrmForeignKey.getRowid());
        reposMPC.setChildTableId(childTableId);
        reposMPC.setParentTableId(parentTableId);
        reposMPC.setForeignKeyId(mrmForeignKey.getRowid());
        // Named after the child table, so two components to the same child table share a name in
        // the maps keyed by name.
        reposMPC.setName(mrmRepository.findTableById(childTableId).getName());
        reposMPC.setCheckForMissingChildren(true);

        addFiltersToMPC(mrmRepository, reposMPC, filters);

        // Stored so the saved query text can carry the key's UID; getReposMPC overwrites it with
        // the escaped UID when filters were given.
        fkMpcName2fkUid.put(reposMPC.getName(), mrmForeignKey.getQuanotroObjectUid(mrmRepository));
        return reposMPC;
    }

    /**
     * Filters apply only inside a BESContext. Conditions containing EXISTS are kept verbatim for
     * later substitution; others have the form T.C IN (v) or T.C NOT IN (v): for T.C NOT IN
     * ('a','b') the filter is NOT IN, its column is the id of column C of table T, and its value
     * is 'a','b' with the outer parentheses cut off.
     */
    private void addFiltersToMPC(MrmRepository mrmRepository, ReposMatchPathComponent reposMPC, String filters)
            throws ReposException {
        if (filters != null && BESContext.hasBESContext()) {
            String[] filter = filters.split("/");
            for (String condition : filter) {
                if (condition.contains(" EXISTS ")) {
                    mpcSqlSecurityDataFilterMap.put(reposMPC.getName(), condition);
                } else {
                    ReposMatchPathComponentFilter mpcFilter = reposMPC.addMatchPathComponentFilter();
                    String[] filterParts;
                    if (condition.contains(" NOT IN ")) {
                        mpcFilter.setNotIn(true);
                        filterParts = condition.split("\\s\\bNOT\\b\\s\\bIN\\b\\s");
                    } else {
                        mpcFilter.setNotIn(false);
                        filterParts = condition.split("\\s\\bIN\\b\\s");
                    }
                    String[] targetColumn = filterParts[0].split("\\.");
                    mpcFilter.setColumnId(mrmRepository.findColumnByName(targetColumn[0], targetColumn[1]).getRowid());
                    mpcFilter.setValue(filterParts[1].substring(1, filterParts[1].length() - 1));
                }
            }
        }
    }

    /**
     * Match path component UIDs are always accepted, relationship UIDs only inside a BESContext,
     * and everything else throws with the UID.
     */
    private void validateJoinUid(String uid) {
        QuanotroObjectType objectType = QuanotroObjectType.getQuanotroObjectType(uid);
        if (QuanotroObjectType.RELATIONSHIP.equals(objectType) && BESContext.hasBESContext()) {
            return;
        }
        if (!QuanotroObjectType.MATCH_PATH_COMPONENT.equals(objectType)) {
            throw new SipRuntimeException("SIP-14322", (Object) uid, (Object) null);
        }
    }

    /**
     * True only on the first page and only when the property
     * searchQuery.buildBvtTempForNullEffectiveDate is on or an effective or history date was
     * given; false when no request is set, as in search().
     */
    protected boolean needBvtRecalculation(int firstRecord) {
        boolean needBvtCalculation = false;
        if (searchQueryRequest != null) {
            needBvtCalculation = AppProperties.getInstance().getBooleanProperty(
                    "searchQuery.buildBvtTempForNullEffectiveDate", false);
            needBvtCalculation = needBvtCalculation || searchQueryRequest.getEffectiveDate() != null;
            needBvtCalculation = needBvtCalculation || searchQueryRequest.getHistoryDate() != null;
            needBvtCalculation = needBvtCalculation && firstRecord == 1;
        }
        return needBvtCalculation;
    }

    /**
     * If the effective date or history date are being specified, the user is only interested in the values as
     * they were at that point in time. To filter out the values from other times, where we have data with versions,
     * those object need to be restricted by their start and end dates. For object with a history create date column,
     * we just want those created before the given history date.
     *
     * @param mainStatement The "Select Columns" query being built
     * @param inStatement The inner query statement, may be null
     * @param filterCriteria The user supplied filter criteria
     * @param tempTableMapping Map of tables and their corresponding temp tables.
     * @param histTableMapping Map of tables and their corresponding history tables.
     * @return A string of the new filter to apply to a query
     */
    private String addEfectiveHistoryDateFilter(SelectStatement mainStatement, SelectStatement inStatement,
            String filterCriteria, Map<Table, String> tempTableMapping, Map<Table, String> histTableMapping) {
        // Scans the main statement's tables and returns the filter extended with date conditions,
        // recording table substitutions in the two maps passed in.
        if (searchQueryRequest == null) {
            return filterCriteria;
        }
        if (searchQueryRequest != null && searchQueryRequest.getEffectiveDate() == null
                && searchQueryRequest.getHistoryDate() == null) {
            return filterCriteria;
        }

        StringBuffer extraFilterCriteria = new StringBuffer();
        Map<String, Boolean> xrefByAlias = new HashMap<>();

        // Look for all xref and timeline tables and add filter to where clause.
        for (Table table : mainStatement.getAllTables()) {
            if (table != null) {
                String tableName = table.getTableName();
                ReposTable tbl;
                try {
                    tbl = ReposTable.getTableByName(getConnectionData(), table.getTableName());
                } catch (Exception e) {
                    LOG.warn("Table not found " + table.getTableName());
                    continue;
                }
                if (tbl == null) {
                    continue;
                }
                // XREF and XREF history tables get period conditions, and with a history date an
                // _XREF table is also mapped to its _HXRF name. For an XREF table aliased A and
                // effective date d the condition is ((A.PERIOD_START_DATE IS NULL) OR
                // (A.PERIOD_START_DATE <= d )) AND ((A.PERIOD_END_DATE IS NULL) OR
                // (A.PERIOD_END_DATE >= d)), with d truncated and written as a database date-time
                // literal.
                if (tableName.endsWith("_XREF") || tableName.endsWith("_HXRF")) {
                    if (tbl.getType().equals(TableType.XREF) || tbl.getType().equals(TableType.XREF_HISTORY)) {
                        String alias = table.getAlias() != null ? table.getAlias() : tableName;
                        xrefByAlias.put(alias, true);
                        if (searchQueryRequest.getHistoryDate() != null && tableName.endsWith("_XREF")) {
                            tempTableMapping.put(table, tableName.replace("_XREF", "_HXRF"));
                            hxrefTempTablesFlag = true;
                        }
                    }
                } else if (searchQueryRequest.getHistoryDate() != null) {
                    // With a history date, a table that keeps history but is not versioned is read
                    // from its _HIST table and restricted only by HIST_CREATE_DATE.
                    ReposTableDataObject metaData = tbl.getMetaData();
                    boolean timelineEnabled = BooleanUtils.isTrue(metaData.getVersioningInd());
                    boolean historyEnabled = BooleanUtil.isTrue(metaData.getHistoryIndicator());
                    if (historyEnabled && !timelineEnabled) {
                        String alias = table.getAlias() != null ? table.getAlias() : tableName;
                        xrefByAlias.put(alias, false);
                        histTableMapping.put(table, tableName + "_HIST");
                    }
                }
            }
        }

        //construct the rest of the filter for all the required tables
        for (Map.Entry<String, Boolean> entry : xrefByAlias.entrySet()) {
            String alias = entry.getKey();
            Boolean xref = entry.getValue();
            if (searchQueryRequest.getEffectiveDate() != null) {
                if (xref) {
                    extraFilterCriteria.append("((" + alias + "." + COLUMN_PERIOD_START_DATE
                            + " IS NULL)" + " OR (" + alias + "." + COLUMN_PERIOD_START_DATE + " <= "
                            + toDbDateTimeClause(connectionData.getDatabaseType(),
                                    VersioningUtil.truncateEffectiveDate(searchQueryRequest.getEffectiveDate()))
                            + " ))" + " AND ((" + alias + "." + COLUMN_PERIOD_END_DATE + " IS NULL)"
                            + " OR (" + alias + "." + COLUMN_PERIOD_END_DATE + " >= "
                            + toDbDateTimeClause(connectionData.getDatabaseType(),
                                    VersioningUtil.truncateEffectiveDate(searchQueryRequest.getEffectiveDate())) + "))");
                }
            }

            // With a history date, every table collected above gets alias.HIST_CREATE_DATE <= the
            // history date.
            if (searchQueryRequest.getHistoryDate() != null) {
                if (extraFilterCriteria.length() > 0) {
                    extraFilterCriteria.append(" AND ");
                }
                extraFilterCriteria.append("(" + alias + ".HIST_CREATE_DATE <= "
                        + this.toDbDateTimeClause(connectionData.getDatabaseType(),
                                searchQueryRequest.getHistoryDate())
                        + ")");
            }
        }

        // XREF tables inside the inner query are swapped for _HXRF tables too, so both queries
        // read history tables for the history date.
        if (inStatement != null) {
            for (Table table : inStatement.getAllTables()) {
                if (table != null) {
                    String tableName = table.getTableName();
                    // Look for all xref tables and change them to hxrf tables.
                    if (tableName.endsWith("_XREF") && searchQueryRequest.getHistoryDate() != null) {
                        tempTableMapping.put(table, tableName.replace("_XREF", "_HXRF"));
                        hxrefTempTablesFlag = true;
                    }
                }
            }
        }

        // The extra conditions are ANDed with the filter, or used alone when there is none, and
        // written back into the request.
        if (extraFilterCriteria.length() > 0) {
            filterCriteria = StringUtil.isEmpty(filterCriteria) ? extraFilterCriteria.toString()
                    : "(" + filterCriteria + ") AND (" + extraFilterCriteria + ")";
            searchQueryRequest.setFilterCriteria(filterCriteria);
        }

        return filterCriteria;
    }

    /**
     * Loads the repository, parses the filter as the WHERE clause of a dummy SELECT with each ?
     * replaced by a placeholder literal, renames package column references and rebuilds the text.
     * A repository load failure throws; a parse failure returns the filter unchanged.
     */
    private String fixPackageAlias(String filterCriteria, ConnectionData connectionData) {
        String result = filterCriteria;
        MrmRepository repos;
        try {
            RepositoryLoader reposLoader = new RepositoryLoader();
            repos = reposLoader.loadRepository(connectionData, true, true, false, false);
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-14147", SEARCH_QUERY_REQUEST,
                    "Get repository information", e);
        }

        String queryString = "SELECT * FROM t  WHERE " + filterCriteria;
        queryString = queryString.replaceAll("\\?", "'Z__Z'");
        SqlParser parser = new SqlParser(new StringReader(queryString));
        try {
            SelectStatement statement = parser.parseSelectStatement();
            fixPackageAlias(statement.getCondition(), repos);
            QueryBuilder builder = SearchQueryBvtUtil.getQueryBuilder(connectionData);
            result = builder.buildCondition(statement.getCondition());
            result = result.replaceAll("'Z__Z'", "?").substring(7);
        } catch (ParseException ex) {
            LOG.debug("Error parsing select statement: " + queryString + " ");
        }
        return result;
    }

    /**
     * For a reference PKG.COL where PKG is a package with no column COL but its parent table has
     * one, COL is replaced by the package column whose parent column is that parent column.
     * References to other tables are left alone, and every child of the parse tree is visited.
     */
    private void fixPackageAlias(VisitableParserObject parserObj, MrmRepository repos) {
        if (parserObj instanceof ColumnReference) {
            final ColumnReference colRef = (ColumnReference) parserObj;
            String tableName = colRef.getTableName();
            String colName = colRef.getColumnName();
            MrmPackage mrmPackage = repos.findPackageByName(tableName);
            if (mrmPackage != null) {
                MrmColumn mrmPackageColumn = mrmPackage.findColumnByName(colName);
                //in case of empty column, because filter uses different alias for package and hierarchy
                if (mrmPackageColumn == null) {
                    MrmTable parentTable = repos.findTableById(mrmPackage.getParentId());
                    MrmColumn parentColumn = parentTable.findColumnByName(colName);
                    if (parentColumn != null) {
                        for (MrmColumn realColumn : mrmPackage.getColumns()) {
                            if (realColumn.getParentColumnId() != null
                                    && realColumn.getParentColumnId().equals(parentColumn.getRowid())) {
                                colRef.setColumnName(realColumn.getName());
                                break;
                            }
                        }
                    }
                }
            }
        }

        for (VisitableParserObject childParserObj : parserObj.getChildren()) {
            this.fixPackageAlias(childParserObj, repos);
        }
    }

    /**
     * Puts a numbered literal in place of each ?, parses the result as a WHERE clause and walks
     * it, padding CHAR parameters to their column length unless the BESContext asks to skip
     * padding. Parse errors are only logged and leave the parameters as they were.
     */
    private Condition padCharParamaters(String filterCriteria, ArrayList<Parameter> parameters) {
        if (filterCriteria == null || filterCriteria.length() == 0) {
            return null;
        }
        boolean skipPadding = false;
        BESContext besContext = BESContext.getContext();
        if (besContext != null) {
            if (besContext.isSkipPadding()) {
                skipPadding = true;
            }
        }
        String queryString = null;
        // A | is appended before splitting so a trailing ? still produces a piece: for a = ? AND b
        // = ? the pieces are "a = ", " AND b = " and "|", the text becomes a = '--#0#--' AND b =
        // '--#1#--'| and the | is cut off again.
        filterCriteria = filterCriteria + "|";
        String[] parts = filterCriteria.split("\\?");
        StringBuilder numberedFilterCriteria = new StringBuilder(parts[0]);
        for (int index = 1; index < parts.length; index++) {
            numberedFilterCriteria.append("'--#")
                                  .append(index - 1)
                                  .append("#--'")
                                  .append(parts[index]);
        }
        final String numberedFilterCriteriaString = numberedFilterCriteria.substring(0,
                numberedFilterCriteria.length() - 1);
        queryString = "SELECT * FROM " + table().table().getPhysicalName() + " WHERE " + numberedFilterCriteriaString;

        Condition condition = null;
        SqlParser parser = new SqlParser(new StringReader(queryString));
        try {
            SelectStatement statement = parser.parseSelectStatement();
            condition = statement.getCondition();
            //if besContext which is a wrapper class to across component communication in between SearchQueryProcesor and FIlterCriteriaWrapper
            //skip padding is required when string literals are passed in search which ends with %,ILIKE etc because its used after replacing filter the value with possible
            //values in traverseConditionAndAddPossibleValuesToFilter method the new filter generated is being passed for execution and padding will only hurt this in that case
            //skip padding will be set to true 
            if (skipPadding == false) {
                conditionTraversal(condition, parameters);
            }
        } catch (ParseException ex) {
            LOG.debug("Error parsing select statement: " + queryString + " ", ex);
        }
        return condition;
    }

    /**
     * Walks the same condition shapes as the alias walk, but pads: IN lists pad each substituted
     * literal against the column or the first function parameter's column, and comparisons pad the
     * literal opposite a column, or work on the first parameters of two functions.
     */
    private void conditionTraversal(Condition condition, ArrayList<Parameter> parameters) {
        if (condition instanceof BooleanCondition) {
            conditionTraversal(((BooleanCondition) condition).getCondition1(), parameters);
            conditionTraversal(((BooleanCondition) condition).getCondition2(), parameters);
        } else if (condition instanceof NotCondition) {
            conditionTraversal(((NotCondition) condition).getCondition(), parameters);
        } else if (condition instanceof InSubQuery) {
            conditionTraversal(((InSubQuery) condition).getSubQuery().getCondition(), parameters);
        } else if (condition instanceof ExistsSubQuery) {
            conditionTraversal(((ExistsSubQuery) condition).getSubQuery().getCondition(), parameters);
        } else if (condition instanceof GroupedCondition) {
            conditionTraversal(((GroupedCondition) condition).getInsideCondition(), parameters);
        } else if (condition instanceof InList) {
            final InList inList = (InList) condition;
            Value value = inList.getValue();

            // if the IN condition consists of subquery then it does not have column and value
            if (value.getColumnReference() != null) {
                // An IN over a subquery has no column on its left side, so nothing is padded for
                // it.
                final List<Literal> list = inList.getList();
                for (Literal literal : list) {
                    padColumnReferenceParam(value, literal, parameters);
                }
            } else if (value.getFunction() != null) {
                FunctionParameter functionParameter = getFunctionFirstParameter(value.getFunction());
                if (functionParameter.getColumnReference() != null) {
                    final List<Literal> list = inList.getList();
                    for (Literal literal : list) {
                        padColumnReferenceParam(functionParameter, literal, parameters);
                    }
                }
            }
        } else if (condition instanceof Comparison) {
            Comparison comparison = (Comparison) condition;

            if (isTwoSideFunctionsComparison(comparison)) {
                padFunctionParameter(comparison.getLeftValue(), comparison.getRightValue(), parameters);
            } else {
                padColumnReferenceParameter(comparison.getLeftValue(), comparison.getRightValue(), parameters);
            }
        }
    }

    /**
     * Pads the literal on the other side of whichever side is a column reference, trying the left
     * side first.
     */
    private void padColumnReferenceParameter(Value leftValue, Value rightValue, ArrayList<Parameter> parameters) {
        if (leftValue.getColumnReference() != null) {
            padColumnReferenceParam(leftValue, rightValue.getLiteral(), parameters);
        } else if (rightValue.getColumnReference() != null) { // this else is not needed, if we want to pad for the same table columns in the where clause which is not usual
            padColumnReferenceParam(rightValue, leftValue.getLiteral(), parameters);
        }
    }

    /**
     * Both functions must have a first parameter; those parameters are then treated like a plain
     * column comparison.
     */
    private void padFunctionParameter(Value leftValue, Value rightValue, ArrayList<Parameter> parameters) {
        FunctionParameter leftParameter = getFunctionFirstParameter(leftValue.getFunction());
        FunctionParameter rightParameter = getFunctionFirstParameter(rightValue.getFunction());
        if (leftParameter != null && rightParameter != null) {
            padColumnReferenceParameter(leftParameter, rightParameter, parameters);
        }
    }

    /**
     * Only substitution literals are handled, so a literal typed into the filter is skipped; the
     * number inside the literal picks the parameter, so '--#3#--' pads parameter 3.
     */
    private void padColumnReferenceParam(Value columnOperand, Literal substitutionLiteral,
            ArrayList<Parameter> parameters) {
        if (SearchQueryProcessor.isSubstitution(substitutionLiteral) == false) {
            return;
        }
        // process the first operand
        ColumnReference columnReference = columnOperand.getColumnReference();
        final String questionSign = substitutionLiteral.getStringValue();
        // For --#12#-- the digits between position 3 and the first #-- give 12.
        final int index = Integer.parseInt(questionSign.substring(3, questionSign.indexOf("#--")));
        ReposColumn column = findColumn(columnReference.getTableName(), columnReference.getColumnName());
        if (column != null) {
            padColumn(column, parameters, index, columnReference.getColumnName());
        } else if (LOG.isTraceEnabled()) {
            LOG.trace("Cannot pad, column not found: " + columnReference.getColumnName());
        }
    }

    /**
     * A null table name or the main table's name resolves to the main table, BO resolves to the
     * base object, and other names are resolved through the component maps; unknown names give
     * null, which skips padding.
     */
    private ReposColumn findColumn(String tableName, String columnName) {
        ReposColumn column = null;
        if (tableName != null && !table().table().getPhysicalName().equals(tableName)) {
            if (tableName != null && tableName.equals(BO)) {
                ReposTable boTable = table().baseObject();
                column = boTable.getColumnByPhysicalName(columnName);
            } else {
                if (reposComponentMap.containsKey(tableName)) {
                    if (reposComponentMap.get(tableName) != null) {
                        ReposMatchPathComponent mpc = reposComponentMap.get(tableName);
                        try {
                            ReposTable childTable = ReposTable.getTableByRowId(getConnectionData(),
                                    mpc.getChildTableId());
                            column = childTable.getColumnByPhysicalName(columnName);
                        } catch (ReposException e) {
                            LOG.error("Enexpected exception", e);
                        }

                    } else if (joinComponentMap.get(tableName) != null) {
                        ReposMatchPathComponent mpc = joinComponentMap.get(tableName);
                        try {
                            ReposTable childTable = ReposTable.getTableByRowId(getConnectionData(),
                                    mpc.getChildTableId());
                            column = childTable.getColumnByPhysicalName(columnName);
                        } catch (ReposException e) {
                            LOG.error("Enexpected exception", e);
                        }
                    }
                }
            }
        } else {
            column = table().table().getColumnByPhysicalName(columnName);
        }
        return column;
    }

    /**
     * Only CHAR columns are padded; for a CHAR(5) column the value ab is padded to five
     * characters.
     */
    private void padColumn(ReposColumn column, ArrayList<Parameter> parameters, int index, String columnName) {
        if (column.getDataType().equals(DataType.CHAR)) {
            final Parameter param = parameters.get(index);
            String value = param.getStringValue();
            // if param ends with % then dont pad the value with spaces
            if (value.endsWith("%")) {
                // A value ending in % is a LIKE pattern, so it is left as it is.
                return;
            }
            final String padded = StringUtil.pad(value, column.getDataLength());
            LOG.debug("setting param " + index + " to padded String value '"
                    + padded + "'. Original value was '"
                    + param.getStringValue() + "'. Table:Column=" + table().table().getPhysicalName() + ":" + columnName);
            // The parameter object is changed in place, so the padded value is what bindParameters
            // later binds.
            param.setStringValue(padded);
        }
    }
}
