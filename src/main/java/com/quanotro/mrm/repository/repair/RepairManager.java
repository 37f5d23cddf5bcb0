/*
 * Repairs repository validation errors. Each error id is mapped to a Fixlet class built by name,
 * the fixlet runs against a shared RepairContext, and the outcome is recorded on the error itself.
 * repair loads the repository; executeRepairOperation then runs the fixlets one by one, writes
 * each error's state through logRepair and finally applies all queued changes together. If that
 * final apply fails, errors whose fixlets queued changes are marked failed again. repairAll first
 * validates the whole repository against the database schema, then repairs what it finds.
 */
package com.quanotro.mrm.repository.repair;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidMsgDataObject;
import com.quanotro.common.ExternalMsgUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.mrm.repository.runtime.validation.ValidationExecution;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class RepairManager {

    static final String FIXLET_PACKAGE = "com.quanotro.mrm.repository.repair.fixlets";
    static final String REPAIR_MESSGE = "repair_messages.properties";
    final static Logger LOG = Logger.getLogger(RepairManager.class);

    // human readable fix descriptions keyed by error id
    static ResourceBundle g_repair_messages;

    static {
        // A missing bundle is only logged, which leaves g_repair_messages null.
        try {
            g_repair_messages = ResourceBundle.getBundle("com/quanotro/mrm/repository/repair/repair_messages",
                    Locale.getDefault());
        } catch (Exception x) {
            LOG.error("unable to load message file: " + REPAIR_MESSGE);
        }
    }

    /**
     * Returns one result per error, in input order, whether loading the repository succeeds or
     * throws; an empty error list returns an empty list.
     */
    public static List<RepairResult> repair(ConnectionData connd, List<ValidationError> errors) {
        List<RepairResult> results = new ArrayList<RepairResult>();
        // nothing to do
        if (errors.size() == 0) {
            return results;
        }

        // load repository
        MrmRepository repos = null;
        try {
            repos = new RepositoryLoader().loadRepository(connd);
        } catch (Exception x) {
            LOG.error("unable to load repository for met repair", x);
            // When loading throws, no fixlet runs: each error gets the SIP-19308 text plus the
            // exception and is written back.
            String message = ExternalMsgUtil.getMessage("SIP-19308", null);
            message = message + "\n" + x.toString();
            for (Iterator iter = errors.iterator(); iter.hasNext();) {
                RepairResult result = new RepairResult();
                result.m_error = (ValidationError) iter.next();
                result.m_error.setRepairFailMessage(message);
                logRepair(connd, result.m_error);
                results.add(result);
            }
            return results;
        }

        if (repos != null) {
            RepairContext context = new RepairContext();
            context.setConnectionData(connd);
            context.setRepository(repos);

            // clear the change list. So that we hava a clean list to add changes.
            context.clearChangeList();

            executeRepairOperation(errors, results, context);
        }
        return results;
    }

    private static void executeRepairOperation(List<ValidationError> errors, List<RepairResult> results,
            RepairContext context) {
        // Results whose fixlets added changes; if the final apply fails, the failure is recorded
        // on these.
        List<RepairResult> queued = new ArrayList<RepairResult>();
        for (Iterator iter = errors.iterator(); iter.hasNext();) {
            ValidationError error = (ValidationError) iter.next();

            // get capable fixlet and delegate calls
            Fixlet fixlet = getFixlet(error.getErrorId());

            RepairResult result = new RepairResult();
            result.m_error = error;
            // Added before the fix runs, so failed repairs still appear in the results.
            results.add(result);
            // Change count taken before the fix; a larger count afterwards means this fixlet
            // queued changes, which are applied only after the loop.
            int changeCount = context.getChangeList().getChanges().size();
            try {
                LOG.info("start repairing " + MessageUtil.getValidationMessage(error));
                fixlet.fix(context, result);
                if (context.getChangeList().getChanges().size() > changeCount) {
                    queued.add(result);
                }
                LOG.info("repair is successful");
                // 0 marks success for RepairResult.isSuccess; the queued changes are not applied
                // yet, so this can still become a failure below.
                result.m_error.setRepairIndicator(0);
                result.m_error.setRepairFailMessage(null);
            } catch (Exception x) {
                handleFixletException(result, x);
            }
            // Each error is written after its attempt, whatever the outcome.
            logRepair(context.getConnectionData(), error);
        }

        // A failure here marks the results whose changes were queued as failed and commits them
        // again.
        try {
            executeRemainChanges(context);
        } catch (RuntimeException x) {
            // The cause is the exception that executeRemainChanges wrapped.
            Exception cause = (Exception) x.getCause();
            for (RepairResult result : queued) {
                handleFixletException(result, cause);
                logRepair(context.getConnectionData(), result.m_error);
            }
        }
    }

    private static void handleFixletException(RepairResult result, Exception x) {
        LOG.error("unable to repair", x);
        String message = ExternalMsgUtil.getMessage("SIP-19309", null);
        // A SipRuntimeException adds its localized message; any other exception adds its toString.
        if (x instanceof SipRuntimeException) {
            message = message + "\n" + ((SipRuntimeException) x).getLocalizedMessage();
        } else {
            message = message + "\n" + x.toString();
        }
        // 1 marks failure.
        result.m_error.setRepairIndicator(1);
        result.m_error.setRepairFailMessage(message);
    }

    private static void executeRemainChanges(RepairContext context) {
        try {
            // One apply covers every queued change; any exception is wrapped in a RuntimeException
            // so that the caller gets the original through getCause.
            context.applyChangeList();
        } catch (Exception x) {
            LOG.error("unable to repair", x);
            throw new RuntimeException(x);
        }
    }

    static void logRepair(ConnectionData connd, ValidationError error) {
        ReposMetValidMsgDataObject message = error.getDataObject();
        DataAccessManager dam = new DataAccessManager(connd);
        try {
            // Failures are logged and swallowed, so one record that cannot be written does not
            // stop the other repairs.
            dam.commit(message);
        } catch (Exception x) {
            LOG.error("unable to update validation message table for repair", x);
        }
    }

    public static boolean hasFix(String errorId) {
        Fixlet fixlet = getFixlet(errorId);
        return (fixlet != null);
    }

    public static Fixlet getFixlet(String errorId) {
        try {
            // Characters 4–5 give the category and 7–11 the number: "ABC-XY-12345" maps to class
            // FixXY12345 in the fixlets package. A null or short id, a missing class, a missing
            // accessible no-argument constructor or a failed cast all reach the catch and return
            // null.
            String errorCategory = errorId.substring(4, 6);
            String errorNumber = errorId.substring(7, 12);
            String fixClassName = String.format("%s.Fix%s%s", FIXLET_PACKAGE, errorCategory, errorNumber);

            Class fixClass = Class.forName(fixClassName);
            // Each call creates a new instance, so no fixlet state carries over between errors.
            return (Fixlet) fixClass.newInstance();
        } catch (Exception x) {
            return null;
        }
    }

    public static String getFixDescription(String errorId) {
        String description;
        try {
            // A missing key becomes an empty string, so callers never receive null.
            description = g_repair_messages.getString(errorId);
        } catch (MissingResourceException x) {
            description = null;
        }
        if (description == null) {
            description = "";
        }

        return description;
    }

    public static List<RepairResult> repairAll(ConnectionData connd) throws Exception {
        MrmRepository repos = new RepositoryLoader().loadRepository(connd);
        
        SchemaMetaData schema = null;
        // The connection is released in finally even if reading the schema metadata throws.
        Connection conn = connd.getDatabaseConnection();
        try {
            schema = connd.getDatabaseAdapter().getMetadataLoader().getSchemaMetaData(conn, connd.getDatabaseName(), null);
        } finally {
            connd.endDatabaseConnectionQuietly(conn);
        }
        
        ValidationExecution exec = ValidationExecution.createPopulatedExecution(connd.getDatabaseAdapter());

        // The whole validation result goes to repair, which loads the repository again from connd.
        List errors = exec.validateRepository(repos, schema, null);
        return repair(connd, errors);
    }

}
