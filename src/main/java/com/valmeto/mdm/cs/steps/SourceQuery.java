package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.sdo.cs.base.CsRequest;

import commonj.sdo.DataObject;
import commonj.sdo.Sequence;

import java.util.Collections;
import java.util.List;

/**
 * SourceQuery is abstraction layer on top of SDO data.
 */
public abstract class SourceQuery {

	public static final String PARENT_PREFIX = "../";

	/**
	 * Transform ors.core Source query to SDO query.
	 * @param coPath orc.core path
	 * @return SDO query
	 */
	protected abstract String sourcePathToSdoPath(String coPath);

	/**
	 * Gets the specified list of values that correspond to the specified path.
	 * If value not specified or not collection it is wrapped in list.
	 *
	 * @param source the source
	 * @param pathQuery the path query
	 * @return the list
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getList(DataObject source, String pathQuery) {
		return (List<T>) querySource(source, pathQuery, true).getValue();
	}

	/**
	 * Gets object that correspond to the specified path.
	 *
	 * @param source the source
	 * @param pathQuery = path
	 * @return the string or first if multiple
	 */
	@SuppressWarnings("unchecked")
	public <T> T getObject(DataObject source, String pathQuery) {
		return (T) querySource(source, pathQuery, false).getValue();
	}

	public SdoValue getSdoValue(DataObject source, String pathQuery) {
		return querySource(source, pathQuery, false);
	}

	/**
	 * Gets the sdo asset that matches the provided coPath.
	 */
	private SdoValue querySource(DataObject source, String path, boolean many) {
		SdoValue value;
		if (path.equals(".")) {
			value = new SdoValue(source, source != null);
		} else {
			String sdoPath;
			//new paths with '/' in them do not need mapping to SDO paths.
			if(path.contains("/")){
				sdoPath = path;
			}else{
				// decode path
				sdoPath = sourcePathToSdoPath(path);
			}
			DataObject local = source;

			// Cases where path is /..."
			if (sdoPath.startsWith("/") && sdoPath.length() > 1 && local != null) {
				local = local.getRootObject();

				// When the root is a CsRequest, absolute paths resolve from its "object" child
				// rather than from the request wrapper.
				if (local instanceof CsRequest) {
					local = local.getDataObject("object");
				}
				sdoPath = sdoPath.substring(1);
			}

			//This check is for when source is in the form "../<attribute>"
			while (sdoPath.startsWith(PARENT_PREFIX) && local != null) {
				local = local.getContainer();
				sdoPath = sdoPath.substring(PARENT_PREFIX.length());
			}
			value = getValue(local, sdoPath);
		}
		return provideMultiplicity(value, many);
	}

	/**
	 * Get value from current SDO tree.
	 * @param dataObject SDO tree.
	 * @param sdoPath path in SDO tree.
	 * @return value bind to the path
	 */
	protected SdoValue getValue(DataObject dataObject, String sdoPath) {
		boolean set = dataObject != null && dataObject.isSet(sdoPath);
		if (dataObject != null && set) {
			return new SdoValue(dataObject.get(sdoPath), set);
		} else {
			// Because this branch is reached only when set is false, it always returns NOT_SET.
			return set ? new SdoValue(dataObject.get(sdoPath), true) : SdoValue.NOT_SET;
		}
	}

	/**
	 * Convert SdoValue into single/multivalued ones.
	 */
	protected SdoValue provideMultiplicity(SdoValue value, boolean many) {
		if (value.isSet()) {
			if (many && !(value.getValue() instanceof List)) {
				value = new SdoValue(Collections.singletonList(value.getValue()), true);
			}
			if (!many && value.getValue() instanceof List) {
				List<?> list = (List<?>) value.getValue();
				value = list.isEmpty() ? SdoValue.NOT_SET : new SdoValue(list.get(0), true);
			}
			if (!many && value.getValue() instanceof DataObject) {
				DataObject dataObject = (DataObject) value.getValue();
				Sequence sequence = dataObject.getSequence();
				// A data object whose sequence holds only one text entry, with a null property, is
				// unwrapped to that text value.
				if (sequence != null && sequence.size() == 1 && sequence.getProperty(0) == null) {
					value = new SdoValue(sequence.getValue(0), true);
				}
			}
			return value;
		} else {
			return value;
		}
	}
}
