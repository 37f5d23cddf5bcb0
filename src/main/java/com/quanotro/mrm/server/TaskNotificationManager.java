package com.quanotro.mrm.server;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.AppProperties;
import com.torsanor.util.I18N;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * Task Notification Manager & Daemon.
 * Singleton class.
 *  <br/> Notes on this daemon:
 *  <br/> (1) Enabling/disabling of this daemon is controlled through the
 *            sip.task.digest.interval int property.  If the value is
 *            0 then this daemon will not be started.
 *  <br/> (2) This daemon sends task completion information to users via email.
 *            Therefore, the SMTP properties must be specified in order to do that.
 *            If the mail host is not present then the daemon stops right away
 *            and the server boot process is not impacted.
 *  <br/> (3) The condition in (2) will result in an error being logged to the log.
 *            This message will tell users what properties need to be specified in
 *            order for the daemon to work.
 *  <br/> (4) Statistics are only collected from ORSs whose workflow engine is Quanotro.
 */
public class TaskNotificationManager {

    /** The logger for the manager   */
    private static final Logger LOG = Logger.getLogger(TaskNotificationManager.class);

    /**
     * The amount of time the daemon waits between runs, read from the
     * sip.task.digest.interval property (in hours) and converted to milliseconds.
     */
    private static long MONITORING_INTERVAL;

    /** The single instance of this class */
    private static TaskNotificationManager taskNotificationManager = null;

    /**
     * Thread which does the actual monitoring.  Reference to current instance
     *   of TaskNotificationDaemon
     */
    private TaskNotificationDaemon daemonThread = null;

    /**
     * Static method to instantiate this class
     * @return one instance of this class
     */
    public static TaskNotificationManager getInstance() {
        // Lazy creation without synchronization; two threads calling getInstance at the same time
        // can each build an instance and both write MONITORING_INTERVAL.
        if (taskNotificationManager == null) {
            taskNotificationManager = new TaskNotificationManager();

            // set the MONITORING_INTERVAL
            MONITORING_INTERVAL = AppProperties.getInstance().getIntProperty("sip.task.digest.interval", 0);
            // Hours to milliseconds, with the long literals forcing long arithmetic: an interval
            // of 24 gives 24 * 3,600,000 = 86,400,000 ms. A missing or 0 property stays 0, which
            // keeps startDaemon from creating a thread.
            MONITORING_INTERVAL = (MONITORING_INTERVAL * 60L * 60L * 1000L);
        }
        return taskNotificationManager;
    }

    /**
     * Private constructor to prevent instantiation
     */
    private TaskNotificationManager() {
    }

    /**
     * Starts the Task Notification daemon
     *
     */
    public synchronized void startDaemon() {
        LOG.debug("Starting task notification daemon.");
        // Starts only when no daemon is held and the interval is nonzero, so repeated calls never
        // start a second thread.
        if (daemonThread == null && TaskNotificationManager.MONITORING_INTERVAL != 0L) {
            daemonThread = new TaskNotificationDaemon();
            daemonThread.start();
            // Interval is logged in minutes: 86,400,000 / 60000 = 1440 for a 24-hour setting.
            LOG.info("Task Notification Daemon Started.  Monitoring Interval = " +
                     TaskNotificationManager.MONITORING_INTERVAL / 60000L + " minutes.");
        }
    }

    /**
     * Stops the Task Notification daemon
     */
    public synchronized void stopDaemon() {
        LOG.debug("Stopping Task Notification Daemon.");
        if (daemonThread != null) {
            // stopMonitoring only clears a flag; the old thread can still be sleeping and finishes
            // its current cycle before it exits.
            daemonThread.stopMonitoring();
            // Clearing the reference lets the next startDaemon build a new daemon, whose
            // constructor reads the SMTP properties again.
            daemonThread = null;
            LOG.info("Task Notification Daemon Stopped");
        }
    }
    /**
     * Stops the daemon monitor and starts a new one, which
     * reads the SMTP properties currently set
     *
     * @throws ReposException declared for callers; not thrown here
     */
    public synchronized void startStopDaemon()
      throws ReposException {

        // Stop must come first, because startDaemon does nothing while a daemon reference is still
        // held.
        stopDaemon();
        startDaemon();
    }

