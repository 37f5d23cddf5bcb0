package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object of the STRIP_TOOL_KIT data object type (strip tool kits). The type is registered in
 * DataObjectType, but no accessor of its rows is read or written anywhere, so the interface adds
 * nothing to DataObject.
 */
public interface ReposStripToolKitDataObject extends DataObject {
}
