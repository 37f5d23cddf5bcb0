/*
 * Fans a single walk out to several handlers: every node and its path list go to each handler in
 * list order, and all of them receive the same path list.
 */
package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.cs.server.CoPathItem;

import commonj.sdo.DataObject;

import java.util.List;

public class CompositeCoWalkerHandler implements CoWalkerHandler {

	private final List<CoWalkerHandler> coWalkerHandlers;
	
	public CompositeCoWalkerHandler(List<CoWalkerHandler> coWalkerHandlers) {
		this.coWalkerHandlers = coWalkerHandlers;
	}

	@Override
	public void handle(DataObject node, List<CoPathItem> pathItems) {
		for (CoWalkerHandler handler : coWalkerHandlers) {
			handler.handle(node, pathItems);
		}
	}
}
