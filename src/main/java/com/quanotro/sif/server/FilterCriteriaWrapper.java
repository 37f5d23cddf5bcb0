package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StringUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.server.mrm.SearchQueryProcessor;
import com.quanotro.sql.beans.BooleanCondition;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.Join;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Wraps the filter criteria and parameters of an entity and resolves the match path components and columns referenced
 * in it.
 */
public class FilterCriteriaWrapper {
    private static final Logger log = Logger.getLogger(FilterCriteriaWrapper.class);

    /**
     * Read once when the class loads. Later changes to the property are not seen. The empty
     * default leaves only a trailing space after each replaced column and placeholder.
     */
    private static final String COLLATE = AppProperties.getInstance().getProperty("cmx.server.collate", "");

    public static final String MATCH_PATH_COMPONENT_MARKER = QuanotroObjectType.MATCH_PATH_COMPONENT.getTypeName() + ".";
    public static final String COLUMN_MARKER = QuanotroObjectType.COLUMN.getTypeName() + ".";
    /**
     * A uid ends at the first space or at the earliest of these symbols, whichever comes first.
     * ")" is included so a uid written just before a closing parenthesis stops there. The order of
     * entries does not matter, because the smallest index wins: ">" and ">=" at the same position
     * give the same end.
     */
    public static final String[] operatorSymbols = new String[] { "=", "<>", ">", ">=", "<", "<=", ")" };

    // marker compared against the match path component in joins that carry a security data filter
    public static final String SECURITY_DATA_FILTER_MARKER = "@";

    // Negative lookahead: the match must not be followed by a word character.
    private static final String REGEX_PATTERN_NOT_FOLLOWED_BY_WORD = "(?!\\w)";

    private final TableType[] supportedContentMetadataTypes = new TableType[] { TableType.XREF, TableType.XREF_HISTORY,
            TableType.HISTORY, TableType.MATCHED };

    private static final String BASE_OBJECT_ALIAS = "BO";

    private String filterCriteria;

    // values
    private List<Parameter> filterParameters;

    // package object
    private SifTable table;

    // match path components referenced by the filter, keyed by name
    private Map<String, ReposMatchPathComponent> reposComponentMap;

    // used for looking up repository objects
    private ConnectionData connectionData;

    // map of cm tables and their corresponding key constraints
    private Map<String, List<ReposKeyConstraint>> contentMetadataConstraintsMap;

    // map of cm tables with no key constraints to bo table
    private Map<String, List<String>> contentMetadataNoConstraintMap;

    // original request
    private QuanotroRequest request;

    private String requestName;

    private String quanotroObjectUid;

    /**
     * Constructor.
     * 
     * @param requestName
     * For use in exception messages.
     */
    public FilterCriteriaWrapper(String filterCriteria, List<Parameter> filterParameters, SifTable table,
            Map<String, ReposMatchPathComponent> reposComponentMap,
            Map<String, List<ReposKeyConstraint>> contentMetadataConstraintsMap,
            Map<String, List<String>> contentMetadataNoConstraintMap, QuanotroRequest request, String requestName,
            String quanotroObjectUid, ConnectionData connectionData) {
        // The maps are stored as given and filled in by the process methods, so the caller sees
        // the entries they add.
        this.filterCriteria = filterCriteria;
        this.filterParameters = filterParameters;
        this.table = table;
        this.reposComponentMap = reposComponentMap;
        this.contentMetadataConstraintsMap = contentMetadataConstraintsMap;
        this.contentMetadataNoConstraintMap = contentMetadataNoConstraintMap;
        this.request = request;
        this.requestName = requestName;
        this.quanotroObjectUid = quanotroObjectUid;
        this.connectionData = connectionData;
    }

