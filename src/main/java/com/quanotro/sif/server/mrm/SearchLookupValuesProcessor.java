/*
 * Answers lookup-value searches on a single column. process validates a SearchLookupValuesRequest
 * and fetches the first page of matching values through Data.getColumnLookupValues. Unless paging
 * is disabled, it also saves the column, value and operator under a search token. Later pages
 * arrive as GetSearchResultsRequest calls, where getRequestedResourceList and search read that
 * saved state back and rerun the same lookup from the requested record. Both paths check access to
 * the owning base object and then to the column, and operator names are turned into SQL operators
 * through a static table built once at class load.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataObject;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.ComparisonOperator;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.message.mrm.SearchLookupValuesRequest;
import com.quanotro.sif.message.mrm.SearchLookupValuesResponse;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class SearchLookupValuesProcessor
extends SearchProcessorAdaptor {

	private static final Logger log = Logger.getLogger(SearchLookupValuesProcessor.class);
    /**
     * Per-instance timer that process restarts with start() before each phase and labels with
     * debugLapTime.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.SearchLookupValues");

	/**
	 * Request name returned by getRequestName and placed in this class's error messages.
	 */
	public static final String SEARCH_LOOKUP_VALUES_REQUEST = "SEARCH LOOKUP VALUES REQUEST";
    /**
     * Maps message operator names, as their toString gives them, to SQL comparison operators; it
     * is filled once by init when the class loads and only read afterwards.
     */
    private static Hashtable memberTable = init();

    /**
     * Returns two resources in a fixed order: the base object, then the column with the base
     * object as its parent. Segment 0 of the column uid is taken as the table name, so a uid whose
     * first segment is TBL needs access to the base object made from TBL.
     */
    @Override
	protected List getRequestedResourceList( String resourceId ) {
        List resourceList = new ArrayList();
        //If the resource id is for a column, then the user needs access to the base object
        String tableName = QuanotroObjectType.getQuanotroObjectNameSegment( resourceId, 0 );
        String tableUid = makeResourceUid( QuanotroObjectType.BASE_OBJECT.makeUid( tableName ) );
        resourceList.add( new SecureResource( tableUid ) );
        //And access to the column
        resourceList.add( new SecureResource( makeResourceUid( resourceId ), tableUid ) );
        return resourceList;
    }

    /**
     * Only a SearchLookupValuesRequest is accepted; any other request fails with SIP-14123.
     */
    @Override
	protected List getRequestedResourceList( QuanotroRequest request ) {
	
    	if ( !(request instanceof SearchLookupValuesRequest)){
    		throw new SipRuntimeException("SIP-14123", SEARCH_LOOKUP_VALUES_REQUEST,null, null);
    	}
    	
        SearchLookupValuesRequest searchLookupValuesRequest = (SearchLookupValuesRequest) request;
        String resourceId = searchLookupValuesRequest.getLookupField().getUid();
        
        // The lookup uid may be a bare column name rather than a typed uid. When the type lookup
        // fails with SIP-14155, the uid is wrapped as a COLUMN uid; any other error is rethrown
        // unchanged.
        try {
			QuanotroObjectType.getQuanotroObjectType(resourceId);
        } catch (SipRuntimeException e) {
        	if (e.getErrorCode().equals("SIP-14155")){
        		// Support for searching COLUMN LOV
        		resourceId = QuanotroObjectType.COLUMN.makeUid(resourceId);
        	}
        	else throw e;
        }
        return getRequestedResourceList(resourceId);
    }

    @Override
	protected List getOptionalResourceList( QuanotroRequest request ) {
    	// Search Lookup Values:
        // no packages for column, so just return and empty list of optional resources
        return new ArrayList();
    }
	
    /**
     * Resolves to the overload above, so paged lookups also have no optional resources, and
     * request, connectionData and the table are left untouched.
     */
    public List getOptionalResourceList(ConnectionData connectionData, GetSearchResultsRequest request) {
    	// no packages for column, so just return and empty list of optional resources
    	return getOptionalResourceList(request);
	}

	/**
	 * Request and connection data are stored first because getDataObject reads them to find the
	 * saved state. The column name is the first "~" token of the saved query, rewrapped as a
	 * COLUMN uid.
	 */
	public List getRequestedResourceList(ConnectionData connectionData, GetSearchResultsRequest request) {
		this.request = request;
        this.connectionData = (AbstractConnectionData) connectionData;
        	  
        	ReposSearchResultStateDataObject dataObject = getDataObject(request);
        	String query = new String(dataObject.getQuery());
        	StringTokenizer st = new StringTokenizer(query, "~");
        	String resourceId = st.nextToken(); 
        	resourceId = QuanotroObjectType.COLUMN.makeUid(resourceId);	
        	
        	return getRequestedResourceList(resourceId);
	}	
	
    @Override
    public QuanotroResponse process( QuanotroRequest request ) {
    	perfLog.start();
    	
    	if ( !(request instanceof SearchLookupValuesRequest)){
    		throw new SipRuntimeException("SIP-14123", SEARCH_LOOKUP_VALUES_REQUEST,null, null);
    	}
    	
        SearchLookupValuesRequest searchLookupValuesRequest = (SearchLookupValuesRequest) request;
        // Reconstitute id
        String uid = QuanotroObjectType.getQuanotroObjectName(searchLookupValuesRequest.getLookupField().getUid(),QuanotroObjectType.COLUMN);
        String queryValue = searchLookupValuesRequest.getLookupField().getValue();    
        int recordsToReturn =  searchLookupValuesRequest.getValuesToReturn();
        boolean needTotal = searchLookupValuesRequest.getReturnTotal();
        ComparisonOperator operator = searchLookupValuesRequest.getComparisonOperator();
        
        SearchLookupValuesResponse response = new SearchLookupValuesResponse();
    	try {
            ReposColumn reposColumn = ReposFactory.createReposColumn(getConnectionData(), uid);
            // Null check
            if (reposColumn == null)
                throw new SipRuntimeException( "SIP-14129", SEARCH_LOOKUP_VALUES_REQUEST, null, null );
            
            if (operator == null)
            	throw new SipRuntimeException("SIP-14270", (Object) null, (Object) null);
            
            // Clamps the page size: with a search limit of 500, a request for 0, -3 or 900 rows
            // returns up to 500.
            if ( recordsToReturn <= 0 || recordsToReturn > getSearchLimit() )
				recordsToReturn = getSearchLimit();
            perfLog.debugLapTime( "Validation" );
            perfLog.start();
        
            // The first page always starts at record 1, and the total row count is computed only
            // when needTotal is set. An operator name missing from memberTable is passed on as
            // null.
            QueryResult result =
            Data.getColumnLookupValues(getConnectionData(), reposColumn, queryValue, this.transferComparisonOperator(operator.toString()), 1, recordsToReturn, needTotal);
            perfLog.debugLapTime( "Data" );
            
            // Null or empty data saves no state, issues no token and reports a count of 0.
            if (result.getData() != null && !(result.getData().isEmpty())) {
            	  
            	// Saved as "uid~value~OPERATOR", for example "COL~abc~LIKE". search() takes the
            	// value from between the first and the last "~", so it may hold "~" or be empty; a
            	// null value is saved empty, which lists all values on later pages as on the first.
            	String inputs = uid+"~"+(queryValue == null ? "" : queryValue)+"~"+operator.toString();
            	perfLog.start();
            	// With paging disabled, nothing is saved, so the response has no token and no
            	// later GetSearchResultsRequest can continue this search.
            	if (!searchLookupValuesRequest.isDisablePaging()) {
	            	String searchToken = SearchResultManager.getInstance().addStateForLookupValues(getConnectionData(), inputs, getUsername());
	                response.setSearchToken( searchToken );
            	}
                perfLog.debugLapTime( "Status" );
                populateLookupRecord(result.getData(), response);
                
                if (needTotal)
                	response.setRecordCount(result.getTotalRows());
            }
            else {
                response.setRecordCount( 0 );
            }
        }
        catch ( DataAccessException e ) {
            // Data and repository failures both become SIP-14159, and the original exception is
            // not attached.
            throw new SipRuntimeException( "SIP-14159", SEARCH_LOOKUP_VALUES_REQUEST, null, null );
        }
        catch (ReposException re) {
        	throw new SipRuntimeException( "SIP-14159", SEARCH_LOOKUP_VALUES_REQUEST, null, null );
        }
    	perfLog.debugTotalTime();
        return response;
    }
    
    /**
     * Every value becomes a separate field of one Record, and that single record is added to the
     * response; an empty list still adds one record with no fields.
     */
    protected static void populateLookupRecord(List data, RecordsProvider response) throws DataAccessException {   	
    	Record record = new Record();
    	for (int i = 0; i < data.size(); i++) {
    		ObjectDataObject dataObject = (ObjectDataObject) data.get(i);
    		record.setField( newLookupField(dataObject) );
    	}
    	response.addRecord(record);
    }

    /**
     * Returns null for a name not in memberTable, since Hashtable.get does so.
     */
    public static com.torsanor.util.database.sql.ComparisonOperator 
    					transferComparisonOperator(String operatorUid)
    {
    	return (com.torsanor.util.database.sql.ComparisonOperator)memberTable.get(operatorUid);
    }
    
    /**
     * Registers 14 operators, each under its constant's own name. It runs before any instance
     * exists, because the static field initialiser calls it.
     */
    private static Hashtable init()
    {
    Hashtable members = new Hashtable();
	members.put("EQUALS", com.torsanor.util.database.sql.ComparisonOperator.EQUALS);
	members.put("NOT_EQUALS", com.torsanor.util.database.sql.ComparisonOperator.NOT_EQUALS);
	members.put("GREATER_THAN", com.torsanor.util.database.sql.ComparisonOperator.GREATER_THAN);
	members.put("GREATER_THAN_OR_EQUAL", com.torsanor.util.database.sql.ComparisonOperator.GREATER_THAN_OR_EQUAL);
	members.put("LESS_THAN", com.torsanor.util.database.sql.ComparisonOperator.LESS_THAN);
	members.put("LESS_THAN_OR_EQUAL", com.torsanor.util.database.sql.ComparisonOperator.LESS_THAN_OR_EQUAL);
	members.put("LIKE", com.torsanor.util.database.sql.ComparisonOperator.LIKE);
	members.put("LIKE_ANYWHERE", com.torsanor.util.database.sql.ComparisonOperator.LIKE_ANYWHERE);
	members.put("LIKE_STARTS_WITH", com.torsanor.util.database.sql.ComparisonOperator.LIKE_STARTS_WITH);
	members.put("LIKE_ENDS_WITH", com.torsanor.util.database.sql.ComparisonOperator.LIKE_ENDS_WITH);
	members.put("NOT_LIKE", com.torsanor.util.database.sql.ComparisonOperator.NOT_LIKE);
	members.put("NOT_LIKE_ANYWHERE", com.torsanor.util.database.sql.ComparisonOperator.NOT_LIKE_ANYWHERE);
	members.put("NOT_LIKE_STARTS_WITH", com.torsanor.util.database.sql.ComparisonOperator.NOT_LIKE_STARTS_WITH);
	members.put("NOT_LIKE_ENDS_WITH", com.torsanor.util.database.sql.ComparisonOperator.NOT_LIKE_ENDS_WITH);
	
    return members;
    }
 
	/**
	 * Reruns a saved lookup for a later page. The caller's connection data is used only when none
	 * is set yet, and the total count is never requested here.
	 */
	public RecordsProvider search(ConnectionData connectionData, GetSearchResultsRequest request, RecordsProvider response) {
		this.request = request;
		try {
			if (getConnectionData() == null && connectionData != null)
				this.connectionData = (AbstractConnectionData) connectionData;
        	ReposSearchResultStateDataObject dataObject = getDataObject(request);
        	
        	if (dataObject == null)
        		return response;
        	
        	int firstRecord =  request.getFirstRecord();  
			int recordsToReturn = request.getRecordsToReturn();
			// Same clamp as in process; firstRecord is passed through unchanged.
			if ( recordsToReturn <= 0 || recordsToReturn > getSearchLimit() )
				recordsToReturn = getSearchLimit();
        	String query = new String(dataObject.getQuery());
        	// For a saved query COL~a~b~LIKE, this gives uid COL, value a~b and operator LIKE.
        	String uid = query.substring(0, query.indexOf('~'));
        	String queryValue = query.substring(query.indexOf('~') + 1, query.lastIndexOf('~'));
        	com.torsanor.util.database.sql.ComparisonOperator operator =  this.transferComparisonOperator(query.substring(query.lastIndexOf('~') + 1));  
        	ReposColumn reposColumn = ReposFactory.createReposColumn(getConnectionData(), uid);
        	// Null check
            if (reposColumn == null)
                throw new SipRuntimeException( "SIP-14129", "GET SEARCH RESULTS REQUEST", null, null );
            QueryResult result = Data.getColumnLookupValues(getConnectionData(), reposColumn, queryValue, operator, firstRecord, recordsToReturn, false);
            populateLookupRecord(result.getData(), response);
            return response;
		} catch (DataAccessException e) {
			// Both failures become SIP-14151 with the cause kept, unlike process, which drops it.
			throw new SipRuntimeException("SIP-14151", (String)null, null, e);
		} catch (ReposException e) {
			throw new SipRuntimeException("SIP-14151", (String)null, null, e);
		}
	}
    

	/**
	 * Also supplies the request name used in the base class's SIP-14149 messages.
	 */
	@Override
	protected String getRequestName() {
		return SEARCH_LOOKUP_VALUES_REQUEST;
	}
    
}
