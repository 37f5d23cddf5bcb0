/*
 * Decides whether auditing is on for one component and writes audit records through the Audit
 * bean. A caller sets the connection, then runs initMQ, initApiRequestAndSystem or initEnabled to
 * fill the AuditEnabled flags that the isEnabled methods read. After that it calls insert or
 * insertTX for each record. Configuration lookups first check the server cache, whose entries last
 * one minute, and on a miss query the repository through a DataAccessManager built on first use
 * from the connection. Each insert keeps the rowid it gets back and sets it as the parent of the
 * next record, so one instance chains its records in call order.
 */
package com.quanotro.mrm.server.audit;

import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.ServerCache.CacheType;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposAuditApiRequestDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposAuditDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposAuditMQDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposAuditPropDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaCompound;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.xml.out.XMLObjectOutputStream;

import java.io.Serializable;

import javax.naming.InitialContext;

import org.apache.log4j.Logger;

public class Auditor {

	
	private static final Logger LOG = Logger.getLogger(Auditor.class);
	
	public static final String DEBUG = "debug"; //$NON-NLS-1$
	public static final String INFO = "info"; //$NON-NLS-1$
	public static final String WARN = "warn"; //$NON-NLS-1$
	public static final String ERROR = "error"; //$NON-NLS-1$
	public static final String FATAL = "fatal"; //$NON-NLS-1$
	
	/**
	 * Cache region names that keep the three configuration kinds apart, since the same connection
	 * and key could otherwise collide.
	 */
	private static final String AUDIT_MRM_MQ = "audit.mrm.mq"; //$NON-NLS-1$
	private static final String AUDIT_API_REQUEST = "audit.api.request"; //$NON-NLS-1$
	private static final String AUDIT_PROP = "audit.prop"; //$NON-NLS-1$
	
	/**
	 * The component and action pair that initApiRequestAndSystem looks up to decide whether errors
	 * from any API are audited.
	 */
	public static final String COMPONENT_SIF_API = "sif.api"; //$NON-NLS-1$
	public static final String ACTION_ERRORS_FOR_ANY_API = "Errors"; //$NON-NLS-1$
	public static final String COMPONENT_MRM_VERB = "mrm.verb"; //$NON-NLS-1$
	public static final String ACTION_ERRORS_FOR_ANY_VERB = "Errors";
	
	
	private final String component;
	protected ConnectionData conn;
	private DataAccessManager dam;
	/**
	 * Stays null until an init method assigns it, and every isEnabled variant returns false while
	 * it is null.
	 */
	private AuditEnabled enabled;
	private Audit auditBean;
	/**
	 * Fixed on the first insert or insertTX of this instance, so later setConnectionData calls do
	 * not change where audit records are written.
	 */
	private ConnectionData auditBeanConn;
	
	// hierarchy of messages (parent - childs)
	private String rowidAuditPrevious;
	
	public Auditor(String component) {
		super();
		this.component = component;
	}
	
	public void setConnectionData(ConnectionData conn) {
		this.conn = conn;
	}
	public ConnectionData getConnectionData() {
		return conn;
	}

	public void setDam(DataAccessManager dam) {
		this.dam = dam;
	}
	
	/**
	 * Throws when no connection is set. Once built, the manager keeps the connection it was
	 * created with, even if setConnectionData is called again.
	 */
	protected DataAccessManager dam() {
		if(conn==null) throw new IllegalStateException("ConnectionData is null");
		if(dam==null) {
			dam = new DataAccessManager(conn);
		}
		return dam;
	}

	/**
	 * Uses the caller's connection unchanged, so the record joins the caller's transaction. Any
	 * failure is rethrown as a runtime exception with the record's XML attached as context.
	 */
	public void insert(ReposAuditDataObject audit) {
		try {	
			if(auditBean==null) {
				auditBean = LocalEjbLookupFactory.getEjbLookup().lookup("AuditLocal", Audit.class);
				auditBeanConn=conn;
			}			
			insert2(audit);
		} catch (Exception e) {
			throw SipRuntimeException.appendContext(toString(audit), e);
		}
		
	}
	
	/**
	 * When the connection uses database transactions, audits through a duplicate with that turned
	 * off, so the record is written apart from the caller's transaction. Only whichever of insert
	 * or insertTX runs first on an instance picks the bean and connection.
	 */
	public void insertTX(ReposAuditDataObject audit) {
		try {	
			if(auditBean==null) {
				auditBean = lookupAuditBean(); 
				if(conn!=null && conn.isUseDBTx()) {
					auditBeanConn=conn.duplicate();
					auditBeanConn.setUseDBTx(false);  //we want new TX
				}
				else {
					auditBeanConn=conn;	
				}
			}
			insert2(audit);
		} catch (Exception e) {
			throw SipRuntimeException.appendContext(toString(audit), e);
		}
		
	}
		
