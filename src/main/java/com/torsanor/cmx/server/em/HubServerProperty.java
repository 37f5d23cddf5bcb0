/*
 * Keeps a static registry of hub server settings: each constant below is built at class load from
 * AppProperties (or, for the two JVM entries, from System properties) and registers itself through
 * the constructor. getHubServerProperties re-reads every registered value from AppProperties
 * before returning the registry, so callers see current values, while the JVM entries keep the
 * values they had at class load.
 */
package com.torsanor.cmx.server.em;

import com.torsanor.util.AppProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//
//  Hub server property instance.
//
//----------------------------------------------------------------------------

public class HubServerProperty extends SipFileProperty {

	static final long serialVersionUID = 1L;
	//all hub server properties created so far
	private static List serverProps = new ArrayList();
	
	//the property names
	private static final String cmxHome = "cmx.home";
	/**
	 * Keys looked up in AppProperties; each key is also stored as the property name, which
	 * refreshPropertyValue uses to read the value again later.
	 */
	private static final String cmxMasterDatabaseType = "cmx.server.masterdatabase.type";
	private static final String cmxAppserverType = "cmx.appserver.type";
	private static final String cmxAppserverHostName = "cmx.appserver.hostname";
	private static final String cmxAppserverRmiPort = "cmx.appserver.rmi.port";
	private static final String cmxAppserverNamingProtocol = "cmx.appserver.naming.protocol";
	private static final String cmxSamCacheResourcesRefreshInterval = "cmx.server.sam.cache.resources.refresh_interval";
	private static final String cmxSamCacheUserProfileRefreshInterval = "cmx.server.sam.cache.user_profile.refresh_interval";
	private static final String cmxServerClockTickInterval = "cmx.server.clock.tick_interval";
	private static final String cmxServerProviderUserprofileCacheable = "cmx.server.provider.userprofile.cacheable";
	private static final String cmxServerProviderUserprofileExpiration = "cmx.server.provider.userprofile.expiration";
	private static final String cmxServerProviderUserprofileLifespan = "cmx.server.provider.userprofile.lifespan";
	private static final String sipLookupDropdownLimit = "sip.lookup.dropdown.limit";
	private static final String userCount = "cmx.user.load.limit";
	private static final String jgroupName = "cmx.server.jgroup.name"; 

