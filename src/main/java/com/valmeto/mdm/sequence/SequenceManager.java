/*
 * Hands out sequence keys and rowids for each database from in-memory SequencePool objects found
 * through SystemPool. A caller takes the next key from the pool's current block. When the pool is
 * empty, the caller marks it in use, wakes the SequenceUpdater thread and sleeps between retries
 * until that thread has reserved new blocks in C_REPOS_SEQUENCE, or until the attempts run out. A
 * key becomes a rowid as the pool's machine id followed by the key in base 36. Master rowids
 * instead come from incrementing the master database's C_REPOS_SEQUENCE on a short-lived worker
 * thread. init must run to register the listener and start the updater.
 */
package com.valmeto.mdm.sequence;

import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.util.RepositoryChangeMonitor;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * provides centralized access to sequences and rowids, including those stored in the master database
 */
public class SequenceManager {
	
	private static final Logger LOG = Logger.getLogger(SequenceManager.class);

	/**
	 * Same name as the single SEQUENCES_TYPE_NAME constant; getNextSequenceAsRowid looks pools up
	 * under this name.
	 */
	private static final String REPOS_SEQUENCE_NAME = "C_REPOS_SEQ";

	public static final int DEFAULT_SEQUENCE_BLOCK_SIZE = 10000;

	public static final int DEFAULT_RETRY_INTERVAL_MILLISEC = 1000;

	public static final int DEFAULT_MAX_RETRY_ATTEMPTS = 10;

	public static final String FAKE_PREFIX = "fake-";

	private SequenceManager() {
	}

	/**
	 * Pairs key type 1 with C_REPOS_SEQ, the only key type getNextSequenceAsRowid accepts.
	 */
	public enum SEQUENCES_TYPE_NAME {
		SEQUENCE(1, "C_REPOS_SEQ");

		private int m_type;
		private String m_name;

		SEQUENCES_TYPE_NAME(int type, String name) {
			m_type = type;
			m_name = name;
		}

		public int getType() {
			return m_type;
		}

		public String getName() {
			return m_name;
		}
	}

	/**
	 * Digit table for base36: indexes 0-9 give digits and 10-35 give A-Z.
	 */
	static final char[] BASE36 = {
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
			'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
	};

	/**
	 * Number of keys SequencePool.getBlock reserves per database round trip, and the divisor for
	 * SequenceRefillItem's percentage; read from properties once at class load.
	 */
	static final long SEQUENCE_BLOCK_SIZE;

	private static int RETRY_INTERVAL_MILLISEC;

	private static final int MAX_RETRY_ATTEMPTS;

	static {
		SEQUENCE_BLOCK_SIZE
				= AppProperties
				.getInstance()
				.getIntProperty("sequence.manager.read.block.size", DEFAULT_SEQUENCE_BLOCK_SIZE);

		LOG.info("block size: " + SEQUENCE_BLOCK_SIZE);

		RETRY_INTERVAL_MILLISEC
				= AppProperties
				.getInstance()
				.getIntProperty("sequence.manager.read.retry.interval", DEFAULT_RETRY_INTERVAL_MILLISEC);

		MAX_RETRY_ATTEMPTS
				= AppProperties
				.getInstance()
				.getIntProperty("sequence.manager.read.retry.max.attempt", DEFAULT_MAX_RETRY_ATTEMPTS);

		// Forces the updater singleton to be created when this class loads; the thread is only
		// started by init.
		SequenceUpdater.getInstance();
	}

	public static long getCurrentSequence(String databaseId, String sequenceName) {
		SequencePool pool = SystemPool.getInstance().getSequencePool(databaseId, sequenceName);
		if (pool == null) {
			throw new RuntimeException("sequence name: " + sequenceName + " for databaseId: " + databaseId + " is not found.");
		}
		// Peeks at the next key without consuming it; returns Long.MIN_VALUE while the pool holds
		// no block.
		return pool.getCurrentKey();
	}