	/**
	 * Shared by both insert paths. It fills in defaults, then stores the returned rowid as the
	 * parent for the next call. The stored rowid changes only after the bean insert returns.
	 */
	private void insert2(ReposAuditDataObject audit) throws SipException {
		if(audit.getComponent()==null) {
			audit.setComponent(component);
		}
		
		// A parent rowid already set on the record takes precedence over the chained one.
		if(rowidAuditPrevious!=null && audit.getRowidAuditPrevious()==null) {
			audit.setRowidAuditPrevious(rowidAuditPrevious);  // if not setAudit
		}
		// auditBeanConn is null here when no connection was set before the first insert.
		if(auditBeanConn==null) {
			throw SipRuntimeException.createNotExternalized("Internal error. Unable to audit.", "connection is null", null);
		}
		rowidAuditPrevious = auditBean.insert(auditBeanConn, audit);
	}
	
	public static String toString(ReposAuditDataObject audit) {
		return XMLObjectOutputStream.toXml("AUDIT", audit); //$NON-NLS-1$
	}
	
	public String getRowidPreviousAudit() {
		return rowidAuditPrevious;
	}

	/**
	 * Tries the lookup factory first and the global JNDI name second. Both failures are only
	 * logged, and the method returns null.
	 */
	protected Audit lookupAuditBean() {
		Audit audit = null;
		try {		
			audit = LocalEjbLookupFactory.getEjbLookup().lookup("AuditLocal", Audit.class);
		}
		catch(Exception namingException) {
			try {
				LOG.info("Not able to load auditBean using LocalEjbLookupFactory. Using ctx.lookup(java:global) instead");
				InitialContext ctx = new InitialContext();
				final Object auditObject = ctx.lookup("java:global/quanotro-mrm/quanotro-ejb/AuditLocal!com.quanotro.mrm.server.audit.Audit");
				audit = Audit.class.cast(auditObject);
			} catch (Exception namingException1) {
				LOG.error("Not able to load auditBean using ctx.lookup(java:global) " + namingException1);
			}
		}		
		
		return audit;
	}
	
	public boolean isEnabled() {
		return (enabled!=null && enabled.enabled);
	}

	public boolean isEnabledWithXml() {
		return (enabled!=null && enabled.enabledWithXml);
	}

	/**
	 * With error true, error flags also count. Example: enabled=false and errorEnabled=true gives
	 * true for isEnabled(true) and false for isEnabled(false).
	 */
	public boolean isEnabled(boolean error) {
		return (enabled!=null && (enabled.enabled || (error && enabled.errorEnabled)));
	}

	public boolean isEnabledWithXml(boolean error) {
		return (enabled!=null && (enabled.enabledWithXml || (error && enabled.errorEnabledWithXml)));
	}

	
	public void initEnabled(boolean enabled, boolean enabledWithXml) {
		this.enabled = new AuditEnabled(enabled, enabledWithXml);
	}
	/**
	 * Keys the cache by the API name alone, or by the API name followed by the trimmed system
	 * rowid, so "Put" with " 12 " becomes "Put12". Exceptions are logged and not rethrown.
	 */
	public void initApiRequestAndSystem(String apiRequest, String rowidFromSystem) {		
		try {
			String cacheKey;
			if(rowidFromSystem==null)
				cacheKey = apiRequest;
			else {
				rowidFromSystem=rowidFromSystem.trim();
				cacheKey = apiRequest+rowidFromSystem;
			}
			
			ServerCache cache = ServerCache.getServerCache();
			enabled = (AuditEnabled)cache.get(CacheType.ONE_MINUTE, AUDIT_API_REQUEST, conn, cacheKey);
			// A cache hit already carries its error flags, so the prop lookup below is skipped.
			if(enabled!=null) return;
			
			ReposAuditApiRequestDataObject config = loadAuditApiRequest(apiRequest, rowidFromSystem);
			// A missing configuration row means auditing is off.
			if(config==null )
				enabled = new AuditEnabled(false, false); // no need to audit or configured with xml
			else {
				enabled = new AuditEnabled(true, config.getXmlIndicator());
			}
			
			// auditing errors, works with api_request id regardless of system
			AuditEnabled error = initAuditProp(COMPONENT_SIF_API, ACTION_ERRORS_FOR_ANY_API);
			// The error flags are set before the put, so the cached object carries them too.
			enabled.errorEnabled=error.enabled;
			enabled.errorEnabledWithXml=error.enabledWithXml;
			
			cache.autonomousPut(CacheType.ONE_MINUTE, AUDIT_API_REQUEST, conn, cacheKey, enabled);
		} catch (Exception e) {
			LOG.warn("Error initializing audit, SIF API="+apiRequest+"; system="+rowidFromSystem, e); //$NON-NLS-1$ //$NON-NLS-2$
			
		}
	}
	/**
	 * Unlike the API path, this path never sets the error flags, so they stay false.
	 */
	public void initMQ(String rowidQueue) {		
		try {
			rowidQueue = rowidQueue.trim();
			ServerCache cache = ServerCache.getServerCache();
			enabled = (AuditEnabled)cache.get(CacheType.ONE_MINUTE, AUDIT_MRM_MQ, conn, rowidQueue);
			if(enabled!=null) return;
			
			ReposAuditMQDataObject config = loadAuditMQ(rowidQueue);
			if(config==null )
				enabled = new AuditEnabled(false, false); // no need to audit or configured with xml
			else {
				// for now bothe enabled audit
				enabled = new AuditEnabled(true, config.getXmlIndicator());
			}
			cache.autonomousPut(CacheType.ONE_MINUTE, AUDIT_MRM_MQ, conn, rowidQueue, enabled);
		} catch (Exception e) {
			LOG.warn("Error initializing audit, rowidQueue="+rowidQueue, e);	 //$NON-NLS-1$
		}
	}

