/*
 * Base class for hub-server messengers that send data change messages; it also keeps the JMS event
 * schema of each non-master database generated and in sync. Subclasses supply sendDataChanges, and
 * the intervals come from the inherited messageQueueStatus. checkForOutOfSyncObjects walks every
 * reachable non-master database and reads its JMS_EVENT configuration through the static admin
 * bean helper. It regenerates the schema when it has never been generated or when out-of-sync
 * objects are reported. The first pass runs before any elapsed-time throttling; later passes wait
 * for the check interval.
 */
package com.torsanor.cmx.server.messaging;

import com.torsanor.cmx.server.AdminSifBeanHelper;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.metadata.MetaDataBase;
import com.quanotro.sif.server.ejb.AdminSif;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The base class for Hub Server side messengers that send data change messages.  Also keeps the JMS Event Schema
 * of each ORS in sync.
 */
public abstract class DataChangeMessengerHubServer extends DataChangeMessengerBase
{
	private static final Logger LOG = Logger.getLogger(DataChangeMessengerHubServer.class);
	/**
	 * Stays true until a pass over all databases ends without an exception; while it is true, the
	 * elapsed-time throttle is skipped and each database is checked at once.
	 */
	protected boolean isFirstOutOfSyncCheck = true;
	/**
	 * Shared by all instances and dereferenced without a null check, so it must be assigned before
	 * checkForOutOfSyncObjects runs.
	 */
	protected static AdminSifBeanHelper adminSifBean;

	/*	(non-Javadoc)
	 * @see com.torsanor.cmx.server.messaging.DataChangeMessengerBase#sendDataChanges()
	 */
	@Override
	protected abstract void sendDataChanges() throws ReposException;

	/**	Message check interval.
	 * @return the message check interval of the message queue status
	 */
	@Override
	long getMessageCheckInterval()
	{
		return messageQueueStatus.getMessageCheckInterval();
	} // -- getMessageCheckInterval


	/**
	 * Synchronized so that overlapping calls cannot both commit the timestamp and regenerate the
	 * schema for the same database.
	 */
	synchronized void checkForOutOfSyncObjects()
	{
	    LOG.debug("inside checkForOutOfSyncObjects...");
		try
		{
			Map<String, ReposDatabase> allDbs = ReposDatabase.getAllDatabases();
			if (allDbs != null && allDbs.size() > 0)
			{
				for (ReposDatabase database : allDbs.values())
				{
					// Databases that cannot be connected to are skipped without a log entry and
					// are tried again on the next pass.
					if (!database.isMasterDatabase() && database.canConnectToDatabase())
					{
						try {
							ConnectionData conn = database.getConnection();
		
			                // Force user to BOGUS_USER when console invokes generate gen ors, if user is null
			                conn = ReposUser.createBogusUserIfUserEmpty(conn);
		
			                DataAccessManager dam = new DataAccessManager(conn);
							ReposSifOrsConfigDataObject orsConfigData = adminSifBean.getAdminSifBean(AdminSif.class).getOrsConfigData(conn, "JMS_EVENT");
							// an interval of 0 disables the out of sync check
							if (messageQueueStatus.getOutOfSyncCheckInterval() != 0)
							{
								// An empty logical name counts as unconfigured, so only a warning
								// is logged and nothing is generated.
								if (orsConfigData == null || orsConfigData.getLogicalName().length() == 0) {
				                	LOG.warn("Please configure and generate the JMS Event Schema via Hub Console > SIF Manager for dbName=" + conn.getDatabaseName() + ", dbId=" + conn.getDatabaseId());
				                } 	
								else
								{										
									if (!isFirstOutOfSyncCheck && orsConfigData != null)
									{
										if (LOG.isDebugEnabled())
										{
											LOG.debug("orsConfig.getGeneratedIndicator().booleanValue()=" + orsConfigData.getGeneratedIndicator().booleanValue());
											LOG.debug("currentDate=" + new Date().getTime());
											LOG.debug("orsConfig.getLastUpdateDate().getTime()=" + orsConfigData.getLastUpdateDate().getTime());
											LOG.debug("messageQueueStatus.getOutOfSyncCheckInterval()=" + messageQueueStatus.getOutOfSyncCheckInterval());
										}
										// With an interval of 600000 ms and a last update four
										// minutes ago, elapsed is 240000, so this database is
										// skipped; after eleven minutes, elapsed is 660000 and the
										// check proceeds.
										long elapsed = new Date().getTime() -  orsConfigData.getLastUpdateDate().getTime() ;
										if (elapsed < messageQueueStatus.getOutOfSyncCheckInterval())
										{
											LOG.debug("Within poll interval...continue to next ORS...");
											continue;
										}
										// Committing a fresh last_update_date restarts the
										// throttle clock, so the next pass measures elapsed time
										// from now.
										orsConfigData.forceUpdate(); // last_update_date
										dam.commit(orsConfigData);
									}
									// A schema that was never generated is built directly, without
									// asking for out-of-sync objects.
									if (!orsConfigData.getGeneratedIndicator().booleanValue())
									{
										LOG.debug("schema has not been generated.  Generating now...");
										generateJmsEventSchema(adminSifBean.getAdminSifBean(AdminSif.class), conn, orsConfigData.getLogicalName());
									}
									else
									{
										List<MetaDataBase> outOfSyncObjectList = adminSifBean.getAdminSifBean(AdminSif.class).getOutOfSyncObjects(conn, "JMS_EVENT");
										if (outOfSyncObjectList.size() > 0) {
											generateJmsEventSchema(adminSifBean.getAdminSifBean(AdminSif.class), conn, orsConfigData.getLogicalName());
										} else {
											LOG.debug("Event schema is up to date. dbId=" + conn.getDatabaseId());
										}
									}
								}
							}
						}
			            catch (SipException se)
			            {
	                        LOG.error(se.getMessage());
			            	// A failure on one database aborts the whole pass, so later databases
			            	// are not checked and isFirstOutOfSyncCheck stays true.
			            	throw SipRuntimeException.createNotExternalized(null, null, se);
			            }
					}
				} // -- for (ReposDatabase
			}  // -- if (allDbs != null
			isFirstOutOfSyncCheck = false;
		}
        catch (ReposException re)
        {
            LOG.error(re.getMessage());
        	throw SipRuntimeException.createNotExternalized(null, null, re);
        }
	}


	private void generateJmsEventSchema(AdminSif adminSifBean, 
			                            ConnectionData conn,
			                            String logicalName)
                throws SipException 
	{
          // Rebuilds the JMS_EVENT objects under the configured logical name, with null passed as
          // the last argument.
          adminSifBean.generateOrsSpecificObjects(conn, "JMS_EVENT", logicalName, null);
	} // -- generateJmsEventSchema


}
