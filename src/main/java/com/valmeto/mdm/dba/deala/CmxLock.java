/*
 * Keeps table and row locks as records in C_REPOS_APPLIED_LOCK, keyed by the padded table rowid
 * and by a lock group string that ties a caller's locks together across calls. acquire_lock checks
 * the job type and hands a small per-call state holder to acquire_lock_tbl. That method reads the
 * interop and ZDT settings and looks for an existing batch lock on the table, then refuses, writes
 * a cooperative record, applies row locks or takes an exclusive lock. Reads use the Deala
 * connection, but every insert, update and delete goes through a new AutonomousDmlThread on the
 * registration database, so each write commits on its own. release_locks clears or deletes the
 * records of a group.
 */
package com.valmeto.mdm.dba.deala;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.StringUtil;
import com.valmeto.mdm.boc.RowWithSystemColumns;
import com.valmeto.mdm.sequence.SequenceManager;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.UberUtil;

import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class CmxLock {
   private static final Logger LOGGER = Logger.getLogger(CmxLock.class);

   /**
    * Lock rule violation whose error code is "SIP-" followed by the number, so 20884 becomes
    * SIP-20884; the table name is passed as the argument.
    */
   public static class CmxLockLogicException extends CmxLockException {
	   private static final long serialVersionUID = 831150655409544565L;
	   public CmxLockLogicException(int code, Exception cause, String arg ) {
	      super("SIP-" + code, arg, null, cause);
	   }
	}

   /**
    * Mutable per-call state passed through the helpers; this_lock_group is trimmed and may be
    * filled with a generated key along the way, which is how acquire_lock hands a new group back
    * to its caller.
    */
   private static class cmx_table {
      Long this_interaction_id;
      String this_lock_group;
      String rowid_table;
      MrmTable table;
      String table_name;
   }

   /**
    * Column accessors for one C_REPOS_APPLIED_LOCK row as returned by queryTopFirstRow; this class
    * reads only the lock group and the exclusive flag from it.
    */
   public static class ReposAppliedLockRow extends RowWithSystemColumns {
      ReposAppliedLockRow() {
         setTableName("C_REPOS_APPLIED_LOCK");
      }

      void setRowidLock(String key) {
         set("ROWID_LOCK", key);
      }

      public String getRowidLock() {
         return (String)get("ROWID_LOCK");
      }

      String getRowidTable() {
         return (String)get("ROWID_TABLE");
      }
      void setRowidTable(String rowid) {
         set("ROWID_TABLE", rowid);
      }

      String getLockGroupStr() {
         return (String)get("LOCK_GROUP_STR");

      }
      void setLockGroupStr(String group) {
         set("LOCK_GROUP_STR", group);
      }

      /**
       * Returns the first character of JOB_TYPE_STR, or char 0 when the column is null or empty,
       * so callers can compare it with 'A' or 'B' without a null check.
       */
      char getJobTypeStr() {
      	String s = (String)get("JOB_TYPE_STR");
      	if (s == null) {
      	   return 0;
      	}
      	if (s.length() < 1) {
      	   return 0;
      	}
      	return s.charAt(0);
      }
      void setJobTypeStr(char ch) {
         set("JOB_TYPE_STR", String.valueOf(ch));
      }

      Boolean getLockExclusiveInd() {
         return getBoolean("LOCK_EXCLUSIVE_IND");
      }
      void setLockExclusiveInd(Boolean bool) {
         set("LOCK_EXCLUSIVE_IND", bool);
      }

      String getModuleName() {
         return (String)get("MODULE_NAME");
      }

      void setModuleName(String name) {
         set("MODULE_NAME", name);
      }

      Long getInteractionId() {
         return getLong("INTERACTION_ID");
      }
      void setInteractionId(Long id) {
         set("INTERACTION_ID", id);
      }

      String getLockQuerySql() {
         return (String)get("LOCK_QUERY_SQL");
      }
      void setLockQuerySql(String sql) {
         set("LOCK_QUERY_SQL", sql);
      }

      /**
       * Reads the same ROWID_LOCK column as getRowidLock.
       */
      String getRowid() {
         return (String)get("ROWID_LOCK");
      }
   }


   /**
    * Error numbers that CmxLockLogicException prefixes with SIP-.
    */
   static final int EXCLUSIVE_LOCK_PRESENT = 20880;
   static final int BATCH_LOCK_PRESENT = 20881;
   public static final int ROWS_LOCK_TIMEOUT = 20882;
   public static final int WHEN_OTHERS = 20883;
   static final int EXCLUSIVE_LOCK_TIMEOUT = 20884;
   static final int DIST_ROWS_LOCK_TIMEOUT = 20885;
   static final int WRITE_SIF_API_DISABLED = 20886;
   static final int BAD_INTEROP_SETTINGS = 20887;

   /********************************************************************/
   // Acquires a lock on the table, or row locks when a rowsLocker
   // is given. Returns the lock group of the acquired lock.
   /********************************************************************/

   public static String acquire_lock(Deala deala,
                              			String in_rowid_table,
                              			boolean in_lock_exclusive_ind,
                              			char in_job_type_str,
                              			String in_module_name,
                              			Long in_interaction_id,
                              			String in_out_lock_group_str,
                              			RowsLocker rowsLocker,
                              			int in_last_lock_ind)
   throws CmxLockException {
      // The rowid is padded before the repository lookup, so every later query and every written
      // record uses the same padded value.
      in_rowid_table = StringUtil.pad(in_rowid_table, 14);

      // Only API ('A') and batch ('B') job types are accepted; any other type fails before any
      // lookup.
      if ((in_job_type_str != 'A') && (in_job_type_str != 'B'))
      {
         throw new CmxLockException("only lock type A and B are supported");
      }

      cmx_table tbl = new cmx_table();
      tbl.rowid_table = in_rowid_table;
      tbl.this_interaction_id = in_interaction_id;
      tbl.this_lock_group = in_out_lock_group_str;
      tbl.table = deala.m_repos.findTableById(in_rowid_table);
      tbl.table_name = tbl.table.getName();

      // SQL, DML and repository failures all leave as CmxLockException; CmxLockLogicException
      // already is one and passes through unchanged.
      try {
         acquire_lock_tbl(deala,
                  			tbl,
                  			in_lock_exclusive_ind,
                  			in_job_type_str,
                  			in_module_name,
                  			rowsLocker);
      } catch (SQLException e) {
         throw new CmxLockException(e);
      } catch (DmlException e) {
         throw new CmxLockException(e);
      } catch (ReposException e) {
	      throw new CmxLockException(e);
	  }
      // Returns the caller's group trimmed, or the key generated when it was empty; for a
      // non-exclusive API job without interop no key is generated, so the group comes back as
      // passed in.
      return tbl.this_lock_group;
   }

   private static void acquire_lock_tbl(Deala deala,
                                      			cmx_table tbl,
                                      			boolean in_lock_exclusive_ind,
                                      			char in_job_type_str,
                                      			String in_module_name,
                                      			RowsLocker rowsLocker)
   throws SQLException,
          CmxLockLogicException,
          DmlException, ReposException {
      MrmRepository repos = deala.m_repos;

      boolean api_batch_interop_ind = repos.getReposSettings().isApiBatchInteropEnabled();
      boolean is_zdt_target = repos.getReposSettings().isZdt();

      // Trimming turns a blank group into an empty one, so the later isEmpty checks generate a key
      // for it; a null group stays null.
      tbl.this_lock_group = StringUtils.trim(tbl.this_lock_group);
      boolean v_lock_exclusive_ind = in_lock_exclusive_ind;

      // Without interop a batch request is promoted to exclusive, but only the record written by
      // the same-group refresh below uses the promoted flag; the branch choice still tests
      // in_lock_exclusive_ind.
      if (!api_batch_interop_ind) {
         if ((in_job_type_str == 'B') && (!v_lock_exclusive_ind)) {
            v_lock_exclusive_ind = true;
         }
      } else {
         // interop is allowed
         // batch job is cooperative
         if ("AL".indexOf(in_job_type_str) >= 0 && repos.getReposSettings().isZdt()) {
            // write to SIF table is allowed(controlled by write_sif_api_disabled_ind)
            // for batch job. Backfill is an exception(it is not processing SIF files)

            if (!"Backfill_API".equals(in_module_name)) {
               // On a ZDT target with interop, an API job from any module other than Backfill_API
               // is refused with SIP-20886 when WRITE_SIF_API_DISABLED_IND is 1; a null or any
               // other value lets it continue.
               String sql_query = "SELECT WRITE_SIF_API_DISABLED_IND FROM C_REPOS_ZDT_STATUS";

               Integer val = deala.queryInteger(sql_query);
               if (val != null && val == 1) {
                  throw new CmxLockLogicException(WRITE_SIF_API_DISABLED, null, tbl.table_name);
               }
            }
         }
      }

      // Only batch-type records are looked at, and only the first one found; API records on the
      // table are not considered by the checks that follow.
      ReposAppliedLockRow lockExist = deala.queryTopFirstRow(null,
    		                                                ReposAppliedLockRow.class,
                                                            "C_REPOS_APPLIED_LOCK",
                                                            "ROWID_TABLE=? AND JOB_TYPE_STR='B'",
                                                            tbl.rowid_table);
      boolean v_existing_batch_lock = lockExist != null;

      // A batch lock already held by the same group is extended in place: row locks are added to
      // it, an exclusive request escalates it, and otherwise its record is refreshed.
      if (v_existing_batch_lock
    	      && UberUtil.safeEqual(lockExist.getLockGroupStr(), tbl.this_lock_group)) {
         if (rowsLocker != null) {
            apply_row_locks(deala,
                            tbl,
                            rowsLocker,
                            in_job_type_str,
                            in_module_name,
                            true,
                            api_batch_interop_ind);
         } else if (in_lock_exclusive_ind) {
            //  coop row locks can be escalated to exclusive locks
            apply_exclusive_lock(deala,
                                 tbl,
                                 in_job_type_str,
                                 in_module_name,
                                 true,
                                 api_batch_interop_ind);
         } else {
            // Here the promoted flag takes effect: without interop, a batch job refreshing its own
            // lock rewrites LOCK_EXCLUSIVE_IND as true even when the caller asked for a
            // cooperative lock.
            update_applied_lock_record(deala,
                                       tbl,
                                       null,
                                       in_module_name,
                                       v_lock_exclusive_ind,
                                       in_job_type_str,
                                       api_batch_interop_ind);
         }
      } else if (in_lock_exclusive_ind) {
         // A batch lock of another group blocks an exclusive request with SIP-20880, whether that
         // lock is exclusive or cooperative.
         if (lockExist != null) {
        	 throw new CmxLockLogicException(EXCLUSIVE_LOCK_PRESENT, null, tbl.table_name);
         }
         // The key is generated before the record is written, so the insert and the wait loop in
         // apply_exclusive_lock use the same group.
         if (StringUtils.isEmpty(tbl.this_lock_group)) {
            tbl.this_lock_group = StringUtils.trim(new_generated_key(deala));
         }
         apply_exclusive_lock(deala,
                              tbl,
                              in_job_type_str,
                              in_module_name,
                              false,
                              api_batch_interop_ind);
      } else {
         //  cooperative (non-exclusive) lock
         if (lockExist != null) {
        	 // An exclusive batch lock blocks every cooperative request; a cooperative one blocks
        	 // another batch job, and it blocks an API job only when interop is off.
        	 if (lockExist.getLockExclusiveInd()) {
        		 //  can't coop lock a table with an exclusive lock
                 throw new CmxLockLogicException(EXCLUSIVE_LOCK_PRESENT, null, tbl.table_name);
             } else if (in_job_type_str == 'B'
                    || (in_job_type_str == 'A' && !api_batch_interop_ind)) {
                throw new CmxLockLogicException(BATCH_LOCK_PRESENT, null, tbl.table_name);
            }
         }

         // Without interop, only batch jobs may take a cooperative lock on a ZDT target; an API
         // job gets SIP-20887.
         if (!api_batch_interop_ind) {
        	 //  cooperative locks in uninterop mode
            if (in_job_type_str != 'B' && is_zdt_target) {
                throw new CmxLockLogicException(BAD_INTEROP_SETTINGS, null, tbl.table_name);
            }
         }

         //  create a new lock record
         if (rowsLocker == null) {
            // Example: an API job with interop off, no batch lock and a non-ZDT target reaches
            // this insert, which returns at once, so nothing is recorded and the group stays as it
            // was passed in.
            insert_applied_lock_record(deala,
                          tbl,
                          in_module_name,
                          false,
                          in_job_type_str,
                          null,
                          api_batch_interop_ind);
         } else {
            // Row locks for a group that holds no batch lock on this table; apply_row_locks still
            // asks the database adapter whether the group already has a record here.
            apply_row_locks(deala,
                                tbl,
                                rowsLocker,
                                in_job_type_str,
                                in_module_name,
                                false,
                                api_batch_interop_ind);
         }
      }
   }

   /**
    * Takes row locks through Deala using the table's wait time, then records them. The row
    * locker's text goes into LOCK_QUERY_SQL, either on this group's existing record, which is
    * updated, or on a new cooperative record. A null group skips the adapter lookup and inserts,
    * generating the group at that point.
    */
   private static void apply_row_locks(Deala deala,
                                					cmx_table tbl,
                                					RowsLocker rowsLocker,
                                					char in_job_type_str,
                                					String in_module_name,
                                					boolean in_this_lock_exists_ind,
                                					boolean api_batch_interop_ind)
   throws SQLException,
          DmlException, ReposException {
      MrmTable c_tab_details = tbl.table;
      Integer v_wait_time = getWaitTime(deala, in_job_type_str, c_tab_details);

      // The lock record is written only after lockTableRows returns.
      deala.lockTableRows(rowsLocker, v_wait_time);
      boolean lockExists;
      if (in_this_lock_exists_ind) {
         lockExists = true;
      } else if (tbl.this_lock_group ==  null) {
    	  lockExists = false;
      } else {
         lockExists = deala.getDatabaseAdapter()
    		                 .isLockOnTableExists(deala.getConnection(),
                                                 MetaDataUtils.getFormatedRowidTable(tbl.rowid_table),
                                                 tbl.this_lock_group,
                                                 true);
      }

      if (lockExists) {
         update_applied_lock_record(deala,
                                    tbl,
                                    rowsLocker.toString(),
                                    in_module_name,
                                    false,
                                    in_job_type_str,
                                    api_batch_interop_ind);
      } else {
         insert_applied_lock_record(deala,
                                    tbl,
                                    in_module_name,
                                    false,
                                    in_job_type_str,
                                    rowsLocker.toString(),
                                    api_batch_interop_ind);
      }
   }

   /**
    * Writes this group's record as exclusive, or upgrades it to exclusive, and commits it before
    * waiting. It then polls once a second until isLockOnTableExists stops reporting locks or the
    * table's maximum wait has passed; on timeout it removes the group's records and throws
    * SIP-20884.
    */
   private static void apply_exclusive_lock(Deala deala,
                                            cmx_table tbl,
 									                        char in_job_type_str,
 									                        String in_module_name,
 									                        boolean in_update_ind,
 									                        boolean api_batch_interop_ind)
   throws DmlException, SQLException, ReposException, CmxLockLogicException {
      MrmTable v_tab_dets_rec = tbl.table;
      MrmTable tableParent = deala.m_repos.findTableById(v_tab_dets_rec.getParentId());

      /***
      -- this is max lapsed time
      -- should be compared with overall lapsed time
      ***/
      Integer v_max_lapsed_time;

      if (in_job_type_str == 'A') {
         // Unlike getWaitTime, the parent table's wait takes precedence here; the table's own
         // value is used when there is no parent or the parent's value is null.
         v_max_lapsed_time = tableParent == null ? v_tab_dets_rec.getTable().getApiLockWait() : tableParent.getTable().getApiLockWait();
         if (v_max_lapsed_time == null) {
            v_max_lapsed_time = v_tab_dets_rec.getTable().getApiLockWait();
         }
      } else {
         v_max_lapsed_time =  tableParent == null ?  v_tab_dets_rec.getTable().getBatchLockWait() : tableParent.getTable().getBatchLockWait();
         if (v_max_lapsed_time == null) {
            v_max_lapsed_time = v_tab_dets_rec.getTable().getBatchLockWait();
         }
      }

      // The exclusive record is committed by its own thread before the wait begins, so it is
      // already in place while the loop polls.
      if (!in_update_ind) {
         insert_applied_lock_record(deala,
                                    tbl,
                                    in_module_name,
                                    true,
                                    in_job_type_str,
                                    null,
                                    api_batch_interop_ind);
      } else {
         update_applied_lock_record(deala,
                                    tbl,
                                    null,
                                    in_module_name,
                                    true,
                                    in_job_type_str,
                                    api_batch_interop_ind);
      }

      /***
      -- keep checking if any cooperative locks are present
      -- wait for the maximum lock wait time of the table
      ***/
      int v_retry_cnt = 0;
      int v_lapsed_time = 0;
      // Each pass adds the one-second retry wait to the lapsed count before comparing. With a
      // maximum of 3, the checks run at counts 1, 2, 3 and 4, with a sleep after each of the first
      // three; if locks remain at count 4, the loop ends with v_locks_found true.
      int v_retry_wait_time = 1;

      boolean v_locks_found = false;

      while (true) {
         v_locks_found = deala.getDatabaseAdapter()
        		              .isLockOnTableExists(deala.getConnection(),
                                                 tbl.rowid_table,
                                                 tbl.this_lock_group,
                                                 false);
         v_lapsed_time += v_retry_wait_time;
         boolean v_lapsed_time_up = v_lapsed_time > v_max_lapsed_time;
         if (!(v_locks_found && !v_lapsed_time_up)) {
            break;
         }
         try {
			// An interrupt only cuts the current sleep short; the loop carries on counting.
			Thread.sleep(v_retry_wait_time * 1000);
		 } catch (InterruptedException e) {}
         v_retry_cnt++;
      }

      // On timeout, every record of this group is deleted on all tables, not only the exclusive
      // record written above, and then SIP-20884 is raised.
      if (v_locks_found) {
         String sql = "DELETE FROM C_REPOS_APPLIED_LOCK WHERE LOCK_GROUP_STR=?";

         ReposAppliedLockRow row = new ReposAppliedLockRow();
         row.setLockGroupStr(tbl.this_lock_group);

         getDmlHandler().executeUpdate(getConnectionData(deala), sql, tbl.this_lock_group);
         throw new CmxLockLogicException(EXCLUSIVE_LOCK_TIMEOUT, null, tbl.table_name);
      }
   }
   /**
    * Next value of the general sequence, as a rowid string, for this Deala's database.
    */
   private static String new_generated_key(Deala deala)
   throws SQLException {
      return SequenceManager.getNextSequenceAsRowid(SequenceManager.SEQUENCES_TYPE_NAME.SEQUENCE.getType(),
                                                              deala.getDatabaseId());
   }

   /**
    * Inserts one record with a fresh ROWID_LOCK key and the current user as CREATOR, committed by
    * its own thread.
    */
   private static void insert_applied_lock_record( Deala deala,
                                  			cmx_table tbl,
                                  			String in_module_name,
                                  			boolean in_lock_exclusive_ind,
                                  			char in_job_type_str,
                                  			String in_lock_query_sql,
                                  			boolean api_batch_interop_ind)
   throws SQLException, ReposException, DmlException {

      // API jobs without interop keep no records, so both insert and update stop here, and no
      // group is generated.
      if ((!api_batch_interop_ind) && in_job_type_str == 'A') {
         return ;
      }

      // The generated group is stored in tbl, so later writes in the same acquire and the return
      // value of acquire_lock reuse it.
      if (StringUtils.isEmpty(tbl.this_lock_group)) {
         tbl.this_lock_group = StringUtils.trim(new_generated_key(deala));
      }

      // A second sequence value, separate from any generated group, becomes the record's
      // ROWID_LOCK.
      String nextKey = SequenceManager.getNextSequenceAsRowid(SequenceManager.SEQUENCES_TYPE_NAME.SEQUENCE.getType(),
                                                              deala.getDatabaseId());

      String user = deala.getUserName();
      
      String sql =
         "INSERT INTO C_REPOS_APPLIED_LOCK ("
         + "ROWID_LOCK, "
         + "ROWID_TABLE, "
         + "LOCK_GROUP_STR, "
         + "MODULE_NAME, "
         + "INTERACTION_ID, "
         + "LOCK_EXCLUSIVE_IND, "
         + "JOB_TYPE_STR, "
         + "LOCK_QUERY_SQL, "
         + "CREATOR"
         + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

      getDmlHandler().executeUpdate(getConnectionData(deala),
    		                        sql,
    		                        nextKey,
    		                        tbl.rowid_table,
                                    tbl.this_lock_group,
                                    in_module_name,
                                    tbl.this_interaction_id,
                                    in_lock_exclusive_ind,
                                    String.valueOf(in_job_type_str),
                                    in_lock_query_sql,
                                    user);
   }

   /**
    * Rewrites every record of this group on this table, including LOCK_QUERY_SQL, which a null
    * argument clears. The affected count is not checked, so when no record matches nothing is
    * written and no record is created.
    */
   private static void update_applied_lock_record(Deala deala,
                                  			cmx_table tbl,
                                  			String in_lock_query_sql,
                                  			String in_module_name,
                                  			boolean in_lock_exclusive_ind,
                                  			char in_job_type_str,
                                  			boolean api_batch_interop_ind)
   throws SQLException, ReposException, DmlException {
	  
      if ((!api_batch_interop_ind) && in_job_type_str == 'A') {
         return ;
      }

      if (StringUtils.isEmpty(tbl.this_lock_group)) {
          tbl.this_lock_group = StringUtils.trim(new_generated_key(deala));
      }
      Timestamp now = new Timestamp(System.currentTimeMillis());
      String user = deala.getUserName();
      
      String sql = "UPDATE C_REPOS_APPLIED_LOCK SET "
         + "LOCK_QUERY_SQL=?, "
         + "LOCK_EXCLUSIVE_IND=?, "
         + "JOB_TYPE_STR=?, "
         + "MODULE_NAME=?, "
         + "INTERACTION_ID=?, "
         + "LAST_UPDATE_DATE=?, "
         + "UPDATED_BY=? "
         + "WHERE ROWID_TABLE = ? AND LOCK_GROUP_STR=?";

      getDmlHandler().executeUpdate(getConnectionData(deala), 
    		                        sql,
                                    in_lock_query_sql,
                                    in_lock_exclusive_ind,
                                    String.valueOf(in_job_type_str),
                                    in_module_name,
                                    tbl.this_interaction_id,
                                    now,
                                    user,
                                    tbl.rowid_table,
                                    tbl.this_lock_group);
   }

   /********************************************************************/
   //  This function will release the table / row locks
   //  acquired based on flag in_row_lock_ind
   //  If in_row_lock_ind, then
   //     update appropriate entries in C_REPOS_APPLIED_LOCK
   //  else
   //    delete appopriate entries from C_REPOS_APPLIED_LOCK
   /********************************************************************/

   public static void release_locks(Deala deala, String in_lock_group_str, boolean in_row_lock_ind)
   throws CmxLockException {
	  // A null group stays null and binds as NULL, which matches no row under SQL comparison, so
	  // nothing is released.
	  in_lock_group_str = StringUtils.trim(in_lock_group_str);
	  try {
		 // Releasing row locks keeps the group's records on every table and clears only their
		 // LOCK_QUERY_SQL; otherwise all of the group's records are deleted. Both paths commit on
		 // their own thread, independently of the caller.
		 if (in_row_lock_ind == true) {
        	String user = deala.getUserName();
        	Timestamp now = new Timestamp (System.currentTimeMillis());

        	String sql = "UPDATE C_REPOS_APPLIED_LOCK SET LOCK_QUERY_SQL=?,UPDATED_BY=?,LAST_UPDATE_DATE=? WHERE LOCK_GROUP_STR=?";

        	int count = getDmlHandler().executeUpdate(getConnectionData(deala), sql, null, user, now, in_lock_group_str);

        	LOGGER.debug(count + " rows unlocked");
		} else {
			getDmlHandler().executeUpdate(getConnectionData(deala),
								          "DELETE FROM C_REPOS_APPLIED_LOCK WHERE LOCK_GROUP_STR=?",
								          in_lock_group_str);
        }	  
     } catch (SQLException e) {
        throw new CmxLockException(e);
     } catch (DmlException e) {
        throw new CmxLockException(e);
     } catch (ReposException e) {
        throw new CmxLockException(e);
     }
   }

   /**
    * A new handler for each statement: each call starts its own thread and connection, so every
    * lock write commits separately and a later failure in the same acquire does not undo earlier
    * writes.
    */
   private static AutonomousDml getDmlHandler() {
      return new AutonomousDmlThread();
   }
   
   /**
    * Resolves the registration database by its display name. If either lookup finds nothing, null
    * is returned; the worker thread then fails on it, and the failure reaches the caller as
    * DmlException.
    */
   private static ConnectionData getConnectionData(Deala deala) throws ReposException {
      MrmRepository repos = deala.m_repos;

      String name = repos.getReposSettings().getRegistrationName();
      if (name == null) {
         return null;
      }
      ReposDatabase db = ReposDatabase.getDatabaseByDisplayName(name, false);
      if (db == null) {
    	  return null;
      }
      return db.getConnection();
   }

   /**
    * Lock wait for a job type: batch and L types use the batch wait and all other types use the
    * API wait. The table's own value is taken first and its parent's only when that is null; if
    * both are null, null is returned.
    */
   public static Integer getWaitTime(Deala deala, char in_job_type_str, MrmTable c_tab_details) {
      /***
      -- check table level lock_wait
      --         if not null, choose it
      -- if null,
      --      use parent table level lock_wait
      ***/
      Integer v_wait_time = null;
      if ("BL".indexOf(in_job_type_str) >= 0) {
         v_wait_time = c_tab_details.getTable().getBatchLockWait();
         if (v_wait_time == null) {
            MrmTable par = deala.m_repos.findTableById(c_tab_details.getParentId());
            v_wait_time = par.getTable().getBatchLockWait();
         }
      } else {
         v_wait_time = c_tab_details.getTable().getApiLockWait();
         if (v_wait_time == null) {
            MrmTable par = deala.m_repos.findTableById(c_tab_details.getParentId());
            v_wait_time = par.getTable().getApiLockWait();
         }
      }
      return v_wait_time;
   }

}