    /**
     * Make any replacements for Match Path Components in the filter criteria. Each match path component uid is
     * replaced with the alias created for that match path followed by the column name.
     * 
     * @return the processed filter criteria
     * @throws ReposException
     */
    public String processMatchPathsInFilterCriteria() throws ReposException {

        List<String> matchPathComponentUids = new ArrayList<>();
        getUidList(MATCH_PATH_COMPONENT_MARKER, filterCriteria, matchPathComponentUids, operatorSymbols);
        if (matchPathComponentUids.size() > 0) {
            for (String mpcUid : matchPathComponentUids) {
                // get column and match path component names
                String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(mpcUid);
                String mpcName = null;
                String columnName = null;
                String tableType = null;
                ReposTable childTable = null;

                // Two segments name a component and column. Three segments add a content metadata
                // table type in the middle. Any other count is rejected with SIP-14314.
                if (segments.length == 2) {
                    mpcName = segments[0];
                    columnName = segments[1];
                } else if (segments.length == 3) {
                    mpcName = segments[0];
                    tableType = segments[1];
                    columnName = segments[2];
                } else {
                    throw new SipRuntimeException("SIP-14314", (Object) mpcUid, (Object) null);
                }

                ReposMatchPathComponent reposMPC = checkIfMPCExists(mpcName);
                childTable = getChildTableOfMPC(reposMPC);

                String alias = null;
                if (tableType != null) {
                    TableType cmType = checkForSupportedContentMetadataType(tableType, mpcUid);

                    // validate column
                    ReposTable cmTable = getContentMetadataTable(reposMPC, cmType);
                    checkIfColumnExistsOnTable(cmTable, columnName, mpcUid);
                    // define key constraint to Match path component
                    // We don't have an external constraint for history, so excluding it here
                    if (!cmType.equals(TableType.HISTORY) && !cmType.equals(TableType.XREF_HISTORY)) {
                        ReposKeyConstraint constraint = ReposKeyConstraint.getForeignKeyConstraintBetweenTables(
                                connectionData, cmTable, childTable);
                        if (constraint == null) {
                            throw new SipRuntimeException("SIP-14319", (Object) mpcUid, (Object) null);
                        }
                        updateMetaDataConstraintsMap(reposMPC.getName(), constraint);
                    } else {
                        updateMetaDataNoConstraintMap(reposMPC.getName(), cmTable.getPhysicalName());
                    }
                    // The alias is the component name plus the content metadata table suffix. It
                    // must equal the alias that addContentMetadataConstraintsToStatement and
                    // addContentMetadataNoConstraintToStatement build from the map key and the
                    // table type suffix, or the criteria will reference an alias no join defines.
                    alias = reposMPC.getName() + cmType.getTableSuffix();
                } else {
                    checkIfColumnExistsForMPC(reposMPC, columnName);
                    alias = mpcName;
                }

                // Keyed by component name, so a component referenced more than once keeps a single
                // entry.
                reposComponentMap.put(reposMPC.getName(), reposMPC);
                // The mpcUid ends at a space or an operator, so these are left in the query
                filterCriteria = filterCriteria.replace(mpcUid, alias + "." + columnName);

            }
        }

        log.debug("Filter Criteria after match path processing: " + filterCriteria);
        return filterCriteria;
    }

