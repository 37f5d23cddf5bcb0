/*
 * Wraps job metric type rows in read-only repository objects and keeps them in one static cache,
 * keyed by trimmed row id and guarded by a read-write lock. loadMetricTypes rebuilds the cache
 * under the write lock from rows queried in sequence order. getMetricTypes with a connection loads
 * the cache when it is empty and then returns it, while the no-argument form only returns a map
 * that is already loaded. markMetricTypesForReload clears the cache, so the next connection-based
 * lookup loads it again. commit and delete throw, and the XML methods produce and consume nothing.
 */
package com.torsanor.cmx.server.datalayer.repository.batch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposJobMetricTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaOrderBySequence;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.util.collection.OrderedHashMap;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposJobMetricType extends ReposObjectControlAdapter
	implements ReposObject, Serializable, ConvertableDataObject {
	
	/**
	 * Row behind this wrapper; getPrimaryKey, getMetricTypeDescription and duplicate all read from
	 * it.
	 */
	private ReposJobMetricTypeDataObject metricTypeDataObject;
	
	private static Category log = 
		Category.getInstance( ReposJobMetricType.class );
	/**
	 * Shared cache from trimmed row id to wrapper, in query sequence order; null means it is not
	 * loaded yet or was marked for reload.
	 */
	private static Map metricTypes = null;
	/**
	 * Readers take the read lock to test or return the cache, and loading and clearing take the
	 * write lock, so no reader sees the map while it is being filled.
	 */
	private static ReadWriteLock metricTypesLock =
		new ReentrantReadWriteLock();
	
	public ReposJobMetricType() {		
	}
	
	public ReposJobMetricType( ReposJobMetricTypeDataObject metricTypeDataObject ) {
		this.metricTypeDataObject = metricTypeDataObject;
	}
	
	/**
	 * Returns the locked read side so the caller can unlock it in a finally block; Lock.lock()
	 * itself does not throw InterruptedException.
	 */
	private static Lock aquireMetricTypesReadLock() throws InterruptedException {
		Lock sync = metricTypesLock.readLock();
		sync.lock();
		return sync;
	}
	
	private static Lock aquireMetricsTypesWriteLock() throws InterruptedException {
		Lock sync = metricTypesLock.writeLock();
		sync.lock();
		return sync;
	}

	public String getPrimaryKey() {
		// Trimmed, in line with the trimmed row ids used as cache keys.
		return metricTypeDataObject.getPrimaryKey().trim();
	}

	public void commit( ConnectionData connectionData ) throws ReposException {
		throw new UnsupportedOperationException( "This object cannot be committed." );
	}

	public void delete( ConnectionData connectionData ) throws ReposException {
		throw new UnsupportedOperationException( "This object cannot be deleted." );
	}

	/**
	 * Wraps the data object's own duplicate in a new instance; the copy is not added to the cache.
	 */
	public ReposObject duplicate() {
		return new ReposJobMetricType(
			(ReposJobMetricTypeDataObject) metricTypeDataObject.duplicate() );
	}

	public Element toXml( Document targetDocument ) {
		return null;
	}

	public void fromXml( Element xmlElement ) {		
	}

	public String getMetricTypeDescription() {
		return metricTypeDataObject.getDescription();
	}
	
	/**
	 * The read lock is released before loading because a ReentrantReadWriteLock cannot upgrade a
	 * held read lock to its write lock, and trying would block forever. The map is then read again
	 * under a fresh read lock. Two threads that both see null will each run a full load, and the
	 * later assignment replaces the earlier map.
	 */
	public static Map getMetricTypes( ConnectionData connectionData ) throws ReposException {
		
		boolean needToLoadMetricTypes = false;
		
		try {
			Lock sync = aquireMetricTypesReadLock();
			try {
				needToLoadMetricTypes = ( metricTypes == null );
			} finally {
				sync.unlock();
			}
		} catch ( InterruptedException e ) {
			throw new IllegalStateException( 
				"Couldn't get batch metric types due to read-write lock problem." );
		}
		
		if ( needToLoadMetricTypes ) {
			loadMetricTypes( connectionData );
		}
		
		try {
			Lock sync = aquireMetricTypesReadLock();
			try {
				return metricTypes;
			} finally {
				sync.unlock();
			}
		} catch ( InterruptedException e ) {
			throw new IllegalStateException( 
				"Couldn't get batch metric types due to read-write lock problem." );
		}
		
	}
	
	/**
	 * Cache-only lookup for callers without a connection; it throws IllegalStateException until
	 * some caller has loaded the types, and again after markMetricTypesForReload.
	 */
	public static Map getMetricTypes() {
		try {
			Lock sync = aquireMetricTypesReadLock();
			try {
				if ( metricTypes == null )
					throw new IllegalStateException( "There are no loaded metric types" +
						" in the cache." );
				return metricTypes;
			} finally {
				sync.unlock();
			}
		} catch ( InterruptedException e ) {
			throw new IllegalStateException( 
				"Couldn't get batch metric types due to read-write lock problem." );
		}
	}

	/**
	 * Reads no data; the next getMetricTypes(ConnectionData) call reloads the cache, and until
	 * then the no-argument form throws.
	 */
	public static void markMetricTypesForReload() {
		try {
			Lock sync = aquireMetricsTypesWriteLock();
			try {
				metricTypes = null;			
			} finally {
				sync.unlock();
			}
		} catch ( InterruptedException e ) {
			throw new IllegalStateException( 
				"Couldn't mark types for reload due to read-write lock problem." );
		}
	}


	/**
	 * Always rebuilds and replaces the whole cache with every job metric type row, whether or not
	 * one is already loaded.
	 */
	public static void loadMetricTypes( ConnectionData connectionData )
		throws ReposException {
		
		log.debug( "Getting batch metric type information" );
		
		try {
			Lock sync = aquireMetricsTypesWriteLock();
			
			try {
				DataAccessManager dataAccessManager =
					new DataAccessManager( connectionData );
				// This local list shadows the static field, hence the class-qualified name below;
				// if the query throws, the old cache stays because the new map is assigned only
				// after it.
				List metricTypes = dataAccessManager.loadDataObjects( 
					DataObjectType.JOB_METRIC_TYPE, 
					new QueryCriteriaOrderBySequence() );

				ReposJobMetricType.metricTypes = new OrderedHashMap();

				Iterator metricTypesIterator = metricTypes.iterator();

				while ( metricTypesIterator.hasNext() ) {
					ReposJobMetricTypeDataObject JobMetricTypeDataObject =
						(ReposJobMetricTypeDataObject) metricTypesIterator.next();
					ReposJobMetricType.metricTypes.put(
						JobMetricTypeDataObject.getRowId().trim(), 
						new ReposJobMetricType( JobMetricTypeDataObject ) );
				}

			} catch ( DataAccessException e ) {
				throw new ReposException( e, "Couldn't load the batch metric type information"
					+ " due to data access error.", log );
			} finally {
				// The write lock is released after both success and a data access failure.
				sync.unlock();
			}			
			
		} catch ( InterruptedException e ) {
			throw new ReposException( e, "Couldn't load the batch metric type " +
				"information due to read-write lock error.", log );
		}
		
	}
	
}
