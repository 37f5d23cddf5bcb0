/*
 * Resolves a path to a repository Element, preferring a CO element and falling back to a view
 * element when none is found; a list path is first joined into its string form.
 */
package com.valmeto.mdm.util;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Element;
import com.valmeto.mdm.cs.server.invoker.Repository;

import java.util.List;

public class ElementLookup {

	private final Repository repository;

	public ElementLookup(Repository repository) {
		this.repository = repository;
	}

	public Element lookup(List<String> path) {
		return lookup(CoSdoTypeHelper.getPathAsString(path));
	}

	public Element lookup(String path) {
	    Element element = repository.getCoElement(path);
        if (element != null)
            return element;
        else
            return repository.getViewElement(path);
	}

}
