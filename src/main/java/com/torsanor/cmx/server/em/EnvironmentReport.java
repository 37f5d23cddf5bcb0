/*
 * Builds one HTML page describing the hub server, the cleanse servers, the master database and
 * each ORS database by querying admin EJBs and rendering the answers as headings, lists and
 * bordered tables. getHtmlEnvironmentRerpot appends the four sections in a fixed order between
 * HTML_START and HTML_END. Each section method wraps its remote queries in try blocks, so a failed
 * query becomes an inline error line and the rest of the report is still built. The EJB handles
 * and the master ConnectionData are set once by a constructor and are read by every section
 * method. Cleanse servers are reached through the ORS databases that use them:
 * getAllCleanseServers groups ORS databases by server, and the two getCleanseServer* methods try
 * those databases in turn until one answers.
 */
package com.torsanor.cmx.server.em;

import com.torsanor.cmx.server.LocalEjbLookup;
import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.admin.AdminEnterprise;
import com.torsanor.cmx.server.admin.AdminLogin;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.admin.cleanse.AdminCleanseDaemon;
import com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.util.I18N;
import com.torsanor.util.database.DatabaseType;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.log4j.Logger;

/**
 * EnvironmentReport generates a simple html string report describing the hub server, the cleanse servers,
 * the master database and the ORS databases.
 */
public class EnvironmentReport
{

	/**
	 * Used only in getAllCleanseServers, to log an ORS database that rejects the cleanse-daemon
	 * query.
	 */
	public static final Logger LOG = Logger.getLogger(EnvironmentReport.class);

	/**
	 * Resolved once at class initialization, so every report uses the title that I18N returned at
	 * that moment.
	 */
	public static final String HTML_START = "<html><head><title>" + I18N.getInstance().getString("em_report_title") + "</title></head><body>";

	public static final String HTML_END = "</body></html>";

	/**
	 * Shared by every name/value table: hub, cleanse server, master, ORS and package properties.
	 */
	private static final String[]	PROPERTY_COLUMN_HEADINGS = { I18N.getInstance().getString("em_report_property_name_heading"),
			I18N.getInstance().getString("em_report_property_value_heading") };
	
	/**
	 * Matches the four values that getVersionHistoryAsHtmlString passes for each VersionHistory
	 * row: release name, install status, start time and end time.
	 */
	private static final String[] 	VERSIOIN_HISTORY_COLUMN_HEADINGS = { I18N.getInstance().getString("em_report_version_release_name_heading"),
			I18N.getInstance().getString("em_report_version_install_status_heading"),
			I18N.getInstance().getString("em_report_version_install_start_time_heading"),
			I18N.getInstance().getString("em_report_version_install_end_time_heading") };

	/**
	 * Assigned only in the constructors and read without null checks by the section methods.
	 */
	private AdminEnterprise						adminEnterprise;
																									private AdminLogin												adminLogin;
																									private AdminNewCleanse										adminNewCleanse;
																									private AdminCleanseDaemon										adminCleanseDaemon;
																									/**
																									 * Master database connection, used for the master
																									 * properties and for listing all databases, from
																									 * which each ORS connection is taken.
																									 */
																									private ConnectionData										connectionData;
																									

	/**
	 * Constructor to create an EnvironmentReport, looking up the EJBs and the master database connection.
	 */
	public EnvironmentReport()
	{
		// Beans are resolved by name through the local lookup. The master connection goes through
		// ReposUser.createBogusUserIfUserEmpty, the same step this class applies to every ORS
		// connection.
		LocalEjbLookup ejbLookup = LocalEjbLookupFactory.getEjbLookup();
		adminEnterprise = ejbLookup.lookup("AdminEnterpriseBean", AdminEnterprise.class);
		adminLogin = ejbLookup.lookup("AdminLoginBean", AdminLogin.class);
		connectionData = ReposUser.createBogusUserIfUserEmpty(DataSourceConnectionData.createMasterDatabaseConnection());
		adminCleanseDaemon = ejbLookup.lookup("AdminCleanseDaemonBean", AdminCleanseDaemon.class);
		adminNewCleanse = ejbLookup.lookup("AdminNewCleanseBean",AdminNewCleanse.class);
	}
	