    /**
     * Make any replacements for Columns. Each column uid is replaced with the alias of its table followed by the column
     * name and the collation.
     * 
     * @return String for the filterCriteria.
     * @throws ReposException
     */
    public String processColumnsInFilterCriteria() throws ReposException {

        List<String> columnUids = new ArrayList<>();
        getUidList(COLUMN_MARKER, filterCriteria, columnUids, operatorSymbols);
        if (columnUids.size() > 0) {
            for (String columnUid : columnUids) {
                String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(columnUid);
                String objectName = null;
                String columnName = null;
                String tableType = null;

                if (segments.length == 2) {
                    objectName = segments[0];
                    columnName = segments[1];

                } else if (segments.length == 3) {
                    objectName = segments[0];
                    tableType = segments[1];
                    columnName = segments[2];

                } else {
                    throw new SipRuntimeException("SIP-14314", (Object) columnUid, (Object) null);
                }

                String alias = null;
                String parentAlias = null;
                ReposKeyConstraint constraint = null;
                TableType type = null;
                ReposTable cmTable = null;
                // flags a column that is not part of the package
                boolean notInPackage = false;

                // check if content metadata
                if (tableType != null) {
                    type = checkForSupportedContentMetadataType(tableType, columnUid);
                    cmTable = getContentMetadataTable(objectName, columnName, type);
                    ReposTable parentTable = ReposTable.getTableByName(connectionData, objectName);
                    checkIfColumnExistsOnTable(cmTable, columnName, columnUid);
                    constraint = ReposKeyConstraint.getForeignKeyConstraintBetweenTables(connectionData, cmTable,
                            parentTable);
                    // Only throw the error if this isn't a history table - these are only join on ROWID_OBJECT
                    if (constraint == null && !type.equals(TableType.HISTORY) && !type.equals(TableType.XREF_HISTORY)) {
                        throw new SipRuntimeException("SIP-14319", (Object) columnUid, (Object) null);
                    }
                    alias = cmTable.getPhysicalName();

                } else {
                    ReposColumn column = ReposFactory.createReposColumn(connectionData,
                            QuanotroObjectType.getQuanotroObjectName(columnUid, QuanotroObjectType.COLUMN));
                    if (column == null) {
                        throw new SipRuntimeException("SIP-14313", (Object) new String[] { columnName, columnUid },
                                (Object) null);
                    }
                    if (table.isPackage() && table.packageObject() != null
                            && table.packageObject().getColumnByParentRowId(column.getPrimaryKey()) == null) {
                        // add the base object only when no match path is in the map yet
                        if (!(reposComponentMap.size() > 0)) {
                            // The null-valued entry exists only so that addMatchPathsToStatement
                            // iterates at least once and adds the base object join under the "BO"
                            // alias. It is skipped when any match path is already present, because
                            // any entry triggers that join. So if
                            // processMatchPathsInFilterCriteria ran first and found match paths,
                            // no entry is added here.
                            reposComponentMap.put(BASE_OBJECT_ALIAS, null);
                        }
                        notInPackage = true;
                    }
                }

                // evaluate for package
                if ((table.isPackage()) && (objectName.equalsIgnoreCase(table.baseObject().getPhysicalName()))) {
                    // package base object table
                    if (notInPackage) {
                        alias = BASE_OBJECT_ALIAS;
                    } else {
                        alias = table.table().getPhysicalName();
                    }
                } else if (objectName.equalsIgnoreCase(table.table().getPhysicalName())) {
                    // the object is the queried table itself
                    alias = table.table().getPhysicalName();
                } else {
                    throw new SipRuntimeException("SIP-14315", (Object) new String[] { columnUid, quanotroObjectUid },
                            (Object) null);
                }

                // parentAlias becomes the key in the content metadata maps. The join built later
                // from that key plus the same suffix then carries exactly the alias written into
                // the criteria here.
                if (tableType != null) {
                    parentAlias = alias;
                    alias += type.getTableSuffix();
                    if (!type.equals(TableType.HISTORY) && !type.equals(TableType.XREF_HISTORY)) {
                        updateMetaDataConstraintsMap(parentAlias, constraint);
                    } else {
                        updateMetaDataNoConstraintMap(parentAlias, cmTable.getPhysicalName());
                    }
                }

                log.debug("In searchQuery processColumnsInFilterCriteria alias for columnUid " + columnUid + ": "
                        + alias);

                // The replacement string has a space and COLLATE in it.
                filterCriteria = replaceColumnsWithAliasNames(columnUid, alias + "." + columnName + " " + COLLATE);

            }
            // The place marker "?" might have a space after it, so putting COLLATE after the "?", just in case
            filterCriteria = filterCriteria.replace("?", "? " + COLLATE);
        }

        log.debug("Filter Criteria after column processing: " + filterCriteria);
        return filterCriteria;
    }

    /**
     * Replace every occurrence of the column uid in the filter criteria that is not followed by a word character with
     * the replacement.
     * 
     * @param columnUid String
     * @param replacement String
     * @return the filter criteria with the replacements made
     */
    public String replaceColumnsWithAliasNames(String columnUid, String replacement) {
        // Quote the uid so that symbols in it are taken literally
        String target = Pattern.quote(columnUid) + REGEX_PATTERN_NOT_FOLLOWED_BY_WORD;
        return filterCriteria.replaceAll(target, replacement);
    }

    /**
     * Get a list of column or match path component uids from within this string into the input uids list.
     * 
     * @param objectTypeMarker String
     * @param filterCriteria String
     * @param uids List
     * @param symbols String
     */
    public static void getUidList(String objectTypeMarker, String filterCriteria, List<String> uids, String[] symbols) {
        int startIndx = filterCriteria.indexOf(objectTypeMarker);
        int endIndx;
        while (startIndx != -1) {
            endIndx = findEndOfMPCUid(filterCriteria, startIndx, symbols);
            // When neither a space nor a symbol follows the marker, findEndOfMPCUid returns -1 and
            // the uid runs to the end of the criteria. For example, a criteria that ends with a
            // uid yields that whole tail as the uid.
            endIndx = endIndx >= 0 ? endIndx : filterCriteria.length();
            uids.add(filterCriteria.substring(startIndx, endIndx));
            // Searching resumes at the end of the uid just taken, so a marker inside an already
            // captured uid is not found twice. A uid that appears twice in the criteria is still
            // listed twice.
            startIndx = filterCriteria.indexOf(objectTypeMarker, endIndx);
        }
    }

    /**
     * find the next space or instance of one of the symbols in the filter criteria from the proposed index
     * 
     * @param startIndx int
     * @param symbols String
     * @return int
     */
    public static int findEndOfMPCUid(String filterCriteria, int startIndx, String[] symbols) {
        int endIndx = startIndx;
        endIndx = filterCriteria.indexOf(" ", startIndx);
        for (int i = 0; i < symbols.length; i++) {
            int tmpIndx = filterCriteria.indexOf(symbols[i], startIndx);
            // Keep the smallest index among the space and all symbols. A value of -1 means "not
            // found" and never wins.
            if (tmpIndx != -1 && (endIndx == -1 || tmpIndx < endIndx)) {
                endIndx = tmpIndx;
            }
        }
        log.debug("In findEndOfMPCUid using startIndx " + startIndx + ": " + endIndx);
        return endIndx;
    }

