package com.torsanor.cmx.server.interact.caller;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.cleanse.distributed.DistCleanseParams;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.object.BatchResponse;
import com.torsanor.cmx.server.datalayer.repository.object.BatchResponseImpl;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.em.CleanseServerProperty;
import com.torsanor.cmx.server.interact.InteractCleanse;
import com.torsanor.util.I18N;
import com.torsanor.util.StopWatch;
import com.torsanor.util.base64.Base64;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.jobcontrol.JobControl;
import com.valmeto.mdm.sss.SmartReIndexRequest;
import com.valmeto.mdm.sss.SmartSearchRequest;
import com.valmeto.mdm.sss.SmartSearchResponse;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.common.xml.dom.SimpleDOMPrinter;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.xmlserializers.CleanseLibraryDescriptorSerializer;
import com.quanotro.mrm.cleanse.xmlserializers.ValuesSerializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implementation of a client cleanse caller that communicates with the cleanse server by sending over XML
 */
public class InteractCleanseClient implements InteractCleanse 
{
	/**
	 * executeCleanseRequest marks a response as an error when it finds "<" followed by this tag.
	 */
	private static final String SIP_ERROR_TAG = "QUANOTRO_ERROR";

	public static final String NEW_MATCH_FUNC_TAG = "NEW_MATCH_FUNC";
	public static final String ROWID_TABLE_TAG = "ROWID_TABLE";
	public static final String USER_NAME_TAG = "USER_NAME";

	public static final String NEW_MATCH_TAG = "NewMatch";
	public static final String ROWID_JOB_CTRL_TAG = "ROWID_JOB_CTRL";
	public static final String JAVA_ONLY_TAG = "JAVA_ONLY";
	public static final String BASE_OBJECT_NAME_TAG = "BASE_OBJECT_NAME";
	public static final String ROWID_BASE_OBJECT_TAG = "ROWID_BASE_OBJECT";
	public static final String SERVER_URL_TAG = "SERVER_URL";
	public static final String SERVER_THREAD_COUNT_TAG = "SERVER_THREAD_COUNT";

	/**
	 * In milliseconds; the cache calls use it for both the connect and read timeouts.
	 */
	public static final int TEN_SECONDS = 10*1000 ;
	/**
	 * HttpURLConnection treats 0 as no timeout.
	 */
	public static final int INFINITE_TIMEOUT = 0;

	/**
	 * Zero-length, so sharing one instance among callers cannot carry changes between them.
	 */
	public static final String[] EMPTY_ARRAY = {}; 

	public static final String CONTENT_TYPE = "Content-Type";

	private ValuesSerializer valuesSerializer = new ValuesSerializer();

	private static final Logger LOG = Logger.getLogger(InteractCleanseClient.class);
	private static final Logger PERF_LOG = Logger.getLogger("quanotro.performance." +InteractCleanseClient.class);
	
	private static final String PERF_PREFIX = "MRMServer InteractCleanse ";

	/** 
	 * The URL of the servlet to send the XML to 
	 */
	private String cleanseUrl;

	/**
	 * Constructor
	 * @param serverName Name of the server to connect to.
	 * @param port The port on which the cleanse server is listening
	 * @param isSecured Whether or not the call should be on http or https
	 */
	public InteractCleanseClient(String serverName, int port, boolean isSecured)
	{
		this.cleanseUrl = (isSecured ? "https://" : "http://") + serverName + ":" + port + "/cleanse";
	}

	/**
	 * Constructor
	 * @param cleanseUrl The URL of the servlet
	 */
	public InteractCleanseClient(String cleanseUrl)
	{
		this.cleanseUrl = cleanseUrl;
	}

	/**
	 * Encapsulates message about the particular call
	 */
	private class CallReturn<T>
	{
		int returnCode;
		T result;
		String errorCode;
		String errorMessage;
	}

	/**
	 * Runs the Reset_match function for one table. executeCall throws on any non-zero code, so
	 * this returns true or throws.
	 */
	public boolean executeResetMatch(ConnectionData connectiondata, String tableRowId) 
	throws CleanseException {
		try {
			Element requestElement = createRequestElement(NEW_MATCH_TAG, (AbstractConnectionData) connectiondata);						
			Element paramsElement = DOMUtil.getFirstChild(requestElement, "PARAMS");			
			DOMUtil.appendChild(paramsElement, NEW_MATCH_FUNC_TAG, "Reset_match");
			DOMUtil.appendChild(paramsElement, ROWID_TABLE_TAG, tableRowId);
			DOMUtil.appendChild(paramsElement, USER_NAME_TAG, connectiondata.getConnectedUser().getName());
			DOMUtil.appendChild(paramsElement, JAVA_ONLY_TAG, "true");
			CallReturn callReturn = executeCall(requestElement);
			return (callReturn.returnCode == 0);
		} catch (ReposException e) {
			LOG.error("Could not gather Database info " + e.getLocalizedMessage());
			// Repository failures while collecting database details become SIP-11109, with the
			// original exception as cause.
			throw new CleanseException("SIP-11109", e.getLocalizedMessage(), null, e);
		}
	}


	/**
	 * Runs a cleanse batch and reports whether it finished with return code 0.
	 * 
	 * @param connectiondata Connection information of the schema to cleanse
	 * @param stagingTableRowId row id of the staging table
	 * @param tableObjectRowId row id of the table object
	 * @param runSynch whether the cleanse runs synchronously
	 * @param jobControlGroupRowId row id of the job group control, may be null
	 * @param jobControlItemRowId row id of the job group item, may be null
	 * @param serverURL URL of the managing server
	 * @param serverThreadCount thread count for the cleanse server
	 * @param rowidJobControl global job id
	 * @throws CleanseException
	 */
	@Override
	public boolean executeCleanse(ConnectionData connectiondata, String stagingTableRowId, String tableObjectRowId, 
			String runSynch, String jobControlGroupRowId, String jobControlItemRowId,
			String serverURL, int serverThreadCount, String rowidJobControl)
	throws CleanseException
	{
		BatchResponse batchResponse = executeCleanseBatch(connectiondata, stagingTableRowId, tableObjectRowId, runSynch, 
				jobControlGroupRowId, jobControlItemRowId, serverURL, serverThreadCount, rowidJobControl);
		Long retCode = batchResponse.getReturnCode();
		// A null return code counts as failure.
		return (retCode != null && retCode.longValue() == 0l);
	}

	public BatchResponse executeCleanseBatch(ConnectionData connectiondata, String stagingTableRowId, String tableObjectRowId, 
			String runSynch, String jobControlGroupRowId, String jobControlItemRowId,
			String serverURL, int serverThreadCount, String rowidJobControl)
	throws CleanseException
	{
		Element requestElement;
		try {
			requestElement = createRequestElement("StartCleanse", (AbstractConnectionData) connectiondata);
		} catch (ReposException e) {
			LOG.error("Could not gather Database info " + e.getLocalizedMessage());
			throw new CleanseException("SIP-11109", e.getLocalizedMessage(), null, e);
		}
		Element paramsElement = DOMUtil.getFirstChild(requestElement, "PARAMS");

		DOMUtil.appendChild(paramsElement, "ROWID_STG_TABLE", stagingTableRowId);
		DOMUtil.appendChild(paramsElement, "ROWID_TABLE_OBJECT", tableObjectRowId);
		DOMUtil.appendChild(paramsElement, SERVER_URL_TAG, serverURL);
		DOMUtil.appendChild(paramsElement, SERVER_THREAD_COUNT_TAG, String.valueOf(serverThreadCount));
		DOMUtil.appendChild(paramsElement, "SYNC", runSynch);
		DOMUtil.appendChild(paramsElement, "GLOBAL_JOBID", rowidJobControl);
		DOMUtil.appendChild(paramsElement, "CREATOR", connectiondata.getConnectedUser().getName());
		DOMUtil.appendChild(paramsElement, "UPDATED_BY", connectiondata.getConnectedUser().getName());

		// The two job group ids are sent only together: if either is null, neither is sent. The
		// match methods send each one independently.
		if (jobControlGroupRowId != null && jobControlItemRowId != null)
		{
			DOMUtil.appendChild(paramsElement, "ROWID_JOB_GROUP_CONTROL",  jobControlGroupRowId);
			DOMUtil.appendChild(paramsElement, "ROWID_JOB_GROUP_ITEM", jobControlItemRowId);
		}

		CallReturn callReturn = executeCall(requestElement);
		// executeCall has already thrown for non-zero codes, so the code stored here is 0.
		return new BatchResponseImpl(Long.valueOf(callReturn.returnCode), callReturn.errorMessage);
	}


	@Override
	public Map executeCleanseRow(ConnectionData connection, String landingTableRowId, String stagingTableRowId,
			Map inputs) throws CleanseException {
		return null;
	}

	public BatchResponse executeAutomerge(ConnectionData connectiondata, String tableObjectRowId, String userName, 
			Deala deala, JobControl jobControl,int threadCount, int chunkSize)
	throws Exception {
		Element requestElement;
		try {
			requestElement = createRequestElement(NEW_MATCH_TAG, (AbstractConnectionData) connectiondata);						
		} catch (ReposException e) {
			LOG.error("Could not gather Database info " + e.getLocalizedMessage());
			throw new CleanseException("SIP-11109", e.getLocalizedMessage(), null, e);
		}
		Element paramsElement = DOMUtil.getFirstChild(requestElement, "PARAMS");			

		//Add the parameters we want for automerge
		DOMUtil.appendChild(paramsElement, NEW_MATCH_FUNC_TAG, "Java_automerge");
		DOMUtil.appendChild(paramsElement, ROWID_TABLE_TAG, tableObjectRowId);
		DOMUtil.appendChild(paramsElement, USER_NAME_TAG, userName);
		DOMUtil.appendChild(paramsElement, ROWID_JOB_CTRL_TAG, jobControl.getRowidJob());
		DOMUtil.appendChild(paramsElement, "AUTOMERGE_THREAD_COUNT", String.valueOf(threadCount));
		DOMUtil.appendChild(paramsElement, "AUTOMERGE_CHUNK_SIZE", String.valueOf(chunkSize));
		DOMUtil.appendChild(paramsElement, JAVA_ONLY_TAG, "true");

		CallReturn<String> callReturn = executeCall(requestElement);

		//this is needed to throw the exception if the response contains it
		processCallReturn(callReturn);

		// The result is parsed as it is, so it must be a single-rooted document. Key match and
		// match-merge wrap theirs instead.
		Document doc =  DOMUtil.createDocument(callReturn.result);
		Element recordElement = doc.getDocumentElement();
		String msg = DOMUtil.getFirstChildText(recordElement, "ERROR_MSG");
		String code = DOMUtil.getFirstChildText(recordElement, "RETURN_CODE");
		String hasFailedBlock = DOMUtil.getFirstChildText(recordElement, "OUT_HAS_FAILED_BLOCK");
		// A missing RETURN_CODE is not "0", so it marks the job failed. The warning status needs
		// code "0" and OUT_HAS_FAILED_BLOCK exactly "true".
		if (!"0".equals(code)){
			jobControl.setJobStatusToFail(deala, msg);
		} else if ("true".equals(hasFailedBlock)){
			jobControl.setJobStatusToHasWarningOrError(deala);
		} else {
			jobControl.setJobStatusToSuccessful(deala);
		}

		// Long.parseLong throws NumberFormatException for a non-numeric code, and by then the job
		// status has already been set.
		return new BatchResponseImpl(( code == null ? null : Long.parseLong(code)),msg);
	}

