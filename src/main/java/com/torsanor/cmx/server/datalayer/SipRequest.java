package com.torsanor.cmx.server.datalayer;

/**
 * Base type of the requests handed to the data layer; adds nothing to SipMessage beyond its type.
 */
public class SipRequest extends SipMessage
{
}
