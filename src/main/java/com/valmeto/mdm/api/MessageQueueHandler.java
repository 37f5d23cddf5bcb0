package com.valmeto.mdm.api;

/**
 * Handles a message queue trigger within a SIF call workspace.
 *
 */
public interface MessageQueueHandler<T extends SifCallWorkspace> {

	/**
	 * Reacts to one trigger, working in the caller's workspace.
	 */
	public void handle(MessageQueueTrigger trigger, T workspace);
}
