/*
 * Provides the common base for search request processors. It resolves which table a search targets
 * and works out which resources must or may be access-checked. It also offers static helpers that
 * build SQL for the connection's database and bind parameter values. For a
 * GetSearchResultsRequest, the table comes from the search state saved under the request's token,
 * which getDataObject loads and getResourceId reads according to the saved search type. The
 * request and connectionData fields set by the public resource-list methods feed the cached
 * table(), so they must be assigned before its first call.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.QuanotroObjectUidProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.server.PersistingUtil;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SearchBackfillSupport;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifTable;
import com.quanotro.sql.beans.PersistentQueryStatement;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.builder.Db2QueryBuilderAdapter;
import com.quanotro.sql.builder.DefaultQueryBuilderAdapter;
import com.quanotro.sql.builder.OracleQueryBuilderAdapter;
import com.quanotro.sql.builder.QueryBuilder;
import com.quanotro.sql.builder.QueryBuilderAdapter;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

public abstract class SearchProcessorAdaptor
extends RequestProcessorAdaptor
implements SearchProcessor {

	/**
	 * Collation text read once from cmx.server.collate at class load and handed to every
	 * QueryBuilder; an empty string is used when the property is unset.
	 */
	private static final String COLLATE = AppProperties.getInstance().getProperty("cmx.server.collate", "");
	private static final Logger log = Logger.getLogger(SearchProcessorAdaptor.class);

	/**
	 * Filled on the first table() call and not recomputed afterwards for this instance, even if
	 * request changes.
	 */
	private SifTable table;

	protected SearchBackfillSupport searchBackfillSupport;

	@Override
	protected SifTable table() {
		// A GetSearchResultsRequest table is built from the resource id stored in the saved search
		// state; any other request uses the parent class's table.
		if (table == null) {
			if (request instanceof GetSearchResultsRequest) {
				table = SifTable.create(connectionData, request, getResourceId((GetSearchResultsRequest) request), supportsRemotePackage());
			}
			else
				table = super.table();
		}

		return table;
	}
	
	/**
	 * Implements search operation to be implemented in the subclass
	 */
	public abstract RecordsProvider search(ConnectionData connectionData, GetSearchResultsRequest request, RecordsProvider response);
	
    /**
     * Searches need only read privilege.
     */
    public PrivilegeType getPrivilegeType() {
		return PrivilegeType.READ;
	}

    /**
     * A custom package has no optional resources; otherwise the table's package columns are
     * optional.
     */
    @Override
	public List<SecureResource> getOptionalResourceList(ConnectionData connectionData, GetSearchResultsRequest request) {
		this.request = request;
		this.connectionData = (AbstractConnectionData) connectionData;

		if (table().isCustomPackage())
			return Collections.emptyList();
	
		return getPackageColumnsResourceList(table().table());
	}

    /**
     * Request and connection data are set before table() is first used, since the cached table
     * depends on them. Remote packages skip the parent check. Any other table that is not a base
     * object must have a base-object parent, or the call fails with SIP-14149, naming the table,
     * the parent's type, the expected type and the request.
     */
    @Override
	public List<SecureResource> getRequestedResourceList(ConnectionData connectionData, GetSearchResultsRequest request) {
		this.request = request;
		this.connectionData = (AbstractConnectionData) connectionData;

		List<SecureResource> requestedList = getRequestedResourceList(table().fullObjectUid());

		if (!table().isRemotePackage()) {
			if (!table().isBaseObject()) {
				ReposTable parentTable = table().parentTable();

				if (!parentTable.getType().equals(TableType.BASE_OBJECT))
					throw new SipRuntimeException("SIP-14149", new String[] {table().fullObjectUid(),
							parentTable.getType().getTypeName(), "BASE OBJECT", getRequestName() }, null, null);
			}
		}
		return requestedList;
	}
	
	/**
	 * The uid's place depends on the search type. For a query X~Y~Z, the default is X and
	 * GETASSIGNEDRECORDS gives Y. ADVSEARCHQUERY and SEARCHMATCH discard the tokens and read the
	 * uid from the deserialized statement. StringTokenizer treats consecutive "~" as one
	 * separator, so empty tokens are skipped.
	 */
	protected String getResourceId(GetSearchResultsRequest request) {
    	ReposSearchResultStateDataObject dataObject = getDataObject(request);
    	String query = new String(dataObject.getQuery());
    	StringTokenizer st = new StringTokenizer(query, "~");
    	String resourceId = st.nextToken();
    	if (dataObject.getSearchType().equals("GETASSIGNEDRECORDS")) {
    		resourceId = st.nextToken();
    	}
    	else if (dataObject.getSearchType().equals("ADVSEARCHQUERY")) {
    		PersistentQueryStatement persistentStatement = (PersistentQueryStatement)PersistingUtil.deserializedStatement(dataObject.getQuery());
    		resourceId = persistentStatement.getQuanotroObjectUid();
    	}
    	else if (dataObject.getSearchType().equals("SEARCHMATCH")) {
    		SearchMatchProcessor.PersistedState persistentStatement = (SearchMatchProcessor.PersistedState)PersistingUtil.deserializedStatement(dataObject.getQuery());
    		resourceId = persistentStatement.getObjectUid();
    	}
		return resourceId;
	}
	

	/**
	 * State is found by search token and current user. A missing entry and a data access failure
	 * both end in SIP-14151, so callers never receive null.
	 */
	protected ReposSearchResultStateDataObject getDataObject(GetSearchResultsRequest request) {
		try
		{
			ReposSearchResultStateDataObject dataObject = SearchResultManager.getInstance().getDataObject(getConnectionData(), request.getSearchToken(), getUsername());
			if (dataObject == null){
				throw new SipRuntimeException("SIP-14151", (String)null, null, null);
			}
			return dataObject;
		}
		catch (DataAccessException e) {
			throw new SipRuntimeException("SIP-14151", (String)null, null, e);
		}
	}

    /**
     * Only requests implementing QuanotroObjectUidProvider are checked against the table; any
     * other request needs no resources. Here the remote-package exemption is tested together with
     * the parent's type.
     */
    @Override
	protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {
		if (QuanotroObjectUidProvider.class.isInstance(request)) {
			if (!table().isBaseObject()) {
				ReposTable parentTable = table().parentTable();

				if (!table().isRemotePackage() && !parentTable.getType().equals(TableType.BASE_OBJECT))
					throw new SipRuntimeException("SIP-14149", new String[] {table().fullObjectUid(),
							parentTable.getType().getTypeName(), "BASE OBJECT", getRequestName() }, null, null);
			}

			return super.getRequestedResourceList(table().fullObjectUid());
		}
		return new ArrayList<SecureResource>();
	}
	
    @Override
	protected List<SecureResource> getOptionalResourceList(QuanotroRequest request) {
        return getOptionalPackageColumnsResourceList(request);
    }

    // Helper methods
	/**
	 * 
	 * @param connectionData - connection data used to pick the query builder
	 * @param selStmt - select statement
	 * @return The search query text without the parameter binding token
	 */
	public static StringBuffer getQueryStringFromStatement(ConnectionData connectionData, SelectStatement selStmt ) {
		// Text comes from the builder chosen for the connection's database; the debug line builds
		// the query a second time to log it.
		QueryBuilder builder = getQueryBuilder(connectionData);
	    log.debug("searchQuery is '" + builder.buildQuery(selStmt) + "'");
	    return new StringBuffer(builder.buildQuery(selStmt));
	}
	
	/**
	 * Picks the query builder adapter matching the connection's database type.
	 */
	public static QueryBuilder getQueryBuilder( ConnectionData connectionData )
	{
		QueryBuilderAdapter adapter = null;

		// Oracle and DB2 get their own adapters; any other database type uses the default one, and
		// all are paired with COLLATE.
		if ( connectionData.getDatabaseType().isSameDatabase( DatabaseType.ORACLE ) )
		{
			adapter = new OracleQueryBuilderAdapter();
		}
		else if ( connectionData.getDatabaseType().isSameDatabase( DatabaseType.DB2 ) )
		{
			adapter = new Db2QueryBuilderAdapter();
		}
		else
		{
			adapter = new DefaultQueryBuilderAdapter();
		}

		return new QueryBuilder(adapter, COLLATE);
	}

	/**
	 * 
	 * @param pStmt - prepared stmt to bind parameters onto
	 * @param parameters - list of parameters to bind
	 * @throws SQLException - possible SQLException that can be thrown
	 */
	public static void bindParameters(PreparedStatement pStmt, List<Parameter> parameters, String caseInd)throws SQLException{

		// Starts binding at JDBC index 1, as an offset of 0 does.
		bindParameters(pStmt, parameters, caseInd, 0);
	}
	/**
	 * Binds each parameter in list order at JDBC index i+1+offset. With offset 2, the first
	 * parameter goes to index 3, after two placeholders the caller bound itself. A null list binds
	 * nothing. The setter is chosen by the value's runtime type, with strings as the fallback.
	 */
	public static void bindParameters(PreparedStatement pStmt, List<Parameter> parameters, String caseInd, int offset)throws SQLException{
		
		if (parameters != null){
			for (int i = 0; i < parameters.size(); i++){
				Parameter param = parameters.get(i);				
				Object value = param.getValue();
				log.debug("Binding value " + param.getValue() + " to parameter with index " + i);
				if (value instanceof java.math.BigDecimal){
					pStmt.setBigDecimal(i+1+offset, param.getBigDecimalValue());
				} 
				else if (value instanceof java.math.BigInteger){
					// bitLength excludes the sign bit: 2147483647 has 31 bits and binds as int,
					// 2147483648 has 32 and binds as long, and 64 bits or more binds as
					// BigDecimal.
					if (param.getBigIntegerValue().bitLength() < Integer.SIZE){
						log.debug("Binding BigInteger as Int");
						pStmt.setInt(i+1+offset, param.getBigIntegerValue().intValue());
					} else if (param.getBigIntegerValue().bitLength() < Long.SIZE){
						log.debug("Binding BigInteger as Long");
						pStmt.setLong(i+1+offset, param.getBigIntegerValue().longValue());
					} else {
						log.debug("Binding BigInteger as BigDecimal");
						pStmt.setBigDecimal(i+1+offset, new BigDecimal(param.getBigIntegerValue()));
					}
				} 
				else if (value instanceof Boolean){
					pStmt.setBoolean(i+1+offset, param.getBooleanValue());
				}
				else if (value instanceof Date){
					// Dates bind as Timestamps of the same millisecond value, keeping the time of
					// day.
					pStmt.setTimestamp(i+1+offset, new Timestamp((param.getDateValue()).getTime()));
				}
				else{
					// UPPER and LOWER fold the string's case before binding; a null indicator
					// binds the string as given.
					if(caseInd != null){
						if (caseInd.equals("UPPER")){
							pStmt.setString(i+1+offset, param.getStringValue().toUpperCase());
						} else if (caseInd.equals("LOWER")){
							pStmt.setString(i+1+offset, param.getStringValue().toLowerCase());
						}
					} else {
						pStmt.setString(i+1+offset, param.getStringValue());
					}
				}
			}
		}
	}
	
	/**
	 * bind parameters for audit query
	 * 
	 */
	public static String bindParameters(String sql, List<Parameter> parameters, String caseInd, ConnectionData connectionData){
		
		// Inlines literal values into the SQL text instead of binding them, filling each "?" left
		// to right in parameter order. For "a = ? and b = ?" with a numeric 5 and the string x,
		// the result is "a = 5 and b = 'x'". quoteReplacement keeps any "$" or "\" in a value
		// literal.
		String resulSql = sql;
		if (parameters != null){
			for (int i = 0; i < parameters.size(); i++){
				Parameter param = parameters.get(i);				
				Object value = param.getValue();
				String strValue = "";
				log.debug("Binding value " + param.getValue() + " to parameter with index " + i);
				if (value instanceof java.math.BigDecimal){
					strValue = param.getBigDecimalValue().toString();
				}
				else if (value instanceof java.math.BigInteger){
					strValue = param.getBigIntegerValue().toString();
				} 
				else if (value instanceof Boolean){
					// Booleans are written as the integer BooleanUtil gives for them, not as true
					// or false.
					strValue = BooleanUtil.asInteger(param.getBooleanValue()).toString();
				}
				else if (value instanceof Date){
					// Dates become a clause from toDbDateTimeClause for the connection's database
					// type.
					strValue = toDbDateTimeClause(connectionData.getDatabaseType(), param.getDateValue());
				}
				else{
					if(caseInd != null){
						if (caseInd.equals("UPPER")){
							// Strings are quoted and have their single quotes doubled, after any
							// case folding.
							strValue = "'"+escapeSqlLiteral(param.getStringValue().toUpperCase())+"'";
						} else if (caseInd.equals("LOWER")){
							strValue = "'"+escapeSqlLiteral(param.getStringValue().toLowerCase())+"'";
						}
					} else {
						strValue = "'"+escapeSqlLiteral(param.getStringValue())+"'";
					}
				}
				// replace the first occurrence of "?"
				
				resulSql = resulSql.replaceFirst("\\?", Matcher.quoteReplacement(strValue));
			}	
		}
		return resulSql;
	}

	// Doubles single quotes so a value cannot end the SQL string literal early
	private static String escapeSqlLiteral(String value) {
		// For example, it's becomes it''s; a null value stays null.
		return value == null ? null : value.replace("'", "''");
	}

}
