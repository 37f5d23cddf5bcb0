package com.valmeto.mdm.sss;

import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.util.ForeignKey;
import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.beans.schema.SearchableChild;
import com.quanotro.mrm.repository.beans.schema.SearchableComposite;
import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * A class that filters out non-searchable items.
 * 
 * 
 */
public class ReIndexItemFilter {

	public ReIndexItemFilter() {
	}

	/**
	 * Keeps the items that are searchable, in input order. It can also strip non-searchable values
	 * from the items it keeps.
	 */
	public List<ReIndexItem> filterItems(MrmRepository mrmRepository, Iterable<ReIndexItem> reIndexItems) {
		List<ReIndexItem> filteredItems = new ArrayList<ReIndexItem>();
		for (ReIndexItem reIndexItem : reIndexItems) {
			if (isSearchable(mrmRepository, reIndexItem)) {

				filteredItems.add(reIndexItem);
			}
		}
		return filteredItems;
	}
	
	public ReIndexItem filterItems(MrmRepository mrmRepository, ReIndexItem reIndexItem) {
		if (isSearchable(mrmRepository, reIndexItem)) {
			return reIndexItem;
		}
		// Returns null when the item is not searchable.
		return null;
	}

	/**
	 * Returns a flag that indicates if provided {@code reIndexItem} is searchable.
	 * 
	 * @param mrmRepository a repository to be used for search.
	 * @param reIndexItem   an item.
	 * @return {@code true} if provided item is searchable; {@code false} otherwise.
	 */
	private static boolean isSearchable(MrmRepository mrmRepository, ReIndexItem reIndexItem) {

		List<CoPathItem> coPath = reIndexItem.getCoPath();
		// An empty path is never searchable. A null path would throw here.
		if (coPath.isEmpty()) {
			return false;
		}

		SearchableCOConfig searchableCOConfig = mrmRepository.getSearchableCOConfig();
		if (searchableCOConfig == null) {
			return false;
		}

		String buildCoPath = buildCoPath(reIndexItem);
		// A blank path means some element had no CO name, so the item is treated as not
		// searchable.
		if (StringUtils.isNotBlank(buildCoPath)) {
			// The cast assumes every searchable config node for a CO path is a composite.
			SearchableComposite<?, ?> node = (SearchableComposite<?, ?>) COUtil.getNode(searchableCOConfig, buildCoPath);
			return node != null && isSearchable(mrmRepository, reIndexItem, node);
		}
		
		return false;
	}

	/**
	 * Returns a flag that indicates if provided {@code reIndexItem} is searchable.
	 * 
	 * @param mrmRepository a repository to be used for search.
	 * @param reIndexItem   an item.
	 * @param node 		 a searchable node inside config to which re-index item corresponds.
	 * @return {@code true} if provided item is searchable; {@code false} otherwise.
	 */
	private static boolean isSearchable(MrmRepository mrmRepository, ReIndexItem reIndexItem,
			SearchableComposite<?,?> node) {
		List<SearchableField> searchableFields = node.listSearchableFields();
		//If the Record is deleted.. no need to check for lkup item or searchable conditions
		if(reIndexItem.isDeleted() && !reIndexItem.isCheckForSearchableFields() && !reIndexItem.isContainLookupItem())
		{
			return true;
		}
		// A node with no searchable fields can still qualify through a searchable lookup
		// reference.
		if (searchableFields.isEmpty() && !isLookupItemSearchable(mrmRepository, reIndexItem))
			return false;

		// Once past the check above, a deletion without lookup items needs no values.
		if (reIndexItem.isDeleted() && !reIndexItem.isContainLookupItem())
			return true;

		List<ReIndexValue> values = reIndexItem.getValues();
		if (values.isEmpty()) {
			return false;
		}

		// This removes entries from the list held in values, so the size checks below see what is
		// left.
		removeNonSearchableValues(mrmRepository, reIndexItem, searchableFields);

		// When only the last update date survives, nothing searchable changed, so the item is
		// dropped.
		if (values.size() == 1 && null != values.get(0).getCoFieldName()
				&& values.get(0).getCoFieldName().equals(SearchServiceConstants.LAST_UPDATE_DATE_COLUMN_NAME))
			return false;

		return !values.isEmpty();
	}
	
