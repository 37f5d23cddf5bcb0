package com.valmeto.mdm.bpm.enumeration;

/**
 * Names of the connection properties an adapter receives in initialize.
 */
public enum BPMEnginePropertiesEnum {
    /** Host of the workflow engine. */
    HOST,
    /** Port of the workflow engine. */
    PORT,
    /** User the adapter connects as. */
    USERNAME,
    /** Password of that user. */
    PASSWORD,
    /** Protocol, e.g. http or https. */
    PROTOCOL
}