    /**
     * Retrieves the String property based on the provided property name.
     *
     * @param propertyName
     *          String property name that is used to retrieve String value.
     * @param defaultValue
     *          value returned if the property is not set.
     * @return String
     *          the String property value if not null; otherwise
     *          defaultValue.
     */
    public String getStringProperty(
                                    String propertyName,
                                    String defaultValue) {
        // Only a null lookup falls back to the default; a property set to an empty string is
        // returned as is.
        String string = AppProperties.getInstance().getProperty(propertyName);
        if (string == null)
            return defaultValue;
        else
            return string;
    }

    /****************************************************************/
    /**
     * Task Notification Daemon.
     * Periodically traverses all configured ORSs, collects task statistics
     * per user and e-mails a digest to each user.
     */
    private class TaskNotificationDaemon extends Thread {

        /** sender of the email from a configuration list */
        private String sender;
        /** list of users that need to be notified and what their stats are */
        private Map<String, String> userStats = new HashMap<>();
        /** username for SMTP server */
        private String username;
        /** password for SMTP server */
        private String password;
        /** The host address for the SMTP server */
        private String host;
        /** String to represent the new line */
        private String newline = System.getProperty("line.separator");
        /** the mail session properties (the JVM system properties) */
        Properties props = System.getProperties();
        /** member variable to determine if this daemon should continue to run */
        private boolean continueMonitoring = true;

        /**
         * Constructor.  Reads the SMTP settings (port, host, authentication,
         * user, password and sender) and presets the mail session properties.
         */
        public TaskNotificationDaemon() {

            // These puts go into the JVM-wide system properties, so they stay visible to
            // everything else in the process after the daemon ends.
            props.put("mail.transport.protocol", "smtp");
            props.put("mail.smtp.port", getStringProperty("mail.smtp.port", "25"));

            // we need to go ahead and set the Host - doing this here because we can reuse
            // it in run and when sending the email
            host = getStringProperty ("mail.smtp.host", null);
            // With no host the property is left unset; run then logs an error and returns without
            // sending anything.
            if (host != null)
                props.put("mail.smtp.host", host);

            // Authentication defaults to "true" when not configured, so a server without
            // authentication needs it set to false explicitly.
            props.put("mail.smtp.auth", getStringProperty("mail.smtp.auth", "true"));
            // the username and password could be null if the mail.smtp.auth is turned off
            username = getStringProperty("mail.smtp.user", null);
            password = getStringProperty("mail.smtp.password", null);
            // The sender falls back to a fixed address when mail.smtp.sender is not configured.
            sender = getStringProperty("mail.smtp.sender", "task_notification@mail.example");
        }

