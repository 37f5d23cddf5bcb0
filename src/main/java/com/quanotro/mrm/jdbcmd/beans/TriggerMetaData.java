package com.quanotro.mrm.jdbcmd.beans;

import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Trigger description: its name, table, trigger type, events (see {@link TriggerEventType}),
 * whether it fires after the operation and whether it is valid. The parameters fill the DDL
 * template of its trigger type when it is created.
 */
public class TriggerMetaData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String table;

	private int triggerType;

	/**
	 * Starts as an empty array rather than null, so getEvents returns an array unless setEvents is
	 * given null.
	 */
	private int[] events = new int[0];

	private boolean afterOperation;

	/**
	 * A new trigger counts as valid until setValid(false) is called.
	 */
	private boolean valid = true;

	private Object[] params;

	/** Returns the name. */
	public String getName() {
		return name;
	}

	/** Sets the name. */
	public void setName(String name) {
		this.name = name;
	}

	/** Returns the table. */
	public String getTable() {
		return table;
	}

	/** Sets the table. */
	public void setTable(String table) {
		this.table = table;
	}

	/**
	 * The code of the trigger's type, as in TriggerType.getTriggerTypeCode().
	 */
	public int getTriggerType() {
		return triggerType;
	}

	/** Sets the trigger type. */
	public void setTriggerType(int triggerType) {
		this.triggerType = triggerType;
	}

	/**
	 * The event codes, as in {@link TriggerEventType#getValue()}; the array itself, not a copy.
	 */
	public int[] getEvents() {
		return events;
	}

	/** Sets the events. */
	public void setEvents(int[] events) {
		// Keeps the given array, not a copy.
		this.events = events;
	}

	/** Returns whether the trigger fires after the operation. */
	public boolean isAfterOperation() {
		return afterOperation;
	}

	/** Sets whether the trigger fires after the operation. */
	public void setAfterOperation(boolean afterOperation) {
		this.afterOperation = afterOperation;
	}

	/** Returns whether the trigger is valid. */
	public boolean isValid() {
		return valid;
	}

	/** Sets whether the trigger is valid. */
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	/**
	 * The values that fill the DDL template of the trigger type, or null.
	 */
	public Object[] getParams() {
		return params;
	}

	/** Sets the params. */
	public void setParams(Object[] params) {
		this.params = params;
	}

	/**
	 * Compares name, table, type, timing and events; validity and parameters are left out.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TriggerMetaData)) {
			return false;
		}
		TriggerMetaData other = (TriggerMetaData) obj;
		// Arrays.equals compares element by element, so the same events in another order make the
		// triggers unequal; two null arrays compare equal.
		return triggerType == other.triggerType && afterOperation == other.afterOperation
				&& UberUtil.safeEqual(name, other.name) && UberUtil.safeEqual(table, other.table)
				&& Arrays.equals(events, other.events);
	}

	/** A hash consistent with equals. */
	@Override
	public int hashCode() {
		// Only the name feeds the hash; this stays consistent with equals, which requires equal
		// names.
		return name == null ? 0 : name.hashCode();
	}

	/** A readable form for logs and messages. */
	@Override
	public String toString() {
		return name;
	}
}
