package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object of the MAPPING_REL data object type (mapping relations). The type is registered in
 * DataObjectType, but no accessor of its rows is read or written anywhere, so the interface adds
 * nothing to DataObject.
 */
public interface ReposMappingRelDataObject extends DataObject {
}