	/**
	 * Creates an EnvironmentReport using the given EJB interfaces and connection data.
	 */
	public EnvironmentReport(AdminEnterprise adminEnterprise, AdminLogin adminLogin,AdminNewCleanse adminNewCleanse,AdminCleanseDaemon adminCleanseDaemon,ConnectionData connectionData)
	{
		// Nothing is checked here. A null EJB argument raises an exception only when a section
		// calls it, and that section's catch block writes it into the report as an error line.
		this.adminEnterprise = adminEnterprise;
		this.adminLogin = adminLogin;
		this.adminNewCleanse = adminNewCleanse;
		this.adminCleanseDaemon = adminCleanseDaemon;
		this.connectionData = connectionData;
	}

	/**
	 * Create an environment report in the form of an html.
	 * @return the generated html report
	 */
	public String getHtmlEnvironmentRerpot()
	{
		// Timestamp for the report heading, in LONG date and time style for the default locale.
		String max = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(new Date());

		StringBuffer buf = new StringBuffer(HTML_START);

		buf.append("<h2> " + I18N.getInstance().getString("em_report_generated_on") + " " + max + "</h2>");

		// Order is fixed: hub server, cleanse servers, master database, ORS databases.
		buf.append(getHubServerReport());

		buf.append(getCleanseServerContent());

		buf.append(getMasterDatabaseContent());

		buf.append(getOrsDatabaseContent());

		buf.append(HTML_END);

		return buf.toString();
	}

	private String getHubServerReport()
	{
		StringBuffer buf = new StringBuffer();

		// Each sub-part opens a <ul> with an <li> label followed directly by its table, and the
		// same layout is repeated in every section below.
		buf.append("<h2>" + I18N.getInstance().getString("em_report_hubserver_title") + "</h2><ul>");

		buf.append("<li> " + I18N.getInstance().getString("em_report_hubserver_properties_title") + "</li>");
		try
		{
			List<HubServerProperty> serverProps = adminEnterprise.getHubServerProperties();
			String serverPropsString = getHubServerPropertiesAsHtmlString(serverProps);
			buf.append(serverPropsString);
		}
		catch (Exception e)
		{
			// The localized prefix is followed directly by the exception message. A null message
			// appears as the text null through string concatenation.
			buf.append("<i>" + I18N.getInstance().getString("em_report_error_retrieving_hub") + e.getMessage() + "</i>");
		}

		buf.append("</ul>");

		// Version history sits in its own try, so a failed property query above does not hide it.
		buf.append("<ul><li> " + I18N.getInstance().getString("em_report_hubserver_version_title") + "</li>");
		try
		{
			List<VersionHistory> hubServerVersionHistory = adminEnterprise.getHubServerVersionHistory();
			String serverVersionString = getVersionHistoryAsHtmlString(hubServerVersionHistory);
			buf.append(serverVersionString);
		}
		catch (Exception e)
		{
			buf.append("<i>" + I18N.getInstance().getString("em_report_error_retrieving_hub_ver_hist") + e.getMessage() + "</i>");
		}

		
		buf.append("</ul>");
		return buf.toString();
	}

