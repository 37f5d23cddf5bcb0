package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.cs.server.CoPathItem;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * The visitor is invoked for every SDO node. You have an access to: - current node SDO object - list of ancestors
 *
 */
public interface CoWalkerHandler {

	/**
	 * pathItems holds the named levels from the root down to node, with ids where known.
	 */
	void handle(DataObject node, List<CoPathItem> pathItems);

}
