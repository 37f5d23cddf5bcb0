package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object of the MAPPING_SOURCE data object type (sources of mappings). The type is registered in
 * DataObjectType, but no accessor of its rows is read or written anywhere, so the interface adds
 * nothing to DataObject.
 */
public interface ReposMappingSourceDataObject extends DataObject {
}
