package com.valmeto.mdm.batch.recalculate;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.valmeto.mdm.api.FksValueProcessor;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.api.put.validationrule.ValidationRuleConfig;
import com.valmeto.mdm.api.put.validationrule.ValidationRuleUtils;
import com.valmeto.mdm.api.recalculate.RecalculateCore;
import com.valmeto.mdm.api.recalculate.RecalculateUtil;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.valmeto.mdm.batchcontroller.BatchJobUtil;
import com.valmeto.mdm.batchcontroller.TaskCheck;
import com.valmeto.mdm.batchcontroller.TaskProcess;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.boc.BaseObjectHistoryRow;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.VxrRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.OptimisticLockFailureException;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.dba.deala.Stream;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.loadbalance.Worker;
import com.valmeto.mdm.util.ChildrenFksProcessor;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.util.UberUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Worker class for Recalculate job. This process a block of units.
 * This class will determine if it is needed to run recalculate, validation rules,
 * or both.
 *
 */
public class RecalculateWorker extends Worker<RecalculateTaskInitialize> {
    private static final Logger LOG = Logger.getLogger(RecalculateWorker.class);
    
    /** Task result object to return to job result */
    private TaskResult m_taskResult;

    /** Information to regenerate the data layer */
    private String m_databaseId;
    private String m_username;

    /** the name of the reference table that holds the blocks to process */
    private String m_bvtReferenceTable;

    /** parameter from initialize */
    private boolean m_refreshBvt;
    private boolean m_revalidateRules;

    /** the following are instantiated in initialize */
    private MrmRepository 			m_repos;
    private Connection 				m_connection;
    private ConnectionData 			m_connectionData;
    private StreamDeala 			m_deala;
    private MrmTable 				m_bo;
    private MrmBaseObject           m_mrmBo;

    private RecalculateCore 		m_recalculateCore;
    private List<String>			m_columnsToTranslate;
    private String 					m_FkValuesQuery;
    
    /** Information regarding children that uses UK as Fk */
    private List<ForeignKey> 	m_childrenFkOnUk;
    
    /** Validation fields */
    private ValidationRuleConfig 	m_validationRuleConfig;
    private String 					m_validationResultQuery;

    /** current block to process */
    private long m_block;

    /** the following are instantiated in processBlock */
    private Stream<BvtReferenceRow> 	m_streamOfBos;
    private Stream<Row> 				m_streamOfValidationResults;
    private Stream<Row> 				m_streamOfFkValues;

    /** container class for PBC results to be passed to CBC */
    private static class ProcessResult {
    	/** modified BO row */
    	BaseObjectRow m_boRow;
    	/** original BO row values */
    	BaseObjectHistoryRow m_origBoRow;
    	/** old parent values referenced by children FKs */
    	Map<String, Object> m_oldFkValues;
    }

	/* (non-Javadoc)
	 * @see com.valmeto.mdm.loadbalance.Worker#check(com.valmeto.mdm.batchcontroller.TaskCheck)
	 */
	@Override
	public TaskResult check(TaskCheck taskCheck) throws Exception {
		// The check always reports an empty result.
		return new TaskResult();
	}

	/* (non-Javadoc)
	 * @see com.valmeto.mdm.loadbalance.Worker#run(com.valmeto.mdm.batchcontroller.TaskProcess)
	 */
	@Override
	public TaskResult run(TaskProcess task) throws Exception {
		process(task);
		return m_taskResult;
	}

	/* (non-Javadoc)
	 * @see com.valmeto.mdm.loadbalance.Worker#forceRelease()
	 */
	@Override
	public void forceRelease() {
		// Statistics are logged and open changes rolled back before the connection is closed.
		// Rollback errors are ignored so that the close still runs.
		if (m_deala != null) {
			try {
				m_deala.logSqlStatistic();
				m_deala.rollback();
			} catch (SQLException ignore) {}
		}

		if (m_connection != null) {
			try {
				m_connection.close();
			} catch (SQLException e) {
				LOG.error("Error releasing worker.", e);
			}
		}
	}
	