	public BatchResponse executeMatch(ConnectionData connectiondata, String tableObjectRowId, String userName,
			String matchSetName, boolean matchAnalyze, String serverUrl, String jobGroupControlRowId, String jobGroupItemRowId, int threadCount)
	throws Exception {
		Element requestElement;
		try {
			requestElement = createRequestElement(NEW_MATCH_TAG, (AbstractConnectionData) connectiondata);						
		} catch (ReposException e) {
			LOG.error("Could not gather Database info " + e.getLocalizedMessage());
			throw new CleanseException("SIP-11109", e.getLocalizedMessage(), null, e);
		}						
		Element paramsElement = DOMUtil.getFirstChild(requestElement, "PARAMS");			

		//Add the parameters we want for match
		DOMUtil.appendChild(paramsElement, NEW_MATCH_FUNC_TAG, "Match");
		DOMUtil.appendChild(paramsElement, JAVA_ONLY_TAG, "true");
		DOMUtil.appendChild(paramsElement, ROWID_TABLE_TAG, tableObjectRowId);
		DOMUtil.appendChild(paramsElement, USER_NAME_TAG, userName);
		if (matchSetName != null){
			DOMUtil.appendChild(paramsElement, "MATCH_SET_NAME", matchSetName);
		}
		DOMUtil.appendChild(paramsElement, "MATCH_ANALYZE_IND", matchAnalyze ? "1": "0");
		if (jobGroupControlRowId != null){
			DOMUtil.appendChild(paramsElement, "ROWID_JOB_GROUP_CONTROL", jobGroupControlRowId);
		}
		if (jobGroupItemRowId != null){
			DOMUtil.appendChild(paramsElement, "ROWID_JOB_GROUP_ITEM", jobGroupItemRowId);
		}
		DOMUtil.appendChild(paramsElement, SERVER_URL_TAG, serverUrl);
		DOMUtil.appendChild(paramsElement, SERVER_THREAD_COUNT_TAG, String.valueOf(threadCount));

		CallReturn callReturn = executeCall(requestElement);

		// executeCall has already thrown for non-zero codes, so the code stored here is 0.
		return new BatchResponseImpl(Long.valueOf(callReturn.returnCode), callReturn.errorMessage);
	}

	public BatchResponse executeKeyMatch(ConnectionData connectiondata, String tableObjectRowId, String userName,
			String jobGroupControlRowId, String jobGroupItemRowId)
	throws Exception {
		Element requestElement;
		try {
			requestElement = createRequestElement(NEW_MATCH_TAG, (AbstractConnectionData) connectiondata);						
		} catch (ReposException e) {
			LOG.error("Could not gather Database info " + e.getLocalizedMessage());
			throw new CleanseException("SIP-11109", e.getLocalizedMessage(), null, e);
		}						
		Element paramsElement = DOMUtil.getFirstChild(requestElement, "PARAMS");			

		// Add the parameters we want for key match
		DOMUtil.appendChild(paramsElement, NEW_MATCH_FUNC_TAG, "Key_match");
		DOMUtil.appendChild(paramsElement, JAVA_ONLY_TAG, "true");
		DOMUtil.appendChild(paramsElement, ROWID_TABLE_TAG, tableObjectRowId);
		DOMUtil.appendChild(paramsElement, USER_NAME_TAG, userName);
		if (jobGroupControlRowId != null) {
			DOMUtil.appendChild(paramsElement, "ROWID_JOB_GROUP_CONTROL", jobGroupControlRowId);
		}
		if (jobGroupItemRowId != null) {
			DOMUtil.appendChild(paramsElement, "ROWID_JOB_GROUP_ITEM", jobGroupItemRowId);
		}
		
		CallReturn callReturn = executeCall(requestElement);
		
		// build a exception from string needed to throw the exception if the
		// response contains it
		if (LOG.isDebugEnabled()) {
			LOG.debug("callReturn.xmlResult:" + callReturn.result);
		}
		// The result is wrapped in ROOT because it may hold several top-level elements. ERROR_MSG
		// must be present. RETURN_CODE is not read here, so a response that gets past the check
		// always carries code 0.
		Document requestDoc = DOMUtil.createDocument("<ROOT>" + callReturn.result + "</ROOT>");
		String errMsg = DOMUtil.getFirstChildTextRequired(requestDoc.getDocumentElement(), "ERROR_MSG");
		if (LOG.isDebugEnabled()) {
			LOG.debug("errMsg:" + errMsg);
		}
		// The check is case-insensitive. Any message containing "sip-", "error" or "exception" is
		// treated as a failure; any other message is returned with code 0.
		if (errMsg != null && (errMsg.toUpperCase().contains("SIP-")
				|| errMsg.toUpperCase().contains("ERROR") || errMsg.toUpperCase().contains("EXCEPTION"))) {
			// the string has the format "normalized error message ~ localized error message"
			String[] messages = errMsg.split("~");
			// For "SIP-1 Bad~Mauvais" the localized "Mauvais" is passed first and "SIP-1 Bad"
			// second. split does not trim, so spaces around '~' remain. Without a '~' the whole
			// text is passed first and the second argument is null.
			throw SipRuntimeException.createNotExternalized(
					messages.length > 1 ? messages[1] : messages[0],
					messages.length > 1 ? messages[0] : null,
					null);
		}
		
		return new BatchResponseImpl(Long.valueOf(0L), errMsg);      
	}

	public BatchResponse executeExternalMatch(ConnectionData connectiondata, StreamDeala deala, JobControl jobControl, 
			String boTableName, String rowidTable, String extTableName, String outTable, String matchSetName, 
			String userName, String url, int batchThreadCount)
	throws Exception {

		Element requestElement;
		try {
			requestElement = createRequestElement(NEW_MATCH_TAG, (AbstractConnectionData) connectiondata);						
		} catch (ReposException e) {
			LOG.error("Could not gather Database info " + e.getLocalizedMessage());
			throw new CleanseException("SIP-11109", e.getLocalizedMessage(), null, e);
		}						
		Element paramsElement = DOMUtil.getFirstChild(requestElement, "PARAMS");			

		//Add the parameters we want for external match
		DOMUtil.appendChild(paramsElement, NEW_MATCH_FUNC_TAG, "External_match");
		DOMUtil.appendChild(paramsElement, JAVA_ONLY_TAG, "true");
		DOMUtil.appendChild(paramsElement, "BO_TABLE_NAME", boTableName);
		DOMUtil.appendChild(paramsElement, ROWID_TABLE_TAG, rowidTable);
		DOMUtil.appendChild(paramsElement, "EXTERNAL_TABLE_NAME", extTableName);
		DOMUtil.appendChild(paramsElement, "RESULT_TABLE", outTable);


		if (matchSetName != null){
			DOMUtil.appendChild(paramsElement, "MATCH_SET_NAME", matchSetName);
		}

		DOMUtil.appendChild(paramsElement, USER_NAME_TAG, userName);
		DOMUtil.appendChild(paramsElement, ROWID_JOB_CTRL_TAG, jobControl.getRowidJob());
		DOMUtil.appendChild(paramsElement, SERVER_URL_TAG, url);
		DOMUtil.appendChild(paramsElement, SERVER_THREAD_COUNT_TAG, String.valueOf(batchThreadCount));

		CallReturn callReturn = executeCall(requestElement);

		//this is needed to throw the exception if the response contains it
		processCallReturn(callReturn);

		// The result is wrapped in "xml" so several top-level elements parse. Unlike automerge, no
		// job status is set from it.
		Document doc =  DOMUtil.createDocument("<xml>" + callReturn.result + "</xml>");
		Element recordElement = doc.getDocumentElement();
		String msg = DOMUtil.getFirstChildText(recordElement, "ERROR_MSG");
		String code = DOMUtil.getFirstChildText(recordElement, "RETURN_CODE");
		return new BatchResponseImpl((code == null ? null : Long.parseLong(code)), msg);

	}