	public static long getNextSequence(String databaseId, String sequenceName) {
		int attempt = 0;
		// The pool is looked up once, so a pool added to SystemPool during the retries is not
		// seen, and a missing pool fails on the first pass.
		SequencePool pool = SystemPool.getInstance().getSequencePool(databaseId, sequenceName);
		do {
			if (pool == null) {
				throw new RuntimeException("sequence name: " + sequenceName + " for databaseId: " + databaseId + " is not found.");
			}
			long nextKey = pool.getNextKey();
			if (nextKey != Long.MIN_VALUE) {
				// isRefillRequired is true only while the pool is in use and a block slot is
				// empty, so the updater is woken as soon as the spare block has been promoted,
				// before keys run out.
				if (pool.isRefillRequired()) {
					// wake the updater thread to get a new block
					SequenceUpdater.wakeup();
				}
				return nextKey;
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("Waiting for the next sequence block, going to sleep for " + RETRY_INTERVAL_MILLISEC
						+ " milliseconds, attempt N:" + attempt + " of " + MAX_RETRY_ATTEMPTS);
			}
			// Marking the pool in use is what lets the updater refill it; with the defaults, 10
			// attempts of 1000 ms give about ten seconds of waiting before the error below.
			pool.setInUse(true);
			SequenceUpdater.wakeup();
			try {
				Thread.sleep(RETRY_INTERVAL_MILLISEC);
			} catch (InterruptedException e) {
			}
			attempt++;
		} while (attempt < MAX_RETRY_ATTEMPTS);
		StringBuilder buf = new StringBuilder();
		buf.append("SequenceUpdater stack trace:\n");
		// The updater thread's stack is logged to show where the refill was stuck.
		for (StackTraceElement element : SequenceUpdater.getInstance().getStackTrace()) {
			buf.append("    ").append(element.toString()).append("\n");
		}
		LOG.error(buf);
		throw new RuntimeException(String.format("No more sequence values for %s in database %s!", sequenceName,
				databaseId));
	}

	/**
	 * Sets KEY_COUNT, from which the next getBlock reserves its range, and stamps CREATE_DATE so
	 * SequencePool.isResetting sees a changed row; the release table's LAST_CHANGE_DATE is touched
	 * too. Both updates run on the caller's Deala and this method does not commit.
	 */
	public static void overrideNextSequence(Deala deala, String sequenceName, Long sequenceValue)
			throws SQLException {
		StringBuilder sql = new StringBuilder();

		sql.append("UPDATE C_REPOS_SEQUENCE ");
		sql.append("SET KEY_COUNT = ").append(sequenceValue).append(", ");
		sql.append("CREATE_DATE = CURRENT_TIMESTAMP ");
		sql.append("WHERE SEQUENCE_NAME = ?");
		deala.executeUpdate(sql.toString(), sequenceName);

		sql = new StringBuilder();
		sql.append("UPDATE C_REPOS_DB_RELEASE SET LAST_CHANGE_DATE = CURRENT_TIMESTAMP");
		deala.executeUpdate(sql.toString());
	}

	private static final String masterUpdateSql = "UPDATE C_REPOS_SEQUENCE SET KEY_COUNT=KEY_COUNT+1";

	/**
	 * Runs the master update on a new thread and blocks until it finishes; an error from the
	 * worker is rethrown here in the caller's thread.
	 */
	public static String getNextRowidFromMaster() {
		IdCreator worker = new IdCreator();
		new Thread(worker).start();
		return worker.getId();
	}