    private ReposMatchPathComponent checkIfMPCExists(String mpcName) {
        // bo used if error in context to display MPC failure
        ReposBaseObject bo = table.baseObject();
        ReposMatchPathComponent reposMPC = null;
        try {
            // The matching table and its components must be loaded before
            // findMatchPathComponentByName can find anything.
            bo.loadMatchingTable(connectionData);
            bo.getMatchingTable().loadMatchPathComponents(connectionData);

            // Get mpc reposMPC by name
            reposMPC = bo.getMatchingTable().findMatchPathComponentByName(mpcName);

            // Not on the base object's own matching table. It is accepted only if its chain of
            // parent components reaches the base object; otherwise SIP-14312 is thrown.
            if (reposMPC == null) {
                // start at mpc to find base object (may be parent or grandparent)
                reposMPC = ReposMatchPathComponent.getMatchPathComponentByName(connectionData, mpcName);
                log.debug("Repos mpc null : " + (reposMPC == null));
                if (reposMPC != null) {
                    log.debug(" isRootBaseObjectParentOfMatchPath : " + isRootBaseObjectParentOfMatchPath(reposMPC));
                }
                if ((reposMPC == null) || !isRootBaseObjectParentOfMatchPath(reposMPC)) {
                    throw new SipRuntimeException("SIP-14312", (Object) new String[] { mpcName, bo.getPhysicalName() },
                            (Object) null);
                }
            }
        } catch (ReposException re) {
            // Only ReposException is wrapped here. The SipRuntimeException thrown above passes
            // through unchanged.
            throw new SipRuntimeException("SIP-14147", requestName, bo.getPhysicalName(), re);
        }
        return reposMPC;
    }

    private ReposTable getChildTableOfMPC(ReposMatchPathComponent reposMPC) {
        String childTableRowId = reposMPC.getChildTableId();
        ReposTable childTable;
        try {
            childTable = ReposTable.getTableByRowId(connectionData, childTableRowId);
        } catch (ReposException re) {
            throw new SipRuntimeException("SIP-14147", requestName, reposMPC.getName(), re);
        }
        return childTable;
    }

    private TableType checkForSupportedContentMetadataType(String tableType, String mpcUid) {

        // Check table type for supported types
        for (int i = 0; i < supportedContentMetadataTypes.length; i++) {
            // Compared case-sensitively against the tag names of the four supported types. Any
            // other type gives SIP-14317.
            if ((tableType != null) && tableType.equals(supportedContentMetadataTypes[i].getTagName())) {
                return supportedContentMetadataTypes[i];
            }
        }
        throw new SipRuntimeException("SIP-14317", mpcUid, request, null);
    }

    /**
     * 
     * Get the content metadata table.
     * 
     * @param reposMPC
     * @param tableType
     * @return ReposTable
     * @throws SipRuntimeException
     */
    private ReposTable getContentMetadataTable(ReposMatchPathComponent reposMPC, TableType tableType) {
        String childTableRowId = reposMPC.getChildTableId();
        ReposTable cmTable;
        try {
            ReposTable childTable = ReposTable.getTableByRowId(connectionData, childTableRowId);
            // The child table of context mpc should always be the BO table
            if (!(childTable instanceof ReposBaseObject)) {
                throw new SipRuntimeException("SIP-14318", (Object) new String[] { childTable.getPhysicalName(),
                        reposMPC.getName() }, (Object) null);
            }
            // The content metadata table name is the base object's physical name plus the type
            // suffix. A missing table gives SIP-14318, the same as a child that is not a base
            // object.
            cmTable = ReposTable.getTableByName(connectionData, childTable.getPhysicalName() + tableType.getTableSuffix());
            if (cmTable == null) {
                throw new SipRuntimeException("SIP-14318", (Object) new String[] { childTable.getPhysicalName(),
                        reposMPC.getName() }, (Object) null);
            }
        } catch (ReposException re) {
            throw new SipRuntimeException("SIP-14147", requestName, reposMPC.getName(), re);
        }
        return cmTable;
    }