	/* 
	 * (non-Javadoc)
	 * @see com.valmeto.mdm.loadbalance.Worker#initialize(com.valmeto.mdm.batchcontroller.TaskInitialize)
	 */
	@Override
	public void initialize(RecalculateTaskInitialize task) throws Exception {
	    LOG.debug("Initialize recalculate worker");
	    m_taskResult = new TaskResult(this);
	    m_databaseId = task.m_databaseId;

		m_username = task.m_user;
		m_bvtReferenceTable = task.m_referenceTable;
		m_refreshBvt = task.m_refreshBvt;
		// Validation runs only for REVALIDATE jobs. The BVT refresh is controlled separately, so a
		// task may do either step or both.
		m_revalidateRules = (task.m_job == JobExecutionType.REVALIDATE);

		m_connectionData = ReposDatabase.getDatabaseById(task.m_databaseId).getConnection();
		m_repos = MetaDataUtils.getMrmRepository(m_connectionData);
		m_connection = BatchConnectionFactory.createConnection(task.m_databaseId);
		m_deala = new StreamDeala(m_connection, m_repos);
		m_deala.setBatchUpdate(true);

		m_bo = m_repos.findTableById(task.m_boRowidTable);
		m_mrmBo = m_repos.findBaseObjectByName(m_bo.getName());

		if (runRefreshBvt()) {
			m_recalculateCore = new RecalculateCore(m_repos, m_mrmBo, m_username);
			m_columnsToTranslate = new ArrayList<String>();
			Map<String, ForeignKey> foreignKeyByColumnName = 
					MetaDataUtils.loadParentBOForeignKeys(m_repos, m_bo);
			for (Map.Entry<String, ForeignKey> entry : foreignKeyByColumnName.entrySet()) {
				// Only FKs related through ROWID_OBJECT or a unique key have their values resolved
				// after recalculation.
				if (entry.getValue().isRowidObjectRelation() || entry.getValue().isUkRelation()) {
					m_columnsToTranslate.add(entry.getKey());
				}
			}
			
			// With no such columns the query stays null, and no FK stream is opened per block.
			if (!m_columnsToTranslate.isEmpty()) {
				m_FkValuesQuery = FksValueProcessor.getBoFksValuesQuery(m_repos, m_bo, m_bvtReferenceTable);
			}
			m_childrenFkOnUk = ChildrenFksProcessor.getChildrenFksOnUniqueColumns(m_repos, m_mrmBo);
		}

        if (runValidation()) {
            m_validationRuleConfig = new ValidationRuleConfig(m_repos, (MrmBaseObject) m_bo);
            List<MrmValidationRule> ruleList = MetaDataUtils.getValidationRules((MrmBaseObject) m_bo);
            m_validationResultQuery = ValidationRuleUtils.getValidationQueryForRecalculate(m_deala, ruleList, RecalculateUtil.getUserColumnList(m_bo), 
                    m_bvtReferenceTable, m_bo.getName() + TableType.XREF.getTableSuffix() );
        }
	}

	/**
	 * Process the block of the task, retrying it until it succeeds or the max retry count is exceeded.
	 * @param task task in hand.
	 * @throws Exception throws exception for job failure catching.
	 */
	private void process(TaskProcess task) throws Exception {
		// Any failed attempt increments the retry count; the loop stops on success or once the
		// count is greater than MAX_RETRY_FOR_BLOCK. A block can therefore run up to
		// MAX_RETRY_FOR_BLOCK + 1 times; with a maximum of 3 that is 4 attempts.
		VersioningUtil.setupContext(m_connectionData);
		m_block = task.getBlock();
		boolean isSuccessful = false;
		int blockRetryCount = 0;

		try {
			do {
				try {
					isSuccessful = processBlock();
				} catch (Exception e) {
					++blockRetryCount;
					logExceptionInBlock(blockRetryCount, e);
					updateJobMetricWithFailure(blockRetryCount, e);
				}
				finally {
					// Every attempt, successful or not, ends with a rollback and with its streams
					// closed. A retry therefore starts from a clean deala and opens fresh streams.
					cleanUpBlock();
				}
			}
			while ((! isSuccessful) && (! maxRetryForBlockExceeded(blockRetryCount)));

		} finally {
			// The outer cleanup also runs if the metric or logging code in the catch block throws,
			// so the streams are never left open.
			cleanUpBlock();
		}
	}

