package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object of the STRIP_STRING data object type (strip strings). The type is registered in
 * DataObjectType, but no accessor of its rows is read or written anywhere, so the interface adds
 * nothing to DataObject.
 */
public interface ReposStripStringDataObject extends DataObject {
}