    private ReposTable getContentMetadataTable(String objectName, String columnName, TableType tableType) {

        ReposTable cmTable;
        try {
            ReposTable reposTable = ReposTable.getTableByName(connectionData, objectName);
            if (!(reposTable instanceof ReposBaseObject)) {
                //@formatter:off
                throw new SipRuntimeException("SIP-14320", 
                        (Object) QuanotroObjectType.makeQuanotroObjectName(
                        new String[] { objectName, tableType.getTagName(), columnName }), (Object) null);
                //@formatter:on
            }
            // Same naming rule as for match paths, but the object is named directly in the uid.
            // Failures give SIP-14320 with the uid rebuilt from its segments.
            cmTable = ReposTable.getTableByName(connectionData, reposTable.getPhysicalName() + tableType.getTableSuffix());
            if (cmTable == null) {
                //@formatter:off
                throw new SipRuntimeException("SIP-14320", 
                        (Object) QuanotroObjectType.makeQuanotroObjectName(
                        new String[] { objectName, tableType.getTagName(), columnName }), (Object) null);
                //@formatter:on
            }
        } catch (ReposException re) {
            throw new SipRuntimeException("SIP-14147", requestName, objectName, re);
        }
        return cmTable;
    }

    /**
     * Throws an exception if the column doesn't exist on table.
     * 
     * @param table
     * @param columnName
     * @param uid
     * @throws SipRuntimeException
     */
    public static void checkIfColumnExistsOnTable(ReposTable table, String columnName, String uid) {

        ReposColumn column = table.getColumnByPhysicalName(columnName);
        if (column == null) {
            throw new SipRuntimeException("SIP-14313", (Object) new String[] { columnName, uid }, (Object) null);
        }
    }

    private void updateMetaDataConstraintsMap(String mpcName, ReposKeyConstraint constraint) {
        // The list is created on first use, and an equal constraint is added only once, so
        // repeated uids do not produce duplicate joins.
        if (contentMetadataConstraintsMap.get(mpcName) == null) {
            contentMetadataConstraintsMap.put(mpcName, new ArrayList<ReposKeyConstraint>());
        }
        if (!contentMetadataConstraintsMap.get(mpcName).contains(constraint)) {
            contentMetadataConstraintsMap.get(mpcName).add(constraint);
        }
    }

    private void updateMetaDataNoConstraintMap(String mpcName, String tableName) {
        // Same rule as the constraint map: one entry per table name for each parent alias.
        if (contentMetadataNoConstraintMap.get(mpcName) == null) {
            contentMetadataNoConstraintMap.put(mpcName, new ArrayList<String>());
        }
        if (!contentMetadataNoConstraintMap.get(mpcName).contains(tableName)) {
            contentMetadataNoConstraintMap.get(mpcName).add(tableName);
        }
    }

    private void checkIfColumnExistsForMPC(ReposMatchPathComponent reposMPC, String columnName) {
        String childTableRowId = reposMPC.getChildTableId();
        try {
            ReposTable childTable = ReposTable.getTableByRowId(connectionData, childTableRowId);

            // Check repos object.
            ReposColumn column = childTable.getColumnByPhysicalName(columnName);

            if (column == null) {
                throw new SipRuntimeException("SIP-14313", (Object) new String[] { columnName, reposMPC.getName() },
                        (Object) null);
            }
        } catch (ReposException re) {
            throw new SipRuntimeException("SIP-14147", requestName, reposMPC.getName(), re);
        }
    }

    /**
     * Check if mpc or parent/grandparent of mpc starts at the base object
     * 
     * @param reposMPC ReposMatchPathComponent
     * @return boolean
     * @throws ReposException
     */
    private boolean isRootBaseObjectParentOfMatchPath(ReposMatchPathComponent reposMPC) throws ReposException {
        log.debug("isRootBaseObjectParentOfMatchPath mpc: " + reposMPC.getName());
        // Walks up the parent components and returns true as soon as one level's parent table is
        // the base object. A component without a parent component returns false even if its own
        // parent table is the base object. The walk ends only when the chain ends.
        if (reposMPC.getParentComponentId() != null) {
            // have we reached base obj table
            if (reposMPC.getParentTableId().trim().equals(table.baseObject().getPrimaryKey().trim())) {
                return true;
            }
            // go one more level up
            return isRootBaseObjectParentOfMatchPath(ReposMatchPathComponent.getMatchPathComponentById(connectionData,
                    reposMPC.getParentComponentId()));
        }

        return false;
    }

