/*
 * Caches, per database id, which roles hold each privilege type on each resource, and answers
 * which roles may act on a list of resources. initDBCache gives a database an empty
 * resource-to-roles map for each of seven privilege types. initializeForDatabase fills those maps
 * from the role-privilege rows and records the new timestamp in lastUpdatedTimes.
 * getLastUpdatedTime reads the newest history date of the role-privileges table. getRoles reads
 * objectMapCollection under the inherited read lock.
 */
package com.quanotro.sam.authz;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRolePrivs;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sam.common.cache.ResourceCache;
import com.quanotro.sif.message.PrivilegeType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import org.apache.log4j.Logger;

/**
 * This class returns list of roles that have privilege access to passed in resource and privilege
 * combination.
 */
public class  SamPrivilegesManager extends ResourceCache {

    /**
     * A timer alarm rebuilds the whole cache through the inherited reinitialize.
     */
    @Override
	public void alarm() {
        reinitialize();
    }

    private static final Logger log = Logger.getLogger(SamPrivilegesManager.class);
    private static final Logger perfLog = Logger.getLogger("quanotro.performance.sam.authz.SamPrivilegesManager");

	private static SamPrivilegesManager instance = null;

    /**
     * The singleton is created lazily under the class lock and is published only after initialize
     * returns; if initialize throws, instance stays null and the next call tries again.
     */
    public static synchronized SamPrivilegesManager getInstance() {
	if (instance == null) {
	    SamPrivilegesManager newInstance = new SamPrivilegesManager();
            newInstance.initialize();
	    instance = newInstance;
	}
	return instance;
    }

	@Override
	protected void initDBCache(String database) {
		// Buckets are created only when the database has no map yet, so an existing cache is left
		// as it is. Every privilege type gets its inner map here, so addPrivilege can assume it
		// exists.
		if (objectMapCollection.get(database) == null) {
			super.initDBCache(database);

			HashMap privilegesDBMap = (HashMap) objectMapCollection.get(database);
			HashMap createPrivilegeGrants = new HashMap();
			privilegesDBMap.put(PrivilegeType.CREATE, createPrivilegeGrants);

			HashMap updatePrivilegeGrants = new HashMap();
			privilegesDBMap.put(PrivilegeType.UPDATE, updatePrivilegeGrants);

			HashMap readPrivilegeGrants = new HashMap();
			privilegesDBMap.put(PrivilegeType.READ, readPrivilegeGrants);

			HashMap deletePrivilegeGrants = new HashMap();
			privilegesDBMap.put(PrivilegeType.DELETE, deletePrivilegeGrants);

			HashMap designPrivilegeGrants = new HashMap();
			privilegesDBMap.put(PrivilegeType.DESIGN, designPrivilegeGrants);

			HashMap executePrivilegeGrants = new HashMap();
			privilegesDBMap.put(PrivilegeType.EXECUTE, executePrivilegeGrants);
			
			HashMap mergePrivilegeGrants = new HashMap();
			privilegesDBMap.put(PrivilegeType.MERGE, mergePrivilegeGrants);
		}
	}    
    
    /**
     * Role ids go into a set, so a role granted the same privilege on the same resource twice is
     * stored once.
     */
    private void addPrivilege( HashMap privilegeMap, PrivilegeType privilegeType, String resourceRowid, String roleRowid) {
		
		// privilegeType -> { resourceRowid -> { role1, role2, role3, ... } }
		HashMap privilegeGrants = (HashMap) privilegeMap.get( privilegeType);
		Set roleSet = (Set) privilegeGrants.get( resourceRowid);
		if ( roleSet == null) {
			roleSet = new HashSet();
			privilegeGrants.put( resourceRowid, roleSet);
		}
		roleSet.add( roleRowid);
    }
    
