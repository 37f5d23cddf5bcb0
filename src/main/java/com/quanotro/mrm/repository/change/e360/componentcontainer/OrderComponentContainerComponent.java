package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.change.BasicChange;

/**
 * Change that sets the order of the components of a container. The id names the container; the
 * components are their names, comma-separated, in the wanted order.
 */
public class OrderComponentContainerComponent extends BasicChange {

	private static final long serialVersionUID = 1L;

	/**
	 * Comma-separated component names, empty by default.
	 */
	private String components = "";

	/**
	 * Returns the component names in the wanted order.
	 *
	 * @return comma-separated component names.
	 */
	public String getComponents() {
		return components;
	}

	/**
	 * Sets the component names in the wanted order.
	 *
	 * @param components comma-separated component names.
	 */
	public void setComponents(String components) {
		// Stored as given, with no trimming or splitting, and the names are not checked here.
		// Passing null replaces the empty default, after which getComponents returns null.
		this.components = components;
	}

	/**
	 * Like the other order changes of this area, it reports no object type: it carries no
	 * properties for the introspector to check.
	 */
	@Override
	public String getObjectType() {
		return null;
	}

}
