package com.valmeto.mdm.cs.server.invoker;

/**
 * SIF API input BO's attributes.
 * Attribute contains SIP CO Field info.
 */
public interface Attribute {

    /**
     * Name of the attribute as exposed in the API object.
     */
    String getName();

    AttributeMetadata getMetadata();

}
