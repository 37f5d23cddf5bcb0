/*
 * Gathers the SQL a base object delete needs and replays it on a Deala on request. DeleteFiltered
 * groups delete by rowid from the history, merge history, match, matching, promotion and task-data
 * tables; ChangeField and its two list wrappers update a column from an old value to a new one.
 * Table names are the BO name plus TableType suffixes, set in the constructor. Callers fill bind
 * values or old and new values on the public members, then toDeala sends everything in a fixed
 * order: history, match data, promotion and task data, merge history update, merge history refresh
 * and child repointing.
 */
package com.valmeto.mdm.api.delete;

import com.torsanor.cmx.server.datalayer.TableType;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.util.UberUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Cache for various SQL commands used in Delete API.
 * <p/>
 * Changes made to via the classes below will be cached and pushed out using the passed Deala class upon request.
 * <p/>
 * {@link #toDeala(Deala)}
 */
class DeleteSqlCache {

	static Logger log = Logger.getLogger(UberUtil.getThisClass());

	private String user;

	//BO, XREF history
	public DeleteFiltered boHistory;
	public DeleteFiltered xrefHistory;

	//delete match data
	public DeleteFiltered mergeHistory;
	public DeleteFiltered matchDelete;
	public DeleteFiltered stripDelete;

	//Promotion History
	public DeleteFiltered promotionHistory;
	public DeleteFiltered reposTaskData;

	//HMRG Repair, recalculation
	public ChangeField hmrgUpdate;
	public RepointChildren repointChildren;

	public HMRGRefreshAfterXrefDelete hmrgRefreshAfterXrefDelete;

	public DeleteSqlCache(MrmBaseObject boMetaData, String anUser) {
		user = anUser;
		String tableName = boMetaData.getName();

		//delete base object history
		boHistory = new DeleteFiltered();
		boHistory.addDelete(tableName+TableType.HISTORY.getTableSuffix(),"ROWID_OBJECT",null);
		boHistory.addDelete(tableName+TableType.CONTROL_HISTORY.getTableSuffix(),"ROWID_OBJECT",null);

		//delete XREF history
		xrefHistory = new DeleteFiltered();
		xrefHistory.addDelete(tableName+TableType.XREF_HISTORY.getTableSuffix(),"ROWID_XREF",null);
		xrefHistory.addDelete(tableName+TableType.VALIDATION_XREF_HISTORY.getTableSuffix(),"ROWID_XREF",null);

		mergeHistory = new DeleteFiltered();
		mergeHistory.addDelete(tableName+TableType.MERGE_HISTORY.getTableSuffix(),"SRC_ROWID_OBJECT",null);

		matchDelete = new DeleteFiltered();
		matchDelete.addDelete(tableName+TableType.MATCHED.getTableSuffix(),"ROWID_OBJECT",null);
		// The second MATCHED delete matches on ROWID_OBJECT_MATCHED and only removes rows with
		// AUTOMERGE_IND=0.
		matchDelete.addDelete(tableName+TableType.MATCHED.getTableSuffix(),"ROWID_OBJECT_MATCHED","AUTOMERGE_IND=0");

		stripDelete = new DeleteFiltered();
		stripDelete.addDelete(tableName+TableType.MATCHING.getTableSuffix(),"ROWID_OBJECT",null);

		promotionHistory = new DeleteFiltered();
		promotionHistory.addDelete(tableName+TableType.XREF_PROMOTION_HISTORY.getTableSuffix(),"ROWID_XREF",null);

		reposTaskData = new DeleteFiltered();
		reposTaskData.addDelete("C_REPOS_TASK_DATA","ROWID_TASK_DATA",null);

		hmrgUpdate = new ChangeField();
		// Repoints TGT_ROWID_OBJECT in merge history once setValueChange supplies the old and new
		// rowids.
		hmrgUpdate.addChange(tableName+TableType.MERGE_HISTORY.getTableSuffix(), "TGT_ROWID_OBJECT");

		repointChildren = new RepointChildren();

		hmrgRefreshAfterXrefDelete = new HMRGRefreshAfterXrefDelete();
		hmrgRefreshAfterXrefDelete.setTableAndFieldName(tableName + TableType.MERGE_HISTORY.getTableSuffix(), "TGT_ROWID_OBJECT");
	}

	public void toDeala(Deala deala) {
		log.debug("Passing cached statements to deala");
		boHistory.toDeala(deala);
		xrefHistory.toDeala(deala);

		mergeHistory.toDeala(deala);
		matchDelete.toDeala(deala);
		stripDelete.toDeala(deala);

		promotionHistory.toDeala(deala);
		reposTaskData.toDeala(deala);

		hmrgUpdate.toDeala(deala);

		hmrgRefreshAfterXrefDelete.toDeala(deala);

		repointChildren.toDeala(deala);
	}

	static class DeleteFiltered {
		private static final String sqlDelete = "DELETE %s WHERE %s IN (%s)";
		private static class Filter {
			String inFilter;
			String extraFilter;
			Filter(String anInFilter, String anExtraFilter) {
				inFilter = anInFilter;
				extraFilter = anExtraFilter;
			}
		}
		private Map<String,Set<Filter>> deleteMap = new HashMap<String,Set<Filter>>();
		/**
		 * Bind values are a Set, so a repeated rowid is bound once, and the same values go to
		 * every table and filter of this group.
		 */
		private Set<Object> bindSet = new HashSet<Object>();

		void addDelete(String tableName, String inFilter, String extraFilter) {
			Set<Filter> filters = deleteMap.get(tableName);
			if (filters == null) {
				filters = new HashSet<Filter>();
				deleteMap.put(tableName, filters);
			}
			filters.add(new Filter(inFilter, extraFilter));
		}

		public void addBindValue(Object value) {
			bindSet.add(value);
		}

		public void addBindValueSet(Set<?> values) {
			bindSet.addAll(values);
		}

		void toDeala(Deala deala) {
			StringBuffer inList = new StringBuffer("?");
			List<Object> bindValues = new ArrayList<>();
			// bind values are sent in batches of at most 1000 per IN list
			int i = 0, sizeLeft = bindSet.size();
			// Values are sent in batches of up to 1000; 2500 values give batches of 1000, 1000 and
			// 500, each running every table and filter statement. An empty set executes nothing.
			for (Object srcRowidObject : bindSet) {
				bindValues.add(srcRowidObject);
				++i; --sizeLeft;
				// inList starts with one "?" and gains ",?" per further value, so its placeholder
				// count always equals bindValues' size when a batch is sent.
				if (sizeLeft > 0 && i < 1000) {
					inList.append(",?");
				} else {
					for(Map.Entry<String, Set<Filter>> deleteEntry : deleteMap.entrySet()) {
						for (Filter filter : deleteEntry.getValue()) {
							String sql = String.format(sqlDelete, deleteEntry.getKey(), filter.inFilter, inList);
							if (filter.extraFilter != null) {
								// The extra filter is appended after the IN list with AND.
								sql += " AND " + filter.extraFilter;
							}
							deala.toExecute(sql, bindValues.toArray());
						}
					}
					inList = new StringBuffer("?");
					bindValues = new ArrayList<>();
					i = 0;
				}
			}
		}
	}

	/**
	 * Inner class so that toDeala can stamp the outer user into UPDATED_BY.
	 */
	class ChangeField {
		/**
		 * %S upper-cases the table and field names, and %2$S uses the field name both in SET and
		 * in WHERE; bind order is user, timestamp, new value, old value.
		 */
		private static final String sqlUpdate = "UPDATE %S SET UPDATED_BY=?, LAST_UPDATE_DATE=?, %2$S=? WHERE %2$S=?";

		private Map<String,Set<String>> updateMap = new HashMap<String,Set<String>>();
		private Object oldValue;
		private Object newValue;

		void addChange(String tableName, String fieldName) {
			Set<String> fields = updateMap.get(tableName);
			if (fields == null) {
				fields = new HashSet<String>();
				updateMap.put(tableName, fields);
			}
			fields.add(fieldName);
		}

		public void setValueChange(Object anOldValue, Object aNewValue) {
			oldValue = anOldValue;
			newValue = aNewValue;
		}

		void toDeala(Deala deala) {
			//change only if old and new are different
			if (oldValue != null && newValue != null && !oldValue.equals(newValue)) {
				for(Map.Entry<String, Set<String>> updateEntry : updateMap.entrySet()) {
					for (String fieldName : updateEntry.getValue()) {
						String sql = String.format(sqlUpdate, updateEntry.getKey(), fieldName);
						deala.toExecute(sql, user, new Timestamp(System.currentTimeMillis()), newValue, oldValue);
					}
				}
			}
		}
	}

	class RepointChildren {
		private List<ChangeField> repointList = new ArrayList<ChangeField>();

		/**
		 * Each call makes its own ChangeField, so several repoints each run as separate updates.
		 */
		public void setRepoint(String tableName, String fieldName, Object oldValue, Object newValue) {
			ChangeField change = new ChangeField();
			change.addChange(tableName, fieldName);
			change.setValueChange(oldValue, newValue);
			repointList.add(change);
		}

		void toDeala(Deala deala) {
			for (ChangeField change : repointList) {
				change.toDeala(deala);
			}
		}
	}

	class HMRGRefreshAfterXrefDelete {

		private List<ChangeField> xrefHMRGUpdateList = new ArrayList<ChangeField>();
		String tableName;
		String fieldName;

		/**
		 * Must be called before set, which copies these names into each new ChangeField; the
		 * DeleteSqlCache constructor does this.
		 */
		public void setTableAndFieldName(String tableName, String fieldName) {
			this.tableName = tableName;
			this.fieldName = fieldName;
		}

		/**
		 * Each call adds a separate merge-history update from oldValue to newValue.
		 */
		public void set(Object oldValue, Object newValue) {
			ChangeField change = new ChangeField();
			change.addChange(tableName, fieldName);
			change.setValueChange(oldValue, newValue);
			xrefHMRGUpdateList.add(change);
		}

		void toDeala(Deala deala) {
			for (ChangeField change : xrefHMRGUpdateList) {
				change.toDeala(deala);
			}
		}
	}

}
