/*
 * Caches temp-table flyover data for base-object queries in the server cache, under three names
 * within the SEARCH_BVT_TEMP cache type. putFlyOverDataInCache builds a Base64 key from the table
 * rowid, the optional effective and history dates, and the object rowids. It stores that key in
 * each object's key list, maps the temp table name to the key, and stores a copy of the flyover
 * data under the key. lookupFlyOverDataObject rebuilds the same key and returns a fresh copy when
 * one is cached. cleanupBvtCache uses an object's key list to drop its cached flyover entries, and
 * then drops the list.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.base64.Base64;
import com.valmeto.mdm.api.getonehop.FlyoverController;
import com.valmeto.mdm.api.getonehop.FlyoverData;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.cs.steps.BESContext;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

public class BVTCacheUtil {

    /**
     * Name for entries that map the Base64 key to the cached FlyoverData.
     */
    public static final String FlyOverDataByBoId = "getFlyOverDataByBoId";
    /**
     * Name for entries that map "tableRowid~objectRowid" to the list of keys involving that
     * object.
     */
    public static final String BoIdToKey = "boIdToKey";
    /**
     * Name for entries that map a temp table name to its key.
     */
    public static final String TempTableToKey = "tempTableToKey";
    public static final String TMPSEARCH_QUERY = "tmpsearchQuery";

    
    /**
     * The key string has the form rowidTable~[e<date>~][h<date>~]rowid1~rowid2~; for example,
     * table T1 with rowids A and B and no dates gives "T1~A~B~", which is then Base64-encoded.
     */
    public static void putFlyOverDataInCache(String rowidTable, List<String> rowidObjectList, Date effectiveDate,
	    Date historyDate, ConnectionData conn, FlyoverData flyoverData) {
	StringBuilder stringBuilder = new StringBuilder();
	
	stringBuilder.append(rowidTable).append("~");
	if (effectiveDate != null) {
	    stringBuilder.append("e").append(effectiveDate).append("~");//$NON-NLS-1$//$NON-NLS-2$
	}
	if (historyDate != null) {
	    stringBuilder.append("h").append(historyDate).append("~");//$NON-NLS-1$//$NON-NLS-2$
	}
	rowidObjectList.forEach(rowid -> stringBuilder.append(rowid).append("~"));

	// The encoding must match lookupFlyOverDataObject exactly, or lookups will miss entries put
	// here.
	String key = Base64.encodeBytes(stringBuilder.toString().getBytes(), 8);

	// Cache the list of temp table keys for each object
	rowidObjectList.forEach(rowid -> {
	    // Rowids are trimmed here but not in the main key; cleanupBvtCache builds this same
	    // trimmed form to find the list.
	    String rowidKey = rowidTable + "~" + rowid.trim();//$NON-NLS-1$
	    // The list is read, extended with the new key and written back, so an object that takes
	    // part in several queries collects one key per put.
	    List<String> keyList = (List<String>) ServerCache.getServerCache().get(ServerCache.CacheType.SEARCH_BVT_TEMP, BoIdToKey, conn, rowidKey);
	    if (keyList == null) {
		keyList = new ArrayList<>();
	    }
	    keyList.add(key);
	    ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.SEARCH_BVT_TEMP, BoIdToKey, conn, rowidKey, keyList);
	});

	// Cache the temp table key by table name
	ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.SEARCH_BVT_TEMP, TempTableToKey, conn,
		flyoverData.getTableName(), key);

	// Cache The flyoverData object by temp table key
	FlyoverData cachedObject = new FlyoverData();
	// Only the insert SQL and the table name and creation SQL are copied, so the caller's own
	// FlyoverData instance is never the one held in the cache.
	cachedObject.setInsertSql(flyoverData.getInsertSql());
	cachedObject.setTableCreate(flyoverData.getTableName(), flyoverData.getTableSql());

	// When a BESContext is active, the key is also recorded there as one of the context's BVT
	// object keys.
	BESContext context = BESContext.getContext();
	if (context != null) {
	    context.getBvtObjectKeys().add(key);
	}

	ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.SEARCH_BVT_TEMP, FlyOverDataByBoId, conn, key, cachedObject);
    }

    /**
     * Returns empty when nothing is cached for this combination of table, dates and object rowids.
     */
    public static Optional<Object> lookupFlyOverDataObject(MrmTable mrmBoTable, List<String> rowidObjectList, Date effectiveDate,
	    Date historyDate, FlyoverController ctrl) {
	StringBuilder stringBuilder = new StringBuilder();
	
	stringBuilder.append(mrmBoTable.getRowid()).append("~");
	if (effectiveDate != null) {
	    stringBuilder.append("e").append(effectiveDate).append("~");//$NON-NLS-1$//$NON-NLS-2$
	}
	if (historyDate != null) {
	    stringBuilder.append("h").append(historyDate).append("~");//$NON-NLS-1$//$NON-NLS-2$
	}
	rowidObjectList.forEach(rowid -> stringBuilder.append(rowid).append("~"));
  
	// Same key derivation as the put, with the table rowid taken from the MrmTable; the two must
	// stay identical.
	String key = Base64.encodeBytes(stringBuilder.toString().getBytes(), 8);
	
	
	FlyoverData cachedObject = (FlyoverData) ServerCache.getServerCache().get(ServerCache.CacheType.SEARCH_BVT_TEMP, FlyOverDataByBoId, ctrl.getConnectionData(),
		key);
	FlyoverData flyOverData = null;
	// A new FlyoverData is built from the cached one, so callers never receive the cached instance
	// itself.
	if (cachedObject != null) {
	    flyOverData = new FlyoverData();
	    flyOverData.setInsertSql(cachedObject.getInsertSql());
	    flyOverData.setTableCreate(cachedObject.getTableName(), cachedObject.getTableSql());
	}

	return Optional.ofNullable(flyOverData);
    }
    
    
    /**
     * Does nothing when there is no base-object row or no server cache.
     */
    public static void cleanupBvtCache(BaseObjectRow m_rowBo, String m_rowidTable, Deala deala) {
        if (m_rowBo == null) {
    	return;
        }
        // Rebuilt with trim, exactly as the per-object index key is built in
        // putFlyOverDataInCache.
        String rowidKey = m_rowidTable + "~" + m_rowBo.getRowidObject().toString().trim();//$NON-NLS-1$
    
        // Remove from getFlyOverDataByBoId cache
        ServerCache serverCache = ServerCache.getServerCache();
        if (serverCache == null) {
    	return;
        }
        // Here the database id is passed where putFlyOverDataInCache passes the ConnectionData.
        List<String> keyList = (List<String>) serverCache.get(ServerCache.CacheType.SEARCH_BVT_TEMP, BVTCacheUtil.BoIdToKey,
    	    deala.getDatabaseId(), rowidKey);
        if (keyList != null) {
    	    // Each key in the object's list has its flyover entry removed; the table-name-to-key
    	    // entries are left as they are.
    	    keyList.forEach(key -> {
    		serverCache.remove(ServerCache.CacheType.SEARCH_BVT_TEMP, BVTCacheUtil.FlyOverDataByBoId, deala.getDatabaseId(), key);
    	    });
        }
        // Remove from boIdToKey cache
        serverCache.remove(ServerCache.CacheType.SEARCH_BVT_TEMP, BVTCacheUtil.BoIdToKey, deala.getDatabaseId(), rowidKey);
    }

}
