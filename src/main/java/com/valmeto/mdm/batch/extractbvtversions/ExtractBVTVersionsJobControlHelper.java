/*
 * Registers the extract job with job control, then records its final status. Each step uses the
 * resource's deala and commits its own changes. registerJob must run first: the mark methods use
 * the stored JobControl and fail on null if registration never happened.
 */
package com.valmeto.mdm.batch.extractbvtversions;

import com.valmeto.mdm.dba.deala.CmxLockException;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.jobcontrol.JobControl;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.SQLException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

class ExtractBVTVersionsJobControlHelper {
	private static final Logger LOGGER = LogManager.getLogger(ExtractBVTVersionsJobControlHelper.class);

	private final ExtractBVTVersionsConfig config;
	private final ExtractBVTVersionsResource resource;
	private JobControl jobControl;

	ExtractBVTVersionsJobControlHelper(ExtractBVTVersionsConfig aConfig, ExtractBVTVersionsResource aResource) {
		config = aConfig;
		resource = aResource;
	}

	/**
	 * Builds the JobControl from the config's repository, user, base object name and job group
	 * ids. It commits when registration succeeded and rolls back otherwise, but it keeps the
	 * JobControl object either way.
	 */
	void registerJob() throws SQLException, CmxLockException {
	    LOGGER.info("register job");

		StreamDeala deala = resource.getDeala();
		MrmRepository repository = config.getRepository();
		String user = config.getUsername();
		String boName = config.getBoName();
		// Fixed job type code under which this job is registered.
		String type = "EB";
		String groupControlID = config.getJobGroupControlRowid();
		String groupItemID = config.getJobGroupItemRowid();
		jobControl = new JobControl(deala, repository, user, boName, type, groupControlID, groupItemID);
		jobControl.registerJob(deala);

		if (jobControl.isRegisteredSuccessfully())
			deala.commit();
		else
			deala.rollback();
	}

	/**
	 * Throws only when registerJob was never called; a registration that was rolled back still
	 * returns the stored object.
	 */
	JobControl getJobControl() {
	    LOGGER.info("get job control");

		if (jobControl == null)
			throw new IllegalStateException("Job not yet registered successfully");

		return jobControl;
	}

	/**
	 * The three mark methods differ only in which status they set; each commits right away, so the
	 * status holds even if later work fails.
	 */
	void markAsCompleted() throws CmxLockException, SQLException {
	    LOGGER.info("mark as completed");

		StreamDeala deala = resource.getDeala();
		jobControl.setJobStatusToSuccessful(deala);
		deala.commit();
	}

	void markAsCompletedWithWarning() throws CmxLockException, SQLException {
	    LOGGER.info("mark as completed with warnings");

		StreamDeala deala = resource.getDeala();
		jobControl.setJobStatusToHasWarningOrError(deala);
		deala.commit();
	}

	/**
	 * The error message is handed to job control together with the failed status.
	 */
	void markAsFailed(String errorMessage) throws CmxLockException, SQLException {
	    LOGGER.info("mark as failed");

		StreamDeala deala = resource.getDeala();
		jobControl.setJobStatusToFail(deala, errorMessage);
		deala.commit();
	}

}