        /**
         * Method that runs the notification daemon..
         */
        @Override
        public void run() {
            ReposUser user;
            try {
                // Do a safety check.  If the host name is null then
                // we cannot send emails through the SMTP server.
                // In this case, log an error and don't do anything.
                if (host == null) {
                    // A missing host ends the thread here, and startDaemon has already logged the
                    // daemon as started; the server boot goes on either way.
                    LOG.error("Could not start the task notification daemon because a mail host was not specified in the configuration.  Please specify the mail.smtp.host property in cmxserver.properties and restart the Hub Server.");
                    return;
                }

                // The flag is read once per cycle, and only after the full interval sleep, so a
                // stop can take up to one interval to take effect.
                while (continueMonitoring) {
                    try {
                        LOG.debug("BEGIN - TaskNotifcationDaemon.run");
                        // collectStats clears and rebuilds userStats, so each cycle mails only the
                        // data gathered in that cycle.
                        collectStats();
                        for (String rowidUser : userStats.keySet()) {
                            // Map keys are user rowids taken from every ORS; the user is looked up
                            // again here to get the name and e-mail address.
                            user = ReposUser.getUserByRowId(rowidUser);
                            if (user == null) {
                                LOG.warn("Skipping notification to user " + rowidUser +
                                    " because user does not exist in the ORS.");
                                continue;
                            }
                            if (user.getEmailAddress() == null) {
                                LOG.warn("Skipping notification to user " + user.getUserName() +
                                    " because no e-mail address is defined.");
                            } else {
                                // A send failure is logged by sendDigestEmail; the loop goes on
                                // so users later in the map still get their mail this cycle.
                                try {
                                    sendDigestEmail(user, userStats.get(rowidUser));
                                } catch (RuntimeException sendException) {
                                    LOG.warn("Task digest could not be sent to user " + user.getUserName() + ".");
                                }
                            }
                        }
                        LOG.debug("END - TaskNotifcationDaemon.run");
                    } catch (Exception e) {
                        // Any error in a cycle is logged and monitoring continues with the next
                        // cycle.
                        LOG.error("Notification Daemon Error: " + e);
                    }
                    // go to sleep until its time to start again
                    this.sleep(TaskNotificationManager.MONITORING_INTERVAL);
                }
            } catch (InterruptedException e) {
                // Interrupting the sleep ends the thread for good; only startDaemon after
                // stopDaemon creates a new one.
                LOG.fatal("There was an interrupt exception when running the task notification daemon.  Thread aborting.", e);
            }
        }

        /*
         * Method to stop this daemon from running once it hits the point in the
         * loop where the continueMonitoring flag is checked.
         * This is a graceful shutdown.
         */
        public void stopMonitoring() {
            // The field is not volatile, so the daemon thread is not guaranteed to see this write.
            continueMonitoring = false;
        }

