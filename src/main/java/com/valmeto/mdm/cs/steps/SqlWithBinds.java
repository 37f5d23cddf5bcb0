/*
 * Immutable pairing of an SQL string with its bind parameters, whose text form lists the SQL
 * followed by each bind value.
 */
package com.valmeto.mdm.cs.steps;

import com.quanotro.sif.message.Parameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SqlWithBinds {

	private final String sql;
	private final List<Parameter> binds;

	public SqlWithBinds(String sql, List<Parameter> binds) {
		this.sql = sql;
		// Copied into an unmodifiable list, so later changes to the caller's list do not affect
		// this object.
		this.binds = Collections.unmodifiableList(new ArrayList<Parameter>(binds));
	}

	public String getSql() {
		return sql;
	}

	public List<Parameter> getBinds() {
		return binds;
	}

	@Override
	public String toString() {
		// Example: SQL "select x where id=?" with one bind 42 gives "select x where id=?,42".
		StringBuilder builder = new StringBuilder().append(sql);
		for (Parameter bind : binds) {
			builder.append(",").append(bind.getValue());
		}
		return builder.toString();
	}
}
