/*
 * Subtype of SipMessage that adds no members of its own.
 */
package com.torsanor.cmx.server.datalayer;

public class SipResponse extends SipMessage
{
}