	/** 
	 * Calls the ssSvr function to find all matches for the given table based on its matching rules and merge them
	 * 
	 * @param connectiondata Connection information to determine schema on which Match is run
	 * @param tableObjectRowId row id of cml_system_object whose physical table should be match 
	 * @param userName user running Match process
	 * @param matchSetName name of matchset to use If null, use default
	 * @param serverUrl URL of the server managing the database server whose ssSvr should be called by Match Process
	 * @param jobGroupControlRowId row id of cmx_job_group_control, if Match is to be watched by JobControl (should be null for batch match from Case Management)
	 * @param jobGroupItemRowId row id of cmx_job_group_item, if Match is to be watched by JobControl (should be null for batch match from Case Management)
	 * @param threadCount for this process, needed so confirm load on system should match not fail
	 * 
	 * 
	 */
	public BatchResponse executeMatchMerge(ConnectionData connectiondata, String tableObjectRowId, String userName,
			String matchSetName, String serverUrl, String jobGroupControlRowId, String jobGroupItemRowId,
			int threadCount, int automergeThreadsNum, int automergeBlockSize)
	throws Exception {

		Element requestElement;
		AbstractConnectionData acd = (AbstractConnectionData) connectiondata;
		try {
			requestElement = createRequestElement(NEW_MATCH_TAG, connectiondata.getDatabaseType().getPrimaryRepresentation(),
					acd.getDatabaseHost(),
					connectiondata.getDatabaseServerName(), connectiondata.getDatabaseName(), connectiondata.getConnectionPort(),
					connectiondata.getConnectionUrl(), connectiondata.getDatabaseId(),connectiondata.getConnectionProperties(),
					acd.getConnectingUserName(),  ServerUtil.getEncryptedPassword(this.cleanseUrl, acd));
		} catch (ReposException e) {
			LOG.error("Could not gather Database info " + e.getLocalizedMessage());
			throw new CleanseException("SIP-11109", e.getLocalizedMessage(), null, e);
		}						
		Element paramsElement = DOMUtil.getFirstChild(requestElement, "PARAMS");			

		//Add the parameters we want for match and merge
		DOMUtil.appendChild(paramsElement, NEW_MATCH_FUNC_TAG, "Match_and_merge");
		DOMUtil.appendChild(paramsElement, JAVA_ONLY_TAG, "true");
		DOMUtil.appendChild(paramsElement, ROWID_TABLE_TAG, tableObjectRowId);
		DOMUtil.appendChild(paramsElement, USER_NAME_TAG, userName);
		if (matchSetName != null){
			DOMUtil.appendChild(paramsElement, "MATCH_SET_NAME", matchSetName);
		}
		if (jobGroupControlRowId != null){
			DOMUtil.appendChild(paramsElement, "ROWID_JOB_GROUP_CONTROL", jobGroupControlRowId);
		}
		if (jobGroupItemRowId != null){
			DOMUtil.appendChild(paramsElement, "ROWID_JOB_GROUP_ITEM", jobGroupItemRowId);
		}
		DOMUtil.appendChild(paramsElement, SERVER_URL_TAG, serverUrl);
		DOMUtil.appendChild(paramsElement, SERVER_THREAD_COUNT_TAG, String.valueOf(threadCount));
		DOMUtil.appendChild(paramsElement, "AUTOMERGE_THREAD_COUNT", String.valueOf(automergeThreadsNum));
		// The key here is AUTOMERGE_BLOCK_SIZE, while executeAutomerge sends AUTOMERGE_CHUNK_SIZE.
		DOMUtil.appendChild(paramsElement, "AUTOMERGE_BLOCK_SIZE", String.valueOf(automergeBlockSize));

		CallReturn callReturn = executeCall(requestElement);

		// build a exception from string needed to throw the exception if the
		// response contains it
		LOG.debug("callReturn.xmlResult:" + callReturn.result);
		Document requestDoc = DOMUtil.createDocument("<ROOT>" + callReturn.result + "</ROOT>");
		String errMsg = DOMUtil.getFirstChildTextRequired(requestDoc.getDocumentElement(), "ERROR_MSG");
		LOG.debug("errMsg:" + errMsg);
		if (errMsg != null && (errMsg.toUpperCase().contains("SIP-")
				|| errMsg.toUpperCase().contains("ERROR") || errMsg.toUpperCase().contains("EXCEPTION"))) {
			// the string has the format <normalized error message>~
			// <localized error message>
			String[] messages = errMsg.split("~");
			// Same split rule as in executeKeyMatch: the localized part goes first, the normalized
			// part second.
			throw SipRuntimeException.createNotExternalized(
					messages.length > 1 ? messages[1] : messages[0],
					messages.length > 1 ? messages[0] : null,
					null);
		}
		return new BatchResponseImpl(Long.valueOf(0L), errMsg);      

	}


	/**
	 * 
	 * 
	 *  Calls the ssSvr function to generate the strips, match keys and indirect match indexes for the given table based on its matching rules
	 * 
	 * @param connectiondata Connection information to determine schema on which Match is run
	 * @param tableObjectRowId row id of cml_system_object whose physical table should be match 
	 * @param userName user running Match process
	 * @param fullRestrip whether this is a full RESTRIP (not just a period RESTRIP)
	 * @param serverUrl URL of the server managing the database server whose ssSvr should be called by Match Process
	 * @param jobGroupControlRowId row id of cmx_job_group_control, if Match is to be watched by JobControl (should be null for batch match from Case Management)
	 * @param jobGroupItemRowId row id of cmx_job_group_item, if Match is to be watched by JobControl (should be null for batch match from Case Management)
	 * @param threadCount for this process, needed so confirm load on system should match not fail
	 * 
	 */
	public BatchResponse executeGenerateMatchTokens(ConnectionData connectiondata, String tableObjectRowId, String userName,
			boolean fullRestrip, String serverUrl, String jobGroupControlRowId, String jobGroupItemRowId, int threadCount)
	throws Exception {
		// Passes null, so ROWID_JOB_CTRL is left out of the request.
		return executeGenerateMatchTokens(connectiondata, tableObjectRowId, userName,
				 fullRestrip, serverUrl, jobGroupControlRowId, jobGroupItemRowId, threadCount, null);
	}


	public BatchResponse executeGenerateMatchTokens(ConnectionData connectiondata, String tableObjectRowId, String userName,
			boolean fullRestrip, String serverUrl, String jobGroupControlRowId, String jobGroupItemRowId, int threadCount, String jobControlRowId)
	throws Exception {
		Element requestElement;
		try {
			requestElement = createRequestElement(NEW_MATCH_TAG, (AbstractConnectionData) connectiondata);						
		} catch (ReposException e) {
			LOG.error("Could not gather Database info " + e.getLocalizedMessage());
			throw new CleanseException("SIP-11109", e.getLocalizedMessage(), null, e);
		}								
		Element paramsElement = DOMUtil.getFirstChild(requestElement, "PARAMS");			

		//Add the parameters we want for generating match tokens
		DOMUtil.appendChild(paramsElement, NEW_MATCH_FUNC_TAG, "Generate_match_tokens");
		DOMUtil.appendChild(paramsElement, JAVA_ONLY_TAG, "true");
		DOMUtil.appendChild(paramsElement, ROWID_TABLE_TAG, tableObjectRowId);
		DOMUtil.appendChild(paramsElement, USER_NAME_TAG, userName);
		DOMUtil.appendChild(paramsElement, "FULL_RESTRIP_IND", (fullRestrip ? "1":"0"));
		if (jobGroupControlRowId != null){
			DOMUtil.appendChild(paramsElement, "ROWID_JOB_GROUP_CONTROL", jobGroupControlRowId);
		}
		if (jobGroupItemRowId != null){
			DOMUtil.appendChild(paramsElement, "ROWID_JOB_GROUP_ITEM", jobGroupItemRowId);
		}
		DOMUtil.appendChild(paramsElement, SERVER_URL_TAG, serverUrl);
		DOMUtil.appendChild(paramsElement, SERVER_THREAD_COUNT_TAG, String.valueOf(threadCount));
		if (jobControlRowId != null){
			DOMUtil.appendChild(paramsElement, ROWID_JOB_CTRL_TAG, jobControlRowId);
		}

		CallReturn callReturn = executeCall(requestElement);

		// build a exception from string needed to throw the exception if the
		// response contains it
		LOG.debug("callReturn.xmlResult:" + callReturn.result);
		Document requestDoc = DOMUtil.createDocument("<ROOT>" + callReturn.result + "</ROOT>");
		String errMsg = DOMUtil.getFirstChildTextRequired(requestDoc.getDocumentElement(), "ERROR_MSG");
		LOG.debug("errMsg:" + errMsg);
		if (errMsg != null && (errMsg.toUpperCase().contains("SIP-")
				|| errMsg.toUpperCase().contains("ERROR") || errMsg.toUpperCase().contains("EXCEPTION"))) {
			// the string has the format <normalized error message>~
			// <localized error message>
			String[] messages = errMsg.split("~");
			// Same split rule as in executeKeyMatch: the localized part goes first, the normalized
			// part second.
			throw SipRuntimeException.createNotExternalized(
					messages.length > 1 ? messages[1] : messages[0],
					messages.length > 1 ? messages[0] : null,
					null);
		}
		return new BatchResponseImpl(Long.valueOf(0L), errMsg);      

	}

	/**
	 * Calls the ssSvr function to check whether the given table needs to be stripped
	 * 
	 * @param connectiondata Connection information to determine schema on which the check is run
	 * @param tableName physical name of the base object
	 * @param tableObjectRowId row id of the base object
	 * @param userName user running the process
	 * @param serverUrl URL of the server managing the database server whose ssSvr should be called
	 * @param threadCount for this process, needed so confirm load on system should match not fail
	 * @param jobControlRowId jobcontrol tracking this
	 * @return the strip count reported by the server
	 */
	public Long executeVerifyNeedToStrip(ConnectionData connectiondata, String tableName, String tableObjectRowId, 
			String userName, String serverUrl, int threadCount, String jobControlRowId)
	throws Exception {

		CallReturn<String> callReturn;

		Element requestElement;
		try {
			requestElement = createRequestElement(NEW_MATCH_TAG, (AbstractConnectionData) connectiondata);						
		} catch (ReposException e) {
			LOG.error("Could not gather Database info " + e.getLocalizedMessage());
			throw new CleanseException("SIP-11109", e.getLocalizedMessage(), null, e);
		}								
		Element paramsElement = DOMUtil.getFirstChild(requestElement, "PARAMS");			

		//Add the parameters we want for ssSvr function
		DOMUtil.appendChild(paramsElement, NEW_MATCH_FUNC_TAG, "Verify_need_to_strip");
		DOMUtil.appendChild(paramsElement, JAVA_ONLY_TAG, "true");
		DOMUtil.appendChild(paramsElement, BASE_OBJECT_NAME_TAG, tableName);
		DOMUtil.appendChild(paramsElement, ROWID_BASE_OBJECT_TAG, tableObjectRowId);
		DOMUtil.appendChild(paramsElement, USER_NAME_TAG, userName);
		if (jobControlRowId != null){
			DOMUtil.appendChild(paramsElement, ROWID_JOB_CTRL_TAG, jobControlRowId);
		}
		DOMUtil.appendChild(paramsElement, SERVER_URL_TAG, serverUrl);
		DOMUtil.appendChild(paramsElement, SERVER_THREAD_COUNT_TAG, String.valueOf(threadCount));

		callReturn = executeCall(requestElement);
		Long returnCode = getReturnCode(callReturn.result);
		// The Long is unboxed for this comparison. A missing or non-numeric RETURN_CODE has
		// already thrown inside getValueOfElement.
		if (returnCode != 0){
			throw new SipRuntimeException("SIP-16285");
		}		
		return getStripCount(callReturn.result);

	}
	