	/**
	 * Returns the flags instead of storing them; the local enabled hides the field. Any exception
	 * produces a new disabled pair.
	 */
	public AuditEnabled initAuditProp(String component, String action) {		
		try {
			String cacheKey= component+action;
			ServerCache cache = ServerCache.getServerCache();
			AuditEnabled enabled = (AuditEnabled)cache.get(CacheType.ONE_MINUTE, AUDIT_PROP, conn, cacheKey);
			if(enabled!=null) return enabled;
			
			ReposAuditPropDataObject config = loadAuditProp(component, action);
			if(config==null)
				enabled = new AuditEnabled(false, false); // no need to audit or configured with xml
			else {
				enabled = new AuditEnabled(true, config.getXmlIndicator());			
			}
			cache.autonomousPut(CacheType.ONE_MINUTE, AUDIT_PROP, conn, cacheKey, enabled);
			return enabled;
		} catch (Exception e) {
			LOG.warn("Error initializing audit_prop, component="+component+"; action="+action, e);	 //$NON-NLS-1$ //$NON-NLS-2$
		}
		return new AuditEnabled(false, false);
	}

	/**
	 * Without a system rowid, the query matches on API_NAME only. With one, it requires
	 * ROWID_SYSTEM and API_NAME to both match. Callers treat a null result as not configured.
	 */
	ReposAuditApiRequestDataObject loadAuditApiRequest(String apiRequest, String rowidFromSystem) throws DataAccessException {
		QueryCriteriaSimple critVerb = new QueryCriteriaSimple("API_NAME", ComparisonOperator.EQUALS, apiRequest);
		QueryCriteria crit;
		if(rowidFromSystem==null) {
			crit = critVerb;
		}
		else {
			crit = new QueryCriteriaCompound(LogicalOperator.AND,
					new QueryCriteriaSimple("ROWID_SYSTEM", ComparisonOperator.EQUALS, rowidFromSystem),
					critVerb);
		}
		
		return (ReposAuditApiRequestDataObject)dam().loadDataObject(DataObjectType.AUDIT_API_REQUEST, crit);
	}

	ReposAuditMQDataObject loadAuditMQ(String rowidQueue) throws DataAccessException {
		QueryCriteriaSimple crit = new QueryCriteriaSimple("ROWID_MQ_QUEUE", ComparisonOperator.EQUALS, rowidQueue);
		return (ReposAuditMQDataObject)dam().loadDataObject(DataObjectType.AUDIT_MQ, crit);
	}

	ReposAuditPropDataObject loadAuditProp(String component, String action) throws DataAccessException {
		QueryCriteriaSimple critVerb = new QueryCriteriaSimple("RT_MSG_COMPONENT_NAME", ComparisonOperator.EQUALS, component);
		QueryCriteria crit = new QueryCriteriaCompound(LogicalOperator.AND,
				new QueryCriteriaSimple("AUDIT_ACTION", ComparisonOperator.EQUALS, action),
				critVerb);
		
		return (ReposAuditPropDataObject)dam().loadDataObject(DataObjectType.AUDIT_PROP, crit);
	}
		
	/**
	 * Serializable because instances are stored in the server cache. The two base flags are final.
	 * The error flags are mutable and are set only in initApiRequestAndSystem.
	 */
	public static final class AuditEnabled implements Serializable {
		
		public final boolean enabled;
		public final boolean enabledWithXml;
		public boolean errorEnabled;
		public boolean errorEnabledWithXml;
		
		public AuditEnabled(boolean enabled, boolean enabledWithXml) {
			super();
			this.enabled = enabled;
			this.enabledWithXml = enabledWithXml;
		}	
		
	}

	/**
	 * Resolves a system name to its primary key, and rethrows ReposException unchecked with the
	 * name as context.
	 */
	public String systemRowidFromName(String systemName) {
		try {
			return ReposSystem.getSystem(conn, systemName).getPrimaryKey();
		} catch (ReposException e) {
			throw SipRuntimeException.appendContext(systemName, e);
		}
	}

}
