package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object of the MATCH_LIST_TYPE data object type (match list types). The type is registered in
 * DataObjectType, but no accessor of its rows is read or written anywhere, so the interface adds
 * nothing to DataObject.
 */
public interface ReposMatchListTypeDataObject extends DataObject {
}