	@Override
	protected void initializeForDatabase( ConnectionData connectionData, Timestamp newLastUpdatedTime ) throws SipRuntimeException {
			try {
				String database = connectionData.getDatabaseId();
				// Rows are added to whatever map already exists for this database id, since
				// initDBCache leaves an existing map alone.
				initDBCache( database);
		
				List rolePrivsDataObjects = ReposSamRolePrivs.getAllRolePrivs( connectionData);
				
				for (Iterator iter = rolePrivsDataObjects.iterator(); iter.hasNext();) {
					ReposSamRolePrivs rolePrivs = (ReposSamRolePrivs) iter.next();
					// Both ids are trimmed, so the map keys carry no leading or trailing spaces.
					String roleRowid = rolePrivs.getSamRoleRowId().trim(); 
					String resourceRowid = rolePrivs.getSamResourceRowId().trim();
					Boolean createInd = rolePrivs.getPrivilegeCreateInd(); 
					Boolean updateInd =rolePrivs.getPrivilegeUpdateInd(); 
					Boolean readInd = rolePrivs.getPrivilegeReadInd(); 
					Boolean mergeInd = rolePrivs.getPrivilegeMergeInd(); 
					Boolean deleteInd = rolePrivs.getPrivilegeDeleteInd(); 
					Boolean designInd = rolePrivs.getPrivilegeDesignInd(); 
					Boolean executeInd = rolePrivs.getPrivilegeExecuteInd(); 
					HashMap privilegesDBMap = (HashMap) objectMapCollection.get( database);
					// Each true indicator adds the role under its own privilege type, so one row
					// can grant several privileges on the same resource.
					if ( createInd) { 
						addPrivilege( privilegesDBMap, PrivilegeType.CREATE, resourceRowid, roleRowid);
					}
					if ( updateInd) { 
						addPrivilege( privilegesDBMap, PrivilegeType.UPDATE, resourceRowid, roleRowid);
					}
					if ( readInd) { 
						addPrivilege( privilegesDBMap, PrivilegeType.READ, resourceRowid, roleRowid);
					}
					if ( deleteInd) { 
						addPrivilege( privilegesDBMap, PrivilegeType.DELETE, resourceRowid, roleRowid);
					}
					if ( mergeInd) { 
						addPrivilege( privilegesDBMap, PrivilegeType.MERGE, resourceRowid, roleRowid);
					}
					if ( executeInd) { 
						addPrivilege( privilegesDBMap, PrivilegeType.EXECUTE, resourceRowid, roleRowid);
					}
					if ( designInd) { 
						addPrivilege( privilegesDBMap, PrivilegeType.DESIGN, resourceRowid, roleRowid);
					}
				}
					// The timestamp is stored only after every row has been added.
					lastUpdatedTimes.put( database, newLastUpdatedTime);
					log.info( "SAM privileges cache initialized for " + connectionData.getDatabaseId());
			} catch ( ReposException e) {
				// A ReposException is rethrown as SIP-18009 only when a new timestamp was given;
				// otherwise it is swallowed and no timestamp is recorded.
				if (newLastUpdatedTime != null)
					throw new SipRuntimeException("SIP-18009", null, null, e);
			}
	}

    @Override
	protected Timestamp getLastUpdatedTime(ConnectionData connectionData) {

	
	Connection conn = null;
	Statement st = null;
	ResultSet rs = null;
	Timestamp lud = null;
	// A null argument falls back to the thread-local connection data from SAManager; the cast is
	// needed to reach getDatabaseConnection.
	if(connectionData == null){
	       connectionData = (ConnectionData)SAManager.getThreadLocalConnectionData();
	    }
	AbstractConnectionData abstractConnectionData = (AbstractConnectionData) connectionData;
	try {
	    
	    conn = abstractConnectionData.getDatabaseConnection();

	    st = conn.createStatement();
		// MAX over an empty table still returns one row holding NULL, so the method then returns
		// null.
		rs = st.executeQuery("SELECT MAX(HIST_CREATE_DATE) FROM C_REPAR_SAM_ROLE_PRIVS");
	
	    if (rs.next()) lud = rs.getTimestamp(1);
	} catch (DataAccessException e) {
		throw new SipRuntimeException("SIP-18010", null, null, e);
		} catch (SQLException e) {
			// An SQL failure is logged as a possibly outdated schema and rethrown as SIP-18027
			// with the database id as its argument.
			log.warn("Possible outdated ORS schema - skip further processing for " + 
					connectionData.getDatabaseId());
			throw new SipRuntimeException("SIP-18027", new Object[]{connectionData.getDatabaseId()}, null, e);
		} finally {
	    // Connection, statement and result set are handed to DBUtil.closeQuietly on every path,
	    // including both rethrows.
	    DBUtil.closeQuietly(conn, st, rs);
	}
	
	return lud;
    }
    
    /**
     * Returns list of roles that have privileges on passed in resources.
     * 
     * @param database
     * @param resourceIds
     * @param privilegeType
     * @return List roleIds
     */
    public List getRoles(String database, List resourceIds, PrivilegeType privilegeType) {
    	
        // The read lock is held for the whole lookup and released in finally, even when the method
        // returns null early.
        Lock readLock = lock.readLock();   
        readLock.lock();
        try {
    	
     	// A resource can be in more than way in a resource tree
     	//   MOA
     	//   MOA->act_API
     	//   MOA->inv_API
     	// This gives duplicate results when a common role has privilegeType
     	// on multiple resources (MOA act_API, inv_API) within the resourceIds.
     	// Use set to avoid duplicates involved.
     	Set roleSet = new HashSet();
    	for (Iterator iter = resourceIds.iterator(); iter.hasNext();) {
			String resourceId = (String) iter.next();
			HashMap privilegesDBMap = (HashMap) objectMapCollection.get( database);
			// An unknown database returns null rather than an empty list. An empty resourceIds
			// list skips the loop and returns an empty list even for an unknown database.
			if ( privilegesDBMap == null)
			    return null;
			HashMap privilegeMap = (HashMap) privilegesDBMap.get(privilegeType);
			// A privilege type with no map is skipped, so the other resources can still add roles.
			if ( privilegeMap == null)
			    continue;
			Set resourceRoleSet = (Set) privilegeMap.get( resourceId);
			if ( resourceRoleSet != null)
			    roleSet.addAll( resourceRoleSet);
		}

    	// The list follows HashSet iteration order, so callers get the roles in no stable order.
    	return new ArrayList( roleSet); 
        } finally {
            readLock.unlock();
        }
    }
}
