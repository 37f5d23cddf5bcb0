/*
 * Caches two consecutive blocks of keys for one sequence in one database so callers draw numbers
 * from memory. Keys come from the first block. When it passes its end, the second block moves up
 * and the second slot is emptied. refill, run by the updater thread, reserves new blocks in
 * C_REPOS_SEQUENCE for the empty slots, but only after a caller has set the pool in use. On
 * zero-downtime databases keys step by two, and odd or even starts are chosen once per pool. reset
 * discards both blocks and records a new create date.
 */
package com.valmeto.mdm.sequence;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.util.BackfillUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 *   This class provide inflight caching abilities for the sequences numbers
 *   It reads information about sequences
 *   When no blocks are allocated for the sequence it allocates start and end blocks
 */
class SequencePool {

    private static final Logger LOGGER = Logger.getLogger(SequencePool.class);
	
	String m_databaseId;
	Block m_firstBlock;
	Block m_lastBlock;
	ReposSequenceRow m_sequenceRow;
	/**
	 * Set by a caller that found the pool empty; refill and isRefillRequired do nothing while it
	 * is false.
	 */
	boolean m_inUse = false;
	boolean isZdtEndbled = false;
	/**
	 * Null until the zero-downtime settings have been applied once; afterwards it holds whether
	 * backfill was needed.
	 */
	Boolean isTarget = null;
	/**
	 * Step between keys: 1 normally, 2 on zero-downtime databases.
	 */
	long shift = 1;

	static class Block {
		long m_start;
		long m_end;
	};

	SequencePool(ReposSequenceRow row) {
		m_sequenceRow = row;
	}

	String getName() {
		String name = m_sequenceRow.getSequenceName();
		if (name == null) {
			name = "";
		}
		return name;
	}

	String getMachineId() {
		return m_sequenceRow.getMachineId();
	}

	synchronized boolean isRefillRequired() {
		if (!m_inUse) {
			return false;
		}
		return m_firstBlock == null || m_lastBlock == null;
	}

	synchronized void setInUse(boolean inUse) {
		m_inUse = inUse;
	}

	private void makeStartOdd(Block block) {
		if ( block.m_start % 2 == 0) {
			block.m_start += 1;
		}
	}
	
	private void makeStartEven(Block block) {
		if ( block.m_start % 2 != 0 ) {
			block.m_start += 1;
		}
	}

	private void processZdtSettings(ReposDatabase database) throws ReposException {
	    isZdtEndbled = MetaDataUtils.getMrmRepository(database.getConnection()).isZdt();
	    
		if ( isZdtEndbled && isTarget == null) {
			shift = 2;
			isTarget = BackfillUtil.isBackfillNeeded( database.getConnection() );

			// Target pools take odd starts and others even ones, so with a step of 2 every key in
			// a pool keeps that parity; e.g. block 50000-59999 gives 50001, 50003, ... for a
			// target and 50000, 50002, ... otherwise.
			if ( isTarget ) {
				makeStartOdd( m_firstBlock );
				makeStartOdd( m_lastBlock );
			}
			else
			{
				makeStartEven( m_firstBlock );
				makeStartEven( m_lastBlock );
			}
		}
	}

	synchronized void refill() throws Exception {
		if (!m_inUse) {
			return;
		}
		LOGGER.debug(String.format("refilling sequence %s in database %s", getName(), m_databaseId));

		ReposDatabase database = ReposDatabase.getDatabaseById(m_databaseId);
		ConnectionData connData = database.getConnection();

		// create fake user if it is missing
		connData = ReposUser.createBogusUserIfUserEmpty(connData);

		try (Connection conn = connData.getDatabaseConnection()) {
			try {
				Deala deala = new Deala(conn);
				// Each block is committed on its own, so a failure on the second keeps the first
				// reservation; the rollback in finally discards only uncommitted work.
				if (m_firstBlock == null) {
					m_firstBlock = getBlock(deala);
					conn.commit();
				}
				if (m_lastBlock == null) {
					m_lastBlock = getBlock(deala);
					conn.commit();
				}

				// Runs after both blocks exist, since it adjusts both starts.
				processZdtSettings(database);

			} finally {
				if (conn != null) {
					conn.rollback();
				}
			}
		}
	}

	synchronized long getCurrentKey() {
		return m_firstBlock == null ? Long.MIN_VALUE : m_firstBlock.m_start;
	}

	/**
	 * @return the next key, or Long.MIN_VALUE if no more values
	 */
	synchronized long getNextKey() {
		Block block = m_firstBlock;
		if (block == null) {
			return Long.MIN_VALUE;
		}
		long nextKey = block.m_start;
		// With step 1, block 50000-59999 returns 59999 last; then start 60000 exceeds end, the
		// spare block moves up, and the empty last slot makes isRefillRequired true.
		block.m_start += shift;
		if (block.m_start > block.m_end) {
			m_firstBlock = m_lastBlock;
			m_lastBlock = null;
		}
		return nextKey;
	}

	/**
	 * Reserves a range by adding the block size to KEY_COUNT and reading it back; e.g. 50000
	 * becomes 60000 and the block is 50000-59999.
	 */
	private Block getBlock(Deala deala) throws SQLException {
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE C_REPOS_SEQUENCE SET KEY_COUNT=KEY_COUNT+? WHERE KEY_TYPE=?");
		deala.executeUpdate(sql.toString(), SequenceManager.SEQUENCE_BLOCK_SIZE, m_sequenceRow.getKeyType());
		sql = new StringBuilder();
		sql.append("SELECT KEY_COUNT FROM C_REPOS_SEQUENCE WHERE KEY_TYPE=?");
		Long newkey = deala.queryLong(sql.toString(), m_sequenceRow.getKeyType());
		Block block = new Block();
		block.m_start = newkey - SequenceManager.SEQUENCE_BLOCK_SIZE;
		block.m_end = newkey - 1;
		LOGGER.debug(String.format("%d-%d is allocated for sequence %s in database %s",
				block.m_start, block.m_end, getName(), m_databaseId));
		return block;
	}

	/**
	 * A create date different from the cached row's means the sequence row was rewritten, as
	 * overrideNextSequence does.
	 */
	boolean isResetting(ReposSequenceRow row) {
		if (m_sequenceRow.getCreateDate().equals(row.getCreateDate())) {
			return false;
		}
		return true;
	}

	/**
	 * clear the blocks, so they are re-initialised, and set new value for create date
	 */
	synchronized void reset(Timestamp timestamp) throws Exception {
		// Clearing inUse as well means no refill happens until a caller asks for a key again.
		m_firstBlock = null;
		m_lastBlock = null;
		m_inUse = false;
		m_sequenceRow.setCreateDate(timestamp);
	}
}
