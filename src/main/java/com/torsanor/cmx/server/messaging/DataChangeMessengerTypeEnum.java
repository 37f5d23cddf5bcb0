/*
 * Defines three constants naming data change messenger roles: worker, supervisor and regular.
 */
package com.torsanor.cmx.server.messaging;

public enum DataChangeMessengerTypeEnum {

	worker, supervisor, regular
	
}