    /**
     * creates the inner query that would be inside the exists clause of the outer query. The statement with the match
     * path entries and their joins is built by the SearchQueryProcessor.
     * 
     * @param nameOfRowidColumn the reference to the outer statement. this reference is what is used to join the inner
     * query to the outer query in the exists clause
     * @param entityFilterCriteriaParameters list the filter parameters are added to
     * @return the inner query. this is added directly to the exists clause in the outer query.
     */
    public String createInnerQuery(String nameOfRowidColumn, List<Parameter> entityFilterCriteriaParameters) {
        // Empty criteria yield null rather than a clause, so callers must check before adding it
        // to the outer query.
        if (StringUtil.isEmpty(filterCriteria)) {
            return null;
        }

        if (StringUtil.isEmpty(nameOfRowidColumn)) {
            throw new IllegalArgumentException("nameOfRowidColumn cannot be empty.");
        }

        String innerQueryString = null;
        try {
            SelectStatement inStatement = SearchQueryProcessor.createInnerQueryStatement(this.reposComponentMap,
                    this.contentMetadataConstraintsMap, this.contentMetadataNoConstraintMap, this.table,
                    this.table.baseObject().getPhysicalName(), this.connectionData);

            // With no tables in the built statement, the base object alone is selected by its
            // primary key.
            if (inStatement.getTables().size() > 0) {
                innerQueryString = SearchQueryProcessor.getQueryStringFromStatement(this.connectionData, inStatement).toString();
            } else {
                innerQueryString = "SELECT " + this.table.baseObject().getPhysicalName() + "."
                        + this.table.baseObject().getPrimaryKeyColumn().getPhysicalName() + " FROM "
                        + this.table.baseObject().getPhysicalName();

            }

            // The result has the shape " EXISTS ( <inner select> WHERE ( <criteria> )  AND T.K = R
            // ) ". Here T is the base object, K its primary key and R is nameOfRowidColumn, which
            // correlates the inner query with the outer one.
            innerQueryString = " EXISTS ( " + innerQueryString + " WHERE ( " + filterCriteria + " )  AND "
                    + this.table.baseObject().getPhysicalName() + "."
                    + this.table.baseObject().getPrimaryKeyColumn().getPhysicalName() + " = " + nameOfRowidColumn + " ) ";

            if (entityFilterCriteriaParameters == null)
                entityFilterCriteriaParameters = new ArrayList<Parameter>();

            // Parameters are appended in their stored order, which must match the order of the "?"
            // placeholders in the criteria.
            if (this.filterParameters != null) {
                entityFilterCriteriaParameters.addAll(filterParameters);
            }
            return innerQueryString;
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-14147", this.requestName, this.request, e);
        }
    }

    /**
     * Adds all match path components to the statement
     * 
     * @param statement SelectStatement
     */
    public void addMatchPathsToStatement(SelectStatement statement) {
        // An empty map means no join gets a security data filter marker.
        addMatchPathsToStatement(statement, Collections.<String, String> emptyMap());
    }

    /**
     * Adds all match path components to the statement
     * 
     * @param statement SelectStatement
     * @param mpcSqlSecurityDataFilterMap map of mpc names and their corresponding where clause expressions
     */
    public void addMatchPathsToStatement(SelectStatement statement, Map<String, String> mpcSqlSecurityDataFilterMap) {

        try {
            boolean addBaseTable = true;

            List<String> pathComponentsAddedToSql = new ArrayList<>();
            // keep a store of the mpc names added to the sql for use in adding any security Data Filter
            for (ReposMatchPathComponent reposMPC : this.reposComponentMap.values()) {
                // The root join is added once, before the first component, and compares "BO"'s
                // primary key with the queried table's primary key. An empty component map adds no
                // joins at all.
                if (addBaseTable) {
                    Join join = null;
                    ReposTable reposBaseTable = table.baseObject();
                    Table rootTable = new Table(reposBaseTable.getPhysicalName());
                    rootTable.setAlias(BASE_OBJECT_ALIAS);
                    join = new Join(rootTable, Join.INNER);
                    ReposColumn pkColumn = table.baseObject().getPrimaryKeyColumn();
                    ReposColumn basePkColum = reposBaseTable.getPrimaryKeyColumn();
                    Comparison comparison = new Comparison(new Value(new ColumnReference(BASE_OBJECT_ALIAS, basePkColum.getPhysicalName())),
                            new Value(new ColumnReference(this.table.table().getPhysicalName(), pkColumn.getPhysicalName())),
                            Comparison.EQUAL);
                    join.setCondition(comparison);

                    statement.getJoins().add(join);
                    addBaseTable = false;
                }

                if (reposMPC != null) {
                    // When the component's owning table hangs directly off the base object, the
                    // base object's matching table builds the joins. Otherwise the owning table's
                    // components are loaded first and the base object is passed in.
                    if (reposMPC.getOwningTable().getParentRowId().trim()
                            .equals(this.table.baseObject().getPrimaryKey().trim())) {
                        this.table.baseObject().getMatchingTable()
                                .updateWithMtipSql(getConnectionData(), statement, reposMPC, null, BASE_OBJECT_ALIAS, pathComponentsAddedToSql);
                    } else {
                        reposMPC.getOwningTable().loadMatchPathComponents(getConnectionData());
                        reposMPC.getOwningTable().updateWithMtipSql(getConnectionData(), statement, reposMPC, table.baseObject(),
                                BASE_OBJECT_ALIAS, pathComponentsAddedToSql);
                    }
                    // pathComponentsAddedToSql is shared across all components and never cleared,
                    // so components added for earlier entries are scanned again here. Only the
                    // keys of the security map are read.
                    for (String pathComponent : pathComponentsAddedToSql) {
                        if (mpcSqlSecurityDataFilterMap.containsKey(pathComponent)) {
                            for (int i = 0; i < statement.getJoins().size(); i++) {
                                Join join = statement.getJoins().get(i);
                                if (join.getTable().getTableName().equals(pathComponent)
                                        || join.getTable().getAlias().equals(pathComponent)) {
                                    // The marker comparison is ANDed onto the first join whose
                                    // table name or alias equals the component name. The break
                                    // stops it from being added to a second join.
                                    join.setCondition(new BooleanCondition(BooleanCondition.AND, join
                                            .getCondition(), new Comparison(new Value(new Literal(pathComponent)),
                                            new Value(new Literal(SECURITY_DATA_FILTER_MARKER)),
                                            Comparison.EQUAL)));
                                    break;
                                }
                            }

                        }
                    }
                }
            }

            // Content metadata joins are appended after the base object and match path joins,
            // because their conditions reference those aliases. In SQL, an ON condition can only
            // refer to tables joined before it.
            if (contentMetadataConstraintsMap.size() > 0) {
                addContentMetadataConstraintsToStatement(statement, contentMetadataConstraintsMap);
            }
            if (contentMetadataNoConstraintMap.size() > 0) {
                addContentMetadataNoConstraintToStatement(statement, contentMetadataNoConstraintMap, this.connectionData);
            }

        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-14147", requestName, request, e);
        }

    }