	/**
	 * Calls the ssSvr function to clean STRP table for the given table based on its matching rules
	 * 
	 * @param connectiondata Connection information to determine schema on which Match is run
	 * @param tableObjectRowId row id of cml_system_object whose physical table should be match 
	 * @param userName user running Match process
	 * @param serverUrl URL of the server managing the database server whose ssSvr should be called by Match Process
	 * @param jobGroupControlRowId row id of cmx_job_group_control, if Match is to be watched by JobControl (should be null for batch match from Case Management)
	 * @param jobGroupItemRowId row id of cmx_job_group_item, if Match is to be watched by JobControl (should be null for batch match from Case Management)
	 *
	 */
	public BatchResponse executeCleanStrp(ConnectionData connectiondata, String tableObjectRowId, String userName, String serverUrl, String jobGroupControlRowId, String jobGroupItemRowId)
	throws Exception {

		CallReturn<String> callReturn;

		Element requestElement;
		try {
			requestElement = createRequestElement(NEW_MATCH_TAG, (AbstractConnectionData) connectiondata);						
		} catch (ReposException e) {
			LOG.error("Could not gather Database info " + e.getLocalizedMessage());
			throw new CleanseException("SIP-11109", e.getLocalizedMessage(), null, e);
		}								
		Element paramsElement = DOMUtil.getFirstChild(requestElement, "PARAMS");			

		// Add the parameters we want for ssSvr function
		DOMUtil.appendChild(paramsElement, NEW_MATCH_FUNC_TAG, "Clean_STRP");
		DOMUtil.appendChild(paramsElement, JAVA_ONLY_TAG, "true");
		DOMUtil.appendChild(paramsElement, ROWID_TABLE_TAG, tableObjectRowId);
		DOMUtil.appendChild(paramsElement, USER_NAME_TAG, userName);
		if (jobGroupControlRowId != null) {
			DOMUtil.appendChild(paramsElement, "ROWID_JOB_GROUP_CONTROL", jobGroupControlRowId);
		}
		if (jobGroupItemRowId != null) {
			DOMUtil.appendChild(paramsElement, "ROWID_JOB_GROUP_ITEM", jobGroupItemRowId);
		}
		DOMUtil.appendChild(paramsElement, SERVER_URL_TAG, serverUrl);

		callReturn = executeCall(requestElement);

		// build a exception from string needed to throw the exception if the
		// response contains it
		LOG.debug("callReturn.xmlResult:" + callReturn.result);
		Document requestDoc = DOMUtil.createDocument("<ROOT>" + callReturn.result + "</ROOT>");
		String errMsg = DOMUtil.getFirstChildTextRequired(requestDoc.getDocumentElement(), "ERROR_MSG");
		LOG.debug("errMsg:" + errMsg);
		if (errMsg != null && (errMsg.toUpperCase().contains("SIP-")
				|| errMsg.toUpperCase().contains("ERROR") || errMsg.toUpperCase().contains("EXCEPTION"))) {
			// the string has the format <normalized error message>~
			// <localized error message>
			String[] messages = errMsg.split("~");
			// Same split rule as in executeKeyMatch: the localized part goes first, the normalized
			// part second.
			throw SipRuntimeException.createNotExternalized(
					messages.length > 1 ? messages[1] : messages[0],
					messages.length > 1 ? messages[0] : null,
					null);
		}
		return new BatchResponseImpl(Long.valueOf(0L), errMsg);      

	}

	private Long getReturnCode(String xmlText){
		return getValueOfElement(xmlText, "RETURN_CODE");
	}

	private Long getStripCount(String xmlText){
		return getValueOfElement(xmlText, "STRIP_COUNT");
	}

	/**
	 * The text is wrapped in RESULT so a fragment with several top-level elements parses. The
	 * element must exist and hold a value Long.valueOf accepts, otherwise an exception escapes to
	 * the caller.
	 */
	private Long getValueOfElement(String xmlText, String elementName){
		Document result = DOMUtil.createDocument("<RESULT>" + xmlText + "</RESULT>");
		Element element = result.getDocumentElement();
		String stripCount = DOMUtil.getFirstChildTextRequired(element, elementName);
		return Long.valueOf(stripCount);
	}

	@Override
	public CleanseLibraryDescriptor getLibraryDescriptor(
			String databaseType, String databaseHost,
			String databaseServer, String databaseName, String port,
			String databaseUrl, String databaseId, Properties connectionProperties, 
			String userName, String password, String libraryId) throws CleanseException {

		Element requestElement = createRequestElement("getLibraryDescriptor", databaseType, databaseHost, databaseServer, databaseName, 
				port, databaseUrl, databaseId, connectionProperties, userName, password);      
		Document document = requestElement.getOwnerDocument();
		Element paramsElement = DOMUtil.getFirstChild(requestElement, "PARAMS");

		// Add the parameters we want for ssSvr function
		DOMUtil.appendChild(paramsElement, "LIB_ID", libraryId);

		String xml = SimpleDOMPrinter.writeToString(requestElement);

		CallReturn<String> callReturn =executeCleanseRequest(xml);

		processCallReturn(callReturn);

		document =  DOMUtil.createDocument(callReturn.result);
		Element descriptorElement = document.getDocumentElement();

		CleanseLibraryDescriptorSerializer serializer = new CleanseLibraryDescriptorSerializer();		
		return serializer.fromXml(descriptorElement);
	}

	@Override
	public CleanseLibraryDescriptor getLibraryDescriptorFromJar(
			String databaseType, String databaseHost,
			String databaseServer, String databaseName, String port,
			String databaseUrl, String databaseId, Properties connectionProperties, 
			String userName, String password, Properties properties,byte[] jarBytes) throws CleanseException {

		Element requestElement = createRequestElement("getLibraryDescriptorFromJar", databaseType, databaseHost, databaseServer, databaseName,
				port, databaseUrl, databaseId, connectionProperties, userName, password);      
		Document document = requestElement.getOwnerDocument();
		Element paramsElement = DOMUtil.getFirstChild(requestElement, "PARAMS");

		DOMUtil.appendChild(paramsElement, "LIB_PROPERTIES", getPropertiesString(properties));
		// The jar bytes are sent Base64-encoded inside the XML.
		DOMUtil.appendChild(paramsElement, "LIB_BYTES", Base64.encodeBytes(jarBytes));

		String xml = SimpleDOMPrinter.writeToString(requestElement);

		CallReturn<String> callReturn = executeCleanseRequest(xml);

		processCallReturn(callReturn);

		document =  DOMUtil.createDocument(callReturn.result);
		Element descriptorElement = document.getDocumentElement();

		CleanseLibraryDescriptorSerializer serializer = new CleanseLibraryDescriptorSerializer();		
		return serializer.fromXml(descriptorElement);

	}


	@Override
	public String getVersionInfo() throws CleanseException {

		Element requestElement = createRequestElement("getVersionInfo");
		Document document = requestElement.getOwnerDocument();

		String xml = SimpleDOMPrinter.writeToString(requestElement);

		CallReturn<String> callReturn = executeCleanseRequest(xml);

		processCallReturn(callReturn);

		String str = callReturn.result;
		if (LOG.isDebugEnabled()) {
			LOG.debug("In Cleanse Client VersionInfo: " + str);
		}
		return str;
	}

	@Override
	public List getCleanseServerProperties() throws CleanseException {

		Element requestElement = createRequestElement("getCleanseServerProperties");
		Document document = requestElement.getOwnerDocument();

		String xml = SimpleDOMPrinter.writeToString(requestElement);

		CallReturn<String> callReturn = executeCleanseRequest(xml);

		processCallReturn(callReturn);

		String cleansePropsString = callReturn.result;
		if (LOG.isDebugEnabled()) {
			LOG.debug("In Cleanse Client VersionInfo: " + cleansePropsString);
		}
		return CleanseServerProperty.fromXML(cleansePropsString);
	}

	@Override
	public Map<String, Object> testCleanse(String databaseType, String databaseHost,
			String databaseServer, String databaseName, String port,
			String databaseUrl, String databaseId, Properties connectionProperties, 
			String userName, String password, String functionRowId, Map inputs) throws CleanseException {

		StopWatch sw = new StopWatch();

		Element requestElement = createRequestElement("testCleanse", databaseType, databaseHost, databaseServer, databaseName,
				port, databaseUrl, databaseId, connectionProperties, userName, password);      
		Document document = requestElement.getOwnerDocument();
		Element paramsElement = DOMUtil.getFirstChild(requestElement, "PARAMS");

		// Add the parameters we want for ssSvr function
		DOMUtil.appendChild(paramsElement, "ROWID_CL_FUNCTION", functionRowId);

		// The inputs are sent as a record element placed after ROWID_CL_FUNCTION inside PARAMS.
		Element recordElement = valuesSerializer.toXml(document, inputs);

		paramsElement.appendChild(recordElement);

		String xml = SimpleDOMPrinter.writeToString(requestElement);

		CallReturn<String> callReturn = executeCleanseRequest(xml);

		processCallReturn(callReturn);

		document =  DOMUtil.createDocument(callReturn.result);
		recordElement = document.getDocumentElement();

		Map<String, Object> returnMap = valuesSerializer.fromXml(recordElement);

		PERF_LOG.debug(PERF_PREFIX +" testCleanse " + sw);

		return returnMap;
	}

	@Override
	public Map[] testCleanseByName(ConnectionData connectionData, String libraryName, String functionName, Map inputs) throws SipException{

		StopWatch sw = new StopWatch();
		AbstractConnectionData data = (AbstractConnectionData) connectionData;
		Element requestElement = createRequestElement(data, "testCleanseByName");
		Document document = requestElement.getOwnerDocument();
		Element paramsElement = DOMUtil.getFirstChild(requestElement, "PARAMS");

		// add the parameters we want for ssSvr function
		DOMUtil.appendChild(paramsElement, "LIBRARY_NAME", libraryName);
		DOMUtil.appendChild(paramsElement, "FUNCTION_NAME", functionName);

		Element recordElement = valuesSerializer.toXml(document, inputs);

		paramsElement.appendChild(recordElement);

		String xml = SimpleDOMPrinter.writeToString(requestElement);

		CallReturn<String> callReturn = executeCleanseRequest(xml);

		processCallReturn(callReturn);

		document =  DOMUtil.createDocument(callReturn.result);

		// getElementsByTagName finds RECORD elements at any depth, in document order. With none,
		// the result is a zero-length array.
		NodeList nodes = document.getElementsByTagName("RECORD");
		int nodeCount = nodes.getLength();
		Map[] returnMap = new Map[nodeCount];
		for (int i=0; i<nodeCount; i++){
			Node current = nodes.item(i);
			returnMap[i] = valuesSerializer.fromXml((Element)current);
		}

		PERF_LOG.debug(PERF_PREFIX +" testCleanseByName " + sw);

		return returnMap;
	}

	/**
	 * The argument order is (data, name), the reverse of the (type, acd) overload. This form takes
	 * the database type and host from getConnectedDatabaseInfo and the user from
	 * getDatabaseUserName. The other uses getPrimaryRepresentation and getConnectingUserName.
	 */
	private Element createRequestElement(AbstractConnectionData data, String name) throws ReposException {

		ReposDatabase database = data.getConnectedDatabaseInfo();
		return createRequestElement(name, database.getDatabaseType().getDatabaseName(), database.getHostname(),
				database.getDatabaseServerName(), data.getDatabaseName(), data.getConnectionPort(),
				data.getConnectionUrl(), data.getDatabaseId(), data.getConnectionProperties(), 
				data.getDatabaseUserName(), ServerUtil.getEncryptedPassword(this.cleanseUrl, data));

	}

