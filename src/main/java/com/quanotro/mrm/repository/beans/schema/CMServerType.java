package com.quanotro.mrm.repository.beans.schema;

/**
 * Names of the different types of services in SIPCM that each CM Server
 * can support.
 */
public enum CMServerType {
    CLEANSE,
    MATCH,
    SEARCH
}
