/*
 * Builds a lookup for the foreign-key columns of one base object. For each column it maps every
 * child xref ROWID_XREF to the parent key value that column should carry, and later swaps those
 * values into trust winners. The constructor runs one SQL query per foreign key, filtered by the
 * base object's ROWID_OBJECT, and fills the shared map. After that, adjust only reads the map, and
 * containsKey tells callers whether a column was looked up at all.
 */
package com.valmeto.mdm.api.delete;

import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.util.UberUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

class ForeignKeyLookup {
	static Logger log = Logger.getLogger(UberUtil.getThisClass());
	/**
	 * Storage of foreign key values. Map goes from fk column name to xref ROWID to fk value
	 */
	private Map<String, Map<Long, Object>> lookupValuesMap = new HashMap<>();

	ForeignKeyLookup(Deala deala, Map<String, ForeignKey> foreignKeyByColumnName, BaseObjectRow bo) throws SQLException {
		log.debug("Collect foreign key lookup data");
		for (Map.Entry<String, ForeignKey> foreignKeyEntry : foreignKeyByColumnName.entrySet()) {
			String fkColumnName = foreignKeyEntry.getKey();
			ForeignKey foreignKey = foreignKeyEntry.getValue();
			// Foreign keys whose parent column is ROWID_XREF get no entry, so containsKey returns
			// false for them.
			if (!"ROWID_XREF".equals(foreignKey.getParentColumnName())) {
				lookupValuesMap.put(fkColumnName, fillLookupForFk(deala, foreignKey, bo.getRowidObject()));
			}
		}
	}

	private Map<Long, Object> fillLookupForFk(Deala deala, ForeignKey foreignKey, Object rowidObject)
			throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug("Search lookup for " + foreignKey);
		}
		Map<Long, Object> valueLookup = new HashMap<>();
		String sql = null;
		// Here the child column holds a parent ROWID_XREF, so it is joined to the parent xref
		// table and that xref's ROWID_OBJECT is returned under the alias uk.
		if ("ROWID_OBJECT".equals(foreignKey.getParentColumnName())) {
			sql = String.format(
					"SELECT DISTINCT c.ROWID_XREF, p.ROWID_OBJECT uk FROM %2$s_XREF c, %3$s_XREF p WHERE c.%1$s = p.ROWID_XREF AND c.ROWID_OBJECT=?",
					foreignKey.getChildColumnName(), foreignKey.getChildBoTableName(), foreignKey.getParentBoTableName());

		} else {
			// Otherwise the child column is matched against the parent xref column, and the value
			// is read from the parent base object table, joined on ROWID_OBJECT. The placeholders
			// are: 1 child column, 2 parent column, 3 child table, 4 parent table, 5 parent xref
			// column.
			sql = String.format(
					"SELECT DISTINCT c.ROWID_XREF, pbo.%2$s uk FROM %3$s_XREF c, %4$s_XREF p, %4$s pbo WHERE c.%1$s = p.%5$s AND p.ROWID_OBJECT = pbo.ROWID_OBJECT AND c.ROWID_OBJECT=?",
					foreignKey.getChildColumnName(), foreignKey.getParentColumnName(), foreignKey.getChildBoTableName(),
					foreignKey.getParentBoTableName(), foreignKey.getParentXrefColumnName());
		}
		// If a child xref gets more than one row, the later row overwrites the earlier one in the
		// map.
		for (Row row : deala.query(null, sql, rowidObject)) {
			valueLookup.put(row.getLong("ROWID_XREF"), row.get("UK"));
		}
		return valueLookup;
	}

	boolean containsKey(String columnName) {
		return lookupValuesMap.containsKey(columnName);
	}

	/**
	 * A null winning value is returned unchanged. A non-null value is replaced by the lookup value
	 * for the winner's xref, so xref 501 holding 77 with lookup {501→"A"} returns "A". If the
	 * column has no lookup or the xref has no entry, SIP-14415 is thrown.
	 */
	Object adjust(TrustWinner winner) {
		Map<Long, Object> valueLookup = lookupValuesMap.get(winner.getColumnName());
		Long rowidXref = winner.getXref().getRowidXrefAsLong();
		Object winValue = winner.getXref().get(winner.getColumnName());
		if (winValue != null) {
			if (valueLookup != null && valueLookup.containsKey(rowidXref)) {
				// A different value is only logged; the lookup value wins either way.
				if (log.isDebugEnabled() && !valueLookup.get(rowidXref).equals(winValue)) {
					log.debug(String.format(
							"Winning value for fk column %s of xref [%d] is overloaded with value [%s] from parent lookup",
							winner.getColumnName(), rowidXref, valueLookup.get(rowidXref)));
				}
				winValue = valueLookup.get(rowidXref);
			} else {
				throw new SipRuntimeException("SIP-14415", null, 
						String.format("Wrong lookup data for column %s of xerf with rowid [%d]", winner.getColumnName(),
								rowidXref));
			}
		}
		return winValue;
	}

}
