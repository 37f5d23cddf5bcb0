package com.torsanor.cmx.server.datalayer.hierarchy;

import java.util.Set;

/** Interface to provide access to the coordinates. */
public interface HmCoordAccessInterface {

	public Set getCoordinates();
}
