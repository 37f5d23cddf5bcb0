package com.quanotro.mrm.jdbcmd.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable holder that carries only a list of views.
 */
public class SchemaViewMetaData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ViewMetaData> views = new ArrayList<ViewMetaData>();

	/**
	 * Returns the views.
	 * 
	 * @return List
	 */
	public List<ViewMetaData> getViews() {
		return views;
	}

	/**
	 * Sets the views.
	 * 
	 * @param views
	 *            The views to set
	 */
	public void setViews(List<ViewMetaData> views) {
		// Replaces the list reference itself, so later changes to the caller's list show through.
		this.views = views;
	}

}
