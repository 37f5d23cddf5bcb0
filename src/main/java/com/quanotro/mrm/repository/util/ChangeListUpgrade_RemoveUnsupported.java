/*
 * Drops addSearchableField changes that target a BO or XREF system field, judged by the last
 * pipe-separated segment of the change id.
 */
package com.quanotro.mrm.repository.util;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Removes unsupported changes (searchable system fields) from change lists.
 */

public class ChangeListUpgrade_RemoveUnsupported {

	/**
	 * Only the keys are used; the two field maps are merged into one lookup set.
	 */
	private static final Map<String, String> SYSTEM_FIELDS = new HashMap<String, String>() {{
		putAll(CoSdoTypeHelper.getBoSystemFields());
		putAll(CoSdoTypeHelper.getXrefSystemFields());
	}};

	/**
	 * Escaped because String.split takes a regular expression.
	 */
	public static final String DELIM = "\\|";

	static Document upgrade(Document doc) throws Exception {
		return ChangeRemover.remove(doc, n -> {
			try {
				String id = n.getAttributes().getNamedItem("id").getNodeValue();
				if (StringUtils.isNotEmpty(id)){
					String[] part = id.split(DELIM);
					// For the id "Cust|X", part is ["Cust","X"], and only "X" is looked up; an id
					// without a pipe is kept.
					return part.length > 1 && SYSTEM_FIELDS.containsKey(part[part.length - 1]);
				}
			} catch (Exception e) { }
			// A missing id attribute throws into the empty catch, so the change is kept.
			return false;
		}, "addSearchableField");
	}
}