    /**
     * Create joins for the statement using ROWID_OBJECT
     * 
     * @param statement SelectStatement
     * @param contentMetadataNoConstraintMap Map with parent alias as key and list of content metadata tables as value
     * @param connectionData ConnectionData
     * @throws ReposException
     */
    public static void addContentMetadataNoConstraintToStatement(SelectStatement statement,
            Map<String, List<String>> contentMetadataNoConstraintMap, ConnectionData connectionData) throws ReposException {

        // generate alias and check for the actual table type
        for (Map.Entry<String, List<String>> entry : contentMetadataNoConstraintMap.entrySet()) {
            String parentAlias = entry.getKey();
            List<String> cmTables = entry.getValue();

            // add a join for each of the no constraint tables
            for (String cmTableName : cmTables) {

                ReposTable table = ReposTable.getTableByName(connectionData, cmTableName);
                // The suffix comes from the looked-up table's own type, which matches the suffix
                // used when the alias was written into the criteria.
                String alias = parentAlias + table.getType().getTableSuffix();

                Table contentMetadataTable = new Table(cmTableName);
                contentMetadataTable.setAlias(alias);
                Join join = new Join(contentMetadataTable, Join.INNER);
                Comparison comparison = null;

                // Tables without a key constraint are joined to their parent on ROWID_OBJECT
                // alone.
                comparison = new Comparison(new Value(new ColumnReference(parentAlias, "ROWID_OBJECT")),
                        new Value(new ColumnReference(alias, "ROWID_OBJECT")), Comparison.EQUAL);

                join.setCondition(comparison);

                statement.getJoins().add(join);

            }
        }

    }