	/**
	* @return // true if no exception in block level
	 * @throws Exception 
	*/
    private boolean processBlock() throws Exception {
		LOG.debug("Recalculate block " + m_block);

		createStreamOfBos();

		if (runValidation()) {
			// The metrics are cleared on every attempt so that a retried block does not add its
			// validation counts twice.
			resetJobMetrics();
			createStreamOfValidationResults();
		}

		List<ProcessResult> results = processUnits();		

		if (runRefreshBvt()) {
			// flush pending updates before resolving FK values
			m_deala.flush();

			if (hasFkColumnToResolve()) {
				createStreamOfFkValues();
			}

			// The results are in ROWID_OBJECT order, the same order as the FK values stream.
			// resolveFkValues relies on this to read exactly one row per BO.
			for (ProcessResult result : results) {
				BaseObjectRow boRow = result.m_boRow;
				if (hasFkColumnToResolve()) {
					resolveFkValues(boRow);
				}
				m_recalculateCore.markDirtyRecords(m_deala, result.m_origBoRow, boRow);
				
				if (hasChildrenOnUk()) {
					updateFkOfChildrenWithUkRelation(result);
				}
				
				if (m_bo.isHistoryEnabled()) {
					PutUtils.createBoHistory(m_deala, boRow);
				}

				m_deala.toUpdate(boRow);
			}
		} 
		// One commit per block: either the whole block is persisted, or a failure rolls back all
		// of it.
		m_deala.commit();
		return true;
	}

	/**
	 * Log exception while in block.
	 * @param blockRetryCount number of times it retries block.
	 * @param exception  current exception.
	 */
	private void logExceptionInBlock(int blockRetryCount, Exception exception) {
	    StringBuilder errorMessage = new StringBuilder();
		if (maxRetryForBlockExceeded(blockRetryCount)) {
			errorMessage.append("Maximum retry count has been reached for block: ").append(m_block).append(". ");
			errorMessage.append("Changes will be reverted");
		} else {
			if (exception instanceof OptimisticLockFailureException) {
			    errorMessage.append("Optimistic lock validation failed in block ").append(m_block);
			} else {
			    errorMessage.append("Exception encountered in block ").append(m_block);
				errorMessage.append(" - ").append(exception);
			}
			errorMessage.append(" - Block will be reprocessed. This will be retry number ").append(blockRetryCount);
		}
		LOG.error(errorMessage);
		exception.printStackTrace();
	}
	
	/**
	 * Close all opened sql stream, and also rollback m_deala. 
	 * @throws SQLException exception during the clean up process.
	 */
	private void cleanUpBlock() throws SQLException {
		m_deala.rollback();
		BatchJobUtil.closeStream(m_streamOfBos);
		BatchJobUtil.closeStream(m_streamOfValidationResults);
		BatchJobUtil.closeStream(m_streamOfFkValues);
	}


	/**
	 * quick validation of max retry.
	 * @param blockRetryCount the current retry count.
	 * @return return true if retry is more than max.
	 */
	private boolean maxRetryForBlockExceeded(int blockRetryCount) {
		// The comparison is strictly greater than, so a count equal to the maximum still allows
		// another attempt.
		return blockRetryCount > MAX_RETRY_FOR_BLOCK;
	}

