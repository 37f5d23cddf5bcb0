package com.valmeto.mdm.cs.server.invoker;

import java.util.Collection;

/**
 * A view node exposing its fields and its nested child views.
 */
public interface View extends Element {

	/**
	 * Get the fields of this view
	 * @return
	 */
	Collection<ViewField> getFields();

	/**
	 * Get a view's children
	 * @return
	 */
	Collection<View> getViews();

	/**
	 * Whether this view returns many view results.
	 * @return
	 */
	boolean isMany();
}