    /**
     * Create and add joins to the statement
     * 
     * @param statement SelectStatement
     * @param contentMetadataConstraintsMap Map with parent alias as key and the corresponding list of Repos Key
     * Constraints as value
     */
    public static void addContentMetadataConstraintsToStatement(SelectStatement statement,
            Map<String, List<ReposKeyConstraint>> contentMetadataConstraintsMap) {
        List parentColumns = null;
        List childColumns = null;

        for (Map.Entry<String, List<ReposKeyConstraint>> entry : contentMetadataConstraintsMap.entrySet()) {
            String parentAlias = entry.getKey();
            List<ReposKeyConstraint> keyConstraints = entry.getValue();

            for (ReposKeyConstraint keyConstraint : keyConstraints) {
                parentColumns = keyConstraint.getParentColumns();
                childColumns = keyConstraint.getConstraintColumns();

                Table contentMetadataTable = new Table(keyConstraint.getConstraintTable().getPhysicalName());

                String cmAlias = parentAlias + keyConstraint.getConstraintTable().getType().getTableSuffix();

                contentMetadataTable.setAlias(cmAlias);

                Join join = new Join(contentMetadataTable, Join.INNER);
                // Parent and constraint columns are paired by position, so both lists must have
                // the same length and order. For a two-column key the condition is (P.a = C.a) AND
                // (P.b = C.b).
                for (int j = 0; j < keyConstraint.getConstraintColumns().size(); j++) {
                    ReposColumn parentColumn = (ReposColumn) parentColumns.get(j);
                    ReposColumn childColumn = (ReposColumn) childColumns.get(j);

                    Comparison comparison = null;

                    comparison = new Comparison(new Value(new ColumnReference(parentAlias, parentColumn.getPhysicalName())),
                            new Value(new ColumnReference(cmAlias, childColumn.getPhysicalName())), Comparison.EQUAL);
                    if (j == 0) {
                        join.setCondition(comparison);
                    } else {
                        BooleanCondition and = new BooleanCondition(BooleanCondition.AND, join.getCondition(), comparison);
                        join.setCondition(and);
                    }
                }

                statement.getJoins().add(join);
            }
        }

    }

    /**
     * Method removeRedundantMatchPathsOnTraversal.
     * <ol>
     * <li>Eliminates duplicate Match Paths from the list that needs to be traversed. Match Path(s) which are already
     * covered by the traversal of their parents are removed from the map.</li>
     * </ol>
     * 
     * @param componentMap Map
     * @param connectionData
     * @param requestName String to be used for exceptions.
     * @param table
     */
    public static void removeRedundantMatchPathsOnTraversal(Map<String, ReposMatchPathComponent> componentMap,
            ConnectionData connectionData, String requestName, SifTable table) {
        // Components are collected first and removed after the loop, because removing from the map
        // while iterating its values would fail. For example, with B whose parent is A: whichever
        // is visited first, A ends up recorded twice and is removed, leaving only B, whose
        // traversal covers A.
        if (componentMap.size() > 0) {
            List<String> matchPathTraversalList = new ArrayList<>();
            List<String> removeMatchPaths = new ArrayList<>();

            for (ReposMatchPathComponent reposMPC : componentMap.values()) {
                // The null "BO" entry and components without metadata take no part in the
                // traversal and are never removed.
                if (reposMPC != null && reposMPC.getMetaData() != null) {
                    checkMatchPathIncludedInParentTraversal(reposMPC, matchPathTraversalList, removeMatchPaths, connectionData,
                            requestName, table);
                }
            }
            for (String mpcName : removeMatchPaths) {
                componentMap.remove(mpcName);
            }
        }
    }

    /**
     * Method checkMatchPathIncludedInParentTraversal.
     * <ol>
     * <li>Checks for the Match Path and traverses up till the root, recording each Match Path. A Match Path that has
     * already been traversed is added to the list of Match Paths to remove.</li>
     * </ol>
     * 
     * @param reposMPC
     * @param matchPathTraversalList
     * @param removeMatchPaths
     */
    public static void checkMatchPathIncludedInParentTraversal(ReposMatchPathComponent reposMPC, List<String> matchPathTraversalList,
            List<String> removeMatchPaths, ConnectionData connectionData, String requestName, SifTable table) {
        log.debug("In SearchQuery checkMatchPathIncludedInParentTraversal processMPC: " + reposMPC.getName());
        if (!matchPathTraversalList.contains(reposMPC.getName())) {
            matchPathTraversalList.add(reposMPC.getName());
            log.debug("In SearchQuery checkMatchPathIncludedInParentTraversal adding MPC: " + reposMPC.getName());

        } else {
            // Traversal still goes on to the parent, so every ancestor of an already seen
            // component is also marked. Names not in the map are removed as a no-op.
            removeMatchPaths.add(reposMPC.getName());
            log.debug("In SearchQuery checkMatchPathIncludedInParentTraversal removing MPC: " + reposMPC.getName());
        }

        try {
            String parentId = reposMPC.getParentComponentId();
            if (parentId != null) {
                ReposMatchPathComponent parentComponent = ReposMatchPathComponent.getMatchPathComponentById(connectionData, parentId);
                if (parentComponent != null) {
                    checkMatchPathIncludedInParentTraversal(parentComponent, matchPathTraversalList, removeMatchPaths, connectionData,
                            requestName, table);
                }
            }
        } catch (ReposException re) {
            throw new SipRuntimeException("SIP-14147", requestName, table.baseObject().getPhysicalName(), re);
        }

    }

    /**
     * 
     * this returns the connection data.
     * 
     * @return
     */
    public ConnectionData getConnectionData() {
        return connectionData;
    }
}