	/**
	 * Instantiate the stream of BOs for the current block.
	 *  - Contains BvtReferenceRow joined with BaseObjectRow with keys of rowid_object.
	 *  - Based on BvtReferenceRow block.
	 *  - Output column is BaseObjectRow. 
	 * @throws Exception throws exception from queryStream method.
	 */
	private void createStreamOfBos() throws Exception {
	    StringBuilder stream = new StringBuilder();
		stream.append("BvtReferenceRow[%s]{BaseObjectRow[%s]} ");
		stream.append("WHERE BLOCK = ? ");
		stream.append("ORDER BY ROWID_OBJECT ");
		String query = String.format(stream.toString(), m_bvtReferenceTable, m_bo.getName());
		// The ORDER BY ROWID_OBJECT is required by the merge with the validation and FK value
		// streams in processUnits and processBlock.
		m_streamOfBos = m_deala.queryStream(query, m_block);
	}
	
	/**
	 * Instantiate stream of validation results for the current block.
	 * @throws Exception exception from queryStream method.
	 */
	private void createStreamOfValidationResults() throws Exception {
        // A null or empty query leaves the stream null, and processUnits then validates all xrefs
        // of each BO.
        if (m_validationResultQuery != null &&  ! m_validationResultQuery.isEmpty() ) {
            m_streamOfValidationResults = m_deala.queryStream(m_validationResultQuery, m_block);
        }
	}

	/**
	 * Prepare stream of results from Query from method getBoFksValuesQuery.
	 * @throws Exception if query does not run. 
	 */
	private void createStreamOfFkValues() throws Exception {
	    if (m_FkValuesQuery != null &&  ! m_FkValuesQuery.isEmpty() ) {
	    	// The block number is formatted into the query text, not bound as a parameter. The
	    	// query must therefore contain a matching format placeholder.
	    	m_streamOfFkValues = m_deala.queryStream(String.format(m_FkValuesQuery, m_block));
        }
	}

	/**
	 * Reset validation metric.
	 */
	private void resetJobMetrics() {
		m_taskResult.clear();
	}

	/**
	 * Validation + recalculate core for each bo.
	 * <li>Read values from the stream of BOs and the matching validation results (if any)
	 * <li>Then run validation - revalidateUnit
	 * <li>Run the recalculate core to perform the recalculation. 
	 * @return a list of processResult. This will be passed into CBC for processing.
	 * @throws Exception sql save exception.
	 */
	private List<ProcessResult> processUnits() throws Exception {
		// This is the one-row look-ahead of a merge between two streams, both ordered by
		// ROWID_OBJECT. It holds a validation row already read from the stream that belongs to a
		// later BO than the one being processed.
		Row unprocessedValidationResult = null;
		List<ProcessResult> results = new ArrayList<ProcessResult>();
		for (;;) {
			BaseObjectRow boRow = readBo();
			if (boRow == null) {
				break;
			}
			if (runValidation()) { 
				//run validation component.
				if (m_streamOfValidationResults != null) {
					String rowidObject = boRow.getString("ROWID_OBJECT");
					for (;;) {
						// A held row that does not belong to the current BO belongs to a later BO,
						// so it stays held until that BO is read.
						if (unprocessedValidationResult != null) {
							if (! rowidObject.equals(unprocessedValidationResult.getString("ROWID_OBJECT"))) {
								break;
							}
							revalidateUnit(boRow, unprocessedValidationResult);
							unprocessedValidationResult = null;
						}
						Row validationResultRow = m_streamOfValidationResults.read();
						if (validationResultRow == null) {
							break;
						}
						// A row for a different BO ends this BO's validation. The row is kept
						// rather than lost, because the stream cannot be read back.
						if (! UberUtil.safeEqual(rowidObject, validationResultRow.getString("ROWID_OBJECT"))) {
							unprocessedValidationResult = validationResultRow;
							break;
						}
						revalidateUnit(boRow, validationResultRow);
					}
				} else {
					//revalidate all xrefs of the BO when there is no validation result stream.
					revalidateUnit(boRow);
				}
			}

			if (runRefreshBvt()) {
				//keep recalculate staging result 
				ProcessResult result = new ProcessResult();
				result.m_boRow = boRow;
				result.m_origBoRow = boRow.createBOHistoryRow();
				if (hasChildrenOnUk()) {
					// The old parent values must be captured before recalculation. Once the row is
					// changed, the children referencing these unique columns could no longer be
					// matched.
					result.m_oldFkValues = ChildrenFksProcessor.getParentValuesForChildFks(boRow, m_childrenFkOnUk);
				}
				results.add(result);
				//PBC
				recalculateUnit(boRow);
				if (m_bo.isHistoryEnabled()) {
					PutUtils.createCtlHistory(m_deala, boRow.getCtlRow());
				}
			}
			// In validation-only mode this is the only update queued for the BO, since the
			// recalculate phase in processBlock is skipped.
			m_deala.toUpdate(boRow);
		}
		return results;
	}