	private String getCleanseServerContent()
	{
		StringBuilder buf = new StringBuilder();
		buf.append("<h2>" + I18N.getInstance().getString("em_report_cleanse_servers_title") + "</h2>");

		Map<ReposCleanseMatchServer,List<ReposDatabase>> servers = null;
		try
		{
			// If this throws, servers stays null and the section holds only the heading and this
			// error line.
			servers = getAllCleanseServers();
		}
		catch (Exception e)
		{
			buf.append("<i>" + I18N.getInstance().getString("em_report_error_retrieving_cleanse_serv") + e.getMessage() + "</i>");
		}
		
		if (servers != null && servers.size() > 0)
		{
			// Keys come from a HashMap, so the cleanse servers, including the NONE entry, appear
			// in no fixed order.
			Iterator<ReposCleanseMatchServer> iter = servers.keySet().iterator();
			while (iter.hasNext())
			{
				ReposCleanseMatchServer server = iter.next();
				// the "NONE" entry collects the ORS databases that could not be accessed
				if (server.getServerName().equalsIgnoreCase("NONE"))
				{
					// The NONE key is always in the map returned by getAllCleanseServers, but it
					// prints only when some ORS failed. For example, inaccessible ORS A and B give
					// the message followed by A,B with no space.
					List<ReposDatabase> dbList = servers.get(server);
					if (!dbList.isEmpty())
					{
						StringBuffer displayMessage = new StringBuffer(I18N.getInstance().getString("em_report_error_retrieving_cleanse_for_ors"));
						int i = 0;
						Iterator<ReposDatabase> dbIter = dbList.iterator();
						while (dbIter.hasNext())
						{
							if (i > 0)
							{
								displayMessage.append(",");
							}
							displayMessage.append(dbIter.next().getDisplayName());
							i++;
						}
						buf.append("<b>").append(displayMessage.toString()).append("</b>").append("<ul></ul>");
					}
					
				}
				else
				{
					// ORS names are joined with ", " into the heading. For example, server cs1 on
					// port 8080 used by ORS X and Y gives the arguments cs1, 8080 and "X, Y".
					List<ReposDatabase> orses = servers.get(server);
					StringBuilder orsBuf = new StringBuilder();
					if (orses != null && orses.size() > 0)
					{
						for (int i = 0; i < orses.size(); i++)
						{
							if (i != 0)
							{
								orsBuf.append(", ");
							}
							orsBuf.append(orses.get(i).getDisplayName());
						}
					}
					buf.append("<b>");
 					buf.append(I18N.stringf("em_report_conf_cleanse_server", new String[] {server.getServerName(),String.valueOf(server.getServerPort()),orsBuf.toString()}));
 					buf.append("</b>");
 				
 					buf.append("<ul><li> "+I18N.getInstance().getString("em_report_cleanse_server_properties_title")+"</li>");
 					try
 					{
 						// The ORS list is passed so the query can run through one of those ORS
 						// connections. getCleanseServerProperties falls back from one to the next.
 						List<CleanseServerProperty> serverProps = getCleanseServerProperties(server,orses);
 						String serverPropsString = getCleanseServerPropertiesAsHtmlString(serverProps);
 						buf.append(serverPropsString);
 					}catch(Exception e)
 					{
 						buf.append("<i>" + I18N.getInstance().getString("em_report_error_retrieving_cleanse_serv_prop") + e.getMessage() + "</i>");
 					}
 					
 					buf.append("</ul>");
 					buf.append("<ul><li> "+I18N.getInstance().getString("em_report_cleanse_server_version_title")+"</li>");
 					try
 					{
 						// Uses the same first-success fallback across the ORS connections,
 						// independently of the property query above.
 						List<VersionHistory> cleanseServerVersionHistory = getCleanseServerVersionHistory(server,orses);
 						String serverVersionString = getVersionHistoryAsHtmlString(cleanseServerVersionHistory);
 						buf.append(serverVersionString);
 					}catch(Exception e)
 					{
 						buf.append("<i>" + I18N.getInstance().getString("em_report_error_retrieving_cleanse_serv_ver") + e.getMessage() + "</i>");
 					}
 					
 					buf.append("</ul>");
				}
			}
		}
		return buf.toString();
	}

	
	private String getMasterDatabaseContent()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("<h2>" + I18N.getInstance().getString("em_report_master_db_title") + "</h2><ul>");
		buf.append("<li> " + I18N.getInstance().getString("em_report_master_db_properties") + "</li>");
		try
		{
			// Product and version are read through the master ConnectionData supplied at
			// construction.
			List<SipDBProperty> serverProps = adminEnterprise.getDatabaseProductAndVersion(connectionData);
			String serverPropsString = getPropertiesAsHtmlString(serverProps);
			buf.append(serverPropsString);
			
		}catch(Exception e)
		{
			buf.append("<i>" + I18N.getInstance().getString("em_report_error_retrieving_master_prop") + e.getMessage() + "</i>");
		}
		
