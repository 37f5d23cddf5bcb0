package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.Pager;
import com.quanotro.common.xml.sdo.SDOFactory;

import commonj.sdo.DataObject;
import commonj.sdo.helper.HelperContext;

/**
 * Smart search CO helper.
 */
public class SearchCOHelper {

	/**
	 * Hidden constructor.
	 */
	private SearchCOHelper() {
	}

	/**
	 * Creates SDO CoFilter instance.
	 * 
	 * @param helperContext
	 *            Helper context.
	 * @param url
	 *            name|rowid pairs separated by dots, each pair nested in the
	 *            previous one.
	 * @return CoFilter
	 */
	public static DataObject createCoFilter(HelperContext helperContext, String url) {

		// Builds a nested chain, for example "A|1.B|2" gives object A with rowid 1 containing
		// object B with rowid 2.
		DataObject coFilter = helperContext.getDataFactory().create("urn:cs-base.informatica.mdm", "CoFilter");

		DataObject currentNode = coFilter;

		String[] pairs = url.contains(".") ? url.split("\\.") : new String[] { url };

		for (String pair : pairs) {

			// Each pair must hold a "|"; a pair without one makes nameAndId[1] throw
			// ArrayIndexOutOfBoundsException.
			String[] nameAndId = pair.split("\\|");

			DataObject filterNode = currentNode.createDataObject("object");

			filterNode.set("name", nameAndId[0]);

			DataObject key = filterNode.createDataObject("key");

			key.set("rowid", nameAndId[1]);

			currentNode = filterNode;
		}

		return coFilter;
	}

	/**
	 * Makes Pager SDO instance.
	 * 
	 * @param stepContext
	 *            Step context.
	 * @param searchCOParams
	 *            Search parameters; if their pager is null a new instance is created.
	 * @return Pager
	 */
	static PagerWrapper getPager(StepContext stepContext, SearchCOParams searchCOParams) {

		Pager pager = searchCOParams.getPager();

		if (null == pager) {

			// A new Pager is created on each call, and it is not stored back into the params.
			pager = new SDOFactory(stepContext.getHelperContext()).create(Pager.class);
		}

		return new PagerWrapper(pager);
	}
}
