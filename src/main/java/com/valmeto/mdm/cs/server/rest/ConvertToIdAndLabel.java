/*
 * Turns a pager of lookup records into a REST pager of id and label pairs when the idlabel request
 * parameter names two fields as "idField:labelField". Items are localized through
 * BeLocalizationProcessor, then trimmed and sorted by label, and the paging fields are copied
 * across from the source pager. Without the parameter, or with a malformed one, the input object
 * is returned unchanged.
 */
package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.localization.BeLocalizationProcessor;
import com.valmeto.mdm.sdo.cs.rest.IdLabel;
import com.valmeto.mdm.sdo.cs.rest.Pager;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.HelperContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Converts a lookup pager into a pager of id and label items.
 *
 */
public class ConvertToIdAndLabel {

	private static final String IDLABEL = "idlabel";
	private StepContext stepContext;

	public ConvertToIdAndLabel(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	public DataObject process(DataObject sdo) throws StepException {
		String parameter = stepContext.getHttpRequest().getParameter(IDLABEL);
		if (parameter != null) {
			String[] split = parameter.split(":");
			// A value without a colon, or with more than one like "a:b:c", leaves the result
			// unconverted.
			if (split.length == 2) {
				String idName = split[0];
				String labelName = split[1];
				Pager restPager = toRestPager(sdo, idName, labelName);
				return (DataObject) restPager;
			}
		}
		return sdo;
	}

	public Pager toRestPager(DataObject sdoPager, String idName, String labelName) throws StepException
	{
		HelperContext helperContext = stepContext.getHelperContext();
		DataFactory dataFactory = helperContext.getDataFactory();
		Pager restPager = (Pager) dataFactory.create(Pager.class);
		List<IdLabel> restItems = new ArrayList<>();

		// The localized list, not the raw items, supplies the ids and labels; for an empty list
		// localization is skipped.
		List<DataObject> coItems = localizeLookups((List<DataObject>) sdoPager.getList("item"), idName, labelName);

		for (DataObject coItem : coItems) {
			IdLabel idLabel = (IdLabel) dataFactory.create(IdLabel.class);
			String id = StringUtils.trim(coItem.getString(idName));
			idLabel.setId(id);
			String label = StringUtils.trim(coItem.getString(labelName));
			idLabel.setLabel(label);
			restItems.add(idLabel);
		}
		// Sorting happens after trimming, so leading spaces in a label do not affect its position.
		restItems.sort(new IdLabelComparator());
		restPager.setItem(restItems);

		// TODO Move with model tool bidirectional copy
		com.valmeto.mdm.sdo.co.base.Pager coPager = (com.valmeto.mdm.sdo.co.base.Pager) sdoPager;
		restPager.setFirstRecord(coPager.getFirstRecord());
		restPager.setPageSize(coPager.getPageSize());
		restPager.setRecordCount(coPager.getRecordCount());
		restPager.setSearchToken(coPager.getSearchToken());
		restPager.setLink(coPager.getLink());

		return restPager;
	}

	private List<DataObject> localizeLookups(List<DataObject> coItems, String idName, String labelName) throws StepException {
		if (coItems.isEmpty()) {
			return coItems;
		}
		return new BeLocalizationProcessor(stepContext).process(coItems, idName, labelName);
	}

	/**
	 * Sort Lookup result by label
	 */
    static class IdLabelComparator implements Comparator<IdLabel> {
		@Override
		public int compare(IdLabel o1, IdLabel o2) {
			// Null items and null labels sort before non-null ones and two nulls compare equal;
			// labels use String.compareTo, so the comparison is case-sensitive and "Zeta" comes
			// before "alpha".
			if (o1 == null || o2 == null) {
				if (o1 != null && o2 == null) { return 1; }
				if (o1 == null && o2 != null) { return -1; }
				return 0;
			}
			String label1 = o1.getLabel();
			String label2 = o2.getLabel();
			if (label1 == null || label2 == null) {
				if (label1 != null && label2 == null) { return 1; }
				if (label1 == null && label2 != null) { return -1; }
				return 0;
			}
			return label1.compareTo(label2);
		}
    }
}