	/**
	 *   send server cache request to server
	 *   @param conn - connection datat to generate request for current database
	 *   @param status - new status to set: "true" or "false"
	 *   @throws CleanseException
	 */
	public void serverCache(ConnectionData conn, boolean status) throws CleanseException, ReposException {

		StopWatch sw = new StopWatch();

		Element requestElement = createRequestElement(
				"serverCache", (AbstractConnectionData) conn);     

		Element paramsElement = DOMUtil.getFirstChild(requestElement, "PARAMS");

		// Add the parameters we want for ssSvr function
		DOMUtil.appendChild(paramsElement, "CACHE_STATUS", Boolean.valueOf(status).toString());

		//use a ten second time out
		CallReturn callReturn = executeCall(requestElement, TEN_SECONDS);

		LOG.debug("serverCache " + callReturn);

		PERF_LOG.debug(PERF_PREFIX + " tokenize " + sw);

	}
	
	
	/**
	 *   send server refresh cache request to server
	 *   @param conn - connection data to generate request for current database
	 *   @param isToAddDatabase - add or remove the current database connection 
	 *   @throws CleanseException, ReposException
	 */
	public void serverCasheRefresh(ConnectionData conn, boolean isToAddDatabase) throws ReposException, CleanseException {

		StopWatch sw = new StopWatch();

		Element requestElement = createRequestElement(
				"refreshServerCache", (AbstractConnectionData) conn);     

		Element paramsElement = DOMUtil.getFirstChild(requestElement, "PARAMS");

		// Add the parameters we want for ssSvr function
		DOMUtil.appendChild(paramsElement, "isToAdd", Boolean.toString(isToAddDatabase));

		//use a ten second time out
		CallReturn callReturn = executeCall(requestElement, TEN_SECONDS);

		LOG.debug("serverCache " + callReturn);

		PERF_LOG.debug(PERF_PREFIX + " tokenize " + sw);

	}
	
	
	/**
	 *   send server refresh SAM cache request to server
	 *   @param conn - connection data to generate request for current database
	 *   @throws CleanseException, ReposException
	 */
	public void serverSAMCacheRefresh(ConnectionData conn) throws ReposException, CleanseException {

		StopWatch sw = new StopWatch();

		Element requestElement = createRequestElement(
                "refreshSAMCache", (AbstractConnectionData) conn);

		//use a ten second time out
		CallReturn callReturn = executeCall(requestElement, TEN_SECONDS);

		LOG.debug("refreshSAMCache " + callReturn);

		PERF_LOG.debug(PERF_PREFIX + " refreshSAMCache " + sw);

	}
	
	
	/**
	 *   send server clear cache request to server
	 *   stop serving all cache for current cmx server cluster
	 *   @param conn - connection data to generate request for current database
	 *   @throws CleanseException, ReposException
	 */
	public void clearCache(ConnectionData conn) throws ReposException, CleanseException {

		StopWatch sw = new StopWatch();

		Element requestElement = createRequestElement(
				"refreshServerCache", (AbstractConnectionData) conn);

		Element paramsElement = DOMUtil.getFirstChild(requestElement, "PARAMS");

		//stop serving all cache
		DOMUtil.appendChild(paramsElement, "ALL_CACHE", Boolean.toString(true));

		CallReturn callReturn = executeCall(requestElement, TEN_SECONDS);

		LOG.debug("serverCache " + callReturn);

		PERF_LOG.debug(PERF_PREFIX + " tokenize " + sw);

	}

	
	public int tokenize(ConnectionData connectionData, String databaseType, String databaseHost,
			String databaseServer, String databaseName, String port,
			String databaseUrl,
			String databaseId,
			Properties connectionProperties, String userName, String password,
			ReposTable table, 
			String rowidObject, 
			int insertInd, char callerType, long interactionId, String rowidJobCtrl) throws CleanseException {

		StopWatch sw = new StopWatch();
		Element requestElement = createRequestElement("NewMatch", databaseType, databaseHost, databaseServer, databaseName,
				port, databaseUrl, databaseId, connectionProperties, userName, ServerUtil.getEncryptedPassword(this.cleanseUrl, (AbstractConnectionData) connectionData));      
		Element paramsElement = DOMUtil.getFirstChild(requestElement, "PARAMS");
		DOMUtil.appendChild(paramsElement, NEW_MATCH_FUNC_TAG, "Strip_base");
		DOMUtil.appendChild(paramsElement, BASE_OBJECT_NAME_TAG, table.getPhysicalName());
		DOMUtil.appendChild(paramsElement, ROWID_BASE_OBJECT_TAG, table.getPrimaryKey());
		DOMUtil.appendChild(paramsElement, "ACTION_TABLE_NAME", rowidObject);
		DOMUtil.appendChild(paramsElement, "ROWID_PARENT_TABLE", "");
		DOMUtil.appendChild(paramsElement, "INSERT_IND", Integer.toString(insertInd));
		// java.sql.Date.toString gives only the day as yyyy-mm-dd, so the time of day is not sent.
		DOMUtil.appendChild(paramsElement, "RUN_DATE", new Date(new java.util.Date().getTime()).toString());
		DOMUtil.appendChild(paramsElement, USER_NAME_TAG, connectionData.getConnectedUser().getUserName());
		DOMUtil.appendChild(paramsElement, "ALLOW_COMMIT_IND", "1");
		DOMUtil.appendChild(paramsElement, "CALLER_TYPE", String.valueOf(callerType));
		DOMUtil.appendChild(paramsElement, "INTERACTION_ID", String.valueOf(interactionId));
		DOMUtil.appendChild(paramsElement, ROWID_JOB_CTRL_TAG, rowidJobCtrl);

		CallReturn callReturn = executeCall(requestElement);

		Element responseElement = processMatchCallReturn(callReturn);
		String countString = DOMUtil.getFirstChildText(responseElement, "STRIP_COUNT");
		PERF_LOG.debug(PERF_PREFIX + " tokenize " + sw);
		// Integer.parseInt also throws NumberFormatException for null. A missing STRIP_COUNT is
		// therefore logged and returns 0, just like a non-numeric one.
		try {
			return Integer.parseInt(countString);
		}
		catch (NumberFormatException nfe) {
			LOG.error("Failed to parse count: " + countString);
			return 0;
		}
	}


	@Override
	public String[] generateSSAKeys(AbstractConnectionData data, ReposTable table, 
			String strpRecord, 
			String population, String rowidRecord, int insertInd) throws SipException {

		StopWatch sw = new StopWatch();

		Element requestElement = createRequestElement(data, NEW_MATCH_TAG);      
		Element paramsElement = DOMUtil.getFirstChild(requestElement, "PARAMS");
		DOMUtil.appendChild(paramsElement, NEW_MATCH_FUNC_TAG, "Generate_ssa_keys");
		DOMUtil.appendChild(paramsElement, ROWID_BASE_OBJECT_TAG, table.getPrimaryKey());
		DOMUtil.appendChild(paramsElement, "STRIP_RECORD", strpRecord);
		DOMUtil.appendChild(paramsElement, "ROWID_RECORD", rowidRecord);
		if (population != null) {
			DOMUtil.appendChild(paramsElement, "RECORD_POPULATION", population);
		}
		DOMUtil.appendChild(paramsElement, "INSERT_IND", Integer.toString(insertInd));
		CallReturn callReturn = executeCall(requestElement);
		Element responseElement = processMatchCallReturn(callReturn);
		String keyString = DOMUtil.getFirstChildText(responseElement, "KEY_LIST");
		PERF_LOG.debug(PERF_PREFIX + " generateSSAKeys " + sw);
		// Keys come back joined by '~', so "K1~K2" gives ["K1","K2"]. split drops trailing empty
		// entries, so "K1~K2~" also gives two keys. A missing KEY_LIST returns the shared
		// zero-length array.
		String[] result =  (keyString != null ? keyString.split("~") : EMPTY_ARRAY);
		if (LOG.isDebugEnabled())
		{
			for (int i = 0; i < result.length; i++){
				LOG.debug("Key " + i + " from cleanse server is:" + result[i]);
			}
		}
		return result;
	}
	public Map match(ConnectionData connectionData, String databaseType, String databaseHost,
			String databaseServer, String databaseName, String port,
			String databaseUrl,
			String databaseId,
			Properties connectionProperties, String userName, String password,  
			String rowIDuser,  
			String tableName, 
			String matchSetName, 
			int rowLimit, String colList, String valList, int securityInd, String matchType) throws CleanseException {

		Map<String,String> returnMap = new HashMap<String, String>();
		StopWatch sw = new StopWatch();
		Element requestElement = createRequestElement("NewMatch", databaseType, databaseHost, databaseServer, databaseName,
				port, databaseUrl, databaseId, connectionProperties, userName, ServerUtil.getEncryptedPassword(this.cleanseUrl, (AbstractConnectionData) connectionData));      
		Element paramsElement = DOMUtil.getFirstChild(requestElement, "PARAMS");
		DOMUtil.appendChild(paramsElement, NEW_MATCH_FUNC_TAG, "Get_match");
		DOMUtil.appendChild(paramsElement, BASE_OBJECT_NAME_TAG, tableName);
		if (matchSetName != null)
		{
			DOMUtil.appendChild(paramsElement, "MATCH_SET_NAME", matchSetName);
		}
		DOMUtil.appendChild(paramsElement, "ROWID_USER", rowIDuser);
		DOMUtil.appendChild(paramsElement, "GETLIST_ROW_LIMIT", String.valueOf(rowLimit));
		DOMUtil.appendChild(paramsElement, "MATCH_COL_LIST", colList);
		DOMUtil.appendChild(paramsElement, "MATCH_VAL_LIST", valList);
		DOMUtil.appendChild(paramsElement, "SECURITY_IND", String.valueOf(securityInd));
		DOMUtil.appendChild(paramsElement, "MATCH_TYPE_STR",  matchType);
		DOMUtil.appendChild(paramsElement, "CALLER_TYPE",  "A");

		CallReturn callReturn = executeCall(requestElement);
		Element responseElement = processMatchCallReturn(callReturn);

		PERF_LOG.debug(PERF_PREFIX + " match " + sw);

		Element matches = DOMUtil.getFirstChild(responseElement, "MATCHES");

		// Every child of MATCHES is cast to Element, so the response must have no whitespace or
		// text nodes between match sets, or the cast throws ClassCastException.
		NodeList matchSets = matches.getChildNodes();

		for (int i = 0; i < matchSets.getLength(); i++){
			Element matchSet = (Element) matchSets.item(i);
			String ruleNumber = matchSet.getAttribute("RULE_NUMBER");
			String ruleSetName = matchSet.getAttribute("RULE_SET_NAME");
			String auto_merge = matchSet.getAttribute("AUTO_MERGE");
			// For RULE_NUMBER 3, RULE_SET_NAME R1 and AUTO_MERGE Y the key is "3-R1-Y". A later
			// match set with the same key replaces the earlier one.
			String key = ruleNumber + "-" + ruleSetName + "-" + auto_merge;
			NodeList ids = matchSet.getChildNodes();
			// Only the first child of each match set is read, and it must also be an Element.
			Element id = (Element) ids.item(0);
			String idStr = DOMUtil.getText(id);
			returnMap.put(key, idStr);
		}

		return returnMap;

	}

