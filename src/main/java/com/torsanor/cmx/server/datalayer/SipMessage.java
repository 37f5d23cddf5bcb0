/*
 * Serializable base type for SIP messages, declaring no members.
 */
package com.torsanor.cmx.server.datalayer;

import java.io.Serializable;

public class SipMessage
implements Serializable
{
}
