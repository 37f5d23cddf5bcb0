package com.quanotro.mrm.jdbcmd.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Set  of trigger event types
 * 
 */
public enum TriggerEventType {
	/**
	 * The view names and suffixes are used only by the three DML events; the rest carry null and
	 * callers must check for it.
	 */
	EVENT_TABLE_INSERT(0, "INSERT", "INSERTED", "_INS"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	EVENT_TABLE_UPDATE(1, "UPDATE", "INSERTED", "_UPD"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	EVENT_TABLE_DELETE(2, "DELETE", "DELETED", "_DEL"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	EVENT_TABLE_LOGON(3, "LOGON", null, null), //$NON-NLS-1$
	EVENT_TABLE_CREATE(4, "CREATE", null, null), //$NON-NLS-1$
	EVENT_TABLE_ALTER(5, "ALTER", null, null); //$NON-NLS-1$

	/** Integer value of event */
	private int value;
	
	/** Name of the event */
	private String name; 
	
	/** Name of the view (auxiliary object) */ 
	private String viewName;
	
	/** Suffix of the trigger name */
	private String suffix;

	/** Constructor
	 * @param aValue
	 * @param aName
	 */
	private TriggerEventType(int aValue, String aName, String aViewName, String aSuffix) {
		this.value = aValue;
		this.name = aName;
		this.viewName = aViewName;
		this.suffix = aSuffix;
	}

	/**
	 * Returns the value.
	 * @return int
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Returns the name.
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the viewName.
	 * @return String
	 */
	public String getViewName() {
		return viewName;
	}

	/**
	 * Returns the suffix.
	 * @return String
	 */
	public String getSuffix() {
		return suffix;
	}

	/**
	 * Retrieve TriggerEventType by database name of event
	 * @param eventName
	 * @return TriggerEventType
	 */
	public static TriggerEventType getTriggerEventType(String eventName) {

		// Compared case-insensitively against the event name; a null eventName matches nothing and
		// returns null.
		for(TriggerEventType eventType : TriggerEventType.values()) {
			if(eventType.getName().equalsIgnoreCase(eventName)) {
				return eventType;
			}
		}

		return null;
	}
	
	public static TriggerEventType getTriggerEventType(int eventCode) {

		for(TriggerEventType eventType : TriggerEventType.values()) {
			if(eventType.getValue() == eventCode) {
				return eventType;
			}
		}

		return null;
	}

	/**
	 * Transorm array of event codes to the list of TriggerEventType
	 * @param eventCodes
	 * @return List of TriggerEventType
	 */
	public static List<TriggerEventType> getTriggerEventTypes(int[] eventCodes) {

		List<TriggerEventType> eventTypes = new ArrayList<TriggerEventType>();

		for(int eventCode : eventCodes) {
			TriggerEventType eventType = TriggerEventType.getTriggerEventType(eventCode);

			if(eventType != null) {
				eventTypes.add(eventType);
			}
		}

		return eventTypes.isEmpty() ? null : eventTypes;
	}

	/**
	 * Returns the database event name, for example "INSERT", rather than the constant name.
	 */
	public String toString() {
		return this.name;
	}
}
