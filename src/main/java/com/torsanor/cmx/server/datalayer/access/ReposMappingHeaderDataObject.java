package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object of the MAPPING_HEADER data object type (mapping headers). The type is registered in
 * DataObjectType, but no accessor of its rows is read or written anywhere, so the interface adds
 * nothing to DataObject.
 */
public interface ReposMappingHeaderDataObject extends DataObject {
}