	/**
	 * Read the FK values of the BO from the FK values stream and set them on the BO row.
	 * @param boRow SQL result from boRow.
	 * @throws Exception sql save exception.
	 */
	private void resolveFkValues(BaseObjectRow boRow) throws Exception {
		// The stream must return exactly one row per BO, in the same order as results. A missing
		// or extra row surfaces either as a mismatch below or as a null row.
		Row fkValuesRow = m_streamOfFkValues.read(); // one Row per BO
		if (! boRow.getString("ROWID_OBJECT").equals(fkValuesRow.getString("ROWID_OBJECT"))) {
			throw new SipRuntimeException("Coding Error. Bo list and Bo stream are not insync.");
		}
		for (String name : m_columnsToTranslate) {
			boRow.set(name, fkValuesRow.get(name));
		}
		m_deala.toUpdate(boRow);
	}
	
    private void updateFkOfChildrenWithUkRelation(ProcessResult result) throws SQLException {
        ChildrenFksProcessor.process(m_deala, result.m_boRow, result.m_oldFkValues
    		, m_childrenFkOnUk, m_recalculateCore.getDirtyObjectHandler());
	}

    /**
     * <ul>
     * <li>Report the number of records with validation problems as a failed task
     * <li>increase metric for failed optimistic lock or all other error in general.  
     * <li>Task result will be converted to task metric after this.
     * </ul>
     * @param blockRetryCount number of times it retries block.
     * @param exception   current exception, used to pick the metric type.
     */
    private void updateJobMetricWithFailure(int blockRetryCount, Exception exception) {
        // Metrics are written only after the last retry fails. Earlier failures are retried and
        // may still succeed.
        if (runValidation() && maxRetryForBlockExceeded(blockRetryCount)) {
            // A separate connection is used because m_deala is rolled back in cleanUpBlock, which
            // would discard these metrics.
            try(Connection connection = BatchConnectionFactory.createConnection(m_databaseId)) {
                Deala deala = new Deala(connection, m_repos);
                long metricCode = getJobMetricType(exception);
                // The whole block is counted as failed, not only the record that raised the
                // exception.
                Long metricValue = getRecordCountForBlock(deala);
                resetJobMetrics();
    		    m_taskResult.increaseMetricValue(metricCode, metricValue);
    		    deala.flush();
    		    connection.commit();
            } catch(Exception e) {
                LOG.error("Error updating failed block metrics", e);
            }
        }
    }

    /**
     * Get current metric type for error handling.
     * @param exception
     * @return A long value denoting a metric for the current exception.
     */
	private long getJobMetricType(Exception exception) {
		if (exception instanceof OptimisticLockFailureException) {
			return 120L;
		}
		return 110L;
	}
    /**
     * Get number of records in the current block.
     * @param deala uses the new deala.
     * @return return the number of record in the block. 
     * @throws SQLException throws any SQL exception if any.
     */
	private Long getRecordCountForBlock(Deala deala) throws SQLException {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT COUNT(1) FROM ").append(m_bvtReferenceTable).append(" kt WHERE block = ? ");
		return deala.queryLong(sql.toString(), m_block);
	}

