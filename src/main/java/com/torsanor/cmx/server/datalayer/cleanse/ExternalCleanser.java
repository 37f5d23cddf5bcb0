/*
 * Points at a per-mapping directory under cmx.home/resources/deploy and reads optional SQL and
 * load files from it. The producer calls getExternalSql in place of its delta table query.
 * configureDataToFile sets the same export SQL on an export object, plus terminators taken from
 * the function library's properties.
 */
package com.torsanor.cmx.server.datalayer.cleanse;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile;
import com.torsanor.util.AppProperties;
import com.quanotro.common.db.SQLResource;
import com.quanotro.mrm.cleanse.beans.Function;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * External Cleanser enables you to incorporate batch 3rd party behavior onto the general cleanse process.
 * It is used for mappings whose description contains mrm.cleanse.batchAPI=true.
 */
public class ExternalCleanser {

	private static final Logger perfLog = Logger.getLogger("quanotro.performance.cleanse");

	private String mappingName;
	// cmx.home/resources/deploy/<mapping name>
	private File userexitDir;
	private Function function;

	public ExternalCleanser(String aMappingName, File cleansingBaseFile, Function aFunction) {

		function = aFunction;
		mappingName = aMappingName;
		// A mapping named CUST resolves to <cmx.home>/resources/deploy/CUST, and nothing here
		// checks that the directory exists.
		userexitDir = new File(new File(new File(AppProperties.getInstance().getProperty("cmx.home"), "resources"),
		        "deploy"), mappingName);
	}

	public void configureDataToFile(ExecutionObjectDataToFile dataToFile, ConnectionData connectionData)
	        throws DataAccessException {

		File exportLandingSqlFile = new File(userexitDir, "ExportLanding.sql");
		// If ExportLanding.sql is missing or unreadable, the raw SQL is left as it was and only
		// the terminator properties apply.
		if (exportLandingSqlFile.canRead()) {

			// Try-with-resources closes the connection once the SQL text is read, and an
			// SQLException is rewrapped as DataAccessException.
			try (Connection conn = connectionData.getDatabaseConnection();) {

				SQLResource sqlr = new SQLResource(userexitDir, conn);
				String exportLandingSql = sqlr.getSQL("ExportLanding");
				dataToFile.setRawSql(exportLandingSql);

			} catch (SQLException e) {
				throw new DataAccessException(e, "Error saving to data file.");
			}
		}

		// process other properties that should affect output
		Properties props = function.getLibrary().getProperties();
		// Each terminator is set only when its key is present, so a missing key leaves the export
		// object's current setting.
		if (props.containsKey("export.fieldTerminator")) {

			String fieldTerminator = props.getProperty("export.fieldTerminator");
			dataToFile.setFieldTerminator(fieldTerminator);
		}

		if (props.containsKey("export.recordTerminator")) {

			String recordTerminator = props.getProperty("export.recordTerminator");
			dataToFile.setRecordTerminator(recordTerminator);
		}
	}

	/**
	 * Only names the file and does not check that it exists.
	 */
	File getCleanDataFormattingFile() {

		return new File(userexitDir, "LoadCleansed.sql");
	}

	File getRejectDataFormattingFile() {

		return new File(userexitDir, "LoadRejected.sql");
	}

	public String getExternalSql(ConnectionData connectionData) throws DataAccessException {

		String externalSql = null;

		File exportLandingSqlFile = new File(userexitDir, "ExportLanding.sql");
		// Returns null when the file can't be read, and the producer then falls back to its CL_SEQ
		// range query on the delta table.
		if (exportLandingSqlFile.canRead()) {

			try (Connection conn = connectionData.getDatabaseConnection();) {

				SQLResource sqlr = new SQLResource(userexitDir, conn);
				externalSql = sqlr.getSQL("ExportLanding");

			} catch (SQLException e) {
				throw new DataAccessException(e, "Error getting external sql.");
			}
		}

		return externalSql;
	}
}