	/**
	 * Each constant is created during static initialization, which runs after serverProps is
	 * assigned because that field is declared above; moving these above it would make the
	 * constructor's add fail on a null list. Display names are all null, and the three-argument
	 * constructor sets the default file location.
	 */
	public static HubServerProperty CMX_HOME = new HubServerProperty(cmxHome,AppProperties.getInstance().getProperty(cmxHome),null);
	public static HubServerProperty CMX_MASTER_DB_TYPE = new HubServerProperty(cmxMasterDatabaseType,AppProperties.getInstance().getProperty(cmxMasterDatabaseType),null);
	public static HubServerProperty CMX_APPSERVER_TYPE = new HubServerProperty(cmxAppserverType,AppProperties.getInstance().getProperty(cmxAppserverType),null);
	public static HubServerProperty CMX_APPSERVER_HOSTNAME = new HubServerProperty(cmxAppserverHostName,AppProperties.getInstance().getProperty(cmxAppserverHostName),null);
	public static HubServerProperty CMX_APPSERVER_RMI_PORT = new HubServerProperty(cmxAppserverRmiPort,AppProperties.getInstance().getProperty(cmxAppserverRmiPort),null);
	public static HubServerProperty CMX_APPSERVER_NAMING_PROTOCOL = new HubServerProperty(cmxAppserverNamingProtocol,AppProperties.getInstance().getProperty(cmxAppserverNamingProtocol),null);
	public static HubServerProperty CMX_SAM_CACHE_RESOURCES_REFRESH_INTERVAL = new HubServerProperty(cmxSamCacheResourcesRefreshInterval,AppProperties.getInstance().getProperty(cmxSamCacheResourcesRefreshInterval),null);
	public static HubServerProperty CMX_SAM_CACHE_USERPROFILE_REFRESH_INTERVAL = new HubServerProperty(cmxSamCacheUserProfileRefreshInterval,AppProperties.getInstance().getProperty(cmxSamCacheUserProfileRefreshInterval),null);
	public static HubServerProperty CMX_SERVER_CLOCK_TICK_INTERVAL = new HubServerProperty(cmxServerClockTickInterval,AppProperties.getInstance().getProperty(cmxServerClockTickInterval),null);
	public static HubServerProperty CMX_SERVER_PROVIDER_USERPROFILE_CACHEABLE = new HubServerProperty(cmxServerProviderUserprofileCacheable,AppProperties.getInstance().getProperty(cmxServerProviderUserprofileCacheable),null);
	public static HubServerProperty CMX_SERVER_PROVIDER_USERPROFILE_EXPIRATION = new HubServerProperty(cmxServerProviderUserprofileExpiration,AppProperties.getInstance().getProperty(cmxServerProviderUserprofileExpiration),null);
	public static HubServerProperty CMX_SERVER_PROVIDER_USERPROFILE_LIFESPAN = new HubServerProperty(cmxServerProviderUserprofileLifespan,AppProperties.getInstance().getProperty(cmxServerProviderUserprofileLifespan),null);
	public static HubServerProperty SIP_LOOKUP_DROPDOWN_LIMIT = new HubServerProperty(sipLookupDropdownLimit,AppProperties.getInstance().getProperty(sipLookupDropdownLimit),null);
	/**
	 * The four-argument constructor leaves the file location null, and the value comes from the
	 * running JVM rather than from AppProperties.
	 */
	public static HubServerProperty JVM_VENDOR = new HubServerProperty("java.vendor",System.getProperty("java.vendor"),null,null);
	public static HubServerProperty JVM_VERSION = new HubServerProperty("java.version",System.getProperty("java.version"),null,null);
	/**
	 * If the key is absent the limit is the string "50"; refreshPropertyValue applies the same
	 * default, so both places must change together.
	 */
	public static HubServerProperty USER_COUNT = new HubServerProperty(userCount,AppProperties.getInstance().getProperty(userCount,"50"),null);
	/**
	 * Unlike the other constants this reference is final and cannot be reassigned.
	 */
	public static final HubServerProperty JGROUP_NAME = new HubServerProperty(jgroupName,AppProperties.getInstance().getProperty(jgroupName),null);
	

	public HubServerProperty(String propName, String propValue, String displayName)
	{
		// Supplies the default location "resources/cmxserver.properties"; the value itself is
		// still whatever the caller passed.
		this(propName, propValue, displayName, "resources/cmxserver.properties");
	}
	
	
	/**
	 * Every instance, including any created outside this class, is appended to the shared registry
	 * and never removed, so from then on it is refreshed and returned by getHubServerProperties.
	 * The superclass server type stays null because the three-argument superclass constructor is
	 * used.
	 */
	public HubServerProperty(String propName, String propValue, String displayName, String location)
	{
	
		super(propName, propValue, displayName);
			setPropertyFileLocation(location);
		serverProps.add(this);
	}
	
	/**
	 * Re-reads the value from AppProperties by property name and overwrites the cached value,
	 * which may become null if the key is no longer present, except the user load limit,
	 * which falls back to "50".
	 */
	private void refreshPropertyValue()
	{
		if(userCount.equals(getPropertyName()))
			setPropertyValue(AppProperties.getInstance().getProperty(userCount,"50"));
		else
			setPropertyValue(AppProperties.getInstance().getProperty(getPropertyName()));
	}
	
	public static List getHubServerProperties()
	{
		Iterator iter = serverProps.iterator();
		while(iter.hasNext())
		{
			// The skip below compares names, so any registered property named "java.vendor" or
			// "java.version" keeps its value.
			HubServerProperty serverProp = (HubServerProperty) iter.next();
			//the JVM properties come from the system, so they are not refreshed
			if(!(serverProp.getPropertyName().equals(JVM_VENDOR.getPropertyName()) ||serverProp.getPropertyName().equals(JVM_VERSION.getPropertyName())))
				{
				serverProp.refreshPropertyValue();
				}
		}
			// Returns the registry itself rather than a copy, so adding or removing entries in the
			// result changes what later calls refresh and return.
			return serverProps;
	}
}
