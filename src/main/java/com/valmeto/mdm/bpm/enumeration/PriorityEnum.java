package com.valmeto.mdm.bpm.enumeration;

/**
 * Priority of a task in the older adapter interface; converts by name to and from the newer
 * {@link com.valmeto.mdm.bpm2.enumeration.PriorityEnum}.
 */
public enum PriorityEnum {
    /** High priority. */
    HIGH,
    /** Normal priority. */
    NORMAL,
    /** Low priority. */
    LOW,
    /** Any priority, used in filters. */
    ANY
}