	/**
	 * Retrieve single BO row from m_streamOfBos.
	 * @return a single bo row from inputstream.
	 * @throws SQLException sql save exception.
	 */
	private BaseObjectRow readBo() throws SQLException {
		BvtReferenceRow bvtRow = m_streamOfBos.read();
		if (bvtRow == null) {
			return null;
		}
		return bvtRow.m_bo;
	}

	/**
	 * validate all rules for all xref records of a BO
	 * @param boRow Bo input row (containing Xref and Vx rows)
	 */
	private void revalidateUnit(BaseObjectRow boRow) throws Exception {
		for (XrefRow xrefRow : boRow.getXrefRows()) {
			revalidateXref(boRow, xrefRow, null);
		}
	}

	/**
	 * validate all rules for one specific record in a BO
	 * @param boRow Bo input row (containing Xref and Vx rows)
	 * @param validationRow a special structure with Xref, Vcc, and Vrr data for the XrefRow
	 * @throws Exception if the xref is not found or the validation fails.
	 */
	private void revalidateUnit(BaseObjectRow boRow, Row validationRow) throws Exception {
		XrefRow xrefRow = RecalculateUtil.findXrefRow(validationRow, boRow);
		// Each validation row must map to an xref already loaded with the BO.
		if (xrefRow == null) {
			throw new SipRuntimeException("Coding Error. Xref to validate not found.");
		}
		revalidateXref(boRow, xrefRow, validationRow);
	}

	/**
	 * Do the actual validation rule run for a valid BO and Xref record.
	 * Assumption here is, the validation will check the Xref and match the specific BO field
	 * value. 
	 * @param boRow Bo input row (containing Xref and Vx rows)
	 * @param xrefRow Single xref row
	 * @param validationRow a special structure with Xref, Vcc, and Vrr data for the XrefRow
	 * @throws Exception validation run exception.
	 */
	private void revalidateXref(BaseObjectRow boRow, XrefRow xrefRow, Row validationRow) throws Exception {
		Map<String, Object> columnValues = ValidationRuleUtils.getColumnValues(m_bo, xrefRow);
        VxrRow vxrRow = xrefRow.getVxrRow();
        if (vxrRow != null) {
	        // The validation flags of every validation-enabled column are reset before the rules
	        // run. A rule that no longer fails then leaves its column marked valid.
	        for (String columnName : m_validationRuleConfig.getValidationEnabledColumnList()) {	
	            vxrRow.set(columnName + "_VOK", BigDecimal.ONE);
	            vxrRow.set(columnName + "_VPC", BigDecimal.ZERO);
	            vxrRow.set(columnName + "_RMT", BigDecimal.ONE);
	        }
        }
		ValidationRuleUtils.applyValidationRules(m_validationRuleConfig, m_deala, m_username, 
		        columnValues, boRow, xrefRow, validationRow, false);
		if (m_bo.isHistoryEnabled()) {
			PutUtils.createVxrHistory(m_deala, xrefRow.getVxrRow());
		}
		// This counts one validated xref.
		m_taskResult.increaseMetricValue(29L, 1L);
	}

    /////////////////////////
    // Recalculate Core
    /////////////////////////
    
    /**
     * Run the recalculate core on the BO row.
     * @param boRow Bo input row (containing Xref and Vx rows)
     */
	private void recalculateUnit(BaseObjectRow boRow) {
		m_recalculateCore.execute(boRow);
	}

	/////////////////////////
	// util functions
	/////////////////////////
	private boolean hasChildrenOnUk() {
		return (m_childrenFkOnUk != null && !m_childrenFkOnUk.isEmpty());
	}
	
	private boolean hasFkColumnToResolve() {
		return (m_columnsToTranslate != null && !m_columnsToTranslate.isEmpty());
	}
	
	private boolean runRefreshBvt() {
		return m_refreshBvt;
	}

	private boolean runValidation() {
		return m_revalidateRules;
	}
}