	private static String internalNextRowidFromMaster() {
		try {
			try (Connection conn = ReposDatabase.getMasterDatabase().getConnection().getDatabaseConnection()) {
				Deala deala = new Deala(conn);
				deala.executeUpdate(masterUpdateSql);
				MasterReposSequenceRow row
						= deala.querySingle(null, MasterReposSequenceRow.class, "C_REPOS_SEQUENCE", null);
				// KEY_COUNT has already been incremented, so subtracting one gives the value this
				// call reserved; e.g. a count of 101 after the update gives the machine id plus
				// base36(100), which is "2S".
				String retVal = row.getMachineId() + SequenceManager.base36(row.getKeyCount() - 1);
				// Commit comes only after the row was read and the value built.
				conn.commit();
				return retVal;
			}
		} catch (Exception e) {
			throw new RuntimeException("Error while generating next sequence value for master", e);
		}
	}

	/**
	 * Carries one result or one error from the worker thread to the waiting caller; the latch
	 * counts down in finally, so getId is released on failure as well.
	 */
	private static class IdCreator implements Runnable {

		private CountDownLatch cdl = new CountDownLatch(1);

		private String id;
		private RuntimeException err;

		@Override
		public void run() {
			try {
				String val = SequenceManager.internalNextRowidFromMaster();
				setId(val);
			} catch (RuntimeException e) {
				setErr(e);
			} finally {
				cdl.countDown();
			}
		}

		public synchronized RuntimeException getErr() {
			return err;
		}

		public synchronized void setErr(RuntimeException err) {
			this.err = err;
		}

		private synchronized void setId(String value) {
			id = value;
		}

		/**
		 * Waits on the latch, then reads id and err under the same monitor the setters use so the
		 * worker's writes are visible; an interrupt while waiting is turned into an error and
		 * thrown.
		 */
		private String getId() {
			try {
				cdl.await();
			} catch (InterruptedException e) {
				this.setErr(new RuntimeException("Id generator thread has been interrupted", e));
			}
			synchronized (this) {
				if (err != null) {
					throw err;
				}
				return this.id;
			}
		}
	}

	public static String getNextSequenceAsRowid(int keyType, String databaseId) {
		if (keyType != 1) {
			throw new RuntimeException("key type must be 1");
		}

		long key = getNextSequence(databaseId, REPOS_SEQUENCE_NAME);
		// getNextSequence has already thrown if this pool were missing, so pool is non-null here.
		SequencePool pool = SystemPool.getInstance().getSequencePool(databaseId, REPOS_SEQUENCE_NAME);
		return pool.getMachineId() + base36(key);
	}

	/**
	 * Builds digits least significant first and then reverses them; e.g. 100 gives 100 % 36 = 28
	 * ('S'), then 2 ('2'), reversed to "2S". Values 0 to 35 skip the loop and give one digit. n
	 * must be non-negative to index BASE36.
	 */
	private static String base36(long n) {
		StringBuilder buf = new StringBuilder();
		if (n > 35) {
			while (n > 35) {
				int index = (int) (n % 36);
				char ch = BASE36[index];
				buf.append(ch);
				n = n / 36;
			}
		}
		buf.append(BASE36[(int) n]);
		return StringUtils.reverse(buf.toString());
	}

	/**
	 * Thread.start throws if called twice on the same thread, so init can run only once.
	 */
	public static void init() {
		RepositoryChangeMonitor.addListener(new SequenceListener(), true);
		SequenceUpdater.getInstance().start();
	}

	public static void stopDaemon() {
		SequenceUpdater.getInstance().stopMonitoring();
	}

	/**
	 * Returns a fake rowid
	 * @param value an inkey value
	 * @return the fake rowid built from the hash code of the value
	 */

	public static String getFakeRowid(String value) {
		// The int hash is widened to long before Math.abs, so even Integer.MIN_VALUE gives a
		// positive number; different values with the same hash get the same fake rowid.
		return FAKE_PREFIX + base36(Math.abs((long) value.hashCode()));
	}

	/**
	 * Determines whether the rowid is a fake one
	 * @param value rowid value
	 * @return true if it is fake and false otherwise
	 */
	public static boolean isFakeRowid(String value) {
		// Null is never fake.
		return value != null && value.startsWith(FAKE_PREFIX);
	}
}
