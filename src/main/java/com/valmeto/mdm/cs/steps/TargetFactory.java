/*
 * Finds or creates the target DataObject for a path inside an SDO tree, creating missing children
 * and list items on the way. getTarget first tries a direct SDO query; when that yields no
 * DataObject, it walks "../" steps up through containers, then walks the remaining segments,
 * creating each missing child through getItem and padding "item" lists through getIndexedItem.
 */
package com.valmeto.mdm.cs.steps;

import com.quanotro.mrm.repository.util.COUtil;

import commonj.sdo.DataObject;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class TargetFactory {

	/**
	 * Matches a segment ending in a numeric index, e.g. "addr[2]" gives name "addr" and index 2.
	 */
	public static final Pattern INDEXED = Pattern.compile("(?<name>.+)\\[(?<index>\\d+)\\]$");
	private static final String SINGLE_QUOTE = Character.toString('\'');

	private TargetFactory() {
	}

	/**
	 * Returns the "item" child whose row id equals the given one after trimming both, or empty
	 * when either argument is null or there are no items.
	 */
	public static Optional<DataObject> getItemByRowId(DataObject tgtDo, String rowIdObject) {
		if (tgtDo == null || rowIdObject == null) {
			return Optional.empty();
		}
		List<DataObject> items = tgtDo.getList("item");
		if (items != null && !items.isEmpty()) {
			for (DataObject item : items) {
				String tgtRowIdObject = StepHelper.getRowidObject(item);
				if (tgtRowIdObject != null && tgtRowIdObject.trim().equals(rowIdObject.trim())) {
					return Optional.of(item);
				}
			}
		} else {
			return Optional.empty();
		}
		return Optional.empty();
	}

	/**
	 * Index is the 1-based SDO path index; e.g. index 3 with one item creates two more, then
	 * returns item[3].
	 */
	public static DataObject getIndexedItem(DataObject tgtDo, int index) {
		List items = tgtDo.getList("item");
		// Relies on getList returning the live list, so each created item raises its size.
		while (items.size() < index) {
			tgtDo.createDataObject("item");
		}
		return tgtDo.getDataObject("item" + "[" + index + "]");
	}

	public static DataObject getIndexedItem(DataObject tgtDo, int index, String itemUri, String itemType) {
		List<DataObject> items = tgtDo.getList("item");
		while (items.size() < index) {
			tgtDo.createDataObject("item", itemUri, itemType);
		}
		return tgtDo.getDataObject("item" + "[" + index + "]");
	}

	public static DataObject getTarget(DataObject parent, String path) {
		if (StringUtils.equals(".", path)) {
			return parent;
		} else if (StringUtils.startsWith(path, SINGLE_QUOTE) && StringUtils.endsWith(path, SINGLE_QUOTE)) {
			return getItem(parent, path.substring(1, path.length() - 1));
		} else {
			Object queryResult = parent.get(COUtil.coPath2SdoXPath(path));
			if (queryResult instanceof DataObject) {
				return (DataObject) queryResult;
			} else {
				DataObject tgtDo = parent;
				while (path.startsWith(SourceQuery.PARENT_PREFIX) && tgtDo != null) {
					tgtDo = tgtDo.getContainer();
					path = path.substring(SourceQuery.PARENT_PREFIX.length());
				}
				// A trailing ".." after the "../" steps returns the container of the object
				// reached.
				if (StringUtils.equals("..", path)) {
					return tgtDo.getContainer();
				}
				return getTarget(COUtil.pathSegments(path), tgtDo);
			}
		}
	}

	private static DataObject getTarget(String[] pathSegments, DataObject tgtDo) {
		for (String pathSegment : pathSegments) {
			Matcher matcher = INDEXED.matcher(pathSegment);
			if (matcher.matches()) {
				int index = Integer.valueOf(matcher.group("index"));
				String name = matcher.group("name");
				tgtDo = getItem(tgtDo, name);
				tgtDo = getIndexedItem(tgtDo, index);
			} else {
				tgtDo = getItem(tgtDo, pathSegment);
			}
		}
		return tgtDo;
	}

	private static DataObject getItem(DataObject tgtDo, String name) {
		// Reuses a set child and creates it only when absent.
		if (tgtDo.isSet(name)) {
			tgtDo = tgtDo.getDataObject(name);
		} else {
			tgtDo = tgtDo.createDataObject(name);
		}
		return tgtDo;
	}
}