	private static boolean isLookupItemSearchable(MrmRepository mrmRepository, ReIndexItem reIndexItem) {
		String coPath = buildCoPath(reIndexItem);
		// With no values, or for a plain deletion, every column of the BO table is tried.
		// Otherwise only the columns that carry values are tried. A table missing from the
		// repository throws here.
		if (reIndexItem.getValues().isEmpty() || (reIndexItem.isDeleted() && !reIndexItem.isContainLookupItem())) {
			MrmTable boTable = mrmRepository.findTableByName(reIndexItem.getLastPathItemHubObject());
			List<String> boColumnNames = boTable.getColumnNames();
			for (String boColumnName : boColumnNames) {
				String lookupReferenceName = getLookupReferenceName(mrmRepository, 
						reIndexItem.getLastPathItemHubObject(), 
						boColumnName, coPath);
				if (isLookupReferenceSearchable(mrmRepository, lookupReferenceName, coPath)) {
					return true;
				}
			}
		} else {
			Iterator<ReIndexValue> iterator = reIndexItem.getValues().iterator();
			while (iterator.hasNext()) {
				ReIndexValue reIndexValue = iterator.next();
				String lookupReferenceName = getLookupReferenceName(mrmRepository,
						reIndexItem.getLastPathItemHubObject(),
						reIndexValue.getBoColumnName(), coPath);
				if (isLookupReferenceSearchable(mrmRepository, lookupReferenceName, coPath)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns name of a lookup reference for the given column name.
	 * 
	 * @param mrmRepository a repository in which reference is searched.
	 * @param boTable the name of underlying base object from which value of
	 *                {@code reIndexItem} is used.
	 * @param boColumn the name of the base object column.
	 * @param coPath The CO path
	 * @return the name of lookup reference
	 */
	private static String getLookupReferenceName(MrmRepository mrmRepository, String boTable, String boColumn,
			String coPath) {
		COConfig coConfig = mrmRepository.getCOConfig();
		XmlObject<?,?> xmlNodeForPath = COUtil.getNode(coConfig, coPath);
		// A lookup is a reference whose foreign key child table and column match the given BO
		// table and column. It is checked among the children of a composite, or on the node itself
		// when the path points at a reference.
		if (xmlNodeForPath instanceof COComposite) {
			COComposite<?, ?> coNodeForPath = (COComposite<?,?>) xmlNodeForPath;
			for (XmlObject<?, ?> child : coNodeForPath.getChildren()) {
				if (child instanceof COReferenceOne) {
					COReferenceOne coReferenceOne = (COReferenceOne) child;
					ForeignKey fk = new ForeignKey(coReferenceOne.getConstraint());
					if (fk.getChildTable().equals(boTable) && fk.getChildColumn().equals(boColumn)) {
						return child.getName();
					}
				}
			}
		} else if (xmlNodeForPath instanceof COReferenceOne) {
			COReferenceOne coReferenceOne = (COReferenceOne) xmlNodeForPath;
			ForeignKey fk = new ForeignKey(coReferenceOne.getConstraint());
			if (fk.getChildTable().equals(boTable) && fk.getChildColumn().equals(boColumn)) {
				return coReferenceOne.getName();
			}
		}
		return null;
	}

	/**
	 * Returns a flag that indicates if a lookup reference with given name is searchable.
	 * 
	 * @param mrmRepository a repository in which reference is searched.
	 * @param lookupRererenceName the name of reference to search.
	 * @param coPath The CO path
	 * @return {@code true} if lookup reference is searchable {@link SearchableChild}; {@code false} otherwise.
	 */
	private static boolean isLookupReferenceSearchable(MrmRepository mrmRepository, String lookupRererenceName, String coPath) {
		if (lookupRererenceName != null) {
			SearchableCOConfig searchableCOConfig = mrmRepository.getSearchableCOConfig();
			// Assumes the path exists in the searchable config. A null node would throw on the
			// next line.
			SearchableComposite<?, ?> searchNodeForPath = (SearchableComposite<?, ?>) COUtil.getNode(searchableCOConfig, coPath);
			for (SearchableChild child : searchNodeForPath.getSearchableChildren()) {
				// A reference counts as searchable only when it has at least one searchable field.
				if (child.getName().equals(lookupRererenceName) && !child.getSearchableFields().isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Removes all non-searchable values from provided {@link ReIndexItem} instance.
	 * A corresponding CO field is searched in accordance to {@code reIndexValue}'s name.
	 * Corresponding searchable fields provided via {@code searchableFields} list.
	 * 
	 * @param mrmRepository
	 * @param reIndexItem
	 * @param searchableFields
	 */
	private static void removeNonSearchableValues(MrmRepository mrmRepository, ReIndexItem reIndexItem, Iterable<SearchableField> searchableFields) {
		Collection<String> fieldNames = new HashSet<String>();
		Collection<String> columnNames = new HashSet<String>();
		for (SearchableField searchableField: searchableFields) {
			fieldNames.add(searchableField.getName());
			COField coField = searchableField.getCOField(mrmRepository);
			if (coField != null) {
				// Column names are compared upper-cased on both sides, so matching ignores case.
				// Field names are compared exactly.
				columnNames.add(StringUtils.upperCase(coField.getColumnName()));
			}
		}
		// The last update date is kept only when there are searchable fields with mapped columns,
		// or when a lookup reference is searchable. Otherwise it is removed like any other value.
		if (!fieldNames.isEmpty() && !columnNames.isEmpty() || isLookupItemSearchable(mrmRepository, reIndexItem)) {
			columnNames.add(SearchServiceConstants.LAST_UPDATE_DATE_COLUMN_NAME);
		}

		Iterator<ReIndexValue> iterator = reIndexItem.getValues().iterator();
		String coPath = buildCoPath(reIndexItem);
		String boTable = reIndexItem.getLastPathItemHubObject();
		while (iterator.hasNext()) {
			ReIndexValue reIndexValue = iterator.next();
			
			// A value survives if its BO column leads to a searchable lookup reference, or if its
			// CO field name or upper-cased column matches a searchable field.
			if ((boTable != null
					&& isLookupReferenceSearchable(
							mrmRepository, 
							getLookupReferenceName(mrmRepository,
									boTable,
									reIndexValue.getBoColumnName(),
									coPath), coPath)) ||
					(fieldNames.contains(reIndexValue.getCoFieldName())
							|| columnNames.contains(StringUtils.upperCase(reIndexValue.getBoColumnName())))) {
				continue;
			}

			iterator.remove();
		}
	}

	/**
	 * Builds a CO path that corresponds to provided {@code reIndexItem}.
	 * 
	 * @param reIndexItem a re-index item.
	 * @return a CO path as a dot-separated simple names.
	 */
	private static String buildCoPath(ReIndexItem reIndexItem) {
		// Example: path elements with CO names Person, Address give "Person.Address". A single
		// blank element makes the whole result "".
		Collection<String> strings = new ArrayList<String>();
		for (CoPathItem coPathItem : reIndexItem.getCoPath()) {
			String coElementName = coPathItem.getCoElementName();
			if (StringUtils.isBlank(coElementName)) {
				return "";
			}
			strings.add(coElementName);
		}
		return StringUtils.join(strings, ".");
	}

}
