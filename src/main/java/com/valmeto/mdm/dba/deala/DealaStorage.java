/*
 * Keeps rows in memory under a string built from the row class, the table name and the primary key
 * values. putRow reads the key values off the row in the order getPrimaryKeyColumnNames yields
 * them, and getRow rebuilds the same string from the caller's values. So a lookup only hits when
 * the caller passes the key values in that same order.
 */
package com.valmeto.mdm.dba.deala;

import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DealaStorage {
	private Map<String, Row> map = new HashMap<String, Row>();

	<T extends Row> T getRow(Class clazz, String tablename, Object... key) {
		List<Object> keysVal = Arrays.asList(key);
		return (T)map.get(generateMapKey(clazz, tablename, keysVal));
	}

	void putRow (Deala deala, MrmTable table, Row row) {
		Set<String> pKeys = deala.getPrimaryKeyColumnNames(table);
		// Tables without primary key columns are never stored, so getRow cannot find their rows.
		if (pKeys.size() > 0) {
			List<Object> keysVal = new ArrayList<Object>();
			for (String keyName : pKeys) {
				Object obj = row.get(keyName);
				assert(obj != null);
				keysVal.add(obj);
			}
			map.put(generateMapKey(row.getClass(), table.getName(), keysVal), row);
		}
	}

	private String generateMapKey (Class clazz, String tablename, List<Object> keysVal) {
		// Table and key values are each prefixed with their length, so that distinct
		// keys such as "1","23" and "12","3" yield distinct map keys.
		StringBuilder sb = new StringBuilder(clazz.getName());
		String tn = String.valueOf(tablename);
		// For table "T" and key values 1 and 23 the key ends in "|1:T1:12:23", while values 12 and
		// 3 give "|1:T2:121:3".
		sb.append('|').append(tn.length()).append(':').append(tn);
		for (Object val : keysVal) {	
			if (val != null) {
				String s = val.toString();
				sb.append(s.length()).append(':').append(s);
			} else {
				// A null value is written as a bare "N", which cannot clash with the string "N"
				// because that one is written as "1:N".
				sb.append("N");
			}
		}
		return sb.toString();
	}
	
}