        /**
         * Collects, per user and subject area, the number of tasks closed since
         * the last run and the number of tasks currently assigned, from every
         * non-master ORS whose workflow engine is Quanotro.
         *
         * @throws ReposException thrown if there are errors reading the repository
         * @throws DataAccessException thrown if error while building connection to database
         */
        private void collectStats()
        throws ReposException, DataAccessException {

            // Starts each cycle from empty so counts from an earlier cycle are never mailed again.
            userStats.clear();

            // The window is the last interval measured back from now, not the time of the previous
            // send; with 24 hours, tasks closed in the past 86,400,000 ms are counted.
            Timestamp lastNotificationTime = new Timestamp(System.currentTimeMillis() - TaskNotificationManager.MONITORING_INTERVAL);

            Iterator<ReposDatabase> databasesIterator = ReposDatabase.getAllDatabases().values().iterator();
            while (databasesIterator.hasNext()) {
                ReposDatabase database = databasesIterator.next();

                // skip master database
                if (database.isMasterDatabase()) {
                    continue;
                }

                // skip databases that are either disconnected or
                // for which connections cannot be retrieved
                if (!database.canConnectToDatabase()) {
                    continue;
                }

                try {
                    // A failure getting connection data is handled by the outer ReposException
                    // catch, and the loop moves on to the next database.
                    AbstractConnectionData connectionData = (AbstractConnectionData) database.getConnection();
                    try (Connection conn = connectionData.getDatabaseConnection()) {
                        boolean isWFEngineQuanotro = database.isWorkflowEngineQuanotro();
                        if (isWFEngineQuanotro) {
                            // Only reached when the engine is Quanotro, so the TeamWorks branch of
                            // this message never appears.
                            LOG.debug("Workflow engine configured is " + ((isWFEngineQuanotro)?"Quanotro.":"TeamWorks."));

                            // collect counts for completed tasks
                            String sql = "SELECT U.ROWID_USER, SA.DSI_NAME, COUNT(ROWID_TASK) " +
                                "FROM C_REPOS_TASK_ASSIGNMENT_HIST TAH, C_REPOS_USER U, C_REPOS_SUBJECT_AREA SA " +
                                "WHERE TAH.STATUS = 'CLOSED' AND TAH.LAST_UPDATE_DATE > ? " +
                                "AND TAH.ROWID_USER = U.ROWID_USER AND TAH.ROWID_SUBJECT_AREA = SA.ROWID_SUBJECT_AREA " +
                                "GROUP BY U.ROWID_USER, SA.DSI_NAME ORDER BY U.ROWID_USER";

                        try (
                            PreparedStatement closedTasksStatement = conn.prepareStatement(sql);) {
                            closedTasksStatement.setTimestamp(1, lastNotificationTime);

                            try (
                                ResultSet rs = closedTasksStatement.executeQuery();
                            ) {
                                // Per-user text is built over consecutive rows, which relies on
                                // the ORDER BY on ROWID_USER.
                                String completedTasks = "";
                                String rowidUser;
                                String prevUser = null;

                                // rows are ordered by user; one line per subject area
                                while (rs.next()) {
                                    rowidUser = rs.getString(1);
                                    // Rows with a null user rowid are skipped and attach to
                                    // nobody.
                                    if (rs.wasNull()) {
                                        continue;
                                    }
                                    // Trimmed so a padded CHAR rowid matches the same user on
                                    // every row and on every ORS.
                                    rowidUser = rowidUser.trim();
                                    if (!rowidUser.equals(prevUser)) {
                                        if (prevUser != null) {
                                            // put the results from the previous user
                                            userStats.put(prevUser, completedTasks);
                                        }
                                        // reset completed tasks, keeping text gathered in an earlier ORS
                                        String earlierText = userStats.get(rowidUser);
                                        completedTasks = (earlierText == null ? "" : earlierText + newline) +
                                            I18N.string("server_task_notification_tasks_completed_since_last") + " ";
                                        prevUser = rowidUser;
                                    }
                                    // Each subject-area line is written to the map right away, so
                                    // the user currently being read is always stored even without
                                    // the put at the next user change.
                                    completedTasks += newline + rs.getString(2) + ": " + rs.getInt(3) + newline;
                                    // If the same user also appears in an earlier ORS, the text
                                    // gathered there is kept at the start of completedTasks.
                                    userStats.put(rowidUser, completedTasks);
                                }
                                // The text always starts with the heading, so this check never
                                // passes; the last user is already stored by the put in the loop.
                                if (prevUser != null && StringUtil.isEmpty(completedTasks)) {
                                    userStats.put(prevUser, completedTasks);
                                }
                            }
                        }

                        // collect counts for currently assigned tasks
                         sql = "SELECT TA.ROWID_USER, SA.DSI_NAME, COUNT(ROWID_TASK) " +
                             "FROM C_REPOS_TASK_ASSIGNMENT TA, C_REPOS_SUBJECT_AREA SA " +
                             "WHERE TA.ROWID_SUBJECT_AREA = SA.ROWID_SUBJECT_AREA " +
                             "GROUP BY TA.ROWID_USER, SA.DSI_NAME ORDER BY TA.ROWID_USER";

                        // This query runs even when the engine is not Quanotro, and it also uses
                        // the sql variable declared inside the Quanotro branch.
                        try (
                            PreparedStatement assignedTasksStatement = conn.prepareStatement(sql);
                            ResultSet rs = assignedTasksStatement.executeQuery();
                        ) {
                            String prevUser = null;
                            String rowidUser;
                            String assignedTasks = "";

                            while (rs.next()) {

                                rowidUser = rs.getString(1);
                                if (rs.wasNull()) {
                                    continue;
                                }
                                rowidUser = rowidUser.trim();
                                // reset the assigned tasks text if this is a new person
                                if (!rowidUser.equals(prevUser)) {
                                    if (prevUser != null) {
                                        // If the user did not complete any tasks but has open tasks then you need to do something special
                                        if (!userStats.containsKey(prevUser)) {
                                            // A user with assigned tasks but none closed gets the
                                            // heading with " 0" so the mail still has both
                                            // sections.
                                            userStats.put(prevUser, I18N.string("server_task_notification_tasks_completed_since_last") +
                                                " 0" + newline);
                                        }
                                        // get the stuff already in there and put it back
                                        userStats.put(prevUser, userStats.get(prevUser) + assignedTasks);
                                    }
                                    // start building up the a new group of tasks
                                    assignedTasks = newline + I18N.string("server_task_notification_tasks_assigned") +
                                        " ";
                                    // Assigned tasks are added to the map only when the user
                                    // changes, so the last user needs the write after the loop.
                                    prevUser = rowidUser;
                                }
                                // add details in about the tasks they are working on
                                assignedTasks += newline + rs.getString(2) + ": " + rs.getInt(3);
                            }
                            // outside of while loop write the last one
                            if (prevUser != null && !StringUtil.isEmpty(assignedTasks)) {
                                if (!userStats.containsKey(prevUser)) {
                                    userStats.put(prevUser, I18N.string("server_task_notification_tasks_completed_since_last") +
                                        " 0" + newline);
                                }
                                // get the stuff already in there and put it back
                                userStats.put(prevUser, userStats.get(prevUser) + assignedTasks);
                            }
                        }
                    }
                    } catch (Exception exception) {
                        // ORA-00942 is Oracle's "table or view does not exist"; it is reported as
                        // a warning because this ORS lacks the task tables.
                        if (exception.getMessage() != null && exception.getMessage().contains("ORA-00942")) {
                            LOG.warn("Task notification cannot function on ORS '" + database.getDisplayName() +
                                "'.  This is probably because the ORS has not been upgraded to XU-SP2.");
                        } else {
                            LOG.error("Error collecting task statistics from database '" + database.getDisplayName() + "'",
                                exception);
                        }
                    }
                } catch (ReposException reposException) {
                    LOG.error("Error getting ConnectionData for database '" + database.getDisplayName() + "'",
                        reposException);
                }
            }
        }

