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
		// Key values must be passed in the same order that putRow iterated the primary key set, or
		// the lookup misses.
		List<Object> keysVal = Arrays.asList(key);
		return (T)map.get(generateMapKey(clazz, tablename, keysVal));
	}

	void putRow (Deala deala, MrmTable table, Row row) {
		Set<String> pKeys = deala.getPrimaryKeyColumnNames(table);
		// Tables without a primary key are not stored.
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
		// Class, table and key values are concatenated with no separator. For example, keys
		// "1","23" and "12","3" both yield "...123", so distinct keys can collide.
		StringBuilder sb = new StringBuilder(clazz.getName());
		sb.append(tablename);
		for (Object val : keysVal) {	
			if (val != null) {
				sb.append(val.toString());
			} else {
				sb.append("NULL");
			}
		}
		return sb.toString();
	}
	
}