	/**
	 * The result is wrapped in RESPONSE because the server may send several top-level elements.
	 * Any RETURN_CODE other than "0" throws, including a missing one. The server's code becomes
	 * the error code; a missing code becomes null, which processCallReturn turns into SIP-11006.
	 */
	private Element processMatchCallReturn(CallReturn callReturn) throws CleanseException {

		Document document = DOMUtil.createDocument("<RESPONSE>" + callReturn.result + "</RESPONSE>");
		Element element = document.getDocumentElement();
		String returnCode = DOMUtil.getFirstChildText(element, "RETURN_CODE");
		String errorMessage = DOMUtil.getFirstChildText(element, "ERROR_MSG");
		// Run 'process call return' method only if we had non-0ret code
		// othervise we may overwrite correct ret_code
		if (!"0".equals(returnCode)) {
			// A non-zero code here makes processCallReturn always throw, while the server's own
			// code is kept as errorCode.
			callReturn.returnCode = -11036;
			callReturn.errorCode = returnCode;
			callReturn.errorMessage = errorMessage;
			processCallReturn(callReturn);
		}
		return element;
	}


	public Map distMatch(AbstractConnectionData data, String databaseType, String databaseHost,
			String databaseServer, String databaseName, String port,
			String databaseUrl, String databaseId,
			Properties connectionProperties, String userName, String password, 
			String boName, String boRowid, String ruleSetName,
			String fuzzyMatchTable, String serverURL, int serverThreadCount, int startUOW, int endUOW, String rowidJobCtrl, boolean javaOnly) 
	throws CleanseException {

		StopWatch sw = new StopWatch();
		Element requestElement = createRequestElement("DistMatch", databaseType, databaseHost, databaseServer, databaseName,
				port, databaseUrl, databaseId, connectionProperties, userName, ServerUtil.getEncryptedPassword(cleanseUrl, data));      
		Element paramsElement = DOMUtil.getFirstChild(requestElement, "PARAMS");
		DOMUtil.appendChild(paramsElement, BASE_OBJECT_NAME_TAG, boName);
		DOMUtil.appendChild(paramsElement, "BASE_OBJECT_ROWID", boRowid);
		DOMUtil.appendChild(paramsElement, "MATCH_SET_NAME", ruleSetName);
		DOMUtil.appendChild(paramsElement, "FUZZY_MATCH_TABLE", fuzzyMatchTable);
		DOMUtil.appendChild(paramsElement, SERVER_URL_TAG, serverURL);
		DOMUtil.appendChild(paramsElement, SERVER_THREAD_COUNT_TAG, String.valueOf(serverThreadCount));
		DOMUtil.appendChild(paramsElement, "START_UOW", String.valueOf(startUOW));
		DOMUtil.appendChild(paramsElement, "END_UOW", String.valueOf(endUOW));
		DOMUtil.appendChild(paramsElement, ROWID_JOB_CTRL_TAG, rowidJobCtrl);
		DOMUtil.appendChild(paramsElement, JAVA_ONLY_TAG, javaOnly ? "true" : "false");

		CallReturn<String> callReturn = executeCall(requestElement);

		processCallReturn(callReturn);
		Document document =  DOMUtil.createDocument(callReturn.result);
		Element recordElement = document.getDocumentElement();
		Map returnMap = valuesSerializer.fromXml(recordElement);
		PERF_LOG.debug(PERF_PREFIX + " testCleanseByName " + sw);
		return returnMap;
	}

	public Map distCleanse(AbstractConnectionData data, String databaseType, String databaseHost, 
			String databaseServer, String databaseName, String port, String databaseUrl, 
			String databaseId, Properties connectionProperties, String userName, 
			String password,  DistCleanseParams dcParams) throws CleanseException {
		StopWatch sw = new StopWatch();
		Element requestElement = createRequestElement("DistCleanse", databaseType, databaseHost, databaseServer, 
				databaseName, port, databaseUrl, databaseId, connectionProperties, userName, 
				ServerUtil.getEncryptedPassword(cleanseUrl, data));
		Element paramsElement = DOMUtil.getFirstChild(requestElement, "PARAMS");
		DOMUtil.appendChild(paramsElement, "ROWID_STG_TABLE", dcParams.getStagingTableRowId());
		DOMUtil.appendChild(paramsElement, "ROWID_TABLE_OBJECT", dcParams.getTableObjectRowId());
		DOMUtil.appendChild(paramsElement, SERVER_URL_TAG, dcParams.getManagingServerURL());
		DOMUtil.appendChild(paramsElement, "DELTA_TABLE_NAME", dcParams.getDeltaTableName());
		DOMUtil.appendChild(paramsElement, "CLEANSE_TABLE_NAME", dcParams.getCleanseTableName());
		DOMUtil.appendChild(paramsElement, "GLOBAL_JOBID", dcParams.getGlobalJobId());
		DOMUtil.appendChild(paramsElement, SERVER_THREAD_COUNT_TAG, String.valueOf(dcParams.getServerThreadCount()));
		DOMUtil.appendChild(paramsElement, "CL_SEQ_START", String.valueOf(dcParams.getClSeqStart()));
		DOMUtil.appendChild(paramsElement, "CL_SEQ_END", String.valueOf(dcParams.getClSeqEnd()));

		CallReturn<String> callReturn = executeCall(requestElement);
		processCallReturn(callReturn);

		Document document = DOMUtil.createDocument(callReturn.result);
		Element recordElement = document.getDocumentElement();

		Map returnMap = valuesSerializer.fromXml(recordElement);
		PERF_LOG.debug(PERF_PREFIX + " testCleanseByName " + sw);
		return returnMap;
	}

	/**
	 * Calls the cleanse server and returns an CallReturn object 
	 * containing the call results 
	 * @param requestElement XML Element containing the call parameters
	 * @return CallReturn object with the call results
	 * @throws CleanseException thrown when the call throws an exception
	 */
	private CallReturn<String> executeCall(Element requestElement) throws CleanseException  {

		return executeCall(requestElement , INFINITE_TIMEOUT);

	}

	/**
	 * Because processCallReturn runs here, callers of executeCall only ever get a CallReturn with
	 * returnCode 0. Every failure reaches them as CleanseException.
	 */
	private CallReturn<String> executeCall(Element requestElement , int timeOut) throws CleanseException {		

		String xml = SimpleDOMPrinter.writeToString(requestElement);
		CallReturn<String> callReturn = executeCleanseRequest(xml, timeOut);
		processCallReturn(callReturn);
		return callReturn;

	}

	private  <REQ extends Serializable, RES> CallReturn<RES> executeCall(BeanRequest<REQ> beanRequest) 
	throws CleanseException  {
		return executeCall(beanRequest, INFINITE_TIMEOUT);
	}

	private  <REQ extends Serializable, RES> CallReturn<RES> executeCall(BeanRequest<REQ> beanRequest, 
	                int timeOut) 
	throws CleanseException {
		CallReturn<RES> callReturn = executeCleanseRequest(beanRequest, timeOut);
		processCallReturn(callReturn);
		return callReturn;
	}
	/**
	 * Processes a CallReturn object and throws an exception if necessary
	 * @param callReturn	The object to process
	 * @throws CleanseException	Exception thrown because the call failed
	 */
	private void processCallReturn(CallReturn<?> callReturn) throws CleanseException
	{
		// Any non-zero code throws. A failure with no error code is reported as SIP-11006 with no
		// message.
		if(callReturn.returnCode != 0)
		{
			if(callReturn.errorCode == null)
			{
				LOG.error(I18N.string("server_interact_cleanse_error_11006"), new RuntimeException(I18N.string("server_interact_cleanse_error_11006")));
				callReturn.errorCode = "SIP-11006";
				throw new CleanseException(callReturn.errorCode, (String)null, null, null);
			}
			throw new CleanseException(callReturn.errorCode, callReturn.errorMessage, null, null, true);
		}
	}

	/** 
	 * Create a cleanse request to push over to the server 
	 * @param requestType	The type of request
	 * @param acd			Connection data of the current database
	 * @return				XML Element holding the request
	 * @throws ReposException
	 */
	private Element createRequestElement(final String requestType, final AbstractConnectionData acd) throws ReposException {
		// The password sent is the value ServerUtil.getEncryptedPassword gives for this cleanse
		// URL.
		return createRequestElement(requestType, 						
				acd.getDatabaseType().getPrimaryRepresentation(), 
				acd.getDatabaseHost(), 
				acd.getDatabaseServerName(),
				acd.getDatabaseName(),
				acd.getConnectionPort(),
				acd.getConnectionUrl(),
				acd.getDatabaseId(),
				acd.getConnectionProperties(),
				acd.getConnectingUserName(), 
				ServerUtil.getEncryptedPassword(this.cleanseUrl, acd));
	}

	/**
	 * Creates an XML request object to pass to the cleanse server
	 * @param type				The type of request
	 * @param databaseType		The type of database to connect to
	 * @param hostName			The host name to connect to
	 * @param serverName		The server name to connect to
	 * @param databaseName		The database to connect to
	 * @param port				The port to connect over
	 * @param databaseUrl		The URL to connect to 
	 * @param databaseId		The database id to connect to 
	 * @param connectionProperties	Connection properties for the database
	 * @param userName			User name to connect with
	 * @param password			Password to connect with
	 * @return					XML Element holding the request
	 */
	private Element createRequestElement(String type, String databaseType, String hostName, 
			String serverName, String databaseName, String port, String databaseUrl, 
			String databaseId, Properties connectionProperties, String userName, String password) {
		// The element is created but not attached to the document; SimpleDOMPrinter writes it out
		// directly. Every request carries VERSION "1", the same as the BeanRequest default.
		// Callers find PARAMS by name and add their own values to it.
		Document document = DOMUtil.newDocument();
		Element requestElement = document.createElement("QUANOTRO_CLEANSE_REQUEST");
		DOMUtil.appendChild(requestElement, "VERSION", "1");
		DOMUtil.appendChild(requestElement, "TYPE", type);

		Element paramsElement = document.createElement("PARAMS");
		DOMUtil.appendChild(paramsElement, "DATABASE_TYPE", databaseType);
		DOMUtil.appendChild(paramsElement, "DATABASE_HOST_NAME", hostName);
		DOMUtil.appendChild(paramsElement, "DATABASE_INSTANCE_NAME", serverName);
		DOMUtil.appendChild(paramsElement, "DATABASE_SCHEMA_NAME", databaseName);
		DOMUtil.appendChild(paramsElement, "DATABASE_PORT", port);
		DOMUtil.appendChild(paramsElement, "DATABASE_URL", databaseUrl);
		DOMUtil.appendChild(paramsElement, "DATABASE_ID", databaseId);
		DOMUtil.appendChild(paramsElement, "DATABASE_CONNECT_DATA", getPropertiesString(connectionProperties));
		DOMUtil.appendChild(paramsElement, "DATABASE_USER_NAME", userName);
		DOMUtil.appendChild(paramsElement, "DATABASE_PASSWORD", password);
		DOMUtil.appendChild(paramsElement, "SERVER_CACHE", ServerCache.getClusterName());
		requestElement.appendChild(paramsElement);
		return requestElement;
	}

