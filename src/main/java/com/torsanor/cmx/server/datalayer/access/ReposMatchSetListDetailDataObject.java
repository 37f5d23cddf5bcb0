package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object of the MATCH_SET_LIST_DETAIL data object type (entries of match set lists). The type is registered in
 * DataObjectType, but no accessor of its rows is read or written anywhere, so the interface adds
 * nothing to DataObject.
 */
public interface ReposMatchSetListDetailDataObject extends DataObject {
}
