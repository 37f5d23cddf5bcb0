/*
 * Pairs a list of SQL statements with a byte priority; the one-statement constructor wraps the
 * statement in a singleton list, and the priority-only constructor gives an empty list.
 */
package com.quanotro.mrm.repository.beans.validation;

import java.util.Collections;
import java.util.List;

public class FixData {

	private final List<String> sqls;
	private final byte priority;

	public FixData(String sql, byte priority) {
		this(Collections.singletonList(sql), priority);
	}

	public FixData(List<String> sqls, byte priority) {
		this.sqls = sqls;
		this.priority = priority;
	}

	public FixData(byte priority) {
		this.sqls = Collections.emptyList();
		this.priority = priority;
	}

	public List<String> getSqls() {
		return sqls;
	}

	public byte getPriority() {
		return priority;
	}
}