	/**
	 * This form has no PARAMS child and no database or credential data. It serves requests that
	 * need none, such as version info and server properties.
	 */
	private Element createRequestElement(String type) {
		Document document = DOMUtil.newDocument();
		Element requestElement = document.createElement("QUANOTRO_CLEANSE_REQUEST");
		DOMUtil.appendChild(requestElement, "VERSION", "1");
		DOMUtil.appendChild(requestElement, "TYPE", type);

		return requestElement;
	}

	/**
	 * Actually send the request to the cleanse server
	 * @param cleanseXmlRequest	String containing the XML request to pass to the server
	 * @return				A Call return object containing the results of the call
	 */
	private CallReturn<String> executeCleanseRequest(String cleanseXmlRequest) {
		return executeCleanseRequest(cleanseXmlRequest, INFINITE_TIMEOUT);
	}

	private String getTimeOutLogMessage(int timeOut) {
		return "Setting connection timeout to " + (timeOut == INFINITE_TIMEOUT ? " infinite timeout " : timeOut + " msec.");
	}

	private  <REQ , RES> CallReturn<RES> executeCleanseRequest(REQ cleanseRequest, int timeOut){

		// For a BeanRequest, String.valueOf uses Object.toString, because the class defines none,
		// so no field values are logged.
		if (LOG.isDebugEnabled()) {
			// the database password is masked before the request is logged
			LOG.debug("sending cleanse request '" + String.valueOf(cleanseRequest).replaceAll(
					"<DATABASE_PASSWORD>[^<]*</DATABASE_PASSWORD>", "<DATABASE_PASSWORD>***</DATABASE_PASSWORD>") + "'");
		}

		// The request kind decides the content type, how the body is written and how the reply is
		// read.
		boolean isXml = cleanseRequest instanceof String;
		boolean isBean = cleanseRequest instanceof BeanRequest;


		// This check runs before the try block. An unsupported request type therefore escapes as
		// IllegalArgumentException instead of becoming an error CallReturn.
		if (!isXml && !isBean) {
			throw new IllegalArgumentException("Illegal argument: " + cleanseRequest);
		}

		// Every call starts as success, with code 0 and message "Success". Each failure path below
		// overwrites the code, error code and message.
		CallReturn<RES> callReturn = new CallReturn<RES>();
		callReturn.returnCode = 0;
		callReturn.errorMessage = "Success";
		StringBuilder responseBuffer = new StringBuilder();
		HttpURLConnection con = null;
		try
		{
			String timeoutInfo = null;
			// Get the cleanse server URL
			if (!cleanseUrl.endsWith("/"))
			{
				cleanseUrl += "/";
			}
			URL postURL = new URL(cleanseUrl);

			if(LOG.isDebugEnabled())
			{
				LOG.debug("Opening HTTP connection to " + cleanseUrl);
			}

			// Set up the connection
			con = (HttpURLConnection)postURL.openConnection();
			con.setUseCaches (false);
			con.setDoOutput (true);
			con.setDoInput (true);

			if (LOG.isDebugEnabled()) {
				timeoutInfo = getTimeOutLogMessage(timeOut); 
				LOG.debug(timeoutInfo);
			}

			// Both timeouts are in milliseconds, and 0 means no limit. The same value covers
			// connecting and each read, so TEN_SECONDS allows 10000 ms for each.
			con.setConnectTimeout(timeOut);
			con.setReadTimeout(timeOut);

			con.setRequestMethod("POST");

			if (isXml) {
				con.setRequestProperty(CONTENT_TYPE, "application/xml");
			} else if (isBean) {
				con.setRequestProperty(CONTENT_TYPE, "application/octet-stream");
			}

			try (OutputStream out = con.getOutputStream()) {

				if (isXml) {
					// Closing the writer also closes the underlying output stream.
					try (OutputStreamWriter wout = new OutputStreamWriter(out, "UTF-8")) {
						wout.write((String)cleanseRequest);
						wout.flush();
					}
				} else if (isBean) {
					// Bean requests are sent as Java serialization, so the server needs the same
					// BeanRequest and bean classes. The fixed serialVersionUID keeps compatible
					// builds readable on both sides.
					try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
						oos.writeObject(cleanseRequest);
						oos.flush();
					}
				} 

				out.flush();

			}

			// getOutputStream has already opened the connection, and HttpURLConnection ignores
			// connect on an open connection.
			con.connect();

			LOG.debug("Connected");

			// stays 500 if the status code can't be read
			int httpResponseCode = 500;
			// A read timeout while waiting for the status line is a SocketTimeoutException, which
			// is an IOException, so it is caught here. The code then stays at 500 and the call
			// ends in the non-OK branch with SIP-11070, not in the SocketTimeoutException handler
			// below.
			try {
				httpResponseCode = con.getResponseCode();
			} catch (IOException e) {
				LOG.warn("Failed retrieving the status code (" + (timeoutInfo==null?getTimeOutLogMessage(timeOut):timeoutInfo) + ") : ", e);
			}

			if(httpResponseCode == HttpURLConnection.HTTP_OK)
			{
				try (InputStream in = con.getInputStream()) {
					try {
						Object contentObj = con.getContent();
						if(LOG.isDebugEnabled()){LOG.debug("cleanseResponse returns: " + contentObj.getClass().toString());}

						// Only a bean request can switch to XML. An XML request stays XML whatever
						// content object the handler returns.
						if (!(contentObj instanceof BeanResponse) && isBean) {
							//Avoids ClassCastExceptions when calling methods on beanRequest.
							LOG.debug("beanRequest returned non-BeanResponse.  Treating response as XML.");
							isXml = true;
							isBean = false;
						}
					} catch (UnknownServiceException e){
						// With no content type, the original choice between XML and bean is kept.
						LOG.warn("Response did not return any content type");
						LOG.trace("Response did not return any content type", e);
					}

					if (isXml) {
						String response = slurp(in, 1024);

						// The tag is matched as a substring anywhere in the body. Once found, the
						// whole body is parsed as one document and its root element is read for
						// the ERRORCODE attribute and the MESSAGE child, so the error element is
						// expected to be the root.
						int errorStart = response.indexOf("<" + SIP_ERROR_TAG);

						if (errorStart != -1) {          
							callReturn.returnCode = -11036;
							Element element = getErrorElement(response);
							callReturn.errorCode = getErrorCode(element);
							callReturn.errorMessage = getErrorMessage(element);
						}
						// The raw body is stored even when an error was found. executeCall throws
						// before any caller reads it.
						callReturn.result = (RES)response;
					} else if (isBean) {

						try (ObjectInputStream oin = new ObjectInputStream(in)) {

							BeanResponse<?> beanResponse = (BeanResponse<?>)oin.readObject();

							// A BeanResponse marks failure only through a non-null error code. A
							// message without a code leaves returnCode at 0.
							callReturn.errorCode = beanResponse.getErrorCode();
							if (callReturn.errorCode != null) {
								callReturn.returnCode = -11036;
							}
							// This overwrites the initial "Success", so on the bean path a null
							// message means the server sent none.
							callReturn.errorMessage = beanResponse.getErrorMessage();
							callReturn.result = (RES)beanResponse.getBean();
						}
					}
				}
			}
			else
			{
				// Non-OK HTTP status
				callReturn.returnCode = -11070;
				callReturn.errorCode = "SIP-11070";
				callReturn.errorMessage = I18N.stringf("server_interact_cleanse_error_11070",String.valueOf(httpResponseCode));
				LOG.error(callReturn.errorMessage);

				// getErrorStream returns null when the server sent no body. Try-with-resources
				// accepts a null resource, but building the InputStreamReader from it throws the
				// NullPointerException handled below, which turns the result into SIP-11042.
				try (InputStream err = con.getErrorStream()) {
					BufferedReader errReader = new BufferedReader(new InputStreamReader(err));

					String oneline;
					while((oneline = errReader.readLine())!=null){
						// readLine drops line breaks, so a multi-line body is joined into one
						// line. It replaces the localized SIP-11070 message that was logged above.
						responseBuffer.append(oneline);
					}
					errReader.close();

					callReturn.errorMessage = responseBuffer.toString();
				}
				catch (NullPointerException e)
				{
					// No error message at all
					callReturn.errorMessage = I18N.stringf("server_interact_cleanse_error_11042",
							new String[]{ e.getLocalizedMessage(), cleanseUrl});					

					LOG.error(callReturn.errorMessage, e);
					callReturn.returnCode = -11042;
					callReturn.errorCode = "SIP-11042";
				}
			}            
		}
		catch (SocketTimeoutException e) {
			// These IOException subclasses must stay ahead of the IOException handler, because
			// Java rejects a subclass catch placed after its superclass. No handler rethrows. Each
			// failure becomes a negative returnCode with a matching SIP- errorCode, and the
			// finally block still disconnects.
			callReturn.errorMessage = I18N.stringf("server_interact_cleanse_error_11051",
					new String[]{ cleanseUrl, e.getLocalizedMessage()});

			LOG.error(callReturn.errorMessage, e);
			callReturn.returnCode = -11051;
			callReturn.errorCode = "SIP-11051";
			return callReturn;
		}
		catch (ConnectException e)
		{
			// we can't connect to the server at all
			callReturn.errorMessage = I18N.stringf("server_interact_cleanse_error_11038",
					new String[]{ cleanseUrl, e.getLocalizedMessage()});
			LOG.error(callReturn.errorMessage, e);
			callReturn.returnCode = -11038;
			callReturn.errorCode = "SIP-11038";
			return callReturn;
		}
		catch (UnknownHostException e)
		{
			// we can't resolve the host name
			callReturn.errorMessage = I18N.stringf("server_interact_cleanse_error_11039",cleanseUrl); 
			LOG.error(callReturn.errorMessage, e);
			callReturn.returnCode = -11039;
			callReturn.errorCode = "SIP-11039";
			return callReturn;
		}
		catch (MalformedURLException e)
		{
			// we can't use the URL that we were given
			callReturn.errorMessage = I18N.stringf("server_interact_cleanse_error_11040",
					new String[]{ cleanseUrl, e.getLocalizedMessage()}); 
			LOG.error(callReturn.errorMessage, e);
			callReturn.returnCode = -11040;
			callReturn.errorCode = "SIP-11040";
			return callReturn;
		}
		catch (IOException e)
		{
			// IO Exception. It might be an error from the servlet itself so log the error
			// message in the event log
			callReturn.errorMessage = I18N.stringf("server_interact_cleanse_error_11041",
					new String[]{ e.getLocalizedMessage(), cleanseUrl});

			LOG.error( callReturn.errorMessage, e);
			callReturn.returnCode = -11041;
			callReturn.errorCode = "SIP-11041";
			return callReturn;
		}
		catch (RuntimeException|ClassNotFoundException e)
		{
			// This handler also covers ClassNotFoundException from deserializing a bean reply, and
			// the next one covers Error. All of them become SIP-11042, returned rather than
			// thrown.
			callReturn.errorMessage = I18N.stringf("server_interact_cleanse_error_11042",
					new String[]{ e.getLocalizedMessage(), cleanseUrl});

			LOG.error( callReturn.errorMessage, e);
			callReturn.returnCode = -11042;
			callReturn.errorCode = "SIP-11042";
			return callReturn;
		} catch (Error e){
			callReturn.errorMessage = I18N.stringf("server_interact_cleanse_error_11042",
					new String[]{ e.getLocalizedMessage(), cleanseUrl});

			LOG.fatal( callReturn.errorMessage, e);
			callReturn.returnCode = -11042;
			callReturn.errorCode = "SIP-11042";
			return callReturn;
		}
		finally
		{
			// The connection is always disconnected, including after the early returns in the
			// handlers.
			if(con != null) con.disconnect();
		}
		return callReturn;   
	}

	/**
	 * Reads the whole stream as UTF-8 in chunks of bufferSize chars, then closes it. bufferSize
	 * must be positive: with 0 every read returns 0 and the loop never ends.
	 */
	public static String slurp(final InputStream is, final int bufferSize)
	throws IOException
	{
		final char[] buffer = new char[bufferSize];
		final StringBuilder out = new StringBuilder();
		try{
			Reader in = new InputStreamReader(is, "UTF-8");
			try{
				for (;;) {
					// read returns a negative count only at end of stream.
					int rsz = in.read(buffer, 0, buffer.length);
					if (rsz < 0)
						break;
					out.append(buffer, 0, rsz);
				}
			}
			finally{
				in.close();
			}
		}
		catch (UnsupportedEncodingException ex){
			LOG.fatal("Wrong encoding", ex); //should be impossible
		}
		return out.toString();
	}


	/**
	 * Extracts an error code from an XML Element
	 * @param element	The XML Element with the error code
	 * @return			The error code from the Element contents
	 */
	private static String getErrorCode(Element element)
	{
		return DOMUtil.getAttributeRequired(element, "ERRORCODE");
	}

	/**
	 * Extracts an error message from an XML Element
	 * @param element	The XML Element with the error message
	 * @return			The error message from the Element contents
	 */
	private static String getErrorMessage(Element element)
	{
		return DOMUtil.getFirstChildText(element, "MESSAGE");
	}

	/**
	 * Extracts an error message from an exception and turns it into an XML Element
	 * @param xmlString	The exception contents as an XML string
	 * @return			An XML Element with the exception contents
	 */
	private static Element getErrorElement(String xmlString)
	{
		Document document = DOMUtil.createDocument(xmlString);
		return document.getDocumentElement();
	}

	/**
	 * Builds "name=value;" for each entry, so user=a and ssl=true give "user=a;ssl=true;". The
	 * order follows the Properties' own iteration, not insertion. Names and values are not
	 * escaped, a non-String key or value throws ClassCastException, and null Properties throw
	 * NullPointerException.
	 */
	private static String getPropertiesString(Properties properties){
		StringBuilder buffer = new StringBuilder();
		for (Map.Entry<Object, Object> objectEntry : properties.entrySet()) {
			Map.Entry entry = objectEntry;
			String name = (String)entry.getKey();
			String  value = (String)entry.getValue();
			buffer.append(name).append("=").append(value).append(";");
		}

		return buffer.toString();
	}

	/**
	 * Reply to a bean request. A non-null error code marks failure; the bean is the result handed
	 * to the caller. serialVersionUID must match on both sides of the serialization.
	 */
	public static class BeanResponse<BEAN extends Serializable> implements Serializable{

		public BEAN getBean() {
			return bean;
		}

		public void setBean(BEAN bean) {
			this.bean = bean;
		}

		public String getErrorCode() {
			return errorCode;
		}

		public void setErrorCode(String errorCode) {
			this.errorCode = errorCode;
		}

		public String getErrorMessage() {
			return errorMessage;
		}

		public void setErrorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
		}

		private static final long serialVersionUID = -779543577013599192L; 

		private BEAN bean; 

		private String errorCode;

		private String errorMessage; 
	}

	/**
	 * Serialized request that carries the same database and cache fields as the XML PARAMS, plus
	 * an arbitrary Serializable bean.
	 */
	public static class BeanRequest<BEAN extends Serializable> implements Serializable {

		private static final long serialVersionUID = 9024948404221716974L;

		public static <T extends Serializable> BeanRequest<T> create(AbstractConnectionData acd, T bean, String requestType) throws ReposException {
			BeanRequest<T> call = new BeanRequest<T>();
			call.setBean(bean);			
			call.setType(requestType);
			call.setDatabaseType(acd.getDatabaseType().getPrimaryRepresentation());
			call.setDatabaseHostName(acd.getDatabaseHost());
			call.setDatabaseInstanceName(acd.getDatabaseServerName());
			call.setDatabaseSchemaName(acd.getDatabaseName());
			call.setDatabasePort(acd.getConnectionPort());
			call.setDatabaseUrl(acd.getConnectionUrl());
			call.setDatabaseId(acd.getDatabaseId());
			call.setDatabaseConnectData(acd.getConnectionProperties());
			call.setDatabaseUserName(acd.getConnectingUserName());
			// Unlike the XML requests, the bean carries getConnectingPassword directly rather than
			// a value from ServerUtil.getEncryptedPassword.
			call.setDatabasePassword(acd.getConnectingPassword());
			// The connected user is optional; without one the field stays null.
			if (acd.getConnectedUser() != null) {
				call.setConnectedUser(acd.getConnectedUser().getName());
			}
			call.setServerCache(ServerCache.getClusterName());
			return call;
		}

		public BEAN getBean() {
			return bean;
		}

		public void setBean(BEAN bean) {
			this.bean = bean;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDatabaseType() {
			return databaseType;
		}

		public void setDatabaseType(String databaseType) {
			this.databaseType = databaseType;
		}

		public String getDatabaseHostName() {
			return databaseHostName;
		}

		public void setDatabaseHostName(String databaseHostName) {
			this.databaseHostName = databaseHostName;
		}

		public String getDatabaseInstanceName() {
			return databaseInstanceName;
		}

		public void setDatabaseInstanceName(String databaseInstanceName) {
			this.databaseInstanceName = databaseInstanceName;
		}

		public String getDatabaseSchemaName() {
			return databaseSchemaName;
		}

		public void setDatabaseSchemaName(String databaseSchemaName) {
			this.databaseSchemaName = databaseSchemaName;
		}

		public String getDatabasePort() {
			return databasePort;
		}

		public void setDatabasePort(String databasePort) {
			this.databasePort = databasePort;
		}

		public String getDatabaseUrl() {
			return databaseUrl;
		}

		public void setDatabaseUrl(String databaseUrl) {
			this.databaseUrl = databaseUrl;
		}

		public String getDatabaseId() {
			return databaseId;
		}

		public void setDatabaseId(String databaseId) {
			this.databaseId = databaseId;
		}

		public Properties getDatabaseConnectData() {
			return databaseConnectData;
		}

		public void setDatabaseConnectData(Properties databaseConnectData) {
			this.databaseConnectData = databaseConnectData;
		}

		public String getDatabaseUserName() {
			return databaseUserName;
		}

		public void setDatabaseUserName(String databaseUserName) {
			this.databaseUserName = databaseUserName;
		}

		public String getDatabasePassword() {
			return databasePassword;
		}

		public void setDatabasePassword(String databasePassword) {
			this.databasePassword = databasePassword;
		}

		public String getServerCache() {
			return serverCache;
		}

		public void setServerCache(String serverCache) {
			this.serverCache = serverCache;
		}

		public String getConnectedUser() {
			return connectedUser;
		}

		public void setConnectedUser(String connectedUser) {
			this.connectedUser = connectedUser;
		}

		private String version = "1";       

		private String type; 

		private String databaseType; 
		private String databaseHostName; 
		private String databaseInstanceName; 
		private String databaseSchemaName; 
		private String databasePort; 
		private String databaseUrl; 
		private String databaseId; 
		private Properties databaseConnectData; 
		private String databaseUserName; 
		private String databasePassword; 

		private String serverCache;

		private String connectedUser;

		/* arbitrary data to transfer to server */
		private BEAN bean; 
	}

	/*
	* Perform Reindexing on the server
	*/
	public void executeReIndex(ConnectionData connectiondata, SmartReIndexRequest reIndexRequest) throws CleanseException {

		BeanRequest<SmartReIndexRequest> beanRequest;
		try {
			beanRequest = BeanRequest.create((AbstractConnectionData) connectiondata, reIndexRequest, "SmartReIndex");
		} catch (ReposException e) {
			LOG.error("Could not gather Database info " + e.getLocalizedMessage());
			throw new CleanseException("SIP-11109", e.getLocalizedMessage(), null, e);
		}

		// The result is discarded. Only failure matters, and it arrives as CleanseException.
		executeCall(beanRequest);
	}


	/**
	 * Perform SmartSearch on the server
	 */
	public SmartSearchResponse executeSearch(ConnectionData connectiondata, SmartSearchRequest smartSearchRequest) 
	throws CleanseException {

		BeanRequest<SmartSearchRequest> beanRequest;
		try {
			beanRequest = BeanRequest.create((AbstractConnectionData) connectiondata, smartSearchRequest, "SmartSearch");
		} catch (ReposException e) {
			LOG.error("Could not gather Database info " + e.getLocalizedMessage());
			throw new CleanseException("SIP-11109", e.getLocalizedMessage(), null, e);
		}

		CallReturn<SmartSearchResponse> callReturn = executeCall(beanRequest);
		// executeCall throws only for a non-zero code, but a bean reply can carry a message
		// without a code. Such a reply is raised here with its own code, or SIP-11008 when it has
		// none.
		if (callReturn.errorMessage != null) {
			throw new CleanseException(callReturn.errorCode == null ? "SIP-11008" : callReturn.errorCode,
					callReturn.errorMessage, null, null, true);
		}
		return callReturn.result;
	}


}