        /**
         * Actually create the email message and send it.  Note that this
         * might be able to be done outside of the thread by assembling all
         * the emails.
         *
         * @param user The user whose name will be filled into the email subject.
         * @param bodyString Contents of the body of the email.
         */
        private void sendDigestEmail(ReposUser user, String bodyString) {
            try {
                // Create a mail session from the preset properties and create an instance of
                // MimeMessage.
                Session session = Session.getInstance(props);
                // JavaMail protocol tracing follows the logger's debug level.
                session.setDebug(LOG.isDebugEnabled());
                MimeMessage msg = new MimeMessage( session );

                // A new session and transport are created for every message; the connection is
                // opened and closed around the single send.
                Transport tr = session.getTransport("smtp");

                // Create message fields
                InternetAddress from    = new InternetAddress(sender);
                // The caller has checked that the address is not null, but a malformed address
                // still throws here.
                InternetAddress to      = new InternetAddress(user.getEmailAddress());

                // Create the message
                msg.setFrom(from);
                msg.addRecipient(Message.RecipientType.TO, to);
                // set the subject line
                msg.setSubject(I18N.getInstance().getParametrizedString("server_task_notification_email_subject",
                    new String[] {user.getFullName()}));
                // set the body of the email to be what was formatted earlier
                msg.setContent(bodyString + newline + I18N.string("server_task_notification_email_footer") + newline,
                    "text/plain");

                // Connect the to the transport object and send the message
                tr.connect(host, username, password);
                // The message has one TO recipient, so it goes only to this user.
                tr.sendMessage(msg, msg.getAllRecipients());
                // Skipped when connect or send throws, so a failed send does not close the
                // transport.
                tr.close();
            } catch (Exception e) {
                // Wrapped and rethrown after logging, so run's per-cycle catch logs the same
                // failure a second time.
                SipRuntimeException re = SipRuntimeException.appendContext(
                    "Error while attempting to create and send Task Digest Email", e);
                LOG.error(e.getMessage(), re);
                throw re;
            }
        }
    }
}