		buf.append("</ul>");
		buf.append("<ul><li> "+I18N.getInstance().getString("em_report_master_db__version_title") + "</li>");
		try
		{
			// Master version history uses the same adminEnterprise call that the ORS section later
			// makes with each ORS connection.
			List<VersionHistory> masterDBVersionHistory = adminEnterprise.getDatabaseVersionHistory(connectionData);
			String serverVersionString = getVersionHistoryAsHtmlString(masterDBVersionHistory);
			buf.append(serverVersionString);
				
		}catch(Exception e)
		{
			buf.append("<i> " + I18N.getInstance().getString("em_report_error_retrieving_master_ver") + e.getMessage()+"</i>");			
		}
		
		buf.append("</ul>");
		return buf.toString();
	}
	
	private String getOrsDatabaseContent()
	{
		// Filled from a fresh getAllDatabases call. The data gathered by the cleanse section is
		// not reused.
		List<ReposDatabase> orsDatabases = new ArrayList<ReposDatabase>();
		StringBuilder buf = new StringBuilder();
		buf.append("<h2>" + I18N.getInstance().getString("em_report_ors_databases_title") + "</h2>");
		try
		{
			Result result = adminLogin.getAllDatabases(connectionData);
			// The result data is cast unchecked to a map, and only its values are used.
			Map<String,ReposDatabase> databases = (Map<String,ReposDatabase>)result.getResultData();
			Iterator<ReposDatabase> databasesIterator = databases.values().iterator();
			while (databasesIterator.hasNext())
			{
				ReposDatabase database = databasesIterator.next();
				// The master entry is skipped so this section lists ORS databases only.
				if(!database.isMasterDatabase())
				{					
					orsDatabases.add(database);
				}
			}
		}
		catch (Exception e)
		{
			// Databases added before the exception are kept in the list and still reported below
			// this error line.
			buf.append("<i>" + I18N.getInstance().getString("em_report_error_retrieving_ors_databases") + e.getMessage() + "</i>");
		}
				
		if (orsDatabases != null && orsDatabases.size() > 0)
		{
			Iterator<ReposDatabase> iter = orsDatabases.iterator();
			while (iter.hasNext())
			{
				ReposDatabase ors = iter.next();
				buf.append("<b>");		
				// Heading arguments are display name, schema name and host name, in that order.
				buf.append(I18N.stringf("em_report_ors_database_prop_title", new String[] {ors.getDisplayName(),ors.getSchemaName(),ors.getHostname()}));
				buf.append("</b>");
				
					buf.append("<ul><li> "+I18N.getInstance().getString("em_report_ors_databaseb_properties")+"</li>");
					try
					{
						// getOrsDBProperties returns a new ArrayList, so appending is allowed. The
						// ORS API version becomes the last row, after product, version and
						// ORS-specific rows.
						List<SipDBProperty> orsDBProps = getOrsDBProperties(ReposUser.createBogusUserIfUserEmpty(ors.getConnection()));
						orsDBProps.add(adminEnterprise.getOrsApiVersion(ReposUser.createBogusUserIfUserEmpty(ors.getConnection())));
						String orsDBPropsString = getPropertiesAsHtmlString(orsDBProps);
						buf.append(orsDBPropsString);
					}catch(Exception e)
					{
						buf.append("<i>" + I18N.getInstance().getString("em_report_error_retrieving_ors_prop") + e.getMessage() + "</i>");
					}
					
					buf.append("</ul>");
					buf.append("<ul><li>"+I18N.getInstance().getString("em_report_ors_databse_vers_title")+"</li>");
					try
					{
						// ORS version history is queried with the ORS connection, not the master
						// one.
						List<VersionHistory> orsDBVersionHistory = adminEnterprise.getDatabaseVersionHistory(ReposUser.createBogusUserIfUserEmpty(ors.getConnection()));
						String orsDBVersionString = getVersionHistoryAsHtmlString(orsDBVersionHistory);
						buf.append(orsDBVersionString);
					}catch(Exception e)
					{
						buf.append("<i>" + I18N.getInstance().getString("em_report_error_retrieving_ors_ver") + e.getMessage() + "</i>");
					}
					
					buf.append("</ul>");
					
					// package versions are not reported for SQL Server databases
					if(!DatabaseType.SQLSERVER.isSameDatabase(ors.getDatabaseType()))
					{
						// Runs only for ORS databases that are not SQL Server. The package rows
						// are plain SipProperty values rendered by the generic property table.
						buf.append("<ul><li>"+I18N.getInstance().getString("em_report_ors_databse_package_ver_title")+"</li>");
						try
						{
						List<SipProperty> packageProps = adminEnterprise.getPackageProperties(ReposUser.createBogusUserIfUserEmpty(ors.getConnection()));
						String packagePropsString = getPropertiesAsHtmlString(packageProps);
						buf.append(packagePropsString);
					}catch(Exception e)
					{
						buf.append("<i>" + I18N.getInstance().getString("em_report_error_retrieving_ors_package_prop") + e.getMessage() + "</i>");
					}
						
						buf.append("</ul>");
					}
				}
			}
			
		return buf.toString();
	}
	
	private String getHubServerPropertiesAsHtmlString(List<HubServerProperty> properties)
	{
		// Null or empty input yields an empty string, so the caller shows the list label with no
		// table under it.
		if (properties == null || properties.size() == 0)
		{
			return "";
		}
		// Heading row first, then one row per property in list order. The trailing <br> separates
		// it from the next list.
		StringBuffer buff = new StringBuffer("<table border=\"1\">");
		appendToHtmlTable(buff, PROPERTY_COLUMN_HEADINGS, true);
		for (int i = 0; i < properties.size(); i++)
		{
			appendToHtmlTable(buff, new String[] { properties.get(i).getPropertyName(), properties.get(i).getPropertyValue() }, false);
		}
		buff.append("</table><br>");
		return buff.toString();
	}

	/**
	 * Same layout as the hub property table, for CleanseServerProperty items.
	 */
	private String getCleanseServerPropertiesAsHtmlString(List<CleanseServerProperty> properties)
	{
		if (properties == null || properties.size() == 0)
		{
			return "";
		}
		StringBuffer buff = new StringBuffer("<table border=\"1\">");
		appendToHtmlTable(buff, PROPERTY_COLUMN_HEADINGS, true);
		for (int i = 0; i < properties.size(); i++)
		{
			appendToHtmlTable(buff, new String[] { properties.get(i).getPropertyName(), properties.get(i).getPropertyValue() }, false);
		}
		buff.append("</table><br>");
		return buff.toString();
	}

	/**
	 * Generic over SipProperty subtypes and used for master, ORS and package properties. Unlike
	 * the two typed variants, it closes the table without a trailing <br>.
	 */
	private String getPropertiesAsHtmlString(List<? extends SipProperty> properties)
	{
		if (properties == null || properties.size() == 0)
		{
			return "";
		}
		StringBuffer buff = new StringBuffer("<table border=\"1\">");
		appendToHtmlTable(buff, PROPERTY_COLUMN_HEADINGS, true);
		for (int i = 0; i < properties.size(); i++)
		{
			SipProperty prop = properties.get(i);
			appendToHtmlTable(buff, new String[] { prop.getPropertyName(), prop.getPropertyValue() }, false);
		}
		buff.append("</table>");
		return buff.toString();
	}

	/**
	 * Null or empty history yields an empty string, and no table is emitted.
	 */
	private String getVersionHistoryAsHtmlString(List<VersionHistory> versions)
	{
		if(versions == null || versions.size() == 0)
		{			
			return "";
		}
		
		StringBuffer buff = new StringBuffer("<table border=\"1\">");
		appendToHtmlTable(buff, VERSIOIN_HISTORY_COLUMN_HEADINGS,true);
		for(int i =0; i < versions.size(); i++)
		{
			// Values go in as Objects, so any Date among the start and end times is formatted by
			// appendToHtmlTable rather than by toString.
			appendToHtmlTable(buff, new Object[]{versions.get(i).getReleaseName(),versions.get(i).getInstallStatus(),versions.get(i).getInstallStartTime(),versions.get(i).getInstallEndTime()}, false);
		}
		
		buff.append("</table><br>");
		return buff.toString();
	}
	
	/**
	 * Writes one <tr> row. Null becomes the literal text "null", an empty string becomes &nbsp; so
	 * the table keeps its cell border, and everything else is HTML-escaped.
	 */
	private void appendToHtmlTable(StringBuffer buffer, Object[] values, boolean isHeading)
	{
		String tag = null;
		
		if(isHeading)
		{
			tag = "th";
		}
		else
		{
			tag = "td";
		}
		
	
		buffer.append("<tr>");
		for (int counter = 0; counter < values.length; counter++)
		{
			if (values[counter] == null)
			{
				buffer.append("<" + tag + ">null</" + tag + ">" + SystemUtils.LINE_SEPARATOR);
			}
			else
			{
				String value = values[counter].toString();
				// Date cells use the same LONG date and time format as the report heading, and
				// other objects use toString.
				if(values[counter] instanceof Date)
				{
					value = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(values[counter]);
				}
				
				if ("".equals(value))
				{	
					
					buffer.append("<" + tag + ">&nbsp;</" + tag + ">"+ SystemUtils.LINE_SEPARATOR);
				}
				else
				{
					// Every cell and row ends with the platform line separator, which only changes
					// the layout of the HTML source.
					buffer.append("<" + tag + ">" + StringEscapeUtils.escapeHtml(value) + "</" + tag + ">"+ SystemUtils.LINE_SEPARATOR);
				}
			}
		}
		
		buffer.append("</tr>"+ SystemUtils.LINE_SEPARATOR);
	}

	/**
	 * Collects the database product and version properties together with the properties particular to the ORS database.
	 * @param connectionData - the connection data for the ors database
	 * @return list of properties in format SipDBProperty pojo
	 * @throws AccessException
	 * @throws DataAccessException
	 */
	private List<SipDBProperty> getOrsDBProperties(ConnectionData connectionData) throws AccessException, DataAccessException
	{

		// A null result from either query is skipped, so the list may be empty but is never null.
		// Exceptions from either call reach the caller.
		List<SipDBProperty> dbProps = new ArrayList<SipDBProperty>();
		List<SipDBProperty> result = adminEnterprise.getDatabaseProductAndVersion(connectionData);
		if (result != null)
		{
			dbProps.addAll(result);
		}

		// ORS-specific rows follow the product and version rows.
		List<SipDBProperty> result2 = adminEnterprise.getORSDBProperties(connectionData);
		if (result2 != null)
		{
			dbProps.addAll(result2);
		}

		return dbProps;
	}

	/**
	 * Gets all cleanse servers together with the ORS databases configured to use them.
	 * ORS databases that could not be accessed are listed under a server named "NONE".
	 * @return a map from each cleanse server to its ORS databases
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Map<ReposCleanseMatchServer, List<ReposDatabase>> getAllCleanseServers() throws ReposException, AccessException
	{
		// Keys are ReposCleanseMatchServer objects, so grouping depends on their equals and
		// hashCode.
		Map<ReposCleanseMatchServer, List<ReposDatabase>> cleanseServersMap = new HashMap<ReposCleanseMatchServer, List<ReposDatabase>>();

		Result result = adminLogin.getAllDatabases(connectionData);
		
		Map<String,ReposDatabase> databases = (Map<String,ReposDatabase>)result.getResultData();
		Iterator<ReposDatabase> databasesIterator = databases.values().iterator();
		// The placeholder key with port 0 is added first, so the NONE entry exists, with an empty
		// list, even when every ORS answers.
		ReposCleanseMatchServer cmServer = ReposCleanseMatchServer.createCleanseMatchServer("NONE", 0);
		cleanseServersMap.put(cmServer, new ArrayList<ReposDatabase>());
		while (databasesIterator.hasNext())
		{
			ReposDatabase database = databasesIterator.next();
			if(!database.isMasterDatabase())
			{
				try
				{
									
					ConnectionData orsConnData = ReposUser.createBogusUserIfUserEmpty(database.getConnection());
					// Each ORS is asked for its configured cleanse daemons, and the result data is
					// cast unchecked to a list of servers.
					Result cleanseServersResult = adminCleanseDaemon.getAllCleanseDaemons(orsConnData);
					List<ReposCleanseMatchServer> cleanseServers = (List<ReposCleanseMatchServer>) cleanseServersResult.getResultData();
					if (cleanseServers != null && cleanseServers.size() > 0)
					{
						Iterator<ReposCleanseMatchServer> serverIter = cleanseServers.iterator();
						while (serverIter.hasNext())
						{
							ReposCleanseMatchServer server = serverIter.next();
							// The same server reported by ORS X and ORS Y ends up with the list
							// [X, Y]. The put after add stores a list that was just created.
							List<ReposDatabase> orsList = cleanseServersMap.get(server);
							if (orsList == null)
							{
								orsList = new ArrayList<ReposDatabase>();
							}
							orsList.add(database);
							cleanseServersMap.put(server, orsList);
						}
					}
				}catch(AccessException ae)
				{
					// Only AccessException is handled per ORS: the database is filed under NONE
					// and the loop goes on. Any other exception ends the method and reaches the
					// caller.
					cleanseServersMap.get(cmServer).add(database);
					LOG.error("Could not access ORS " + database.getDatabaseId() + " - Possibly outdated" ,ae);
				}
			}
		}
		
		return cleanseServersMap;
	}
	
	/**
	 * Get cleanse server properties using the first ors repository for which the request succeeds
	 * @param server the cleanse server
	 * @param dbs the ors databases configured to use the cleanse server
	 * @return the cleanse server properties, or null if no databases are given
	 * @throws Exception
	 */
	public List<CleanseServerProperty> getCleanseServerProperties(ReposCleanseMatchServer server, List<ReposDatabase> dbs) throws Exception
	{
		List<CleanseServerProperty> serverProps = null;
		Exception lastException = null;
		if(dbs != null && dbs.size() >0)
		{
			for (int i = 0; i < dbs.size(); i++)
			{
				try
				{
					ReposDatabase database = dbs.get(i);
					serverProps = adminNewCleanse.getCleanseServerProperties(ReposUser.createBogusUserIfUserEmpty(database.getConnection()),server);
					// The loop stops at the first call that returns, even if that call returns
					// null.
					break;
				}catch(Exception e)
				{
					lastException = e;
				}
			}
			// Example with dbs [A, B]: A throws E1 and B throws E2, so E2 is rethrown. If A throws
			// and B returns a list, B's list is returned. If A returns null, nothing was recorded,
			// so the generic exception is thrown.
			if(serverProps == null)
			{
				if(lastException != null)
				{
					throw lastException;
				}
				else
				{
					throw new Exception("There was a problem retreiving version history from the cleanse server");
				}
			}
			
		}
		// Null or empty dbs skips every query and returns null, which the table renderer turns
		// into an empty string.
		return serverProps;
	}

	/**
	 * Get cleanse server version history using the first ors repository for which the request succeeds.
	 * @param server the cleanse server
	 * @param dbs the ors databases configured to use the cleanse server
	 * @return the cleanse server version history, or null if no databases are given
	 * @throws Exception
	 */
	public List<VersionHistory> getCleanseServerVersionHistory(ReposCleanseMatchServer server, List<ReposDatabase> dbs) throws Exception
	{
		List<VersionHistory> cleansehistory = null;
		Exception lastException = null;
		if(dbs != null && dbs.size() >0)
		{
			for (int i = 0; i < dbs.size(); i++)
			{
				try
				{
					ReposDatabase database = dbs.get(i);
					cleansehistory = adminNewCleanse.getVersionInfo(ReposUser.createBogusUserIfUserEmpty(database.getConnection()), server);
					// As with the properties lookup, the first call that returns ends the loop.
					break;
				} catch (Exception e)
				{
					lastException = e;
				}
			}
			// A null history with a recorded exception rethrows the last one. Without one, the
			// generic exception is thrown.
			if (cleansehistory == null)
			{
				if(lastException != null)
				{
					throw lastException;
				}
				else
				{
					throw new Exception("There was a problem retreiving version history from the cleanse server");
				}
			}
		}
		// Null when dbs is null or empty, and getVersionHistoryAsHtmlString then renders nothing.
		return cleansehistory;
	}
	
	
}
